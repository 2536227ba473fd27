/*
 * Prepares a native dictionary expander on first use and then expands word lists with it. On the
 * first call it unpacks resource files from the app assets into the app's data directory and
 * initialises the engine there. The loaded flag is set only when initialisation returns 1, so a
 * failed start is retried on the next call, copy included. The instance lock serialises calls.
 */
package unnamed;

import android.content.Context;

import com.dictcompile.DictCompile;
import com.iflytek.yd.util.FileManager;

import java.io.IOException;

/**
 * 字典编译工具类
 */
public class DicCompileUtil {
    private boolean dictLoaded;
    private DictCompile dictCompile = new DictCompile();

    /**
     * The holder class delays creating the singleton until getInstance is first called, and class
     * initialisation makes that creation thread safe.
     */
    static class InstanceHolder {
        static DicCompileUtil instance = new DicCompileUtil();
    }

    public static DicCompileUtil getInstance(){
        return InstanceHolder.instance;
    }

    private DicCompileUtil() {

    }

    public synchronized String[] compileDictionary(Context context, String[] tagWords){
        ViaFlyLog.debug("DicCompileUtil", "startDicCompile is start");
        String[] dicResult = null;
        if(!dictLoaded){
            ViaFlyLog.debug("DicCompileUtil", "dictLoadFlag is not load");
            copyDictResources(context);
            if(1 == dictCompile.namexp_init("/data/data/com.iflytek.lockscreen//")){
                ViaFlyLog.debug("DicCompileUtil","DictCompile is init success");
                dictLoaded = true;
            }
        }
        // Words are joined with a newline after each one, and the expanded text is split on '%'.
        // The method returns null when the engine is not loaded or the list is null or empty.
        if(dictLoaded && tagWords != null && tagWords.length >0){
            String strWords = StringJoinUtil.join(tagWords, '\n');
            dicResult=  dictCompile.namexp_expand_mem("aa", strWords , "UTF8").split("%");
        }
        return dicResult;
    }
    /**
     * 拷贝编译工具所需要的内容
     * @param context
     */
    private void copyDictResources(Context context) {
        ViaFlyLog.debug("DicCompileUtil", "start copyDictResVersion");
        // The old resource directory is removed first so stale files do not mix with the fresh
        // unzip. An unzip failure is only printed, and the method returns normally.
        if (FileManager.checkFileExist("/data/data/com.iflytek.lockscreen/res")) {
            FileManager.deleteFileFromPath("/data/data/com.iflytek.lockscreen/res");
        }
        try {
            FileManager.unZipFromAsset(context.getAssets().open("local_engine/res.zip"), "/data/data/com.iflytek.lockscreen");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
