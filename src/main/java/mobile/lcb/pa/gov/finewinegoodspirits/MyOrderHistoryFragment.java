/*
 * Lists the user's orders as tappable cards and fetches the detail of a tapped order. onCreateView
 * parses the order history XML held in SharedData through parseOrderHistory. That fills four maps
 * keyed by order number, plus orderNumbersByIndex, which maps a 1-based position to an order
 * number and so fixes the display order. Each card's view id is its 0-based position, so a tap
 * recovers the order number through id + 1, puts it in SharedData and starts OrderDetailTask. The
 * task posts a SOAP request in the background; on success it stores the reply in SharedData and
 * opens MyOrderHistoryItemActivity.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class MyOrderHistoryFragment extends Fragment {

    /**
     * Scratch values for the order whose card onCreateView is building; each pass of its loop
     * overwrites them.
     */
    String currentOrderNumber;
    String currentOrderId;
    String currentAmount;
    String currentDate;
    String currentStatus;

    /**
     * Per-order values keyed by order number, and orderNumbers maps each number to itself. Because
     * keys are unique, two history items with the same number leave only the later item's values.
     */
    HashMap<String,String> amounts = new HashMap<String, String>();
    HashMap<String,String> dates   = new HashMap<String, String>();
    HashMap<String,String> orderNumbers   = new HashMap<String, String>();
    HashMap<String,String> statuses  = new HashMap<String, String>();

    /**
     * Position of each history item in document order mapped to its order number. Positions run
     * 1..n with no gaps, which is why the view loop looks up i + 1.
     */
    HashMap<Integer, String> orderNumbersByIndex = new HashMap<Integer, String>();

    /**
     * Endpoint that each tap passes to OrderDetailTask, where it arrives as urls[0].
     */
    String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/UserServices";
    /**
     * Written by fetchOrderDetail on the background thread: the credentials and order number
     * copied from SharedData, the built envelope, and the last reply body.
     */
    String username;
    String password;
    String soapRequest;
    String responseXml;
    String orderNumberToFetch;

    /**
     * Text sizes in sp, assigned in onCreateView before any views are built.
     */
    int titleTextSize;
    int detailTextSize;

    // Fills the order maps from the order history XML, keyed by order number
    public void parseOrderHistory(XmlPullParser xpp) {
        SharedData sharedData = SharedData.getInstance();
        Resources resources = getResources();

        // Clearing first makes each call replace earlier results. If parsing throws partway, the
        // maps keep the items read so far, because the catch below does nothing.
        orderNumbersByIndex.clear();
        amounts.clear();
        dates.clear();
        orderNumbers.clear();
        statuses.clear();

        try {

            int eventType = xpp.getEventType();
            int index = 0;
            String name = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = xpp.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String text = xpp.getText();      // is null
                        int attCount = xpp.getAttributeCount();
                        name = xpp.getName();
                        // Namespace processing is off (see onCreateView), so getName returns the
                        // prefixed name and the match must include "plcb:". For example, three
                        // matching items are stored at indexes 1, 2 and 3.
                        if (name.equals("plcb:OrderHistoryItem")) {

                            index++;

                            // getAttributeValue returns null for an absent attribute. A missing
                            // OrderNumber therefore makes null the key in every map, which HashMap
                            // allows.
                            String amount      = xpp.getAttributeValue(null, "Amount");
                            String orderDate     = xpp.getAttributeValue(null, "DateOfOrder");
                            String orderNumber  = xpp.getAttributeValue(null, "OrderNumber");
                            String orderStatus     = xpp.getAttributeValue(null, "OrderStatus");

                            orderNumbersByIndex.put(index,orderNumber);
                            amounts.put(orderNumber, amount);
                            dates.put(orderNumber, orderDate);
                            orderNumbers.put(orderNumber, orderNumber);
                            statuses.put(orderNumber, orderStatus);

                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name.equals("ex_id");
                        break;
                }

                // next() throws on malformed XML, which leaves the loop through the catch.
                eventType = xpp.next();
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Raw AsyncTask, so the overrides take and return Object and cast to String. An AsyncTask
     * instance can run only once, so each tap creates a new one. Its dialog is bound to the
     * fragment's activity when the task is constructed.
     */
    public class OrderDetailTask extends AsyncTask {

        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // Escapes XML special characters; null stays null
        private String escapeXml(String value) {
            // htmlEncode escapes markup characters. For example, a password a<b is sent as a&lt;b
            // inside the Password element, so it cannot break the envelope.
            return value == null ? null : TextUtils.htmlEncode(value);
        }

        /**
         * Runs on the background thread and uses only urls[0]. It returns the whole reply body, or
         * null when the URL is malformed or any I/O step fails. HttpURLConnection's getInputStream
         * throws IOException for error status codes, so those also give null.
         */
        protected String fetchOrderDetail(String... urls) {
            SharedData sharedData = SharedData.getInstance();

            username          = sharedData.getUsername();
            password          = sharedData.getPassword();
            orderNumberToFetch = sharedData.getSelectedOrderNumber();

            soapRequest =
                    "<?xml version=\"1.0\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                            "xmlns:user=\"https://localhost/UserServices\">" +
                    "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' " +
                            "xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
                    "<wsse:UsernameToken><wsse:Username>" + escapeXml(username) + "</wsse:Username>" +
                    "<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-" +
                            "wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password>" +
                    "</wsse:UsernameToken></wsse:Security></soapenv:Header>" +
                    "<soapenv:Body><user:GetOrderDetail><user:StoreId>10051</user:StoreId>" +
                    "<user:OrderNumber>" + escapeXml(orderNumberToFetch) + "</user:OrderNumber>" +
                    "</user:GetOrderDetail></soapenv:Body></soapenv:Envelope>";

            String SOAPAction = "/webapp/wcs/services/UserServices/GetOrderDetail";
            String xmlFormattedString = soapRequest;
            HttpURLConnection connection = null;
            StringBuffer response = null;
            BufferedReader reader = null;
            DataOutputStream wr;
            InputStream in;
            try {
                URL url = new URL(urls[0]);
                // Create connection
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", SOAPAction);
                // The length is the UTF-8 byte count of the exact bytes written below. A character
                // count would differ for non-ASCII text: "é" is one char but two bytes.
                connection.setRequestProperty("Content-Length", Integer.toString(xmlFormattedString.getBytes("UTF-8").length));
                connection.setUseCaches(false);
                // setDoOutput must be true before getOutputStream can be used to send the body.
                connection.setDoOutput(true);

                // Send request
                connection.connect();
                wr = new DataOutputStream(connection.getOutputStream());
                wr.write(xmlFormattedString.getBytes("UTF-8"));
                // Closing the stream finishes the request body before the response is read.
                wr.close();

                // Get Response
                in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));

                String line;
                response = new StringBuffer();
                // readLine strips line terminators, so the reply lines are joined with no
                // separators.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                responseXml = response.toString();

                return responseXml;
            }
            catch (MalformedURLException e) {
                return null;
            }
            catch (IOException e) {
                return null;
            }
            finally {
                // This runs on success and failure alike: it releases the connection and closes
                // the reader, and a failure while closing is ignored.
                if (connection != null)
                    connection.disconnect();

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /**
         * Runs on the UI thread with fetchOrderDetail's result.
         */
        protected void showOrderDetail(String result) {
            // The screen was left while the request ran; there is nothing to show the result on.
            if (getActivity() == null) {
                return;
            }
            // super refers to AsyncTask's own onPostExecute, not the override below, so this does
            // not recurse.
            super.onPostExecute(result);

            // A null result means the request failed. Then nothing is stored, no screen opens, and
            // only the dismiss below runs.
            if (result != null) {
                SharedData sharedData = SharedData.getInstance();
                // The reply is handed on through SharedData, because the Intent below carries no
                // extras.
                sharedData.setOrderDetailXml(result);

                progressDialog.dismiss();

                Intent i = new Intent(getActivity(), MyOrderHistoryItemActivity.class);
                startActivity(i);
            }


            // Reached on both paths, so the dialog also closes after a failed request.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because the click handler passes a String[] as execute's varargs
            // array. Any other array type would throw ClassCastException here.
            return fetchOrderDetail((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showOrderDetail((String) o);
        }

        @Override
        protected void onPreExecute(){
            // The dialog is non-cancelable, so it stays up until showOrderDetail dismisses it.
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reset in onCreateView and then set to the inner loop's j, which only ever takes the value 0.
     */
    int selectedRowIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        titleTextSize = 15;
        detailTextSize = 12;

        View rootView = inflater.inflate(R.layout.fragment_my_order_history, container, false);
        Resources resources = getResources();
        final SharedData sharedData = SharedData.getInstance();

        selectedRowIndex = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            // With namespace processing off, element names keep their prefixes, which
            // parseOrderHistory relies on when it matches "plcb:OrderHistoryItem".
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(new StringReader(sharedData.getOrderHistoryXml()));

            // Any exception while creating the parser or reading the stored XML skips parsing. The
            // table is then built from whatever the maps already hold, which is nothing on a new
            // fragment.
            parseOrderHistory(xpp);
        } catch(Exception e) {

        }

        TableLayout tableLayoutMyOrderHistory = (TableLayout)rootView.findViewById(R.id.tableLayout_my_order_history);
        // Removes any children the layout itself declares, so the table holds only the cards built
        // below.
        tableLayoutMyOrderHistory.removeAllViews();

        // create a table for each order

        for (int i=0; i<orderNumbersByIndex.size(); i++) {

            // One outer row (card) per parsed order, in document order: card i shows the item
            // stored at position i + 1. With three items, cards 0..2 show positions 1..3.
            TableRow tableRow = new TableRow(rootView.getContext());
            tableRow.layout(0, 0, 0, 0);
            tableRow.setBackgroundResource(R.drawable.cell_biege);

            TableLayout tableLayout = new TableLayout(rootView.getContext());

            currentOrderNumber = orderNumbersByIndex.get(i+1);
            // This equals currentOrderNumber, since orderNumbers maps each number to itself. When
            // order numbers repeat, both positions show the later item's values.
            currentOrderId = orderNumbers.get(orderNumbersByIndex.get(i+1));
            currentAmount = amounts.get(orderNumbersByIndex.get(i+1));
            currentDate = dates.get(orderNumbersByIndex.get(i+1));
            currentStatus = statuses.get(orderNumbersByIndex.get(i+1));

            // Runs once with j = 0, so each card gets exactly one set of four label/value rows.
            for (int j=0; j<1; j++) {

                selectedRowIndex = j;

                TableRow tableRowAmount = new TableRow(rootView.getContext());
                TableRow tableRowDate  = new TableRow(rootView.getContext());
                TableRow tableRowID       = new TableRow(rootView.getContext());
                TableRow tableRowStatus   = new TableRow(rootView.getContext());

                // Labels come from string resources and are bold; the values below are plain. All
                // text is black at detailTextSize.
                TextView txtViewAmountText = new TextView(rootView.getContext());
                txtViewAmountText.setText(resources.getString(R.string.my_account_History_Order_Amount));
                txtViewAmountText.setTypeface(txtViewAmountText.getTypeface(), Typeface.BOLD);
                txtViewAmountText.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewAmountText.setPadding(0, 0, 0, 0);
                txtViewAmountText.setTextColor(Color.parseColor("#000000"));

                TextView txtViewDateText = new TextView(rootView.getContext());
                txtViewDateText.setText(resources.getString(R.string.my_account_History_Order_Date));
                txtViewDateText.setTypeface(txtViewDateText.getTypeface(), Typeface.BOLD);
                txtViewDateText.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewDateText.setPadding(0, 0, 0, 0);
                txtViewDateText.setTextColor(Color.parseColor("#000000"));

                TextView txtViewIDText = new TextView(rootView.getContext());
                txtViewIDText.setText(resources.getString(R.string.my_account_History_Order_Number));
                txtViewIDText.setTypeface(txtViewIDText.getTypeface(), Typeface.BOLD);
                txtViewIDText.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewIDText.setPadding(0, 0, 0, 0);
                txtViewIDText.setTextColor(Color.parseColor("#000000"));

                TextView txtViewStatusText = new TextView(rootView.getContext());
                txtViewStatusText.setText(resources.getString(R.string.my_account_History_Order_Status));
                txtViewStatusText.setTypeface(txtViewStatusText.getTypeface(), Typeface.BOLD);
                txtViewStatusText.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewStatusText.setPadding(0, 0, 0, 0);
                txtViewStatusText.setTextColor(Color.parseColor("#000000"));


                TextView txtViewAmount = new TextView(rootView.getContext());
                txtViewAmount.setText(currentAmount);
                txtViewAmount.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewAmount.setPadding(0, 0, 0, 0);
                txtViewAmount.setTextColor(Color.parseColor("#000000"));

                TextView txtViewDate = new TextView(rootView.getContext());
                txtViewDate.setText(currentDate);
                txtViewDate.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewDate.setPadding(0, 0, 0, 0);
                txtViewDate.setTextColor(Color.parseColor("#000000"));

                TextView txtViewOrderID = new TextView(rootView.getContext());
                txtViewOrderID.setText(currentOrderId);
                txtViewOrderID.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewOrderID.setPadding(0, 0, 0, 0);
                txtViewOrderID.setTextColor(Color.parseColor("#000000"));

                TextView txtViewOrderStatus = new TextView(rootView.getContext());
                txtViewOrderStatus.setText(currentStatus);
                txtViewOrderStatus.setTextSize(COMPLEX_UNIT_SP, detailTextSize);
                txtViewOrderStatus.setPadding(0, 0, 0, 0);
                txtViewOrderStatus.setTextColor(Color.parseColor("#000000"));

                // Each row holds its label and then its value, forming two columns inside the
                // card's own TableLayout.
                tableRowAmount.addView(txtViewAmountText);
                tableRowDate.addView(txtViewDateText);
                tableRowID.addView(txtViewIDText);
                tableRowStatus.addView(txtViewStatusText);

                tableRowAmount.addView(txtViewAmount);
                tableRowDate.addView(txtViewDate);
                tableRowID.addView(txtViewOrderID);
                tableRowStatus.addView(txtViewOrderStatus);

                // Every inner row gets id 0; only the outer card's id is read on click.
                tableRowAmount.setId(j);
                tableRowDate.setId(j);
                tableRowID.setId(j);
                tableRowStatus.setId(j);

                // Rows are added in this order, so a card reads number, status, amount and date
                // from top to bottom.
                tableLayout.addView(tableRowID,  new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tableLayout.addView(tableRowStatus,  new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tableLayout.addView(tableRowAmount,  new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tableLayout.addView(tableRowDate,  new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

            tableRow.setGravity(Gravity.CENTER_VERTICAL);
            tableRow.setPadding(30,0,0,0);
            tableRow.addView(tableLayout);
            // The id is the 0-based position, and the click handler adds 1 to look it up in
            // orderNumbersByIndex.
            tableRow.setId(i);
            tableRow.setClickable(true);
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedData sharedData = SharedData.getInstance();
                    // The maps are read at tap time, not from the current* fields. Example:
                    // tapping the second card gives id 1, position 2, and that item's order
                    // number.
                    int rowIndex = v.getId();
                    sharedData.setSelectedOrderNumber(orderNumbers.get(orderNumbersByIndex.get(rowIndex + 1)));

                    // A new task on every tap; serviceUrl becomes urls[0] in fetchOrderDetail.
                    new OrderDetailTask().execute(new String[]{serviceUrl});
                }
            });


            // The card fills the table's width. The padding call repeats the same value on every
            // pass.
            tableLayoutMyOrderHistory.addView(tableRow,  new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            tableLayoutMyOrderHistory.setPadding(5, 5, 5, 5);
        }

        return rootView;

    }

}
