/*
 * Robolectric tests for the product search and sale forms and the paged lists they open. submit
 * finds the form's Spinners in view-tree order, picks channel, type and sub-category by their
 * shown text, types the keyword and taps Search, then takes the list screen that starts. pick
 * idles after each selection so the item-selected listener has run before the next spinner is set.
 * Each list shows 60 rows at a time (two pages of 30), with "View More Results" and "View Previous
 * Results" rows moving between screens.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gov.pa.lcb.mobile.R;

/** Jobs 10 and 11: search products, browse sale items; page through the list, open a product. */
public class SearchSaleTest extends AppTest {

    @Test
    public void searchByChannelTypeSubCategoryKeywordPagesAndOpensProduct() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Search");
        Activity form = next(SearchActivity.class);
        Activity list = submit(form, SearchListActivity.class, "In-Store", "Wine", "Red", "red");
        // 63 in-store reds named "red": the first two pages of 30, then a third.
        String screen = screenText(list);
        // With 63 matches, the first screen ends at Everyday Red No. 57. The last three, numbers
        // 58 to 60, are left for the next page.
        assertTrue(screen, screen.contains("Stone Arch Red Blend\n750 ML")
                && screen.contains("Everyday Red No. 57") && !screen.contains("Everyday Red No. 58"));

        tapRow(list, "View More Results");
        waitForText(list, "Everyday Red No. 60");
        screen = screenText(list);
        // The third page holds only those three remaining rows: Stone Arch is gone, and no further
        // page is offered.
        assertFalse(screen, screen.contains("Stone Arch") || screen.contains("View More Results"));
        tapRow(list, "View Previous Results");
        // Going back shows the first 60 rows again.
        waitForText(list, "Stone Arch Red Blend");

        tapRow(list, "Everyday Red No. 05");
        // Tapping a row starts the product screen and stores that row's part number in SharedData.
        assertProductOpened("300005");
    }

    @Test
    public void searchListsFewMatchesAndExactlyTwoPagesAndToastsNoMatch() {
        Activity form = launch(SearchActivity.class);
        Activity list = submit(form, SearchListActivity.class, "In-Store", "Wine", "All Wines", "merlot");
        String screen = screenText(list);
        assertTrue(screen, screen.contains("Old Mill Merlot") && screen.contains("Laurel Highlands Merlot"));
        // Two matches fit on one screen, so no further page is offered.
        assertFalse(screen, screen.contains("View More Results"));

        // A keyword with an accent reaches the server as UTF-8.
        list = submit(form, SearchListActivity.class, "Online", "Wine", "Other Wines", "rosé");
        assertTrue(screenText(list).contains("Clos Sainte-Anne Rosé"));

        // Exactly 60 matches fill the two pages of one screen, numbers 01 to 60, so again no
        // further page is offered.
        list = submit(form, SearchListActivity.class, "Online", "Wine", "Red", "everyday");
        screen = screenText(list);
        assertTrue(screen, screen.contains("Everyday Red No. 01") && screen.contains("Everyday Red No. 60"));
        assertFalse(screen, screen.contains("View More Results"));

        // The form is still live after its list opened. A keyword with no matches shows a toast
        // and starts no list.
        keyword(form).setText("zzzz");
        tap(form, "Search");
        waitForToast("no results were found");
        assertNull(nextIntent());
    }

    @Test
    public void saleListsStruckListPriceAndSalePricePagesAndOpensProduct() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "More");
        tap(home, "Sale");
        Activity form = next(SaleActivity.class);
        // An empty keyword lists every in-store sale wine.
        Activity list = submit(form, SaleListActivity.class, "In-Store", "Wine", "All Wines", "");
        // 64 in-store sale wines: the first two pages of 30, then a third.
        String screen = screenText(list);
        // Each row shows the name, the size, the list price and then the sale price.
        assertTrue(screen, screen.contains("Juniper Ridge Cabernet Sauvignon\n750 ML\n$18.99\n$15.99")
                && screen.contains("Everyday Red No. 56") && !screen.contains("Everyday Red No. 57"));
        TextView listPrice = findText(list, "$18.99");
        // The list price is drawn with a strike-through flag on its paint.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tapRow(list, "View More Results");
        waitForText(list, "Everyday Red No. 60");
        screen = screenText(list);
        // With 64 sale wines, the first screen holds 60 and ends at No. 56. The second screen
        // holds the remaining 4, numbers 57 to 60, with no further page.
        assertTrue(screen, screen.contains("Everyday Red No. 57") && !screen.contains("Juniper")
                && !screen.contains("View More Results"));
        tapRow(list, "View Previous Results");
        waitForText(list, "Juniper Ridge Cabernet Sauvignon");
        screen = screenText(list);
        // Going back restores the first screen, including its "View More Results" row.
        assertTrue(screen, screen.contains("Everyday Red No. 56") && !screen.contains("Everyday Red No. 57")
                && screen.contains("View More Results"));

        tapRow(list, "Staff Pick Pinot Noir");
        assertProductOpened("100115");
    }

    @Test
    public void saleListsFewMatchesAndToastsNoMatch() {
        Activity form = launch(SaleActivity.class);
        // A short online spirits list fits on one screen, showing both list and sale prices.
        Activity list = submit(form, SaleListActivity.class, "Online", "Spirits", "All Spirits", "");
        String screen = screenText(list);
        assertTrue(screen, screen.contains("Northern Star Vodka\n750 ML\n$14.99\n$12.99")
                && screen.contains("Glen Harrow 12 Year Single Malt"));
        assertFalse(screen, screen.contains("View More Results"));

        keyword(form).setText("zzzz");
        tap(form, "Search");
        waitForToast("no results were found");
        assertNull(nextIntent());
    }

    @Test
    public void searchAndSaleReportAFailedRequestAndKeepTheirLists() {
        Activity searchForm = launch(SearchActivity.class);
        Activity searchList = submit(searchForm, SearchListActivity.class, "In-Store", "Wine", "Red", "red");
        tapRow(searchList, "View More Results");
        waitForText(searchList, "Everyday Red No. 60");
        Activity saleForm = launch(SaleActivity.class);
        Activity saleList = submit(saleForm, SaleListActivity.class, "In-Store", "Wine", "All Wines", "");
        tapRow(saleList, "View More Results");
        waitForText(saleList, "Everyday Red No. 60");
        // The server is stopped once both lists are on their last page, so every later request
        // fails.
        server.stop();

        for (Activity screen : new Activity[] {searchList, saleList, searchForm, saleForm}) {
            // The toasts are reset before each screen, so a toast from an earlier screen cannot
            // satisfy the next wait.
            ShadowToast.reset();
            if (screen == searchList || screen == saleList) {
                // The lists retry by going back a page, and the forms retry by submitting again.
                // Each one must report the failure.
                tapRow(screen, "View Previous Results");
            } else {
                tap(screen, "Search");
            }
            waitForToast("not able to return your search results");
        }
        // A failed page request leaves the last page that loaded on screen.
        assertTrue(screenText(searchList).contains("Everyday Red No. 60"));
        assertTrue(screenText(saleList).contains("Everyday Red No. 60"));
        assertNull(nextIntent());
    }

    @Test
    public void saleListKeepsItsHeaderWhenRecreatedAndOutlivesItsFetch() {
        Activity form = launch(SaleActivity.class);
        // The list is rebuilt from the intent the form started it with.
        Intent intent = submit(form, SaleListActivity.class, "In-Store", "Wine", "All Wines", "").getIntent();
        ActivityController<SaleListActivity> list =
                Robolectric.buildActivity(SaleListActivity.class, intent).setup(new Bundle());
        // Even when built with saved state, the list shows its "Sale Items" header.
        assertEquals("Sale Items", ((TextView) list.get().findViewById(R.id.textView_header_title)).getText().toString());

        // The fetch ends after the user has left the list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        View more = findText(list.get(), "View More Results");
        ((View) more.getParent()).performClick();
        list.pause().stop().destroy();
        idle();
        // Handling the late result starts no screen.
        assertNull(nextIntent());
    }

    /** Fills the form's four steps, taps its button and opens the list it starts. */
    private static <T extends Activity> T submit(Activity form, Class<T> listClass, String channel,
            String type, String subCategory, String keyword) {
        List<Spinner> spinners = new ArrayList<>();
        collect(form.getWindow().getDecorView(), Spinner.class, spinners);
        // The spinners are picked in view-tree order, with each selection settled by idle() before
        // the next one.
        pick(spinners.get(0), channel);
        pick(spinners.get(1), type);
        pick(spinners.get(2), subCategory);
        keyword(form).setText(keyword);
        tap(form, "Search");
        // The list screen starts only after the server replies, so the test waits until the start
        // has been recorded.
        waitFor("the list screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(listClass);
    }

    private static void pick(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared through String.valueOf, so adapters holding non-String items
            // still match on their shown text.
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                // After idle(), the spinner's first child is the view showing the selected item.
                // PhoneSpinnerShadow makes the listener run after the spinner has laid out that
                // view.
                assertEquals(item, ((TextView) spinner.getChildAt(0)).getText().toString());
                return;
            }
        }
        // The test fails if no item matches the requested text.
        throw new AssertionError("no " + item);
    }

    private static EditText keyword(Activity form) {
        List<EditText> fields = new ArrayList<>();
        collect(form.getWindow().getDecorView(), EditText.class, fields);
        // The first EditText in view-tree order is taken as the keyword field.
        return fields.get(0);
    }

    private static void assertProductOpened(String partNumber) {
        Intent intent = nextIntent();
        assertNotNull(intent);
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The product id in SharedData must be the part number of the tapped row.
        assertEquals(partNumber, SharedData.getInstance().getProductId());
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        // isInstance also accepts subclasses, unlike the exact-class match in
        // CatalogueProductTest.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
