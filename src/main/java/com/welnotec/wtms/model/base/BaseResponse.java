package com.welnotec.wtms.model.base;

/**
 * 基础返回
 */
public class BaseResponse extends BaseEntity {

}
