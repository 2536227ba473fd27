/*
 * Dialog that adjusts the music stream volume with a seek bar taken from the shared seek bar
 * layout. On creation it hides the prompt and the text group, shows a volume icon, and sets the
 * bar to the current volume as a percentage of the stream maximum. Each time the user releases the
 * thumb, the percentage is converted back to a volume step and applied at once, and a feedback
 * tone is started through PlayToneService. The confirm button and the back key only close the
 * dialog.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.media.PlayToneService;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;

/**
 * 应答语音量调节
 *
 */
public class ChangeVolumeDialog extends LockerBaseDialog implements SeekBar.OnSeekBarChangeListener {
    private SeekBar volumeSeekBar;
    /**
     * Each volume helper checks this for null, and then returns 0 or does nothing.
     */
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        super.setTitle("应答语音量调节");
        setRightButtonTextAndColor("确定", mButtonColorBlue);
        LayoutInflater.from(this).inflate(R.layout.change_seekbar_linearout, mContainer);

        findViewById(R.id.base_dialog_promt).setVisibility(View.GONE);

        int offset = getResources().getDrawable(R.drawable.seekbar_unchose_vpreg)
                .getIntrinsicWidth() / 2;

        hideTextGroup();
        showVolumeIcon();

        mContainer.setVisibility(View.VISIBLE);

        final int padding = LockerHelper2.dpToPx(16.0F);
        mContainer.setPadding(padding, padding, padding, padding);

        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        volumeSeekBar.setThumbOffset(offset);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setProgress(getVolumePercent());

        volumeSeekBar.setPadding(offset, 0, offset, 0);
        volumeSeekBar.requestLayout();

    }

    private void showVolumeIcon( ) {
        final View icon = findViewById(R.id.volume_icon);
        icon.setVisibility(View.VISIBLE);
    }

    private void hideTextGroup( ) {
        final View textGroup = findViewById(R.id.textview_group);
        textGroup.setVisibility(View.GONE);
    }

    /**
     * 系统音量百分比
     */
    private int getVolumePercent( ) {
        // The result is an integer percentage of the stream maximum: volume 7 of 15 gives 700/15 =
        // 46. A maximum of 0 returns 0 instead of dividing by zero.
        final int maxVolume = getMaxVolume();
        int percent = 0;
        if (audioManager != null && maxVolume > 0) {
            final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            percent = volume * 100 / maxVolume;
        }
        return percent;
    }

    /**
     * 调节系统音量
     */
    private void setVolumePercent(int percent) {
        // Converts a 0–100 percentage back to a volume step, truncating: 46 percent of 15 gives
        // 690/100 = 6. Flags of 0 set the volume without showing the system volume UI or playing a
        // sound.
        if (audioManager != null) {
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int value = percent * maxVolume / 100;

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        }
    }

    private int getMaxVolume( ) {
        int maxVolume = 0;
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return maxVolume;
    }

    @Override
    protected void handleClickRightButton( ) {
        super.handleClickLeftButton();
        finish();
    }

    /**
     * Every key is consumed, and back closes the dialog with the volume left as last applied.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The volume changes only when the thumb is released, because onProgressChanged does nothing
     * while the user drags.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setVolumePercent(seekBar.getProgress());
        playFeedbackTone();
    }

    /**
     * 播放目前的声音
     */
    private void playFeedbackTone( ) {
        // Tone type 1 is requested when the speech feedback setting is off, and 0 when it is on.
        final boolean isOn = LockerHelper.EnablePrefs.getBooleanSetting("com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON");
        final Intent i = new Intent(this, PlayToneService.class);
        if (!isOn) {
            i.putExtra("tonetype", 1);
        } else {
            i.putExtra("tonetype", 0);
        }
        startService(i);
    }

}
