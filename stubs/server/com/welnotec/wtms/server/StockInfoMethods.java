/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): stock information (库存信息),
 * computed from the stock on hand in ServerData, so every stock-in, stock-out, pick, count or
 * allocation that changed it shows here.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.StockJournalStruct;
import com.welnotec.wtms.model.request.StockJournalQueryRequest;
import com.welnotec.wtms.model.response.StockJournalQueryResponse;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.WarehouseServer.Call;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class StockInfoMethods {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private StockInfoMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("StockJournalQuery", StockInfoMethods::journal);
    }

    /** One stock position: a product's batch at one place, its containers summed. */
    private static class Position {
        Product product;
        String warehouseId;
        String batchNumber;
        Date productionDate;
        double quantity;
        Date modifiedDate;
    }

    /**
     * {CustomerName, Route, ProductName (name, code or barcode), ProductModel, QuantityFrom,
     * QuantityTo, CreateDateFrom, CreateDateTo (yyyy-MM-dd, 1900-01-01 = open), StockState, Page}
     * -> the stock positions (product × place × batch) with stock, filtered: texts contained,
     * the quantity range on the figure asked for (StockState 0 the stock on hand, 1 what may
     * leave: on hand less the open allocations' holds), the dates on the day the position last
     * changed. QuantityCount and OutQuantityCount sum the whole filtered set, not only the page.
     */
    static Object journal(Call c) {
        StockJournalQueryRequest r = c.request(StockJournalQueryRequest.class);
        Date from = day(c.str("CreateDateFrom"));
        Date to = day(c.str("CreateDateTo"));
        Map<String, Position> positions = new LinkedHashMap<>();
        for (Stock s : c.data.stocks) {
            Product p = c.data.product(s.productId);
            if (p == null || s.quantity <= 0) {
                continue;
            }
            String batch = s.batchNumber == null ? "" : s.batchNumber;
            String key = s.warehouseId + "|" + s.productId + "|" + batch;
            Position pos = positions.get(key);
            if (pos == null) {
                pos = new Position();
                pos.product = p;
                pos.warehouseId = s.warehouseId;
                pos.batchNumber = batch;
                positions.put(key, pos);
            }
            pos.quantity += s.quantity;
            if (pos.productionDate == null) {
                pos.productionDate = s.productionDate;
            }
            if (s.modifiedDate != null && (pos.modifiedDate == null || s.modifiedDate.after(pos.modifiedDate))) {
                pos.modifiedDate = s.modifiedDate;
            }
        }
        List<JsonObject> found = new ArrayList<>();
        double quantityCount = 0;
        double outQuantityCount = 0;
        for (Position pos : positions.values()) {
            Product p = pos.product;
            Customer customer = c.data.customer(p.customerId);
            String customerName = customer == null ? "" : customer.customerName;
            String route = c.data.route(pos.warehouseId);
            double out = Math.max(0, pos.quantity
                    - AllocateMethods.held(c.data, pos.warehouseId, p.id, pos.batchNumber, null));
            double shown = r.getStockState() == 1 ? out : pos.quantity;
            boolean keep = matches(r.getCustomerName(), customerName, customer == null ? null : customer.customerShortName)
                    && matches(r.getRoute(), route)
                    && (matches(r.getProductName(), p.productName, p.productCode)
                    || (r.getProductName() != null && r.getProductName().trim().equals(p.productBarcode)))
                    && matches(r.getProductModel(), p.productModel)
                    && shown >= r.getQuantityFrom() && shown <= r.getQuantityTo()
                    && (from == null || (pos.modifiedDate != null && !pos.modifiedDate.before(from)))
                    && (to == null || (pos.modifiedDate != null && pos.modifiedDate.before(new Date(to.getTime() + DAY_MS))));
            if (!keep) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("CustomerName", customerName);
            o.addProperty("ProductName", p.productName);
            o.addProperty("ProductModel", p.productModel);
            o.addProperty("ProductUnit", p.productUnit);
            o.addProperty("CategoryName", p.categoryName);
            o.addProperty("Route", route);
            o.addProperty("BatchNumber", pos.batchNumber);
            o.add("ProductionDate", WarehouseServer.WIRE.toJsonTree(pos.productionDate));
            o.addProperty("ExpirationState", expirationState(p, pos.productionDate));
            o.addProperty("QuantityFact", pos.quantity);
            o.addProperty("OutQuantity", out);
            o.add("ModifiedDate", WarehouseServer.WIRE.toJsonTree(pos.modifiedDate));
            found.add(o);
            quantityCount += pos.quantity;
            outQuantityCount += out;
        }
        found.sort((a, b) -> {
            int byRoute = a.get("Route").getAsString().compareTo(b.get("Route").getAsString());
            if (byRoute != 0) {
                return byRoute;
            }
            int byName = a.get("ProductName").getAsString().compareTo(b.get("ProductName").getAsString());
            return byName != 0 ? byName : a.get("BatchNumber").getAsString().compareTo(b.get("BatchNumber").getAsString());
        });
        List<StockJournalStruct> list = new ArrayList<>();
        for (JsonObject o : page(found, r.getPage())) {
            list.add(as(o, StockJournalStruct.class));
        }
        StockJournalQueryResponse response = new StockJournalQueryResponse();
        response.setStockJournalStructList(list);
        response.setQuantityCount(quantityCount);
        response.setOutQuantityCount(outQuantityCount);
        return response;
    }

    /** "yyyy-MM-dd" (or longer) as that day's start; null for empty, unreadable or 1900-01-01. */
    private static Date day(String text) {
        if (isEmpty(text) || text.trim().length() < 10) {
            return null;
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(text.trim().substring(0, 10));
            return AllocateMethods.isNoDate(d) ? null : d;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * From the production date and the product's shelf life: 已过期 past it, 临期 in its last third,
     * else 正常; "" when either is unknown.
     */
    static String expirationState(Product p, Date productionDate) {
        if (AllocateMethods.isNoDate(productionDate) || p.expirationDate <= 0) {
            return "";
        }
        long end = productionDate.getTime() + p.expirationDate * DAY_MS;
        long now = System.currentTimeMillis();
        if (now >= end) {
            return "已过期";
        }
        if (end - now <= p.expirationDate * DAY_MS / 3) {
            return "临期";
        }
        return "正常";
    }
}
