/*
 * Builds a share panel: a centered heading with a grid of ShareUnitView cells beneath it, one cell
 * per ShareInfo and UNIT_PER_LINE cells per row. Each call to createSharePannel clears all
 * children and rebuilds them. Each item's icon, name, media and flat index go to its cell,
 * together with one shared listener that the cell calls when released. The panel itself swallows
 * every touch event.
 */
package com.iflytek.viafly.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SharePannel extends RelativeLayout {
    /**
     * Set as the heading's id so the grid's BELOW rule can refer to it.
     */
    private final int TEXTVIEWID = 0x80010001;
    private Context mContext;
    private static final int UNIT_PER_LINE = ShareConfig.UNIT_PER_LINE;

    /**
     * Returning true consumes every touch, so presses on gaps between cells never reach views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public SharePannel(Context context) {
        super(context);
        mContext = context;
    }

    public SharePannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void createSharePannel(ShareInfo[] shareInfos, IshareListener shareListener) {
        // Null or empty input returns before removeAllViews, so any earlier panel stays in place.
        if (shareInfos == null || shareInfos.length == 0) {
            return;
        }
        removeAllViews();
        TextView shareTextView = new TextView(mContext);
        shareTextView.setText("推荐给好友");
        shareTextView.setTextSize(18);
        shareTextView.setTextColor(0xff6C6C6C);
        shareTextView.setId(TEXTVIEWID);
        LayoutParams shareTVParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        shareTVParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels with rounding: at density 1.5, 10*1.5+0.5 = 15.5, which
        // truncates to 15.
        shareTVParams.topMargin = (int) (10 * scale + 0.5f);
        addView(shareTextView, shareTVParams);

        int shareSize = shareInfos.length;
        int rowNum = shareSize;
        // Ceiling division: if UNIT_PER_LINE were 4, seven items give 7/4+1 = 2 rows and eight
        // give 8/4 = 2. A single item stays one row.
        if (shareSize > 1) {
            if (shareSize % UNIT_PER_LINE == 0)
                rowNum = shareSize / UNIT_PER_LINE;
            else
                rowNum = shareSize / UNIT_PER_LINE + 1;
        }
        LayoutParams shareGridLLParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        shareGridLLParams.addRule(BELOW, shareTextView.getId());
        shareGridLLParams.topMargin = (int) (5 * scale + 0.5f);
        LinearLayout.LayoutParams rowLLParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rowLLParams.topMargin = 0;
        rowLLParams.bottomMargin = (int) (5 * scale + 0.5f);
        // All cells share these params, and weight 1 on each one splits every row evenly among its
        // UNIT_PER_LINE cells.
        LinearLayout.LayoutParams unitRLParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
        LinearLayout shareAreaLL = new LinearLayout(mContext);
        shareAreaLL.setOrientation(LinearLayout.VERTICAL);
        shareAreaLL.setLayoutParams(shareGridLLParams);
        addView(shareAreaLL);
        for (int rowID = 0; rowID < rowNum; rowID++) {
            LinearLayout linearLayoutHor = new LinearLayout(mContext);
            linearLayoutHor.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutHor.setLayoutParams(rowLLParams);
            // Every row gets UNIT_PER_LINE cells, including empty ones, so the last row's units
            // line up with the columns above them.
            for (int i = 0; i < UNIT_PER_LINE; i++) {
                // This is the flat index into shareInfos: with 4 per line, row 1 column 2 is item
                // 6.
                int columnID = rowID * UNIT_PER_LINE + i;
                LinearLayout desCell = new LinearLayout(mContext);
                desCell.setOrientation(LinearLayout.VERTICAL);
                desCell.setGravity(Gravity.CENTER);
                desCell.setLayoutParams(unitRLParams);
                if (columnID < shareSize) {
                    ShareUnitView shareUnit = new ShareUnitView(mContext, columnID,
                            shareInfos[columnID].inticon, shareInfos[columnID].name,
                            shareInfos[columnID].media, shareListener);
                    desCell.addView(shareUnit, rowLLParams);
                }
                linearLayoutHor.addView(desCell);
            }
            shareAreaLL.addView(linearLayoutHor);
        }
    }
}
