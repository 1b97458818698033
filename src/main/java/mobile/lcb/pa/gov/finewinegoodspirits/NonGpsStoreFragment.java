/*
 * Builds the manual store search form from its layout. It styles each row and label, fills the
 * category and county spinners from array resources, and keeps the text view each spinner is
 * currently showing. Search copies the chosen category and county and the typed city, zip and
 * store number into SharedData, then opens MapsActivity. Any value shorter than two characters is
 * replaced with "Empty". Cancel opens HomeActivity.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gov.pa.lcb.mobile.R;

public class NonGpsStoreFragment extends Fragment {

    /**
     * Hold the spinner's displayed item view, taken as its first child, and not the adapter item.
     * They stay null until that spinner's listener first runs, and they are read by the Search
     * handler.
     */
    TextView categoryText;
    TextView countyText;

    /**
     * Kept as fields so the Search click handler can read what was typed when it runs.
     */
    EditText cityInput;
    EditText zipInput;
    EditText storeNumberInput;

    int largeTextSize = 15;
    int mediumTextSize = 13;
    int smallTextSize = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Resources resources = this.getResources();

        View view = inflater.inflate(R.layout.fragment_non_gps_store, container, false);

        TableLayout nonGpsStoreForm = (TableLayout) view.findViewById(R.id.tableLayout_non_gps_store);

        TableRow categoryRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_Category);
        // Sets the row's bounds to zero; the next layout pass gives the row its real bounds.
        categoryRow.layout(0,0,0,0);
        categoryRow.setPadding(0, 0, 0, 0);
        categoryRow.setBackgroundResource(R.drawable.cell_biege);

        TextView categoryHeaderText = (TextView) view.findViewById(R.id.non_gps_store_Category);
        categoryHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        categoryHeaderText.setTypeface(categoryHeaderText.getTypeface(), Typeface.BOLD);
        categoryHeaderText.setTextColor(Color.parseColor("#000000"));
        categoryHeaderText.setText(resources.getString(R.string.non_gps_store_Catagory));
        categoryHeaderText.setPadding(10,0,0,0);

        Spinner categorySpinner = (Spinner) view.findViewById(R.id.non_gps_store_Category_Spinner);
        // The drop-down item layout is used for both the closed spinner and its open list, and
        // setDropDownViewResource sets it again for the list.
        ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.listStoreCategories, android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the view now shown in the closed spinner and colours its text black each
                // time a choice is made.
                categoryText = (TextView) parent.getChildAt(0);
                categoryText.setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Even with nothing selected, the shown view is stored, so the Search handler has
                // a view to read.
                categoryText = (TextView) parent.getChildAt(0);
                categoryText.setTextColor(Color.BLACK);
            }
        });


        TableRow cityRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_City);
        cityRow.layout(0,0,0,0);
        cityRow.setPadding(0, 0, 0, 0);
        cityRow.setBackgroundResource(R.drawable.cell_biege);

        TextView cityHeaderText = (TextView) view.findViewById(R.id.non_gps_store_City);
        cityHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        cityHeaderText.setTypeface(cityHeaderText.getTypeface(), Typeface.BOLD);
        cityHeaderText.setTextColor(Color.parseColor("#000000"));
        cityHeaderText.setText(resources.getString(R.string.non_gps_store_City));
        cityHeaderText.setPadding(10,0,0,0);

        // Only the text size and colour are set here; whatever is typed is read later by the
        // Search handler.
        cityInput = (EditText) view.findViewById(R.id.non_gps_store_City_Input);
        cityInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        cityInput.setTextColor(Color.parseColor("#000000"));


        TableRow zipRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_Zip);
        zipRow.layout(0,0,0,0);
        zipRow.setPadding(0, 0, 0, 0);
        zipRow.setBackgroundResource(R.drawable.cell_biege);

        TextView zipHeaderText = (TextView) view.findViewById(R.id.non_gps_store_Zip);
        zipHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        zipHeaderText.setTypeface(zipHeaderText.getTypeface(), Typeface.BOLD);
        zipHeaderText.setTextColor(Color.parseColor("#000000"));
        zipHeaderText.setText(resources.getString(R.string.non_gps_store_Zip));
        zipHeaderText.setPadding(10,0,0,0);

        zipInput = (EditText) view.findViewById(R.id.non_gps_store_Zip_Input);
        zipInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        zipInput.setTextColor(Color.parseColor("#000000"));


        TableRow countyRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_County);
        countyRow.layout(0,0,0,0);
        countyRow.setPadding(0, 0, 0, 0);
        countyRow.setBackgroundResource(R.drawable.cell_biege);

        TextView countyHeaderText = (TextView) view.findViewById(R.id.non_gps_store_County);
        countyHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        countyHeaderText.setTypeface(countyHeaderText.getTypeface(), Typeface.BOLD);
        countyHeaderText.setTextColor(Color.parseColor("#000000"));
        countyHeaderText.setText(resources.getString(R.string.non_gps_store_County));
        countyHeaderText.setPadding(10,0,0,0);

        Spinner countySpinner = (Spinner) view.findViewById(R.id.non_gps_store_County_Spinner);
        ArrayAdapter<CharSequence> countyAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.listCounty, android.R.layout.simple_spinner_dropdown_item);
        countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countySpinner.setAdapter(countyAdapter);
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the category spinner: the shown county view is kept for the
                // Search handler.
                countyText = (TextView) parent.getChildAt(0);
                countyText.setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                countyText = (TextView) parent.getChildAt(0);
                countyText.setTextColor(Color.BLACK);
            }
        });


        TableRow storeNumberRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_Store_Number);
        storeNumberRow.layout(0,0,0,0);
        storeNumberRow.setPadding(0, 0, 0, 0);
        storeNumberRow.setBackgroundResource(R.drawable.cell_biege);

        TextView storeNumberHeaderText = (TextView) view.findViewById(R.id.non_gps_store_Store_Number);
        storeNumberHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        storeNumberHeaderText.setTypeface(storeNumberHeaderText.getTypeface(), Typeface.BOLD);
        storeNumberHeaderText.setTextColor(Color.parseColor("#000000"));
        storeNumberHeaderText.setText(resources.getString(R.string.non_gps_store_Store_Number));
        storeNumberHeaderText.setPadding(10,0,0,0);

        storeNumberInput = (EditText) view.findViewById(R.id.non_gps_store_Store_Number_Input);
        storeNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        storeNumberInput.setTextColor(Color.parseColor("#000000"));


        TableRow searchRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_Search);
        searchRow.layout(0,0,0,0);
        // Search and Cancel are centred rows with a centred label, and the whole row takes the
        // click.
        searchRow.setGravity(Gravity.CENTER);
        searchRow.setPadding(0, 0, 0, 0);
        searchRow.setBackgroundResource(R.drawable.cell_biege);

        TextView searchHeaderText = (TextView) view.findViewById(R.id.non_gps_store_Search);
        searchHeaderText.setTypeface(searchHeaderText.getTypeface(), Typeface.BOLD);
        searchHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        searchHeaderText.setTextColor(Color.parseColor("#000000"));
        searchHeaderText.setText(resources.getString(R.string.non_gps_store_Search));
        searchHeaderText.setGravity(Gravity.CENTER);

        TableRow cancelRow = (TableRow) view.findViewById(R.id.tableRow_non_gps_store_Cancel);
        cancelRow.layout(0,0,0,0);
        cancelRow.setGravity(Gravity.CENTER);
        cancelRow.setPadding(0, 0, 0, 0);
        cancelRow.setBackgroundResource(R.drawable.cell_biege);

        TextView cancelHeaderText = (TextView) view.findViewById(R.id.non_gps_store_Cancel);
        cancelHeaderText.setTypeface(cancelHeaderText.getTypeface(), Typeface.BOLD);
        cancelHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
        cancelHeaderText.setTextColor(Color.parseColor("#000000"));
        cancelHeaderText.setText(resources.getString(R.string.non_gps_store_Cancel));
        cancelHeaderText.setGravity(Gravity.CENTER);

        searchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedData sharedData = SharedData.getInstance();

                // The flag and all five criteria are written before MapsActivity starts.
                sharedData.setStoreSearchRequested(true);
                // TextView.length() is the text's character count, so any value of one character
                // or less becomes "Empty". Example: a store number "7" is stored as "Empty", while
                // "07" is kept.
                String category = categoryText.length()>1 ? categoryText.getText().toString() : "Empty";
                sharedData.setSearchCategory(category);
                // The same two-character test applies to the typed city and zip, so a single typed
                // character counts as blank.
                String city = cityInput.length()>1 ? cityInput.getText().toString() : "Empty";
                sharedData.setSearchCity(city);
                String zip = zipInput.length()>1 ? zipInput.getText().toString() : "Empty";
                sharedData.setSearchZip(zip);
                String county = countyText.length()>1 ? countyText.getText().toString() : "Empty";
                sharedData.setSearchCounty(county);
                String storeNum = storeNumberInput.length()>1 ? storeNumberInput.getText().toString() : "Empty";
                sharedData.setSearchStoreNumber(storeNum);

                // MapsActivity starts on top of this form; the form is not finished.
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                startActivity(intent);
            }
        });

        cancelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards nothing typed; it only starts HomeActivity on top of this
                // screen.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
