package com.welnotec.wtms.model.request;

import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 仓库码头查询
 */
@API("WharfQuery")
public class WharfQueryRequest extends BaseRequest implements Serializable{

}
