/*
 * Builds a checkout page for a shopping cart and submits the order to a SOAP order service. When
 * the view is created, it reads saved account, order and calculation XML from the SharedData
 * singleton. It parses each of them with a pull parser into fields, Integer-keyed maps and
 * SharedData, then lays out account, card, delivery, product and total rows from those values.
 * When the saved calculation is missing or its merchandise subtotal differs from the stored cart
 * subtotal, OrderCalculationTask fetches a new one, saves it and starts CheckoutActivity. The
 * confirm row, with both check boxes ticked, runs CreateOrderTask with the first calculation's
 * order id, and its reply is shown in a dialog that leads to HomeActivity.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

//Shopping Cart Order
public class CheckoutFragment extends Fragment  {

    /**
     * Credentials copied from SharedData at the start of onCreateView. Both tasks put them through
     * escapeXml into the UsernameToken of each request. escapeXml passes null through, and string
     * concatenation then writes it as the text null.
     */
    String userName;
    String password;
    /**
     * Billing values filled by parseAccountInfo from the attributes of the
     * plcb:PrimaryBillingAddress element and copied into SharedData at once; the views later read
     * the SharedData copies, not these fields.
     */
    String billingAddress1;
    String billingAddress2;
    String billingAddress3;
    String billingCity;
    String billingCountry;
    String billingFirstName;
    String billingLastName;
    String billingPhone;
    String billingState;
    String billingZipCode;
    /**
     * Card values filled from the plcb:PrimaryCreditCard element. cardTruncatedNumber keeps the
     * raw attribute, while SharedData receives it behind the hiddenField string resource.
     */
    String cardExpirationMonth;
    String cardExpirationYear;
    String cardHolderName;
    String cardTruncatedNumber;
    String cardType;
    /**
     * Shipping values filled from the plcb:PrimaryShippingAddress element, including NickName,
     * which the billing block does not have.
     */
    String shippingAddress1;
    String shippingAddress2;
    String shippingAddress3;
    String shippingCity;
    String shippingCountry;
    String shippingFirstName;
    String shippingLastName;
    String shippingNickName;
    String shippingPhone;
    String shippingState;
    String shippingZipCode;

    /**
     * Walks the account XML from the parser's current event to END_DOCUMENT. On each start tag of
     * the three primary elements, it copies that element's attributes into these fields and into
     * SharedData. Namespace processing is turned off by the caller, so getName returns the
     * prefixed name and the checks compare against strings such as plcb:PrimaryBillingAddress. An
     * absent attribute comes back as null and is stored as null, and a repeated element overwrites
     * the earlier values. Any exception ends the walk silently, keeping whatever was stored before
     * it.
     */
    public void parseAccountInfo(XmlPullParser myParser) {

        SharedData sData = SharedData.getInstance();
        // Fetched outside the try, because Fragment.getResources throws when the fragment is not
        // attached to an activity, and that error reaches the caller instead of being swallowed.
        Resources res = getResources();

        int event;
        String text = null;
        String nodeName = null;

        try {
            // Starting from the parser's current event means a parser whose input was just set
            // begins at START_DOCUMENT, so every element is visited.
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        text = myParser.getText();
                        int attributeCount = myParser.getAttributeCount();
                        nodeName = myParser.getName();

                        // Three separate ifs rather than else-ifs: each start tag is tested
                        // against all three names, and at most one can match.
                        if (nodeName.equals("plcb:PrimaryBillingAddress")) {
                            billingAddress1 = myParser.getAttributeValue(null, "Address1");
                            billingAddress2 = myParser.getAttributeValue(null, "Address2");
                            billingAddress3 = myParser.getAttributeValue(null, "Address3");
                            billingCity = myParser.getAttributeValue(null, "City");
                            billingCountry = myParser.getAttributeValue(null, "Country");
                            billingFirstName = myParser.getAttributeValue(null, "FirstName");
                            billingLastName = myParser.getAttributeValue(null, "LastName");
                            billingPhone = myParser.getAttributeValue(null, "Phone");
                            billingState = myParser.getAttributeValue(null, "State");
                            billingZipCode = myParser.getAttributeValue(null, "ZipCode");

                            sData.setBillingAddress1(billingAddress1);
                            sData.setBillingAddress2(billingAddress2);
                            sData.setBillingAddress3(billingAddress3);
                            sData.setBillingCity(billingCity);
                            sData.setBillingCountry(billingCountry);
                            sData.setBillingFirstName(billingFirstName);
                            sData.setBillingLastName(billingLastName);
                            sData.setBillingPhone(billingPhone);
                            sData.setBillingState(billingState);
                            sData.setBillingZipCode(billingZipCode);
                        }

                        if (nodeName.equals("plcb:PrimaryShippingAddress")) {
                            shippingAddress1 = myParser.getAttributeValue(null, "Address1");
                            shippingAddress2 = myParser.getAttributeValue(null, "Address2");
                            shippingAddress3 = myParser.getAttributeValue(null, "Address3");
                            shippingCity = myParser.getAttributeValue(null, "City");
                            shippingCountry = myParser.getAttributeValue(null, "Country");
                            shippingFirstName = myParser.getAttributeValue(null, "FirstName");
                            shippingLastName = myParser.getAttributeValue(null, "LastName");
                            shippingNickName = myParser.getAttributeValue(null, "NickName");
                            shippingPhone = myParser.getAttributeValue(null, "Phone");
                            shippingState = myParser.getAttributeValue(null, "State");
                            shippingZipCode = myParser.getAttributeValue(null, "ZipCode");

                            sData.setShippingAddress1(shippingAddress1);
                            sData.setShippingAddress2(shippingAddress2);
                            sData.setShippingAddress3(shippingAddress3);
                            sData.setShippingCity(shippingCity);
                            sData.setShippingCountry(shippingCountry);
                            sData.setShippingFirstName(shippingFirstName);
                            sData.setShippingLastName(shippingLastName);
                            sData.setShippingNickName(shippingNickName);
                            sData.setShippingPhone(shippingPhone);
                            sData.setShippingState(shippingState);
                            sData.setShippingZipCode(shippingZipCode);

                        }

                        if (nodeName.equals("plcb:PrimaryCreditCard")) {
                            cardExpirationMonth = myParser.getAttributeValue(null, "ExpirationMonth");
                            cardExpirationYear = myParser.getAttributeValue(null, "ExpirationYear");
                            cardHolderName = myParser.getAttributeValue(null, "Name");
                            // Read under the attribute name TuncatedNumber exactly as written; an
                            // element without an attribute of that name gives null here.
                            cardTruncatedNumber = myParser.getAttributeValue(null, "TuncatedNumber");
                            cardType = myParser.getAttributeValue(null, "Type");

                            sData.setCardExpirationMonth(cardExpirationMonth);
                            sData.setCardExpirationYear(cardExpirationYear);
                            sData.setCardHolderName(cardHolderName);
                            // SharedData gets the number behind the hiddenField string. When the
                            // attribute is absent, concatenation yields that prefix followed by
                            // the text null.
                            sData.setCardTruncatedNumber(res.getString(R.string.hiddenField) + cardTruncatedNumber);
                            sData.setCardType(cardType);

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        name.equals("ex_id");
                        break;
                }
                // Advancing at the bottom of the loop lets the first pass handle the event the
                // parser already sits on; next() throwing on malformed XML drops to the catch
                // below.
                event = myParser.next();
            }
        } catch (Exception e) {
            // Parsing errors are ignored
        }
    }
    //Parse Account Info XML

    HashMap<Integer, String> confirmationSuccessFlags = new HashMap<>();
    /**
     * Confirmation results, all stored under key 0. parseOrderConfirmation empties them first, so
     * each holds at most one entry, taken from the last plcb:OrderConfirmation element seen.
     */
    HashMap<Integer, String> confirmationOrderIds = new HashMap<>();
    HashMap<Integer, String> confirmationMessages = new HashMap<>();

   /**
    * Clears the three confirmation maps and walks the reply. For each plcb:OrderConfirmation start
    * tag, it stores IsSuccess, OrderId and UserMessage under key 0 and copies them to SharedData's
    * confirmation fields. A later element of the same name overwrites an earlier one. If the reply
    * holds no such element, the SharedData fields are left as they were, and an exception stops
    * the walk with no error reported.
    */
   public void parseOrderConfirmation(XmlPullParser myParser) {

       // Cleared first, so values from an earlier reply cannot survive when this reply lacks the
       // element.
       confirmationSuccessFlags.clear();
       confirmationOrderIds.clear();
       confirmationMessages.clear();

       int event;
       String text = null;
       String nodeName = null;

       try {
           event = myParser.getEventType();

           while (event != XmlPullParser.END_DOCUMENT) {
               String name = myParser.getName();
               switch (event) {
                   case XmlPullParser.START_TAG:
                       text = myParser.getText();
                       int attributeCount = myParser.getAttributeCount();
                       nodeName = myParser.getName();

                       // Example: for an element with IsSuccess="true" and OrderId="123", key 0
                       // gets "true" and "123", and the UserMessage map gets its value, or null
                       // when that attribute is left out.
                       if (nodeName.equals("plcb:OrderConfirmation")) {
                           confirmationSuccessFlags.put(0, myParser.getAttributeValue(null, "IsSuccess"));
                           confirmationOrderIds.put(0, myParser.getAttributeValue(null, "OrderId"));
                           confirmationMessages.put(0, myParser.getAttributeValue(null, "UserMessage"));

                           SharedData sData = SharedData.getInstance();
                           sData.setConfirmationSuccessFlag(confirmationSuccessFlags.get(0));
                           sData.setConfirmationOrderId(confirmationOrderIds.get(0));
                           sData.setConfirmationMessage(confirmationMessages.get(0));

                       }
                       break;
                   case XmlPullParser.TEXT:
                       text = myParser.getText();
                       break;
                   case XmlPullParser.END_TAG:
                       name.equals("ex_id");
                       break;
               }
               event = myParser.next();
           }
       } catch (Exception e) {
           // Parsing errors are ignored
       }
   }
   //Parse Order Confirmation XML

    String savedOrderXml;
    /**
     * Envelope, SOAPAction path and raw reply of the latest CreateOrderTask run, written from its
     * worker thread. The reply field is assigned only after a full body is read, so a failed run
     * leaves the earlier reply in place.
     */
    String createOrderRequest;
    String createOrderResponse;
    String createOrderAction;
    /**
     * Order id sent in CreateOrder. The confirm row sets it from key 1 of calculationOrderIds just
     * before starting the task, and onPreExecute copies it into SharedData.
     */
    String orderId;
    /**
     * Text sizes in scaled pixels, applied through COMPLEX_UNIT_SP, for product names, small
     * detail and subtotal text, section headings, and the account and totals body text.
     */
    int productTextSize = 15;
    int smallTextSize = 12;
    int headerTextSize = 17;
    int bodyTextSize = 12;
    /**
     * calculatedSubtotal is the MerchandiseSubtotal of the first calculation, and storedSubtotal
     * is the cart value from SharedData.getOrderText. onCreateView compares them as strings, so
     * "10.0" and "10.00" count as different and start a new calculation request.
     */
    String calculatedSubtotal;
    String storedSubtotal;

    //Saved copy of the order calculation XML
    String savedCalculationXml;

    /**
     * Per-calculation values from parseOrderCalculation, keyed 1, 2 and onward in document order;
     * every reader of these maps in this class uses only key 1.
     */
    HashMap<Integer, String> merchandiseSubtotals = new HashMap<>();
    HashMap<Integer, String> calculationOrderIds = new HashMap<>();
    HashMap<Integer, String> saleTaxes = new HashMap<>();
    HashMap<Integer, String> shippingAndPackagingCharges = new HashMap<>();
    HashMap<Integer, String> calculatedTotals = new HashMap<>();
    /**
     * Maps each calculation element's attribute count to its index. Two calculations with the same
     * attribute count share a key, and the later index replaces the earlier one.
     */
    HashMap<Integer, Integer> attributeCountToIndex = new HashMap<>();

   /**
    * Empties the six calculation maps and walks the XML. It numbers each plcb:OrderCalculation
    * start tag from 1 and stores its MerchandiseSubtotal, OrderId, SaleTax, ShippingAndPackaging
    * and Total attributes under that number. For a reply with two such elements, keys 1 and 2 are
    * filled, and the page shows key 1. onCreateView calls this twice on the same string; because
    * the maps are cleared on entry, the second call rebuilds the same contents instead of adding
    * keys 3 and 4. An exception stops the walk and leaves the entries made so far.
    */
   public void parseOrderCalculation(XmlPullParser myParser) {

       merchandiseSubtotals.clear();
       calculationOrderIds.clear();
       saleTaxes.clear();
       shippingAndPackagingCharges.clear();
       calculatedTotals.clear();
       attributeCountToIndex.clear();

       int event;
       String text = null;
       String nodeName = null;

       // Incremented before use, so the first calculation gets key 1, the key that the page and
       // the subtotal check read.
       int calculationIndex = 0;

       try {

           event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
             String name = myParser.getName();

             switch (event) {
                     case XmlPullParser.START_TAG:
                         text = myParser.getText();
                         int attributeCount = myParser.getAttributeCount();
                         nodeName = myParser.getName();
                         if (nodeName.equals("plcb:OrderCalculation")) {
                             calculationIndex++;
                             merchandiseSubtotals.put(calculationIndex, myParser.getAttributeValue(null, "MerchandiseSubtotal"));
                             calculationOrderIds.put(calculationIndex, myParser.getAttributeValue(null,"OrderId"));
                             saleTaxes.put(calculationIndex, myParser.getAttributeValue(null, "SaleTax"));
                             shippingAndPackagingCharges.put(calculationIndex, myParser.getAttributeValue(null, "ShippingAndPackaging"));
                             calculatedTotals.put(calculationIndex, myParser.getAttributeValue(null,"Total"));
                             attributeCountToIndex.put(attributeCount, calculationIndex);
                         }
                         break;
                     case XmlPullParser.TEXT:
                         text = myParser.getText();
                         break;
                     case XmlPullParser.END_TAG:
                         name.equals("ex_id");
                         break;
                 }
                 event = myParser.next();
             }
         } catch (Exception e) {
           // Parsing errors are ignored
       }
   }
   //Parse Order Calculation XML

   /**
    * Fills the item maps that the product loop reads from every plcb:OrderItem element of the
    * saved order, keyed from 1 in document order.
    */
   public void parseOrderItems(XmlPullParser myParser) {

       // Cleared on entry so items from an earlier parse cannot remain. The product loop runs up
       // to itemNames.size() and so relies on keys 1 to n with no gaps.
       itemNames.clear();
       itemQuantities.clear();
       itemPrices.clear();
       itemSizes.clear();
       itemTotals.clear();

       int event;
       // Starts at 0 and is incremented before each put, giving keys 1 to n that match the loop
       // index in onCreateView.
       int itemIndex = 0;

       try {

           event = myParser.getEventType();

           while (event != XmlPullParser.END_DOCUMENT) {
               switch (event) {
                   case XmlPullParser.START_TAG:
                       // Only start tags are examined, where getName is not null. The prefixed
                       // name is compared because the caller turns namespace processing off.
                       if (myParser.getName().equals("plcb:OrderItem")) {
                           itemIndex++;
                           itemNames.put(itemIndex, myParser.getAttributeValue(null, "ProductName"));
                           itemQuantities.put(itemIndex, myParser.getAttributeValue(null, "Quantity"));
                           itemPrices.put(itemIndex, myParser.getAttributeValue(null, "Price"));
                           itemSizes.put(itemIndex, myParser.getAttributeValue(null, "Size"));
                           itemTotals.put(itemIndex, myParser.getAttributeValue(null, "Total"));
                       }
                       break;
               }
               event = myParser.next();
           }
       } catch (Exception e) {
           // Parsing errors are ignored
       }
   }
   //Parse Order Items XML

    String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";

    /**
     * Envelope, SOAPAction path and raw reply of the latest OrderCalculationTask run, written from
     * its worker thread; the reply field is assigned only when a full body has been read.
     */
    String orderCalculationRequest;
    String orderCalculationResponse;
    String orderCalculationAction;

    /**
     * Per-item maps keyed by item position, starting at 1.
     */
    HashMap<Integer, String> itemCodes = new HashMap<>();
    HashMap<Integer, String> itemDescriptions = new HashMap<>();
    HashMap<Integer, String> itemUnitPrices = new HashMap<>();
    /**
     * itemPrices, itemNames, itemQuantities, itemSizes and itemTotals are filled by
     * parseOrderItems from the saved order, one entry per plcb:OrderItem, and read by the product
     * loop in onCreateView.
     */
    HashMap<Integer, String> itemPrices = new HashMap<>();
    HashMap<Integer, String> itemNames = new HashMap<>();
    HashMap<Integer, String> itemQuantities = new HashMap<>();
    HashMap<Integer, String> itemSizes = new HashMap<>();
    HashMap<Integer, String> itemTotals = new HashMap<>();
    HashMap<Integer, String> itemVolumes = new HashMap<>();
    HashMap<Integer, Integer> itemIndexes = new HashMap<>();

    /**
     * Spacers created in onCreateView. spacerAfterProducts is replaced for each product and ends
     * up holding the last one, and spacerBeforeButtons sits between the confirm and cancel rows.
     */
    Space spacerAfterProducts;
    Space spacerBeforeButtons;

    // Escapes text placed into the SOAP request XML
    static String escapeXml(String text) {
        // TextUtils.htmlEncode replaces <, >, &, ' and " with entity references, so such
        // characters in a user name or password stay text inside their element instead of ending
        // it; null is returned as null.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Posts a CreateOrder request on a background thread and shows the outcome in a dialog.
     * onPreExecute writes failure values into SharedData and shows a progress dialog.
     * doInBackground returns the raw reply or null, and onPostExecute hands it to showOrderResult
     * on the main thread. The raw AsyncTask type means parameters and the result travel as Object
     * and are cast back to String.
     */
    public class CreateOrderTask extends AsyncTask{
        /**
         * Built with getActivity() when the task object is constructed, so the task must be
         * created while the fragment is attached. The same dialog is shown in onPreExecute and
         * dismissed in showOrderResult.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * The confirm row calls execute with a String[] holding the service URL. That array
         * reaches this method as the same String[], so the cast succeeds; passing loose arguments
         * would create an Object[], and the cast would throw.
         */
        @Override
        protected Object doInBackground(Object[] urls) {
            return requestCreateOrder((String[]) urls);
        }
        /**
         * Builds the CreateOrder envelope from the credentials and the orderId field, POSTs it to
         * uri[0] and returns the whole reply body as one string; only uri[0] is used. A malformed
         * URL or any I/O failure returns null instead. That includes an HTTP error status, because
         * getInputStream throws IOException on such a status.
         */
        protected String requestCreateOrder(String... uri) {

            // The credentials go through escapeXml. The store id and the true flag for the primary
            // credit card are fixed in the text, so the request names no card of its own.
            createOrderRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\"><soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><wsse:UsernameToken><wsse:Username>" + escapeXml(userName) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header><soapenv:Body><plc:CreateOrder><plc:StoreId>10051</plc:StoreId><plc:OrderId>" + orderId + "</plc:OrderId><plc:IsPrimaryCreditCard>true</plc:IsPrimaryCreditCard><plc:IsGiftRecipient /><plc:IsThirdPartyPickup /></plc:CreateOrder></soapenv:Body></soapenv:Envelope>";
            // Sent as the SOAP 1.1 SOAPAction header, which names the CreateOrder operation for
            // this request.
            createOrderAction = "/webapp/wcs/services/PLCBOrderServices/CreateOrder";
            String xmlInput = createOrderRequest;

            BufferedReader reader = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(uri[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Asking for identity encoding keeps the platform from requesting a compressed
                // reply, so the bytes read below are the body as sent.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", createOrderAction);
                // Content-Length counts UTF-8 bytes, not chars. For example, a password containing
                // é adds two bytes for one char, so using length() would declare a body shorter
                // than the one written.
                connection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
                connection.setUseCaches(false);
                // setDoOutput(true) must be set before connect(), or the request body cannot be
                // written afterwards.
                connection.setDoOutput(true);
                connection.connect();

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // Encoded as UTF-8, the same way as the Content-Length value, so the declared and
                // sent sizes match.
                wr.write(xmlInput.getBytes("UTF-8"));
                // Closing the output stream completes the request body before the reply is
                // requested.
                wr.close();

                //Get Response
                InputStream rspInput = connection.getInputStream();
                // No charset is passed, so the platform default is used, which on Android is
                // UTF-8.
                reader = new BufferedReader(new InputStreamReader(rspInput));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine strips line breaks, so a reply spread over several lines is joined into
                // one string. The XML still parses, but text inside an element loses its newlines.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);

               createOrderResponse = buffer.toString();
               return createOrderResponse;

            } catch (MalformedURLException ex) {
                return null;
            } catch (IOException ex) {
                return null;
            } finally {
                // The finally block runs on every path, including the null returns. It disconnects
                // first, then closes the reader and ignores a failure on close.
                if (connection != null)
                    connection.disconnect();

                if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        /**
         * Runs on the main thread with the value from doInBackground, which is null after a failed
         * request; a cast of null to String passes through as null.
         */
        @Override
        protected void onPostExecute(Object result) {
            showOrderResult((String) result);
        }
        /**
         * Runs on the main thread before the request starts. The progress dialog is not
         * cancelable, so the screen stays blocked until showOrderResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            // Until a reply confirms this order, its result is a failure, never an earlier order's.
            SharedData sData = SharedData.getInstance();
            sData.setConfirmationSuccessFlag("false");
            sData.setConfirmationOrderId(orderId);
            sData.setConfirmationMessage("Your order cannot be processed");
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Dismisses the progress dialog, parses the reply into the confirmation maps and
         * SharedData, then builds an alert from SharedData's result fields and string resources. A
         * null feed makes the StringReader constructor throw inside the inner try, so parsing is
         * skipped and the alert is still built. If resultIsSuccess comes back null, its equals
         * call throws; the outer catch then only dismisses the progress dialog, and no alert
         * appears.
         */
        protected void showOrderResult(String feed) {
            //Show order result when task is completed
            super.onPostExecute(feed);
            // Dismissed before parsing, so the progress dialog closes whatever happens below; the
            // later dismiss calls on a dialog that is already closed change nothing.
            progressDialog.dismiss();

            try {
                progressDialog.dismiss();

                XmlPullParser parser;

                try {
                    parser = XmlPullParserFactory.newInstance().newPullParser();
                    // With namespace processing off, element names keep their plcb: prefix, which
                    // is what parseOrderConfirmation compares against.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(feed));
                    parseOrderConfirmation(parser);
                } catch (Exception e) {
                    // Parsing errors are ignored
                }

                // Fragment.getResources throws once the fragment has detached, for example when
                // the user left the page while the request ran. The outer catch then only closes
                // the progress dialog.
                Resources res = getResources();
                SharedData sData = SharedData.getInstance();

                // The summary comes from the result fields in SharedData: this reply's
                // confirmation, or the failure set in onPreExecute when the reply holds none.
                resultIsSuccess = sData.getResultIsSuccess();
                resultOrderNumber = sData.getResultOrderNumber();
                resultMessage = sData.getResultMessage();

                resultOkLabel = res.getString(R.string.checkout_alert_resultOk);
                resultTitleLabel = res.getString(R.string.checkout_alert_resultTitle);
                resultOrderNumLabel = res.getString(R.string.checkout_alert_resultOrderNum);
                resultGoodLabel = res.getString(R.string.checkout_alert_resultGood);

                // Compared as text: only the exact string true counts as success. On success the
                // service's message is replaced by the resultGood string, while any other value
                // keeps the message as it came.
                if (resultIsSuccess.equals("true")) {
                    resultMessage = resultGoodLabel;
                }
                // The alert body is the title label, a space and the message. The alert title is
                // the order-number label, a space and the number, which reads null when no number
                // is set.
                String resultMessageAlert = resultTitleLabel + " " + resultMessage;
                String resultOrderNumAlert = resultOrderNumLabel + " " + resultOrderNumber;

                // Show summary to user
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
                builder.setMessage(resultMessageAlert)
                        .setTitle(resultOrderNumAlert);
                // OK opens HomeActivity. The alert offers no other button, and the page is not
                // rebuilt after an order.
                builder.setPositiveButton(resultOkLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(homeIntent);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            } catch (Exception e) {
                // Any exception while building the result lands here. The user then sees no alert,
                // only the closed progress dialog.
                progressDialog.dismiss();
            }

        }
    }
    //Order Creation Task

    public class OrderCalculationTask extends AsyncTask {
        /**
         * OrderCalculationTask fetches a new order calculation, saves it in SharedData and starts
         * CheckoutActivity. Its progress dialog is built with getActivity() when the task object
         * is constructed, so the task must be created while the fragment is attached.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Follows the same String[] cast rule as CreateOrderTask. onCreateView passes the service
         * URL in a one-element String[].
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestOrderCalculation((String[]) params);
        }

        /**
         * Builds a GetOrderCalculation envelope holding only the credentials and the fixed store
         * id, POSTs it to uri[0] and returns the reply body. It returns null on a malformed URL or
         * any I/O failure, including an HTTP error status. The envelope carries no order id or
         * items.
         */
        protected String requestOrderCalculation(String... uri) {

            orderCalculationRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\"><soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><wsse:UsernameToken><wsse:Username>" + escapeXml(userName) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header><soapenv:Body><plc:GetOrderCalculation><plc:StoreId>10051</plc:StoreId></plc:GetOrderCalculation></soapenv:Body></soapenv:Envelope>";
            orderCalculationAction = "/webapp/wcs/services/PLCBOrderServices/GetOrderCalculation";
            String xmlInput = orderCalculationRequest;

            BufferedReader reader = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(uri[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                // Same header set as the CreateOrder request, with only the SOAPAction path
                // differing.
                connection.setRequestProperty("SOAPAction", orderCalculationAction);
                connection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.connect();

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(xmlInput.getBytes("UTF-8"));
                wr.close();

                //Get Response
                InputStream rspInput = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(rspInput));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined without their breaks, as in CreateOrderTask.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
                orderCalculationResponse = buffer.toString();
                return orderCalculationResponse;

            } catch (MalformedURLException ex) {
                return null;
            } catch (IOException ex) {
                return null;
            } finally {
                if (connection != null)
                    connection.disconnect();

                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
            }
        }

        /**
         * Runs on the main thread with the string or null from doInBackground.
         */
        @Override
        protected void onPostExecute(Object result) {
            onOrderCalculationLoaded((String) result);
        }

        /**
         * The progress dialog is not cancelable, so the page stays blocked until
         * onOrderCalculationLoaded dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        /**
         * Handles the reply on the main thread. A null feed ends in a toast; otherwise the reply
         * is saved to SharedData, parsed into this fragment's calculation maps, and
         * CheckoutActivity is started. The views already on this page are not updated from the new
         * maps. If the fragment has detached, getActivity() is null and the Intent constructor
         * throws, so the outer catch only dismisses the dialog.
         */
        protected void onOrderCalculationLoaded(String feed) {
            // OPEN ORDER CALCULATION PAGE
            super.onPostExecute(feed);
            progressDialog.dismiss();
            // A failed request (null) is not saved and checkout is not reopened, since the
            // reopened page would request again, and again, while the service is unreachable.
            if (feed == null) {
                Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                SharedData sData = SharedData.getInstance();
                // Stored before parsing, so a response that fails to parse still replaces the
                // saved copy that onCreateView reads next.
                sData.setSavedCalculationXml(feed);

                progressDialog.dismiss();

                XmlPullParser parser;

                try {
                    parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(feed));
                    // Fills this fragment's calculation maps from the reply just saved, the same
                    // maps that onCreateView's first parse filled.
                    parseOrderCalculation(parser);
                } catch (Exception e) {
                    // Parsing errors are ignored
                }

                // Started only after the XML is saved, so whatever the new activity reads from
                // SharedData already holds this reply.
                Intent checkoutIntent = new Intent(getActivity(), CheckoutActivity.class);
                startActivity(checkoutIntent);

            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }
    //Order Calculation Task

    String resultIsSuccess;
    /**
     * Set in showOrderResult from SharedData's result getters and string resources, then joined
     * into the alert's title and body; resultMessage is overwritten by resultGoodLabel on success.
     */
    String resultOrderNumber;
    String resultMessage;
    String resultOkLabel;
    String resultTitleLabel;
    String resultOrderNumLabel;
    String resultGoodLabel;

    /**
     * Inflates the checkout layout, loads the saved XML from SharedData, parses it, and then
     * builds the page in that order. The account, card and delivery views read SharedData only
     * after parseAccountInfo has written to it. Calculation requests started here run in the
     * background and do not update the views built here. The products, totals, agreement and
     * button sections are created in code and appended to checkoutTable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        Resources res = getResources();
        SharedData sData = SharedData.getInstance();

          //Get Credentials
            userName = sData.getUserName();
            password = sData.getPassword();

            TableLayout infoTable = (TableLayout) rootView.findViewById(R.id.tablelayout_checkout_info);
            infoTable.setBackgroundResource(R.drawable.cell_biege);

            //Clear Checkout table
            TableLayout checkoutTable = (TableLayout) rootView.findViewById(R.id.tableLayout_checkout);
            // Emptied first so the sections appended at the end are the table's only rows,
            // whatever the inflated layout put there.
            checkoutTable.removeAllViews();

            //Get Saved Order XML
            savedOrderXml = sData.getSavedOrderXml();

            //Get Calculation XML
            try {
                savedCalculationXml = sData.getSavedCalculationXml();
                // When the saved calculation is empty, a request starts in the background, but
                // this method does not wait for it. The page below is built from whatever the maps
                // hold now. A reply starts CheckoutActivity again, so a fresh fragment reads the
                // new XML from SharedData. A null saved XML makes length() throw, and the outer
                // catch starts the same request instead.
                if (savedCalculationXml.length() < 1 || savedCalculationXml.equals(null)) {
                    new OrderCalculationTask().execute(new String[]{serviceUrl});
                }

                // The loop body runs once; it gives the parser variable a block of its own.
                for (int t = 0; t < 1; t++) {
                    XmlPullParser parser;

                    try {
                        parser = XmlPullParserFactory.newInstance().newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        parser.setInput(new StringReader(savedCalculationXml));
                        parseOrderCalculation(parser);

                        // The value compared with the stored cart subtotal is the
                        // MerchandiseSubtotal attribute of the first calculation (key 1). When
                        // they differ, a new calculation request starts. A null subtotal throws on
                        // equals, and the inner catch skips the request without a trace.
                        storedSubtotal = sData.getOrderText();
                        calculatedSubtotal = merchandiseSubtotals.get(1);
                        if (!calculatedSubtotal.equals(storedSubtotal)) new OrderCalculationTask().execute(new String[]{serviceUrl});

                    } catch (Exception e) {
                    }
                }
            } catch (Exception e){
                // A fresh calculation is requested, and the page is still built from whatever the
                // maps hold at this point.
                new OrderCalculationTask().execute(new String[]{serviceUrl});
            }

        // The account, calculation and order XML are parsed in separate try blocks, so a failure
        // in one keeps the results of the others. Each failure is printed, and the page is still
        // built.
        for (int t = 0; t < 1; t++) {
            XmlPullParser parser;

            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // parseAccountInfo writes the billing, shipping and card values into SharedData,
                // which the views below read, so it must run before them.
                parser.setInput(new StringReader(sData.getAccountInfoXml()));
                parseAccountInfo(parser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // Parses the same string a second time. A null string makes StringReader throw
                // before the maps are cleared, so they keep their earlier contents, which for a
                // new fragment are empty.
                parser.setInput(new StringReader(savedCalculationXml));
                parseOrderCalculation(parser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The saved order's items, for the product loop.
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null saved order throws here before parseOrderItems runs. The item maps then
                // stay as they were, and on a new fragment the product loop draws nothing.
                parser.setInput(new StringReader(savedOrderXml));
                parseOrderItems(parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            // From here the fixed rows of the inflated layout are styled and filled from
            // SharedData. Padding values are in pixels, while text sizes are in scaled pixels.
            TableRow emailRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Email);
            emailRow.setPadding(15,15,15,0);

            TextView emailTitleLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Email_Title);
            emailTitleLabelView.setTypeface(emailTitleLabelView.getTypeface(), Typeface.BOLD);
            emailTitleLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            emailTitleLabelView.setTextColor(Color.parseColor("#000000")); //black
            emailTitleLabelView.setText(res.getString(R.string.my_account_Info_Email));

            TextView emailLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Email_Field);
            emailLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            emailLabelView.setTextColor(Color.parseColor("#000000")); //black
            emailLabelView.setText(sData.getUserName()); //username = email

            TextView ccInfoView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card);
            ccInfoView.setPadding(15,15,15,0);
            ccInfoView.setTypeface(ccInfoView.getTypeface(), Typeface.BOLD);
            ccInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            ccInfoView.setTextColor(Color.parseColor("#000000")); //black
            ccInfoView.setText(res.getString(R.string.my_account_Info_Credit_Card));

            TableLayout ccTable = (TableLayout) rootView.findViewById(R.id.tablelayout_my_account_Info_Credit_Card);
            ccTable.setPadding(15,5,15,5);

            TableRow ccTypeRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Type);
            ccTypeRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccTypeTitleView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Type_Title);
            ccTypeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccTypeTitleView.setTextColor(Color.parseColor("#000000")); //black
            // The title of the card type row comes from SharedData.getCardTypeLabel rather than a
            // string resource, and its value is the card Type stored in SharedData.
            ccTypeTitleView.setText(sData.getCardTypeLabel());

            TextView ccTypeLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Type_Field);
            ccTypeLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccTypeLabelView.setTextColor(Color.parseColor("#000000")); //black
            ccTypeLabelView.setText(sData.getCardType());

            TableRow ccExpRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Exp);
            ccExpRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccExpTitleView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Exp_Title);
            ccExpTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccExpTitleView.setTextColor(Color.parseColor("#000000")); //black
            ccExpTitleView.setText(res.getString(R.string.my_account_Info_Credit_Card_Exp));

            TextView ccExpLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Exp_Field);
            ccExpLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccExpLabelView.setTextColor(Color.parseColor("#000000")); //black
            // Month M and year Y show as M/Y, with no padding or reformatting.
            ccExpLabelView.setText(sData.getCardExpirationMonth() + "/" + sData.getCardExpirationYear());

            TableRow ccBill1Row = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_1);
            ccBill1Row.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccBill1TitleView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_1_Title);
            ccBill1TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccBill1TitleView.setTextColor(Color.parseColor("#000000")); //black
            ccBill1TitleView.setText(res.getString(R.string.my_account_Info_Credit_Card_Bill));

            TextView ccBill1Label1View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_1_Field);
            ccBill1Label1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccBill1Label1View.setTextColor(Color.parseColor("#000000")); //black
            // Address1 and Address2 share one line, joined by a space; a null value would show as
            // the text null, since the parts are concatenated.
            ccBill1Label1View.setText(sData.getBillingAddress1() + " " + sData.getBillingAddress2());

            TableRow ccBill2Row = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_2);
            ccBill2Row.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccBill2Label2View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_2_Field);
            ccBill2Label2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccBill2Label2View.setTextColor(Color.parseColor("#000000")); //black
            // Address3 and the city share the second line, joined by a comma and a space.
            ccBill2Label2View.setText(sData.getBillingAddress3() + ", " + sData.getBillingCity());

            TableRow ccBill3Row = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_3);
            ccBill3Row.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccBill3Label3View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_3_Field);
            ccBill3Label3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccBill3Label3View.setTextColor(Color.parseColor("#000000")); //black
            // State S, country C and zip Z show as S,C Z, with no space after the comma.
            ccBill3Label3View.setText(sData.getBillingState() + "," + sData.getBillingCountry() + " " + sData.getBillingZipCode());

            TableRow ccPhoneRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Phone);
            ccPhoneRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView ccPhoneTitleView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Phone_Title);
            ccPhoneTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccPhoneTitleView.setTextColor(Color.parseColor("#000000")); //black
            ccPhoneTitleView.setText(res.getString(R.string.my_account_Info_Credit_Card_Phone));

            TextView ccPhoneLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Credit_Card_Phone_Field);
            ccPhoneLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            ccPhoneLabelView.setTextColor(Color.parseColor("#000000")); //black
            ccPhoneLabelView.setText(sData.getBillingPhone());

            TextView shippingInfoView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method);

            shippingInfoView.setPadding(15,15,15,5);
            shippingInfoView.setTypeface(shippingInfoView.getTypeface(), Typeface.BOLD);
            shippingInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            shippingInfoView.setTextColor(Color.parseColor("#000000")); //black
            shippingInfoView.setText(res.getString(R.string.my_account_Info_Delivery));

            TableLayout shippingTable = (TableLayout) rootView.findViewById(R.id.tablelayout_my_account_Info_Delivery_Method);
            shippingTable.setPadding(15,5,15,5);

            TableRow shippingStoreRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Store);
            shippingStoreRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView shipStoreLabel1View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Store_Field);
            shipStoreLabel1View.setTypeface(shipStoreLabel1View.getTypeface(), Typeface.BOLD);
            shipStoreLabel1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shipStoreLabel1View.setTextColor(Color.parseColor("#000000")); //black
            // The delivery block starts with the pickup store name from SharedData, a value that
            // parseAccountInfo does not set.
            shipStoreLabel1View.setText(sData.getPickupStoreName());

            TableRow shippingRow1 = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_1);
            shippingRow1.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView shipLabel1View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_1_Field);
            shipLabel1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shipLabel1View.setTextColor(Color.parseColor("#000000")); //black
            shipLabel1View.setText(sData.getShippingAddress1());

            TableRow shippingRow2 = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_2);
            shippingRow2.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView shipLabel2View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_2_Field);
            shipLabel2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shipLabel2View.setTextColor(Color.parseColor("#000000")); //black
            // Shipping Address2 and Address3 are joined by a comma and a space, while Address1 has
            // a line of its own.
            shipLabel2View.setText(sData.getShippingAddress2() + ", " + sData.getShippingAddress3());

            TableRow shippingRow3 = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_3);
            shippingRow3.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView shipLabel3View = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_3_Field);
            shipLabel3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shipLabel3View.setTextColor(Color.parseColor("#000000")); //black
            // City X, state S and zip Z show as X,S Z.
            shipLabel3View.setText(sData.getShippingCity() + "," + sData.getShippingState() + " " + sData.getShippingZipCode());

            TableRow shippingPhoneRow = (TableRow) rootView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Phone);
            shippingPhoneRow.setBackgroundColor(Color.parseColor("#ebe7cc"));

            TextView shipPhoneLabelView = (TextView) rootView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Phone_Field);
            shipPhoneLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shipPhoneLabelView.setTextColor(Color.parseColor("#000000")); //black
            // The phone label and the shipping phone are joined by a space.
            shipPhoneLabelView.setText(res.getString(R.string.my_account_Info_Delivery_Phone) + " " + sData.getShippingPhone());

            // Views for the totals, agreement and button sections are created in code with the
            // layout's context and assembled below into rows appended to checkoutTable.
            TextView orderIdLabelView = new TextView(rootView.getContext());
            TextView taxLabelView = new TextView(rootView.getContext());
            TextView shippingLabelView = new TextView(rootView.getContext());
            TextView totalLabelView = new TextView(rootView.getContext());
            TextView orderIdValueView = new TextView(rootView.getContext());
            TextView taxValueView = new TextView(rootView.getContext());
            TextView shippingValueView = new TextView(rootView.getContext());
            TextView totalValueView = new TextView(rootView.getContext());
            TableRow orderIdRow = new TableRow(rootView.getContext());
            TableRow taxOrderRow = new TableRow(rootView.getContext());
            TableRow shippingOrderRow = new TableRow(rootView.getContext());
            TableRow totalOrderRow = new TableRow(rootView.getContext());

            TextView termsView = new TextView(rootView.getContext());
            TextView checkoutLabelView = new TextView(rootView.getContext());
            TableRow termsRow = new TableRow(rootView.getContext());
            TableRow checkoutRow = new TableRow(rootView.getContext());
            CheckBox termsBox = new CheckBox(rootView.getContext());
            CheckBox checkoutBox = new CheckBox(rootView.getContext());
            TableRow termsBoxRow = new TableRow(rootView.getContext());
            TableLayout termsTable = new TableLayout(rootView.getContext());

            TextView productsLabel = new TextView(rootView.getContext());
            TextView confirmLabelView = new TextView(rootView.getContext());
            TextView cancelLabelView = new TextView(rootView.getContext());
            TextView subtotalLabelView = new TextView(rootView.getContext());
            TextView subtotalValueView = new TextView(rootView.getContext());
            TableLayout finalTable = new TableLayout(rootView.getContext());
            TableLayout buttonsTable = new TableLayout(rootView.getContext());
            TableRow subtotalRow = new TableRow(rootView.getContext());
            TableRow okRow = new TableRow(rootView.getContext());
            TableRow cancelRow = new TableRow(rootView.getContext());
            TableRow productsRow = new TableRow(rootView.getContext());
            TableRow totalsRow = new TableRow(rootView.getContext());
            TableRow buttonsRow = new TableRow(rootView.getContext());
            TableLayout cartProductsTable = new TableLayout(rootView.getContext());

            productsLabel.setPadding(15,15,15,5);
            cartProductsTable.removeAllViews();
            finalTable.removeAllViews();
            buttonsTable.removeAllViews();
            productsRow.removeAllViews();
            totalsRow.removeAllViews();
            buttonsRow.removeAllViews();
            subtotalRow.removeAllViews();
            okRow.removeAllViews();
            cancelRow.removeAllViews();

            //Merchandise Info Title
            productsLabel.setTypeface(productsLabel.getTypeface(), Typeface.BOLD);
            productsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
            productsLabel.setTextColor(Color.parseColor("#000000")); //black
            productsLabel.setText(res.getString(R.string.checkout_Products));

            //Subtotal and buttons
            subtotalLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            subtotalValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            confirmLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            cancelLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);

            confirmLabelView.setTypeface(confirmLabelView.getTypeface(), Typeface.BOLD);
            cancelLabelView.setTypeface(cancelLabelView.getTypeface(), Typeface.BOLD);
            confirmLabelView.setTextColor(Color.parseColor("#ebe7cc"));
            cancelLabelView.setTextColor(Color.parseColor("#ebe7cc"));
            subtotalLabelView.setTextColor(Color.parseColor("#000000"));
            subtotalValueView.setTextColor(Color.parseColor("#000000"));
            confirmLabelView.setText(res.getString(R.string.checkout_Confirm));
            cancelLabelView.setText(res.getString(R.string.checkout_Cancel));
            subtotalLabelView.setText(res.getString(R.string.checkout_sTotal));

            subtotalRow.setPadding(15,5,15,5);
            okRow.setPadding(5,10,5,10);
            cancelRow.setPadding(5,10,5,10);
            productsRow.setPadding(15,5,15,15);
            totalsRow.setPadding(15,5,15,15);
            buttonsRow.setPadding(15,5,15,15);
            // okRow and cancelRow act as buttons: each has a centered label on the same
            // background, and its click listener is set further down.
            okRow.setBackgroundColor(Color.parseColor("#4B0C16"));
            cancelRow.setBackgroundColor(Color.parseColor("#4B0C16"));
            okRow.setGravity(Gravity.CENTER);
            cancelRow.setGravity(Gravity.CENTER);
            confirmLabelView.setGravity(Gravity.CENTER);
            cancelLabelView.setGravity(Gravity.CENTER);
            //////////////// Merchandise Info ////////////////

            //Merchandise
            for (int i = 1; i <= itemNames.size(); i++) {

                // Create a new row to be added.
                TableRow itemRow = new TableRow(rootView.getContext());

                // Built afresh for each item: a name row, then itemRow wrapping a details table
                // with quantity, price, size and total rows, then a spacer. The loop index runs
                // from 1 to itemNames.size(), matching the keys that parseOrderItems assigns; with
                // three items it reads keys 1, 2 and 3.
                TableRow nameRow = new TableRow(rootView.getContext());
                TableRow quantityRow = new TableRow(rootView.getContext());
                TableRow priceRow = new TableRow(rootView.getContext());
                TableRow sizeRow = new TableRow(rootView.getContext());
                TableRow totalRow = new TableRow(rootView.getContext());

                TableLayout productTable = new TableLayout(rootView.getContext());
                TableLayout detailsTable = new TableLayout(rootView.getContext());
                TableLayout extraDetailTable = new TableLayout(rootView.getContext());

                TextView productName = new TextView(rootView.getContext());

                TextView quantityLabel = new TextView(rootView.getContext());
                TextView priceLabel = new TextView(rootView.getContext());
                TextView sizeLabel = new TextView(rootView.getContext());
                TextView totalLabel = new TextView(rootView.getContext());

                TextView quantityValue = new TextView(rootView.getContext());
                TextView priceValue = new TextView(rootView.getContext());
                TextView sizeValue = new TextView(rootView.getContext());
                TextView totalValue = new TextView(rootView.getContext());

                itemRow.removeAllViews();
                nameRow.removeAllViews();
                quantityRow.removeAllViews();
                priceRow.removeAllViews();
                sizeRow.removeAllViews();
                totalRow.removeAllViews();
                productTable.removeAllViews();
                detailsTable.removeAllViews();
                extraDetailTable.removeAllViews();

                quantityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                priceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                totalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                productName.setTextSize(TypedValue.COMPLEX_UNIT_SP, productTextSize);
                productName.setTypeface(productName.getTypeface(), Typeface.BOLD);
                productName.setTextColor(Color.parseColor("#000000")); //black
                quantityLabel.setTextColor(Color.parseColor("#000000")); //black
                priceLabel.setTextColor(Color.parseColor("#000000")); //black
                sizeLabel.setTextColor(Color.parseColor("#000000")); //black
                totalLabel.setTextColor(Color.parseColor("#000000")); //black
                quantityValue.setTextColor(Color.parseColor("#000000")); //black
                priceValue.setTextColor(Color.parseColor("#000000")); //black
                sizeValue.setTextColor(Color.parseColor("#000000")); //black
                totalValue.setTextColor(Color.parseColor("#000000")); //black
                quantityLabel.setText(res.getString(R.string.my_shopping_cart_Quantity));
                priceLabel.setText(res.getString(R.string.my_shopping_cart_Price));
                sizeLabel.setText(res.getString(R.string.my_shopping_cart_Size));
                totalLabel.setText(res.getString(R.string.my_shopping_cart_Total));

                //Product Name
                try {
                    // HashMap.get returns null for a missing key rather than throwing, and
                    // TextView.setText shows null as empty text. A missing entry therefore shows
                    // blank, and the "..." fallback is reached only if setText itself throws.
                    productName.setText(itemNames.get(i));
                } catch (Exception e) {
                    productName.setText("...");
                }

                //Product quantity
                try {
                    quantityValue.setText(itemQuantities.get(i));
                } catch (Exception e) {
                    quantityValue.setText("...");
                }

                //Product Price
                try {
                    priceValue.setText(itemPrices.get(i));
                } catch (Exception e) {
                    priceValue.setText("...");
                }

                //Product Size
                try {
                    sizeValue.setText(itemSizes.get(i));
                } catch (Exception e) {
                    sizeValue.setText("...");
                }

                //Product Total
                try {
                    totalValue.setText(itemTotals.get(i));
                } catch (Exception e) {
                    totalValue.setText("...");
                }

                // Each detail row holds a label and its value side by side, each sized to its
                // content.
                quantityRow.addView(quantityLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                quantityRow.addView(quantityValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                priceRow.addView(priceLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                priceRow.addView(priceValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                sizeRow.addView(sizeLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                sizeRow.addView(sizeValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                totalRow.addView(totalLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                totalRow.addView(totalValue, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                detailsTable.addView(quantityRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                detailsTable.addView(priceRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                detailsTable.addView(sizeRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                detailsTable.addView(totalRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                nameRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
                itemRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
                nameRow.addView(productName, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemRow.addView(detailsTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A new Space is created for each item to separate products; the field keeps only
                // the last one.
                spacerAfterProducts = new Space(rootView.getContext());
                spacerAfterProducts.setMinimumHeight(10);
                spacerAfterProducts.setMinimumWidth(5);

                cartProductsTable.addView(nameRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cartProductsTable.addView(itemRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cartProductsTable.addView(spacerAfterProducts, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            productsRow.addView(cartProductsTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The subtotal shown is key 1 of merchandiseSubtotals, the same value compared with
            // getOrderText above; with no calculation parsed it is null and shows blank.
            subtotalValueView.setText(merchandiseSubtotals.get(1));
            subtotalRow.addView(subtotalLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            subtotalRow.addView(subtotalValueView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            finalTable.addView(subtotalRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            spacerBeforeButtons = new Space(rootView.getContext());
            spacerBeforeButtons.setMinimumHeight(5);
            spacerBeforeButtons.setMinimumWidth(5);

            termsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            termsView.setTextColor(Color.parseColor("#3f51b5"));
            termsView.setText(res.getString(R.string.checkout_TOS));
            // Tapping the terms text opens the terms page through ACTION_VIEW. startActivity
            // throws ActivityNotFoundException when nothing on the device can open the URL.
            termsView.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           String url = "https://www.store.example/webapp/wcs/stores/servlet/TermsView?langId=-1&storeId=10051&catalogId=10051";
                                           Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                                           termsIntent.setData(Uri.parse(url));
                                           startActivity(termsIntent);
                                       }
                                   }
            );

            //For Terms of Service
            checkoutLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            checkoutLabelView.setTextColor(Color.parseColor("#000000")); //black
            checkoutLabelView.setText(res.getString(R.string.checkout_Agree));

            taxLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            taxLabelView.setTextColor(Color.parseColor("#000000")); //black
            taxLabelView.setText(res.getString(R.string.checkout_sTax));

            orderIdLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            orderIdLabelView.setTextColor(Color.parseColor("#000000")); //black
            orderIdLabelView.setText(res.getString(R.string.checkout_oId));

            shippingLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shippingLabelView.setTextColor(Color.parseColor("#000000")); //black
            shippingLabelView.setText(res.getString(R.string.checkout_sPack));

            totalLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            totalLabelView.setTextColor(Color.parseColor("#000000")); //black
            totalLabelView.setText(res.getString(R.string.checkout_total));

            taxValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            taxValueView.setTextColor(Color.parseColor("#000000")); //black
            // Tax, shipping and total all read key 1, the first plcb:OrderCalculation element in
            // the saved calculation XML.
            taxValueView.setText(saleTaxes.get(1));

            orderIdValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            orderIdValueView.setTextColor(Color.parseColor("#000000")); //black
            orderIdValueView.setText(calculationOrderIds.get(1));

            shippingValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            shippingValueView.setTextColor(Color.parseColor("#000000")); //black
            shippingValueView.setText(shippingAndPackagingCharges.get(1));

            totalValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
            totalValueView.setTextColor(Color.parseColor("#000000")); //black
            totalValueView.setText(calculatedTotals.get(1));

            taxOrderRow.addView(taxLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            taxOrderRow.addView(taxValueView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            orderIdRow.addView(orderIdLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            orderIdRow.addView(orderIdValueView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            shippingOrderRow.addView(shippingLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            shippingOrderRow.addView(shippingValueView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            totalOrderRow.addView(totalLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            totalOrderRow.addView(totalValueView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            taxOrderRow.setPadding(15,5,15,5);
            shippingOrderRow.setPadding(15,5,15,5);
            totalOrderRow.setPadding(15,5,15,5);

            // finalTable holds the subtotal row, added earlier, followed by the tax, shipping and
            // total rows in that order.
            finalTable.addView(taxOrderRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            finalTable.addView(shippingOrderRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            finalTable.addView(totalOrderRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            termsRow.setPadding(15,0,15,5);
            checkoutRow.setPadding(15,0,15,5);

            // Each agreement row is a check box followed by its text. The boxes are read only when
            // the confirm row is tapped.
            termsRow.addView(termsBox, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            termsRow.addView(termsView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutRow.addView(checkoutBox, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutRow.addView(checkoutLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            okRow.addView(confirmLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cancelRow.addView(cancelLabelView, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            okRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String orderConfirmationMessage;

                    // Both boxes must be checked. The & operator on two booleans evaluates both
                    // sides and gives the same result as &&. orderId is set before execute, so
                    // onPreExecute and the request both see it.
                    if (checkoutBox.isChecked()&termsBox.isChecked()) {

                        // The toast appears as soon as the request starts, before any reply; the
                        // dialog from showOrderResult shows what the service answered.
                        orderConfirmationMessage = "Order # " + calculationOrderIds.get(1) + " has been processed. Thank you for your purchase";
                        orderId = calculationOrderIds.get(1);

                        // Each tap with both boxes checked starts a new CreateOrderTask. Its
                        // progress dialog cannot be cancelled and stays up until that task's reply
                        // is handled.
                        new CreateOrderTask().execute(new String[]{serviceUrl});
                    }
                    else
                    {
                        orderConfirmationMessage = "Your order cannot be processed";
                    }
                    Toast toast = Toast.makeText(getActivity(), orderConfirmationMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });

            cancelRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel opens HomeActivity without sending any request.
                    Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(homeIntent);
                }
            });

            buttonsTable.addView(okRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            buttonsTable.addView(spacerBeforeButtons, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            buttonsTable.addView(cancelRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            totalsRow.addView(finalTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            buttonsRow.addView(buttonsTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            termsTable.addView(termsRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            termsTable.addView(checkoutRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            termsBoxRow.addView(termsTable, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Sections are appended in page order: products heading, product rows, totals,
            // agreement boxes and buttons.
            checkoutTable.addView(productsLabel, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutTable.addView(productsRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutTable.addView(totalsRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutTable.addView(termsBoxRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkoutTable.addView(buttonsRow, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return rootView;
    }
}
