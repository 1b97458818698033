/*
 * Shows a step-by-step menu of wine and spirits categories and products, one level per screen, and
 * builds the level that the shared session object reports. Level 0 lists fixed entries from a
 * string array. Levels 1 and 2 fetch child categories by parent id with Volley and make each one a
 * clickable row. Level 3 fetches one page of up to 50 products and adds paging rows. Each click
 * writes the next level, selected id, level name and sometimes a page number into the session,
 * then starts ShopWineSpiritsActivity, so the next screen's state travels through the session
 * rather than through Intent extras. Position-keyed maps match each row's view id and let click
 * handlers find the id behind the row that was tapped.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gov.pa.lcb.mobile.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose onCreateView decides everything it shows from the session's menu level and
 * selected id, and whose onDestroyView stops the request queue that a network level made.
 */
public class ShopWineSpiritsViewFragment extends Fragment {

    /**
     * Shared session object read in onCreateView and written by every click handler before it
     * starts the next screen; menu level, selected id, level name and page number all pass through
     * it.
     */
    SharedData shopSession = SharedData.getInstance();

    /**
     * Comes from the inflated layout, and every level adds its rows here; at level 1 it holds the
     * two nested tables instead of the rows themselves.
     */
    TableLayout menuTable;
    /**
     * Created only at level 1, and holds one row per entry of the first category response.
     */
    TableLayout categoryTable;
    /**
     * Created only at level 1, and holds the extra rows added after the first response (the Wine
     * follow-up rows, the PA Wines row or the Spirit Programs row).
     */
    TableLayout subCategoryTable;
    /**
     * Reused for every new row at levels 2 and 3, so after a build it points only at the last row;
     * click handlers use the clicked view passed to them, not this field.
     */
    TableRow menuCategoryRow;
    TableRow categoryRow;
    TableRow topCategoryRow;
    TableRow subCategoryRow;

    /**
     * Reused for each label built in a loop; each iteration assigns a new TextView, so earlier
     * rows keep their own label.
     */
    TextView labelView;

    /**
     * Stays null at level 0; levels 1 to 3 each create a fresh queue, and the Wine follow-up
     * request reuses the one from level 1.
     */
    RequestQueue requestQueue;

    /**
     * Set to the full length of the first level 1 response, skipped entries included, and used as
     * an offset for the follow-up rows' ids and position keys. For example, with 7 entries the
     * follow-up rows start at id 7, so they cannot clash with ids 0 to 6.
     */
    int topCategoryCount;
    /**
     * Holds the index of the last entry seen in the Wine follow-up response, not a count: with 4
     * entries it ends at 3, because it is assigned before the skip check.
     */
    int subCategoryCount;

    /**
     * The parent category id is appended directly with no query string; level 1 uses this prefix,
     * level 2 uses categoryUrl, and the two strings are identical.
     */
    String topCategoryUrl = ServiceSettings.BASE_URL + "/wcs/resources/store/10051/categoryview/byParentCategory/";
    String categoryUrl = ServiceSettings.BASE_URL + "/wcs/resources/store/10051/categoryview/byParentCategory/";
    /**
     * Gets a category id and then pageQuery appended, so the final URL has the form prefix + id +
     * "?pageSize=50&...".
     */
    String productUrl = ServiceSettings.BASE_URL + "/wcs/resources/store/10051/productview/byCategory/";

    /**
     * Category maps are keyed by the response's uniqueID; the position map is keyed by the
     * response index, which equals the row's view id and is what click handlers look up.
     */
    HashMap<String, String> categoryIds = new HashMap<String, String>();
    HashMap<String, String> categoryNames = new HashMap<String, String>();
    HashMap<Integer, String> categoryIdsByPosition = new HashMap<Integer, String>();

    /**
     * Same layout as the category maps, filled at level 2; a skipped entry leaves its index
     * unused, so keys can have gaps (0, 1, 3 when index 2 was skipped).
     */
    HashMap<String, String> subCategoryIds = new HashMap<String, String>();
    HashMap<String, String> subCategoryNames = new HashMap<String, String>();
    HashMap<Integer, String> subCategoryIdsByPosition = new HashMap<Integer, String>();

    /**
     * Product maps are all keyed by the product's uniqueID, so two entries with the same id
     * overwrite each other; productIdsByPosition maps a row's view id to that key.
     */
    HashMap<String, String> productParentIds = new HashMap<String, String>();
    HashMap<String, String> productNames = new HashMap<String, String>();
    HashMap<String, String> productPartNumbers = new HashMap<String, String>();
    HashMap<String, String> productThumbnails = new HashMap<String, String>();
    HashMap<String, String> productIds = new HashMap<String, String>();
    HashMap<String, String> productFullImages = new HashMap<String, String>();
    HashMap<String, String> productPrices = new HashMap<String, String>();
    HashMap<Integer, String> productIdsByPosition = new HashMap<Integer, String>();

    HashMap<String, String> pendingProductIds = new HashMap<String, String>();
    HashMap<String, String> pendingPartNumbers = new HashMap<String, String>();
    HashMap<Integer, String> pendingIdsByPosition = new HashMap<Integer, String>();

    /**
     * Sizes are applied in scaled pixels (COMPLEX_UNIT_SP), so they follow the user's font scale.
     */
    int largeTextSize = 15;
    int smallTextSize = 13;
    int mediumTextSize = 12;

    /**
     * Built at level 3; its page size of 50 must stay equal to the 50 used when computing rcEnd,
     * or the More Results row would appear at the wrong time.
     */
    String pageQuery;
    String totalRecordCount;
    /**
     * Kept in a field so the paging rows can write the same category back into the session when
     * they reopen the list.
     */
    String selectedCategoryId;
    /**
     * Field read by the level 1 listener after the reply, to decide whether the Wine follow-up
     * request or the Spirit Programs row is added; level 2 uses a local variable of the same name
     * instead.
     */
    String categoryId;

    TableLayout productTable;
    TableRow productNameRow;
    TableRow priceRow;
    TextView productPriceView;

    TableRow previousPageRow;
    TableRow nextPageRow;
    TextView previousPageView;
    TextView nextPageView;

    /**
     * Copied from the session at level 3 and overwritten again by the paging handlers before they
     * store the changed value.
     */
    int pageNumber;

    // Appended to every id before it is stored or compared
    String idSuffix = "";
    /**
     * Text of the paging rows built at level 3; the rows are made for every response but added
     * only when the record numbers call for them.
     */
    String previousResultsLabel = "View Previous Results";
    String moreResultsLabel = "View More Results";

    /**
     * Builds rows for the current menu level only. For levels 1 to 3 the list fills in when the
     * request answers. Until then a non-cancellable progress dialog covers the screen, and the
     * listeners dismiss it on success, on a JSON error and on a request error. A listener whose
     * screen has been left does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop_wine_spirits_view, container, false);
        // Resources are needed here only for the level 0 string array; the listeners fetch their
        // own.
        Resources res = getResources();

        // Fields live as long as the fragment instance, and onCreateView can run again on that
        // instance, so every map is emptied first to keep old positions from pointing at rows that
        // no longer exist.
        categoryIdsByPosition.clear();
        categoryIds.clear();
        categoryNames.clear();
        subCategoryIdsByPosition.clear();
        subCategoryIds.clear();
        subCategoryNames.clear();
        productIdsByPosition.clear();
        productParentIds.clear();
        productNames.clear();
        productPartNumbers.clear();
        productThumbnails.clear();
        productIds.clear();
        productFullImages.clear();
        productPrices.clear();
        pendingIdsByPosition.clear();
        pendingProductIds.clear();
        pendingPartNumbers.clear();

        // The level 0 click handler matches these entries by their exact text, so only entries
        // reading "Wine" or "Spirits" lead anywhere.
        String[] menuItems = res.getStringArray(R.array.listWineSpirits);
        menuTable = view.findViewById(R.id.tableLayout_ShopWineSpirits_Menu);

        // Get current menu level position
        Integer menuLevel = shopSession.getMenuLevel();

        // Fill in items for menu level = top...
        if (menuLevel == 0){
            // Level 0 needs no request: one row per array entry, built at once.
            for (int i = 0; i < menuItems.length; i++) {
                TableRow tr = new TableRow(view.getContext());
                tr.layout(0, 0, 0, 0);
                tr.setBackgroundResource(R.drawable.cell_biege);
                TextView label = new TextView(view.getContext());
                label.setText(menuItems[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                label.setPadding(5, 5, 5, 5);
                label.setTextColor(Color.parseColor("#000000"));
                tr.setGravity(Gravity.CENTER_VERTICAL);
                tr.addView(label, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                // The id is set but the handler below finds the choice by reading the label text,
                // not by position.
                tr.setId(i);
                tr.setClickable(true);
                tr.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The clicked view is the row itself, and its first child is the label
                        // added above.
                        TableRow tr = (TableRow) v;
                        TextView label = (TextView) tr.getChildAt(0);
                        String labelText = label.getText().toString();
                        Intent shopWineSpiritsIntent = null;
                        // equals is case-sensitive, so "wine" would fall through to the not-found
                        // message.
                        if (labelText.equals("Wine")) {
                            shopSession.setMenuLevel(1);
                            // Each of the two known entries stores its own fixed parent id and
                            // moves the next screen to level 1.
                            shopSession.setSelectedId("25588");
                            shopSession.setMenuLevelName("menu_Level_SubCat");
                            shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                        } else if (labelText.equals("Spirits")) {
                            shopSession.setMenuLevel(1);
                            shopSession.setSelectedId("25208");
                            shopSession.setMenuLevelName("menu_Level_SubCat");
                            shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                        }
                        // Unknown entry: show a general message instead of opening a screen
                        else {
                            // The else branch returns early, so startActivity below runs only when
                            // one of the two branches created an Intent.
                            String itemNotFound = getResources().getString(R.string.item_not_found);
                            Toast toast = Toast.makeText(requireContext(), itemNotFound, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            return;
                        }
                        // The session was written before this call, so the started screen reads
                        // the new level and id.
                        startActivity(shopWineSpiritsIntent);
                    }
                });
                // Rows are appended in array order, so the screen shows the entries in the order
                // of the resource.
                menuTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        if (menuLevel == 1) {
            // A new queue is made for this view and stopped when the view is destroyed. The level 1
            // listener also uses it for the Wine follow-up request.
            requestQueue = Volley.newRequestQueue(view.getContext());
            categoryTable = new TableLayout(view.getContext());
            subCategoryTable = new TableLayout(view.getContext());
            categoryTable.removeAllViews();
            subCategoryTable.removeAllViews();

            // Repeats the clear above; each level clears its own maps and those of the levels
            // below it (level 2 from the subcategory maps down, level 3 from the product maps
            // down).
            categoryIdsByPosition.clear();
            categoryIds.clear();
            categoryNames.clear();
            subCategoryIdsByPosition.clear();
            subCategoryIds.clear();
            subCategoryNames.clear();
            productIdsByPosition.clear();
            productParentIds.clear();
            productNames.clear();
            productPartNumbers.clear();
            productThumbnails.clear();
            productIds.clear();
            productFullImages.clear();
            productPrices.clear();
            pendingIdsByPosition.clear();
            pendingProductIds.clear();
            pendingPartNumbers.clear();

            // The dialog cannot be cancelled by the user, so it stays up until a listener calls
            // dismiss.
            ProgressDialog progress = new ProgressDialog(view.getContext());
            progress.setTitle("Loading");
            progress.setMessage("Please wait while loading...");
            progress.setCancelable(false);
            progress.show();

            // Id of the category whose children are listed
            categoryId = shopSession.getSelectedId();

            // Expects a JSON object whose "CatalogGroupView" array holds entries with "name" and
            // "uniqueID"; a missing key throws JSONException, which sends control to the catch
            // that dismisses the dialog and keeps the rows already added.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, topCategoryUrl + categoryId, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The user may have left the list before the reply came.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONArray categoryList = response.getJSONArray("CatalogGroupView");
                        // Counts all entries, including any that the loop skips, so the follow-up
                        // offset is one past the highest index this loop can use.
                        topCategoryCount = categoryList.length();
                        for (int i = 0; i < categoryList.length(); i++) {
                            JSONObject thisCat = categoryList.getJSONObject(i);
                            // getString throws when the key is absent, which ends the whole loop
                            // at that entry.
                            String catName = thisCat.getString("name");
                            String catId = thisCat.getString("uniqueID");

                            // Skip the "Ready to Drink" category
                            if (catName.equals("Ready to Drink")) {
                                continue;
                            }
                            categoryNames.put(catId, catName);
                            categoryIds.put(catId, catId);
                            // The key is the same i given to the row as its view id below, which
                            // is how the click handler finds this category again.
                            categoryIdsByPosition.put(i, catId);

                            labelView = new TextView(getContext());
                            topCategoryRow = new TableRow(getContext());
                            topCategoryRow.layout(0, 0, 0, 0);
                            topCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                            labelView.setText(catName);
                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                            labelView.setPadding(5, 5, 5, 5);
                            labelView.setTextColor(Color.parseColor("#000000"));
                            topCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                            topCategoryRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            // View ids here are small integers and are only compared through
                            // categoryIdsByPosition, never looked up with findViewById.
                            topCategoryRow.setId(i);
                            topCategoryRow.setClickable(true);
                            topCategoryRow.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    int id = v.getId();
                                    // This local shadows the categoryId field, so a click does not
                                    // change the value the listener tests after the loop.
                                    String categoryId = categoryIdsByPosition.get(id) + idSuffix;

                                    // Move desired subcategory menu details to shopSession variables.
                                    shopSession.setSelectedId(categoryId);

                                    // These categories open the product list directly
                                    if (categoryId.equals("1351370") || categoryId.equals("1351371") || categoryId.equals("1334009") || categoryId.equals("1351368") || categoryId.equals("1351369") || categoryId.equals("1356369") || categoryId.equals("1334063") || categoryId.equals("1334064") || categoryId.equals("1334065") || categoryId.equals("1334066") || categoryId.equals("1334067")) {
                                        // Resets the page to 1 so the product list starts at its
                                        // first page and does not reuse a page left from an
                                        // earlier list.
                                        shopSession.setPageNumber(1);
                                        shopSession.setMenuLevel(3);
                                        shopSession.setMenuLevelName("menu_Level_Cat");
                                        Intent shopWineSpiritsIntent = new Intent(requireContext(), ShopWineSpiritsActivity.class);
                                        startActivity(shopWineSpiritsIntent);
                                    }

                                    // Otherwise open the next subcategory list
                                    else {
                                        // Level 2 asks for the children of the stored id, so the
                                        // next screen lists this category's subcategories.
                                        shopSession.setMenuLevel(2);
                                        shopSession.setMenuLevelName("menu_Level_SubSubCat");
                                        Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                        startActivity(shopWineSpiritsIntent);
                                    }
                                }
                            });
                            // categoryTable was already added to menuTable when the request was
                            // queued, so rows show up as they are added here.
                            categoryTable.addView(topCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Dismissed before the follow-up work, so the Wine follow-up request runs
                        // without the dialog on screen.
                        progress.dismiss();

                        // Additional subcategories for the selected top-level category
                        if (categoryId.equals("25588")){
                            // Wines
                            String subCategory = "1334043" + idSuffix;
                            // Goes on the same queue, so onDestroyView stops it together with the
                            // first request.
                            JsonObjectRequest subRequest = new JsonObjectRequest(Request.Method.GET, topCategoryUrl + subCategory, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Same guard as the first listener: a reply that arrives after
                                    // the screen was left builds nothing.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    try {
                                        JSONArray categoryList = response.getJSONArray("CatalogGroupView");
                                        for (int i = 0; i < categoryList.length(); i++) {
                                            JSONObject thisCat = categoryList.getJSONObject(i);
                                            String catName = thisCat.getString("name");
                                            String catId = thisCat.getString("uniqueID");
                                            // Assigned before the skip test, so a skipped last
                                            // entry still counts toward the PA Wines decision
                                            // below.
                                            subCategoryCount = i;

                                            // do not show Top Rated category
                                            if (catName.equals("Top Rated Wines")){
                                                continue;
                                            }

                                            categoryNames.put(catId, catName);
                                            categoryIds.put(catId, catId);
                                            // Offset by topCategoryCount so these keys follow the
                                            // first response's keys; with 7 top entries, follow-up
                                            // entry 2 gets key 9, matching the row id set below.
                                            categoryIdsByPosition.put(topCategoryCount + i, catId);

                                            labelView = new TextView(getContext());
                                            subCategoryRow = new TableRow(getContext());
                                            subCategoryRow.layout(0, 0, 0, 0);
                                            subCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                                            labelView.setText(catName);
                                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                                            labelView.setPadding(5, 5, 5, 5);
                                            labelView.setTextColor(Color.parseColor("#000000"));
                                            subCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                                            subCategoryRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                            // Equals the position key stored above, which the
                                            // click handler looks up.
                                            subCategoryRow.setId(topCategoryCount+i);
                                            subCategoryRow.setClickable(true);
                                            subCategoryRow.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    int id = v.getId();
                                                    String categoryId = categoryIdsByPosition.get(id) + idSuffix;

                                                    // Move desired subcategory menu details to shopSession variables.
                                                    shopSession.setSelectedId(categoryId);

                                                    // * Direct display of product list...
                                                    if (categoryId.equals("1356368") || categoryId.equals("1334054") || categoryId.equals("1334055") || categoryId.equals("1334056") || categoryId.equals("1334057")) {

                                                        shopSession.setPageNumber(1);
                                                        shopSession.setMenuLevel(3);
                                                        shopSession.setMenuLevelName("menu_Level_Cat");
                                                        Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                                        startActivity(shopWineSpiritsIntent);
                                                    }

                                                    // * Display of next subcategory list
                                                    else {
                                                        shopSession.setMenuLevel(2);
                                                        shopSession.setMenuLevelName("menu_Level_SubSubCat");
                                                        Intent shopWineSpiritsIntent = new Intent(requireContext(), ShopWineSpiritsActivity.class);
                                                        startActivity(shopWineSpiritsIntent);
                                                    }
                                                }
                                            });
                                            // Added to subCategoryTable, which sits below
                                            // categoryTable, so these rows follow all
                                            // first-response rows whatever order the replies
                                            // arrive in.
                                            subCategoryTable.addView(subCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                        }
                                        // Added only when the last index is above 1, that is, when
                                        // the follow-up response had at least three entries: 3
                                        // entries leave subCategoryCount at 2 and the row is
                                        // added.
                                        if (subCategoryCount > 1){
                                            // Extra "PA Wines" row
                                            Resources res = getResources();
                                            labelView = new TextView(getContext());
                                            subCategoryRow = new TableRow(getContext());
                                            subCategoryRow.layout(0, 0, 0, 0);
                                            subCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                                            labelView.setText(res.getString(R.string.shop_wine_spirits_PA_Wines));
                                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                                            labelView.setPadding(5, 5, 5, 5);
                                            labelView.setTextColor(Color.parseColor("#000000"));
                                            subCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                                            subCategoryRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                            // One past the last follow-up id; with 7 top entries
                                            // and a last index of 4 the id is 12. The handler
                                            // never looks it up, because it uses a fixed category
                                            // id.
                                            subCategoryRow.setId(topCategoryCount+1+subCategoryCount);
                                            subCategoryRow.setClickable(true);
                                            subCategoryRow.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    // A fixed category id with the suffix, so this row
                                                    // does not depend on any response data.
                                                    String categoryId = "1333874" + idSuffix;

                                                    // Move desired subcategory menu details to shopSession variables.
                                                    shopSession.setSelectedId(categoryId);

                                                    // Takes the product-list branch when the suffixed id
                                                    // equals the bare id, and opens level 2 otherwise.
                                                    if (categoryId.equals("1333874")) {

                                                        shopSession.setPageNumber(1);
                                                        shopSession.setMenuLevel(3);
                                                        shopSession.setMenuLevelName("menu_Level_Cat");
                                                        Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                                        startActivity(shopWineSpiritsIntent);
                                                    }
                                                    else {
                                                        shopSession.setMenuLevel(2);
                                                        shopSession.setMenuLevelName("menu_Level_SubSubCat");
                                                        Intent shopWineSpiritsIntent = new Intent(requireContext(), ShopWineSpiritsActivity.class);
                                                        startActivity(shopWineSpiritsIntent);
                                                    }
                                                }
                                            });
                                            subCategoryTable.addView(subCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                        }

                                    } catch (JSONException e) {
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // A failed follow-up request leaves only the first response's rows
                                // on screen.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });
                            // Queued only after the first reply was processed, so the two requests
                            // never run at the same time.
                            requestQueue.add(subRequest);                        }
                        else if (categoryId.equals("25208")){
                            // Spirits
                            Resources res = getResources();
                            labelView = new TextView(getContext());
                            subCategoryRow = new TableRow(getContext());
                            subCategoryRow.layout(0, 0, 0, 0);
                            subCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                            labelView.setText(res.getString(R.string.shop_wine_spirits_Spirit_Programs));
                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                            labelView.setPadding(5, 5, 5, 5);
                            labelView.setTextColor(Color.parseColor("#000000"));
                            subCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                            subCategoryRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            // This row's id is never looked up; its handler uses a fixed category
                            // id.
                            subCategoryRow.setId(topCategoryCount+1);
                            subCategoryRow.setClickable(true);
                            subCategoryRow.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The row stays at level 1 with a fixed parent id; when level
                                    // 1 runs with that id, neither the Wine nor the Spirits extra
                                    // branch matches, so no extra rows appear.
                                    String categoryId = "1334062" + idSuffix;

                                    // Move desired subcategory menu details to shopSession variables.
                                    shopSession.setMenuLevel(1);
                                    shopSession.setSelectedId(categoryId);
                                    shopSession.setMenuLevelName("menu_Level_SubCat");
                                    Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                    startActivity(shopWineSpiritsIntent);
                                }
                            });
                            subCategoryTable.addView(subCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // Reached after either extra branch, or when neither matches, so the
                        // dialog closes on every successful parse.
                        progress.dismiss();
                    } catch (JSONException e) {
                        // A parse error closes the dialog and keeps the rows built before the
                        // failing entry.
                        progress.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog and leaves the list empty.
                    progress.dismiss();
                }
            });

            // onCreateView returns before the reply comes, so the rows are filled in after the
            // view is already shown.
            requestQueue.add(request);
            // Both tables are placed now, while still empty, which fixes their order on screen:
            // first-response rows on top, extra rows below.
            menuTable.addView(categoryTable, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            menuTable.addView(subCategoryTable, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        if (menuLevel == 2) {
            // Level 2 keeps the category maps and clears only its own maps and the product maps.
            requestQueue = Volley.newRequestQueue(view.getContext());

            subCategoryIdsByPosition.clear();
            subCategoryIds.clear();
            subCategoryNames.clear();
            productIdsByPosition.clear();
            productParentIds.clear();
            productNames.clear();
            productPartNumbers.clear();
            productThumbnails.clear();
            productIds.clear();
            productFullImages.clear();
            productPrices.clear();
            pendingIdsByPosition.clear();
            pendingProductIds.clear();
            pendingPartNumbers.clear();

            final ProgressDialog progress = new ProgressDialog(view.getContext());
            progress.setTitle("Loading");
            progress.setMessage("Please wait while loading...");
            progress.setCancelable(false);
            progress.show();

            // Id of the category whose children are listed
            String categoryId = shopSession.getSelectedId();

            // Uses the selected id as the parent, so a row that re-selects level 2 lists that
            // category's children.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, categoryUrl + categoryId, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // A missing "CatalogGroupView" array throws and sends control to the
                        // catch, which dismisses the dialog with no rows.
                        JSONArray subCategoryList = response.getJSONArray("CatalogGroupView");

                        for (int i = 0; i < subCategoryList.length(); i++) {
                            JSONObject thisCat = subCategoryList.getJSONObject(i);
                            String catName = thisCat.getString("name");
                            String catId = thisCat.getString("uniqueID");

                            // Exclude "Other Spirits" option.
                            if (catName.equals("Other Spirits")){
                                continue;
                            }

                            subCategoryNames.put(catId, catName);
                            subCategoryIds.put(catId, catId);
                            // The key is the row's view id set below, which is how the click
                            // handler recovers the category.
                            subCategoryIdsByPosition.put(i, catId);

                            labelView = new TextView(getContext());
                            menuCategoryRow = new TableRow(getContext());
                            menuCategoryRow.layout(0, 0, 0, 0);
                            menuCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                            labelView.setText(catName);
                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                            labelView.setPadding(5, 5, 5, 5);
                            labelView.setTextColor(Color.parseColor("#000000"));
                            menuCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                            menuCategoryRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            // Matches the key in subCategoryIdsByPosition; skipped entries have no
                            // row, so no click can ask for a missing key.
                            menuCategoryRow.setId(i);
                            menuCategoryRow.setClickable(true);
                            menuCategoryRow.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    int id = v.getId();
                                    String subCategoryId = subCategoryIdsByPosition.get(id) + idSuffix;

                                    // These two open another subcategory list; all others open the product list
                                    if (subCategoryId.equals("1334050") || subCategoryId.equals("1334045")){
                                        shopSession.setMenuLevel(2);
                                        shopSession.setSelectedId(subCategoryId);
                                        shopSession.setMenuLevelName("menu_Level_SubSubCat");
                                        Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                        startActivity(shopWineSpiritsIntent);
                                    }
                                    else{
                                        // Move desired subcategory menu details to shopSession variables. Skip next level.
                                        shopSession.setPageNumber(1);
                                        // All other ids go straight to the product list at page 1.
                                        shopSession.setMenuLevel(3);
                                        shopSession.setSelectedId(subCategoryId);
                                        shopSession.setMenuLevelName("menu_Level_Cat");
                                        final Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                        startActivity(shopWineSpiritsIntent);
                                    }
                                }
                            });
                            // Level 2 adds rows straight to menuTable, with no nested tables.
                            menuTable.addView(menuCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // Success path: the dialog closes once every row has been added.
                        progress.dismiss();
                    } catch (JSONException e) {
                        progress.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        // Unlike the other error listeners, this one navigates, so it must not run
                        // when the screen has been left.
                        if (getActivity() == null) {
                            return;
                        }
                        // On failure, show the selected category as a product list instead
                        String categoryId = shopSession.getSelectedId();

                        shopSession.setPageNumber(1);
                        shopSession.setMenuLevel(3);
                        shopSession.setSelectedId(categoryId);
                        shopSession.setMenuLevelName("menu_Level_Cat");

                        // The next screen starts before the dialog is dismissed, so the dialog
                        // stays up until it opens.
                        Intent shopWineSpiritsIntent = new Intent(requireContext(), ShopWineSpiritsActivity.class);
                        startActivity(shopWineSpiritsIntent);

                        progress.dismiss();
                }
            });
            // The level 2 request is queued on a queue made just for this view.
            requestQueue.add(request);
        }

        if (menuLevel == 3) {
            // Level 3 keeps the category and subcategory maps and clears only the product maps.
            requestQueue = Volley.newRequestQueue(view.getContext());

            productIdsByPosition.clear();
            productParentIds.clear();
            productNames.clear();
            productPartNumbers.clear();
            productThumbnails.clear();
            productIds.clear();
            productFullImages.clear();
            productPrices.clear();
            pendingIdsByPosition.clear();
            pendingProductIds.clear();
            pendingPartNumbers.clear();

            // Shown until the product reply or an error arrives.
            final ProgressDialog progress = new ProgressDialog(view.getContext());
            progress.setTitle("Loading");
            progress.setMessage("Please wait while loading...");
            progress.setCancelable(false);
            progress.show();

            // Id of the category whose products are listed
            selectedCategoryId = shopSession.getSelectedId();

            // Page numbers start at 1
            pageNumber = shopSession.getPageNumber();
            // A stored page below 1, such as 0, is reset to 1 before the query is built.
            if (pageNumber < 1){
                shopSession.setPageNumber(1);
            }
            // Reread so the local copy holds the value that was just corrected.
            pageNumber = shopSession.getPageNumber();

            // The page size of 50 must match the 50 used for rcEnd below.
            pageQuery = "?pageSize=50&pageNumber=" + pageNumber + "&orderBy=5";

            // The reply must carry "recordSetTotal", "recordSetStartNumber" and a
            // "CatalogEntryView" array; a missing key throws JSONException, which the catch turns
            // into just closing the dialog.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, productUrl + selectedCategoryId + pageQuery, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // The paging rows are built for every reply but added only when the record
                        // numbers below call for them.
                        previousPageRow = new TableRow(getContext());
                        nextPageRow = new TableRow(getContext());
                        previousPageView = new TextView(getContext());
                        nextPageView = new TextView(getContext());
                        previousPageView.setText(previousResultsLabel);
                        previousPageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                        previousPageView.setTextColor(Color.parseColor("#4B0C16"));
                        previousPageView.setTypeface(previousPageView.getTypeface(), Typeface.BOLD);
                        nextPageView.setText(moreResultsLabel);
                        nextPageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                        nextPageView.setTextColor(Color.parseColor("#4B0C16"));
                        nextPageView.setTypeface(nextPageView.getTypeface(), Typeface.BOLD);
                        previousPageView.setPadding(10, 10, 10, 10);
                        nextPageView.setPadding(10, 10, 10, 10);
                        previousPageView.setGravity(Gravity.CENTER);
                        nextPageView.setGravity(Gravity.CENTER);
                        previousPageRow.setGravity(Gravity.CENTER_VERTICAL);
                        nextPageRow.setGravity(Gravity.CENTER_VERTICAL);
                        previousPageRow.setBackgroundResource(R.drawable.cell_biege);
                        nextPageRow.setBackgroundResource(R.drawable.cell_biege);
                        previousPageRow.addView(previousPageView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        nextPageRow.addView(nextPageView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        // Decrements the page stored in the session, not the local copy, and
                        // reopens level 3; on page 3 this opens page 2.
                        previousPageRow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pageNumber = shopSession.getPageNumber();
                                pageNumber = pageNumber - 1;
                                shopSession.setPageNumber(pageNumber);
                                shopSession.setMenuLevel(3);
                                shopSession.setSelectedId(selectedCategoryId);
                                shopSession.setMenuLevelName("menu_Level_Cat");

                                Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                startActivity(shopWineSpiritsIntent);

                            }
                        });
                        // Increments the stored page and reopens level 3 with the same category;
                        // page 2 becomes page 3.
                        nextPageRow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pageNumber = shopSession.getPageNumber();
                                pageNumber = pageNumber + 1;
                                shopSession.setPageNumber(pageNumber);
                                shopSession.setMenuLevel(3);
                                shopSession.setSelectedId(selectedCategoryId);
                                shopSession.setMenuLevelName("menu_Level_Cat");

                                Intent shopWineSpiritsIntent = new Intent(v.getContext(), ShopWineSpiritsActivity.class);
                                startActivity(shopWineSpiritsIntent);

                            }
                        });

                        // Both values are read as strings and parsed as base-10 integers.
                        totalRecordCount = response.getString("recordSetTotal");
                        String recordStartNumber = response.getString("recordSetStartNumber");
                        int rcTotal = Integer.valueOf(totalRecordCount);
                        int rcStart = Integer.valueOf(recordStartNumber);
                        // Index of the last record on this page (start numbers are 1-based)
                        int rcEnd = rcStart + 50 - 1;

                        // Add "View Previous Results" link at top of list when not on the first page
                        if (1 < rcStart){
                            menuTable.addView(previousPageRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Each entry needs every field read below; a missing one throws and ends
                        // the loop at that product.
                        JSONArray productList = response.getJSONArray("CatalogEntryView");
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject thisProduct = productList.getJSONObject(i);

                            String categoryId = thisProduct.getString("parentCategoryID");
                            String productName = thisProduct.getString("name");
                            String productPartNumber = thisProduct.getString("partNumber");
                            String productThumbnail = thisProduct.getString("thumbnail");
                            String productId = thisProduct.getString("uniqueID");
                            String productFullImage = thisProduct.getString("fullImage");
                            // Stays "N/A" unless every step of the price parse below succeeds.
                            String productPriceString = "N/A";

                            // The price is a JSON array held in a string; products without one keep "N/A"
                            try {
                                // Reads "Price" as a string, parses it as a JSON array and uses
                                // the first element's "priceValue", so "12.99" becomes "$12.99"; a
                                // missing key, bad JSON or an empty array all fall into the catch.
                                String productPrice = thisProduct.getString("Price");
                                JSONArray priceList = new JSONArray(productPrice);
                                JSONObject thisPrice = priceList.getJSONObject(0);
                                productPriceString = "$" + thisPrice.getString("priceValue");
                            } catch (Exception e) {
                                productPriceString = "N/A";
                            }

                            // Each product gets its own two-row table, with the name on top and
                            // the price below, wrapped in one clickable row.
                            productTable = new TableLayout(getContext());
                            productNameRow = new TableRow(getContext());
                            priceRow = new TableRow(getContext());
                            labelView = new TextView(getContext());
                            productPriceView = new TextView(getContext());
                            labelView.setText(productName);
                            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                            labelView.setTextColor(Color.parseColor("#000000"));
                            productPriceView.setText(productPriceString);
                            // The price uses the smaller size so it reads as secondary to the
                            // name.
                            productPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                            productPriceView.setTextColor(Color.parseColor("#000000"));

                            labelView.setPadding(10, 10, 10, 10);
                            productPriceView.setPadding(10, 10, 10, 10);

                            productNameRow.setGravity(Gravity.CENTER_VERTICAL);
                            priceRow.setGravity(Gravity.CENTER_VERTICAL);
                            productNameRow.addView(labelView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            priceRow.addView(productPriceView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                            productTable.addView(productNameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            productTable.addView(priceRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                            // All maps are keyed by product id; the parent category from the
                            // response is kept alongside the other fields.
                            productParentIds.put(productId, categoryId);
                            productNames.put(productId, productName);
                            productPartNumbers.put(productId, productPartNumber);
                            productThumbnails.put(productId, productThumbnail);
                            productIds.put(productId, productId);
                            productFullImages.put(productId, productFullImage);
                            productPrices.put(productId, productPriceString);
                            // The key is the loop index, the same value given to the row as its id
                            // below.
                            productIdsByPosition.put(i, productId);

                            menuCategoryRow = new TableRow(getContext());
                            menuCategoryRow.layout(0, 0, 0, 0);
                            menuCategoryRow.setBackgroundResource(R.drawable.cell_biege);
                            menuCategoryRow.setGravity(Gravity.CENTER_VERTICAL);
                            menuCategoryRow.addView(productTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            menuCategoryRow.setId(i);
                            menuCategoryRow.setClickable(true);
                            menuCategoryRow.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    int id = v.getId();
                                    // Maps the clicked row's id back to the product id, then looks
                                    // up its price.
                                    String pdId = productIdsByPosition.get(id);
                                    String productPartNumber = "";

                                    String priceCheck = productPrices.get(pdId);
                                    // Products shown with "N/A" do not open details; they show a
                                    // message instead.
                                    if (priceCheck.equals("N/A")){
                                        Toast.makeText(requireContext(), "The product you are looking for is no longer available.", Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        // The part number, not the product uniqueID, is stored
                                        // with the suffix as the session's product id before
                                        // ProductDetailActivity starts.
                                        productPartNumber = productPartNumbers.get(pdId) + idSuffix;
                                        SharedData.getInstance().setProductId(productPartNumber);
                                        Intent productDetailIntent = new Intent(requireContext(), ProductDetailActivity.class);
                                        startActivity(productDetailIntent);
                                    }
                                }
                            });
                            // Rows are appended after the optional previous row, so the page order
                            // is previous row, products, more row.
                            menuTable.addView(menuCategoryRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Add "More Results" link when records remain after this page
                        if (rcTotal > rcEnd){
                            menuTable.addView(nextPageRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Closed only after all rows and paging links are in place.
                        progress.dismiss();

                    }
                    catch (JSONException e) {
                        // On a parse error the dialog closes and any rows added before the failure
                        // stay on screen.
                        progress.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed product request only closes the dialog, leaving the list empty.
                    progress.dismiss();
                }
            });

            // Queued last, after the dialog is showing, so the dialog covers the screen for the
            // whole request.
            requestQueue.add(request);
        }

        // Returned at once for every level; levels 1 to 3 fill their rows later from the
        // listeners.
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Runs when the view is torn down; the listeners' getActivity checks cover replies already
        // on their way.
        super.onDestroyView();
        // Level 0 makes no queue
        if (requestQueue != null) {
            // Stops the queue made for this view, including the Wine follow-up request at level 1,
            // so no further requests are sent from it.
            requestQueue.stop();
        }
    }
}
