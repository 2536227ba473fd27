package com.iflytek.iflylocker.business.registercomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.iflylocker.business.settingcomp.cutomcode.CustomCodeActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.RequestCodeDialog;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import unnamed.CodeManager;
import unnamed.CustomCodeDatabase;
import unnamed.CustomCodeFiles;
import unnamed.LockerHelper;

/** A custom wake code and its reply phrase. */
@RunWith(RobolectricTestRunner.class)
public class CustomCodeRegisterTest {

    static final String CUSTOM = "开门大吉";
    static final int CUSTOM_BAND = 5;

    /**
     * The custom wake code: invitation code, the phrase typed, three utterances that train its
     * model, then the reply phrase, synthesised into the ringtone played on unlock.
     */
    @Test
    public void customWakeCodeIsTrainedAndGetsItsReplyPhrase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();

        OnlinePasswordActivity codes = Robolectric.buildActivity(OnlinePasswordActivity.class).setup().get();
        codes.findViewById(R.id.custom_ivpcode_button).performClick();
        RequestCodeDialog invitation = Robolectric.buildActivity(RequestCodeDialog.class, next(codes)).setup().get();
        ((EditText) invitation.findViewById(R.id.request_code_edit)).setText("声控锁屏帅到没朋友");
        invitation.findViewById(R.id.base_dialog_button_left).performClick();
        CustomCodeActivity phrase = Robolectric.buildActivity(CustomCodeActivity.class, next(invitation)).setup().get();
        ((EditText) phrase.findViewById(R.id.custom_code_edit)).setText(CUSTOM);
        phrase.findViewById(R.id.btn_submmit).performClick();
        IvpRegisterActivity register = Robolectric.buildActivity(IvpRegisterActivity.class, next(phrase)).setup().get();
        Button nextStep = (Button) register.findViewById(R.id.btn_next_step);
        nextStep.performClick();
        for (int i = 0; i < 5 && !nextStep.isClickable(); i++) {
            Speaking.until(1500, () -> false);
            mic.say(VoiceAudio.say(CUSTOM_BAND));
            Speaking.until(3000, () -> false); // the utterance and the silence after it
        }
        assertTrue(Speaking.until(5000, nextStep::isClickable));
        VoiceRule.Model hmm = VoiceRule.readModel(CodeManager.getCodeFilePath(CUSTOM, CodeManager.CodeFileType.TI_HMM));
        assertEquals(CUSTOM_BAND, hmm.keyword(0).band);

        nextStep.performClick();
        Speaking.until(1000, () -> false);
        View reply = register.findViewById(R.id.input_feedback_view);
        assertEquals(View.VISIBLE, reply.getVisibility());
        ((EditText) reply.findViewById(R.id.custom_code_edit)).setText("欢迎回来");
        reply.findViewById(R.id.input_feedback_voice_btn).performClick();

        assertTrue(Speaking.until(10000, () -> CUSTOM.equals(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"))));
        // the reply the unlock plays for this code
        File ringtone = new File(CustomCodeFiles.getRingtonePath(CUSTOM));
        assertTrue(ringtone.length() > 1000);
        assertEquals("欢迎回来", CustomCodeDatabase.getInstance(register).queryCodes().get(0).getResponse());
    }

    /** The activity the last screen started, as Android would start it next. */
    private static Intent next(android.app.Activity from) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }
}
