package com.iflytek.lockscreen.testing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test class runs in its own JVM as on a newly installed phone: the files the app writes
 * under its real /data/data path, which Robolectric does not sandbox, are removed before it starts,
 * and the installer's part is done again: the APK's native libraries (src/main/jniLibs/armeabi)
 * are unpacked into the app's lib folder, where the app copies its built-in code models from.
 */
public class FreshPhone extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        delete(new File("/data/data/com.iflytek.lockscreen"));
        File lib = new File("/data/data/com.iflytek.lockscreen/lib");
        lib.mkdirs();
        try {
            for (File so : new File("src/main/jniLibs/armeabi").listFiles()) {
                Files.copy(so.toPath(), new File(lib, so.getName()).toPath());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot install the native libraries", e);
        }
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
