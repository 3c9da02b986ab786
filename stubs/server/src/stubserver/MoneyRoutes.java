/*
 * Stand-in routes for shop, top-up and tuition fees: shop PINs, shops and products, payment with the PIN,
 * the top-up and tuition payment pages (small pages in place of the bank's), tuition invoices, the user's own
 * top-up and purchase reports and the school's top-up and sales totals.
 * The money ledger lives in the money_* tables: wallets (balance), pins, purchases, top-ups, invoices. Seed rows of
 * purchases and top-ups carry daysAgo + time (so the reports of today/this week have rows); new rows carry Date.
 * Invoices are dated from today too: issuedDaysAgo, dueDaysAgo (below 0 = ahead), and a payment's daysAgo + time
 * (a payment made here carries Date).
 * Every change of a balance is written to the wallet and copied to the user's nMoney, which api/user shows.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class MoneyRoutes {

    static final String API = "api.school-portal.example";
    static final String[] SHOP_HOSTS = {"shopapi.school-portal.example", "shopapi.edu-platform.example"};
    static final String TOPUP_PAGE = "portal.example";
    static final String TUITION_PAGE = "system.tuitionpay.example";
    /** The key PasscodePinFragment signs the PIN with before paying. */
    static final String PAYMENT_PIN_KEY = "YOUR_HMAC_SECRET_KEY";
    /** The key EnterOldPinFragment signs the PIN with before the PIN check and the PIN change. */
    static final String CHECK_PIN_KEY = "HMAC_KEY_PLACEHOLDER";
    static final DateTimeFormatter XML = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter APP_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    static void register(SchoolServer server) {
        Data data = server.data;

        for (String shop : SHOP_HOSTS) {
            // "Success" when the user has a PIN; anything else sends the app to PIN registration.
            server.get(shop, "api/shop/pin/status", r -> {
                boolean has = data.find("money_pins", "UserID", r.param("user_id")) != null;
                return Reply.json(pinResult(has ? 200 : 404, has ? "Success" : "Not Found PinCode"));
            });

            // The PIN arrives as the 6 digits the user typed.
            server.get(shop, "api/shop/pin/register", r -> {
                String pin = r.param("pinCode");
                if (data.find("users", "UserID", r.param("user_id")) == null || pin == null || !pin.matches("\\d{6}")) {
                    return Reply.json(pinResult(400, "Invalid Data"));
                }
                data.delete("money_pins", p -> p.optString("UserID").equals(r.param("user_id")));
                data.insert("money_pins", new JSONObject().put("UserID", r.longParam("user_id", 0)).put("pinCode", pin));
                return Reply.json(pinResult(200, "Success"));
            });

            // Settings' PIN check: {"user_id", "pinCode" (HMAC-SHA256 hex of the PIN, EnterOldPinFragment's key)}.
            server.post(shop, "api/shop/pin/check", r -> {
                JSONObject body = new JSONObject(r.body);
                JSONObject pin = data.find("money_pins", "UserID", body.opt("user_id"));
                boolean match = pin != null && hmacHex(pin.getString("pinCode"), CHECK_PIN_KEY).equals(body.optString("pinCode"));
                return Reply.json(match ? pinResult(200, "Success") : pinResult(404, "Not Found"));
            });

            // Settings' PIN change: {"user_id", "schoolid", "oldPinCode" (as checked above), "newPinCode" (6 digits)}.
            server.post(shop, "api/shop/pin/reset", r -> {
                JSONObject body = new JSONObject(r.body);
                JSONObject pin = data.find("money_pins", "UserID", body.opt("user_id"));
                String next = body.optString("newPinCode");
                if (pin == null || !hmacHex(pin.getString("pinCode"), CHECK_PIN_KEY).equals(body.optString("oldPinCode"))
                        || !next.matches("\\d{6}")) {
                    return Reply.json(pinResult(404, "Not Found"));
                }
                pin.put("pinCode", next);
                return Reply.json(pinResult(200, "Success"));
            });

            server.get(shop, "api/shop", r -> {
                JSONArray shops = new JSONArray();
                for (JSONObject s : data.rows("money_shops", s -> s.optString("SchoolID").equals(r.param("school_id")))) {
                    shops.put(new JSONObject().put("shop_id", s.get("shop_id")).put("shop_name", s.get("shop_name"))
                            .put("picture", s.get("picture")));
                }
                return Reply.json(shops);
            });

            // The products on sale in one shop of the school.
            server.get(shop, "api/shop/product", r -> {
                JSONArray products = new JSONArray();
                if (shopOf(data, r.param("school_id"), r.param("shop_id")) != null) {
                    for (JSONObject p : data.rows("money_products", p -> p.optString("shop_id").equals(r.param("shop_id"))
                            && p.optBoolean("available"))) {
                        products.put(new JSONObject().put("product_id", p.get("product_id")).put("product_name", p.get("product_name"))
                                .put("price", p.get("price")).put("barcode", p.get("barcode")).put("picture", p.get("picture")));
                    }
                }
                return Reply.json(products);
            });

            // Body {"user_id", "pinCode" (HMAC-SHA256 hex of the PIN), "item": [{"product_id", "amount"}]}, or (the
            // receipt call, user_id in the query, no PIN) the cart array itself.
            server.post(shop, "api/shop/payment", r -> Reply.json(pay(data, r)));
        }

        server.get(API, "api/invoices/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject inv : invoices(data, r.param("student_id"), r.param("schoolid"))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"invoices_Id", "invoices_Code", "invoices_name", "dueDate", "issuedDate", "yesr", "trem"}) {
                    row.put(key, invoiceField(inv, key));
                }
                list.put(row.put("totalprice", total(inv)).put("status", paid(inv) >= total(inv) ? 1 : 0));
            }
            return Reply.json(list);
        });

        server.get(API, "api/invoices/detail", r -> {
            JSONObject inv = null;
            for (JSONObject i : invoices(data, r.param("student_id"), r.param("schoolid"))) {
                if (i.optString("invoices_Id").equals(r.param("invoices_Id"))) {
                    inv = i;
                }
            }
            if (inv == null) {
                return Reply.json(new JSONObject());
            }
            JSONObject student = data.find("users", "UserID", inv.get("student_id"));
            JSONObject school = data.find("schools", "SchoolID", inv.get("SchoolID"));
            JSONObject room = data.find("classrooms", "ClassroomID", student.opt("ClassroomID"));
            JSONObject level = room == null ? null : data.find("levels", "LevelID", room.get("LevelID"));
            JSONObject detail = new JSONObject();
            for (String key : new String[]{"invoices_Id", "dueDate", "issuedDate", "yesr", "trem", "student_id", "product", "invoicesPayments"}) {
                detail.put(key, invoiceField(inv, key));
            }
            return Reply.json(detail.put("status", paid(inv) >= total(inv) ? 1 : 0)
                    .put("student_name", student.getString("sName") + " " + student.getString("sLastname"))
                    .put("school_name", school.get("SchoolName")).put("school_nameEN", school.get("SchoolNameEN"))
                    .put("class_name", room == null ? "" : room.get("ClassroomName"))
                    .put("level_name", level == null ? "" : level.get("LevelName")).put("school_pic", school.get("school_logo")));
        });

        // The days of the month of "day" on which the user topped up / bought something.
        server.get(API, "api/Reports/topupmoney", r -> Reply.json(daysOfMonth(data, "money_topups", r)));
        server.get(API, "api/Reports/buyproducts", r -> Reply.json(daysOfMonth(data, "money_purchases", r)));

        // The user's top-ups of one day, as messages.
        server.get(API, "api/messagebox/getMessage/topup", r -> {
            LocalDate day = appDay(r.param("dmessage"));
            JSONArray list = new JSONArray();
            for (JSONObject t : data.rows("money_topups", t -> owns(t, r.param("userid"), r.param("schoolid")) && day != null
                    && when(t).toLocalDate().equals(day))) {
                list.put(new JSONObject().put("nMessageID", t.get("topup_Id")).put("nType", 5).put("nStatus", 1)
                        .put("sTitle", "เติมเงิน").put("sMessage", "เติมเงินเข้าบัญชี จำนวน " + baht(t.getDouble("amount")) + " บาท")
                        .put("dSend", XML.format(when(t))));
            }
            return Reply.json(list);
        });

        // The user's purchases of one day with their items.
        server.get(API, "api/report/buyitem/v2", r -> {
            LocalDate day = appDay(r.param("day"));
            JSONArray list = new JSONArray();
            for (JSONObject p : data.rows("money_purchases", p -> owns(p, r.param("UserId"), r.param("schoolid")) && day != null
                    && when(p).toLocalDate().equals(day))) {
                JSONObject user = data.find("users", "UserID", p.get("UserID"));
                JSONObject shop = data.find("money_shops", "shop_id", p.get("shop_id"));
                list.put(new JSONObject().put("paymentDate", XML.format(when(p))).put("payment_Id", p.get("payment_Id"))
                        .put("user_Id", p.get("UserID")).put("user_Type", user.getInt("Type") == 0 ? "student" : "teacher")
                        .put("Shop_Name", shop == null ? "" : shop.get("shop_name")).put("items", p.get("items")));
            }
            return Reply.json(list);
        });

        // The school's totals: one day by the hour, or a range of days by the day.
        server.get(API, "api/reports/shop/topup", r -> Reply.json(totals(data, "money_topups", r)));
        server.get(API, "api/reports/shop/sell", r -> Reply.json(totals(data, "money_purchases", r)));

        // In place of the bank's checkout pages: a small page that shows the payment and a link that pays it.
        server.get(TOPUP_PAGE, "PaymentGateway/KBank/Checkout.aspx", r -> page("Top-up " + r.param("amount") + " THB",
                "https://" + TOPUP_PAGE + "/PaymentGateway/KBank/Pay?studentID=" + r.param("studentID") + "&amount=" + r.param("amount"),
                "https://" + TOPUP_PAGE + "/closepage.html"));
        server.get(TOPUP_PAGE, "PaymentGateway/KBank/Pay", r -> {
            JSONObject wallet = data.find("money_wallets", "UserID", r.param("studentID"));
            double amount = amount(r.param("amount"));
            if (wallet != null && amount >= 1 && amount <= 50000) {
                data.insert("money_topups", new JSONObject().put("topup_Id", data.nextId("money_topups", "topup_Id"))
                        .put("UserID", wallet.get("UserID")).put("SchoolID", wallet.get("SchoolID")).put("amount", amount)
                        .put("Date", XML.format(LocalDateTime.now())));
                setBalance(data, wallet, wallet.getDouble("balance") + amount);
            }
            return redirect("https://" + TOPUP_PAGE + "/closepage.html");
        });
        server.get(TOPUP_PAGE, "closepage.html", r -> page("Done", null, null));

        for (String kind : new String[]{"CheckoutQR.aspx", "CheckoutCard.aspx"}) {
            server.get(TUITION_PAGE, "PaymentGateway/KBank/TuitionFees/" + kind, r -> page(
                    "Invoice " + r.param("invoiceID") + ": " + r.param("amount") + " THB (" + kind.replace("Checkout", "").replace(".aspx", "") + ")",
                    "https://" + TUITION_PAGE + "/PaymentGateway/KBank/TuitionFees/Pay?studentID=" + r.param("studentID")
                            + "&invoiceID=" + r.param("invoiceID") + "&amount=" + r.param("amount"),
                    "https://" + TUITION_PAGE + "/closepage.html"));
        }
        server.get(TUITION_PAGE, "PaymentGateway/KBank/TuitionFees/Pay", r -> {
            JSONObject inv = data.find("money_invoices", "invoices_Id", r.param("invoiceID"));
            double amount = amount(r.param("amount"));
            if (inv != null && inv.optString("student_id").equals(r.param("studentID")) && amount > 0
                    && amount <= total(inv) - paid(inv)) {
                inv.getJSONArray("invoicesPayments").put(new JSONObject().put("Date", XML.format(LocalDateTime.now()))
                        .put("amount", amount).put("paymentGroupId", inv.getLong("invoices_Id") * 100
                                + inv.getJSONArray("invoicesPayments").length() + 1));
            }
            return redirect("https://" + TUITION_PAGE + "/closepage.html");
        });
        server.get(TUITION_PAGE, "closepage.html", r -> page("Done", null, null));
    }

    static JSONObject pay(Data data, Request r) throws Exception {
        boolean cartOnly = r.body.trim().startsWith("[");
        JSONObject body = cartOnly ? new JSONObject().put("user_id", r.param("user_id")).put("item", new JSONArray(r.body))
                : new JSONObject(r.body);
        JSONObject user = data.find("users", "UserID", body.opt("user_id"));
        JSONObject shop = shopOf(data, r.param("school_id"), r.param("shop_id"));
        if (user == null || shop == null) {
            return new JSONObject().put("status", "not match data");
        }
        JSONObject pin = data.find("money_pins", "UserID", user.get("UserID"));
        if (pin == null) {
            return new JSONObject().put("status", "not have pin code");
        }
        if (!cartOnly && !hmacHex(pin.getString("pinCode"), PAYMENT_PIN_KEY).equals(body.optString("pinCode"))) {
            return new JSONObject().put("status", "not match data");
        }
        JSONArray cart = body.optJSONArray("item");
        JSONArray items = new JSONArray();
        double total = 0;
        for (int i = 0; cart != null && i < cart.length(); i++) {
            JSONObject line = cart.getJSONObject(i);
            JSONObject product = data.find("money_products", "product_id", line.opt("product_id"));
            if (product == null || !product.optBoolean("available") || product.getLong("shop_id") != shop.getLong("shop_id")
                    || line.optInt("amount") < 1) {
                return new JSONObject().put("status", "some of the product is not available");
            }
            items.put(new JSONObject().put("Id", product.get("product_id")).put("Name", product.get("product_name"))
                    .put("Amount", line.getInt("amount")).put("Price", product.get("price")));
            total += product.getDouble("price") * line.getInt("amount");
        }
        if (items.length() == 0) {
            return new JSONObject().put("status", "some of the product is not available");
        }
        JSONObject wallet = data.find("money_wallets", "UserID", user.get("UserID"));
        if (wallet == null || wallet.getDouble("balance") < total) {
            return new JSONObject().put("status", "Low Money");
        }
        setBalance(data, wallet, wallet.getDouble("balance") - total);
        LocalDateTime now = LocalDateTime.now().withNano(0);
        data.insert("money_purchases", new JSONObject().put("payment_Id", data.nextId("money_purchases", "payment_Id"))
                .put("UserID", user.get("UserID")).put("SchoolID", user.get("SchoolID")).put("shop_id", shop.get("shop_id"))
                .put("Date", XML.format(now)).put("items", items));
        JSONArray receipt = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            receipt.put(new JSONObject().put("product_name", item.get("Name")).put("amount", item.get("Amount"))
                    .put("price", item.get("Price")));
        }
        return new JSONObject().put("status", "Success").put("data", new JSONObject().put("name", user.get("sName"))
                .put("lastname", user.get("sLastname")).put("time", XML.format(now)).put("payment", (long) total)
                .put("picture", user.optString("image")).put("shop_name", shop.get("shop_name")).put("item", receipt));
    }

    /** The wallet's new balance, copied to the user's nMoney so that api/user shows it. */
    static void setBalance(Data data, JSONObject wallet, double balance) throws Exception {
        wallet.put("balance", balance);
        JSONObject user = data.find("users", "UserID", wallet.get("UserID"));
        if (user != null) {
            user.put("nMoney", balance);
        }
    }

    static JSONObject shopOf(Data data, String schoolId, String shopId) {
        JSONObject shop = data.find("money_shops", "shop_id", shopId);
        return shop != null && shop.optString("SchoolID").equals(schoolId) ? shop : null;
    }

    static java.util.List<JSONObject> invoices(Data data, String studentId, String schoolId) {
        return data.rows("money_invoices", i -> i.optString("student_id").equals(studentId) && i.optString("SchoolID").equals(schoolId));
    }

    /** An invoice's field as the app reads it, its dates counted from today. */
    static Object invoiceField(JSONObject invoice, String key) throws Exception {
        if (key.endsWith("Date")) {
            String days = key.replace("Date", "DaysAgo");
            return XML.format(LocalDate.now().minusDays(invoice.getLong(days)).atStartOfDay());
        }
        if (!key.equals("invoicesPayments")) {
            return invoice.get(key);
        }
        JSONArray payments = new JSONArray();
        for (int i = 0; i < invoice.getJSONArray(key).length(); i++) {
            JSONObject p = invoice.getJSONArray(key).getJSONObject(i);
            payments.put(new JSONObject().put("paymentDate", XML.format(when(p))).put("amount", p.get("amount"))
                    .put("paymentGroupId", p.get("paymentGroupId")));
        }
        return payments;
    }

    static double total(JSONObject invoice) {
        double sum = 0;
        JSONArray products = invoice.optJSONArray("product");
        for (int i = 0; products != null && i < products.length(); i++) {
            sum += products.optJSONObject(i).optDouble("price");
        }
        return sum;
    }

    static double paid(JSONObject invoice) {
        double sum = 0;
        JSONArray payments = invoice.optJSONArray("invoicesPayments");
        for (int i = 0; payments != null && i < payments.length(); i++) {
            sum += payments.optJSONObject(i).optDouble("amount");
        }
        return sum;
    }

    static boolean owns(JSONObject row, String userId, String schoolId) {
        return row.optString("UserID").equals(userId) && row.optString("SchoolID").equals(schoolId);
    }

    /** When a ledger row happened: its Date, or daysAgo days before today at its time. */
    static LocalDateTime when(JSONObject row) {
        if (row.has("Date")) {
            return LocalDateTime.parse(row.optString("Date"), XML);
        }
        return LocalDate.now().minusDays(row.optLong("daysAgo")).atTime(LocalTime.parse(row.optString("time")));
    }

    static LocalDate appDay(String text) {
        try {
            return LocalDate.parse(text, APP_DAY);
        } catch (Exception e) {
            return null;
        }
    }

    static JSONArray daysOfMonth(Data data, String table, Request r) throws Exception {
        LocalDate day = appDay(r.param("day"));
        TreeMap<String, Boolean> days = new TreeMap<>();
        for (JSONObject row : data.rows(table, x -> owns(x, r.param("userid"), r.param("schoolid")))) {
            LocalDate d = when(row).toLocalDate();
            if (day != null && d.getYear() == day.getYear() && d.getMonth() == day.getMonth()) {
                days.put(d + "T00:00:00", true);
            }
        }
        JSONArray list = new JSONArray();
        for (String d : days.keySet()) {
            list.put(new JSONObject().put("daybuy", d));
        }
        return list;
    }

    /** Sums of the school's rows: by the hour for daystart alone, by the day from daystart to dayend. */
    static JSONArray totals(Data data, String table, Request r) throws Exception {
        LocalDate start = appDay(r.param("daystart"));
        LocalDate end = r.param("dayend") == null ? start : appDay(r.param("dayend"));
        boolean byHour = r.param("dayend") == null;
        Map<LocalDateTime, Long> sums = new TreeMap<>();
        for (JSONObject row : data.rows(table, x -> x.optString("SchoolID").equals(r.param("school_id")))) {
            LocalDateTime at = when(row);
            if (start == null || end == null || at.toLocalDate().isBefore(start) || at.toLocalDate().isAfter(end)) {
                continue;
            }
            LocalDateTime key = byHour ? at.withMinute(0).withSecond(0) : at.toLocalDate().atStartOfDay();
            sums.merge(key, Math.round(sum(row)), Long::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDateTime, Long> sum : sums.entrySet()) {
            list.put(new JSONObject().put("Date", XML.format(sum.getKey())).put("TotatlMoney", sum.getValue()));
        }
        return list;
    }

    /** A top-up's amount, or a purchase's total. */
    static double sum(JSONObject row) throws Exception {
        if (row.has("amount")) {
            return row.getDouble("amount");
        }
        double sum = 0;
        JSONArray items = row.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            sum += items.getJSONObject(i).getDouble("Price") * items.getJSONObject(i).getInt("Amount");
        }
        return sum;
    }

    static String baht(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    static JSONObject pinResult(int code, String message) throws Exception {
        return new JSONObject().put("resCode", code).put("resMessage", message);
    }

    static String hmacHex(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Reply page(String title, String payLink, String cancelLink) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (payLink != null) {
            html.append("<p><a id=\"pay\" href=\"").append(payLink).append("\">Pay</a></p><p><a id=\"cancel\" href=\"")
                    .append(cancelLink).append("\">Cancel</a></p>");
        }
        return Reply.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** A page that goes on to the address at once (the bank's pages end at their close page this way). */
    static Reply redirect(String to) {
        return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + to + "\"></head><body><a href=\"" + to + "\">" + to + "</a></body></html>");
    }
}
