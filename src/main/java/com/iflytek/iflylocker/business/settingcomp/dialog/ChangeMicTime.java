/*
 * Dialog that lets the user choose how long the microphone stays open, as one of three durations
 * on a seek bar. On creation the stored duration is mapped to a bar position. Whenever the user
 * releases the thumb it snaps to 0, 50 or 100. The confirm button maps that position back to a
 * duration, stores it in the settings and also copies it into MicRecord.TimeChange.time.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.MicRecord;

/**
 * 麦克风录音时长设置
 *
 */
public class ChangeMicTime extends LockerBaseDialog implements SeekBar.OnSeekBarChangeListener {
    private SeekBar micSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle("麦克风开启时长");
        setPromt("麦克风开启时间越长， 耗电量会增加， 请谨慎调节。 ");
        setRightButtonTextAndColor("确定", mButtonColorBlue);
        LayoutInflater.from(this).inflate(R.layout.change_seekbar_linearout, mContainer);
        mContainer.setVisibility(View.VISIBLE);

        // Half of the thumb drawable's width, used below both as the thumb offset and as the left
        // and right padding of the bar.
        int offset = getResources().getDrawable(R.drawable.seekbar_unchose_vpreg)
                .getIntrinsicWidth() / 2;
        micSeekBar = (SeekBar) findViewById(R.id.seekbar);
        micSeekBar.setThumbOffset(offset);
        micSeekBar.setOnSeekBarChangeListener(this);
        micSeekBar.setProgress(getSavedProgress());

        micSeekBar.setPadding(offset, 0, offset, 0);
        micSeekBar.requestLayout();
    }

    /**
     * Only 20000 and 30000 have positions of their own. Every other stored value, including 0 and
     * the 10000 that the confirm button saves for the lowest step, opens at position 0.
     */
    private int getSavedProgress( ) {
        final int duration = LockerHelper.BasePrefs.getIntSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME");
        int progress = 0;
        if (duration == 0) {
            progress = 0;
        } else if (duration == 20000) {
            progress = 50;
        } else if (duration == 30000) {
            progress = 100;
        }
        return progress;
    }

    /**
     * Uses the same thresholds as onStopTrackingTouch: for example, 80 saves 30000, 20 saves
     * 10000, and anything from 33 to 67 inclusive saves 20000.
     */
    @Override
    protected void handleClickRightButton( ) {
        super.handleClickLeftButton();

        final int progress = micSeekBar.getProgress();
        int time = 0;

        if (progress > 67) {
            time = 30000;
        } else if (progress < 33) {
            time = 10000;
        } else {
            time = 20000;
        }

        LockerHelper.BasePrefs.setIntSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME", time);

        MicRecord.TimeChange.time = time;
        finish();
    }

    /**
     * Every key is reported as consumed, and back also closes the dialog without saving.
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
     * Snaps the released thumb to a step: above 67 goes to 100, below 33 goes to 0, and anything
     * else goes to 50. Because the starting position is also one of these, the confirm button only
     * ever sees these three values.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        int position = 50;
        if (progress > 67) {
            position = 100;
        } else if (progress < 33) {
            position = 0;
        }
        seekBar.setProgress(position);
    }

}
