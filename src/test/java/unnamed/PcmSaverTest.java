package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.shadows.VoiceRule;
import com.iflytek.lockscreen.testing.VoiceAudio;
import com.iflytek.lockscreen.testing.ServerStandInSetup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ServerStandIn;

/**
 * The voice of a voice unlock is kept (IVWPURE → AudioBuffer → AudioCutter →
 * PcmSaver) and sent on wifi to the server (IvpAudioUploader, cmd uprecord).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PcmSaverTest {

    private static ServerStandIn server;

    /** Before the app starts, so that the uploader takes the stand-in's address. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = ServerStandInSetup.startServer();
    }

    @Test
    public void theVoiceOfAVoiceUnlockIsUploadedOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        phone.screenOn();

        mic.say(VoiceAudio.say(VoiceAudio.CODE));
        phone.settleUntil(() -> !phone.lockShown());

        String code = "解锁手机";
        for (int i = 0; i < 200 && LockerHelper.EnablePrefs.getUploadCount(code) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, LockerHelper.EnablePrefs.getUploadCount(code));
        byte[] sent = Files.readAllBytes(new File(server.dataFolder(), "received/uprecord-0.bin").toPath());
        assertEquals(VoiceAudio.CODE, VoiceRule.firstWord(sent, sent.length).band());
        String xml = new String(Files.readAllBytes(new File(server.dataFolder(), "received/uprecord-0.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains(code));
        String[] left = new File(CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.IDENTIFY_PCM_SUC)).list();
        assertEquals(0, left.length);
    }
}
