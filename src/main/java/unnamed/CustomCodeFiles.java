/*
 * Static helpers for files kept per custom code, plus process-wide flags. Paths come from
 * CodeManager or CUSTOM_CODE_DIR, with the ringtone stored as suc.mp3 in each code's ringtone
 * directory. status is read and written only under statusLock, while enabled is a plain public
 * field and ringtoneLock is exposed for callers to guard ringtone work.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public final class CustomCodeFiles {

    public static boolean enabled = false;
    /**
     * Evaluated once during class initialization, which reads the channel config file at that
     * point; later changes to the file are not seen.
     */
    public static boolean channelSupported = ChannelHelper.isChannelSupported();
    public static final Object statusLock = new Object();
    public static final Object ringtoneLock = new Object();
    private static boolean status = false;

    public static void clearCodeData(String customCode) {
        // Null or empty names do nothing, so the code root directory is never removed by an empty
        // name.
        if (!TextUtils.isEmpty(customCode)) {
            String codeRoot = CodeManager.getCodeFilePath(customCode, CodeManager.CodeFileType.TI_ROOT);
            IvpFileManager.deleteRecursive(codeRoot);
        }
    }

    /**
     * Creates the ringtone directory when missing but not the file itself; the returned path is
     * that directory plus a separator and suc.mp3.
     */
    public static String getRingtonePath(String codeName) {
        StringBuffer ringtonePath = new StringBuffer(
                CodeManager.getCodeFilePath(codeName, CodeManager.CodeFileType.TI_RINGTONE_DIR)
        );
        File rtFile = new File(ringtonePath.toString());
        if (!rtFile.exists()) {
            rtFile.mkdirs();
        }
        ringtonePath.append(File.separator);
        ringtonePath.append("suc.mp3");
        return ringtonePath.toString();
    }


    public static boolean getStatus() {
        synchronized (statusLock) {
            return CustomCodeFiles.status;
        }

    }

    public static void setStatus(boolean status) {
        synchronized (statusLock) {
            CustomCodeFiles.status = status;
        }
    }

    public static void deleteRingtoneFile(String codeName) {
        // Builds the path directly from CUSTOM_CODE_DIR, for example code name abc gives
        // CUSTOM_CODE_DIR/abc/ringtone/suc.mp3; a missing file is left alone and the delete result
        // is ignored.
        StringBuffer ringtonePath = new StringBuffer(CustomCodePaths.CUSTOM_CODE_DIR);
        ringtonePath.append(File.separator);
        ringtonePath.append(codeName).append(File.separator).append("ringtone").append(File.separator)
                .append("suc.mp3");
        File oldRingtone = new File(ringtonePath.toString());
        if (oldRingtone.exists()) {
            oldRingtone.delete();
        }

    }

    public static final class CustomCodePaths {

        /**
         * Joined without a separator, so the result depends on how externalLockerDir ends.
         */
        public static final String CUSTOM_CODE_DIR =
                LockerHelper.LockerPaths.externalLockerDir + "customcode";
    }
}
