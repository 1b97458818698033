/*
 * Shows a single product's detail page. It requests the product's catalog JSON with Volley using
 * the id stored in SharedData, parses name, price, description, image path and attributes into
 * fields, and builds the whole page in code inside the response callback. The Type attribute picks
 * a wine or spirits attribute layout, and the ProductAvailability attribute picks which action
 * buttons appear and what they do: add to cart, open the store map, add to the wish list or open
 * the product's web page. Three inner AsyncTask classes do the blocking network work: two post
 * SOAP envelopes with the stored credentials and report the outcome in toasts, and one downloads
 * the thumbnail and places it beside the attributes. onCreateView must run first, since it creates
 * the views and the part number that the callback, click listeners and tasks all share through
 * fields.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A platform Fragment whose fields are shared by three stages. onCreateView creates fresh view
 * objects and fixes partNumber. The Volley response listener fills the String fields and attaches
 * the views. The inner tasks and click listeners read those same fields later. The task classes
 * are non-static inner classes, so each one holds this fragment and uses its getActivity() and
 * fields directly instead of receiving them as arguments.
 */
public class ProductDetailFragment extends Fragment {

    /**
     * Product text fields. The response listener resets most of them to a single space before
     * parsing, so a field the JSON lacks shows blank instead of keeping earlier text. Checks such
     * as productType against "Wines" also fail until a real value is stored. partNumber is set
     * once in onCreateView, imageUrl is set just before LoadImageTask runs, and message is written
     * only by the cart response parser.
     */
    String varietal, region, vintage, country, availability, productType, brand, productAvailability,
    age, size, categoryId, productName, thumbnailFileName, uniqueId, description,
    partNumber, imageUrl, price, thumbnailPath, message;

    /**
     * shareUrl is rebuilt from the product's uniqueID on every share tap, so it only holds the
     * link of the most recent share action. emailSubject is set once in onCreateView and reused by
     * every email share.
     */
    String shareUrl, emailSubject;

    /**
     * Phone number typed into the SMS dialog. It is read when OK is pressed and put into an sms:
     * URI exactly as typed.
     */
    String recipientPhone;

    /**
     * Views are created anew in each onCreateView and only get text and parents inside the
     * response listener. Until the reply arrives they exist but are shown nowhere.
     */
    TextView nameView, priceView, descriptionView;

    TextView varietalLabel, regionLabel, vintageLabel, countryLabel, availabilityLabel,
    brandLabel, productAvailabilityLabel, sizeLabel, ageLabel, partNumberLabel;

    TextView varietalValue, regionValue, vintageValue, countryValue, availabilityValue,
    brandValue, productAvailabilityValue, sizeValue, ageValue, partNumberValue;

    TextView spareLabel, spareValue, extraValue;

    /**
     * Parallel maps keyed by the position j of an attribute in the response's Attributes array:
     * attributeKeys holds the identifier and attributeValues holds its value. For Attributes
     * [{identifier Type, Values [{values Wines}]}, {identifier Size, ...}], the keys map becomes
     * {0: Type, 1: Size} and the values map becomes {0: Wines, 1: the size text}. Both maps are
     * cleared in onCreateView and again at the start of each response.
     */
    HashMap<Integer, String> attributeKeys = new HashMap<>();
    HashMap<Integer, String> attributeValues = new HashMap<>();

    /**
     * Action buttons reused by every availability case. Each case sets their labels and replaces
     * their click listeners. addToCartButton doubles as the store-map button when the product is
     * available in store only.
     */
    Button addToCartButton,wishListButton,availabilityButton;

    /**
     * Layout pieces assembled in the response listener. headerTable holds name and price, and
     * attributesTable wraps attributesWrapperTable, which has one row per attribute.
     * shareButtonsTable holds the single share row, and actionButtonsTable holds the
     * availability-dependent buttons.
     */
    TableLayout detailLayoutTable, actionButtonsTable,
    attributesTable, attributesWrapperTable, spareTable, extraTable, headerTable;

    /**
     * Request state used by the two SOAP tasks. The add-to-cart click listener sets cartPartNumber
     * and cartQuantity just before AddToCartTask runs. Credentials, request text and response text
     * are filled inside each task's background work.
     */
    String cartRequestXml, cartResponse, cartUsername, cartPassword, soapAction, cartPartNumber,
    cartQuantity, wishListRequestXml, wishListResponse, wishListUsername,
    wishListPassword;

    /**
     * Both tasks post to this same endpoint. Only the SOAPAction header and the envelope body tell
     * the add-to-cart and add-to-wishlist operations apart.
     */
    String cartUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";
    String wishListUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";
    /**
     * Prefix for the product thumbnail, to which the listener appends thumbnailFileName. A
     * thumbnail base of abc/123 therefore gives this prefix followed by abc/123_prd.jpg.
     */
    String imageBaseUrl = ServiceSettings.BASE_URL + "/static/images/btl/prod/";

    /**
     * Before each fill, the listener empties these rows with removeAllViews so the same TextView
     * objects can be added again. A view that still has a parent cannot be added to another one.
     */
    TableRow imageRow, descriptionRow, nameRow, priceRow, varietalRow, sizeRow, partNumberRow, vintageRow,
    regionRow, fillerRow, countryRow, availabilityRow, brandRow, productAvailabilityRow, blankRow,
    spareRow, ageRow;

    /**
     * One send intent per created view, reused by every email tap. Each tap puts the same extra
     * keys again, which replaces the values from the previous tap instead of piling them up.
     */
    Intent emailIntent;

    /**
     * LoadImageTask writes this on its worker thread and reads it in its onPostExecute on the main
     * thread. It stays null when the download or decode fails, and setImageBitmap(null) then shows
     * no image.
     */
    Bitmap productBitmap;

    /**
     * Shown to the right of the attributes once the thumbnail task finishes. Tapping it opens the
     * large version of the image.
     */
    ImageView productImage;

    /**
     * The text sizes are applied with COMPLEX_UNIT_SP, so they follow the user's font scale.
     * buttonWidth and buttonHeight go into TableRow.LayoutParams and are therefore raw pixels.
     * Each share button is 150 by 150 pixels whatever the screen density.
     */
    int nameTextSize, priceTextSize, smallTextSize, buttonHeight, buttonWidth;

    /**
     * spacerWidthView keeps at least 30 pixels between the attribute table and the image.
     * spacerTop and spacerBottom keep at least 10 pixels between stacked action buttons.
     */
    Space spacerWidthView, spacerTop, spacerBottom;

    TableRow shareButtonsRow;

    TableLayout shareButtonsTable;
    /**
     * Share buttons, laid out in one centered row in the order email, SMS, Facebook, Twitter.
     */
    ImageButton smsButton, facebookButton, twitterButton, emailButton;

    CallbackManager callbackManager;

    /**
     * Bound to this fragment in onCreate, so it exists before any Facebook tap and is kept when
     * only the view is rebuilt.
     */
    ShareDialog facebookShareDialog;

    RequestQueue requestQueue;

    /**
     * Runs once per fragment instance, before onCreateView. The Facebook objects made here outlive
     * any one view, while everything else is rebuilt with the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(this);
    }

    /**
     * Builds empty view objects, computes partNumber from the product id in SharedData and queues
     * the product-view GET. It returns the inflated layout at once; the page is filled only when
     * onResponse runs later on the main thread. Each call also resets the map and store flags in
     * SharedData and clears the attribute maps, so a rebuilt page starts from a known state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //-------------------------------------------------------------------------------
        //-----------------------------adding StrictMode policies------------------------
        //-------------------------------------------------------------------------------
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Installs a thread policy that permits every operation on the thread running
        // onCreateView. StrictMode then reports nothing for disk or network work done on that
        // thread afterwards.
        StrictMode.setThreadPolicy(policy);

        //assigning a layout from xml
        View prodDetail = inflater.inflate(R.layout.fragment_product_detail, container, false);

        //---------------------------------------------------------------------------------------------------
        //-------------------------------------------Using singleton------------------------------------------
        //---------------------------------------------------------------------------------------------------
        SharedData myData = SharedData.getInstance();
        // The id must be non-null here, since its length is read just below. It feeds both the
        // request URL and, shortened, the partNumber that the cart and wish list use.
        String productId = myData.getProductId();

        //---------------------------------------------------------------------------------------------------
        //---------------------------resetting mapflag and storemode in SharedData---------------------------
        //---------------------------------------------------------------------------------------------------
        myData.setMapFlag(false);
        myData.setStoreMode(false);

        //---------------------------------------------------------------------------------------------------
        //-------------------------------clear both HashMaps to prepare for new content----------------------
        //---------------------------------------------------------------------------------------------------
        attributeKeys.clear();
        // Both maps are fields that live as long as the fragment. Clearing them here means a page
        // rebuilt for another product does not start from the previous product's attributes.
        attributeValues.clear();

        //---------------------------------------------------------------------------------------------------
        //---------------------appending 'prod' to part numbers shorter than 10 characters-------------------
        //---------------------------------------------------------------------------------------------------
        if(productId.length() < 10) {
            // Only ids under ten characters are extended, and the request URL uses the extended
            // id. So 123456 is requested as 123456prod, while 1234567890 is requested unchanged.
            productId=productId+"prod";
        }

        // instantiating all required objects/variables
        headerTable = new TableLayout(prodDetail.getContext());
        // Every table is made new for this view, so tables from an earlier onCreateView are never
        // reused. Within one view, the page is built more than once only if the response holds
        // several catalog entries.
        attributesTable = new TableLayout(prodDetail.getContext());
        attributesWrapperTable = new TableLayout(prodDetail.getContext());
        spareTable = new TableLayout(prodDetail.getContext());
        extraTable = new TableLayout(prodDetail.getContext());
        actionButtonsTable = new TableLayout(prodDetail.getContext());
        shareButtonsTable = new TableLayout(prodDetail.getContext());

        headerTable.removeAllViews();
        attributesTable.removeAllViews();
        attributesWrapperTable.removeAllViews();
        spareTable.removeAllViews();
        extraTable.removeAllViews();
        actionButtonsTable.removeAllViews();
        shareButtonsTable.removeAllViews();

        // Buttons, rows, text views and spacers are all created with the activity as context. None
        // of them has a parent until the response listener adds them.
        addToCartButton = new Button(getActivity());
        availabilityButton = new Button(getActivity());
        wishListButton = new Button(getActivity());

        // detailLayoutTable ends up holding only the description row.
        detailLayoutTable = new TableLayout(getActivity());

        imageRow = new TableRow(getActivity());
        descriptionRow = new TableRow(getActivity());
        nameRow = new TableRow(getActivity());
        priceRow = new TableRow(getActivity());
        varietalRow = new TableRow(getActivity());
        sizeRow = new TableRow(getActivity());
        partNumberRow = new TableRow(getActivity());
        vintageRow = new TableRow(getActivity());
        regionRow = new TableRow(getActivity());
        fillerRow = new TableRow(getActivity());
        shareButtonsRow = new TableRow(getActivity());

        nameView = new TextView(getActivity());
        priceView = new TextView(getActivity());
        varietalLabel = new TextView(getActivity());
        sizeLabel = new TextView(getActivity());
        partNumberLabel = new TextView(getActivity());
        partNumberValue = new TextView(getActivity());
        regionLabel = new TextView(getActivity());
        vintageLabel = new TextView(getActivity());

        varietalValue = new TextView(getActivity());
        sizeValue = new TextView(getActivity());
        regionValue = new TextView(getActivity());
        vintageValue = new TextView(getActivity());

        descriptionView = new TextView(getActivity());
        countryRow = new TableRow(getActivity());
        availabilityRow = new TableRow(getActivity());
        brandRow = new TableRow(getActivity());
        productAvailabilityRow = new TableRow(getActivity());
        blankRow = new TableRow(getActivity());
        spareRow = new TableRow(getActivity());
        ageRow = new TableRow(getActivity());
        ageLabel = new TextView(getActivity());

        countryLabel = new TextView(getActivity());
        availabilityLabel = new TextView(getActivity());
        brandLabel = new TextView(getActivity());
        productAvailabilityLabel = new TextView(getActivity());
        spareLabel = new TextView(getActivity());
        spareValue = new TextView(getActivity());

        ageValue = new TextView(getActivity());
        countryValue = new TextView(getActivity());
        availabilityValue = new TextView(getActivity());
        brandValue = new TextView(getActivity());
        productAvailabilityValue = new TextView(getActivity());
        extraValue = new TextView(getActivity());

        // The image view and the width spacer get content and a parent only when the thumbnail
        // task finishes.
        productImage = new ImageView(getActivity());
        spacerWidthView = new Space(getActivity());
        spacerTop = new Space(getActivity());
        spacerBottom = new Space(getActivity());

        smsButton = new ImageButton(getActivity());
        facebookButton = new ImageButton(getActivity());
        twitterButton = new ImageButton(getActivity());
        emailButton = new ImageButton(getActivity());

        // Fixed subject line put on every email share.
        emailSubject = "A Great Product from Cellar Row Market";

        //Send intent definition
        emailIntent = new Intent(Intent.ACTION_SEND);

        // Always drops the last 4 characters of productId. Short ids had "prod" appended above, so
        // productId is at least 4 characters long and the index stays in range. Examples: "123456"
        // gives "123456prod", which gives "123456". An id of "1234567890" is not extended and
        // gives "123456".
        partNumber = productId.substring(0, productId.length()-4);
        // Sizes in scaled pixels: 17 for the product name, 15 for the price, and 12 for labels,
        // values and the description.
        nameTextSize = 17;
        priceTextSize = 15;
        smallTextSize = 12;
        buttonHeight = 150;
        buttonWidth = 150;

        //---------------------------------------------------------------------------------------------------
        // injecting images to the buttons for social networks
        //---------------------------------------------------------------------------------------------------
        smsButton.setImageResource(R.drawable.btn_sms);
        // These buttons join the page only inside the response listener, which also sets their
        // click handlers. Before the reply arrives they are not on screen.
        facebookButton.setImageResource(R.drawable.btn_facebook);
        twitterButton.setImageResource(R.drawable.btn_twitter);
        emailButton.setImageResource(R.drawable.btn_email_social);

        //scaling up images to fill existent buttons
        smsButton.setScaleType(ImageButton.ScaleType.FIT_XY);
        // FIT_XY stretches each icon to fill the full 150-pixel square, ignoring the icon's own
        // aspect ratio.
        facebookButton.setScaleType(ImageButton.ScaleType.FIT_XY);
        twitterButton.setScaleType(ImageButton.ScaleType.FIT_XY);
        emailButton.setScaleType(ImageButton.ScaleType.FIT_XY);

        //setting the button backgrounds to the page color
        smsButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
        // This is the same color the response listener gives the detail container, so the icon
        // buttons blend into the page background.
        facebookButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
        twitterButton.setBackgroundColor(Color.parseColor("#ebe7cc"));
        emailButton.setBackgroundColor(Color.parseColor("#ebe7cc"));


        //---------------------------------------------------------------------------------------------------
        //-----------------------------making the request to get products detail------------------------------
        //---------------------------------------------------------------------------------------------------
        String url=ServiceSettings.BASE_URL + "/wcs/resources/store/10051/productview/"+productId;

        //Using Volley JsonObjectRequest
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    // Volley delivers this callback on the main thread, so views can be changed
                    // directly. It parses every CatalogEntryView entry, fills the fields and maps,
                    // then builds the wine or spirits layout according to the Type attribute. A
                    // Type other than Wines or Spirits leaves the container with nothing but its
                    // new background color.
                    @Override
                    public void onResponse(JSONObject response) {
                            // The user may have left the page before the reply came.
                            if (getActivity() == null) {
                                return;
                            }
                            // Only JSONException is caught at this level. A required key missing
                            // from an entry, such as parentCategoryID, name, thumbnail, uniqueID,
                            // Price or Attributes, ends the handling with the toast at the bottom.
                            // Any views an earlier entry already attached stay on the page.
                            try {
                                //----------------------------------------------------------------------------
                                //--------------------------resetting variable contents-----------------------
                                //--------------------------to an empty space---------------------------------
                                //----------------------------------------------------------------------------
                                varietal = " ";
                                region = " ";
                                vintage = " ";
                                country = " ";
                                availability = " ";
                                productType =" ";
                                brand = " ";
                                productAvailability = " ";
                                age = " ";
                                size = " ";
                                categoryId = " ";
                                productName = " ";
                                thumbnailFileName= " ";
                                uniqueId = " ";
                                description = " ";
                                price= " ";
                                thumbnailPath = " ";

                                // The container is found through the activity's view tree, so the
                                // inflated layout must already be attached when the reply arrives.
                                // The null check above handles a fragment that is no longer
                                // attached.
                                TableLayout detailContainer = getActivity().findViewById(R.id.tableLayout_ShowProductDetail);
                                // The container gets the page color, the same one behind the share
                                // buttons.
                                detailContainer.setBackgroundColor(Color.parseColor("#ebe7cc"));

                                String catValue;

                                //---------------------------------------------------------------------
                                // clearing HashMaps in case those still holding some attribute values
                                //---------------------------------------------------------------------
                                attributeKeys.clear();
                                // Cleared here too, so this reply starts from empty maps whatever
                                // changed since onCreateView.
                                attributeValues.clear();

                                // A missing CatalogEntryView key throws JSONException, and the
                                // page is left empty with a message. Every array entry is
                                // processed in turn and overwrites the same fields.
                                final  JSONArray jsonArray = response.getJSONArray("CatalogEntryView");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each catalog entry runs the whole parse-and-build sequence
                                    // below. The maps are not cleared between entries, so a later
                                    // entry's attributes replace earlier ones only at the same
                                    // positions and the rest carry over.
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    try{
                                        // longDescription is optional. Any failure reading it
                                        // leaves a single-space description, which renders as a
                                        // blank line of HTML text.
                                        description = jsonObject.getString("longDescription");
                                    } catch (Exception e){
                                         description = " ";
                                    }

                                    // These four keys are required. getString throws JSONException
                                    // when one is absent, which skips the rest of the processing
                                    // and lands in the outer catch.
                                    catValue = jsonObject.getString("parentCategoryID");
                                    String nameValue = jsonObject.getString("name");
                                    String thumbnailValue = jsonObject.getString("thumbnail");
                                    // Declared final so the share and special-order listeners
                                    // created below capture this entry's id at the time they are
                                    // built.
                                    final String productUniqueId = jsonObject.getString("uniqueID"); //used for building URLs for sharing

                                    // Category id and product name are kept in fields. Only
                                    // productName is shown, as the page heading.
                                    categoryId = catValue;
                                    productName = nameValue;
                                    uniqueId = productUniqueId;

                                    // replace removes every occurrence of the store prefix. For a
                                    // thumbnail of /wcsstore/WineandSpirits/abc/123 the base is
                                    // abc/123, giving the small image file abc/123_prd.jpg and the
                                    // large image path abc/123_lrg.jpg. A value without the prefix
                                    // is used unchanged.
                                    String thumbnailBase = thumbnailValue.replace("/wcsstore/WineandSpirits/","");
                                    thumbnailFileName = thumbnailBase+"_prd.jpg";
                                    thumbnailPath = thumbnailBase;

                                    //---------------------------------------------
                                    //-----------------price----------------------
                                    //---------------------------------------------
                                    String propPrice = jsonObject.getString("Price");

                                    // The Price value is read as a string and parsed again as a
                                    // JSON array, since getString returns an array's JSON text.
                                    // With [{"priceValue":"12.99"}] the result is $12.99. An empty
                                    // array, a non-array value or a missing priceValue gives N/A,
                                    // while a missing Price key has already thrown on the line
                                    // above.
                                    try{
                                        final JSONArray priceArray = new JSONArray(propPrice);
                                        JSONObject priceObject = priceArray.getJSONObject(0);
                                        price = "$" + priceObject.getString("priceValue");
                                    }
                                    catch (Exception ex){
                                        price = "N/A";
                                    }

                                    //---------------------------------------------------------------------
                                    // I extract the entire "Attributes" objects & built an object out of it
                                    //---------------------------------------------------------------------
                                    String propAttributes = jsonObject.getString("Attributes");
                                    // Any failure while reading attributes is swallowed here. The
                                    // maps keep the entries stored before the failure, and the
                                    // layout is still built from them.
                                    try {
                                        final JSONArray attributeArray = new JSONArray(propAttributes);

                                        //---------------------------------------------------------------------
                                        // loop through the JSON Array "attributes" to capture values
                                        //---------------------------------------------------------------------
                                        for (int j = 0; j < attributeArray.length(); j++) {
                                            // Values is also read as text and re-parsed as an
                                            // array, the same way as Price.
                                            JSONObject attribute = attributeArray.getJSONObject(j);
                                            String propValues = attribute.getString("Values");

                                            //---------------------------------------------------------------------
                                            // transform "Values" into a JSON Array
                                            //---------------------------------------------------------------------
                                            final JSONArray valueArray = new JSONArray(propValues);
                                            // Each pass writes the same position j, so every
                                            // attribute ends up with a single stored value however
                                            // many entries its Values array holds. An empty Values
                                            // array stores nothing for that attribute.
                                            for (int k=0; k < valueArray.length(); k++){
                                                JSONObject valueObject = valueArray.getJSONObject(0);

                                                propValues = valueObject.getString("values");

                                                String identifier = attribute.getString("identifier");

                                                //---------------------------------------------------------------------
                                                //loop through attributes and capture values
                                                //---------------------------------------------------------------------
                                                if(identifier.equals("ProductAvailability")){
                                                    // A ProductAvailability attribute with more than one
                                                    // value is stored as Online & In Store, the text the
                                                    // first availability case below matches. With
                                                    // exactly one value, such as In Store, that value is
                                                    // stored as given. So two values, Online and In
                                                    // Store, produce Online & In Store.
                                                    if (1 != valueArray.length()){
                                                        attributeKeys.put(j,identifier);
                                                        attributeValues.put(j,"Online & In Store");

                                                    }
                                                    else {
                                                        attributeKeys.put(j,identifier);
                                                        attributeValues.put(j,propValues);
                                                    }

                                                }else{
                                                    // Every other identifier is stored with its value
                                                    // unchanged, for example Size with the size text.
                                                    attributeKeys.put(j,identifier);
                                                    attributeValues.put(j,propValues);
                                                }

                                            }

                                        }

                                    } catch (Exception ex) {
                                    }

                                    //----------assigning string values-------------------
                                    Resources res = getResources();

                                    //----------assigning product type----------------
                                    for (int position : attributeKeys.keySet()) {
                                        // Finds the Type value that selects the layout. With no
                                        // Type attribute, productType stays a single space and
                                        // neither the wine branch nor the spirits branch runs.
                                        if("Type".equals(attributeKeys.get(position))){
                                            productType = attributeValues.get(position);
                                        }
                                    }

                                    //only if productType is WINE
                                    if(productType.equals("Wines")){
                                        //----------assigning product attributes----------------
                                        for (int position : attributeKeys.keySet()) {
                                            // Only an exact Wines type reaches this branch. When
                                            // two attributes share an identifier, the one visited
                                            // last wins, and HashMap gives no fixed visiting
                                            // order.
                                            if("Size".equals(attributeKeys.get(position))){
                                                size = attributeValues.get(position);
                                            }
                                            if("Varietal".equals(attributeKeys.get(position))){
                                                varietal = attributeValues.get(position);
                                            }
                                            if("Region".equals(attributeKeys.get(position))){
                                                region = attributeValues.get(position);
                                            }
                                            if("Vintage".equals(attributeKeys.get(position))){
                                                vintage = attributeValues.get(position);
                                            }
                                            if("Country".equals(attributeKeys.get(position))){
                                                country = attributeValues.get(position);
                                            }
                                            if("Availability".equals(attributeKeys.get(position))){
                                                availability = attributeValues.get(position);
                                            }
                                            if("Type".equals(attributeKeys.get(position))){
                                                productType = attributeValues.get(position);
                                            }
                                            if("Brand".equals(attributeKeys.get(position))){
                                                brand = attributeValues.get(position);
                                            }
                                            if("ProductAvailability".equals(attributeKeys.get(position))){
                                                productAvailability = attributeValues.get(position);
                                            }
                                        }

                                        //cleaning up content that could repeat on refreshes
                                        imageRow.removeAllViews();
                                        // Rows are emptied before the same views are added again
                                        // below. Otherwise a second catalog entry would try to add
                                        // TextViews that already sit in these rows.
                                        descriptionRow.removeAllViews();
                                        nameRow.removeAllViews();
                                        priceRow.removeAllViews();
                                        varietalRow.removeAllViews();
                                        sizeRow.removeAllViews();
                                        partNumberRow.removeAllViews();
                                        vintageRow.removeAllViews();
                                        regionRow.removeAllViews();
                                        fillerRow.removeAllViews();
                                        countryRow.removeAllViews();
                                        availabilityRow.removeAllViews();
                                        brandRow.removeAllViews();
                                        productAvailabilityRow.removeAllViews();
                                        blankRow.removeAllViews();
                                        spareRow.removeAllViews();
                                        ageRow.removeAllViews();

                                        // Name and price use the larger sizes. Every label and
                                        // value below uses smallTextSize, black text and no
                                        // padding.
                                        nameView.setText(productName);
                                        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize );
                                        nameView.setPadding(0, 0, 0, 0);
                                        nameView.setTextColor(Color.parseColor("#000000"));

                                        priceView.setText(price);
                                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceTextSize );
                                        priceView.setPadding(0, 0, 0, 0);
                                        priceView.setTextColor(Color.parseColor("#000000"));

                                        // Label texts come from string resources, so only the
                                        // value views carry product data.
                                        partNumberLabel.setText(res.getString(R.string.product_detail_productPartNumber));
                                        partNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        partNumberLabel.setPadding(0, 0, 0, 0);
                                        partNumberLabel.setTextColor(Color.parseColor("#000000"));

                                        // The part number shown is the one derived in onCreateView
                                        // from the id, not a value taken from the JSON.
                                        partNumberValue.setText(partNumber);
                                        partNumberValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        partNumberValue.setPadding(0, 0, 0, 0);
                                        partNumberValue.setTextColor(Color.parseColor("#000000"));

                                        sizeLabel.setText(res.getString(R.string.product_detail_productSize));
                                        sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        sizeLabel.setPadding(0, 0, 0, 0);
                                        sizeLabel.setTextColor(Color.parseColor("#000000"));

                                        sizeValue.setText(size);
                                        sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        sizeValue.setPadding(0, 0, 0, 0);
                                        sizeValue.setTextColor(Color.parseColor("#000000"));

                                        varietalLabel.setText(res.getString(R.string.product_detail_productVarietal));
                                        varietalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        varietalLabel.setPadding(0, 0, 0, 0);
                                        varietalLabel.setTextColor(Color.parseColor("#000000"));

                                        varietalValue.setText(varietal);
                                        varietalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        varietalValue.setPadding(0, 0, 0, 0);
                                        varietalValue.setTextColor(Color.parseColor("#000000"));

                                        regionLabel.setText(res.getString(R.string.product_detail_productRegion));
                                        regionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        regionLabel.setPadding(0, 0, 0, 0);
                                        regionLabel.setTextColor(Color.parseColor("#000000"));

                                        regionValue.setText(region);
                                        regionValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        regionValue.setPadding(0, 0, 0, 0);
                                        regionValue.setTextColor(Color.parseColor("#000000"));

                                        vintageLabel.setText(res.getString(R.string.product_detail_productVintage));
                                        vintageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        vintageLabel.setPadding(0, 0, 0, 0);
                                        vintageLabel.setTextColor(Color.parseColor("#000000"));

                                        vintageValue.setText(vintage);
                                        vintageValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        vintageValue.setPadding(0, 0, 0, 0);
                                        vintageValue.setTextColor(Color.parseColor("#000000"));

                                        countryLabel.setText(res.getString(R.string.product_detail_productCountry));
                                        countryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        countryLabel.setPadding(0, 0, 0, 0);
                                        countryLabel.setTextColor(Color.parseColor("#000000"));

                                        countryValue.setText(country);
                                        countryValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        countryValue.setPadding(0, 0, 0, 0);
                                        countryValue.setTextColor(Color.parseColor("#000000"));

                                        availabilityLabel.setText(res.getString(R.string.product_detail_productAvail));
                                        availabilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        availabilityLabel.setPadding(0, 0, 0, 0);
                                        availabilityLabel.setTextColor(Color.parseColor("#000000"));

                                        availabilityValue.setText(availability);
                                        availabilityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        availabilityValue.setPadding(0, 0, 0, 0);
                                        availabilityValue.setTextColor(Color.parseColor("#000000"));

                                        brandLabel.setText(res.getString(R.string.product_detail_productBrand));
                                        brandLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        brandLabel.setPadding(0, 0, 0, 0);
                                        brandLabel.setTextColor(Color.parseColor("#000000"));

                                        brandValue.setText(brand);
                                        brandValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        brandValue.setPadding(0, 0, 0, 0);
                                        brandValue.setTextColor(Color.parseColor("#000000"));

                                        productAvailabilityLabel.setText(res.getString(R.string.product_detail_productProdAvail));
                                        productAvailabilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        productAvailabilityLabel.setPadding(0, 0, 0, 0);
                                        productAvailabilityLabel.setTextColor(Color.parseColor("#000000"));

                                        productAvailabilityValue.setText(productAvailability);
                                        productAvailabilityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        productAvailabilityValue.setPadding(0, 0, 0, 0);
                                        productAvailabilityValue.setTextColor(Color.parseColor("#000000"));

                                        //-------------------------------------------------------------------------------------
                                        //-------------------------------------decoding HTML-----------------------------------
                                        //-------------------------------------------------------------------------------------
                                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                            // The description is HTML, and fromHtml turns its tags
                                            // into styled text. From API level N the two-argument
                                            // form with FROM_HTML_MODE_LEGACY is used, and the
                                            // one-argument form before it. A single-space
                                            // description yields an empty-looking view that still
                                            // takes padding.
                                            descriptionView.setText(Html.fromHtml(description,Html.FROM_HTML_MODE_LEGACY));
                                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                            descriptionView.setPadding(5, 10, 5, 10);
                                            descriptionView.setTextColor(Color.parseColor("#000000"));

                                        } else{
                                            descriptionView.setText(Html.fromHtml(description));
                                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                            descriptionView.setPadding(5, 10, 5, 10);
                                            descriptionView.setTextColor(Color.parseColor("#000000"));
                                        }

                                        //-------------------------------------------------------------------------------------
                                        // Load image in a background task
                                        //-------------------------------------------------------------------------------------
                                        try{
                                            // The task reads the imageUrl field rather than an
                                            // execute argument, so the field must be set first.
                                            // execute runs onPreExecute right away, which shows
                                            // the loading dialog. onPostExecute is posted to the
                                            // main thread and so runs only after this callback
                                            // returns. By then attributesTable is already in
                                            // imageRow, so the spacer and image land to its right.
                                            imageUrl = imageBaseUrl + thumbnailFileName;
                                            new LoadImageTask().execute();
                                        } catch (Exception ex){
                                        }

                                        //-------------------------------------------------------------------------------------
                                        //-----------------------------evaluate availability of the item---------------------
                                        //-------------------------------------------------------------------------------------
                                        if(productAvailability.equals("Online & In Store")){
                                            // Availability is matched exactly against four texts,
                                            // and any other value, including the blank default,
                                            // adds no action buttons. The combined case stacks
                                            // three buttons with a spacer between each pair.
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Online));
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            availabilityButton.setText(res.getString(R.string.btn_product_Detail_Availability));
                                            availabilityButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            availabilityButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            availabilityButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            // The add-to-cart tap checks the login state at tap
                                            // time. When logged in, it sets the cart fields and
                                            // starts a fresh task; otherwise it opens
                                            // LoginActivity and sends nothing. Nothing here
                                            // repeats the request after logging in, so the user
                                            // taps again. Any exception, including one thrown
                                            // while building the task, ends in the toast.
                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();
                                                        if (status == true) {
                                                            // The cart uses partNumber as derived in
                                                            // onCreateView, without the prod suffix, while the
                                                            // wish list task appends prod again. So id 123456
                                                            // goes to the cart as 123456 and to the wish list as
                                                            // 123456prod.
                                                            cartPartNumber = partNumber;
                                                            cartQuantity = "1";
                                                            new AddToCartTask().execute(cartUrl);
                                                        } else {
                                                            // Not logged in: only the login screen is opened,
                                                            // and no cart request is made.
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    } catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not add this item to your shopping cart, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            //----------------------------------------------------------------------------------
                                            // Manage "Availability" button
                                            //----------------------------------------------------------------------------------
                                            availabilityButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The map flag is set just before MapsActivity
                                                    // starts. onCreateView resets it to false whenever
                                                    // this page is built again.
                                                    final SharedData sharedData = SharedData.getInstance();
                                                    // setting mapflag = true before opening the map
                                                    sharedData.setMapFlag(true);
                                                    Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                                                    startActivity(mapIntent);
                                                }
                                            });

                                            // The wish list tap uses the same login check as the
                                            // cart. Its task reads partNumber directly rather than
                                            // a field set here.
                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            // A new task per tap, since an AsyncTask instance
                                                            // can run only once.
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            // Minimum heights of 10 pixels keep the stacked
                                            // buttons apart.
                                            spacerTop.setMinimumHeight(10);
                                            spacerBottom.setMinimumHeight(10);

                                            // Buttons stack in this order: cart, spacer,
                                            // availability, spacer, wish list, each stretched to
                                            // the table width.
                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(availabilityButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerBottom, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        }

                                        if(productAvailability.equals("In Store")){
                                            //---------------------------------------------------------
                                            //-----------------If only available in store
                                            //---------------------------------------------------------
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Availability));
                                            // In-store only: the first button shows the
                                            // availability label and opens the store map instead
                                            // of adding to the cart. availabilityButton itself is
                                            // left out of this case.
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            //----------------------------------------------------------------------------------
                                            // Manage "Availability" button
                                            //----------------------------------------------------------------------------------
                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                // Same map handler as the availability button in the
                                                // combined case, now attached to the first button.
                                                @Override
                                                public void onClick(View v) {
                                                    final SharedData sharedData = SharedData.getInstance();
                                                    // setting mapflag = true before opening the map
                                                    sharedData.setMapFlag(true);
                                                    Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                                                    startActivity(mapIntent);
                                                }
                                            });

                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            // Only spacerTop is used, because two buttons need a
                                            // single gap.
                                            spacerTop.setMinimumHeight(10);

                                            // Order here is map button, spacer, wish list.
                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        }

                                        if(productAvailability.equals("Online")){
                                            //---------------------------------------------------------
                                            //------------------If only available online
                                            //---------------------------------------------------------
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Online));
                                            // Online only: the cart and wish list handlers are the
                                            // same as in the combined case, and there is no map
                                            // button.
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            //-----------------------------------------------------------------------------
                                            //----------------------manage action when addtocartbutton is pushed---------
                                            //-----------------------------------------------------------------------------
                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();
                                                        if (status == true) {
                                                            cartPartNumber = partNumber;
                                                            cartQuantity = "1";
                                                            new AddToCartTask().execute(cartUrl);
                                                        } else {
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    } catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not add this item to your shopping cart, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            spacerTop.setMinimumHeight(10);

                                            // Order here is cart, spacer, wish list.
                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        }

                                        if(productAvailability.equals("Special Order (SLO)")){
                                            //-------------------------------------------------------------
                                            //-----------Special Order items only get a button-------------
                                            //-----------that opens the product page-----------------------
                                            //-------------------------------------------------------------
                                            Log.d(productAvailability, "onResponse: " + productAvailability);

                                            // Special order: a single button opens the product's
                                            // web page in a browser through ACTION_VIEW with this
                                            // entry's uniqueID. No login check, cart or wish list
                                            // button is offered. The Log.d above uses the
                                            // availability text itself as its tag.
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Slo));
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        // The link is built at tap time from the uniqueID
                                                        // this entry's listener captured.
                                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1&errorViewName=ProductDisplayErrorView"));
                                                        startActivity(viewIntent);
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        }

                                        //SHARING FUNCTIONS

                                        //---------------------------------------------
                                        //-----------------SMS / MESSAGES--------------
                                        //---------------------------------------------
                                        smsButton.setOnClickListener(new View.OnClickListener() {
                                            // SMS sharing asks for a phone number in a dialog
                                            // built on each tap, then opens a messaging app with
                                            // the product link as the body. The nested catches
                                            // turn any failure while building or showing the
                                            // dialog into the same toast.
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    AlertDialog.Builder inputAlert = new AlertDialog.Builder(view.getContext());
                                                    inputAlert.setTitle("Enter the recipient's phone number");

                                                    //------------------------------------------------------------
                                                    //-------capturing the recipient's phone number---------------
                                                    //-------Text to be sent is the URL that matches--------------
                                                    //-------the selected product---------------------------
                                                    //-------------------------------------------------------------
                                                    try{
                                                        // TYPE_CLASS_PHONE brings up a phone keypad but does
                                                        // not restrict or check what is typed.
                                                        final EditText userInput = new EditText(view.getContext());
                                                        userInput.setInputType(InputType.TYPE_CLASS_PHONE);
                                                        inputAlert.setView(userInput);
                                                        inputAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                // The number and link are read when OK is pressed.
                                                                // An empty entry gives the URI sms: with no
                                                                // recipient.
                                                                recipientPhone = userInput.getText().toString();
                                                                shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                                try{
                                                                    // sms_body carries the message text for apps that
                                                                    // handle this ACTION_VIEW intent on an sms: URI.
                                                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+recipientPhone));//passing phone number
                                                                    smsIntent.putExtra("sms_body",shareUrl);//adding the Text to the message
                                                                    // When no installed app handles the intent,
                                                                    // resolveActivity returns null and the tap does
                                                                    // nothing, with no toast.
                                                                    if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                                        startActivity(smsIntent);
                                                                    }
                                                                }catch (Exception e){
                                                                    Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                        //----------------------------------------------
                                                        // Cancel button has a listener
                                                        //----------------------------------------------
                                                        inputAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                dialog.cancel(); // closing the AlertDialog
                                                            }
                                                        });
                                                        // The dialog is shown without keeping a reference;
                                                        // its buttons close it.
                                                        inputAlert.show();// showing Alert Message to get phone number
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------EMAIL---------------------
                                        //--------------------------------------------
                                        emailButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Email sharing opens a chooser over the shared send
                                                // intent, with the fixed subject and the product
                                                // link as the text. The inner catch reports failures
                                                // from building or starting the chooser.
                                                try{
                                                    shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";
                                                    try{
                                                        emailIntent.setData(Uri.parse("mailto:"));
                                                        emailIntent.setType("text/plain");
                                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                                                        emailIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                                        // The chooser lets the user pick which app sends the
                                                        // mail, each time.
                                                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your email could not be sent." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "There is no email client installed." , Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------TWITTER--------------------
                                        //--------------------------------------------
                                        twitterButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    // The whole product link is URL-encoded so its own
                                                    // ?, & and = characters stay inside the tweet's text
                                                    // parameter. For example, ?a=1&b=2 becomes
                                                    // %3Fa%3D1%26b%3D2.
                                                    shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                    String encodedURL;
                                                    // From API level N the charset is named as UTF-8
                                                    // through StandardCharsets. Before that, the
                                                    // one-argument encode uses the platform default
                                                    // charset.
                                                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                                        encodedURL = URLEncoder.encode(shareUrl, StandardCharsets.UTF_8.toString());
                                                    } else {
                                                        encodedURL = URLEncoder.encode(shareUrl);
                                                    }

                                                    try{
                                                        // The tweet link is opened with ACTION_VIEW, so a
                                                        // browser or any app handling the link shows the
                                                        // prefilled tweet.
                                                        Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="+encodedURL));
                                                        startActivity(tweetIntent);
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your tweet could not be posted." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "Cannot connect to twitter." , Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------FACEBOOK--------------------
                                        //--------------------------------------------
                                        facebookButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // canShow checks whether the Facebook share dialog
                                                // can present link content; when it cannot, the tap
                                                // does nothing. The dialog was created in onCreate
                                                // and is bound to this fragment.
                                                shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                            .setContentUrl(Uri.parse(shareUrl))
                                                            .build();
                                                    facebookShareDialog.show(linkContent);
                                                }

                                            }
                                        });

                                        //---------------------------------------------------------------------------------------
                                        //----add the share buttons to their row, size and center them,
                                        //----then add the row to the shareButtonsTable
                                        //---------------------------------------------------------------------------------------
                                        shareButtonsRow.addView(emailButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        // Icons are added in the order email, SMS, Facebook,
                                        // Twitter, each in a 150 by 150 pixel cell, and the row
                                        // centers them.
                                        shareButtonsRow.addView(smsButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.addView(facebookButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.addView(twitterButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.setGravity(Gravity.CENTER);

                                        // The share row gets its own table so it sits between the
                                        // description and the action buttons in the container.
                                        shareButtonsTable.addView(shareButtonsRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));


                                        // Label views are added to their rows here and value views
                                        // further down. So each attribute row reads label then
                                        // value, in two columns.
                                        nameRow.addView(nameView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        priceRow.addView(priceView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        // Only the price row gets padding: 5 pixels at the sides
                                        // and 10 above and below.
                                        priceRow.setPadding(5, 10, 5, 10);
                                        varietalRow.addView(varietalLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        sizeRow.addView(sizeLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        partNumberRow.addView(partNumberLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        regionRow.addView(regionLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        vintageRow.addView(vintageLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        countryRow.addView(countryLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        availabilityRow.addView(availabilityLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        brandRow.addView(brandLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        productAvailabilityRow.addView(productAvailabilityLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        //------------------------------------------------
                                        //--------------filling up the values
                                        //-----------------------------------------------
                                        partNumberRow.addView(partNumberValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        // Values go into the second cell of each row, after the
                                        // labels added above.
                                        sizeRow.addView(sizeValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        varietalRow.addView(varietalValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        regionRow.addView(regionValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        vintageRow.addView(vintageValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        countryRow.addView(countryValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        availabilityRow.addView(availabilityValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        brandRow.addView(brandValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        productAvailabilityRow.addView(productAvailabilityValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // The header holds just the name row above the price row.
                                        headerTable.addView(nameRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        headerTable.addView(priceRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // Wine attributes appear in this order: part number, size,
                                        // varietal, region, vintage, country, availability, brand
                                        // and product availability. The age row is not used for
                                        // wine.
                                        attributesWrapperTable.addView(partNumberRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(sizeRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(varietalRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(regionRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(vintageRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(countryRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(availabilityRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(brandRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(productAvailabilityRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // The wrapper table is nested in attributesTable, which
                                        // imageRow holds as its first cell.
                                        attributesTable.addView(attributesWrapperTable, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        descriptionRow.addView(descriptionView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // imageRow holds the attributes table first. LoadImageTask
                                        // later appends a spacer and the product image after it,
                                        // giving attributes on the left and the image on the
                                        // right.
                                        imageRow.addView(attributesTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));


                                        // The description gets a table of its own so it spans the
                                        // page width below the attributes and image.
                                        detailLayoutTable.addView(descriptionRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // Paddings in pixels: the header has 5 on three sides and
                                        // 10 below, and the description table has 5 at the sides
                                        // and 10 above and below.
                                        headerTable.setPadding(5, 5, 5, 10);
                                        detailLayoutTable.setPadding(5, 10, 5, 10);

                                        // The page reads top to bottom as header, attributes with
                                        // image, description, share buttons, action buttons. Each
                                        // of these views can have only one parent, so adding it to
                                        // detailContainer a second time throws.
                                        detailContainer.addView(headerTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(imageRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(detailLayoutTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(shareButtonsTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(actionButtonsTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );

                                        // The container gets an even 5-pixel padding once the
                                        // layout is in place.
                                        detailContainer.setPadding(5, 5, 5, 5);

                                    }



                                    // Spirits get a separate check rather than an else, so an
                                    // entry typed as neither wine nor spirits builds no layout at
                                    // all. The spirits layout swaps varietal, region and vintage
                                    // for an age row and otherwise follows the wine layout step by
                                    // step.
                                    if(productType.equals("Spirits")){

                                        //----------assigning product attributes----------------
                                        for (int position : attributeKeys.keySet()) {
                                            // Same lookup as for wine, but over the keys a spirits
                                            // page shows. Varietal, Region and Vintage are ignored
                                            // here.
                                            if("Age".equals(attributeKeys.get(position))){
                                                age = attributeValues.get(position);
                                            }
                                            if("Country".equals(attributeKeys.get(position))){
                                                country = attributeValues.get(position);
                                            }
                                            if("Size".equals(attributeKeys.get(position))){
                                                size = attributeValues.get(position);
                                            }
                                            if("ProductAvailability".equals(attributeKeys.get(position))){
                                                productAvailability = attributeValues.get(position);
                                            }
                                            if("Availability".equals(attributeKeys.get(position))){
                                                availability = attributeValues.get(position);
                                            }
                                            if("Type".equals(attributeKeys.get(position))){
                                                productType = attributeValues.get(position);
                                            }
                                            if("Brand".equals(attributeKeys.get(position))){
                                                brand = attributeValues.get(position);
                                            }

                                        }


                                        //cleaning up content that could repeat on refreshes
                                        imageRow.removeAllViews();
                                        // Same clean-up as in the wine branch, so the views can be
                                        // re-added without already having a parent.
                                        descriptionRow.removeAllViews();
                                        nameRow.removeAllViews();
                                        priceRow.removeAllViews();
                                        varietalRow.removeAllViews();
                                        sizeRow.removeAllViews();
                                        partNumberRow.removeAllViews();
                                        vintageRow.removeAllViews();
                                        regionRow.removeAllViews();
                                        fillerRow.removeAllViews();
                                        countryRow.removeAllViews();
                                        availabilityRow.removeAllViews();
                                        brandRow.removeAllViews();
                                        productAvailabilityRow.removeAllViews();
                                        blankRow.removeAllViews();
                                        spareRow.removeAllViews();
                                        ageRow.removeAllViews();

                                        nameView.setText(productName);
                                        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize );
                                        nameView.setPadding(0, 0, 0, 0);
                                        nameView.setTextColor(Color.parseColor("#000000"));

                                        priceView.setText(price);
                                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceTextSize );
                                        priceView.setPadding(0, 0, 0, 0);
                                        priceView.setTextColor(Color.parseColor("#000000"));

                                        partNumberLabel.setText(res.getString(R.string.product_detail_productPartNumber));
                                        partNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        partNumberLabel.setPadding(0, 0, 0, 0);
                                        partNumberLabel.setTextColor(Color.parseColor("#000000"));

                                        partNumberValue.setText(partNumber);
                                        partNumberValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        partNumberValue.setPadding(0, 0, 0, 0);
                                        partNumberValue.setTextColor(Color.parseColor("#000000"));

                                        // Age replaces the varietal, region and vintage labels
                                        // used for wine.
                                        ageLabel.setText(res.getString(R.string.product_detail_productAge));
                                        ageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        ageLabel.setPadding(0, 0, 0, 0);
                                        ageLabel.setTextColor(Color.parseColor("#000000"));

                                        ageValue.setText(age);
                                        ageValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        ageValue.setPadding(0, 0, 0, 0);
                                        ageValue.setTextColor(Color.parseColor("#000000"));

                                        sizeLabel.setText(res.getString(R.string.product_detail_productSize));
                                        sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        sizeLabel.setPadding(0, 0, 0, 0);
                                        sizeLabel.setTextColor(Color.parseColor("#000000"));

                                        sizeValue.setText(size);
                                        sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        sizeValue.setPadding(0, 0, 0, 0);
                                        sizeValue.setTextColor(Color.parseColor("#000000"));

                                        countryLabel.setText(res.getString(R.string.product_detail_productCountry));
                                        countryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize );
                                        countryLabel.setPadding(0, 0, 0, 0);
                                        countryLabel.setTextColor(Color.parseColor("#000000"));

                                        countryValue.setText(country);
                                        countryValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        countryValue.setPadding(0, 0, 0, 0);
                                        countryValue.setTextColor(Color.parseColor("#000000"));

                                        availabilityLabel.setText(res.getString(R.string.product_detail_productAvail));
                                        availabilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        availabilityLabel.setPadding(0, 0, 0, 0);
                                        availabilityLabel.setTextColor(Color.parseColor("#000000"));

                                        availabilityValue.setText(availability);
                                        availabilityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        availabilityValue.setPadding(0, 0, 0, 0);
                                        availabilityValue.setTextColor(Color.parseColor("#000000"));

                                        brandLabel.setText(res.getString(R.string.product_detail_productBrand));
                                        brandLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        brandLabel.setPadding(0, 0, 0, 0);
                                        brandLabel.setTextColor(Color.parseColor("#000000"));

                                        brandValue.setText(brand);
                                        brandValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        brandValue.setPadding(0, 0, 0, 0);
                                        brandValue.setTextColor(Color.parseColor("#000000"));

                                        productAvailabilityLabel.setText(res.getString(R.string.product_detail_productProdAvail));
                                        productAvailabilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        productAvailabilityLabel.setPadding(0, 0, 0, 0);
                                        productAvailabilityLabel.setTextColor(Color.parseColor("#000000"));

                                        productAvailabilityValue.setText(productAvailability);
                                        productAvailabilityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                        productAvailabilityValue.setPadding(0, 0, 0, 0);
                                        productAvailabilityValue.setTextColor(Color.parseColor("#000000"));

                                        //-------------------------------------------------------------------------------------
                                        //-------------------------------------decoding HTML-----------------------------------
                                        //-------------------------------------------------------------------------------------
                                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                            // Same HTML decoding as in the wine branch.
                                            descriptionView.setText(Html.fromHtml(description,Html.FROM_HTML_MODE_LEGACY));
                                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                            descriptionView.setPadding(5, 10, 5, 10);
                                            descriptionView.setTextColor(Color.parseColor("#000000"));

                                        } else{
                                            descriptionView.setText(Html.fromHtml(description));
                                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                                            descriptionView.setPadding(5, 10, 5, 10);
                                            descriptionView.setTextColor(Color.parseColor("#000000"));
                                        }

                                        //-------------------------------------------------------------------------------------
                                        // Load image in a background task
                                        //-------------------------------------------------------------------------------------
                                        try{
                                            // Same image loading as in the wine branch: imageUrl
                                            // is set first, then a new task runs, and its result
                                            // goes to the right of the attributes.
                                            imageUrl = imageBaseUrl + thumbnailFileName;
                                            new LoadImageTask().execute();
                                        } catch (Exception ex){
                                        }

                                        //-------------------------------------------------------------------------------------
                                        //-----------------------------evaluate availability of the item---------------------
                                        //-------------------------------------------------------------------------------------
                                        if(productAvailability.equals("Online & In Store")){
                                            // The availability cases below repeat the wine branch.
                                            // Combined availability gives cart, map and wish list
                                            // buttons; in-store gives map and wish list; online
                                            // gives cart and wish list; special order gives the
                                            // product-page button.
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Online));
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            availabilityButton.setText(res.getString(R.string.btn_product_Detail_Availability));
                                            availabilityButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            availabilityButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            availabilityButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();
                                                        if(status == true){
                                                            cartPartNumber = partNumber;
                                                            cartQuantity = "1";
                                                            new AddToCartTask().execute(cartUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    } catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not add this item to your shopping cart, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            //----------------------------------------------------------------------------------
                                            // Manage "Availability" button
                                            //----------------------------------------------------------------------------------
                                            availabilityButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final SharedData sharedData = SharedData.getInstance();
                                                    // setting mapflag = true before opening the map
                                                    sharedData.setMapFlag(true);
                                                    Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                                                    startActivity(mapIntent);
                                                }
                                            });

                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            spacerTop.setMinimumHeight(10);
                                            spacerBottom.setMinimumHeight(10);

                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(availabilityButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerBottom, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        }

                                        if(productAvailability.equals("In Store")){
                                            //---------------------------------------------------------
                                            //-----------------If only available in store
                                            //---------------------------------------------------------
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Availability));
                                            // In-store only: the first button opens the store map,
                                            // as it does for wine.
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            //----------------------------------------------------------------------------------
                                            // Manage "Availability" button
                                            //----------------------------------------------------------------------------------
                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final SharedData sharedData = SharedData.getInstance();
                                                    // setting mapflag = true before opening the map
                                                    sharedData.setMapFlag(true);
                                                    Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                                                    startActivity(mapIntent);
                                                }
                                            });

                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            spacerTop.setMinimumHeight(10);

                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        }

                                        if(productAvailability.equals("Online")){
                                            //---------------------------------------------------------
                                            //------------------If only available online
                                            //---------------------------------------------------------
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Online));
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            wishListButton.setText(res.getString(R.string.btn_product_Detail_Wish_List));
                                            wishListButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            wishListButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            wishListButton.setGravity(Gravity.CENTER);

                                            //-----------------------------------------------------------------------------
                                            //----------------------manage action when addtocartbutton is pushed---------
                                            //-----------------------------------------------------------------------------
                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();
                                                        if(status == true){
                                                            cartPartNumber = partNumber;
                                                            cartQuantity = "1";
                                                            new AddToCartTask().execute(cartUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    } catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not add this item to your shopping cart, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            wishListButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        SharedData myData = SharedData.getInstance();
                                                        Boolean status = myData.isLoggedIn();

                                                        if(status == true){
                                                            new AddToWishlistTask().execute(wishListUrl);
                                                        }else{
                                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                            startActivity(loginIntent);
                                                        }
                                                    }
                                                    catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            spacerTop.setMinimumHeight(10);

                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(spacerTop, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                            actionButtonsTable.addView(wishListButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        }

                                        if(productAvailability.equals("Special Order (SLO)")){
                                            //-------------------------------------------------------------
                                            //-----------Special Order items only get a button-------------
                                            //-----------that opens the product page-----------------------
                                            //-------------------------------------------------------------
                                            Log.d(productAvailability, "onResponse: " + productAvailability);

                                            // Special order for spirits also gets only the
                                            // product-page button.
                                            addToCartButton.setText(res.getString(R.string.btn_product_Detail_Slo));
                                            addToCartButton.setBackgroundColor(Color.parseColor("#4B0C16"));
                                            addToCartButton.setTextColor(Color.parseColor("#ebe7cc"));
                                            addToCartButton.setGravity(Gravity.CENTER);

                                            addToCartButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try{
                                                        // Built from the uniqueID captured for this entry.
                                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1&errorViewName=ProductDisplayErrorView"));
                                                        startActivity(viewIntent);
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            actionButtonsTable.addView(addToCartButton, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        }

                                        //SHARING FUNCTIONS

                                        //---------------------------------------------
                                        //-----------------SMS / MESSAGES--------------
                                        //---------------------------------------------
                                        smsButton.setOnClickListener(new View.OnClickListener() {
                                            // The share listeners below match those of the wine
                                            // branch and rebuild shareUrl on each tap.
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    AlertDialog.Builder inputAlert = new AlertDialog.Builder(view.getContext());
                                                    inputAlert.setTitle("Enter the recipient's phone number");

                                                    //------------------------------------------------------------
                                                    //-------capturing the recipient's phone number---------------
                                                    //-------Text to be sent is the URL that matches--------------
                                                    //-------the selected product---------------------------
                                                    //-------------------------------------------------------------
                                                    try{
                                                        final EditText userInput = new EditText(view.getContext());
                                                        userInput.setInputType(InputType.TYPE_CLASS_PHONE);
                                                        inputAlert.setView(userInput);
                                                        inputAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                recipientPhone = userInput.getText().toString();
                                                                shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                                try{
                                                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+recipientPhone));//passing phone number
                                                                    smsIntent.putExtra("sms_body",shareUrl);//adding the Text to the message
                                                                    // As for wine, nothing happens when no app can take
                                                                    // the sms: intent.
                                                                    if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                                        startActivity(smsIntent);
                                                                    }
                                                                }catch (Exception e){
                                                                    Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                        //----------------------------------------------
                                                        // Cancel button has a listener
                                                        //----------------------------------------------
                                                        inputAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                dialog.cancel(); // closing the AlertDialog
                                                            }
                                                        });
                                                        inputAlert.show();// showing Alert Message to get phone number
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "Your text message could not be sent." , Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------EMAIL---------------------
                                        //--------------------------------------------
                                        emailButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try{
                                                    shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";
                                                    try{
                                                        emailIntent.setData(Uri.parse("mailto:"));
                                                        emailIntent.setType("text/plain");
                                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                                                        emailIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your email could not be sent." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "There is no email client installed." , Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------TWITTER--------------------
                                        //--------------------------------------------
                                        twitterButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                    String encodedURL;
                                                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                                        // The same encoding choice as for wine: UTF-8 named
                                                        // explicitly from API level N, the platform default
                                                        // before.
                                                        encodedURL = URLEncoder.encode(shareUrl, StandardCharsets.UTF_8.toString());
                                                    } else {
                                                        encodedURL = URLEncoder.encode(shareUrl);
                                                    }

                                                    try{
                                                        Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="+encodedURL));
                                                        startActivity(tweetIntent);
                                                    }catch (Exception ex){
                                                        Toast.makeText(getActivity(), "Your tweet could not be posted." , Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception ex){
                                                    Toast.makeText(getActivity(), "Cannot connect to twitter." , Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        //--------------------------------------------
                                        //----------------FACEBOOK--------------------
                                        //--------------------------------------------
                                        facebookButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                shareUrl= "https://www.cellarrow.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&storeId=10051&productId="+productUniqueId+"&langId=-1";

                                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                            .setContentUrl(Uri.parse(shareUrl))
                                                            .build();
                                                    facebookShareDialog.show(linkContent);
                                                }

                                            }
                                        });

                                        //---------------------------------------------------------------------------------------
                                        //----add the share buttons to their row, size and center them,
                                        //----then add the row to the shareButtonsTable
                                        //---------------------------------------------------------------------------------------
                                        shareButtonsRow.addView(emailButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.addView(smsButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.addView(facebookButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.addView(twitterButton, new TableRow.LayoutParams(buttonWidth,buttonHeight));
                                        shareButtonsRow.setGravity(Gravity.CENTER);

                                        shareButtonsTable.addView(shareButtonsRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));


                                        // As for wine, labels go in first and values later, giving
                                        // two columns per row.
                                        nameRow.addView(nameView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        priceRow.addView(priceView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        partNumberRow.addView(partNumberLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        sizeRow.addView(sizeLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        ageRow.addView(ageLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        countryRow.addView(countryLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        availabilityRow.addView(availabilityLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        brandRow.addView(brandLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        productAvailabilityRow.addView(productAvailabilityLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        //--------------------------------------
                                        //----filling up the values
                                        //--------------------------------------
                                        partNumberRow.addView(partNumberValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        sizeRow.addView(sizeValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        // The age value takes the second cell of the age row.
                                        ageRow.addView(ageValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        countryRow.addView(countryValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        availabilityRow.addView(availabilityValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        brandRow.addView(brandValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        productAvailabilityRow.addView(productAvailabilityValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        headerTable.addView(nameRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        headerTable.addView(priceRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        attributesWrapperTable.addView(partNumberRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(sizeRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        // The age row sits between size and country, and there are
                                        // no varietal, region or vintage rows for spirits.
                                        attributesWrapperTable.addView(ageRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(countryRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(availabilityRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(brandRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        attributesWrapperTable.addView(productAvailabilityRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        attributesTable.addView(attributesWrapperTable, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                                        descriptionRow.addView(descriptionView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        // As for wine, the image is appended to this row later by
                                        // the thumbnail task.
                                        imageRow.addView(attributesTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        detailLayoutTable.addView(descriptionRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

                                        headerTable.setPadding(5, 5, 5, 10);
                                        detailLayoutTable.setPadding(5, 10, 5, 10);

                                        // Attached in the same order as the wine layout.
                                        detailContainer.addView(headerTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(imageRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(detailLayoutTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(shareButtonsTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
                                        detailContainer.addView(actionButtonsTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );

                                        detailContainer.setPadding(5, 5, 5, 5);
                                    }
                                }
                            } catch (JSONException e) {
                                // Shown for a missing required key or for malformed JSON. Views
                                // that an earlier catalog entry already attached stay on screen.
                                Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later." , Toast.LENGTH_SHORT).show();
                            }
                    }
                }, new Response.ErrorListener() {
                    // On network and HTTP errors the page keeps its empty container and says so.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detach check as in onResponse, since making a toast needs the
                        // activity as context.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later." , Toast.LENGTH_SHORT).show();
                    }
                });
        // A new request queue is created for every view that is built, and stopped when that view
        // is destroyed. The response goes to the listener above.
        requestQueue = Volley.newRequestQueue(prodDetail.getContext());
        // Adding the request starts it. The listeners run later on the main thread, after this
        // method has returned the view.
        requestQueue.add(req);

        // The returned view is still empty. The container is filled only when the response
        // arrives.
        return prodDetail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created in onCreateView; the next onCreateView makes a new one.
        requestQueue.stop();
    }

    /**
     * Runs the add-to-cart SOAP call off the main thread. onPreExecute shows a blocking progress
     * dialog, and doInBackground posts the envelope and returns the response body or null.
     * onPostExecute then dismisses the dialog and turns the response into toasts. Each tap creates
     * a new instance, since an AsyncTask runs only once.
     */
    public class AddToCartTask extends AsyncTask<String, String, String> {
        /**
         * Stays 1 until some text follows a plcb:Message tag, and is 10 after that. The parser's
         * catch uses it to decide whether to show the default success toast.
         */
        int resultCode;
        /**
         * Built with getActivity() when the task object is created, so the task must be
         * constructed while the fragment is attached.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Runs on the worker thread. It reads the stored credentials, builds the envelope from
         * cartPartNumber and cartQuantity, posts it to params[0] and returns the whole response
         * body. A malformed URL or any I/O failure yields null, including an HTTP error status,
         * for which getInputStream throws.
         */
        protected String sendAddToCartRequest(String...params){

            SharedData myData = SharedData.getInstance();
            // Credentials are read from SharedData each time a request is sent, so a login that
            // happened after the page was built is picked up.
            cartUsername = myData.getUsername();
            cartPassword = myData.getPassword();

            // escaping the credentials so XML special characters cannot break the envelope
            String safeUsername = cartUsername == null ? null : TextUtils.htmlEncode(cartUsername);
            // htmlEncode replaces &, <, >, double quotes and apostrophes with entities. A null
            // credential stays null, and the concatenation below then writes the text null into
            // the element.
            String safePassword = cartPassword == null ? null : TextUtils.htmlEncode(cartPassword);

            // Credentials have already gone through htmlEncode above. An ampersand in a password
            // is sent as &amp; and a "<" as &lt;, and the XML parser on the other side restores
            // them.
            cartRequestXml = "<soapenv:Envelope " +
                    "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                    "xmlns:plc=\"https://localhost/PLCBOrderServices\">" +
                    "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' " +
                    "xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
                    "<wsse:UsernameToken><wsse:Username>"+
                    safeUsername+"</wsse:Username>" +
                    "<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>"+
                    safePassword +"</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>" +
                    "<soapenv:Body>" +
                    "<plc:AddToShoppingCart>" +
                    "<plc:StoreId>10051</plc:StoreId>" +
                    "<plc:PartNumber>"+cartPartNumber+"</plc:PartNumber>" +
                    "<plc:Quantity>"+cartQuantity+"</plc:Quantity></plc:AddToShoppingCart></soapenv:Body></soapenv:Envelope>";

            // The SOAPAction header names the operation. The wish list task sends a different
            // action to the same URL.
            soapAction =  "/webapp/wcs/services/PLCBOrderServices/AddToShoppingCart";
            String cartReq = cartRequestXml;
            // This local cartUrl hides the field of the same name. params[0] carries the field's
            // value, which was passed to execute.
            URL cartUrl = null;
            HttpURLConnection cartConnection = null;
            BufferedReader cartReader = null;

            try {
                cartUrl = new URL(params[0]);
                cartConnection = (HttpURLConnection) cartUrl.openConnection();
                cartConnection.setRequestMethod("POST");
                // identity asks the server to send the body uncompressed, so it can be read
                // directly as text lines.
                cartConnection.setRequestProperty("Accept-Encoding", "identity");
                cartConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                cartConnection.setRequestProperty("SOAPAction", soapAction);
                // Content-Length counts bytes of the UTF-8 encoding, not characters. An envelope
                // containing one é is one character longer but two bytes longer.
                cartConnection.setRequestProperty("Content-Length", Integer.toString(cartReq.getBytes("UTF-8").length));
                cartConnection.setUseCaches(false);
                // setDoOutput(true) is required before getOutputStream can be used for the request
                // body.
                cartConnection.setDoOutput(true);
                //Send request
                cartConnection.connect();

                // The bytes written are the same UTF-8 encoding whose length was declared above.
                DataOutputStream wr = new DataOutputStream(
                        cartConnection.getOutputStream());
                wr.write(cartReq.getBytes("UTF-8"));
                // Closing the stream finishes the request body before the response is read.
                wr.close();

                //Get Response
                InputStream is = cartConnection.getInputStream();
                // An InputStreamReader with no charset uses the platform default, which is UTF-8
                // on Android.
                cartReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer cartResp = new StringBuffer();
                String line;
                // readLine drops line breaks, and the lines are joined with nothing between them.
                // A response with <a> on one line and <b> on the next becomes <a><b>, and text
                // split across lines loses its break.
                while ((line = cartReader.readLine()) != null) {
                    cartResp.append(line);
                }

                // The body is also kept in the cartResponse field, but only the returned value
                // reaches onPostExecute.
                cartResponse = cartResp.toString();
                return cartResponse;

            }catch (MalformedURLException mal) {

            } catch (IOException ioe) {

            } finally {
                // finally runs on both the success and failure paths, after the return value has
                // been computed. It disconnects the connection and closes the reader whenever they
                // were opened.
                if (cartConnection != null) {
                    cartConnection.disconnect();
                }
                try {
                    if (cartReader != null) {
                        cartReader.close();
                    }
                } catch (final IOException e) {
                }
            }
            // Reached only after a caught MalformedURLException or IOException.
            return null;

        }

        /**
         * Called from onPostExecute on the main thread once the fragment is known to be attached.
         * It dismisses the dialog first and then parses the response. Any exception outside the
         * parser shows the could-not-add toast.
         */
        protected void showCartResult(String response){
            super.onPostExecute(response);
            //closing progress dialog
            progressDialog.dismiss();

            // Reset to 1 before each parse, so the parser's catch sees no message text until one
            // is found.
            resultCode = 1;

            try{
                // A fresh pull parser per response; nothing carries over from an earlier tap.
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                final XmlPullParser parser = factory.newPullParser();
                // With namespaces off, getName returns the prefixed name such as plcb:Message,
                // which is what the tag checks compare against. With namespace processing on, it
                // would return only the local name.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                // A null response means sendAddToCartRequest failed and returned null.
                // StringReader then throws a NullPointerException, which lands in the catch below
                // and shows the could-not-add toast.
                parser.setInput(new StringReader(response));
                // The parser shows its own toasts. Control returns here without a further toast
                // unless an exception escapes parseCartResponse.
                parseCartResponse(parser);

            }catch (Exception ex){

                Toast.makeText(getActivity(), "This item could not be added to your cart."  , Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Walks the cart response once and shows at most one toast per plcb:Message element. The
         * local messageState works as a small state flag. It is 0 before any message, 10 right
         * after a plcb:Message start tag, and 5 once that message's text has been shown. Later
         * text is ignored until the next plcb:Message tag.
         */
        public void parseCartResponse(XmlPullParser cartParser)
        {
            try{
                // The parser starts at START_DOCUMENT, and the loop advances one event at a time
                // until END_DOCUMENT.
                int eventType= cartParser.getEventType();
                int messageState= 0;

                while(eventType!=XmlPullParser.END_DOCUMENT)
                {

                    // getName is null for text events. Only the START_TAG case calls equals on the
                    // tag, so the null is never dereferenced.
                    String currentTag = cartParser.getName();

                    switch(eventType)
                    {
                        case XmlPullParser.START_TAG:
                            currentTag = cartParser.getName();
                            if(currentTag.equals("plcb:OrderItem")) {
                                if (resultCode < messageState ) {
                                    resultCode = 1;
                                }
                            }else if(currentTag.equals("plcb:Message")) {

                                // A plcb:Message start tag arms the text handler for the text
                                // events that follow.
                                messageState = 10;
                            }
                            break;
                        case XmlPullParser.TEXT:

                            // Only state 10, set right after a plcb:Message tag, passes this test.
                            // State 0 before any message and state 5 after a message has been
                            // shown do not.
                            if (messageState > 7){
                                // Set as soon as any text follows the message tag, even whitespace
                                // that is skipped below. From then on the catch no longer shows
                                // its default toast.
                                resultCode = 10;

                                String messageText = cartParser.getText();
                                // Text of three characters or fewer, such as the indentation
                                // between tags, is skipped. It leaves messageState at 10, so the
                                // next text event is tried instead.
                                if (messageText.length() > 3) {
                                    message = messageText;
                                    // Message text of 4 to 9 characters is replaced by the generic
                                    // success sentence; longer text is shown as sent. A
                                    // five-character text such as Added shows the generic
                                    // sentence, while a 25-character explanation appears
                                    // unchanged.
                                    if (message.length() < 10) {
                                        message = "This item has been added to your cart.";
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                    }
                                    // Text events are ignored from now on, until another
                                    // plcb:Message start tag sets messageState back to 10.
                                    messageState = 5;
                                }
                            }

                            break;
                    }
                    // next() returns the type of the following event. It throws on malformed XML,
                    // which ends the loop in the catch.
                    eventType= cartParser.next();
                }
            }catch (Exception ex) {
                // resultCode below 5 means no text followed any plcb:Message tag, so a parse
                // failure before that point is reported as success. When the document ends
                // normally without any message text, no toast is shown at all.
                if (resultCode < 5){
                    message = "This item has been added to your cart.";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Runs on a worker thread. params holds the URL passed to execute.
         */
        @Override
        protected String doInBackground(String...params) {

            // send request and get response
            return sendAddToCartRequest(params);
        }

        /**
         * Runs on the main thread and returns early without touching the activity when the
         * fragment has been detached.
         */
        @Override
        protected void onPostExecute(String response) {
            if (getActivity() == null) {
                return;
            }
            showCartResult(response);
        }

        /**
         * Runs on the main thread before doInBackground. The user cannot cancel the dialog; it
         * stays until showCartResult dismisses it.
         */
        @Override
        protected void onPreExecute() {

            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same flow as AddToCartTask, for the wish list. The result is judged only by whether a body
     * came back, and the body is not parsed.
     */
    public class AddToWishlistTask extends AsyncTask<String, String, String>{
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Reads the credentials, builds an envelope with the part number, posts it to params[0]
         * and returns the response body. It returns null on a malformed URL or an I/O failure,
         * which includes HTTP error statuses.
         */
        protected String sendAddToWishlistRequest(String...params){
            SharedData myData = SharedData.getInstance();
            wishListUsername = myData.getUsername();
            wishListPassword = myData.getPassword();

            // escaping the credentials so XML special characters cannot break the envelope
            String safeUsername = wishListUsername == null ? null : TextUtils.htmlEncode(wishListUsername);
            // Same escaping as in the cart request; a null credential is written as the text null.
            String safePassword = wishListPassword == null ? null : TextUtils.htmlEncode(wishListPassword);

            wishListRequestXml = "<?xml version=\"1.0\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                    "xmlns:user=\"https://localhost/PLCBOrderServices\">" +
                    "<soapenv:Header>" +
                    "<wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
                    "<wsse:UsernameToken>" +
                    "<wsse:Username>"+safeUsername+"</wsse:Username>" +
                    "<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" +
                    safePassword+"</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>" +
                    "<soapenv:Body>" +
                    "<user:AddToWishlist>" +
                    "<user:StoreId>10051</user:StoreId>" +
                    "<user:PartNumber>"+partNumber+"prod</user:PartNumber>" +
                    "</user:AddToWishlist></soapenv:Body></soapenv:Envelope>";

            // The envelope above sends partNumber with prod appended, which restores the shape of
            // short ids. 123456 is sent as 123456prod, and so is the shortened form of a
            // ten-character id that began with 123456.
            String wishListReq = wishListRequestXml;
            URL wishListUrl = null;
            HttpURLConnection wishListConnection = null;
            BufferedReader wishListReader = null;

            try {
                wishListUrl = new URL(params[0]);
                wishListConnection = (HttpURLConnection) wishListUrl.openConnection();
                wishListConnection.setRequestMethod("POST");
                wishListConnection.setRequestProperty("Accept-Encoding", "identity");
                wishListConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                // Unlike the cart task, the SOAPAction value is given inline rather than through
                // the soapAction field.
                wishListConnection.setRequestProperty("SOAPAction", "/webapp/wcs/services/PLCBOrderServices/AddToWishlist");
                // Byte length of the UTF-8 envelope, the same way as in the cart request.
                wishListConnection.setRequestProperty("Content-Length", Integer.toString(wishListReq.getBytes("UTF-8").length));
                wishListConnection.setUseCaches(false);
                wishListConnection.setDoOutput(true);

                //Send request
                wishListConnection.connect();
                DataOutputStream wr = new DataOutputStream(
                        wishListConnection.getOutputStream());
                wr.write(wishListReq.getBytes("UTF-8"));
                wr.close();

                //Get Response
                InputStream is = wishListConnection.getInputStream();
                // Response lines are joined without separators, as in the cart task.
                wishListReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer wishListResp = new StringBuffer();
                String line;
                while ((line = wishListReader.readLine()) != null) {
                    wishListResp.append(line);
                }

                wishListResponse = wishListResp.toString();
                return wishListResponse;

            }catch (MalformedURLException mal) {

            } catch (IOException ioe) {

            } finally {
                // Disconnect and close run on every path after the return value is computed.
                if (wishListConnection != null) {
                    wishListConnection.disconnect();
                }
                try {
                    if (wishListReader != null) {
                        wishListReader.close();
                    }
                } catch (final IOException closeError) {

                }
            }
            // Reached only after a caught MalformedURLException or IOException.
            return null;
        }

        /**
         * Closes the progress dialog first. A null response means the request failed or the server
         * answered with an error status.
         */
        protected void showWishlistResult(String response){
            super.onPostExecute(response);
            //closing progress dialog
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(getActivity(), "The system encountered an error, please try again later." , Toast.LENGTH_SHORT).show();
            } else {
                // Any non-null body counts as success, since the text is not inspected.
                Toast.makeText(getActivity(), "The item has been added to your wish list."  , Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Worker thread. params holds the endpoint passed to execute.
         */
        @Override
        protected String doInBackground(String...params) {
            // send request and get response
            return sendAddToWishlistRequest(params);
        }

        /**
         * Main thread. The result is skipped when the fragment is detached.
         */
        @Override
        protected void onPostExecute(String response) {
            if (getActivity() == null) {
                return;
            }
            showWishlistResult(response);
        }

        /**
         * Shown before the request starts and dismissed in showWishlistResult.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Downloads the product thumbnail in the background and shows it beside the attributes. It
     * takes no execute arguments: it reads imageUrl, stores the decoded image in productBitmap,
     * and on the main thread adds a spacer and the image to imageRow.
     */
    public class LoadImageTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Holds the last decoded image. fetchBitmap returns it, and the caller copies it to
         * productBitmap.
         */
        Bitmap bitmap;

        /**
         * Opens a GET connection and decodes the stream as it arrives. It returns null on an I/O
         * failure, including an HTTP error status, for which getInputStream throws. It also
         * returns null when the data is not a decodable image, since decodeStream then returns
         * null.
         */
        public Bitmap fetchBitmap(String productImageUrl)
        {
            try {
                URL url = new URL(productImageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream reads the whole stream before the connection is disconnected on the
                // next line.
                bitmap = BitmapFactory.decodeStream(input);
                connection.disconnect();
                return bitmap;

            } catch (IOException e) {

                return null;
            }
        }

        /**
         * The image goes to the productBitmap field rather than the return value, so the status
         * handed to onPostExecute is always null.
         */
        protected String loadProductImage(String...params){

            productBitmap = fetchBitmap(imageUrl);
            return null;
        }

        protected void showProductImage(String status){
            super.onPostExecute(status);
            // A null bitmap clears the image view. A failed download therefore shows an empty
            // cell, while the spacer and the click handler are still added.
            productImage.setImageBitmap(productBitmap);
            // CENTER shows the image at its own size, centered and unscaled, so a larger image is
            // cropped to the view.
            productImage.setScaleType(ImageView.ScaleType.CENTER);
            spacerWidthView.setMinimumWidth(30);
            // The spacer and image are appended after attributesTable, which onResponse added
            // before this ran. The row order is attributes, spacer, image.
            imageRow.addView(spacerWidthView, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
            imageRow.addView(productImage, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

            //closing progress dialog
            progressDialog.dismiss();

            // Tapping the image opens the large version in a browser. Its path is thumbnailPath
            // followed by _lrg.jpg, so a thumbnail base of abc/123 opens abc/123_lrg.jpg under the
            // large-image folder.
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.cellarrow.example/static/images/btl/large/"+thumbnailPath+"_lrg.jpg"));
                    startActivity(viewIntent);
                }
            });
        }

        @Override
        protected String doInBackground(String...params) {

            // load the product image
            return loadProductImage(params);
        }

        /**
         * Runs on the main thread once the download is done, whether or not it succeeded.
         */
        @Override
        protected void onPostExecute(String status) {

            showProductImage(status);
        }

        /**
         * The dialog shows while the image downloads and cannot be cancelled; showProductImage
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {

            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
