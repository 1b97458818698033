/*
 * Exercises the cart and checkout against the local shop server. The tests cover changing a
 * quantity, removing an item, continuing shopping, the two checkout boxes, placing an order and
 * finding it in history, special characters in credentials and address, losing the network
 * mid-checkout, and a cart rebuilt from saved state. Screens that restart after a request are
 * followed with nextStarted. settle waits for any loading dialog to close before a test asserts
 * that nothing more was started.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gov.pa.lcb.mobile.R;

/** Jobs 17 and 18: the cart (change, remove, continue) and checkout (totals, boxes, confirm). */
public class CartCheckoutTest extends AppTest {

    @Test
    public void changeQuantityRemoveItemAndContinueShopping() {
        Activity cart = openFromAccount(logIn("pat.buyer@example.com", "Cellar123"), "Shopping Cart");
        String screen = screenText(cart);
        // The line total is quantity times price: 2 × 15.99 = 31.98.
        assertTrue(screen, screen.contains("Juniper Ridge Cabernet Sauvignon\nQty:\n2\nPrice:\n$15.99\nSize:\n750 ML\nTotal:\n$31.98"));
        // The subtotal adds the two lines: 31.98 + 22.99 = 54.97.
        assertTrue(screen, screen.contains("Crown Field Gin") && screen.contains("Merchandise Subtotal:\n$54.97"));

        ((EditText) findText(cart, "2")).setText("3");
        // findText returned the first shown view reading exactly 2, the quantity field; after the
        // edit, Update Qty sends the change, and the cart screen restarts.
        tapRow(cart, "Update Qty");
        // The restarted cart is read, not the old one: 3 × 15.99 = 47.97, and 47.97 + 22.99 =
        // 70.96.
        cart = nextStarted();
        screen = screenText(cart);
        assertTrue(screen, screen.contains("Qty:\n3\nPrice:\n$15.99\nSize:\n750 ML\nTotal:\n$47.97"));
        assertTrue(screen, screen.contains("Merchandise Subtotal:\n$70.96"));

        // tapRow finds the first Remove in tree order, the cabernet's row, which leaves only the
        // gin at 22.99.
        tapRow(cart, "Remove");
        cart = nextStarted();
        screen = screenText(cart);
        assertFalse(screen, screen.contains("Juniper Ridge"));
        assertTrue(screen, screen.contains("Crown Field Gin") && screen.contains("Merchandise Subtotal:\n$22.99"));

        tapRow(cart, "Continue Shopping");
        // next() builds whatever was started, so the class is compared by hand.
        assertEquals(HomeActivity.class, next().getClass());
    }

    @Test
    public void checkoutNeedsBothBoxesThenPlacesOrderShownInHistoryWithEmptyCart() {
        Activity account = logIn("pat.buyer@example.com", "Cellar123");
        Activity cart = openFromAccount(account, "Shopping Cart");
        tapRow(cart, "Checkout");
        // The first checkout screen is opened and discarded; its calculation request is what
        // starts the next one.
        nextStarted(CheckoutActivity.class);
        // The calculation reopens checkout once with its totals, and only once.
        Activity checkout = nextStarted(CheckoutActivity.class);
        settle();
        // Any intent left after loading ends would mean checkout started itself yet again.
        assertNull("checkout recalculated again", nextIntent());
        String screen = screenText(checkout);
        // Total = 54.97 + 3.30 + 9.99 = 68.26.
        assertTrue(screen, screen.contains("Merchandise Subtotal:\n$54.97\nSales Tax:\n$3.30\n"
                + "Shipping & Packaging:\n$9.99\nTotal:\n$68.26"));
        assertTrue(screen, screen.contains("42 Orchard Lane\nApt 3, \nHarrisburg,PA 17102"));
        int line = screen.indexOf("Juniper Ridge Cabernet Sauvignon\nQty:\n2\nPrice:\n$15.99\nSize:\n750 ML\nTotal:\n$31.98");
        // The item block must come before the totals block on screen.
        assertTrue(screen, line >= 0 && line < screen.indexOf("Merchandise Subtotal:"));

        List<CheckBox> boxes = checkBoxes(checkout.getWindow().getDecorView(), new ArrayList<>());
        // Exactly two boxes exist; with only the second ticked, the order must be refused.
        assertEquals(2, boxes.size());
        boxes.get(1).setChecked(true);
        tapRow(checkout, "Confirm Order");
        waitForToast("Your order cannot be processed");
        settle();
        // If a result dialog had replaced the loading dialog, an order would have gone out with a
        // box unticked.
        assertTrue("an order was sent", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        boxes.get(0).setChecked(true);
        tapRow(checkout, "Confirm Order");
        // Polls until the latest dialog is something other than the loading dialog, that is, the
        // order result.
        waitFor("the order result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(result).getTitle().toString();
        // The server picks the order number, so only its shape is checked; the digits are reused
        // below to find the order in history.
        assertTrue(title, title.matches("Order number: \\d+"));
        assertEquals("Order status: Your order has been placed. Thank you for your purchase.",
                shadowOf(result).getMessage().toString());
        tap(result.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK on the result dialog must lead Home.
        HomeActivity home = next(HomeActivity.class);

        tap(home, "My Account");
        account = next(MyAccountActivity.class);
        tapRow(account, "Order History");
        screen = screenText(nextStarted());
        // The new order must show in history with the checkout total.
        assertTrue(screen, screen.contains(title.substring("Order number: ".length())));
        assertTrue(screen, screen.contains("$68.26"));
        // This taps the earlier account screen again; an emptied cart gives a toast and starts no
        // screen.
        tapRow(account, "Shopping Cart");
        waitForToast("Your shopping cart is currently empty.");
        settle();
        assertNull(nextIntent());
    }

    /** The password goes into each cart request, the accented name and street into the address post. */
    @Test
    public void ampersandPasswordAndAccentedAddressStillChangeTheCartAndReachCheckout() {
        // The & and < in the password and the accented name and street must not break the requests
        // that carry them.
        Activity cart = openFromAccount(logIn("renee.cafe@example.com", "Rye&Gin<2"), "Shopping Cart");
        tapRow(cart, "Remove");
        cart = nextStarted();
        String screen = screenText(cart);
        assertFalse(screen, screen.contains("Juniper Ridge"));
        assertTrue(screen, screen.contains("Crown Field Gin"));
        tapRow(cart, "Checkout");
        nextStarted(CheckoutActivity.class);
        // This test fails only if a wait times out or the app throws on the way to checkout.
        settle();
    }

    /** The network goes away once the shipping address is posted. */
    @Test
    public void withoutNetworkCheckoutDoesNotLoopOrderFailsAndCartStays() {
        Activity cart = openFromAccount(logIn("pat.buyer@example.com", "Cellar123"), "Shopping Cart");
        tapRow(cart, "Checkout");
        // Only waits for checkout to be started, without opening it, so the server is down before
        // checkout runs its calculation.
        waitFor("checkout", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        server.stop();
        Activity checkout = next(CheckoutActivity.class);
        settle();
        // A failed calculation must not start checkout again.
        assertNull("checkout reopened after a failed calculation", nextIntent());
        waitForToast("The system could not complete your request at this time");

        for (CheckBox box : checkBoxes(checkout.getWindow().getDecorView(), new ArrayList<>())) {
            box.setChecked(true);
        }
        // With both boxes ticked and no network, the attempt must end in the failure result, not
        // hang on the loading dialog.
        tapRow(checkout, "Confirm Order");
        waitFor("the order result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Order status: Your order cannot be processed",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) findText(cart, "2")).setText("3");
        // The original cart screen is still used; its failed update must give a toast and must not
        // restart the cart.
        tapRow(cart, "Update Qty");
        waitForToast("The system was not able to update your shopping cart");
        assertNull("cart reopened after a failed update", nextIntent());
    }

    @Test
    public void recreatedCartSetsItsTitleAndSendsASignedOutUserToLogin() {
        // The cart is rebuilt from a Bundle with nobody logged in: the title must still be set and
        // a login screen must be started.
        Activity cart = Robolectric.buildActivity(MyShoppingCartActivity.class).setup(new Bundle()).get();
        idle();
        assertEquals("Shopping Cart", ((TextView) cart.findViewById(R.id.textView_header_title)).getText().toString());
        next(LoginActivity.class);
    }

    /**
     * Taps the row on My Account and returns whichever screen the row's request starts.
     */
    static Activity openFromAccount(Activity account, String row) {
        tapRow(account, row);
        return nextStarted();
    }

    /** Waits until no request's loading dialog is showing. */
    static void settle() {
        // Settled when the latest dialog is not a showing loading dialog; no dialog at all also
        // counts as settled.
        waitFor("loading to end", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    /**
     * Collects boxes depth first in view-tree order, the order the tests rely on when they use
     * index 0 and index 1.
     */
    private static List<CheckBox> checkBoxes(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkBoxes(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
        return boxes;
    }
}
