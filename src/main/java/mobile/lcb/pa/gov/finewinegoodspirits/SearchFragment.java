/*
 * Shows a four-step product search form and runs the chosen search in the background against a
 * SOAP product service. onCreateView builds the spinners, the keyword box and a tappable label in
 * code. The spinner listeners record the text each spinner shows, and the type listener also
 * refills the subcategory list. Tapping the label maps those texts to catalog and category codes
 * held in fields, then starts SearchTask, which posts GetProducts requests, reads the product
 * count, pages through more results and stores the XML in the SharedData singleton. parseProducts
 * turns XML into five maps keyed by product position; with at least one product the fragment opens
 * SearchListActivity, otherwise it shows a toast.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import gov.pa.lcb.mobile.R;

/**
 * Search state lives in fields shared by the UI listeners, SearchTask and parseProducts. The click
 * handler writes the search parameters on the UI thread, doInBackground reads them and writes the
 * counters, XML and maps, and showResults reads the XML and maps once the task finishes.
 */
public class SearchFragment extends Fragment {
	
	/**
	 * Each step row holds one bold instruction label and is placed above the row with the control
	 * it describes.
	 */
	TableRow step1Row;
	TableRow step2Row;
	TableRow step3Row;
	TableRow step4Row;
	
	TextView heading;
	/**
	 * Endpoint for both the first and the paging requests: the click handler passes it as the
	 * task's URL, the paging loop opens it directly, and doInBackground saves it to SharedData
	 * with the other parameters.
	 */
	String serviceUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/ProductServices";
	/**
	 * Holds the body of the latest response with its line breaks removed; after paging it holds
	 * only the last page.
	 */
	String responseXml;

	Spinner spareSpinner;
	Spinner channelSpinner;
	Spinner typeSpinner;
	Spinner subCategorySpinner;
    /**
     * The adapter wraps the subCategories list itself, so the type listener edits the list in
     * place and then calls notifyDataSetChanged for the spinner to show the new entries; the list
     * stays empty until a type is selected.
     */
    ArrayAdapter<String> subCategoryAdapter;
    ArrayList<String> subCategories = new ArrayList<String>();

	/**
	 * Rebuilt before each request; its UTF-8 bytes are both the body written and the basis of the
	 * Content-Length header.
	 */
	String requestBody;
	/**
	 * The paging responses joined together, reset to empty at the start of each search; this is
	 * what gets saved to SharedData and reparsed in showResults.
	 */
	String accumulatedXml;
	/**
	 * Each of these points at the first child of its spinner, the view showing the current
	 * selection, and is only assigned inside the spinner listeners; the click handler rereads
	 * their text rather than using the stored names.
	 */
	TextView channelView;
	TextView typeView;
	TextView subCategoryView;
	TextView footerLabel;
	TextView noteLabel;
	TextView promptLabel;
	Boolean adapterReady;
	/**
	 * Sizes are applied in scaled pixels through COMPLEX_UNIT_SP, so they follow the user's font
	 * size setting.
	 */
	int textSize = 15;
	int mediumTextSize = 13;
	int smallTextSize = 12;
	String promptText = "Please make a selection";
	String step1Text = "1. Choose Online, In-Store, or Special-Order";
	String step2Text = "2. Choose Wine or Spirits";
	String step3Text = "3. Choose a Type of Wine or Spirits";
	String step4Text = "4. Type Product Name or Code";
	TextView step1Label;
	TextView step2Label;
	TextView step3Label;
	TextView step4Label;

	/**
	 * Search parameters: seeded in onCreateView, rewritten by the click handler from the spinner
	 * texts, then read on the background thread by SearchTask, and catalogId also by parseProducts
	 * to choose the count attribute.
	 */
	String catalogId;
	String mainCategory;
	String subCategory;
	String keyword;
	String channelName;
	String typeName;
	String subCategoryName;
	/**
	 * Raw attribute text taken from plcb:ProductCount; totalCount holds its parsed value.
	 */
	String productCount;
	String pageStartText;
	/**
	 * Boxed and kept across searches. A search whose response has no plcb:ProductCount and no
	 * keyword reuses the previous count, and before any count has been set it is null.
	 */
	Integer totalCount;
	/**
	 * Start index sent as StartIndex; the first request uses 0, and later values come from
	 * SharedData.nextPageStart.
	 */
	Integer pageStart;

    /**
     * Parallel maps keyed by a product's 1-based position in the parsed XML. For example, the
     * third plcb:ProductSummary puts its list price, name, part number, sale price and size under
     * key 3 in each map. parseProducts clears all five before it parses.
     */
    HashMap<Integer, String> listPrices = new HashMap<Integer, String>();
    HashMap<Integer, String> productNames = new HashMap<Integer, String>();
    HashMap<Integer, String> partNumbers = new HashMap<Integer, String>();
    HashMap<Integer, String> salePrices = new HashMap<Integer, String>();
	HashMap<Integer, String> sizes = new HashMap<Integer, String>();
	
	/**
	 * A new instance is created and executed for each tap of the search label, since an AsyncTask
	 * instance can execute only once. doInBackground runs the requests off the UI thread, and
	 * onPostExecute passes the result to showResults on the UI thread.
	 */
	public class SearchTask extends AsyncTask<String, String, String> {

		/**
		 * Built when the task is constructed, which happens in the click handler on the UI thread.
		 * It is shown in onPreExecute and dismissed on every path of showResults while the fragment
		 * is attached.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * Returns the XML gathered by the paging loop, or null if a request fails or parsing or
		 * paging throws. Null makes showResults close the dialog and report the failure.
		 */
		@Override
		protected String doInBackground(String... urls) {
			HttpURLConnection httpConnection = null;
			BufferedReader reader = null;
			// The first request asks for results from index 0, and this value is also stored in
			// SharedData below as the starting point for paging.
			pageStart = 0;
			
			// Only pages fetched in the paging loop below are appended here. The first response is
			// parsed for its counts only.
			accumulatedXml = "";
			
			// save initial values
			final SharedData sharedData = SharedData.getInstance();
			// These setters record this search's parameters in the SharedData singleton before any
			// network call, so they are stored even when the request later fails.
			sharedData.setServiceUrl(serviceUrl);
			sharedData.setCatalogId(catalogId);
			sharedData.setMainCategory(mainCategory);
			sharedData.setSubCategory(subCategory);
			sharedData.setKeyword(keyword);
			sharedData.setPageStart(pageStart);
			pageStartText = Integer.toString(pageStart);
			sharedData.setPageStartText(pageStartText);
			
			// first query
			requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\"><soapenv:Header/><soapenv:Body><prod:GetProducts><prod:CatalogId>" + catalogId + "</prod:CatalogId><prod:StoreId>10051</prod:StoreId><prod:Level0>" + mainCategory + "</prod:Level0><prod:Level1>" + subCategory + "</prod:Level1><prod:Level2></prod:Level2><prod:CId></prod:CId><prod:VId></prod:VId><prod:SLOSpecificType></prod:SLOSpecificType><prod:TRId></prod:TRId><prod:PRc></prod:PRc><prod:ProId></prod:ProId><prod:Vintage></prod:Vintage><prod:SearchType></prod:SearchType><prod:SearchKeyword>" + TextUtils.htmlEncode(keyword) + "</prod:SearchKeyword><prod:ListSize></prod:ListSize><prod:StartIndex>" + pageStartText + "</prod:StartIndex><prod:SortBy></prod:SortBy><prod:SortDirection></prod:SortDirection></prod:GetProducts></soapenv:Body></soapenv:Envelope>";

			try {
				// urls[0] is the serviceUrl passed by the click handler; the paging loop below
				// opens serviceUrl directly.
				URL url = new URL(urls[0]);	
				httpConnection = (HttpURLConnection) url.openConnection();			
				httpConnection.setRequestMethod("POST");
				// Identity encoding asks for an uncompressed body, which the reader below decodes
				// as plain text.
				httpConnection.setRequestProperty("Accept-Encoding", "identity");
				httpConnection.setRequestProperty("Content-Type","text/xml;charset=UTF-8");
				httpConnection.setRequestProperty("SOAPAction","https://beta.shop-service.example/NewOperation");
				// Content-Length must count bytes, not characters. A keyword containing é is one
				// char but two UTF-8 bytes, so String.length would undercount. The same getBytes
				// result is written below, which keeps header and body in step.
				httpConnection.setRequestProperty("Content-Length", Integer.toString(requestBody.getBytes("UTF-8").length));
				httpConnection.setRequestProperty("HOST", "www.shop-service.example");
				httpConnection.setRequestProperty("Connection", "Keep-Alive");
				httpConnection.setUseCaches (false);
				// doOutput must be set before connect, or getOutputStream below cannot be used to
				// send the body.
				httpConnection.setDoOutput(true);
				httpConnection.connect();

				final DataOutputStream dataOutputStream = new DataOutputStream(httpConnection.getOutputStream());
				dataOutputStream.write(requestBody.getBytes("UTF-8"));
				dataOutputStream.close();
				
				// getInputStream throws an IOException for an HTTP error status, and the catch
				// below turns that into a null result.
				final InputStream inputStream = httpConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer response = new StringBuffer();
				String line = "";
				// readLine strips line endings and the lines are joined with nothing between them;
				// the tags stay intact for the pull parser.
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				
				responseXml = response.toString();
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				// Runs on success and on both failure returns, so the connection and reader are
				// released before the method leaves this block.
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}

			try {
				// Namespace processing is off, so getName returns prefixed names such as
				// plcb:ProductSummary, which is the form parseProducts compares against.
				XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = xppFactory.newPullParser();
				xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				xmlPullParser.setInput(new StringReader(responseXml));
				// This pass reads plcb:ProductCount into totalCount. It also fills the product
				// maps, but showResults later clears and refills them from the paged XML. The
				// keyword preset of 59 is set before the task starts, so a count in this response
				// replaces it. If totalCount is still null here, the comparison below throws when
				// unboxing and the outer catch returns null.
				parseProducts(xmlPullParser);

				// totalCount is set by the plcb:ProductCount element, or preset to 59 when a
				// keyword is typed. Paging runs from 1 product up.
				if (totalCount >= 1) {
				
					// The loop ends once pageStart, taken from sharedData.nextPageStart(), goes
					// past 30. A page that fails ends the search with null.
					while (pageStart <= 30) {
						// get another page from accumulated count
						pageStart = sharedData.nextPageStart();
						// Kept as text for the StartIndex element and copied into SharedData.
						pageStartText = Integer.toString(pageStart);
						sharedData.setPageStartText(pageStartText);
						
						// add increment
						requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\"><soapenv:Header/><soapenv:Body><prod:GetProducts><prod:CatalogId>" + catalogId + "</prod:CatalogId><prod:StoreId>10051</prod:StoreId><prod:Level0>" + mainCategory + "</prod:Level0><prod:Level1>" + subCategory + "</prod:Level1><prod:Level2></prod:Level2><prod:CId></prod:CId><prod:VId></prod:VId><prod:SLOSpecificType></prod:SLOSpecificType><prod:TRId></prod:TRId><prod:PRc></prod:PRc><prod:ProId></prod:ProId><prod:Vintage></prod:Vintage><prod:SearchType></prod:SearchType><prod:SearchKeyword>" + TextUtils.htmlEncode(keyword) + "</prod:SearchKeyword><prod:ListSize></prod:ListSize><prod:StartIndex>" + pageStartText + "</prod:StartIndex><prod:SortBy></prod:SortBy><prod:SortDirection></prod:SortDirection></prod:GetProducts></soapenv:Body></soapenv:Envelope>";
		
						// Each page uses a fresh connection with the same headers as the first
						// request.
						try {
							URL url = new URL(serviceUrl);	
							httpConnection = (HttpURLConnection) url.openConnection();			
							httpConnection.setRequestMethod("POST");
							httpConnection.setRequestProperty("Accept-Encoding", "identity");
							httpConnection.setRequestProperty("Content-Type","text/xml;charset=UTF-8");
							httpConnection.setRequestProperty("SOAPAction","https://beta.shop-service.example/NewOperation");
							httpConnection.setRequestProperty("Content-Length", Integer.toString(requestBody.getBytes("UTF-8").length));
							httpConnection.setRequestProperty("HOST", "www.shop-service.example");
							httpConnection.setRequestProperty("Connection", "Keep-Alive");
							httpConnection.setUseCaches (false);
							httpConnection.setDoOutput(true);
							httpConnection.connect();
		
							final DataOutputStream dataOutputStream = new DataOutputStream(httpConnection.getOutputStream());
							dataOutputStream.write(requestBody.getBytes("UTF-8"));
							dataOutputStream.close();
							
							final InputStream inputStream = httpConnection.getInputStream();
							reader = new BufferedReader(new InputStreamReader(inputStream));
							StringBuffer response = new StringBuffer();
							String line = "";
							while ((line = reader.readLine()) != null) {
								response.append(line);
							}
							
							responseXml = response.toString();
							// Pages are joined end to end, so accumulatedXml holds one response
							// document after another with nothing between them.
							accumulatedXml += responseXml;
							// Storing pageStart + 30 and reading nextPageStart back is what
							// advances the loop; the loop test sees only the value read back here.
							sharedData.setPageStart(pageStart + 30);
							pageStart = sharedData.nextPageStart();
							pageStartText = Integer.toString(pageStart);
							sharedData.setPageStartText(pageStartText);
						} catch (MalformedURLException e) {
							return null;
						} catch (IOException e) {
							return null;
						} finally {
							// Closes this page's connection and reader before the next pass opens
							// new ones; a failed page still runs this before returning null.
							if (httpConnection != null) {
								httpConnection.disconnect();
							}
							try {
								if (reader != null) {
									reader.close();
								}
							} catch (IOException e) {
							}
						}

					}
				}
				// Both SharedData stores get the same paged XML, and showResults saves it once
				// more through saveResults before it opens the list.
				sharedData.saveResults(accumulatedXml);
				sharedData.saveXml(accumulatedXml);
				return accumulatedXml;
			} catch (Exception e) {
				// Catches parser setup errors and any other exception in this block, including
				// unboxing a null totalCount, and turns each into the null that showResults
				// reports as a failure.
				return null;
			}
		}

		/**
		 * Called from onPostExecute on the UI thread. With a result, it reparses the paged XML and
		 * then either opens SearchListActivity or shows a no-results toast; with null, it shows a
		 * retry toast. The dialog is dismissed on each of these three paths.
		 */
		protected void showResults(String result) {

			// Calls AsyncTask's own onPostExecute, which does nothing by default, because this
			// method stands in for it.
			super.onPostExecute(result);
			// Once the fragment is detached there is no activity for toasts or intents, so the
			// method stops here without touching the dialog.
			if (getActivity() == null) {
				return;
			}
			 
			if (result != null) {
					
				try {
					XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
					XmlPullParser xmlPullParser = xppFactory.newPullParser();
					xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					// parseProducts clears the five maps first, so afterwards they hold only
					// products from the paged XML. A parse error is swallowed inside
					// parseProducts, which leaves the entries read before the error.
					xmlPullParser.setInput(new StringReader(accumulatedXml));
					parseProducts(xmlPullParser);
				} catch (Exception e) {}
				
				// update UI
				if (productNames.size() >= 1) {
					// Any entry in productNames counts as a result, even one whose Name attribute
					// was missing, because a null value still occupies its key.
					SharedData sharedData = SharedData.getInstance();
					sharedData.saveResults(accumulatedXml);
					Intent intent = new Intent(getActivity(), SearchListActivity.class);
					progressDialog.dismiss();
					startActivity(intent);
				} else {
					// Reached when the requests succeeded but no plcb:ProductSummary was parsed,
					// including a count below 1, where no page is fetched and the XML is empty.
					Toast toast = Toast.makeText(getActivity(), "We apologize, but no results were found.", Toast.LENGTH_LONG);
					progressDialog.dismiss();
					toast.show();
				}
			} else {
				// A null result means a request, the parser setup or the paging failed in
				// doInBackground.
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT).show();
			}		
		}

		/**
		 * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so the back
		 * key does not close it, and it stays up until showResults dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait while loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}	

		@Override	
		protected void onPostExecute(String result) {
		   showResults(result);
		}

	}
	
	/**
	 * Walks the pull parser's events from its current position to END_DOCUMENT and acts only on
	 * start tags. Any exception, including a bad count, ends the walk silently, so callers get
	 * partial maps instead of an error. It is called from doInBackground on the first response and
	 * from showResults on the paged XML, and both calls write the same fields.
	 */
	public void parseProducts(XmlPullParser responseParser) {
		
		int count = 0;
		int eventType;
		
		// Clearing here means each call replaces the previous products instead of adding to them.
		listPrices.clear();
		productNames.clear();
		partNumbers.clear();
		salePrices.clear();
		sizes.clear();
		
		// step through each node of the results
		try
		{
			// getEventType reports the current event without advancing, so the first event is
			// handled before next moves on.
			eventType = responseParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String elemName = responseParser.getName();
				// track what type of node is being evaluated
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String thisName = responseParser.getName();
					// count is local, so positions restart at 1 on every call and keep rising
					// across all summaries reached in that call.
					if (thisName.equals("plcb:ProductSummary")){
						count = count + 1;
						// getAttributeValue returns null for a missing attribute, so a summary
						// without SalePrice, for example, still fills its slot with a null value.
						listPrices.put(count, responseParser.getAttributeValue(null,"ListPrice"));
						productNames.put(count, responseParser.getAttributeValue(null,"Name"));
						partNumbers.put(count, responseParser.getAttributeValue(null,"PartNumber"));
						salePrices.put(count, responseParser.getAttributeValue(null,"SalePrice"));
						sizes.put(count, responseParser.getAttributeValue(null,"Size"));
					}
					if (thisName.equals("plcb:ProductCount")){
						// The attribute read depends on the channel: catalog 258552 (In-Store)
						// reads Instore, 10051 (Online) reads Online, and 259052 (Special-Order)
						// reads SLO. Any other catalogId leaves productCount as it was.
						if (catalogId.equals("258552")) {
							productCount = responseParser.getAttributeValue(null,"Instore");
						} else if (catalogId.equals("10051")) {
							productCount = responseParser.getAttributeValue(null,"Online");
						} else if (catalogId.equals("259052")) {
							productCount = responseParser.getAttributeValue(null,"SLO");
						}
						SharedData sharedData = SharedData.getInstance();
						sharedData.setProductCount(productCount);
						// A missing or non-numeric value makes parseInt throw after SharedData has
						// already received the raw text. totalCount is then left unchanged, the
						// catch below ends this parse, and later summaries in the XML are not
						// read.
						totalCount = Integer.parseInt(productCount);
						sharedData.setTotalCount(totalCount);
					}
					break;
				case XmlPullParser.END_TAG:
					if (elemName.equals("ex_id")) {
					}
					break;
				case XmlPullParser.TEXT:
					responseParser.getText();
					break;
				default:
					break;
				} // end switch (eventType)
				// Advances to the following event; the loop ends once END_DOCUMENT is reached.
				eventType = responseParser.next();
			} // end while loop

		}
		catch (Exception e)
		{
		}
				
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds every control in code and adds them to the tableLayout_search table inflated from
	 * fragment_search. It also seeds the search parameters and wires the three spinner listeners
	 * and the search label's click handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View searchView = inflater.inflate(R.layout.fragment_search, container, false);
		
		final Resources res = this.getResources();
		// create the step labels and get a reference to the layout
		step1Label = new TextView(searchView.getContext());
		step2Label = new TextView(searchView.getContext());
		step3Label = new TextView(searchView.getContext());
		step4Label = new TextView(searchView.getContext());
		// All rows built below are added to this table at the end of the method.
		TableLayout searchLayout = (TableLayout) searchView.findViewById(R.id.tableLayout_search);
		spareSpinner = new Spinner(searchView.getContext());
		channelSpinner = new Spinner(searchView.getContext());
		typeSpinner = new Spinner(searchView.getContext());
		subCategorySpinner = new Spinner(searchView.getContext());
		heading = new TextView(searchView.getContext());
		channelView = new TextView(searchView.getContext());
		typeView = new TextView(searchView.getContext());
		subCategoryView = new TextView(searchView.getContext());
		footerLabel = new TextView(searchView.getContext());
		noteLabel = new TextView(searchView.getContext());
		promptLabel = new TextView(searchView.getContext());
		TableRow spareRow = new TableRow(searchView.getContext());
		TableRow channelRow = new TableRow(searchView.getContext());
		TableRow typeRow = new TableRow(searchView.getContext());
		TableRow subCategoryRow = new TableRow(searchView.getContext());
		TableRow footerRow = new TableRow(searchView.getContext());
		TableRow keywordRow = new TableRow(searchView.getContext());
		TableRow promptRow = new TableRow(searchView.getContext());
		// Final so that the click handler can read the typed keyword when the label is tapped.
		final EditText keywordField = new EditText(searchView.getContext());
		step1Row = new TableRow(searchView.getContext());
		step2Row = new TableRow(searchView.getContext());
		step3Row = new TableRow(searchView.getContext());
		step4Row = new TableRow(searchView.getContext());
		
		// add table elements
		
		promptLabel.setTextColor(Color.parseColor("#000000"));
		// These prompt settings are overwritten further down, where the same label is restyled as
		// the search button.
		promptLabel.setText(promptText);
		promptLabel.setPadding(10, 10, 10, 0);
		promptLabel.setTypeface(promptLabel.getTypeface(), Typeface.BOLD);
		promptLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		step1Label.setTextColor(Color.parseColor("#000000"));
		step1Label.setText(step1Text);
		step1Label.setTypeface(step1Label.getTypeface(), Typeface.BOLD);
		step1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		step2Label.setTextColor(Color.parseColor("#000000"));
		step2Label.setText(step2Text);
		step2Label.setTypeface(step2Label.getTypeface(), Typeface.BOLD);
		step2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		step3Label.setTextColor(Color.parseColor("#000000"));
		step3Label.setText(step3Text);
		step3Label.setTypeface(step3Label.getTypeface(), Typeface.BOLD);
		step3Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		step4Label.setTextColor(Color.parseColor("#000000"));
		step4Label.setText(step4Text);
		step4Label.setTypeface(step4Label.getTypeface(), Typeface.BOLD);
		step4Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		// seed search values
		for (int i = 0; i < 1; i++) {
			// Defaults until the first tap. The click handler replaces catalogId with a numeric id
			// when the channel text matches, and the categories when the type text matches.
			catalogId = "In-Store";
			mainCategory = "All Wines";
			subCategory = "";
			keyword = "";
		}
		
		channelSpinner.setSelection(0);
		
		// The subcategory spinner gets its adapter now, while the list is still empty; the type
		// listener fills it.
		subCategoryAdapter = new ArrayAdapter<String>(searchView.getContext(), android.R.layout.simple_spinner_item, subCategories);
		subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterReady = true;
		subCategorySpinner.setAdapter(subCategoryAdapter);
		
		// Entries come from R.array.listCat. The click handler maps only the texts In-Store,
		// Online and Special-Order to catalog ids, so an entry with any other text leaves
		// catalogId unchanged.
		ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(searchView.getContext(),
                R.array.listCat, android.R.layout.simple_spinner_dropdown_item);
		// use standard layout for spinner drop down items
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// assign value to spinner
		channelSpinner.setAdapter(channelAdapter);
		channelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            	
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            		// On selecting a spinner item
            		channelView = (TextView) adapterView.getChildAt(0);
            		// The selected view's text is set to black and copied to channelName; position
            		// and id are not used.
            		channelView.setTextColor(Color.BLACK);
            		channelName = String.valueOf(channelView.getText().toString());
            }

    	    public void onNothingSelected(AdapterView<?> parent) {
    	    	channelView = (TextView) parent.getChildAt(0);
    			channelView.setTextColor(Color.BLACK);
    			channelName = String.valueOf(channelView.getText().toString());
    	    }

        });
		
	   // Entries come from R.array.listType; only the texts Wine and Spirits change the
	   // subcategory list or the categories sent.
	   ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(searchView.getContext(),
            R.array.listType, android.R.layout.simple_spinner_dropdown_item);
	   // use standard layout for spinner drop down items
	   typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   // assign value to spinner
	   typeSpinner.setAdapter(typeAdapter);
	   typeSpinner.setSelection(0);
       typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            	
               // On Wine or Spirits, the subcategory list is rebuilt and its spinner is reset to
               // the first entry, the All option. Any other text returns before the list is
               // touched, which leaves the previous subcategories in place.
               public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            		// On selecting a spinner item
            		typeView = (TextView) adapterView.getChildAt(0);
            		typeView.setTextColor(Color.BLACK);
            		typeName = String.valueOf(typeView.getText().toString());
            		
            		// based on type, update sub-category information
            		if (typeView.getText().equals("Wine")) {
            			if (subCategories.size() > 0) {
            				subCategories.clear();
            			}
            			// These texts must match the click handler's comparisons exactly, because
            			// that is where each one is mapped to a category code.
            			subCategories.add("All Wines");
            			subCategories.add("Red");
            			subCategories.add("White");
            			subCategories.add("Sparkling");
            			subCategories.add("Other Wines");
            		} else if (typeView.getText().equals("Spirits")) {
            			if (subCategories.size() > 0) {
            				subCategories.clear();
            			}
            			// The same rule applies to spirits: each text here is mapped in the click
            			// handler to an S_ code, for example Whiskey - Bourbon to S_Bourbon.
            			subCategories.add("All Spirits");
            			subCategories.add("Brandy");
            			subCategories.add("Cognac");
            			subCategories.add("Cordials");
            			subCategories.add("Gin");
            			subCategories.add("Rum");
            			subCategories.add("Tequila");
            			subCategories.add("Vodka");
            			subCategories.add("Scotch - Single Malts");
            			subCategories.add("Scotch - Blended Scotch Whiskey");
            			subCategories.add("Whiskey - America");
            			subCategories.add("Whiskey - Bourbon");
            			subCategories.add("Whiskey - Canadian");
            			subCategories.add("Whiskey - Irish");
            			subCategories.add("Cocktails and Mixers");
            			subCategories.add("Other Spirits");
            		} else {
            			return;
            		}
            		// notifyDataSetChanged makes the adapter redraw from the edited list, and
            		// setSelection(0) then selects All Wines or All Spirits.
            		subCategoryAdapter.notifyDataSetChanged();
            		subCategorySpinner.setSelection(0);
            }

    	    // Mirrors onItemSelected for the case where the spinner reports no selection.
    	    public void onNothingSelected(AdapterView<?> parent) {
    	    	typeView = (TextView) parent.getChildAt(0);
    	    	typeView.setTextColor(Color.BLACK);
    	    	typeName = String.valueOf(typeView.getText().toString());
        		
        		// based on type, update sub-category information
        		if (typeView.getText().equals("Wine")) {
        			if (subCategories.size() > 0) {
        				subCategories.clear();
        			}
        			subCategories.add("All Wines");
        			subCategories.add("Red");
        			subCategories.add("White");
        			subCategories.add("Sparkling");
        			subCategories.add("Other Wines");
        		} else if (typeView.getText().equals("Spirits")) {
        			if (subCategories.size() > 0) {
        				subCategories.clear();
        			}
        			subCategories.add("All Spirits");
        			subCategories.add("Brandy");
        			subCategories.add("Cognac");
        			subCategories.add("Cordials");
        			subCategories.add("Gin");
        			subCategories.add("Rum");
        			subCategories.add("Tequila");
        			subCategories.add("Vodka");
        			subCategories.add("Scotch - Single Malts");
        			subCategories.add("Scotch - Blended Scotch Whiskey");
        			subCategories.add("Whiskey - America");
        			subCategories.add("Whiskey - Bourbon");
        			subCategories.add("Whiskey - Canadian");
        			subCategories.add("Whiskey - Irish");
        			subCategories.add("Cocktails and Mixers");
        			subCategories.add("Other Spirits");
        		} else {
        			return;
        		}
        		subCategoryAdapter.notifyDataSetChanged();
        		subCategorySpinner.setSelection(0);
    	    }
       });
       
       // The same adapter is set again and the spinner reset to its first entry before the
       // listener is attached.
       subCategorySpinner.setAdapter(subCategoryAdapter);
  	   subCategorySpinner.setSelection(0);
       subCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            	
               // Copies the shown subcategory text; the click handler reads it again from
               // subCategoryView at tap time.
               public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            		// On selecting a spinner item
            		subCategoryView = (TextView) adapterView.getChildAt(0);
            		subCategoryView.setTextColor(Color.BLACK);
            		subCategoryName = String.valueOf(subCategoryView.getText().toString());
            }

    	    public void onNothingSelected(AdapterView<?> parent) {
    	    	subCategoryView = (TextView) parent.getChildAt(0);
    	    	subCategoryView.setTextColor(Color.BLACK);
    	    	subCategoryName = String.valueOf(subCategoryView.getText().toString());
    	    }
       });
		
		// main Search field
		keywordField.setHint("Type Search Keyword");
		// Hint and typed text are both black.
		keywordField.setHintTextColor(Color.parseColor("#000000"));
		keywordField.setTextColor(Color.parseColor("#000000"));
		keywordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		keywordField.setGravity(Gravity.CENTER);
		keywordField.setPadding(10, 10, 10, 10);
		
		// Search button
		promptLabel.setTextColor(Color.parseColor("#ebe7cc"));
		// From here the prompt label is restyled as the search button, with its text from the
		// sale_list string and centred in promptRow.
		promptLabel.setText(res.getString(R.string.sale_list));
		promptLabel.setPadding(10, 10, 10, 10);
		promptLabel.setTypeface(promptLabel.getTypeface(), Typeface.BOLD);
		promptLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		promptLabel.setGravity(Gravity.CENTER);
		// add click action to the label
		promptLabel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The current texts are read from the shown views at tap time, so the
                        // mapping below uses what the spinners display now.
                        channelName = String.valueOf(channelView.getText().toString());
                        typeName = String.valueOf(typeView.getText().toString());
                        subCategoryName = String.valueOf(subCategoryView.getText().toString());

                        try {
							// An empty box leaves keyword empty and totalCount untouched. Any
							// typed text sets totalCount to 59, both in this field and in
							// SharedData, before the task starts.
							keyword = keywordField.getText().toString();
							if (keyword.length() < 1) {
								keyword = "";
							} else {
								totalCount = 59;
								final SharedData sharedData = SharedData.getInstance();
								sharedData.setTotalCount(totalCount);
							}

							// determine the values to pass into web service request
							if (channelName.equals("In-Store")) {
								// Example: the channel text Online gives catalogId 10051, which
								// parseProducts later uses to read the Online count attribute.
								catalogId = "258552";
							} else if (channelName.equals("Online")) {
								catalogId = "10051";
							} else if (channelName.equals("Special-Order")) {
								catalogId = "259052";
							}

							// Wine sends its choice as mainCategory with no subcategory: Red gives
							// mainCategory Red and an empty subCategory, and Other Wines gives
							// Other. A type text other than Wine or Spirits keeps the previous
							// categories.
							if (typeName.equals("Wine")) {
								if (subCategoryName.equals("Red")) {
									mainCategory = "Red";
								} else if (subCategoryName.equals("White")) {
									mainCategory = "White";
								} else if (subCategoryName.equals("Sparkling")) {
									mainCategory = "Sparkling";
								} else if (subCategoryName.equals("Other Wines")) {
									mainCategory = "Other";
								} else if (subCategoryName.equals("All Wines")) {
									mainCategory = "All Wines";
								}
								subCategory = "";
							} else if (typeName.equals("Spirits")) {
								// In this branch mainCategory is Spirits and the choice is sent as
								// an S_ code. All Spirits sends an empty subcategory, and an
								// unmatched text keeps the previous one.
								mainCategory = "Spirits";
								if (subCategoryName.equals("Brandy")) {
									subCategory = "S_Brandy";
								} else if (subCategoryName.equals("Cognac")) {
									subCategory = "S_Cognac";
								} else if (subCategoryName.equals("Cordials")) {
									subCategory = "S_Cordials";
								} else if (subCategoryName.equals("Gin")) {
									subCategory = "S_Gin";
								} else if (subCategoryName.equals("Rum")) {
									subCategory = "S_Rum";
								} else if (subCategoryName.equals("Tequila")) {
									subCategory = "S_Tequila";
								} else if (subCategoryName.equals("Vodka")) {
									subCategory = "S_Vodka";
								} else if (subCategoryName.equals("Scotch - Single Malts")) {
									subCategory = "S_Single Malts";
								} else if (subCategoryName.equals("Scotch - Blended Scotch Whiskey")) {
									subCategory = "S_Blended Scotch Whiskey";
								} else if (subCategoryName.equals("Whiskey - America")) {
									subCategory = "S_American Whiskey";
								} else if (subCategoryName.equals("Whiskey - Bourbon")) {
									subCategory = "S_Bourbon";
								} else if (subCategoryName.equals("Whiskey - Canadian")) {
									subCategory = "S_Canadian Whiskey";
								} else if (subCategoryName.equals("Whiskey - Irish")) {
									subCategory = "S_Irish Whiskey";
								} else if (subCategoryName.equals("Cocktails and Mixers")) {
									subCategory = "S_Cocktails and Mixers";
								} else if (subCategoryName.equals("Other Spirits")) {
									subCategory = "S_Other";
								} else if (subCategoryName.equals("All Spirits")) {
									// all spirits
									subCategory = "";	
								}
							}
							
							// The task is constructed here on the UI thread, which also creates
							// its progress dialog, and is given serviceUrl as its only URL.
							new SearchTask().execute(serviceUrl);
						} catch (Exception e) {
							// Reached if reading the keyword, the mappings or starting the task
							// throws.
							Toast toast = Toast.makeText(getActivity(), "The system was not able to return your search results, please try again later.", Toast.LENGTH_SHORT);
							toast.show();
						}
                      }
                }
		);

		// format settings
		spareRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		// The control rows share one background colour, and the button row gets its own colour
		// below.
		channelRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		typeRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		subCategoryRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		footerRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		keywordRow.setBackgroundColor(Color.parseColor("#ebe7cc"));
		
		// add elements to rows
		spareRow.addView(spareSpinner, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		channelRow.addView(channelSpinner, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		typeRow.addView(typeSpinner, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		subCategoryRow.addView(subCategorySpinner, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		keywordRow.addView(keywordField, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		promptRow.setPadding(5, 5, 5, 5);
		promptRow.setBackgroundColor(Color.parseColor("#4B0C16"));
		promptRow.addView(promptLabel, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// add rows to layout
		searchLayout.setPadding(10, 10, 10, 10);
		searchLayout.setBackgroundResource(R.drawable.cell_biege);
		step1Row.addView(step1Label, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		step2Row.addView(step2Label, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		step3Row.addView(step3Label, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		step4Row.addView(step4Label, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Rows alternate between instruction and control: step 1 over the channel spinner, step 2
		// over type, step 3 over subcategory, step 4 over the keyword box, and the search button
		// last.
		searchLayout.addView(step1Row, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(channelRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(step2Row, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(typeRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(step3Row, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(subCategoryRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(step4Row, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(keywordRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		searchLayout.addView(promptRow, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Return the View for the fragment's UI
		return searchView;
	}

}
