/*
 * Serializable description of one permission guide screen: its name, path, prompt text,
 * description, picture name and an integer priority. It only carries values; nothing here
 * validates them or enforces any ordering between guides. Every field starts as null, or 0 for the
 * priority, until its setter is called.
 */
package unnamed;

import java.io.Serializable;

public final class PermissionGuide implements Serializable{

    /**
     * Kept constant so that previously serialized guides still deserialize; editing it breaks
     * reading them back.
     */
    private static final long serialVersionUID = -906927001580965070L;
    private String mGuideName;
    private String mGuidePath;

    private String mGuidePrompt; // 引导提示语
    private String mGuideDescription; // 对该界面的描述
    /**
     * Stored as given; this class never sorts or compares guides by it.
     */
    private int mGuidePriority; // 优先级
    private String mGuidePicName;
    
    public String getGuideName() {
        return mGuideName;
    }

    public void setGuideName(String guideName) {
        this.mGuideName = guideName;
    }

    public String getGuidePath() {
        return mGuidePath;
    }

    public void setGuidePath(String guidePath) {
        this.mGuidePath = guidePath;
    }

    public String getGuidePrompt() {
        return mGuidePrompt;
    }

    public void setGuidePrompt(String guidePrompt) {
        this.mGuidePrompt = guidePrompt;
    }

    public String getGuideDescription() {
        return mGuideDescription;
    }

    public void setGuideDescription(String guideDescription) {
        this.mGuideDescription = guideDescription;
    }

    public int getGuidePriority() {
        return mGuidePriority;
    }

    public void setGuidePriority(int guidePriority) {
        this.mGuidePriority = guidePriority;
    }

    public String getGuidePicName() {
        return mGuidePicName;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setGuidePicName(String mGuidePicName) {
        this.mGuidePicName = mGuidePicName;
    }
    

    /**
     * The text includes every field except mGuidePicName.
     */
    @Override
    public String toString() {
        return "PermissionGuide [mGuideName=" + mGuideName + ", mGuidePath="
                + mGuidePath + ", mGuidePrompt=" + mGuidePrompt
                + ", mGuideDescription=" + mGuideDescription
                + ", mGuidePriority=" + mGuidePriority + "]";
    }

}
