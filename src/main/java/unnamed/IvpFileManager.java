/*
 * Prepares the on-disk layout for voice codes and the config they use. initialize copies the
 * default XML config if it is absent and parses it. It then creates a folder tree for each code
 * name, copies two model files from assets, and fills each existing code folder with library,
 * picture, ringtone and response-text files. Its order matters: copyResourcesToCodes and
 * copySystemLibs skip codes whose directory is missing, and writeResponseTexts duplicates
 * ringtones that must already be copied. A single static ConfigHandler is created lazily and
 * reused for later load and save calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IvpFileManager{

    /**
     * Lazily created by getInstance; every other member is static, so the instance itself carries
     * no state.
     */
    private static IvpFileManager instance = null;

    /**
     * Path the shared parser loads and saves. copyDefaultConfig writes the same file name under
     * IVP_DIR, so the two match only when IVP_DIR is this lockscreen folder.
     */
    public static final String configPath = "/data/data/com.iflytek.lockscreen"
        + File.separator + "lockscreen" + File.separator
        + "IVPConfigNew.xml";

    /**
     * Null until parseConfig or applyConfig first runs; after that, both reuse it with its path
     * fixed to configPath.
     */
    private static ConfigHandler configParser = null;

    private IvpFileManager(){
    }

    /**
     * Synchronized so two threads racing on the null check cannot create two instances.
     */
    public synchronized static IvpFileManager getInstance(){
        if (instance == null) {
            instance = new IvpFileManager();
        }
        return instance;
    }

    /**
     * copyDefaultConfig must come first because it makes IVP_DIR. initCodeFolders must precede
     * copyResources, which only fills code directories that already exist.
     */
    public static void initialize(Context ctx){

        copyDefaultConfig(ctx);

        initCodeFolders();

        copyModelFiles(ctx);

        copyResources(ctx);

    }

    /**
     * Builds a fresh online-mode parser on every call and loads it from IVP_ONLINE_CONFIG; the
     * shared configParser is not touched.
     */
    public static void updateOnlineConfig(){

        ConfigHandler parser = ParserFactory
            .createParser(ParserFactory.ONLINE_MODE);
        parser.setConfigPath(IVPConstant.IVP_ONLINE_CONFIG);
        parser.load();
    }

    // 对于系统中的配置文件仅是解析，而不应该将其保存
    private static void parseConfig(){
        if (configParser == null) {
            configParser = ParserFactory
                    .createParser(ParserFactory.LOCAL_MODE);
            configParser.setConfigPath(configPath);
        }
        // Runs on every call, so a second parseConfig reloads the file through the same parser.
        configParser.load();
    }

    /**
     * Writes the shared parser's state back through save. If nothing was parsed yet, a new parser
     * is created and saved with no prior load.
     */
    public static void applyConfig(){
        if (configParser == null) {
            configParser = ParserFactory
                    .createParser(ParserFactory.LOCAL_MODE);
            configParser.setConfigPath(configPath);
        }
        configParser.save();
    }

    /**
     * Re-runs folder creation; ensureDir only makes directories that are missing, so existing
     * content is left in place.
     */
    public static void refreshCodeFolders(){
        initCodeFolders();
    }

    /**
     * For code name X, this builds IVP_DIR/X/hmm, ringtone, ringtone/default, spkmodel and pic,
     * plus sucess and fail folders under both enrollPcm and identifyPcm.
     */
    public static void createCodeFolders(String codeNameInMandarine){
        String folderName = IVPConstant.IVP_DIR + File.separator
                + codeNameInMandarine + File.separator;
        String hmm = folderName + "hmm";
        String ringtone = folderName + "ringtone";
        String spkmodel = folderName + "spkmodel";
        String pic = folderName + "pic";
        // Keep the spelling "sucess": PcmSaver.savePcm writes into a folder with exactly this
        // name.
        String enrollPcmDir_SUC = folderName 
                + "enrollPcm" + File.separator + "sucess";
        String enrollPcmDir_FAIL = folderName 
                + "enrollPcm" + File.separator + "fail";
        String identifyPcmDir_SUC = folderName 
                + "identifyPcm" + File.separator + "sucess";
        String identifyPcmDir_FAIL = folderName 
                + "identifyPcm" + File.separator + "fail";
        String ringtoneDefaultDir = ringtone + File.separator + "default";

        ensureDir(hmm);
        ensureDir(ringtone);
        ensureDir(spkmodel);
        ensureDir(pic);

        ensureDir(enrollPcmDir_SUC);
        ensureDir(enrollPcmDir_FAIL);
        ensureDir(identifyPcmDir_SUC);
        ensureDir(identifyPcmDir_FAIL);

        // Target of the copies made by writeResponseTexts.
        ensureDir(ringtoneDefaultDir);
    }

    private static void copyModelFiles(Context ctx){

        // Unlike the config copy, no existence check is made here before calling copyAssetFile.
        FileManager.copyAssetFile(ctx, IVPConstant.IVP_DIR + File.separator
                + "ubm.irf", "lockscreen/ivpResource/ivp_UBM.irf");

        FileManager.copyAssetFile(ctx, IVPConstant.IVP_DIR + File.separator
                + "tiubm.irf", "lockscreen/ivwResource/ivw_TIUBM.irf");
    }

    private static void copyDefaultConfig(Context ctx){
        // The copy below writes into IVP_DIR, so the folder has to exist first.
        ensureDir(IVPConstant.IVP_DIR);

        String dst = IVPConstant.IVP_DIR + File.separator
                + "IVPConfigNew.xml";
        File dstConfig = new File(dst);
        // Copied only when missing, so an existing config file is kept as it is.
        if (!dstConfig.exists()) {
            FileManager
                    .copyAssetFile(ctx, IVPConstant.IVP_DIR + File.separator
                                    + "IVPConfigNew.xml",
                            "lockscreen/ivpConfig"
                                    + File.separator
                                    + "IVPConfigNew.xml");
        }

        // Loads from configPath, not from dst written above.
        parseConfig();
    }

    private static void copyResources(Context ctx){

        // Each existing code folder gets hmm/hmm.irf, taken from a native library path rather than
        // from assets.
        copySystemLibs(IVPConstant.IVP_CODES_LIB, "hmm", "hmm.irf");

        copyResourcesToCodes(ctx, IVPConstant.IVP_CODES_PIC, "pic", "pic.jpg");

        copyResourcesToCodes(ctx, IVPConstant.IVP_CODES_RINGTONE_SUC,
                "ringtone", "suc.mp3");
        copyResourcesToCodes(ctx, IVPConstant.IVP_CODES_RINGTONE_FAIL,
                "ringtone", "fail.mp3");

        // Must run after the ringtone copies, because it duplicates suc.mp3 and fail.mp3 into the
        // default folder. A source that is still missing is skipped by copyFile.
        writeResponseTexts();
    }

    /**
     * For each code whose ringtone text file is missing, writes four CRLF-separated lines, then
     * copies that file plus suc.mp3 and fail.mp3 into ringtone/default. Example: sucResponse "ok"
     * and failResponse "no" give "S:ok\r\nF:no\r\nRS:0\r\nRF:0", with no trailing line break.
     */
    private static void writeResponseTexts(){
        HashMap<String, IVPConstant.ResponseText> responseTextMap = IVPConstant.IVP_CODES_RINGTONE_RESP_TEXT;
        Set<String> keySet = IVPConstant.IVP_CODES_RINGTONE_RESP_TEXT.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String codeName = it.next();
            String dstPath = IVPConstant.IVP_DIR + File.separator + codeName
                    + File.separator + "ringtone" + File.separator
                    + "\u63d0\u793a\u97f3\u6587\u672c.txt";
            File dstFile = new File(dstPath);
            // The default copies are made only in the pass that creates the text file. Once it
            // exists, a default file that is missing later is not recreated here.
            if (!dstFile.exists()) {
                IVPConstant.ResponseText rt = responseTextMap.get(codeName);
                String sucResText = "S:"
                        + rt.sucResponse;
                String failResText = "F:"
                        + rt.failResponse;
                String sucRecordingStatus = "RS:0";
                String failRecodringStatus = "RF:0";
                StringBuffer sb = new StringBuffer();
                sb.append(sucResText);
                sb.append("\r\n");
                sb.append(failResText);
                sb.append("\r\n");
                sb.append(sucRecordingStatus);
                sb.append("\r\n");
                sb.append(failRecodringStatus);
                // getBytes() uses the platform default charset. If the ringtone folder is absent,
                // writeBytes only prints the exception and nothing is written.
                writeBytes(sb.toString().getBytes(), dstPath);

                String srcDefault = dstPath;
                String dstDefault = IVPConstant.IVP_DIR + File.separator
                        + codeName + File.separator + "ringtone"
                        + File.separator + "default" + File.separator
                        + "\u63d0\u793a\u97f3\u6587\u672c.txt";
                String srcRingTone = IVPConstant.IVP_DIR + File.separator
                        + codeName + File.separator + "ringtone";
                String srcRingToneSuc = srcRingTone + File.separator
                        + "suc.mp3";
                String srcRingToneFail = srcRingTone + File.separator
                        + "fail.mp3";
                String dstRingTone = IVPConstant.IVP_DIR + File.separator
                        + codeName + File.separator + "ringtone"
                        + File.separator + "default";
                String dstRingToneSuc = dstRingTone + File.separator
                        + "suc.mp3";
                String dstRingToneFail = dstRingTone + File.separator
                        + "fail.mp3";
                // Each default copy is made only when absent. copyFile silently skips a source
                // that does not exist yet.
                if (!(new File(dstDefault)).exists()) {
                    copyFile(srcDefault, dstDefault);
                }
                if (!(new File(dstRingToneSuc)).exists()) {
                    copyFile(srcRingToneSuc, dstRingToneSuc);
                }
                if (!(new File(dstRingToneFail)).exists()) {
                    copyFile(srcRingToneFail, dstRingToneFail);
                }
            }
        }
    }

    /**
     * Map keys are asset paths and values are code folder names. Example: key "a/pic.jpg" with
     * value "X", called with "pic" and "pic.jpg", gives IVP_DIR/X/pic/pic.jpg.
     */
    private static void copyResourcesToCodes(Context ctx,
            HashMap<String, String> resouceMap, String dstFolderName,
            String dstFileName){
        if (ctx == null || resouceMap == null || dstFolderName == null
                || dstFileName == null) {
            return;
        }
        Set<String> srcSet = resouceMap.keySet();
        Iterator<String> it = srcSet.iterator();
        while (it.hasNext()) {
            String fileName = it.next();
            String dstDir = IVPConstant.IVP_DIR + File.separator
                    + resouceMap.get(fileName);
            File dir = new File(dstDir);
            // Codes without a folder are skipped, which is why initCodeFolders must run earlier.
            if (dir.exists()) {
                String dst = dstDir + File.separator + dstFolderName
                        + File.separator + dstFileName;
                File dstFile = new File(dst);
                // Existing targets are never overwritten, so files replaced by the user survive a
                // restart.
                if (!dstFile.exists()) {
                    ViaFlyLog.info("IVPFileManager",
                            "copyAllIVPRes() -- > src : asset/" + fileName
                                    + " ;dst : " + dst);
                    FileManager.copyAssetFile(ctx, dst, fileName);
                }
            }
        }
    }

    /**
     * Same scheme as copyResourcesToCodes, but each key is a library file name: resolveLibPath
     * locates it and copyFile copies it, instead of reading from assets.
     */
    private static void copySystemLibs(HashMap<String, String> resouceMap,
            String dstFolderName, String dstFileName){
        if (resouceMap == null || dstFolderName == null || dstFileName == null) {
            return;
        }
        Set<String> srcSet = resouceMap.keySet();
        Iterator<String> it = srcSet.iterator();
        while (it.hasNext()) {
            String fileName = it.next();
            String dstDir = IVPConstant.IVP_DIR + File.separator
                    + resouceMap.get(fileName);
            File dir = new File(dstDir);
            if (dir.exists()) {
                String dst = dstDir + File.separator + dstFolderName
                        + File.separator + dstFileName;
                File dstFile = new File(dst);
                if (!dstFile.exists()) {
                    String src = resolveLibPath(fileName);
                    ViaFlyLog.info("IVPFileManager",
                            "copyAllIVPRes() -- > src : " + src + " ;dst : "
                                    + dst);
                    copyFile(src, dst);
                }
            }
        }
    }

    /**
     * Builds folders for every fixed code name found, plus three extra names, and a shared temp
     * folder.
     */
    private static void initCodeFolders(){
        List<String> codesM = CodeManager.findCodeNames("fixed", 0, "all");
        if (codesM == null || codesM.isEmpty()) {
            // Returning here also skips the three extra names and the temp folder.
            return;
        }
        // Appended to the fetched list itself, so these names get folders only when the lookup
        // found at least one code.
        codesM.add("\u6253\u7535\u8bdd\u7ed9");
        codesM.add("\u7ed9\u6211\u6253\u5f00");
        codesM.add("\u81ea\u5b9a\u4e49\u53e3\u4ee4");

        for (String s : codesM) {
            IvpFileManager.createCodeFolders(s);
        }
        // Sits beside configPath in the same lockscreen folder.
        ensureDir("/data/data/com.iflytek.lockscreen" + File.separator
                + "lockscreen" + File.separator
                + "temp");
    }

    // *********************** tool function *************************

    public static void ensureDir(String dirPath){
        if (dirPath == null || dirPath.equals("")) {
            return;
        }
        File f = new File(dirPath);
        // mkdirs also creates missing parents, so one call builds a path such as enrollPcm/sucess
        // in one step.
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Reads the source into one buffer sized by available() and writes it in a single call,
     * replacing any existing destination.
     */
    public static void copyFile(String src, String dst){
        if (src == null || src.equals("") || dst == null || dst.equals("")) {
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        File fsrc = new File(src);
        // Callers depend on this: a missing source is only logged, and nothing is written.
        if (!fsrc.exists()) {
            ViaFlyLog.info("IVPFileManager", "copyFile() -- > " + src
                    + " file doesn't exist");
            return;
        }
        try {
            inputStream = new FileInputStream(fsrc);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            outputStream = new FileOutputStream(new File(dst));
            outputStream.write(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty content returns early, so no empty file is created. Otherwise any existing file at
     * filePath is overwritten.
     */
    public static void writeBytes(byte[] content, String filePath){
        if (content == null || content.length == 0 || TextUtils.isEmpty(filePath)) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(filePath));
            outputStream.write(content);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works depth first: a plain file is deleted at once; for a folder, the files and subfolders
     * inside are removed before the folder itself.
     */
    public static void deleteRecursive(String dirPath){
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
            }
            else {
                File[] files = new File(dirPath).listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursive(f.getAbsolutePath());
                    }
                    else {
                        // 删除文件
                        f.delete();
                    }
                }
                // 删除文件夹
                dir.delete();
            }
        }
    }

    /**
     * libraryDir is joined without a separator, so it must end with one. The /system/lib fallback
     * is returned unchecked, and copyFile logs and skips it if absent.
     */
    private static String resolveLibPath(String libFile){
        // Find in application lib dir
        String path = LockerHelper.LockerPaths.libraryDir + libFile;
        File f = new File(path);
        if (!f.exists()) {
            // Find in system lib dir
            path = "/system/lib/" + libFile;
        }
        return path;
    }
}
