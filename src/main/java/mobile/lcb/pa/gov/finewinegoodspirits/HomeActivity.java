/*
 * Opens the launcher screen. It wires the gift card button to TypeActivity, stores tab 1 as
 * selected in SharedData, then builds the navigation bar and titles the header with the home
 * label. The bar and header helpers find their fragments by id, so they run after setContentView.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

/**
 * Launcher screen: header, bottom bar, and the gift card balance entry.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Each tap starts a fresh TypeActivity with a bare intent; no extras or SharedData values
        // are set first.
        findViewById(R.id.btn_home_gift_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TypeActivity.class));
            }
        });

        if (findViewById(R.id.frag_navigation_bar) != null) {
            // Home is tab 1 in both bar modes.
            SharedData.getInstance().setSelectedTab(1);
            // The selected tab is written to SharedData before the bar is built, and null is
            // passed as the row.
            setNavigationRow(null);
        }

        setHeaderText(getResources().getString(R.string.icon_nav_home));
    }
}
