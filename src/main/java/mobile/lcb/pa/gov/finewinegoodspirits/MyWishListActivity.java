/*
 * Opens the wish list screen. It loads its layout, builds the navigation bar with no row selected
 * when the layout has one, and sets the header title from a string resource. It sends a logged-out
 * user to LoginActivity without finishing this activity.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class MyWishListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wish_list);

        // selectNavigationRow casts the fragment found under this id and calls it, so it runs only
        // when the layout contains that view.
        if (findViewById(R.id.frag_navigation_bar) != null) {
            selectNavigationRow(null);
        }

        // setHeaderTitle has no such check and expects the layout to contain the header fragment.
        setHeaderTitle(this.getResources().getString(R.string.my_account_Wish));

        SharedData sharedData = SharedData.getInstance();

        boolean loggedIn = sharedData.isLoggedIn();

        if (!loggedIn) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    public void selectNavigationRow (TableRow selectedRow){
        NavigationBarFragment navigationBar = (NavigationBarFragment)getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
        navigationBar.buildNavBar(selectedRow);
    }

    public void setHeaderTitle (String headerTitle) {
        HeaderFragment headerFragment = (HeaderFragment)getFragmentManager().findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(headerTitle);
    }
}
