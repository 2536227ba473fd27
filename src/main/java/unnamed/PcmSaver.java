/*
 * Stores successful identification recordings as .pcm files per code and triggers their upload.
 * saveIdentifyPcm filters the call, then on a new thread compares the code's upload count with a
 * cap of 10. Below the cap, it saves recordings until saved files plus the upload count reach 10,
 * and requests an upload on Wi-Fi. At or above the cap, it clears the saved success folder. The
 * file methods are static synchronized on the class, so the background steps serialize with other
 * callers.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PcmSaver{
    private static byte[] pcmBuffer = new byte[32000];

    /**
     * Returns without work for an empty code name, null data, a failed identification, or when a
     * custom code exists. The class lock is held only while the thread is started.
     */
    public synchronized static void saveIdentifyPcm(boolean isSuccess, final String codeName,
            final byte[] pcmFileData){
        if (TextUtils.isEmpty(codeName) || pcmFileData == null) {
            return;
        }
        if (LockerHelper2.hasCustomIvpCode()) {
            return;
        }
        if (!isSuccess) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run(){
                String type = "identifyPcm";
                int size = LockerHelper.EnablePrefs.getUploadCount(codeName);
                // Example: an upload count of 7 allows a save only while fewer than 3 files sit in
                // the success folder.
                if (size < 10) {
                    if (countIdentifyPcm(codeName) < (10 - size)) {
                        savePcm(pcmFileData, codeName, type, 0);
                    }
                }
                // At 10 or more, the saved files are deleted instead of being uploaded.
                if (size >= 10) {
                    deleteIdentifyPcm(codeName);
                }
                else {
                    if (LockerHelper2.isWifiConnected()) {
                        IvpAudioUploader.getInstance().requestUpload();
                    }
                }
            }
        }).start();
    }

    /**
     * A createNewFile IOException, for example when the folder is missing, returns with nothing
     * written. Bytes go one at a time through a buffered stream, and dos.close flushes them.
     */
    private synchronized static void writeFile(String filePath, byte[] data){
        File saveFile = new File(filePath);
        try {
            saveFile.createNewFile();
        } catch (IOException e1) {
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < data.length; i++) {
                dos.writeByte(data[i]);
            }
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
     * Counts every entry in the code's identify success folder. The result is 0 when the path is
     * null, or when list returns null or an empty array.
     */
    private synchronized static int countIdentifyPcm(String ivpCode){
        int i = 0;
        String pcmFolder = CodeManager.getCodeFilePath(ivpCode, CodeManager.CodeFileType.IDENTIFY_PCM_SUC);
        if (pcmFolder != null) {
            File f = new File(pcmFolder);
            String[] pcmNames = f.list();
            if (pcmNames != null && pcmNames.length != 0) {
                i = pcmNames.length;
            }
        }
        return i;
    }

    private synchronized static void deleteIdentifyPcm(String ivpCode){
        String pcmFolder = CodeManager.getCodeFilePath(ivpCode, CodeManager.CodeFileType.IDENTIFY_PCM_SUC);
        if (pcmFolder != null) {
            File f = new File(pcmFolder);
            File[] pcmNames = f.listFiles();
            if (pcmNames != null && pcmNames.length != 0) {
                for (File file : pcmNames) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Builds the name as code_time_errCode_suffix.pcm, where time is 14 digits and suffix is a
     * random 100 to 998. errCode 0, 20 or 21 goes to "sucess" and any other value to "fail".
     * Example: errCode 5 for code X goes to IVP_DIR/X/<type>/fail. The folder must already exist.
     */
    public synchronized static void savePcm(byte[] data, String codeName,
            String type, int errCode){
        String split = "_";
        String time = currentTimeString();
        String fileName = codeName + split + (time == null ? "Time" : time)
                + split + errCode + split + (100 + (int) (899 * Math.random()));
        String resultDir = (errCode == 0 || errCode == 20 || errCode == 21) ? "sucess"
                : "fail";
        String dstFolder = IVPConstant.IVP_DIR + File.separator + codeName
                + File.separator + type + File.separator + resultDir;
        String dstFile = dstFolder + File.separator + fileName + ".pcm";
        writeFile(dstFile, data);
    }

    private static String currentTimeString(){
        String time = null;
        try {
            time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                    .format(new Date());
        } catch (Exception e) {
            // null makes the caller fall back to a fixed placeholder
        }
        return time;
    }
}
