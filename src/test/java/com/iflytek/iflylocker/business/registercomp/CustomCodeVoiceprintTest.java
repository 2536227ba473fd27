package com.iflytek.iflylocker.business.registercomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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


import unnamed.CodeManager;
import unnamed.CustomCode;
import unnamed.CustomCodeDatabase;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;

/**
 * With the voiceprint check on (IVWTIVPAP), choosing one's custom code enrols the
 * speaker on it; an utterance of another phrase is refused and does not count.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCodeVoiceprintTest {

    static final String CODE = "开门大吉";
    static final int BAND = 5;

    @Test
    public void choosingTheCustomCodeEnrolsTheSpeakerOnIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the custom code as its enrolment left it: its row and its trained phrase
        CustomCodeDatabase.getInstance(RuntimeEnvironment.getApplication()).insertCode(new CustomCode(CODE, null, 50));
        VoiceRule.Model hmm = new VoiceRule.Model("hmm");
        hmm.keywords.put(0, new VoiceRule.Keyword(BAND));
        VoiceRule.writeModel(CodeManager.getCodeFilePath(CODE, CodeManager.CodeFileType.TI_HMM), hmm);
        LockerHelper2.setUnlockCheckIvp(true);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();

        OnlinePasswordActivity codes = Robolectric.buildActivity(OnlinePasswordActivity.class).setup().get();
        ListView custom = (ListView) ((ViewPager) codes.findViewById(R.id.code_viewpager))
                .getAdapter().instantiateItem(new FrameLayout(codes), 1);
        custom.getAdapter().getView(0, null, custom).findViewById(R.id.select_option_button).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertTrue(intent.getBooleanExtra("IS_CUSTOM_IVP", false));
        Robolectric.buildActivity(IvpRegisterActivity.class, intent).setup();

        String spk = CodeManager.getCodeFilePath(CODE, CodeManager.CodeFileType.TI_SPKMODEL);
        java.util.function.BooleanSupplier enrolled = () -> {
            VoiceRule.Model m = VoiceRule.readModel(spk);
            return m != null && m.keyword(0) != null && m.keyword(0).utterances == 3;
        };
        // another phrase first, then the code until three utterances are taken
        for (int i = 0; i < 6 && !enrolled.getAsBoolean(); i++) {
            Speaking.until(1500, () -> false);
            mic.say(VoiceAudio.say(i == 0 ? BAND + 2 : BAND));
            Speaking.until(3000, () -> false); // the utterance and the silence after it
        }
        assertTrue(Speaking.until(5000, enrolled));
        VoiceRule.Model model = VoiceRule.readModel(spk);
        assertEquals("spkmodel", model.kind);
        // the voice is that of the three utterances of the phrase: the refused one (two bands
        // higher) would have pulled the mean out of the phrase's band
        assertEquals(BAND, VoiceRule.bandOf(model.keyword(0).voice));
        assertEquals(CODE, LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
    }
}
