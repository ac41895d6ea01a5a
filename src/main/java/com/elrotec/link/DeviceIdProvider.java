/*
 * Builds a device identifier from the first non-empty value among a Wi-Fi MAC address, the secure
 * Android ID and the telephony device ID. It works through a process-wide instance that holds the
 * application context. The MAC comes from three probes tried in a fixed order. Each probe returns
 * the "02:00:00:00:00:00" string on failure, and isValidMac rejects that string so the next probe
 * runs. If every probe fails while Wi-Fi is off, getMacAddress turns Wi-Fi on, retries, and turns
 * it off again. Permission checks gate the IMEI and MAC reads, and lookups that throw are printed
 * and come back as null or empty instead of propagating.
 */
package com.elrotec.link;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceIdProvider {
    /**
     * Created lazily by getInstance. It stays null as long as every call passes a null context, so
     * callers must handle a null return.
     */
    public static DeviceIdProvider instance;
    public Context context;

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    public DeviceIdProvider(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to the
        // Activity or Service that was passed in.
        this.context = context.getApplicationContext();
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Null if the lookup throws, and an empty string for the one value compared below, so
        // callers should test with TextUtils.isEmpty rather than for null alone.
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ("9774d56d682e549c".equals(androidId)) {
                androidId = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return androidId;
    }

    @SuppressLint("HardwareIds")
    public String getImei() {
        // Null when READ_PHONE_STATE is not granted, when the service call throws, or when the
        // platform returns no ID.
        String imei = null;
        try {
            if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public String getMacAddress() {

        // Without both permissions no probe is attempted, and the empty result is treated as a
        // miss by getDeviceUniqueId.
        if (!hasPermission(Manifest.permission.INTERNET) ||
            !hasPermission(Manifest.permission.ACCESS_WIFI_STATE))
        {
            return "";
        }

        // A null ignore list makes isValidMac reject only the "02:00:00:00:00:00" failure value
        // that each probe returns.
        String mac = pickValidMac((String[]) null);
        // The retry runs only when Wi-Fi was off. It reads the MAC with Wi-Fi on, then switches it
        // off again, so the radio ends in the state it started in.
        if (mac.equals("") && !isWifiEnabled()) {
            setWifiEnabled(true);
            mac = pickValidMac((String[]) null);
            setWifiEnabled(false);
        }
        return mac;
    }

    public String pickValidMac(String... ignore) {
        String mac = "";

        // The first accepted value wins, in this order: the wlan0 interface, then the interface
        // carrying the first local IPv4 address, then WifiManager's connection info. If all three
        // are rejected the result is empty.
        if (isValidMac(mac = getWlan0Mac(), ignore)) return mac;
        if (isValidMac(mac = getMacByInetAddress(), ignore)) return mac;
        if (isValidMac(mac = getWifiInfoMac(), ignore)) return mac;

        return "";
    }

    public String getDeviceUniqueId() {
        try {
            // Priority is MAC, then Android ID, then IMEI. TextUtils.isEmpty treats null and empty
            // alike, so each failed source falls through to the next. If all are empty, or a call
            // throws, the result is an empty string.
            String macAddress = getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            String imei = getImei();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public final boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service reads as disabled. setWifiEnabled then does nothing, so the
        // retry in getMacAddress simply probes twice.
        if (wifiManager == null) return false;
        return wifiManager.isWifiEnabled();
    }

    public final void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;
        wifiManager.setWifiEnabled(enabled);
    }

    public final boolean isValidMac(String mac, String... ignore) {
        // With no ignore list, only the failure value is rejected; with a list, only the listed
        // strings are. For example, isValidMac("02:00:00:00:00:00") is false, while
        // isValidMac("02:00:00:00:00:00", "aa") is true.
        if (ignore == null || ignore.length == 0) {
            return !"02:00:00:00:00:00".equals(mac);
        }
        for (String in : ignore) {
            if (mac.equals(in)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通过 WifiManager 获取 Mac 地址
     *
     * @return 获取失败或出现异常时返回 "02:00:00:00:00:00"
     */
    @SuppressLint("HardwareIds")
    public final String getWifiInfoMac() {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return "02:00:00:00:00:00";
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null connection info or a null address falls back to the failure value, so this
            // probe never returns null.
            if(wifiInfo == null || wifiInfo.getMacAddress() == null) return "02:00:00:00:00:00";
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 通过 wlan0 网卡获取 Mac 地址
     *
     * @return 获取失败或出现异常时返回 "02:00:00:00:00:00"
     */
    public final String getWlan0Mac() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) return "02:00:00:00:00:00";
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if(networkInterface == null) continue;
                String name = networkInterface.getName();
                // Only the interface named wlan0, matched case-insensitively, is read. If it has
                // no hardware address it is skipped and the search goes on.
                if (name.equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null || macBytes.length <= 0) continue;

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two lowercase hex digits and a colon, and the trailing
                        // colon is cut afterwards. For example, the bytes 0x0a and -1 give
                        // "0a:ff:" and then "0a:ff".
                        macBuilder.append(String.format("%02x:", b));
                    }
                    return macBuilder.substring(0, macBuilder.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 通过本地 IP 对应的网卡获取 Mac 地址
     *
     * @return 获取失败或出现异常时返回 "02:00:00:00:00:00"
     */
    public final String getMacByInetAddress() {
        try {
            // The interface is found through the first usable IPv4 address, so the MAC belongs to
            // whichever interface is up and addressed, which need not be wlan0.
            InetAddress inetAddress = getLocalInetAddress();
            if (inetAddress == null) return "02:00:00:00:00:00";
            NetworkInterface network = NetworkInterface.getByInetAddress(inetAddress);
            if(network == null) return "02:00:00:00:00:00";
            byte[] macBytes = network.getHardwareAddress();
            if (macBytes == null) return "02:00:00:00:00:00";
            if(macBytes.length <= 0) return "02:00:00:00:00:00";
            StringBuilder macBuilder = new StringBuilder();
            for (byte b : macBytes) {
                macBuilder.append(String.format("%02x:", b));
            }
            return macBuilder.substring(0, macBuilder.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取已启用网卡上第一个非回环的 IPv4 地址
     */
    public final InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) return null;
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Interfaces that are down are skipped. Within an interface, ip is reset to null
                // after each rejected address, so when none qualify the outer loop moves on with
                // ip still null.
                if (!networkInterface.isUp()) continue;
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(':') < 0)
                        break;
                    else ip = null;
                }

                if (ip != null)
                    break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 判断权限
     */
    public final boolean hasPermission(String permission) {
        // Before API 23, permissions are granted at install time, so the check returns true
        // without asking. From API 23 on, the runtime grant state decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
    }
}
