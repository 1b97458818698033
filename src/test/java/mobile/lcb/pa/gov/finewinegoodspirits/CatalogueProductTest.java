/*
 * Robolectric tests that drive the catalogue the way a user would: from Home's Products tab down
 * through category rows to a product page, and then through that page's buttons. The helpers shop,
 * open and product chain screens together. Each one waits for a row's text, taps the row, waits
 * until an activity start has been recorded and then takes that started screen, so every step
 * depends on the previous screen having shown its rows. The share and image lookups walk the
 * product page's view tree. awaitReply and replyQueued read the main looper's message list through
 * reflection, which lets a test catch a Volley reply before it is handled.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.share.widget.ShareDialog;

import gov.pa.lcb.mobile.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6-9: browse the catalogue, view a product, add it to the cart / wish list, share it. */
public class CatalogueProductTest extends AppTest {

    @Test
    public void browseWineCategoriesSubCategoriesAndPagesOfFifty() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Products");
        Activity wine = open(next(ShopWineSpiritsActivity.class), "Wine");
        waitForText(wine, "PA Wines");
        String screen = screenText(wine);
        // The expected text puts "Red Wine" and "White Wine" next to each other in the screen
        // text, and the under-$15 collection is listed, but no spirit-only rows are.
        assertTrue(screen, screen.contains("Red Wine\nWhite Wine") && screen.contains("Wines Under $15"));
        assertFalse(screen, screen.contains("Ready to Drink") || screen.contains("Top Rated"));

        Activity red = open(wine, "Red Wine");
        waitForText(red, "Cabernet Sauvignon\nMerlot\nRed Blends");
        waitForText(open(red, "Merlot"), "Harbor Light Merlot Reserve");

        Activity page1 = open(wine, "Wines Under $15");
        waitForText(page1, "View More Results");
        // A full first page holds exactly 50 products and, being the first page, offers no way
        // back.
        assertEquals(50, count(screenText(page1), "Everyday Red No."));
        assertFalse(screenText(page1).contains("View Previous Results"));
        Activity page2 = open(page1, "View More Results");
        waitForText(page2, "Everyday Red No. 60");
        // The second page holds the remaining 10 products, numbers 51 to 60, which makes 60 in
        // all, and it offers no further page.
        assertEquals(10, count(screenText(page2), "Everyday Red No."));
        assertFalse(screenText(page2).contains("View More Results"));
        waitForText(open(page2, "View Previous Results"), "Everyday Red No. 01");

        // Another collection opens on its own first page, not on the page last seen.
        open(page1, "View More Results");
        waitForText(open(wine, "Staff Picks"), "Staff Pick Pinot Noir");
    }

    @Test
    public void productWithoutPriceIsNoLongerAvailable() {
        // Somewhere in this Cabernet Sauvignon list is a product without a price, shown as "N/A".
        Activity list = open(open(open(shop(), "Wine"), "Red Wine"), "Cabernet Sauvignon");
        waitForText(list, "N/A");
        tapRow(list, "Discontinued Cellar Red");
        waitForToast("no longer available");
        // Tapping that product only shows a toast: a null next intent means no product screen was
        // started.
        assertNull(nextIntent());
    }

    @Test
    public void wineProductShowsNamePriceAttributesDescriptionImage() {
        Activity product = product(shop(), "Wine", "Red Wine", "Cabernet Sauvignon", "Juniper Ridge Cabernet Sauvignon");
        String screen = screenText(product);
        // The labels and values come in exactly this order, each on its own line, after the name
        // and the price.
        assertTrue(screen, screen.contains("Juniper Ridge Cabernet Sauvignon\n$15.99\nItem #:\n100101\nSize:\n750 ML\n"
                + "Varietal:\nCabernet Sauvignon\nRegion:\nNorth Coast\nVintage:\n2019\nCountry:\nUnited States\n"));
        assertTrue(screen, screen.contains("A full-bodied red with dark cherry"));
        assertTrue(screen, screen.contains("Add to Cart\nCheck Store Availability\nAdd to Wish List\n"));
        // The cast fails unless the loaded picture is a BitmapDrawable; image() has already waited
        // for the ImageView to appear.
        assertNotNull(((BitmapDrawable) image(product).getDrawable()).getBitmap());

        // A wine whose vintage has no value still shows its buttons.
        screen = screenText(product(shop(), "Wine", "White Wine", "Sauvignon Blanc", "Meadow Gate Sauvignon Blanc"));
        // An empty vintage shows as a single space between its label and "Country:". The second
        // check also shows that this product has no "Check Store Availability" button between its
        // other two buttons.
        assertTrue(screen, screen.contains("Vintage:\n \nCountry:\nUnited States\n"));
        assertTrue(screen, screen.contains("Add to Cart\nAdd to Wish List\n"));
    }

    @Test
    public void productScreenKeepsItsHeaderWhenRecreatedAndLeavingBeforeItsReplyIsHarmless() throws Exception {
        // Recreated with saved state, as after turning the device: the header still shows.
        SharedData.getInstance().setProductId("100101");
        // setup(new Bundle()) carries the activity through create, with saved state, up to resume.
        // The product id is set beforehand so that the screen has a product to show.
        Activity recreated = Robolectric.buildActivity(ProductDetailActivity.class).setup(new Bundle()).get();
        findText(recreated, "Product Detail");
        image(recreated);

        // The user leaves each screen after its reply has come and before it is handled.
        ActivityController<ProductDetailActivity> product = Robolectric.buildActivity(ProductDetailActivity.class).create().start();
        // The screen is created and started but not resumed. awaitReply waits until the reply is
        // queued but not yet run. destroy() and then idle() deliver that reply to a destroyed
        // activity, and the test passes if nothing throws.
        awaitReply();
        product.destroy();
        idle();

        // The wine screen is built directly rather than opened from the Products menu, so the menu
        // state it needs is set here first.
        SharedData.getInstance().setMenuLevel(1);
        SharedData.getInstance().setSelectedId("25588");
        ActivityController<ShopWineSpiritsActivity> wine = Robolectric.buildActivity(ShopWineSpiritsActivity.class).create().start();
        awaitReply();
        // Queued tasks run one at a time only while some Volley reply is still waiting. Handling
        // the categories starts a second request, whose reply the next awaitReply then waits for.
        while (replyQueued()) {   // the categories; they ask for the extra wine rows
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        awaitReply();
        // As with the product screen, the wine screen is destroyed with the second reply still
        // unhandled.
        wine.destroy();
        idle();
    }

    @Test
    public void spiritProductsShowAgeAndButtonsByAvailability() {
        Activity spirits = open(shop(), "Spirits");
        // The Spirit Programs row lists Limited Releases directly before Gift Sets.
        waitForText(open(spirits, "Spirit Programs"), "Limited Releases\nGift Sets");
        String screen = screenText(product(spirits, "Whiskey", "Bourbon", "Copper Kettle Bourbon"));
        // A spirit shows "Age:" where a wine shows varietal, region and vintage.
        assertTrue(screen, screen.contains("$32.99\nItem #:\n200106\nSize:\n750 ML\nAge:\n6 Years\nCountry:\nUnited States\n"));
        assertFalse(screen, screen.contains("Varietal:"));
        assertTrue(screen, screen.contains("Add to Cart\nCheck Store Availability\nAdd to Wish List\n"));

        screen = screenText(product(spirits, "Rum", "Island Breeze Gold Rum"));
        // A product sold in stores only has no "Add to Cart" button.
        assertTrue(screen, screen.contains("In Store\n") && screen.contains("\nCheck Store Availability\nAdd to Wish List\n"));
        assertFalse(screen, screen.contains("Add to Cart"));
        screen = screenText(product(spirits, "Tequila", "Desert Sun Blanco Tequila"));
        // A product sold online only has no "Check Store Availability" button.
        assertTrue(screen, screen.contains("Online\n") && screen.contains("\nAdd to Cart\nAdd to Wish List\n"));
        assertFalse(screen, screen.contains("Check Store Availability"));
    }

    @Test
    public void addToCartAndWishListLogsInFirstThenAddsThem() {
        Activity product = product(shop(), "Wine", "Wines Under $15", "Everyday Red No. 01");
        tap(product, "Add to Wish List");
        // When no one is logged in, each add button starts the login screen instead.
        // next(LoginActivity.class) takes that start, so the following tap's start can be checked
        // on its own.
        next(LoginActivity.class);
        tap(product, "Add to Cart");
        Activity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editText_my_account_Email)).setText("pat.buyer@example.com");
        ((EditText) login.findViewById(R.id.editText_my_account_Password)).setText("Cellar123");
        tap(login, "Log In");
        // The test polls the logged-in flag in SharedData until the login request has finished. A
        // successful login then opens My Account.
        waitFor("login", () -> SharedData.getInstance().isLoggedIn());
        Activity account = next(MyAccountActivity.class);

        // The product screen opened before the login now adds the item directly and confirms each
        // addition with a toast.
        tap(product, "Add to Cart");
        waitForToast("The item has been added to your shopping cart.");
        tap(product, "Add to Wish List");
        waitForToast("The item has been added to your wish list.");
        // The added item then appears in both the account's shopping cart and its wish list.
        waitForText(open(account, "Shopping Cart"), "Everyday Red No. 01");
        waitForText(open(account, "Wish List"), "Everyday Red No. 01");

        // With the server stopped, the same wish-list tap fails and shows the general error toast.
        server.stop();
        tap(product, "Add to Wish List");
        waitForToast("The system encountered an error, please try again later.");
    }

    @Test
    public void shareByEmailSmsTwitterFacebookAndOpenSpecialOrderAndLargeImage() {
        Activity product = product(shop(), "Wine", "Red Wine", "Red Blends", "Rhone-Style Blends",
                "Valley Terrace Syrah Grenache");
        // This is the tail of the product page link that every share channel, and the
        // special-order link, must carry.
        String link = "ProductDisplay?catalogId=10051&storeId=10051&productId=31100105&langId=-1";
        // The list is in view-tree order: e-mail, SMS, Facebook, Twitter.
        List<ImageButton> share = shareButtons(product);

        tap(share.get(0));
        // The started intent carries the send intent inside EXTRA_INTENT, as a chooser intent
        // does.
        Intent email = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        // The host has no messaging app: give the sms: link one, as a phone would have.
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "messages";
        messages.activityInfo.name = "Messages";
        shadowOf(product.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("sms:7175550100")), messages);
        tap(share.get(1));
        // SMS first asks for a number in a dialog, and the first EditText in that dialog's view
        // tree takes it. Confirming starts an sms: view intent with the link in "sms_body".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findView(dialog.getWindow().getDecorView(), EditText.class)).setText("7175550100");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent sms = nextIntent();
        assertEquals("sms:7175550100", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));

        // reset clears lastShown, so the assertion below can only see the share started by this
        // tap.
        ShareDialog.reset();
        tap(share.get(2));
        assertTrue(ShareDialog.lastShown.getContentUrl().toString().endsWith(link));
        tap(share.get(3));
        assertTrue(nextIntent().getDataString().startsWith("https://twitter.com/intent/tweet?text=https%3A%2F%2F"));

        // This product has no "Add to Cart" button; it offers "Special Order Online" instead,
        // whose link adds the error view name after the product link.
        assertFalse(screenText(product).contains("Add to Cart"));
        tap(product, "Special Order Online");
        assertTrue(nextIntent().getDataString().endsWith(link + "&errorViewName=ProductDisplayErrorView"));
        // Tapping the picture opens the large image URL built from the item number 100105.
        tap(image(product));
        assertTrue(nextIntent().getDataString().endsWith("/static/images/btl/large/100105_lrg.jpg"));
    }

    /** Home, then the Products tab: the Wine / Spirits menu. */
    private static Activity shop() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Products");
        return next(ShopWineSpiritsActivity.class);
    }

    /** Taps the row showing the given text once it shows, and opens the screen it starts. */
    private static Activity open(Activity screen, String row) {
        waitForText(screen, row);
        tapRow(screen, row);
        // The screen may start only after a server reply, so the test waits until a start has been
        // recorded before returning the started screen.
        waitFor("a screen from \"" + row + "\"",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Follows the rows from the given screen down to a product and waits for its page. */
    private static Activity product(Activity screen, String... rows) {
        for (String row : rows) {
            screen = open(screen, row);
        }
        // The last row must land on the product detail screen. Waiting for "Item #:" waits for the
        // product's details to show.
        assertEquals(ProductDetailActivity.class, screen.getClass());
        waitForText(screen, "Item #:");
        return screen;
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        // The match is on the exact class, not subclasses. That is why an ImageView search skips
        // the page's ImageButtons, which are ImageViews too.
        if (view.getClass() == type) {
            found.add(type.cast(view));
        }
        // The instanceof test in the loop condition stops leaf views from being searched. The walk
        // is depth-first in child order, so matches come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static View findView(View view, Class<? extends View> type) {
        // get(0) throws if no view of that exact class exists.
        return findAll(view, type, new ArrayList<>()).get(0);
    }

    /** The e-mail, SMS, Facebook and Twitter buttons, in the order they show. */
    private static List<ImageButton> shareButtons(Activity product) {
        return findAll(product.findViewById(R.id.tableLayout_ShowProductDetail), ImageButton.class, new ArrayList<>());
    }

    /** The product picture, once it has loaded. */
    private static ImageView image(Activity product) {
        View page = product.findViewById(R.id.tableLayout_ShowProductDetail);
        // Because the match is on the exact class, the share ImageButtons don't satisfy this wait.
        // It waits until a plain ImageView has been added to the page.
        waitFor("product image", () -> !findAll(page, ImageView.class, new ArrayList<>()).isEmpty());
        return (ImageView) findView(page, ImageView.class);
    }

    /** Waits, without handling it, until a server reply is queued for the main thread. */
    private static void awaitReply() throws Exception {
        // The queue is polled every 10 ms for up to 20 seconds, and the assertion fails once that
        // time has passed. Nothing is run from the queue, so the reply stays unhandled for the
        // caller.
        for (long end = System.currentTimeMillis() + 20000; !replyQueued(); Thread.sleep(10)) {
            assertTrue("no reply came", System.currentTimeMillis() < end);
        }
    }

    private static boolean replyQueued() throws ReflectiveOperationException {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue keeps its pending messages as a linked list, with mMessages as the head and
        // Message.next as the link. Both are private, so they are opened through reflection.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        // The list is read while holding the queue's own lock, which the queue holds when it
        // changes the list.
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                // Volley delivers replies to the main thread as Runnables of its own classes, so a
                // callback whose class is in the com.android.volley package marks a queued reply.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("com.android.volley.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(String text, String part) {
        // The pattern is quoted, so "$" and "." match literally. The limit of -1 keeps the
        // trailing empty piece, so a match at the end still counts. For example, count("a.b.",
        // ".") splits into "a", "b" and "", which is 3 pieces, giving 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
