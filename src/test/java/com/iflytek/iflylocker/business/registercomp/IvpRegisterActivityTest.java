package com.iflytek.iflylocker.business.registercomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import com.iflytek.lockscreen.shadows.VoiceRule;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.CodeManager;
import unnamed.IvpCodeItem;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;

/** The voice enrolment for a hot code (the path of a code chosen while voiceprint check is on). */
@RunWith(RobolectricTestRunner.class)
public class IvpRegisterActivityTest {

    static final String CODE = "解锁手机";
    static final int BAND = 3;

    @Test
    public void threeUtterancesOfTheHotCodeMakeTheSpeakerModel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();

        LockerHelper2.setUnlockCheckIvp(true);

        OnlinePasswordActivity codes = Robolectric.buildActivity(OnlinePasswordActivity.class).setup().get();
        ListView online = (ListView) ((ViewPager) codes.findViewById(R.id.code_viewpager)).getAdapter()
                .instantiateItem(new FrameLayout(codes), 0);
        int row = 0;
        while (!CODE.equals(((IvpCodeItem) online.getAdapter().getItem(row)).getPassword())) {
            row++;
        }
        online.getAdapter().getView(row, null, online).findViewById(R.id.select_option_button).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IvpRegisterActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(IvpRegisterActivity.class, intent).setup();
        String spk = CodeManager.getCodeFilePath(CODE, CodeManager.CodeFileType.SPKMODEL);
        // the screen asks again after an utterance it did not take; three must be taken
        for (int i = 0; i < 5 && !new File(spk).isFile(); i++) {
            Speaking.until(1500, () -> false);
            mic.say(VoiceAudio.sayInVoice(BAND, 20)); // a voice off the band's centre
            Speaking.until(3000, () -> false); // the utterance and the silence after it
        }
        assertTrue(Speaking.until(5000, () -> new File(spk).isFile()));
        VoiceRule.Model model = VoiceRule.readModel(spk);
        assertEquals("spkmodel", model.kind);
        assertEquals(3, model.keyword(0).utterances);
        assertEquals(VoiceRule.bandHz(BAND) + 20, model.keyword(0).voice, 1);
        assertTrue(Speaking.until(2000, () -> LockerHelper2.isUnlockCheckIvp()));
        assertEquals(CODE, LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
    }
}
