/*
 * Keeps which update button was clicked and adds it as "click_update" to the map from getParams
 * when record runs. record returns false on every path, and download results are only
 * debug-logged.
 */
package unnamed;

import android.content.Context;

public class UpdateOpLogHelper extends TimedOpLogHelper {
	
	private static UpdateOpLogHelper instance;
	
	/**
	 * Starts at 0, so record writes "0" until setClickUpdate is called.
	 */
	private int clickUpdateFlag = 0;
	
	
	private UpdateOpLogHelper(Context context){
		super(context);
		this.context = context.getApplicationContext();
	}
	
	public static UpdateOpLogHelper getInstance(Context context){
		if(instance == null){
			instance = new UpdateOpLogHelper(context);
		}
		
		return instance;
	}
	
	/**
	 * 设置更新标志，即点击的是哪一个更新按钮
	 * 
	 * @param updateFlag
	 */
	public void setClickUpdate(int updateFlag){
		ViaFlyLog.debug("AbsBlcOpLogHelper", "setClickUpdate | updateFlag = " + updateFlag);
		this.clickUpdateFlag = updateFlag;
	}
	

	@Override
	public boolean record() {
		ViaFlyLog.debug("AbsBlcOpLogHelper", "record()");
		try{
			// Any exception from getParams or put is logged and swallowed, and false is returned
			// either way.
			getParams().put("click_update"
					, Integer.toString(clickUpdateFlag));
		}catch(Exception e){
			ViaFlyLog.error("AbsBlcOpLogHelper", "", e.fillInStackTrace());
		}
		
		return false;
	}

	@Override
	public void appendDownloadLog(boolean success) {
		ViaFlyLog.debug("AbsBlcOpLogHelper", "appendDownloadLog | download success = " + success);
	}
	

}
