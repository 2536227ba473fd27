package unnamed;

/**
 * One entry of the settings drawer: its position (order), its icon in the normal and the selected
 * state, its title, and the class name of the page fragment it opens.
 */
public class MenuItem {

    private final int order;
    private final int iconRes;
    private final int selectedIconRes;
    private final int titleRes;
    private final String fragmentClassName;
    private boolean selected;

    public MenuItem(int order, int iconRes, int selectedIconRes, int titleRes, String fragmentClassName) {
        this.order = order;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.titleRes = titleRes;
        this.fragmentClassName = fragmentClassName;
    }

    public int getOrder() {
        return order;
    }

    /** The icon for the current state. */
    public int getIconRes() {
        return selected ? selectedIconRes : iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
