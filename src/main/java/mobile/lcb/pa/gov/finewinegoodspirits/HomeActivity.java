package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

/**
 * Launcher screen: header, bottom bar, and buttons for Shop, Sale, Scan and the gift card
 * balance.
 */
public class HomeActivity extends AppCompatActivity {

    public void setNavigationRow(TableRow navigationRow) {
        NavigationBarFragment navBarFragment = (NavigationBarFragment) getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        navBarFragment.buildNavBar(navigationRow);
    }

    public void setHeaderText(String text) {
        HeaderFragment headerFragment = (HeaderFragment) getFragmentManager().findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(text);
    }

    // Stores the tab and bar mode the way the bar's own buttons do, then opens the screen.
    private void open(Class<?> screen, boolean backMode, int tab) {
        SharedData sharedData = SharedData.getInstance();
        sharedData.setBackMode(backMode);
        sharedData.setSelectedTab(tab);
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_home_shop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Like the products tab, Shop starts at the top of the catalogue.
                SharedData.getInstance().setShopCategoryIndex(Integer.valueOf(0));
                open(ShopWineSpiritsActivity.class, false, 2);
            }
        });
        findViewById(R.id.btn_home_sale).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(SaleActivity.class, true, 3);
            }
        });
        findViewById(R.id.btn_home_scan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(ScanBottleActivity.class, true, 4);
            }
        });
        findViewById(R.id.btn_home_gift_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TypeActivity.class));
            }
        });

        if (findViewById(R.id.frag_navigation_bar) != null) {
            // As in the other screens, a re-created screen skips rebuilding the bar and header.
            if (savedInstanceState != null) {
                return;
            }
            // Home is tab 1 in both bar modes.
            SharedData.getInstance().setSelectedTab(1);
            setNavigationRow(null);
        }

        setHeaderText(getResources().getString(R.string.icon_nav_home));
    }
}
