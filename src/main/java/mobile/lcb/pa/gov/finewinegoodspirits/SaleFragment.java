/*
 * Builds a sale-product search form for a fragment, sends the chosen filters as a SOAP request and
 * hands the replies to a list screen. onCreateView creates every control in code, and the spinner
 * listeners store the displayed text of each choice in fields. A tap on the search row turns those
 * texts into catalog and category values, then starts SearchTask. SearchTask posts a first request
 * to read the product count, then requests pages of results and stores the query, offset and
 * combined replies in the SharedData singleton. parseProducts fills five maps from a reply, and
 * showResults uses them to choose between opening SaleListActivity and showing a no-results
 * message.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import gov.pa.lcb.mobile.R;

public class SaleFragment extends Fragment {

    /**
     * Backs itemSpinner with itemOptions; the type listener refills that same list in place and
     * calls notifyDataSetChanged, so the adapter must keep pointing at this exact list instance.
     */
    ArrayAdapter<String> itemAdapter;

    Spinner channelSpinner;         // In-Store or Online
    Spinner typeSpinner;            // Wine or Spirits
    Spinner genreSpinner;

    // This will hold the item type, ie All Wines, Red, White, Sparkling, Other Wines,
    // could be All Spirits, Brandy, Cogrnac, Cordials, Gin, Rum, Tequila, Vodka, Scotch -
    // Single Malts, Scotch - Blended Scotch Whiskey, Whiskey - America, Whiskey - Bourbon,
    // Whiskey - Canadian, Whiskey - Irish, Cocktails and Mixers, Other Spirits

    Spinner itemSpinner;
    /**
     * SOAP endpoint that SearchTask posts to for the first request and for every page; it is also
     * copied into SharedData before the requests are sent.
     */
    String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/ProductServices";
    /**
     * Starts as a channel label set in onCreateView and becomes a numeric id in the click handler;
     * parseProducts compares it against those ids to choose which count attribute to read.
     */
    String catalogId;               // 258552 is In-Store, 10051 is Online
    String topCategory;             // All Wines, Red, White, Sparkling, Other, Spirits
    String subCategory;             // Spirits types as listed in indent above
    String searchKeyword;
    String channel;
    String productType;
    String selectedItem;

    /**
     * Raw count text from the last ProductCount element, kept as text for SharedData and also
     * parsed into totalCount.
     */
    String countText;
    String startIndexText;
    /**
     * Boxed, so it stays null until the click handler or parseProducts assigns it; the paging
     * check in fetchProducts unboxes it, and a null there throws inside a try that makes the
     * search return null.
     */
    Integer totalCount;
    /**
     * Offset of the next page request; fetchProducts resets it to 0 and advances it in steps of 30
     * through SharedData.
     */
    Integer startIndex;
    /**
     * Bodies of every paged reply joined with no separator; showResults parses this text and
     * SharedData keeps a copy for the list screen.
     */
    String allResults;
    String soapBody;
    String responseBody;

    /**
     * Labels shown by itemSpinner; empty until typeSpinner reports Wine or Spirits.
     */
    ArrayList<String> itemOptions = new ArrayList<String>();
    Boolean adapterReady;
    TextView placeholderView;
    TextView channelView;
    TextView typeView;
    TextView itemView;
    TextView blankView;
    TextView spacerView;
    TextView promptView;
    TextView channelLabel;
    TextView categoryLabel;
    TextView typeLabel;
    TextView productLabel;
    TableRow rowChannel;
    TableRow rowCategory;
    TableRow rowType;
    TableRow rowProduct;


    int labelTextSize = 15;
    int mediumTextSize = 13;
    int smallTextSize = 12;

    String promptText = "Please make a selection";

    String channelPrompt = "1. Choose Online or In-Store";
    String categoryPrompt = "2. Choose Wine or Spirits";    // This is to lead user to choose gneral category, ie Wine or Spirits
    String typePrompt = "3. Choose a Type of Wine or Spirits";   // This is to lead user to choose product category, ie Red vs All Wines
    String productPrompt = "4. Type Product Name or Code";         // This is to lead user to enter their own search criteria


    /**
     * Parallel maps keyed by the same 1-based product number that parseProducts assigns, so key n
     * in each map describes the same product.
     */
    HashMap<Integer, String> listPrices = new HashMap<>();
    HashMap<Integer, String> productNames = new HashMap<>();
    HashMap<Integer, String> partNumbers = new HashMap<>();
    HashMap<Integer, String> salePrices = new HashMap<>();
    HashMap<Integer, String> sizes = new HashMap<>();


    /**
     * Walks a pull parser across one reply and refills the five product maps, and it also updates
     * countText and totalCount when the reply carries a ProductCount element; it never rethrows,
     * so callers learn of problems only from what ends up in the maps.
     */
    public void parseProducts(XmlPullParser xmlPullParser) {

        // Clearing comes before the try block, so even a reply that fails at once leaves the maps
        // empty; showResults relies on this to replace the entries taken from the first reply.
        listPrices.clear();
        productNames.clear();
        partNumbers.clear();
        salePrices.clear();
        sizes.clear();

        try  {
            int eventType = xmlPullParser.getEventType();
            String text = null;
            // Incremented before each use, so keys run from 1; three kept products get keys 1, 2
            // and 3, and a skipped product uses no number.
            int productId = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName returns null for text events, which is why tagName is only compared
                // under END_TAG.
                String tagName = xmlPullParser.getName();
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        text = xmlPullParser.getText();
                        String attName = xmlPullParser.getName();


                        // Both callers turn namespace processing off, so names arrive with their
                        // prefix and must be matched as plcb:ProductSummary, not ProductSummary.
                        if (attName.equals("plcb:ProductSummary")) {
                            String listPrice = xmlPullParser.getAttributeValue(null, "ListPrice");
                            String salePrice = xmlPullParser.getAttributeValue(null, "SalePrice");

                            // Only products whose sale price differs from the list price are kept
                            if (listPrice.equals(salePrice) && salePrice.equals(listPrice)) {
                                // This break leaves the switch, not the loop, so parsing goes on
                                // with the next event; a summary with ListPrice 19.99 and
                                // SalePrice 19.99 is skipped, while 19.99 against 15.99 is stored.
                                // A missing ListPrice makes equals throw, and the outer catch then
                                // ends the walk.
                                break;
                            }

                            ++productId;
                            listPrices.put(productId, xmlPullParser.getAttributeValue(null, "ListPrice"));
                            productNames.put(productId, xmlPullParser.getAttributeValue(null, "Name"));
                            partNumbers.put(productId, xmlPullParser.getAttributeValue(null, "PartNumber"));
                            salePrices.put(productId, xmlPullParser.getAttributeValue(null, "SalePrice"));
                            sizes.put(productId, xmlPullParser.getAttributeValue(null, "Size"));
                        }

                        // The attribute read depends on catalogId; for any other catalogId value,
                        // countText keeps whatever it held before.
                        if (attName.equals("plcb:ProductCount")) {
                            if (catalogId.equals("258552")) {
                                countText = xmlPullParser.getAttributeValue(null, "Instore");
                            }
                            else if (catalogId.equals("10051")) {
                                countText = xmlPullParser.getAttributeValue(null, "Online");
                            }

                            // Count text and parsed total are both published to SharedData so that
                            // other screens can read them.
                            SharedData sharedData = SharedData.getInstance();
                            sharedData.setProductCount(countText);

                            // parseInt throws NumberFormatException for null or non-numeric text;
                            // the catch below then ends the walk with the products gathered so
                            // far.
                            totalCount = Integer.parseInt(countText);
                            sharedData.setTotalCount(totalCount);
                        }

                        break;

                    case XmlPullParser.TEXT:
                        text = xmlPullParser.getText();

                        break;

                    case XmlPullParser.END_TAG:
                        if (tagName.equals("ex_id")) {
                            break;
                        }

                        break;

                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // Any parse or data error ends the walk quietly, and the maps keep the entries added
            // before the failure.
            return;
        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the search form in code inside the table from fragment_sale and wires the listeners.
     * The search row's click handler starts SearchTask, which leads to SaleListActivity or a
     * message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale, container, false);
        Resources res = getResources();

        channelLabel = new TextView(view.getContext());
        categoryLabel = new TextView(view.getContext());
        typeLabel = new TextView(view.getContext());
        productLabel = new TextView(view.getContext());

        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.tableLayout_sale);

        // Each spinner sits in its own TableRow; typeSpinner decides what itemSpinner offers.
        genreSpinner = new Spinner(view.getContext());
        channelSpinner = new Spinner(view.getContext());         // In-Store or Online
        typeSpinner = new Spinner(view.getContext());            // Wine or Spirits
        itemSpinner = new Spinner(view.getContext());

        placeholderView = new TextView(view.getContext());
        channelView = new TextView(view.getContext());
        typeView = new TextView(view.getContext());
        itemView = new TextView(view.getContext());
        blankView = new TextView(view.getContext());
        spacerView = new TextView(view.getContext());
        promptView = new TextView(view.getContext());

        TableRow genreRow = new TableRow(view.getContext());
        TableRow channelRow = new TableRow(view.getContext());         // In-Store or Online
        TableRow typeRow = new TableRow(view.getContext());
        TableRow itemRow = new TableRow(view.getContext());
        TableRow placeholderRow = new TableRow(view.getContext());
        TableRow searchRow = new TableRow(view.getContext());
        TableRow promptRow = new TableRow(view.getContext());

        EditText nameView = new EditText(view.getContext());

        rowChannel = new TableRow(view.getContext());
        rowCategory = new TableRow(view.getContext());
        rowType = new TableRow(view.getContext());
        rowProduct = new TableRow(view.getContext());

        promptView.setTextColor(Color.parseColor("#000000"));
        promptView.setText(promptText);
        promptView.setPadding(10,10,10,0);
        promptView.setTypeface(promptView.getTypeface(), Typeface.BOLD);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);


        channelLabel.setTextColor(Color.parseColor("#000000"));
        channelLabel.setText(channelPrompt);
        channelLabel.setTypeface(channelLabel.getTypeface(), Typeface.BOLD);
        channelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);

        categoryLabel.setTextColor(Color.parseColor("#000000"));
        categoryLabel.setText(categoryPrompt);
        categoryLabel.setTypeface(categoryLabel.getTypeface(), Typeface.BOLD);
        categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);

        typeLabel.setTextColor(Color.parseColor("#000000"));
        typeLabel.setText(typePrompt);
        typeLabel.setTypeface(typeLabel.getTypeface(), Typeface.BOLD);
        typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);

        productLabel.setTextColor(Color.parseColor("#000000"));
        productLabel.setText(productPrompt);
        productLabel.setTypeface(productLabel.getTypeface(), Typeface.BOLD);
        productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);


        // Seeds the query fields before any choice is made; the click handler later overwrites
        // catalogId and topCategory from the spinner texts, and subCategory whenever Wine or
        // Spirits is chosen.
        for (int i = 0; i < 1; ++i) {

            catalogId = "In-Store";
            topCategory = "All Wines";             // All Wines, Red, White, Sparkling, Other, Spirits

            subCategory = "";
            searchKeyword = "";


        }


        channelSpinner.setSelection(0);

        // The adapter starts over an empty itemOptions list and shows entries only after the type
        // listener fills it.
        itemAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, itemOptions);
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterReady = true;
        itemSpinner.setAdapter(itemAdapter);


//=========================  Begin Channel Spinner  ==================================

        ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(
                view.getContext(), R.array.listCatSale, android.R.layout.simple_spinner_dropdown_item);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelAdapter);


        // Records the displayed channel text; the click handler maps that text to a catalog id.
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt(0) is the view that shows the current choice; keeping it in
                // channelView lets the click handler read the choice again at search time.
                channelView = (TextView) parent.getChildAt(0);
                channelView.setTextColor(Color.BLACK);
                channel = String.valueOf(channelView.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                channelView = (TextView) parent.getChildAt(0);
                channelView.setTextColor(Color.BLACK);
                channel = String.valueOf(channelView.getText().toString());
            }
        });
 //=========================  End Channel Spinner  ==================================



//=========================  Begin Wine or Spirits Spinner  ==================================

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
                view.getContext(), R.array.listType, android.R.layout.simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(0);

        // Records Wine or Spirits and rebuilds itemSpinner's list to match, so the third choice
        // always offers types from the chosen category.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeView = (TextView) parent.getChildAt(0);
                typeView.setTextColor(Color.BLACK);
                productType = String.valueOf(typeView.getText().toString());

                // Only the exact texts Wine and Spirits are handled; any other text returns before
                // the item list is touched, so the previous options stay.
                if ( ! (typeView.getText().equals("Wine")) ) {

                    if ( ! typeView.getText().equals("Spirits") ) {
                        return;
                    }

// ================ Populate itemSpinner for Spirits  ================================

                    if (itemOptions.size() > 0) {
                        itemOptions.clear();
                    }

                    // These labels must match the strings compared in the click handler exactly,
                    // or that handler leaves subCategory unchanged for the choice.
                    itemOptions.add("All Spirits");
                    itemOptions.add("Brandy");
                    itemOptions.add("Cognac");
                    itemOptions.add("Cordials");
                    itemOptions.add("Gin");
                    itemOptions.add("Rum");
                    itemOptions.add("Tequila");
                    itemOptions.add("Vodka");
                    itemOptions.add("Scotch - Single Malts");
                    itemOptions.add("Scotch - Blended Scotch Whiskey");
                    itemOptions.add("Whiskey - America");
                    itemOptions.add("Whiskey - Bourbon");
                    itemOptions.add("Whiskey - Canadian");
                    itemOptions.add("Whiskey - Irish");
                    itemOptions.add("Cocktails and Mixers");
                    itemOptions.add("Other Spirits");

                }
                else {
// ================ Populate itemSpinner for Wines ================================

                    if (itemOptions.size() > 0) {
                        itemOptions.clear();
                    }

                    // Five wine options; the click handler sends Other Wines as Level0 Other and
                    // the rest under their own names.
                    itemOptions.add("All Wines");
                    itemOptions.add("Red");

                    itemOptions.add("White");
                    itemOptions.add("Sparkling");
                    itemOptions.add("Other Wines");

                }

                // The adapter is told about the new list before the choice is reset to the first
                // entry, either All Wines or All Spirits.
                itemAdapter.notifyDataSetChanged();
                itemSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Repeats onItemSelected so the item list is filled the same way when the spinner
                // reports that nothing is selected.
                typeView = (TextView) parent.getChildAt(0);
                typeView.setTextColor(Color.BLACK);
                productType = String.valueOf(typeView.getText().toString());

                if ( !(typeView.getText().equals("Wine")) ) {

                    if ( ! typeView.getText().equals("Spirits") ) {
                        return;
                    }

// ================ Populate itemSpinner for Spirits  ================================

                    if (itemOptions.size() > 0) {
                        itemOptions.clear();
                    }

                    itemOptions.add("All Spirits");
                    itemOptions.add("Brandy");
                    itemOptions.add("Cognac");
                    itemOptions.add("Cordials");
                    itemOptions.add("Gin");
                    itemOptions.add("Rum");
                    itemOptions.add("Tequila");
                    itemOptions.add("Vodka");
                    itemOptions.add("Scotch - Single Malts");
                    itemOptions.add("Scotch - Blended Scotch Whiskey");
                    itemOptions.add("Whiskey - America");
                    itemOptions.add("Whiskey - Bourbon");
                    itemOptions.add("Whiskey - Canadian");
                    itemOptions.add("Whiskey - Irish");
                    itemOptions.add("Cocktails and Mixers");
                    itemOptions.add("Other Spirits");

                }
                else {
// ================ Populate itemSpinner for Wines ================================

                    if (itemOptions.size() > 0) {
                        itemOptions.clear();
                    }

                    itemOptions.add("All Wines");
                    itemOptions.add("Red");

                    itemOptions.add("White");
                    itemOptions.add("Sparkling");
                    itemOptions.add("Other Wines");

                }

                itemAdapter.notifyDataSetChanged();
                itemSpinner.setSelection(0);
            }

        });
//=========================  End Wine or Spirits Spinner  ==================================

        itemSpinner.setAdapter(itemAdapter);
        itemSpinner.setSelection(0);

//=========================  Begin items Spinner  ==================================

        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the displayed item text; the click handler maps it to Level0 for wines or
                // Level1 for spirits.
                itemView = (TextView) parent.getChildAt(0);
                itemView.setTextColor(Color.BLACK);
                selectedItem = String.valueOf(itemView.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                itemView = (TextView) parent.getChildAt(0);
                itemView.setTextColor(Color.BLACK);
                selectedItem = String.valueOf(itemView.getText().toString());
            }
        });
//=========================  End items Spinner  ==================================


        nameView.setHint("Type Search Keyword");
        nameView.setHintTextColor(Color.parseColor("#000000"));
        nameView.setTextColor(Color.parseColor("#000000"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
        nameView.setGravity(android.view.Gravity.CENTER);
        nameView.setPadding(10, 10, 10, 10);


        // Restyles promptView as the search button and replaces the earlier black prompt text with
        // the sale_list string in the beige color, shown on the dark promptRow added below.
        promptView.setTextColor(Color.parseColor("#ebe7cc"));
        promptView.setText(res.getString(R.string.sale_list));
        promptView.setPadding(10,10,10,10);
        promptView.setTypeface(promptView.getTypeface(), Typeface.BOLD);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
        promptView.setGravity(android.view.Gravity.CENTER);


        // Turns the current choices and typed keyword into query fields, then starts SearchTask;
        // network and parse failures are reported later through showResults, not here.
        promptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These views are the ones last passed in by the spinner listeners; before any
                // callback they are the empty TextViews created above, so every text reads as an
                // empty string.
                channel = String.valueOf(channelView.getText().toString());
                productType = String.valueOf(typeView.getText().toString());
                selectedItem = String.valueOf(itemView.getText().toString());

                try {

                    searchKeyword = nameView.getText().toString();
                    // An empty keyword is sent as an empty SearchKeyword element. A typed keyword
                    // stores a total of 59 in SharedData first, and parseProducts replaces
                    // totalCount if the reply carries a count.
                    if (searchKeyword.length() < 1) {
                        searchKeyword = "";
                    }
                    else {

                        totalCount = 59;

                        SharedData sharedData = SharedData.getInstance();
                        sharedData.setTotalCount(totalCount);

                    }

                    // Channel text that is neither In-Store nor Online leaves catalogId as it was.
                    if ( channel.equals("In-Store") ) {
                        catalogId = "258552";   // 258552 is In-Store, 10051 is Online
                    }
                    else if ( channel.equals("Online") ) {
                        catalogId = "10051";   // 258552 is In-Store, 10051 is Online
                    }


                    // Wine choices set only Level0, and subCategory is cleared so an earlier
                    // spirits type cannot carry over into a wine search.
                    if ( productType.equals("Wine") ) {
                          if ( selectedItem.equals("Red") ) {
                              topCategory = "Red";
                          }
                        else if ( selectedItem.equals("White") ) {
                              topCategory = "White";
                          }
                        else if ( selectedItem.equals("Sparkling") ) {
                              topCategory = "Sparkling";
                          }
                          else if ( selectedItem.equals("Other Wines") ) {
                              topCategory = "Other";
                          }
                          else if ( selectedItem.equals("All Wines") ) {
                              topCategory = "All Wines";
                          }
                          subCategory = "";
                    }
                    else if ( productType.equals("Spirits") ) {

                        // Every spirits search sends Level0 Spirits plus a prefixed Level1; for
                        // example, Scotch - Single Malts becomes S_Single Malts.
                        topCategory = "Spirits";

                        if ( selectedItem.equals("Brandy") ) {
                            subCategory = "S_Brandy";
                        }
                        else if ( selectedItem.equals("Cognac") ) {
                            subCategory = "S_Cognac";
                        }
                        else if ( selectedItem.equals("Cordials") ) {
                            subCategory = "S_Cordials";
                        }
                        else if ( selectedItem.equals("Gin") ) {
                            subCategory = "S_Gin";
                        }
                        else if ( selectedItem.equals("Rum") ) {
                            subCategory = "S_Rum";
                        }
                        else if ( selectedItem.equals("Tequila") ) {
                            subCategory = "S_Tequila";
                        }
                        else if ( selectedItem.equals("Vodka") ) {
                            subCategory = "S_Vodka";
                        }
                        else if ( selectedItem.equals("Scotch - Single Malts") ) {
                            subCategory = "S_Single Malts";
                        }
                        else if ( selectedItem.equals("Scotch - Blended Scotch Whiskey") ) {
                            subCategory = "S_Blended Scotch Whiskey";
                        }
                        else if ( selectedItem.equals("Whiskey - America") ) {
                            subCategory = "S_American Whiskey";
                        }
                        else if ( selectedItem.equals("Whiskey - Bourbon") ) {
                            subCategory = "S_Bourbon";
                        }
                        else if ( selectedItem.equals("Whiskey - Canadian") ) {
                            subCategory = "S_Canadian Whiskey";
                        }
                        else if ( selectedItem.equals("Whiskey - Irish") ) {
                            subCategory = "S_Irish Whiskey";
                        }
                        else if ( selectedItem.equals("Cocktails and Mixers") ) {
                            subCategory = "S_Cocktails and Mixers";
                        }
                        else if ( selectedItem.equals("Other Spirits") ) {
                            subCategory = "S_Other";
                        }
                        else if ( selectedItem.equals("All Spirits") ) {
                            subCategory = "";
                        }

                    }

                    // execute receives this String[] itself as its varargs array, so the String[]
                    // cast in doInBackground works; passing a bare string would wrap it in an
                    // Object[] and make that cast fail.
                    new SearchTask().execute(new String[]{serviceUrl});
                }
                catch(Exception e) {
                    // Catches only exceptions raised here on the UI thread, such as a failure to
                    // start the task; errors in the background work come back as a null result
                    // instead.
                    Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });



        genreRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        channelRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        typeRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        itemRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        placeholderRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        searchRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

        // genreRow is never added to the table
        genreRow.addView(genreSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        channelRow.addView(channelSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        typeRow.addView(typeSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        itemRow.addView(itemSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        searchRow.addView(nameView, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        // The padding and dark background frame the search button row.
        promptRow.setPadding(5, 5, 5, 5);
        promptRow.setBackgroundColor(Color.parseColor("#4B0C16"));
        promptRow.addView(promptView, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        tableLayout.setPadding(10,10,10,10);

        tableLayout.setBackgroundResource(R.drawable.cell_biege);

        rowChannel.addView(channelLabel, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        rowCategory.addView(categoryLabel, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        rowType.addView(typeLabel, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        rowProduct.addView(productLabel, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Rows are added in this order so each numbered label sits above its control: channel,
        // category, type and keyword, with the search button last.
        tableLayout.addView(rowChannel, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(channelRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(rowCategory, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(typeRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(rowType, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(itemRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(rowProduct, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(searchRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(promptRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        return view;

    }


    // Escapes characters that would break the SOAP envelope
    private static String escapeXml(String value) {
        // A null value passes through unchanged. An example of the order below: Tom & Jerry's
        // becomes Tom &amp; Jerry&apos;s, and each character is replaced once.
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands of the entities added after it are not escaped
        // again. For example, "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }


//=======================================================================================================

    public class SearchTask extends AsyncTask {

        /**
         * Built when the click handler constructs the task, so getActivity() is the hosting
         * activity at that moment; onPreExecute shows it and showResults closes it.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());


        /**
         * Runs on the background thread through doInBackground. One request at offset 0 is sent
         * for the count, then pages are requested, and the joined page bodies are returned, or
         * null on any network or parse failure.
         */
        protected String fetchProducts(String... urls) {

            URL url;
            HttpURLConnection urlConnection = null;

            // Each search starts again from offset 0 with no collected text, so results from an
            // earlier search are not mixed in.
            startIndex = 0;

            allResults = "";


            // The query is stored in SharedData before any request, so it is there even when a
            // request fails.
            SharedData sharedData = SharedData.getInstance();
            sharedData.setServiceUrl(serviceUrl);
            sharedData.setCatalogId(catalogId);
            sharedData.setTopCategory(topCategory);
            sharedData.setSubCategory(subCategory);

            sharedData.setSearchKeyword(searchKeyword);
            sharedData.setStartIndex(startIndex);
            startIndexText = Integer.toString(startIndex);
            sharedData.setStartIndexText(startIndexText);


            // Only the typed keyword is escaped; the other inserted values come from the fixed
            // strings set in onCreateView and its click handler.
            soapBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<prod:GetProducts>" +
                    "<prod:CatalogId>" + catalogId + "</prod:CatalogId>" +
                    "<prod:StoreId>10051</prod:StoreId>" +
                    "<prod:Level0>" + topCategory + "</prod:Level0>" +
                    "<prod:Level1>" + subCategory + "</prod:Level1>" +
                    "<prod:Level2></prod:Level2>" +
                    "<prod:CId></prod:CId>" +
                    "<prod:VId></prod:VId>" +
                    "<prod:SLOSpecificType></prod:SLOSpecificType>" +
                    "<prod:TRId></prod:TRId>" +
                    "<prod:PRc></prod:PRc>" +
                    "<prod:ProId>Sale</prod:ProId>" +
                    "<prod:Vintage></prod:Vintage>" +
                    "<prod:SearchType></prod:SearchType>" +
                    "<prod:SearchKeyword>" + escapeXml(searchKeyword) + "</prod:SearchKeyword>" +
                    "<prod:ListSize></prod:ListSize>" +
                    "<prod:StartIndex>" + startIndexText + "</prod:StartIndex>" +
                    "<prod:SortBy></prod:SortBy>" +
                    "<prod:SortDirection></prod:SortDirection>" +
                    "</prod:GetProducts>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";


            // The length is counted in UTF-8 bytes, the same bytes written below; counting
            // characters would be one short for each é in a keyword, because é takes two bytes.
            String contentLength = Integer.toString(soapBody.getBytes(StandardCharsets.UTF_8).length);

            BufferedReader in = null;

            try {
                url = new URL(urls[0]);

                // Each request uses a new connection that the finally block disconnects.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                urlConnection.setRequestProperty("SOAPAction", "https://beta.store.example/NewOperation");
                urlConnection.setRequestProperty("Content-Length", contentLength);
                urlConnection.setRequestProperty("HOST", "www.store.example");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");

                urlConnection.setUseCaches(false);
                // setDoOutput must be on before getOutputStream, or the POST body cannot be
                // written.
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                //Send request
                DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream());
                wr.write (soapBody.getBytes("UTF-8"));
                wr.close ();

                // HttpURLConnection throws IOException here for error status codes, so a server
                // error takes the catch path below that returns null.
                InputStream is = urlConnection.getInputStream();

                in = new BufferedReader(new InputStreamReader(is));

                String decodedString;
                StringBuffer sb = new StringBuffer();

                // readLine drops line breaks, so the reply is joined into one line; XML parsing
                // does not need them.
                while ((decodedString = in.readLine()) != null) {
                    sb.append(decodedString);
                }

                responseBody = sb.toString();

            } catch (MalformedURLException error) {
                return null;
            }
            catch(IOException exception) {
                return null;
            }
            finally {
                // Runs on success and on failure, so the connection and reader are released even
                // when the method returns null.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException exception) {
                        // Ignored while closing
                    }
                }
            }



            // The first reply is parsed only for its count and its product maps; allResults
            // collects the paged replies, which start again at offset 0.
            try {

                XmlPullParserFactory pullParserFactory;
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();

                // Namespace processing is off so that parseProducts can match prefixed names such
                // as plcb:ProductCount.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(responseBody));

                // Collect list price, name, part number, sale price and size of each sale product
                parseProducts(parser);

                // Page through the results when the first reply counts at least one product
                if (totalCount >= 1) {
                    // Pages advance by 30, and the offset is read back from SharedData on each
                    // pass. A run starting at 0 requests offset 0, then offset 30, and stops once
                    // the offset reaches 60. A failed page ends the search with null.
                    while (startIndex <= 30) {

                        // On the first pass this reads back the 0 stored before the first request.
                        startIndex = sharedData.getStartIndex();
                        startIndexText = Integer.toString(startIndex);
                        sharedData.setStartIndexText(startIndexText);

                        // Same envelope as the first request, with StartIndex changed to the
                        // current page offset.
                        soapBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                                "<soapenv:Header/>" +
                                "<soapenv:Body>" +
                                "<prod:GetProducts>" +
                                "<prod:CatalogId>" + catalogId + "</prod:CatalogId>" +
                                "<prod:StoreId>10051</prod:StoreId>" +
                                "<prod:Level0>" + topCategory + "</prod:Level0>" +
                                "<prod:Level1>" + subCategory + "</prod:Level1>" +
                                "<prod:Level2></prod:Level2>" +
                                "<prod:CId></prod:CId>" +
                                "<prod:VId></prod:VId>" +
                                "<prod:SLOSpecificType></prod:SLOSpecificType>" +
                                "<prod:TRId></prod:TRId>" +
                                "<prod:PRc></prod:PRc>" +
                                "<prod:ProId>Sale</prod:ProId>" +
                                "<prod:Vintage></prod:Vintage>" +
                                "<prod:SearchType></prod:SearchType>" +
                                "<prod:SearchKeyword>" + escapeXml(searchKeyword) + "</prod:SearchKeyword>" +
                                "<prod:ListSize></prod:ListSize>" +
                                "<prod:StartIndex>" + startIndexText + "</prod:StartIndex>" +
                                "<prod:SortBy></prod:SortBy>" +
                                "<prod:SortDirection></prod:SortDirection>" +
                                "</prod:GetProducts>" +
                                "</soapenv:Body>" +
                                "</soapenv:Envelope>";


                        // Recomputed for each page because the StartIndex text can change the body
                        // length, for example from 0 to 30.
                        contentLength = Integer.toString(soapBody.getBytes("UTF-8").length);

                        BufferedReader pageIn = null;

                        try {
                            url = new URL(serviceUrl);

                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setRequestProperty("Accept-Encoding", "identity");
                            urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                            urlConnection.setRequestProperty("SOAPAction", "https://beta.store.example/NewOperation");
                            urlConnection.setRequestProperty("Content-Length", contentLength);
                            urlConnection.setRequestProperty("HOST", "www.store.example");
                            urlConnection.setRequestProperty("Connection", "Keep-Alive");

                            urlConnection.setUseCaches(false);
                            urlConnection.setDoOutput(true);
                            urlConnection.connect();

                            //Send request
                            DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream());
                            wr.write (soapBody.getBytes("UTF-8"));
                            wr.close ();

                            InputStream is = urlConnection.getInputStream();

                            pageIn = new BufferedReader(new InputStreamReader(is));

                            String decodedString;
                            StringBuffer sb = new StringBuffer();

                            while ((decodedString = pageIn.readLine()) != null) {
                                sb.append(decodedString);
                            }

                            responseBody = sb.toString();
                            // Each page body is appended straight after the previous one, so
                            // allResults holds several SOAP documents in sequence.
                            allResults += responseBody;

                            // The offset moves only after a page is read, so a failed page returns
                            // null before any step.
                            sharedData.setStartIndex(startIndex + 30);

                            startIndex = sharedData.getStartIndex();
                            startIndexText = Integer.toString(startIndex);
                            sharedData.setStartIndexText(startIndexText);

                        } catch (MalformedURLException error) {
                            return null;
                        }
                        catch(IOException exception) {
                            return null;
                        }
                        finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                            if (pageIn != null) {
                                try {
                                    pageIn.close();
                                } catch (IOException exception) {
                                    // Ignored while closing
                                }
                            }
                        }
                    }

                }

                // The joined pages are stored in SharedData before the method returns them.
                sharedData.setAllResults(allResults);
                sharedData.saveResults(allResults);

            }
            catch (Exception e) {
                // A null result makes showResults dismiss the dialog and report the failure.
                return null;
            }


            // When the first reply counts no products, no pages are requested and this is an empty
            // string; showResults then clears the maps and shows the no-results message.
            return allResults;
        }


        /**
         * Runs on the UI thread with the fetchProducts result. It re-parses the joined pages to
         * decide between opening the list screen and showing a message.
         */
        protected void showResults(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            // Null means fetchProducts hit a network or parse failure, so the dialog is closed and
            // a retry message is shown.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                XmlPullParserFactory pullParserFactory;
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();

                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // Reads the joined pages in allResults, which holds the same text as result on
                // success.
                parser.setInput(new StringReader(allResults));

                // Collect list price, name, part number, sale price and size of each sale product
                parseProducts(parser);
            } catch (Exception e) {
                // Parsing problems leave the lists as they are
            }

            // Products survive parsing only when their sale price differs from the list price, so
            // a reply can count items and still lead here to the no-results branch.
            if (productNames.size() >= 1)
            {
                SharedData sharedData = SharedData.getInstance();
                sharedData.setAllResults(allResults);
                // The list screen is opened only after SharedData holds the joined pages.
                Intent intent = new Intent(getActivity(), SaleListActivity.class);

                // The dialog is dismissed on every path while the fragment is attached, because the
                // user cannot cancel it.
                progressDialog.dismiss();

                startActivity(intent);
            }
            else {
                // The toast is built before the dialog is closed and shown after it.
                Toast toast = Toast.makeText(getActivity(), "We apologize, but no results were found.", Toast.LENGTH_LONG);
                progressDialog.dismiss();
                toast.show();
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return fetchProducts((String[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            showResults((String) result);
        }


        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
