package com.welnotec.wtms.model.vm;

/**
 * A batch already used for a product on the add screens, so that it is not offered again.
 */
public class StockOutSelectedBatchVM {
    private String productId;
    private String productName;
    private String batchNum;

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

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }
}
