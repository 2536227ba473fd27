package unnamed;

/**
 * A section title row of a settings list.
 */
public class ListTitleItem extends ListItem {

    public ListTitleItem() {
        setType(ItemType.TITLE);
    }
}
