package com.iflytek.iflylocker.business.settingcomp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.umeng.fb.model.Conversation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.ServerStandIn;
import unnamed.FeedbackNotifier;

/** Job: feedback goes to the Umeng conversation and to the server; developer replies are reported. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandInSetup.startServer();
    }

    private static FeedbackActivity submit(String info, String contact) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_info)).setText(info);
        ((EditText) activity.findViewById(R.id.et_feedback_contact)).setText(contact);
        ((Button) activity.findViewById(R.id.btn_feedback_submit)).performClick();
        return activity;
    }

    @Before
    public void newProcess() throws Exception {
        ServerStandInSetup.newProcess();
    }

    @Test
    public void feedbackReachesServerAndDeveloperReplyIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivity activity = submit("The clock is too small", "qq 12345");
        assertEquals(1, laidOutReplies(activity));

        File received = new File(server.dataFolder(), "received/feedback-0.xml");
        for (int i = 0; i < 100 && !received.isFile(); i++) {
            Thread.sleep(50);
        }
        String sent = new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("<info>The clock is too small</info>"));
        assertTrue(sent, sent.contains("<contact>qq 12345</contact>"));
        assertTrue(sent, sent.contains("<type>4</type>"));
        Conversation conversation = new Conversation(app);
        assertEquals("The clock is too small", conversation.getReplyList().get(0).getContent());

        // the developer answers: the conversation store now holds a reply of type "dev"
        app.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit().putString("conversation",
                "[{\"type\":\"user\",\"content\":\"The clock is too small\",\"time\":1,\"synced\":true},"
                        + "{\"type\":\"dev\",\"content\":\"Fixed in 2.1\",\"time\":2,\"synced\":false}]").commit();
        FeedbackNotifier.checkFeedbackReplies(app);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1007);
        assertEquals("回复内容: Fixed in 2.1", shadowOf(n).getContentText().toString());
        // the user opens the conversation again from the notification
        assertEquals(2, laidOutReplies(Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get()));
    }

    /** Lets the screen lay out its conversation; the number of reply rows it shows. */
    private static int laidOutReplies(FeedbackActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ListView) activity.findViewById(R.id.feedback_reply_list)).getChildCount();
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        submit("   ", "mail refused@example.org");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("请填写建议，我们将用心聆听", ShadowToast.getTextOfLatestToast());
        assertTrue(new Conversation(RuntimeEnvironment.getApplication()).getReplyList().isEmpty());
        File[] received = new File(server.dataFolder(), "received").listFiles();
        for (File f : received == null ? new File[0] : received) {
            assertFalse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("refused@"));
        }
    }
}
