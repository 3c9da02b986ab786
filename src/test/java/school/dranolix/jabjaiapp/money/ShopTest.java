/*
 * Runs the shop screens end to end under Robolectric. Each test logs in through Steps, opens the
 * shop drawer item, acts as a user would, and then checks what the screen shows and what the
 * server's data holds afterwards. To set up a failure, a test edits AppHarness.server().data
 * before the app calls the server: it removes a field or a PIN row, or marks a product
 * unavailable. It then waits for the dialog text that the app shows. A payment is checked in both
 * the wallet row and the user row, because the two must agree.
 */
package school.dranolix.jabjaiapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import stubserver.Data;

/** The shops and my balance, a cart, paying with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The three money test classes all clear the shared request queue this way after every test,
     * passing or failing.
     */
    @org.junit.After
    public void dropPendingRequests() {
        Steps.dropPendingRequests();
    }

    @Test
    public void shopsAndMyBalance() throws Exception {
        MainActivity main = Steps.openShop("nida", "stud123");
        Steps.see(main, "ร้านเครื่องเขียน");
        // 350 is the wallet balance user 2001 starts with, as the last check of the refusal test
        // confirms; the payment tests count down from it.
        Steps.see(main, "350");
        assertTrue(Views.texts(main).contains("โรงอาหารกลาง"));
        // The shop exists in the server data but belongs to another school, so the list must leave
        // it out.
        assertFalse("another school's shop", Views.texts(main).contains("สหกรณ์ริมน้ำ"));
    }


    @Test
    public void aTeacherWithoutTheShopGrantIsToldSoAndTheLoadingEnds() throws Exception {
        // The teacher's grant list is cut to the single entry 15 before login, so the app reads
        // the reduced list when it checks the shop menu.
        AppHarness.server().data.find("users", "Username", "somchai").put("Menus", new org.json.JSONArray().put(15));
        MainActivity main = Steps.openShop("somchai", "teach123");
        // A substring match is used because the dialog text may hold more than the message itself.
        AppHarness.idleUntil("the denial", () -> Steps.dialogTexts().stream().anyMatch(t -> t.contains("คุณไม่มีสิทธิใช้งานเมนูนี้")));
        // The loading view belongs to the fragment in mainContent, so it is looked up there and
        // not on the activity.
        View shop = main.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView();
        assertEquals(View.GONE, shop.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aFailedAccountCheckEndsTheLoading() throws Exception {
        // The menus row is broken only after login has succeeded, so only the shop's account check
        // meets the unreadable answer.
        MainActivity main = Steps.logIn("somchai", "teach123");
        // the account check's answer can no longer be read
        AppHarness.server().data.find("menus", "menuGroup_Id", 16).remove("subMenus");
        // The drawer path joins the two string resources with a slash, the same path
        // Steps.openShop uses.
        AppHarness.drawer(main, main.getString(R.string.shopping_text) + "/" + main.getString(R.string.cooperative_text), null);
        // The app blocks touches while its calls run, so touches coming back means the failed
        // check has returned.
        Steps.waitTouchable(main);
        View shop = main.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView();
        assertEquals(View.GONE, shop.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void browseAShopAndFillTheCart() throws Exception {
        MainActivity main = Steps.openShop("nida", "stud123");
        TheReceiptActivity products = Steps.openProducts(main, "โรงอาหารกลาง", "ข้าวผัดกะเพรา");
        assertTrue(Views.texts(products).contains("น้ำส้มคั้น"));
        // A product marked off sale in the data must not be listed.
        assertFalse("a product off sale", Views.texts(products).contains("ขนมครก"));

        // Two of the first product and one of the second total 85 baht. The payment test shows 70
        // for two of the first, so each costs 35 and the second costs 15.
        Steps.addToCart(products, "ข้าวผัดกะเพรา", 2);
        Steps.addToCart(products, "น้ำส้มคั้น", 1);
        // Next leads from the product list to the cart summary, which carries the total and the
        // shop's name.
        products.findViewById(R.id.butNext).performClick();
        Steps.see(products, "85 บาท");
        assertTrue(Views.texts(products).contains("โรงอาหารกลาง"));
    }

    @Test
    public void payWithMyPinAndSeeTheReceipt() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.openShop("nida", "stud123");
        TheReceiptActivity products = Steps.openProducts(main, "โรงอาหารกลาง", "ข้าวผัดกะเพรา");
        Steps.addToCart(products, "ข้าวผัดกะเพรา", 2);
        // 123456 is the PIN the server accepts for user 2001; the refusal test shows 654321 being
        // turned down.
        Steps.checkOut(products, "123456");

        Steps.see(products, "นิดา ทองดี");
        Steps.see(products, "70 บาท");
        // 350 minus 70 leaves 280, and the user row's nMoney must show the same figure as the
        // wallet.
        assertEquals(280, data.find("money_wallets", "UserID", 2001).getInt("balance"));
        assertEquals(280, data.find("users", "UserID", 2001).getInt("nMoney"));
        // The purchase is looked up under payment_Id 6, the id this test expects the payment to
        // receive.
        JSONObject bought = data.find("money_purchases", "payment_Id", 6);
        assertEquals(2001, bought.getInt("UserID"));
        assertEquals(2, bought.getJSONArray("items").getJSONObject(0).getInt("Amount"));

        // Back on the receipt must finish the product activity before the purchase report is
        // opened from the main screen.
        products.findViewById(R.id.tvBack).performClick();
        assertTrue(products.isFinishing());
        ReportActivity report = ReportTest.openReport(main, "รายงานการซื้อสินค้า");
        Steps.see(report, "ซื้อสินค้า 70 บาท");
    }

    @Test
    public void anEmptyCartAWrongPinAMissingPinAndAProductOffSaleAreRefused() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.openShop("nida", "stud123");
        TheReceiptActivity products = Steps.openProducts(main, "โรงอาหารกลาง", "ข้าวผัดกะเพรา");
        products.findViewById(R.id.butNext).performClick();
        // A fixed idle gives the empty-cart dialog time to appear, because the assertion that
        // follows does not wait.
        AppHarness.idleFor(300);
        assertTrue(Steps.dialogTexts().contains("กรุณาเลือกสินค้าก่อนทำรายการ"));

        Steps.addToCart(products, "น้ำส้มคั้น", 1);
        Steps.checkOut(products, "654321");
        AppHarness.idleUntil("the wrong PIN", () -> Steps.dialogTexts().contains("รหัส PIN ไม่ถูกต้อง"));

        // Product 102 is marked unavailable while the cart holds it, so the correct PIN now meets
        // the off-sale refusal instead.
        data.find("money_products", "product_id", 102).put("available", false);
        // The PIN is typed again on the same pad, which relies on the pad staying open after each
        // refusal.
        Steps.typePin(products, "123456");
        AppHarness.idleUntil("the product off sale", () -> Steps.dialogTexts().contains("รายการสินค้าไม่มีในระบบ"));

        // With the user's PIN rows deleted, the same correct PIN is refused because no PIN is set.
        data.delete("money_pins", p -> p.optInt("UserID") == 2001);
        Steps.typePin(products, "123456");
        AppHarness.idleUntil("no PIN", () -> Steps.dialogTexts().contains("คุณยังไม่ได้ตั้งรหัส PIN สำหรับร้านค้า"));

        // None of the four refusals charged the wallet or recorded a purchase.
        assertEquals(350, data.find("money_wallets", "UserID", 2001).getInt("balance"));
        assertEquals(null, data.find("money_purchases", "payment_Id", 6));
    }

    /** The server takes the payment but answers with an error: the user is told it failed, and it is not sent again. */
    @Test
    public void aPaymentAnsweredWithAnErrorIsNotSentAgain() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.openShop("nida", "stud123");
        TheReceiptActivity products = Steps.openProducts(main, "โรงอาหารกลาง", "ข้าวผัดกะเพรา");
        Steps.addToCart(products, "ข้าวผัดกะเพรา", 2);
        data.find("users", "UserID", 2001).remove("sName"); // the stand-in then fails writing the receipt, after the charge
        Steps.checkOut(products, "123456");
        AppHarness.idleUntil("the failure", () -> Steps.dialogTexts().contains("เชื่อมต่อล้มเหลว"));
        // 280 shows the charge happened exactly once; sending the payment again would have taken
        // another 70 and left 210.
        assertEquals(280, data.find("money_wallets", "UserID", 2001).getInt("balance"));
    }

    @Test
    public void aBalanceTooLowIsRefused() throws Exception {
        Data data = AppHarness.server().data;
        // This student's wallet holds 80.
        MainActivity main = Steps.openShop("ploy", "stud789");
        TheReceiptActivity products = Steps.openProducts(main, "โรงอาหารกลาง", "ข้าวผัดกะเพรา");
        // Three at 35 each make 105, which is more than the 80 in the wallet.
        Steps.addToCart(products, "ข้าวผัดกะเพรา", 3);
        Steps.checkOut(products, "654321");
        AppHarness.idleUntil("the low balance", () -> Steps.dialogTexts().contains("ยอดเงินของคุณไม่พอ กรุณาเติมเงินก่อนใช้บริการ"));
        assertEquals(80, data.find("money_wallets", "UserID", 2003).getInt("balance"));
    }
}
