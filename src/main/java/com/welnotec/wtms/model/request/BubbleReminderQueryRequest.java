/*
 * Request object holding only an employee id, sent under the EmployeeId key; it stays null, and is
 * dropped under Gson's default settings, until setEmployeeId is called.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 气泡提醒查询
 */
@API("BubbleReminderQuery")
public class BubbleReminderQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("EmployeeId")
    private String employeeId;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
