/*
 * Hosts the order detail screen that MyOrderHistoryFragment opens. It inflates its layout, builds
 * the navigation bar when the layout contains one, and sets the header to the order history title.
 * Both helpers look up framework fragments by id and call them directly.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class MyOrderHistoryItemActivity extends AppCompatActivity {

    public void setNavigationRow (TableRow tableNavigationRow) {
        NavigationBarFragment navBarFragment = (NavigationBarFragment)getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        navBarFragment.buildNavBar(tableNavigationRow);
    }

    public void setHeaderTitle (String title) {
        HeaderFragment headerFragment = (HeaderFragment)getFragmentManager().findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_history_item);
        // The navigation bar is optional for each layout. The header is not, since setHeaderTitle
        // runs unconditionally.
        if (findViewById(R.id.frag_navigation_bar) != null) {
            setNavigationRow(null);
        }
        setHeaderTitle(getResources().getString(R.string.my_account_History));
    }

}
