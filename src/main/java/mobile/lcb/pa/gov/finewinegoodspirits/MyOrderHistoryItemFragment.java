/*
 * Shows one order from the order history as stacks of Android tables built in code. onCreateView
 * takes an XML string from the SharedData singleton and feeds it to a pull parser. It then hands
 * that parser to parseOrderHistory, which fills this fragment's fields and maps. Only after that
 * does onCreateView read those fields to build labelled TextViews, so parsing must finish before
 * any view text is set. Order header values come from text nodes by their position, while item,
 * billing, delivery and payment data come from attributes of their start tags.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import gov.pa.lcb.mobile.R;

/**
 * A Fragment whose content is assembled in code from parsed order data; the inflated layout
 * contributes only the outer TableLayout that every section row is added to.
 */
public class MyOrderHistoryItemFragment extends Fragment {

	/**
	 * These six fields are filled by text-node position in parseOrderHistory.
	 */
	String orderNumber;
	String orderDate;
	String orderTotal;
	String subTotal;
	String shippingAndPackaging;
	String salesTax;

	/**
	 * Item scalars are overwritten by each OrderItem start tag, so after a parse they hold the
	 * last item's attributes; the item display reads the per-index maps instead.
	 */
	String itemPrice;
	String itemProduct;
	String itemQuantity;
	String itemSize;
	String itemTotal;
	String itemVintage;
	/**
	 * Billing, delivery and payment scalars are overwritten by each matching start tag, so with
	 * several BillingAddress, DeliveryLocation or PaymentMethod elements the last one is what
	 * onCreateView shows. Only the maps are cleared before a parse, so if an element kind is
	 * missing from a later parse, its fields keep the earlier values.
	 */
	String billingAddress1;
	String billingAddress2;
	String billingCity;
	String billingCountry;
	String billingEmail;
	String billingFirstName;
	String billingLastName;
	String billingPhone;
	String billingState;
	String billingZipCode;
	String deliveryAddress1;
	String deliveryAddress2;
	String deliveryCity;
	String deliveryFirstName;
	String deliveryLastName;
	String deliveryNickName;
	String deliveryPhone;
	String deliveryState;
	String deliveryZipCode;
	String paymentExpirationMonth;
	String paymentExpirationYear;
	String paymentName;
	String paymentTruncatedNumber;
	String paymentType;
	
	/**
	 * Sizes in scaled pixels, applied with COMPLEX_UNIT_SP; they are assigned at the start of
	 * onCreateView and are zero before that.
	 */
	int textSizeLarge;
	int textSizeHeading;
	int textSizeBody;
	
	
	/**
	 * Item maps are keyed by item number from 1, in document order. Every OrderItem puts an entry
	 * in each of them, with a null value when an attribute is missing, so all of them share one
	 * key set.
	 */
	HashMap<Integer, String> itemPriceByIndex = new HashMap<Integer, String>();
	HashMap<Integer, String> itemProductByIndex = new HashMap<Integer, String>();
	HashMap<Integer, String> itemQuantityByIndex = new HashMap<Integer, String>();
	HashMap<Integer, String> itemSizeByIndex = new HashMap<Integer, String>();
	HashMap<Integer, String> itemTotalByIndex = new HashMap<Integer, String>();
	HashMap<Integer, String> itemVintageByIndex = new HashMap<Integer, String>();
	
	/**
	 * Holds the same Product attribute as itemProductByIndex; its size is the bound of the item
	 * rendering loop in onCreateView.
	 */
	HashMap<Integer, String> itemProductNameByIndex = new HashMap<Integer, String>();
	
	/**
	 * Billing maps are keyed by the Email1 attribute. Two billing addresses with the same email
	 * leave only the later one's values, and a missing Email1 gives a null key, which HashMap
	 * accepts.
	 */
	HashMap<String, String> billingAddress1ByEmail = new HashMap<String, String>();
	HashMap<String, String> billingAddress2ByEmail = new HashMap<String, String>();
	HashMap<String, String> billingCityByEmail = new HashMap<String, String>();
	HashMap<String, String> billingCountryByEmail = new HashMap<String, String>();
	HashMap<String, String> billingEmailByEmail = new HashMap<String, String>();
	HashMap<String, String> billingFirstNameByEmail = new HashMap<String, String>();
	HashMap<String, String> billingLastNameByEmail = new HashMap<String, String>();
	HashMap<String, String> billingPhoneByEmail = new HashMap<String, String>();
	HashMap<String, String> billingStateByEmail = new HashMap<String, String>();
	HashMap<String, String> billingZipCodeByEmail = new HashMap<String, String>();
	
	/**
	 * Maps the shared position at which a BillingAddress appeared to its email, the key of the
	 * by-email maps. Example: six header tags and two items put the first billing address at
	 * position 9.
	 */
	HashMap<Integer, String> billingEmailByIndex = new HashMap<Integer, String>();
	
	/**
	 * Delivery maps follow the billing pattern but are keyed by the NickName attribute; a repeated
	 * nickname keeps only the later location.
	 */
	HashMap<String, String> deliveryAddress1ByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryAddress2ByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryCityByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryFirstNameByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryLastNameByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryNickNameByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryPhoneByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryStateByNickName = new HashMap<String, String>();
	HashMap<String, String> deliveryZipCodeByNickName = new HashMap<String, String>();
	
	/**
	 * Maps the shared position of a DeliveryLocation to its nickname, the key of the by-nickname
	 * maps.
	 */
	HashMap<Integer, String> deliveryNickNameByIndex = new HashMap<Integer, String>();
	
	/**
	 * Payment maps are keyed by the value read for the card's truncated number; the same number
	 * appearing twice keeps only the later entry.
	 */
	HashMap<String, String> paymentExpirationMonthByNumber = new HashMap<String, String>();
	HashMap<String, String> paymentExpirationYearByNumber = new HashMap<String, String>();
	HashMap<String, String> paymentNameByNumber = new HashMap<String, String>();
	HashMap<String, String> paymentNumberByNumber = new HashMap<String, String>();
	HashMap<String, String> paymentTypeByNumber = new HashMap<String, String>();
	
	/**
	 * Unlike the billing and delivery index maps, the value stored per position is the Type
	 * attribute rather than the key of the by-number maps.
	 */
	HashMap<Integer, String> paymentTypeByIndex = new HashMap<Integer, String>();
	
	/**
	 * Labels keyed by shared position: an item's label is its item number, while billing, delivery
	 * and payment use the position itself. Example: after six header tags, a first item is stored
	 * as 7 to "1" and a following billing address as 8 to "8".
	 */
	HashMap<Integer, String> rowIndexLabels = new HashMap<Integer, String>();

	/**
	 * Walks the parser once, from its current event to END_DOCUMENT, with no lookahead. The caller
	 * must already have set the input. Tag names are compared with their plcb: prefix, which works
	 * because onCreateView turns namespace processing off.
	 */
	public void parseOrderHistory(XmlPullParser myParser) {
		
		// The item, billing, delivery, payment and label maps are emptied so that a repeat parse
		// starts from nothing.
		itemPriceByIndex.clear() ;
		itemProductByIndex.clear() ;
		itemQuantityByIndex.clear() ;
		itemSizeByIndex.clear() ;
		itemTotalByIndex.clear() ;
		itemVintageByIndex.clear() ;
		itemProductNameByIndex.clear() ;

		billingAddress1ByEmail.clear() ;
		billingAddress2ByEmail.clear() ;
		billingCityByEmail.clear() ;
		billingCountryByEmail.clear() ;
		billingEmailByEmail.clear() ;
		billingFirstNameByEmail.clear() ;
		billingLastNameByEmail.clear() ;
		billingPhoneByEmail.clear() ;
		billingStateByEmail.clear() ;
		billingZipCodeByEmail.clear() ;
		billingEmailByIndex.clear() ;

		deliveryAddress1ByNickName.clear() ;
		deliveryAddress2ByNickName.clear() ;
		deliveryCityByNickName.clear() ;
		deliveryFirstNameByNickName.clear() ;
		deliveryLastNameByNickName.clear() ;
		deliveryNickNameByNickName.clear() ;
		deliveryPhoneByNickName.clear() ;
		deliveryStateByNickName.clear() ;
		deliveryZipCodeByNickName.clear() ;
		deliveryNickNameByIndex.clear() ;

		paymentExpirationMonthByNumber.clear() ;
		paymentExpirationYearByNumber.clear() ;
		paymentNameByNumber.clear() ;
		paymentNumberByNumber.clear() ;
		paymentTypeByNumber.clear() ;
		paymentTypeByIndex.clear();

		rowIndexLabels.clear();

		try {

			// Starting from getEventType rather than next lets a fresh parser's START_DOCUMENT
			// pass through the switch once, where it is ignored.
			int eventType = myParser.getEventType();

			// textCount is incremented before the checks below, so the first text node counts as 1.
			int textCount = 0;

			// Counts only OrderItem tags and becomes the key of every item map.
			int itemNumber = 0;
			// sharedPosition is one running position shared by every recognised element type.
			// Header tags, items, billing, delivery and payment all advance it, so the index maps
			// are keyed by that shared position and not by a per-type count.
			int sharedPosition = 0;

			// Each pass handles one event and the next call at the bottom advances; a parse error
			// thrown by next leaves the loop through the catch.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName is null for TEXT events and set for tags; the START_TAG branch reads it
				// again, and only the tag branches use it.
				String name = myParser.getName();
				

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					
					myParser.getText();
					
					myParser.getAttributeCount();

					name = myParser.getName();

					// Exact, case-sensitive matches on the prefixed name. The six header tags only
					// advance sharedPosition here; their values are collected later from TEXT
					// events by textCount.
					if (name.equals("plcb:OrderNumber")) {
						sharedPosition ++;

					}

					if (name.equals("plcb:OrderDate")) {
						sharedPosition ++;

					}

					if (name.equals("plcb:MerchandizeSubtotal")) {
						sharedPosition ++;

					}

					if (name.equals("plcb:ShippingAndPackaging")) {
						sharedPosition ++;

					}

					if (name.equals("plcb:SalesTax")) {
						sharedPosition ++;

					}

					if (name.equals("plcb:OrderTotal")) {
						sharedPosition ++;

					}

					// Item data are taken from attributes of the start tag, not child text.
					// Example: two OrderItem tags after six header tags give sharedPosition 7 and
					// 8 and itemNumber 1 and 2.
					if (name.equals("plcb:OrderItem")) {
						sharedPosition ++;
						// itemNumber counts items from 1. The render loop walks keys 1..size, so
						// item keys must stay contiguous from 1 for every item to show.
						itemNumber ++;
						
						// These assignments end with the last item's values; rendering uses the
						// maps filled below.
						itemPrice = myParser.getAttributeValue(null, "Price");
						itemProduct = myParser.getAttributeValue(null, "Product");
						itemQuantity = myParser.getAttributeValue(null, "Quantity");
						itemSize = myParser.getAttributeValue(null, "Size");
						itemTotal = myParser.getAttributeValue(null, "Total");
						itemVintage = myParser.getAttributeValue(null, "Vintage");
						
						// With namespaces off, a null namespace matches the plain attribute name;
						// a missing attribute returns null, which the render loop shows as empty
						// text.
						itemPriceByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Price"));
						itemProductByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Product"));
						itemQuantityByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Quantity"));
						itemSizeByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Size"));
						itemTotalByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Total"));
						itemVintageByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Vintage"));
						
						itemProductNameByIndex.put(Integer.valueOf(itemNumber), myParser.getAttributeValue(null, "Product"));
						
						// The label is the item number, not the position, so positions 7 and 8
						// from the example map to "1" and "2".
						rowIndexLabels.put(Integer.valueOf(sharedPosition), String.valueOf(itemNumber));

					}

					// The scalars are filled first and then copied into maps keyed by the email
					// just read, so the map writes depend on the assignments above them.
					if (name.equals("plcb:BillingAddress")) {
						sharedPosition ++;
						
						billingAddress1 = myParser.getAttributeValue(null, "Address1");
						billingAddress2 = myParser.getAttributeValue(null, "Address2");
						billingCity = myParser.getAttributeValue(null, "City");
						billingCountry = myParser.getAttributeValue(null, "Country");
						billingEmail = myParser.getAttributeValue(null, "Email1");
						billingFirstName = myParser.getAttributeValue(null, "FirstName");
						billingLastName = myParser.getAttributeValue(null, "LastName");
						billingPhone = myParser.getAttributeValue(null, "Phone");
						billingState = myParser.getAttributeValue(null, "State");
						billingZipCode = myParser.getAttributeValue(null, "ZipCode");
						
						billingAddress1ByEmail.put(billingEmail, billingAddress1) ;
						billingAddress2ByEmail.put(billingEmail, billingAddress2) ;
						billingCityByEmail.put(billingEmail, billingCity) ;
						billingCountryByEmail.put(billingEmail, billingCountry) ;
						billingEmailByEmail.put(billingEmail, billingEmail) ;
						billingFirstNameByEmail.put(billingEmail, billingFirstName) ;
						billingLastNameByEmail.put(billingEmail, billingLastName) ;
						billingPhoneByEmail.put(billingEmail, billingPhone) ;
						billingStateByEmail.put(billingEmail, billingState) ;
						billingZipCodeByEmail.put(billingEmail, billingZipCode) ;
						
						// Records which email belongs to this position so the by-email maps can be
						// reached from a position.
						billingEmailByIndex.put(Integer.valueOf(sharedPosition), billingEmail);
						
						rowIndexLabels.put(Integer.valueOf(sharedPosition), String.valueOf(sharedPosition));

					}

					// Same pattern as billing, keyed by nickname; onCreateView shows that nickname
					// as the subtitle of the shipping section.
					if (name.equals("plcb:DeliveryLocation")) {
						sharedPosition ++;
						
						deliveryAddress1 = myParser.getAttributeValue(null, "Address1");
						deliveryAddress2 = myParser.getAttributeValue(null, "Address2");
						deliveryCity = myParser.getAttributeValue(null, "City");
						deliveryFirstName = myParser.getAttributeValue(null, "FirstName");
						deliveryLastName = myParser.getAttributeValue(null, "LastName");
						deliveryNickName = myParser.getAttributeValue(null, "NickName");
						deliveryPhone = myParser.getAttributeValue(null, "Phone");
						deliveryState = myParser.getAttributeValue(null, "State");
						deliveryZipCode = myParser.getAttributeValue(null, "ZipCode");
						
						deliveryAddress1ByNickName.put(deliveryNickName, deliveryAddress1) ;
						deliveryAddress2ByNickName.put(deliveryNickName, deliveryAddress2) ;
						deliveryCityByNickName.put(deliveryNickName, deliveryCity) ;
						deliveryFirstNameByNickName.put(deliveryNickName, deliveryFirstName) ;
						deliveryLastNameByNickName.put(deliveryNickName, deliveryLastName) ;
						deliveryNickNameByNickName.put(deliveryNickName, deliveryNickName) ;
						deliveryPhoneByNickName.put(deliveryNickName, deliveryPhone) ;
						deliveryStateByNickName.put(deliveryNickName, deliveryState) ;
						deliveryZipCodeByNickName.put(deliveryNickName, deliveryZipCode) ;
						
						deliveryNickNameByIndex.put(Integer.valueOf(sharedPosition), deliveryNickName);
						
						rowIndexLabels.put(Integer.valueOf(sharedPosition), String.valueOf(sharedPosition));

					}

					// Same pattern keyed by the truncated card number; the attribute names must
					// match the XML exactly as spelled here, and a missing number attribute gives
					// a null key.
					if (name.equals("plcb:PaymentMethod")) {
						sharedPosition ++;
						
						paymentExpirationMonth = myParser.getAttributeValue(null, "ExpirationMonth");
						paymentExpirationYear = myParser.getAttributeValue(null, "ExpirationYear");
						paymentName = myParser.getAttributeValue(null, "Name");
						paymentTruncatedNumber = myParser.getAttributeValue(null, "TuncatedNumber");
						paymentType = myParser.getAttributeValue(null, "Type");
						
						paymentExpirationMonthByNumber.put(paymentTruncatedNumber, paymentExpirationMonth) ;
						paymentExpirationYearByNumber.put(paymentTruncatedNumber, paymentExpirationYear) ;
						paymentNameByNumber.put(paymentTruncatedNumber, paymentName) ;
						paymentNumberByNumber.put(paymentTruncatedNumber, paymentTruncatedNumber) ;
						paymentTypeByNumber.put(paymentTruncatedNumber, paymentType) ;
						
						paymentTypeByIndex.put(Integer.valueOf(sharedPosition), paymentType);
						
						rowIndexLabels.put(Integer.valueOf(sharedPosition), String.valueOf(sharedPosition));

					}
					
					break;
				case XmlPullParser.END_TAG:
					
					name.equals("ex_id");
					
					break;
				case XmlPullParser.TEXT:							
					
					// The text is used as is, with no trimming, so surrounding spaces in a value
					// reach the screen.
					String myText = myParser.getText();
					
		            // textCount counts every TEXT event, including whitespace-only text between
		            // tags, so which string lands in which header field depends on the exact
		            // layout of the incoming XML. With one whitespace node before each header
		            // element, the odd counts are whitespace and counts 2 to 12 are the six header
		            // values.
		            textCount ++;
		            
		            // The order header values are taken from every second text node, in document order.
		             if (textCount == 2) {
		            	 
		            	 // Assignment depends only on the count, never on the enclosing tag, so
		            	 // reordering the header elements in the XML moves their text into
		            	 // different fields.
		            	 orderNumber = myText;
		            	
		             }
		             if (textCount == 4) {
		            	 
		            	 orderDate = myText;
		            	
		             }
		             // The sixth text node becomes the subtotal because of its place in the text
		             // order, whatever tag encloses it.
		             if (textCount == 6) {
		            	 
		            	 subTotal = myText;
		            	
		             }
		             if (textCount == 8) {
		            	 
		            	 shippingAndPackaging = myText;
		            	
		             }
		             
		             // Counts past 12 match no check, so later text, such as whitespace between
		             // item elements, changes no field.
		             if (textCount == 10) {
		            	 
		            	 salesTax = myText;
		            	
		             }
		             
		             // The twelfth text node is the sixth header element, the order total.
		             if (textCount == 12) {
		            	 
		            	 orderTotal = myText;
		            	
		             }
					
					break;
				default:
					break;
				}

				// next reports whitespace between tags as TEXT events, which is why textCount sees
				// them.
				eventType = myParser.next();

			}
		} catch (Exception e) {
			// Parsing stops silently; whatever was read so far is kept.
		}

	}


	/**
	 * No state is restored here; all content is rebuilt in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Parses the shared XML into this fragment's fields, then creates every label and value view
	 * and nests them in tables under the layout's outer TableLayout. Because parsing happens here,
	 * each new view re-reads the XML and shows whatever SharedData holds at that moment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// textSizeHeading styles the payment and shipping titles and the delivery nickname
		// subtitle; textSizeBody styles every other text.
		textSizeLarge = 17;
		textSizeHeading = 15;
		textSizeBody = 12;

		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_my_order_history_item, container,
				false);

		Resources res = getResources(); 
		
		SharedData mySharedData;

		mySharedData = SharedData.getInstance();

		// The only view taken from the layout; everything below is created in code and ends up in
		// this table as seven rows.
		TableLayout tableLayout_my_order_history_Item=(TableLayout) rootView.findViewById(R.id.tableLayout_my_order_history_Item);
		
		// Fixed background for the whole table; rows given the cell_biege drawable further down
		// draw that over it.
		tableLayout_my_order_history_Item.setBackgroundColor(Color.parseColor("#ebe7cc"));

		tableLayout_my_order_history_Item.setPadding(5,5,5,5);
		
		mySharedData.getOrderHistoryXml();
		
		try {

			XmlPullParserFactory myFactory;

			myFactory = XmlPullParserFactory.newInstance();

			final XmlPullParser myParser = myFactory.newPullParser();

			// With namespace processing off, getName returns the full prefixed name such as
			// plcb:OrderItem, the form parseOrderHistory compares against; with it on, none of
			// those comparisons would match.
			myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null XML string makes the StringReader constructor throw, which the catch below
			// absorbs.
			myParser.setInput(new StringReader (mySharedData.getOrderHistoryXml()));
			
			
			// Must run before the views below are built, since they read the fields it sets.
			parseOrderHistory(myParser); 


		} catch (Exception e) {
			// The fragment is still built, with empty values.
		}


		// Each outer row wraps one nested TableLayout, so every section keeps its own column
		// widths instead of sharing columns with the others.
		TableRow orderTableRow = new TableRow(rootView.getContext());
		TableRow itemTableRow = new TableRow(rootView.getContext());
		TableRow billingTableRow = new TableRow(rootView.getContext());
		TableRow paymentRow = new TableRow(rootView.getContext());
		TableRow paymentDetailsRow = new TableRow(rootView.getContext());
		TableRow shippingTableRow = new TableRow(rootView.getContext());
		TableRow shippingDetailsTableRow = new TableRow(rootView.getContext());

		TableLayout orderTable = new TableLayout(rootView.getContext());
		TableLayout itemTable = new TableLayout(rootView.getContext());
		TableLayout billingTable = new TableLayout(rootView.getContext());
		TableLayout paymentTable = new TableLayout(rootView.getContext());
		TableLayout paymentDetailsTable = new TableLayout(rootView.getContext());
		TableLayout shippingTable = new TableLayout(rootView.getContext());
		TableLayout shippingDetailsTable = new TableLayout(rootView.getContext());

		// Rows inside the nested tables; each holds a label in its first cell and, where one
		// exists, a value in the second.
		TableRow orderNumberRow = new TableRow(rootView.getContext());
		TableRow orderDateRow = new TableRow(rootView.getContext());
		TableRow orderTotalRow = new TableRow(rootView.getContext());
		TableRow paymentTitleRow = new TableRow(rootView.getContext());
		TableRow shippingTitleRow = new TableRow(rootView.getContext());
		TableRow shippingSubTitleRow = new TableRow(rootView.getContext());
		TableRow subTotalRow = new TableRow(rootView.getContext());
		TableRow shippingPackagingRow = new TableRow(rootView.getContext());
		TableRow taxRow = new TableRow(rootView.getContext());
		TableRow totalRow = new TableRow(rootView.getContext());
		TableRow paymentEmptyRow = new TableRow(rootView.getContext());
		TableRow paymentMethodRow = new TableRow(rootView.getContext());
		TableRow cardNumberRow = new TableRow(rootView.getContext());
		TableRow cardExpirationRow = new TableRow(rootView.getContext());
		TableRow cardBillingRow = new TableRow(rootView.getContext());
		
		// Seven shipping detail rows: the address label with the nickname, four continuation lines
		// for address1, address2, city, state and zip, and the name, then phone and fax.
		TableRow shippingItem1Row = new TableRow(rootView.getContext());
		TableRow shippingItem2Row = new TableRow(rootView.getContext());
		TableRow shippingItem3Row = new TableRow(rootView.getContext());
		TableRow shippingItem4Row = new TableRow(rootView.getContext());
		TableRow shippingItem5Row = new TableRow(rootView.getContext());
		TableRow shippingItem6Row = new TableRow(rootView.getContext());
		TableRow shippingItem7Row = new TableRow(rootView.getContext());
		// itemsLayout collects every item's views; it sits in itemsTableRow, which goes into
		// itemTable, which goes into itemTableRow.
		TableRow itemsTableRow = new TableRow(rootView.getContext());
		TableLayout itemsLayout = new TableLayout(rootView.getContext());
		
		itemTableRow.setBackgroundResource(R.drawable.cell_biege);
		
		

		// Walks keys 1 to the number of items. Example: three OrderItem tags give size 3, so i
		// takes 1, 2 and 3; with no items the loop is skipped and the item section is an empty
		// row.
		for ( int i = 1; i <=  itemProductNameByIndex.size() ; i++  ) {
			
			// Each item gets its own inner table, so its label and value columns are sized for
			// that item alone.
			TableLayout itemTable1 = new TableLayout(rootView.getContext());
			itemTable1.setPadding(5, 5, 5, 5);
	
			TableRow itemTableRow1 = new TableRow(rootView.getContext());
			TableRow itemTableRow2 = new TableRow(rootView.getContext());
			TableRow itemTableRow3 = new TableRow(rootView.getContext());
			TableRow itemTableRow4 = new TableRow(rootView.getContext());
			TableRow itemTableRow5 = new TableRow(rootView.getContext());
	
			// A missing key or null value gives setText(null), which a TextView shows as empty
			// text.
			TextView nameValue = new TextView(rootView.getContext());
			nameValue.setText(itemProductByIndex.get(Integer.valueOf(i)));
			Typeface fontStyle = nameValue.getTypeface();
			nameValue.setTypeface(fontStyle,Typeface.BOLD);
			nameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			nameValue.setPadding(0, 0, 0, 0);
			nameValue.setTextColor(Color.parseColor("#000000"));
			
			TextView quantityLabel = new TextView(rootView.getContext());
			quantityLabel.setText(res.getString(R.string.my_account_History_Order_Item_Item_Quantity));
			quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			quantityLabel.setPadding(0, 0, 0, 0);
			quantityLabel.setTextColor(Color.parseColor("#000000"));
			
			TextView priceLabel = new TextView(rootView.getContext());
			priceLabel.setText(res.getString(R.string.my_account_History_Order_Item_Item_Price));
			priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			priceLabel.setPadding(0, 0, 0, 0);
			priceLabel.setTextColor(Color.parseColor("#000000"));
			
			TextView sizeLabel = new TextView(rootView.getContext());
			sizeLabel.setText(res.getString(R.string.my_account_History_Order_Item_Item_Size));
			sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			sizeLabel.setPadding(0, 0, 0, 0);
			sizeLabel.setTextColor(Color.parseColor("#000000"));
			
			TextView totalLabel = new TextView(rootView.getContext());
			totalLabel.setText(res.getString(R.string.my_account_History_Order_Item_Item_Total));
			totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			totalLabel.setPadding(0, 0, 0, 0);
			totalLabel.setTextColor(Color.parseColor("#000000"));
			
			TextView quantityValue = new TextView(rootView.getContext());
			quantityValue.setText(itemQuantityByIndex.get(Integer.valueOf(i)));
			quantityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			quantityValue.setPadding(0, 0, 0, 0);
			quantityValue.setTextColor(Color.parseColor("#000000"));
			
			TextView priceValue = new TextView(rootView.getContext());
			priceValue.setText(itemPriceByIndex.get(Integer.valueOf(i)));
			priceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			priceValue.setPadding(0, 0, 0, 0);
			priceValue.setTextColor(Color.parseColor("#000000"));
			
			TextView sizeValue = new TextView(rootView.getContext());
			sizeValue.setText(itemSizeByIndex.get(Integer.valueOf(i)));
			sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			sizeValue.setPadding(0, 0, 0, 0);
			sizeValue.setTextColor(Color.parseColor("#000000"));
			
			TextView totalValue = new TextView(rootView.getContext());
			totalValue.setText(itemTotalByIndex.get(Integer.valueOf(i)));
			totalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
			totalValue.setPadding(0, 0, 0, 0);
			totalValue.setTextColor(Color.parseColor("#000000"));
			
			// Row 1 holds only the bold name; rows 2 to 5 get their label now and their value
			// below, making the label column 0 and the value column 1.
			itemTableRow1.addView(nameValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow2.addView(quantityLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow3.addView(priceLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow4.addView(sizeLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow5.addView(totalLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			
			itemTableRow2.addView(quantityValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow3.addView(priceValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow4.addView(sizeValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTableRow5.addView(totalValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
					
			// Only rows 2 to 5 go into the inner table; row 1 goes straight into itemsLayout,
			// which puts the name above its detail table.
			itemTable1.addView(itemTableRow2,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTable1.addView(itemTableRow3,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTable1.addView(itemTableRow4,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemTable1.addView(itemTableRow5,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			
			// Two children are appended per item, so items appear in document order as name,
			// details, name, details.
			itemsLayout.addView(itemTableRow1,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
			itemsLayout.addView(itemTable1,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		}
		
		itemsTableRow.addView(itemsLayout,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		
		// Labels take their text from string resources; the value views further down take the
		// parsed fields.
		TextView orderNumberLabel = new TextView(rootView.getContext());
		orderNumberLabel.setText(res.getString(R.string.my_account_History_Order_Item_Order_Number));
		orderNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderNumberLabel.setPadding(0, 0, 0, 0);
		orderNumberLabel.setTextColor(Color.parseColor("#000000"));

		TextView orderDateLabel = new TextView(rootView.getContext());
		orderDateLabel.setText(res.getString(R.string.my_account_History_Order_Item_Order_Date));
		orderDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderDateLabel.setPadding(0, 0, 0, 0);
		orderDateLabel.setTextColor(Color.parseColor("#000000"));

		TextView orderTotalLabel = new TextView(rootView.getContext());
		orderTotalLabel.setText(res.getString(R.string.my_account_History_Order_Item_Order_Total));
		orderTotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderTotalLabel.setPadding(0, 0, 0, 0);
		orderTotalLabel.setTextColor(Color.parseColor("#000000"));

		TextView subTotalLabel = new TextView(rootView.getContext());
		subTotalLabel.setText(res.getString(R.string.my_account_History_Order_Item_Sub_total));
		subTotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		subTotalLabel.setPadding(0, 0, 0, 0);
		subTotalLabel.setTextColor(Color.parseColor("#000000"));

		TextView shipAndPkgLabel = new TextView(rootView.getContext());
		shipAndPkgLabel.setText(res.getString(R.string.my_account_History_Order_Item_Ship_Pack));
		shipAndPkgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		shipAndPkgLabel.setPadding(0, 0, 0, 0);
		shipAndPkgLabel.setTextColor(Color.parseColor("#000000"));

		TextView salesTaxLabel = new TextView(rootView.getContext());
		salesTaxLabel.setText(res.getString(R.string.my_account_History_Order_Item_Tax));
		salesTaxLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		salesTaxLabel.setPadding(0, 0, 0, 0);
		salesTaxLabel.setTextColor(Color.parseColor("#000000"));


		// A second total label: the order total appears in the header block and again at the
		// bottom of the totals block.
		TextView orderTotal2Label = new TextView(rootView.getContext());
		orderTotal2Label.setText(res.getString(R.string.my_account_History_Order_Item_Total));
		orderTotal2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderTotal2Label.setPadding(0, 0, 0, 0);
		orderTotal2Label.setTextColor(Color.parseColor("#000000"));

		// Section titles are bold, at heading size and in a colour different from the black body
		// text.
		TextView paymentLabel = new TextView(rootView.getContext());
		paymentLabel.setText(res.getString(R.string.my_account_History_Order_Item_Pay_Info));
		Typeface fontStyle = paymentLabel.getTypeface();
		paymentLabel.setTypeface(fontStyle,Typeface.BOLD);
		paymentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeHeading);
		paymentLabel.setPadding(0, 5, 0, 0);
		paymentLabel.setTextColor(Color.parseColor("#4B0C16"));

		TextView paymentMethodLabel = new TextView(rootView.getContext());
		paymentMethodLabel.setText(res.getString(R.string.my_account_History_Order_Item_Pay_Method));
		paymentMethodLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentMethodLabel.setPadding(0, 0, 0, 0);
		paymentMethodLabel.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentNumberLabel = new TextView(rootView.getContext());
		paymentNumberLabel.setText(res.getString(R.string.my_account_History_Order_Item_Card_Number));
		paymentNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentNumberLabel.setPadding(0, 0, 0, 0);
		paymentNumberLabel.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentExpirationLabel  = new TextView(rootView.getContext());
		paymentExpirationLabel.setText(res.getString(R.string.my_account_History_Order_Item_Card_Exp));
		paymentExpirationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentExpirationLabel.setPadding(0, 0, 0, 0);
		paymentExpirationLabel.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentBillingLabel = new TextView(rootView.getContext());
		paymentBillingLabel.setText(res.getString(R.string.my_account_History_Order_Item_Card_Bill));
		paymentBillingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentBillingLabel.setPadding(0, 5, 0, 0);
		paymentBillingLabel.setTextColor(Color.parseColor("#000000"));
		
		// Three empty views that sit after the billing label in the card billing row, ahead of the
		// billing values.
		TextView paymentBillingNameValue = new TextView(rootView.getContext());
		paymentBillingNameValue.setText("");
		paymentBillingNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentBillingNameValue.setPadding(0, 0, 0, 0);
		paymentBillingNameValue.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentBillingAddress1Value = new TextView(rootView.getContext());
		paymentBillingAddress1Value.setText("");
		paymentBillingAddress1Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentBillingAddress1Value.setPadding(0, 0, 0, 0);
		paymentBillingAddress1Value.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentBillingAddress2Value = new TextView(rootView.getContext());
		paymentBillingAddress2Value.setText("");
		paymentBillingAddress2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentBillingAddress2Value.setPadding(0, 0, 0, 0);
		paymentBillingAddress2Value.setTextColor(Color.parseColor("#000000"));
		
		
		
		// Billing values come from the last BillingAddress parsed, not from a by-email lookup.
		TextView billingNameValue = new TextView(rootView.getContext());
		billingNameValue.setText(billingFirstName + " " + billingLastName);
		billingNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		billingNameValue.setPadding(0, 0, 0, 0);
		billingNameValue.setTextColor(Color.parseColor("#000000"));
		
		TextView billingAddress1Value = new TextView(rootView.getContext());
		billingAddress1Value.setText(billingAddress1);
		billingAddress1Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		billingAddress1Value.setPadding(0, 0, 0, 0);
		billingAddress1Value.setTextColor(Color.parseColor("#000000"));
		
		TextView billingAddress2Value = new TextView(rootView.getContext());
		billingAddress2Value.setText(billingAddress2);
		billingAddress2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		billingAddress2Value.setPadding(0, 0, 0, 0);
		billingAddress2Value.setTextColor(Color.parseColor("#000000"));
		
		TextView billingCityStateZipValue = new TextView(rootView.getContext());
		// City, state and zip are joined as "city, state zip". Example: city C, state S and zip
		// 12345 show as "C, S 12345".
		billingCityStateZipValue.setText(billingCity+", "+billingState+" "+billingZipCode);
		billingCityStateZipValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		billingCityStateZipValue.setPadding(0, 0, 0, 0);
		billingCityStateZipValue.setTextColor(Color.parseColor("#000000"));
		
		TextView shipToLabel = new TextView(rootView.getContext());
		shipToLabel.setText(res.getString(R.string.my_account_History_Order_Item_Shipping_Address));
		fontStyle = shipToLabel.getTypeface();
		shipToLabel.setTypeface(fontStyle,Typeface.BOLD);
		shipToLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeHeading);
		shipToLabel.setPadding(0, 0, 0, 0);
		shipToLabel.setTextColor(Color.parseColor("#4B0C16"));
		
		// Shown bold at heading size under the shipping title; the same nickname appears again at
		// body size in the first detail row.
		TextView deliveryNickNameValue = new TextView(rootView.getContext());
		deliveryNickNameValue.setText(deliveryNickName);
		fontStyle = deliveryNickNameValue.getTypeface();
		deliveryNickNameValue.setTypeface(fontStyle,Typeface.BOLD);
		deliveryNickNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeHeading);
		deliveryNickNameValue.setPadding(0, 0, 0, 0);
		deliveryNickNameValue.setTextColor(Color.parseColor("#000000"));
		
		TextView shipToAddressLabel = new TextView(rootView.getContext());
		shipToAddressLabel.setText(res.getString(R.string.my_account_History_Order_Item_Shipping_Address_Address));
		shipToAddressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		shipToAddressLabel.setPadding(0, 0, 0, 0);
		shipToAddressLabel.setTextColor(Color.parseColor("#000000"));
		
		TextView shipToPhoneLabel = new TextView(rootView.getContext());
		shipToPhoneLabel.setText(res.getString(R.string.my_account_History_Order_Item_Shipping_Address_Phone));
		shipToPhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		shipToPhoneLabel.setPadding(0, 0, 0, 0);
		shipToPhoneLabel.setTextColor(Color.parseColor("#000000"));
		
		TextView shipToFaxLabel = new TextView(rootView.getContext());
		shipToFaxLabel.setText(res.getString(R.string.my_account_History_Order_Item_Shipping_Address_Fax));
		shipToFaxLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		shipToFaxLabel.setPadding(0, 0, 0, 0);
		shipToFaxLabel.setTextColor(Color.parseColor("#000000"));





		// Order number, date and total fill the value cells of the header rows.
		TextView orderNumberValue = new TextView(rootView.getContext());
		orderNumberValue.setText(orderNumber);
		orderNumberValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderNumberValue.setPadding(0, 0, 0, 0);
		orderNumberValue.setTextColor(Color.parseColor("#000000"));
	
		TextView orderDateValue = new TextView(rootView.getContext());
		orderDateValue.setText(orderDate);
		orderDateValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderDateValue.setPadding(0, 0, 0, 0);
		orderDateValue.setTextColor(Color.parseColor("#000000"));


		TextView orderTotalValue = new TextView(rootView.getContext());
		orderTotalValue.setText(orderTotal);
		orderTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderTotalValue.setPadding(0, 0, 0, 0);
		orderTotalValue.setTextColor(Color.parseColor("#000000"));

		TextView subTotalValue = new TextView(rootView.getContext());
		subTotalValue.setText(subTotal);
		subTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		subTotalValue.setPadding(0, 0, 0, 0);
		subTotalValue.setTextColor(Color.parseColor("#000000"));

		TextView shipAndPkgValue = new TextView(rootView.getContext());
		shipAndPkgValue.setText(shippingAndPackaging);
		shipAndPkgValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		shipAndPkgValue.setPadding(0, 0, 0, 0);
		shipAndPkgValue.setTextColor(Color.parseColor("#000000"));

		TextView salesTaxValue = new TextView(rootView.getContext());
		salesTaxValue.setText(salesTax);
		salesTaxValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		salesTaxValue.setPadding(0, 0, 0, 0);
		salesTaxValue.setTextColor(Color.parseColor("#000000"));


		// Same orderTotal field as the header value, shown again in the totals block.
		TextView orderTotal2Value = new TextView(rootView.getContext());
		orderTotal2Value.setText(orderTotal);
		orderTotal2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		orderTotal2Value.setPadding(0, 0, 0, 0);
		orderTotal2Value.setTextColor(Color.parseColor("#000000"));
		
		// Payment values come from the last PaymentMethod parsed, not from the by-number maps.
		TextView paymentMethodValue = new TextView(rootView.getContext());
		paymentMethodValue.setText(paymentType);
		paymentMethodValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentMethodValue.setPadding(0, 0, 0, 0);
		paymentMethodValue.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentNumberValue = new TextView(rootView.getContext());
		paymentNumberValue.setText(paymentTruncatedNumber);
		paymentNumberValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentNumberValue.setPadding(0, 0, 0, 0);
		paymentNumberValue.setTextColor(Color.parseColor("#000000"));
		
		TextView paymentExpirationValue = new TextView(rootView.getContext());
		// Month and year are joined with a slash exactly as read; month M and year Y show as M/Y.
		paymentExpirationValue.setText(paymentExpirationMonth + "/" + paymentExpirationYear);
		paymentExpirationValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		paymentExpirationValue.setPadding(0, 0, 0, 0);
		paymentExpirationValue.setTextColor(Color.parseColor("#000000"));
		
		TextView deliveryAddressLabel = new TextView(rootView.getContext());
		deliveryAddressLabel.setText(res.getString(R.string.my_account_History_Order_Item_Shipping_Address_Address));
		deliveryAddressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryAddressLabel.setPadding(0, 0, 0, 0);
		deliveryAddressLabel.setTextColor(Color.parseColor("#000000"));
		
		// Blank first cells push the continuation lines into the value column, under the nickname.
		TextView deliverBlank1Value = new TextView(rootView.getContext());
		deliverBlank1Value.setText("");
		deliverBlank1Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliverBlank1Value.setPadding(0, 0, 0, 0);
		deliverBlank1Value.setTextColor(Color.parseColor("#000000"));
		
		TextView deliverBlank2Value = new TextView(rootView.getContext());
		deliverBlank2Value.setText("");
		deliverBlank2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliverBlank2Value.setPadding(0, 0, 0, 0);
		deliverBlank2Value.setTextColor(Color.parseColor("#000000"));
		
		TextView deliverBlank3Value = new TextView(rootView.getContext());
		deliverBlank3Value.setText("");
		deliverBlank3Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliverBlank3Value.setPadding(0, 0, 0, 0);
		deliverBlank3Value.setTextColor(Color.parseColor("#000000"));
		
		TextView deliverBlank4Value = new TextView(rootView.getContext());
		deliverBlank4Value.setText("");
		deliverBlank4Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliverBlank4Value.setPadding(0, 0, 0, 0);
		deliverBlank4Value.setTextColor(Color.parseColor("#000000"));
		
		
		
		TextView deliverNickNameValue = new TextView(rootView.getContext());
		deliverNickNameValue.setText(deliveryNickName);
		deliverNickNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliverNickNameValue.setPadding(0, 0, 0, 0);
		deliverNickNameValue.setTextColor(Color.parseColor("#000000"));
		
		TextView deliveryAddress1Value = new TextView(rootView.getContext());
		deliveryAddress1Value.setText(deliveryAddress1);
		deliveryAddress1Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryAddress1Value.setPadding(0, 0, 0, 0);
		deliveryAddress1Value.setTextColor(Color.parseColor("#000000"));
		
		TextView deliveryAddress2Value = new TextView(rootView.getContext());
		deliveryAddress2Value.setText(deliveryAddress2);
		deliveryAddress2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryAddress2Value.setPadding(0, 0, 0, 0);
		deliveryAddress2Value.setTextColor(Color.parseColor("#000000"));
		
		
		TextView deliveryCityStateZipValue = new TextView(rootView.getContext());
		// Unlike the billing line, the delivery parts are joined with single spaces and no comma.
		deliveryCityStateZipValue.setText(deliveryCity + " " + deliveryState + " " + deliveryZipCode);
		deliveryCityStateZipValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryCityStateZipValue.setPadding(0, 0, 0, 0);
		deliveryCityStateZipValue.setTextColor(Color.parseColor("#000000"));
		
		TextView deliveryNameValue = new TextView(rootView.getContext());
		deliveryNameValue.setText(deliveryFirstName +" " + deliveryLastName);
		deliveryNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryNameValue.setPadding(0, 0, 0, 0);
		deliveryNameValue.setTextColor(Color.parseColor("#000000"));
		
		TextView deliveryPhoneValue = new TextView(rootView.getContext());
		deliveryPhoneValue.setText(deliveryPhone);
		deliveryPhoneValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryPhoneValue.setPadding(0, 0, 0, 0);
		deliveryPhoneValue.setTextColor(Color.parseColor("#000000"));
		
		// Always empty; it fills the value cell of the fax row.
		TextView deliveryEmailValue = new TextView(rootView.getContext());
		deliveryEmailValue.setText("");
		deliveryEmailValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBody);
		deliveryEmailValue.setPadding(0, 0, 0, 0);
		deliveryEmailValue.setTextColor(Color.parseColor("#000000"));

		// Labels are added before values in each row, so the label is the first cell; the order of
		// these addView calls sets the column order.
		subTotalRow.addView(subTotalLabel);
		shippingPackagingRow.addView(shipAndPkgLabel);
		taxRow.addView(salesTaxLabel);
		totalRow.addView(orderTotal2Label);

		paymentRow.addView(paymentLabel);
		paymentMethodRow.addView(paymentMethodLabel);
		
		cardNumberRow.addView(paymentNumberLabel);
		cardExpirationRow.addView(paymentExpirationLabel);
		// cardBillingRow gets the label, three empty views and, further down, four billing values:
		// eight cells side by side in one TableRow.
		cardBillingRow.addView(paymentBillingLabel);
		cardBillingRow.addView(paymentBillingNameValue);
		cardBillingRow.addView(paymentBillingAddress1Value);
		cardBillingRow.addView(paymentBillingAddress2Value);
		
		shippingTitleRow.addView(shipToLabel);

		shippingSubTitleRow.addView(deliveryNickNameValue);
		
		// Each shipping row gets its first cell here, a label or a blank view, and its value cell
		// further down.
		shippingItem1Row.addView(deliveryAddressLabel);
		
		shippingItem2Row.addView(deliverBlank1Value);
		
		shippingItem3Row.addView(deliverBlank2Value);
		
		shippingItem4Row.addView(deliverBlank3Value);
		
		shippingItem5Row.addView(deliverBlank4Value);
		
		shippingItem6Row.addView(shipToPhoneLabel);
		
		shippingItem7Row.addView(shipToFaxLabel);


		// Header labels go in first so that the values added next land in the second column.
		orderNumberRow.addView(orderNumberLabel);
		orderDateRow.addView(orderDateLabel);
		orderTotalRow.addView(orderTotalLabel);


		orderNumberRow.addView(orderNumberValue);
		orderDateRow.addView(orderDateValue);
		orderTotalRow.addView(orderTotalValue);

		subTotalRow.addView(subTotalValue);
		shippingPackagingRow.addView(shipAndPkgValue);
		taxRow.addView(salesTaxValue);
		totalRow.addView(orderTotal2Value);

		paymentMethodRow.addView(paymentMethodValue);
		
		cardNumberRow.addView(paymentNumberValue);
		cardExpirationRow.addView(paymentExpirationValue);
		
		// These billing values follow the three empty views already in the row.
		cardBillingRow.addView(billingNameValue);
		cardBillingRow.addView(billingAddress1Value);
		cardBillingRow.addView(billingAddress2Value);
		cardBillingRow.addView(billingCityStateZipValue);
		
		// Nickname, address lines, name and phone fill the value cells in the same order as the
		// rows were given their first cells.
		shippingItem1Row.addView(deliverNickNameValue);
		shippingItem2Row.addView(deliveryAddress1Value);
		shippingItem3Row.addView(deliveryAddress2Value);
		shippingItem4Row.addView(deliveryCityStateZipValue);
		shippingItem5Row.addView(deliveryNameValue);
		shippingItem6Row.addView(deliveryPhoneValue);
		shippingItem7Row.addView(deliveryEmailValue);


		// FILL_PARENT is the older name of MATCH_PARENT.
		orderTable.addView(orderNumberRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		orderTable.addView(orderDateRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		orderTable.addView(orderTotalRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		itemTable.addView(itemsTableRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		billingTable.addView(subTotalRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		billingTable.addView(shippingPackagingRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		billingTable.addView(taxRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		billingTable.addView(totalRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));


		paymentTable.addView(paymentRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		// An empty row is added first in the payment details table, above the method row.
		paymentDetailsTable.addView(paymentEmptyRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		paymentDetailsTable.addView(paymentMethodRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		paymentDetailsTable.addView(cardNumberRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		paymentDetailsTable.addView(cardExpirationRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		paymentDetailsTable.addView(cardBillingRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));


		shippingTable.addView(shippingTitleRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		shippingTable.addView(shippingSubTitleRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem1Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem2Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem3Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem4Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem5Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem6Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		shippingDetailsTable.addView(shippingItem7Row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		// Each nested table is placed in its outer row, and these rows are what the root table
		// receives.
		orderTableRow.addView(orderTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		itemTableRow.addView(itemTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		billingTableRow.addView(billingTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		paymentTitleRow.addView(paymentTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		paymentDetailsRow.addView(paymentDetailsTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		shippingTableRow.addView(shippingTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		shippingDetailsTableRow.addView(shippingDetailsTable, new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		
		// Payment details, shipping details and the item section carry the cell_biege drawable;
		// the other rows show the table background.
		paymentDetailsRow.setBackgroundResource(R.drawable.cell_biege);

		shippingDetailsTableRow.setBackgroundResource(R.drawable.cell_biege);
		
		
		// setPadding values are in pixels, not scaled units.
		orderTableRow.setPadding(5, 5, 5, 5);

		billingTableRow.setPadding(5, 5, 5, 5);

		paymentDetailsRow.setPadding(5, 5, 5, 5);

		shippingDetailsTableRow.setPadding(5, 5, 5, 5);
		

		
		// The order of these addView calls sets the on-screen order: header, items, totals,
		// payment title, payment details, shipping title, shipping details.
		tableLayout_my_order_history_Item.addView(orderTableRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));


		tableLayout_my_order_history_Item.addView(itemTableRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));


		tableLayout_my_order_history_Item.addView(billingTableRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		tableLayout_my_order_history_Item.addView(paymentTitleRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		tableLayout_my_order_history_Item.addView(paymentDetailsRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));


		tableLayout_my_order_history_Item.addView(shippingTableRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		tableLayout_my_order_history_Item.addView(shippingDetailsTableRow, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The framework attaches the returned view; this fragment keeps no reference to it or to
		// the views built above.
		return rootView;

	}




}
