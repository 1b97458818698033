package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: start the app and move between sections with the bottom bar. */
public class NavigationTest extends AppTest {

    @Test
    public void homeShowsHeaderBarAndEachTabOpensItsScreen() {
        HomeActivity home = launch(HomeActivity.class);
        String screen = screenText(home);
        assertTrue(screen, screen.startsWith("Home\n"));
        for (String tab : new String[] {"Products", "Stores", "Search", "More"}) {
            assertTrue(screen, screen.contains(tab));
        }
        // Re-created with saved state (after a rotation), Home shows the same header and bar.
        String recreated = screenText(Robolectric.buildActivity(HomeActivity.class).setup(new Bundle()).get());
        assertEquals(screen, recreated);

        tap(home, "Products");
        assertEquals(ShopWineSpiritsActivity.class, next().getClass());
        tap(home, "Stores");
        assertEquals(LocateStoreActivity.class, next().getClass());
        tap(home, "Search");
        assertEquals(SearchActivity.class, next().getClass());

        tap(home, "More");
        screen = screenText(home);
        assertTrue(screen, screen.contains("Sale") && screen.contains("Scan") && screen.contains("My Account"));
        tap(home, "Sale");
        assertEquals(SaleActivity.class, next().getClass());
        tap(home, "Scan");
        assertEquals(ScanBottleActivity.class, next().getClass());
        tap(home, "My Account");
        Activity account = next();
        assertEquals(MyAccountActivity.class, account.getClass());
        // The more tabs stay on the next screen; Back returns the bar to the main tabs.
        tap(account, "Back");
        assertTrue(screenText(account).contains("Products"));
        tap(account, "Home");
        assertEquals(HomeActivity.class, next().getClass());
    }
}
