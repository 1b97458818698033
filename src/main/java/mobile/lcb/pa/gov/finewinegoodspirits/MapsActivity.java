/*
 * Shows stores as markers on a Google map and, once location permission is held, moves the camera
 * to the user's first location fix. onMapReady reads a product-search flag from the SharedData
 * singleton, clears it, and starts either ProductAvailabilityTask or StoreSearchTask; each task
 * POSTs a SOAP envelope on a background thread and hands the reply to parseStoreXml on the main
 * thread. parseStoreXml adds a marker per store and fills per-field maps keyed by store nickname,
 * which onMarkerClick copies back into SharedData before the info window opens
 * StoreDetailActivity. The shared flag hasFilterResults, set by the parser, stops the location
 * callbacks from moving the camera away from filtered results.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows the stores returned by the store search or the product availability service on a map
 * and follows the user's location once the location permission is granted.
 */
public class MapsActivity extends androidx.fragment.app.FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback
{

    /**
     * Null until onMapReady; the parser and both location callbacks use it without a check.
     */
    private GoogleMap googleMap;
    /**
     * Created in onCreate; updates are requested in onConnected and removed after the first fix
     * and in onPause.
     */
    FusedLocationProviderClient locationClient;
    /**
     * Built only while the fine-location permission is held; its being non-null is also the
     * condition for removing location updates after a fix.
     */
    GoogleApiClient googleApiClient;
    /**
     * Latest fix, written by whichever location callback fires.
     */
    Location lastLocation;
    Marker currentLocationMarker;
    Marker storeMarker;
    LocationRequest locationRequest;
    ProgressDialog progressDialog;
    /**
     * Copied from SharedData in onMapReady; it chooses which of the two tasks runs.
     */
    Boolean useProductSearch;
    /**
     * Set to false in onCreate so the unboxing in the location callbacks cannot meet null;
     * parseStoreXml sets it to true when a filtered search places the camera, and after that
     * location fixes no longer move the camera.
     */
    Boolean hasFilterResults;
    /**
     * Title of the last tapped marker, which is the store's nickname and so the key into every
     * per-field map.
     */
    String selectedMarkerId;

    /**
     * Written by whichever task runs, from its background thread.
     */
    String soapRequest;
    /**
     * Raw body of the last reply, with line breaks removed.
     */
    String soapResponse;
    String productResponse;
    String storeSearchResponse;

    /**
     * Scratch values for the store being parsed; each AvailableStore element overwrites all of
     * them.
     */
    String address1;
    String address2;
    String address3;
    String city;
    String country;
    String email;
    String fax;
    String field1;
    String friHrs;
    String latitude;
    String longitude;
    String monHrs;
    String nickName;
    String phone;
    String quantity;
    String satHrs;
    String state;
    String sunHrs;
    String thurHrs;
    String tueHrs;
    String typeOfStore;
    String wedHrs;
    String zipCode;

    /**
     * Both tasks post to this one endpoint; only the operation element inside the envelope
     * differs.
     */
    String productServicesUrl = ServiceSettings.BASE_URL + "/webapp/wcs/services/ProductServices";

    /**
     * One map per store attribute, all keyed by NickName. If two stores share a nickname, the
     * later one overwrites the earlier in every map, so tapping either marker shows the later
     * store's data.
     */
    HashMap<String, String> address1Map = new HashMap<>();
    HashMap<String, String> address2Map = new HashMap<>();
    HashMap<String, String> address3Map = new HashMap<>();
    HashMap<String, String> cityMap = new HashMap<String, String>();
    HashMap<String, String> countryMap = new HashMap<String, String>();
    HashMap<String, String> emailMap = new HashMap<String, String>();
    HashMap<String, String> faxMap = new HashMap<String, String>();
    HashMap<String, String> field1Map = new HashMap<String, String>();
    HashMap<String, String> friHrsMap = new HashMap<String, String>();
    HashMap<String, String> latitudeMap = new HashMap<String, String>();
    HashMap<String, String> longitudeMap = new HashMap<String, String>();
    HashMap<String, String> monHrsMap = new HashMap<String, String>();
    HashMap<String, String> nickNameMap = new HashMap<String, String>();
    HashMap<String, String> phoneMap = new HashMap<String, String>();
    HashMap<String, String> quantityMap = new HashMap<String, String>();
    HashMap<String, String> satHrsMap = new HashMap<String, String>();
    HashMap<String, String> stateMap = new HashMap<String, String>();
    HashMap<String, String> sunHrsMap = new HashMap<String, String>();
    HashMap<String, String> thurHrsMap = new HashMap<String, String>();
    HashMap<String, String> tueHrsMap = new HashMap<String, String>();
    HashMap<String, String> typeOfStoreMap = new HashMap<String, String>();
    HashMap<String, String> wedHrsMap = new HashMap<String, String>();
    HashMap<String, String> zipCodeMap = new HashMap<String, String>();
    /**
     * Keyed by the 1-based position of the store in the reply, the same number that parseStoreXml
     * puts in the marker's tag; the third store is stored under 3.
     */
    HashMap<Integer, String> zipCodeByIndex = new HashMap<>();

    /**
     * Registers this activity for both connection outcomes. connect() returns at once; onConnected
     * or onConnectionFailed follows later, and location updates start only from onConnected.
     */
    protected synchronized void buildGoogleApiClient() {

        this.googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        this.googleApiClient.connect();
    }

    /**
     * Does the same as locationCallback: it records the fix, recentres the camera at zoom 11
     * unless filter results own the camera, then stops updates so that only the first fix moves
     * the map.
     */
    @Override
    public void onLocationChanged(Location location) {

        this.lastLocation = location;

        if(this.currentLocationMarker != null) {
            this.currentLocationMarker.remove();
        }

        LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());

        new MarkerOptions()
                .position(newLocation);

        // Without this check, a fix arriving after a filtered search would pull the camera away
        // from the stores the parser centred on.
        if(!this.hasFilterResults) {

            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(newLocation));
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(11.0F));
        }


        // After removal no more fixes arrive until onConnected requests them again.
        if(this.googleApiClient != null) {

            this.locationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    /**
     * The steps are ordered so that the progress dialog exists before either task starts, because
     * each task's onPreExecute shows it. The product-search flag is cleared as soon as it is read,
     * so the next map opened runs a store search unless the flag is set again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;

        // Fixed starting view at zoom 7, shown until markers or a location fix move the camera.
        LatLng defaultLocation = new LatLng(41.2033, -77.1945);

        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 7.0F));

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait while loading...");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        SharedData appState = SharedData.getInstance();

        useProductSearch = appState.isProductSearch();

        // The flag is consumed here: true starts the availability request, and anything else
        // starts a store search.
        if(useProductSearch) {

            appState.setProductSearch(false);
            MapsActivity.ProductAvailabilityTask productAvailabilityTask = new MapsActivity.ProductAvailabilityTask();
            // execute runs doInBackground off the main thread and onPostExecute on it; the single
            // URL arrives as parameters[0].
            productAvailabilityTask.execute(new String[]{productServicesUrl});
        }
        else {

            MapsActivity.StoreSearchTask storeSearchTask = new MapsActivity.StoreSearchTask();
            storeSearchTask.execute(new String[]{productServicesUrl});
        }

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        this.googleMap.getUiSettings().b(true);
        this.googleMap.getUiSettings().d(true);
        this.googleMap.getUiSettings().e(true);
        this.googleMap.getUiSettings().a(true);

        // onMarkerClick must run before an info window can open, because it fills SharedData for
        // the detail screen.
        this.googleMap.setOnMarkerClickListener(this);

        // Below Android M, permissions are granted at install, so only newer versions need the
        // runtime check. Without the permission no client is built here, and
        // onRequestPermissionsResult builds it after a grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        // No extras are passed. The store's fields are already in SharedData, because
        // onMarkerClick ran when the marker was tapped, before its info window could be shown.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                startActivity(new Intent(MapsActivity.this, StoreDetailActivity.class));
            }
        });
    }

    /**
     * Walks the pull-parser events and treats each start tag named plcb:AvailableStore as one
     * store, storing its attributes, adding a marker and tagging the marker with its 1-based
     * position. Any exception ends the walk silently, and markers added before it stay. For
     * example, a missing or non-numeric Lattitude makes Double.valueOf throw, so that store gets
     * map entries but no marker, and every store after it is skipped.
     */
    public void parseStoreXml(XmlPullParser parser) {

        getResources();

        try {

            int eventType = parser.getEventType();
            int count = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    // Only start tags carry the store attributes; nested or unrelated tags are
                    // passed over.
                    case XmlPullParser.START_TAG:

                        parser.getText();
                        parser.getAttributeCount();

                        // The prefix is part of the name because both callers turn namespace
                        // processing off; with it on, the name would lack the prefix and no store
                        // would match.
                        if (parser.getName().equals("plcb:AvailableStore")) {

                            // count is increased before it is used, so the first store is 1,
                            // matching the keys in zipCodeByIndex and the marker tags.
                            count++;

                            address1 = parser.getAttributeValue(null, "Address1");
                            address2 = parser.getAttributeValue(null, "Address2");
                            address3 = parser.getAttributeValue(null, "Address3");
                            city = parser.getAttributeValue(null, "City");
                            country = parser.getAttributeValue(null, "Country");
                            email = parser.getAttributeValue(null, "Email1");
                            fax = parser.getAttributeValue(null, "Fax");
                            field1 = parser.getAttributeValue(null, "Field1");
                            friHrs = parser.getAttributeValue(null, "FriHrs");
                            // The attribute name is matched exactly as spelled, so it must be kept
                            // in step with the reply.
                            latitude = parser.getAttributeValue(null, "Lattitude");
                            longitude = parser.getAttributeValue(null, "Longitude");
                            monHrs = parser.getAttributeValue(null, "MonHrs");
                            nickName = parser.getAttributeValue(null, "NickName");
                            phone = parser.getAttributeValue(null, "Phone");
                            quantity = parser.getAttributeValue(null, "Quantity");
                            satHrs = parser.getAttributeValue(null, "SatHrs");
                            state = parser.getAttributeValue(null, "State");
                            sunHrs = parser.getAttributeValue(null, "SunHrs");
                            thurHrs = parser.getAttributeValue(null, "ThurHrs");
                            tueHrs = parser.getAttributeValue(null, "TueHrs");
                            typeOfStore = parser.getAttributeValue(null, "TypeOfStore");
                            wedHrs = parser.getAttributeValue(null, "WedHrs");
                            zipCode = parser.getAttributeValue(null, "ZipCode");

                            // put the attribute values into the maps, keyed by the store's nickname
                            address1Map.put(nickName, address1);
                            address2Map.put(nickName, address2);
                            address3Map.put(nickName, address3);
                            cityMap.put(nickName, city);
                            countryMap.put(nickName, country);
                            emailMap.put(nickName, email);
                            faxMap.put(nickName, fax);
                            field1Map.put(nickName, field1);
                            friHrsMap.put(nickName, friHrs);
                            latitudeMap.put(nickName, latitude);
                            longitudeMap.put(nickName, longitude);
                            monHrsMap.put(nickName, monHrs);
                            nickNameMap.put(nickName, nickName);
                            phoneMap.put(nickName, phone);
                            quantityMap.put(nickName, quantity);
                            satHrsMap.put(nickName, satHrs);
                            stateMap.put(nickName, state);
                            sunHrsMap.put(nickName, sunHrs);
                            thurHrsMap.put(nickName, thurHrs);
                            tueHrsMap.put(nickName, tueHrs);
                            typeOfStoreMap.put(nickName, typeOfStore);
                            wedHrsMap.put(nickName, wedHrs);
                            zipCodeMap.put(nickName, zipCode);

                            // remember each store's zip code by its position in the response
                            zipCodeByIndex.put(count, zipCode);

                            // The marker title is the nickname, which is the lookup key
                            // onMarkerClick later uses.
                            Marker marker = googleMap.addMarker(
                                    new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                            .anchor(0.5f, 0.5f)
                                            .title(nickName)
                            );

                            // tag the marker with the store's position in the response
                            marker.setTag(Integer.valueOf(count));

                            SharedData appState = SharedData.getInstance();

                            // For a filtered search the camera jumps to each store in turn, so it
                            // ends on the last store in the reply at zoom 9. With three stores it
                            // rests on the third.
                            if(appState.isFiltered()) {

                                if(appState.getCategoryFilter() != null || appState.getCityFilter() != null || appState.getZipCodeFilter() != null || appState.getCountyFilter() != null || appState.getStoreNumberFilter() != null) {

                                    // Once set, neither location callback moves the camera any
                                    // more.
                                    this.hasFilterResults = true;

                                    LatLng location = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(9.0F));
                                }
                            }
                        }

                        break;

                    // End tags need no handling; the walk only advances past them.
                    case XmlPullParser.END_TAG:

                        switch (name) {
                            case "ex_id":
                                break;
                        }

                        break;
                }
                // next() throws on malformed XML, and the catch below then ends the walk.
                eventType = parser.next();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies every stored field for the tapped store into SharedData. A title with no entry in the
     * maps yields null for each field. Returning false leaves the map's default marker behaviour
     * in place: it centres on the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        selectedMarkerId = marker.getTitle();

        SharedData appState = SharedData.getInstance();

        appState.setStoreAddress1(address1Map.get(selectedMarkerId));
        appState.setStoreAddress2(address2Map.get(selectedMarkerId));
        appState.setStoreAddress3(address3Map.get(selectedMarkerId));
        appState.setStoreCity(cityMap.get(selectedMarkerId));
        appState.setStoreCountry(countryMap.get(selectedMarkerId));
        appState.setStoreEmail(emailMap.get(selectedMarkerId));
        appState.setStoreFax(faxMap.get(selectedMarkerId));
        appState.setStoreField1(field1Map.get(selectedMarkerId));
        appState.setStoreFriHrs(friHrsMap.get(selectedMarkerId));
        appState.setStoreLatitude(latitudeMap.get(selectedMarkerId));
        appState.setStoreLongitude(longitudeMap.get(selectedMarkerId));
        appState.setStoreMonHrs(monHrsMap.get(selectedMarkerId));
        appState.setStoreNickName(nickNameMap.get(selectedMarkerId));
        appState.setStorePhone(phoneMap.get(selectedMarkerId));
        appState.setStoreQuantity(quantityMap.get(selectedMarkerId));
        appState.setStoreSatHrs(satHrsMap.get(selectedMarkerId));
        appState.setStoreState(stateMap.get(selectedMarkerId));
        appState.setStoreSunHrs(sunHrsMap.get(selectedMarkerId));
        appState.setStoreThurHrs(thurHrsMap.get(selectedMarkerId));
        appState.setStoreTueHrs(tueHrsMap.get(selectedMarkerId));
        appState.setStoreType(typeOfStoreMap.get(selectedMarkerId));
        appState.setStoreWedHrs(wedHrsMap.get(selectedMarkerId));
        appState.setStoreZipCode(zipCodeMap.get(selectedMarkerId));

        // Marks that a store's fields are now present in SharedData.
        appState.setStoreSelected(true);

        return false;
    }

    /**
     * Returns true only if the permission is already held. A false return means a request is
     * pending, and the answer comes later through onRequestPermissionsResult under request code
     * 99, which must match the case there.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // the permission is requested whether or not a rationale should be shown
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);

            } else {

                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks for balanced-power updates every 100 ms, delivered on the looper of the thread running
     * this method. The callback removes itself after its first non-empty result. The permission is
     * checked again because requesting updates without it throws a SecurityException.
     */
    @Override
    public void onConnected(Bundle bundle) {

        this.locationRequest = new LocationRequest();
        this.locationRequest.setInterval(100L);
        this.locationRequest.setFastestInterval(100L);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());

            this.googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Failure is ignored. No updates are requested, so the map keeps its results or the default
     * view.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // escapes the characters that would break the SOAP envelope
    private static String escapeXml(String text) {
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again. For example, "<" becomes "&lt;"; if "&" were replaced afterwards, it
        // would turn into "&amp;lt;". A null text throws here.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Raw AsyncTask, so parameters arrive as Object[] and the result as Object; the overrides cast
     * them back.
     */
    public class ProductAvailabilityTask extends AsyncTask
    {
        /**
         * Filled on the background thread by fetchProductAvailability.
         */
        String fullProductId;
        String partNumber;
        SharedData appState;

        @Override
        protected String doInBackground(Object[] parameters) {

            // The cast works because onMapReady passed a String[] to the varargs execute, which
            // then becomes the parameters array itself.
            return this.fetchProductAvailability((String[]) parameters);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Runs on the main thread, where the parser may add markers to the map.
            this.handleProductResponse((String) result);
        }

        @Override
        protected void onPreExecute()
        {
            // progressDialog is created in onMapReady before this task is started.
            progressDialog.show();
        }

        /**
         * Builds the availability envelope from the product id in SharedData, posts it, and
         * returns the body, or null on a URL or I/O error. getProductId must not return null,
         * since length() is called on it directly.
         */
        protected String fetchProductAvailability(String... urls) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;
            InputStream stream = null;

            appState = SharedData.getInstance();
            fullProductId = appState.getProductId();
            // As on the product screen, short ids get "prod" appended and the last four characters
            // are dropped: "123456" and "123456prod" both send "123456".
            if (fullProductId.length() < 10) {
                fullProductId = fullProductId + "prod";
            }
            partNumber = fullProductId.substring(0, (fullProductId.length() - 4));
            // Every value in the envelope is fixed except the escaped part number.
            soapRequest = "<?xml version=\"1.0\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                    "<soapenv:Header/><soapenv:Body>" +
                    "<prod:GetStateWideProductAvailability>" +
                    "<prod:StoreId>10051</prod:StoreId>" +
                    "<prod:PartNumber>" + escapeXml(partNumber) + "</prod:PartNumber>" +
                    "<prod:CatalogId>10051</prod:CatalogId>" +
                    "</prod:GetStateWideProductAvailability>" +
                    "</soapenv:Body></soapenv:Envelope>";

            try {
                // Content-Length is the UTF-8 byte count, not the character count, so it matches
                // the bytes written below; a one-character "é" counts as two. Accept-Encoding
                // identity asks for an uncompressed body, which the reader reads as plain text.
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "http://www.fwgs.beta.state.pa.us/NewOperation");
                connection.setRequestProperty("Content-Length",
                        Integer.toString(soapRequest.getBytes("UTF-8").length));
                connection.setRequestProperty("HOST", "www.finewineandgoodspirits.com");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setUseCaches(false);
                // Required before getOutputStream so that a request body can be sent.
                connection.setDoOutput(true);
                connection.connect();

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(soapRequest.getBytes("UTF-8"));
                wr.close();
                // HttpURLConnection throws IOException here for error statuses of 400 and above,
                // which leads to a null result.
                stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine strips line terminators, so the lines are joined with no separators.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                soapResponse = buffer.toString();

                return soapResponse;

            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        /**
         * Dismisses the dialog exactly once on every path: after a successful parse it returns
         * early, and a null result or a parser-setup exception falls through to the final dismiss.
         */
        protected void handleProductResponse(String result) {

            // AsyncTask's own onPostExecute does nothing; this call only keeps the superclass
            // step.
            super.onPostExecute(result);

            if (result != null) {

                productResponse = result;

                try {

                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();

                    XmlPullParser parser = pullParserFactory.newPullParser();
                    // Keeps prefixes in tag names so that parseStoreXml can match
                    // plcb:AvailableStore.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(productResponse));

                    parseStoreXml(parser);

                    progressDialog.dismiss();
                    return;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Same structure as ProductAvailabilityTask, but it sends a SearchStores request built from
     * the filters in SharedData.
     */
    public class StoreSearchTask extends AsyncTask {

        @Override
        protected String doInBackground(Object[] parameters) {

            return this.fetchStoreSearch((String[]) parameters);
        }

        @Override
        protected void onPostExecute(Object result) {
            // This will be responsible for surfacing changes to the UI based on the result
            // of the background method.

            this.handleStoreSearchResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            // progressDialog is created in onMapReady before this task is started.
            progressDialog.show();
        }

        /**
         * When filters are set, each one becomes its own element, empty when unused. Each filter
         * getter must return non-null, because equals("Empty") is called on it before any other
         * test.
         */
        protected String fetchStoreSearch(String... urls) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;
            InputStream stream = null;

            SharedData appState = SharedData.getInstance();

            Boolean isFiltered = appState.isFiltered();

            if (isFiltered) {

                String categoryFilter = appState.getCategoryFilter();
                String cityFilter = appState.getCityFilter();
                String zipCodeFilter = appState.getZipCodeFilter();
                String countyFilter = appState.getCountyFilter();
                String storeNumberFilter = appState.getStoreNumberFilter();
                String rStoreCategory = "";
                String rCity = "";
                String rZipCode = "";
                String rCounty = "";
                String rStoreNumber = "";

                // Known category names map to fixed codes, for example "Open Sunday" sends 101.
                // "Empty", "All Stores", names shorter than two characters and any unknown name
                // all send an empty element.
                if (categoryFilter.equals("Empty") || categoryFilter.length() < 2 || categoryFilter.equals("All Stores") || categoryFilter.equals(null)) {
                    rStoreCategory = "<prod:StoreCategory></prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Premium Collection")) {
                    rStoreCategory = "<prod:StoreCategory>19</prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Open Sunday")) {
                    rStoreCategory = "<prod:StoreCategory>101</prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Chairman's Selection")) {
                    rStoreCategory = "<prod:StoreCategory>800</prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Chairman's Advantage")) {
                    rStoreCategory = "<prod:StoreCategory>801</prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Pennsylvania Lottery")) {
                    rStoreCategory = "<prod:StoreCategory>503</prod:StoreCategory>";
                }
                else if (categoryFilter.equals("Licensee Service Center")) {
                    rStoreCategory = "<prod:StoreCategory>102</prod:StoreCategory>";
                }
                else {
                    rStoreCategory = "<prod:StoreCategory></prod:StoreCategory>";
                }

                // A city of one character or "Empty" sends an empty element; any other value is
                // escaped, so "X & Y" is sent as "X &amp; Y".
                if (cityFilter.equals("Empty") || cityFilter.length() < 2 || cityFilter.equals("Empty") || cityFilter.equals(null)) {
                    rCity = "<prod:City></prod:City>";
                }
                else {
                    rCity = "<prod:City>" + escapeXml(cityFilter) + "</prod:City>";
                }

                // The same two-character minimum applies, so a one-digit zip such as "1" is sent
                // empty.
                if (zipCodeFilter.equals("Empty") || zipCodeFilter.length() < 2 || zipCodeFilter.equals("Empty") || zipCodeFilter.equals(null)) {
                    rZipCode = "<prod:ZipCode></prod:ZipCode>";
                }
                else {
                    rZipCode = "<prod:ZipCode>" + escapeXml(zipCodeFilter) + "</prod:ZipCode>";
                }

                // "All Counties" also counts as no county.
                if (countyFilter.equals("Empty") || countyFilter.length() < 2 || countyFilter.equals("All Counties") || countyFilter.equals(null)) {
                    rCounty = "<prod:County></prod:County>";
                }
                else {
                    rCounty = "<prod:County>" + escapeXml(countyFilter) + "</prod:County>";
                }

                // A one-character store number such as "5" falls under the two-character minimum
                // and is sent as an empty element.
                if (storeNumberFilter.equals("Empty") || storeNumberFilter.length() < 2 || storeNumberFilter.equals("Empty") || storeNumberFilter.equals(null)) {
                    rStoreNumber = "<prod:StoreNumber></prod:StoreNumber>";
                }
                else {
                    rStoreNumber = "<prod:StoreNumber>" + escapeXml(storeNumberFilter) + "</prod:StoreNumber>";
                }

                // The filter elements go in a fixed order after the fixed id and count values.
                soapRequest = "<?xml version=\"1.0\"?>" +
                        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                        "<soapenv:Header/><soapenv:Body>" +
                        "<prod:SearchStores>" +
                        "<prod:StoreId>10051</prod:StoreId>" +
                        "<prod:StoreCount>1000</prod:StoreCount>" +
                        rStoreCategory +
                        rCity +
                        rZipCode +
                        rCounty +
                        rStoreNumber +
                        "</prod:SearchStores>" +
                        "</soapenv:Body></soapenv:Envelope>";
            } else {

                // An unfiltered search also clears the product flag and sends every filter element
                // empty.
                appState.setProductSearch(false);

                soapRequest = "<?xml version=\"1.0\"?>" +
                        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prod=\"http://localhost/ProductServices\">" +
                        "<soapenv:Header/><soapenv:Body>" +
                        "<prod:SearchStores>" +
                        "<prod:StoreId>10051</prod:StoreId>" +
                        "<prod:StoreCount>1000</prod:StoreCount>" +
                        "<prod:StoreCategory></prod:StoreCategory>" +
                        "<prod:City></prod:City>" +
                        "<prod:ZipCode></prod:ZipCode>" +
                        "<prod:County></prod:County>" +
                        "<prod:StoreNumber></prod:StoreNumber>" +
                        "</prod:SearchStores></soapenv:Body></soapenv:Envelope>";
            }

            // The transport is the same as in fetchProductAvailability: the byte-count
            // Content-Length, the POST body, and null on a URL or I/O error.
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                connection.setRequestProperty("SOAPAction", "http://www.fwgs.beta.state.pa.us/NewOperation");
                connection.setRequestProperty("Content-Length",
                        Integer.toString(soapRequest.getBytes("UTF-8").length));
                connection.setRequestProperty("HOST", "www.finewineandgoodspirits.com");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.connect();

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(soapRequest.getBytes("UTF-8"));
                wr.close();
                stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                soapResponse = buffer.toString();

                return soapResponse;

            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        /**
         * Parses the reply into markers and dismisses the dialog once on every path, in the same
         * way as handleProductResponse.
         */
        protected void handleStoreSearchResponse(String result) {

            super.onPostExecute(result);

            if(result != null) {

                storeSearchResponse = result;

                try {

                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();

                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(storeSearchResponse));

                    parseStoreXml(parser);

                    progressDialog.dismiss();
                    return;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Only the last location in a batch is used, as it is the newest; an empty batch changes
     * nothing. After the first fix the callback unregisters itself, so the camera is moved at most
     * once for each request from onConnected.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            List<Location> locationList = locationResult.getLocations();

            if (locationList.size() > 0) {

                Location location = locationList.get(locationList.size() - 1);

                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                lastLocation = location;

                if(currentLocationMarker != null) {

                    currentLocationMarker.remove();
                }

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                new MarkerOptions()
                        .position(latLng);

                // Same rule as in onLocationChanged: filter results keep the camera where the
                // parser left it.
                if(!hasFilterResults) {

                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(11.0F));
                }

                if(googleApiClient != null) {

                    locationClient.removeLocationUpdates(locationCallback);
                }
            }
        }
    };

    /**
     * hasFilterResults must be set before any map or location callback reads it. locationClient is
     * created before getMapAsync so that onConnected, which can follow onMapReady, finds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);

        this.storeMarker = null;
        this.hasFilterResults = false;

        // check if we have location permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The return value is ignored here. onMapReady and onConnected check the permission again
            // before using location.
            this.checkLocationPermission();
        }

        // client that delivers the user's location updates
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called once the map is ready, and that starts the search and the location
        // setup.
        mapFragment.getMapAsync(this);
    }

    /**
     * Updates are requested only from onConnected, so nothing here restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();

        // stop location updates when Activity is no longer active
        if (locationClient != null) {

            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Handles the answer to the request made in checkLocationPermission with code 99. An empty
     * result array means the request was cancelled and counts as denied: a toast is shown and the
     * map still shows the stores.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start following the user's location
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The client is built only when none exists, so a grant after onMapReady has
                        // already built one does not create a second.
                        if (googleApiClient == null) {

                            // The client is built only when none exists, so a grant after
                            // onMapReady has already built one does not create a second.
                            buildGoogleApiClient();
                        }

                        // Needs the permission just confirmed; without it the call throws.
                        googleMap.setMyLocationEnabled(true);
                    }

                } else {

                    // permission denied
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
