/*
 * Stand-in (Robolectric shadow) for the native local grammar recognizer (libaitalk5_yd_v2.so,
 * loaded from a file) behind com.iflytek.yd.aitalk.Aitalk5, which cannot be had here.
 *
 * Library: loadLibrary(file) succeeds when the file exists, as System.load would need; isJniLoaded
 * tells whether it did.
 *
 * Grammars: JniBuildGrammar takes a grammar in this BNF subset (UTF-8; statements end with ';',
 * statements starting with '#' are skipped):
 *   !grammar talkcall;
 *   !slot <contact>;
 *   !start <call>;
 *   <call>:<callfront><contact>;
 *   <callfront>:打电话给!id(10010)|呼叫!id(10010);
 * The start rule's alternatives are sequences of rule names, slot names or words; other rules list
 * words (each with an optional !id(n), default 0) or single rule names. Each built grammar and each
 * lexicon (JniBeginLexicon / JniAddLexiconItem(word, id) / JniEndLexicon) is kept as a file in the
 * grammar path (JniSetGrammarPath): <name>.grammar and <name without <>>.lexicon; a lexicon fills
 * the slot of its name. JniUpdateGrammar(name) answers 0 when that grammar is built there, else 9.
 *
 * Recognition hears audio by VoiceRule (the appended data is taken as 16 kHz PCM16): each word of
 * the audio says one element of the start rule in order, and its band picks the item. The first
 * word's band indexes the first items of every path of every scene given to JniStart (in that
 * order, e.g. "talkcall,talkapp"); each later word's band indexes the items of the next element of
 * the chosen path (a lexicon's items in the order they were added). Too few words, or a band past
 * the items, recognize nothing; quiet audio says nothing. A slot's confidence is
 * 100 - |pitch - band centre| (50..100); the sentence's is their mean.
 * JniRunTask waits for JniEndData (or JniStop / JniDestroy, or 10 s without audio, which ends the
 * input), recognizes, and when something was recognized calls Aitalk5.onCallResult so that the
 * callback reads it through JniGetResCount / JniGetSlot* / JniGetItem* (one item per slot).
 * JniAppendData answers the bytes taken. Other codes: 9 grammar error, 1 bad argument (also
 * JniRunTask before JniCreate).
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.yd.aitalk.Aitalk5;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = Aitalk5.class, isInAndroidSdk = false)
public class ShadowAitalk5 {

    public static final int ERROR_ARG = 1;
    public static final int ERROR_GRAMMAR = 9;
    private static final long INPUT_TIMEOUT_NANOS = 10_000_000_000L;

    private static final Object LOCK = new Object();

    private static boolean loaded;
    private static boolean created;
    private static final Map<Integer, Integer> params = new HashMap<Integer, Integer>();
    private static String grammarPath;

    private static String lexiconName;
    private static List<Item> lexiconItems = new ArrayList<Item>();

    private static String[] scenes = new String[0];
    private static final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private static boolean ended;
    private static boolean stopped;
    private static List<Slot> result;
    private static int resultConfidence;

    /** A word of a grammar or a lexicon. */
    static final class Item {
        final String text;
        final int id;

        Item(String text, int id) {
            this.text = text;
            this.id = id;
        }
    }

    /** A recognized slot. */
    static final class Slot {
        final String name;
        final Item item;
        final int confidence;

        Slot(String name, Item item, int confidence) {
            this.name = name;
            this.item = item;
            this.confidence = confidence;
        }
    }

    /** A parsed grammar. */
    static final class Grammar {
        String name;
        String start;
        final Set<String> slots = new HashSet<String>();
        final Map<String, List<List<String>>> rules = new HashMap<String, List<List<String>>>();
    }

    // --- library -------------------------------------------------------------------------------

    @Implementation
    public static boolean loadLibrary(String strSoFile) {
        synchronized (LOCK) {
            if (!loaded && strSoFile != null && new File(strSoFile).isFile()) {
                loaded = true;
            }
            return loaded;
        }
    }

    @Implementation
    public static boolean isJniLoaded() {
        synchronized (LOCK) {
            return loaded;
        }
    }

    // --- engine --------------------------------------------------------------------------------

    @Implementation
    public static int JniCreate(String strConfig, int iCallbackMask) {
        synchronized (LOCK) {
            created = true;
            params.clear();
            audio.reset();
            result = null;
            return 0;
        }
    }

    @Implementation
    public static int JniSetParam(int iKey, int iVal) {
        synchronized (LOCK) {
            params.put(iKey, iVal);
            return 0;
        }
    }

    @Implementation
    public static int JniDestroy() {
        synchronized (LOCK) {
            created = false;
            stopped = true;
            audio.reset();
            LOCK.notifyAll();
            return 0;
        }
    }

    @Implementation
    public static int JniStop() {
        synchronized (LOCK) {
            stopped = true;
            audio.reset();
            LOCK.notifyAll();
            return 0;
        }
    }

    @Implementation
    public static int JniGetEngineState() {
        return 0;
    }

    @Implementation
    public static int JniOnReadResource(byte[] pData, int iSize, int cMask) {
        return pData == null || cMask < 0 ? 0 : Math.min(cMask, pData.length);
    }

    @Implementation
    public static int JniSetHotWords(String szWordGroup, String[] aszWords, int cMask) {
        return szWordGroup == null || aszWords == null ? ERROR_ARG : 0;
    }

    // --- grammars and lexicons -----------------------------------------------------------------

    @Implementation
    public static int JniSetGrammarPath(String pGrammarPath) {
        synchronized (LOCK) {
            if (pGrammarPath == null) {
                return ERROR_ARG;
            }
            grammarPath = pGrammarPath;
            return 0;
        }
    }

    @Implementation
    public static int JniBuildGrammar(byte[] pGrammar, int cMask) {
        synchronized (LOCK) {
            if (pGrammar == null || grammarPath == null) {
                return ERROR_ARG;
            }
            byte[] src = new byte[Math.max(0, Math.min(cMask, pGrammar.length))];
            System.arraycopy(pGrammar, 0, src, 0, src.length);
            Grammar g = parse(new String(src, StandardCharsets.UTF_8));
            if (g == null) {
                return ERROR_GRAMMAR;
            }
            return write(new File(grammarPath, g.name + ".grammar"), src) ? 0 : ERROR_GRAMMAR;
        }
    }

    @Implementation
    public static int JniUpdateGrammar(String pGrammar) {
        synchronized (LOCK) {
            return loadGrammar(pGrammar) != null ? 0 : ERROR_GRAMMAR;
        }
    }

    @Implementation
    public static int JniBeginLexicon(String szGetType) {
        synchronized (LOCK) {
            if (szGetType == null) {
                return ERROR_ARG;
            }
            lexiconName = szGetType;
            lexiconItems = new ArrayList<Item>();
            return 0;
        }
    }

    @Implementation
    public static int JniAddLexiconItem(String szWord, int spid) {
        synchronized (LOCK) {
            if (lexiconName == null || szWord == null || szWord.trim().isEmpty()) {
                return ERROR_ARG;
            }
            lexiconItems.add(new Item(szWord.trim(), spid));
            return 0;
        }
    }

    @Implementation
    public static int JniAddLexiconItemPhoneme(String szWord, String szPhoneme, int spid) {
        return JniAddLexiconItem(szWord, spid);
    }

    @Implementation
    public static int JniEndLexicon(String szCode) {
        synchronized (LOCK) {
            if (lexiconName == null || !lexiconName.equals(szCode) || grammarPath == null) {
                return ERROR_ARG;
            }
            StringBuilder sb = new StringBuilder();
            for (Item item : lexiconItems) {
                sb.append(item.id).append('\t').append(item.text.replace('\n', ' ')).append('\n');
            }
            File f = lexiconFile(lexiconName);
            lexiconName = null;
            return write(f, sb.toString().getBytes(StandardCharsets.UTF_8)) ? 0 : ERROR_ARG;
        }
    }

    // --- recognition ---------------------------------------------------------------------------

    @Implementation
    public static void JniStart(String sParameter) {
        synchronized (LOCK) {
            scenes = sParameter == null ? new String[0] : sParameter.split(",");
            ended = false;
            stopped = false;
            result = null;
        }
    }

    @Implementation
    public static int JniAppendData(byte[] cBuffer, int iSize) {
        synchronized (LOCK) {
            if (cBuffer == null || iSize < 0) {
                return -ERROR_ARG;
            }
            int n = Math.min(iSize, cBuffer.length);
            audio.write(cBuffer, 0, n);
            LOCK.notifyAll();
            return n;
        }
    }

    @Implementation
    public static int JniEndData() {
        synchronized (LOCK) {
            ended = true;
            LOCK.notifyAll();
            return 0;
        }
    }

    @Implementation
    public static int JniRunTask() {
        boolean recognized;
        synchronized (LOCK) {
            if (!created) {
                return ERROR_ARG;
            }
            long idleSince = System.nanoTime();
            int seen = audio.size();
            while (!ended && !stopped && System.nanoTime() - idleSince < INPUT_TIMEOUT_NANOS) {
                try {
                    LOCK.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (audio.size() != seen) {
                    seen = audio.size();
                    idleSince = System.nanoTime();
                }
            }
            recognized = !stopped && recognize(audio.toByteArray());
            audio.reset();
        }
        if (recognized) {
            Aitalk5.onCallResult();
        }
        return 0;
    }

    @Implementation
    public static int JniGetResCount() {
        synchronized (LOCK) {
            return result == null ? 0 : 1;
        }
    }

    @Implementation
    public static int JniGetConfidence(int iRepeat) {
        synchronized (LOCK) {
            return result == null || iRepeat != 0 ? 0 : resultConfidence;
        }
    }

    @Implementation
    public static int JniGetSlotNumber(int iIndex) {
        synchronized (LOCK) {
            return result == null || iIndex != 0 ? 0 : result.size();
        }
    }

    @Implementation
    public static String JniGetSlotName(int iRepeat, int iIndex) {
        Slot s = slot(iRepeat, iIndex);
        return s == null ? null : s.name;
    }

    @Implementation
    public static int JniGetSlotConfidence(int iRepeat, int iGet) {
        Slot s = slot(iRepeat, iGet);
        return s == null ? 0 : s.confidence;
    }

    @Implementation
    public static int JniGetItemNumber(int iRepeat, int iSlot) {
        return slot(iRepeat, iSlot) == null ? 0 : 1;
    }

    @Implementation
    public static int JniGetItemId(int iRepeat, int iIndex, int iGet) {
        Slot s = slot(iRepeat, iIndex);
        return s == null || iGet != 0 ? 0 : s.item.id;
    }

    @Implementation
    public static String JniGetItemText(int iRepeat, int iIndex, int iGet) {
        Slot s = slot(iRepeat, iIndex);
        return s == null || iGet != 0 ? null : s.item.text;
    }

    private static Slot slot(int iRepeat, int iSlot) {
        synchronized (LOCK) {
            if (result == null || iRepeat != 0 || iSlot < 0 || iSlot >= result.size()) {
                return null;
            }
            return result.get(iSlot);
        }
    }

    /** Picks the path and items the words say; sets result. Called holding LOCK. */
    private static boolean recognize(byte[] pcm) {
        result = null;
        List<VoiceRule.Word> words = VoiceRule.words(pcm, pcm.length);
        if (words.isEmpty() || words.get(0).band() < 0) {
            return false;
        }
        List<Grammar> grammars = new ArrayList<Grammar>();
        List<List<String>> paths = new ArrayList<List<String>>();
        List<Item> firstItems = new ArrayList<Item>();
        List<Integer> pathOfItem = new ArrayList<Integer>();
        for (String scene : scenes) {
            Grammar g = loadGrammar(scene.trim());
            if (g == null) {
                continue;
            }
            for (List<String> path : g.rules.get(g.start)) {
                grammars.add(g);
                paths.add(path);
                for (Item item : items(g, path.get(0), 0)) {
                    firstItems.add(item);
                    pathOfItem.add(paths.size() - 1);
                }
            }
        }
        int band = words.get(0).band();
        if (band >= firstItems.size()) {
            return false;
        }
        int p = pathOfItem.get(band);
        Grammar g = grammars.get(p);
        List<String> path = paths.get(p);
        if (words.size() < path.size()) {
            return false;
        }
        List<Slot> slots = new ArrayList<Slot>();
        int sum = 0;
        for (int i = 0; i < path.size(); i++) {
            VoiceRule.Word w = words.get(i);
            Item item;
            if (i == 0) {
                item = firstItems.get(band);
            } else {
                List<Item> items = items(g, path.get(i), 0);
                if (w.band() < 0 || w.band() >= items.size()) {
                    return false;
                }
                item = items.get(w.band());
            }
            int conf = (int) Math.round(100 - w.offBand());
            slots.add(new Slot(path.get(i), item, conf));
            sum += conf;
        }
        result = slots;
        resultConfidence = sum / slots.size();
        return true;
    }

    /** The items an element of a path can be: a slot's lexicon, a rule's words, or a word. */
    private static List<Item> items(Grammar g, String element, int depth) {
        List<Item> items = new ArrayList<Item>();
        if (!element.startsWith("<")) {
            items.add(word(element));
        } else if (g.slots.contains(element)) {
            items.addAll(readLexicon(element));
        } else if (g.rules.containsKey(element) && depth < 16) {
            for (List<String> alt : g.rules.get(element)) {
                if (alt.size() == 1) {
                    items.addAll(items(g, alt.get(0), depth + 1));
                }
            }
        }
        return items;
    }

    private static final Pattern ID = Pattern.compile("!id\\((\\d+)\\)\\s*$");
    private static final Pattern TOKEN = Pattern.compile("<[^<>]+>|[^<>]+");

    private static Item word(String token) {
        Matcher m = ID.matcher(token);
        if (m.find()) {
            return new Item(token.substring(0, m.start()).trim(), Integer.parseInt(m.group(1)));
        }
        return new Item(token.trim(), 0);
    }

    /** Parses a grammar; null when it is not one. */
    static Grammar parse(String text) {
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        Grammar g = new Grammar();
        for (String raw : text.split(";")) {
            String st = raw.trim();
            if (st.isEmpty() || st.startsWith("#")) {
                continue;
            }
            if (st.startsWith("!grammar")) {
                g.name = st.substring("!grammar".length()).trim();
            } else if (st.startsWith("!slot")) {
                g.slots.add(st.substring("!slot".length()).trim());
            } else if (st.startsWith("!start")) {
                g.start = st.substring("!start".length()).trim();
            } else if (st.startsWith("<") && st.indexOf(':') > 0) {
                int colon = st.indexOf(':');
                String name = st.substring(0, colon).trim();
                List<List<String>> alts = new ArrayList<List<String>>();
                for (String alt : st.substring(colon + 1).split("\\|")) {
                    List<String> seq = new ArrayList<String>();
                    Matcher m = TOKEN.matcher(alt);
                    while (m.find()) {
                        String tok = m.group().trim();
                        if (!tok.isEmpty()) {
                            seq.add(tok);
                        }
                    }
                    if (seq.isEmpty()) {
                        return null;
                    }
                    alts.add(seq);
                }
                g.rules.put(name, alts);
            } else {
                return null;
            }
        }
        if (g.name == null || g.name.isEmpty() || g.start == null || !g.rules.containsKey(g.start)) {
            return null;
        }
        for (List<List<String>> alts : g.rules.values()) {
            for (List<String> seq : alts) {
                for (String tok : seq) {
                    if (tok.startsWith("<") && !g.slots.contains(tok) && !g.rules.containsKey(tok)) {
                        return null;
                    }
                }
            }
        }
        return g;
    }

    private static Grammar loadGrammar(String name) {
        if (grammarPath == null || name == null || name.isEmpty()) {
            return null;
        }
        byte[] src = read(new File(grammarPath, name + ".grammar"));
        return src == null ? null : parse(new String(src, StandardCharsets.UTF_8));
    }

    private static File lexiconFile(String name) {
        return new File(grammarPath, name.replace("<", "").replace(">", "") + ".lexicon");
    }

    private static List<Item> readLexicon(String name) {
        List<Item> items = new ArrayList<Item>();
        byte[] src = grammarPath == null ? null : read(lexiconFile(name));
        if (src == null) {
            return items;
        }
        for (String line : new String(src, StandardCharsets.UTF_8).split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                try {
                    items.add(new Item(line.substring(tab + 1), Integer.parseInt(line.substring(0, tab))));
                } catch (NumberFormatException e) {
                    // a malformed line is skipped
                }
            }
        }
        return items;
    }

    private static byte[] read(File f) {
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean write(File f, byte[] data) {
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
