/*
 * Holds one line of a batch pick order: product name and model, warehouse name and picked quantity
 * from JSON. It also has two protected fields, a modify status and a list of further lines of the
 * same type. All members are plain accessors, and the list lets one line own sub-lines, matching
 * the shape of the pick-order line.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a batch pick order. The protected fields are kept on the client only.
 */
public class StockOutPickBatchDetailStruct extends BaseEntity implements Serializable {
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("QuantityFact")
    private double quantityFact;
    /**
     * Starts at -1 when the object is built through the no-argument constructor; the getter boxes
     * it to an Integer that is never null.
     */
    protected int modifyStatus = -1;
    /**
     * Non-null when first built, but the setter accepts any list, including null, and the getter
     * returns it uncopied.
     */
    protected List<StockOutPickBatchDetailStruct> mutilBatchDatas = new ArrayList<>();

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public List<StockOutPickBatchDetailStruct> getMutilBatchDatas() {
        return mutilBatchDatas;
    }

    public void setMutilBatchDatas(List<StockOutPickBatchDetailStruct> mutilBatchDatas) {
        this.mutilBatchDatas = mutilBatchDatas;
    }
}
