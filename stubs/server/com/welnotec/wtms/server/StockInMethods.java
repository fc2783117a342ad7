/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the stock-in (入库)
 * methods over the purchase arrivals and stock-ins in ServerData. A stock-in adds its quantities
 * to the stock per location, product and batch.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.entity.PurchaseDetailUpdateStruct;
import com.welnotec.wtms.model.entity.StockInDetailQueryStruct;
import com.welnotec.wtms.model.entity.StockInDetailStruct;
import com.welnotec.wtms.model.entity.StockInStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.PurchaseUpdateRequest;
import com.welnotec.wtms.model.request.StockInAddRequest;
import com.welnotec.wtms.model.request.StockInQueryRequest;
import com.welnotec.wtms.model.response.PurchaseQueryResponse;
import com.welnotec.wtms.model.response.StockInAddResponse;
import com.welnotec.wtms.model.response.StockInPlanUpdateResponse;
import com.welnotec.wtms.model.response.StockInQueryResponse;
import com.welnotec.wtms.model.response.StockInUpdateResponse;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Provider;
import com.welnotec.wtms.server.ServerData.PurchaseArrival;
import com.welnotec.wtms.server.ServerData.PurchaseArrivalLine;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.StockIn;
import com.welnotec.wtms.server.ServerData.StockInLine;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.math.BigDecimal;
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

final class StockInMethods {

    static final int PURCHASE = 0;
    static final int ALLOCATION = 5;
    private static final String[] TYPE_NAMES = {"采购入库", "产品入库", "退货入库", "残次品入库", "其它入库", "调拨入库"};

    private StockInMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("PurchaseQuery", StockInMethods::purchases);
        s.on("PurchaseUpdate", StockInMethods::purchaseUpdate);
        s.on("StockInAdd", StockInMethods::stockInAdd);
        s.on("StockInQuery", StockInMethods::stockIns);
        s.on("StockInUpdate", StockInMethods::stockInUpdate);
    }

    /**
     * {Page, ProviderName, PurchaseOrderSn} (the plan screen sends CustomerName, StockInPlanSn) ->
     * the open arrivals (State 0), newest first, each with all its lines; both texts are
     * contains-matches (the provider also by id).
     */
    static Object purchases(Call c) {
        String name = c.body.has("ProviderName") ? c.str("ProviderName") : c.str("CustomerName");
        String sn = c.body.has("PurchaseOrderSn") ? c.str("PurchaseOrderSn") : c.str("StockInPlanSn");
        List<PurchaseArrival> found = new ArrayList<>();
        for (PurchaseArrival a : c.data.purchaseArrivals) {
            Provider p = c.data.provider(a.providerId);
            if (a.state == 0 && matches(sn, a.purchaseOrderSn)
                    && matches(name, p == null ? null : p.providerName, a.providerId)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((PurchaseArrival a) -> a.arrivalDate == null ? new Date(0) : a.arrivalDate).reversed());
        List<PurchaseArrivalStruct> list = new ArrayList<>();
        for (PurchaseArrival a : page(found, c.integer("Page"))) {
            list.add(arrivalStruct(c.data, a));
        }
        PurchaseQueryResponse out = new PurchaseQueryResponse();
        out.setPurchaseArrivalStructList(list);
        return out;
    }

    static PurchaseArrivalStruct arrivalStruct(ServerData d, PurchaseArrival a) {
        Provider p = d.provider(a.providerId);
        JsonObject o = new JsonObject();
        o.addProperty("Id", a.id);
        o.addProperty("PurchaseOrderSn", a.purchaseOrderSn);
        o.addProperty("ProviderId", a.providerId);
        o.addProperty("ProviderName", p == null ? "" : p.providerName);
        o.add("ArrivalDate", WarehouseServer.WIRE.toJsonTree(a.arrivalDate));
        o.addProperty("Remark", a.remark == null ? "" : a.remark);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray lines = new JsonArray();
        for (PurchaseArrivalLine line : a.details) {
            JsonObject l = arrivalLine(d, line);
            total = total.add(l.get("Total").getAsBigDecimal());
            lines.add(l);
        }
        o.addProperty("Total", total);
        o.add("PurchaseArrivalDetailStructList", lines);
        return as(o, PurchaseArrivalStruct.class);
    }

    /** A line with the product's names and units; PackQuantity and ContainerQuantity as text, never null. */
    private static JsonObject arrivalLine(ServerData d, PurchaseArrivalLine line) {
        Product p = d.product(line.productId);
        Warehouse w = isEmpty(line.warehouseId) ? null : d.warehouse(line.warehouseId);
        JsonObject o = new JsonObject();
        o.addProperty("Id", line.id);
        o.addProperty("ProductId", line.productId);
        o.addProperty("ProductName", p == null ? "" : p.productName);
        o.addProperty("ProductCode", p == null ? "" : p.productCode);
        o.addProperty("ProductModel", p == null ? "" : p.productModel);
        o.addProperty("ProductUnit", p == null ? "" : p.productUnit);
        o.addProperty("CategoryName", p == null ? "" : p.categoryName);
        o.addProperty("PackUnit", p == null ? "" : p.packUnit);
        o.addProperty("PackQuantity", number(p == null ? 1 : p.packQuantity));
        o.addProperty("ContainerUnit", p == null ? "" : p.containerUnit);
        o.addProperty("ContainerQuantity", number(p == null ? 1 : p.containerQuantity));
        o.addProperty("QuantityPlan", line.quantityPlan);
        o.addProperty("QuantityFact", line.quantityFact);
        o.addProperty("WarehouseId", w == null ? "" : w.id);
        o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
        o.addProperty("BatchNumber", line.batchNumber == null ? "" : line.batchNumber);
        o.addProperty("Price", BigDecimal.valueOf(line.price));
        o.addProperty("Total", BigDecimal.valueOf(line.price).multiply(BigDecimal.valueOf(line.quantityPlan)));
        o.addProperty("Sort", line.sort);
        if (line.productionDate != null) {
            o.add("ProductionDate", WarehouseServer.WIRE.toJsonTree(line.productionDate));
            if (p != null && p.expirationDate > 0) {
                o.add("ExpiryDate", WarehouseServer.WIRE.toJsonTree(
                        new Date(line.productionDate.getTime() + p.expirationDate * 86400000L)));
            }
        }
        o.addProperty("Reason", "");
        o.addProperty("ContainerCode", "");
        return o;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * {Id, Remark, PurchaseDetailUpdateStructList:[{PurchaseArrivalDetailId, ProductId,
     * WarehouseId, BatchNumber, QuantityFact, Reason, ProductionDate}]} -> receives an open
     * arrival: every line once, each into a storage location with a batch, a reason where the
     * quantity differs from the plan. Makes a purchase stock-in, adds the stock and closes the
     * arrival; nothing changes when a line is refused.
     */
    static Object purchaseUpdate(Call c) {
        PurchaseUpdateRequest r = c.request(PurchaseUpdateRequest.class);
        PurchaseArrival a = null;
        for (PurchaseArrival x : c.data.purchaseArrivals) {
            if (x.id.equals(r.getId())) {
                a = x;
            }
        }
        if (a == null) {
            throw Failure.error("到货单不存在: " + r.getId());
        }
        if (a.state != 0) {
            throw Failure.error("该到货单已入库: " + a.purchaseOrderSn);
        }
        List<PurchaseDetailUpdateStruct> sent = r.getPurchaseDetailUpdateStructList() == null
                ? new ArrayList<>() : r.getPurchaseDetailUpdateStructList();
        Map<String, PurchaseDetailUpdateStruct> byLine = new LinkedHashMap<>();
        for (PurchaseDetailUpdateStruct s : sent) {
            PurchaseArrivalLine line = arrivalLine(a, s.getPurchaseArrivalDetailId());
            if (line == null || !line.productId.equals(s.getProductId())) {
                throw Failure.error("到货单中没有该明细: " + s.getPurchaseArrivalDetailId());
            }
            if (byLine.put(line.id, s) != null) {
                throw Failure.error("明细重复提交: " + line.id);
            }
            Product p = c.data.product(line.productId);
            String name = p == null ? line.productId : p.productName;
            location(c.data, s.getWarehouseId(), name);
            if (isEmpty(s.getBatchNumber())) {
                throw Failure.error(name + " 批次为空");
            }
            if (s.getQuantityFact() < 0) {
                throw Failure.error(name + " 数量不能为负");
            }
            if (s.getQuantityFact() != line.quantityPlan && isEmpty(s.getReason())) {
                throw Failure.error(name + " 实际数量与计划数量不一致，请填写原因");
            }
        }
        for (PurchaseArrivalLine line : a.details) {
            if (!byLine.containsKey(line.id)) {
                Product p = c.data.product(line.productId);
                throw Failure.error("到货明细未全部确认: " + (p == null ? line.productId : p.productName));
            }
        }
        Date now = new Date();
        StockIn in = newStockIn(c.data, PURCHASE, r.getRemark(), now);
        in.purchaseArrivalId = a.id;
        for (PurchaseArrivalLine line : a.details) {
            PurchaseDetailUpdateStruct s = byLine.get(line.id);
            StockInLine l = newLine(in, line.productId, s.getWarehouseId(), a.providerId, s.getBatchNumber(),
                    s.getProductionDate(), s.getReason());
            l.quantityPlan = line.quantityPlan;
            l.quantityFact = s.getQuantityFact();
            addStock(c.data, l, now);
        }
        c.data.stockIns.add(in);
        a.state = 1;
        if (!isEmpty(r.getRemark())) {
            a.remark = r.getRemark();
        }
        StockInPlanUpdateResponse out = new StockInPlanUpdateResponse();
        out.setText("入库成功，入库单号：" + in.stockInSn);
        return out;
    }

    private static PurchaseArrivalLine arrivalLine(PurchaseArrival a, String id) {
        for (PurchaseArrivalLine line : a.details) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    /**
     * {StockInType 1..5, Remark, StockInDetailStructList:[{ProductId, WarehouseId, QuantityFact,
     * ProviderId, BatchNumber, ProductionDate, Reason}]} -> a stock-in of that type; each line
     * adds its quantity to the stock at its location and batch. Purchases go through PurchaseUpdate.
     */
    static Object stockInAdd(Call c) {
        StockInAddRequest r = c.request(StockInAddRequest.class);
        if (r.getStockInType() <= PURCHASE || r.getStockInType() > ALLOCATION) {
            throw Failure.error("不支持的入库类型: " + r.getStockInType());
        }
        List<StockInDetailStruct> lines = r.getStockInDetailStructList();
        if (lines == null || lines.isEmpty()) {
            throw Failure.error("请选择入库产品");
        }
        for (StockInDetailStruct s : lines) {
            Product p = c.data.product(s.getProductId());
            if (p == null) {
                throw Failure.error("产品不存在: " + s.getProductId());
            }
            location(c.data, s.getWarehouseId(), p.productName);
            if (s.getQuantityFact() <= 0) {
                throw Failure.error(p.productName + " 数量必须大于0");
            }
            if (!isEmpty(s.getProviderId()) && c.data.provider(s.getProviderId()) == null
                    && c.data.customer(s.getProviderId()) == null) {
                throw Failure.error("供应商不存在: " + s.getProviderId());
            }
        }
        Date now = new Date();
        StockIn in = newStockIn(c.data, r.getStockInType(), r.getRemark(), now);
        for (StockInDetailStruct s : lines) {
            StockInLine l = newLine(in, s.getProductId(), s.getWarehouseId(), s.getProviderId(), s.getBatchNumber(),
                    s.getProductionDate(), s.getReason());
            l.quantityFact = s.getQuantityFact();
            addStock(c.data, l, now);
        }
        c.data.stockIns.add(in);
        StockInAddResponse out = new StockInAddResponse();
        out.setText(TYPE_NAMES[in.stockInType] + "成功，入库单号：" + in.stockInSn);
        return out;
    }

    /** The storage location with that id; a warehouse or area is refused. */
    private static Warehouse location(ServerData d, String warehouseId, String productName) {
        Warehouse w = isEmpty(warehouseId) ? null : d.warehouse(warehouseId);
        if (w == null) {
            throw Failure.error(productName + " 仓库为空或不存在");
        }
        if (w.warehouseType == Warehouse.GROUP) {
            throw Failure.error(productName + " 请选择具体库位: " + w.warehouseName);
        }
        return w;
    }

    /** A new stock-in numbered RKyyyyMMddNNNN (NNNN counts that day's stock-ins). */
    private static StockIn newStockIn(ServerData d, int type, String remark, Date now) {
        String prefix = "RK" + new SimpleDateFormat("yyyyMMdd").format(now);
        int n = 0;
        for (StockIn s : d.stockIns) {
            if (s.stockInSn != null && s.stockInSn.startsWith(prefix)) {
                n = Math.max(n, Integer.parseInt(s.stockInSn.substring(prefix.length())));
            }
        }
        StockIn in = new StockIn();
        in.stockInSn = prefix + String.format("%04d", n + 1);
        in.id = "SI" + in.stockInSn.substring(2);
        in.stockInType = type;
        in.stockInDate = now;
        in.purchaseArrivalId = "";
        in.remark = remark == null ? "" : remark;
        return in;
    }

    private static StockInLine newLine(StockIn in, String productId, String warehouseId, String sourceId,
                                       String batchNumber, Date productionDate, String reason) {
        StockInLine l = new StockInLine();
        l.id = in.id + "-" + (in.details.size() + 1);
        l.productId = productId;
        l.warehouseId = warehouseId;
        l.sourceId = sourceId == null ? "" : sourceId;
        l.batchNumber = batchNumber == null ? "" : batchNumber;
        l.productionDate = productionDate;
        l.reason = reason == null ? "" : reason;
        in.details.add(l);
        return l;
    }

    /** Adds a line's quantity to the stock row of its location, product and batch (no container), or a new row. */
    private static void addStock(ServerData d, StockInLine l, Date now) {
        if (l.quantityFact <= 0) {
            return;
        }
        for (Stock s : d.stocks) {
            if (s.warehouseId.equals(l.warehouseId) && s.productId.equals(l.productId)
                    && l.batchNumber.equals(s.batchNumber == null ? "" : s.batchNumber) && isEmpty(s.containerCode)) {
                s.quantity += l.quantityFact;
                s.modifiedDate = now;
                return;
            }
        }
        Stock s = new Stock();
        s.warehouseId = l.warehouseId;
        s.productId = l.productId;
        s.batchNumber = l.batchNumber;
        s.productionDate = l.productionDate;
        s.containerCode = "";
        s.quantity = l.quantityFact;
        s.modifiedDate = now;
        d.stocks.add(s);
    }

    /** {Page, StockInType (-1 all), StockInSn} -> stock-ins of that type whose number contains the text, newest first. */
    static Object stockIns(Call c) {
        StockInQueryRequest r = c.request(StockInQueryRequest.class);
        int type = c.body.has("StockInType") ? r.getStockInType() : -1;
        List<StockIn> found = new ArrayList<>();
        for (StockIn s : c.data.stockIns) {
            if ((type < 0 || s.stockInType == type) && matches(r.getStockInSn(), s.stockInSn)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((StockIn s) -> s.stockInDate == null ? new Date(0) : s.stockInDate).reversed());
        List<StockInStruct> list = new ArrayList<>();
        for (StockIn s : page(found, r.getPage())) {
            list.add(stockInStruct(c.data, s));
        }
        StockInQueryResponse out = new StockInQueryResponse();
        out.setStockInStructList(list);
        return out;
    }

    static StockInStruct stockInStruct(ServerData d, StockIn s) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", s.id);
        o.addProperty("PurchaseArrivalId", s.purchaseArrivalId == null ? "" : s.purchaseArrivalId);
        o.addProperty("StockInSn", s.stockInSn);
        o.addProperty("StockInType", s.stockInType);
        o.add("StockInDate", WarehouseServer.WIRE.toJsonTree(s.stockInDate));
        o.addProperty("Remark", s.remark == null ? "" : s.remark);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray lines = new JsonArray();
        for (StockInLine l : s.details) {
            Product p = d.product(l.productId);
            if (p != null) {
                total = total.add(BigDecimal.valueOf(p.price).multiply(BigDecimal.valueOf(l.quantityFact)));
            }
            lines.add(stockInLine(d, l, p));
        }
        o.addProperty("Total", total);
        o.add("StockInDetailStructList", lines);
        return as(o, StockInStruct.class);
    }

    private static JsonObject stockInLine(ServerData d, StockInLine l, Product p) {
        Warehouse w = d.warehouse(l.warehouseId);
        Provider provider = d.provider(l.sourceId);
        Customer customer = provider == null ? d.customer(l.sourceId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("Id", l.id);
        o.addProperty("ProductId", l.productId);
        o.addProperty("ProductName", p == null ? "" : p.productName);
        o.addProperty("ProductCode", p == null ? "" : p.productCode);
        o.addProperty("ProductModel", p == null ? "" : p.productModel);
        o.addProperty("ProductUnit", p == null ? "" : p.productUnit);
        o.addProperty("WarehouseId", l.warehouseId);
        o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
        o.addProperty("QuantityPlan", l.quantityPlan);
        o.addProperty("QuantityFact", l.quantityFact);
        o.addProperty("BatchNumber", l.batchNumber);
        if (l.productionDate != null) {
            o.add("ProductionDate", WarehouseServer.WIRE.toJsonTree(l.productionDate));
        }
        o.addProperty("CustomerName", provider != null ? provider.providerName
                : customer != null ? customer.customerName : "");
        o.addProperty("SourceId", l.sourceId == null ? "" : l.sourceId);
        o.addProperty("Reason", l.reason == null ? "" : l.reason);
        return o;
    }

    /**
     * {CustomerId, Id, Remark, StockInDetailStructList:[{Id, Reason, SourceId, ...}]} -> saves the remark
     * (and each listed line's reason and supplier) of an open stock-in; an audited one (State 1) is refused.
     * The stock does not change. The lines' dates come in Gson's default format and are not read.
     */
    static Object stockInUpdate(Call c) {
        String id = c.str("Id");
        StockIn in = null;
        for (StockIn s : c.data.stockIns) {
            if (s.id.equals(id)) {
                in = s;
            }
        }
        if (in == null) {
            throw Failure.error("入库单不存在: " + id);
        }
        if (in.state != 0) {
            throw Failure.error("该入库已审核，无法修改！");
        }
        String source = c.str("CustomerId");
        if (!isEmpty(source) && c.data.provider(source) == null && c.data.customer(source) == null) {
            throw Failure.error("供应商不存在: " + source);
        }
        in.remark = c.str("Remark");
        JsonElement lines = c.body.get("StockInDetailStructList");
        if (lines != null && lines.isJsonArray()) {
            for (JsonElement e : lines.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                for (StockInLine l : in.details) {
                    if (!line.has("Id") || !l.id.equals(line.get("Id").getAsString())) {
                        continue;
                    }
                    if (line.has("Reason")) {
                        l.reason = line.get("Reason").getAsString();
                    }
                    if (line.has("SourceId") && !isEmpty(line.get("SourceId").getAsString())) {
                        l.sourceId = line.get("SourceId").getAsString(); // a line keeps the supplier its row carries
                    }
                }
            }
        }
        StockInUpdateResponse out = new StockInUpdateResponse();
        out.setText("保存成功：" + in.stockInSn);
        return out;
    }

    /**
     * ProductQuery SelectType 2 {StockInId or PurchaseArrivalId, ProductName, ProductModel,
     * ProductBarcode, Page} -> the products on that arrival's lines (Id = product id,
     * QuantityPlan = the lines' plan).
     */
    static List<ProductStruct> arrivalProducts(ServerData d, ProductQueryRequest r) {
        String id = !isEmpty(r.getPurchaseArrivalId()) ? r.getPurchaseArrivalId() : r.getStockInId();
        PurchaseArrival a = null;
        for (PurchaseArrival x : d.purchaseArrivals) {
            if (x.id.equals(id)) {
                a = x;
            }
        }
        if (a == null) {
            throw Failure.error("到货单不存在: " + id);
        }
        Map<String, Double> plan = new LinkedHashMap<>();
        for (PurchaseArrivalLine line : a.details) {
            plan.put(line.productId, plan.getOrDefault(line.productId, 0d) + line.quantityPlan);
        }
        String barcode = r.getProductBarcode() == null ? "" : r.getProductBarcode().trim();
        List<Product> found = new ArrayList<>();
        for (String productId : plan.keySet()) {
            Product p = d.product(productId);
            if (p != null && matches(r.getProductName(), p.productName, p.productCode)
                    && matches(r.getProductModel(), p.productModel)
                    && (barcode.isEmpty() || barcode.equals(p.productBarcode) || barcode.equalsIgnoreCase(p.productCode))) {
                found.add(p);
            }
        }
        List<ProductStruct> list = PickerMethods.productStructs(d, page(found, r.getPage()));
        for (ProductStruct s : list) {
            s.setQuantityPlan(plan.get(s.getId()));
        }
        return list;
    }
}
