// Stand-in for the Baidu location SDK: locates through Android's LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A locate takes the newest last known location of Android's providers (GPS only when the option
 * opens it) and, when the option asks for the address, looks it up with Geocoder. It runs on a
 * worker thread; the result goes to the listeners on the main thread. start locates at once and
 * then every scanSpan ms (when at least 1000) until stop; requestLocation locates once more.
 * No known location gives a result of type BDLocation.TYPE_NONE (62); a failed address lookup
 * leaves the address fields null.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private HandlerThread thread;
    private Handler worker;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locateAndReport();
        }
    };

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            locateAndReport();
            int span = option.scanSpan;
            Handler h = worker;
            if (started && h != null && span >= 1000) {
                h.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        thread = new HandlerThread(TAG);
        thread.start();
        worker = new Handler(thread.getLooper());
        started = true;
        worker.post(scanTask);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        worker.removeCallbacksAndMessages(null);
        thread.quit();
        thread = null;
        worker = null;
    }

    /** Asks for one more locate: 0 when asked, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        worker.post(locateTask);
        return 0;
    }

    private void locateAndReport() {
        final BDLocation result = locate(option);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                List<BDLocationListener> copy;
                synchronized (LocationClient.this) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(result);
                }
            }
        });
    }

    private BDLocation locate(LocationClientOption opt) {
        BDLocation result = new BDLocation();
        Location best = lastKnownLocation(opt.openGps);
        if (best == null) {
            result.setLocType(BDLocation.TYPE_NONE);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TYPE_GPS : BDLocation.TYPE_NETWORK);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        if (opt.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.setProvince(a.getAdminArea());
                    result.setCity(a.getLocality());
                    result.setDistrict(a.getSubLocality());
                    result.setStreet(a.getThoroughfare());
                    result.setAddrStr(addressLines(a));
                }
            } catch (IOException e) {
                Log.w(TAG, "address lookup failed", e);
            }
        }
        return result;
    }

    private Location lastKnownLocation(boolean useGps) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            if (!useGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for " + provider);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no provider " + provider);
            }
        }
        return best;
    }

    private static String addressLines(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            String line = a.getAddressLine(i);
            if (line != null) {
                if (sb.length() != 0) {
                    sb.append(' ');
                }
                sb.append(line);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
