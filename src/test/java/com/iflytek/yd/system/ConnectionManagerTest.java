package com.iflytek.yd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void reportsTheActiveNetworkAndMinusOneWithout() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConnectionManager wifi = new ConnectionManager(context);
        assertTrue(wifi.isNetworkConnected());
        assertEquals(ConnectivityManager.TYPE_WIFI, wifi.getCurrentNetworkType());

        // No network must not read as type 0, which callers take for a mobile network.
        shadowOf(cm).setActiveNetworkInfo(null);
        ConnectionManager none = new ConnectionManager(context);
        assertFalse(none.isNetworkConnected());
        assertEquals(-1, none.getCurrentNetworkType());
    }
}
