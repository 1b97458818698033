/*
 * Shows one store's details as tables built in code inside an inflated layout, and offers buttons
 * to dial the store, open map directions, and save or delete the store. The store's values are
 * copied from the object that SharedData.getInstance() returns into string fields, which both the
 * displayed views and the click listeners read. Saved stores are one-line comma-separated text
 * files named 0.txt, 1.txt and so on in the store folder on external storage. Each build renumbers
 * and scans that folder, and a file whose first field equals this store's number turns the save
 * button into a delete button. Saving or deleting then starts StoreDetailActivity again, so the
 * screen and its button are rebuilt from the folder.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gov.pa.lcb.mobile.R;

/**
 * A framework Fragment that holds no state across rebuilds beyond its fields. Every view and row
 * it shows is created in onCreateView, and saved stores are kept under storageDir, the external
 * storage root followed by "/store".
 */
public class StoreDetailFragment extends Fragment {

    // header and label TextViews
    TextView storeNumberView,nameView,addressLabel,phoneLabel,typeLabel,
            hoursLabel,mondayLabel,tuesdayLabel,wednesdayLabel,thursdayLabel,
            fridayLabel,saturdayLabel,sundayLabel,quantityLabel;
    // view TextViews
    TextView address2View,address3View,fullAddressView,cityView,countyView,regionView,
            districtView,managerView,fridayHoursView,latitudeView,longitudeView,
            mondayHoursView,phoneView,quantityView,saturdayHoursView,stateView,
            sundayHoursView,thursdayHoursView,tuesdayHoursView,storeTypeView,
            wednesdayHoursView,zipView;
    // store data Strings
    String name,address2,address3,city,county,region,district,manager,fridayHours,latitude,
            longitude,mondayHours,storeNumber,phone,quantity,saturdayHours,state,sundayHours,
            thursdayHours,tuesdayHours,storeType,wednesdayHours,zip;
    // key read from saved files
    String savedKey;
    /**
     * Rows of the page, of the hours table and of the quantity line. Each is created anew in
     * onCreateView, because a view that already has a parent cannot be added to another one.
     */
    TableRow storeNumberRow,addressRow,nameRow,address2Row,address3Row,fullAddressRow,
            phoneRow,typeRow,hoursRow,callRow,directionsRow,saveRow,quantityRow,mondayRow,
            tuesdayRow,wednesdayRow,thursdayRow,fridayRow,saturdayRow,sundayRow;
    // index of the matching saved file
    int savedIndex;
    // text sizes
    int largeTextSize,textSize;
    // buttons
    Button callButton,directionsButton,saveButton;
    // layouts
    TableLayout rootLayout,addressTable,hoursTable,detailsTable;
    /**
     * Single row that wraps detailsTable so that the whole details block sits as one row of
     * rootLayout.
     */
    TableRow detailsRow;
    // storage directory
    public String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/store";

    // saving text file; returns whether the text was written
    public static boolean writeFile(File file, String whatToWrite)
    {
        // Overwrites the file with the string's bytes in the platform default charset. If the file
        // can't be opened or written, the error is logged and false is returned.
        FileOutputStream fOutStream = null;
        // Opening a FileOutputStream on an existing path truncates it, so a slot number that is
        // reused never keeps bytes from an earlier store.
        try{
            fOutStream = new FileOutputStream(file);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            fOutStream.write(whatToWrite.getBytes());
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }

        finally {
            try{
                // Runs on both the success and the failure path, so the stream is closed before
                // either return value is handed back.
                fOutStream.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        // Only reached when the write did not throw, which is how callers tell a stored file from
        // a failed one.
        return true;
    }
    /**
     * Only a fully mounted volume counts as writable. A volume mounted read-only makes this false
     * while isStorageReadable stays true.
     */
    public boolean isStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Readable when the volume is mounted either read-write or read-only. Every other state, such
     * as removed or unmounted, makes this false.
     */
    public boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Nothing extra is set up here, because all of the work happens in onCreateView on every
     * build.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both sizes are in sp, applied through TypedValue.COMPLEX_UNIT_SP below. Only the store
        // number heading uses the larger value of 15, and every other label and value uses 12.
        largeTextSize = 15;
        textSize = 12;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store_detail, container, false);

        // Get Shared Data
        SharedData sharedData = SharedData.getInstance();

        // Get Resources
        Resources res = getResources();

        // Get parent layout
        rootLayout = (TableLayout) view.findViewById(R.id.tableLayout_StoreDetail);
        // The same cream color is used for the button rows' backgrounds and for the button text,
        // so the page and the buttons match.
        rootLayout.setBackgroundColor(Color.parseColor("#ebe7cc"));

        // tableLayouts for store details
        addressTable = new TableLayout(view.getContext());
        hoursTable = new TableLayout(view.getContext());
        detailsTable = new TableLayout(view.getContext());

        // Store detail layout
        detailsRow = new TableRow(view.getContext());

        // tableRows for general page layout
        storeNumberRow = new TableRow(view.getContext());
        // All of these rows are new and empty. The order in which they are later added to their
        // tables, not the order of creation here, decides where they appear.
        addressRow = new TableRow(view.getContext());
        nameRow = new TableRow(view.getContext());
        address2Row = new TableRow(view.getContext());
        address3Row = new TableRow(view.getContext());
        fullAddressRow = new TableRow(view.getContext());
        phoneRow = new TableRow(view.getContext());
        typeRow = new TableRow(view.getContext());
        hoursRow = new TableRow(view.getContext());
        callRow = new TableRow(view.getContext());
        directionsRow = new TableRow(view.getContext());
        saveRow = new TableRow(view.getContext());

        // tableRows for storing hours info
        mondayRow = new TableRow(view.getContext());
        tuesdayRow = new TableRow(view.getContext());
        wednesdayRow = new TableRow(view.getContext());
        thursdayRow = new TableRow(view.getContext());
        fridayRow = new TableRow(view.getContext());
        saturdayRow = new TableRow(view.getContext());
        sundayRow = new TableRow(view.getContext());

        // tableRow for storing quantity info
        quantityRow = new TableRow(view.getContext());

        // click options
        callButton = new Button(view.getContext());
        directionsButton = new Button(view.getContext());
        saveButton = new Button(view.getContext());

        // Labels
        addressLabel = new TextView(view.getContext());
        phoneLabel = new TextView(view.getContext());
        typeLabel = new TextView(view.getContext());
        hoursLabel = new TextView(view.getContext());
        mondayLabel = new TextView(view.getContext());
        tuesdayLabel = new TextView(view.getContext());
        wednesdayLabel = new TextView(view.getContext());
        thursdayLabel = new TextView(view.getContext());
        fridayLabel = new TextView(view.getContext());
        saturdayLabel = new TextView(view.getContext());
        sundayLabel = new TextView(view.getContext());
        quantityLabel = new TextView(view.getContext());

        // place text holders for store detail info
        nameView = new TextView(view.getContext());
        address2View = new TextView(view.getContext());
        address3View = new TextView(view.getContext());
        fullAddressView = new TextView(view.getContext());
        cityView = new TextView(view.getContext());
        countyView = new TextView(view.getContext());
        regionView = new TextView(view.getContext());
        districtView = new TextView(view.getContext());
        managerView = new TextView(view.getContext());
        fridayHoursView = new TextView(view.getContext());
        latitudeView = new TextView(view.getContext());
        longitudeView = new TextView(view.getContext());
        mondayHoursView = new TextView(view.getContext());
        storeNumberView = new TextView(view.getContext());
        phoneView = new TextView(view.getContext());
        quantityView = new TextView(view.getContext());
        saturdayHoursView = new TextView(view.getContext());
        stateView = new TextView(view.getContext());
        sundayHoursView = new TextView(view.getContext());
        thursdayHoursView = new TextView(view.getContext());
        tuesdayHoursView = new TextView(view.getContext());
        storeTypeView = new TextView(view.getContext());
        wednesdayHoursView = new TextView(view.getContext());
        zipView = new TextView(view.getContext());

        // Get store data from shared data
        name = sharedData.getName();
        // Values are read once per build. The click listeners read these fields, so changes made
        // to SharedData afterwards are only seen after the view is rebuilt.
        address2 = sharedData.getAddress2();
        address3 = sharedData.getAddress3();
        city = sharedData.getCity();
        county = sharedData.getCounty();
        region = sharedData.getRegion();
        district = sharedData.getDistrict();
        manager = sharedData.getManager();
        fridayHours = sharedData.getFridayHours();
        latitude = sharedData.getLatitude();
        longitude = sharedData.getLongitude();
        mondayHours = sharedData.getMondayHours();
        storeNumber = sharedData.getStoreNumber();
        phone = sharedData.getPhone();
        quantity = sharedData.getQuantity();
        saturdayHours = sharedData.getSaturdayHours();
        state = sharedData.getState();
        sundayHours = sharedData.getSundayHours();
        thursdayHours = sharedData.getThursdayHours();
        tuesdayHours = sharedData.getTuesdayHours();
        storeType = sharedData.getStoreType();
        wednesdayHours = sharedData.getWednesdayHours();
        zip = sharedData.getZip();

        // Cut zip to 5 characters
        while(zip.length() > 5){
            // Drops one trailing character per pass until five remain. For example, "17101-1234"
            // (10 characters) loses 5 characters and becomes "17101", while a zip of five
            // characters or fewer is left as it is.
            zip = zip.substring(0, zip.length()-1);
        }

        // Set text size
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        address2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        address3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fullAddressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        countyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        regionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        districtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        managerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fridayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        latitudeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        longitudeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mondayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Only the store number heading gets the larger size, which makes it stand out above the
        // details table.
        storeNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
        phoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        quantityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        saturdayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        sundayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        thursdayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tuesdayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        storeTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wednesdayHoursView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        zipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        hoursLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mondayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tuesdayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wednesdayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        thursdayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fridayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        saturdayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        sundayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // Set text color
        storeNumberView.setTextColor(Color.parseColor("#000000"));
        nameView.setTextColor(Color.parseColor("#000000"));
        address2View.setTextColor(Color.parseColor("#000000"));
        address3View.setTextColor(Color.parseColor("#000000"));
        fullAddressView.setTextColor(Color.parseColor("#000000"));
        cityView.setTextColor(Color.parseColor("#000000"));
        countyView.setTextColor(Color.parseColor("#000000"));
        regionView.setTextColor(Color.parseColor("#000000"));
        districtView.setTextColor(Color.parseColor("#000000"));
        managerView.setTextColor(Color.parseColor("#000000"));
        fridayHoursView.setTextColor(Color.parseColor("#000000"));
        latitudeView.setTextColor(Color.parseColor("#000000"));
        longitudeView.setTextColor(Color.parseColor("#000000"));
        mondayHoursView.setTextColor(Color.parseColor("#000000"));
        phoneView.setTextColor(Color.parseColor("#000000"));
        quantityView.setTextColor(Color.parseColor("#000000"));
        saturdayHoursView.setTextColor(Color.parseColor("#000000"));
        stateView.setTextColor(Color.parseColor("#000000"));
        sundayHoursView.setTextColor(Color.parseColor("#000000"));
        thursdayHoursView.setTextColor(Color.parseColor("#000000"));
        tuesdayHoursView.setTextColor(Color.parseColor("#000000"));
        storeTypeView.setTextColor(Color.parseColor("#000000"));
        wednesdayHoursView.setTextColor(Color.parseColor("#000000"));
        zipView.setTextColor(Color.parseColor("#000000"));
        addressLabel.setTextColor(Color.parseColor("#000000"));
        phoneLabel.setTextColor(Color.parseColor("#000000"));
        typeLabel.setTextColor(Color.parseColor("#000000"));
        hoursLabel.setTextColor(Color.parseColor("#000000"));
        mondayLabel.setTextColor(Color.parseColor("#000000"));
        tuesdayLabel.setTextColor(Color.parseColor("#000000"));
        wednesdayLabel.setTextColor(Color.parseColor("#000000"));
        thursdayLabel.setTextColor(Color.parseColor("#000000"));
        fridayLabel.setTextColor(Color.parseColor("#000000"));
        saturdayLabel.setTextColor(Color.parseColor("#000000"));
        sundayLabel.setTextColor(Color.parseColor("#000000"));
        quantityLabel.setTextColor(Color.parseColor("#000000"));

        // Set label text
        addressLabel.setText(res.getString(R.string.store_detail_Address));
        phoneLabel.setText(res.getString(R.string.store_detail_Phone));
        typeLabel.setText(res.getString(R.string.store_detail_Type));
        hoursLabel.setText(res.getString(R.string.store_detail_Hours));
        mondayLabel.setText(res.getString(R.string.store_detail_Mon));
        tuesdayLabel.setText(res.getString(R.string.store_detail_Tue));
        wednesdayLabel.setText(res.getString(R.string.store_detail_Wed));
        thursdayLabel.setText(res.getString(R.string.store_detail_Thur));
        fridayLabel.setText(res.getString(R.string.store_detail_Fri));
        saturdayLabel.setText(res.getString(R.string.store_detail_Sat));
        sundayLabel.setText(res.getString(R.string.store_detail_Sun));
        quantityLabel.setText(res.getString(R.string.store_detail_Qty));

        // Set text from store data
        nameView.setText(name);
        address2View.setText(address2);
        address3View.setText(address3);
        // Builds the city line that ends the address block. For example, city "X", state "PA" and
        // zip "17101" show as "X, PA 17101", using the zip already cut to five characters.
        fullAddressView.setText(city + ", " + state + " " + zip);
        cityView.setText(city);
        countyView.setText(county);
        regionView.setText(region);
        districtView.setText(district);
        managerView.setText(manager);
        fridayHoursView.setText(fridayHours);
        latitudeView.setText(latitude);
        longitudeView.setText(longitude);
        mondayHoursView.setText(mondayHours);
        storeNumberView.setText(storeNumber);
        // On API 24 and above, normalizeNumber reduces the number to dialable characters, while
        // older versions use the single-argument formatNumber. Either way, only the displayed text
        // changes, and the dial intent uses the raw phone value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            phoneView.setText(PhoneNumberUtils.normalizeNumber(phone));
        } else{
            phoneView.setText(PhoneNumberUtils.formatNumber(phone));
        }
        quantityView.setText(quantity);
        saturdayHoursView.setText(saturdayHours);
        stateView.setText(state);
        sundayHoursView.setText(sundayHours);
        thursdayHoursView.setText(thursdayHours);
        tuesdayHoursView.setText(tuesdayHours);
        storeTypeView.setText(storeType);
        wednesdayHoursView.setText(wednesdayHours);
        zipView.setText(zip);

        // Set style of store number view
        storeNumberView.setGravity(Gravity.CENTER);

        // Add Store number to storeNumberRow, add to top rootLayout (after inflation)
        storeNumberRow.addView(storeNumberView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Rows are stacked in the order they are added: the name first, then the optional second
        // and third address lines, then the city line.
        nameRow.addView(nameView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        addressTable.addView(nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        try {
            // An empty line adds no row. A null value throws from length(), which the catch
            // swallows, so that line is skipped and the build continues.
            if(address2.length() > 0){
                address2Row.addView(address2View, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                addressTable.addView(address2Row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            // do nothing
        }

        try {
            if(address3.length() > 0){
                address3Row.addView(address3View, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                addressTable.addView(address3Row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            // do nothing
        }

        fullAddressRow.addView(fullAddressView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        addressTable.addView(fullAddressRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        try {
            // The quantity label and value go into their row only when a quantity is present. The
            // same test further down decides whether the row is put into detailsTable, so the two
            // checks must stay the same.
            if(quantity.length() > 0){
                quantityRow.addView(quantityLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                quantityRow.addView(quantityView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            // do nothing
        }

        // The label sits in the first cell and the whole nested address table in the second, so
        // the address lines line up to the right of the label.
        addressRow.addView(addressLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        addressRow.addView(addressTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        phoneRow.addView(phoneLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        phoneRow.addView(phoneView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        typeRow.addView(typeLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        typeRow.addView(storeTypeView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        mondayRow.addView(mondayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        mondayRow.addView(mondayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        tuesdayRow.addView(tuesdayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tuesdayRow.addView(tuesdayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        wednesdayRow.addView(wednesdayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        wednesdayRow.addView(wednesdayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        thursdayRow.addView(thursdayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        thursdayRow.addView(thursdayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        fridayRow.addView(fridayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        fridayRow.addView(fridayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        saturdayRow.addView(saturdayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        saturdayRow.addView(saturdayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        sundayRow.addView(sundayLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        sundayRow.addView(sundayHoursView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Days are stacked from Monday to Sunday in this fixed order, whatever order SharedData
        // supplies them in.
        hoursTable.addView(mondayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(tuesdayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(wednesdayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(thursdayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(fridayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(saturdayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        hoursTable.addView(sundayRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        hoursRow.addView(hoursLabel, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        hoursRow.addView(hoursTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Add is the default label. The folder scan below changes it to Delete only when a saved
        // file matches this store.
        saveButton.setText(res.getString(R.string.store_detail_Add));

        // renumber the files in the storage directory, and for each
        // file check if a match is found and add delete option. if match is not
        // found, save option is kept
        File directory = new File(storageDir);
        // Renames every entry in the directory to 0.txt, 1.txt, ... in the order of their numbers,
        // so saved files are numbered without gaps and none is overwritten. listFiles returns null
        // when the directory doesn't exist yet, which skips the scan on first use.
        File[] files = directory.listFiles();
        if(files != null) {
            // Files are sorted with MyStoresFragment.BY_STORE_NUMBER before any renaming, so the
            // new numbers follow that comparator's order.
            Arrays.sort(files, MyStoresFragment.BY_STORE_NUMBER);
            int i = 0;
            for (File file : files) {
                // The target name for the i-th file in sorted order. Reading happens through this
                // new path, so the scan works on the renumbered names.
                File saved_file = new File(storageDir + "/" + i + ".txt");
                file.renameTo(saved_file);
                // The counter is bumped before the match test, so a match records its file number
                // plus one. For example, a match in 2.txt gives i = 3, and the delete handler
                // later subtracts one to reach 2.txt again.
                i++;
                // Each file has its own try, so an unreadable file only loses its own match test
                // and the loop carries on with the next file.
                try {
                    BufferedReader br;
                    br = new BufferedReader(new FileReader(saved_file));
                    String line;
                    // Keeps the first comma field of the last line read. Saves write a single line
                    // that starts with the store number, so for such files this field is that
                    // file's store number.
                    while ((line = br.readLine()) != null) {
                        String[] rowData = line.split(",");
                        savedKey = rowData[0];
                    }
                    br.close();
                    // Compares against this store's number. When more than one file matches, the
                    // last one in sorted order wins the button text and id.
                    if (savedKey.equals(storeNumber)) {
                        savedIndex = i;
                        saveButton.setText(res.getString(R.string.store_detail_Delete));
                        // The view id carries the matching file number plus one to the click
                        // handler, which reads it back with v.getId().
                        saveButton.setId(i);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        // Create and fill callButton
        callButton.setText(res.getString(R.string.store_detail_Call));
        // Dark background with cream text. The same three settings are repeated for the directions
        // and save buttons, so all three buttons look alike.
        callButton.setBackgroundColor(Color.parseColor("#4B0C16"));
        callButton.setTextColor(Color.parseColor("#ebe7cc"));
        callButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);


        // create & fill directionsButton
        directionsButton.setText(res.getString(R.string.store_detail_Direct));
        directionsButton.setBackgroundColor(Color.parseColor("#4B0C16"));
        directionsButton.setTextColor(Color.parseColor("#ebe7cc"));
        directionsButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // create & fill saveButton
        saveButton.setBackgroundColor(Color.parseColor("#4B0C16"));
        saveButton.setTextColor(Color.parseColor("#ebe7cc"));
        saveButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // make directory if needed
        File dir = new File(storageDir);
        // The folder is created after the scan. On first use the scan therefore sees nothing, and
        // a later save writes into the folder made here.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Click Listeners

        final String myphone = phone;

        // set onClickListener to call the phone number
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens a dialer with the number filled in and does not place the call
                // itself. The raw phone value is used, not the formatted text shown on screen.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + myphone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts only when some app can handle the tel: intent. On a device with no dialer
                // the tap does nothing instead of throwing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // set onClickListener to display directions to the store
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mydirectionsString = null;
                Intent intent;
                try{
                    // The destination is chosen by length. If address3 is longer than one
                    // character, both extra lines are used. Otherwise, if address2 is longer than
                    // one character and address3 is empty, address2 alone is used. Otherwise only
                    // name, city, state and zip are used. The single & evaluates both sides, so a
                    // null address2 or address3 throws here and drops to the coordinate fallback.
                    // The text is encoded as a query value (commas and spaces stay), so a "#" or
                    // "&" in a name or address line stays part of the destination.
                    if (address3.length() > 1){
                        mydirectionsString = name + ", " + address2 + ", " + address3 + ", " + city + ", " + state + " " + zip;
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?&daddr=" + Uri.encode(mydirectionsString, ", ")));
                    } else if (address2.length() > 1 & address3.length() < 1){
                        mydirectionsString = name + ", " + address2 + ", " + city + ", " + state + " " + zip;
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?&daddr=" + Uri.encode(mydirectionsString, ", ")));
                    } else {
                        mydirectionsString = name + ", " + city + ", " + state + " " + zip;
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?&daddr=" + Uri.encode(mydirectionsString, ", ")));
                    }
                    // The start sits inside the try, so an exception raised while starting the
                    // activity also leads to the coordinate fallback below.
                    startActivity(intent);
                } catch (Exception e2){
                    // Falls back to the stored coordinates, for example "40.1,-76.8", which are
                    // placed in the query without encoding.
                    mydirectionsString = latitude + "," + longitude;
                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?&daddr=" + mydirectionsString));
                    startActivity(intent);
                }
            }
        });

        // set onClickListener to save a file containing the store data
        // previously saved files can be deleted via this button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Readability is checked before writability, so a read-only volume shows the
                // not-writable message and a removed one shows the not-readable message.
                if(!isStorageReadable()){
                    Toast.makeText(v.getContext(), "Currently your storage is not readable.", Toast.LENGTH_LONG).show();
                } else if(!isStorageWritable()){
                    Toast.makeText(v.getContext(), "Currently your storage is not writable.", Toast.LENGTH_LONG).show();
                } else {
                    Resources res = getResources();
                    // Check if Delete appears on button (file exists)
                    if (saveButton.getText().equals(res.getString(R.string.store_detail_Delete))){
                        int fileNumber = v.getId();
                        // Undoes the plus one from the scan. For example, id 3 becomes 2, so the
                        // file removed is 2.txt.
                        fileNumber = fileNumber - 1;
                        File file = new File(storageDir + "/" + fileNumber + ".txt");
                        // The saved flag is cleared before the existence check, so it is false
                        // even when no file is found.
                        SharedData.getInstance().setSaved(false);
                        // When the file is already gone, nothing else happens: no delete, no toast
                        // and no restart of the screen.
                        if (!file.exists()){
                        } else {
                            // delete the file
                            file.delete();
                            // Restarting StoreDetailActivity rebuilds this screen. Its folder scan
                            // renumbers the remaining files to close the gap and shows Add again.
                            Intent i = new Intent(v.getContext(), StoreDetailActivity.class);
                            startActivity(i);
                        }
                    } else {
                        // store contents
                        List<String> info = new ArrayList<String>();
                        // The store number must stay the first field, because the folder scan
                        // matches on index 0 of the split line. The order of the other fields
                        // defines the rest of the file's layout.
                        info.add(storeNumber);
                        info.add(latitude);
                        info.add(longitude);
                        info.add(name);
                        info.add(address2);
                        info.add(address3);
                        info.add(city);
                        info.add(county);
                        info.add(region);
                        info.add(district);
                        info.add(manager);
                        info.add(fridayHours);
                        info.add(mondayHours);
                        info.add(phone);
                        info.add(quantity);
                        info.add(saturdayHours);
                        info.add(state);
                        info.add(sundayHours);
                        info.add(thursdayHours);
                        info.add(tuesdayHours);
                        info.add(storeType);
                        info.add(wednesdayHours);
                        info.add(zip);
                        StringBuilder sb = new StringBuilder();
                        // Every value, including the last, is followed by a comma. For example,
                        // the values "12", "40.1" and "-76.8" would give "12,40.1,-76.8,", and a
                        // null value is written as the text "null".
                        for (String s : info){
                            sb.append(s);
                            sb.append(",");
                        }
                        File nextSlot;
                        // Probes 0.txt, 1.txt and so on, stopping at the first number that does
                        // not exist. For example, when 0.txt and 1.txt exist, count ends at 2.
                        nextSlot = new File(storageDir + "/0.txt");
                        int count = 0;
                        while (nextSlot.exists()){
                            count = count + 1;
                            nextSlot = new File(storageDir + "/" + count + ".txt");
                        }
                        // Same path as the last probe. Because each build renumbers the folder
                        // without gaps, this is usually the count of saved files.
                        final File saveFile = new File(storageDir + "/" + count + ".txt");
                        boolean written = writeFile(saveFile, String.valueOf(sb));
                        // Records whether the write succeeded, and the toast then shows "Saved" or
                        // the not-saved string from the same flag.
                        SharedData.getInstance().setSaved(written);
                        Toast.makeText(v.getContext(), written ? "Saved" : res.getString(R.string.store_detail_Not_Saved), Toast.LENGTH_LONG).show();
                        // Restarting the screen makes the new scan find the file just written,
                        // which turns the button into Delete.
                        Intent i = new Intent(v.getContext(), StoreDetailActivity.class);
                        startActivity(i);
                    }
                }
            }
        });

        // The rows share the page color, and their padding spaces the three buttons apart.
        callRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        directionsRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        saveRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        callRow.setPadding(5, 5, 5, 5);
        directionsRow.setPadding(5, 5, 5, 5);
        saveRow.setPadding(5, 5, 5, 5);
        callRow.addView(callButton, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        directionsRow.addView(directionsButton, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        saveRow.addView(saveButton, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // The four base rows go in first, in address, phone, type and hours order. The quantity
        // row is appended after them only when present.
        detailsTable.setGravity(Gravity.CENTER);
        detailsTable.addView(addressRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        detailsTable.addView(phoneRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        detailsTable.addView(typeRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        detailsTable.addView(hoursRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        try {
            // Same condition as when the quantity row was filled, so an empty row is never added.
            // A null quantity throws, is caught, and leaves the row out.
            if(quantity.length() > 0){
                detailsTable.addView(quantityRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e){
            // do nothing
        }

        // Add detailsTable to detailsRow, add to top rootLayout (after inflation)
        detailsRow.addView(detailsTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Add trs to tl
        rootLayout.addView(storeNumberRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Final page order: store number heading, details block, then the call, directions and
        // save buttons.
        rootLayout.addView(detailsRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(callRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(directionsRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(saveRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setPadding(5, 5, 5, 5);

        // Returns the inflated view. All rows were added to rootLayout, which lives inside it, so
        // they are shown as part of this view.
        return view;
    }
}
