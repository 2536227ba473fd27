/*
 * Holds one contact's name, date and phone numbers, a parallel list of phone-number IDs and a map
 * from each number to its type. Equality and hash code use only contact ID, name, numbers and
 * phone IDs, so two sets that differ only in date, SIM mode, icon URI or type map compare equal.
 * Being Serializable, every field is written with it, including both lists and the map.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactSet implements Serializable {

	private static final long serialVersionUID = -4561640678422641864L;

	private String mName; // 联系人姓名
	private String mContactId; // 联系人ID
	private String mSimMode; // SIM
	private String mDate;
	/**
	 * getNumbers hands out this live list, so a caller that adds to it changes this set's equality
	 * and hash code. setNumbers swaps in a new list.
	 */
	private ArrayList<String> mNumbers = new ArrayList<String>(); // 联系人电话号码集合
	private ArrayList<String> mPhoneIds = new ArrayList<String>(); // 电话号码ID
	private HashMap<String, String> mNumberTypeHashMap = new HashMap<String, String>();// 号码以及其对应的类型Map
	private String mContactIconUri;

	/**
	 * Contact ID, SIM mode and icon URI stay null here, and no method in this class assigns them.
	 */
	public ContactSet(String name, String date) {
		this.mName = name;
		this.mDate = date;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, each null mapped to 0 and folded
		// with multiplier 31. Both methods must change together.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mContactId == null) ? 0 : mContactId.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mNumbers == null) ? 0 : mNumbers.hashCode());
		result = prime * result + ((mPhoneIds == null) ? 0 : mPhoneIds.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactSet other = (ContactSet) obj;
		if (mContactId == null) {
			if (other.mContactId != null)
				return false;
		} else if (!mContactId.equals(other.mContactId))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mNumbers == null) {
			if (other.mNumbers != null)
				return false;
		} else if (!mNumbers.equals(other.mNumbers))
			return false;
		if (mPhoneIds == null) {
			if (other.mPhoneIds != null)
				return false;
		} else if (!mPhoneIds.equals(other.mPhoneIds))
			return false;
		return true;
	}

	// 获取联系人姓名
	public String getName() { return mName; }

	// 获取电话号码列表
	public ArrayList<String> getNumbers() { return mNumbers; }

	// 获取以号码为键，号码类型为值的Map
	public HashMap<String, String> getNumberTypes() { return mNumberTypeHashMap; }

	// 设置以号码为键，号码类型为值的Map
	public void setNumberTypes(HashMap<String, String> map) { this.mNumberTypeHashMap = map; }

	// 设置号码
	public void setNumbers(ArrayList<String> numbers) { this.mNumbers = numbers; }

	public String toString() {

		// Prints only the sizes of the number and ID lists, not their contents.
		return " name : " + this.mName + " | mContactId : " + this.mContactId + " | mSimMode : " + this.mSimMode
				+ " | mNumbers.size " + this.mNumbers.size() + " | mPhoneIds.size : " + this.mPhoneIds.size()
				+ " | mDate : " + this.mDate + " | mContactIconUri : " + this.mContactIconUri;
	}

}
