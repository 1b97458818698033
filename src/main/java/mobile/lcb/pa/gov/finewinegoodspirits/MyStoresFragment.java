/*
 * Lists the stores saved as text files in a "store" folder on external storage, or shows seven
 * lines of directions when there are none. Each time the view is built it sends a logged-out user
 * to LoginActivity, renames the folder's entries to 0.txt, 1.txt and onward, and then reads each
 * file to add a block with the store's name and View and Delete buttons. Each button's view id is
 * its store's number, and its click handler uses that id to reopen the file. View writes a search
 * for that store into SharedData and opens MapsActivity. Delete removes the file and starts
 * MyStoresActivity.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.FileReader;
import java.util.Arrays;
import java.util.Comparator;

import gov.pa.lcb.mobile.R;

public class MyStoresFragment extends Fragment {

    /**
     * Reassigned for every store in the loop, so after the loop these widget fields point at the
     * last store's views; the click handlers never read them.
     */
    Button viewButton;
    Button deleteButton;

    TableRow directionRow1;
    TableRow directionRow2;
    TableRow directionRow3;
    TableRow directionRow4;
    TableRow directionRow5;
    TableRow directionRow6;
    TableRow directionRow7;

    TableRow storeRow;
    TableRow nameRow;
    TableRow viewRow;
    TableRow deleteRow;

    TextView directionText1;
    TextView directionText2;
    TextView directionText3;
    TextView directionText4;
    TextView directionText5;
    TextView directionText6;
    TextView directionText7;

    TextView storeNameText;

    TableLayout directionsTable;
    TableLayout storeListTable;
    TableLayout storeTable;

    int smallTextSize;
    int largeTextSize;
    int centerGravity;
    /**
     * Number of entries renamed in the folder; it decides between the store list (one or more) and
     * the directions (zero).
     */
    int storeCount;
    /**
     * Counts up from 0 beside the loop counter and names both the file read and the id given to
     * each store's name, rows and buttons.
     */
    int storeIndex;

    /**
     * Filled from the comma-separated values of a store file; each line read overwrites every one
     * of these, so after a file is read they hold its last line.
     */
    String storeName;
    String storeLatitude;
    String storeLongitude;
    String storeAddress1;
    String storeAddress2;
    String storeAddress3;
    String storeCity;
    String storeCounty;
    String storeRegion;
    String storeDistrict;
    String storeManager;
    String storeFridayHours;
    String storeMondayHours;
    String storePhone;
    String storeQuantity;
    String storeSaturdayHours;
    String storeState;
    String storeSundayHours;
    String storeThursdayHours;
    String storeTuesdayHours;
    String storeType;
    String storeWednesdayHours;
    String storeZip;

    File storeFile;

    Boolean loggedIn;
    Boolean syncComplete;

    /**
     * Built once, when the fragment object is created, from the external storage root.
     */
    public String storeDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/store";

    /**
     * Orders saved store files by their number: a shorter name first ("9.txt" before "10.txt"),
     * then by name.
     */
    static final Comparator<File> BY_STORE_NUMBER = new Comparator<File>() {
        @Override
        public int compare(File first, File second) {
            int lengthDifference = first.getName().length() - second.getName().length();
            // Example: "2.txt" against "10.txt" gives 5 - 6 = -1, so 2 comes first; "10.txt"
            // against "11.txt" has equal lengths, and compareTo gives '0' - '1' = -1. Entries that
            // are not numbered .txt files are ordered the same way and are renumbered with the
            // rest.
            return lengthDifference != 0 ? lengthDifference : first.getName().compareTo(second.getName());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_stores, container, false);

        Resources resources = this.getResources();
        final SharedData sharedData = SharedData.getInstance();

        // Every store block and its rows are centred with this value.
        centerGravity = Gravity.CENTER;
        largeTextSize = 15;
        smallTextSize = 12;

        // Unboxed from the Boolean field; starting LoginActivity below does not end this method,
        // so the list is still built behind it.
        loggedIn = sharedData.isLoggedIn();

        if (!loggedIn) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

        storeListTable = (TableLayout) view.findViewById(R.id.tableLayout_my_stores);

        // Clears any rows that came from the layout file before stores or directions are added.
        storeListTable.removeAllViews();

        // If reading the flag throws, it is reset to false and read again.
        try{
            syncComplete = sharedData.isStoreSyncComplete();
        } catch (Exception e){
            sharedData.setStoreSyncComplete(false);
            syncComplete = sharedData.isStoreSyncComplete();
        }

        storeCount = 0;

        File localdirectory = new File(storeDirectory);
        // listFiles returns null when the folder does not exist or cannot be listed; storeCount
        // then stays 0, the directions are shown and the sync flag is left as it was.
        File[] files = localdirectory.listFiles();

        // Renumber the saved store files so they are indexed 0..n-1
        if(files != null){
            // In the order of their numbers, so no rename lands on a file not yet renamed.
            Arrays.sort(files, BY_STORE_NUMBER);
            for(File file : files){

                // The result of renameTo is not checked, and storeCount rises for every entry.
                // Example: 0.txt, 2.txt and 5.txt become 0.txt, 1.txt and 2.txt, and storeCount is
                // 3.
                file.renameTo(new File(storeDirectory+ "/" + storeCount + ".txt"));
                storeCount++;
            }
        // Set to true only when the folder could be listed, even if it held no files.
        sharedData.setStoreSyncComplete(true);
        syncComplete = sharedData.isStoreSyncComplete();
        }

        try {
            // One or more files gives the store list; zero gives the directions in the else
            // branch.
            if (storeCount >= 1){

                storeIndex = 0;

                for(int i = 0; i < storeCount; i++){

                    // Fresh widgets for each store, because one view cannot be added to two
                    // parents.
                    viewButton = new Button(view.getContext());
                    deleteButton = new Button(view.getContext());
                    storeRow = new TableRow(view.getContext());
                    storeNameText = new TextView(view.getContext());
                    storeTable = new TableLayout(view.getContext());
                    nameRow = new TableRow(view.getContext());
                    viewRow = new TableRow(view.getContext());
                    deleteRow = new TableRow(view.getContext());

                    // Relies on the renumbering above: store i is read from i.txt.
                    storeFile = new File(storeDirectory + "/" + storeIndex +".txt");

                    // A missing or unreadable file throws here. The catch at the end then shows
                    // the read-error message, and the stores already added stay on screen.
                    BufferedReader reader = new BufferedReader(new FileReader(storeFile));

                    String line;

                    // Every line is parsed and overwrites the fields, so the name shown comes from
                    // the file's last line. An empty file leaves storeName as the previous store's
                    // value, or null for the first store.
                    while ((line = reader.readLine()) != null) {

                        // split drops trailing empty strings, and any line with fewer than 23
                        // values throws here. The catch at the end then stops building the
                        // remaining stores and says the saved stores could not be read.
                        String[] rowData = line.split(",");

                        storeName = rowData[0];
                        storeLatitude = rowData[1];
                        storeLongitude = rowData[2];
                        storeAddress1 = rowData[3];
                        storeAddress2 = rowData[4];
                        storeAddress3 = rowData[5];
                        storeCity = rowData[6];
                        storeCounty = rowData[7];
                        storeRegion = rowData[8];
                        storeDistrict = rowData[9];
                        storeManager = rowData[10];
                        storeFridayHours = rowData[11];
                        storeMondayHours = rowData[12];
                        storePhone = rowData[13];
                        storeQuantity = rowData[14];
                        storeSaturdayHours = rowData[15];
                        storeState = rowData[16];
                        storeSundayHours = rowData[17];
                        storeThursdayHours = rowData[18];
                        storeTuesdayHours = rowData[19];
                        storeType = rowData[20];
                        storeWednesdayHours = rowData[21];
                        storeZip = rowData[22];

                    }
                    reader.close();

                    storeNameText.setText(storeName);
                    // The name, both buttons and both button rows share the store's number as
                    // their id; ids run 0..storeCount-1.
                    storeNameText.setId(storeIndex);
                    viewButton.setText(resources.getString(R.string.my_stores_View));
                    deleteButton.setText(resources.getString(R.string.my_stores_Delete));

                    storeNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    storeNameText.setTextColor(Color.parseColor("#000000"));
                    storeNameText.setGravity(centerGravity);
                    viewButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                    viewButton.setTextColor(Color.parseColor("#ebe7cc"));
                    viewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    viewButton.setGravity(centerGravity);
                    // The View handler reads this id back through v.getId() to pick the file.
                    viewButton.setId(storeIndex);
                    deleteButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                    deleteButton.setTextColor(Color.parseColor("#ebe7cc"));
                    deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    deleteButton.setGravity(centerGravity);
                    // Used by the Delete handler the same way as the View button's id.
                    deleteButton.setId(storeIndex);
                    nameRow.setPadding(5,5,5,5);
                    viewRow.setPadding(5,5,5,5);
                    deleteRow.setPadding(5,5,5,5);
                    nameRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
                    viewRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
                    viewRow.setId(storeIndex);
                    deleteRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
                    deleteRow.setId(storeIndex);

                    // The handler runs later, after storeIndex has moved past every store. For
                    // that reason it finds its file through the clicked view's id and not through
                    // the field.
                    viewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Built from the button's id, so it names the file as numbered when
                            // the list was built.
                            File storeFile = new File(storeDirectory + "/" + v.getId() +".txt");

                            try {
                                BufferedReader reader = new BufferedReader(new FileReader(storeFile));

                                String line;

                                // The search is set up and MapsActivity started once for each line
                                // of the file.
                                while ((line = reader.readLine()) != null) {

                                    String[] rowData = line.split(",");

                                    // Writes the shared field storeName, the one the list reads.
                                    storeName = rowData[0];

                                    SharedData sharedData = SharedData.getInstance();

                                    // "Empty" is the marker for an unused criterion, the same
                                    // value the manual search form stores for blank fields, so
                                    // only the store number narrows this search.
                                    sharedData.setSearchCategory("Empty");
                                    sharedData.setSearchCity("Empty");
                                    sharedData.setSearchZip("Empty");
                                    sharedData.setSearchCounty("Empty");
                                    // Takes the last four characters of the name. Example: a name
                                    // ending in "0123" gives "0123". A name shorter than four
                                    // characters throws StringIndexOutOfBoundsException, and the
                                    // toast below reports it.
                                    String storeNumber = storeName.substring(storeName.length() - 4);
                                    sharedData.setSearchStoreNumber(storeNumber);
                                    // Set after all the criteria have been written.
                                    sharedData.setStoreSearchRequested(true);

                                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                                    startActivity(intent);
                                }
                                reader.close();

                            } catch (Exception e) {
                                // Covers a missing file, a line with no values and a name that is
                                // too short.
                                Toast.makeText(v.getContext(), "Could not get store details.", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same numbering as the View handler: the button's id names the file.
                            File storeFile = new File(storeDirectory + "/" + v.getId() +".txt");
                            // When the file is already gone, the click does nothing and shows no
                            // message.
                            if (storeFile.exists()){
                                // The result of delete is not checked before MyStoresActivity is
                                // started.
                                storeFile.delete();
                                // The remaining files keep a gap in their numbers until the
                                // renaming pass runs again when this fragment next builds its
                                // view.
                                Intent intent = new Intent(v.getContext(), MyStoresActivity.class);
                                startActivity(intent);
                            }

                        }
                    });

                    nameRow.setGravity(centerGravity);
                    viewRow.setGravity(centerGravity);
                    deleteRow.setGravity(centerGravity);
                    // Replaces the 5-pixel padding set earlier with a bottom-only gap of 10. It
                    // must come after that call, because the last setPadding wins.
                    deleteRow.setPadding(0,0,0,10);
                    nameRow.addView(storeNameText, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
                    viewRow.addView(viewButton, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
                    deleteRow.addView(deleteButton, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
                    storeTable.setPadding(5,5,5,5);
                    storeTable.setGravity(centerGravity);
                    // Nesting per store: the name, View and Delete rows go into storeTable,
                    // storeTable goes into storeRow, and storeRow goes into the list table below.
                    storeTable.addView(nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
                    storeTable.addView(viewRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
                    storeTable.addView(deleteRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
                    storeRow.setGravity(centerGravity);
                    storeRow.addView(storeTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
                    storeListTable.setGravity(centerGravity);
                    storeListTable.addView(storeRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

                    // Advanced only after the ids and file name for this store are set.
                    storeIndex++;
                }
            }

            else{

                // With no stores, a single row holding a table of the seven direction strings is
                // shown instead of the list.
                storeRow = new TableRow(view.getContext());

                directionsTable = new TableLayout(view.getContext());

                directionRow1 = new TableRow(view.getContext());
                directionRow2 = new TableRow(view.getContext());
                directionRow3 = new TableRow(view.getContext());
                directionRow4 = new TableRow(view.getContext());
                directionRow5 = new TableRow(view.getContext());
                directionRow6 = new TableRow(view.getContext());
                directionRow7 = new TableRow(view.getContext());

                directionText1 = new TextView(view.getContext());
                directionText2 = new TextView(view.getContext());
                directionText3 = new TextView(view.getContext());
                directionText4 = new TextView(view.getContext());
                directionText5 = new TextView(view.getContext());
                directionText6 = new TextView(view.getContext());
                directionText7 = new TextView(view.getContext());

                // The list table's background is set only in this branch; in the store list each
                // row sets its own background.
                storeListTable.setBackgroundColor(Color.parseColor("#ebe7cc"));

                directionText1.setText(resources.getString(R.string.my_stores_Directions_1));
                directionText2.setText(resources.getString(R.string.my_stores_Directions_2));
                directionText3.setText(resources.getString(R.string.my_stores_Directions_3));
                directionText4.setText(resources.getString(R.string.my_stores_Directions_4));
                directionText5.setText(resources.getString(R.string.my_stores_Directions_5));
                directionText6.setText(resources.getString(R.string.my_stores_Directions_6));
                directionText7.setText(resources.getString(R.string.my_stores_Directions_7));

                directionText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                directionText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText5.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                directionText1.setTextColor(Color.parseColor("#000000"));
                directionText2.setTextColor(Color.parseColor("#000000"));
                directionText3.setTextColor(Color.parseColor("#000000"));
                directionText4.setTextColor(Color.parseColor("#000000"));
                directionText5.setTextColor(Color.parseColor("#000000"));
                directionText6.setTextColor(Color.parseColor("#000000"));
                directionText7.setTextColor(Color.parseColor("#000000"));

                directionRow1.setPadding(5,5,5,5);
                directionRow2.setPadding(5,5,5,5);
                directionRow3.setPadding(5,5,5,5);
                directionRow4.setPadding(5,5,5,5);
                directionRow5.setPadding(5,5,5,5);
                directionRow6.setPadding(5,5,5,5);
                directionRow7.setPadding(5,5,5,5);

                directionRow1.addView(directionText1, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow2.addView(directionText2, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow3.addView(directionText3, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow4.addView(directionText4, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow5.addView(directionText5, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow6.addView(directionText6, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionRow7.addView(directionText7, new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow1, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow2, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow3, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow4, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow5, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow6, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                directionsTable.addView(directionRow7, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));

                storeRow.addView(directionsTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                storeListTable.addView(storeRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            }
        }

        catch (Exception e){
            // Catches failures from either branch; any views added before the failure stay in the
            // list.
            Toast.makeText(view.getContext(), resources.getString(R.string.my_stores_Not_Read), Toast.LENGTH_LONG).show();
        }

        return view;
    }
}
