/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the picking methods
 * (分拣任务, 波次分拣) over the pick tasks in ServerData. A task is PickType 0 (batch pick, assigned
 * by the dispatcher), 1 (wave) or 2 (per order); State 0 unclaimed, 1 claimed or assigned, 3 done.
 * The pick takes the picked quantities out of the chosen locations and batches into the staging
 * area and closes the task. Lists go out as the app's StockOutPickQueryStruct shape (the wave list's
 * StockOutPickWaveStruct extends it). The products and locations of a task (ProductQuery SelectType 3/4/5,
 * WarehouseQuery StockType 4/5/6) are answered through products() and line() from PickerMethods.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailUpdateStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickAddRequest;
import com.welnotec.wtms.model.request.StockOutPickQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickUpdateRequest;
import com.welnotec.wtms.model.request.StockOutPickWaveStateUpdateRequest;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.PickLine;
import com.welnotec.wtms.server.ServerData.PickTake;
import com.welnotec.wtms.server.ServerData.PickTask;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class PickMethods {

    private static final double EPSILON = 1e-6;
    private static final DecimalFormat QUANTITY = new DecimalFormat("0.##");

    private PickMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("StockOutPickQuery", PickMethods::pickTasks);
        s.on("StockOutPickAdd", PickMethods::claim);
        s.on("StockOutPickWaveQuery", PickMethods::waves);
        s.on("StockOutPickWaveStateUpdate", PickMethods::claimWave);
        s.on("StockOutPickUpdate", PickMethods::update);
    }

    /**
     * {CustomerName, StockOutPickSn, Page} -> the open tasks of the token's user, newest first:
     * those assigned to or claimed by him, and the waves and order picks nobody has claimed yet.
     */
    static Object pickTasks(Call c) {
        StockOutPickQueryRequest r = c.request(StockOutPickQueryRequest.class);
        List<PickTask> found = new ArrayList<>();
        for (PickTask t : visible(c, -1)) {
            if (matches(r.getCustomerName(), t.customerName, t.customerShortName)
                    && matches(r.getStockOutPickSn(), t.stockOutPickSn)) {
                found.add(t);
            }
        }
        JsonArray list = new JsonArray();
        for (PickTask t : page(found, r.getPage())) {
            list.add(taskStruct(c.data, t));
        }
        JsonObject out = new JsonObject();
        out.add("StockOutPickStructList", list);
        return out;
    }

    /** {} (Page if sent) -> the open waves (PickType 1) of the token's user or unclaimed, newest first. */
    static Object waves(Call c) {
        List<PickTask> found = visible(c, 1);
        if (c.integer("Page") > 0) {
            found = page(found, c.integer("Page"));
        }
        JsonArray list = new JsonArray();
        for (PickTask t : found) {
            list.add(taskStruct(c.data, t));
        }
        JsonObject out = new JsonObject();
        out.add("StockOutPickWaveStructList", list);
        return out;
    }

    /** {Id, PickType} -> the wave or order pick becomes the token's user's (State 1). */
    static Object claim(Call c) {
        StockOutPickAddRequest r = c.request(StockOutPickAddRequest.class);
        PickTask t = task(c.data, r.getId());
        if (t.pickType != r.getPickType()) {
            throw Failure.error("分拣类型不符: " + t.stockOutPickSn);
        }
        return claim(c, t);
    }

    /** {Id} -> the wave becomes the token's user's (State 1). */
    static Object claimWave(Call c) {
        PickTask t = task(c.data, c.request(StockOutPickWaveStateUpdateRequest.class).getId());
        if (t.pickType != 1) {
            throw Failure.error("不是波次分拣任务: " + t.stockOutPickSn);
        }
        return claim(c, t);
    }

    private static Object claim(Call c, PickTask t) {
        String me = c.session.user.employeeId;
        if (t.pickType == 0) {
            throw Failure.error("批量分拣任务由调度指派，不能抢单");
        }
        if (t.state == PickTask.FINISHED) {
            throw Failure.error("该分拣任务已完成");
        }
        if (!isEmpty(t.employeeId) && !t.employeeId.equals(me)) {
            throw Failure.error("已被他人抢单");
        }
        t.employeeId = me;
        t.state = 1;
        JsonObject out = new JsonObject();
        out.addProperty("Text", "抢单成功");
        return out;
    }

    /**
     * {Id, PickType, Remark, WarehouseId (the staging area or a wharf), StockOutPickDetailStructList}: every
     * line of the task once (its Id) with the location and batch it was picked from, plus split rows
     * (Id "") taking more of the line's product from other batches. Refused unless the task is the
     * user's and open, every line is there, no line gets more than planned, a shortfall has a
     * reason, and each location holds the batch quantities. Then the quantities move from the
     * locations to the staging area (or wharf), the lines keep what was picked, and the task is done.
     */
    static Object update(Call c) {
        StockOutPickUpdateRequest r = c.request(StockOutPickUpdateRequest.class);
        ServerData d = c.data;
        PickTask t = task(d, r.getId());
        if (t.pickType != r.getPickType()) {
            throw Failure.error("分拣类型不符: " + t.stockOutPickSn);
        }
        if (t.state == PickTask.FINISHED) {
            throw Failure.error("该分拣任务已完成，不能重复提交");
        }
        if (t.state != 1 || !c.session.user.employeeId.equals(t.employeeId)) {
            throw Failure.error("该分拣任务未指派给你，请先抢单");
        }
        Warehouse staging = isEmpty(r.getWarehouseId()) ? null : d.warehouse(r.getWarehouseId());
        for (ServerData.Wharf wharf : d.wharfs) {
            if (staging == null && wharf.id.equals(r.getWarehouseId())) {
                // 选择月台 sends the pick straight to a wharf: the goods lie there as in a staging area
                staging = new Warehouse();
                staging.id = wharf.id;
                staging.warehouseName = wharf.wharfName;
                staging.warehouseType = Warehouse.STAGING;
            }
        }
        if (staging == null || staging.warehouseType != Warehouse.STAGING) {
            throw Failure.error("请选择暂存区");
        }
        List<StockOutPickDetailUpdateStruct> rows = r.getStockOutPickDetailStructList();
        if (rows == null || rows.isEmpty()) {
            throw Failure.error("没有分拣明细");
        }
        rows = new ArrayList<>(rows);
        rows.sort(Comparator.comparingInt(StockOutPickDetailUpdateStruct::getSort));

        Map<PickLine, List<StockOutPickDetailUpdateStruct>> byLine = new LinkedHashMap<>();
        Map<String, PickLine> lastOfProduct = new LinkedHashMap<>();
        for (StockOutPickDetailUpdateStruct row : rows) {
            PickLine line;
            if (!isEmpty(row.getId())) {
                line = lineById(t, row.getId());
                if (line == null) {
                    throw Failure.error("分拣明细不属于该任务: " + row.getId());
                }
                if (byLine.containsKey(line)) {
                    throw Failure.error("分拣明细重复: " + productName(d, line.productId));
                }
                byLine.put(line, new ArrayList<>());
                lastOfProduct.put(line.productId, line);
            } else {
                line = lastOfProduct.get(row.getProductId());
                if (line == null) {
                    throw Failure.error("拆分批次没有对应的分拣明细: " + productName(d, row.getProductId()));
                }
            }
            if (row.getProductId() != null && !row.getProductId().equals(line.productId)) {
                throw Failure.error("产品与分拣明细不符: " + productName(d, row.getProductId()));
            }
            if (row.getQuantityFact() < 0) {
                throw Failure.error("拣选数量不能为负: " + productName(d, line.productId));
            }
            if (row.getQuantityFact() > 0) {
                Warehouse w = isEmpty(row.getWarehouseId()) ? null : d.warehouse(row.getWarehouseId());
                if (w == null || w.warehouseType != Warehouse.LOCATION) {
                    throw Failure.error("请选择库位: " + productName(d, line.productId));
                }
            }
            byLine.get(line).add(row);
        }

        Map<String, Double> need = new LinkedHashMap<>();
        for (PickLine line : t.lines) {
            List<StockOutPickDetailUpdateStruct> picked = byLine.get(line);
            if (picked == null) {
                throw Failure.error("产品未分拣完成: " + productName(d, line.productId));
            }
            double total = 0;
            for (StockOutPickDetailUpdateStruct row : picked) {
                total += row.getQuantityFact();
                if (row.getQuantityFact() > 0) {
                    need.merge(row.getWarehouseId() + "\n" + line.productId + "\n" + batchOf(row), row.getQuantityFact(), Double::sum);
                }
            }
            if (total > line.quantityPlan + EPSILON) {
                throw Failure.error("拣选数量超过计划: " + productName(d, line.productId)
                        + " 计划" + QUANTITY.format(line.quantityPlan) + " 拣选" + QUANTITY.format(total));
            }
            if (total < line.quantityPlan - EPSILON && isEmpty(reasonOf(picked))) {
                throw Failure.error("拣选数量与计划不一致，请选择原因: " + productName(d, line.productId));
            }
        }
        for (Map.Entry<String, Double> e : need.entrySet()) {
            String[] key = e.getKey().split("\n", -1);
            double have = batchQuantity(d, key[0], key[1], key[2]);
            if (have + EPSILON < e.getValue()) {
                throw Failure.error("库存不足: " + productName(d, key[1]) + " 库位" + d.warehouse(key[0]).warehouseName
                        + " 批次" + key[2] + " 库存" + QUANTITY.format(have) + " 拣选" + QUANTITY.format(e.getValue()));
            }
        }

        Date now = new Date();
        for (PickLine line : t.lines) {
            List<StockOutPickDetailUpdateStruct> picked = byLine.get(line);
            double total = 0;
            line.takes = new ArrayList<>();
            for (StockOutPickDetailUpdateStruct row : picked) {
                if (row.getQuantityFact() <= 0) {
                    continue;
                }
                move(d, row.getWarehouseId(), line.productId, batchOf(row), row.getQuantityFact(), staging, now);
                PickTake take = new PickTake();
                take.warehouseId = row.getWarehouseId();
                take.batchNumber = batchOf(row);
                take.quantity = row.getQuantityFact();
                line.takes.add(take);
                total += row.getQuantityFact();
            }
            line.quantityFact = total;
            line.reason = reasonOf(picked);
        }
        if (!isEmpty(r.getRemark())) {
            t.remark = r.getRemark();
        }
        t.stagingWarehouseId = staging.id;
        t.finishDate = now;
        t.state = PickTask.FINISHED;
        JsonObject out = new JsonObject();
        out.addProperty("Text", "分拣完成，已放入" + staging.warehouseName);
        return out;
    }

    /**
     * SelectType 3/4/5 of ProductQuery: the products of the open batch pick (StockOutPickBatchId),
     * wave (StockOutPickWaveId) or order pick (StockOutPickOrderId), filtered like the catalogue,
     * each with Id = ProductId, the line's planned location (WarehouseId, WarehouseName, Route),
     * plan, line id (StockOutPlanDetailId) and the batches on hand there.
     */
    static List<ProductStruct> products(ServerData d, ProductQueryRequest r) {
        int pickType = r.getSelectType() - 3;
        String id = pickType == 0 ? r.getStockOutPickBatchId() : pickType == 1 ? r.getStockOutPickWaveId() : r.getStockOutPickOrderId();
        PickTask t = openTask(d, id, pickType);
        List<PickLine> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (PickLine line : t.lines) {
            Product p = d.product(line.productId);
            String name = r.getProductName();
            String barcode = r.getProductBarcode();
            if (p != null && !seen.contains(p.id)
                    && (matches(name, p.productName, p.productCode) || (name != null && name.trim().equals(p.productBarcode)))
                    && matches(r.getProductModel(), p.productModel)
                    && (isEmpty(barcode) || barcode.trim().equals(p.productBarcode) || barcode.trim().equalsIgnoreCase(p.productCode))) {
                seen.add(p.id);
                found.add(line);
            }
        }
        List<ProductStruct> list = new ArrayList<>();
        for (PickLine line : page(found, r.getPage())) {
            JsonObject o = WarehouseServer.WIRE.toJsonTree(PickerMethods.productStructs(d, listOf(d.product(line.productId))).get(0)).getAsJsonObject();
            Warehouse w = d.warehouse(line.warehouseId);
            o.addProperty("WarehouseId", line.warehouseId);
            o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
            o.addProperty("Route", d.route(line.warehouseId));
            o.addProperty("QuantityPlan", line.quantityPlan);
            o.addProperty("StockOutPlanDetailId", line.id);
            List<BatchNumberStruct> batches = w == null ? new ArrayList<>() : PickerMethods.batches(d, line.productId, w);
            for (BatchNumberStruct b : batches) {
                b.setStockOutPickBatchDetailId(line.id);
            }
            o.add("BatchNumberStructList", WarehouseServer.WIRE.toJsonTree(batches));
            list.add(as(o, ProductStruct.class));
        }
        return list;
    }

    /**
     * The line of the open task (PickType pickType) that picks this product, for WarehouseQuery
     * StockType 4/5/6; refused when the task is not open or has no such product.
     */
    static PickLine line(ServerData d, int pickType, String taskId, String productId) {
        PickTask t = openTask(d, taskId, pickType);
        for (PickLine line : t.lines) {
            if (line.productId.equals(productId)) {
                return line;
            }
        }
        throw Failure.error("该分拣任务没有这个产品: " + productName(d, productId));
    }

    /** The open tasks the token's user sees, of one PickType (-1: any), newest first. */
    private static List<PickTask> visible(Call c, int pickType) {
        String me = c.session.user.employeeId;
        List<PickTask> found = new ArrayList<>();
        for (PickTask t : c.data.pickTasks) {
            boolean mine = me.equals(t.employeeId);
            boolean claimable = t.pickType != 0 && t.state == 0 && isEmpty(t.employeeId);
            if (t.state != PickTask.FINISHED && (mine || claimable) && (pickType < 0 || t.pickType == pickType)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((PickTask t) -> t.createDate == null ? new Date(0) : t.createDate).reversed());
        return found;
    }

    private static PickTask task(ServerData d, String id) {
        for (PickTask t : d.pickTasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw Failure.error("分拣任务不存在: " + id);
    }

    private static PickTask openTask(ServerData d, String id, int pickType) {
        PickTask t = task(d, id);
        if (t.pickType != pickType) {
            throw Failure.error("分拣类型不符: " + t.stockOutPickSn);
        }
        if (t.state == PickTask.FINISHED) {
            throw Failure.error("该分拣任务已完成");
        }
        return t;
    }

    private static PickLine lineById(PickTask t, String id) {
        for (PickLine line : t.lines) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    /** A task as the app's pick-order shape, with its lines. */
    private static JsonObject taskStruct(ServerData d, PickTask t) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", t.id);
        o.addProperty("PickType", t.pickType);
        o.addProperty("State", t.state);
        o.addProperty("StockOutPickSn", t.stockOutPickSn);
        o.addProperty("CustomerName", t.customerName == null ? "" : t.customerName);
        o.addProperty("CustomerShortName", t.customerShortName == null ? "" : t.customerShortName);
        o.add("CreateDate", WarehouseServer.WIRE.toJsonTree(t.createDate));
        o.addProperty("Remark", t.remark == null ? "" : t.remark);
        JsonArray lines = new JsonArray();
        int sort = 1;
        for (PickLine line : t.lines) {
            lines.add(lineStruct(d, t, line, sort++));
        }
        o.add("StockOutPickDetailStructList", lines);
        return o;
    }

    /** A line as the app's StockOutPickDetailStruct: what to pick, from where, the plan (also as fact). */
    private static JsonObject lineStruct(ServerData d, PickTask t, PickLine line, int sort) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", line.id);
        o.addProperty("StockOutPickBatchId", t.id);
        o.addProperty("StockOutPickBatchDetailId", line.id);
        o.addProperty("WarehouseId", line.warehouseId);
        Warehouse w = d.warehouse(line.warehouseId);
        o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
        o.addProperty("ProductId", line.productId);
        Product p = d.product(line.productId);
        if (p != null) {
            o.addProperty("ProductName", p.productName);
            o.addProperty("ProductModel", p.productModel);
            o.addProperty("ProductCode", p.productCode);
            o.addProperty("ProductUnit", p.productUnit);
            o.addProperty("ExpirationDate", p.expirationDate);
        }
        Customer customer = d.customer(t.customerId);
        o.addProperty("CustomerName", customer != null ? customer.customerName : t.customerName == null ? "" : t.customerName);
        o.addProperty("DetailType", 0);
        o.addProperty("BatchNumber", line.batchNumber == null ? "" : line.batchNumber);
        o.addProperty("QuantityPlanCount", line.quantityPlan);
        o.addProperty("QuantityPlan", line.quantityPlan);
        o.addProperty("QuantityFact", line.quantityPlan);
        o.addProperty("Reason", "");
        o.addProperty("Sort", sort);
        for (Stock s : d.stocks) {
            if (s.productId.equals(line.productId) && s.warehouseId.equals(line.warehouseId)
                    && String.valueOf(s.batchNumber).equals(String.valueOf(line.batchNumber))) {
                o.addProperty("ContainerCode", s.containerCode == null ? "" : s.containerCode);
                if (s.productionDate != null) {
                    o.add("ProductionDate", WarehouseServer.WIRE.toJsonTree(s.productionDate));
                    if (p != null && p.expirationDate > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(s.productionDate);
                        cal.add(Calendar.DAY_OF_MONTH, p.expirationDate);
                        o.add("ExpiryDate", WarehouseServer.WIRE.toJsonTree(cal.getTime()));
                    }
                }
                break;
            }
        }
        return o;
    }

    /** Stock of one batch of a product at one location (all containers). */
    private static double batchQuantity(ServerData d, String warehouseId, String productId, String batch) {
        double sum = 0;
        for (Stock s : d.stocks) {
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batch.equals(s.batchNumber == null ? "" : s.batchNumber)) {
                sum += s.quantity;
            }
        }
        return sum;
    }

    /** Takes the quantity of the batch out of the location's stock rows and adds it to the staging area. */
    private static void move(ServerData d, String warehouseId, String productId, String batch, double quantity, Warehouse staging, Date now) {
        double left = quantity;
        Date productionDate = null;
        for (Iterator<Stock> it = d.stocks.iterator(); it.hasNext() && left > EPSILON; ) {
            Stock s = it.next();
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batch.equals(s.batchNumber == null ? "" : s.batchNumber)) {
                double take = Math.min(left, s.quantity);
                s.quantity -= take;
                s.modifiedDate = now;
                left -= take;
                productionDate = s.productionDate;
                if (s.quantity <= EPSILON) {
                    it.remove();
                }
            }
        }
        for (Stock s : d.stocks) {
            if (s.warehouseId.equals(staging.id) && s.productId.equals(productId) && batch.equals(s.batchNumber)
                    && isEmpty(s.containerCode)) {
                s.quantity += quantity;
                s.modifiedDate = now;
                return;
            }
        }
        Stock s = new Stock();
        s.warehouseId = staging.id;
        s.productId = productId;
        s.batchNumber = batch;
        s.productionDate = productionDate;
        s.containerCode = "";
        s.quantity = quantity;
        s.modifiedDate = now;
        d.stocks.add(s);
    }

    private static String batchOf(StockOutPickDetailUpdateStruct row) {
        return row.getBatchNumber() == null ? "" : row.getBatchNumber();
    }

    private static String reasonOf(List<StockOutPickDetailUpdateStruct> rows) {
        for (StockOutPickDetailUpdateStruct row : rows) {
            if (!isEmpty(row.getReason())) {
                return row.getReason();
            }
        }
        return "";
    }

    private static String productName(ServerData d, String productId) {
        Product p = productId == null ? null : d.product(productId);
        return p == null ? String.valueOf(productId) : p.productName;
    }

    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
