package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.activity.RegisterCodeActivity;
import com.iflytek.iflylocker.common.material.utils.Utils;
import com.iflytek.lockscreen.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the official themes of one type (a group such as "推荐") from the theme config in the
 * page's grid (re_theme_grid). Choosing a theme opens the passphrase registration for it.
 */
public class ThemeGroupPresenter implements AdapterView.OnItemClickListener {

    private Activity activity;
    private final String type;
    private GridView gridView;
    private ThemeAdapter adapter;

    public ThemeGroupPresenter(View rootView, Activity activity, String type) {
        this.activity = activity;
        this.type = type;
        gridView = (GridView) rootView.findViewById(R.id.re_theme_grid);
        adapter = new ThemeAdapter(activity, ThemeManager.getInstance().getThemes(type));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /** Reads the themes of the type again (after a new config arrived). */
    public void refresh() {
        if (adapter != null) {
            adapter.setThemes(ThemeManager.getInstance().getThemes(type));
        }
    }

    public void release() {
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
        }
        gridView = null;
        adapter = null;
        activity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity == null || adapter == null) {
            return;
        }
        ThemeInfo theme = (ThemeInfo) adapter.getItem(position);
        activity.startActivity(RegisterCodeActivity.getThemeIntent(theme));
    }

    /**
     * Grid cells of themes: the theme's wallpaper thumbnail over its passphrase.
     */
    static class ThemeAdapter extends BaseAdapter {

        private final Context context;
        private List<ThemeInfo> themes;

        ThemeAdapter(Context context, List<ThemeInfo> themes) {
            this.context = context;
            this.themes = themes == null ? new ArrayList<ThemeInfo>() : themes;
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }

        void setThemes(List<ThemeInfo> themes) {
            this.themes = themes == null ? new ArrayList<ThemeInfo>() : themes;
            notifyDataSetChanged();
        }

        void remove(int position) {
            if (position >= 0 && position < themes.size()) {
                themes.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                int pad = Utils.dpToPx(6, context.getResources());
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(pad, pad, pad, pad);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView thumb = new ImageView(context);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setBackgroundColor(Color.LTGRAY);
                cell.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.dpToPx(160, context.getResources())));
                TextView code = new TextView(context);
                code.setGravity(Gravity.CENTER);
                code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                code.setPadding(0, pad, 0, 0);
                cell.addView(code);
            }
            ThemeInfo theme = themes.get(position);
            ImageView thumb = (ImageView) cell.getChildAt(0);
            String image = !TextUtils.isEmpty(theme.getThumbnailUri()) && theme.getType() == 0
                    ? theme.getThumbnailUri() : theme.getOriginalUri();
            thumb.setImageDrawable(null);
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.getInstance().displayImage(image.startsWith("/") ? "file://" + image : image, thumb);
            }
            ((TextView) cell.getChildAt(1)).setText("\u201c" + theme.getCode() + "\u201d");
            return cell;
        }
    }
}
