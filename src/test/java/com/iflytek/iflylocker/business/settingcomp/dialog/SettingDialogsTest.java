package com.iflytek.iflylocker.business.settingcomp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.LockerHelper;
import unnamed.MicRecord;
import unnamed.OfflineEngine;

/** The settings dialogs: each stores the choice made in it. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {

    private static <T extends Activity> T open(Class<T> dialog) {
        return Robolectric.buildActivity(dialog).setup().get();
    }

    @Test
    public void micTimeIsStored() {
        ChangeMicTime dialog = open(ChangeMicTime.class);
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        bar.setProgress(90);
        dialog.onStopTrackingTouch(bar);
        dialog.findViewById(R.id.base_dialog_button_right).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(30000, LockerHelper.BasePrefs.getIntSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME"));
        assertEquals(30000, MicRecord.TimeChange.time);
    }

    @Test
    public void volumeIsSetWhenTheSliderIsReleased() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ChangeVolumeDialog dialog = open(ChangeVolumeDialog.class);
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        bar.setProgress(100);
        dialog.onStopTrackingTouch(bar);

        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void encryptChoicesAreStored() {
        LockerEncryptDialog dialog = open(LockerEncryptDialog.class);
        ViewGroup options = dialog.dialogView.getContentLayout();
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        dialog.dialogView.getConfirmButton().performClick();

        assertTrue(dialog.isFinishing());
        assertTrue(LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.UNLOCKER"));
        assertTrue(LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.APP"));
        assertTrue(!LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.MESSAGE"));
    }

    @Test
    public void fullWakeModeIsConfirmed() {
        FullWakeModeDialog dialog = open(FullWakeModeDialog.class);
        dialog.findViewById(R.id.base_dialog_button_right).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void offlineEngineDownloadStarts() {
        // a phone with 100 MB free in its data partition
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100 * 256);
        DownloadOfflineEngineDialog dialog = open(DownloadOfflineEngineDialog.class);
        dialog.findViewById(R.id.base_dialog_button_right).performClick();

        assertTrue(OfflineEngine.getInstance().isDownloading());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void goodEvaluationOpensTheMarketPage() {
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(market, filter);
        GoodEvaluateDialog dialog = open(GoodEvaluateDialog.class);
        dialog.findViewById(R.id.base_dialog_button_right).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // the store the app's evaluation list names for its channel is preferred
        assertEquals(market, next.getComponent());
        assertTrue(next.getDataString(), next.getDataString().contains("details?id=com.iflytek.lockscreen"));
        assertTrue(dialog.isFinishing());
    }
}
