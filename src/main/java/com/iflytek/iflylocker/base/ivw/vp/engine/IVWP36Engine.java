/*
 * Adapts the static IVWP36 enrollment calls to BaseEngine. prepare, append, run, end, reset and
 * save forward to IVWP36, while setParam, getResult and destory return null.
 */
package com.iflytek.iflylocker.base.ivw.vp.engine;

import com.iflytek.iflylocker.base.ivw.base.BaseEngine;

public class IVWP36Engine extends BaseEngine {

    @Override
    public Object initEngine(Object... param) {
        int nResObjSize = (Integer)param[0];
        String szGrmName = (String)param[1];
        int nAddOfsID = (Integer)param[2];
        int nResidentID = (Integer)param[3];
        // The fifth argument must be a Boolean: true is sent as 1 and false as 0, and null throws
        // NullPointerException.
        int nUserID = (((Boolean)param[4]).booleanValue()) ? 1 : 0;

        return IVWP36.init(nResObjSize, szGrmName, nAddOfsID, nResidentID, nUserID);
    }

    @Override
    public Object setParam(Object... param) {
        return null;
    }

    @Override
    public Object prepare(Object... param) {
        return IVWP36.prepare();
    }

    @Override
    public Object end(Object... param) {
        return IVWP36.end();
    }

    @Override
    public Object append(Object... param) {
        // Same layout as the wake-up engine: a byte buffer, then an Integer length.
        byte[] data = (byte[])param[0];
        int length = (Integer)param[1];
        return IVWP36.append(data, length);
    }

    @Override
    public Object run(Object... param) {
        return IVWP36.run();
    }

    @Override
    public Object getResult(Object... param) {
        return null;
    }

    @Override
    public Object save(Object... param) {
        // The model name is the only argument read; IVWP36.saveModel's result is returned as is.
        String szModelName = (String)param[0];
        return IVWP36.saveModel(szModelName);
    }

    @Override
    public Object reset(Object... param) {
        return IVWP36.reset();
    }

    @Override
    public Object destory(Object... param) {
        return null;
    }

}
