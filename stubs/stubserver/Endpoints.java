package stubserver;

import stubserver.StubData.Article;
import stubserver.StubData.Credit;
import stubserver.StubData.Customer;
import stubserver.StubData.Gift;
import stubserver.StubData.Order;
import stubserver.StubData.OrderLine;
import stubserver.StubData.Sale;
import stubserver.StubData.SaleLine;
import stubserver.StubData.Transfer;
import stubserver.StubData.Unit;
import stubserver.StubData.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.StubData.money;
import static stubserver.StubData.nz;

/**
 * The endpoints of APIinterface, computed from (and changing) one StubData. Each method takes the
 * decoded form fields and returns the reply as maps and lists, written out by Gson with exactly the
 * keys the app's Pojo classes map. Callers hold the data's monitor.
 *
 * Conventions (from the app's callers):
 * - Boolean "status" replies say false with a "message" when nothing matches or a page is past the end.
 * - List-status replies (ProfileUpdate, Registration, CustomerSale) say "Success" or "Failed".
 * - Paging: PageIndex/PageSize pages count from 1 (GetProducts, Mystock, store_mystock,
 *   store_customers, PendingCreditPayment); index/Size pages count from 0 (Mytransfer, Mysales,
 *   vieworders, store_transfer).
 * - Dates are filtered inclusively; the app sends MM/dd/yy. Replies show MM/dd/yyyy.
 * - Quantities of stock are units (shoes); orders count pairs.
 */
final class Endpoints {

    private final StubData d;

    Endpoints(StubData data) {
        this.d = data;
    }

    /** Path (without leading slash, case-insensitive) to handler. */
    Map<String, Function<Map<String, String>, Object>> routes() {
        Map<String, Function<Map<String, String>, Object>> r = new LinkedHashMap<>();
        r.put("login.aspx", this::login);
        r.put("mystock.aspx", this::myStock);
        r.put("edit_profie.aspx", this::editProfile);
        r.put("registration.aspx", this::registration);
        r.put("mytransfer.aspx", this::myTransfer);
        r.put("sales_details.aspx", this::salesDetails);
        r.put("app_version.aspx", this::appVersion);
        r.put("giftclaim.aspx", this::giftClaim);
        r.put("mysales.aspx", this::mySales);
        r.put("getcustomerdetails.aspx", this::customerDetails);
        r.put("search_customer.aspx", this::searchCustomer);
        r.put("getproducts.aspx", this::getProducts);
        r.put("savecustomersale.aspx", this::saveCustomerSale);
        r.put("pendingcreditpayment.aspx", this::pendingCredits);
        r.put("savecredit_payment.aspx", this::saveCreditPayment);
        r.put("productscan.aspx", this::productScan);
        r.put("delete_stockitems.aspx", this::deleteStockItems);
        r.put("vieworders.aspx", this::viewOrders);
        r.put("store_customers.aspx", this::storeCustomers);
        r.put("store_getvan.aspx", this::storeGetVan);
        r.put("store_barcodescan.aspx", this::storeBarcodeScan);
        r.put("store_mystock.aspx", this::storeMyStock);
        r.put("store_transfer.aspx", this::storeTransfer);
        r.put("store_savetransfer.aspx", this::storeSaveTransfer);
        return r;
    }

    // ================================================================== helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String p(Map<String, String> params, String key) {
        return nz(params.get(key)).trim();
    }

    /** {"status": false, "message": ..., listKey: []}. */
    private static Map<String, Object> no(String message, String listKey) {
        Map<String, Object> m = obj("status", false, "message", message);
        if (listKey != null) m.put(listKey, new ArrayList<>());
        return m;
    }

    /** {"status": [{"status": ok ? "Success" : "Failed", "message": ...}]} */
    private static Map<String, Object> statusList(boolean ok, String message) {
        return obj("status", List.of(obj("status", ok ? "Success" : "Failed", "message", message)));
    }

    private static boolean has(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static boolean contains(String field, String key) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** One page of a list; page counts from firstPage. Null when the page is past the end or empty. */
    private static <T> List<T> page(List<T> all, String pageParam, String sizeParam, int firstPage) {
        int size = StubData.intOr(nz(sizeParam), 10);
        if (size <= 0) size = 10;
        int pageNo = StubData.intOr(nz(pageParam), firstPage);
        if (pageNo < firstPage) pageNo = firstPage;
        long from = (long) (pageNo - firstPage) * size;
        if (from >= all.size()) return null;
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static Comparator<String> byDateDesc() {
        return (a, b) -> {
            LocalDate x = StubData.dataDate(a), y = StubData.dataDate(b);
            if (x == null || y == null) return 0;
            return y.compareTo(x);
        };
    }

    /** Unsold units held by holder, grouped by article, in data.json's article order. */
    private List<Object[]> stockGroups(String holder, String type, LocalDate from, LocalDate to) {
        List<Object[]> groups = new ArrayList<>();
        for (Article a : d.articles) {
            if (has(type) && !a.type.equalsIgnoreCase(type.trim())) continue;
            int n = 0;
            for (Unit u : d.units) {
                if (!u.sold && u.holder.equals(holder) && u.article.equals(a.id) && StubData.inRange(u.date, from, to)) n++;
            }
            if (n > 0) groups.add(new Object[]{a, n});
        }
        return groups;
    }

    private static Map<String, Object> myStockRow(Object[] g) {
        Article a = (Article) g[0];
        return obj("artno", a.art_no, "type", a.type, "color", a.color, "quantity", String.valueOf(g[1]));
    }

    // ================================================================== login & profile

    /** login.aspx: username (login name, any case) and password. */
    Object login(Map<String, String> q) {
        String name = p(q, "username"), password = nz(q.get("password"));
        if (name.isEmpty() || password.isEmpty()) return obj("status", false, "message", "Enter username and password");
        User u = d.userByLogin(name);
        if (u == null || !u.password.equals(password)) return obj("status", false, "message", "Invalid username or password");
        return obj("status", true, "message", "Login successful",
                "userid", u.userid, "username", nz(u.name), "usertype", nz(u.usertype), "store_id", nz(u.store_id),
                "country", nz(u.country), "address", nz(u.address), "email", nz(u.email), "mobile", nz(u.mobile),
                "location", nz(u.location));
    }

    /** Edit_profie.aspx: user_id; name, mobile, email, location, address change when sent non-empty. */
    Object editProfile(Map<String, String> q) {
        User u = d.user(p(q, "user_id"));
        if (u == null) return statusList(false, "Invalid user");
        if (has(q.get("name"))) u.name = p(q, "name");
        if (has(q.get("mobile"))) u.mobile = p(q, "mobile");
        if (has(q.get("email"))) u.email = p(q, "email");
        if (has(q.get("location"))) u.location = p(q, "location");
        if (has(q.get("address"))) u.address = p(q, "address");
        return statusList(true, "Profile updated successfully");
    }

    /** app_version.aspx: empty POST. */
    Object appVersion(Map<String, String> q) {
        return obj("status", true);
    }

    // ================================================================== customers

    private Map<String, Object> customerRow(Customer c) {
        return obj("customerid", c.customerid, "name", nz(c.name), "shop_name", nz(c.shop_name), "mobile", nz(c.mobile),
                "type", nz(c.type), "email", nz(c.email), "location", nz(c.location));
    }

    /** registration.aspx: user_id (the store's id), name, shop_name, mobile, email, location, type. */
    Object registration(Map<String, String> q) {
        String userId = p(q, "user_id");
        if (userId.isEmpty() || (d.user(userId) == null)) return obj("status", List.of(obj("status", "Failed", "message", "Invalid user", "id", "")));
        String store = d.storeOf(userId);
        String name = p(q, "name"), mobile = p(q, "mobile"), type = p(q, "type");
        String error = null;
        if (name.isEmpty()) error = "Enter customer name";
        else if (mobile.isEmpty()) error = "Enter mobile number";
        else if (type.isEmpty()) error = "Select customer type";
        else {
            for (Customer c : d.customers) {
                if (c.store_id.equals(store) && mobile.equals(c.mobile)) {
                    error = "A customer with mobile " + mobile + " is already registered";
                    break;
                }
            }
        }
        if (error != null) return obj("status", List.of(obj("status", "Failed", "message", error, "id", "")));
        Customer c = new Customer();
        List<String> ids = new ArrayList<>();
        for (Customer x : d.customers) ids.add(x.customerid);
        c.customerid = StubData.nextNumber("", ids, 101);
        c.name = name;
        c.shop_name = p(q, "shop_name");
        c.mobile = mobile;
        c.email = p(q, "email");
        c.location = p(q, "location");
        c.type = type.toLowerCase(Locale.ROOT);
        c.store_id = store;
        c.addedby = userId;
        c.points = 0;
        d.customers.add(c);
        return obj("status", List.of(obj("status", "Success", "message", "Customer registered successfully", "id", c.customerid)));
    }

    /** search_customer.aspx: user_id (store id, or any user of the store), key in name/shop/mobile. */
    Object searchCustomer(Map<String, String> q) {
        String store = d.storeOf(p(q, "user_id"));
        String key = p(q, "key");
        List<Object> rows = new ArrayList<>();
        for (Customer c : d.customers) {
            if (!c.store_id.equals(store)) continue;
            if (key.isEmpty() || contains(c.name, key) || contains(c.shop_name, key) || contains(c.mobile, key)) rows.add(customerRow(c));
        }
        if (rows.isEmpty()) return no("No customer found", "Customer");
        return obj("status", true, "Customer", rows);
    }

    /** getcustomerdetails.aspx: customer_id. */
    Object customerDetails(Map<String, String> q) {
        Customer c = d.customer(p(q, "customer_id"));
        if (c == null) return no("Customer not found", "Data");
        return obj("status", true, "Data", List.of(customerRow(c)));
    }

    /** store_customers.aspx: user_id (store), PageIndex from 1, PageSize, search_id (added by that van/shop). */
    Object storeCustomers(Map<String, String> q) {
        String store = d.storeOf(p(q, "user_id"));
        String by = p(q, "search_id");
        List<Object> rows = new ArrayList<>();
        for (Customer c : d.customers) {
            if (!c.store_id.equals(store) || (!by.isEmpty() && !by.equals(c.addedby))) continue;
            rows.add(obj("name", nz(c.name), "shop_name", nz(c.shop_name), "email", nz(c.email), "mobile", nz(c.mobile),
                    "type", has(c.type) ? c.type : "retailer", "addedbyname", d.holderName(c.addedby)));
        }
        List<Object> pg = page(rows, q.get("PageIndex"), q.get("PageSize"), 1);
        if (pg == null) return no("No customers found", "Data");
        return obj("status", true, "Data", pg);
    }

    /** store_getvan.aspx: store_id; the store's vans and shops. */
    Object storeGetVan(Map<String, String> q) {
        String store = d.storeOf(p(q, "store_id"));
        List<Object> rows = new ArrayList<>();
        for (User u : d.users) {
            if (d.isStore(u) || !store.equals(u.store_id)) continue;
            rows.add(obj("id", u.userid, "shop_name", nz(u.name), "mobile", nz(u.mobile), "email", nz(u.email),
                    "address", nz(u.address), "usertype", nz(u.usertype)));
        }
        if (rows.isEmpty()) return no("No vans or shops found", "Data");
        return obj("status", true, "Data", rows);
    }

    /** GiftClaim.aspx: user_id (the customer's id), point (the app's idea of the balance; not trusted), giftid. */
    Object giftClaim(Map<String, String> q) {
        Customer c = d.customer(p(q, "user_id"));
        if (c == null) return statusList(false, "Invalid customer");
        Gift g = d.gift(p(q, "giftid"));
        if (g == null) return statusList(false, "Invalid gift");
        long need = Math.round(StubData.money(g.point));
        if (c.points < need) {
            return statusList(false, "Not enough points: " + c.name + " has " + c.points + ", " + g.prize + " needs " + need);
        }
        c.points -= need;
        StubData.GiftClaim claim = new StubData.GiftClaim();
        claim.customerid = c.customerid;
        claim.giftid = g.id;
        claim.points = String.valueOf(need);
        claim.date = StubData.today();
        d.giftClaims.add(claim);
        return statusList(true, g.prize + " claimed. Remaining points: " + c.points);
    }

    // ================================================================== stock

    /** sales_details.aspx: user_id; Shop[0] is the user's own stock by category (a store also lists its vans and shops after it). */
    Object salesDetails(Map<String, String> q) {
        User u = d.user(p(q, "user_id"));
        if (u == null) return no("Invalid user", "Shop");
        List<Object> shops = new ArrayList<>();
        List<User> holders = new ArrayList<>();
        holders.add(u);
        if (d.isStore(u)) {
            for (User x : d.users) if (!d.isStore(x) && u.userid.equals(x.store_id)) holders.add(x);
        }
        for (User h : holders) {
            Map<String, List<Object>> byType = new LinkedHashMap<>();
            for (String t : Arrays.asList("Gents", "Ladies", "Kids")) byType.put(t, new ArrayList<>());
            int n = 0;
            for (Object[] g : stockGroups(h.userid, null, null, null)) {
                Article a = (Article) g[0];
                List<Object> row = byType.get(a.type);
                if (row == null) continue;
                row.add(obj("photo1", nz(a.photo1), "art_no", a.art_no, "itemcode", nz(a.name) + " - " + nz(a.color)));
                n++;
            }
            if (n == 0) continue;
            Map<String, Object> shop = obj("shopname", nz(h.name));
            shop.putAll(byType);
            shops.add(shop);
        }
        return obj("status", true, "Shop", shops);
    }

    /**
     * GetProducts.aspx: UserId's unsold units, one product per article (art_no + colour), quantity =
     * units. type and Fromdate/Todate (the units' arrival date) filter when sent; CustomerId is
     * ignored. PageIndex from 1; totalcount = number of products.
     */
    Object getProducts(Map<String, String> q) {
        String user = p(q, "UserId");
        if (d.user(user) == null) return obj("status", false, "message", "Invalid user", "totalcount", "0", "Data", new ArrayList<>());
        LocalDate from, to;
        try {
            from = StubData.filterDate(q.get("Fromdate"));
            to = StubData.filterDate(q.get("Todate"));
        } catch (IllegalArgumentException e) {
            return obj("status", false, "message", e.getMessage(), "totalcount", "0", "Data", new ArrayList<>());
        }
        List<Object> rows = new ArrayList<>();
        for (Object[] g : stockGroups(user, q.get("type"), from, to)) {
            Article a = (Article) g[0];
            rows.add(obj("art_no", a.art_no, "type", a.type, "color", a.color, "size", nz(a.size),
                    "quantity", String.valueOf(g[1]), "price", nz(a.price),
                    "photo1", nz(a.photo1), "photo2", nz(a.photo2), "photo3", nz(a.photo3)));
        }
        List<Object> pg = page(rows, q.get("PageIndex"), q.get("PageSize"), 1);
        if (pg == null) return obj("status", false, "message", "No item exist", "totalcount", String.valueOf(rows.size()), "Data", new ArrayList<>());
        return obj("status", true, "totalcount", String.valueOf(rows.size()), "Data", pg);
    }

    /** Mystock.aspx: user_id's unsold units by article/type/colour; PageIndex from 1. */
    Object myStock(Map<String, String> q) {
        String user = p(q, "user_id");
        if (d.user(user) == null) return no("Invalid user", "Stock");
        List<Object> rows = new ArrayList<>();
        for (Object[] g : stockGroups(user, null, null, null)) rows.add(myStockRow(g));
        List<Object> pg = page(rows, q.get("PageIndex"), q.get("PageSize"), 1);
        if (pg == null) return no("No stock", "Stock");
        return obj("status", true, "Stock", pg);
    }

    /** store_mystock.aspx: the store's own unsold units by article/type/colour; PageIndex from 1. */
    Object storeMyStock(Map<String, String> q) {
        String user = p(q, "user_id");
        if (d.user(user) == null) return no("Invalid user", "Data");
        List<Object> rows = new ArrayList<>();
        for (Object[] g : stockGroups(user, null, null, null)) rows.add(myStockRow(g));
        List<Object> pg = page(rows, q.get("PageIndex"), q.get("PageSize"), 1);
        if (pg == null) return no("No stock", "Data");
        return obj("status", true, "Data", pg);
    }

    /** ProductScan.aspx: accepts item_barcode only if it is an unsold unit of art_no/type held by userid. */
    Object productScan(Map<String, String> q) {
        String user = p(q, "userid"), barcode = p(q, "item_barcode"), artNo = p(q, "art_no"), type = p(q, "type");
        if (barcode.isEmpty()) return obj("status", false, "message", "Enter barcode");
        Unit u = d.unit(barcode);
        if (u == null) return obj("status", false, "message", "Invalid barcode " + barcode);
        if (u.sold) return obj("status", false, "message", "Item " + barcode + " is already sold");
        if (!u.holder.equals(user)) return obj("status", false, "message", "Item " + barcode + " is not in your stock");
        Article a = d.article(u.article);
        if (a == null || (!artNo.isEmpty() && !a.art_no.equalsIgnoreCase(artNo)) || (!type.isEmpty() && !a.type.equalsIgnoreCase(type))) {
            return obj("status", false, "message", "Barcode " + barcode + " is not article " + artNo + " (" + type + ")");
        }
        return obj("status", true, "message", "Item verified");
    }

    /**
     * delete_stockitems.aspx: removes userid's unsold units of art_no/type/color (any colour if none
     * sent) from its stock. The units stay in the data with holder "removed" so past transfers and
     * sales still show them.
     */
    Object deleteStockItems(Map<String, String> q) {
        String user = p(q, "userid"), artNo = p(q, "art_no"), type = p(q, "type"), color = p(q, "color");
        if (artNo.isEmpty()) return obj("status", false, "message", "Select an item");
        int removed = 0;
        for (Unit u : d.units) {
            if (u.sold || !u.holder.equals(user)) continue;
            Article a = d.article(u.article);
            if (a == null || !a.art_no.equalsIgnoreCase(artNo)) continue;
            if (!type.isEmpty() && !a.type.equalsIgnoreCase(type)) continue;
            if (!color.isEmpty() && !a.color.equalsIgnoreCase(color)) continue;
            u.holder = "removed";
            u.date = StubData.today();
            removed++;
        }
        if (removed == 0) return obj("status", false, "message", "Item not found in your stock");
        return obj("status", true, "message", removed + " items deleted from stock");
    }

    /** store_barcodescan.aspx: UserID (store), BarCode: an unsold unit held by that store. */
    Object storeBarcodeScan(Map<String, String> q) {
        String user = p(q, "UserID"), barcode = p(q, "BarCode");
        if (barcode.isEmpty()) return no("Enter barcode", "Data");
        Unit u = d.unit(barcode);
        if (u == null) return no("Invalid barcode " + barcode, "Data");
        if (u.sold) return no("Item " + barcode + " is already sold", "Data");
        if (!u.holder.equals(user)) return no("Item " + barcode + " is not in the store's stock", "Data");
        Article a = d.article(u.article);
        return obj("status", true, "message", "Item found", "Data", List.of(obj(
                "art_no", a == null ? "" : a.art_no, "color", a == null ? "" : a.color, "size", a == null ? "" : nz(a.size),
                "type", a == null ? "" : a.type, "case_code", nz(u.case_code), "item_code", nz(u.item_code))));
    }

    // ================================================================== transfers

    private Map<String, Object> unitLine(Unit u) {
        Article a = u == null ? null : d.article(u.article);
        return obj("art_no", a == null ? "" : a.art_no, "color", a == null ? "" : a.color, "size", a == null ? "" : nz(a.size),
                "type", a == null ? "" : a.type, "item_code", u == null ? "" : nz(u.item_code));
    }

    private Map<String, Object> transferRow(Transfer t) {
        List<Object> lines = new ArrayList<>();
        for (String b : t.barcodes) {
            Unit u = d.unit(b);
            Map<String, Object> line = unitLine(u);
            if (u == null) line.put("item_code", b);
            lines.add(line);
        }
        return obj("Tranferno", t.transfer_no, "Quantity", String.valueOf(t.barcodes.size()), "Date", nz(t.date),
                "Store", d.holderName(t.from), "fromshop", d.holderName(t.from), "fromaddress", d.holderAddress(t.from),
                "toshop", d.holderName(t.to), "toaddress", d.holderAddress(t.to), "remark", "", "payment_type", "",
                "Details", lines);
    }

    private Object transferList(Map<String, String> q, java.util.function.Predicate<Transfer> which, String fromKey, String toKey,
                                String indexKey, String sizeKey) {
        LocalDate from, to;
        try {
            from = StubData.filterDate(q.get(fromKey));
            to = StubData.filterDate(q.get(toKey));
        } catch (IllegalArgumentException e) {
            return no(e.getMessage(), "Transfer");
        }
        List<Transfer> list = new ArrayList<>();
        for (Transfer t : d.transfers) if (which.test(t) && StubData.inRange(t.date, from, to)) list.add(t);
        list.sort(Comparator.comparing((Transfer t) -> t.date, byDateDesc()).thenComparing(t -> t.transfer_no, Comparator.reverseOrder()));
        List<Transfer> pg = page(list, q.get(indexKey), q.get(sizeKey), 0);
        if (pg == null) return no("No transfers found", "Transfer");
        List<Object> rows = new ArrayList<>();
        for (Transfer t : pg) rows.add(transferRow(t));
        return obj("status", true, "Transfer", rows);
    }

    /** Mytransfer.aspx: transfers received by user_id; index from 0, Size; Fromdate/Todate. */
    Object myTransfer(Map<String, String> q) {
        String user = p(q, "user_id");
        return transferList(q, t -> t.to.equals(user), "Fromdate", "Todate", "index", "Size");
    }

    /** store_transfer.aspx: transfers sent by the store user_id, to shop_id if sent; index from 0, size. */
    Object storeTransfer(Map<String, String> q) {
        String user = p(q, "user_id"), to = p(q, "shop_id");
        return transferList(q, t -> t.from.equals(user) && (to.isEmpty() || t.to.equals(to)), "Fromdate", "Todate", "index", "size");
    }

    /**
     * store_savetransfer.aspx: data = records "case_code~item_code~art_no~type~color~size" joined by
     * '&' (what ScanResultFragment sends; a JSON array of objects with item_code or barcode is
     * accepted too). Units are found by item_code (unique per unit), must be unsold and held by
     * from_id; they move to to_id (a van or shop of the same store) and a transfer is recorded.
     */
    Object storeSaveTransfer(Map<String, String> q) {
        String fromId = p(q, "from_id"), toId = p(q, "to_id"), data = nz(q.get("data")).trim();
        User from = d.user(fromId), to = d.user(toId);
        if (from == null) return statusList(false, "Invalid sender");
        if (to == null || toId.equals(fromId)) return statusList(false, "Select a van or shop");
        if (!d.storeOf(fromId).equals(d.storeOf(toId))) return statusList(false, to.name + " does not belong to " + from.name);
        List<String[]> keys = new ArrayList<>(); // {item_code, barcode}
        if (data.startsWith("[")) {
            try {
                JsonArray arr = new JsonParser().parse(data).getAsJsonArray();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    keys.add(new String[]{str(o, "item_code", "itemCode", "ItemCode"), str(o, "barcode", "BarCode", "item_barcode")});
                }
            } catch (RuntimeException e) {
                return statusList(false, "Invalid data");
            }
        } else if (!data.isEmpty()) {
            for (String rec : data.split("&")) {
                if (rec.trim().isEmpty()) continue;
                String[] f = rec.split("~", -1);
                keys.add(new String[]{f.length > 1 ? f[1].trim() : "", ""});
            }
        }
        if (keys.isEmpty()) return statusList(false, "No items to transfer");
        List<Unit> moving = new ArrayList<>();
        Set<Unit> seen = new HashSet<>();
        for (String[] k : keys) {
            Unit u = has(k[0]) ? d.unitByItemCode(k[0]) : null;
            if (u == null && has(k[1])) u = d.unit(k[1]);
            String label = has(k[0]) ? k[0] : k[1];
            if (u == null) return statusList(false, "Unknown item " + label);
            if (u.sold) return statusList(false, "Item " + label + " is already sold");
            if (!u.holder.equals(fromId)) return statusList(false, "Item " + label + " is not in " + from.name + "'s stock");
            if (!seen.add(u)) return statusList(false, "Item " + label + " is listed twice");
            moving.add(u);
        }
        Transfer t = new Transfer();
        List<String> nos = new ArrayList<>();
        for (Transfer x : d.transfers) nos.add(x.transfer_no);
        t.transfer_no = StubData.nextNumber("TR", nos, 1001);
        t.from = fromId;
        t.to = toId;
        t.date = StubData.today();
        for (Unit u : moving) {
            u.holder = toId;
            u.date = t.date;
            t.barcodes.add(u.barcode);
        }
        d.transfers.add(t);
        return statusList(true, "Transfer " + t.transfer_no + " saved: " + moving.size() + " items sent to " + to.name);
    }

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && !o.get(n).isJsonNull()) return o.get(n).getAsString().trim();
        }
        return "";
    }

    // ================================================================== sales

    /** Mysales.aspx: sales made by user_id (van, shop or store); index from 0, Size; Fromdate/Todate. */
    Object mySales(Map<String, String> q) {
        String user = p(q, "user_id");
        LocalDate from, to;
        try {
            from = StubData.filterDate(q.get("Fromdate"));
            to = StubData.filterDate(q.get("Todate"));
        } catch (IllegalArgumentException e) {
            return no(e.getMessage(), "Transfer");
        }
        List<Sale> list = new ArrayList<>();
        for (Sale s : d.sales) if (s.seller.equals(user) && StubData.inRange(s.date, from, to)) list.add(s);
        list.sort(Comparator.comparing((Sale s) -> s.date, byDateDesc()).thenComparing(s -> s.sale_no, Comparator.reverseOrder()));
        List<Sale> pg = page(list, q.get("index"), q.get("Size"), 0);
        if (pg == null) return no("No sales found", "Transfer");
        List<Object> rows = new ArrayList<>();
        for (Sale s : pg) {
            Customer c = d.customer(s.customerid);
            String customer = c == null ? nz(s.customerid) : c.name + (has(c.shop_name) ? " (" + c.shop_name + ")" : "");
            String total = money(safeMoney(s.total));
            List<Object> lines = new ArrayList<>();
            for (SaleLine l : s.lines) {
                Map<String, Object> line = unitLine(d.unit(l.barcode));
                line.put("price", money(safeMoney(l.price)));
                line.put("grand_total", total);
                line.put("customer", customer);
                lines.add(line);
            }
            rows.add(obj("Tranferno", s.sale_no, "Quantity", String.valueOf(s.lines.size()), "Date", nz(s.date),
                    "Store", d.holderName(s.seller), "fromshop", d.holderName(s.seller), "fromaddress", d.holderAddress(s.seller),
                    "toshop", customer, "toaddress", c == null ? "" : nz(c.location),
                    "remark", nz(s.remark), "payment_type", nz(s.payment_type), "Details", lines));
        }
        return obj("status", true, "Transfer", rows);
    }

    private static double safeMoney(String s) {
        try {
            return StubData.money(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * SaveCustomerSale.aspx. data = one record per cart row joined by '&', fields separated by '~':
     * barcode~art_no~type~color~price~grand_total~.5~size~payment_type~remark (PaymentFragment;
     * CartAdapter leaves color, size and payment type empty). A JSON array of objects with
     * "barcode" and "price" is accepted too. Every barcode must be an unsold unit held by addedby.
     * The units become sold, the customer earns floor(total / pointsPerAmount) points, the sale is
     * recorded; ordertype Credit makes a pending credit bill (credit_days, else the order's days);
     * orderno, when sent, closes that pending order.
     */
    Object saveCustomerSale(Map<String, String> q) {
        String seller = p(q, "addedby"), customerId = p(q, "customer_id"), ordertype = p(q, "ordertype");
        String orderNo = p(q, "orderno"), data = nz(q.get("data")).trim();
        if (d.user(seller) == null) return saleFailed("Invalid user");
        Customer c = d.customer(customerId);
        if (c == null) return saleFailed("Select a customer");
        Order order = null;
        if (!orderNo.isEmpty()) {
            order = d.order(orderNo);
            if (order == null) return saleFailed("Unknown order " + orderNo);
            if (!order.pending) return saleFailed("Order " + orderNo + " is already completed");
            if (!order.store_id.equals(d.storeOf(seller))) return saleFailed("Order " + orderNo + " belongs to another store");
        }
        List<String[]> recs = new ArrayList<>(); // barcode, art_no, type, price, payment_type, remark
        if (data.startsWith("[")) {
            try {
                for (JsonElement e : new JsonParser().parse(data).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    recs.add(new String[]{str(o, "barcode", "item_barcode"), str(o, "art_no", "artNo"), str(o, "type"),
                            str(o, "price"), str(o, "payment_type", "paymentType"), str(o, "remark")});
                }
            } catch (RuntimeException e) {
                return saleFailed("Invalid data");
            }
        } else if (!data.isEmpty()) {
            for (String rec : data.split("&")) {
                if (rec.trim().isEmpty()) continue;
                String[] f = rec.split("~", -1);
                recs.add(new String[]{f[0].trim(), f.length > 1 ? f[1].trim() : "", f.length > 2 ? f[2].trim() : "",
                        f.length > 4 ? f[4].trim() : "", f.length > 8 ? f[8].trim() : "", f.length > 9 ? f[9].trim() : ""});
            }
        }
        if (recs.isEmpty()) return saleFailed("The cart is empty");
        List<Unit> selling = new ArrayList<>();
        Set<Unit> seen = new HashSet<>();
        double sum = 0;
        for (String[] r : recs) {
            Unit u = d.unit(r[0]);
            if (r[0].isEmpty() || "null".equals(r[0])) return saleFailed("Scan every item");
            if (u == null) return saleFailed("Invalid barcode " + r[0]);
            if (u.sold) return saleFailed("Item " + r[0] + " is already sold");
            if (!u.holder.equals(seller)) return saleFailed("Item " + r[0] + " is not in your stock");
            Article a = d.article(u.article);
            if (!r[1].isEmpty() && a != null && !a.art_no.equalsIgnoreCase(r[1])) return saleFailed("Item " + r[0] + " is not article " + r[1]);
            if (!seen.add(u)) return saleFailed("Item " + r[0] + " is listed twice");
            selling.add(u);
            sum += safeMoney(r[3]);
        }
        double total;
        try {
            total = StubData.money(q.get("totalamount"));
        } catch (RuntimeException e) {
            total = sum;
        }
        boolean credit = ordertype.equalsIgnoreCase("Credit");

        Sale s = new Sale();
        List<String> nos = new ArrayList<>();
        for (Sale x : d.sales) nos.add(x.sale_no);
        s.sale_no = StubData.nextNumber("SL", nos, 1001);
        s.seller = seller;
        s.customerid = c.customerid;
        s.date = StubData.today();
        s.ordertype = ordertype.isEmpty() ? "Normal" : ordertype;
        String ptype = recs.get(0)[4];
        s.payment_type = has(ptype) ? ptype : credit ? "CREDIT" : ordertype.equalsIgnoreCase("Payment Received") ? "PAID" : "";
        s.remark = recs.get(0)[5];
        s.order_no = order == null ? "" : order.order_no;
        s.total = money(total);
        for (int i = 0; i < selling.size(); i++) {
            Unit u = selling.get(i);
            u.sold = true;
            u.date = s.date;
            SaleLine l = new SaleLine();
            l.barcode = u.barcode;
            l.price = money(safeMoney(recs.get(i)[3]));
            s.lines.add(l);
        }
        d.sales.add(s);

        long earned = d.pointsPerAmount > 0 ? (long) Math.floor(total / d.pointsPerAmount + 1e-9) : 0;
        c.points += earned;

        if (credit) {
            Credit b = new Credit();
            List<String> bills = new ArrayList<>();
            for (Credit x : d.credits) bills.add(x.bill_no);
            b.bill_no = StubData.nextNumber("CB", bills, 1001);
            b.sale_no = s.sale_no;
            b.customerid = c.customerid;
            b.seller = seller;
            b.store_id = d.storeOf(seller);
            b.date = s.date;
            b.amount = money(total);
            b.balance = money(total);
            String days = p(q, "credit_days");
            b.credit_days = has(days) ? days : order != null && has(order.credit_days) ? order.credit_days : "0";
            b.paid = false;
            d.credits.add(b);
        }
        if (order != null) {
            order.pending = false;
            order.sale_no = s.sale_no;
        }
        List<Object> gifts = new ArrayList<>();
        for (Gift g : d.gifts) gifts.add(obj("id", g.id, "prize", nz(g.prize), "point", nz(g.point), "image", nz(g.image)));
        return obj("status", List.of(obj("status", "Success", "point", String.valueOf(c.points),
                "message", "Sale " + s.sale_no + " saved; " + earned + " points earned")), "Gifts", gifts);
    }

    private static Map<String, Object> saleFailed(String message) {
        return obj("status", List.of(obj("status", "Failed", "point", "", "message", message)));
    }

    // ================================================================== orders and credits

    /** vieworders.aspx: the store's pending admin orders; keyword in order no/customer; size, index from 0; Fromdate/Todate. */
    Object viewOrders(Map<String, String> q) {
        String store = d.storeOf(p(q, "user_id"));
        String key = p(q, "keyword");
        LocalDate from, to;
        try {
            from = StubData.filterDate(q.get("Fromdate"));
            to = StubData.filterDate(q.get("Todate"));
        } catch (IllegalArgumentException e) {
            return no(e.getMessage(), "Data");
        }
        List<Order> list = new ArrayList<>();
        for (Order o : d.orders) {
            if (!o.pending || !o.store_id.equals(store) || !StubData.inRange(o.date, from, to)) continue;
            Customer c = d.customer(o.customerid);
            if (!key.isEmpty() && !contains(o.order_no, key) && (c == null || !(contains(c.name, key) || contains(c.shop_name, key) || contains(c.mobile, key)))) continue;
            list.add(o);
        }
        list.sort(Comparator.comparing((Order o) -> o.date, byDateDesc()).thenComparing(o -> o.order_no, Comparator.reverseOrder()));
        List<Order> pg = page(list, q.get("index"), q.get("size"), 0);
        if (pg == null) return no("No orders found", "Data");
        List<Object> rows = new ArrayList<>();
        for (Order o : pg) {
            Customer c = d.customer(o.customerid);
            int pairs = 0;
            List<Object> lines = new ArrayList<>();
            for (OrderLine l : o.lines) {
                pairs += StubData.intOr(l.quantity, 0);
                Article a = d.articleByArtNo(l.art_no, l.type);
                lines.add(obj("customerid", o.customerid, "customertype", c == null ? "" : nz(c.type), "art_no", l.art_no,
                        "type", l.type, "photo1", a == null ? "" : nz(a.photo1), "quantity", nz(l.quantity), "total", nz(l.total),
                        "payment_status", nz(o.payment_status), "credit_days", nz(o.credit_days)));
            }
            rows.add(obj("order_no", o.order_no, "customername", c == null ? "" : nz(c.name), "date", nz(o.date),
                    "quantity", String.valueOf(pairs), "Details", lines));
        }
        return obj("status", true, "Data", rows);
    }

    /** PendingCreditPayment.aspx: the store's unpaid bills; datefrom/dateto; keyword in customer/mobile/bill; PageIndex from 1. */
    Object pendingCredits(Map<String, String> q) {
        String store = d.storeOf(p(q, "UserId"));
        String key = p(q, "keyword");
        LocalDate from, to;
        try {
            from = StubData.filterDate(q.get("datefrom"));
            to = StubData.filterDate(q.get("dateto"));
        } catch (IllegalArgumentException e) {
            return no(e.getMessage(), "Data");
        }
        List<Credit> list = new ArrayList<>();
        for (Credit b : d.credits) {
            if (b.paid || !store.equals(b.store_id) || !StubData.inRange(b.date, from, to)) continue;
            Customer c = d.customer(b.customerid);
            if (!key.isEmpty() && !contains(b.bill_no, key) && (c == null || !(contains(c.name, key) || contains(c.shop_name, key) || contains(c.mobile, key)))) continue;
            list.add(b);
        }
        list.sort(Comparator.comparing((Credit b) -> b.date, byDateDesc()).thenComparing(b -> b.bill_no, Comparator.reverseOrder()));
        List<Credit> pg = page(list, q.get("PageIndex"), q.get("PageSize"), 1);
        if (pg == null) return no("No pending credits", "Data");
        List<Object> rows = new ArrayList<>();
        for (Credit b : pg) {
            Customer c = d.customer(b.customerid);
            rows.add(obj("bill_no", b.bill_no, "customername", c == null ? "" : nz(c.name), "customermobile", c == null ? "" : nz(c.mobile),
                    "date", nz(b.date), "credit_days", nz(b.credit_days), "amount", money(safeMoney(b.balance))));
        }
        return obj("status", true, "message", "", "Data", rows);
    }

    /** savecredit_payment.aspx: bill_no, amount (at most the balance), payment_type, remark; a zero balance settles the bill. */
    Object saveCreditPayment(Map<String, String> q) {
        Credit b = d.credit(p(q, "bill_no"));
        if (b == null) return obj("status", false, "message", "Invalid bill number");
        if (b.paid) return obj("status", false, "message", "Bill " + b.bill_no + " is already settled");
        double amount, balance = safeMoney(b.balance);
        try {
            amount = StubData.money(q.get("amount"));
        } catch (RuntimeException e) {
            return obj("status", false, "message", "Enter the amount");
        }
        if (amount <= 0) return obj("status", false, "message", "Enter the amount");
        if (amount > balance + 0.005) return obj("status", false, "message", "Amount " + money(amount) + " is more than the balance " + money(balance));
        balance = Math.max(0, balance - amount);
        b.balance = money(balance);
        if (balance < 0.005) b.paid = true;
        StubData.Payment pay = new StubData.Payment();
        pay.bill_no = b.bill_no;
        pay.amount = money(amount);
        pay.payment_type = p(q, "payment_type");
        pay.remark = p(q, "remark");
        pay.date = StubData.today();
        d.payments.add(pay);
        return obj("status", true, "message", "Payment of " + money(amount) + " saved for bill " + b.bill_no
                + (b.paid ? ". Bill settled" : ". Balance " + b.balance));
    }
}
