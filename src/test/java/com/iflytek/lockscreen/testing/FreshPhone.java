package com.iflytek.lockscreen.testing;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test class runs in its own JVM as on a newly installed phone: the files the app writes
 * under its real /data/data path, which Robolectric does not sandbox, are removed before it starts.
 */
public class FreshPhone extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        delete(new File("/data/data/com.iflytek.lockscreen"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
