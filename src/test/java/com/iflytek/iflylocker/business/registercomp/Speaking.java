package com.iflytek.iflylocker.business.registercomp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets phone time pass for the app's recording threads, which read the mic by the app's clock. */
public final class Speaking {

    private Speaking() {
    }

    /** Passes up to ms of phone time in 50 ms steps, giving the threads real time, until done. */
    public static boolean until(long ms, BooleanSupplier done) {
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
