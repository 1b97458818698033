package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import gov.pa.lcb.mobile.R;
import stubserver.ShopServer;

/**
 * Base of the job tests: a fresh stand-in server and a fresh SharedData for each test, and the
 * few moves a user makes (start the app, tap, read the screen, follow to the next screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Tests may stop it to take the network away; stopping it twice is harmless. */
    ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(8089);
        Field instance = SharedData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T launch(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
    }

    /** The screen the app started last, brought up as Android would. */
    static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the next started intent names and checks its class. */
    static <T extends Activity> T next(Class<T> expected) {
        Activity activity = next();
        return expected.cast(activity);
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background requests finish and their results reach the screen. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> screenText(activity).contains(text));
    }

    static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.contains(text);
        });
    }

    /** All text on the screen, one view a line. */
    static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            text.append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** The visible tappable view whose text or description is exactly the given text. */
    static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                + ":\n" + screenText(activity), view);
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence own = view instanceof TextView ? ((TextView) view).getText()
                : view.getContentDescription();
        if (own != null && text.contentEquals(own) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        find(activity, text).performClick();
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The screen the app starts once the request before it has come back. */
    static <T extends Activity> T nextStarted(Class<T> expected) {
        waitFor(expected.getSimpleName(), () ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    static Activity nextStarted() {
        return nextStarted(Activity.class);
    }

    /** Home -> More -> My Account while logged out: the login screen opens over My Account. */
    static LoginActivity openLogin() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "More");
        tap(home, "My Account");
        next(MyAccountActivity.class);
        return next(LoginActivity.class);
    }

    static void typeAndLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editText_my_account_Email)).setText(email);
        ((EditText) login.findViewById(R.id.editText_my_account_Password)).setText(password);
        tap(login, "Log In");
    }

    /** Logs in through the login screen; returns the My Account screen it leads to. */
    static MyAccountActivity logIn(String email, String password) {
        typeAndLogIn(openLogin(), email, password);
        return nextStarted(MyAccountActivity.class);
    }

    /** The shown text view whose text is exactly the given text. */
    static TextView findText(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on\n" + screenText(activity), view);
        return view;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row (or button) that holds the given text: list rows take the tap, not their texts. */
    static void tapRow(Activity activity, String text) {
        View view = findText(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }
}
