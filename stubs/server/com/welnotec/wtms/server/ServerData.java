/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the server's data, held
 * in memory and loaded from one plain JSON file beside this class (server-data.json). Its keys
 * are the Java field names in PascalCase ("ProductName" for productName). Each module adds its
 * documents here: a list field, a record class, and, for StockStateQuery, a case in document().
 * Everything is guarded by the lock of this object (the server takes it around every method).
 */
package com.welnotec.wtms.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerData {

    public static final String FILE_NAME = "server-data.json";
    /** Where the data file lies in the source tree, for runs that do not copy it to the class path. */
    public static final String SOURCE_PATH = "stubs/server/com/welnotec/wtms/server/" + FILE_NAME;

    /** Gson for the records and the data file (PascalCase keys, the app's date format). */
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public List<User> users = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Version> versions = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Provider> providers = new ArrayList<>();
    public List<Driver> drivers = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** Warehouses, areas and locations in one tree (ParentId; "" = top level). */
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Wharf> wharfs = new ArrayList<>();
    /** Stock on hand, one row per location, product, batch and container. */
    public List<Stock> stocks = new ArrayList<>();
    public List<PickTask> pickTasks = new ArrayList<>();
    public List<CountTask> countTasks = new ArrayList<>();
    /** Loss/gain sheets (损溢表) made when count tasks are closed with differences. */
    public List<LossGainSheet> lossGainSheets = new ArrayList<>();
    public List<Allocation> allocations = new ArrayList<>();
    public List<StockOut> stockOuts = new ArrayList<>();
    public List<PurchaseArrival> purchaseArrivals = new ArrayList<>();
    public List<StockIn> stockIns = new ArrayList<>();
    public List<Refund> refunds = new ArrayList<>();

    /** Logged-in sessions by token (not part of the file). */
    public transient Map<String, Session> sessions = new LinkedHashMap<>();
    /** Directory that relative file paths in the data (version files) are resolved against. */
    public transient File baseDir = new File(".");

    public static class User {
        public String userName;
        /** As the app sends it: EncryptionUtil.md5 of the plain password (lower-case hex). */
        public String password;
        public String employeeId;
        public String employeeName;
        /** The tile names HomeFragment matches. */
        public List<String> authorityNameList = new ArrayList<>();
    }

    public static class Device {
        public String deviceSn;
        public String deviceName;
        /** 0 = not authorised. */
        public int authorization;
    }

    public static class Version {
        public String version;
        public String fileName;
        public long filleSize;
        public int force;
        /** The APK file, absolute or relative to baseDir. */
        public String logicalPath;
        public Date createDate;
    }

    public static class Customer {
        public String id;
        public String customerName;
        public String customerShortName;
        public String contact;
        public String phone;
        public String address;
    }

    public static class Provider {
        public String id;
        public String providerName;
        public String contact;
        public String phone;
    }

    public static class Driver {
        public String id;
        public String driverName;
        public String phone;
        public String plateNumber;
    }

    public static class Product {
        public String id;
        public String productCode;
        public String productBarcode;
        public String productName;
        public String productModel;
        public String productUnit;
        public String packUnit;
        /** Units in one pack. */
        public double packQuantity;
        public String containerUnit;
        /** Units on one container (pallet). */
        public double containerQuantity;
        /** Shelf life in days. */
        public int expirationDate;
        public String categoryName;
        /** The customer the product is kept for. */
        public String customerId;
        /** The usual supplier. */
        public String providerId;
        public double price;
    }

    public static class Warehouse {
        public static final int GROUP = 0;
        public static final int LOCATION = 1;
        public static final int STAGING = 2;

        public String id;
        public String parentId;
        public String warehouseName;
        /** The code printed on the location label (scanned). */
        public String warehouseCode;
        /** GROUP (warehouse or area), LOCATION (storage location) or STAGING (暂存区/备货区). */
        public int warehouseType;
    }

    public static class Wharf {
        public String id;
        public String wharfName;
    }

    public static class Stock {
        public String warehouseId;
        public String productId;
        public String batchNumber;
        public Date productionDate;
        public String containerCode;
        public double quantity;
        public Date modifiedDate;
    }

    /** A document whose state StockStateQuery reports. */
    public static class Doc {
        public String id;
        public int state;
    }

    /** A pick order: PickType 0 assigned batch pick, 1 wave, 2 per order; State 0 unclaimed, 1 claimed, 3 finished. */
    public static class PickTask extends Doc {
        public static final int FINISHED = 3;

        public String stockOutPickSn;
        public int pickType;
        public String customerId;
        public String customerName;
        public String customerShortName;
        /** The picker it is assigned to or claimed by; "" = open to every picker. */
        public String employeeId;
        public Date createDate;
        public String remark;
        /** What to pick (StockOutPickUpdate fills in what was picked). */
        public List<PickLine> lines = new ArrayList<>();
        /** Set by StockOutPickUpdate: the staging area the goods went to, and when. */
        public String stagingWarehouseId;
        public Date finishDate;
    }

    /** One line of a pick task: a product planned from a location and batch. */
    public static class PickLine {
        public String id;
        public String productId;
        public String warehouseId;
        public String batchNumber;
        public double quantityPlan;
        /** Picked in all (0 until picked) and why it differs from the plan. */
        public double quantityFact;
        public String reason;
        /** Where the picked quantity was taken from, one entry per location and batch. */
        public List<PickTake> takes = new ArrayList<>();
    }

    public static class PickTake {
        public String warehouseId;
        public String batchNumber;
        public double quantity;
    }

    /**
     * A stock-count task: State 0 open, anything else closed. InventoryType 0 counts a customer's
     * goods (one row per product and location), 1 one product (ProductId) at every location,
     * 2 the products of a warehouse (one row per product); InventoryWay 0 shows the book
     * quantity, 1 counts blind.
     */
    public static class CountTask extends Doc {
        public static final int CLOSED = 1;

        public String inventorySn;
        public int inventoryType;
        public int inventoryMode;
        public int inventoryWay;
        /** The counter it is assigned to; "" = any. */
        public String employeeId;
        public Date createDate;
        public String remark;
        /** Type 1: the product counted. */
        public String productId;
        /** The count this one repeats (复盘); "" = a first count. */
        public String repeatOfId;
        /** When it was closed. */
        public Date countDate;
        public List<CountRow> rows = new ArrayList<>();
    }

    /**
     * One position of a count task: a product at a location (its owner is the product's
     * customer). While the task is open the book quantity is the stock there; closing fixes
     * RecordQuantity and PhysicalQuantity.
     */
    public static class CountRow {
        public String id;
        public String productId;
        public String warehouseId;
        public double recordQuantity;
        public double physicalQuantity;
    }

    /** A loss/gain sheet (损溢表): the differences a closed count found. */
    public static class LossGainSheet {
        public String liquidateSn;
        /** The count task that made it. */
        public String countTaskId;
        public Date inventoryDate;
        public List<LossGainLine> lines = new ArrayList<>();
    }

    /** One difference: counted minus book quantity of a product at a location, at the product's price. */
    public static class LossGainLine {
        public String productId;
        public String warehouseId;
        public double recordQuantity;
        public double physicalQuantity;
        /** -1 = the product has no price. */
        public double price;
    }

    /** An allocation (调拨单) moving stock between locations: State 0 open, 1 done. */
    public static class Allocation extends Doc {
        public String allocateSn;
        public Date allocateDate;
        public String remark;
        public List<AllocationDetail> details = new ArrayList<>();
    }

    /** One line of an allocation: a product's batch from one location to another. */
    public static class AllocationDetail {
        public String id;
        /** The owner of the goods: a customer, or a provider when picked as such. */
        public String customerId;
        public String productId;
        public String warehouseOutId;
        public String warehouseInId;
        public double quantity;
        public String batchNumber;
        public Date productionDate;
    }

    /** A purchase arrival (采购到货) waiting for stock-in: State 0 open, 1 stocked in. */
    public static class PurchaseArrival extends Doc {
        public String purchaseOrderSn;
        public String providerId;
        public Date arrivalDate;
        public String remark;
        public List<PurchaseArrivalLine> details = new ArrayList<>();
    }

    /** One line of a purchase arrival: ordered (plan) and counted (fact) quantity, suggested location and batch. */
    public static class PurchaseArrivalLine {
        public String id;
        public String productId;
        public double quantityPlan;
        public double quantityFact;
        public double price;
        /** "" when the receiver has to choose. */
        public String warehouseId;
        public String batchNumber;
        public Date productionDate;
        public int sort;
    }

    /**
     * A stock-in (入库单). StockInType 0 purchase, 1 product, 2 return, 3 defective, 4 other,
     * 5 allocation; State 0 open, 1 audited.
     */
    public static class StockIn extends Doc {
        public String stockInSn;
        public int stockInType;
        public Date stockInDate;
        /** The purchase arrival it received (type 0), else "". */
        public String purchaseArrivalId;
        public String remark;
        public List<StockInLine> details = new ArrayList<>();
    }

    /** One line of a stock-in: what went into which location and batch, and where it came from. */
    public static class StockInLine {
        public String id;
        public String productId;
        public String warehouseId;
        /** The provider (or customer) the goods came from. */
        public String sourceId;
        public double quantityPlan;
        public double quantityFact;
        public String batchNumber;
        public Date productionDate;
        public String reason;
    }

    /**
     * A stock-out order (出库单). StockOutType 0 handover of picked goods, 1 product, 2 return,
     * 3 defective, 4 other, 5 allocation, 6 loss; State 0 waiting for handover (editable),
     * 1 handed over.
     */
    public static class StockOut extends Doc {
        public String stockOutSn;
        public int stockOutType;
        public Date stockOutDate;
        public String customerId;
        public String remark;
        public List<StockOutLine> details = new ArrayList<>();
    }

    /** One line of a stock-out: a product's batch out of one location. */
    public static class StockOutLine {
        public String id;
        public String productId;
        public String warehouseId;
        public String batchNumber;
        public Date productionDate;
        public double quantityPlan;
        public double quantityFact;
        public String reason;
        /**
         * What this line has already taken out of the stock at its location and batch: the fact
         * for a stock-out entered directly, 0 for picked goods still on their staging area.
         */
        public double quantityTaken;
        public int sort;
    }

    /**
     * A refund (退货单). RefundType 0 分拣退货, 1 交接退货, 2 签收退货, 3 历史退货; StockType 0 goods
     * back from a customer into stock, 1 goods out of stock back to a provider; State 0 open
     * (editable), 1 audited.
     */
    public static class Refund extends Doc {
        public static final int HISTORY = 3;

        public String refundSn;
        public int refundType;
        public int stockType;
        /** StockType 0: the customer; else "". */
        public String customerId;
        /** StockType 1: the provider; else "". */
        public String providerId;
        /** StockType 0: the driver who brought the goods back. */
        public String driverId;
        public String employeeId;
        public Date refundDate;
        public String remark;
        /** The stock-in it is linked to, "" = none. */
        public String wtmsStockInId;
        public List<RefundLine> details = new ArrayList<>();
    }

    /** One line of a refund: a product's batch into (or out of) one location. */
    public static class RefundLine {
        public String id;
        public String productId;
        public String warehouseId;
        public String batchNumber;
        /** Null = none. */
        public Date productionDate;
        public double quantity;
        public String reason;
    }

    public static class Session {
        public String tokenId;
        public User user;
        public int tokenType;
        public String hostVersion;
        public Date loginDate;
        /** WebSocket ids this device registered (UserSocketAdd). */
        public Set<String> socketIds = new LinkedHashSet<>();
    }

    /** The data file beside this class on the class path, else SOURCE_PATH below the working directory. */
    public static ServerData load() throws IOException {
        URL url = ServerData.class.getResource(FILE_NAME);
        if (url == null) {
            return load(new File(SOURCE_PATH));
        }
        try (InputStream in = url.openStream()) {
            ServerData data = read(in);
            if ("file".equals(url.getProtocol())) {
                data.baseDir = new File(url.getPath()).getParentFile();
            }
            return data;
        }
    }

    public static ServerData load(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            ServerData data = read(in);
            data.baseDir = file.getAbsoluteFile().getParentFile();
            return data;
        }
    }

    private static ServerData read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            ServerData data = GSON.fromJson(reader, ServerData.class);
            data.sessions = new LinkedHashMap<>();
            data.baseDir = new File(".");
            return data;
        }
    }

    /** A record as a JSON object with its PascalCase keys, to be read as one of the app's classes. */
    static JsonObject tree(Object record) {
        return GSON.toJsonTree(record).getAsJsonObject();
    }

    public User user(String userName) {
        for (User u : users) {
            if (u.userName.equalsIgnoreCase(userName)) {
                return u;
            }
        }
        return null;
    }

    public Device device(String deviceSn) {
        String sn = normalSn(deviceSn);
        for (Device d : devices) {
            if (normalSn(d.deviceSn).equalsIgnoreCase(sn)) {
                return d;
            }
        }
        return null;
    }

    private static String normalSn(String sn) {
        return sn == null ? "" : sn.replace(":", "").replace("-", "").trim();
    }

    public Customer customer(String id) {
        for (Customer c : customers) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Provider provider(String id) {
        for (Provider p : providers) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Product product(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Warehouse warehouse(String id) {
        for (Warehouse w : warehouses) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    /** The location whose label code (or id) is code. */
    public Warehouse warehouseByCode(String code) {
        for (Warehouse w : warehouses) {
            if (code.equalsIgnoreCase(w.warehouseCode) || code.equals(w.id)) {
                return w;
            }
        }
        return null;
    }

    /** The path of names from the top warehouse down to this one, e.g. "一号仓/A区(常温)/A-01-01". */
    public String route(String warehouseId) {
        StringBuilder sb = new StringBuilder();
        Warehouse w = warehouse(warehouseId);
        int depth = 0;
        while (w != null && depth++ < 32) {
            sb.insert(0, sb.length() == 0 ? w.warehouseName : w.warehouseName + "/");
            w = isEmpty(w.parentId) ? null : warehouse(w.parentId);
        }
        return sb.toString();
    }

    /** Stock of a product on hand, at one location or (warehouseId null) everywhere. */
    public double stockQuantity(String productId, String warehouseId) {
        double sum = 0;
        for (Stock s : stocks) {
            if (s.productId.equals(productId) && (warehouseId == null || s.warehouseId.equals(warehouseId))) {
                sum += s.quantity;
            }
        }
        return sum;
    }

    /** The document of a StockStateQuery DataType: 1 purchase arrival or stock-in, 2/3/9 pick order of PickType 0/1/2, 4 stock-out, 5 refund, 6 count task. */
    public Doc document(int dataType, String id) {
        switch (dataType) {
            case 1:
                for (PurchaseArrival a : purchaseArrivals) {
                    if (a.id.equals(id)) {
                        return a;
                    }
                }
                for (StockIn s : stockIns) {
                    if (s.id.equals(id)) {
                        return s;
                    }
                }
                return null;
            case 2:
            case 3:
            case 9:
                int pickType = dataType == 2 ? 0 : dataType == 3 ? 1 : 2;
                for (PickTask t : pickTasks) {
                    if (t.id.equals(id) && t.pickType == pickType) {
                        return t;
                    }
                }
                return null;
            case 4:
                for (StockOut s : stockOuts) {
                    if (s.id.equals(id)) {
                        return s;
                    }
                }
                return null;
            case 5:
                for (Refund f : refunds) {
                    if (f.id.equals(id)) {
                        return f;
                    }
                }
                return null;
            case 6:
                for (CountTask t : countTasks) {
                    if (t.id.equals(id)) {
                        return t;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    public CountTask countTask(String id) {
        for (CountTask t : countTasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Socket ids registered by every session of a user. */
    public Set<String> socketIdsOf(String userName) {
        Set<String> ids = new LinkedHashSet<>();
        for (Session s : sessions.values()) {
            if (s.user.userName.equalsIgnoreCase(userName)) {
                ids.addAll(s.socketIds);
            }
        }
        return ids;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
