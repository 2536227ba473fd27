package unnamed;

/**
 * Click on the button of a guide or permission list row; item is the row's data.
 */
public interface ListItemCallback {
    public void onItemClick(Object item);
}
