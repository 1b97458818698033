/*
 * Builds the My Account menu: five styled rows and a login/logout button. The Info and Stores rows
 * open activities directly. The Cart, Wish List and History rows each start an AsyncTask that
 * POSTs a SOAP envelope carrying the SharedData credentials, then stores the raw XML reply in
 * SharedData and opens a screen. Cart and wish list replies are first parsed by parseOrderItems or
 * parseWishlist into this fragment's integer-keyed maps, and their screen opens only if at least
 * one item was found. Each task runs onPreExecute (shows a dialog), then doInBackground (calls its
 * request method), then onPostExecute (calls its loaded handler).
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
import android.widget.Button;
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
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyAccountOptionsFragment extends Fragment{


	/**
	 * Each request reads these from SharedData again when it runs, so a login or logout made on
	 * another screen applies to the next tap here.
	 */
	String username, password;

	/**
	 * Each request method rebuilds its envelope into the matching request field and writes the
	 * reply into the matching response field on every run; the handlers get the reply through
	 * AsyncTask's return value, not these fields.
	 */
	String orderHistoryRequestXml;
	String orderHistoryResponse;
	String wishlistRequestXml;
	String wishlistResponse;
	/**
	 * Written by parseOrderItems for every text event, so after a parse it holds the last text
	 * node seen.
	 */
	String lastParsedText;
	String cartRequestXml;
	String cartResponse;
	/**
	 * Only the cart request sets this; the wish list and history requests use a local SOAPAction
	 * string.
	 */
	String soapActionPath;
	/**
	 * Order history posts here; cart and wish list both post to orderServicesUrl.
	 */
	String userServicesUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/UserServices";
	String orderServicesUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/PLCBOrderServices";

	/**
	 * Keys are the 1-based position of each plcb:WishlistItem tag in the reply, shared by all
	 * seven maps, so key n across the maps describes one item; an absent attribute stores null.
	 */
	HashMap<Integer, String> wishlistProductNames = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistPrices = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistSizes = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistPartNumbers = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistImages = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistParentCatentryIds = new HashMap<Integer, String>();
	HashMap<Integer, String> wishlistPublishedFlags = new HashMap<Integer, String>();

	/**
	 * Filled by parseOrderItems with the same 1-based key per plcb:OrderItem tag as the wish list
	 * maps.
	 */
	HashMap<Integer, String> orderItemCatentryIds = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemImages= new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemIds = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemPrices= new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemProductNames = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemQuantities= new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemSizes = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemTotals = new HashMap<Integer, String>();
	HashMap<Integer, String> orderItemVintages = new HashMap<Integer, String>();
	/**
	 * Maps an OrderItem tag's attribute count to that item's position, so items with equal counts
	 * overwrite each other: two items with 9 attributes each leave {9: 2}.
	 */
	HashMap<Integer, Integer> orderItemIndexByAttributeCount = new HashMap<Integer, Integer>();

	HashMap<Integer, String> unusedNamesD= new HashMap<Integer, String>();
	HashMap<Integer, String> unusedNamesE= new HashMap<Integer, String>();
	HashMap<Integer, String> unusedNamesF = new HashMap<Integer, String>();
	HashMap<Integer, String> unusedNamesG= new HashMap<Integer, String>();
	HashMap<Integer, String> unusedNamesH= new HashMap<Integer, String>();
	HashMap<Integer, Integer> unusedIndexMapI = new HashMap<Integer, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Inflates the menu, sets the button label from the login flag, styles the rows and wires one
	 * click listener per row.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_my_account_options, container, false);

		Resources resources = getResources();
		Button loginButton = (Button) rootView.findViewById(R.id.btn_Login);

		SharedData sharedData = SharedData.getInstance();
		sharedData.getUsername();
		sharedData.getPassword();
		Boolean isLoggedIn = sharedData.isLoggedIn();

		username = sharedData.getUsername(); 
		password = sharedData.getPassword();

		// Only the label depends on the flag; the click handler clears the credentials in both
		// states.
		if (isLoggedIn.booleanValue() == false)
		{
			loginButton.setText(resources.getString(R.string.my_account_Login));
		}
		else
		{
			loginButton.setText(resources.getString(R.string.my_account_Logout));

		}

		// All five rows below get the same styling: beige cell background, vertically centred
		// content, 30 px left padding, bold black 15 dip text.
		TableRow tableRowMyAccountInfo = (TableRow) rootView.findViewById(R.id.tableRow_MyAccount_Info);
		tableRowMyAccountInfo.layout(0, 0, 0, 0);
		tableRowMyAccountInfo.setBackgroundResource(R.drawable.cell_biege);
		tableRowMyAccountInfo.setGravity(Gravity.CENTER_VERTICAL);
		tableRowMyAccountInfo.setPadding(30, 0, 0, 0);
		TextView textViewMyAccountInfo =(TextView) rootView.findViewById(R.id.textView_my_account_Info);
		textViewMyAccountInfo.setTypeface(textViewMyAccountInfo.getTypeface(), Typeface.BOLD);
		// Dip units make the text scale with screen density instead of raw pixels.
		textViewMyAccountInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewMyAccountInfo.setTextColor(Color.parseColor("#000000"));
		textViewMyAccountInfo.setText(resources.getString(R.string.my_account_Info));


		TableRow tableRowMyAccountCart = (TableRow) rootView.findViewById(R.id.tableRow_MyAccount_Cart);
		tableRowMyAccountCart.layout(0, 0, 0, 0);
		tableRowMyAccountCart.setBackgroundResource(R.drawable.cell_biege);
		tableRowMyAccountCart.setGravity(Gravity.CENTER_VERTICAL);
		tableRowMyAccountCart.setPadding(30, 0, 0, 0);
		TextView textViewMyAccountCart =(TextView) rootView.findViewById(R.id.textView_my_account_Cart);
		textViewMyAccountCart.setTypeface(textViewMyAccountCart.getTypeface(), Typeface.BOLD);
		textViewMyAccountCart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewMyAccountCart.setTextColor(Color.parseColor("#000000"));
		textViewMyAccountCart.setText(resources.getString(R.string.my_account_Cart));


		TableRow tableRowMyAccountWish = (TableRow) rootView.findViewById(R.id.tableRow_MyAccount_Wish);
		tableRowMyAccountWish.layout(0, 0, 0, 0);
		tableRowMyAccountWish.setBackgroundResource(R.drawable.cell_biege);
		tableRowMyAccountWish.setGravity(Gravity.CENTER_VERTICAL);
		tableRowMyAccountWish.setPadding(30, 0, 0, 0);
		TextView textViewMyAccountWish =(TextView) rootView.findViewById(R.id.textView_my_account_Wish);
		textViewMyAccountWish.setTypeface(textViewMyAccountWish.getTypeface(), Typeface.BOLD);
		textViewMyAccountWish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewMyAccountWish.setTextColor(Color.parseColor("#000000"));
		textViewMyAccountWish.setText(resources.getString(R.string.my_account_Wish));



		TableRow tableRowMyAccountHistory = (TableRow) rootView.findViewById(R.id.tableRow_MyAccount_History);
		tableRowMyAccountHistory.layout(0, 0, 0, 0);
		tableRowMyAccountHistory.setBackgroundResource(R.drawable.cell_biege);
		tableRowMyAccountHistory.setGravity(Gravity.CENTER_VERTICAL);
		tableRowMyAccountHistory.setPadding(30, 0, 0, 0);
		TextView textViewMyAccountHistory =(TextView) rootView.findViewById(R.id.textView_my_account_History);
		textViewMyAccountHistory.setTypeface(textViewMyAccountHistory.getTypeface(), Typeface.BOLD);
		textViewMyAccountHistory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewMyAccountHistory.setTextColor(Color.parseColor("#000000"));
		textViewMyAccountHistory.setText(resources.getString(R.string.my_account_History));


		TableRow tableRowMyAccountStores = (TableRow) rootView.findViewById(R.id.tableRow_MyAccount_Stores);
		tableRowMyAccountStores.layout(0, 0, 0, 0);
		tableRowMyAccountStores.setBackgroundResource(R.drawable.cell_biege);
		tableRowMyAccountStores.setGravity(Gravity.CENTER_VERTICAL);
		tableRowMyAccountStores.setPadding(30, 0, 0, 0);
		TextView textViewMyAccountStores =(TextView) rootView.findViewById(R.id.textView_my_account_Stores);
		textViewMyAccountStores.setTypeface(textViewMyAccountStores.getTypeface(), Typeface.BOLD);
		textViewMyAccountStores.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewMyAccountStores.setTextColor(Color.parseColor("#000000"));
		textViewMyAccountStores.setText(resources.getString(R.string.my_account_Stores));




		// No extras are passed; the Info screen gets nothing from this fragment.
		tableRowMyAccountInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(getActivity(), MyAccountInfoActivity.class) ;
				startActivity(infoIntent);
			}
		});
		tableRowMyAccountCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try
				{ ShoppingCartTask cartTask = new ShoppingCartTask();
				String[] urls = new String[1];
				urls[0] = orderServicesUrl;
				// This catch sees only exceptions thrown while the task is created or started;
				// network errors happen later on the background thread and come back as a null
				// result.
				cartTask.execute(urls);
				}
				catch (Exception ex)
				{
					Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_LONG).show();
				}
			}
		});

		tableRowMyAccountWish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try
				{ WishlistTask wishlistTask = new WishlistTask();
				String[] urls = new String[1];
				// The wish list uses the same order services endpoint as the cart, with a
				// different SOAPAction.
				urls[0] = orderServicesUrl;
				wishlistTask.execute(urls);
				}
				catch (Exception ex)
				{
					Toast.makeText(getActivity(), "Your current wish list is empty.", Toast.LENGTH_LONG).show();
				}
			}
		});


		tableRowMyAccountHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try
				{ OrderHistoryTask orderHistoryTask = new OrderHistoryTask();
				String[] urls = new String[1];
				// Order history is the one request sent to the user services endpoint.
				urls[0] = userServicesUrl;
				orderHistoryTask.execute(urls);
				}
				catch (Exception ex)
				{
					Toast.makeText(getActivity(), "You currently have no order history.", Toast.LENGTH_LONG).show();
				}
			}
		});


		tableRowMyAccountStores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storesIntent = new Intent(getActivity(), MyStoresActivity.class) ;

				startActivity(storesIntent);
			}
		});


		// This clears the stored credentials and login flag before the login screen opens.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedData sharedData = SharedData.getInstance();
				// After logout a later request sends a single space as the username and password,
				// since escapeXml passes spaces through unchanged.
				sharedData.setUsername(" ");
				sharedData.setPassword(" ");
				sharedData.setLoggedIn(false);

				Intent loginIntent = new Intent(getActivity(), LoginActivity.class) ;

				startActivity(loginIntent);
			}
		});

		return rootView;
	}

	// Escapes credentials before they are placed in the SOAP envelope
	private static String escapeXml(String value) {
		// htmlEncode turns <, >, & and both quote marks into entities, so "a&b" becomes "a&amp;b"
		// and the envelope stays well-formed; a null value is concatenated as the text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Raw AsyncTask, so parameters and result are Object and get cast; as an inner class it reads
	 * and writes the fragment's fields.
	 */
	public class ShoppingCartTask extends AsyncTask{
		/**
		 * Built with getActivity() when the task is constructed, so the task must be created while
		 * the fragment is attached, as the click handler does.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		// Call after onPreExecute method
		protected String requestShoppingCart(String... urls) {

			username = SharedData.getInstance().getUsername();
			password = SharedData.getInstance().getPassword();
			// The header is a WS-Security UsernameToken with the password sent as PasswordText;
			// the body calls GetShoppingCart with a fixed StoreId.
			cartRequestXml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:plc=\"https://localhost/PLCBOrderServices\"><soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><wsse:UsernameToken><wsse:Username>" + escapeXml(username) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header><soapenv:Body><plc:GetShoppingCart><plc:StoreId>10051</plc:StoreId></plc:GetShoppingCart></soapenv:Body></soapenv:Envelope>";
			soapActionPath = "/webapp/wcs/services/PLCBOrderServices/GetShoppingCart";
			
			String urlString = urls[0]; // URL to call
			
			String xmlRequest = cartRequestXml; //XML soap envelope
			String requestMethod = "POST";
			String contentType = "text/xml;charset=UTF-8";

			HttpURLConnection urlConnection=null;
			BufferedReader bufferedReader=null;
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod(requestMethod);
				// Asks the server not to compress, so the stream can be read directly as text.
				urlConnection.setRequestProperty("Accept-Encoding"          , "identity");
				urlConnection.setRequestProperty("Content-Type"              , contentType);
				urlConnection.setRequestProperty("SOAPAction"           , soapActionPath);
				// The length counts UTF-8 bytes rather than characters and must equal what is
				// written below: "é" is one char but two bytes.
				urlConnection.setRequestProperty("Content-Length"          , Integer.toString(xmlRequest.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				// Needed to obtain an output stream for the POST body.
				urlConnection.setDoOutput(true);

				urlConnection.connect();
				DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
				//Send request
				wr.write (xmlRequest.getBytes("UTF-8"));                    
				wr.close (); 

				// HttpURLConnection throws IOException here for error status codes, so a failed
				// HTTP call ends in the null return.
				InputStream inputStream = urlConnection.getInputStream();
				// The reader uses the platform default charset, not the UTF-8 declared for the
				// request.
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				StringBuffer response = new StringBuffer();
				// readLine drops line terminators and lines are appended with no separator, so
				// "<a>\n<b/>" becomes "<a><b/>".
				while((line=bufferedReader.readLine())!=null){
					response.append(line);                    }
				cartResponse = response.toString(); 
				return cartResponse;

			} catch (MalformedURLException e) {
				// do nothing
			} catch (IOException e) {
				// do nothing
			}
			finally{
				// The finally block runs after the return value is computed, so disconnecting here
				// does not lose the reply.
				if(urlConnection!=null){
					urlConnection.disconnect();
				}
				if(bufferedReader!=null)
				{
					try {
						bufferedReader.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}

			// Reached only after one of the caught exceptions.
			return null;
		}



		/**
		 * Runs on the UI thread with the request method's return value.
		 */
		protected void onShoppingCartLoaded(String result) {
			// The screen was left while the request ran; there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(result);
			progressDialog.dismiss();

			// Null means the request itself failed, which gets the request-failed message instead
			// of the empty-cart message.
			if (result != null)
			{
				
				try
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

					XmlPullParser xmlPullParser = factory.newPullParser();
					// With namespace processing off, getName keeps the prefix, which is why the
					// parsers compare against "plcb:OrderItem" and "plcb:WishlistItem".
					xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

					xmlPullParser.setInput(new StringReader(result)); 
					
					// Parse errors are swallowed inside parseOrderItems, so the maps hold whatever
					// was read before the error.
					parseOrderItems(xmlPullParser);
					

					}
				catch (Exception ex)
				{
				}
				
				
				try
				{


					// Size counts tags, not names: an OrderItem without a ProductName attribute
					// still stores a null entry and still counts.
					if (orderItemProductNames.size() >= 1)
					{
					SharedData sharedData = SharedData.getInstance();
					// The raw reply, not the parsed maps, is handed to the cart screen through
					// SharedData.
					sharedData.setShoppingCartXml(result);
					progressDialog.dismiss();
					Intent cartIntent = new Intent(getActivity(), MyShoppingCartActivity.class) ;


					startActivity(cartIntent);
					}
				else
				{


				Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_LONG).show();

				progressDialog.dismiss();

				}
				}
				catch (Exception ex)
				{
					Toast.makeText(getActivity(), "Your shopping cart is currently empty.", Toast.LENGTH_LONG).show();

					progressDialog.dismiss();

				}
				

			}
			else
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.my_account_Request_Failed), Toast.LENGTH_LONG).show();

				progressDialog.dismiss();

			}
			progressDialog.dismiss();
		}

		/**
		 * The cast works because the click handler passes a String[] straight into execute, so the
		 * varargs array keeps its String[] type; passing separate arguments would make an Object[]
		 * and the cast would throw.
		 */
		@Override
		protected Object doInBackground(Object[] data) {
			return requestShoppingCart((String[]) data);
		}


		@Override
		protected void onPostExecute(Object result) {
			// A null result passes through the cast unchanged and is handled as a failed request.
			onShoppingCartLoaded((String) result);
		}
	}

	
	public class WishlistTask extends AsyncTask{
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		// Call after onPreExecute method
		protected String requestWishlist(String... urls) {

			username = SharedData.getInstance().getUsername();
			password = SharedData.getInstance().getPassword();
			// Unlike the cart envelope, this one starts with an XML declaration.
			wishlistRequestXml = "<?xml version=\"1.0\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:user=\"https://localhost/PLCBOrderServices\"><soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><wsse:UsernameToken><wsse:Username>" + escapeXml(username) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header><soapenv:Body><user:GetWishlist><user:StoreId>10051</user:StoreId></user:GetWishlist></soapenv:Body></soapenv:Envelope>";
			
			String urlString = urls[0]; // URL to call
			
			String xmlRequest = wishlistRequestXml; //XML soap envelope
			String requestMethod = "POST";
			String contentType = "text/xml;charset=UTF-8";
			String soapAction = "/webapp/wcs/services/PLCBOrderServices/GetWishlist";

			HttpURLConnection urlConnection=null;
			BufferedReader bufferedReader=null;
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod(requestMethod);
				urlConnection.setRequestProperty("Accept-Encoding"          , "identity");
				urlConnection.setRequestProperty("Content-Type"              , contentType);
				urlConnection.setRequestProperty("SOAPAction"           , soapAction);
				urlConnection.setRequestProperty("Content-Length"          , Integer.toString(xmlRequest.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);

				urlConnection.connect();
				DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
				//Send request
				wr.write (xmlRequest.getBytes("UTF-8"));                    
				wr.close (); 

				InputStream inputStream = urlConnection.getInputStream();
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				StringBuffer response = new StringBuffer();
				while((line=bufferedReader.readLine())!=null){
					response.append(line);                    }
				wishlistResponse = response.toString(); 
				return wishlistResponse;

			} catch (MalformedURLException e) {
				// do nothing
			} catch (IOException e) {
				// do nothing
			}
			finally{
				if(urlConnection!=null){
					urlConnection.disconnect();
				}
				if(bufferedReader!=null)
				{
					try {
						bufferedReader.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}

			return null;
		}



		/**
		 * Opens the wish list screen only when parseWishlist found at least one plcb:WishlistItem
		 * tag.
		 */
		protected void onWishlistLoaded(String result) {
			// The screen was left while the request ran; there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(result);


			if (result != null)
			{
				try
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

					XmlPullParser xmlPullParser = factory.newPullParser();
					xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

					xmlPullParser.setInput(new StringReader(result)); 
					
					// The wish list maps are cleared at the start of parseWishlist, so an earlier
					// tap's items cannot make this check pass.
					parseWishlist(xmlPullParser);
				}
				catch (Exception ex)
				{
					
				}

				try
				{

					if (wishlistProductNames.size() >= 1)
					{ 
						
				
					SharedData sharedData = SharedData.getInstance();
					// As with the cart, the raw reply goes to SharedData for the next screen.
					sharedData.setWishlistXml(result);
					progressDialog.dismiss();
					Intent wishlistIntent = new Intent(getActivity(), MyWishListActivity.class) ;


					startActivity(wishlistIntent);
					} 
				else
				{
				Toast.makeText(getActivity(), "Your current wish list is empty.", Toast.LENGTH_LONG).show();

				progressDialog.dismiss();
				}
				}
				
				catch (Exception ex)
				{
					
					Toast.makeText(getActivity(), "Your current wish list is empty.", Toast.LENGTH_LONG).show();

					progressDialog.dismiss();
				}
			}
			else
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.my_account_Request_Failed), Toast.LENGTH_LONG).show();

				progressDialog.dismiss();

			}
			progressDialog.dismiss();
		}

		@Override
		protected Object doInBackground(Object[] data) {
			// The cast relies on execute receiving a String[], as in the cart task.
			return requestWishlist((String[]) data);
		}



		@Override
		protected void onPostExecute(Object result) {

			onWishlistLoaded((String) result); 


		}
	}
	
	/**
	 * Unlike the other two tasks, this one does not parse the reply before opening the next
	 * screen.
	 */
	public class OrderHistoryTask extends AsyncTask{
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		// Call after onPreExecute method
		protected String requestOrderHistory(String... urls) {

			username = SharedData.getInstance().getUsername();
			password = SharedData.getInstance().getPassword();
			// The body declares the user services namespace instead of the order services one.
			orderHistoryRequestXml = "<?xml version=\"1.0\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:user=\"https://localhost/UserServices\"><soapenv:Header><wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><wsse:UsernameToken><wsse:Username>" + escapeXml(username) + "</wsse:Username><wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password></wsse:UsernameToken></wsse:Security></soapenv:Header><soapenv:Body><user:GetOrderHistory><user:StoreId>10051</user:StoreId></user:GetOrderHistory></soapenv:Body></soapenv:Envelope>";
			
			String urlString = urls[0]; // URL to call
			
			String xmlRequest = orderHistoryRequestXml; //XML soap envelope
			String requestMethod = "POST";
			String contentType = "text/xml;charset=UTF-8";
			String soapAction = "/webapp/wcs/services/UserServices/GetOrderHistory";

			HttpURLConnection urlConnection=null;
			BufferedReader bufferedReader=null;
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod(requestMethod);
				urlConnection.setRequestProperty("Accept-Encoding"          , "identity");
				urlConnection.setRequestProperty("Content-Type"              , contentType);
				urlConnection.setRequestProperty("SOAPAction"           , soapAction);
				urlConnection.setRequestProperty("Content-Length"          , Integer.toString(xmlRequest.getBytes("UTF-8").length));
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);

				urlConnection.connect();
				DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
				//Send request
				wr.write (xmlRequest.getBytes("UTF-8"));                    
				wr.close (); 

				InputStream inputStream = urlConnection.getInputStream();
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				StringBuffer response = new StringBuffer();
				while((line=bufferedReader.readLine())!=null){
					response.append(line);                    }
				orderHistoryResponse = response.toString(); 
				return orderHistoryResponse;

			} catch (MalformedURLException e) {
				// do nothing
			} catch (IOException e) {
				// do nothing
			}
			finally{
				if(urlConnection!=null){
					urlConnection.disconnect();
				}
				if(bufferedReader!=null)
				{
					try {
						bufferedReader.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}

			return null;
		}



		protected void onOrderHistoryLoaded(String result) {
			// The screen was left while the request ran; there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(result);


			// Any non-null reply opens the history screen, including one with no orders in it.
			if (result != null)
			{


			SharedData sharedData = SharedData.getInstance();
			sharedData.setOrderHistoryXml(result);
			progressDialog.dismiss();
			Intent orderHistoryIntent = new Intent(getActivity(), MyOrderHistoryActivity.class) ;


			startActivity(orderHistoryIntent);
			}
			else
			{
			Toast.makeText(getActivity(), getResources().getString(R.string.my_account_Request_Failed), Toast.LENGTH_LONG).show();

			progressDialog.dismiss();

			}
			progressDialog.dismiss();
		}

		@Override
		protected Object doInBackground(Object[] data) {
			return requestOrderHistory((String[]) data);
		}



		@Override
		protected void onPostExecute(Object result) {
			onOrderHistoryLoaded((String) result);
		}
	}
	
	/**
	 * 
	 * ParseWishlist
	 * Parses the data from the My Wish List function
	 * 
	 */
	public void parseWishlist(XmlPullParser myParser) {
		
		
		// Clearing first means a reply with no items leaves every map empty, which the handler
		// reads as an empty wish list.
		wishlistProductNames.clear();
		wishlistPrices.clear();
		wishlistSizes.clear();
		wishlistPartNumbers.clear();
		wishlistImages.clear();
		wishlistParentCatentryIds.clear();
		wishlistPublishedFlags.clear();


		

		try {
			int event;
			
			// The counter is incremented before each put, so keys start at 1: two items give keys
			// 1 and 2.
			int wishListCount = 0;
			
			event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				// getName returns null for text events; only the start and end tag branches use
				// it.
				String name = myParser.getName();

				switch (event) {
				case XmlPullParser.START_TAG:
					myParser.getText();
					myParser.getAttributeCount();
					// Other start tags are ignored, so nesting depth and order do not matter.
					if (myParser.getName().equals("plcb:WishlistItem"))
					{
					wishListCount++;
					wishlistProductNames.put(wishListCount, myParser.getAttributeValue(null,"ProductName"));
					wishlistPrices.put(wishListCount, myParser.getAttributeValue(null,"Price"));
					wishlistSizes.put(wishListCount, myParser.getAttributeValue(null,"Size"));
					wishlistPartNumbers.put(wishListCount, myParser.getAttributeValue(null,"PartNumber"));
					wishlistImages.put(wishListCount, myParser.getAttributeValue(null,"ImageThumb"));
					wishlistParentCatentryIds.put(wishListCount, myParser.getAttributeValue(null,"ParentCatentryId"));
					wishlistPublishedFlags.put(wishListCount, myParser.getAttributeValue(null,"IsPublished"));
					}
				
					break;
				case XmlPullParser.TEXT:
					myParser.getText();
					
					
					break;

				case XmlPullParser.END_TAG:
					
					
					
					if (name.equals("ex_id"))
					{

					}

					
					break;
				}
			
				
				// Advancing before the loop test makes END_DOCUMENT end the loop; if an exception
				// is thrown instead, the items read so far stay in the maps.
				event = myParser.next();

			}

		}

		catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		catch (Exception e)
		{
		}

	}
	
	/**
	 * 
	 * Order Items Parser
	 * 
	 * Parser for Getting the Shopping Cart Items
	 * 
	 */
	
	
	public void parseOrderItems(XmlPullParser myParser) {
		

		// Clearing all ten maps first makes the cart handler's size check reflect only this reply.
		orderItemCatentryIds.clear();
		orderItemImages.clear();
		orderItemIds.clear();
		orderItemPrices.clear();
		orderItemProductNames.clear();
		orderItemQuantities.clear();
		orderItemSizes.clear();
		orderItemTotals.clear();
		orderItemVintages.clear();
		orderItemIndexByAttributeCount.clear();

		try {
			int event;
			
			int orderItemCount = 0;
			int orderItemStringCount = 0;
			int orderAttributeCount = 0;
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					myParser.getText();
					// Recorded for every start tag, but stored only when the tag is an OrderItem.
					orderAttributeCount = myParser.getAttributeCount();
					if (myParser.getName().equals("plcb:OrderItem"))
					{
					orderItemCount++;
				
				
					orderItemCatentryIds.put(orderItemCount, myParser.getAttributeValue(null,"CatentryId"));
					orderItemImages.put(orderItemCount, myParser.getAttributeValue(null,"ImageThumb"));
					orderItemIds.put(orderItemCount, myParser.getAttributeValue(null,"OrderItemId"));
					orderItemPrices.put(orderItemCount, myParser.getAttributeValue(null,"Price"));
					orderItemProductNames.put(orderItemCount, myParser.getAttributeValue(null,"ProductName"));
					orderItemQuantities.put(orderItemCount, myParser.getAttributeValue(null,"Quantity"));
					orderItemSizes.put(orderItemCount, myParser.getAttributeValue(null,"Size"));
					orderItemTotals.put(orderItemCount, myParser.getAttributeValue(null,"Total"));
					orderItemVintages.put(orderItemCount, myParser.getAttributeValue(null,"Vintage"));
				
					// Records the attribute count read from this same tag.
					orderItemIndexByAttributeCount.put(orderAttributeCount, orderItemCount);
					}
					
					break;
				case XmlPullParser.TEXT:
					// Called for every text event, including whitespace between tags if any
					// survived the line joining.
					lastParsedText = myParser.getText();
						
					// Only text longer than two characters is counted; shorter nodes leave
					// orderItemStringCount unchanged.
					if (lastParsedText.length() > 2 & !lastParsedText.equals(null)) 
					{
							
						orderItemStringCount++;
							
						// Stores the text node whose position matches the order item count plus two
						if (orderItemStringCount == orderItemCount+2)
						{
						// The target moves as items are seen: with no items, the 2nd counted text
						// matches 0+2; after one item, the 3rd matches 1+2. Each match overwrites
						// the order text, so the last match wins.
						String myString = myParser.getText();
						SharedData shared = SharedData.getInstance();
						shared.setOrderText(myString);
							
						}
							
					}
					
					
					break;

				case XmlPullParser.END_TAG:
					
					
					
					if (name.equals("ex_id"))
					{

					}

					
					break;
				}
			
				
				// As in parseWishlist, an exception stops the loop and leaves the partial results
				// in the maps.
				event = myParser.next();

			}

		}

		catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		catch (Exception e)
		{
		}

	}
	
	
}
