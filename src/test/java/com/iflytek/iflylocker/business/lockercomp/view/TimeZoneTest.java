package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.iflylocker.business.infomationcomp.views.WeatherInformationItem;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.ServerStandIn;

/** Clock and weather: the time and date shown, and the weather fetched, shown and toggled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TimeZoneTest.PhoneGeocoder.class)
public class TimeZoneTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheTimeAndFetchesTheWeatherOnTap() throws Exception {
        File data = folder.newFolder("server");
        new File(data, "weather").mkdirs();
        Files.write(new File(data, "weather/Hefei.xml").toPath(), ("<object><city>Hefei</city>"
                + "<forecast><datetime date=\"2026-12-16\"/><condition><description>\u6674</description>"
                + "<image>\u6674</image></condition><low>-2</low><high>8</high><temp>5</temp></forecast></object>")
                .getBytes(StandardCharsets.UTF_8));
        ServerStandIn server = ServerStandIn.start(data);
        System.setProperty("lockscreen.server", server.baseUrl());
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The phone is in Hefei: the network provider knows where, the geocoder what is there.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("Anhui");
        address.setLocality("Hefei");
        address.setAddressLine(0, "Shushan, Hefei, Anhui");
        PhoneGeocoder.addresses = Collections.singletonList(address);

        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        TimeZone clock = phone.find(TimeZone.class);
        // An hour on by Robolectric's clock, the minute tick makes the clock read the time again.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // The clock reads the wall clock, which may pass a minute while the tick is handled.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        if (!texts(clock).contains(DateFormat.format("kk:mm", now).toString())) {
            now = before;
        }
        assertTrue(texts(clock).toString(), texts(clock).contains(DateFormat.format("kk:mm", now).toString()));
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        assertTrue(texts(clock).toString(), texts(clock).contains((today.get(Calendar.MONTH) + 1)
                + "\u6708" + today.get(Calendar.DAY_OF_MONTH) + "\u65e5"));

        WeatherView weather = phone.find(WeatherView.class);
        assertTrue(weather.isShown());
        weather.performClick();
        for (int i = 0; i < 150 && phone.find(WeatherInformationItem.class) == null; i++) {
            phone.settle(200);
        }
        WeatherInformationItem item = phone.find(WeatherInformationItem.class);
        assertNotNull("the weather item shows", item);
        assertTrue(texts(item).toString(), texts(item).contains("\u6674"));
        assertEquals(R.drawable.weather_sunny_small, shadowOf(weather.getDrawable()).getCreatedFromResId());

        weather.performClick();
        phone.settle(500);
        assertNull("a second tap takes the weather item away", phone.find(WeatherInformationItem.class));
    }

    private static List<String> texts(View v) {
        List<String> all = new ArrayList<String>();
        if (v instanceof TextView) {
            all.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    /** The phone's geocoder: it names the place the test puts the phone in. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }
}
