/*
 * Stand-in (Robolectric shadow) for the phone's file system calls behind libcore.io.Linux, in place of
 * Robolectric's ShadowLinux, whose open() creates a missing file even when it is opened only for
 * reading (it picks the access from the permission bits, not the flags), so that decoding an image
 * not yet downloaded leaves an empty file behind.
 *
 * open() of a missing file for reading answers "no such file" (ENOENT), as a phone does; every other
 * call is Robolectric's.
 */
package com.iflytek.lockscreen.shadows;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;
import java.io.FileDescriptor;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxOpen extends ShadowLinux {

    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
