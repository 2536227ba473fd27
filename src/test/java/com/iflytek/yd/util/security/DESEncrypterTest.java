package com.iflytek.yd.util.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.iflytek.yd.util.ZipUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

public class DESEncrypterTest {

    private static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The v1 request key: "key00" and the last three digits of the t= time stamp. */
    private static byte[] key(String time) {
        return ("key00" + time.substring(time.length() - 3)).getBytes();
    }

    @Test
    public void packedRequestBodyComesBackAfterGunzipAndDecrypt() throws Exception {
        byte[] body = "<request><cmd>uplog</cmd><param>日志</param></request>".getBytes("utf-8");
        byte[] key = key("20261215234100");

        byte[] sent = ZipUtils.gZip(DESEncrypter.desEncrypt(body, key));

        byte[] encrypted = gunzip(sent);
        assertEquals(0, encrypted.length % 8);
        assertFalse(Arrays.equals(body, Arrays.copyOf(encrypted, body.length)));
        assertArrayEquals(body, DESEncrypter.desDecrypt(encrypted, key));
    }
}
