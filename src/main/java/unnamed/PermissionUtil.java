/*
 * Converts permission data between PermissionRecord storage rows and PermissionEntry models, and
 * adds byte helpers for gzip and xor. parsePermission unpacks a record's JSON info field into app
 * details, a name-to-state map and guide steps. permissionToJson and toPermissionRecord write the
 * same JSON keys back, so an entry survives a round trip. isPermissionValid and isAppVersionMatch
 * check an entry against its app id and the installed package. The methods are static and share no
 * state; the parsing and I/O paths catch their failures, log them and return null or false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class PermissionUtil
{

    /**
     * gzip方式压缩
     */
    public static byte[] compressGzip(byte[] bContent)
    {
        // Streams are closed in finally; ret stays null unless every step succeeds, so null tells
        // the caller it failed.
        ByteArrayInputStream in = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        byte[] ret = null;
        try
        {
            in = new ByteArrayInputStream(bContent);
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            byte[] b = new byte[8192];
            int len = 0;
            while ((len = in.read(b)) != -1)
            {
                gzip.write(b, 0, len);
            }
            // finish writes the gzip trailer, and the byte array is taken only after it, so the
            // output is a complete stream.
            gzip.finish();
            // Build.VERSION.SDK is parsed as an int; a non-numeric value lands in the
            // NumberFormatException handler and the method returns null.
            if(Integer.parseInt(Build.VERSION.SDK)!=19)
            {
            	gzip.flush();
            }
            ret = bos.toByteArray();
        }
        catch (IOException e)
        {
        	ViaFlyLog.error("PermissionUtil", "gZip() error!", e);
        }
        catch (NumberFormatException e)
		{
			ViaFlyLog.error("PermissionUtil", "gZip() error!", e);
		}
        finally
        {
            if (gzip != null)
            {
                try
                {
                    gzip.close();
                }
                catch (IOException e2)
                {
                }
            }
            if (bos != null)
            {
                try
                {
                    bos.flush();
                    bos.close();
                }
                catch (IOException e2)
                {
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e2)
                {
                }
            }
        }
        return ret;
    }

    /**
     * gzip方式解压
     */
    public static byte[] decompressGzip(byte[] bContent)
    {
        // Output space is fixed at 100 times the compressed size. Once it fills, the requested
        // length becomes 0, read returns 0 and the loop stops, so the result is cut at that size;
        // for example, 50 compressed bytes allow at most 5000 output bytes.
        byte[] temp = new byte[bContent.length * 100];
        ByteArrayInputStream bis = null;
        GZIPInputStream gzip = null;
        DataInputStream dis = null;
        byte[] tmp = null;

        try
        {
        	bis = new ByteArrayInputStream(bContent);
            // The constructor reads the gzip header, so empty or non-gzip input throws here and
            // the method returns null.
            gzip = new GZIPInputStream(bis);
            dis = new DataInputStream(gzip);

            int len = 0;
            int unReadCount = 1024;
            while (true)
            {
                // Reads at most 1024 bytes per call, appending at offset len until the end of the
                // stream returns -1.
                int readCount = dis.read(temp, len, Math.min(unReadCount, temp.length - len));
                if (readCount <= 0)
                {
                    break;
                }
                len += readCount;
            }
            // Copies out only the filled prefix, so the result length equals the decompressed
            // size.
            tmp = new byte[len];
            System.arraycopy(temp, 0, tmp, 0, len);
        }
        catch (IOException e)
        {
        	ViaFlyLog.error("PermissionUtil", "unGZip() error!", e);
        }
        finally
        {
            if (dis != null)
            {
                try
                {
                    dis.close();
                }
                catch (IOException e2)
                {
                }
            }
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e2)
                {
                }
            }
            if (gzip != null)
            {
                try
                {
                    gzip.close();
                }
                catch (IOException e2)
                {
                }
            }
        }
        return tmp;
    }
	
	
	/**
	 * 异或变换
	 */
	public static final byte[] xor(final byte[] data, final byte[] keyData)
	{
		// Works in place: ret aliases data, so the caller's array is changed and then returned.
		byte[] ret = data;
		// A null or empty key, or one longer than data, gives null and leaves data unchanged.
		if (keyData == null || keyData.length == 0 || keyData.length > data.length)
		{

			ret = null;
		}
		else
		{
			// Only the first keyData.length bytes are transformed; for example, a 2-byte key on 5
			// data bytes changes bytes 0 and 1 and leaves bytes 2-4 as they were. Applying the
			// same key twice restores the input.
			for (int i = 0; i < keyData.length; i++)
			{
				ret[i] ^= keyData[i];  // 与密钥异或加解密
			}
		}
		return ret;
	}

	/**
	 * 解析单个权限状态的值
	 */
	public static PermissionStatus parsePermissionState(String permStr){
		// Null or empty text has no state and yields null; any text other than "0" or "1", such as
		// "2", falls through to PROMPT.
		if (TextUtils.isEmpty(permStr))
			return null;
		if (permStr.equals("0"))
			return PermissionStatus.FORBIDDEN;
		if (permStr.equals("1"))
			return PermissionStatus.PERMIT;
		return PermissionStatus.PROMPT;
	}
	
	
	/**
	 * 将权限记录封装为PermissionEntry
	 */
	public static PermissionEntry parsePermission(PermissionRecord sql){
		if (sql == null) {
			return null;
		}
		// The app and info objects are attached before parsing, so a record with empty info still
		// yields an entry with empty parts rather than null.
		PermissionEntry permission = new PermissionEntry();
		PermissionApp permissionApp = new PermissionApp();
		PermissionInfo permissionInfo = new PermissionInfo();
		permission.setPermissionApp(permissionApp);
		permission.setPermissionInfo(permissionInfo);
		try {
			permissionApp.setAppId(sql.getAppId());
			permissionApp.setAppName(sql.getAppName());
			permissionApp.setAppPriority(sql.getPriority());
			permissionApp.setPackageName(sql.getPkgName());
			permissionApp.setPackageVersion(sql.getAppVersion());
			// info holds a JSON object with permission_config and permission_guide, the same keys
			// permissionToJson writes.
			String info = sql.getInfo();
			if (!TextUtils.isEmpty(info)) {
				JSONObject jsonObject = new JSONObject(info);
				if (jsonObject != null) {
					// 权限配置
					String permissionConfig = jsonObject.optString("permission_config");
					if (!TextUtils.isEmpty(permissionConfig)) {
						HashMap<String,PermissionStatus> permHashMap = new HashMap<String,PermissionStatus>();
						// The config is a list of "name:state" pairs split on ';'. For example,
						// "a:1;b:0;c" gives a→PERMIT and b→FORBIDDEN, and c is skipped because it
						// has no state; a repeated name keeps its last state.
						String[] permissions = permissionConfig.split(";");
						if(permissions!=null && permissions.length>0){
							for(int i=0;i<permissions.length;i++){
								String[] maps = permissions[i].split(":");
								if(maps!=null && maps.length>1){
									permHashMap.put(maps[0],parsePermissionState(maps[1]));
								}
							}
						}
						// The raw string is stored beside the map so permissionToJson can write it
						// back unchanged.
						permissionInfo.setInfoCache(permissionConfig);
						permissionInfo.setPermissionInfoMap(permHashMap);
					}
					// 操作引导信息
					JSONArray guideArray = jsonObject.optJSONArray("permission_guide");
					if (guideArray != null && guideArray.length() > 0) {
						PermissionGuide[] permissionGuides = new PermissionGuide[guideArray.length()];
						for (int i = 0; i < guideArray.length(); i++) {
							// A guide element that is not an object throws ClassCastException, and
							// the catch below discards the whole entry.
							JSONObject guide = (JSONObject) guideArray.get(i);
							PermissionGuide permissionGuide = new PermissionGuide();
							permissionGuide.setGuideName(guide.optString("permission_guidename"));
							permissionGuide.setGuidePath(guide.optString("permission_guidepath"));
							permissionGuide.setGuidePrompt(guide.optString("permission_guideprompt"));
							permissionGuide.setGuideDescription(guide.optString("permission_guidedesc"));
							permissionGuide.setGuidePicName(guide.optString("permission_pic"));
							// optInt gives 0 when the priority is missing or not numeric;
							// optString gives an empty string for missing text.
							permissionGuide.setGuidePriority(guide.optInt("permission_guidepriority"));
							permissionGuides[i] = permissionGuide;
						}
						permission.setPermissionGuides(permissionGuides);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, including malformed JSON, returns null rather than a partial entry.
			return null;
		}
		return permission;
	}
	
	/**
	 * 权限模型合法性判断
	 */
	public static boolean isPermissionValid(PermissionEntry permission){
		if(permission==null || permission.getPermissionApp()==null){
			return false;
		}
		PermissionApp permissionApp = permission.getPermissionApp();
		// The app id is the only field checked; name, package and version may be empty.
		if (TextUtils.isEmpty(permissionApp.getAppId())) {// 应用id为空，数据无效
			return false;
		}
		return true;
	}
	

	/**
	  * 将PermissionEntry对象转换为Json串
	  */
	public static String permissionToJson(PermissionEntry permission){
		if (permission == null || permission.getPermissionApp() == null) {
			return null;
		}
		// Stays null if building the JSON throws; a successful run returns at least "{}".
		String jsonCache = null;
		try{
          PermissionInfo permissionInfo = permission.getPermissionInfo();	
		  PermissionGuide[] permissionGuides = permission.getPermissionGuides();
		  JSONObject jsonObject = new JSONObject();
		  // 权限规则信息
		  if(permissionInfo!=null){
			if(!TextUtils.isEmpty(permissionInfo.getInfoCache())){
		      jsonObject.putOpt("permission_config", permissionInfo.getInfoCache());
			}
		  }
		  //权限引导信息
		  if (permissionGuides != null && permissionGuides.length > 0) {
		      JSONArray jsonArray = new JSONArray();
			  for (int i = 0; i < permissionGuides.length; i++) {
			     JSONObject guideObject = new JSONObject();
			     // putOpt skips null values, so absent guide fields are left out instead of stored
			     // as null.
			     guideObject.putOpt("permission_guidename",permissionGuides[i].getGuideName());
				 guideObject.putOpt("permission_guidepath",permissionGuides[i].getGuidePath());
			     guideObject.putOpt("permission_guidedesc",permissionGuides[i].getGuideDescription());
			     guideObject.putOpt("permission_guideprompt",permissionGuides[i].getGuidePrompt());
			     guideObject.putOpt("permission_pic",permissionGuides[i].getGuidePicName());
				 guideObject.putOpt("permission_guidepriority",permissionGuides[i].getGuidePriority());
			     jsonArray.put(guideObject);
			   }
			  jsonObject.putOpt("permission_guide",jsonArray);
		   }
		   jsonCache =jsonObject.toString();

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonCache;
	}

	/**
	 * 判断app版本是否匹配
	 */
	public static boolean isAppVersionMatch(Context context,PermissionApp permissionApp){
		if(permissionApp==null) return false;
		// No package name or no Context means no match.
		if (TextUtils.isEmpty(permissionApp.getPackageName()) || context == null) {
			return false;
		}
		try {
			String pkgName = permissionApp.getPackageName();
			String localVersion = permissionApp.getPackageVersion();
			if(!TextUtils.isEmpty(pkgName)) pkgName = pkgName.trim();
			if(!TextUtils.isEmpty(localVersion)) localVersion = localVersion.trim();
	
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException for a package that is not installed; the catch turns
			// that into false.
			PackageInfo packageInfo = pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
					// The installed name, trimmed for the two listed packages, must be non-empty,
					// and the package found must be the one asked for.
					String filedString = trimSecurityCenterVersion(pkgName, packageInfo.versionName);
					if (filedString == null || filedString.length() == 0 || !packageInfo.packageName.equals(pkgName)){
						return false;
					}
					// The installed version must appear inside the stored string, so one record
					// can list several versions; for example, stored "4.1,4.2" matches installed
					// "4.2". A stored "0" matches any version, and a null stored version throws
					// here and ends as false.
					if (localVersion.contains(filedString) || "0".equals(localVersion)){
						return true;
					}
			}
		} catch (Exception e) {
			Logging.i("PermissionUtil","",e);
			return false;
		}
		return false;
	}
	
	/**
	 * The two security-center packages append "_VER..." to their version name; that suffix is cut
	 * off. Any other package, a null name or one without "_VER" is returned as it is.
	 */
	static String trimSecurityCenterVersion(String pkgName, String versionName) {
		if (("com.yulong.android.seccenter".equals(pkgName) || "com.yulong.android.security".equals(pkgName))
				&& versionName != null && versionName.indexOf("_VER") >= 0) {
			// For example, "5.0_VER12" becomes "5.0"; only the text before the first "_VER" is
			// kept.
			return versionName.substring(0, versionName.indexOf("_VER"));
		}
		return versionName;
	}
	
	/**
	 * 将PermissionEntry对象转换成PermissionRecord
	 */
	public static PermissionRecord toPermissionRecord(PermissionEntry permission) {
	    if (permission == null ) {
		   return null;
	    }
		 PermissionRecord permissionSql = new PermissionRecord();
		 PermissionApp permissionApp = permission.getPermissionApp();
		 if (permissionApp == null) {
			 return null;
		 }
		 permissionSql.setAppId(permissionApp.getAppId());	
		 permissionSql.setAppName(permissionApp.getAppName());
		 permissionSql.setPriority(permissionApp.getAppPriority());
		 permissionSql.setAppVersion(permissionApp.getPackageVersion());
		 permissionSql.setPkgName(permissionApp.getPackageName());
		 // info is null when permissionToJson fails; otherwise it uses the layout parsePermission
		 // reads back.
		 permissionSql.setInfo(permissionToJson(permission));
		 return permissionSql;
	}
	
}
