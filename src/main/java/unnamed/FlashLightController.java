/*
 * Drives the torch through one shared static Camera from the android.hardware.Camera API. turnOn
 * calls isFlashAvailable, which opens the back camera and keeps it open only when torch mode is
 * supported, then applyTorchMode sets torch and starts preview. turnOff sets flash off, stops
 * preview and releases the camera, and isFlashOn reads the flash mode of the held camera. The
 * camera stays open from a successful turnOn until turnOff releases it.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class FlashLightController {
	/**
	 * Non-null exactly while a camera is held open by this class.
	 */
	private static Camera camera = null;
	private static String  logTag = "FlashLight";
	/**
	 * While false, log does nothing.
	 */
	private static boolean debugEnabled = false;
	private static void log(String msg){
		if(debugEnabled)
		{
			Log.i(logTag,msg);
		}
	}
	
	/**
	 * 开启相机
	 * 
	 * @return true:成功 
	 *         false:失败
	 */
	private synchronized static boolean openCamera(){
		// Reuses a camera that is already open; returns false and clears the handle when no back
		// camera exists or open throws.
		int cameraId = findBackCameraId();
		if (cameraId == -1) {
			log("没有后置摄像头");
			camera = null;
			return false;
		}
		if (camera == null)
		{
			log(" Camera.open start...");
			try
			{
				camera = Camera.open(cameraId);
				log(" Camera.open success...");
			} catch (Exception e)
			{
				log(" Camera.open exception...");
				camera = null;
				e.printStackTrace();
				return false;
			}
		}
		return camera != null ? true : false;
	}
	
	/**
	 * 释放相机
	 * 
	 */
	private static void releaseCamera(){
		if (camera != null)
		{
			camera.release();
		}
		camera = null;
		log(" Camera.release success...");
	}
	
	
	/**
	 * 判断当前设备是否支持手电筒功能
	 * 
	 * @return true:支持,开启摄像头时出现异常表示不支持 
	 *         false:不支持
	 */
	public static boolean isFlashAvailable(){
		
		//open camera
		boolean bCamera = openCamera();
		if (bCamera)
		{
			try
			{
				Camera.Parameters parameters = camera.getParameters();
				List<String> flashModes = parameters.getSupportedFlashModes();
				// "torch" is the string value of FLASH_MODE_TORCH; on success the camera is left
				// open for applyTorchMode.
				if(flashModes!=null && flashModes.contains("torch"))
				{
					log("mCamera is not null, 支持手电筒..");
					return true;
				}
				else
				{
					releaseCamera();
					log("mCamera == null, 不支持手电筒..");
					return false;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				releaseCamera();
				return false;
			}	
		}
		else
		{
			log("mCamera == null, 不支持手电筒..");
			return false;
		}
	}
	
	/**
	 * 打开手电筒
	 * 
	 * 1. 打开摄像头
	 * 2. 设置参数，开启手电筒
	 * 
	 * @return true:成功
	 *         false:失败
	 */
	public static boolean turnOn(){
		if (debugEnabled){
			log("openFlashLight...");
		}
		
		boolean ret = false;
		boolean bAvailable = isFlashAvailable();
		if (bAvailable){
			applyTorchMode();
			ret = true;
		}else{
			// isFlashAvailable has already released the camera on its failure paths; only the
			// handle is cleared here.
			camera = null;
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 启动相机，设置手电筒模式
	 */
	private static void applyTorchMode(){
		if (camera!=null){
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			
			// 该机型需先开启预览再设置参数
			if(LockerHelper2.getDeviceModel().equals("HM NOTE 1LTETD")){
				camera.startPreview();
				camera.setParameters(parameters);
			}else{
				// Elsewhere parameters are applied before preview, so torch mode is in place when
				// preview starts.
				camera.setParameters(parameters);
				camera.startPreview();
			}
		}
	}
	
	/**
	 * 关闭手电筒
	 * 
	 * @return 总是返回true
	 */
	public static boolean turnOff(){
		boolean ret = true;
		if (debugEnabled){
			log("closeFlashLight...");
		}
		
		if (camera!=null){
			try{
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				releaseCamera();
				ret = true;
			}catch(Exception e){
				e.printStackTrace();
				releaseCamera();
			}
		}else{
			// camera is null in this branch, so ret is always true.
			ret = camera!=null?false:true;
		}
		return ret;
	}
	
	/**
	 * 判断手电筒是否开启
	 * @return true:开启手电筒
	 *         false:没有开启手电筒
	 */
	public static boolean isFlashOn(){
	    boolean ret = false;
		ViaFlyLog.info(logTag, "isWorking " + camera);
		if (camera != null){ 
		    try {
		        Camera.Parameters parameters = camera.getParameters();
        		String flashMode = parameters.getFlashMode();
        		// Any mode other than "off", including null, counts as on; an exception from
        		// getParameters leaves false.
        		ret = !"off".equals(flashMode);
            } catch (Exception e) {
            }
		}
		return ret;
	}
	
	/**
	 * Each back-facing camera overwrites cameraId, so with several the highest index wins; -1
	 * means none was found.
	 */
	private static int findBackCameraId() {
		int cameraId = -1;
		// Search for the back facing camera
		// get the number of cameras
		int number = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// for every camera check
		for (int i = 0; i < number; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
			}
		}
		return cameraId;
	}
	
}
