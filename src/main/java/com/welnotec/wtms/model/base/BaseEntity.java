package com.welnotec.wtms.model.base;

import java.io.Serializable;

/**
 * 用以定义序列化
 */

public class BaseEntity implements Serializable {

}
