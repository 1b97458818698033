/*
 * Builds a five-column bottom navigation bar in code, inside a TableRow the activity owns, and
 * switches it between a main tab set and a secondary tab set. buildNavBar reads two values from
 * the SharedData singleton: the back-mode flag and the selected tab number. It then discards the
 * previous columns, creates fresh buttons and labels, and highlights the column whose number
 * matches. It also wires click listeners and adds the columns to the row. Most listeners store
 * their tab number in SharedData and start another activity, while the More and back-more buttons
 * flip the back-mode flag and call buildNavBar again to redraw in place.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gov.pa.lcb.mobile.R;

/**
 * A framework (android.app) fragment whose fields hold the views from the latest buildNavBar call;
 * every call replaces them with new instances, so references held elsewhere go stale after a
 * rebuild.
 */
public class NavigationBarFragment extends Fragment {

    // When true, the row shows the secondary ("more") tabs instead of the main ones
    Boolean backMode;
    /**
     * Both row fields are filled from the view with id row_nav_bar, one by the main branch and one
     * by the back branch. Each branch empties the other field's row, when that field is set,
     * before adding its own columns.
     */
    TableRow mainNavRow;
    TableRow backNavRow;
    /**
     * Five vertical containers, one per tab, each stacking an icon button above a label; recreated
     * on every buildNavBar call in both modes.
     */
    LinearLayout firstColumn;
    LinearLayout secondColumn;
    LinearLayout thirdColumn;
    LinearLayout fourthColumn;
    LinearLayout fifthColumn;
    /**
     * Label fields are shared by both modes. In back mode homeLabel carries the home-back text,
     * productsLabel the more-back text, storeLabel sale, searchLabel scan and moreLabel my
     * account.
     */
    TextView homeLabel;
    TextView productsLabel;
    TextView storeLabel;
    TextView searchLabel;
    TextView moreLabel;
    /**
     * Buttons used only when the main tab set is built; the back branch creates its own five in
     * the fields below.
     */
    ImageButton homeButton;
    ImageButton productsButton;
    ImageButton storeButton;
    ImageButton searchButton;
    ImageButton moreButton;
    /**
     * Buttons of the secondary tab set, created only in the back branch.
     */
    ImageButton backHomeButton;
    ImageButton backMoreButton;
    ImageButton saleButton;
    ImageButton scanButton;
    ImageButton accountButton;
    /**
     * One params object, rebuilt on each call, used both for the row itself and for every column
     * added to it.
     */
    TableRow.LayoutParams rowParams;
    /**
     * Tab number copied from SharedData: 1 home, 2 products, 3 store or sale, 4 search or scan, 5
     * account, 6 more or back-more. Click listeners also write it before saving it to SharedData.
     */
    int selectedTab;

    /**
     * Rebuilds the whole bar from shared state: the stored mode picks which five tabs are drawn
     * and the stored tab number picks which column is highlighted. Precondition: the fragment must
     * be attached and a TableRow with id row_nav_bar must already be in the activity's view
     * hierarchy. Without that, getResources or getActivity fails, or the looked-up row is null and
     * the later calls on it fail.
     */
    public void buildNavBar(TableRow row) {

        Resources appResources = getResources();

        SharedData shareData = SharedData.getInstance();
        // If reading the back-mode flag throws for any reason, the flag is reset to false in
        // SharedData and the main set is drawn, so a failed read always falls back to the main
        // bar.
        try{
            backMode = shareData.isBackMode();
        } catch (Exception e) {
            shareData.setBackMode(false);
            backMode = false;
        }
        // Main branch: home, products, store, search, more.
        if (!backMode) {
            // Clearing the back row removes the secondary columns before the same row receives
            // main ones; clearing the old containers detaches their buttons and labels, which are
            // replaced by new instances just below.
            if (backNavRow != null) backNavRow.removeAllViews();
            if (firstColumn != null) firstColumn.removeAllViews();
            if (secondColumn != null) secondColumn.removeAllViews();
            if (thirdColumn != null) thirdColumn.removeAllViews();
            if (fourthColumn != null) fourthColumn.removeAllViews();
            if (fifthColumn != null) fifthColumn.removeAllViews();
            // Activity-level findViewById searches the whole window hierarchy; the cast requires
            // the view with this id to be a TableRow, otherwise it throws ClassCastException.
            this.mainNavRow = (TableRow) getActivity().findViewById(R.id.row_nav_bar);
            firstColumn = new LinearLayout(getActivity());
            secondColumn = new LinearLayout(getActivity());
            thirdColumn = new LinearLayout(getActivity());
            fourthColumn = new LinearLayout(getActivity());
            fifthColumn = new LinearLayout(getActivity());
            homeLabel = new TextView(getActivity());
            productsLabel = new TextView(getActivity());
            storeLabel = new TextView(getActivity());
            searchLabel = new TextView(getActivity());
            moreLabel = new TextView(getActivity());
            // Every label gets the same styling, 8 dip grey bold centered text; only the string
            // resource differs.
            homeLabel.setText(appResources.getString(R.string.icon_nav_home));
            homeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            homeLabel.setTextColor(Color.parseColor("#888888"));
            productsLabel.setText(appResources.getString(R.string.icon_nav_products));
            productsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            productsLabel.setTextColor(Color.parseColor("#888888"));
            storeLabel.setText(appResources.getString(R.string.icon_nav_store));
            storeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            storeLabel.setTextColor(Color.parseColor("#888888"));
            searchLabel.setText(appResources.getString(R.string.icon_nav_search));
            searchLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            searchLabel.setTextColor(Color.parseColor("#888888"));
            moreLabel.setText(appResources.getString(R.string.icon_nav_more));
            moreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            moreLabel.setTextColor(Color.parseColor("#888888"));
            // Passing the label's current typeface keeps its font family and only adds the bold
            // style.
            homeLabel.setTypeface(homeLabel.getTypeface(), Typeface.BOLD);
            productsLabel.setTypeface(productsLabel.getTypeface(), Typeface.BOLD);
            storeLabel.setTypeface(storeLabel.getTypeface(), Typeface.BOLD);
            searchLabel.setTypeface(searchLabel.getTypeface(), Typeface.BOLD);
            moreLabel.setTypeface(moreLabel.getTypeface(), Typeface.BOLD);
            homeLabel.setGravity(Gravity.CENTER);
            productsLabel.setGravity(Gravity.CENTER);
            storeLabel.setGravity(Gravity.CENTER);
            searchLabel.setGravity(Gravity.CENTER);
            moreLabel.setGravity(Gravity.CENTER);
            homeButton = new ImageButton(getActivity());
            productsButton = new ImageButton(getActivity());
            storeButton = new ImageButton(getActivity());
            searchButton = new ImageButton(getActivity());
            moreButton = new ImageButton(getActivity());
            // Icons come from the _clear drawables in every state; selection is shown by
            // background color alone, never by a different image.
            homeButton.setImageResource(R.drawable.icon_nav_home_clear);
            productsButton.setImageResource(R.drawable.icon_nav_products_clear);
            storeButton.setImageResource(R.drawable.icon_nav_store_clear);
            searchButton.setImageResource(R.drawable.icon_nav_search_clear);
            moreButton.setImageResource(R.drawable.icon_nav_more_clear);
            // Adjusting view bounds lets each button resize to keep its drawable's aspect ratio,
            // and CENTER_INSIDE scales the image down to fit without cropping, never up.
            homeButton.setAdjustViewBounds(true);
            productsButton.setAdjustViewBounds(true);
            storeButton.setAdjustViewBounds(true);
            searchButton.setAdjustViewBounds(true);
            moreButton.setAdjustViewBounds(true);
            homeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            productsButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            storeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            searchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Content descriptions reuse the label strings, so accessibility services announce the
            // same name shown under each icon.
            homeButton.setContentDescription(appResources.getString(R.string.icon_nav_home));
            productsButton.setContentDescription(appResources.getString(R.string.icon_nav_products));
            storeButton.setContentDescription(appResources.getString(R.string.icon_nav_store));
            searchButton.setContentDescription(appResources.getString(R.string.icon_nav_search));
            moreButton.setContentDescription(appResources.getString(R.string.icon_nav_more));
            // The column whose number equals selectedTab gets the dark color on both button and
            // label, and every other column gets the light one. Example: tapping Store stores 3,
            // so the next main-mode build paints storeButton and storeLabel dark. A value with no
            // column here, such as 0 or 5, reaches the final else and leaves all five light.
            selectedTab = shareData.getSelectedTab();
            if (selectedTab == 1) {
                homeButton.setBackgroundColor(Color.parseColor("#570A13"));
                productsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#570A13"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 2) {
                homeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsButton.setBackgroundColor(Color.parseColor("#570A13"));
                storeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#570A13"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 3) {
                homeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeButton.setBackgroundColor(Color.parseColor("#570A13"));
                searchButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#570A13"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 4) {
                homeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchButton.setBackgroundColor(Color.parseColor("#570A13"));
                moreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#570A13"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 6) {
                homeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreButton.setBackgroundColor(Color.parseColor("#570A13"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#570A13"));
            } else {
                homeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            }
            // Each navigation listener records its tab number in the field and in SharedData
            // before starting the activity, so the next buildNavBar call that reads SharedData
            // highlights this tab.
            homeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 1;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            });
            productsButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 2;
                    SharedData shareData = SharedData.getInstance();
                    // Unlike the other tabs, Products also sets the shared shop category index to
                    // 0 on every tap, replacing whatever index was stored before the screen is
                    // launched.
                    shareData.setShopCategoryIndex(Integer.valueOf(0));
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), ShopWineSpiritsActivity.class);
                    startActivity(intent);
                }
            });
            storeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 3;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), LocateStoreActivity.class);
                    startActivity(intent);
                }
            });
            searchButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 4;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });
            // More starts no activity: it marks tab 6, sets back mode in SharedData and calls
            // buildNavBar again to redraw the same row with the secondary tabs. setBackMode must
            // run before that call, because buildNavBar chooses its branch solely from the stored
            // flag.
            moreButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 6;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    shareData = SharedData.getInstance();
                    shareData.setBackMode(true);
                    buildNavBar(backNavRow);
                }
            });
            // Each column stacks its button above its label; the button is added first, so it sits
            // on top.
            firstColumn.setOrientation(LinearLayout.VERTICAL);
            firstColumn.addView(homeButton);
            firstColumn.addView(homeLabel);
            secondColumn.setOrientation(LinearLayout.VERTICAL);
            secondColumn.addView(productsButton);
            secondColumn.addView(productsLabel);
            thirdColumn.setOrientation(LinearLayout.VERTICAL);
            thirdColumn.addView(storeButton);
            thirdColumn.addView(storeLabel);
            fourthColumn.setOrientation(LinearLayout.VERTICAL);
            fourthColumn.addView(searchButton);
            fourthColumn.addView(searchLabel);
            fifthColumn.setOrientation(LinearLayout.VERTICAL);
            fifthColumn.addView(moreButton);
            fifthColumn.addView(moreLabel);
            // The 2 px right margin on each column leaves a gap where the row's grey background
            // shows between tabs. setMargins takes pixels, so the gap does not scale with screen
            // density.
            rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 0, 2, 0);
            this.mainNavRow.setLayoutParams(rowParams);
            // Columns are added as home, products, store, search, more, which fixes their
            // left-to-right order in the row.
            this.mainNavRow.addView(firstColumn, rowParams);
            this.mainNavRow.addView(secondColumn, rowParams);
            this.mainNavRow.addView(thirdColumn, rowParams);
            this.mainNavRow.addView(fourthColumn, rowParams);
            this.mainNavRow.addView(fifthColumn, rowParams);
            this.mainNavRow.setBackgroundColor(Color.parseColor("#888888"));
        } else {
            // mainNavRow, when set, was looked up by the same id in this fragment's activity, so
            // this empties the row that is about to receive the secondary columns.
            if (mainNavRow != null) mainNavRow.removeAllViews();
            if (firstColumn != null) firstColumn.removeAllViews();
            if (secondColumn != null) secondColumn.removeAllViews();
            if (thirdColumn != null) thirdColumn.removeAllViews();
            if (fourthColumn != null) fourthColumn.removeAllViews();
            if (fifthColumn != null) fifthColumn.removeAllViews();
            // The same id as in the main branch; only the field the row is stored in differs.
            this.backNavRow = (TableRow) getActivity().findViewById(R.id.row_nav_bar);
            firstColumn = new LinearLayout(getActivity());
            secondColumn = new LinearLayout(getActivity());
            thirdColumn = new LinearLayout(getActivity());
            fourthColumn = new LinearLayout(getActivity());
            fifthColumn = new LinearLayout(getActivity());
            homeLabel = new TextView(getActivity());
            productsLabel = new TextView(getActivity());
            storeLabel = new TextView(getActivity());
            searchLabel = new TextView(getActivity());
            moreLabel = new TextView(getActivity());
            // Labels keep their main-branch field names but get the secondary texts, one per
            // column position, matching the buttons added beside them below.
            homeLabel.setText(appResources.getString(R.string.icon_nav_home_back));
            homeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            homeLabel.setTextColor(Color.parseColor("#888888"));
            productsLabel.setText(appResources.getString(R.string.icon_nav_more_back));
            productsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            productsLabel.setTextColor(Color.parseColor("#888888"));
            storeLabel.setText(appResources.getString(R.string.icon_nav_sale));
            storeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            storeLabel.setTextColor(Color.parseColor("#888888"));
            searchLabel.setText(appResources.getString(R.string.icon_nav_scan));
            searchLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            searchLabel.setTextColor(Color.parseColor("#888888"));
            moreLabel.setText(appResources.getString(R.string.icon_nav_my_account));
            moreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            moreLabel.setTextColor(Color.parseColor("#888888"));
            homeLabel.setTypeface(homeLabel.getTypeface(), Typeface.BOLD);
            productsLabel.setTypeface(productsLabel.getTypeface(), Typeface.BOLD);
            storeLabel.setTypeface(storeLabel.getTypeface(), Typeface.BOLD);
            searchLabel.setTypeface(searchLabel.getTypeface(), Typeface.BOLD);
            moreLabel.setTypeface(moreLabel.getTypeface(), Typeface.BOLD);
            homeLabel.setGravity(Gravity.CENTER);
            productsLabel.setGravity(Gravity.CENTER);
            storeLabel.setGravity(Gravity.CENTER);
            searchLabel.setGravity(Gravity.CENTER);
            moreLabel.setGravity(Gravity.CENTER);
            backHomeButton = new ImageButton(getActivity());
            backMoreButton = new ImageButton(getActivity());
            saleButton = new ImageButton(getActivity());
            scanButton = new ImageButton(getActivity());
            accountButton = new ImageButton(getActivity());
            // The back-home and back-more buttons reuse the main set's home and more icons; only
            // sale, scan and account have icons of their own.
            backHomeButton.setImageResource(R.drawable.icon_nav_home_clear);
            backMoreButton.setImageResource(R.drawable.icon_nav_more_clear);
            saleButton.setImageResource(R.drawable.icon_nav_sale_clear);
            scanButton.setImageResource(R.drawable.icon_nav_scan_clear);
            accountButton.setImageResource(R.drawable.icon_nav_account_clear);
            backHomeButton.setAdjustViewBounds(true);
            backMoreButton.setAdjustViewBounds(true);
            saleButton.setAdjustViewBounds(true);
            scanButton.setAdjustViewBounds(true);
            accountButton.setAdjustViewBounds(true);
            backHomeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backMoreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            saleButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            scanButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            accountButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backHomeButton.setContentDescription(appResources.getString(R.string.icon_nav_home_back));
            backMoreButton.setContentDescription(appResources.getString(R.string.icon_nav_more_back));
            saleButton.setContentDescription(appResources.getString(R.string.icon_nav_sale));
            scanButton.setContentDescription(appResources.getString(R.string.icon_nav_scan));
            accountButton.setContentDescription(appResources.getString(R.string.icon_nav_my_account));
            // Tab numbers take secondary meanings here: 1 still marks Home, 3 Sale, 4 Scan, 5
            // Account and 6 the back-more column. Example: tapping Sale stores 3, so a back-mode
            // build paints saleButton and storeLabel dark, while a main-mode build with that same
            // 3 would paint the Store column instead.
            selectedTab = shareData.getSelectedTab();
            if (selectedTab == 1) {
                backHomeButton.setBackgroundColor(Color.parseColor("#570A13"));
                backMoreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                saleButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                scanButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                accountButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#570A13"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 3) {
                backHomeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                backMoreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                saleButton.setBackgroundColor(Color.parseColor("#570A13"));
                scanButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                accountButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#570A13"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 4) {
                backHomeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                backMoreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                saleButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                scanButton.setBackgroundColor(Color.parseColor("#570A13"));
                accountButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#570A13"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else if (selectedTab == 5) {
                backHomeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                backMoreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                saleButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                scanButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                accountButton.setBackgroundColor(Color.parseColor("#570A13"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#570A13"));
            } else if (selectedTab == 6) {
                backHomeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                backMoreButton.setBackgroundColor(Color.parseColor("#570A13"));
                saleButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                scanButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                accountButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#570A13"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            } else {
                backHomeButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                backMoreButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                saleButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                scanButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                accountButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
                homeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                productsLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                storeLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                searchLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
                moreLabel.setBackgroundColor(Color.parseColor("#ebe7cc"));
            }
            // Secondary listeners follow the main pattern: store the tab number, then start the
            // matching activity. They leave the back-mode flag in SharedData as it is.
            backHomeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 1;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            });
            // Back-more reverses More: it stores tab 6, clears back mode and rebuilds in place.
            // Because 6 maps to More in the main branch, the main set comes back with its More
            // column highlighted.
            backMoreButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedTab = 6;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    shareData = SharedData.getInstance();
                    shareData.setBackMode(false);
                    buildNavBar(mainNavRow);
                }
            });
            saleButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Sale reuses number 3, which is Store in the main set.
                    selectedTab = 3;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), SaleActivity.class);
                    startActivity(intent);
                }
            });
            scanButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Scan reuses number 4, which is Search in the main set.
                    selectedTab = 4;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), ScanBottleActivity.class);
                    startActivity(intent);
                }
            });
            accountButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 5 is used only by the account tab and has no column in the main set.
                    selectedTab = 5;
                    SharedData shareData = SharedData.getInstance();
                    shareData.setSelectedTab(selectedTab);
                    Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
            });
            // Each secondary button is paired with the label in the same position: backHomeButton
            // with homeLabel, backMoreButton with productsLabel, saleButton with storeLabel,
            // scanButton with searchLabel and accountButton with moreLabel.
            firstColumn.setOrientation(LinearLayout.VERTICAL);
            firstColumn.addView(backHomeButton);
            firstColumn.addView(homeLabel);
            secondColumn.setOrientation(LinearLayout.VERTICAL);
            secondColumn.addView(backMoreButton);
            secondColumn.addView(productsLabel);
            thirdColumn.setOrientation(LinearLayout.VERTICAL);
            thirdColumn.addView(saleButton);
            thirdColumn.addView(storeLabel);
            fourthColumn.setOrientation(LinearLayout.VERTICAL);
            fourthColumn.addView(scanButton);
            fourthColumn.addView(searchLabel);
            fifthColumn.setOrientation(LinearLayout.VERTICAL);
            fifthColumn.addView(accountButton);
            fifthColumn.addView(moreLabel);
            // Same params and 2 px right margin as the main branch, applied to the row and to each
            // column.
            rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 0, 2, 0);
            this.backNavRow.setLayoutParams(rowParams);
            this.backNavRow.addView(firstColumn, rowParams);
            this.backNavRow.addView(secondColumn, rowParams);
            this.backNavRow.addView(thirdColumn, rowParams);
            this.backNavRow.addView(fourthColumn, rowParams);
            this.backNavRow.addView(fifthColumn, rowParams);
            // The grey row background is what shows through the margins between columns.
            this.backNavRow.setBackgroundColor(Color.parseColor("#888888"));
        }
    }

    /**
     * Only defers to the framework; all view work happens in onCreateView and buildNavBar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the fragment's layout without attaching it, because the framework adds the returned
     * view to the container itself. No tabs are created here; they appear only after buildNavBar
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_navigation_bar, container, false);
    }
}
