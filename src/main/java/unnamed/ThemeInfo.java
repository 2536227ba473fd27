package unnamed;

/**
 * A passphrase theme: the spoken code, its feedback (reply) text, the wallpaper (original and
 * thumbnail) shown with it, the name of its reply audio, and its type: 0 for an official theme
 * from the server, 1 for one the user made.
 */
public class ThemeInfo {

    private String code;
    private String feedback;
    private String originalUri;
    private String thumbnailUri;
    private String mp3Uri;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getOriginalUri() {
        return originalUri;
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getMp3Uri() {
        return mp3Uri;
    }

    public void setMp3Uri(String mp3Uri) {
        this.mp3Uri = mp3Uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
