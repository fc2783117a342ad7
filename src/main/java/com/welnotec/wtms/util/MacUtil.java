/*
 * Builds the device id text by trying its sources in a fixed order, with isReal checking each one
 * before it is accepted. It also offers a clipboard helper that confirms the copy with a toast.
 */
package com.welnotec.wtms.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

/**
 * The device id the server authorises (AccessibleDeviceQuery), and copying it for the user.
 */
public class MacUtil {

    /** What Android 6+ reports instead of the real address. */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * The Wi-Fi MAC address "AA:BB:CC:DD:EE:FF": read from wlan0, else from WifiManager. Where
     * neither gives a real address, the device's ANDROID_ID is used, and only without that the
     * placeholder 02:00:00:00:00:00. Never null.
     */
    public static String getMac(Context context) {
        // The network interface is read first, and its bytes are formatted here as upper-case hex
        // with colons.
        String mac = getInterfaceMac("wlan0");
        if (isReal(mac)) {
            return mac;
        }
        mac = getWifiManagerMac(context);
        if (isReal(mac)) {
            return mac;
        }
        // ANDROID_ID is upper-cased with Locale.US, so the same id gives the same text whatever
        // the device language.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(androidId)) {
            return androidId.toUpperCase(Locale.US);
        }
        return UNKNOWN_MAC;
    }

    /**
     * Puts text on the clipboard and tells the user.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("mac", text));
        ToastUtil.show(context, "已复制");
    }

    private static boolean isReal(String mac) {
        // Rejects blank text, the placeholder and the all-zero address, so any of them falls
        // through to the next source.
        return !StringUtil.isEmpty(mac) && !UNKNOWN_MAC.equals(mac) && !"00:00:00:00:00:00".equals(mac);
    }

    private static String getInterfaceMac(String name) {
        try {
            // getByName returns null when no interface has that name, and getHardwareAddress may
            // give null or an empty array; each of these counts as no address.
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            if (networkInterface == null) {
                return null;
            }
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < address.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Each byte becomes two upper-case hex digits: 0x0A gives 0A and the negative byte
                // -1 gives FF, so six bytes give a 17-character text.
                sb.append(String.format(Locale.US, "%02X", address[i]));
            }
            return sb.toString();
        } catch (SocketException e) {
            return null;
        }
    }

    private static String getWifiManagerMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, not from the caller's
            // screen context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null || info.getMacAddress() == null) {
                return null;
            }
            return info.getMacAddress().toUpperCase(Locale.US);
        } catch (SecurityException e) {
            return null;
        }
    }
}
