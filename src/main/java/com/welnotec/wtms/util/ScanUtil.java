/*
 * Connects handheld barcode scanners to the app through broadcasts. Static helpers send setting
 * intents to the scanner service, such as start or close, keyboard-emulation off, EAN-13 and QR
 * options, or enable-all. An instance takes a Context and a device type string.
 * registerScanReceiver builds a device-specific IntentFilter, sending that device's settings
 * broadcasts as a side effect, and registers a receiver that turns each scan broadcast into a
 * string for ScanCallback.success, or a message for fail. The expected order is construct,
 * register, unregister, then destroy, because destroy clears the context that unregistering needs.
 */
package com.welnotec.wtms.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

public class ScanUtil {
    //pda类型，不同cpu有不同的接收扫描广播组件
    private static final String PDA_EA560 = "ea560";//EA560/EA602
    private static final String PDA_EA602 = "ea602";//EA560/EA602
    private static final String PDA_EA630 = "ea630";
    private static final String PDA_PA720 = "pa720";

    private static final String RECEIVE_ACTION_EA560_602_1 = "android.intent.ACTION_DECODE_DATA";
    private static final String RECEIVE_ACTION_EA560_602_2 = "barcode_string";
    /**
     * The two receive-action constants hold the same action string, so one filter serves both
     * device types.
     */
    private static final String RECEIVE_ACTION_EA630 = "unitech.scanservice.data";
    private static final String RECEIVE_ACTION_PA720 = "unitech.scanservice.data";

    /**
     * These devices send the scan as a byte array plus a separate length extra.
     */
    private static final String RECEIVE_DATA_EA560_602_CODE = "barcode";
    private static final String RECEIVE_DATA_EA560_602_LENGTH = "length";
    private static final String RECEIVE_DATA_EA630 = "text";
    private static final String RECEIVE_DATA_PA720 = "text";

    private static final String SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting";
    private static final String SCAN_SETTING = "unitech.scanservice.setting";

    /**
     * A null type makes both switch statements throw a NullPointerException.
     */
    private String pdaType;
    private Context context;
    private ScanReceiver receiver;
    private IntentFilter intentFilter;
    private static final String TAG = "ScanUtil";
    /**
     * Prevents registering twice and unregistering a receiver that was never registered; Android
     * throws on the latter.
     */
    private boolean isRegister = false;


    //开启uniTech服务进程
    public static void startScanService(Context context) {
        // A failure to send is only printed and never reaches the caller.
        try {
            Intent i = new Intent().setAction("unitech.scanservice.start");
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭uniTech服务进程
    public static void closeScanService(Context context) {
        try {
            Intent i = new Intent().setAction("unitech.scanservice.close");
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重启uniTech服务进程
    public static void restartScanService(Context context) {
        // Sends close and then start as two separate broadcasts.
        closeScanService(context);
        startScanService(context);

    }

    // 开启/关闭模拟键盘功能
    public static void setScan2Key(boolean mswitch, Context context) {
        try {
            Bundle bundle = new Bundle();
            // generateIntentFilter passes false here for every supported type before the receiver
            // starts listening.
            bundle.putBoolean("scan2key", mswitch);
            Intent i = new Intent().setAction(SCAN2KEY_SETTING).putExtras(
                    bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开启/关闭ean13(国内商品码)功能
    public static void setEan13(boolean mswitch, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", 1);
            bundle.putBoolean("EXTEND", false);
            bundle.putByte("NUM", (byte) 0x03);
            // VALUE is 1 when the switch is on and 0 when it is off. The other keys stay fixed for
            // this setting.
            bundle.putByte("VALUE", (byte) (mswitch ? 0x01 : 0x00));
            Intent i = new Intent().setAction(SCAN_SETTING).putExtras(
                    bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ean13是否校验位
    public static void setEan13CheckDigit(boolean switchState, Context context) {
        // This setter has no try/catch, so a send failure propagates to generateIntentFilter and
        // registerScanReceiver. Its action literal equals SCAN_SETTING.
        Bundle bundleTransmitEan13CheckDigit = new Bundle();
        bundleTransmitEan13CheckDigit.putInt("INDEX", 2);
        bundleTransmitEan13CheckDigit.putBoolean("EXTEND", true);
        bundleTransmitEan13CheckDigit.putByte("EXT", (byte) 0x0B);
        bundleTransmitEan13CheckDigit.putByte("NUM", (byte) 0xCA);
        bundleTransmitEan13CheckDigit.putByte("VALUE", (byte) (switchState ? 0x01 : 0x00));
        Intent mIntentSetQRCode = new Intent().setAction(
                "unitech.scanservice.setting").putExtras(
                bundleTransmitEan13CheckDigit);
        context.sendBroadcast(mIntentSetQRCode);
    }

    //pa720qrcode功能
    public static void setPa720PQrCode(boolean switchState, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", 2);
            bundle.putBoolean("EXTEND", true);
            // This uses the same extended bundle layout as the check-digit setting; only the EXT,
            // NUM and VALUE bytes differ.
            bundle.putByte("EXT", (byte) 0xf0);
            bundle.putByte("NUM", (byte) 0x25);
            bundle.putByte("VALUE", (byte) (switchState ? 0x01 : 0x00));
            Intent i = new Intent().setAction(SCAN_SETTING).putExtras(
                    bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ea630qrcode功能
    public static void setEa630QrCode(boolean switchState, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", 2);
            bundle.putBoolean("EXTEND", true);
            // Differs from the other QR setter only in its EXT byte.
            bundle.putByte("EXT", (byte) 0x01);
            bundle.putByte("NUM", (byte) 0x25);
            bundle.putByte("VALUE", (byte) (switchState ? 0x01 : 0x00));
            Intent i = new Intent().setAction(SCAN_SETTING).putExtras(
                    bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //全部enable
    private static void enableAllSymbology(Context context) {
        try {
            Intent i = new Intent().setAction("unitech.scanservice.enable_all");
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScanUtil(Context context, String pdaType) {
        this.context = context;
        this.pdaType = pdaType;
    }


    /**
     * The receiver and filter are built lazily and then kept. A later call with another callback
     * still uses the first receiver and callback until destroy clears them.
     */
    public void registerScanReceiver(ScanCallback callBack) {
        if (receiver == null) {
            receiver = new ScanReceiver(callBack);
        }
        if (intentFilter == null) {
            intentFilter = generateIntentFilter(pdaType, context);
        }
        if (intentFilter == null) {
            // An unsupported type leaves the filter null, so every call reports this failure again
            // and nothing is registered.
            callBack.fail("此型号未适配");
        } else if (!isRegister) {
            context.registerReceiver(receiver, intentFilter);
            isRegister = true;
        }

    }


    public static IntentFilter generateIntentFilter(String pdaType, Context context) {

        IntentFilter intentFilter = null;

        // The two types in the first group get the same setup, except that the second one also
        // turns QR on. The paired types skip enable-all. Any other type returns null without
        // sending anything.
        switch (pdaType) {
            case PDA_PA720:
            {
                intentFilter = new IntentFilter();
                intentFilter.addAction(RECEIVE_ACTION_PA720);
                setScan2Key(false, context);
                enableAllSymbology(context);
                setEan13CheckDigit(true, context);
                break;
            }
            case PDA_EA630: {
                intentFilter = new IntentFilter();
                intentFilter.addAction(RECEIVE_ACTION_EA630);
                setScan2Key(false, context);
                enableAllSymbology(context);
                setEan13CheckDigit(true, context);
                setEa630QrCode(true, context);
                break;
            }

            case PDA_EA560:
            case PDA_EA602: {
                intentFilter = new IntentFilter();
                intentFilter.addAction(RECEIVE_ACTION_EA560_602_1);
                intentFilter.addAction(RECEIVE_ACTION_EA560_602_2);
                setScan2Key(false, context);
                setEan13CheckDigit(true, context);
                break;
            }
        }


        return intentFilter;
    }

    public void unregisterScanReceiver() {
        // After destroy the context is null, so this does nothing; unregister first.
        if (context != null && receiver != null && isRegister) {
            context.unregisterReceiver(receiver);
            isRegister = false;
        }
    }


    public void destroy() {
        // Does not unregister. The next registerScanReceiver builds a fresh receiver and filter
        // and resends the device settings.
        receiver = null;
        intentFilter = null;
        context = null;
    }

    /**
     * 广播类，扫描接收处理
     */
    class ScanReceiver extends BroadcastReceiver {
        private ScanCallback callBack;

        public ScanReceiver(ScanCallback callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent barIntent) {
            try {
                if (barIntent == null) {
                    callBack.fail("扫描异常");
                    return;
                }
                String barcodeStr = "";

                // This switches on the outer instance's type, not on anything carried in the
                // broadcast.
                switch (pdaType) {
                    case PDA_PA720:
                    case PDA_EA630: {
                        // Missing action, extras or text counts as a failed scan before the action
                        // is compared.
                        if (TextUtils.isEmpty(barIntent.getAction()) || barIntent.getExtras() == null ||
                                TextUtils.isEmpty(barIntent.getExtras().getString(RECEIVE_DATA_EA630))) {
                            callBack.fail("扫描异常");
                            return;
                        }
                        // If the action differs, barcodeStr stays empty and success receives an
                        // empty string.
                        if (RECEIVE_ACTION_EA630.equals(barIntent.getAction())) {
                            Bundle bundle = barIntent.getExtras();
                            barcodeStr = bundle.getString(RECEIVE_DATA_EA630).trim();
                        }
                        break;
                    }

                    case PDA_EA560: case PDA_EA602: {
                        byte[] barcodeBytes = barIntent
                                .getByteArrayExtra(RECEIVE_DATA_EA560_602_CODE);
                        // A missing length defaults to 0, which yields an empty string and a
                        // failure. With 12 bytes and a length of 8, only the first 8 bytes are
                        // decoded, using the platform default charset.
                        int barcodelen = barIntent.getIntExtra(RECEIVE_DATA_EA560_602_LENGTH, 0);
                        // A missing byte array or a length beyond the array throws here and ends
                        // in the catch below.
                        barcodeStr = new String(barcodeBytes, 0,
                                barcodelen);
                        if (TextUtils.isEmpty(barcodeStr)) {
                            callBack.fail("扫描异常");
                            return;
                        }
                        break;

                    }
                }
                callBack.success(barcodeStr);
            } catch (Exception e) {
                // The exception message may be null, so fail can receive null.
                callBack.fail(e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * For each received broadcast, onReceive calls exactly one of these methods on the main
     * thread.
     */
    public interface ScanCallback {
        void success(String code);

        void fail(String msg);
    }


}
