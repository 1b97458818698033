/*
 * Shows the activity_type layout, builds the navigation bar through its fragment when the layout
 * has a frag_navigation_bar, and then sets the header fragment's title to the btn_shop_image
 * string.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.os.Bundle;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import gov.pa.lcb.mobile.R;

public class TypeActivity extends AppCompatActivity{

	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		
		// The check keeps onCreate from asking the fragment manager for a navigation fragment that
		// this layout does not declare.
		if (findViewById(R.id.frag_navigation_bar) != null) {
			//Create the navigation bar
			setNavigationRow(null);
		}
		setHeaderTitle(getResources().getString(R.string.btn_shop_image));
	}
	
	    //create the navigation bar in the Navigation Fragment
		   public void setNavigationRow(TableRow row) {
		        NavigationBarFragment navigationFragment = (NavigationBarFragment)
		        getFragmentManager().findFragmentById(R.id.frag_navigation_bar);
		        // onCreate passes null here, so what a null row means is left to buildNavBar.
		        navigationFragment.buildNavBar(row);
		    } 

		   public void setHeaderTitle(String title){
			   HeaderFragment headerFragment = (HeaderFragment)
			   getFragmentManager().findFragmentById(R.id.frag_Header);
			   headerFragment.setHeaderText(title);
		       
		    }
		   
		

}
