/*
 * Builds an ordered list of name/value string pairs for a protocol request. Each typed add method
 * turns its value into a string and appends it, keeping duplicate names.
 */
package com.iflytek.viafly.blc.operation.impl;

import com.iflytek.yd.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;

public class BlcProtocolParams {

    /**
     * getParams hands out this list itself, so a caller's changes show up here.
     */
    private ArrayList<ProtocolParam> mParams = new ArrayList<ProtocolParam>();

    public class ProtocolParam {
        public String Name;
        public String Value;

        public ProtocolParam(String sName, String sValue) {
            Name = sName;
            Value = sValue;
        }
    }

    public void addIntParam(String sName, int nValue) {
        // Concatenating with the empty string gives decimal text, e.g. -5 becomes "-5".
        mParams.add(new ProtocolParam(sName, "" + nValue));
    }

    public void addStringParam(String sName, String sValue) {
        // Null becomes the empty string, so no pair holds a null Value.
        if (sValue == null) {
            sValue = "";
        }
        mParams.add(new ProtocolParam(sName, sValue));
    }

    public void addBooleanParam(String sName, boolean bValue) {
        mParams.add(new ProtocolParam(sName, bValue ? "true" : "false"));
    }

    public void addDateParam(String sName, Date dValue) {
        mParams.add(new ProtocolParam(sName, DateHelper.getDate(dValue)));
    }

    public ArrayList<ProtocolParam> getParams() {
        return mParams;
    }
}
