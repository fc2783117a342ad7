/*
 * Callback contract for connection success, failure, close and each received text message.
 */
package com.welnotec.wtms.util;

public interface IReceiveMessage {
    void onConnectSuccess();    // 与服务器连接成功
    void onConnectFailed(); // 与服务器连接失败
    void onClose(); // 连接断开
    void onMessage(String text);    // 接收到消息
}
