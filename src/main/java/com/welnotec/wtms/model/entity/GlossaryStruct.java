package com.welnotec.wtms.model.entity;

import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * Entry of GlossaryQueryResponse; no field of it is read by the app.
 */
public class GlossaryStruct extends BaseEntity implements Serializable {
}
