/*
 * Holds one market channel read from the evaluation XML by ChannelSet: its id, market package,
 * title, support value, priority and one or more activity names. selectedChannel indexes
 * channelNames and tells GoodEvaluationHandler which activity to launch.
 */
package unnamed;

import java.util.ArrayList;

public class ChannelInfo {
    private String channelId;
    private String channelPackageName;
    private String title;
    /**
     * Nonzero makes GoodEvaluationHandler build a market-scheme URI, zero an https URI.
     */
    private int support;
    /**
     * Candidate activity class names inside the market package; the list object itself is returned
     * by getChannelNames.
     */
    private ArrayList<String> channelNames = new ArrayList<>();
    /**
     * ChannelSet sorts ascending on this value, and GoodEvaluationHandler skips channels whose
     * value is -1 in its fallback scan.
     */
    private int priority; // 优先级
    /**
     * Must stay below the size of channelNames, since buildChannelIntent reads the name at this
     * index.
     */
    private int selectedChannel; // 选中的渠道名称序号

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelPackageName() {
        return channelPackageName;
    }

    public void setChannelPackageName(String channelPackageName) {
        this.channelPackageName = channelPackageName;
    }

    public ArrayList<String> getChannelNames() {
        return channelNames;
    }

    /**
     * 添加渠道名称
     */
    public void addChannelName(String locationName) {
        // Appended in document order, so indexes match the order of name tags in the XML.
        channelNames.add(locationName);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(int selectChannel) {
        this.selectedChannel = selectChannel;
    }

    @Override
    public String toString() {
        // Used in ChannelSet's log after sorting; support and selectedChannel are not included.
        return "title: "
                + title
                + "channelId: "
                + channelId
                + " channelPackageName: "
                + channelPackageName
                + " channelName: "
                + channelNames
                + " priority: "
                + priority;
    }

}
