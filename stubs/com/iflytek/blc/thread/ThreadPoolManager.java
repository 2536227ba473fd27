/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The shared executor its callers hand background work to.
 */
package com.iflytek.blc.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
