package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.pa.lcb.mobile.R;

/**
 * Title bar shown at the top of each screen. The activity sets the title through setHeaderText.
 */
public class HeaderFragment extends Fragment {

    TextView headerTextView;
    // Kept so a title set before the view exists is shown once it is created.
    String headerText = "";

    public void setHeaderText(String text) {
        headerText = text;
        if (headerTextView != null) {
            headerTextView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header, container, false);
        headerTextView = (TextView) view.findViewById(R.id.textView_header_title);
        headerTextView.setText(headerText);
        return view;
    }
}
