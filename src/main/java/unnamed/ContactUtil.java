/*
 * Loads contact names from the phone and SIM through ContactAccessor, caches them, and turns
 * requested names back into ContactSet groups. getAllContactNames fills contactPhoneMap,
 * simContactMap and nameAliasMap. Until it runs, SIM lookups find nothing and alias translation
 * does nothing in queryContactSetsByName. Load outcome and availability are written as boolean
 * settings through LockerHelper.BasePrefs. A query that finds nothing while contacts are not
 * accessible shows a permission tip and clears the availability flag. mergeContactSets then
 * reduces results to one numbered set per name.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 联系人工具类<br/>
 * 
 */
public class ContactUtil {

    private Context context;

    /**
     * Deduplicated names from the last getAllContactNames call; null before the first call.
     */
    private String[] contactNames;

    private ConcurrentHashMap<String, String> contactPhoneMap;

    private ContactAccessor contactAccessor;

    /**
     * Keys are read as phone numbers and values as names when building SIM contact sets.
     */
    private ConcurrentHashMap<String, String> simContactMap;

    // 将姓名中的 \0 替换为空格后的形式映射回原姓名
    private ConcurrentHashMap<String, String> nameAliasMap;

    public ContactUtil(Context context) {

        this.context = context;
        contactAccessor = new ContactAccessor(context);
        contactPhoneMap = new ConcurrentHashMap<String, String>();
        simContactMap = new ConcurrentHashMap<String, String>();
        nameAliasMap = new ConcurrentHashMap<String, String>();
        contactNames = null;
    }

    /**
     * 取出所有联系人（包括SIM卡联系人）的名字<br/>
     */
    public String[] getAllContactNames() {

        // Reloads both sources on every call. nameAliasMap is only added to and never cleared, so
        // aliases from earlier loads remain.
        ViaFlyLog.debug("ContactUtil", "queryAllContactName is begin");

        // The accessor may return null; that is recorded as a failed phone load below.
        contactPhoneMap = contactAccessor.getAllContactNames();
        List<String> nameArrayList = new ArrayList<String>();

        ViaFlyLog.info("ContactUtil", "contactPhoneMap " + contactPhoneMap);
        if (contactPhoneMap != null) {

            for (Iterator<Map.Entry<String, String>> iterator = contactPhoneMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                String name = entry.getValue();
                if (name != null && nameArrayList != null) {
                    nameArrayList.add(name);
                    // Example: a stored name "A\0B" is added as is, and "A B" is mapped back to it
                    // so a caller using the spaced form still finds the contact.
                    if (name.contains("\0")) {
                        String tmpName = name.replace("\0", " ");
                        nameAliasMap.put(tmpName, name);
                    }
                }
            }
            LockerHelper.BasePrefs.setBooleanSetting("load_phone_contacts_success", true);
        } else {
            LockerHelper.BasePrefs.setBooleanSetting("load_phone_contacts_success", false);
        }
        // Set true on every load, even when the phone map was null; only requestContactPermission
        // sets it false.
        LockerHelper.BasePrefs.setBooleanSetting("LOAD_PHONE_CONTACTS_AVAILABLE", true);
        ViaFlyLog.info("ContactUtil", "sim contacts begin");
        simContactMap = contactAccessor.getSimContactInfo();

        if (simContactMap != null) {

            for (Iterator<Map.Entry<String, String>> iterator = simContactMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                String name = entry.getValue();
                if (name != null && nameArrayList != null) {
                    nameArrayList.add(name);
                    if (name.contains("\0")) {
                        String tmpName = name.replace("\0", " ");
                        nameAliasMap.put(tmpName, name);
                    }
                }
            }
        }
        ViaFlyLog.info("ContactUtil", "sim contacts finish " + simContactMap);

        // The HashSet drops names that appear in both sources or repeat within one. The resulting
        // array has no defined order.
        Set<String> tmpSet = new HashSet<String>(nameArrayList);
        contactNames = tmpSet.toArray(new String[tmpSet.size()]);
        return contactNames;
    }

    /**
     * 根据指定联系人姓名查找联系人信息<br/>
     * 
     * @param nameList 联系人姓名列表
     */
    protected ArrayList<ContactSet> queryContactSetsByName(List<String> nameList) {
        ViaFlyLog.debug("ContactUtil", "queryAllContactSetByName-------->" + nameList);
        ArrayList<ContactSet> queryContactSets = new ArrayList<ContactSet>();

        // A null or empty list returns an empty result without any permission check.
        if (nameList != null && nameList.size() > 0) {
            for (String name : nameList) {
                ArrayList<ContactSet> tmpContactSets = new ArrayList<ContactSet>();
                ContactSet tmpContactSet = null;
                // Null names are searched as the empty string.
                if (name == null) {
                    name = "";
                }
                if (nameAliasMap.containsKey(name)) {
                    name = nameAliasMap.get(name);
                }

                // The accessor's result must not be null, since its size is read next.
                tmpContactSets = contactAccessor.queryContactSet(name);
                ViaFlyLog.debug("ContactUtil", "queryAllContactSetByName() tmpContactSets-------->"
                        + tmpContactSets);
                // The SIM cache is consulted only when the phone query returns nothing for that
                // name.
                if (tmpContactSets.size() <= 0) {
                    tmpContactSet = querySimContactSetByName(name);
                    if (tmpContactSet != null) {
                        queryContactSets.add(tmpContactSet);
                    }
                } else if (tmpContactSets.size() > 0) {
                    queryContactSets.addAll(tmpContactSets);
                }
            }

            // Permission is checked only when no name in the whole list produced a result.
            if (queryContactSets.size() == 0) {

                boolean accessible = contactAccessor.isContactAccessible();
                if (!accessible) {
                    ViaFlyLog.debug("ContactUtil", "queryContactSet ----------------permission denied");
                    // popWindow
                    requestContactPermission();

                }
            }

        }
        return queryContactSets;
    }

    /**
     * 弹出联系人权限提示，并标记联系人不可用
     */
    private void requestContactPermission() {
        PermissionPopTips.showTip(context, PermissionPopType.CONTACTS);
        LockerHelper.BasePrefs.setBooleanSetting("LOAD_PHONE_CONTACTS_AVAILABLE", false);
    }

    /**
     * with simContacts Array in memory.
     * 
     * will return a contactset holding the distinct numbers of the SIM contacts with this name,
     * otherwise null.
     * 
     * @param name
     * @return
     */
    private ContactSet querySimContactSetByName(String name) {
        // Returns null when the name is null, the SIM cache is empty, or no cached value equals
        // the name.
        ContactSet tmpSimContactSet = null;
        ArrayList<String> tmpList = new ArrayList<String>();
        HashMap<String, String> numberNameMap = new HashMap<String, String>();
        ViaFlyLog.debug("ContactUtil", "querySimContactSetByName()\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + name);
        if (name != null && simContactMap != null && simContactMap.size() > 0) {
            if (simContactMap.containsValue(name)) {
                Set<String> keySet = simContactMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                // Scans every entry so that several SIM entries sharing one name merge into a
                // single set. Example: "111"→"A" and "222"→"A" give one set A with both numbers.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // if two or more contacts with the same name:
                    if (simContactMap.get(key).equals(name)) {
                        tmpList.add(key);
                    }
                }

            }
        }

        if (tmpList.size() > 0) {
            ViaFlyLog.debug("ContactUtil", "find SIM Contact");
            // SIM sets carry no date.
            tmpSimContactSet = new ContactSet(name, null);
            // Passing through a HashSet removes repeated numbers but does not keep their order.
            HashSet<String> tHashSet = new HashSet<String>(tmpList);
            tmpList = new ArrayList<String>(tHashSet);
            tmpSimContactSet.setNumbers(tmpList);
        } else {
            ViaFlyLog.debug("ContactUtil", "No find SIM Contact");
        }
        return tmpSimContactSet;
    }

    /**
     * <br/>
     * 合并重复联系人<br/>
     * 
     * 
     * @return 按姓名去重且含有电话号码的联系人分组
     */
    public ArrayList<ContactSet> mergeContactSets(ArrayList<ContactSet> contactSets) {
        new ArrayList<ContactSet>();

        ArrayList<String> seenNames = new ArrayList<String>();
        ArrayList<ContactSet> tmpArrayList = new ArrayList<ContactSet>();
        // Keeps the first set with numbers for each name and drops later ones.
        // Example: [A (no numbers), A (123)] keeps A (123).
        if (contactSets != null && contactSets.size() > 0) {
            for (ContactSet contactSet : contactSets) {
                String name = contactSet.getName();
                ArrayList<String> numbers = contactSet.getNumbers();
                // A name is recorded only once a set with numbers is kept. An earlier set for that
                // name with no numbers therefore does not block a later one.
                if (numbers != null && numbers.size() > 0 && !seenNames.contains(contactSet.getName())) {
                    seenNames.add(contactSet.getName());
                    tmpArrayList.add(contactSet);
                }
            }
        }

        return filterContactSetsWithNumbers(tmpArrayList);

    }

    /**
     * 返回所有有效联系人分组，联系人分组内的电话号码不为零。
     * 
     * @param list 一组联系人
     * @return 返回电话号码不为零的联系人分组
     */
    protected ArrayList<ContactSet> filterContactSetsWithNumbers(ArrayList<ContactSet> list) {
        // Always returns a new list. A null or empty input gives an empty one, and sets whose
        // number list is null or empty are left out.
        ArrayList<ContactSet> tmpArrayList = new ArrayList<ContactSet>();
        if (list != null && list.size() > 0) {
            for (ContactSet set : list) {
                if (set.getNumbers() != null && set.getNumbers().size() != 0) {
                    tmpArrayList.add(set);
                }
            }
        }
        return tmpArrayList;

    }

    /**
     * 获取电话号码类型
     * 
     * @return 电话号码类型集合
     */
    public HashMap<String, String> getContactNumberTypes() {
        return contactAccessor.getNumberTypeMap();
    }

    /**
     * 注册联系人回调
     * 
     * @param callback
     *            回调
     */
    public void setContactCallback(ContactCallback callback) {
        // The callback is stored on this instance's single ContactAccessor.
        contactAccessor.setCallback(callback);
    }

}
