/*
 * Shows a sign-in form and checks the entered email and password against a SOAP user service. A
 * button press copies both inputs into this fragment's fields and starts AccountLoginTask, which
 * posts a GetMyAccount request with the credentials in a WS-Security UsernameToken header. Back on
 * the UI thread, parseAccountXml walks the response and copies billing, shipping and card
 * attributes into these fields and into the SharedData singleton. The sign-in succeeds only when
 * the card number and both first address lines are long enough; then the credentials and raw
 * response are stored and MyAccountActivity opens, otherwise a toast explains why.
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
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginFragment extends Fragment {

	//User object information
	String username;
	/**
	 * Set with username by the login click just before each task starts, then read on the
	 * background thread while the envelope is built.
	 */
	String password;
	/**
	 * Billing fields are filled only by parseAccountXml from the PrimaryBillingAddress element;
	 * billingAddress1 also feeds the profile check in onPostExecute.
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
	 * Filled only by parseAccountXml from PrimaryShippingAddress; shippingAddress1 is one of the
	 * three values the profile check needs.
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
	String shippingField1;
	String shippingEmail;
	
	/**
	 * Filled from PrimaryCreditCard; creditCardNumber keeps the raw attribute, while SharedData
	 * receives it with the hiddenField prefix.
	 */
	String creditCardExpirationMonth;
	String creditCardExpirationYear;
	String creditCardName;
	String creditCardNumber;
	String creditCardType;
	
	//Soap request and response
	String soapRequest;
	/**
	 * Holds the last response body, set only when a read completes; a failed request leaves the
	 * earlier value in place.
	 */
	String soapResponse;
	
	/**
	 * Passed to the task as its single URL argument, read back as urls[0].
	 */
	String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/UserServices";
	
	// Escapes characters that would otherwise break the SOAP envelope
	private static String escapeXml(String value) {
		// A null value is handed back as null rather than turning into an empty string.
		if (value == null) {
			return null;
		}
		// The ampersand must go first, or the entities added by the later steps would be escaped
		// again: with this order "<" becomes "&lt;", but with "&" last it would end up as
		// "&amp;lt;".
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
	//Account login task
	public class AccountLoginTask extends AsyncTask<String, Void, String>{
		//Query server
		
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		
		/**
		 * Builds the envelope, posts it and returns the whole body as one string, or null on a bad
		 * URL or any I/O error; onPostExecute treats that null as rejected credentials.
		 */
		protected String doInBackground(String... urls){
			
			// Credentials are escaped so a password holding "&" or "<" still gives well-formed
			// XML; the body always asks for the same store id.
			soapRequest = "<?xml version=\"1.0\"?>" + 
					"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:user=\"https://localhost/UserServices\">" +
					"<soapenv:Header>" + 
					"<wsse:Security soapenv:mustUnderstand='1' xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>" +
					"<wsse:UsernameToken>" +
					"<wsse:Username>" + escapeXml(username) + "</wsse:Username>" +
					"<wsse:Password Type='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wssusername-token-profile-1.0#PasswordText'>" + escapeXml(password) + "</wsse:Password>" +
					"</wsse:UsernameToken>" +
					"</wsse:Security>" +
					"</soapenv:Header>" +
					"<soapenv:Body>" +
					"<user:GetMyAccount>" +
					"<user:StoreId>10051</user:StoreId>" +
					"</user:GetMyAccount>" +
					"</soapenv:Body>" +
					"</soapenv:Envelope>";
			
			String requestBody  = soapRequest;
			HttpURLConnection connection = null; 
			BufferedReader reader = null;
			try{
				// Create connection
				URL url = new URL(urls[0]);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				// Asks the server for an uncompressed body, so the stream can be read as plain
				// text.
				connection.setRequestProperty("Accept-Encoding", "identity");
				connection.setRequestProperty("Content-Type","text/xml;charset=UTF-8");
				connection.setRequestProperty("SOAPAction", "/webapp/wcs/services/UserServices/GetMyAccount");
				// The length is counted in UTF-8 bytes, not characters: a password with "é" adds
				// one character but two bytes, and a character count would cut the body short.
				connection.setRequestProperty("Content-Length", Integer.toString(requestBody.getBytes("UTF-8").length));
				connection.setUseCaches (false);
				// Must be set before connect and getOutputStream, or the connection will not
				// accept a request body.
				connection.setDoOutput(true);

				//Send request
				connection.connect();
				DataOutputStream connectionOutputStream = new DataOutputStream(connection.getOutputStream ());
				// Encodes with the same charset used for Content-Length, so the byte count sent
				// matches the header.
				connectionOutputStream.write(requestBody.getBytes("UTF-8"));
				connectionOutputStream.close();

				//Get Response	
				InputStream inputStream = connection.getInputStream();
				// No charset is given, so the response is decoded with the platform default
				// charset.
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// readLine strips line endings, so lines are joined with nothing between them;
				// this is harmless for the XML parser because tags still follow one another.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				soapResponse = buffer.toString();
				return soapResponse;
			} 
			catch (MalformedURLException e){
				// On an HTTP error status getInputStream throws IOException, so rejected logins
				// and server errors also end here as null.
				return null;
			}
			catch (IOException e){
				return null;
			}
			finally{
				// The finally block runs after the return value is computed, so the connection is
				// released on the success and the failure paths alike; a failed close of the
				// reader is ignored.
				if (connection != null) {
					connection.disconnect();
				}
				if (reader != null) {
					try{
						reader.close();
					}
				    catch (IOException ex){
				    }
				}
			}
		}
		
		//Runs before task is started
		protected void onPreExecute(){
	        // The dialog cannot be cancelled by the user, so it stays up until one of the dismiss
	        // calls in onPostExecute runs.
	        this.progressDialog.setTitle("Loading");
	        this.progressDialog.setMessage("Please wait while loading...");    
	        this.progressDialog.setCancelable(false);
	        this.progressDialog.show();
		}
		
		
		/**
		 * Runs on the UI thread with whatever doInBackground returned, so it may touch views,
		 * SharedData and start activities.
		 */
		protected void onPostExecute(String response){
			
			// The screen was left while the request ran; there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			super.onPostExecute(response);
			//Read the account details from the XML response
			if (response != null){
				SharedData myData = SharedData.getInstance();
				// Only this response's profile counts: an earlier attempt on this screen must not
				// leave its card or addresses behind for the check below.
				creditCardNumber = null;
				shippingAddress1 = null;
				billingAddress1 = null;
				XmlPullParserFactory factory;
				XmlPullParser myParser;
				
				try {
					factory = XmlPullParserFactory.newInstance();
			   		myParser = factory.newPullParser();
			   		// Namespace processing is off, so getName returns prefixed names such as
			   		// "plcb:PrimaryCreditCard", which is exactly what parseAccountXml compares
			   		// against.
			   		myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			   		myParser.setInput(new StringReader ( response));
			   		// Any parse failure is swallowed; fields filled before the failure stay set,
			   		// and the check below decides with them.
			   		parseAccountXml(myParser);
			   	} 
			   	catch (Exception e) {
			   	}
				try{
					// A profile counts as set up only when the card number, shipping Address1 and
					// billing Address1 are all present with at least 2 characters in this response.
					if (creditCardNumber != null && shippingAddress1 != null && billingAddress1 != null && creditCardNumber.length()>=2 && shippingAddress1.length()>=2 && billingAddress1.length()>=2){
						// Credentials and the raw response reach SharedData only on this path, but
						// the parsed address and card values were already written there by
						// parseAccountXml whatever the outcome; a response with a card and billing
						// address but no shipping element fails the check yet leaves those values
						// stored.
						myData.setUsername(username);
						myData.setPassword(password);
						myData.setLoggedIn(true);
						myData.setAccountXml(response);
						// Dismissed before the new activity starts, so the dialog does not outlive
						// the screen it belongs to.
						progressDialog.dismiss();
						Intent myAccountIntent = new Intent(getActivity(), mobile.lcb.pa.gov.finewinegoodspirits.MyAccountActivity.class);
						startActivity(myAccountIntent);
					}
					//If they have no credit card or address information, they have not set up a profile online
					else{
						progressDialog.dismiss();
						// Marks the session as not signed in even if an earlier attempt had set it
						// true.
						myData.setLoggedIn(false);
						Toast.makeText(getActivity(),
				  	  			"To use this feature you must have a quick checkout profile setup on www.shop.example." , 
				  	  			Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e){
				}
			}
			else{
				// A null response covers bad URLs, network failures and HTTP error statuses alike,
				// all reported as invalid credentials.
				progressDialog.dismiss();
				Toast.makeText(getActivity(),
		  	    			"The credentials you entered are not valid. Please try again." , 
		  	    			Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		Resources res = getResources();
		
		//Buttons
		Button btn_login = (Button) rootView.findViewById(R.id.btn_Login);
		Button btn_cancel = (Button) rootView.findViewById(R.id.btn_Cancel);
		
		//Layouts
		TableRow  tableRow_Login_Email = (TableRow) rootView.findViewById(R.id.tableRow_Login_Email);
		tableRow_Login_Email.layout(0, 0, 0, 0);
		tableRow_Login_Email.setGravity(Gravity.CENTER_VERTICAL);
		// setPadding takes raw pixels, so this 10 pixel top gap looks smaller on denser screens,
		// unlike the text sizes below, which use dip.
		tableRow_Login_Email.setPadding(0, 10, 0, 0);
		
		TableRow  tableRow_Login_Password = (TableRow) rootView.findViewById(R.id.tableRow_Login_Password);
		tableRow_Login_Password.layout(0, 0, 0, 0);
		tableRow_Login_Password.setGravity(Gravity.CENTER_VERTICAL);
		tableRow_Login_Password.setPadding(0, 10, 0, 0);
		
		TableRow  tableRow_Login_Message = (TableRow) rootView.findViewById(R.id.tableRow_Login_Message);
		tableRow_Login_Message.layout(0, 0, 0, 0);
		tableRow_Login_Message.setGravity(Gravity.CENTER);
		tableRow_Login_Message.setPadding(0, 40, 0, 0);
		
		TableRow  tableRow_Login_Message_Link = (TableRow) rootView.findViewById(R.id.tableRow_Login_Message_Link);
		tableRow_Login_Message_Link.layout(0, 0, 0, 0);
		tableRow_Login_Message_Link.setGravity(Gravity.CENTER);
		tableRow_Login_Message_Link.setPadding(0, 20, 0, 0);
		
		//Text Views
		TextView textView_my_account_Email = (TextView) rootView.findViewById(R.id.textView_my_account_Email);
		textView_my_account_Email.setTypeface(textView_my_account_Email.getTypeface(), Typeface.BOLD);
		// Sizes are given in dip, so 15 keeps the same physical size on any screen density.
		textView_my_account_Email.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView_my_account_Email.setTextColor(Color.parseColor("#000000"));
		textView_my_account_Email.setText(res.getString(R.string.my_account_Email));
		
		TextView textView_my_account_Password = (TextView) rootView.findViewById(R.id.textView_my_account_Password);
		textView_my_account_Password.setTypeface(textView_my_account_Password.getTypeface(), Typeface.BOLD);
		textView_my_account_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView_my_account_Password.setTextColor(Color.parseColor("#000000"));
		textView_my_account_Password.setText(res.getString(R.string.my_account_Password));
		
		TextView textView_my_account_Registration_Message = (TextView) rootView.findViewById(R.id.textView_my_account_Registration_Message);
		textView_my_account_Registration_Message.setTypeface(textView_my_account_Registration_Message.getTypeface(), Typeface.BOLD);
		textView_my_account_Registration_Message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView_my_account_Registration_Message.setTextColor(Color.parseColor("#000000"));
		textView_my_account_Registration_Message.setText(res.getString(R.string.my_account_Registration_Message));
		textView_my_account_Registration_Message.setGravity(Gravity.CENTER);
		
		TextView textView_my_account_Registration_Message_Link = (TextView) rootView.findViewById(R.id.textView_my_account_Registration_Message_Link);
		textView_my_account_Registration_Message_Link.setTypeface(textView_my_account_Registration_Message_Link.getTypeface(), Typeface.BOLD);
		textView_my_account_Registration_Message_Link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	
		textView_my_account_Registration_Message_Link.setText(res.getString(R.string.my_account_Registration_Message_Link));
		textView_my_account_Registration_Message_Link.setGravity(Gravity.CENTER);
		
		//Make the registration link clickable
		textView_my_account_Registration_Message_Link.setClickable(true);
		// The movement method makes link spans in the string resource respond to taps; plain text
		// without link markup stays inert.
		textView_my_account_Registration_Message_Link.setMovementMethod(LinkMovementMethod.getInstance());
		
		//Edit text
		final EditText editText_my_account_Email = (EditText) rootView.findViewById(R.id.editText_my_account_Email);
		editText_my_account_Email.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		editText_my_account_Email.setBackgroundColor(Color.parseColor("#FFFFFF"));
		editText_my_account_Email.setTextColor(Color.parseColor("#000000"));
		editText_my_account_Email.setHint(res.getString(R.string.my_account_Email));
		editText_my_account_Email.setGravity(Gravity.START);
		
		final EditText editText_my_account_Password = (EditText) rootView.findViewById(R.id.editText_my_account_Password);
		editText_my_account_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		editText_my_account_Password.setBackgroundColor(Color.parseColor("#FFFFFF"));
		editText_my_account_Password.setTextColor(Color.parseColor("#000000"));
		editText_my_account_Password.setHint(res.getString(R.string.my_account_Password));
		editText_my_account_Password.setGravity(Gravity.START);
		
		//Button click listeners
		
		//Login button
		btn_login.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The text is read at click time and stored in fields, because the task reads
		    	// username and password from this fragment rather than from its arguments.
		    	username = editText_my_account_Email.getText().toString();
		    	password = editText_my_account_Password.getText().toString();
				// A fresh task per click is required because an AsyncTask instance can be executed
				// only once.
				new AccountLoginTask().execute(serviceUrl);
					  
		    }
		});
		
		//Cancel button
		btn_cancel.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			    // Opens the home screen without finishing this one, so Back returns to the login
			    // form.
			    Intent intent = new Intent(getActivity(), mobile.lcb.pa.gov.finewinegoodspirits.HomeActivity.class);
			    startActivity(intent);
		    }
		});
		
		return rootView;
	}
	
	// Reads billing, shipping and credit card details from the account response
    public void parseAccountXml(XmlPullParser parser) {
    	
    	// Every matched element writes straight into the shared singleton, so later screens see
    	// these values even when the login check fails.
    	SharedData myData = SharedData.getInstance();
    	
    	int eventType;
    	String currentTag = null;
    	String currentContent = null;
    	// Needed only for the hiddenField string that prefixes the stored card number.
    	Resources res = getResources();
    	
    	try{
    		eventType = parser.getEventType();
    		// Walks each parse event in order; an element missing from the response leaves its
    		// fields untouched, and a repeated element overwrites the values from the one before
    		// it.
    		while (eventType != XmlPullParser.END_DOCUMENT) {
    			String name = parser.getName();
    			switch (eventType){
    				case XmlPullParser.START_DOCUMENT:
    					break;
    				case XmlPullParser.START_TAG:
    					currentContent = parser.getText();
    					int attributeCount = parser.getAttributeCount();
    					currentTag = parser.getName();
    					
    					if (currentTag.equals("plcb:PrimaryBillingAddress")){
    						// Attributes are looked up with a null namespace, matching the raw
    						// names since namespace processing is off; an absent attribute yields
    						// null, which is stored as is.
    						billingAddress1 = parser.getAttributeValue(null, "Address1");
    						billingAddress1 = parser.getAttributeValue(null, "Address1");
    						billingAddress2 = parser.getAttributeValue(null, "Address2");
    						billingAddress3 = parser.getAttributeValue(null, "Address3");
    						billingCity = parser.getAttributeValue(null, "City");
    						billingCountry = parser.getAttributeValue(null, "Country");
    						billingFirstName = parser.getAttributeValue(null, "FirstName");
    						billingLastName = parser.getAttributeValue(null, "LastName");
    						billingPhone = parser.getAttributeValue(null, "Phone");
    						billingState = parser.getAttributeValue(null, "State");
    						billingZipCode = parser.getAttributeValue(null, "ZipCode");
    						
    						myData.setBillingAddress1(billingAddress1);
    						myData.setBillingAddress2(billingAddress2);
    						myData.setBillingAddress3(billingAddress3);
    						myData.setBillingCity(billingCity);
    						myData.setBillingCountry(billingCountry);
    						myData.setBillingFirstName(billingFirstName);
    						myData.setBillingLastName(billingLastName);
    						myData.setBillingPhone(billingPhone);
    						myData.setBillingState(billingState);
    						myData.setBillingZipCode(billingZipCode);
    						
    					}
    					
    					if (currentTag.equals("plcb:PrimaryShippingAddress")){
    						shippingAddress1 = parser.getAttributeValue(null, "Address1");
    						shippingAddress2 = parser.getAttributeValue(null, "Address2");
    						shippingAddress3 = parser.getAttributeValue(null, "Address3");
    						shippingCity = parser.getAttributeValue(null, "City");
    						shippingCountry = parser.getAttributeValue(null, "Country");
    						shippingFirstName = parser.getAttributeValue(null, "FirstName");
    						shippingLastName = parser.getAttributeValue(null, "LastName");
    						shippingNickName = parser.getAttributeValue(null, "NickName");
    						shippingPhone = parser.getAttributeValue(null, "Phone");
    						shippingState = parser.getAttributeValue(null, "State");
    						shippingZipCode = parser.getAttributeValue(null, "ZipCode");
    						shippingField1 = parser.getAttributeValue(null, "Field1");
    						shippingEmail = parser.getAttributeValue(null, "Email1");
    						
    						myData.setShippingAddress1(shippingAddress1);
    						myData.setShippingAddress2(shippingAddress2);
    						myData.setShippingAddress3(shippingAddress3);
    						myData.setShippingCity(shippingCity);
    						myData.setShippingCountry(shippingCountry);
    						myData.setShippingFirstName(shippingFirstName);
    						myData.setShippingLastName(shippingLastName);
    						myData.setShippingNickName(shippingNickName);
    						myData.setShippingPhone(shippingPhone);
    						myData.setShippingState(shippingState);
    						myData.setShippingZipCode(shippingZipCode);
    						myData.setShippingField1(shippingField1);
    						myData.setShippingEmail(shippingEmail);
    						
    					}
    					if (currentTag.equals("plcb:PrimaryCreditCard")){
    						creditCardExpirationMonth = parser.getAttributeValue(null, "ExpirationMonth");
    						creditCardExpirationYear = parser.getAttributeValue(null, "ExpirationYear");
    						creditCardName = parser.getAttributeValue(null, "Name");
    						// The field keeps the raw value, so the length check in onPostExecute
    						// tests only what the server sent, not the prefix.
    						creditCardNumber = parser.getAttributeValue(null, "TuncatedNumber");
    						creditCardType = parser.getAttributeValue(null, "Type");
    						
    						myData.setCreditCardExpirationMonth(creditCardExpirationMonth);
    						myData.setCreditCardExpirationYear(creditCardExpirationYear);
    						myData.setCreditCardName(creditCardName);
    						// The stored number is the hiddenField string followed by the value
    						// from the response, for display in place of the full number.
    						myData.setCreditCardNumber(res.getString(R.string.hiddenField)+ creditCardNumber);
    						myData.setCreditCardType(creditCardType);
    						
    					}
    					
    					break;
    				case XmlPullParser.END_TAG:
    					currentTag = parser.getName();
    					if (currentTag.equals("ex_id")) {
    				
    					}
    					break;
    				}
    			// Advancing after the switch also moves past START_DOCUMENT; any exception ends
    			// the walk early and keeps what was already copied.
    			eventType = parser.next();
    		}
		}
		catch (Exception e) {
    	}
    }
	
}//end class
