package com.iflytek.viafly.blc.operation.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说说实例
 *
 */
public class SpeakCaseItem implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5311265926908433560L;
    /**
     * 作用id
     */
    private String mId;

    /**
     * 作用描述
     */
    private List<String> mFocusList = new ArrayList<String>();

    /**
     * 执行动作
     */
    private String mAction;

    /**
     * 名称
     */
    private String mName;

    /**
     * 功能描述
     */
    private String mDesc;

    /**
     * 实例列表
     */
    private List<String> mExampleList = new ArrayList<String>();

    /**
     * @return the mId
     */
    public String getId() {
        return mId;
    }

    /**
     * @param id the mId to set
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * @return the mFocusList
     */
    public List<String> getFocusList() {
        // The list starts empty and is never reassigned, so this is never null. The list itself is
        // returned, so changes made by callers affect this item.
        return mFocusList;
    }

    /**
     * @param focus the item to add to mFocusList
     */
    public void addFocus(String focus) {
        // There is no null check, so a null focus is stored and prints as "null".
        this.mFocusList.add(focus);
    }

    /**
     * @return the mAction
     */
    public String getAction() {
        return mAction;
    }

    /**
     * @param mAction the mAction to set
     */
    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @param mName the mName to set
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * @return the mDesc
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * @param funcDesc the mDesc to set
     */
    public void setDesc(String funcDesc) {
        // The parameter name differs from the field name, so no this. prefix would be needed. It
        // is kept anyway.
        this.mDesc = funcDesc;
    }

    /**
     * @return the mExampleList
     */
    public List<String> getExampleList() {
        return mExampleList;
    }

    /**
     * @param example the item to add to mExampleList
     */
    public void addExample(String example) {
        // There is no null check, and entries are kept in the order they are added, duplicates
        // included.
        this.mExampleList.add(example);
    }

    @Override
    public String toString() {
        // Every entry is followed by one space, so the summary ends with a trailing space. For
        // example, focus "a" and "b" give "a b ". An empty list gives an empty string.
        String focusSummay = "";
        for (String item : this.mFocusList) {
            focusSummay += item + " ";
        }

        String caseSummary = "";
        for (String item : this.mExampleList) {
            caseSummary += item + " ";
        }
        return "[id=" + this.mId + ", focus=" + focusSummay + ", action="
                + this.mAction + ", name=" + this.mName + ", desc=" + this.mDesc
                + ", exampleList=" + caseSummary + "]";
    }

}
