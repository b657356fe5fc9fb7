package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stub server's in-memory data, read from data.json (one fresh copy per server instance) and
 * changed by the endpoints. Field names are the keys of data.json. Every reader and writer holds
 * the instance's monitor (StubServer synchronizes each request on it).
 */
final class StubData {

    /** Dates in data.json and in replies. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    static final class User {
        String userid, username, password, name, usertype, store_id, country, address, email, mobile, location;
    }

    /** A holder that is not a user, e.g. the head office that ships stock to the stores. */
    static final class Place {
        String id, name, address;
    }

    /** One article in one colour. price is per pair. */
    static final class Article {
        String id, art_no, type, color, size, price, name, photo1, photo2, photo3;
    }

    /** One shoe. holder is a user id (store, van, shop) or a place id; date is its last movement. */
    static final class Unit {
        String barcode, item_code, case_code, article, holder, date;
        boolean sold;
    }

    static final class Customer {
        String customerid, name, shop_name, mobile, email, location, type, store_id, addedby;
        long points;
    }

    static final class Gift {
        String id, prize, point, image;
    }

    /** An order the admin placed for a store's customer; quantity is in pairs, total per line. */
    static final class Order {
        String order_no, store_id, customerid, date, payment_status, credit_days, sale_no;
        boolean pending;
        List<OrderLine> lines = new ArrayList<>();
    }

    static final class OrderLine {
        String art_no, type, quantity, total;
    }

    /** A sale by a van, shop or store user; line prices are per unit (half a pair). */
    static final class Sale {
        String sale_no, seller, customerid, date, ordertype, payment_type, remark, order_no, total;
        List<SaleLine> lines = new ArrayList<>();
    }

    static final class SaleLine {
        String barcode, price;
    }

    static final class Transfer {
        String transfer_no, from, to, date;
        List<String> barcodes = new ArrayList<>();
    }

    /** A credit bill: amount is the original amount, balance what is still owed. */
    static final class Credit {
        String bill_no, sale_no, customerid, seller, store_id, date, amount, balance, credit_days;
        boolean paid;
    }

    static final class GiftClaim {
        String customerid, giftid, points, date;
    }

    static final class Payment {
        String bill_no, amount, payment_type, remark, date;
    }

    int pointsPerAmount = 100;
    List<Place> places = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Unit> units = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Gift> gifts = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Sale> sales = new ArrayList<>();
    List<Transfer> transfers = new ArrayList<>();
    List<Credit> credits = new ArrayList<>();
    List<GiftClaim> giftClaims = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();

    // ------------------------------------------------------------------ loading

    /**
     * Reads the classpath resource /stubserver/data.json; when it is not on the classpath, the
     * file named by the system property "stubserver.data", else stubs/stubserver/data.json
     * relative to the working directory.
     */
    static StubData load() {
        try (InputStream in = StubData.class.getResourceAsStream("/stubserver/data.json")) {
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /stubserver/data.json", e);
        }
        Path file = Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data.json"));
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return parse(r);
        } catch (IOException e) {
            throw new IllegalStateException("data.json is neither on the classpath (/stubserver/data.json) nor at " + file.toAbsolutePath(), e);
        }
    }

    static StubData parse(Reader reader) {
        StubData d = new Gson().fromJson(reader, StubData.class);
        if (d == null) throw new IllegalStateException("data.json is empty");
        return d;
    }

    String toJson() {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(this);
    }

    // ------------------------------------------------------------------ look-ups

    User user(String id) {
        if (id == null) return null;
        for (User u : users) if (u.userid.equals(id)) return u;
        return null;
    }

    User userByLogin(String username) {
        if (username == null) return null;
        for (User u : users) if (u.username.equalsIgnoreCase(username.trim())) return u;
        return null;
    }

    boolean isStore(User u) {
        return u != null && "Store".equalsIgnoreCase(u.usertype);
    }

    /** The store a user belongs to (a store user is its own store); an unknown id is taken as a store id. */
    String storeOf(String id) {
        User u = user(id);
        if (u == null) return id == null ? "" : id;
        return isStore(u) ? u.userid : (u.store_id == null ? "" : u.store_id);
    }

    /** Display name of a holder: user name, place name, or the id itself. */
    String holderName(String id) {
        User u = user(id);
        if (u != null) return u.name;
        for (Place p : places) if (p.id.equals(id)) return p.name;
        return id == null ? "" : id;
    }

    String holderAddress(String id) {
        User u = user(id);
        if (u != null) return nz(u.address);
        for (Place p : places) if (p.id.equals(id)) return nz(p.address);
        return "";
    }

    Article article(String id) {
        for (Article a : articles) if (a.id.equals(id)) return a;
        return null;
    }

    /** First article with this art_no and type (orders name no colour). */
    Article articleByArtNo(String artNo, String type) {
        for (Article a : articles) {
            if (a.art_no.equalsIgnoreCase(artNo) && (type == null || type.isEmpty() || a.type.equalsIgnoreCase(type))) return a;
        }
        return null;
    }

    Unit unit(String barcode) {
        if (barcode == null) return null;
        for (Unit u : units) if (u.barcode.equals(barcode.trim())) return u;
        return null;
    }

    Unit unitByItemCode(String itemCode) {
        if (itemCode == null) return null;
        for (Unit u : units) if (u.item_code.equals(itemCode.trim())) return u;
        return null;
    }

    Customer customer(String id) {
        if (id == null) return null;
        for (Customer c : customers) if (c.customerid.equals(id.trim())) return c;
        return null;
    }

    Gift gift(String id) {
        if (id == null) return null;
        for (Gift g : gifts) if (g.id.equals(id.trim())) return g;
        return null;
    }

    Order order(String no) {
        if (no == null) return null;
        for (Order o : orders) if (o.order_no.equalsIgnoreCase(no.trim())) return o;
        return null;
    }

    Credit credit(String billNo) {
        if (billNo == null) return null;
        for (Credit c : credits) if (c.bill_no.equalsIgnoreCase(billNo.trim())) return c;
        return null;
    }

    /** prefix + (highest numeric suffix among existing numbers with that prefix + 1). */
    static String nextNumber(String prefix, Iterable<String> existing, int start) {
        long max = start - 1;
        for (String s : existing) {
            if (s != null && s.startsWith(prefix)) {
                try {
                    max = Math.max(max, Long.parseLong(s.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return prefix + (max + 1);
    }

    // ------------------------------------------------------------------ values

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String today() {
        return LocalDate.now().format(DATE);
    }

    static LocalDate dataDate(String s) {
        try {
            return LocalDate.parse(s, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A date sent by the app: MM/dd/yy (what the date pickers produce); MM/dd/yyyy and yyyy-MM-dd
     * are accepted too. Empty or absent gives null (no filter).
     */
    static LocalDate filterDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String t = s.trim();
        String[] patterns = {"MM/dd/yy", "M/d/yy", "MM/dd/yyyy", "M/d/yyyy", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                LocalDate d = LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.US));
                if (p.endsWith("yy") && !p.endsWith("yyyy") && t.length() > 8) continue;
                return d;
            } catch (DateTimeParseException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid date '" + s + "' (expected MM/dd/yy)");
    }

    /** Inclusive range test; a null bound is open. A record without a readable date fails a bounded range. */
    static boolean inRange(String recordDate, LocalDate from, LocalDate to) {
        if (from == null && to == null) return true;
        LocalDate d = dataDate(recordDate);
        if (d == null) return false;
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** Amount sent by the app; String.format("%.2f") may have used a comma as decimal separator. */
    static double money(String s) {
        if (s == null || s.trim().isEmpty()) throw new NumberFormatException("empty amount");
        String t = s.trim();
        if (t.indexOf(',') >= 0 && t.indexOf('.') < 0) t = t.replace(',', '.');
        else t = t.replace(",", "");
        return Double.parseDouble(t);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
