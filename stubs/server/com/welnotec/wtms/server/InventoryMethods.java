/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the stock-count (盘点)
 * methods over the count tasks in ServerData, and the loss/gain sheets (损溢表) that closing a
 * count makes. Book quantities come from the stock on hand; closing a count sets the stock to
 * what was counted.
 */
package com.welnotec.wtms.server;

import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.model.entity.LiquidateDetailStruct;
import com.welnotec.wtms.model.entity.LiquidateStruct;
import com.welnotec.wtms.model.request.InventoryDetailQueryRequest;
import com.welnotec.wtms.model.request.InventoryUpdateRequest;
import com.welnotec.wtms.model.request.LiquidateQueryRequest;
import com.welnotec.wtms.model.response.InventoryDetailQueryResponse;
import com.welnotec.wtms.model.response.InventoryQueryResponse;
import com.welnotec.wtms.model.response.InventoryUpdateResponse;
import com.welnotec.wtms.model.response.LiquidateQueryResponse;
import com.welnotec.wtms.server.ServerData.CountRow;
import com.welnotec.wtms.server.ServerData.CountTask;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.LossGainLine;
import com.welnotec.wtms.server.ServerData.LossGainSheet;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class InventoryMethods {

    private InventoryMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("InventoryEarlyQuery", InventoryMethods::earliestTask);
        s.on("InventoryDetailQuery", InventoryMethods::taskRows);
        s.on("InventoryUpdate", InventoryMethods::update);
        s.on("LiquidateQuery", InventoryMethods::sheets);
    }

    /** A task the token's user may count: open, and assigned to him or to anyone. */
    static boolean isOpenFor(CountTask t, String employeeId) {
        return t.state == 0 && (isEmpty(t.employeeId) || t.employeeId.equals(employeeId));
    }

    /**
     * {} -> the earliest open count task of the token's user, flat beside Status and Text, with
     * all its rows and their book quantities; none open: Ok without a task.
     */
    static Object earliestTask(Call c) {
        CountTask first = null;
        for (CountTask t : c.data.countTasks) {
            if (isOpenFor(t, c.session.user.employeeId)
                    && (first == null || created(t).before(created(first)))) {
                first = t;
            }
        }
        InventoryQueryResponse out = new InventoryQueryResponse();
        if (first == null) {
            out.setText("没有待执行的盘点任务");
            return out;
        }
        out.setId(first.id);
        out.setInventorySn(first.inventorySn);
        out.setInventoryType(first.inventoryType);
        out.setInventoryMode(first.inventoryMode);
        out.setInventoryWay(first.inventoryWay);
        Product p = first.productId == null ? null : c.data.product(first.productId);
        out.setProductName(p == null ? "" : p.productName);
        out.setProductModel(p == null ? "" : p.productModel);
        out.setRemark(first.remark == null ? "" : first.remark);
        out.setInventoryEarlyDetailStructList(rowStructs(c.data, first, first.rows));
        return out;
    }

    private static Date created(CountTask t) {
        return t.createDate == null ? new Date(0) : t.createDate;
    }

    /**
     * {Id, ProductName (name or code), ProductModel, ProductBarcode (barcode or code), Page} ->
     * the rows of that task that match, a page at a time.
     */
    static Object taskRows(Call c) {
        InventoryDetailQueryRequest r = c.request(InventoryDetailQueryRequest.class);
        CountTask task = isEmpty(r.getId()) ? null : c.data.countTask(r.getId());
        if (task == null) {
            throw Failure.error("盘点任务不存在: " + r.getId());
        }
        List<CountRow> found = new ArrayList<>();
        for (CountRow row : task.rows) {
            Product p = c.data.product(row.productId);
            if (p != null && matches(r.getProductName(), p.productName, p.productCode)
                    && matches(r.getProductModel(), p.productModel)
                    && (isEmpty(r.getProductBarcode()) || r.getProductBarcode().trim().equals(p.productBarcode)
                    || r.getProductBarcode().trim().equalsIgnoreCase(p.productCode))) {
                found.add(row);
            }
        }
        InventoryDetailQueryResponse out = new InventoryDetailQueryResponse();
        out.setInventoryDetailStructList(rowStructs(c.data, task, page(found, r.getPage())));
        return out;
    }

    /** Rows as the app's InventoryEarlyDetailStruct; an open task's book quantity is the stock now. */
    static List<InventoryEarlyDetailStruct> rowStructs(ServerData d, CountTask task, List<CountRow> rows) {
        List<InventoryEarlyDetailStruct> list = new ArrayList<>();
        for (CountRow row : rows) {
            Product p = d.product(row.productId);
            Customer customer = p == null ? null : d.customer(p.customerId);
            Warehouse w = d.warehouse(row.warehouseId);
            InventoryEarlyDetailStruct s = new InventoryEarlyDetailStruct();
            s.setId(row.id);
            s.setProductId(row.productId);
            s.setWarehouseId(row.warehouseId);
            s.setCustomerId(p == null || p.customerId == null ? "" : p.customerId);
            s.setCustomerName(customer == null ? "" : customer.customerName);
            s.setWarehouseName(w == null ? "" : w.warehouseName);
            s.setRoute(d.route(row.warehouseId));
            if (p != null) {
                s.setProductName(p.productName);
                s.setProductModel(p.productModel);
                s.setProductUnit(p.productUnit);
                s.setPackUnit(p.packUnit);
                s.setPackQuantity(p.packQuantity);
                s.setContainerUnit(p.containerUnit);
                s.setContainerQuantity(p.containerQuantity);
            }
            s.setRecordQuantity(task.state == 0 ? d.stockQuantity(row.productId, row.warehouseId) : row.recordQuantity);
            s.setPhysicalQuantity(row.physicalQuantity);
            list.add(s);
        }
        return list;
    }

    /**
     * {Id, InventoryMode, InventoryType, Remark, InventoryDetailStructList: every row (by Id) with
     * its PhysicalQuantity} -> the task is closed: each row keeps its book and counted quantity,
     * the stock at each location is set to the count, and the differences make a loss/gain sheet.
     */
    static Object update(Call c) {
        InventoryUpdateRequest r = c.request(InventoryUpdateRequest.class);
        CountTask task = isEmpty(r.getId()) ? null : c.data.countTask(r.getId());
        if (task == null) {
            throw Failure.error("盘点任务不存在: " + r.getId());
        }
        if (task.state != 0) {
            throw Failure.error("该盘点任务已结束，无法修改: " + task.inventorySn);
        }
        if (!isOpenFor(task, c.session.user.employeeId)) {
            throw Failure.error("该盘点任务不是分配给你的: " + task.inventorySn);
        }
        Map<String, Double> counted = new HashMap<>();
        if (r.getInventoryDetailStructList() != null) {
            for (InventoryEarlyDetailStruct s : r.getInventoryDetailStructList()) {
                if (findRow(task, s.getId()) == null) {
                    throw Failure.error("盘点明细不存在: " + s.getId());
                }
                if (s.getPhysicalQuantity() < 0) {
                    throw Failure.error("盘点数量不能为负: " + s.getProductName());
                }
                counted.put(s.getId(), s.getPhysicalQuantity());
            }
        }
        for (CountRow row : task.rows) {
            if (!counted.containsKey(row.id)) {
                Product p = c.data.product(row.productId);
                throw Failure.error("盘点未完成: " + (p == null ? row.productId : p.productName) + " " + c.data.route(row.warehouseId));
            }
        }
        Date now = new Date();
        LossGainSheet sheet = new LossGainSheet();
        sheet.countTaskId = task.id;
        sheet.inventoryDate = now;
        for (CountRow row : task.rows) {
            row.recordQuantity = c.data.stockQuantity(row.productId, row.warehouseId);
            row.physicalQuantity = counted.get(row.id);
            if (row.physicalQuantity != row.recordQuantity) {
                setStock(c.data, row.productId, row.warehouseId, row.physicalQuantity, now);
                Product p = c.data.product(row.productId);
                LossGainLine line = new LossGainLine();
                line.productId = row.productId;
                line.warehouseId = row.warehouseId;
                line.recordQuantity = row.recordQuantity;
                line.physicalQuantity = row.physicalQuantity;
                line.price = p == null || p.price <= 0 ? -1 : p.price;
                sheet.lines.add(line);
            }
        }
        task.state = CountTask.CLOSED;
        task.countDate = now;
        if (r.getRemark() != null) {
            task.remark = r.getRemark();
        }
        InventoryUpdateResponse out = new InventoryUpdateResponse();
        if (sheet.lines.isEmpty()) {
            out.setText("盘点完成，账实相符");
        } else {
            sheet.liquidateSn = nextSheetSn(c.data, now);
            c.data.lossGainSheets.add(sheet);
            out.setText("盘点完成，损溢单 " + sheet.liquidateSn);
        }
        return out;
    }

    private static CountRow findRow(CountTask task, String id) {
        for (CountRow row : task.rows) {
            if (row.id.equals(id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Sets the stock of a product at a location to quantity: a loss is taken from the oldest
     * batches first (emptied rows go), a gain goes to the newest batch there, or to a new row
     * without batch when the location held none.
     */
    static void setStock(ServerData d, String productId, String warehouseId, double quantity, Date now) {
        List<Stock> here = new ArrayList<>();
        for (Stock s : d.stocks) {
            if (s.productId.equals(productId) && s.warehouseId.equals(warehouseId)) {
                here.add(s);
            }
        }
        here.sort(Comparator.comparing((Stock s) -> s.productionDate == null ? new Date(0) : s.productionDate)
                .thenComparing(s -> s.batchNumber == null ? "" : s.batchNumber));
        double diff = quantity - d.stockQuantity(productId, warehouseId);
        if (diff > 0) {
            Stock newest = here.isEmpty() ? null : here.get(here.size() - 1);
            if (newest == null) {
                newest = new Stock();
                newest.productId = productId;
                newest.warehouseId = warehouseId;
                newest.batchNumber = "";
                newest.containerCode = "";
                newest.productionDate = now;
                d.stocks.add(newest);
            }
            newest.quantity += diff;
            newest.modifiedDate = now;
            return;
        }
        double loss = -diff;
        for (Stock s : here) {
            if (loss <= 0) {
                break;
            }
            double take = Math.min(loss, s.quantity);
            s.quantity -= take;
            s.modifiedDate = now;
            loss -= take;
            if (s.quantity <= 0) {
                d.stocks.remove(s);
            }
        }
    }

    private static String nextSheetSn(ServerData d, Date now) {
        String prefix = "SY" + new SimpleDateFormat("yyyyMMdd").format(now);
        int n = 0;
        for (LossGainSheet s : d.lossGainSheets) {
            if (s.liquidateSn != null && s.liquidateSn.startsWith(prefix)) {
                n = Math.max(n, Integer.parseInt(s.liquidateSn.substring(prefix.length())));
            }
        }
        return prefix + String.format("%04d", n + 1);
    }

    /**
     * {LiquidateSn, InventorySn, RepeatInventorySn, Page} -> the sheets whose numbers contain
     * the texts, newest first, with their lines.
     */
    static Object sheets(Call c) {
        LiquidateQueryRequest r = c.request(LiquidateQueryRequest.class);
        List<LiquidateStruct> found = new ArrayList<>();
        for (LossGainSheet sheet : c.data.lossGainSheets) {
            LiquidateStruct s = sheetStruct(c.data, sheet);
            if (matches(r.getLiquidateSn(), s.getLiquidateSn()) && matches(r.getInventorySn(), s.getInventorySn())
                    && matches(r.getRepeatInventorySn(), s.getRepeatInventorySn())) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((LiquidateStruct s) -> s.getInventoryDate() == null ? new Date(0) : s.getInventoryDate()).reversed());
        LiquidateQueryResponse out = new LiquidateQueryResponse();
        out.setLiquidateStructList(page(found, r.getPage()));
        return out;
    }

    /**
     * A sheet as the app's LiquidateStruct. A re-count's sheet names the first count as
     * InventorySn and the re-count as RepeatInventorySn. InventoryType as the app labels it:
     * 1 product count, 0 any other count.
     */
    static LiquidateStruct sheetStruct(ServerData d, LossGainSheet sheet) {
        CountTask task = d.countTask(sheet.countTaskId);
        CountTask first = task == null || isEmpty(task.repeatOfId) ? null : d.countTask(task.repeatOfId);
        LiquidateStruct s = new LiquidateStruct();
        s.setLiquidateSn(sheet.liquidateSn);
        s.setInventorySn(first != null ? first.inventorySn : task == null ? "" : task.inventorySn);
        s.setRepeatInventorySn(first != null ? task.inventorySn : "");
        s.setInventoryType(task != null && task.inventoryType == 1 ? 1 : 0);
        s.setInventoryDate(sheet.inventoryDate);
        double quantity = 0;
        double total = 0;
        List<LiquidateDetailStruct> lines = new ArrayList<>();
        for (LossGainLine line : sheet.lines) {
            Product p = d.product(line.productId);
            Customer customer = p == null ? null : d.customer(p.customerId);
            double diff = line.physicalQuantity - line.recordQuantity;
            double lineTotal = line.price < 0 ? 0 : round2(diff * line.price);
            LiquidateDetailStruct l = new LiquidateDetailStruct();
            l.setCustomerName(customer == null ? "" : customer.customerName);
            l.setRoute(d.route(line.warehouseId));
            l.setProductName(p == null ? line.productId : p.productName);
            l.setRecordQuantity(line.recordQuantity);
            l.setPhysicalQuantity(line.physicalQuantity);
            l.setPrice(line.price);
            l.setTotal(lineTotal);
            lines.add(l);
            quantity += diff;
            total += lineTotal;
        }
        s.setQuantity(quantity);
        s.setTotal(round2(total));
        s.setLiquidateDetailStructList(lines);
        return s;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
