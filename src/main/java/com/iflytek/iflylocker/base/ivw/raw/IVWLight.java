/*
 * Routes calls for two engine types onto one native ivw36 instance. Each call passes an int read
 * from IVWBridge under that type's key, except init, which passes the key constant itself. Every
 * call other than init throws for types other than IVW and IVWFORVP.
 */
package com.iflytek.iflylocker.base.ivw.raw;

import unnamed.EngineFactory.EngineType;

public class IVWLight {

	private ivw36 mIVW = new ivw36();

	public int init(String wakeRes, int objSize, int ramSize, int wakeResID, EngineType type) {
		
		// Any type other than IVW maps to the CLONE_NUM_ONE key here.
		return mIVW.init(wakeRes, objSize, ramSize, wakeResID, 
				type == EngineType.IVW ? IVWBridge.MAIN : IVWBridge.CLONE_NUM_ONE);
	}
	
	public int setParam(int paramID, int paramValue, int keywordID, int resID, EngineType type) {
		return mIVW.setThreshold(paramID, paramValue, keywordID, resID, mapTo(type));
	}
	
	public int append(byte[] data, EngineType type) {
		// Computes the half-length itself, so a 640-byte buffer is sent as 320.
		return mIVW.append(data, data.length >> 1, mapTo(type));
	}
	
	public int runWake(int errLevel, EngineType type) {
		return mIVW.runstep(errLevel, mapTo(type));
	}
	
	public IVWPURE.IVW36Result getResult(EngineType type) {
		return mIVW.getResult(mapTo(type));
	}
	
	public int reset(EngineType type) {
		return mIVW.reset(mapTo(type));
	}
	
	public void destroy(EngineType type) {
		destroyOnType(type);
	}
	
	/**
	 * 存放的value是真正引擎的句柄，而它的key存放在ivwbridge中，只需要传入哪个engine即可找
	 * @param type
	 */
	private void destroyOnType(EngineType type){
		// Destroys the values stored under the main key and under its matching _RES key, then
		// deletes both keys, so later lookups return 0.
		if(type == EngineType.IVW) {
			mIVW.destroy(IVWBridge.getValue(IVWBridge.MAIN));
			mIVW.destroy(IVWBridge.getValue(IVWBridge.MAIN_RES));
			
			IVWBridge.delete(IVWBridge.MAIN);
			IVWBridge.delete(IVWBridge.MAIN_RES);
		} else if(type == EngineType.IVWFORVP) {
			mIVW.destroy(IVWBridge.getValue(IVWBridge.CLONE_NUM_ONE));
			mIVW.destroy(IVWBridge.getValue(IVWBridge.CLONE_NUM_ONE_RES));
			
			IVWBridge.delete(IVWBridge.CLONE_NUM_ONE);
			IVWBridge.delete(IVWBridge.CLONE_NUM_ONE_RES);
		} else {
			throw new RuntimeException("Not supported engine!");
		}
	}
	
	/**
	 * 映射---存放的value是真正引擎的句柄，而它的key存放在ivwbridge中，只需要传入哪个engine即可找
	 * @param type
	 * @return
	 */
	@SuppressWarnings("boxing")
	private int mapTo(EngineType type) {
		switch (type) {
		case IVW:
			// A key that is absent from IVWBridge reads as 0.
			return IVWBridge.getValue(IVWBridge.MAIN);
		case IVWFORVP:
			return IVWBridge.getValue(IVWBridge.CLONE_NUM_ONE);
		default:
			throw new RuntimeException("Not supported engine!");
		}
	}
}
