package com.welnotec.wtms.model.entity;

import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * Line of an enquiry (EnquiryStruct); no field of it is read by the app.
 */
public class EnquiryDetailQueryStruct extends BaseEntity implements Serializable {
}
