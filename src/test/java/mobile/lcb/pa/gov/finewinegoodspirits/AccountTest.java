package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gov.pa.lcb.mobile.R;

/** Jobs 2-5: log in, log out, account info, order history and one order. */
public class AccountTest extends AppTest {

    /** Home -> More -> My Account while logged out: the login screen opens over My Account. */
    private static LoginActivity openLogin() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "More");
        tap(home, "My Account");
        next(MyAccountActivity.class);
        return next(LoginActivity.class);
    }

    private static void typeAndLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editText_my_account_Email)).setText(email);
        ((EditText) login.findViewById(R.id.editText_my_account_Password)).setText(password);
        tap(login, "Log In");
    }

    /** The screen the app starts once a background request has come back. */
    private static <T extends Activity> T awaitNext(Class<T> expected) {
        waitFor(expected.getSimpleName(), () ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** Taps the tappable row that holds the given text (the history rows' texts are not tappable). */
    private static void tapRowWith(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on\n" + screenText(activity), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MyAccountActivity logIn(String email, String password) {
        typeAndLogIn(openLogin(), email, password);
        return awaitNext(MyAccountActivity.class);
    }

    @Test
    public void logInWithGoodPasswordOpensMyAccount() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        String screen = screenText(account);
        assertTrue(screen, screen.contains("Account Information") && screen.contains("Log Out"));
        assertTrue(SharedData.getInstance().isLoggedIn());
    }

    @Test
    public void badPasswordOrNoProfileShowsToastAndCancelGoesHome() {
        LoginActivity login = openLogin();
        typeAndLogIn(login, "pat.buyer@example.com", "wrong");
        waitForToast("The credentials you entered are not valid.");
        typeAndLogIn(login, "sam.noprofile@example.com", "Cellar456");
        waitForToast("you must have a quick checkout profile");
        assertFalse(SharedData.getInstance().isLoggedIn());
        assertNull(nextIntent());
        tap(login, "Cancel");
        next(HomeActivity.class);
    }

    @Test
    public void logOutClearsCredentialsAndOpensLogin() {
        MyAccountActivity account = logIn("pat.buyer@example.com", "Cellar123");
        tap(account, "Log Out");
        next(LoginActivity.class);
        SharedData data = SharedData.getInstance();
        assertFalse(data.isLoggedIn());
        assertFalse(data.getUsername().contains("pat"));
        assertFalse(data.getPassword().contains("Cellar"));
        // My Account opened again treats the user as logged out.
        MyAccountActivity again = launch(MyAccountActivity.class);
        assertTrue(screenText(again).contains("Log In"));
        next(LoginActivity.class);
    }

    @Test
    public void accountInfoShowsTheAccountFromTheServer() {
        MyAccountActivity account = logIn("lee.empty@example.com", "Cellar789");
        tapRowWith(account, "Account Information");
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
        tapRowWith(account, "Order History");
        MyOrderHistoryActivity history = awaitNext(MyOrderHistoryActivity.class);
        String screen = screenText(history);
        assertTrue(screen, screen.contains("Order #:\n600102\nStatus:\nDelivered\nAmount:\n$44.94\nDate:\n02/20/2025\n"
                + "Order #:\n600101\nStatus:\nShipped\nAmount:\n$57.66\nDate:\n01/15/2025\n"));

        tapRowWith(history, "600101");
        String order = screenText(awaitNext(MyOrderHistoryItemActivity.class));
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
}
