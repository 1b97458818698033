/*
 * Sets up the shop wine and spirits screen. It inflates its layout, builds the navigation bar when
 * that fragment is present, and sets the header title.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class ShopWineSpiritsActivity extends AppCompatActivity
{

    public void setNavigationRow(TableRow navigationRow)
    {
        NavigationBarFragment objNavigationBarFragment = (NavigationBarFragment) getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        objNavigationBarFragment.buildNavBar(navigationRow);
    }

    public void setHeaderText(String text)
    {
        HeaderFragment objHeaderFragment = (HeaderFragment) getFragmentManager().findFragmentById(R.id.frag_Header);
        // This relies on frag_Header being in the layout. A missing fragment leaves
        // objHeaderFragment null and the call below throws.
        objHeaderFragment.setHeaderText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wine_spirits);

        if (findViewById(R.id.frag_navigation_bar) != null) {
            setNavigationRow(null);
        }

        // The header uses the btn_shop_image string resource, which is the same text as the shop
        // button label.
        setHeaderText(getResources().getString(R.string.btn_shop_image));
    }
}
