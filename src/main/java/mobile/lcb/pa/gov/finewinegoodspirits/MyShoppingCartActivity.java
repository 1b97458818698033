/*
 * Shows the shopping cart screen with the same header and optional navigation bar setup as
 * MyStoresActivity, titled with the cart string. After the layout is built, it checks SharedData's
 * login flag. If the user is not logged in, it starts LoginActivity on top.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class MyShoppingCartActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_my_shopping_cart);
        if (findViewById(R.id.frag_navigation_bar) != null) {
            setNavigationRow(null);

        }
        setHeaderTitle(getResources().getString(R.string.my_account_Cart));

        SharedData sharedData = SharedData.getInstance();
        boolean loggedIn = sharedData.isLoggedIn();

        // This activity is not finished, so it stays beneath the login screen in the back stack.
        // The check runs only in onCreate.
        if (!loggedIn) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

}
