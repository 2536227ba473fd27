package unnamed;

/**
 * One row of a drawer-generation settings list, parsed from a header XML (ItemParser) or built in
 * code. The type says how the row is drawn: a section title, a plain entry, a blank gap, a
 * separator line, or an entry with a switch, a switch and slider, or a radio mark.
 */
public class ListItem {

    /** Row kinds; setType(int) takes the ordinal (0 title, 1 entry, 2 blank, 3 line). */
    public enum ItemType {
        TITLE, NORMAL, BLANK, LINE, SWITCH, SLIDER, RADIO
    }

    /** Icon type of an entry that leads to another screen: an arrow at the row's end. */
    public static final int ICON_ARROW = 4;

    private int id = -1;
    private String title;
    private String summary;
    private String switchTips;
    private ItemType type = ItemType.NORMAL;
    private int iconType;
    private boolean checked;
    private boolean enabled = true;
    private boolean newFeature;
    private int sliderValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSwitchTips() {
        return switchTips;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = ItemType.values()[type];
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNewFeature() {
        return newFeature;
    }

    public void setNewFeature(boolean newFeature) {
        this.newFeature = newFeature;
    }

    public int getSliderValue() {
        return sliderValue;
    }

    public void setSliderValue(int sliderValue) {
        this.sliderValue = sliderValue;
    }
}
