package com.welnotec.wtms.model.request;

import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 拣货波次查询
 */
@API("StockOutPickWaveQuery")
public class StockOutPickWaveQueryRequest extends BaseRequest implements Serializable {

}
