/*
 * Shows a table of products whose list and sale prices differ, built from SOAP XML held in the
 * shared SharedData singleton. onCreateView and buildSaleList parse that XML through parseProducts
 * into five maps keyed by position. They then turn each entry into a clickable row that hands its
 * part number over and opens the detail screen. The previous and more rows start a
 * ProductFetchTask, which posts one or two GetProducts requests off the UI thread, advances the
 * stored start index and saves the response in SharedData. On the UI thread it then reparses the
 * response and calls buildSaleList to redraw. Parsing, row building and paging all share the maps,
 * startIndex and totalCount fields, so a parse must finish before rows are built from the maps.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import gov.pa.lcb.mobile.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists sale products fetched from the product SOAP web service.
 * Receives and parses XML data returned from the web service call
 * Utilizes an AsyncTask object to receive and process data from web
 * @see fragment_sale_list.xml
 */
public class SaleListFragment extends Fragment {


    /**
     * Request inputs copied from SharedData at the start of each fetch; of these, only the keyword
     * passes through escapeXml before it goes into the SOAP body.
     */
    String searchKeyword;
    String catalogId;
    String level0;
    String level1;
    /**
     * Set by fetchProducts from SharedData. The buildSaleList click handlers pass it as the first
     * request's address, and the second request always reads this field.
     */
    String url;
    /**
     * Decimal text of startIndex, copied into SharedData whenever the index changes and sent as
     * the StartIndex element.
     */
    String startIndexText;
    /**
     * Body of the most recent single request, with line breaks removed by readLine.
     */
    String lastResponse;
    String requestBody;
    /**
     * Value a fetch returns and stores: the first response, with the second appended when that
     * request succeeds. It is reset to empty at the start of each fetch.
     */
    String responseXml;
    /**
     * Copy of the sale XML taken from SharedData each time the list is built.
     */
    String cachedXml;
    /**
     * Offset sent to the service. SharedData holds a second copy, and each handler, fetch and
     * build writes the value back so the two match.
     */
    Integer startIndex;
    /**
     * Loaded from SharedData only when the list is built; fetchProducts compares against this
     * field without reloading it.
     */
    Integer totalCount;
    /**
     * Scratch references reused while building rows. Each loop pass assigns fresh views, so after
     * a build they point only at the last row's views.
     */
    TextView nameView;
    TextView sizeView;
    TextView listPriceView;
    TextView salePriceView;
    TextView previousText;
    TextView moreText;
    TableLayout saleTable;
    TableRow nameRow;
    TableRow priceRow;
    TableRow itemRow;
    TableRow previousRow;
    TableRow moreRow;
    TableRow priceDetailRow;
    TableLayout itemLayout;
    TableLayout priceLayout;
    /**
     * Position of the row being built, 1 for the first product. It also serves as the map key and
     * as the row's view id.
     */
    int itemCount;
    /**
     * Sizes are applied in sp units: the larger one for names and the paging rows, the smaller for
     * size and price cells.
     */
    int titleTextSize = 15;
    int detailTextSize = 13;

    String previousLabel = "View Previous Results";
    String moreLabel = "View More Results";

    /**
     * Parallel maps filled by parseProducts with keys 1 to n in document order, one entry per
     * product whose ListPrice and SalePrice strings differ. The same key in each map describes one
     * product, so all five are cleared and refilled together.
     */
    HashMap<Integer, String> productNames = new HashMap<Integer, String>();
    HashMap<Integer, String> partNumbers = new HashMap<Integer, String>();
    HashMap<Integer, String> listPrices = new HashMap<Integer, String>();
    HashMap<Integer, String> salePrices = new HashMap<Integer, String>();
    HashMap<Integer, String> sizes = new HashMap<Integer, String>();

    // Escape XML special characters of a value placed in the SOAP request
    static String escapeXml(String value) {
        // htmlEncode replaces ampersands, angle brackets and quotes with entity references, so A&B
        // becomes A&amp;B inside the SearchKeyword element. A null value is returned as null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    // Process cached XML data returned from web service
    // Create table rows and add to table layout
    public void buildSaleList() {
        // Clearing first means that if parser setup fails before parseProducts runs, the table is
        // drawn from empty maps rather than from the page shown before.
        listPrices.clear();
        productNames.clear();
        partNumbers.clear();
        salePrices.clear();
        sizes.clear();
        // The table is found through the activity, so this method needs the fragment attached and
        // its layout already in the activity's view hierarchy.
        saleTable = (TableLayout) getActivity().findViewById(R.id.tableLayout_sale_list);
        // Remove all views from layout before refreshing
        saleTable.removeAllViews();
        // These views are placeholders; the loop and the paging section below assign new ones
        // before any of them is shown.
        itemLayout = new TableLayout(getActivity());
        itemLayout.removeAllViews();
        priceLayout = new TableLayout(getActivity());
        priceLayout.removeAllViews();
        priceRow = new TableRow(getActivity());
        nameRow = new TableRow(getActivity());
        priceDetailRow = new TableRow(getActivity());
        itemRow = new TableRow(getActivity());
        previousRow = new TableRow(getActivity());
        moreRow = new TableRow(getActivity());
        SharedData sharedData = SharedData.getInstance();
        // Reads the XML that fetchProducts stored with setSaleXml, so the fetch must have stored
        // it before this runs. In this file the only caller is showResults, which runs after the
        // fetch finishes.
        cachedXml = sharedData.getSaleXml();
        // Process XML data
        XmlPullParserFactory parserFactory;
        // A setup failure, such as a null cachedXml making the StringReader throw, is dropped
        // here, and the table is then built from the cleared maps.
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            // With namespace processing off, element names keep their prefix, which lets
            // parseProducts match the literal name plcb:ProductSummary.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(cachedXml));
            parseProducts(parser);
        } catch (Exception e) {
        }
        // Build 'Previous' and 'More Results' rows
        previousRow = new TableRow(getActivity());
        moreRow = new TableRow(getActivity());
        previousText = new TextView(getActivity());
        moreText = new TextView(getActivity());
        previousText.setText(previousLabel);
        previousText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        previousText.setTextColor(Color.parseColor("#4B0C16"));
        previousText.setTypeface(previousText.getTypeface(), Typeface.BOLD);
        moreText.setText(moreLabel);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        moreText.setTextColor(Color.parseColor("#4B0C16"));
        moreText.setTypeface(moreText.getTypeface(), Typeface.BOLD);
        previousText.setPadding(10, 10, 10, 10);
        moreText.setPadding(10, 10, 10, 10);
        previousText.setGravity(Gravity.CENTER);
        moreText.setGravity(Gravity.CENTER);
        previousRow.setGravity(Gravity.CENTER_VERTICAL);
        moreRow.setGravity(Gravity.CENTER_VERTICAL);
        previousRow.setBackgroundResource(R.drawable.cell_biege);
        moreRow.setBackgroundResource(R.drawable.cell_biege);
        previousRow.addView(previousText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        moreRow.addView(moreText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        previousRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedData sharedData = SharedData.getInstance();
                // Update page and index tracking values
                startIndex = startIndex - 90;
                sharedData.setStartIndex(startIndex);
                startIndexText = Integer.toString(startIndex);
                sharedData.setStartIndexText(startIndexText);
                // A new task is needed for each click because an AsyncTask instance can be
                // executed only once.
                ProductFetchTask fetchTask = new ProductFetchTask();
                fetchTask.execute(new String[]{url});
            }
        });
        moreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrieve current start index
                // Increment to get next page
                SharedData sharedData = SharedData.getInstance();
                // Together with the 30 that a full fetch adds, one click moves the stored index 60
                // forward. For example, 30 before the click becomes 90 after the fetch.
                startIndex = startIndex + 30;
                sharedData.setStartIndex(startIndex);
                startIndexText = Integer.toString(startIndex);
                sharedData.setStartIndexText(startIndexText);
                // Fetch next page of data
                // Run AsyncTask as standalone thread to prevent blocking main UI thread
                ProductFetchTask fetchTask = new ProductFetchTask();
                // fetchProducts reads the index back from SharedData, so the value stored just
                // above is the one sent in the first request.
                fetchTask.execute(new String[]{url});
            }
        });
        // Retrieve current start index
        startIndex = sharedData.getStartIndex();
        // Add 'Previous' row once the start index reaches 60
        if (startIndex >= 60) {
            // A fetch that runs both requests adds 30, so a list fetched from 30 stands at 60 and
            // shows this row.
            saleTable.addView(previousRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // Add product items to table
        itemCount = 0;
        // parseProducts stores only products whose price strings differ, so the keys run from 1 to
        // size with no gaps and the check below always passes. As a result, itemCount equals i on
        // every pass and both name the same product.
        for (int i = 1; i <= productNames.size(); ++i) {
            if (!listPrices.get(i).equals(salePrices.get(i))) {
                itemCount++;

                // Each product gets its own containers and text views, because an Android view can
                // have only one parent and re-adding one would throw.
                itemLayout = new TableLayout(getActivity());
                priceLayout = new TableLayout(getActivity());
                priceRow = new TableRow(getActivity());
                nameRow = new TableRow(getActivity());
                priceDetailRow = new TableRow(getActivity());

                nameView = new TextView(getActivity());
                sizeView = new TextView(getActivity());
                listPriceView = new TextView(getActivity());
                salePriceView = new TextView(getActivity());

                // The name, size and prices are all looked up under itemCount, so one row shows
                // one product's values.
                nameView.setText(productNames.get(itemCount));
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                nameView.setTextColor(Color.parseColor("#000000"));
                sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                sizeView.setTextColor(Color.parseColor("#000000"));
                // OR-ing in the strike-through flag keeps the view's existing paint flags and adds
                // a line through the list price.
                listPriceView.setPaintFlags(listPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                listPriceView.setTypeface(listPriceView.getTypeface(), Typeface.ITALIC);
                listPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                listPriceView.setTextColor(Color.parseColor("#000000"));
                salePriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                salePriceView.setTextColor(Color.RED);
                salePriceView.setTypeface(listPriceView.getTypeface(), Typeface.BOLD);


                nameView.setPadding(10, 10, 10, 10);
                sizeView.setPadding(10, 10, 10, 10);
                listPriceView.setPadding(10, 10, 10, 10);
                salePriceView.setPadding(10, 10, 10, 10);
                // Each cell has its own try, so a failure setting or adding one of them still
                // leaves the other cells in the row.
                try {
                    sizeView.setText(sizes.get(itemCount));
                    priceRow.addView(sizeView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                try {
                    // The attribute text is shown as received with a dollar sign in front, so
                    // 12.99 is displayed as $12.99.
                    String listPriceWithDollar = "$" + listPrices.get(itemCount);
                    listPriceView.setText(listPriceWithDollar);
                    priceRow.addView(listPriceView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                try {
                    String salePriceWithDollar = "$" + salePrices.get(itemCount);
                    salePriceView.setText(salePriceWithDollar);
                    priceRow.addView(salePriceView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                // The finished nesting is itemRow, then itemLayout holding nameRow with the name
                // and priceDetailRow; that row holds priceLayout, whose priceRow holds size, list
                // price and sale price.
                priceLayout.addView(priceRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                nameRow.setGravity(Gravity.CENTER_VERTICAL);
                priceDetailRow.setGravity(Gravity.CENTER_VERTICAL);
                nameRow.addView(nameView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                priceDetailRow.addView(priceLayout, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(priceDetailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                itemRow = new TableRow(getActivity());
                itemRow.layout(0, 0, 0, 0);
                itemRow.setBackgroundResource(R.drawable.cell_biege);
                itemRow.setGravity(Gravity.CENTER_VERTICAL);
                itemRow.addView(itemLayout, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                // The row id equals the product's map key, and the click handler reads it back to
                // find the part number.
                itemRow.setId(itemCount);
                itemRow.setClickable(true);
                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int rowId = view.getId();
                        // The map is read when the row is tapped, so the row resolves to whatever
                        // the most recent parse stored under this key.
                        String partNumber = partNumbers.get(rowId);
                        SharedData sharedData = SharedData.getInstance();
                        // String.valueOf turns a missing part number into the text null rather
                        // than passing a null reference.
                        sharedData.setPartNumber(String.valueOf(partNumber));

                        // The intent carries no extras; in this code the part number is handed
                        // over only through SharedData, set just above.
                        Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
                        startActivity(detailIntent);
                    }
                });
                saleTable.addView(itemRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // The more row is added only when products remain past the next 30. For example, with a
        // stored index of 60, a total of 90 hides it (90 is not above 90), while 91 shows it.
        totalCount = sharedData.getTotalCount();
        if(totalCount > startIndex + 30) {
            saleTable.addView(moreRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    // Retrieve product information from XML data returned from web service call
    public void parseProducts(XmlPullParser xmlParser){
        // Clearing makes each parse replace the earlier result instead of merging with it, and
        // keys restart at 1.
        listPrices.clear();
        productNames.clear();
        partNumbers.clear();
        salePrices.clear();
        sizes.clear();
        // Any parse error ends the loop through the catch below, and entries stored before it are
        // kept.
        try {
            // The loop starts at the parser's current event, START_DOCUMENT for a fresh input, and
            // advances with next() until END_DOCUMENT.
            int event = xmlParser.getEventType();
            String tag = null;
            // Counts stored products; it is incremented before each put, so the first stored
            // product gets key 1.
            int i = 0;
            while (event != XmlPullParser.END_DOCUMENT) {
                tag = xmlParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String xmlElement = xmlParser.getName();
                        // The prefix is part of the name here because namespace processing is
                        // turned off before parsing.
                        if (xmlElement.equals("plcb:ProductSummary")) {
                            // Attributes are looked up with a null namespace by their plain names.
                            // If ListPrice is absent, listPrice is null, the equals call below
                            // throws, and parsing stops at this element.
                            String listPrice = xmlParser.getAttributeValue(null, "ListPrice");
                            String salePrice = xmlParser.getAttributeValue(null, "SalePrice");
                            // Prices are compared as strings, so 10.00 against 10.0 counts as
                            // different and the product is kept.
                            if(!(listPrice.equals(salePrice))) {
                                if (salePrice.equals(listPrice)) {

                                } else {
                                    i++;
                                    listPrices.put(i, xmlParser.getAttributeValue(null, "ListPrice"));
                                    productNames.put(i, xmlParser.getAttributeValue(null, "Name"));
                                    partNumbers.put(i, xmlParser.getAttributeValue(null, "PartNumber"));
                                    salePrices.put(i, xmlParser.getAttributeValue(null, "SalePrice"));
                                    sizes.put(i, xmlParser.getAttributeValue(null, "Size"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = xmlParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        tag.equals("ex_id");
                        break;
                }
                event = xmlParser.next();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment system, so the
        // table has to be found through rootView rather than the activity.
        View rootView = inflater.inflate(R.layout.fragment_sale_list, container, false);
        saleTable = (TableLayout) rootView.findViewById(R.id.tableLayout_sale_list);
        cachedXml = null;
        SharedData sharedData = SharedData.getInstance();
        // Shows whatever sale XML is already stored when the view is created; this method starts
        // no fetch of its own.
        cachedXml = sharedData.getSaleXml();
        XmlPullParserFactory parserFactory;
        // Unlike buildSaleList, the maps are not cleared here. If setup fails before parseProducts
        // runs, they keep their earlier contents.
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(cachedXml));
            parseProducts(parser);
        } catch (Exception e) {
        }
        // Both paging rows are built, but this method only adds the more row to the table.
        previousRow = new TableRow(getActivity());
        moreRow = new TableRow(getActivity());
        previousText = new TextView(getActivity());
        moreText = new TextView(getActivity());
        previousText.setText(previousLabel);
        previousText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        previousText.setTextColor(Color.parseColor("#4B0C16"));
        previousText.setTypeface(previousText.getTypeface(), Typeface.BOLD);
        moreText.setText(moreLabel);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        moreText.setTextColor(Color.parseColor("#4B0C16"));
        moreText.setTypeface(moreText.getTypeface(), Typeface.BOLD);
        previousText.setPadding(10, 10, 10, 10);
        moreText.setPadding(10, 10, 10, 10);
        previousText.setGravity(Gravity.CENTER);
        moreText.setGravity(Gravity.CENTER);
        previousRow.setGravity(Gravity.CENTER_VERTICAL);
        moreRow.setGravity(Gravity.CENTER_VERTICAL);
        previousRow.setBackgroundResource(R.drawable.cell_biege);
        moreRow.setBackgroundResource(R.drawable.cell_biege);
        previousRow.addView(previousText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        moreRow.addView(moreText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        moreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store current start index and read it back
                SharedData sharedData = SharedData.getInstance();
                // startIndex here is the value loaded near the end of this method, written back
                // unchanged. For example, a stored 0 sends a first request at 0 and a second at
                // 30, leaving 30 stored.
                sharedData.setStartIndex(startIndex);
                startIndex = sharedData.getStartIndex();
                startIndexText = Integer.toString(startIndex);
                sharedData.setStartIndexText(startIndexText);
                // Fetch next page of data
                // Run AsyncTask as standalone thread to prevent blocking main UI thread
                ProductFetchTask fetchTask = new ProductFetchTask();
                // The service address comes straight from SharedData because the url field is set
                // only inside fetchProducts.
                fetchTask.execute(new String[]{sharedData.getServiceUrl()});
            }
        });
        itemCount = 0;
        // Same layout and key rules as the loop in buildSaleList: keys have no gaps, so itemCount
        // matches i.
        for (int i = 1; i <= productNames.size(); ++i) {
            if(!listPrices.get(i).equals(salePrices.get(i))) {
                itemCount++;
                itemLayout = new TableLayout(rootView.getContext());
                priceLayout = new TableLayout(rootView.getContext());
                priceRow = new TableRow(rootView.getContext());
                nameRow = new TableRow(rootView.getContext());
                priceDetailRow = new TableRow(rootView.getContext());

                nameView = new TextView(rootView.getContext());
                sizeView = new TextView(rootView.getContext());
                listPriceView = new TextView(rootView.getContext());
                salePriceView = new TextView(rootView.getContext());

                nameView.setText(productNames.get(itemCount));
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                nameView.setTextColor(Color.parseColor("#000000"));
                sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                sizeView.setTextColor(Color.parseColor("#000000"));
                listPriceView.setPaintFlags(listPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                listPriceView.setTypeface(listPriceView.getTypeface(), Typeface.ITALIC);
                listPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                listPriceView.setTextColor(Color.parseColor("#000000"));
                salePriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
                salePriceView.setTextColor(Color.RED);
                salePriceView.setTypeface(listPriceView.getTypeface(), Typeface.BOLD);

                nameView.setPadding(10, 10, 10, 10);
                sizeView.setPadding(10, 10, 10, 10);
                listPriceView.setPadding(10, 10, 10, 10);
                salePriceView.setPadding(10, 10, 10, 10);

                try {
                    sizeView.setText(sizes.get(itemCount));
                    priceRow.addView(sizeView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                try {
                    String listPriceWithDollar = "$" + listPrices.get(itemCount);
                    listPriceView.setText(listPriceWithDollar);
                    priceRow.addView(listPriceView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                try {
                    String salePriceWithDollar = "$" + salePrices.get(itemCount);
                    salePriceView.setText(salePriceWithDollar);
                    priceRow.addView(salePriceView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                } catch(Exception e){
                }
                priceLayout.addView(priceRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                nameRow.setGravity(Gravity.CENTER_VERTICAL);
                priceDetailRow.setGravity(Gravity.CENTER_VERTICAL);
                nameRow.addView(nameView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                priceDetailRow.addView(priceLayout, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                itemLayout.addView(priceDetailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                itemRow = new TableRow(rootView.getContext());
                itemRow.layout(0, 0, 0, 0);
                itemRow.setBackgroundResource(R.drawable.cell_biege);
                itemRow.setGravity(Gravity.CENTER_VERTICAL);
                itemRow.addView(itemLayout, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                // As in buildSaleList, the row id is the map key that the click handler uses to
                // fetch the part number.
                itemRow.setId(itemCount);
                itemRow.setClickable(true);
                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int rowId = view.getId();
                        String partNumber = partNumbers.get(rowId);
                        SharedData sharedData = SharedData.getInstance();
                        sharedData.setPartNumber(String.valueOf(partNumber));
                        Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
                        startActivity(detailIntent);
                    }
                });
                saleTable.addView(itemRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        startIndex = sharedData.getStartIndex();
        totalCount = sharedData.getTotalCount();
        // Here the more row shows whenever the total exceeds the stored index. For example, a
        // stored 30 with 31 products shows it, and 30 products hides it.
        if(totalCount > startIndex){
            saleTable.addView(moreRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }

    // AsyncTask to retrieve data and process web service calls, XML response data from web service
    // Receives and processes web service data on separate thread from main UI thread
    public class ProductFetchTask extends AsyncTask{
        /**
         * The dialog is built from the activity at the moment the task is constructed, so a task
         * must be created while the fragment has an activity.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Runs on the background thread through doInBackground and returns responseXml, or null
         * when the first request or the parse setup fails.
         */
        protected String fetchProducts(String...params){
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            // Resetting here means a fetch never returns text left over from an earlier fetch.
            responseXml = "";
            SharedData sharedData = SharedData.getInstance();
            url = sharedData.getServiceUrl();
            catalogId = sharedData.getCatalogId();
            level0 = sharedData.getLevel0();
            level1 = sharedData.getLevel1();
            searchKeyword = sharedData.getSearchKeyword();
            // The index comes from SharedData rather than the field, so the value a click handler
            // stored is what gets sent.
            startIndex = sharedData.getStartIndex();
            startIndexText = Integer.toString(startIndex);
            sharedData.setStartIndexText(startIndexText);

            // Compose web service request message
            requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<prod:GetProducts>" +
                    "<prod:CatalogId>" + catalogId +
                    "</prod:CatalogId>" +
                    "<prod:StoreId>10051</prod:StoreId>" +
                    "<prod:Level0>" + level0 +
                    "</prod:Level0>" +
                    "<prod:Level1>" + level1 +
                    "</prod:Level1>" +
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
                    "<prod:StartIndex>" + startIndexText +
                    "</prod:StartIndex>" +
                    "<prod:SortBy></prod:SortBy>" +
                    "<prod:SortDirection></prod:SortDirection>" +
                    "</prod:GetProducts>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";
            try {
                // The first request uses the address given to execute. A malformed address returns
                // null after the finally block runs.
                URL urlObject = new URL(params[0]);
                connection = (HttpURLConnection) urlObject.openConnection();
                connection.setRequestMethod("POST");
                // Asking for the identity encoding requests an uncompressed body, which is read
                // below as plain text.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "https://www.api.example/NewOperation");
                // The length is taken from the same UTF-8 bytes written below, so multi-byte
                // characters are counted correctly; for example, é counts as 2 bytes.
                connection.setRequestProperty("Content-Length", Integer.toString(requestBody.getBytes("UTF-8").length));
                connection.setRequestProperty("HOST", "www.store.example");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setUseCaches(false);
                // Output must be enabled before the request body can be written through
                // getOutputStream.
                connection.setDoOutput(true);
                connection.connect();

                // Send web service request via POST
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(requestBody.getBytes("UTF-8"));
                wr.close();

                // Read web service response and store it as a string
                InputStream inputStream = connection.getInputStream();
                // readLine drops line terminators, so the stored response is the body's lines
                // joined with no breaks.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                lastResponse = buffer.toString();
                responseXml = lastResponse;
                // Update start index values
                startIndex = startIndex + 30;
                sharedData.setStartIndex(startIndex);
                startIndexText = Integer.toString(startIndex);
                sharedData.setStartIndexText(startIndexText);

            } catch (MalformedURLException e) {
                // A null result makes showResults dismiss the dialog and show the failure message.
                return null;
            } catch (IOException e) {
                return null;
            } finally{
                // Runs on both success and failure, releasing the connection and then the reader.
                if (connection != null){
                    connection.disconnect();
                }
                try{
                    if(reader != null){
                        reader.close();
                    }
                }catch (IOException e){
                }
            }
            // Fetch one more page while the start index is within the total count
            XmlPullParserFactory parserFactory;
            // This parse runs on the background thread and refills the shared maps from the first
            // response.
            try {
                parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(lastResponse));
                parseProducts(parser);
                // startIndex is already 30 past the first request. For example, with totalCount
                // 100, starting at 90 gives 120, which is within 130, so the second request is
                // sent; starting at 120 gives 150, so it is skipped.
                if(startIndex <= totalCount + 30) {
                    // The second request asks for the page after the first. A fetch that
                    // completes both requests leaves the stored index 30 above where it started.
                    sharedData.setStartIndex(startIndex);
                    startIndexText = Integer.toString(startIndex);
                    sharedData.setStartIndexText(startIndexText);
                    // Compose web service request message
                    requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                            "<soapenv:Header/>" +
                            "<soapenv:Body>" +
                            "<prod:GetProducts>" +
                            "<prod:CatalogId>" + catalogId +
                            "</prod:CatalogId>" +
                            "<prod:StoreId>10051</prod:StoreId>" +
                            "<prod:Level0>" + level0 +
                            "</prod:Level0>" +
                            "<prod:Level1>" + level1 +
                            "</prod:Level1>" +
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
                            "<prod:StartIndex>" + startIndexText +
                            "</prod:StartIndex>" +
                            "<prod:SortBy></prod:SortBy>" +
                            "<prod:SortDirection></prod:SortDirection>" +
                            "</prod:GetProducts>" +
                            "</soapenv:Body>" +
                            "</soapenv:Envelope>";
                    // Cleared so that the finally block below only touches this request's
                    // connection and reader.
                    connection = null;
                    reader = null;
                    try {
                        // The second request reads the url field set at the start of this method,
                        // not the caller's parameter.
                        URL urlObject = new URL(url);
                        connection = (HttpURLConnection) urlObject.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                        connection.setRequestProperty("SOAPAction", "https://www.api.example/NewOperation");
                        connection.setRequestProperty("Content-Length", Integer.toString(requestBody.getBytes("UTF-8").length));
                        connection.setRequestProperty("HOST", "www.store.example");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setUseCaches(false);
                        connection.setDoOutput(true);
                        connection.connect();

                        // Send web service call via POST
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.write(requestBody.getBytes("UTF-8"));
                        wr.close();

                        // Read web service response and append it to the stored response
                        InputStream inputStream = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuffer buffer = new StringBuffer();
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        lastResponse = buffer.toString();
                        // If this request fails, its IO errors are caught above, responseXml stays
                        // as the first response, and that response is still stored and returned.
                        responseXml = responseXml + lastResponse;

                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    } finally{
                        if (connection != null){
                            connection.disconnect();
                        }
                        try{
                            if(reader != null){
                                reader.close();
                            }
                        }catch (IOException e){
                        }
                    }
                }
                // Store globally for other classes to access
                sharedData.setProductXml(responseXml);
                sharedData.setSaleXml(responseXml);
                return responseXml;
            } catch (Exception e) {
                // Reached only by exceptions from the parse setup, the index check, or the second
                // request outside its IO catches. A null result, like a failed first request, makes
                // showResults close the dialog, report the failure and keep the current list.
                return null;
            }
        }
        // Parse fetched data and rebuild the list, or report that nothing was found
        protected void showResults(String result){
            super.onPostExecute(result);
            // If the fragment has been detached, it returns before touching views or showing
            // messages.
            if (getActivity() == null) {
                return;
            }
            if(result != null) {
                XmlPullParserFactory parserFactory;
                try {
                    parserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = parserFactory.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // Parses the field responseXml, which holds the same text as result whenever
                    // result is not null.
                    parser.setInput(new StringReader(responseXml));
                    parseProducts(parser);
                } catch (Exception e) {
                }

                // Empty maps after parsing mean no product had differing prices. The table on
                // screen is left as it was, though the stored index has already moved.
                if(productNames.size() < 1) {
                    Toast toast = Toast.makeText(getActivity(), "We apologize, but no results were found.", Toast.LENGTH_LONG);
                    // The dialog cannot be cancelled by the user, so every branch of showResults
                    // that finds the fragment attached has to dismiss it.
                    progressDialog.dismiss();
                    toast.show();
                } else {
                    // Store globally for other classes to access
                    SharedData sharedData = SharedData.getInstance();
                    sharedData.setProductXml(responseXml);
                    progressDialog.dismiss();
                    // The dialog is dismissed first; buildSaleList then reads the sale XML back
                    // from SharedData, parses it again and redraws the table.
                    buildSaleList();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The callers pass a String array as the varargs array itself, so at run time params
            // is a String array and the cast succeeds.
            return fetchProducts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result){
            // Runs on the UI thread after the background work, which lets showResults change
            // views.
            showResults((String) result);
        }

        @Override
        protected void onPreExecute(){
            // Runs on the UI thread before the background work starts, so the dialog is visible
            // for the whole fetch.
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            // Since the user cannot close it, showResults dismisses it on all three of its paths
            // while the fragment is attached.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
