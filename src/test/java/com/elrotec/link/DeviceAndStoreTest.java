/*
 * Covers three SDK pieces under Robolectric: the order of sources DeviceIdProvider tries for a
 * device id, what LooperThread returns when its start-up task fails, and whether the
 * first-open-by-link flag reaches the file PersistentStore writes.
 */
package com.elrotec.link;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceAndStoreTest extends SdkTestBase {

    private String deviceId() {
        // The provider is a cached singleton; clearing it forces a fresh read of the current
        // shadow settings and permissions on every call.
        DeviceIdProvider.instance = null;
        return DeviceIdProvider.getInstance(app).getDeviceUniqueId();
    }

    @Test
    public void deviceIdFallsBackFromMacToAndroidIdToImei() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", deviceId());

        // This ANDROID_ID value is not accepted, and without the phone permission the IMEI is not
        // read either, so the result is empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", deviceId());
        // Setting an IMEI alone changes nothing, because READ_PHONE_STATE is still missing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("", deviceId());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted the IMEI is returned.
        assertEquals("356938035643809", deviceId());

        // With the MAC permissions, one is found: the machine's own, or Wi-Fi's below.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // INTERNET alone yields no MAC; ACCESS_WIFI_STATE, granted next, completes the pair.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertEquals("356938035643809", deviceId());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        String mac = deviceId();
        // Only the format is asserted, since either MAC may win; the placeholder 02:00:00:00:00:00
        // must not come back.
        assertTrue(mac, mac.matches("([0-9a-f]{2}:)+[0-9a-f]{2}") && !mac.equals("02:00:00:00:00:00"));

        // A connection with no MAC counts as none found, like the other sources.
        shadowOf(wifiInfo).setMacAddress(null);
        // A null MAC on the connection is reported as 02:00:00:00:00:00, the same value the check
        // above rejects.
        assertEquals("02:00:00:00:00:00", DeviceIdProvider.getInstance(app).getWifiInfoMac());
    }

    @Test
    public void looperThreadCallerGetsNullWhenStartUpTaskThrows() throws Exception {
        // Starting from a separate thread means a hang shows up as a timeout from get instead of
        // blocking the test.
        FutureTask<Handler> start = new FutureTask<>(new Callable<Handler>() {
            @Override
            public Handler call() {
                return LooperThread.startLooperThreadWithTask("t", new Runnable() {
                    @Override
                    public void run() {
                        throw new IllegalStateException("start-up task");
                    }
                }, null);
            }
        });
        new Thread(start).start();
        // A throwing start-up task must still let startLooperThreadWithTask return, with null in
        // place of the handler.
        assertNull(start.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void firstOpenByLinkIsStored() throws Exception {
        OdinLink.init(app, "key", "secret");
        // In a fresh app the flag starts false.
        assertFalse(FirstOpenFlags.isFirstOpenByLink());
        FirstOpenFlags.setFirstOpenByLink(true);
        assertTrue(FirstOpenFlags.isFirstOpenByLink());

        // The write runs on the store's own thread: open the file afresh until it holds the value.
        PersistentStore reopened = new PersistentStore(app);
        // Up to 100 tries, 50 ms apart (about five seconds), before the assertions below give up.
        for (int i = 0; i < 100; i++) {
            // Name and version select the file OdinLink/OdinLinkSDK_2 under the app's files dir,
            // as the next assertion checks.
            reopened.openStore("OdinLinkSDK", 2);
            if (reopened.getBoolean("KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(new File(app.getFilesDir(), "OdinLink/OdinLinkSDK_2").exists());
        assertTrue(reopened.getBoolean("KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL"));
    }
}
