/*
 * Lists four execution outcomes, each pairing a display label with an int code from 0 to 3, and
 * turns an int code back into its constant.
 */
package com.welnotec.wtms.model;

import com.google.gson.annotations.SerializedName;

public enum ExecuteStatus {
    /**
     * Gson writes and reads this constant as the string "0" rather than as its name Ok.
     */
    @SerializedName("0")
    Ok("成功", 0),
    @SerializedName("1")
    Warn("警告", 1),
    @SerializedName("2")
    Error("错误", 2),
    @SerializedName("3")
    Disconnect("断线", 3);
    private final String typeName;
    private final int typeVal;

    /**
     * Scans values() in order. For example, 2 returns Error, while 7 or -1 returns null, so
     * callers must check the result before use.
     */
    public static ExecuteStatus getExecuteStatus(int val) {
        for (ExecuteStatus type : ExecuteStatus.values()) {
            if (type.getTypeVal() == val) {
                return type;
            }
        }
        return null;
    }

    ExecuteStatus(String typeName, int typeVal) {
        this.typeName = typeName;
        this.typeVal = typeVal;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeVal() {
        return typeVal;
    }
}
