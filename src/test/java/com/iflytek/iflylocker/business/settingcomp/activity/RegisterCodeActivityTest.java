package com.iflytek.iflylocker.business.settingcomp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.registercomp.Speaking;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.media.PlayToneService;
import com.iflytek.lockscreen.shadows.VoiceRule;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.CodeManager;
import unnamed.CustomCodeFiles;
import unnamed.LockerHelper;
import unnamed.StoragePaths;
import unnamed.ThemeConfig;
import unnamed.ThemeStore;


/**
 * The second registration screen, and a theme's voice enrolment after choosing it:
 * RegisterCodeActivity trains the theme's phrase from three utterances, one per tap
 * on the mic, and saves the theme with its reply sound; the phrase then unlocks the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterCodeActivityTest {

    static final String CODE = "芝麻开门";
    static final int BAND = 4;

    @Test
    public void aThemeChosenOnTheThemePageIsEnrolledAndItsPhraseUnlocksWithItsReply() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File config = new File(ServerStandInSetup.startServer().dataFolder(), "files/" + ThemeConfig.configFileName);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<themes><theme type=\"推荐\" code=\"" + CODE
                + "\" feedback=\"欢迎回来\" thumbnail=\"\" original=\"\" mp3=\"zmkm\"/></themes>").getBytes(StandardCharsets.UTF_8));
        // the downloaded theme's reply
        File mp3 = new File(StoragePaths.THEME_DIR + "zmkm" + File.separator + "zmkm.mp3");
        mp3.getParentFile().mkdirs();
        byte[] reply = "ID3 reply of the theme, after a header of forty-four bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(mp3.toPath(), reply);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        // the lock screen has been listening for the code the app starts with, which unlocks it
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        phone.screenOn();
        mic.say(VoiceAudio.say(VoiceAudio.CODE));
        phone.settleUntil(() -> !phone.lockShown());
        assertFalse(phone.lockShown());

        LockerMainActivity main = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        phone.settle(2000);
        GridView themes = (GridView) main.findViewById(R.id.re_theme_grid);
        themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegisterCodeActivity screen = Robolectric.buildActivity(RegisterCodeActivity.class, intent).setup().get();
        Speaking.until(1000, () -> false);
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.register_mic).performClick();
            Speaking.until(1000, () -> false);
            mic.say(VoiceAudio.say(BAND));
            Speaking.until(3000, () -> false); // the utterance and the silence after it
            Speaking.until(1500, () -> false);
        }

        assertTrue(Speaking.until(8000, screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        VoiceRule.Model hmm = VoiceRule.readModel(CodeManager.getCodeFilePath(CODE, CodeManager.CodeFileType.TI_HMM));
        assertEquals(BAND, hmm.keyword(0).band);
        assertEquals(CODE, LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
        assertArrayEquals(reply, Files.readAllBytes(new File(CustomCodeFiles.getRingtonePath(CODE)).toPath()));
        assertTrue(ThemeStore.get(RuntimeEnvironment.getApplication()).getThemes().stream().anyMatch(t -> CODE.equals(t.getCode())));

        phone.serviceRequests.clear();
        phone.screenOff();
        phone.screenOn();
        assertTrue(phone.lockShown());
        mic.say(VoiceAudio.say(BAND));
        phone.settleUntil(() -> !phone.lockShown());
        assertFalse(phone.lockShown());
        phone.settleUntil(() -> phone.serviceRequests.stream().anyMatch(
                i -> i.getComponent().getClassName().equals(PlayToneService.class.getName())));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.writeBytes(data));
        for (Intent tone : phone.serviceRequests) {
            if (tone.getComponent().getClassName().equals(PlayToneService.class.getName())) {
                Robolectric.buildService(PlayToneService.class, tone).create().startCommand(0, 1);
            }
        }
        assertTrue(Speaking.until(3000, () -> played.size() > 0));
        assertArrayEquals(Arrays.copyOfRange(reply, 44, reply.length), played.toByteArray());
    }

    /** A passphrase of one's own, typed in the edit view (the header of the themes page opens it). */
    @Test
    public void aTypedPassphraseIsEnrolledAndKeptAsATheme() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();

        RegisterCodeActivity screen = Robolectric.buildActivity(RegisterCodeActivity.class, RegisterCodeActivity.getStartIntent(null)).setup().get();
        Speaking.until(500, () -> false);
        ((EditText) screen.findViewById(R.id.custom_code_edit)).setText("一路顺风");
        screen.findViewById(R.id.register_code_button).performClick();
        Speaking.until(1000, () -> false);
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.register_mic).performClick();
            Speaking.until(1000, () -> false);
            mic.say(VoiceAudio.say(BAND));
            Speaking.until(3000, () -> false); // the utterance and the silence after it
            Speaking.until(1500, () -> false);
        }

        assertTrue(Speaking.until(8000, () -> "一路顺风".equals(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"))));
        assertTrue(Speaking.until(3000, () -> "立即体验".contentEquals(((Button) screen.findViewById(R.id.register_code_button)).getText())));
        assertTrue(ThemeStore.get(RuntimeEnvironment.getApplication()).getThemes().stream().anyMatch(t -> "一路顺风".equals(t.getCode())));
    }

    /** A built-in command phrase is refused on a new phone too, where no code is stored yet. */
    @Test
    public void typingABuiltInCommandPhraseIsRefused() {
        ActivityController<RegisterCodeActivity> controller = Robolectric.buildActivity(RegisterCodeActivity.class, RegisterCodeActivity.getStartIntent(null)).setup();
        RegisterCodeActivity screen = controller.get();
        Speaking.until(500, () -> false);
        ((EditText) screen.findViewById(R.id.custom_code_edit)).setText("解锁手机");
        screen.findViewById(R.id.register_code_button).performClick();

        assertEquals("已经定义过的口令", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) screen.findViewById(R.id.custom_code_edit)).isEnabled());
        controller.pause().stop().destroy();
    }
}
