/*
 * Picks pixel sizes for the digit display from the screen's long and short sides. getInstance
 * builds one instance, whose constructor fills the static sizes once, and the getters then only
 * read them.
 */
package unnamed;

import android.content.Context;

public class DigitalAdaptionConstant {
	

	private static DigitalAdaptionConstant instance;
	//底板尺寸
	private static int baseSize;
	private static int labelSize;
	private static  int valueSize;

	private DigitalAdaptionConstant(Context context) {
		computeSizes(context);
	}
	
	public static DigitalAdaptionConstant getInstance(Context context) {
		if (instance == null) {
			instance = new DigitalAdaptionConstant(context.getApplicationContext());
		}
		return instance;
	}
	
	private void computeSizes(Context context) {
		// The long side chooses the tier, and the short side matters only in the 1150–1500 tier:
		// 1280×720 gives base 35 with label and value 40.
		int screenHeight = LockerHelper2.getScreenLongSide();
		int screenWidth = LockerHelper2.getScreenShortSide();
		if(screenHeight>1500){//1920
			baseSize=40;
			labelSize=55;
			valueSize=55;
		}else if( screenHeight>1150){//1280
			if(screenWidth==720){//720
				baseSize=35;
			}else if(screenWidth==800){//800
				baseSize=38;
			}else{//qHD
			// Other short sides here scale with the long side: 1280 × 0.03 = 38.4, truncated to
			// 38.
			baseSize = (int) (screenHeight * 0.03);
			}
			labelSize=40;
			valueSize=40;
		}else if(screenHeight >900){//960
			baseSize=30;
			labelSize=35;
			valueSize=35;
		}else if(screenHeight>810){//854
			baseSize=28;
			labelSize=30;
			valueSize=30;
		}else if(screenHeight>750){
			baseSize=20;
			labelSize=24;
			valueSize=24;
		}else if(screenHeight >450){//WQVGA
			baseSize=16;
			labelSize=18;
			valueSize=18;
		}else{//其他分辨率
			baseSize = (int) (screenHeight * 0.03);
			// A 400-pixel long side gives base 12 and label and value 14 (12 × 1.2 = 14.4,
			// truncated).
			labelSize=valueSize=(int)(baseSize*1.2);
		}
		
		ViaFlyLog.debug("DigitalAdaptionConstant", "Height:"+screenHeight+" value1:"+baseSize+" value2:"+labelSize+" value3:"+valueSize);
	}
	/**
	 * 获得底板尺寸
	 */
	public int getBaseSize() {
		return baseSize;
	}
	
	/**
	 * fromWhere为1时返回valueSize，否则返回labelSize
	 */
	public int getSizeFor(int fromWhere) {
		// Any value other than 1, including 0 or a negative, yields labelSize.
		if (fromWhere==1) {
		  return valueSize;
		}else{
			return labelSize;
		}
		
	}

}
