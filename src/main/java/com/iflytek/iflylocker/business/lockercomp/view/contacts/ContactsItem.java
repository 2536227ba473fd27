/*
 * Carries the two display lines and the dial number of one lock-screen contact entry so it can be
 * sent in a Parcel. writeToParcel writes firstLine, secondLine and phoneNum in that order, and
 * CREATOR reads them back in the same order to build a new instance.
 */
package com.iflytek.iflylocker.business.lockercomp.view.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.settings.ui.Item;

public class ContactsItem implements Parcelable, Item{

    private String firstLine;

    private String secondLine;

    private String phoneNum;



    public ContactsItem(String firstLine, String secondLine, String phoneNum){
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.phoneNum = phoneNum;
    }

    /**
     * The single text serves as both the shown first line and the number dialed; secondLine stays
     * null, so ContactsItemView hides its second line.
     */
    public ContactsItem(String firstLine){
        this.firstLine = firstLine;
        this.phoneNum = firstLine;
    }

    /**
     * @return 第一行内容
     */
    public String getFirstLine(){
        return firstLine;
    }

    /**
     * getter
     *
     * @return 第二行内容
     */
    public String getSecondLine(){
        return secondLine;
    }

    /**
     * 获取拨打的电话号码
     */
    public String getPhoneNum(){
        return phoneNum;
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(firstLine);
        dest.writeString(secondLine);
        dest.writeString(phoneNum);
    }

    public static final Creator<ContactsItem> CREATOR = new Creator(){
        public Object createFromParcel(Parcel source){
            return readFromParcel(source);
        }

        public Object[] newArray(int size){
            return createArray(size);
        }

        // The reads must follow the write order in writeToParcel, or the three strings end up in
        // the wrong fields.
        public ContactsItem readFromParcel(Parcel source){
            String firstLine = source.readString();
            String secondLine = source.readString();
            String phoneNum = source.readString();
            return new ContactsItem(firstLine, secondLine, phoneNum);
        }


        public ContactsItem[] createArray(int size){
            return new ContactsItem[size];
        }
    };

}
