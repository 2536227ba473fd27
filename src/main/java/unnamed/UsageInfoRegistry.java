/*
 * Builds, once at class load, the fixed list of four usage-guide screens, each holding ordered
 * switch steps that name a recording file and a view class, and checks whether every recording is
 * on disk. The static block fills steps through initSteps, which adds screens 1 to 4 in order, so
 * list index i holds order i+1. getSteps hands out that same list, and isAllAudioPresent walks it.
 */
package unnamed;

import com.iflytek.lockscreen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能使用引导页全局注册类.
 * 
 *
 */
public class UsageInfoRegistry {

	/**
	 * Shared and mutable: getSteps returns this list itself, so a caller that modifies it changes
	 * it for every later reader.
	 */
	private static List<UsageInfoItem> steps = new ArrayList<UsageInfoItem>();
	
	static {
		initSteps();
	}
	
	public static List<UsageInfoItem> getSteps(){
		return steps;
	}
	
	/**
	 * Checks the 16 recordings (3+5+4+4) in list order and returns false at the first missing
	 * file; with no steps at all it returns true.
	 */
	public static boolean isAllAudioPresent(){
		boolean result = true;
		
		List<UsageInfoItem> steps = UsageInfoRegistry.getSteps();
		for(int i = 0; i < steps.size(); i++){
			int size = steps.get(i).getSwitchSteps().size();
			for(int j = 0; j < size; j++){
				String fileName = steps.get(i).getSwitchSteps().get(j).getRecordingName();	
				// The path joins mp3Dir and the file name by plain string concatenation, with no
				// separator added.
				File file = new File(UsageDownloadManager.mp3Dir + fileName);
				if(!file.exists()){
						return false;
				}
			}
		}

		return result;
	}
	
	private static void initSteps(){
		// Call order fixes list order: screens are appended, so reordering these calls reorders
		// the guide.
		addFirstScreen();
		addSecondScreen();
		addThirdScreen();
		addFourthScreen();
	}

	
	private static void addFirstScreen() {
		List<UsageInfoSwitchStep> UsageInfoSteps = buildFirstSteps();
		// Arguments: order 1, the title and prompt resource ids, mp3Dir as the path, and
		// currentStep starting at 1.
		steps.add(new UsageInfoItem(1,R.string.usageinfo_first_screen_main,R.string.usageinfo_first_screen_prompt ,UsageDownloadManager.mp3Dir ,1 , UsageInfoSteps));
	}

	private static void addSecondScreen() {
		List<UsageInfoSwitchStep> UsageInfoSteps = buildSecondSteps();
		steps.add(new UsageInfoItem(2,R.string.usageinfo_second_screen_main,R.string.usageinfo_second_screen_prompt ,UsageDownloadManager.mp3Dir ,1 ,UsageInfoSteps));
	}
	
	private static void addThirdScreen() {
	    List<UsageInfoSwitchStep> UsageInfoSteps = buildThirdSteps();
        steps.add(new UsageInfoItem(3, R.string.usageinfo_third_screen_main, R.string.usageinfo_third_screen_prompt, UsageDownloadManager.mp3Dir, 1, UsageInfoSteps));
    }
    
    private static void addFourthScreen() {
        List<UsageInfoSwitchStep> UsageInfoSteps = buildFourthSteps();
        steps.add(new UsageInfoItem(4, R.string.usageinfo_forth_screen_main, R.string.usageinfo_forth_screen_prompt, UsageDownloadManager.mp3Dir, 1, UsageInfoSteps));
    }

	
	private static List<UsageInfoSwitchStep> buildFirstSteps(){
		List<UsageInfoSwitchStep>  UsageInfoSteps = new ArrayList<UsageInfoSwitchStep>();
		// Each step holds its number, the recording file checked by isAllAudioPresent, whether it
		// switches view, and a fully qualified view class name stored as a string.
		UsageInfoSteps.add(new UsageInfoSwitchStep(1, "usageinfo1_1.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage"));
		UsageInfoSteps.add(new UsageInfoSwitchStep(2, "usageinfo1_2.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.UnLockPhoneView"));
		UsageInfoSteps.add(new UsageInfoSwitchStep(3, "usageinfo1_3.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.ActionStandardView"));	
		return UsageInfoSteps;
	}
	
	private static List<UsageInfoSwitchStep> buildSecondSteps(){
		List<UsageInfoSwitchStep>  UsageInfoSteps = new ArrayList<UsageInfoSwitchStep>();
		UsageInfoSteps.add(new UsageInfoSwitchStep(1, "usageinfo2_1.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(2, "usageinfo2_2.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.UnLockPhoneView"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(3, "usageinfo2_3.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.UnLockPhoneSuccessView"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(4, "usageinfo2_4.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.IvpCallView"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(5, "usageinfo2_5.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.OpenAppView"));	
		return UsageInfoSteps;
	}	
	
	private static List<UsageInfoSwitchStep> buildThirdSteps(){
		List<UsageInfoSwitchStep>  UsageInfoSteps = new ArrayList<UsageInfoSwitchStep>();
		UsageInfoSteps.add(new UsageInfoSwitchStep(1, "usageinfo3_1.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(2, "usageinfo3_2.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.UnlockZoneGuideView"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(3, "usageinfo3_3.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.WeatherGuideView"));	
		// Step 4 repeats step 3's class with the switch flag set to false.
		UsageInfoSteps.add(new UsageInfoSwitchStep(4, "usageinfo3_4.mp3", false,"com.iflytek.iflylocker.business.userguide.view.switchviews.WeatherGuideView"));	
		return UsageInfoSteps;
	}		
	
	private static List<UsageInfoSwitchStep> buildFourthSteps(){
		List<UsageInfoSwitchStep>  UsageInfoSteps = new ArrayList<UsageInfoSwitchStep>();
		UsageInfoSteps.add(new UsageInfoSwitchStep(1, "usageinfo4_1.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage"));	
		// Step 2 also has the flag set to false, with the same class as step 1.
		UsageInfoSteps.add(new UsageInfoSwitchStep(2, "usageinfo4_2.mp3", false,"com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(3, "usageinfo4_3.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.RecorderOccupyView"));	
		UsageInfoSteps.add(new UsageInfoSwitchStep(4, "usageinfo4_4.mp3", true,"com.iflytek.iflylocker.business.userguide.view.switchviews.QuestionRepairView"));	
		return UsageInfoSteps;
	}
	
}
