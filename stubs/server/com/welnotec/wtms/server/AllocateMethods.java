/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the allocation (调拨)
 * methods over the allocations in ServerData.
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.AllocateDetailStruct;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.request.AllocateQueryRequest;
import com.welnotec.wtms.model.response.AllocateQueryResponse;
import com.welnotec.wtms.server.ServerData.Allocation;
import com.welnotec.wtms.server.ServerData.AllocationDetail;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Provider;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class AllocateMethods {

    private AllocateMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("AllocateQuery", AllocateMethods::allocations);
    }

    /**
     * {AllocateSn, Page} -> the allocations whose number contains the text, newest first, each
     * with its lines filled from the master data and the batches on hand at the line's out
     * location.
     */
    static Object allocations(Call c) {
        AllocateQueryRequest r = c.request(AllocateQueryRequest.class);
        List<Allocation> found = new ArrayList<>();
        for (Allocation a : c.data.allocations) {
            if (matches(r.getAllocateSn(), a.allocateSn)) {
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
}
