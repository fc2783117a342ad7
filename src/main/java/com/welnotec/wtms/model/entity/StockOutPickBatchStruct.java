package com.welnotec.wtms.model.entity;

import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * Batch pick order of StockOutPickBatchQueryResponse; no field of it is read by the app.
 */
public class StockOutPickBatchStruct extends BaseEntity implements Serializable {
}
