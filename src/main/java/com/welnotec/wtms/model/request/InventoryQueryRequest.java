package com.welnotec.wtms.model.request;

import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 盘点任务查询
 */
@API("InventoryEarlyQuery")
public class InventoryQueryRequest extends BaseRequest implements Serializable {

}
