/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the refund (退货) methods
 * over the refunds in ServerData. A refund from a customer (StockType 0) puts its goods into
 * stock, one to a provider (StockType 1) takes them out, per location and batch.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.StockRefundDetailAddStruct;
import com.welnotec.wtms.model.entity.StockRefundDetailStruct;
import com.welnotec.wtms.model.entity.StockRefundStruct;
import com.welnotec.wtms.model.request.StockRefundAddRequest;
import com.welnotec.wtms.model.request.StockRefundQueryRequest;
import com.welnotec.wtms.model.request.StockRefundUpdateRequest;
import com.welnotec.wtms.model.response.StockRefundAddResponse;
import com.welnotec.wtms.model.response.StockRefundQueryResponse;
import com.welnotec.wtms.model.response.StockRefundUpdateResponse;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Driver;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Provider;
import com.welnotec.wtms.server.ServerData.Refund;
import com.welnotec.wtms.server.ServerData.RefundLine;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class RefundMethods {

    /** What the app sends and shows for "no production date". */
    private static final String NO_DATE = "1900-01-01 00:00:00";

    private RefundMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("StockRefundQuery", RefundMethods::refunds);
        s.on("StockRefundAdd", RefundMethods::add);
        s.on("StockRefundUpdate", RefundMethods::update);
    }

    /**
     * {CustomerName, RefundSn, RefundType (-1 all), Page} -> the refunds whose customer (or
     * provider) name contains the text, with exactly that number and of that type, newest first,
     * each with its lines.
     */
    static Object refunds(Call c) {
        StockRefundQueryRequest r = c.request(StockRefundQueryRequest.class);
        String sn = r.getRefundSn() == null ? "" : r.getRefundSn().trim();
        List<Refund> found = new ArrayList<>();
        for (Refund f : c.data.refunds) {
            String[] party = partyNames(c.data, f);
            if (matches(r.getCustomerName(), party)
                    && (sn.isEmpty() || sn.equalsIgnoreCase(f.refundSn))
                    && (r.getRefundType() < 0 || r.getRefundType() == f.refundType)) {
                found.add(f);
            }
        }
        found.sort(Comparator.comparing((Refund f) -> f.refundDate == null ? new Date(0) : f.refundDate).reversed());
        List<StockRefundStruct> list = new ArrayList<>();
        for (Refund f : page(found, r.getPage())) {
            list.add(refundStruct(c.data, f));
        }
        StockRefundQueryResponse out = new StockRefundQueryResponse();
        out.setStockRefundStructList(list);
        return out;
    }

    /**
     * {CustomerId | ProviderId, DriverId, StockType, RefundDate, Remark, StockRefundDetailStructList}
     * -> a new history refund (历史退货). StockType 0: from a customer, brought by a driver, its
     * lines go into stock at their location and batch; 1: to a provider, its lines come out of the
     * stock of their location and batch, which must hold them. Nothing changes unless every line
     * passes.
     */
    static Object add(Call c) {
        StockRefundAddRequest r = c.request(StockRefundAddRequest.class);
        int stockType = r.getStockType();
        if (stockType != 0 && stockType != 1) {
            throw Failure.error("未知的退货类型: " + stockType);
        }
        String partyId;
        if (stockType == 0) {
            if (c.data.customer(r.getCustomerId()) == null) {
                throw Failure.error(isEmpty(r.getCustomerId()) ? "请选择客户" : "客户不存在: " + r.getCustomerId());
            }
            if (isEmpty(r.getDriverId())) {
                throw Failure.error("请选择司机");
            }
            if (driver(c.data, r.getDriverId()) == null) {
                throw Failure.error("司机不存在: " + r.getDriverId());
            }
            partyId = r.getCustomerId();
        } else {
            if (c.data.provider(r.getProviderId()) == null) {
                throw Failure.error(isEmpty(r.getProviderId()) ? "请选择供应商" : "供应商不存在: " + r.getProviderId());
            }
            partyId = r.getProviderId();
        }
        List<StockRefundDetailAddStruct> lines = r.getStockRefundDetailStructList();
        if (lines == null || lines.isEmpty()) {
            throw Failure.error("请选择产品");
        }
        // Per location, product and batch: what the lines take out (StockType 1).
        Map<String, Double> wanted = new LinkedHashMap<>();
        for (StockRefundDetailAddStruct l : lines) {
            Product p = c.data.product(l.getProductId());
            if (p == null) {
                throw Failure.error("产品不存在: " + l.getProductName());
            }
            if (!partyId.equals(p.customerId) && !partyId.equals(p.providerId)) {
                throw Failure.error(p.productName + "不是" + (stockType == 0 ? "该客户" : "该供应商") + "的产品");
            }
            Warehouse w = isEmpty(l.getWarehouseId()) ? null : c.data.warehouse(l.getWarehouseId());
            if (w == null || w.warehouseType == Warehouse.GROUP) {
                throw Failure.error(p.productName + "：请选择库位");
            }
            if (!(l.getQuantity() > 0)) {
                throw Failure.error(p.productName + "：退货数量必须大于0");
            }
            if (stockType == 1) {
                wanted.merge(key(w.id, p.id, batch(l.getBatchNumber())), l.getQuantity(), Double::sum);
            }
        }
        for (Map.Entry<String, Double> e : wanted.entrySet()) {
            String[] k = e.getKey().split("\n", -1);
            double onHand = onHand(c.data, k[0], k[1], k[2]);
            if (e.getValue() > onHand + 1e-9) {
                throw Failure.error(c.data.product(k[1]).productName + "：库位" + c.data.warehouse(k[0]).warehouseName
                        + "批次" + (k[2].isEmpty() ? "(无)" : k[2]) + "库存不足，现有" + number(onHand)
                        + "，要退" + number(e.getValue()));
            }
        }

        Date now = new Date();
        Refund f = new Refund();
        f.refundSn = nextSn(c.data, now);
        f.id = "RF" + f.refundSn.substring(2);
        f.refundType = Refund.HISTORY;
        f.stockType = stockType;
        f.customerId = stockType == 0 ? partyId : "";
        f.providerId = stockType == 1 ? partyId : "";
        f.driverId = stockType == 0 ? r.getDriverId() : "";
        f.employeeId = c.session.user.employeeId;
        f.refundDate = r.getRefundDate() == null ? now : r.getRefundDate();
        f.remark = r.getRemark() == null ? "" : r.getRemark();
        f.wtmsStockInId = "";
        f.state = 0;
        for (StockRefundDetailAddStruct l : lines) {
            RefundLine line = new RefundLine();
            line.id = f.id + "-" + (f.details.size() + 1);
            line.productId = l.getProductId();
            line.warehouseId = l.getWarehouseId();
            line.batchNumber = batch(l.getBatchNumber());
            line.productionDate = isNoDate(l.getProductionDate()) ? null : l.getProductionDate();
            line.quantity = l.getQuantity();
            line.reason = l.getReason() == null ? "" : l.getReason();
            f.details.add(line);
            if (stockType == 0) {
                put(c.data, line, now);
            } else {
                take(c.data, line, now);
            }
        }
        c.data.refunds.add(f);
        StockRefundAddResponse out = new StockRefundAddResponse();
        out.setText("退货单" + f.refundSn + "已保存，" + (stockType == 0 ? "已入库" : "已出库"));
        return out;
    }

    /**
     * {Id, WtmsStockInId, CustomerId, Remark, StockRefundDetailStructList} -> the refund's remark,
     * party and, per line (by Id), reason and production date are replaced. An audited refund
     * (State not 0) is refused; so are lines whose product, location, batch or quantity differ
     * from the refund's, since the stock has moved with them.
     */
    static Object update(Call c) {
        StockRefundUpdateRequest r = c.request(StockRefundUpdateRequest.class);
        Refund f = refund(c.data, r.getId());
        if (f == null) {
            throw Failure.error("退货单不存在: " + r.getId());
        }
        if (f.state != 0) {
            throw Failure.error("该退货已审核，无法修改！");
        }
        String partyId = f.stockType == 0 ? f.customerId : f.providerId;
        String newParty = r.getCustomerId();
        if (!isEmpty(newParty) && !newParty.equals(partyId)) {
            if (f.stockType == 0 ? c.data.customer(newParty) == null : c.data.provider(newParty) == null) {
                throw Failure.error((f.stockType == 0 ? "客户不存在: " : "供应商不存在: ") + newParty);
            }
        }
        List<StockRefundDetailStruct> sent = r.getStockRefundDetailStructList() == null
                ? new ArrayList<>() : r.getStockRefundDetailStructList();
        for (StockRefundDetailStruct s : sent) {
            RefundLine line = line(f, s.getId());
            if (line == null) {
                throw Failure.error("退货明细不存在: " + s.getId());
            }
            if (!Objects.equals(line.productId, s.getProductId()) || !Objects.equals(line.warehouseId, s.getWarehouseId())
                    || !line.batchNumber.equals(batch(s.getBatchNumber())) || Math.abs(line.quantity - s.getQuantity()) > 1e-9) {
                throw Failure.error("退货单的产品、库位、批次和数量不能修改");
            }
        }
        if (!isEmpty(newParty)) {
            if (f.stockType == 0) {
                f.customerId = newParty;
            } else {
                f.providerId = newParty;
            }
        }
        if (r.getRemark() != null) {
            f.remark = r.getRemark();
        }
        for (StockRefundDetailStruct s : sent) {
            RefundLine line = line(f, s.getId());
            line.reason = s.getReason() == null ? "" : s.getReason();
            line.productionDate = isNoDate(s.getProductionDate()) ? null : s.getProductionDate();
        }
        StockRefundUpdateResponse out = new StockRefundUpdateResponse();
        out.setText("退货单" + f.refundSn + "已更新");
        return out;
    }

    static StockRefundStruct refundStruct(ServerData d, Refund f) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", f.id);
        o.addProperty("RefundSn", f.refundSn);
        o.addProperty("RefundType", f.refundType);
        o.add("RefundDate", WarehouseServer.WIRE.toJsonTree(f.refundDate));
        o.addProperty("CustomerId", f.stockType == 0 ? f.customerId : f.providerId);
        o.addProperty("CustomerName", partyNames(d, f)[0]);
        o.addProperty("WtmsStockInId", f.wtmsStockInId == null ? "" : f.wtmsStockInId);
        o.addProperty("Remark", f.remark == null ? "" : f.remark);
        StockRefundStruct struct = as(o, StockRefundStruct.class);
        List<StockRefundDetailStruct> lines = new ArrayList<>();
        for (RefundLine line : f.details) {
            lines.add(lineStruct(d, line));
        }
        struct.setStockRefundDetailStructList(lines);
        return struct;
    }

    private static StockRefundDetailStruct lineStruct(ServerData d, RefundLine line) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", line.id);
        o.addProperty("ProductId", line.productId);
        Product p = d.product(line.productId);
        if (p != null) {
            o.addProperty("ProductName", p.productName);
            o.addProperty("ProductModel", p.productModel);
            o.addProperty("ProductCode", p.productCode);
            o.addProperty("ProductUnit", p.productUnit);
            o.addProperty("PackUnit", p.packUnit);
            o.addProperty("PackQuantity", p.packQuantity);
            o.addProperty("ContainerUnit", p.containerUnit);
            o.addProperty("ContainerQuantity", p.containerQuantity);
        }
        Warehouse w = d.warehouse(line.warehouseId);
        o.addProperty("WarehouseId", line.warehouseId);
        o.addProperty("WarehouseName", w == null ? "" : w.warehouseName);
        o.addProperty("BatchNumber", line.batchNumber);
        o.addProperty("Quantity", line.quantity);
        o.addProperty("Reason", line.reason == null ? "" : line.reason);
        o.add("ProductionDate", line.productionDate == null
                ? new com.google.gson.JsonPrimitive(NO_DATE) : WarehouseServer.WIRE.toJsonTree(line.productionDate));
        return as(o, StockRefundDetailStruct.class);
    }

    /** The name (then short name) of the refund's customer or provider. */
    private static String[] partyNames(ServerData d, Refund f) {
        if (f.stockType == 0) {
            Customer customer = d.customer(f.customerId);
            return customer == null ? new String[]{""} : new String[]{customer.customerName, customer.customerShortName};
        }
        Provider provider = d.provider(f.providerId);
        return provider == null ? new String[]{""} : new String[]{provider.providerName};
    }

    static Refund refund(ServerData d, String id) {
        for (Refund f : d.refunds) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static RefundLine line(Refund f, String id) {
        for (RefundLine line : f.details) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    private static Driver driver(ServerData d, String id) {
        for (Driver x : d.drivers) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    private static String key(String warehouseId, String productId, String batch) {
        return warehouseId + "\n" + productId + "\n" + batch;
    }

    private static String batch(String batch) {
        return batch == null ? "" : batch.trim();
    }

    private static boolean holds(Stock s, String warehouseId, String productId, String batch) {
        return s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batch(s.batchNumber).equals(batch);
    }

    private static double onHand(ServerData d, String warehouseId, String productId, String batch) {
        double sum = 0;
        for (Stock s : d.stocks) {
            if (holds(s, warehouseId, productId, batch)) {
                sum += s.quantity;
            }
        }
        return sum;
    }

    /** Adds a line to the loose stock (no container) of its location and batch, or a new row. */
    private static void put(ServerData d, RefundLine line, Date now) {
        for (Stock s : d.stocks) {
            if (holds(s, line.warehouseId, line.productId, line.batchNumber) && isEmpty(s.containerCode)) {
                s.quantity += line.quantity;
                s.modifiedDate = now;
                return;
            }
        }
        Stock s = new Stock();
        s.warehouseId = line.warehouseId;
        s.productId = line.productId;
        s.batchNumber = line.batchNumber;
        s.productionDate = line.productionDate;
        s.containerCode = "";
        s.quantity = line.quantity;
        s.modifiedDate = now;
        d.stocks.add(s);
    }

    /** Takes a line out of the stock rows of its location and batch in turn; emptied rows go. */
    private static void take(ServerData d, RefundLine line, Date now) {
        double rest = line.quantity;
        for (Stock s : d.stocks) {
            if (rest <= 1e-9) {
                break;
            }
            if (holds(s, line.warehouseId, line.productId, line.batchNumber) && s.quantity > 0) {
                double part = Math.min(rest, s.quantity);
                s.quantity -= part;
                s.modifiedDate = now;
                rest -= part;
            }
        }
        d.stocks.removeIf(s -> s.quantity <= 1e-9);
    }

    /** Null or the app's 1900-01-01 "no date". */
    private static boolean isNoDate(Date date) {
        if (date == null) {
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) <= 1900;
    }

    /** TH + date + a number counting the day's refunds. */
    private static String nextSn(ServerData d, Date now) {
        String prefix = "TH" + new SimpleDateFormat("yyyyMMdd").format(now);
        int max = 0;
        for (Refund f : d.refunds) {
            if (f.refundSn != null && f.refundSn.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(f.refundSn.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return prefix + String.format("%04d", max + 1);
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
