package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.AudioRecord;
import android.os.SystemClock;

import com.iflytek.iflylocker.business.registercomp.Speaking;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The recording check tells whether the phone can record. */
@RunWith(RobolectricTestRunner.class)
public class RecorderDetectorTest {

    @Test
    public void aMicThatHearsReportsThatRecordingWorks() {
        VoiceAudio.Mic.install();
        assertEquals(Boolean.TRUE, check());
    }

    /** The phones whose recorder starts even without the permission: 0.5 s of nothing but zeros is a refusal. */
    @Test
    public void aSilentMicOnAPhoneThatHidesRefusalsReportsThatRecordingFails() {
        ShadowBuild.setModel("HUAWEI P7-L05");
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private final long start = SystemClock.elapsedRealtime();
            private long given;

            /** Zeros, paced by the app's clock (32 bytes a millisecond); nothing once stopped. */
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                long due = (SystemClock.elapsedRealtime() - start) * 32 - given;
                if (r.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING || due < 2) {
                    return 0;
                }
                int n = (int) Math.min(size, due) & ~1;
                Arrays.fill(data, off, off + n, (byte) 0);
                given += n;
                return n;
            }
        }));
        assertEquals(Boolean.FALSE, check());
    }

    private static Boolean check() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        DetectorFactory.createDetector(DetectType.RECORDER).start(RuntimeEnvironment.getApplication(), result::set);
        Speaking.until(5000, () -> result.get() != null);
        // the check stops its recording 0.5 s after it started
        Speaking.until(1000, () -> false);
        return result.get();
    }
}
