/*
 * Settings grid for picking how the lock screen is unlocked: none, digit code, pattern or
 * voice-only, plus an emergency-unlock entry. Items come from an XML header list, and their
 * checked state is recomputed from LockerHelper.LockerStatus.getMainLocker() on resume and after
 * every click. A click either changes the mode directly or, when a code mode is active, first
 * sends the user through IvpIdentifyActivity with the wanted destination. A GridViewCallback set
 * from outside can be handed the grid through refreshGrid.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.iflytek.iflylocker.business.registercomp.CodeRegisterActivity;
import com.iflytek.iflylocker.business.registercomp.IvpIdentifyActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.EmergencyUnlockDialog;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.view.LockerGridview;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.ListItem;
import unnamed.GridViewCallback;

/**
 * Grid for choosing the unlock mode. The checked item mirrors LockerHelper.LockerStatus.
 */
public class BackUpPassWordFragment extends Fragment {
    private View rootView;
    private Activity activity;
    private Context context;
    private LockerGridview gridView;
    private LinearLayout container;
    private GridViewCallback listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The application context is kept for starting activities and logging. Starting an
        // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, which is why every
        // Intent below carries it.
        this.context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return this.createView(inflater, container, savedInstanceState, R.layout.backup_password_fragment);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int resorceId) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        this.rootView = inflater.inflate(resorceId, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.backup_container);
        this.gridView = (LockerGridview) this.container.findViewById(R.id.backup_grid);
        this.gridView.setXmlId(R.xml.new_settings_pwd_backup_headers);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem item = (ListItem) parent.getItemAtPosition(position);
                // Positions without an item are ignored.
                if (item != null) {
                    BackUpPassWordFragment.this.handleItemClick(item, position);

                }

            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on resume so the check marks follow the stored mode after the screens started from
        // here return.
        updateItemStates();
    }

    private void updateItemStates() {
        String started = LockerHelper.LockerStatus.getMainLocker();
        List<ListItem> itemsList = this.gridView.getItems();
        // Each of the four mode items is checked only when the stored status matches its string,
        // ignoring case, so at most one is checked. The emergency item and any other id keep their
        // state.
        for (ListItem item : itemsList) {
            int id = item.getId();
            if (id == R.id.settings_verity_no) {
                item.setChecked(started.equalsIgnoreCase("LockerStatus.NONE"));
            } else if (id == R.id.settings_verity_digit) {
                item.setChecked(started.equalsIgnoreCase("LockerStatus.DIGIT"));
            } else if (id == R.id.settings_verity_pattern) {
                item.setChecked(started.equalsIgnoreCase("LockerStatus.PATTERN"));
            } else if (id == R.id.setting_verity_only_voice) {
                item.setChecked(started.equalsIgnoreCase("LockerStatus.IPV"));
            }

        }
        // The items are changed in place, so the adapter must be refreshed for the grid to redraw
        // them.
        this.gridView.refreshAdapter();
    }

    public void refreshGrid() {
        if (listener != null) {
            this.listener.setGridView(gridView);
        }
    }

    public void setGridViewCallback(GridViewCallback listener) {
        this.listener = listener;
    }

    private void handleItemClick(ListItem item, int position) {
        int id = item.getId();
        // The pattern and digit entries pass their own destinations to navigateTo but are both
        // logged as the code status.
        switch (id) {
            case R.id.settings_verity_no: {
                navigateTo(context, "LockerStatus.NONE");
                LockerLogHelper.getInstance(context).logNoVerifySelected();
            }
            break;
            case R.id.settings_verity_pattern: {
                navigateTo(context, "pattern_code");
                LockerLogHelper.getInstance(context).logLockerStatusSet("LockerStatus.CODE");
            }
            break;
            case R.id.settings_verity_digit: {
                navigateTo(context, "digit_code");
                LockerLogHelper.getInstance(context).logLockerStatusSet("LockerStatus.CODE");
            }
            break;
            case R.id.setting_verity_only_voice: {
                navigateTo(context, "LockerStatus.IPV");
                LockerLogHelper.getInstance(context).logLockerStatusSet("LockerStatus.IPV");
            }
            break;
            case R.id.settings_emergency: {
                openEmergencyDialog(context);
            }
            break;
            default:
                break;
        }
        // Refreshes the check marks at once from the mode as stored right after the click; a mode
        // set later by a started screen shows up on the next onResume.
        updateItemStates();
    }

    private void navigateTo(Context context, String destination) {
        String lockerStarted = LockerHelper.LockerStatus.getMainLocker();
        // NONE and IPV count as stopped, and with either active the choice is applied at once.
        // With any other mode the user is first sent to IvpIdentifyActivity, which receives the
        // destination under gotowhere.
        boolean isLockerStoped = false;
        if (lockerStarted.equalsIgnoreCase("LockerStatus.NONE")
                || lockerStarted.equalsIgnoreCase("LockerStatus.IPV")) {
            isLockerStoped = true;
        }
        if (isLockerStoped) {
            // Example: from NONE, choosing digit opens CodeRegisterActivity with from-where 5, and
            // pattern opens it with 6. Choosing NONE clears the stored mode, and choosing IPV goes
            // through verifyEmergencyNumber.
            if (destination.equalsIgnoreCase("digit_code")) {
                context.startActivity(createDigitRegisterIntent(context));
            } else if (destination.equalsIgnoreCase("pattern_code")) {
                context.startActivity(createPatternRegisterIntent(context));
            } else if (destination.equalsIgnoreCase("LockerStatus.NONE")) {
                clearPassword();
                LockerServiceHelper.checkLockerViewWhenFakeOnResume(this.context);
            } else if (destination.equalsIgnoreCase("LockerStatus.IPV")) {
                verifyEmergencyNumber(context);
                LockerLogHelper.getInstance(this.context).logLockerStatusSet("LockerStatus.IPV");
            }
        } else { // open ipv then destination
            Intent intent = new Intent();
            intent.setClass(context, IvpIdentifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 26);
            intent.putExtra("gotowhere", destination);
            context.startActivity(intent);
        }
    }

    private Intent createDigitRegisterIntent(Context context) {
        Intent intent = new Intent(context, CodeRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 5);
        return intent;
    }

    private Intent createPatternRegisterIntent(Context context) {
        Intent intent = new Intent(context, CodeRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 6);
        return intent;
    }

    private void clearPassword() {
        // Writes only when the mode differs, so picking none while already none changes nothing.
        if (!"LockerStatus.NONE".equalsIgnoreCase(LockerHelper.LockerStatus
                .getMainLocker())) {
            LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE",
                    new String[0]);
        }
    }

    private void verifyEmergencyNumber(Context context) {
        String lockerStarted = LockerHelper.LockerStatus
                .getMainLocker();
        // If the mode is already voice-only there is nothing to do. Otherwise voice-only is set
        // only when an emergency unlock number is stored. Without one, the emergency dialog opens
        // with from 1 and the mode stays as it was.
        if (lockerStarted.equalsIgnoreCase("LockerStatus.IPV")) {
            return;
        }
        String number = LockerHelper.BasePrefs.getStringSetting("EMERGENCY_UNLOCK_NUMBER");
        if (TextUtils.isEmpty(number)) {
            Intent emergencyIntent = new Intent();
            emergencyIntent.setClass(context, EmergencyUnlockDialog.class);
            emergencyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emergencyIntent.putExtra("from", 1);
            context.startActivity(emergencyIntent);
        } else {
            LockerHelper.LockerStatus
                    .setMainLocker("LockerStatus.IPV",
                            new String[0]);
            LockerServiceHelper.checkLockerViewWhenFakeOnResume(context);
        }
    }

    private void openEmergencyDialog(Context context) {
        // Opens the same dialog as verifyEmergencyNumber, but without the from extra.
        Intent emergencyIntent = new Intent();
        emergencyIntent.setClass(context, EmergencyUnlockDialog.class);
        emergencyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emergencyIntent);
    }

}
