package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.themecode.activity.ThemeCodeDeleteDialog;
import com.iflytek.lockscreen.R;

import java.util.List;

/**
 * The "我的口令" group: the themes the user registered (ThemeStore). Choosing one makes its
 * passphrase the current unlock code; a long press asks to delete it (ThemeCodeDeleteDialog,
 * request 1), and the activity then calls removeTheme with the confirmed position.
 */
public class MyPasswordThemePresenter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private final Activity activity;
    private final ThemeGroupPresenter.ThemeAdapter adapter;
    private final List<ThemeInfo> themes;

    public MyPasswordThemePresenter(View rootView, Activity activity) {
        this.activity = activity;
        themes = ThemeStore.get(activity).getThemes();
        adapter = new ThemeGroupPresenter.ThemeAdapter(activity, themes);
        GridView gridView = (GridView) rootView.findViewById(R.id.re_theme_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    /** Deletes the theme at this grid position from the store and the grid. */
    public void removeTheme(int position) {
        if (position < 0 || position >= themes.size()) {
            return;
        }
        ThemeInfo theme = themes.get(position);
        if (ThemeStore.get(activity).delete(theme.getCode())) {
            adapter.remove(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeInfo theme = themes.get(position);
        LockerHelper2.setUnlockCheckIvp(false);
        LockerHelper.LockerStatus.setStringSetting("Locker.CURRENT_USING_IVPCODE", theme.getCode());
        IvwRefreshFlags.setIvwForVpNeedRefresh(true);
        Toast.makeText(activity, "当前口令切换为\u201c" + theme.getCode() + "\u201d", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ThemeCodeDeleteDialog.class);
        intent.putExtra("intent_key_delete_pos", position);
        activity.startActivityForResult(intent, 1);
        return true;
    }
}
