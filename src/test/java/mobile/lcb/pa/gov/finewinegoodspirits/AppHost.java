package mobile.lcb.pa.gov.finewinegoodspirits;

import org.junit.Test;

/**
 * Starts the app as its launcher would, with the stand-in server, and prints the first screen.
 * Not part of the test run: start it with mvn -B test -Dtest=AppHost (see README).
 */
public class AppHost extends AppTest {

    @Test
    public void start() {
        HomeActivity home = launch(HomeActivity.class);
        System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + screenText(home));
    }
}
