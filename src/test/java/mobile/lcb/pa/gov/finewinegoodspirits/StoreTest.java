/*
 * Robolectric tests that drive the store screens by taps and check what appears: map markers and
 * camera, store detail text, outgoing dial and map intents, the My Stores list, and stores holding
 * a product. setUpPhone runs before each test and sets up the device. The tests then move between
 * activities with the inherited launch, tap and next calls. Map checks go through mapOf, which
 * waits for an exact marker count, and titles, which reads marker titles in the order they were
 * added. openStore reaches a store's detail through the all-stores map.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gov.pa.lcb.mobile.R;

/** Jobs 12-16: the store map, store search, store detail, My Stores, product availability. */
public class StoreTest extends AppTest {

    /** A phone as the app expects one: storage mounted, location allowed, a dialer. */
    @Before
    public void setUpPhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity's filter matches ACTION_DIAL with the default category and a tel: scheme,
        // so the Call button's intent resolves to an activity; the Call check below depends on it.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
    }

    @Test
    public void storeSearchByCityAndByCountyShowsOnlyThoseStoresAndTheMapOfAllForgetsIt() {
        // The fix gets a current time because FusedLocationProviderClient picks the newest
        // last-known location by getTime; this longitude, -76.88, is what the all-stores camera is
        // checked against later.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.27);
        here.setLongitude(-76.88);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Stores");
        Activity locate = next(LocateStoreActivity.class);

        tap(locate, "Search for a Store");
        Activity form = next(NonGpsStoreActivity.class);
        ((EditText) form.findViewById(R.id.non_gps_store_City_Input)).setText("Pittsburgh");
        tap(form.findViewById(R.id.tableRow_non_gps_store_Search));
        // mapOf blocks until exactly two markers exist, so the title check cannot run against a
        // half-loaded map.
        GoogleMap map = mapOf(next(MapsActivity.class), 2);
        assertEquals(Arrays.asList("Store 3301", "Store 3302"), titles(map));
        // The user's location does not move the camera away from the results.
        assertEquals(9.0f, map.getCameraZoom(), 0);
        assertEquals(-79.9532, map.getCameraTarget().longitude, 1e-6);

        tap(locate, "Search for a Store");
        form = next(NonGpsStoreActivity.class);
        ((Spinner) form.findViewById(R.id.non_gps_store_County_Spinner)).setSelection(
                Arrays.asList(form.getResources().getStringArray(R.array.listCounty)).indexOf("Erie"));
        // Lets the spinner's selection be handled before Search is tapped, so the search uses
        // Erie.
        idle();
        tap(form.findViewById(R.id.tableRow_non_gps_store_Search));
        assertEquals(Arrays.asList("Store 5501"), titles(mapOf(next(MapsActivity.class), 1)));

        // This search has no city or county, so all eight stores load. The camera then takes the
        // simulated fix: zoom 11 at longitude -76.88, not a results view.
        tap(locate, "Show All Stores on the Map");
        map = mapOf(next(MapsActivity.class), 8);
        // Without a search the map follows the user.
        assertEquals(11.0f, map.getCameraZoom(), 0);
        assertEquals(-76.88, map.getCameraTarget().longitude, 1e-6);
    }

    @Test
    public void tappingAStoreShowsItsDetailAndCallAndDirectionsOpenTheDialerAndMaps() {
        Activity detail = openStore(launch(LocateStoreActivity.class), "Store 2101");
        String screen = screenText(detail);
        for (String text : new String[] {"Store 2101", "120 Market Street", "Riverside Plaza",
                "Harrisburg, PA 17101", "7175550101", "Premium Collection",
                "Mon:\n9:00 AM - 9:00 PM", "Sun:\n12:00 PM - 5:00 PM"}) {
            assertTrue(screen, screen.contains(text));
        }
        // A store reached from the all-stores map has no product in view, so no quantity row;
        // compare the availability test, which expects "Quantity:\n4\n".
        assertTrue(screen, !screen.contains("Quantity:"));

        tap(detail, "Call");
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number shown as 7175550101 is dialled in dashed form.
        assertEquals("tel:717-555-0101", call.getDataString());
        tap(detail, "Directions");
        Intent directions = nextIntent();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://maps.google.com/maps?&daddr=120 Market Street, Riverside Plaza, Harrisburg, PA 17101",
                directions.getDataString());

        // A suite number's "#" stays in the destination.
        tap(openStore(launch(LocateStoreActivity.class), "Store 7701"), "Directions");
        // Android's Uri treats an unescaped "#" as the start of the fragment, so getQueryParameter
        // would cut the destination at "Suite "; a full match shows the "#" reached the query
        // intact.
        assertEquals("40 Penn Avenue, Suite #5, Scranton, PA 18503", nextIntent().getData().getQueryParameter("daddr"));
    }

    @Test
    public void myStoresSavesListsViewsAndDeletesStores() {
        Activity account = logIn("pat.buyer@example.com", "Cellar123");
        tap(account.findViewById(R.id.tableRow_MyAccount_Stores));
        assertTrue(screenText(next(MyStoresActivity.class)).contains("You have no saved stores."));

        tap(account, "Back");
        tap(account, "Stores");
        Activity locate = next(LocateStoreActivity.class);
        // Stores are saved in the order 3301, 2101, 5501, the same order the list shows below;
        // each save reopens the detail, which then offers removal instead.
        for (String store : new String[] {"Store 3301", "Store 2101", "Store 5501"}) {
            tap(openStore(locate, store), "Add to My Stores");
            waitForToast("Saved");
            assertTrue(screenText(next(StoreDetailActivity.class)).contains("Remove from My Stores"));
        }

        tap(account.findViewById(R.id.tableRow_MyAccount_Stores));
        Activity stores = next(MyStoresActivity.class);
        assertTrue(screenText(stores), screenText(stores).startsWith(
                "My Stores\nStore 3301\nView\nDelete\nStore 2101\nView\nDelete\nStore 5501\nView\nDelete\n"));
        // Index 1 is the second row's View, Store 2101, so its map has exactly that one marker.
        tap(buttons(stores.getWindow().getDecorView(), "View").get(1));
        assertEquals(Arrays.asList("Store 2101"), titles(mapOf(next(MapsActivity.class), 1)));

        // Deleting index 0 removes Store 3301 and restarts the list screen, leaving 2101 and 5501.
        tap(buttons(stores.getWindow().getDecorView(), "Delete").get(0));
        stores = next(MyStoresActivity.class);
        String screen = screenText(stores);
        assertTrue(screen, screen.startsWith("My Stores\nStore 2101\nView\nDelete\nStore 5501\nView\nDelete\n"));

        // A saved store's detail removes it from My Stores.
        tap(openStore(locate, "Store 5501"), "Remove from My Stores");
        assertTrue(screenText(next(StoreDetailActivity.class)).contains("Add to My Stores"));
        tap(account.findViewById(R.id.tableRow_MyAccount_Stores));
        screen = screenText(next(MyStoresActivity.class));
        // "Home" right after the only row's Delete shows that 5501 is gone and the bar follows
        // directly.
        assertTrue(screen, screen.startsWith("My Stores\nStore 2101\nView\nDelete\nHome"));
        // Re-created from saved state (e.g. turned), the screen keeps its header and bar.
        screen = screenText(Robolectric.buildActivity(MyStoresActivity.class).setup(new Bundle()).get());
        assertTrue(screen, screen.startsWith("My Stores\nStore 2101\nView\nDelete\nHome"));
    }

    @Test
    public void productAvailabilityShowsTheStoresHoldingItWithTheirQuantity() {
        // As a search list row or a scan opens the product: by its short item code.
        SharedData.getInstance().setSelectedPartNumber("100101");
        Activity product = launch(ProductDetailActivity.class);
        waitForText(product, "Check Store Availability");
        tap(product, "Check Store Availability");
        MapsActivity maps = next(MapsActivity.class);
        GoogleMap map = mapOf(maps, 3);
        assertEquals(Arrays.asList("Store 2101", "Store 2205", "Store 3301"), titles(map));
        // clickMarker taps the marker and then its info window, which opens that store's detail
        // with the product's quantity for it.
        map.clickMarker(map.findMarker("Store 2205"));
        String screen = screenText(next(StoreDetailActivity.class));
        assertTrue(screen, screen.contains("Store 2205") && screen.contains("Quantity:\n4\n"));
    }

    @Test
    public void aWishListItemsCheckShowsTheStoresHoldingIt() {
        Activity account = logIn("pat.buyer@example.com", "Cellar123");
        tap(account.findViewById(R.id.tableRow_MyAccount_Wish));
        Activity wishList = nextStarted(MyWishListActivity.class);
        waitForText(wishList, "Check Stores");
        // Index 1 is the second wish-list item's Check Stores; its store set differs from item
        // 100101's, so the right item was checked.
        tap(buttons(wishList.getWindow().getDecorView(), "Check Stores").get(1));
        GoogleMap map = mapOf(next(MapsActivity.class), 3);
        assertEquals(Arrays.asList("Store 2101", "Store 3301", "Store 6601"), titles(map));
    }

    /**
     * Always goes through the eight-marker map. A title that is missing makes findMarker return
     * null, and clickMarker then fails on it.
     */
    private static Activity openStore(Activity locate, String store) {
        tap(locate, "Show All Stores on the Map");
        GoogleMap map = mapOf(next(MapsActivity.class), 8);
        map.clickMarker(map.findMarker(store));
        return next(StoreDetailActivity.class);
    }

    /** The map on the screen, once the given number of stores is on it. */
    private static GoogleMap mapOf(Activity maps, int stores) {
        // Reads the markers kept by the fragment's map object; nothing is drawn.
        GoogleMap map = ((SupportMapFragment) ((MapsActivity) maps).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getStandInMap();
        waitFor(stores + " stores on the map", () -> map.getMarkers().size() == stores);
        return map;
    }

    /** The buttons with that text, in screen order. */
    private static List<View> buttons(View view, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares with any CharSequence the button holds, styled text included. The
        // walk is depth-first and in child order, which gives the index order the tests use.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * getMarkers returns a copy in add order, so the list order matches the order the app placed
     * the stores.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
