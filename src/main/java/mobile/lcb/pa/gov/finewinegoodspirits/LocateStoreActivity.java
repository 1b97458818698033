/*
 * Sets up the Store tab's entry screen with two buttons. The map button resets the store-search
 * and product-search flags in SharedData and then opens MapsActivity. The search button opens
 * NonGpsStoreActivity and changes no flags. Once the layout is set, the navigation bar is built if
 * the layout holds it, and the header gets the store label.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

/**
 * The Store tab's screen: a map of all stores, or the store search form.
 */
public class LocateStoreActivity extends AppCompatActivity {

    public void setNavigationRow(TableRow navigationRow) {
        NavigationBarFragment navBarFragment = (NavigationBarFragment) getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        navBarFragment.buildNavBar(navigationRow);
    }

    public void setHeaderText(String text) {
        HeaderFragment headerFragment = (HeaderFragment) getFragmentManager().findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_store);

        findViewById(R.id.btn_locate_store_map).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No store filter and no product: the map shows every store.
                SharedData sharedData = SharedData.getInstance();
                // SharedData is a single shared instance, so a flag set by an earlier search would
                // still be set here; both flags are cleared on every tap, before the map activity
                // starts.
                sharedData.setStoreSearchRequested(Boolean.valueOf(false));
                sharedData.setProductSearch(false);
                startActivity(new Intent(LocateStoreActivity.this, MapsActivity.class));
            }
        });
        findViewById(R.id.btn_locate_store_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing in SharedData is touched, so the search form starts from whatever values
                // it already holds.
                startActivity(new Intent(LocateStoreActivity.this, NonGpsStoreActivity.class));
            }
        });

        if (findViewById(R.id.frag_navigation_bar) != null) {
            setNavigationRow(null);
        }

        setHeaderText(getResources().getString(R.string.icon_nav_store));
    }
}
