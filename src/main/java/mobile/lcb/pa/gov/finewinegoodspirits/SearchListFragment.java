/*
 * Shows product search results as a table of tappable rows and pages through them with a SOAP
 * product service. The results XML lives in the SharedData singleton. parseProducts reads every
 * ProductSummary start tag into five maps keyed 1, 2, 3 and so on, and onCreateView or showResults
 * turn those maps into rows. Tapping a row stores its part number in SharedData and opens
 * ProductDetailActivity, while the paging rows change the stored start index and run
 * ProductSearchTask, which posts up to two requests, saves the combined reply and, when products
 * come back, calls showResults to rebuild the table.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

public class SearchListFragment extends Fragment {
    /**
     * One-based number of the row being built. It becomes the row's view id and is the key the
     * row's click handler looks up in partNumbers, so it must match the keys parseProducts
     * assigns.
     */
    int itemIndex;
    int titleTextSize;
    int sizeTextSize;
    String soapRequest;
    String catalogId;
    String level0Category;
    String level1Category;
    String searchKeyword;
    String startIndexText;
    String endpointUrl;
    /**
     * Offset of the page to request, kept in step with SharedData's start index. After a fetch it
     * holds the offset of the second page, 30 past the first one requested.
     */
    Integer startIndex;
    /**
     * Total result count read from SharedData while building the table. It decides whether the
     * more row is shown and whether the task fetches a second page.
     */
    Integer totalCount;
    TableLayout resultsTable;
    TableLayout itemTable;
    TableLayout detailTable;
    TableRow sizeRow;
    TableRow nameRow;
    TableRow detailRow;
    TableRow itemRow;
    TableRow prevRow;
    TableRow moreRow;
    TextView nameView;
    TextView sizeView;
    TextView prevResultsView;
    TextView moreResultsView;
    String prevLabel;
    String moreLabel;
    /**
     * Results XML read back from SharedData before each parse.
     */
    String searchXml;
    /**
     * Body of the most recent single request. The task overwrites it on the second fetch.
     */
    String pageResponse;
    /**
     * Text of the first page, with the second page's text appended when that fetch succeeds. This
     * is what gets stored in SharedData and parsed again after the task ends.
     */
    String combinedResponse;

    /**
     * Parallel maps filled by parseProducts: key n holds an attribute of the n-th ProductSummary
     * element. An attribute missing from that element is stored as null.
     */
    HashMap<Integer, String> listPrices;
    HashMap<Integer, String> productNames;
    HashMap<Integer, String> partNumbers;
    HashMap<Integer, String> salePrices;
    HashMap<Integer, String> sizes;

    /**
     * Text sizes are in sp, as passed with COMPLEX_UNIT_SP when the views are styled.
     */
    public SearchListFragment() {
        this.listPrices = new HashMap<Integer, String>();
        this.productNames = new HashMap<Integer, String>();
        this.partNumbers = new HashMap<Integer, String>();
        this.salePrices = new HashMap<Integer, String>();
        this.sizes = new HashMap<Integer, String>();
        this.titleTextSize = 15;
        this.sizeTextSize = 13;
        this.prevLabel = "View Previous Results";
        this.moreLabel = "View More Results";
    }

    // Escapes a value before it is placed inside the SOAP envelope.
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Rebuilds the table in place after a fetch, reusing the table already shown instead of
     * inflating a new one.
     */
    public void showResults() {
        this.listPrices.clear();
        this.productNames.clear();
        this.partNumbers.clear();
        this.salePrices.clear();
        this.sizes.clear();
        // Finds the table through the activity, so the fragment's view must already be attached.
        // removeAllViews drops the previous page's rows before the new ones are added.
        this.resultsTable = (TableLayout)this.getActivity().findViewById(R.id.tableLayout_search_list);
        this.resultsTable.removeAllViews();
        this.itemTable = new TableLayout(this.getActivity());
        this.itemTable.removeAllViews();
        this.detailTable = new TableLayout(this.getActivity());
        this.detailTable.removeAllViews();
        this.sizeRow = new TableRow(this.getActivity());
        this.nameRow = new TableRow(this.getActivity());
        this.detailRow = new TableRow(this.getActivity());
        this.itemRow = new TableRow(this.getActivity());
        this.prevRow = new TableRow(this.getActivity());
        this.moreRow = new TableRow(this.getActivity());
        final SharedData sharedState = SharedData.getInstance();
        this.searchXml = sharedState.getSearchResultsXml();
        // If parsing throws, the maps stay empty (they were just cleared), so no product rows are
        // built and only the paging rows can appear.
        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(this.searchXml));
            this.parseProducts(parser);
        }
        catch (Exception ex) {}
        this.prevRow = new TableRow(this.getActivity());
        this.moreRow = new TableRow(this.getActivity());
        this.prevResultsView = new TextView(this.getActivity());
        this.moreResultsView = new TextView(this.getActivity());
        this.prevResultsView.setText(this.prevLabel);
        this.prevResultsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
        this.prevResultsView.setTextColor(Color.parseColor("#4B0C16"));
        this.prevResultsView.setTypeface(this.prevResultsView.getTypeface(), Typeface.BOLD);
        this.moreResultsView.setText(this.moreLabel);
        this.moreResultsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
        this.moreResultsView.setTextColor(Color.parseColor("#4B0C16"));
        this.moreResultsView.setTypeface(this.moreResultsView.getTypeface(), Typeface.BOLD);
        this.prevResultsView.setPadding(10, 10, 10, 10);
        this.moreResultsView.setPadding(10, 10, 10, 10);
        this.prevResultsView.setGravity(Gravity.CENTER);
        this.moreResultsView.setGravity(Gravity.CENTER);
        this.prevRow.setGravity(Gravity.CENTER_VERTICAL);
        this.moreRow.setGravity(Gravity.CENTER_VERTICAL);
        this.prevRow.setBackgroundResource(R.drawable.cell_biege);
        this.moreRow.setBackgroundResource(R.drawable.cell_biege);
        this.prevRow.addView(this.prevResultsView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        this.moreRow.addView(this.moreResultsView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // Goes back by 90 because the stored index is already two pages ahead after a fetch. For
        // example, a fetch that began at 60 leaves 90 stored; 90 - 90 = 0, and the task then loads
        // pages 0 and 30 and stores 30.
        this.prevRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SharedData sharedState = SharedData.getInstance();
                SearchListFragment.this.startIndex -= 90;
                sharedState.setStartIndex(SearchListFragment.this.startIndex);
                SearchListFragment.this.startIndexText = Integer.toString(SearchListFragment.this.startIndex);
                sharedState.setStartIndexText(SearchListFragment.this.startIndexText);
                new ProductSearchTask().execute(new String[] { SearchListFragment.this.endpointUrl });
            }
        });
        // Moves forward one page of 30 from the stored index. For example, 30 becomes 60; the task
        // loads 60 and 90 and stores 90.
        this.moreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SharedData sharedState = SharedData.getInstance();
                SearchListFragment.this.startIndex += 30;
                sharedState.setStartIndex(SearchListFragment.this.startIndex);
                SearchListFragment.this.startIndexText = Integer.toString(SearchListFragment.this.startIndex);
                sharedState.setStartIndexText(SearchListFragment.this.startIndexText);
                new ProductSearchTask().execute(new String[] { SearchListFragment.this.endpointUrl });
            }
        });
        // The previous row appears only when the stored index is at least 60. A first search from
        // 0 stores 30, so it gets no previous row; a fetch from 30 stores 60 and shows one.
        this.startIndex = sharedState.getStartIndex();
        if (this.startIndex >= 60) {
            this.resultsTable.addView(this.prevRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // The keys run from 1 to the map size with no gaps, so itemIndex equals x on each pass and
        // indexes the same product in every map.
        this.itemIndex = 0;
        for (int x = 1; x <= this.productNames.size(); ++x) {
            this.itemIndex++;
            this.itemTable = new TableLayout(this.getActivity());
            this.detailTable = new TableLayout(this.getActivity());
            this.sizeRow = new TableRow(this.getActivity());
            this.nameRow = new TableRow(this.getActivity());
            this.detailRow = new TableRow(this.getActivity());
            this.nameView = new TextView(this.getActivity());
            this.sizeView = new TextView(this.getActivity());
            this.nameView.setText(this.productNames.get(this.itemIndex));
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
            this.nameView.setTextColor(Color.parseColor("#000000"));
            this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.sizeTextSize);
            this.sizeView.setTextColor(Color.parseColor("#000000"));
            this.nameView.setPadding(10, 10, 10, 10);
            this.sizeView.setPadding(10, 10, 10, 10);
            // A failure while setting or adding the size only leaves the size row empty. The name
            // row is still built.
            try {
                this.sizeView.setText(this.sizes.get(this.itemIndex));
                this.sizeRow.addView(this.sizeView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }
            catch (Exception ex2) {}
            this.detailTable.addView(this.sizeRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            this.nameRow.setGravity(Gravity.CENTER_VERTICAL);
            this.detailRow.setGravity(Gravity.CENTER_VERTICAL);
            this.nameRow.addView(this.nameView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            this.detailRow.addView(this.detailTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            this.itemTable.addView(this.nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            this.itemTable.addView(this.detailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            // Each product gets a name row, then a nested table holding its size row, all wrapped
            // in one beige row added to the results table.
            this.itemRow = new TableRow(this.getActivity());
            this.itemRow.layout(0, 0, 0, 0);
            this.itemRow.setBackgroundResource(R.drawable.cell_biege);
            this.itemRow.setGravity(Gravity.CENTER_VERTICAL);
            this.itemRow.addView(this.itemTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            // The view id carries the product's map key to the click handler, which has no other
            // reference to which product it belongs to.
            this.itemRow.setId(this.itemIndex);
            this.itemRow.setClickable(true);
            this.itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Resolves the tapped row's id to its part number and hands it to
                    // ProductDetailActivity through SharedData, not through the intent.
                    final int rowId = v.getId();
                    final String partNumber = SearchListFragment.this.partNumbers.get(rowId);
                    final SharedData sharedState = SharedData.getInstance();
                    sharedState.setSelectedPartNumber(String.valueOf(partNumber));
                    final Intent intent = new Intent(SearchListFragment.this.getActivity(), ProductDetailActivity.class);
                    SearchListFragment.this.startActivity(intent);
                }
            });
            this.resultsTable.addView(this.itemRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // The more row needs the total to exceed the stored index plus 30. For example, with total
        // 100 and stored 60, 100 > 90 shows it; with stored 90, 100 > 120 hides it.
        this.totalCount = sharedState.getTotalCount();
        if (this.totalCount > this.startIndex + 30) {
            this.resultsTable.addView(this.moreRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fills the five maps from a parser positioned at the start of a document. Only ProductSummary
     * start tags record data; every other event just advances the parser.
     */
    public void parseProducts(final XmlPullParser parser) {
        // Cleared first so an earlier parse's products cannot mix with this one's when this parse
        // finds fewer items.
        this.listPrices.clear();
        this.productNames.clear();
        this.partNumbers.clear();
        this.salePrices.clear();
        this.sizes.clear();
        try {
            int count = 0;
            int eventType = parser.getEventType();
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                // getName returns the tag name for start and end tags and null for text events,
                // where it is not read.
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // The prefix is part of the compared string because namespace processing
                        // is turned off, so getName returns the qualified name as written.
                        if (!parser.getName().equals("plcb:ProductSummary")) {
                            continue;
                        }
                        // Numbering starts at 1 to match the row ids and the loops that read the
                        // maps.
                        ++count;
                        this.listPrices.put(count, parser.getAttributeValue(null, "ListPrice"));
                        this.productNames.put(count, parser.getAttributeValue(null, "Name"));
                        this.partNumbers.put(count, parser.getAttributeValue(null, "PartNumber"));
                        this.salePrices.put(count, parser.getAttributeValue(null, "SalePrice"));
                        this.sizes.put(count, parser.getAttributeValue(null, "Size"));
                        continue;
                    }
                    // End tags and text produce no data; those cases only continue to the next
                    // event.
                    case XmlPullParser.END_TAG: {
                        if (name.equals("ex_id")) {
                            continue;
                        }
                        continue;
                    }
                    case XmlPullParser.TEXT: {
                        final String text = parser.getText();
                        continue;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the first view of the results from whatever search XML is already in SharedData when
     * the fragment is created.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching, as the framework adds the returned view to the container.
        final View fragmentView = inflater.inflate(R.layout.fragment_search_list, container, false);
        this.resultsTable = (TableLayout)fragmentView.findViewById(R.id.tableLayout_search_list);
        this.searchXml = null;
        final SharedData sharedState = SharedData.getInstance();
        this.searchXml = sharedState.getSearchResultsXml();
        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(this.searchXml));
            this.parseProducts(parser);
        }
        catch (Exception ex) {}
        // The paging rows are built here as in showResults, but only the more row gets a handler
        // and is added below.
        this.prevRow = new TableRow(this.getActivity());
        this.moreRow = new TableRow(this.getActivity());
        this.prevResultsView = new TextView(this.getActivity());
        this.moreResultsView = new TextView(this.getActivity());
        this.prevResultsView.setText(this.prevLabel);
        this.prevResultsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
        this.prevResultsView.setTextColor(Color.parseColor("#4B0C16"));
        this.prevResultsView.setTypeface(this.prevResultsView.getTypeface(), Typeface.BOLD);
        this.moreResultsView.setText(this.moreLabel);
        this.moreResultsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
        this.moreResultsView.setTextColor(Color.parseColor("#4B0C16"));
        this.moreResultsView.setTypeface(this.moreResultsView.getTypeface(), Typeface.BOLD);
        this.prevResultsView.setPadding(10, 10, 10, 10);
        this.moreResultsView.setPadding(10, 10, 10, 10);
        this.prevResultsView.setGravity(Gravity.CENTER);
        this.moreResultsView.setGravity(Gravity.CENTER);
        this.prevRow.setGravity(Gravity.CENTER_VERTICAL);
        this.moreRow.setGravity(Gravity.CENTER_VERTICAL);
        this.prevRow.setBackgroundResource(R.drawable.cell_biege);
        this.moreRow.setBackgroundResource(R.drawable.cell_biege);
        this.prevRow.addView(this.prevResultsView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        this.moreRow.addView(this.moreResultsView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // Leaves the index unchanged, so the fetch starts at the stored index. The first listing
        // shown here is already 30 behind it, so no page is skipped. The URL comes straight from
        // SharedData.
        this.moreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final SharedData sharedState = SharedData.getInstance();
                sharedState.setStartIndex(SearchListFragment.this.startIndex);
                SearchListFragment.this.startIndex = sharedState.getStartIndex();
                SearchListFragment.this.startIndexText = Integer.toString(SearchListFragment.this.startIndex);
                sharedState.setStartIndexText(SearchListFragment.this.startIndexText);
                new ProductSearchTask().execute(new String[] { sharedState.getServiceUrl() });
            }
        });
        // Same row construction as in showResults, but using the inflated view's context, because
        // the table is not yet in the activity.
        this.itemIndex = 0;
        for (int x = 1; x <= this.productNames.size(); ++x) {
            this.itemIndex++;
            this.itemTable = new TableLayout(fragmentView.getContext());
            this.detailTable = new TableLayout(fragmentView.getContext());
            this.sizeRow = new TableRow(fragmentView.getContext());
            this.nameRow = new TableRow(fragmentView.getContext());
            this.detailRow = new TableRow(fragmentView.getContext());
            this.nameView = new TextView(fragmentView.getContext());
            this.sizeView = new TextView(fragmentView.getContext());
            this.nameView.setText(this.productNames.get(this.itemIndex));
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
            this.nameView.setTextColor(Color.parseColor("#000000"));
            this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.sizeTextSize);
            this.sizeView.setTextColor(Color.parseColor("#000000"));
            this.nameView.setPadding(10, 10, 10, 10);
            this.sizeView.setPadding(10, 10, 10, 10);
            try {
                this.sizeView.setText(this.sizes.get(this.itemIndex));
                this.sizeRow.addView(this.sizeView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }
            catch (Exception ex2) {}
            this.detailTable.addView(this.sizeRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            this.nameRow.setGravity(Gravity.CENTER_VERTICAL);
            this.detailRow.setGravity(Gravity.CENTER_VERTICAL);
            this.nameRow.addView(this.nameView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            this.detailRow.addView(this.detailTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            this.itemTable.addView(this.nameRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            this.itemTable.addView(this.detailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            this.itemRow = new TableRow(fragmentView.getContext());
            this.itemRow.layout(0, 0, 0, 0);
            this.itemRow.setBackgroundResource(R.drawable.cell_biege);
            this.itemRow.setGravity(Gravity.CENTER_VERTICAL);
            this.itemRow.addView(this.itemTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            this.itemRow.setId(this.itemIndex);
            this.itemRow.setClickable(true);
            this.itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final int rowId = v.getId();
                    final String partNumber = SearchListFragment.this.partNumbers.get(rowId);
                    final SharedData sharedState = SharedData.getInstance();
                    sharedState.setSelectedPartNumber(String.valueOf(partNumber));
                    final Intent intent = new Intent(SearchListFragment.this.getActivity(), ProductDetailActivity.class);
                    SearchListFragment.this.startActivity(intent);
                }
            });
            this.resultsTable.addView(this.itemRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // Here the more row needs only total > stored index. For example, with total 40 and stored
        // 30 it is shown.
        this.startIndex = sharedState.getStartIndex();
        this.totalCount = sharedState.getTotalCount();
        if (this.totalCount > this.startIndex) {
            this.resultsTable.addView(this.moreRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        return fragmentView;
    }

    /**
     * Runs the SOAP search off the UI thread and shows a blocking progress dialog while it runs.
     * It reads and writes the fragment's fields and the maps.
     */
    public class ProductSearchTask extends AsyncTask<String, Void, String>
    {
        /**
         * Created when the task object is constructed, so the fragment must be attached to an
         * activity at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        /**
         * Fetches the page at the stored start index, then the page 30 after it, and stores the
         * concatenated text in SharedData. Returns null if the first fetch fails or anything after
         * it throws, including parser setup.
         */
        @Override
        protected String doInBackground(String... params)
        {
            URL url = null;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            // Reset so a failed first fetch does not leave the previous search's text to be
            // stored.
            combinedResponse = "";

            // Every query value is reread from SharedData, so any changes the click handlers made
            // to the start index are picked up here.
            SharedData sharedState = SharedData.getInstance();
            endpointUrl = sharedState.getServiceUrl();
            catalogId = sharedState.getCatalogId();
            level0Category = sharedState.getLevel0();
            level1Category = sharedState.getLevel1();
            searchKeyword = sharedState.getSearchKeyword();
            startIndex = sharedState.getStartIndex();
            startIndexText = Integer.toString(startIndex);
            sharedState.setStartIndexText(startIndexText);

            // The only parts that vary are the catalog id, the two category levels, the keyword
            // and the start index. Everything else is sent either fixed or empty.
            soapRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\"><soapenv:Header/><soapenv:Body>" +
                          "<prod:GetProducts><prod:CatalogId>" + catalogId + "</prod:CatalogId><prod:StoreId>10051</prod:StoreId><prod:Level0>" + level0Category + "</prod:Level0>" +
                          "<prod:Level1>" + level1Category + "</prod:Level1><prod:Level2></prod:Level2><prod:CId></prod:CId>" +
                          "<prod:VId></prod:VId><prod:SLOSpecificType></prod:SLOSpecificType><prod:TRId></prod:TRId><prod:PRc></prod:PRc><prod:ProId></prod:ProId>" +
                          "<prod:Vintage></prod:Vintage><prod:SearchType></prod:SearchType><prod:SearchKeyword>" + escapeXml(searchKeyword) + "</prod:SearchKeyword>" +
                          "<prod:ListSize></prod:ListSize><prod:StartIndex>" + startIndexText + "</prod:StartIndex><prod:SortBy></prod:SortBy><prod:SortDirection></prod:SortDirection></prod:GetProducts></soapenv:Body></soapenv:Envelope>";

            try {
                // The first request goes to the URL passed to execute; the second uses endpointUrl
                // read from SharedData.
                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                // Asks for an uncompressed reply, so the stream can be read directly as text.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "https://soap.example/NewOperation");
                // The length is counted in UTF-8 bytes, the same encoding used for the body
                // written below, so the header matches what is sent.
                connection.setRequestProperty("Content-Length", Integer.toString(soapRequest.getBytes("UTF-8").length));
                connection.setRequestProperty("HOST", "www.store.example");
                connection.setRequestProperty("Connection", "Keep-Alive");

                connection.setUseCaches(false);
                // Output must be enabled before connecting, or the request body could not be
                // written.
                connection.setDoOutput(true);

                connection.connect();

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(soapRequest.getBytes("UTF-8"));
                wr.close();

                InputStream is = connection.getInputStream();

                // No charset is given, so the platform default is used, which on Android is UTF-8.
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine strips line breaks, so the lines are joined with nothing between them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                pageResponse = buffer.toString();

                combinedResponse = pageResponse;

                // This line is reached only when the first page was read in full. On any failure
                // before it, the fetch ends with null.
                startIndex += 30;
                sharedState.setStartIndex(startIndex);
                startIndexText = Integer.toString(startIndex);
                sharedState.setStartIndexText(startIndexText);

            } catch (MalformedURLException e) {
                // With either failure the start index is not advanced, so SharedData keeps the
                // offset that was requested.
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                // Runs on both success and failure, so the first connection is closed before the
                // second one is opened.
                if (connection != null) {
                    connection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The first page is parsed here, so productNames reflects that page alone until
            // onPostExecute parses the combined text.
            try {
                final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(pageResponse));
                parseProducts(parser);
                // Fetch the following page as well and append it to the combined response
                if (startIndex <= totalCount + 30) {
                    soapRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\"><soapenv:Header/><soapenv:Body>" +
                            "<prod:GetProducts><prod:CatalogId>" + catalogId + "</prod:CatalogId><prod:StoreId>10051</prod:StoreId><prod:Level0>" + level0Category + "</prod:Level0>" +
                            "<prod:Level1>" + level1Category + "</prod:Level1><prod:Level2></prod:Level2><prod:CId></prod:CId>" +
                            "<prod:VId></prod:VId><prod:SLOSpecificType></prod:SLOSpecificType><prod:TRId></prod:TRId><prod:PRc></prod:PRc><prod:ProId></prod:ProId>" +
                            "<prod:Vintage></prod:Vintage><prod:SearchType></prod:SearchType><prod:SearchKeyword>" + escapeXml(searchKeyword) + "</prod:SearchKeyword>" +
                            "<prod:ListSize></prod:ListSize><prod:StartIndex>" + startIndexText + "</prod:StartIndex><prod:SortBy></prod:SortBy><prod:SortDirection></prod:SortDirection></prod:GetProducts></soapenv:Body></soapenv:Envelope>";

                    try {
                        // Repeats the first request's headers and body handling for the next
                        // offset.
                        url = new URL(endpointUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");

                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                        connection.setRequestProperty("SOAPAction", "https://soap.example/NewOperation");
                        connection.setRequestProperty("Content-Length", Integer.toString(soapRequest.getBytes("UTF-8").length));
                        connection.setRequestProperty("HOST", "www.store.example");
                        connection.setRequestProperty("Connection", "Keep-Alive");

                        connection.setUseCaches(false);
                        connection.setDoOutput(true);

                        connection.connect();

                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.write(soapRequest.getBytes("UTF-8"));
                        wr.close();

                        InputStream is = connection.getInputStream();

                        reader = new BufferedReader(new InputStreamReader(is));
                        StringBuffer buffer = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        pageResponse = buffer.toString();

                        // The second page is appended directly after the first, with no separator.
                        combinedResponse = combinedResponse + pageResponse;

                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }

                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // Both SharedData entries receive the same text. showResults later reads the
                // search-results entry.
                sharedState.setProductListXml(combinedResponse);
                sharedState.setSearchResultsXml(combinedResponse);

                return combinedResponse;
            }

            catch (Exception ex) {
            }

            // Reached when the parser setup or the second request code throws something the inner
            // catches do not handle.
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait while loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A detached fragment has no activity for the toast or the table, so the method
            // returns without touching the dialog.
            if (getActivity() == null) {
                return;
            }

            // A null result means the fetch or parse setup threw. The dialog is closed, the
            // failure reported, and the table keeps what it showed before.
            if (result != null) {
                try {
                    final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // Parses the field instead of result. The two hold the same text, because
                    // doInBackground returns combinedResponse.
                    parser.setInput(new StringReader(combinedResponse));
                    parseProducts(parser);
                } catch (Exception ex) {
                }
                // At least one parsed name means there is something to list. Otherwise the table
                // is left as it is and a toast is shown.
                if (productNames.size() >= 1){
                    SharedData sharedState = SharedData.getInstance();
                    sharedState.setProductListXml(combinedResponse);
                    dialog.dismiss();
                    // The dialog is dismissed before the table is rebuilt from the XML just stored
                    // in SharedData.
                    showResults();
                } else{
                    Toast toast = Toast.makeText(getActivity(), "We apologize, but no results were found.", Toast.LENGTH_LONG);
                    dialog.dismiss();
                    toast.show();
                }
            } else {
                dialog.dismiss();
                // A short toast is used here, while the no-results message uses a long one.
                Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
