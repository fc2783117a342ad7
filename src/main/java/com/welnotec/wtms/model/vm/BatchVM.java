/*
 * Holds the batch-picking state for one item, shared by the outbound picking and goods-checking
 * screens: planned and picked counts, the current and default batch, unit names and package sizes,
 * and the per-batch records collected so far. It is a plain Serializable bean with package-private
 * fields and no logic, so whoever sets the fields must keep the counts, the current batch and the
 * lists consistent with each other. The two multi-batch lists start empty, while
 * batchNumberStructs and selectedBatches start null. Every setter stores the given reference as
 * is.
 */
package com.welnotec.wtms.model.vm;

import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 此类定义用于用于 出库拣货  和点货模块   保存批次数据用
 */

public class BatchVM implements Serializable {
    double planCountTotal = 0;                  //计划总数
    double batchesPickedCount =0;               //批次已拣数量
    double currentBatchPlanCount =0;             //当前批次计划数量
    double currentBatchFactPickCount=0;          //当前批次实拣数量;或也叫批次差异数
    int detailType = 0;                 //明细区分   0）批次拣货   1) 多批次拣货  2) 点货
    String currentBatchNum;         //当前批次
    /**
     * This is held as a String, so the codes in the comment must be compared as text, for example
     * "1".equals(reason), not as ints.
     */
    String reason;                 //0是普通拣货   1是不走批次  2是亏库特殊拣货
    String productUnit;             //基本单位
    String containerUnit;          //箱单位
    String packUnit;                //含量包装单位
    /**
     * Like containerQuantity below, this has no initializer and reads 0.0 until a setter runs.
     * Nothing here checks it against the unit fields.
     */
    double packQuantity;


    double containerQuantity;
    /**
     * Starts null. It is typed ArrayList rather than List, so callers must pass an ArrayList to
     * the setter.
     */
    ArrayList<BatchNumberStruct> batchNumberStructs;
    /**
     * Starts null, unlike the two multi-batch lists below, so callers must check for null before
     * iterating.
     */
    List<String> selectedBatches;       //选中的批次


    /**
     * 多批次拣货 该list 存 StockOutPickDetailStruct详细记录 select_batch_no当前批次   pick_qty  已拣数
     * 和 BatchNumberStruct(来源于批次查询列表 用于ui显示)
     */
    List<StockOutPickDetailStruct> multiBatchesPickData = new ArrayList<>();  //批次数据
    /**
     * Counterpart of multiBatchesPickData for records typed as PurchaseArrivalDetailStruct. It
     * also starts as an empty list.
     */
    List<PurchaseArrivalDetailStruct> multiBatchesPurchasePickData = new ArrayList<>();


    /**
     * 批次拣货用
     *
     * 当当前批次为空时  且配置为走批次时   将查询返回的可拣批次中第一条赋值 (拣货用)
     * 当前批次点击确认拣货 或切换其它批次时 ,该批次被赋其值，
     * 点结果时，如果一个批次结果为空 则用该批次结果
     */
    BatchNumberStruct defaultBatchStruct;
    /**
     * Count kept alongside defaultBatchStruct. Nothing here keeps the two in step, so a caller
     * that replaces one must update the other.
     */
    double defaultBatchPickCount =0;



    /**
     * Returns the stored list itself, or null if it was never set. Changes the caller makes to the
     * list change this object.
     */
    public List<String> getSelectedBatches() {
        return selectedBatches;
    }

    public void setSelectedBatches(List<String> selectedBatches) {
        this.selectedBatches = selectedBatches;
    }

    public double getPlanCountTotal() {
        return planCountTotal;
    }

    public void setPlanCountTotal(double planCountTotal) {
        this.planCountTotal = planCountTotal;
    }

    public double getBatchesPickedCount() {
        return batchesPickedCount;
    }

    public void setBatchesPickedCount(double batchesPickedCount) {
        this.batchesPickedCount = batchesPickedCount;
    }

    public double getCurrentBatchPlanCount() {
        return currentBatchPlanCount;
    }

    public void setCurrentBatchPlanCount(double currentBatchPlanCount) {
        this.currentBatchPlanCount = currentBatchPlanCount;
    }

    public double getCurrentBatchFactPickCount() {
        return currentBatchFactPickCount;
    }

    public void setCurrentBatchFactPickCount(double currentBatchFactPickCount) {
        this.currentBatchFactPickCount = currentBatchFactPickCount;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }




    public String getCurrentBatchNum() {
        return currentBatchNum;
    }

    public void setCurrentBatchNum(String currentBatchNum) {
        this.currentBatchNum = currentBatchNum;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getContainerUnit() {
        return containerUnit;
    }

    public void setContainerUnit(String containerUnit) {
        this.containerUnit = containerUnit;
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

    public double getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(double containerQuantity) {
        this.containerQuantity = containerQuantity;
    }

    /**
     * Returns null until setBatchNumberStructs has run.
     */
    public ArrayList<BatchNumberStruct> getBatchNumberStructs() {
        return batchNumberStructs;
    }

    public void setBatchNumberStructs(ArrayList<BatchNumberStruct> batchNumberStructs) {
        this.batchNumberStructs = batchNumberStructs;
    }

    /**
     * Returns the live list, not a copy. Adding a record through it changes what this object holds
     * and what gets serialized.
     */
    public List<StockOutPickDetailStruct> getMultiBatchesPickData() {
        return multiBatchesPickData;
    }

    /**
     * Passing null replaces the initial empty list, so later calls to getMultiBatchesPickData
     * return null.
     */
    public void setMultiBatchesPickData(List<StockOutPickDetailStruct> multiBatchesPickData) {
        this.multiBatchesPickData = multiBatchesPickData;
    }

    public void setMultiBatchesPurchasePickData(List<PurchaseArrivalDetailStruct> multiBatchesPurchasePickData) {
        this.multiBatchesPurchasePickData = multiBatchesPurchasePickData;
    }

    public BatchNumberStruct getDefaultBatchStruct() {
        return defaultBatchStruct;
    }

    public void setDefaultBatchStruct(BatchNumberStruct defaultBatchStruct) {
        this.defaultBatchStruct = defaultBatchStruct;
    }

    public double getDefaultBatchPickCount() {
        return defaultBatchPickCount;
    }

    public void setDefaultBatchPickCount(double defaultBatchPickCount) {
        this.defaultBatchPickCount = defaultBatchPickCount;
    }
}
