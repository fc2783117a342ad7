/*
 * Paged query for the detail lines of one stock count, chosen by its id and by mode and type
 * codes, with optional product name, barcode and model filters. The mode and type are plain ints
 * with no named constants here, so callers pass raw codes. All fields are written and read through
 * plain accessors.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 盘点明细查询
 */
@API("InventoryDetailQuery")
public class InventoryDetailQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    /**
     * Both codes default to 0, and Gson always writes primitives, so skipping setInventoryMode
     * still sends InventoryMode 0.
     */
    @SerializedName("InventoryMode")
    private int inventoryMode;
    @SerializedName("InventoryType")
    private int inventoryType;
    /**
     * The three product filters are independent Strings; any left null is dropped under Gson's
     * default settings.
     */
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductBarcode")
    private String productBarcode;
    @SerializedName("ProductModel")
    private String productModel;
    /**
     * Page number as an int, 0 when unset.
     */
    @SerializedName("Page")
    private int page;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInventoryMode() {
        return inventoryMode;
    }

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
