package stubserver;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The stand-in server's data, read once from shop-data.xml (see the comments there for the
 * format) and then changed in memory: carts, wish lists and orders. Callers hold the lock on
 * this object.
 */
final class ShopData {

    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final List<Store> stores = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, Long> giftCards = new HashMap<>();
    private int nextOrder = 700500;
    private int nextItem = 900001;

    static ShopData load(File file) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setIgnoringComments(true);
            Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
            ShopData d = new ShopData();
            for (Element e : children(root)) {
                switch (e.getTagName()) {
                    case "category": d.addCategory(e, null); break;
                    case "product": d.addProduct(attrs(e), e.getTextContent().trim()); break;
                    case "generate": d.generate(e); break;
                    case "store": d.stores.add(new Store(attrs(e))); break;
                    case "giftcard": d.giftCards.put(e.getAttribute("number"), cents(e.getAttribute("balance"))); break;
                    default: break;
                }
            }
            for (Element e : children(root)) {   // users last: carts and orders name products
                if (e.getTagName().equals("user")) d.addUser(e);
            }
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data file " + file.getAbsolutePath() + ": " + e, e);
        }
    }

    private void addCategory(Element e, Category parent) {
        Category c = new Category(e.getAttribute("id"), e.getAttribute("name"));
        categories.put(c.id, c);
        if (parent != null) parent.children.add(c);
        for (Element child : children(e)) addCategory(child, c);
    }

    private void addProduct(Map<String, String> a, String description) {
        Product p = new Product(a, description);
        products.put(p.code, p);
    }

    /** count products from one template: code counts up from code, %d in name takes 1..count. */
    private void generate(Element e) {
        Map<String, String> a = attrs(e);
        int count = Integer.parseInt(a.remove("count"));
        int code = Integer.parseInt(a.get("code"));
        String name = a.get("name");
        for (int i = 1; i <= count; i++) {
            Map<String, String> copy = new HashMap<>(a);
            copy.put("code", String.format(Locale.ROOT, "%06d", code + i - 1));
            copy.put("name", String.format(Locale.ROOT, name, i));
            addProduct(copy, e.getTextContent().trim());
        }
    }

    private void addUser(Element e) {
        User u = new User(e.getAttribute("email").toLowerCase(Locale.ROOT), e.getAttribute("password"),
                e.getAttribute("first"), e.getAttribute("last"));
        u.orderId = String.valueOf(nextOrder++);
        for (Element c : children(e)) {
            switch (c.getTagName()) {
                case "billing": u.billing = attrs(c); break;
                case "shipping": u.shipping = attrs(c); break;
                case "card": u.card = attrs(c); break;
                case "cart":
                    for (Element i : children(c)) {
                        Product p = need(i.getAttribute("code"));
                        u.cart.add(new CartLine(nextItemId(), p, Integer.parseInt(i.getAttribute("qty")), p.current()));
                    }
                    break;
                case "wish": u.wish.add(need(c.getAttribute("code"))); break;
                case "order": {
                    List<CartLine> lines = new ArrayList<>();
                    for (Element i : children(c)) {
                        Product p = need(i.getAttribute("code"));
                        long price = i.hasAttribute("price") ? cents(i.getAttribute("price")) : p.current();
                        lines.add(new CartLine(nextItemId(), p, Integer.parseInt(i.getAttribute("qty")), price));
                    }
                    u.orders.add(new Order(c.getAttribute("number"), c.getAttribute("date"), c.getAttribute("status"), lines, u));
                    break;
                }
                default: break;
            }
        }
        users.put(u.email, u);
    }

    private Product need(String code) {
        Product p = products.get(code);
        if (p == null) throw new IllegalArgumentException("unknown product code " + code);
        return p;
    }

    /** A product by code, by code + "prod" (the catalogue part number) or by catalogue unique id. */
    Product product(String id) {
        if (id == null) return null;
        id = id.trim();
        if (id.endsWith("prod")) id = id.substring(0, id.length() - 4);
        Product p = products.get(id);
        if (p != null) return p;
        for (Product q : products.values()) {
            if (q.uid.equals(id)) return q;
        }
        return null;
    }

    Product byUpc(String upc) {
        for (Product p : products.values()) {
            if (upc != null && !p.upc.isEmpty() && p.upc.equals(upc.trim())) return p;
        }
        return null;
    }

    String nextItemId() {
        return String.valueOf(nextItem++);
    }

    String nextOrderId() {
        return String.valueOf(nextOrder++);
    }

    String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static Map<String, String> attrs(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap all = e.getAttributes();
        for (int i = 0; i < all.getLength(); i++) m.put(all.item(i).getNodeName(), all.item(i).getNodeValue());
        return m;
    }

    static long cents(String amount) {
        return Math.round(Double.parseDouble(amount) * 100);
    }

    // ---------------------------------------------------------------------------------------

    static final class Category {
        final String id;
        final String name;
        final List<Category> children = new ArrayList<>();

        Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Product {
        final String code;       // the shop's item code, 6 digits; catalogue part number is code + "prod"
        final String uid;        // catalogue unique id
        final String name, type, group, category, size, avail, upc, description;
        final Long price;        // list price in cents; null shows as N/A
        final Long sale;         // sale price in cents, or null
        final Map<String, String> details = new LinkedHashMap<>();
        final Map<String, Integer> stock = new LinkedHashMap<>();

        Product(Map<String, String> a, String description) {
            code = a.get("code");
            uid = "31" + code;
            name = a.get("name");
            type = a.get("type");
            group = a.getOrDefault("group", "");
            category = a.getOrDefault("cat", "");
            size = a.getOrDefault("size", "750 ML");
            avail = a.getOrDefault("avail", "both");
            upc = a.getOrDefault("upc", "");
            price = a.containsKey("price") ? cents(a.get("price")) : null;
            sale = a.containsKey("sale") ? cents(a.get("sale")) : null;
            this.description = description;
            for (String key : ShopServer.DETAIL_ATTRS) {
                String v = a.get(key.toLowerCase(Locale.ROOT));
                if (v != null) details.put(key, v);
            }
            for (String s : a.getOrDefault("stock", "").trim().split("\\s+")) {
                if (s.contains(":")) stock.put(s.split(":")[0], Integer.valueOf(s.split(":")[1]));
            }
        }

        boolean isSpirit() {
            return "Spirits".equals(type);
        }

        boolean onSale() {
            return sale != null && price != null && !sale.equals(price);
        }

        long current() {
            return sale != null ? sale : price == null ? 0 : price;
        }

        boolean inCatalog(String catalogId) {
            switch (catalogId) {
                case "258552": return avail.equals("both") || avail.equals("instore");
                case "10051": return avail.equals("both") || avail.equals("online");
                case "259052": return avail.equals("slo");
                default: return false;
            }
        }

        /** ProductAvailability values as ProductDetailFragment reads them (two values: both). */
        List<String> availabilityValues() {
            switch (avail) {
                case "online": return Arrays.asList("Online");
                case "instore": return Arrays.asList("In Store");
                case "slo": return Arrays.asList("Special Order (SLO)");
                default: return Arrays.asList("Online", "In Store");
            }
        }

        String thumbnail() {
            return "/wcsstore/WineandSpirits/" + code;
        }

        String vintage() {
            return details.getOrDefault("Vintage", "");
        }
    }

    static final class Store {
        final String number, address1, address2, address3, city, county, state, zip, lat, lon,
                phone, fax, type, weekday, saturday, sunday;
        final List<String> categories;

        Store(Map<String, String> a) {
            number = a.get("number");
            address1 = a.get("address1");
            address2 = a.getOrDefault("address2", "");
            address3 = a.getOrDefault("address3", "");
            city = a.get("city");
            county = a.get("county");
            state = a.getOrDefault("state", "PA");
            zip = a.get("zip");
            lat = a.get("lat");
            lon = a.get("lon");
            phone = a.get("phone");
            fax = a.getOrDefault("fax", "");
            type = a.get("type");
            weekday = a.get("weekday");
            saturday = a.getOrDefault("saturday", weekday);
            sunday = a.getOrDefault("sunday", "Closed");
            categories = Arrays.asList(a.getOrDefault("categories", "").trim().split("\\s+"));
        }

        /** The marker title and the saved-store key: MyStoresFragment takes its last 4 characters. */
        String nickName() {
            return "Store " + number;
        }
    }

    static final class User {
        final String email, password, first, last;
        Map<String, String> billing, shipping, card;   // null: no quick checkout profile
        String orderId;                                // the current (cart) order
        final List<CartLine> cart = new ArrayList<>();
        final List<Product> wish = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();

        User(String email, String password, String first, String last) {
            this.email = email;
            this.password = password;
            this.first = first;
            this.last = last;
        }

        CartLine line(String orderItemId) {
            for (CartLine l : cart) {
                if (l.id.equals(orderItemId.trim())) return l;
            }
            return null;
        }

        Order order(String number) {
            for (Order o : orders) {
                if (o.number.equals(number.trim())) return o;
            }
            return null;
        }
    }

    static final class CartLine {
        final String id;
        final Product product;
        int qty;
        long price;   // unit price in cents; fixed when the order is placed

        CartLine(String id, Product product, int qty, long price) {
            this.id = id;
            this.product = product;
            this.qty = qty;
            this.price = price;
        }
    }

    static final class Order {
        final String number, date, status;
        final List<CartLine> lines;
        final Map<String, String> billing, shipping, card;

        Order(String number, String date, String status, List<CartLine> lines, User u) {
            this.number = number;
            this.date = date;
            this.status = status;
            this.lines = lines;
            billing = u.billing;
            shipping = u.shipping;
            card = u.card;
        }

        long subtotal() {
            long sum = 0;
            for (CartLine l : lines) sum += l.price * l.qty;
            return sum;
        }

        long shipping() {
            return subtotal() > 0 ? ShopServer.SHIPPING : 0;
        }

        long tax() {
            return ShopServer.tax(subtotal());
        }

        long total() {
            return subtotal() + shipping() + tax();
        }
    }
}
