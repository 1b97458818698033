/*
 * Sets up the login screen's frame. After the layout is inflated, it builds the navigation bar
 * when the layout includes one and titles the header with the My Account label. Both helpers fetch
 * their fragment by id from the platform fragment manager, so they rely on the layout being set
 * first.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

/**
 * Hosts LoginFragment, which opens My Account after a good login and Home on cancel.
 */
public class LoginActivity extends AppCompatActivity {

    public void showNavigationBar(TableRow tappedButton) {
        FragmentManager fragmentManager = getFragmentManager();
        NavigationBarFragment navBar = (NavigationBarFragment) fragmentManager.findFragmentById(R.id.frag_navigation_bar);
        navBar.buildNavBar(tappedButton);
    }

    public void setHeaderTitle(String headerTitle) {
        FragmentManager fragmentManager = getFragmentManager();
        HeaderFragment headerFragment = (HeaderFragment) fragmentManager.findFragmentById(R.id.frag_Header);
        headerFragment.setHeaderText(headerTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // null is passed as the row to build the bar with.
        if (findViewById(R.id.frag_navigation_bar) != null) {
            showNavigationBar(null);
        }

        setHeaderTitle(getResources().getString(R.string.icon_nav_my_account));
    }
}
