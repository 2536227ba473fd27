/*
 * Adapts the static IVW36 wake-up calls to BaseEngine by unpacking positional varargs and
 * returning IVW36's results boxed as Object. prepare, end, save and destory do nothing and return
 * null.
 */
package com.iflytek.iflylocker.base.ivw.common.engine;

import com.iflytek.iflylocker.base.ivw.base.BaseEngine;

public class IVW36Engine extends BaseEngine {

    @Override
    public Object initEngine(Object... param) {
        String nwuPath = (String) param[0];

        int nWakeupObjSize = (Integer) param[1];

        int nResidentRamSize = (Integer) param[2];

        int nWakeupNetworkID = (Integer) param[3];

        int result = IVW36.init(nwuPath, nWakeupObjSize, nResidentRamSize, nWakeupNetworkID);
        return result;
    }

    @Override
    public Object setParam(Object... param) {
        // Four Integers, in this order, are handed unchanged to IVW36.setThreshold.
        int nParamID=(Integer) param[0];
        int nParamValue=(Integer) param[1];
        int nKeyWordID=(Integer) param[2];
        int nResID=(Integer) param[3];

        int result = IVW36.setThreshold(nParamID, nParamValue, nKeyWordID, nResID);
        return result;
    }

    @Override
    public Object prepare(Object... param) {
        return null;
    }

    @Override
    public Object end(Object... param) {
        return null;
    }

    @Override
    public Object append(Object... param) {
        // param[1] is the count passed along with the buffer, kept separate from data.length.
        byte[] data=(byte[]) param[0];
        int length=(Integer) param[1];
        return IVW36.append(data, length) ;
    }

    @Override
    public Object run(Object... param) {
        int nStepID = (Integer)param[0];

        int result = IVW36.runstep(nStepID);
        return result;
    }

    @Override
    public Object save(Object... param) {
        return null;
    }

    @Override
    public Object reset(Object... param) {
        return IVW36.reset();
    }

    @Override
    public Object destory(Object... param) {
        return null;
    }

    @Override
    public Object getResult(Object... param) {
        return IVW36.getResult();
    }

}
