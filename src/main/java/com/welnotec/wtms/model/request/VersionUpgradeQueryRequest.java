package com.welnotec.wtms.model.request;

import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 版本更新查询
 */
@API("VersionUpgradeQuery")
public class VersionUpgradeQueryRequest extends BaseRequest implements Serializable {

}
