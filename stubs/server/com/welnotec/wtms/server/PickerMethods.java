/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the master-data lookups
 * the pickers call (customers, providers, warehouses and locations, wharfs, products).
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.entity.RefundDriverStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.entity.WharfStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.CustomerQueryRequest;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.RefundDriverQueryRequest;
import com.welnotec.wtms.model.request.WarehouseQueryRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.CustomerQueryResponse;
import com.welnotec.wtms.model.response.ProductQueryResponse;
import com.welnotec.wtms.model.response.ProviderQueryResponse;
import com.welnotec.wtms.model.response.RefundDriverQueryResponse;
import com.welnotec.wtms.model.response.WarehouseQueryResponse;
import com.welnotec.wtms.model.response.WharfQueryResponse;
import com.welnotec.wtms.server.ServerData.Customer;
import com.welnotec.wtms.server.ServerData.Driver;
import com.welnotec.wtms.server.ServerData.Product;
import com.welnotec.wtms.server.ServerData.Provider;
import com.welnotec.wtms.server.ServerData.Stock;
import com.welnotec.wtms.server.ServerData.Warehouse;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static com.welnotec.wtms.server.ServerData.isEmpty;
import static com.welnotec.wtms.server.WarehouseServer.as;
import static com.welnotec.wtms.server.WarehouseServer.matches;
import static com.welnotec.wtms.server.WarehouseServer.page;

final class PickerMethods {

    private PickerMethods() {
    }

    static void register(WarehouseServer s) {
        s.on("CustomerQuery", PickerMethods::customers);
        s.on("ProviderQuery", PickerMethods::providers);
        s.on("RefundDriverQuery", PickerMethods::drivers);
        s.on("WarehouseQuery", PickerMethods::warehouses);
        s.on("WharfQuery", PickerMethods::wharfs);
        s.on("ProductQuery", PickerMethods::products);
        s.on("CustomerProductQuery", PickerMethods::customerProducts);
    }

    /** {CustomerName, Page} -> customers whose name, short name or id contains the text. */
    static Object customers(Call c) {
        CustomerQueryRequest r = c.request(CustomerQueryRequest.class);
        List<Customer> found = new ArrayList<>();
        for (Customer x : c.data.customers) {
            if (matches(r.getCustomerName(), x.customerName, x.customerShortName, x.id)) {
                found.add(x);
            }
        }
        CustomerQueryResponse out = new CustomerQueryResponse();
        out.setCustomerStructList(as(page(found, r.getPage()), CustomerStruct.class));
        return out;
    }

    /** {ProviderName, Page} -> providers whose name or id contains the text. */
    static Object providers(Call c) {
        String name = c.str("ProviderName");
        List<Provider> found = new ArrayList<>();
        for (Provider x : c.data.providers) {
            if (matches(name, x.providerName, x.id)) {
                found.add(x);
            }
        }
        ProviderQueryResponse out = new ProviderQueryResponse();
        out.setProviderStructList(as(page(found, c.integer("Page")), ProviderStruct.class));
        return out;
    }

    /** {DriverName, Page} -> drivers whose name, plate number or id contains the text. */
    static Object drivers(Call c) {
        RefundDriverQueryRequest r = c.request(RefundDriverQueryRequest.class);
        List<Driver> found = new ArrayList<>();
        for (Driver x : c.data.drivers) {
            if (matches(r.getDriverName(), x.driverName, x.plateNumber, x.id)) {
                found.add(x);
            }
        }
        RefundDriverQueryResponse out = new RefundDriverQueryResponse();
        out.setRefundDriverStructList(as(page(found, r.getPage()), RefundDriverStruct.class));
        return out;
    }

    /** {} (Page if sent) -> the wharfs. */
    static Object wharfs(Call c) {
        WharfQueryResponse out = new WharfQueryResponse();
        out.setWharfStructList(as(page(c.data.wharfs, c.integer("Page")), WharfStruct.class));
        return out;
    }

    /**
     * {StockType, ProductId, StockOutPickBatchId, WarehouseCode} -> a flat tree (ParentId) of the
     * choosable places (SelectState 1) with the warehouses and areas above them (SelectState 0).
     * WarehouseCode: the one location with that label code (an unknown code: Ok, an empty list).
     * StockType 0 and 3 (allocation in): every storage location; 2: the staging areas; 1, 4 (allocation out, batch pick), 5 (wave),
     * 6 (order pick): the storage locations holding the product, each with its batches; for 5/6 and
     * 4 with a StockOutPickBatchId the product must be on that open pick task (PickType 0/1/2), and
     * each batch carries the task line as StockOutPickBatchDetailId.
     */
    static Object warehouses(Call c) {
        WarehouseQueryRequest r = c.request(WarehouseQueryRequest.class);
        String productId = r.getProductId();
        String code = c.str("WarehouseCode");
        List<WarehouseStruct> list = new ArrayList<>();
        if (!isEmpty(code)) {
            Warehouse w = c.data.warehouseByCode(code.trim());
            if (w != null) {
                list.add(warehouseStruct(c.data, w, true, isEmpty(productId) ? null : productId));
            }
        } else {
            int type = r.getStockType();
            boolean withStock = type == 1 || type == 4 || type == 5 || type == 6;
            if (type < 0 || type > 6) {
                throw Failure.error("未知的库存类型: " + type);
            }
            if (withStock && c.data.product(productId) == null) {
                throw Failure.error("请先选择产品");
            }
            // 5, 6 and 4 with a pick task (4 without one is allocation out): only a product of that
            // open pick task, its batches marked with the task line.
            boolean forPick = type == 5 || type == 6 || (type == 4 && !isEmpty(r.getStockOutPickBatchId()));
            ServerData.PickLine pickLine = forPick ? PickMethods.line(c.data, type - 4, r.getStockOutPickBatchId(), productId) : null;
            Set<String> chosen = new LinkedHashSet<>();
            for (Warehouse w : c.data.warehouses) {
                boolean pick;
                if (type == 2) {
                    pick = w.warehouseType == Warehouse.STAGING;
                } else {
                    pick = w.warehouseType == Warehouse.LOCATION
                            && (!withStock || c.data.stockQuantity(productId, w.id) > 0);
                }
                if (pick) {
                    chosen.add(w.id);
                }
            }
            Set<String> shown = new LinkedHashSet<>();
            for (String id : chosen) {
                Warehouse w = c.data.warehouse(id);
                int depth = 0;
                while (w != null && shown.add(w.id) && depth++ < 32) {
                    w = isEmpty(w.parentId) ? null : c.data.warehouse(w.parentId);
                }
            }
            for (Warehouse w : c.data.warehouses) {
                if (shown.contains(w.id)) {
                    boolean selectable = chosen.contains(w.id);
                    list.add(warehouseStruct(c.data, w, selectable, selectable && withStock ? productId : null));
                }
            }
            for (WarehouseStruct ws : list) {
                if (pickLine != null && ws.getBatchNumberStructList() != null) {
                    for (BatchNumberStruct b : ws.getBatchNumberStructList()) {
                        b.setStockOutPickBatchDetailId(pickLine.id);
                    }
                }
            }
        }
        WarehouseQueryResponse out = new WarehouseQueryResponse();
        out.setWarehouseStructList(list);
        if (list.isEmpty()) {
            out.setText("没有可选的仓库");
        }
        return out;
    }

    private static WarehouseStruct warehouseStruct(ServerData d, Warehouse w, boolean selectable, String productId) {
        JsonObject o = ServerData.tree(w);
        o.addProperty("ParentId", w.parentId == null ? "" : w.parentId);
        o.addProperty("SelectState", selectable ? 1 : 0);
        if (productId != null) {
            o.add("BatchNumberStructList", WarehouseServer.WIRE.toJsonTree(batches(d, productId, w)));
        }
        return as(o, WarehouseStruct.class);
    }

    /** The batches of a product at one location, oldest first, with their quantities. */
    static List<BatchNumberStruct> batches(ServerData d, String productId, Warehouse w) {
        TreeMap<String, Double> byBatch = new TreeMap<>();
        for (Stock s : d.stocks) {
            if (s.productId.equals(productId) && s.warehouseId.equals(w.id) && s.quantity > 0) {
                String batch = s.batchNumber == null ? "" : s.batchNumber;
                byBatch.put(batch, byBatch.getOrDefault(batch, 0d) + s.quantity);
            }
        }
        List<BatchNumberStruct> list = new ArrayList<>();
        for (String batch : byBatch.keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("BatchNumber", batch);
            o.addProperty("InventoryQuantity", byBatch.get(batch));
            o.addProperty("WarehouseId", w.id);
            o.addProperty("WarehouseName", w.warehouseName);
            list.add(as(o, BatchNumberStruct.class));
        }
        return list;
    }

    /**
     * {SelectType, CustomerId, ProductName, ProductModel, ProductBarcode, Page, ...}. SelectType 0
     * (catalogue) and 1 (returns from a customer): the products, only those of CustomerId (a
     * customer, or for returns to a supplier a provider) when given; name matches name or code,
     * model contains, barcode is the barcode or the code. SelectType 2: the products of a
     * purchase arrival (StockInMethods.arrivalProducts). SelectType 3/4/5: the products of a batch
     * pick, wave or order pick (PickMethods.products).
     */
    static Object products(Call c) {
        ProductQueryRequest r = c.request(ProductQueryRequest.class);
        List<ProductStruct> list;
        switch (r.getSelectType()) {
            case 0:
            case 1:
                list = catalogue(c.data, r.getCustomerId(), r.getProductName(), r.getProductModel(), r.getProductBarcode(), r.getPage());
                break;
            case 2:
                list = StockInMethods.arrivalProducts(c.data, r);
                break;
            case 3:
            case 4:
            case 5:
                list = PickMethods.products(c.data, r);
                break;
            default:
                throw Failure.error("不支持的产品查询类型: " + r.getSelectType());
        }
        ProductQueryResponse out = new ProductQueryResponse();
        out.setProductStructList(list);
        return out;
    }

    /** {CustomerId, ProductName (name, code or barcode), ProductModel, ProductBarcode, Page} -> that customer's products. */
    static Object customerProducts(Call c) {
        CustomerProductQueryRequest r = c.request(CustomerProductQueryRequest.class);
        String document = !isEmpty(r.getStockInPlanId()) ? r.getStockInPlanId() : r.getStockOutPickId();
        if (!isEmpty(document)) {
            throw Failure.error("单据不存在: " + document);
        }
        String name = r.getProductName();
        List<Product> found = new ArrayList<>();
        for (Product p : c.data.products) {
            if (ofOwner(p, r.getCustomerId())
                    && (matches(name, p.productName, p.productCode) || (name != null && name.trim().equals(p.productBarcode)))
                    && matches(r.getProductModel(), p.productModel)
                    && barcodeMatches(p, r.getProductBarcode())) {
                found.add(p);
            }
        }
        CustomerProductQueryResponse out = new CustomerProductQueryResponse();
        out.setProductStructList(productStructs(c.data, page(found, r.getPage())));
        return out;
    }

    static List<ProductStruct> catalogue(ServerData d, String ownerId, String name, String model, String barcode, int page) {
        List<Product> found = new ArrayList<>();
        for (Product p : d.products) {
            if (ofOwner(p, ownerId) && matches(name, p.productName, p.productCode)
                    && matches(model, p.productModel) && barcodeMatches(p, barcode)) {
                found.add(p);
            }
        }
        return productStructs(d, page(found, page));
    }

    private static boolean ofOwner(Product p, String ownerId) {
        return isEmpty(ownerId) || ownerId.equals(p.customerId) || ownerId.equals(p.providerId);
    }

    private static boolean barcodeMatches(Product p, String barcode) {
        return isEmpty(barcode) || barcode.trim().equals(p.productBarcode) || barcode.trim().equalsIgnoreCase(p.productCode);
    }

    /** Products as the app's ProductStruct, with the customer's name and the stock on hand (RecordQuantity). */
    static List<ProductStruct> productStructs(ServerData d, List<Product> products) {
        List<ProductStruct> list = new ArrayList<>();
        for (Product p : products) {
            JsonObject o = ServerData.tree(p);
            Customer customer = d.customer(p.customerId);
            o.addProperty("CustomerName", customer == null ? "" : customer.customerName);
            o.addProperty("RecordQuantity", d.stockQuantity(p.id, null));
            list.add(as(o, ProductStruct.class));
        }
        return list;
    }
}
