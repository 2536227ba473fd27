package unnamed;

import android.widget.GridView;

/**
 * Told which grid the current page of the theme screen shows, so the pull-down header can tell
 * whether that grid is scrolled to its top.
 */
public interface GridViewCallback {

    void setGridView(GridView gridView);
}
