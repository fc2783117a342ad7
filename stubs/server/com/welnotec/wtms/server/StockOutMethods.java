/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the stock-out (出库)
 * methods over the stock-out orders in ServerData, taking stock out per location and batch.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.StockOutDetailStruct;
import com.welnotec.wtms.model.entity.StockOutStruct;
import com.welnotec.wtms.model.request.StockOutAddRequest;
import com.welnotec.wtms.model.request.StockOutQueryRequest;
import com.welnotec.wtms.model.response.StockOutAddResponse;
import com.welnotec.wtms.model.response.StockOutQueryResponse;
import com.welnotec.wtms.model.response.StockOutUpdateResponse;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.StockOut;
import com.welnotec.wtms.server.ServerData.StockOutLine;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class StockOutMethods {

    /** The "no date" the app sends for an empty production date. */
    private static final String NO_DATE = "1900-01-01";

    private StockOutMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("StockOutQuery", StockOutMethods::stockOuts);
        s.on("StockOutUpdate", StockOutMethods::update);
        s.on("StockOutAdd", StockOutMethods::add);
    }

    /**
     * {CustomerName, StockOutSn, Page} -> the stock-out orders whose customer (name or short name)
     * and number contain the texts, newest first, each with its lines.
     */
    static Object stockOuts(Call c) {
        StockOutQueryRequest r = c.request(StockOutQueryRequest.class);
        List<StockOut> found = new ArrayList<>();
        for (StockOut s : c.data.stockOuts) {
            Customer customer = c.data.customer(s.customerId);
            boolean customerMatches = isEmpty(r.getCustomerName())
                    || customer != null && matches(r.getCustomerName(), customer.customerName, customer.customerShortName);
            if (customerMatches && matches(r.getStockOutSn(), s.stockOutSn)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((StockOut s) -> s.stockOutDate == null ? new Date(0) : s.stockOutDate).reversed());
        List<StockOutStruct> list = new ArrayList<>();
        for (StockOut s : page(found, r.getPage())) {
            list.add(stockOutStruct(c.data, s));
        }
        StockOutQueryResponse out = new StockOutQueryResponse();
        out.setStockOutStructList(list);
        return out;
    }

    /**
     * {Id, Remark, CustomerId, StockOutDetailQueryStructList: [{Id, WarehouseId, BatchNumber,
     * QuantityFact, QuantityDiffer, Reason, ...}]} -> the checked order is handed over: each line
     * gives back what it had taken and takes its fact from its (new) location and batch, the
     * customer and remark are kept, and the order leaves State 0. Refused as a whole if the order
     * is no longer open, a line is unknown, a difference has no reason or the stock is short.
     */
    static Object update(Call c) {
        String id = c.str("Id");
        StockOut order = (StockOut) c.data.document(4, id);
        if (order == null) {
            throw Failure.error("出库单不存在: " + id);
        }
        if (order.state != 0) {
            throw Failure.error("出库单" + order.stockOutSn + "已交接，不能修改");
        }
        String customerId = c.str("CustomerId");
        if (!isEmpty(customerId) && c.data.customer(customerId) == null) {
            throw Failure.error("客户不存在: " + customerId);
        }
        JsonElement lines = c.body.get("StockOutDetailQueryStructList");
        if (lines == null || !lines.isJsonArray()) {
            lines = c.body.get("SalesStockOutDetailStructList");
        }
        JsonArray changes = lines != null && lines.isJsonArray() ? lines.getAsJsonArray() : new JsonArray();
        Map<StockOutLine, JsonObject> byLine = new LinkedHashMap<>();
        for (JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            StockOutLine line = line(order, str(change, "Id"));
            if (line == null) {
                throw Failure.error("出库单" + order.stockOutSn + "没有这一行: " + str(change, "Id"));
            }
            double fact = number(change, "QuantityFact");
            if (fact < 0) {
                throw Failure.error("实际数量不能小于0");
            }
            if (fact != line.quantityPlan && isEmpty(str(change, "Reason"))) {
                throw Failure.error(productName(c.data, line.productId) + "：实际数量与计划数量不一致，请填写原因");
            }
            String warehouseId = isEmpty(str(change, "WarehouseId")) ? line.warehouseId : str(change, "WarehouseId");
            Warehouse w = c.data.warehouse(warehouseId);
            if (w == null || w.warehouseType == Warehouse.GROUP) {
                throw Failure.error("库位不存在: " + warehouseId);
            }
            byLine.put(line, change);
        }
        List<Stock> before = copy(c.data.stocks);
        try {
            for (StockOutLine line : byLine.keySet()) {
                put(c.data, line.productId, line.warehouseId, line.batchNumber, line.productionDate, line.quantityTaken);
            }
            for (Map.Entry<StockOutLine, JsonObject> e : byLine.entrySet()) {
                StockOutLine line = e.getKey();
                JsonObject change = e.getValue();
                take(c.data, line.productId, or(str(change, "WarehouseId"), line.warehouseId),
                        or(str(change, "BatchNumber"), line.batchNumber), number(change, "QuantityFact"));
            }
        } catch (Failure f) {
            c.data.stocks.clear();
            c.data.stocks.addAll(before);
            throw f;
        }
        for (Map.Entry<StockOutLine, JsonObject> e : byLine.entrySet()) {
            StockOutLine line = e.getKey();
            JsonObject change = e.getValue();
            String batch = or(str(change, "BatchNumber"), line.batchNumber);
            String warehouseId = or(str(change, "WarehouseId"), line.warehouseId);
            if (!batch.equals(line.batchNumber) || !warehouseId.equals(line.warehouseId)) {
                line.productionDate = batchDate(c.data, line.productId, batch, line.productionDate);
            }
            line.warehouseId = warehouseId;
            line.batchNumber = batch;
            line.quantityFact = number(change, "QuantityFact");
            line.reason = str(change, "Reason");
            line.quantityTaken = line.quantityFact;
        }
        if (!isEmpty(customerId)) {
            order.customerId = customerId;
        }
        order.remark = c.str("Remark");
        order.state = 1;
        StockOutUpdateResponse out = new StockOutUpdateResponse();
        out.setText("出库单" + order.stockOutSn + "已交接");
        return out;
    }

    /**
     * {StockOutType 1|3|4, Remark, StockOutDetailStructList: [{ProductId, WarehouseId, BatchNumber,
     * QuantityFact, QuantityPlan, Reason, ProductionDate, CustomerId}]} -> one order per customer
     * of the lines, open for handover; every line takes its quantity from the stock of its location
     * and batch. Refused as a whole when a line's stock is short.
     */
    static Object add(Call c) {
        StockOutAddRequest r = c.request(StockOutAddRequest.class);
        int type = r.getStockOutType();
        if (type != 1 && type != 3 && type != 4) {
            throw Failure.error("不支持的出库类型: " + type);
        }
        JsonElement lines = c.body.get("StockOutDetailStructList");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            throw Failure.error("请选择产品");
        }
        Map<String, StockOut> byCustomer = new LinkedHashMap<>();
        Date now = new Date();
        List<Stock> before = copy(c.data.stocks);
        try {
            for (JsonElement e : lines.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Product p = c.data.product(str(o, "ProductId"));
                if (p == null) {
                    throw Failure.error("产品不存在: " + str(o, "ProductId"));
                }
                Warehouse w = c.data.warehouse(str(o, "WarehouseId"));
                if (w == null || w.warehouseType == Warehouse.GROUP) {
                    throw Failure.error(p.productName + "：请选择库位");
                }
                double fact = number(o, "QuantityFact");
                if (fact <= 0) {
                    throw Failure.error(p.productName + "：数量必须大于0");
                }
                String customerId = isEmpty(str(o, "CustomerId")) ? p.customerId : str(o, "CustomerId");
                if (c.data.customer(customerId) == null) {
                    throw Failure.error(p.productName + "：客户不存在");
                }
                StockOutLine line = new StockOutLine();
                line.productId = p.id;
                line.warehouseId = w.id;
                line.batchNumber = str(o, "BatchNumber");
                line.quantityFact = fact;
                line.quantityPlan = number(o, "QuantityPlan") > 0 ? number(o, "QuantityPlan") : fact;
                line.reason = str(o, "Reason");
                line.productionDate = productionDate(c.data, line, str(o, "ProductionDate"));
                take(c.data, line.productId, line.warehouseId, line.batchNumber, fact);
                line.quantityTaken = fact;

                StockOut order = byCustomer.get(customerId);
                if (order == null) {
                    order = new StockOut();
                    order.stockOutSn = nextSn(c.data, now, byCustomer.size());
                    order.id = "SO" + order.stockOutSn.substring(2);
                    order.stockOutType = type;
                    order.stockOutDate = now;
                    order.customerId = customerId;
                    order.remark = r.getRemark() == null ? "" : r.getRemark();
                    byCustomer.put(customerId, order);
                }
                line.id = order.id + "-" + (order.details.size() + 1);
                line.sort = order.details.size() + 1;
                order.details.add(line);
            }
        } catch (Failure f) {
            c.data.stocks.clear();
            c.data.stocks.addAll(before);
            throw f;
        }
        List<String> sns = new ArrayList<>();
        for (StockOut order : byCustomer.values()) {
            c.data.stockOuts.add(order);
            sns.add(order.stockOutSn);
        }
        StockOutAddResponse out = new StockOutAddResponse();
        out.setText("出库成功，出库单号：" + String.join("、", sns));
        return out;
    }

    /** The order as the app's StockOutStruct: customer, total and the lines filled from the master data. */
    static StockOutStruct stockOutStruct(ServerData d, StockOut s) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", s.id);
        o.addProperty("StockOutSn", s.stockOutSn);
        o.addProperty("StockOutType", s.stockOutType);
        o.add("StockOutDate", WarehouseServer.WIRE.toJsonTree(s.stockOutDate));
        o.addProperty("CustomerId", s.customerId);
        Customer customer = d.customer(s.customerId);
        o.addProperty("CustomerName", customer == null ? "" : customer.customerName);
        BigDecimal total = BigDecimal.ZERO;
        List<StockOutDetailStruct> details = new ArrayList<>();
        for (StockOutLine line : s.details) {
            StockOutDetailStruct detail = detailStruct(d, line);
            total = total.add(detail.getTotal());
            details.add(detail);
        }
        o.addProperty("Total", total);
        StockOutStruct struct = as(o, StockOutStruct.class);
        struct.setStockOutDetailStructList(details);
        return struct;
    }

    private static StockOutDetailStruct detailStruct(ServerData d, StockOutLine line) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", line.id);
        o.addProperty("ProductId", line.productId);
        o.addProperty("WarehouseId", line.warehouseId);
        Warehouse w = d.warehouse(line.warehouseId);
        o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
        o.addProperty("Route", d.route(line.warehouseId));
        o.addProperty("BatchNumber", line.batchNumber == null ? "" : line.batchNumber);
        o.add("ProductionDate", WarehouseServer.WIRE.toJsonTree(line.productionDate));
        o.addProperty("QuantityPlan", line.quantityPlan);
        o.addProperty("QuantityFact", line.quantityFact);
        o.addProperty("QuantityDiffer", line.quantityFact - line.quantityPlan);
        o.addProperty("Reason", line.reason == null ? "" : line.reason);
        o.addProperty("Sort", line.sort);
        Product p = d.product(line.productId);
        BigDecimal price = BigDecimal.ZERO;
        if (p != null) {
            o.addProperty("ProductName", p.productName);
            o.addProperty("ProductModel", p.productModel);
            o.addProperty("ProductCode", p.productCode);
            o.addProperty("ProductBarcode", p.productBarcode);
            o.addProperty("ProductUnit", p.productUnit);
            o.addProperty("PackUnit", p.packUnit);
            o.addProperty("PackQuantity", String.valueOf(p.packQuantity));
            o.addProperty("ContainerUnit", p.containerUnit);
            o.addProperty("ContainerQuantity", String.valueOf(p.containerQuantity));
            o.addProperty("CategoryName", p.categoryName);
            price = BigDecimal.valueOf(p.price);
        }
        o.addProperty("Price", price);
        o.addProperty("Total", price.multiply(BigDecimal.valueOf(line.quantityFact)).setScale(2, RoundingMode.HALF_UP));
        return as(o, StockOutDetailStruct.class);
    }

    /** Takes a quantity of a product's batch out of one location, from its containers in turn. */
    static void take(ServerData d, String productId, String warehouseId, String batch, double quantity) {
        double onHand = 0;
        for (Stock s : d.stocks) {
            if (holds(s, productId, warehouseId, batch)) {
                onHand += s.quantity;
            }
        }
        if (quantity > onHand + 1e-9) {
            Warehouse w = d.warehouse(warehouseId);
            throw Failure.error(productName(d, productId) + "：库位" + (w == null ? warehouseId : w.warehouseName)
                    + "批次" + (isEmpty(batch) ? "(无)" : batch) + "库存不足，现有" + trim(onHand) + "，要出库" + trim(quantity));
        }
        double rest = quantity;
        Date now = new Date();
        for (Stock s : d.stocks) {
            if (rest <= 0) {
                break;
            }
            if (holds(s, productId, warehouseId, batch) && s.quantity > 0) {
                double part = Math.min(rest, s.quantity);
                s.quantity -= part;
                s.modifiedDate = now;
                rest -= part;
            }
        }
        d.stocks.removeIf(s -> s.quantity <= 1e-9);
    }

    /** Puts a quantity of a product's batch back at one location (onto a row of that batch there if any). */
    static void put(ServerData d, String productId, String warehouseId, String batch, Date productionDate, double quantity) {
        if (quantity <= 0) {
            return;
        }
        for (Stock s : d.stocks) {
            if (holds(s, productId, warehouseId, batch)) {
                s.quantity += quantity;
                s.modifiedDate = new Date();
                return;
            }
        }
        Stock s = new Stock();
        s.warehouseId = warehouseId;
        s.productId = productId;
        s.batchNumber = batch == null ? "" : batch;
        s.productionDate = productionDate;
        s.containerCode = "";
        s.quantity = quantity;
        s.modifiedDate = new Date();
        d.stocks.add(s);
    }

    private static boolean holds(Stock s, String productId, String warehouseId, String batch) {
        String b = s.batchNumber == null ? "" : s.batchNumber;
        return s.productId.equals(productId) && s.warehouseId.equals(warehouseId) && b.equals(batch == null ? "" : batch);
    }

    /** The line's production date as sent, else that of its batch in stock. */
    private static Date productionDate(ServerData d, StockOutLine line, String sent) {
        if (!isEmpty(sent) && !sent.startsWith(NO_DATE)) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent);
            } catch (java.text.ParseException ignored) {
                // falls back to the batch's date
            }
        }
        return batchDate(d, line.productId, line.batchNumber, null);
    }

    /** The production date of a product's batch as the stock records it, else otherwise. */
    private static Date batchDate(ServerData d, String productId, String batch, Date otherwise) {
        for (Stock s : d.stocks) {
            if (s.productId.equals(productId) && batch != null && batch.equals(s.batchNumber) && s.productionDate != null) {
                return s.productionDate;
            }
        }
        return otherwise;
    }

    /** CK + date + a number counting the day's stock-outs. */
    private static String nextSn(ServerData d, Date now, int added) {
        String prefix = "CK" + new SimpleDateFormat("yyyyMMdd").format(now);
        int max = 0;
        for (StockOut s : d.stockOuts) {
            if (s.stockOutSn != null && s.stockOutSn.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(s.stockOutSn.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return prefix + String.format("%04d", max + 1 + added);
    }

    private static StockOutLine line(StockOut order, String id) {
        for (StockOutLine line : order.details) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    private static List<Stock> copy(List<Stock> stocks) {
        List<Stock> out = new ArrayList<>();
        for (Stock s : stocks) {
            Stock c = new Stock();
            c.warehouseId = s.warehouseId;
            c.productId = s.productId;
            c.batchNumber = s.batchNumber;
            c.productionDate = s.productionDate;
            c.containerCode = s.containerCode;
            c.quantity = s.quantity;
            c.modifiedDate = s.modifiedDate;
            out.add(c);
        }
        return out;
    }

    private static String productName(ServerData d, String productId) {
        Product p = d.product(productId);
        return p == null ? productId : p.productName;
    }

    private static String or(String value, String otherwise) {
        return isEmpty(value) ? (otherwise == null ? "" : otherwise) : value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
