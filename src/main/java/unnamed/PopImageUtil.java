/*
 * Builds storage paths for guide pictures as package_version/fileName and decodes pictures scaled
 * to the device density. pathStyle selects a relative form under "permission" or an absolute one
 * under the external-storage lockscreen directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Field;

public class PopImageUtil {
	
	private final static String permissionDir = "permission" + File.separator;
	 
    private final static String storageRoot = Environment
			.getExternalStorageDirectory()
			+ File.separator;

	private final static String lockscreenDir = storageRoot + "lockscreen"
			+ File.separator;

	private final static String permissionRootDir = lockscreenDir
			+ "permission" + File.separator;

    private final static int RELEASE =1;
    
    private final static int DEBUG=2;
    
    /**
     * Set to DEBUG, so package p, version 3 and file a.png give <external
     * storage>/lockscreen/permission/p_3/a.png.
     */
    private static int pathStyle = DEBUG;
    
    /**
     * 生成引导图片的路径
     * 包名_版本/文件名
     */
    public static String buildPopImagePath(String fileName, String packageName, String version) {
        // An empty file name gives null, as does any pathStyle other than the two handled.
        if(TextUtils.isEmpty(fileName)) {
            return null;
        }
        String result = null;
        switch (pathStyle) {
		case RELEASE:
			result = permissionDir + packageName + "_" + version
			+ File.separator + fileName;//生产代码
			break;
		case DEBUG:
			result = permissionRootDir + packageName + "_"
					+ version + File.separator + fileName;//测试代码
			break;
		}
        return result;
    }

    /**
     * 将图片缩放后返回
     */
    public static Bitmap decodeScaledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Pictures are treated as drawn at density 320 and scaled to the device's: at 480, a
		// 100-pixel-wide picture decodes 150 wide.
		options.inDensity = 320;
		int inTargetDensity = getDeviceDensity();
		if (inTargetDensity > 0) {
			options.inTargetDensity = inTargetDensity;
		} else {
			// When the density cannot be read, the file is decoded unscaled.
			options = null;
		}

		Bitmap bm = null;
		if (options != null) {
			bm = BitmapFactory.decodeFile(filePath, options);
		} else {
			bm = BitmapFactory.decodeFile(filePath);
		}

		return bm;
	}

	public static int getDeviceDensity() {
		int result = -1;
		Field fieldDeviceDensity = null;
		try {
			// Reads the static DENSITY_DEVICE field by reflection; any failure leaves -1, which
			// decodeScaledBitmap treats as unknown.
			fieldDeviceDensity = DisplayMetrics.class
					.getDeclaredField("DENSITY_DEVICE");
			fieldDeviceDensity.setAccessible(true);
			result = fieldDeviceDensity.getInt(DisplayMetrics.class);
		} catch (Exception e) {
		}
		return result;

	}
}
