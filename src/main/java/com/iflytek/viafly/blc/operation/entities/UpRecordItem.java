/*
 * Plain holder for the result of one voiceprint recording upload: score, speaker sex, voice
 * password, record file name, file format and text focus. All of these are strings, and the
 * setters accept any value, null included.
 */
package com.iflytek.viafly.blc.operation.entities;

/**
 * 上传声纹结果保存,包括录音文件名等结果数据
 *
 */
public class UpRecordItem {

    /**
     * 录音得分
     */
    private String score;

    /**
     * 录音用户性别
     */
    private String sex;

    /**
     * 录音密码
     */
    private String voicePwd;

    /**
     * 录音文件名
     */
    private String RecordFile;

    /**
     * 录音格式
     */
    private String fileExten;

    /**
     * 声纹录制结果的文字关注点
     */
    private String focus;

    /**
     * @return the focus
     */
    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    /**
     * @return the score
     */
    public String getScore() {
        // The score is kept as text, so callers must parse it themselves before doing any numeric
        // comparison.
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     *
     * @return the voicePwd
     */
    public String getVoicePwd() {
        return voicePwd;
    }

    /**
     * The password is stored as given, with no transformation.
     */
    public void setVoicePwd(String voicePwd) {
        this.voicePwd = voicePwd;
    }

    /**
     * @return the fileExten
     */
    public String getFileExten() {
        return fileExten;
    }

    public void setFileExten(String fileExten) {
        this.fileExten = fileExten;
    }

    /**
     * @return the RecordFile
     */
    public String getRecordFile() {
        return RecordFile;
    }

    /**
     * The lowercase parameter feeds the capitalised field RecordFile, which getRecordFile returns
     * unchanged.
     */
    public void setRecordFile(String recordFile) {
        this.RecordFile = recordFile;
    }

}
