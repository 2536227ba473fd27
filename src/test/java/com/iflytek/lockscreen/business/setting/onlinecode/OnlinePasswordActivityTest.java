package com.iflytek.lockscreen.business.setting.onlinecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.registercomp.Speaking;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ServerStandIn;
import unnamed.CodeManager;
import unnamed.IvpCodeItem;

/** The online codes page lists the server's codes and downloads the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePasswordActivityTest {

    private static final String CODE = "阿里巴巴";
    private static final String PINYIN = "alibaba";

    @Test
    public void listsTheServersCodesAndDownloadsTheChosenOne() throws Exception {
        ServerStandIn server = ServerStandInSetup.startServer();
        serve(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        OnlinePasswordActivity page = Robolectric.buildActivity(OnlinePasswordActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        assertTrue(Speaking.until(10000, () -> row(list) >= 0));

        View item = rowView(list, row(list));
        Button download = (Button) item.findViewById(R.id.select_option_button);
        // the code's name can be seen: neither the row's colour nor the button covers it
        TextView name = (TextView) item.findViewById(R.id.code_setting_title);
        item.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        assertTrue(download.getLeft() >= name.getRight());
        assertFalse(item.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) item.getBackground()).getColor() == name.getCurrentTextColor());
        download.performClick();

        File hmm = new File(CodeManager.getCodeFilePath(CODE, CodeManager.CodeFileType.HMM));
        assertTrue(Speaking.until(10000, () -> hmm.isFile()));
        assertEquals("hmm of " + PINYIN, new String(Files.readAllBytes(hmm.toPath()), StandardCharsets.UTF_8));
        assertTrue(Speaking.until(3000, () -> CodeManager.findCodeNames("fixed", 0, "on").contains(CODE)));
    }

    /** The server's code list (restype 17 names the config file) and the code's archive. */
    private static void serve(ServerStandIn server) throws IOException {
        File data = server.dataFolder();
        write(new File(data, "res/17"), "ivpconfig.xml".getBytes(StandardCharsets.UTF_8));
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<OneShotConfig>\n"
                + "<OneShotBaseUrl>" + server.baseUrl() + "/files/</OneShotBaseUrl>\n"
                + "<OLIVPSet type=\"fixed\">\n"
                + "<OLIVPCode name=\"" + PINYIN + "\" mandarine=\"" + CODE + "\" response_suc=\"芝麻开门\" response_fail=\"再试一次\""
                + " hmmres_version=\"1\" order=\"1\" size=\"2048\" threshold=\"50\"></OLIVPCode>\n"
                + "</OLIVPSet>\n</OneShotConfig>\n";
        write(new File(data, "files/ivpconfig.xml"), xml.getBytes(StandardCharsets.UTF_8));
        File zip = new File(data, "files/" + PINYIN + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"hmm.irf", "suc.mp3", "fail.mp3"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write((name.startsWith("hmm") ? "hmm of " + PINYIN : name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private static void write(File f, byte[] content) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /** The list position of the code, or -1 while it is not listed. */
    private static int row(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (CODE.equals(((IvpCodeItem) list.getAdapter().getItem(i)).getPassword())) {
                return i;
            }
        }
        return -1;
    }

    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
