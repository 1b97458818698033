package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class MyAccountInfoActivity extends AppCompatActivity {
    /**
     * Builds the navigation bar for the given tapped row.
     * @param tappedButton    the tapped row, or null
     */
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
        // Call the superclass method first
        super.onCreate(savedInstanceState);

        // Display the correct activity
        setContentView(R.layout.activity_my_account_info);

        // The navigation bar is built only when the layout has its container.
        if (findViewById(R.id.frag_navigation_bar) != null) {
            showNavigationBar(null);
        }

        setHeaderTitle(getResources().getString(R.string.my_account_Info));

        SharedData sd = SharedData.getInstance();

        // When not logged in, the login screen is started on top of this one. This activity is not
        // finished, so leaving the login screen returns here.
        if (!sd.isLoggedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }
}
