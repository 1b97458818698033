/*
 * Shows the user's wish list as a table of item cards and lets the user email the list or act on
 * single items. onCreateView parses the wish-list XML held in SharedData into seven parallel maps
 * keyed by a 1-based item index. It then builds an email form and one card per index, and gives
 * each card's buttons that index as their view id so the click handlers can find the item again.
 * The two inner AsyncTasks post SOAP requests to the user and order services on a worker thread.
 * Back on the UI thread they pass the reply to SharedData or to handleEmailResponse and then start
 * MyWishListActivity. The maps, the credentials and selectedItemId are fragment fields shared by
 * the parser, the view builder and both tasks.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Space;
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
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import gov.pa.lcb.mobile.R;

public class MyWishListFragment extends Fragment {

    /**
     * Text sizes in scaled pixels (sp). onCreateView assigns them before any view is styled.
     */
    int titleTextSize;
    int nameTextSize;
    int detailTextSize;

    /**
     * Copied from SharedData in onCreateView and again by each task just before it builds its
     * request. Both go into the WS-Security UsernameToken header, and userName is also sent as the
     * sender email.
     */
    String userName;
    String password;
    /**
     * Hold the body of the last remove request and its reply, written by RemoveWishListTask on its
     * worker thread.
     */
    String removeRequestXml;
    String removeResponse;
    /**
     * The email task posts to the user service URL and the remove task posts to the order service
     * URL.
     */
    String userServiceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/UserServices";
    String orderServiceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";
    /**
     * The last email request body and its reply. The recipient address and sender name are read
     * from the form each time Send is tapped.
     */
    String emailRequestXml;
    String emailResponse;
    String recipientEmail;
    String senderName;

    /**
     * Seven parallel maps filled by parseWishListItems under the same key: key n in each map
     * describes the nth WishlistItem element. The card loop walks keys 1 to productNames.size(),
     * so the keys must run from 1 without gaps, as the parser assigns them.
     */
    HashMap<Integer, String> productNames = new HashMap<Integer, String>();
    HashMap<Integer, String> prices = new HashMap<Integer, String>();
    HashMap<Integer, String> sizes = new HashMap<Integer, String>();
    HashMap<Integer, String> partNumbers = new HashMap<Integer, String>();
    HashMap<Integer, String> imageThumbs = new HashMap<Integer, String>();
    HashMap<Integer, String> parentCatentryIds = new HashMap<Integer, String>();
    HashMap<Integer, String> publishedFlags = new HashMap<Integer, String>();

    /**
     * The two email fields come from the inflated layout, while the buttons are created in code.
     */
    EditText toEmailField;
    EditText fromEmailField;
    Button sendButton;
    Button checkButton;
    Button removeButton;

    /**
     * Point at the views of the card being built. They are reassigned on each loop pass, so
     * afterwards they refer only to the last card.
     */
    TextView productNameView;
    TextView priceLabelView;
    TextView priceView;
    TextView sizeLabelView;
    TextView sizeView;
    TextView idLabelView;
    TextView idView;

    TextView toTitleView;
    TextView fromTitleView;

    /**
     * Holds the full part number after a check tap, or the parent catalog entry id after a remove
     * tap. RemoveWishListTask reloads it from SharedData in onPreExecute and sends it.
     */
    String selectedItemId;

    TableLayout itemTable;
    TableLayout wishListTable;

    TableRow nameRow;
    TableRow priceRow;
    TableRow sizeRow;
    TableRow checkRow;
    TableRow removeRow;
    TableRow idRow;

    TableRow emailRow;
    TableLayout emailTable;
    TableRow toRow;
    TableRow fromRow;
    TableRow sendRow;

    /**
     * itemsTable stacks every item card. It is added to wishListTable below the email form.
     */
    TableLayout itemsTable;
    TableRow itemsRow;
    Space spacer;


    /**
     * Fills the seven maps from a wish-list reply. They are cleared first so that parsing a
     * shorter list keeps no entries from a longer earlier one. Each start tag named exactly
     * "plcb:WishlistItem" increments the index and stores its seven attributes. getAttributeValue
     * gives null for an absent attribute, so that key then maps to null. For example, two such
     * elements produce keys 1 and 2 in every map. Any exception ends the loop silently and keeps
     * the items already stored.
     */
    public void parseWishListItems(XmlPullParser myparser)
    {
        productNames.clear();
        prices.clear();
        sizes.clear();
        partNumbers.clear();
        imageThumbs.clear();
        parentCatentryIds.clear();
        publishedFlags.clear();

        try {
            int event = myparser.getEventType();
            String text = "";

            String tagText;

            int index = 0;

            // Each next() call moves to the following parser event, and the loop ends at
            // END_DOCUMENT.
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myparser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagText = myparser.getText();
                        int attributeCount = myparser.getAttributeCount();

                        // The comparison includes the prefix because the caller turns namespace
                        // processing off, so getName returns the qualified name as written.
                        if(myparser.getName().equals("plcb:WishlistItem")) {
                            index++;
                            productNames.put(index, myparser.getAttributeValue(null, "ProductName"));
                            prices.put(index, myparser.getAttributeValue(null, "Price"));
                            sizes.put(index, myparser.getAttributeValue(null, "Size"));
                            partNumbers.put(index, myparser.getAttributeValue(null, "PartNumber"));
                            imageThumbs.put(index, myparser.getAttributeValue(null, "ImageThumb"));
                            parentCatentryIds.put(index, myparser.getAttributeValue(null, "ParentCatentryId"));
                            publishedFlags.put(index, myparser.getAttributeValue(null, "IsPublished"));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myparser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("ex_id"))
                        {}
                        break;
                }

                event = myparser.next();
            }



        } catch (Exception e) {

        }


    }

    /**
     * Scans the SendWishlistEmail reply and shows a toast for each text node that is exactly
     * "true" (success) or exactly "false" (failure). Other text, including whitespace between
     * tags, is ignored. It also clears all seven maps, so the item data parsed in onCreateView is
     * gone until the view is built again. It runs from onPostExecute on the UI thread, which Toast
     * needs. Exceptions end the scan without a message.
     */
    public void handleEmailResponse(XmlPullParser myParser){
        productNames.clear();
        prices.clear();
        sizes.clear();
        partNumbers.clear();
        imageThumbs.clear();
        parentCatentryIds.clear();
        publishedFlags.clear();
        int event;

        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String name=myParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.TEXT:
                        String apiStatus = myParser.getText();
                        // The match is exact and case-sensitive, so " true" or "TRUE" shows no
                        // toast.
                        if (apiStatus.equals("true")){
                            Toast.makeText(getActivity(), "Your wish list has been emailed.", Toast.LENGTH_SHORT).show();
                        }
                        else if (apiStatus.equals("false")){
                            Toast.makeText(getActivity(), "Your wish list could not been emailed..", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("ex_id"))
                        {}
                        break;
                }

                event = myParser.next();
            }
        }
        catch (Exception e) { }
    }

    // Escapes text before it is placed inside a SOAP request.
    private static String escapeXml(String value) {
        // Null is returned unchanged. String concatenation then writes the four letters "null"
        // into the request.
        if (value == null) {
            return null;
        }
        // htmlEncode replaces markup characters with entities; for example, "A&B" becomes
        // "A&amp;B". This keeps user text from breaking the SOAP envelope.
        return TextUtils.htmlEncode(value);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public MyWishListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {


        // Reads the credentials and parses the cached wish-list XML before any views are built, so
        // the card loop below finds the maps filled. If the parser cannot be set up, a new
        // fragment's maps stay empty and no cards appear.
        SharedData myData = SharedData.getInstance();
        this.userName = myData.getUserName();
        this.password = myData.getPassword();

        try{
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser myparser;
            myparser = factory.newPullParser();
            // Namespace processing is off so tag names keep their prefix, which parseWishListItems
            // matches literally.
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            myparser.setInput(new StringReader(myData.getWishListXml()));
            parseWishListItems(myparser);
        }
        catch (Exception e)
        {

        }


        titleTextSize = 17;
        nameTextSize = 15;
        detailTextSize = 12;

        View rootView = inflater.inflate(R.layout.fragment_my_wish_list, container, false);

        Resources res = getResources();

        // The containers and rows for the email form come from fragment_my_wish_list.
        wishListTable = (TableLayout) rootView.findViewById(R.id.tableLayout_my_wish_list);
        itemsRow = (TableRow) rootView.findViewById(R.id.tableRow_my_wish_list_items);
        itemsTable = (TableLayout) rootView.findViewById(R.id.tableLayout_my_wish_list_item);
        emailRow = (TableRow) rootView.findViewById(R.id.tableRow_my_wish_list_email);
        emailTable = (TableLayout) rootView.findViewById(R.id.tableLayout_my_wish_list_email_list);
        toRow = (TableRow) rootView.findViewById(R.id.tableRow_my_wish_list_email_list_to);
        fromRow = (TableRow) rootView.findViewById(R.id.tableRow_my_wish_list_email_list_from);
        sendRow = (TableRow) rootView.findViewById(R.id.tableRow_my_wish_list_email_list_send);

        toTitleView = (TextView) rootView.findViewById(R.id.textView_email_To_Title);
        fromTitleView = (TextView) rootView.findViewById(R.id.textView_email_From_Title);
        toTitleView.setPadding(5,0,0,0);
        fromTitleView.setPadding(5,0,0,0);

        toEmailField = (EditText) rootView.findViewById(R.id.editText_email_To_Field);
        fromEmailField = (EditText) rootView.findViewById(R.id.editText_email_From_Field);

        // Emptying these containers detaches their children. The title views and email fields are
        // re-added to rows below, and addView throws IllegalStateException for a view that still
        // has a parent.
        wishListTable.removeAllViews();
        itemsRow.removeAllViews();
        itemsTable.removeAllViews();
        emailRow.removeAllViews();
        emailTable.removeAllViews();
        toRow.removeAllViews();
        fromRow.removeAllViews();
        sendRow.removeAllViews();

        sendButton = new Button(rootView.getContext());




        toTitleView.setText(res.getString(R.string.my_account_Wish_To));
        fromTitleView.setText(res.getString(R.string.my_account_Wish_From));

        toTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
        fromTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);

        toTitleView.setTextColor(Color.parseColor("#000000"));
        fromTitleView.setTextColor(Color.parseColor("#000000"));

        toEmailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
        fromEmailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);

        toEmailField.setTextColor(Color.parseColor("#000000"));
        fromEmailField.setTextColor(Color.parseColor("#000000"));



        sendButton.setText(res.getString(R.string.my_account_Wish_Send));
        sendButton.setBackgroundColor(Color.parseColor("#4B0C16"));
        sendButton.setTextColor(Color.parseColor("#ebe7cc"));
        sendButton.setGravity(Gravity.CENTER);
        // These reads happen once, at build time. The click handler reads the fields again, so
        // these values matter only until the first tap.
        this.recipientEmail = toEmailField.getText().toString();
        this.senderName = fromEmailField.getText().toString();

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                recipientEmail = toEmailField.getText().toString();
                senderName = fromEmailField.getText().toString();

                if ((toEmailField.getText().length() >= 4) && (fromEmailField.getText().length() >= 4)) {

                    try {
                        // execute runs sendEmailRequest on a worker thread with the user service
                        // URL as params[0]. This catch sees only errors raised while creating or
                        // starting the task; network errors are handled inside the task.
                        new EmailWishListTask().execute(new String[]{userServiceUrl});
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "The system encounter an error, please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    Toast.makeText(getActivity(), "Please check the email addresses entered.", Toast.LENGTH_SHORT).show();
                }

            }
        });



        // Each title view sits beside its field in one row. Both rows go into emailTable, which
        // fills emailRow, and the send row sits below it.
        toRow.addView(toTitleView);
        toRow.addView(toEmailField);
        fromRow.addView(fromTitleView);
        fromRow.addView(fromEmailField);

        emailTable.addView(toRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emailTable.addView(fromRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emailRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
        sendRow.setPadding(0,0,0,10);

        // Add the email row data to the email row
        emailRow.addView(emailTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendRow.addView(sendButton,  new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Add the email rows to the table.
        wishListTable.addView(emailRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The email form is added before the items table, so it appears above the cards.
        wishListTable.addView(sendRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wishListTable.setPadding(5,5,5,5);

        // Cycle through the items found in the wish list.
        int index = 0;
        // Walks keys 1 to productNames.size(). index is incremented in step with i, so with three
        // items both take the values 1, 2 and 3.
        for (int i=1;i<=productNames.size(); i++ ) {
            index = index + 1;

            // Each pass builds fresh views. Once the loop moves on, only a button's view id links
            // it back to its item.
            itemTable = new TableLayout(rootView.getContext());

            nameRow = new TableRow(rootView.getContext());
            priceRow = new TableRow(rootView.getContext());
            sizeRow = new TableRow(rootView.getContext());
            checkRow = new TableRow(rootView.getContext());
            removeRow = new TableRow(rootView.getContext());
            idRow = new TableRow(rootView.getContext());

            productNameView = new TextView(rootView.getContext());
            priceLabelView = new TextView(rootView.getContext());
            priceView = new TextView(rootView.getContext());
            sizeLabelView = new TextView(rootView.getContext());
            sizeView = new TextView(rootView.getContext());
            idLabelView = new TextView(rootView.getContext());
            idView = new TextView(rootView.getContext());
            spacer = new Space(rootView.getContext());

            spacer.setMinimumHeight(5);
            spacer.setMinimumWidth(5);

            itemTable.setPadding(5,5,5,5);

            nameRow.setPadding(5,5,5,5);
            priceRow.setPadding(5,5,5,5);
            sizeRow.setPadding(5,5,5,5);
            checkRow.setPadding(5,5,5,5);
            removeRow.setPadding(5,5,5,5);
            idRow.setPadding(5,5,5,5);
            itemsTable.setPadding(5,5,5,5);

            productNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize);
            idLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
            idView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
            priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
            sizeLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
            sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);

            productNameView.setTextColor(Color.parseColor("#000000"));
            priceLabelView.setTextColor(Color.parseColor("#000000"));
            priceView.setTextColor(Color.parseColor("#000000"));
            sizeLabelView.setTextColor(Color.parseColor("#000000"));
            sizeView.setTextColor(Color.parseColor("#000000"));
            idLabelView.setTextColor(Color.parseColor("#000000"));
            idView.setTextColor(Color.parseColor("#000000"));

            priceLabelView.setText(res.getString(R.string.my_account_Wish_Price));
            sizeLabelView.setText(res.getString(R.string.my_account_Wish_Size));
            idLabelView.setText(res.getString(R.string.my_account_Wish_Id));

            checkButton = new Button(rootView.getContext());
            removeButton = new Button(rootView.getContext());

            checkButton.setText(res.getString(R.string.my_account_Wish_Check));
            checkButton.setBackgroundColor(Color.parseColor("#4B0C16"));
            checkButton.setTextColor(Color.parseColor("#ebe7cc"));
            checkButton.setGravity(Gravity.CENTER);
            checkButton.setPadding(5,5,5,5);

            removeButton.setText(res.getString(R.string.my_account_Wish_Remove));
            removeButton.setBackgroundColor(Color.parseColor("#4B0C16"));
            removeButton.setTextColor(Color.parseColor("#ebe7cc"));
            removeButton.setGravity(Gravity.CENTER);
            removeButton.setPadding(5,5,5,5);


            productNameView.setText(productNames.get(i));
            priceView.setText(prices.get(i));
            sizeView.setText(sizes.get(i));
            // The displayed id is the part number without its last four characters.
            String inventoryIdFull = partNumbers.get(i);
            // Expects every part number to have at least four characters; a shorter value makes
            // substring throw and view creation fails. For example, "1234567890" is shown as
            // "123456".
            String inventoryId = inventoryIdFull.substring(0, (inventoryIdFull.length()-4));
            idView.setText(inventoryId);

            nameRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
            idRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
            priceRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
            sizeRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
            itemTable.setBackgroundColor(Color.parseColor("#ebe7cc"));

            nameRow.addView(productNameView);

            // Add the item data to the item row
            idRow.addView(idLabelView);
            idRow.addView(idView);

            priceRow.addView(priceLabelView);
            priceRow.addView(priceView);

            sizeRow.addView(sizeLabelView);
            sizeRow.addView(sizeView);

            itemTable.addView(idRow);
            itemTable.addView(priceRow);
            itemTable.addView(sizeRow);

            // Add the buttons to their rows
            checkRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
            removeRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            checkRow.addView(checkButton, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Both buttons of a card get the same id, equal to the map key. Their listeners read
            // the id of the tapped view, so the ids do not need to be unique in the hierarchy.
            checkButton.setId(index);
            removeRow.addView(removeButton, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            removeButton.setId(index);

            checkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   // Puts the full part number, not the shortened one shown on the card, into
                   // SharedData. It turns inventory search on and store search off, then opens
                   // MapsActivity.
                   int id = v.getId();
                   selectedItemId = partNumbers.get(id);
                   SharedData myData = SharedData.getInstance();
                   myData.setSelectedPartNumber(selectedItemId);
                   myData.setStoreSearch(false);
                   myData.setInventorySearch(true);

                   Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                   startActivity(mapIntent);
                }});

            removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Stores the parent catalog entry id in SharedData, which
                    // RemoveWishListTask.onPreExecute reads back. When the user is not logged in,
                    // the tap does nothing.
                    int id = v.getId();
                    selectedItemId = parentCatentryIds.get(id);
                    SharedData myData = SharedData.getInstance();
                    myData.setRemoveCatentryId(selectedItemId);

                    boolean loggedIn = myData.isLoggedIn();
                    if (loggedIn){
                        new RemoveWishListTask().execute(new String[]{orderServiceUrl});
                    }
                }});



            // Add the table row data to the item
            itemsTable.addView(nameRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsTable.addView(itemTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsTable.addView(checkRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsTable.addView(removeRow,  new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsTable.addView(spacer,  new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Add the items table to the wish list table
        wishListTable.addView(itemsTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The returned view holds the email form, the send row and the items table with all cards.
        return rootView;

    }



    /**
     * Removes one item through the RemoveFromWishlist SOAP call. onPreExecute runs on the UI
     * thread: it shows a modal dialog and copies the chosen id from SharedData into
     * selectedItemId. doInBackground builds and posts the request. onPostExecute stores the raw
     * reply in SharedData and starts MyWishListActivity. As a non-static inner class it reads and
     * writes the fragment's fields directly.
     */
    public class RemoveWishListTask  extends AsyncTask<String, Object, String> {

        /**
         * Built from the fragment's activity when the task object is created, which happens inside
         * the click handler.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Returns the reply body as one string, or null after a MalformedURLException or
         * IOException. Line breaks are lost because readLine strips them and the lines are joined
         * with no separator.
         */
        protected String sendRemoveRequest(String ... params) {

            SharedData myData = SharedData.getInstance();
            userName = myData.getUserName();
            password = myData.getPassword();

            // Every value inserted into the request passes through escapeXml. The remaining
            // content is fixed text.
            removeRequestXml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\">" +
                    "<soapenv:Header>" +
                    "<wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
                    "<wsse:UsernameToken>" +
                    "<wsse:Username>" + escapeXml(userName) + "</wsse:Username>" +
                    "<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password>" +
                    "</wsse:UsernameToken>" +
                    "</wsse:Security>" +
                    "</soapenv:Header>" +
                    "<soapenv:Body>" +
                    "<plc:RemoveFromWishlist>" +
                    "<plc:StoreId>10051</plc:StoreId>" +
                    "<plc:ParentCatentryId>" + escapeXml(selectedItemId) + "</plc:ParentCatentryId>" +
                    "<plc:ParentCatentryId>0</plc:ParentCatentryId>" +
                    "</plc:RemoveFromWishlist>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";

            String xmlInput = removeRequestXml;

            HttpURLConnection connection = null;

            BufferedReader rd = null;


            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();

                // Send request
                connection.setRequestMethod("POST");
                // Identity encoding asks for an uncompressed reply. Content-Length counts UTF-8
                // bytes, not characters; for example, "é" counts as 2.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "/webapp/wcs/services/PLCBOrderServices/RemoveFromWishlist");
                connection.setRequestProperty("Content-Length", "" + Integer.toString(xmlInput.getBytes("UTF-8").length));

                connection.setUseCaches(false);
                // setDoOutput is needed to send a body. The headers above must be set before
                // connect, since they cannot change afterwards.
                connection.setDoOutput(true);

                connection.connect();

                // Writes exactly the bytes that were counted for Content-Length.
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(xmlInput.getBytes("UTF-8"));
                wr.close();


                // Get Response
                InputStream httpIs = connection.getInputStream();
                // No charset is given, so the platform default charset decodes the reply.
                InputStreamReader isr = new InputStreamReader(httpIs);

                rd = new BufferedReader(isr);
                String line;
                StringBuffer response = new StringBuffer();

                while((line = rd.readLine()) != null) {
                    response.append(line);
                }

                removeResponse = response.toString();


                return removeResponse;

            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                // The finally block also runs after the return above, so the connection and reader
                // are closed on success and on failure alike.
                if (connection != null) {
                    connection.disconnect();
                }
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException e) {
                    }
                }
            }

            // This line is reached only after one of the caught exceptions.
            return null;
        }

        /**
         * Runs on the UI thread and dismisses the dialog first. A null result does nothing more,
         * so the current list stays on screen.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result != null) {
                SharedData myData = SharedData.getInstance();

                // The raw SOAP reply is stored before MyWishListActivity starts.
                myData.setRemoveWishListResponse(result);
               Intent wishListIntent = new Intent(getActivity(), MyWishListActivity.class);
               startActivity(wishListIntent);
            }
        }

        @Override
        protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so selectedItemId is already set
                // when the request is built.
                progressDialog.setTitle("Loading");
                progressDialog.setMessage("Please wait while loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                SharedData myData = SharedData.getInstance();
                selectedItemId = myData.getRemoveCatentryId();
        }

        /**
         * Runs on a worker thread with the order service URL that was passed to execute.
         */
        protected String doInBackground(String ... params) {
            return sendRemoveRequest(params);
        }
    }

    /**
     * Emails the wish list through the SendWishlistEmail SOAP call. It sends the sender name and
     * recipient read from the form, and userName as the sender address. onPostExecute parses the
     * reply with handleEmailResponse, then dismisses the dialog and starts MyWishListActivity.
     * When the request returns null, it only dismisses the dialog and shows no message.
     */
    public class EmailWishListTask  extends AsyncTask<String, Object, String> {

        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        protected String sendEmailRequest(String ... params) {

            SharedData myData = SharedData.getInstance();
            userName = myData.getUserName();
            password = myData.getPassword();

            // Sender name, sender email and recipient are escaped; the store, catalog and language
            // values are fixed, and the message element is always empty.
            emailRequestXml =   "<?xml version=\"1.0\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:user=\"https://localhost/UserServices\">" +
                    "<soapenv:Header>" +
                    "<wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
                    "<wsse:UsernameToken>" +
                    "<wsse:Username>" + escapeXml(userName) + "</wsse:Username>" +
                    "<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password>" +
                    "</wsse:UsernameToken>" +
                    "</wsse:Security>" +
                    "</soapenv:Header>" +
                    "<soapenv:Body>" +
                    "<user:SendWishlistEmail>" +
                    "<user:StoreId>10051</user:StoreId>" +
                    "<user:CatalogId>10051</user:CatalogId>" +
                    "<user:LangId>-1</user:LangId>" +
                    "<user:SenderName>" + escapeXml(senderName) + "</user:SenderName>" +
                    "<user:SenderEmail>" + escapeXml(userName) + "</user:SenderEmail>" +
                    "<user:RecipientEmail>" + escapeXml(recipientEmail) + "</user:RecipientEmail>" +
                    "<user:Message></user:Message>" +
                    "</user:SendWishlistEmail>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";

            String xmlInput = emailRequestXml;

            HttpURLConnection connection = null;

            BufferedReader rd = null;


            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();

                // Send request
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "/webapp/wcs/services/UserServices/SendWishlistEmail");
                // As in the remove task, the length is counted in UTF-8 bytes, the same bytes
                // written below.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(xmlInput.getBytes("UTF-8").length));

                connection.setUseCaches(false);
                connection.setDoOutput(true);

                connection.connect();

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(xmlInput.getBytes("UTF-8"));
                wr.close();


                // Get Response
                InputStream httpIs = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(httpIs);

                rd = new BufferedReader(isr);
                String line;
                StringBuffer response = new StringBuffer();

                // The reply lines are joined without separators before handleEmailResponse reads
                // them.
                while((line = rd.readLine()) != null) {
                    response.append(line);
                }

                emailResponse = response.toString();


                return emailResponse;

            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException e) {
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread with the joined reply body, or null after a network error.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (result != null) {
                try {
                    XmlPullParserFactory factory;

                    factory = XmlPullParserFactory.newInstance();

                    XmlPullParser myparser;
                    myparser = factory.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                    myparser.setInput(new StringReader(result));

                    // Shows the success or failure toast and clears the item maps. The activity
                    // that starts next shows the list again.
                    handleEmailResponse(myparser);

                    progressDialog.dismiss();
                    Intent wishListIntent = new Intent(getActivity(), MyWishListActivity.class);
                    startActivity(wishListIntent);

                }
                catch (Exception e)
                {
                    // Any exception while parsing shows the failure toast. The dialog is still
                    // dismissed and the activity still starts, as on success.
                    Toast.makeText(getActivity(), "Your wish list could not been emailed..", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    Intent wishListIntent = new Intent(getActivity(), MyWishListActivity.class);
                    startActivity(wishListIntent);
                }

            }
            else {
                // A null result, from a network or HTTP error, only closes the dialog.
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Runs on a worker thread; params[0] is the user service URL passed to execute.
         */
        protected String doInBackground(String ... params) {
            return sendEmailRequest(params);
        }
    }

}
