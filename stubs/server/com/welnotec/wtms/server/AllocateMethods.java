/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the allocation (调拨)
 * methods over the allocations in ServerData. AllocateAdd records an open allocation (State 0)
 * whose quantities are held back from what may leave the out location; AllocateUpdate, the save of
 * 调拨管理, takes the edited lines and carries the allocation out: it moves the stock of each line's
 * batch from the out location to the in location and closes the allocation (State 1).
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.AllocateDetailAddStruct;
import com.welnotec.wtms.model.entity.AllocateDetailStruct;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.request.AllocateAddRequest;
import com.welnotec.wtms.model.request.AllocateQueryRequest;
import com.welnotec.wtms.model.request.AllocateUpdateRequest;
import com.welnotec.wtms.model.response.AllocateAddResponse;
import com.welnotec.wtms.model.response.AllocateQueryResponse;
import com.welnotec.wtms.model.response.AllocateUpdateResponse;
import com.welnotec.wtms.server.ServerData.Allocation;
import com.welnotec.wtms.server.ServerData.AllocationDetail;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Provider;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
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

final class AllocateMethods {

    private AllocateMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("AllocateQuery", AllocateMethods::allocations);
        s.on("AllocateAdd", AllocateMethods::add);
        s.on("AllocateUpdate", AllocateMethods::update);
    }

    /**
     * {AllocateSn, Page} -> the open allocations (not yet carried out) whose number contains the
     * text, newest first, each with its lines filled from the master data and the batches on hand
     * at the line's out location.
     */
    static Object allocations(Call c) {
        AllocateQueryRequest r = c.request(AllocateQueryRequest.class);
        List<Allocation> found = new ArrayList<>();
        for (Allocation a : c.data.allocations) {
            if (a.state == 0 && matches(r.getAllocateSn(), a.allocateSn)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((Allocation a) -> a.allocateDate == null ? new Date(0) : a.allocateDate).reversed());
        List<AllocateStruct> list = new ArrayList<>();
        for (Allocation a : page(found, r.getPage())) {
            list.add(allocateStruct(c.data, a));
        }
        AllocateQueryResponse out = new AllocateQueryResponse();
        out.setAllocateStructList(list);
        return out;
    }

    static AllocateStruct allocateStruct(ServerData d, Allocation a) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", a.id);
        o.addProperty("AllocateSn", a.allocateSn);
        o.add("AllocateDate", WarehouseServer.WIRE.toJsonTree(a.allocateDate));
        o.addProperty("Remark", a.remark == null ? "" : a.remark);
        List<AllocateDetailStruct> details = new ArrayList<>();
        for (AllocationDetail line : a.details) {
            details.add(detailStruct(d, line));
        }
        AllocateStruct struct = as(o, AllocateStruct.class);
        struct.setAllocateDetailStructList(details);
        return struct;
    }

    /** A line as the app's AllocateDetailStruct: names, units and the out location's batches. */
    static AllocateDetailStruct detailStruct(ServerData d, AllocationDetail line) {
        JsonObject o = ServerData.tree(line);
        Customer customer = d.customer(line.customerId);
        Provider provider = customer == null ? d.provider(line.customerId) : null;
        o.addProperty("CustomerName", customer != null ? customer.customerName
                : provider != null ? provider.providerName : "");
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
        Warehouse out = line.warehouseOutId == null ? null : d.warehouse(line.warehouseOutId);
        Warehouse in = line.warehouseInId == null ? null : d.warehouse(line.warehouseInId);
        o.addProperty("WarehouseOutName", out == null ? "" : out.warehouseName);
        o.addProperty("WarehouseInName", in == null ? "" : in.warehouseName);
        List<BatchNumberStruct> batches = out == null || p == null ? new ArrayList<>() : PickerMethods.batches(d, p.id, out);
        o.add("BatchNumberStructList", WarehouseServer.WIRE.toJsonTree(batches));
        return as(o, AllocateDetailStruct.class);
    }

    /**
     * {Remark, AllocateDetailStructList: [{CustomerId, ProductId, WarehouseOutId, WarehouseInId,
     * Quantity, BatchNumber, ProductionDate, ...}]} -> a new open allocation numbered DByyyyMMddNNNN,
     * dated now. Every line must name a product, two different places, and a quantity above 0 that
     * the batch at the out location still has free (stock less the open allocations' holds).
     */
    static Object add(Call c) {
        AllocateAddRequest r = c.request(AllocateAddRequest.class);
        List<AllocateDetailAddStruct> lines = r.getAllocateDetailStructList();
        if (lines == null || lines.isEmpty()) {
            throw Failure.error("调拨明细不能为空");
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        int seq = 1;
        for (Allocation a : c.data.allocations) {
            if (a.allocateSn != null && a.allocateSn.startsWith("DB" + day)) {
                seq++;
            }
        }
        Allocation a = new Allocation();
        a.id = "AL" + day + String.format("%02d", seq);
        a.allocateSn = "DB" + day + String.format("%04d", seq);
        a.allocateDate = now;
        a.remark = r.getRemark() == null ? "" : r.getRemark();
        a.state = 0;
        int n = 1;
        for (AllocateDetailAddStruct l : lines) {
            AllocationDetail d = new AllocationDetail();
            d.id = a.id + "-" + n++;
            d.customerId = l.getCustomerId();
            d.productId = l.getProductId();
            d.warehouseOutId = l.getWarehouseOutId();
            d.warehouseInId = l.getWarehouseInId();
            d.quantity = l.getQuantity();
            d.batchNumber = l.getBatchNumber() == null ? "" : l.getBatchNumber().trim();
            d.productionDate = l.getProductionDate();
            a.details.add(d);
        }
        check(c.data, a.details, null);
        for (AllocationDetail d : a.details) {
            complete(c.data, d);
        }
        c.data.allocations.add(a);
        AllocateAddResponse out = new AllocateAddResponse();
        out.setText("调拨单" + a.allocateSn + "已保存");
        return out;
    }

    /**
     * {Id, Remark, AllocateDate, AllocateDetailStructList} -> the open allocation takes the remark,
     * the date (unless the 1900 "no date") and, line by line (by Id), the owner, product, places,
     * quantity, batch and production date; then it is carried out: each line's quantity leaves its
     * batch at the out location and arrives, same batch, at the in location, and the allocation is
     * closed. Pack and container figures are not taken from the app (it sends the product's
     * factors there).
     */
    static Object update(Call c) {
        AllocateUpdateRequest r = c.request(AllocateUpdateRequest.class);
        Allocation a = null;
        for (Allocation x : c.data.allocations) {
            if (x.id.equals(r.getId())) {
                a = x;
            }
        }
        if (a == null) {
            throw Failure.error("调拨单不存在: " + r.getId());
        }
        if (a.state != 0) {
            throw Failure.error("调拨单" + a.allocateSn + "已执行，不能修改");
        }
        List<AllocationDetail> edited = new ArrayList<>();
        for (AllocationDetail d : a.details) {
            AllocationDetail e = new AllocationDetail();
            e.id = d.id;
            e.customerId = d.customerId;
            e.productId = d.productId;
            e.warehouseOutId = d.warehouseOutId;
            e.warehouseInId = d.warehouseInId;
            e.quantity = d.quantity;
            e.batchNumber = d.batchNumber;
            e.productionDate = d.productionDate;
            edited.add(e);
        }
        if (r.getAllocateDetailStructList() != null) {
            for (AllocateDetailStruct l : r.getAllocateDetailStructList()) {
                AllocationDetail e = null;
                for (AllocationDetail x : edited) {
                    if (x.id.equals(l.getId())) {
                        e = x;
                    }
                }
                if (e == null) {
                    throw Failure.error("调拨明细不存在: " + l.getId());
                }
                if (!isEmpty(l.getCustomerId())) {
                    e.customerId = l.getCustomerId();
                }
                e.productId = l.getProductId();
                e.warehouseOutId = l.getWarehouseOutId();
                e.warehouseInId = l.getWarehouseInId();
                e.quantity = l.getQuantity();
                e.batchNumber = l.getBatchNumber() == null ? "" : l.getBatchNumber().trim();
                e.productionDate = l.getProductionDate();
            }
        }
        check(c.data, edited, a);
        Date now = new Date();
        for (AllocationDetail e : edited) {
            complete(c.data, e);
            move(c.data, e, now);
        }
        a.details = edited;
        a.remark = r.getRemark() == null ? "" : r.getRemark();
        if (!isNoDate(r.getAllocateDate())) {
            a.allocateDate = r.getAllocateDate();
        }
        a.state = 1;
        AllocateUpdateResponse out = new AllocateUpdateResponse();
        out.setText("调拨单" + a.allocateSn + "已执行");
        return out;
    }

    /**
     * Refuses lines without a known product or places, with the same place twice, without a
     * quantity, or asking more of a batch at its out location than is free there (the lines of
     * one allocation together; the holds of `self` itself do not count).
     */
    private static void check(ServerData d, List<AllocationDetail> lines, Allocation self) {
        Map<String, Double> asked = new LinkedHashMap<>();
        for (AllocationDetail l : lines) {
            Product p = isEmpty(l.productId) ? null : d.product(l.productId);
            if (p == null) {
                throw Failure.error("产品不存在: " + l.productId);
            }
            Warehouse out = place(d, l.warehouseOutId);
            Warehouse in = place(d, l.warehouseInId);
            if (out == null) {
                throw Failure.error(p.productName + ": 调出库位不存在");
            }
            if (in == null) {
                throw Failure.error(p.productName + ": 调入库位不存在");
            }
            if (out.id.equals(in.id)) {
                throw Failure.error(p.productName + ": 调出和调入库位不能相同");
            }
            if (!(l.quantity > 0)) {
                throw Failure.error(p.productName + ": 调拨数量必须大于0");
            }
            String key = out.id + "|" + p.id + "|" + l.batchNumber;
            asked.put(key, asked.getOrDefault(key, 0d) + l.quantity);
            double free = batchStock(d, out.id, p.id, l.batchNumber) - held(d, out.id, p.id, l.batchNumber, self);
            if (asked.get(key) > free + 1e-9) {
                throw Failure.error(p.productName + ": 调出库位" + out.warehouseName + "批次" + l.batchNumber
                        + "可调拨数量为" + number(Math.max(free, 0)) + "，不足" + number(asked.get(key)));
            }
        }
    }

    static String number(double x) {
        return new DecimalFormat("0.##").format(x);
    }

    /** A storage location or staging place (not a warehouse or area), or null. */
    private static Warehouse place(ServerData d, String id) {
        Warehouse w = isEmpty(id) ? null : d.warehouse(id);
        return w == null || w.warehouseType == Warehouse.GROUP ? null : w;
    }

    /** The owner defaults to the product's customer, the production date to the batch's. */
    private static void complete(ServerData d, AllocationDetail l) {
        Product p = d.product(l.productId);
        if (isEmpty(l.customerId)) {
            l.customerId = p.customerId;
        }
        if (isNoDate(l.productionDate)) {
            l.productionDate = null;
            for (Stock s : d.stocks) {
                if (s.warehouseId.equals(l.warehouseOutId) && s.productId.equals(l.productId)
                        && l.batchNumber.equals(batchOf(s)) && s.productionDate != null) {
                    l.productionDate = s.productionDate;
                    break;
                }
            }
        }
    }

    /** Moves the line's quantity of its batch from the out location to the in location. */
    private static void move(ServerData d, AllocationDetail l, Date now) {
        double left = l.quantity;
        List<Stock> arrived = new ArrayList<>();
        Iterator<Stock> it = d.stocks.iterator();
        while (it.hasNext() && left > 1e-9) {
            Stock s = it.next();
            if (!s.warehouseId.equals(l.warehouseOutId) || !s.productId.equals(l.productId)
                    || !l.batchNumber.equals(batchOf(s)) || s.quantity <= 0) {
                continue;
            }
            double take = Math.min(left, s.quantity);
            Stock in = new Stock();
            in.warehouseId = l.warehouseInId;
            in.productId = l.productId;
            in.batchNumber = s.batchNumber;
            in.productionDate = s.productionDate;
            // A whole container moves with its code; a part of one arrives loose.
            in.containerCode = take >= s.quantity - 1e-9 && s.containerCode != null ? s.containerCode : "";
            in.quantity = take;
            in.modifiedDate = now;
            arrived.add(in);
            s.quantity -= take;
            s.modifiedDate = now;
            left -= take;
            if (s.quantity <= 1e-9) {
                it.remove();
            }
        }
        for (Stock in : arrived) {
            Stock same = null;
            for (Stock s : d.stocks) {
                if (s.warehouseId.equals(in.warehouseId) && s.productId.equals(in.productId)
                        && batchOf(s).equals(batchOf(in)) && String.valueOf(s.containerCode).equals(String.valueOf(in.containerCode))) {
                    same = s;
                }
            }
            if (same == null) {
                d.stocks.add(in);
            } else {
                same.quantity += in.quantity;
                same.modifiedDate = now;
            }
        }
    }

    private static String batchOf(Stock s) {
        return s.batchNumber == null ? "" : s.batchNumber;
    }

    /** Stock on hand of one batch of a product at one place. */
    static double batchStock(ServerData d, String warehouseId, String productId, String batch) {
        double sum = 0;
        for (Stock s : d.stocks) {
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batchOf(s).equals(batch)) {
                sum += s.quantity;
            }
        }
        return sum;
    }

    /** What the open allocations (except `self`) hold back of one batch at one place. */
    static double held(ServerData d, String warehouseId, String productId, String batch, Allocation self) {
        double sum = 0;
        for (Allocation a : d.allocations) {
            if (a.state != 0 || a == self) {
                continue;
            }
            for (AllocationDetail l : a.details) {
                if (warehouseId.equals(l.warehouseOutId) && productId.equals(l.productId)
                        && batch.equals(l.batchNumber == null ? "" : l.batchNumber)) {
                    sum += l.quantity;
                }
            }
        }
        return sum;
    }

    /** Null or the app's 1900-01-01 "no date". */
    static boolean isNoDate(Date date) {
        if (date == null) {
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) <= 1900;
    }
}
