/*
 * Shows the signed-in user's shopping cart and lets them change quantities, remove items or go on
 * to checkout. onCreateView reads the cart XML cached in AccountSession and parses it with
 * parseCart into maps keyed by each item's 1-based position. It then builds one table block per
 * item, plus a subtotal and two buttons. Each item's Update and Remove rows carry that position as
 * their view id, which the click listeners use to find the order item id before starting
 * UpdateTask or RemoveTask. These tasks, and CartTask when no XML is cached, post SOAP envelopes
 * to one service URL, store the response XML in AccountSession and may start
 * MyShoppingCartActivity again, while Checkout runs AddressTask and then opens CheckoutActivity.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Keeps the parsed cart and the last request of each task in instance fields. The click listeners
 * and the AsyncTask inner classes run later and read what onCreateView and parseCart left there.
 */
public class MyShoppingCartFragment extends Fragment {

	/**
	 * Last text node read by parseCart; the summary check in that method uses its own local copy.
	 */
	String parsedText;
	/**
	 * Cart XML as read from AccountSession when the view was built. UpdateTask and RemoveTask
	 * compare their responses against it and never overwrite it.
	 */
	String cartXml;
	/**
	 * Subtotal string read from AccountSession, not derived from the cart XML.
	 */
	String subtotal;

	/**
	 * Envelope, raw response body and SOAPAction path of the most recent AddressTask call.
	 */
	String addressRequest;
	String addressResponse;
	String addressAction;

	Space itemSpacer;
	Space checkoutSpacer;

	Boolean cartHasItems;

	/**
	 * Copied from AccountSession in onCreateView and written, HTML-encoded, into the WS-Security
	 * header of every request; String.valueOf turns a null value into the text "null".
	 */
	String username;
	String password;

	/**
	 * This group and the two that follow hold the envelope, raw response and SOAPAction path of
	 * the latest call made by CartTask, UpdateTask and RemoveTask respectively.
	 */
	String cartRequest;
	String cartResponse;
	String cartAction;

	String updateRequest;
	String updateResponse;
	String updateAction;

	String removeRequest;
	String removeResponse;
	String removeAction;

	/**
	 * Set by the Remove and Update click listeners just before their tasks start. The tasks read
	 * them on the background thread while building the envelope, so they must be assigned before
	 * execute().
	 */
	String removeItemId;
	String updateItemId;
	String updateQuantity;

	/**
	 * Quantity text each row showed when first built, keyed by row number.
	 */
	HashMap<Integer, String> editedQuantities = new HashMap<Integer, String>();
	
	HashMap<Integer, String> rowQuantities = new HashMap<Integer, String>();
	HashMap<Integer, String> rowPrices = new HashMap<Integer, String>();
	HashMap<Integer, String> rowNames = new HashMap<Integer, String>();
	HashMap<Integer, String> rowSizes = new HashMap<Integer, String>();
	HashMap<Integer, String> rowTotals = new HashMap<Integer, String>();
	HashMap<Integer, Integer> rowIndexes = new HashMap<Integer, Integer>();

	/**
	 * Every task posts to this one endpoint; only the SOAPAction header and the envelope body
	 * select the operation.
	 */
	String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";

	/**
	 * Filled by parseCart from the attributes of each plcb:OrderItem tag, keyed by the item's
	 * 1-based position in the XML. An attribute missing from a tag is stored as null, since
	 * getAttributeValue returns null for it.
	 */
	HashMap<Integer, String> catalogIds = new HashMap<Integer, String>();
	HashMap<Integer, String> thumbnailUrls = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemIds = new HashMap<Integer, String>();
	HashMap<Integer, String> prices = new HashMap<Integer, String>();
	HashMap<Integer, String> productNames = new HashMap<Integer, String>();
	HashMap<Integer, String> quantities = new HashMap<Integer, String>();
	HashMap<Integer, String> sizes = new HashMap<Integer, String>();
	HashMap<Integer, String> totals = new HashMap<Integer, String>();
	HashMap<Integer, String> vintages = new HashMap<Integer, String>();
	/**
	 * Maps an OrderItem tag's attribute count to its item position; items with equal counts
	 * overwrite one another, so the last such item wins.
	 */
	HashMap<Integer, Integer> attributeIndexes = new HashMap<Integer, Integer>();

	/**
	 * Text sizes in scaled pixels, applied through TypedValue.COMPLEX_UNIT_SP.
	 */
	int headerTextSize = 17;
	int productNameTextSize = 15;
	int textSize = 12;

	/**
	 * Refills the item maps from a parser positioned at the start of the cart XML. Each
	 * plcb:OrderItem start tag raises itemCount by one and stores that tag's attributes under the
	 * new count, so a cart with three items yields keys 1, 2 and 3. Any exception, including one
	 * from a malformed document, ends the walk silently and leaves the maps holding the items read
	 * so far. Callers must turn namespace processing off, because the tag is matched with its
	 * prefix.
	 */
	public void parseCart(XmlPullParser parser) {
		// Cleared first so a shorter new cart leaves no entries behind from a longer earlier one.
		catalogIds.clear();
		thumbnailUrls.clear();
		orderItemIds.clear();
		prices.clear();
		productNames.clear();
		quantities.clear();
		sizes.clear();
		totals.clear();
		vintages.clear();
		attributeIndexes.clear();
		int xmlEvent;
		try {
			xmlEvent = parser.getEventType();
			int itemCount = 0;
			int textCount = 0;
			while (xmlEvent != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (xmlEvent) {
				case XmlPullParser.START_TAG:
					parser.getText();

					// Taken before the name check, so it belongs to whatever tag this is; it is
					// used only when the tag is an OrderItem.
					int attributeCount = parser.getAttributeCount();

					// With namespace processing off, getName returns the qualified name including
					// the "plcb:" prefix.
					if (parser.getName().equals("plcb:OrderItem")) {
						itemCount++;
						catalogIds.put(itemCount, parser.getAttributeValue(null, "CatentryId"));
						thumbnailUrls.put(itemCount, parser.getAttributeValue(null, "ImageThumb"));
						orderItemIds.put(itemCount, parser.getAttributeValue(null, "OrderItemId"));
						prices.put(itemCount, parser.getAttributeValue(null, "Price"));
						productNames.put(itemCount, parser.getAttributeValue(null, "ProductName"));
						// Quantity, price, size and total are kept as the raw attribute strings,
						// without parsing, and shown as is.
						quantities.put(itemCount, parser.getAttributeValue(null, "Quantity"));
						sizes.put(itemCount, parser.getAttributeValue(null, "Size"));
						totals.put(itemCount, parser.getAttributeValue(null, "Total"));
						vintages.put(itemCount, parser.getAttributeValue(null, "Vintage"));
						attributeIndexes.put(attributeCount, itemCount);
					}
					break;
				case XmlPullParser.TEXT:
					parsedText = parser.getText();
					if (parsedText.length() > 2 & !parsedText.equals(null)) {
						// Example: after two OrderItem tags, itemCount is 2, so the text node that
						// makes textCount 4 is stored as the summary; itemCount is whatever has
						// been seen when that node arrives.
						textCount++;
						// text nodes longer than two characters are counted; the one two past the item count goes to the session
						if (textCount == itemCount + 2) {
							// Reads the same node's text again into a local that shadows the
							// field.
							String parsedText = parser.getText();
							AccountSession accountSession = AccountSession.getInstance();
							accountSession.setCartSummaryText(parsedText);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if (name.equals("ex_id")) {
					}
					break;
				default:
					break;
				}
				// next() returns END_DOCUMENT after the root element closes, which ends the loop;
				// the first pass sees START_DOCUMENT and falls to default.
				xmlEvent = parser.next();
			}
		} catch (Exception e) {}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Builds the cart screen from the cached XML on every call. It empties the table and parses
	 * the XML. If at least one item was found, it adds one block per item, then the subtotal block
	 * and the Checkout and Continue Shopping buttons. The view is returned early in three cases:
	 * an exception while reading the session, a cart with no items, or an exception while creating
	 * the shared widgets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the framework adds the returned view to container itself.
		View v = inflater.inflate(gov.pa.lcb.mobile.R.layout.fragment_my_shopping_cart, container, false);
		Resources rsc = this.getResources();
		TableLayout cartTable = (TableLayout) v.findViewById(gov.pa.lcb.mobile.R.id.tableLayout_my_shopping_cart);
		// Cleared so only the rows built below appear, whatever the layout file put inside the
		// table.
		cartTable.removeAllViews();

		AccountSession accountSession;

		try {
			accountSession = AccountSession.getInstance();
			username = accountSession.getUsername();
			password = accountSession.getPassword();
			cartXml = accountSession.getShoppingCartXml();
			// Clears any earlier checkout response each time the cart is shown.
			accountSession.setCheckoutResponse(null);
			// When the cached XML is empty, CartTask fetches it in the background and starts
			// MyShoppingCartActivity itself. This call carries on, parses the empty string, finds
			// no items and returns the bare view. A null cached value throws on length() and is
			// caught below.
			if (cartXml.length() < 1 | cartXml.equals(null)) {
				new CartTask().execute(serviceUrl);
			}
		} catch (Exception e) {
			// Reached when the session lookup or the XML check throws.
			Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_SHORT).show();
			return v;
		}
		// The body runs once. If parser setup throws before parseCart is reached, the maps stay as
		// they were.
		for (int i = 0; i < 1; i++) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				// Kept off so the item tag reaches parseCart as "plcb:OrderItem", the name it
				// matches.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(new StringReader(cartXml));
				parseCart(parser);
			} catch (Exception e) {}
		}

		TextView checkoutLabel;
		TextView continueLabel;
		TextView subtotalLabel;
		TextView subtotalValue;
		TableLayout itemsLayout;
		TableLayout subtotalLayout;
		TableLayout buttonsLayout;
		TableRow itemsRow;
		TableRow subtotalRow;
		TableRow checkoutRow;
		TableRow continueRow;
		TableRow subtotalContainerRow;
		TableRow buttonsContainerRow;

		try {

			// With no parsed items the emptied table is shown with no toast and no buttons.
			if (productNames.size() < 1) {
				return v;
			}

			cartHasItems = true;
			// These shared widgets are created once per view and hold all item blocks, the
			// subtotal and both buttons.
			checkoutLabel = new TextView(v.getContext());
			continueLabel = new TextView(v.getContext());
			subtotalLabel = new TextView(v.getContext());
			subtotalValue = new TextView(v.getContext());
			subtotalLayout = new TableLayout(v.getContext());
			buttonsLayout = new TableLayout(v.getContext());
			subtotalRow = new TableRow(v.getContext());
			checkoutRow = new TableRow(v.getContext());
			continueRow = new TableRow(v.getContext());
			itemsRow = new TableRow(v.getContext());
			subtotalContainerRow = new TableRow(v.getContext());
			buttonsContainerRow = new TableRow(v.getContext());
			itemsLayout = new TableLayout(v.getContext());
			itemsLayout.removeAllViews();
			subtotalLayout.removeAllViews();
			buttonsLayout.removeAllViews();
			itemsRow.removeAllViews();
			subtotalContainerRow.removeAllViews();
			buttonsContainerRow.removeAllViews();
			subtotalRow.removeAllViews();
			checkoutRow.removeAllViews();
			continueRow.removeAllViews();

			subtotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			subtotalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			checkoutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			continueLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			checkoutLabel.setTypeface(checkoutLabel.getTypeface(), Typeface.BOLD);
			continueLabel.setTypeface(continueLabel.getTypeface(), Typeface.BOLD);
			subtotalLabel.setTypeface(subtotalLabel.getTypeface(), Typeface.BOLD);
			subtotalValue.setTypeface(subtotalValue.getTypeface(), Typeface.BOLD);

			// Light text goes on the dark button rows set below, and dark text on the beige table
			// background.
			checkoutLabel.setTextColor(Color.parseColor("#ebe7cc"));
			continueLabel.setTextColor(Color.parseColor("#ebe7cc"));
			subtotalLabel.setTextColor(Color.parseColor("#000000"));
			subtotalValue.setTextColor(Color.parseColor("#000000"));
			checkoutLabel.setText(rsc.getString(R.string.my_shopping_cart_Checkout));
			continueLabel.setText(rsc.getString(R.string.my_shopping_cart_Continue_Shopping));
			subtotalLabel.setText(rsc.getString(R.string.my_shopping_cart_Merchandise_Subtotal));

			subtotalRow.setPadding(5, 5, 5, 5);
			checkoutRow.setPadding(5, 10, 5, 10);
			continueRow.setPadding(5, 10, 5, 10);
			itemsRow.setPadding(15, 15, 15, 15);
			subtotalContainerRow.setPadding(15, 15, 15, 15);
			buttonsContainerRow.setPadding(15, 15, 15, 15);

			checkoutRow.setBackgroundColor(Color.parseColor("#4B0C16"));
			continueRow.setBackgroundColor(Color.parseColor("#4B0C16"));
			checkoutRow.setGravity(Gravity.CENTER);
			continueRow.setGravity(Gravity.CENTER);
			checkoutLabel.setGravity(Gravity.CENTER);
			continueLabel.setGravity(Gravity.CENTER);

			cartTable.setBackgroundResource(R.drawable.cell_biege);

		} catch (Exception e) {
			// Rows are added to cartTable only later, so failing here leaves the table empty
			// behind this toast.
			Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_SHORT).show();
			return v;
		}

		TextView updateLabel;
		TextView removeLabel;
		TextView nameValue;
		TextView quantityLabel;
		TextView priceLabel;
		TextView sizeLabel;
		TextView totalLabel;
		TextView priceValue;
		TextView sizeValue;
		TextView totalValue;
		TableLayout nameLayout;
		TableLayout detailsLayout;
		TableLayout priceLayout;
		TableRow nameRow;
		TableRow detailsRow;
		TableRow quantityRow;
		TableRow priceRow;
		TableRow sizeRow;
		TableRow totalRow;
		TableRow updateRow;
		TableRow removeRow;

		// itemKey is the 1-based key used to read the parse maps, and rowNumber the 1-based row
		// number. Both advance together, so rowNumber always equals itemKey.
		int itemKey = 1;
		int rowNumber = 0;

		try {

			// productNames has one entry per parsed item with contiguous keys, so this visits keys
			// 1 through its size. Example: with three items the loop builds blocks for keys 1, 2
			// and 3 and ends with itemKey at 4.
			while (itemKey <= productNames.size()) {
				rowNumber = rowNumber + 1;
				detailsRow = new TableRow(v.getContext());
				nameRow = new TableRow(v.getContext());
				quantityRow = new TableRow(v.getContext());
				priceRow = new TableRow(v.getContext());
				sizeRow = new TableRow(v.getContext());
				totalRow = new TableRow(v.getContext());
				updateRow = new TableRow(v.getContext());
				removeRow = new TableRow(v.getContext());
				nameLayout = new TableLayout(v.getContext());
				detailsLayout = new TableLayout(v.getContext());
				priceLayout = new TableLayout(v.getContext());
				updateLabel = new TextView(v.getContext());
				removeLabel = new TextView(v.getContext());
				nameValue = new TextView(v.getContext());
				quantityLabel = new TextView(v.getContext());
				priceLabel = new TextView(v.getContext());
				sizeLabel = new TextView(v.getContext());
				totalLabel = new TextView(v.getContext());
				// Declared final so the Update listener reads the text as edited at tap time, not
				// as first set.
				final EditText quantityEdit = new EditText(v.getContext());
				priceValue = new TextView(v.getContext());
				sizeValue = new TextView(v.getContext());
				totalValue = new TextView(v.getContext());
				detailsRow.removeAllViews();
				nameRow.removeAllViews();
				quantityRow.removeAllViews();
				priceRow.removeAllViews();
				sizeRow.removeAllViews();
				totalRow.removeAllViews();
				updateRow.removeAllViews();
				removeRow.removeAllViews();
				nameLayout.removeAllViews();
				detailsLayout.removeAllViews();
				priceLayout.removeAllViews();

				quantityEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				priceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				totalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				nameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, productNameTextSize);
				updateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				removeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

				nameValue.setTypeface(nameValue.getTypeface(), Typeface.BOLD);
				updateLabel.setTypeface(updateLabel.getTypeface(), Typeface.BOLD);
				removeLabel.setTypeface(removeLabel.getTypeface(), Typeface.BOLD);

				updateLabel.setTextColor(Color.parseColor("#ebe7cc"));
				removeLabel.setTextColor(Color.parseColor("#ebe7cc"));
				nameValue.setTextColor(Color.parseColor("#000000"));
				quantityLabel.setTextColor(Color.parseColor("#000000"));
				priceLabel.setTextColor(Color.parseColor("#000000"));
				sizeLabel.setTextColor(Color.parseColor("#000000"));
				totalLabel.setTextColor(Color.parseColor("#000000"));
				quantityEdit.setTextColor(Color.parseColor("#000000"));
				priceValue.setTextColor(Color.parseColor("#000000"));
				sizeValue.setTextColor(Color.parseColor("#000000"));
				totalValue.setTextColor(Color.parseColor("#000000"));

				updateLabel.setText(rsc.getString(R.string.my_shopping_cart_Update_Qty));
				removeLabel.setText(rsc.getString(R.string.my_shopping_cart_Remove));
				quantityLabel.setText(rsc.getString(R.string.my_shopping_cart_Quantity));
				priceLabel.setText(rsc.getString(R.string.my_shopping_cart_Price));
				sizeLabel.setText(rsc.getString(R.string.my_shopping_cart_Size));
				totalLabel.setText(rsc.getString(R.string.my_shopping_cart_Total));

				updateLabel.setGravity(Gravity.CENTER);
				removeLabel.setGravity(Gravity.CENTER);
				updateRow.setGravity(Gravity.CENTER);
				removeRow.setGravity(Gravity.CENTER);

				updateRow.setBackgroundColor(Color.parseColor("#4B0C16"));
				removeRow.setBackgroundColor(Color.parseColor("#4B0C16"));
				itemsLayout.setBackgroundColor(Color.parseColor("#ebe7cc"));
				itemsLayout.setPadding(5, 5, 5, 5);
				detailsRow.setPadding(5, 5, 5, 5);
				updateRow.setPadding(5, 10, 5, 10);
				removeRow.setPadding(5, 10, 5, 10);
				nameRow.setPadding(5, 5, 5, 0);
				quantityRow.setPadding(5, 0, 5, 0);
				priceRow.setPadding(5, 0, 5, 5);
				sizeRow.setPadding(5, 5, 5, 5);
				totalRow.setPadding(5, 5, 5, 5);

				// Each field falls back to "..." only if setting its text throws; a key missing
				// from its map just yields null from get.
				try {
					nameValue.setText(productNames.get(itemKey));
				} catch (Exception e) {
					nameValue.setText("...");
				}
				try {
					quantityEdit.setText(quantities.get(itemKey));
					// Records the quantity as first shown, keyed by row number, before any edit.
					editedQuantities.put(rowNumber, quantityEdit.getText().toString());
				} catch (Exception e) {
					quantityEdit.setText("...");
				}
				try {
					priceValue.setText(prices.get(itemKey));
				} catch (Exception e) {
					priceValue.setText("...");
				}
				try {
					sizeValue.setText(sizes.get(itemKey));
				} catch (Exception e) {
					sizeValue.setText("...");
				}
				try {
					totalValue.setText(totals.get(itemKey));
				} catch (Exception e) {
					totalValue.setText("...");
				}

				// Quantity, price, size and total rows stack in detailsLayout, which sits in
				// detailsRow beneath nameRow.
				quantityRow.addView(quantityLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				quantityRow.addView(quantityEdit, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				priceRow.addView(priceLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				priceRow.addView(priceValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				sizeRow.addView(sizeLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				sizeRow.addView(sizeValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				totalRow.addView(totalLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				totalRow.addView(totalValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				detailsLayout.addView(quantityRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				detailsLayout.addView(priceRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				detailsLayout.addView(sizeRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				detailsLayout.addView(totalRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				nameRow.addView(nameValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				detailsRow.addView(detailsLayout, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				updateRow.addView(updateLabel, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// Both action rows of an item share the row number as view id, and the listeners
				// read it back with getId(). Example: tapping Update on the second block gives id
				// 2 and looks up orderItemIds.get(2).
				updateRow.setId(rowNumber);
				removeRow.addView(removeLabel, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				removeRow.setId(rowNumber);
				// Each tap builds a new UpdateTask, as one AsyncTask instance can execute only
				// once.
				updateRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int i = v.getId();
							// If the map has no entry for the id, updateItemId becomes null and
							// string concatenation writes it into the envelope as "null".
							updateItemId = orderItemIds.get(i);
							updateQuantity = quantityEdit.getText().toString();
							new UpdateTask().execute(serviceUrl);
						} catch (Exception e) {
							Toast.makeText(getActivity(), "The system was not able to update your shopping cart, please try again later.", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Same id lookup as Update, but only the order item id is sent.
				removeRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int i = v.getId();
							removeItemId = orderItemIds.get(i);
							new RemoveTask().execute(serviceUrl);
						} catch (Exception e) {
							Toast.makeText(getActivity(), "The system was not able to remove this item from your shopping cart, please try again later.", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The field is reassigned on every pass, so each block gets its own spacer between
				// its Update and Remove rows.
				itemSpacer = new Space(v.getContext());
				itemSpacer.setMinimumHeight(5);
				itemSpacer.setMinimumWidth(5);

				// Per-item order inside itemsLayout: name, details, Update, spacer, Remove.
				itemsLayout.addView(nameRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				itemsLayout.addView(detailsRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				itemsLayout.addView(updateRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				itemsLayout.addView(itemSpacer, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				itemsLayout.addView(removeRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				itemKey++;
			}

			// All item blocks share one itemsLayout, placed in a single row of the cart table.
			itemsRow.addView(itemsLayout, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Taken from AccountSession rather than summed from the item totals.
			subtotal = accountSession.getMerchandiseSubtotal();
			subtotalValue.setText(subtotal);

			subtotalLayout.setGravity(Gravity.CENTER);

			subtotalRow.addView(subtotalLabel, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subtotalRow.addView(subtotalValue, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subtotalLayout.addView(subtotalRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			checkoutSpacer = new Space(v.getContext());
			checkoutSpacer.setMinimumHeight(5);
			checkoutSpacer.setMinimumWidth(5);

			checkoutRow.addView(checkoutLabel, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			continueRow.addView(continueLabel, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			checkoutRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts the primary shipping address. CheckoutActivity opens when the post
					// succeeds.
					new AddressTask().execute(serviceUrl);
				}
			});
			// Starts HomeActivity with a plain intent; the cart stays cached in AccountSession.
			continueRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HomeActivity.class);
					startActivity(intent);
				}
			});

			// Checkout sits above Continue Shopping, separated by a 5-pixel spacer.
			buttonsLayout.addView(checkoutRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			buttonsLayout.addView(checkoutSpacer, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			buttonsLayout.addView(continueRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			subtotalContainerRow.addView(subtotalLayout, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			buttonsContainerRow.addView(buttonsLayout, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Final order in the table: item blocks, subtotal, buttons.
			cartTable.addView(itemsRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			cartTable.addView(subtotalContainerRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			cartTable.addView(buttonsContainerRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		} catch (Exception e) {
			// Any exception while building item blocks or buttons ends here. Rows reach cartTable
			// only in the last three calls above, so an earlier failure leaves the table empty.
			Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_SHORT).show();
		}

		return v;
	}

	/**
	 * Posts the account's stored name, address and contact details as the order's primary shipping
	 * address, then opens checkout. The dialog and the session are captured when the task object
	 * is created, so it must be constructed while the fragment is attached to an activity.
	 */
	public class AddressTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		AccountSession accountSession = AccountSession.getInstance();

		/**
		 * Builds the AddOrderShippingAddress envelope and POSTs it on the background thread. It
		 * returns the whole response body. It returns null on a malformed URL or any I/O failure,
		 * including an HTTP error status, for which getInputStream throws.
		 */
		protected String postAddress(String... urls) {
			addressRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\">";
			addressRequest += "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>";
			addressRequest += "<wsse:UsernameToken><wsse:Username>" + TextUtils.htmlEncode(String.valueOf(username)) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss";
			addressRequest += "username-token-profile-1.0#PasswordText'>" + TextUtils.htmlEncode(String.valueOf(password)) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>";
			// The four ship-to flags select the primary shipping address; the fields that follow
			// come from AccountSession and are HTML-encoded so characters such as & and < keep the
			// XML well formed.
			addressRequest += "<soapenv:Body><plc:AddOrderShippingAddress><plc:StoreId>10051</plc:StoreId><plc:IsShipToPrimaryShippingAddress>true</plc:IsShipToPrimaryShippingAddress><plc:IsShipToBilling>false</plc:IsShipToBilling><plc:IsShipToStore>false</plc:IsShipToStore><plc:IsShipToOther>false</plc:IsShipToOther><plc:ShippingAddress><plc:FirstName>";
			addressRequest += TextUtils.htmlEncode(accountSession.getFirstName()) + "</plc:FirstName><plc:LastName>" + TextUtils.htmlEncode(accountSession.getLastName());
			addressRequest += "</plc:LastName><plc:Address1>" + TextUtils.htmlEncode(accountSession.getAddress1()) + "</plc:Address1><plc:Address2>" + TextUtils.htmlEncode(accountSession.getAddress2());
			addressRequest += "</plc:Address2><plc:Address3 >" + TextUtils.htmlEncode(accountSession.getAddress3()) + "</plc:Address3><plc:City>" + TextUtils.htmlEncode(accountSession.getCity());
			addressRequest += "</plc:City><plc:State>" + TextUtils.htmlEncode(accountSession.getState()) + "</plc:State><plc:Country>" + TextUtils.htmlEncode(accountSession.getCountry());
			addressRequest += "</plc:Country><plc:ZipCode>" + TextUtils.htmlEncode(accountSession.getZipCode()) + "</plc:ZipCode><plc:Phone>" + TextUtils.htmlEncode(accountSession.getPhone());
			addressRequest += "</plc:Phone><plc:Fax>" + TextUtils.htmlEncode(accountSession.getPhone()) + "</plc:Fax><plc:NickName>" + TextUtils.htmlEncode(accountSession.getNickName()) + "</plc:NickName>";
			addressRequest += "<plc:Field1>" + TextUtils.htmlEncode(accountSession.getField1()) + "</plc:Field1><plc:Email1>" + TextUtils.htmlEncode(String.valueOf(accountSession.getEmail1())) + "</plc:Email1></plc:ShippingAddress></plc:AddOrderShippingAddress></soapenv:Body></soapenv:Envelope>";
			// Sent as the SOAPAction header.
			addressAction = "/webapp/wcs/services/PLCBOrderServices/AddOrderShippingAddress";

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String xmlInput = addressRequest;
			try {

				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				// "identity" asks the server not to compress the body, so it can be read as plain
				// text below.
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				urlConnection.setRequestProperty("SOAPAction", addressAction);
				urlConnection.setRequestProperty("HOST", "www.shop-service.example");
				// Counted in UTF-8 bytes, the same encoding written below; counting characters
				// would give a wrong length for any non-ASCII text.
				urlConnection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				// Must be set before getOutputStream so the connection accepts a request body.
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
				writer.write(xmlInput.getBytes("UTF-8"));
				// Closing the writer ends the request body before the response is read.
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				// readLine strips line breaks, so the response is joined into one line; the reader
				// uses the platform default charset.
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				addressResponse = buffer.toString();
				return addressResponse;
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				// Runs on success and failure alike: the connection is released and the reader
				// closed, with close errors ignored.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (final IOException e) {}
			}
		}

		/**
		 * Opens CheckoutActivity once the address is posted. After a failed post (null) the cart
		 * stays and a toast says so.
		 */
		protected void onAddressResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(getActivity(), "The system could not complete your request at this time, please try again later.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(), CheckoutActivity.class);
			startActivity(intent);
		}

		@Override
		protected String doInBackground(String... urls) {
			return postAddress(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			onAddressResult(result);
		}

		@Override
		protected void onPreExecute() {
			accountSession.setCheckoutResponse(null);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Sends the quantity typed in one item's row as the new quantity for that order item, then
	 * refreshes the cached cart.
	 */
	public class UpdateTask extends AsyncTask<String, Void, String> {
		/**
		 * As in AddressTask, the dialog is bound to the activity when the task object is created.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * Reads updateItemId and updateQuantity set by the Update listener; of the two, only the
		 * quantity is HTML-encoded. Returns the response body, or null on a malformed URL or I/O
		 * failure.
		 */
		protected String postUpdate(String... urls) {
			updateRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\">";
			updateRequest += "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>";
			updateRequest += "<wsse:UsernameToken><wsse:Username>" + TextUtils.htmlEncode(String.valueOf(username)) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss";
			updateRequest += "username-token-profile-1.0#PasswordText'>" + TextUtils.htmlEncode(String.valueOf(password)) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>";
			updateRequest += "<soapenv:Body><plc:UpdateMyShoppingCart><plc:StoreId>10051</plc:StoreId><plc:OrderItemId>" + updateItemId + "</plc:OrderItemId>";
			updateRequest += "<plc:Quantity>" + TextUtils.htmlEncode(String.valueOf(updateQuantity)) + "</plc:Quantity></plc:UpdateMyShoppingCart></soapenv:Body></soapenv:Envelope>";
			updateAction = "/webapp/wcs/services/PLCBOrderServices/UpdateMyShoppingCart";

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String xmlInput = updateRequest;
			try {

				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				urlConnection.setRequestProperty("SOAPAction", updateAction);
				urlConnection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
				writer.write(xmlInput.getBytes("UTF-8"));
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				updateResponse = buffer.toString();
				return updateResponse;
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (final IOException e) {}
			}
		}

		/**
		 * Stores a non-null response as the new cart, reparses it into this fragment's maps and
		 * reopens the cart screen when it changed. Any exception after the null check only
		 * dismisses the dialog.
		 */
		protected void onUpdateResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A failed call (null) keeps the cached cart and this screen.
			if (result == null) {
				Toast.makeText(getActivity(), "The system was not able to update your shopping cart, please try again later.", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				AccountSession accountSession = AccountSession.getInstance();
				// The response replaces the cached cart XML.
				accountSession.setShoppingCartXml(result);
				// A changed cart drops any earlier checkout response.
				accountSession.setCheckoutResponse(null);
				progressDialog.dismiss();
				try {

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(new StringReader(result));
					// Refreshes this fragment's maps only; the visible rows are rebuilt by the
					// reopened screen, not here.
					parseCart(parser);
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				// Compared with the XML captured in onCreateView. The cart screen is reopened only
				// when the response differs.
				if (!cartXml.equals(result)) {
					Intent intent = new Intent(getActivity(), MyShoppingCartActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			return postUpdate(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			onUpdateResult(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Removes one order item, identified by removeItemId, and refreshes the cached cart the same
	 * way as UpdateTask.
	 */
	public class RemoveTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * The envelope body carries only the store id and the order item id.
		 */
		protected String postRemove(String... urls) {
			removeRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\">";
			removeRequest += "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>";
			removeRequest += "<wsse:UsernameToken><wsse:Username>" + TextUtils.htmlEncode(String.valueOf(username)) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss";
			removeRequest += "username-token-profile-1.0#PasswordText'>" + TextUtils.htmlEncode(String.valueOf(password)) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>";
			removeRequest += "<soapenv:Body><plc:RemoveFromShoppingCart><plc:StoreId>10051</plc:StoreId><plc:OrderItemId>" + removeItemId + "</plc:OrderItemId>";
			removeRequest += "</plc:RemoveFromShoppingCart></soapenv:Body></soapenv:Envelope>";
			removeAction = "/webapp/wcs/services/PLCBOrderServices/RemoveFromShoppingCart";

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String xmlInput = removeRequest;
			try {
				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				urlConnection.setRequestProperty("SOAPAction", removeAction);
				urlConnection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
				writer.write(xmlInput.getBytes("UTF-8"));
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				removeResponse = buffer.toString();

				return removeResponse;
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (final IOException e) {}
			}
		}

		/**
		 * Same result handling as UpdateTask: a non-null response replaces the cached cart XML, is
		 * reparsed and reopens the cart screen when it differs from cartXml.
		 */
		protected void onRemoveResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A failed call (null) keeps the cached cart and this screen.
			if (result == null) {
				Toast.makeText(getActivity(), "The system was not able to remove this item from your shopping cart, please try again later.", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				AccountSession accountSession = AccountSession.getInstance();
				accountSession.setShoppingCartXml(result);
				accountSession.setCheckoutResponse(null);
				progressDialog.dismiss();
				try {

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(new StringReader(result));
					parseCart(parser);
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				// When the response equals the XML this view was built from, the screen stays as
				// it is and only the dialog closes.
				if (!cartXml.equals(result)) {
					Intent intent = new Intent(getActivity(), MyShoppingCartActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			return postRemove(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			onRemoveResult(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Fetches the cart from the service when none is cached and reopens the cart screen with it.
	 */
	public class CartTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * The envelope body is just GetShoppingCart with the store id.
		 */
		protected String postGetCart(String... urls) {
			cartRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\">";
			cartRequest += "<soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>";
			cartRequest += "<wsse:UsernameToken><wsse:Username>" + TextUtils.htmlEncode(String.valueOf(username)) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss";
			cartRequest += "username-token-profile-1.0#PasswordText'>" + TextUtils.htmlEncode(String.valueOf(password)) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header>";
			cartRequest += "<soapenv:Body><plc:GetShoppingCart><plc:StoreId>10051</plc:StoreId></plc:GetShoppingCart></soapenv:Body></soapenv:Envelope>";
			cartAction = "/webapp/wcs/services/PLCBOrderServices/GetShoppingCart";

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String xmlInput = cartRequest;
			try {

				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				urlConnection.setRequestProperty("SOAPAction", cartAction);
				urlConnection.setRequestProperty("Content-Length", Integer.toString(xmlInput.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
				writer.write(xmlInput.getBytes("UTF-8"));
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				cartResponse = buffer.toString();
				return cartResponse;
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (final IOException e) {}
			}
		}

		/**
		 * Unlike the update and remove handlers, this has no null check. A failed call stores null
		 * as the cart XML, the StringReader throws on the null input and is caught, and
		 * MyShoppingCartActivity still starts.
		 */
		protected void onCartResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
				AccountSession accountSession = AccountSession.getInstance();
				accountSession.setShoppingCartXml(result);
				accountSession.setCheckoutResponse(null);
				try {

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(new StringReader(result));
					parseCart(parser);
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				// Started for every result that reaches this point, so the newly cached XML is
				// what the reopened screen reads.
				Intent intent = new Intent(getActivity(), MyShoppingCartActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				progressDialog.dismiss();
			}

		}

		@Override
		protected String doInBackground(String... urls) {
			return postGetCart(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			onCartResult(result);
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
