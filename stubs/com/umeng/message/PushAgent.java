// Stand-in for the Umeng push SDK: the push switch and the holder of the app's message handler.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per process. Messages reach it through PushMessageReceiver; when push is enabled and a
 * handler is set, each is handed to the handler on a single worker thread (the way a push service
 * delivers off the main thread), otherwise it is dropped and logged.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile UmengMessageHandler messageHandler;
    private volatile boolean enabled;
    private volatile boolean debugMode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Marks an app start; only logged. */
    public void onAppStart() {
        log("onAppStart");
    }

    public void enable() {
        enabled = true;
        log("enabled");
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Hands a message to the handler on the worker thread, if push is on and a handler is set. */
    void deliver(final UMessage msg) {
        final UmengMessageHandler handler = messageHandler;
        if (!enabled || handler == null) {
            Log.w(TAG, "message " + msg.msg_id + " dropped: "
                    + (!enabled ? "push not enabled" : "no message handler"));
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handler.dealWithNotificationMessage(context, msg);
            }
        });
    }

    private void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
