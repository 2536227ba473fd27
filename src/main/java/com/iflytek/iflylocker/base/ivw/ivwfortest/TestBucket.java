/*
 * Keeps, per voice code, a bounded set of wake scores and gives their integer mean to callers such
 * as IVWForTest. Only one code is held in memory at a time, in mCache as a priority queue.
 * Switching to another code first writes the cached queue to a file under ROOT by Java
 * serialization of a TestInventory, then loads the new code's file if one exists. put adds a
 * score, getAssesment averages the cached scores, and flush writes the current cache without
 * switching. The shared instance comes from self(), and the only lock beyond self() is put's lock
 * on the inventory.
 */
package com.iflytek.iflylocker.base.ivw.ivwfortest;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * 用于管理IVWForTest出来的评分，做计算和处理
 */
public class TestBucket {

    /**
     * When the queue is already at this size, put removes one score before adding the new one.
     */
    private static final int MAX_REF_NUM = 20;
    private static String ROOT = "/data/data/com.iflytek.lockscreen";
    private static final TestBucket sBucket = new TestBucket();

    private TestCache<String, Queue<Integer>> mCache = null;
    private TestInventory mInventory;
    private ArrayList<Integer> mScoreList = new ArrayList<Integer>();

    private TestBucket() {
        mCache = new TestCache<String, Queue<Integer>>(null, null);

        // The constructor runs once, for the static singleton. It appends the subdirectory to ROOT
        // and creates the directory if it is absent.
        ROOT += File.separator + "testBucket";
        File root = new File(ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    public final static synchronized TestBucket self() {
        return sBucket;
    }

    public final void put(String key, int score) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else if (!key.equals(mCache.first)) {
            // 如果当前cache中存储的不是目标项，先将cache存储内容刷入mInvenotry，再读取目标项；
            save(mCache.first, mCache.second);
            // Clearing first forces the block below to rebuild the queue from the loaded or newly
            // created inventory.
            mCache.first = null;
            mInventory = load(key);

            // A missing file and a failed read both give null, so that code starts with an empty
            // score list.
            if (mInventory == null) {
                mInventory = new TestInventory();
                mInventory.setVoiceCode(key);
                mInventory.mScores = new ArrayList<Integer>();
            }
        }

        synchronized (mInventory) {

            if (mCache.first == null) {
                mCache.first = mInventory.getVoiceCode();
                // A PriorityQueue keeps the smallest score at its head, so remove() below evicts
                // the lowest score, not the oldest one.
                mCache.second = new PriorityQueue<Integer>(mInventory.getScores());
            }

            final Queue<Integer> cache = mCache.second;

            if (cache.size() >= MAX_REF_NUM) {
                cache.remove();
            }

            cache.add(score);
        }
    }

    public final int getAssesment(String key) {
        // 在当前cache里查找key；没有则刷入并读取;
        if ((key == null) || !key.equals(mCache.first)) {
            // Writes out the old cache before dropping it. A null key, or a key with no saved
            // file, leaves the cache empty, so the result stays Integer.MIN_VALUE.
            save(mCache.first, mCache.second);
            mCache.first = null;
            mCache.second = null;
            mInventory = load(key);
            if (mInventory != null) {
                mCache.first = mInventory.mVoiceCode;
                mCache.second = new PriorityQueue<Integer>(mInventory.getScores());
            }
        }

        // Integer.MIN_VALUE is the no-history marker that IVWForTest checks, and an empty queue
        // also returns it. Example: scores 60, 70 and 81 give 211/3 = 70 by integer division.
        int result = Integer.MIN_VALUE;
        final Queue<Integer> cache = mCache.second;
        if (cache != null) {
            int sum = 0;
            int count = cache.size();
            for (Integer value : cache) {
                sum += value;
            }
            if (count > 0) {
                result = sum / count;
            }
        }

        return result;
    }

    public void flush() {
        save(mCache.first, mCache.second);
    }

    private TestInventory load(String key) {
        TestInventory temp = null;
        // A missing file returns null without opening a stream.
        if (key == null || !(new File(getPath(ROOT, key))).exists()) {
            return temp;
        }

        FileInputStream fi = null;
        try {
            fi = new FileInputStream(getPath(ROOT, key));
            ObjectInputStream is = new ObjectInputStream(fi);
            // Any read or class failure is swallowed and leaves temp null, so callers see the same
            // result as for a missing file.
            temp = (TestInventory) readObject(is);
        } catch (FileNotFoundException e) {
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                }
            }
        }

        return temp;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(mInventory);
        out.flush();
        out.close();
    }

    private Object readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        TestInventory temp = (TestInventory) in.readObject();
        in.close();
        return temp;
    }

    private String getPath(String root, String voiceCode) {
        return new StringBuffer(root).append(voiceCode).toString();
    }

    private void save(String key, Queue<Integer> scores) {
        if (key == null || scores == null) {
            // do not care what's in scores, just check existence
            return;
        }

        // The queue is copied into the reused mScoreList, which is attached to mInventory.
        // writeObject then serializes mInventory as a whole.
        mScoreList.clear();
        mScoreList.addAll(scores);

        mInventory.mScores = mScoreList;

        FileOutputStream fo = null;
        try {
            // FileOutputStream replaces any earlier file for this key, and write errors are
            // ignored.
            fo = new FileOutputStream(getPath(ROOT, key));
            ObjectOutputStream out = new ObjectOutputStream(fo);
            writeObject(out);
        } catch (IOException e) {
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Mutable pair holding the cached voice code (first) and its score queue (second). TestBucket
     * reads and writes the fields directly.
     */
    static final class TestCache<F, S> {
        public F first;
        public S second;

        public TestCache(F f, S s) {
            first = f;
            second = s;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TestCache)) {
                return false;
            }

            final TestCache p;
            try {
                p = (TestCache) o;
            } catch (ClassCastException e) {
                return false;
            }

            return (first.equals(p.first) && second.equals(p.second));
        }

        @Override
        public int hashCode() {
            int result = 17;
            // Combines both field hashes with the 17 and 31 multipliers, matching equals, which
            // compares the same two fields.
            result = 31 * (31 * result + first.hashCode()) + second.hashCode();
            return result;
        }
    }

    /**
     * Serialized form of one voice code's scores, written and read whole by save and load. The
     * fixed serialVersionUID keeps saved files readable as long as the fields stay compatible.
     */
    static final class TestInventory implements Serializable {
        private static final long serialVersionUID = 1877065553738742825L;
        private String mVoiceCode;
        private ArrayList<Integer> mScores = new ArrayList<Integer>();

        public TestInventory() {
        }

        public void setVoiceCode(String code) {
            mVoiceCode = code;
        }

        public String getVoiceCode() {
            return mVoiceCode;
        }

        public ArrayList<Integer> getScores() {
            return mScores;
        }

        public void updateInventoryAndSave() {

        }

        @Override
        public String toString() {
            return "TestInventory [mVoiceCode=" + mVoiceCode + ", mScores=" + mScores + "]";
        }

    }
}
