/*
 * Stand-in (Robolectric shadow) for the native wake-word spotter libivw behind
 * com.iflytek.iflylocker.base.ivw.raw.ivw36, which cannot be had here.
 *
 * It hears audio by VoiceRule: the audio says a keyword when a word's band is the keyword's band in
 * the model; quiet audio says nothing.
 * - init(model, ...) reads the model file (VoiceRule format; a file it did not write has keyword id
 *   k in band k), gives the engine a handle and a resource handle and stores them in IVWBridge
 *   under the key it was passed and key + 2, as the native init does. A missing model fails (10103)
 *   and stores nothing.
 * - setThreshold(2011, value, keywordId, resId, handle) arms a keyword with its threshold; only
 *   armed keywords are spotted.
 * - append adds audio; runstep looks at it: 50 when a word ends that says an armed keyword with a
 *   score at or above its threshold, 21 when it says one but scores below, else 0.
 * - Score: for a keyword with a voice (speaker model) 200 - 8 * |pitch - voice|, otherwise
 *   200 - 2 * |pitch - band centre|.
 * - getResult gives (score, keyword id, its resource id, start ms, end ms); times count from init
 *   or the last reset (32 bytes per ms).
 * Other codes: 10101 unknown handle, 10102 bad parameter.
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.iflylocker.base.ivw.raw.IVWBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named by class name so that this test source compiles while ivw36's own callers still have gaps.
 */
@Implements(className = "com.iflytek.iflylocker.base.ivw.raw.ivw36", isInAndroidSdk = false)
public class ShadowIvw36 {

    public static final int WAKE = 50;
    public static final int REJECT = 21;
    public static final int ERROR_HANDLE = 10101;
    public static final int ERROR_PARAM = 10102;
    public static final int ERROR_MODEL = 10103;
    public static final int PARAM_THRESHOLD = 2011;

    private static final class Armed {
        int threshold;
        int resId;
    }

    private static final class Engine {
        VoiceRule.Model model;
        final TreeMap<Integer, Armed> armed = new TreeMap<Integer, Armed>();
        VoiceRule.WordFinder finder = new VoiceRule.WordFinder();
        Object result;
    }

    private static final Map<Integer, Engine> engines = new HashMap<Integer, Engine>();
    private static final Map<Integer, Integer> resources = new HashMap<Integer, Integer>();
    private static int lastHandle;

    @Implementation
    public static synchronized int init(String wakenmodel, int ibufflen, int ilimit, int iuborder, int id) {
        VoiceRule.Model model = VoiceRule.readModel(wakenmodel);
        if (model == null) {
            return ERROR_MODEL;
        }
        Engine e = new Engine();
        e.model = model;
        int handle = ++lastHandle;
        int res = ++lastHandle;
        engines.put(handle, e);
        resources.put(res, handle);
        IVWBridge.putArray(id, handle);
        IVWBridge.putArray(id + 2, res);
        return 0;
    }

    @Implementation
    public static synchronized int setThreshold(int param, int value, int threshid, int keywordid, int id) {
        Engine e = engines.get(id);
        if (e == null) {
            return ERROR_HANDLE;
        }
        if (param != PARAM_THRESHOLD || e.model.keyword(threshid) == null) {
            return ERROR_PARAM;
        }
        Armed a = new Armed();
        a.threshold = value;
        a.resId = keywordid;
        e.armed.put(threshid, a);
        return 0;
    }

    @Implementation
    public static synchronized int append(byte[] appendData, int shortlens, int id) {
        Engine e = engines.get(id);
        if (e == null) {
            return ERROR_HANDLE;
        }
        if (appendData == null || shortlens < 0) {
            return ERROR_PARAM;
        }
        e.finder.feed(appendData, Math.min(appendData.length, shortlens * 2));
        return 0;
    }

    @Implementation
    public static synchronized int runstep(int errlevel, int id) {
        Engine e = engines.get(id);
        if (e == null) {
            return ERROR_HANDLE;
        }
        VoiceRule.Word word;
        while ((word = e.finder.next(false)) != null) {
            int best = -1;
            int bestScore = Integer.MIN_VALUE;
            for (Map.Entry<Integer, Armed> entry : e.armed.entrySet()) {
                VoiceRule.Keyword k = e.model.keyword(entry.getKey());
                if (k == null || k.band != word.band()) {
                    continue;
                }
                int score = score(k, word);
                if (score > bestScore) {
                    best = entry.getKey();
                    bestScore = score;
                }
            }
            if (best < 0) {
                continue;
            }
            Armed a = e.armed.get(best);
            if (bestScore < a.threshold) {
                return REJECT;
            }
            e.result = newResult(bestScore, best, a.resId, word.startMs(), word.endMs());
            return WAKE;
        }
        return 0;
    }

    @Implementation
    public static synchronized Object getResult(int id) {
        Engine e = engines.get(id);
        return e == null ? null : e.result;
    }

    @Implementation
    public static synchronized int reset(int id) {
        Engine e = engines.get(id);
        if (e == null) {
            return ERROR_HANDLE;
        }
        e.finder = new VoiceRule.WordFinder();
        e.result = null;
        return 0;
    }

    @Implementation
    public static synchronized void destroy(int id) {
        engines.remove(id);
        resources.remove(id);
    }

    static int score(VoiceRule.Keyword k, VoiceRule.Word word) {
        if (k.hasVoice()) {
            return (int) Math.round(200 - 8 * Math.abs(word.hz - k.voice));
        }
        return (int) Math.round(200 - 2 * word.offBand());
    }

    private static Object newResult(int cm, int kw, int res, int startMs, int endMs) {
        try {
            Class<?> c = Class.forName("com.iflytek.iflylocker.base.ivw.raw.IVWPURE$IVW36Result", true,
                    ShadowIvw36.class.getClassLoader());
            return c.getConstructor(int.class, int.class, int.class, int.class, int.class)
                    .newInstance(cm, kw, res, startMs, endMs);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
