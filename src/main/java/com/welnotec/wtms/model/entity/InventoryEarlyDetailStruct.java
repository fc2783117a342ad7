/*
 * Maps one counted line through Gson, each annotated field under its capitalized key. The only
 * field set locally is modifyStatus; the rest stay exactly as the response or a setter left them.
 * The setters only assign, so changing a quantity does not recompute anything else.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * One product line of an inventory count: the booked (record) quantity and the counted (physical)
 * quantity of a product of a customer in a warehouse location. modifyStatus is kept on the client
 * only: -1 untouched, 0 counted with a difference, 1 counted equal to the record quantity.
 */
public class InventoryEarlyDetailStruct extends BaseEntity implements Serializable {
    /**
     * Line id from the server; null for a line built on the client until it is set.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("PackUnit")
    private String packUnit;
    /**
     * Units per pack as a double; 0 when the response omits it.
     */
    @SerializedName("PackQuantity")
    private double packQuantity;
    @SerializedName("ContainerUnit")
    private String containerUnit;
    /**
     * Units per container; with containerQuantity 240 and packQuantity 12, one container is 240 /
     * 12 = 20 packs.
     */
    @SerializedName("ContainerQuantity")
    private double containerQuantity;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("Route")
    private String route;
    /**
     * The booked quantity. Together with physicalQuantity it decides the status: record 10 counted
     * as 8 is status 0, counted as 10 is status 1.
     */
    @SerializedName("RecordQuantity")
    private double recordQuantity;
    @SerializedName("PhysicalQuantity")
    private double physicalQuantity;
    /**
     * The class has no declared constructor, so Gson builds it through the implicit no-argument
     * one, and this initializer still gives every parsed line -1.
     */
    protected int modifyStatus = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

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

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public String getContainerUnit() {
        return containerUnit;
    }

    public void setContainerUnit(String containerUnit) {
        this.containerUnit = containerUnit;
    }

    public double getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(double containerQuantity) {
        this.containerQuantity = containerQuantity;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public double getRecordQuantity() {
        return recordQuantity;
    }

    public void setRecordQuantity(double recordQuantity) {
        this.recordQuantity = recordQuantity;
    }

    public double getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * Only stores the count; modifyStatus is not updated here, so a caller that records a count
     * must also call setModifyStatus.
     */
    public void setPhysicalQuantity(double physicalQuantity) {
        this.physicalQuantity = physicalQuantity;
    }

    /**
     * Returns the primitive field boxed, so the result is never null; compare it with equals or
     * after unboxing.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    /**
     * Expects one of -1, 0 or 1; any other int is stored without a check.
     */
    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
