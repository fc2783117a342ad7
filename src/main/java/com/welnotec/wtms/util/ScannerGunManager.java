/*
 * Collects key-up events from an external scanner into a code string and hands it to the listener
 * when Enter arrives.
 */
package com.welnotec.wtms.util;

import android.view.KeyEvent;

/**
 * 外接扫描器全局管理器（扫描后直接调用回调方法，不弹出键盘,尤其是不解决需要软键盘的场景）
 */

public class ScannerGunManager {

    String codeStr = "";
    boolean isInterrupt = true;

    OnScanListener listener;

    public ScannerGunManager(OnScanListener listener) {
        this.listener = listener;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断是否为外接设备，内置设备的话 直接return false
        if (event.getDeviceId() == -1) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9 and are appended as digits 0 to 9; any
            // other key except Enter appends the character it produces, if any.
            if (keyCode >= 7 && keyCode <= 16) {
                codeStr += keyCode - 7;
            } else if (keyCode != KeyEvent.KEYCODE_ENTER) {
                int unicodeChar = event.getUnicodeChar();
                if (unicodeChar != 0) {
                    codeStr += (char) unicodeChar;
                }
            }
            if (keyCode == 66) {//回车键
                // The buffer is cleared only after a listener has received it.
                if (listener != null) {
                    listener.onResult(codeStr);
                    codeStr = "";
                }
            }
        }
        // Defaults to true, which reports the event as consumed.
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    public interface OnScanListener {
        void onResult(String code);
    }

}
