/*
 * Keeps voice codes in step between an online catalog (OneShotConfig sets of OnlineIvpCode) and
 * local records (VpSetRegistry sets of IvpCode), and maps each code to its files on storage. Every
 * method is static and holds no state of its own; it works through those singletons and
 * IvpFileManager. A download goes through updateLocalCodeWithOnlineCode, which either copies all
 * resources and adds a new record via saveLocalCode, or recopies only a newer HMM and rewrites the
 * record via updateLocalCodeRecord. Each record change is followed by IvpFileManager.applyConfig.
 * getCodeFilePath builds every file location, and isCodeDirName keeps a code name to a single
 * folder name before it is joined into a path.
 */
package unnamed;

import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import unnamed.CustomCodeFiles.CustomCodePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CodeManager {
    /*     code的文件类型     */
    public static enum CodeFileType {
        /**
         * Each constant gets its own case in getCodeFilePath. Plain constants resolve under
         * IVP_DIR/<mandarine>, TI_HMM, TI_SPKMODEL, TI_RINGTONE_DIR and TI_ROOT under
         * CUSTOM_CODE_DIR/<mandarine>, and TI_UBM under IVP_DIR alone.
         */
        HMM,                        // hmm/hmm.irf
        PIC,                        // pic/pic.jpg
        RINGTONE_SUC,               // ringtone/suc.mp3
        RINGTONE_FAIL,              // ringtone/fail.mp3

        // 录制的数据存放在enrollPcm目录下
        ENROLL_PCM_SUC,             // 录制PCM数据成功的路径
        ENROLL_PCM_FAIL,            // 录制PCM数据失败的路径

        // 从验证界面录制的数据存放在identifyPcm目录下
        IDENTIFY_PCM_SUC,           // 验证PCM数据成功的路径
        IDENTIFY_PCM_FAIL,          // 验证PCM数据失败的路径

        // spkmodel保存的路径
        SPKMODEL,                   // spkmodel/spkmodel.irf

        // 下面的HMM SPKMODEL和RINGTONE是以TI模式下的code ID作为根路径的
        TI_HMM,
        TI_SPKMODEL,
        RINGTONE_TEXT,       // 保存响应文本
        DEFAULT,             // 保存默认的简易反馈音

        // ivp目录下的tiubm.irf
        TI_UBM,
        // TI模式下code的ringtone目录
        TI_RINGTONE_DIR,
        //是以codeID作为根路径
        TI_ROOT,

    }

    /**   2.2 查找本地所有的code，并且是按照顺序 **/
    public static List<String> findCodeNames(String codeSetType, int mode, String status) {
        // Stays null when the lookup throws, for example a NullPointerException when getSet finds
        // no set for the type, so callers must null-check.
        List<String> codeNames = null;
        try {
            IvpCodeRegistry codeSet = VpSetRegistry.getInstance().getSet(codeSetType);
            codeNames = codeSet.getCodeList(mode, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeNames;
    }

    /** 2.3 根据code找到本地对应的本地code对象 **/
    public static IvpCode getLocalCode(String codeName, String codeSetType, int mode) {
        // A missing set makes getSet(...).getCode throw NullPointerException, which is swallowed
        // so the method returns null; other exceptions still propagate.
        IvpCode ivpCode = null;
        try {
            ivpCode = VpSetRegistry.getInstance().getSet(codeSetType).getCode(codeName, mode);
        } catch (NullPointerException ex) {
        }
        return ivpCode;
    }

    /** 2.4 保存本地code **/
    public static void saveLocalCode(String codeSetType, IvpCode ivpCode) {
        try {
            // The registry entry is added before the folder refresh and applyConfig run, so those
            // later calls see the new code.
            VpSetRegistry.getInstance().addCode(codeSetType, ivpCode);

            IvpFileManager.refreshCodeFolders();
            IvpFileManager.applyConfig();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** 2.5 删除预置的code **/
    public static void removeCode(String codeName, String codeSetType, int mode) {
        try {
            // If no record matches, ivpCode is null and the next line throws NullPointerException,
            // which is caught below; nothing is removed in that case.
            IvpCode ivpCode = getLocalCode(codeName, codeSetType, mode);
            // 修改索引文件中的配置
            VpSetRegistry.getInstance().removeCode(codeSetType, ivpCode.getPinyin());
            IvpFileManager.applyConfig();
            // 删除code对应的文件夹
            String codeMandarine = ivpCode.getMandarine();
            // The record is already removed and applied at this point. A name such as ".." or
            // "a/b" stops here, so no folder outside IVP_DIR is passed to deleteRecursive.
            if (!isCodeDirName(codeMandarine)) {
                return;
            }
            String dirPath = IVPConstant.IVP_DIR + File.separator + codeMandarine;
            System.out.println("removeIVPCode() | dirPath is :" + dirPath);
            IvpFileManager.deleteRecursive(dirPath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** 2.6 更新索引中本地的记录 **/
    public static void updateLocalCodeRecord(String codeSetType, IvpCode ivpCode) {
        try {
            VpSetRegistry.getInstance().updateCode(codeSetType, ivpCode);
            IvpFileManager.applyConfig();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** 2.7 获取code某个文件的路径 **/

    /*
    从SD卡的ivp目录下找到对应code的文件，比如HMM文件的路径以及其他文件的路径等
    */
    public static String getCodeFilePath(String mandarine, CodeFileType type) {
        String path = null;
        String codePath = null;
        // TI_UBM is exempt because its path never includes mandarine; for every other type an
        // invalid name yields null, for example "x/y" or null.
        if (type != CodeFileType.TI_UBM && !isCodeDirName(mandarine)) {
            return null;
        }
        // Used only by the cases under IVP_DIR; the TI_* cases other than TI_UBM build on
        // CUSTOM_CODE_DIR instead.
        codePath = IVPConstant.IVP_DIR + File.separator + mandarine;

        switch (type) {
            case HMM:
                path = codePath + File.separator + "hmm" + File.separator
                        + "hmm.irf";
                break;
            case PIC:
                path = codePath + File.separator + "pic" + File.separator
                        + "pic.jpg";
                break;
            case RINGTONE_SUC:
                path = codePath + File.separator + "ringtone" + File.separator
                        + "suc.mp3";
                break;
            case RINGTONE_FAIL:
                path = codePath + File.separator + "ringtone" + File.separator
                        + "fail.mp3";
                break;
            case ENROLL_PCM_SUC:
                path = codePath + File.separator + "enrollPcm" + File.separator
                        + "sucess";
                break;
            case ENROLL_PCM_FAIL:
                path = codePath + File.separator + "enrollPcm" + File.separator
                        + "fail";
                break;
            case IDENTIFY_PCM_SUC:
                path = codePath + File.separator +
                        "identifyPcm" + File.separator + "sucess";
                break;
            case IDENTIFY_PCM_FAIL:
                path = codePath + File.separator +
                        "identifyPcm" + File.separator + "fail";
                break;
            case SPKMODEL:
                path = codePath + File.separator +
                        "spkmodel" + File.separator + "spkmodel.irf";
                break;
            case TI_HMM:
                path = CustomCodePaths.CUSTOM_CODE_DIR + File.separator + mandarine
                        + File.separator + "hmm"
                        + File.separator + "hmm.irf";
                break;
            case RINGTONE_TEXT:
                // copyDownloadResources reuses this same file name when it copies the text into
                // the DEFAULT folder.
                path = IVPConstant.IVP_DIR + File.separator + mandarine + File.separator + "ringtone" + File.separator + "\u63d0\u793a\u97f3\u6587\u672c.txt";
                break;
            case DEFAULT:
                // The result is a folder, not a file; callers append suc.mp3, fail.mp3 or the text
                // file name themselves.
                path = IVPConstant.IVP_DIR + File.separator + mandarine + File.separator + "ringtone" + File.separator + "default";
                break;
            case TI_UBM:
                path = IVPConstant.IVP_DIR + File.separator + "tiubm.irf";
                break;
            case TI_SPKMODEL:
                path = CustomCodePaths.CUSTOM_CODE_DIR + File.separator + mandarine + File.separator +
                        "spkmodel" + File.separator + "spkmodel.irf";
                break;
            case TI_RINGTONE_DIR:
                path = CustomCodePaths.CUSTOM_CODE_DIR + File.separator + mandarine + File.separator + "ringtone";
                break;
            case TI_ROOT:
                path = CustomCodePaths.CUSTOM_CODE_DIR + File.separator + mandarine;
                break;
            // Leaves path null for any constant without a case of its own.
            default:
                break;
        }

        return path;
    }

    /**
     * Accepts only a non-empty single path component: "abc" passes, while null, "", ".", "..", and
     * anything holding '/', '\\' or the platform separator fail.
     */
    private static boolean isCodeDirName(String name) {
        if (name == null) {
            return false;
        }
        return !(name.isEmpty() || name.equals(".") || name.equals("..")
                || name.contains("/") || name.contains("\\") || name.contains(File.separator));
    }





    /**
     *  1. load所有的在线code
     */
    public static ArrayList<OnlineIvpCode> listSortedOnlineCodes(String codeSetType, String isOnline) {
        // Null when the config has no set for the type; otherwise a fresh list, so sorting it does
        // not reorder the set's own collection.
        ArrayList<OnlineIvpCode> onlineIvpCodes = null;
        // 获取索引文件，并且再加上索引文件的code信息、
        OneShotConfig oneShotConfig = OneShotConfig.getInstance();
        // 最后index集合中会有code信息
        OnlineIvpCodeRegistry onlineCodeSet = oneShotConfig.findSet(codeSetType);
        if (onlineCodeSet == null) {
            onlineIvpCodes = null;
        } else {
            Collection<OnlineIvpCode> codeCollections = onlineCodeSet.getAllCodes();
            onlineIvpCodes = new ArrayList<>();
            onlineIvpCodes.addAll(codeCollections);
            // 根据Code的order进行排序
            Collections.sort(onlineIvpCodes, new Comparator<OnlineIvpCode>() {
                @Override
                public int compare(OnlineIvpCode lhs, OnlineIvpCode rhs) {
                    // Sorts ascending by order, for example orders 3, 1, 2 become 1, 2, 3.
                    return lhs.getOrder() - rhs.getOrder();
                }
            });
        }

        return onlineIvpCodes;
    }

    /**
     * 所有在线口令，按口令集合名分组（口令文字、成功应答语、门限值）。
     */
    public static HashMap<String, List<CustomCode>> getOnlineCodes() {
        // Every type from getTypes gets a key, with an empty list when its set is missing, so
        // callers never get null for a listed type.
        HashMap<String, List<CustomCode>> onlineCodes = new HashMap<String, List<CustomCode>>();
        OneShotConfig oneShotConfig = OneShotConfig.getInstance();
        for (String codeSetType : oneShotConfig.getTypes()) {
            OnlineIvpCodeRegistry onlineCodeSet = oneShotConfig.findSet(codeSetType);
            List<CustomCode> codes = new ArrayList<CustomCode>();
            if (onlineCodeSet != null) {
                for (OnlineIvpCode code : onlineCodeSet.getAllCodes()) {
                    // Each entry keeps only the mandarine text, the success response and the
                    // threshold narrowed with an int cast.
                    codes.add(new CustomCode(code.getMandarine(), code.getResponseSuc(),
                            (int) code.getThreshold()));
                }
            }
            onlineCodes.put(codeSetType, codes);
        }
        return onlineCodes;
    }

    /**
     * 2. 查找某个在线的Code
     */
    public static OnlineIvpCode findOnlineCode(String codeSetType, String codeName) {
        OnlineIvpCode onlineIvpCode = null;
        OneShotConfig oneShotConfig = OneShotConfig.getInstance();
        // 最后index集合中会有code信息
        OnlineIvpCodeRegistry ivpCodeSet = oneShotConfig.findSet(codeSetType);
        if (ivpCodeSet == null) {
            onlineIvpCode = null;
        } else {
            onlineIvpCode = ivpCodeSet.findCode(codeName);
        }
        return onlineIvpCode;
    }


    /**
     * 3.获取当前在线code的集合名称
     */
    public static String getCurrentCodeSetName() {
        // The config's base URL serves as the current set name.
        return OneShotConfig.getInstance().getBaseUrl();
    }

    /**
     * 4.获取下载状态
     */
    public static OnlineIvpCode.DownloadStatus getDownloadState(String codeSetType, OnlineIvpCode onlineIvpCode) {
        OnlineIvpCode.DownloadStatus downloadStatus = OnlineIvpCode.DownloadStatus.NeedsDownload;
        // Mode 1 is used here, the same mode that updateLocalCodeWithOnlineCode writes and reads.
        IvpCode localCode = getLocalCode(onlineIvpCode.getName(), codeSetType, 1);
        if (localCode == null) {  // 如果本地没有这个code，肯定需要下载
            downloadStatus = OnlineIvpCode.DownloadStatus.NeedsDownload;
        } else {    // 如果本地有这个code，则需要比较hmm版本号码
            // The local version is stored as a string and parsed here; online 5 with local "4"
            // gives NeedsUpdate, while local "5" or "6" gives AlreadyDownload.
            if (onlineIvpCode.getHmmVersion() > Integer.parseInt(localCode.getHmmresVersion())) {
                downloadStatus = OnlineIvpCode.DownloadStatus.NeedsUpdate;
            } else {
                downloadStatus = OnlineIvpCode.DownloadStatus.AlreadyDownload;
            }
        }
        return downloadStatus;
    }


    /**
     * 5. 下载在线的预置Code资源并且写入到本地的索引文件中
     */
    public static void downloadFixedCode(OnlineIvpCode onlineIvpCode, String downloadResPathBase) {
        // Downloads always land in the "fixed" set.
        updateLocalCodeWithOnlineCode("fixed", onlineIvpCode, downloadResPathBase);
    }

    /**
     * 6.更新本地code数据并且将其写入索引文件中
     *
     * @param codeSetType         本地code集合类型
     * @param onlineIvpCode       在线下载下来Code的对象，里面包含了当前Code的Order、Threshold等多个信息
     * @param downloadResPathBase 下载下来的关于一个Code的资源根目录，里面包含MP3、PIC以及HMM文件
     */
    public static void updateLocalCodeWithOnlineCode(String codeSetType, OnlineIvpCode onlineIvpCode, String downloadResPathBase) {
        // An unusable name returns before any record or file is touched, and the online status is
        // left unchanged.
        if (!isCodeDirName(onlineIvpCode.getMandarine())) {
            return;
        }
        // 根据在线Code构造新的本地Code记录
        IvpCode localIvpCode = new IvpCode();
        localIvpCode.setHmmPath("");
        localIvpCode.setHmmresVersion(String.valueOf(onlineIvpCode.getHmmVersion()));
        localIvpCode.setMandarine(onlineIvpCode.getMandarine());
        localIvpCode.setPinyin(onlineIvpCode.getName());
        localIvpCode.setRingPath("");
        localIvpCode.setSpkModelPath("");
        localIvpCode.setStatus("on");
        localIvpCode.setThreshold(onlineIvpCode.getThreshold());

        // 先从本地数据中找到之前是否保存过这个Code的信息
        IvpCode localOldCode = getLocalCode(onlineIvpCode.getName(), codeSetType, 1);
        if (localOldCode == null) { // 如果之前本地没有保存过
            // 先拷贝文件
            copyDownloadResources(onlineIvpCode, downloadResPathBase);

            // 写入一个新的本地code记录
            List<String> allLocalCodeNames = findCodeNames("fixed", 1, "on");
            // 之后更新本地Code索引文件中
            int currentSequence = 0;
            // With no existing names the sequence stays 0 and the new code gets -1.
            if (allLocalCodeNames != null && allLocalCodeNames.size() > 0) {
                String oldTopCodeName = allLocalCodeNames.get(0);
                // 再从本地数据中获取到这个code的信息
                IvpCode oldTopCode = getLocalCode(oldTopCodeName, "fixed", 1);
                currentSequence = Integer.parseInt(oldTopCode.getSequence());
            }

            // One below the first listed code's sequence: if that code has "5", the new record
            // gets "4".
            localIvpCode.setSequence(String.valueOf(currentSequence - 1));
            System.out.println("updateLocalCodeWithOnlineCode() | currentSequence is " + (currentSequence - 1));
            saveLocalCode(codeSetType, localIvpCode);
        } else {    // 之前本地保存过之后才更新的Code,只更新Seq和HMM的版本以及更新文件
            // 首先判断HMM文件是否更新？
            boolean isHmmVersionNewer = onlineIvpCode.getHmmVersion() > Integer.parseInt(localOldCode.getHmmresVersion()); // true代表更新了
            if (isHmmVersionNewer) {
                // 文件拷贝
                String hmmSrcPath = downloadResPathBase + File.separator + "hmm.irf";
                String hmmDstPath = getCodeFilePath(onlineIvpCode.getMandarine(), CodeFileType.HMM);
                IvpFileManager.copyFile(hmmSrcPath, hmmDstPath);
            }

            // The old sequence is kept so the code's position in the list does not change on
            // update.
            localIvpCode.setSequence(localOldCode.getSequence());
            updateLocalCodeRecord(codeSetType, localIvpCode);
        }

        // 最后将在线下载的Code信息的下载状态改变
        onlineIvpCode.setStatus(OnlineIvpCode.DownloadStatus.AlreadyDownload);
    }


    /**
     * 7. 拷贝从网上下载下来的文件（MP3、HMM和PIC）到默认的目录下
     */
    private static void copyDownloadResources(OnlineIvpCode onlineIvpCode, String downloadResPathBase) {
        // Folders must exist before the copies below, so createCodeFolders runs first; the
        // downloaded files are expected as hmm.irf, pic.jpg, suc.mp3 and fail.mp3 directly under
        // downloadResPathBase.
        String codeInMandarine = onlineIvpCode.getMandarine();
        // 先在SD卡上创建这个Code的目录
        IvpFileManager.createCodeFolders(codeInMandarine);
        // 获取本地SD卡上的HMM、SUC-MP3、FAIL-MP3以及PIC的本地路径
        String hmmDstPath = getCodeFilePath(codeInMandarine, CodeFileType.HMM);
        String picDstPath = getCodeFilePath(codeInMandarine, CodeFileType.PIC);
        String ringToneSucDstPath = getCodeFilePath(codeInMandarine, CodeFileType.RINGTONE_SUC);
        String ringToneFailDstPath = getCodeFilePath(codeInMandarine, CodeFileType.RINGTONE_FAIL);

        // 获取下载下来HMM、SUC-MP3、FAIL-MP3以及PIC的本地路径
        String hmmSrcPath = downloadResPathBase + File.separator + "hmm.irf";
        String picSrcPath = downloadResPathBase + File.separator + "pic.jpg";
        String ringToneSucSrcPath = downloadResPathBase + File.separator + "suc.mp3";
        String ringToneFailSrcPath = downloadResPathBase + File.separator + "fail.mp3";

        System.out.println("IVPCodeManager | HMM: " + hmmSrcPath + " -> " + hmmDstPath + "; " +
                "PIC: " + picSrcPath + " -> " + picDstPath + "; " +
                "RINGSUC: " + ringToneSucSrcPath + " -> " + ringToneSucDstPath + "; " +
                "RINGFIAL: " + ringToneFailSrcPath + " -> " + ringToneFailDstPath);

        // 将下载下来的文件拷贝到制定目录下
        IvpFileManager.copyFile(hmmSrcPath, hmmDstPath);
        IvpFileManager.copyFile(picSrcPath, picDstPath);
        IvpFileManager.copyFile(ringToneSucSrcPath, ringToneSucDstPath);
        IvpFileManager.copyFile(ringToneFailSrcPath, ringToneFailDstPath);

        // 将SUCESS 和 fail的两个MP3也拷贝到默认的音频目录下
        String ringToneDstDefaultBase = getCodeFilePath(codeInMandarine, CodeFileType.DEFAULT);
        String ringToneDstDefaultSuc = ringToneDstDefaultBase + File.separator + "suc.mp3";
        String ringToneDstDefaultFail = ringToneDstDefaultBase + File.separator + "fail.mp3";
        // The same two MP3s go to a second place, the DEFAULT folder, besides the code's ringtone
        // folder.
        IvpFileManager.copyFile(ringToneSucSrcPath, ringToneDstDefaultSuc);
        IvpFileManager.copyFile(ringToneFailSrcPath, ringToneDstDefaultFail);

        // 最后生成响应文本，就是在Code/ringtone目录下生成一个响应文本的文件
        String responseTextPath = getCodeFilePath(codeInMandarine, CodeFileType.RINGTONE_TEXT);

        // Four lines joined by CRLF with no trailing break; a success response "OK" and failure
        // "No" give S:OK, F:No, RS:0, RF:0.
        StringBuffer sb = new StringBuffer();
        String sucResponds = "S:" + onlineIvpCode.getResponseSuc();
        String failResponds = "F:" + onlineIvpCode.getResponseFail();
        String sucRecordingStatus = "RS:0";
        String failRecodringStatus = "RF:0";
        // 写入到文件中
        sb.append(sucResponds);
        sb.append("\r\n");
        sb.append(failResponds);
        sb.append("\r\n");
        sb.append(sucRecordingStatus);
        sb.append("\r\n");
        sb.append(failRecodringStatus);
        System.out.println("copyAllDownloadRes() -- > sb is : " + sb.toString());

        // getBytes() with no argument encodes with the platform default charset.
        IvpFileManager.writeBytes(sb.toString().getBytes(), responseTextPath);

        // 将提示音文本文件也拷贝到默认提示音目录下
        IvpFileManager.copyFile(responseTextPath, getCodeFilePath(codeInMandarine, CodeFileType.DEFAULT) + File.separator + "\u63d0\u793a\u97f3\u6587\u672c.txt");
    }

}
