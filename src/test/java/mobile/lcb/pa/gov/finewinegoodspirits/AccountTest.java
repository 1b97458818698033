/*
 * Drives the account screens end to end against the local shop server. The tests cover good and
 * bad logins, a screen recreated from saved state, log out, account details, order history and one
 * order, lost network, and leaving a screen while its request runs. Each test starts from
 * AppTest's fresh server and cleared SharedData. It moves between screens with logIn, tapRow and
 * nextStarted, then checks screenText's one-view-per-line dump.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import gov.pa.lcb.mobile.R;

/** Jobs 2-5: log in, log out, account info, order history and one order. */
public class AccountTest extends AppTest {

    @Test
    public void logInWithGoodPasswordOpensMyAccount() {
        // logIn goes Home, More, My Account, Login, types the pair, and waits for the My Account
        // screen that the request starts.
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        String screen = screenText(account);
        // The screen dump is the failure message, so a missed match shows what was actually
        // displayed.
        assertTrue(screen, screen.contains("Account Information") && screen.contains("Log Out"));
        assertTrue(SharedData.getInstance().isLoggedIn());
    }

    @Test
    public void badPasswordOrNoProfileShowsToastAndCancelGoesHome() {
        LoginActivity login = openLogin();
        typeAndLogIn(login, "pat.buyer@example.com", "wrong");
        waitForToast("The credentials you entered are not valid.");
        // A good login on the same screen must not let a later one without a profile through.
        typeAndLogIn(login, "pat.buyer@example.com", "Cellar123");
        // nextStarted takes the My Account intent from the good login off the queue, so the
        // assertNull below sees only intents started after the profile-less attempt.
        nextStarted(MyAccountActivity.class);
        typeAndLogIn(login, "sam.noprofile@example.com", "Cellar456");
        waitForToast("you must have a quick checkout profile");
        assertFalse(SharedData.getInstance().isLoggedIn());
        assertNull(nextIntent());
        tap(login, "Cancel");
        // Cancel must start HomeActivity, and next checks the class.
        next(HomeActivity.class);
    }

    @Test
    public void recreatedAccountScreenKeepsTitleAndLoginCheck() {
        // setup with a Bundle mimics a screen rebuilt from saved state with nobody logged in: the
        // title must still be set and a login screen must still be started.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup(new Bundle()).get();
        assertEquals("My Account",
                ((TextView) account.findViewById(R.id.textView_header_title)).getText().toString());
        next(LoginActivity.class);
    }

    @Test
    public void logOutClearsCredentialsAndOpensLogin() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        tap(account, "Log Out");
        next(LoginActivity.class);
        SharedData data = SharedData.getInstance();
        assertFalse(data.isLoggedIn());
        // contains rather than equals lets any cleared value pass, the empty string included.
        assertFalse(data.getUsername().contains("pat"));
        assertFalse(data.getPassword().contains("Cellar"));
        // The account screen left behind no longer fetches the logged-out user's orders.
        tapRow(account, "Order History");
        // The left-behind screen's request must end in this toast, and no history screen may
        // start.
        waitForToast("Your account could not be reached.");
        assertNull(nextIntent());
        // My Account opened again treats the user as logged out.
        MyAccountActivity again = launch(MyAccountActivity.class);
        assertTrue(screenText(again).contains("Log In"));
        next(LoginActivity.class);
    }

    @Test
    public void accountInfoShowsTheAccountFromTheServer() {
        MyAccountActivity account = logIn("lee.empty@example.com", "Cellar789");
        tapRow(account, "Account Information");
        // contains matches the whole block, so every view's text, line break and spacing must
        // appear in exactly this order, including the comma-space after the street and no space
        // after the city.
        String screen = screenText(next(MyAccountInfoActivity.class));
        assertTrue(screen, screen.contains("E-mail:\nlee.empty@example.com\n"
                + "Credit Card\nLee Empty\nMasterCard\nExpires:\n11/2027\n"
                + "Billing Address:\nLee Empty\n9 Spruce Court, \nErie,PA 16505\nPhone:\n814-555-0909\n"));
        assertTrue(screen, screen.contains("Delivery Address\n\n9 Spruce Court\n, \nErie,PA 16505\n"
                + "Phone: 814-555-0909\n"));
    }

    @Test
    public void historyListsOrdersAndTappedOrderShowsThatOrder() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        tapRow(account, "Order History");
        MyOrderHistoryActivity history = nextStarted(MyOrderHistoryActivity.class);
        String screen = screenText(history);
        // Orders are listed newest first: 600102 before 600101.
        assertTrue(screen, screen.contains("Order #:\n600102\nStatus:\nDelivered\nAmount:\n$44.94\nDate:\n02/20/2025\n"
                + "Order #:\n600101\nStatus:\nShipped\nAmount:\n$57.66\nDate:\n01/15/2025\n"));

        // tapRow climbs from the order number's text view to the row that holds the click
        // listener.
        tapRow(history, "600101");
        String order = screenText(nextStarted(MyOrderHistoryItemActivity.class));
        // Each block is checked on its own, so their relative order on screen is not tested; the
        // figures agree: 44.97 + 9.99 + 2.70 = 57.66.
        for (String shown : new String[] {
                "Order Number:\n600101\nOrder Date:\n01/15/2025\nOrder Total:\n$57.66\n",
                "Quiet Creek Chardonnay\nQty:\n2\nPrice:\n$14.99\nSize:\n750 ML\nTotal:\n$29.98\n",
                "Northern Star Vodka\nQty:\n1\n",
                "Subtotal:\n$44.97\nShipping & Packaging:\n$9.99\nSales Tax:\n$2.70\nTotal:\n$57.66\n",
                "Payment Method:\nVISA\nCard Number:\n1111\nExpires:\n08/2028\n",
                "Pat Buyer\n42 Orchard Lane\nApt 3\nHarrisburg, PA 17102\n",
                "Ship To\nHome\nAddress:\nHome\n\n42 Orchard Lane\n\nApt 3\n\nHarrisburg PA 17102\n\nPat Buyer\n"
                        + "Phone:\n717-555-0142\n"}) {
            assertTrue(shown + " in\n" + order, order.contains(shown));
        }
    }

    @Test
    public void failedRequestsSayTheAccountCouldNotBeReached() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        // With the server stopped, every request made after this point fails.
        server.stop();
        for (String row : new String[] {"Shopping Cart", "Wish List", "Order History"}) {
            // Clearing the last toast makes each row wait for its own message instead of matching
            // the previous row's.
            ShadowToast.reset();
            tapRow(account, row);
            waitForToast("Your account could not be reached.");
        }
    }

    @Test
    public void leavingAScreenWhileItsRequestRunsDoesNotCrash() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        // The reply to this request arrives after its fragment is removed; the test passes as long
        // as that reply does not crash the app.
        tapRowAndLeave(account, R.id.frag_my_account_options, "Order History");
        // The same tap on a new screen is served after the first request, so its reply came first.
        tapRow(launch(MyAccountActivity.class), "Order History");
        MyOrderHistoryActivity history = nextStarted(MyOrderHistoryActivity.class);
        tapRowAndLeave(history, R.id.frag_my_order_history, "600101");
        // The same order is opened on a new history screen and must still lead to the order
        // screen.
        tapRow(launch(MyOrderHistoryActivity.class), "600101");
        nextStarted(MyOrderHistoryItemActivity.class);
    }

    /** Taps the row, then takes its fragment off the screen before the request's reply arrives. */
    private static void tapRowAndLeave(Activity activity, int fragmentId, String text) {
        // Same climb as tapRow: from the matched text view up to the nearest ancestor with a click
        // listener.
        View row = findText(activity, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // commitNow removes the fragment at once, and nothing idles the looper in between, so the
        // request's reply can only reach the screen after its fragment is gone.
        FragmentManager fragments = activity.getFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(fragmentId)).commitNow();
    }
}
