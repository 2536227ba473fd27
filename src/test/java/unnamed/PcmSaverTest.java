package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.lockscreen.testing.VoiceAudio;
import com.iflytek.lockscreen.testing.ServerStandInSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ServerStandIn;

/** Issue 10 job 6: the voice of a successful check is kept and sent to the server (cmd uprecord). */
@RunWith(RobolectricTestRunner.class)
public class PcmSaverTest {

    private static final ServerStandIn SERVER = start();

    /** Started when the class loads, after the app has started. */
    private static ServerStandIn start() {
        try {
            return ServerStandInSetup.startServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void savedPcmOfASuccessfulCheckIsUploadedOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the uploader took its server address when the app started, before the stand-in ran
        IvpAudioUploader.getInstance().initBlc2();
        String code = "打电话给";
        IvpFileManager.createCodeFolders(code);
        byte[] pcm = VoiceAudio.say(0);

        PcmSaver.saveIdentifyPcm(true, code, pcm);

        File sent = new File(SERVER.dataFolder(), "received/uprecord-0.bin");
        for (int i = 0; i < 200 && LockerHelper.EnablePrefs.getUploadCount(code) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(sent.isFile());
        assertArrayEquals(pcm, Files.readAllBytes(sent.toPath()));
        String xml = new String(Files.readAllBytes(new File(SERVER.dataFolder(), "received/uprecord-0.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains(code));
        assertEquals(1, LockerHelper.EnablePrefs.getUploadCount(code));
        String[] left = new File(CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.IDENTIFY_PCM_SUC)).list();
        assertEquals(0, left.length);
    }
}
