/*
 * Stand-in for the shop's web services: one small HTTP server on 127.0.0.1 that answers every
 * request the app makes (SOAP UserServices, PLCBOrderServices and ProductServices, the catalogue
 * REST JSON, product images, the UPC lookup and the gift card balance) from the data file
 * stubs/server/shop-data.xml, keeping carts, wish lists and orders in memory.
 *
 * Replies follow the app's own parse code: XmlPullParser with namespaces off, so element names
 * carry the literal "plcb:" prefix; compact XML without declarations (search pages are
 * concatenated by the app); plain bodies, never compressed.
 *
 * Files are read relative to the working directory (the Maven project root): the data file
 * stubs/server/shop-data.xml and the placeholder image stubs/server/placeholder.png. The system
 * property stubserver.dir changes that folder. Wish list e-mails are written, one file each, to
 * the folder named by the system property stubserver.outbox (default target/stub-outbox).
 *
 * JDK only: com.sun.net.httpserver for HTTP, javax.xml DOM for the requests and the data file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.ShopData.CartLine;
import stubserver.ShopData.Order;
import stubserver.ShopData.Product;
import stubserver.ShopData.Store;
import stubserver.ShopData.User;

public final class ShopServer {

    static final String SOAP_OPEN = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:plcb=\"http://www.shop.example/plcb\"><soapenv:Body>";
    static final String SOAP_CLOSE = "</soapenv:Body></soapenv:Envelope>";
    static final String[] CATALOGS = {"258552", "10051", "259052"};   // in-store, online, special order
    static final String[] DETAIL_ATTRS = {"Varietal", "Region", "Vintage", "Country", "Brand", "Age", "Availability"};
    static final int PAGE = 30;           // GetProducts page size
    static final long SHIPPING = 999;     // flat shipping and packaging, cents
    static final int TAX_PERCENT = 6;

    private final HttpServer http;
    private final ExecutorService pool;
    private final ShopData data;
    private final byte[] image;
    private final File outbox;
    private int mailCount;

    private ShopServer(int port) throws IOException {
        File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        data = ShopData.load(new File(dir, "shop-data.xml"));
        image = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
        outbox = new File(System.getProperty("stubserver.outbox", "target/stub-outbox"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads the data file and starts serving. */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ShopServer server = start(port);
        System.out.println("Stand-in shop server on http://127.0.0.1:" + server.port() + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            synchronized (data) {
                reply = route(ex.getRequestMethod(), path, query, body);
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            send(ex, new Reply(500, "text/plain", ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(String method, String path, String query, byte[] body) {
        String rest = "/wcs/resources/store/10051/";
        if (path.startsWith("/webapp/wcs/services/") && method.equals("POST")) {
            return soap(body);
        }
        if (path.startsWith(rest + "categoryview/byParentCategory/")) {
            return Json.categories(data, path.substring((rest + "categoryview/byParentCategory/").length()));
        }
        if (path.startsWith(rest + "productview/byCategory/")) {
            Map<String, String> q = form(query);
            return Json.productPage(data, path.substring((rest + "productview/byCategory/").length()),
                    intOr(q.get("pageSize"), 50), intOr(q.get("pageNumber"), 1));
        }
        if (path.startsWith(rest + "productview/")) {
            return Json.product(data, path.substring((rest + "productview/").length()));
        }
        if (path.startsWith("/static/images/btl/prod/") && path.endsWith("_prd.jpg")) {
            return new Reply(200, "image/png", image);
        }
        if (path.equals("/Mobile/") || path.equals("/Mobile")) {
            Map<String, String> q = form(query);
            if ("UPCtoCode".equals(q.get("S"))) {
                Product p = data.byUpc(q.get("upc"));
                return Reply.text(p == null ? "-1" : p.code);
            }
        }
        if (path.equals("/Mobile/GiftCardBalance") && method.equals("POST")) {
            String card = form(new String(body, StandardCharsets.UTF_8)).get("cardNumber");
            Long cents = card == null ? null : data.giftCards.get(card.replace(" ", "").replace("-", ""));
            return new Reply(200, "application/json", (cents == null
                    ? "{\"error\":\"Gift card not found\"}"
                    : "{\"balance\":" + Json.q(dollars(cents)) + "}").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // SOAP

    private Reply soap(byte[] body) {
        Element op;
        String user;
        String password;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element soapBody = first(doc.getDocumentElement(), "Body");
            op = soapBody == null ? null : firstChild(soapBody);
            user = text(first(doc.getDocumentElement(), "Username"));
            password = text(first(doc.getDocumentElement(), "Password"));
        } catch (Exception e) {
            return fault("Malformed request: " + e.getMessage());
        }
        if (op == null) {
            return fault("No operation in soapenv:Body");
        }
        String name = local(op.getTagName());
        switch (name) {   // ProductServices: no sign-in
            case "GetProducts": return ok(name, getProducts(op));
            case "SearchStores": return ok(name, searchStores(op));
            case "GetStateWideProductAvailability": return ok(name, availability(op));
            default: break;
        }
        User u = data.users.get(user == null ? "" : user.trim().toLowerCase(Locale.ROOT));
        if (u == null || !u.password.equals(password)) {
            return fault("The user name or password is not valid.");
        }
        switch (name) {
            case "GetMyAccount": return ok(name, account(u));
            case "GetOrderHistory": return ok(name, history(u));
            case "GetOrderDetail": {
                Order o = u.order(param(op, "OrderNumber"));
                return o == null ? fault("Order not found.") : ok(name, orderDetail(u, o));
            }
            case "SendWishlistEmail": return ok(name, "<plcb:IsSuccess>" + mail(u, op) + "</plcb:IsSuccess>");
            case "GetShoppingCart": return ok(name, cart(u));
            case "UpdateMyShoppingCart": {
                CartLine line = u.line(param(op, "OrderItemId"));
                Integer qty = intOrNull(param(op, "Quantity"));
                if (line != null && qty != null) {
                    if (qty <= 0) u.cart.remove(line); else line.qty = qty;
                }
                return ok(name, cart(u));
            }
            case "RemoveFromShoppingCart": {
                u.cart.remove(u.line(param(op, "OrderItemId")));
                return ok(name, cart(u));
            }
            case "AddToShoppingCart": return ok(name, "<plcb:Message>" + x(addToCart(u, op)) + "</plcb:Message>");
            case "AddOrderShippingAddress": return ok(name, "<plcb:IsSuccess>true</plcb:IsSuccess>");
            case "GetOrderCalculation": return ok(name, calculation(u));
            case "CreateOrder": return ok(name, createOrder(u, param(op, "OrderId")));
            case "GetWishlist": return ok(name, wishlist(u));
            case "AddToWishlist": {
                Product p = data.product(param(op, "PartNumber"));
                if (p != null && !u.wish.contains(p)) u.wish.add(p);
                return ok(name, "<plcb:Message>" + (p == null ? "Item not found." : "The item has been added to your wish list.")
                        + "</plcb:Message>" + wishlist(u));
            }
            case "RemoveFromWishlist": {
                String id = param(op, "ParentCatentryId");   // the app sends a second, "0"; the first counts
                u.wish.removeIf(p -> p.uid.equals(id));
                return ok(name, wishlist(u));
            }
            default: return fault("Unknown operation " + name);
        }
    }

    private static Reply ok(String op, String inner) {
        return Reply.xml(200, SOAP_OPEN + "<plcb:" + op + "Response>" + inner + "</plcb:" + op + "Response>" + SOAP_CLOSE);
    }

    private static Reply fault(String message) {
        return Reply.xml(500, SOAP_OPEN + "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                + x(message) + "</faultstring></soapenv:Fault>" + SOAP_CLOSE);
    }

    // --- ProductServices

    private String getProducts(Element op) {
        String level0 = param(op, "Level0");
        String level1 = param(op, "Level1");
        boolean sale = "Sale".equalsIgnoreCase(param(op, "ProId"));
        String keyword = param(op, "SearchKeyword").trim().toLowerCase(Locale.ROOT);
        Predicate<Product> match = p -> {
            if (sale && !p.onSale()) return false;
            if (level0.equals("Spirits")) {
                if (!p.isSpirit() || (!level1.isEmpty() && !level1.equals(p.group))) return false;
            } else if (!level0.isEmpty()) {
                if (p.isSpirit() || (!level0.equals("All Wines") && !level0.equals(p.group))) return false;
            }
            return keyword.isEmpty() || p.code.equals(keyword) || p.name.toLowerCase(Locale.ROOT).contains(keyword);
        };
        Map<String, List<Product>> byCatalog = new HashMap<>();
        for (String c : CATALOGS) {
            List<Product> list = new ArrayList<>();
            for (Product p : data.products.values()) {
                if (p.inCatalog(c) && match.test(p)) list.add(p);
            }
            byCatalog.put(c, list);
        }
        List<Product> hits = byCatalog.getOrDefault(param(op, "CatalogId"), new ArrayList<>());
        int start = Math.max(0, intOr(param(op, "StartIndex"), 0));
        StringBuilder sb = new StringBuilder("<plcb:Products>");
        for (int i = start; i < Math.min(hits.size(), start + PAGE); i++) {
            Product p = hits.get(i);
            sb.append("<plcb:ProductSummary");
            attr(sb, "ListPrice", p.price == null ? "N/A" : money(p.price));
            attr(sb, "Name", p.name);
            attr(sb, "PartNumber", p.code);
            attr(sb, "SalePrice", p.price == null ? "N/A" : money(p.current()));
            attr(sb, "Size", p.size);
            sb.append("/>");
        }
        sb.append("<plcb:ProductCount");
        attr(sb, "Instore", String.valueOf(byCatalog.get("258552").size()));
        attr(sb, "Online", String.valueOf(byCatalog.get("10051").size()));
        attr(sb, "SLO", String.valueOf(byCatalog.get("259052").size()));
        return sb.append("/></plcb:Products>").toString();
    }

    private String searchStores(Element op) {
        String category = param(op, "StoreCategory");
        String city = param(op, "City").trim();
        String zip = param(op, "ZipCode").trim();
        String county = param(op, "County").trim();
        String number = param(op, "StoreNumber").trim();
        StringBuilder sb = new StringBuilder();
        for (Store s : data.stores) {
            if (!category.isEmpty() && !s.categories.contains(category)) continue;
            if (!city.isEmpty() && !s.city.equalsIgnoreCase(city)) continue;
            if (!zip.isEmpty() && !s.zip.startsWith(zip)) continue;
            if (!county.isEmpty() && !s.county.equalsIgnoreCase(county)) continue;
            if (!number.isEmpty() && !s.number.equals(number) && !s.nickName().endsWith(number)) continue;
            storeElement(sb, s, "");
        }
        return sb.toString();
    }

    private String availability(Element op) {
        Product p = data.product(param(op, "PartNumber"));
        StringBuilder sb = new StringBuilder();
        if (p != null) {
            for (Store s : data.stores) {
                Integer q = p.stock.get(s.number);
                if (q != null && q > 0) storeElement(sb, s, String.valueOf(q));
            }
        }
        return sb.toString();
    }

    private static void storeElement(StringBuilder sb, Store s, String quantity) {
        sb.append("<plcb:AvailableStore");
        attr(sb, "Address1", s.address1);
        attr(sb, "Address2", s.address2);
        attr(sb, "Address3", s.address3);
        attr(sb, "City", s.city);
        attr(sb, "Country", "US");
        attr(sb, "Email1", "store" + s.number + "@shop.example");
        attr(sb, "Fax", s.fax);
        attr(sb, "Field1", s.county);
        attr(sb, "MonHrs", s.weekday);
        attr(sb, "TueHrs", s.weekday);
        attr(sb, "WedHrs", s.weekday);
        attr(sb, "ThurHrs", s.weekday);
        attr(sb, "FriHrs", s.weekday);
        attr(sb, "SatHrs", s.saturday);
        attr(sb, "SunHrs", s.sunday);
        attr(sb, "Lattitude", s.lat);
        attr(sb, "Longitude", s.lon);
        attr(sb, "NickName", s.nickName());
        attr(sb, "Phone", s.phone);
        attr(sb, "Quantity", quantity);
        attr(sb, "State", s.state);
        attr(sb, "TypeOfStore", s.type);
        attr(sb, "ZipCode", s.zip);
        sb.append("/>");
    }

    // --- UserServices

    private static String account(User u) {
        StringBuilder sb = new StringBuilder("<plcb:Account");
        attr(sb, "Email1", u.email);
        attr(sb, "FirstName", u.first);
        attr(sb, "LastName", u.last);
        sb.append(">");
        if (u.billing != null) address(sb, "plcb:PrimaryBillingAddress", u.billing, u);
        if (u.shipping != null) address(sb, "plcb:PrimaryShippingAddress", u.shipping, u);
        if (u.card != null) card(sb, "plcb:PrimaryCreditCard", u.card);
        return sb.append("</plcb:Account>").toString();
    }

    private static void address(StringBuilder sb, String tag, Map<String, String> a, User u) {
        sb.append('<').append(tag);
        attr(sb, "Address1", a.get("address1"));
        attr(sb, "Address2", a.get("address2"));
        attr(sb, "Address3", a.get("address3"));
        attr(sb, "City", a.get("city"));
        attr(sb, "Country", a.getOrDefault("country", "US"));
        attr(sb, "Email1", u.email);
        attr(sb, "Field1", a.get("field1"));
        attr(sb, "FirstName", u.first);
        attr(sb, "LastName", u.last);
        attr(sb, "NickName", a.get("nickname"));
        attr(sb, "Phone", a.get("phone"));
        attr(sb, "State", a.get("state"));
        attr(sb, "ZipCode", a.get("zip"));
        sb.append("/>");
    }

    private static void card(StringBuilder sb, String tag, Map<String, String> c) {
        sb.append('<').append(tag);
        attr(sb, "ExpirationMonth", c.get("month"));
        attr(sb, "ExpirationYear", c.get("year"));
        attr(sb, "Name", c.get("name"));
        attr(sb, "TuncatedNumber", c.get("last4"));
        attr(sb, "Type", c.get("type"));
        sb.append("/>");
    }

    private static String history(User u) {
        StringBuilder sb = new StringBuilder();
        for (Order o : u.orders) {
            sb.append("<plcb:OrderHistoryItem");
            attr(sb, "Amount", dollars(o.total()));
            attr(sb, "DateOfOrder", o.date);
            attr(sb, "OrderNumber", o.number);
            attr(sb, "OrderStatus", o.status);
            sb.append("/>");
        }
        return sb.toString();
    }

    /**
     * MyOrderHistoryItemFragment reads the header by position of text nodes: text nodes 2, 4, 6,
     * 8, 10 and 12 are the number, date, subtotal, shipping, tax and total, with one whitespace
     * text node before each header element (the odd positions). Nothing before them may hold
     * text. Items, addresses and payment are attributes.
     */
    private static String orderDetail(User u, Order o) {
        StringBuilder sb = new StringBuilder("<plcb:OrderDetail>");
        String[][] header = {{"OrderNumber", o.number}, {"OrderDate", o.date},
                {"MerchandizeSubtotal", dollars(o.subtotal())}, {"ShippingAndPackaging", dollars(o.shipping())},
                {"SalesTax", dollars(o.tax())}, {"OrderTotal", dollars(o.total())}};
        for (String[] h : header) {
            sb.append(" <plcb:").append(h[0]).append('>').append(x(h[1])).append("</plcb:").append(h[0]).append('>');
        }
        for (CartLine l : o.lines) {
            sb.append("<plcb:OrderItem");
            attr(sb, "Price", dollars(l.price));
            attr(sb, "Product", l.product.name);
            attr(sb, "Quantity", String.valueOf(l.qty));
            attr(sb, "Size", l.product.size);
            attr(sb, "Total", dollars(l.price * l.qty));
            attr(sb, "Vintage", l.product.vintage());
            sb.append("/>");
        }
        if (o.billing != null) address(sb, "plcb:BillingAddress", o.billing, u);
        if (o.shipping != null) address(sb, "plcb:DeliveryLocation", o.shipping, u);
        if (o.card != null) card(sb, "plcb:PaymentMethod", o.card);
        return sb.append("</plcb:OrderDetail>").toString();
    }

    private String mail(User u, Element op) {
        String recipient = param(op, "RecipientEmail").trim();
        if (!recipient.matches("[^@\\s]+@[^@\\s]+")) return "false";
        StringBuilder m = new StringBuilder();
        m.append("From: ").append(param(op, "SenderName")).append(" <").append(param(op, "SenderEmail")).append(">\n");
        m.append("To: ").append(recipient).append("\n");
        m.append("Subject: ").append(u.first).append(" ").append(u.last).append(" shared a wish list\n\n");
        m.append("Wish list of ").append(u.email).append(":\n");
        for (Product p : u.wish) {
            m.append("- ").append(p.name).append(", ").append(p.size).append(", ")
                    .append(p.price == null ? "N/A" : dollars(p.current())).append(" (item ").append(p.code).append(")\n");
        }
        try {
            Files.createDirectories(outbox.toPath());
            File file = new File(outbox, String.format("wishlist-%d-%03d.txt", System.currentTimeMillis(), ++mailCount));
            Files.write(file.toPath(), m.toString().getBytes(StandardCharsets.UTF_8));
            return "true";
        } catch (IOException e) {
            return "false";
        }
    }

    // --- PLCBOrderServices

    /**
     * The cart parsers keep the text node whose count (texts longer than two characters) equals
     * the items seen so far plus two. All text sits before the first OrderItem: OrderId is text 1
     * and the merchandise subtotal text 2, matched while no item has been seen yet.
     */
    private static String cart(User u) {
        StringBuilder sb = new StringBuilder("<plcb:ShoppingCart><plcb:OrderId>").append(u.orderId)
                .append("</plcb:OrderId><plcb:MerchandiseSubtotal>").append(dollars(subtotal(u.cart)))
                .append("</plcb:MerchandiseSubtotal>");
        for (CartLine l : u.cart) {
            long price = l.product.current();
            sb.append("<plcb:OrderItem");
            attr(sb, "CatentryId", l.product.uid);
            attr(sb, "ImageThumb", l.product.thumbnail());
            attr(sb, "OrderItemId", l.id);
            attr(sb, "Price", dollars(price));
            attr(sb, "ProductName", l.product.name);
            attr(sb, "Quantity", String.valueOf(l.qty));
            attr(sb, "Size", l.product.size);
            attr(sb, "Total", dollars(price * l.qty));
            attr(sb, "Vintage", l.product.vintage());
            sb.append("/>");
        }
        return sb.append("</plcb:ShoppingCart>").toString();
    }

    private String addToCart(User u, Element op) {
        Product p = data.product(param(op, "PartNumber"));
        Integer qty = intOrNull(param(op, "Quantity"));
        if (p == null || p.price == null) return "This item could not be found.";
        if (!p.inCatalog("10051")) return "This item is not available for purchase online.";
        if (qty == null || qty < 1) return "Please enter a valid quantity.";
        for (CartLine l : u.cart) {
            if (l.product == p) {
                l.qty += qty;
                return "The item has been added to your shopping cart.";
            }
        }
        u.cart.add(new CartLine(data.nextItemId(), p, qty, p.current()));
        return "The item has been added to your shopping cart.";
    }

    private static String calculation(User u) {
        long sub = subtotal(u.cart);
        long ship = sub > 0 ? SHIPPING : 0;
        long tax = tax(sub);
        StringBuilder sb = new StringBuilder("<plcb:OrderCalculation");
        attr(sb, "MerchandiseSubtotal", dollars(sub));
        attr(sb, "OrderId", u.orderId);
        attr(sb, "SaleTax", dollars(tax));
        attr(sb, "ShippingAndPackaging", dollars(ship));
        attr(sb, "Total", dollars(sub + ship + tax));
        return sb.append("/>").toString();
    }

    private String createOrder(User u, String orderId) {
        String message;
        boolean success = false;
        if (u.cart.isEmpty()) {
            message = "Your shopping cart is empty.";
        } else if (u.card == null || u.shipping == null) {
            message = "A quick checkout profile is required.";
        } else if (!u.orderId.equals(orderId)) {
            message = "The order " + orderId + " is not your current order.";
        } else {
            for (CartLine l : u.cart) l.price = l.product.current();
            Order o = new Order(u.orderId, data.today(), "Submitted", new ArrayList<>(u.cart), u);
            u.orders.add(0, o);
            u.cart.clear();
            u.orderId = data.nextOrderId();
            success = true;
            message = "Your order has been placed.";
        }
        StringBuilder sb = new StringBuilder("<plcb:OrderConfirmation");
        attr(sb, "IsSuccess", String.valueOf(success));
        attr(sb, "OrderId", orderId);
        attr(sb, "UserMessage", message);
        return sb.append("/>").toString();
    }

    private static String wishlist(User u) {
        StringBuilder sb = new StringBuilder();
        for (Product p : u.wish) {
            sb.append("<plcb:WishlistItem");
            attr(sb, "ProductName", p.name);
            attr(sb, "Price", p.price == null ? "N/A" : dollars(p.current()));
            attr(sb, "Size", p.size);
            attr(sb, "PartNumber", p.code + "prod");
            attr(sb, "ImageThumb", p.thumbnail());
            attr(sb, "ParentCatentryId", p.uid);
            attr(sb, "IsPublished", "1");
            sb.append("/>");
        }
        return sb.toString();
    }

    static long subtotal(List<CartLine> lines) {
        long sum = 0;
        for (CartLine l : lines) sum += l.product.current() * l.qty;
        return sum;
    }

    static long tax(long cents) {
        return Math.round(cents * TAX_PERCENT / 100.0);
    }

    // ---------------------------------------------------------------------------------------
    // Small helpers

    static Element first(Element root, String localName) {
        if (local(root.getTagName()).equals(localName)) return root;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element found = first((Element) n, localName);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    /** Text of the first child element of op with this local name, or "" if absent. */
    static String param(Element op, String localName) {
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local(((Element) n).getTagName()).equals(localName)) {
                return text((Element) n);
            }
        }
        return "";
    }

    static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    static String local(String tag) {
        return tag.substring(tag.indexOf(':') + 1);
    }

    static void attr(StringBuilder sb, String name, String value) {
        sb.append(' ').append(name).append("=\"").append(x(value == null ? "" : value)).append('"');
    }

    static String x(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    static String dollars(long cents) {
        return "$" + money(cents);
    }

    static int intOr(String s, int fallback) {
        Integer i = intOrNull(s);
        return i == null ? fallback : i;
    }

    static Integer intOrNull(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply xml(int status, String s) {
            return new Reply(status, "text/xml;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String s) {
            return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
