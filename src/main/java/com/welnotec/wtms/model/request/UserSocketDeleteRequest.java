package com.welnotec.wtms.model.request;

import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 删除用户与所接受的webSocket消息审计信息。
 */
@API("UserSocketDeleteRequest")
public class UserSocketDeleteRequest extends BaseRequest implements Serializable {

}
