/*
 * Derives a notification id from the hash of a string key.
 */
package unnamed;

import android.text.TextUtils;

public final class NoticeIdCreator {
	
	
    /**
     * 由key的哈希值得到id, key为空时返回null
     */
    public static Integer createId(String key) {
        Integer id = null;
        // An empty or null key gives null; otherwise equal keys always give equal ids.
        if (!TextUtils.isEmpty(key)) {
            id = key.hashCode();
        } 
        ViaFlyLog.info("NoticeIDCreator", "createID() id = "+id+", key = "+key);
        return id;
    }
    

}
