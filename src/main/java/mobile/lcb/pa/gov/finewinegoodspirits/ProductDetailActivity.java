/*
 * Opens the product detail screen. It loads its layout, builds the navigation bar with no row
 * selected when the layout holds that view, and sets the header title from a string resource.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class ProductDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // The navigation fragment is looked up and used only when this view exists; the header
        // fragment is always expected.
        if (findViewById(R.id.frag_navigation_bar) != null) {
            selectNavigationRow(null);
        }

        setHeaderTitle(this.getResources().getString(R.string.product_detail_Header));
    }

    public void selectNavigationRow (TableRow selectedRow){
        NavigationBarFragment navigationBar = (NavigationBarFragment)getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        navigationBar.buildNavBar(selectedRow);
    }

    public void setHeaderTitle (String headerTitle) {
        // The cast gives null when the layout has no fragment under this id, and the next call
        // then throws.
        HeaderFragment headerFragment = (HeaderFragment)getFragmentManager().findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(headerTitle);
    }
}
