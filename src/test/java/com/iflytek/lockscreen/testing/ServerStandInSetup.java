package com.iflytek.lockscreen.testing;

import com.iflytek.lockscreen.common.blc.adapter.BackendSingletons;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;

import server.ServerStandIn;

/**
 * Set-up of the job tests whose screens talk to the server stand-in: one stand-in for the test
 * class, which the app's addresses point at; for FeedbackJobTest and LogUploadJobTest, before
 * each test a new process (the back-end singletons built again with this test's application and
 * server).
 */
public final class ServerStandInSetup {

    private ServerStandInSetup() {
    }

    /** Starts a stand-in on an empty data folder and points the app's addresses at it. */
    public static ServerStandIn startServer() throws IOException {
        ServerStandIn server = ServerStandIn.start(Files.createTempDirectory("server").toFile());
        System.setProperty("lockscreen.server", server.baseUrl());
        return server;
    }

    /** Run before each test. */
    public static void newProcess() throws Exception {
        BackendSingletons.reset(RuntimeEnvironment.getApplication());
    }
}
