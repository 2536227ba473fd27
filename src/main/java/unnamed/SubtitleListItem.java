package unnamed;

/**
 * An entry row with a title and, under it, a subtitle (the summary), that leads somewhere else.
 */
public class SubtitleListItem extends ListItem {

    public SubtitleListItem() {
        setType(ItemType.NORMAL);
        setIconType(ICON_ARROW);
    }
}
