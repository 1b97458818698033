/*
 * Looks up a gift card balance. onCreateView styles the layout's rows and wires two clicks: Cancel
 * opens HomeActivity, and Get Balance copies the typed number into the cardNumber field and starts
 * BalanceTask. On a background thread the task form-posts "cardNumber=<encoded number>" to the
 * GiftCardBalance endpoint, reads the JSON reply's "balance" value and returns a text line.
 * onPostExecute then puts that line into instructionsView on the UI thread. The fields cardNumber,
 * resources, requestBody, responseBody and balanceText are shared between the click handler and
 * the task.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import gov.pa.lcb.mobile.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;



public class  TypeFragment extends Fragment {
	
	TextView cancelView, balanceView, messageView, instructionsView;
	TableRow numberRow, messageRow, instructionsRow, cancelButtonRow, balanceButtonRow;
	EditText cardNumberInput;
	Resources resources;
	String cardNumber, requestBody, balanceText, responseBody;
	/**
	 * The URL is built once, when the fragment is constructed, from ServiceSettings.BASE_URL.
	 */
	String balanceUrl = ServiceSettings.BASE_URL + "/Mobile/GiftCardBalance";
	/**
	 * Prefix of the form body; a card number of 1234 gives the body "cardNumber=1234".
	 */
	String cardNumberParam = "cardNumber="; 
	int defaultGravity = Gravity.CENTER;
	/**
	 * Both sizes are applied in sp through TypedValue.COMPLEX_UNIT_SP, so they scale with the
	 * user's font setting.
	 */
	int messageTextSize = 15;
	int instructionsTextSize = 12;
	
	@Override 
	  public void onCreate(Bundle savedInstanceState) {          
	      super.onCreate(savedInstanceState);
	}
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  	
	           View view = inflater.inflate(R.layout.fragment_type, container, false);
	           // Kept in the field for BalanceTask, whose background thread cannot call getResources
	           // once the fragment is detached.
	           resources = this.getResources();
	           
	           //Set content of layout
	           messageRow = (TableRow)view.findViewById(R.id.tableRow_type_gift_card_Message);
	           messageRow.layout(0, 0, 0, 0);
	           messageRow.setGravity(defaultGravity);
	           // setPadding takes pixels, so the 30 left inset is not scaled by screen density.
	           messageRow.setPadding(30, 0, 0, 0);
	           messageView = (TextView)view.findViewById(R.id.type_gift_card_Message);
	           // Passing the current typeface keeps its family and only adds bold.
	           messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
	           	messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
	           	messageView.setTextColor(Color.parseColor("#000000"));
	           	messageView.setText(resources.getString(R.string.type_gift_card_Message));
	           	messageView.setGravity(defaultGravity);
	           
	       	instructionsRow = (TableRow)view.findViewById(R.id.tableRow_type_gift_card_Instructions);
	       	instructionsRow.layout(0, 0, 0, 0);
	       	instructionsRow.setGravity(defaultGravity);
	       	instructionsRow.setPadding(30, 0, 0, 0);
	       	instructionsView = (TextView)view.findViewById(R.id.type_gift_card_Instructions);
	       	instructionsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, instructionsTextSize );
	       	instructionsView.setTextColor(Color.parseColor("#000000"));
	       	instructionsView.setText(resources.getString(R.string.type_gift_card_Instructions));
	       	instructionsView.setGravity(defaultGravity);
	       	
	           
	  
	         numberRow = (TableRow)view.findViewById(R.id.tableRow_type_gift_card_Number);
	         numberRow.layout(0, 0, 0, 0);
	         numberRow.setBackgroundColor(Color.parseColor("#FFFFFF"));
	         numberRow.setGravity(defaultGravity);
	         numberRow.setPadding(30, 0, 0, 0);
	         cardNumberInput = (EditText)view.findViewById(R.id.type_gift_card_Number);
	         cardNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
	         cardNumberInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
	         cardNumberInput.setTextColor(Color.parseColor("#000000"));
	         cardNumberInput.setGravity(defaultGravity);
	  
	        
	       	balanceButtonRow =(TableRow)view.findViewById(R.id.tableRow_type_gift_Get_Balance);
	       	balanceButtonRow.layout(0, 0, 0, 0);
	       	balanceButtonRow.setBackgroundResource(R.drawable.cell_biege);
	       	balanceButtonRow.setGravity(defaultGravity);
	       	balanceButtonRow.setPadding(0, 0, 0, 0); 
	       	balanceView = (TextView)view.findViewById(R.id.type_gift_card_Get_Balance);
	       	balanceView.setTypeface(balanceView.getTypeface(), Typeface.BOLD);
	       	balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
	       	balanceView.setTextColor(Color.parseColor("#000000"));
	       	balanceView.setText(resources.getString(R.string.type_gift_card_Get_Balance));
	       	balanceView.setGravity(defaultGravity);
	           
	       	cancelButtonRow = (TableRow)view.findViewById(R.id.tableRow_type_gift_card_Cancel);
	       	cancelButtonRow.layout(0, 0, 0, 0);
	       	cancelButtonRow.setBackgroundResource(R.drawable.cell_biege);
	       	cancelButtonRow.setGravity(defaultGravity);
	       	cancelButtonRow.setPadding(0, 0, 0, 0); 
	    
	      	cancelView = (TextView)view.findViewById(R.id.type_gift_card_Cancel);
	      	cancelView.setTypeface(cancelView.getTypeface(), Typeface.BOLD);
	      	cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
	      	cancelView.setTextColor(Color.parseColor("#000000"));
	      	cancelView.setText(resources.getString(R.string.type_gift_card_Cancel));
	      	cancelView.setGravity(defaultGravity);
	         	         
	          balanceButtonRow.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {			
				// This local shadows the resources field inside the listener.
				Resources resources = getResources();

				// An empty entry is not posted; the instructions ask for a number instead.
				if (cardNumberInput.getText().length() > 0) {

					try {
						// Set card number and start the AsyncTask to
						// retrieve balance
						cardNumber = cardNumberInput.getText().toString();
						// A new task is made on every click because an AsyncTask instance can be
						// executed only once.
						BalanceTask balanceTask = new BalanceTask();

						// balanceUrl becomes params[0]. The background thread reads the cardNumber
						// field set just above, so the number must be stored before execute.
						balanceTask.execute(new String[] { balanceUrl });

						// Only the typeface changes now; the text is replaced later, when
						// onPostExecute delivers the result.
						instructionsView.setTypeface(
								instructionsView.getTypeface(), Typeface.BOLD);

					} catch (Exception ex) {

						// If starting the task throws, the message is built here on the UI thread:
						// the error start string, then the typed number, then the error end
						// string.
						cardNumber = cardNumberInput.getText().toString();
						instructionsView.setTypeface(
								instructionsView.getTypeface(), Typeface.BOLD);
						instructionsView.setText(resources
								.getString(R.string.gift_card_Error_Message_Start)
								+ cardNumber
								+ resources
										.getString(R.string.gift_card_Error_Message_End));

					}
				} else {
					resources = getResources();
					instructionsView.setText(resources.getString(R.string.gift_card_Instructions ));
				}
				
			}
			
		});
	          
	       cancelButtonRow.setOnClickListener(new View.OnClickListener() {
					
		   @Override
		   public void onClick(View v) {		
			   // Request code 0 is passed; this fragment's activity is not finished here, so it
			   // stays on the back stack.
			   Intent intent = new Intent(getActivity(), HomeActivity.class); 
			   TypeFragment.this.startActivityForResult(intent,0);
		       }
		});
	       	  return view;
		
	    }
	    
	    
	    
	//************************ Start Async task *************************************************************
	    
	    public class BalanceTask extends AsyncTask <String, Void, String>{


		/**
		 * params[0] is the URL. The result is the text for instructionsView: the balance line, or
		 * the error string if the reply isn't usable JSON or the request failed.
		 */
		@Override
		protected String doInBackground(String... params) {
			 
			String stringUrl = params[0];
		    String inputLine;
		    
		    HttpURLConnection connection = null;
		    BufferedReader reader = null; 
		    
		   //Create a connection
		    try {
		    	// URLEncoder encodes the number as UTF-8; for example "12 34" becomes
		    	// "cardNumber=12+34".
		    	requestBody = cardNumberParam + URLEncoder.encode(cardNumber, "UTF-8");

		        URL url = new URL(stringUrl);
		        connection = (HttpURLConnection) url.openConnection();               
		        connection.setRequestMethod("POST");
		        connection.setRequestProperty("Content-Type", 
		                  "application/x-www-form-urlencoded");

		        // The length is taken from getBytes() in the default charset, which matches the
		        // character count because the encoded body is ASCII.
		        connection.setRequestProperty("Content-Length", "" + 
		                   Integer.toString(requestBody.getBytes().length));
		        connection.setRequestProperty("Content-Language", "en-US");  

		        connection.setUseCaches (false);
		        // setDoOutput(true) must come before getOutputStream for the POST body to be
		        // written.
		        connection.setDoOutput(true);

		        connection.connect();

		        //Create DataOutputStream to send data
		        DataOutputStream datastrStream = new DataOutputStream (
		        		connection.getOutputStream());
		        
		      //write bytes to the output stream
		        datastrStream.writeBytes(requestBody);
				// Closing ends the body. A non-2xx reply makes getInputStream throw IOException,
				// so the task then returns the error string.
				datastrStream.close();


	            InputStream in = connection.getInputStream();
	            reader = new BufferedReader(new InputStreamReader(in));
	            StringBuffer buffer = new StringBuffer();

	            // readLine strips line breaks, so a multi-line reply is joined into one string;
	            // JSON parsing allows this between tokens.
	            while ((inputLine = reader.readLine()) != null) {
	                buffer.append(inputLine);
	            }

	            responseBody = buffer.toString();

	            try{
					// A reply that is not a JSON object, or one with no "balance" key, throws
					// JSONException and leads to the error string below.
					JSONObject jsonObject = new JSONObject(responseBody);
					
					balanceText = jsonObject.getString("balance");
                    // For example, number 1234 and balance 25.00 give "Card Number: 1234
                    // \nBalance: 25.00".
                    balanceText = "Card Number: "+cardNumber +" \n"+"Balance: "+balanceText;

					}
					catch (JSONException e) {
						e.printStackTrace();
						// This uses the resources field stored in onCreateView, not a getResources
						// call made from the background thread.
						balanceText = resources.getString(R.string.gift_card_Error);
						
					}
				
					// Returning inside try still runs the finally block, so the connection is
					// disconnected and the reader is closed.
					return balanceText;
	
		        
			   }

		    catch (MalformedURLException e) { }
		    catch (IOException e) { }
		    
		    finally {
		        if (connection != null) connection.disconnect();
		        // The reader is null when the failure happens before the reply is read.
		        if (reader != null) {
		            try { reader.close(); }
		            catch (IOException e) { }
		        }
		    }
		    // This is reached after a MalformedURLException or an IOException. Those include an
		    // HTTP error reply, which makes getInputStream throw, and an
		    // UnsupportedEncodingException from encode.
		    return resources.getString(R.string.gift_card_Error);

	    
		}
	
		@Override
	        protected void onPostExecute(String result) {
			   // The argument is either the balance line or the gift_card_Error string, because
			   // doInBackground never returns null.
			   super.onPostExecute(result);
			   // Runs on the UI thread.
			   instructionsView.setText(result);
	       }
	    }
}
