/*
 * Shows a scan row and a cancel row. Scan opens ScanActivity for a result, and the barcode text it
 * returns becomes the UPC sent to the web service's UPCtoCode lookup on a background task. The
 * reply, handled back on the UI thread, either shows a not-found or error message in the options
 * text, or stores the product id in SharedData and opens ProductDetailActivity.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;

import gov.pa.lcb.mobile.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ScanBottleFragment extends Fragment {

    TableRow optionsRow, scanRow, cancelRow;
    TextView optionsText, scanText, cancelText;
    /**
     * Holds the raw lookup reply, set only in onPostExecute.
     */
    String productId;
    /**
     * Written by onActivityResult on the UI thread and read by LookupTask on its background
     * thread. Each lookup uses whatever value it holds when the task runs.
     */
    String upc;
    int centerGravity = 17, textSize = 15, smallTextSize = 12;
    Resources resources;

    // Inflates the layout and sets up the option rows
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View objView = inflater.inflate(R.layout.fragment_scan_bottle, container, false);

        // Kept in the field for LookupTask, whose background thread cannot call getResources once
        // the fragment is detached.
        resources=getResources();

        // Options table row
        optionsRow = (TableRow) objView.findViewById(R.id.tableRow_scan_bottle_Options);
        optionsRow.layout(0, 0, 0, 0);
        // 17 is the value of Gravity.CENTER, which centers the content both horizontally and
        // vertically.
        optionsRow.setGravity(17);
        optionsRow.setPadding(30,0,0,0);

        // Options textview
        optionsText = (TextView) objView.findViewById(R.id.scan_bottle_Options);
        // COMPLEX_UNIT_SP makes the 15 size follow the user's font scale setting.
        optionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        optionsText.setTextColor(Color.parseColor("#000000"));
        optionsText.setText(resources.getString(R.string.scan_bottle_Instructions));
        optionsText.setGravity(17);

        // Scan table row
        scanRow = (TableRow) objView.findViewById(R.id.tableRow_scan_bottle_Scan);
        scanRow.layout(0, 0, 0, 0);
        scanRow.setBackgroundResource(R.drawable.cell_biege);
        scanRow.setGravity(17);
        scanRow.setPadding(30,0,0,0);

        // Scan textview
        scanText = (TextView) objView.findViewById(R.id.scan_bottle_Scan);
        scanText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        scanText.setTextColor(Color.parseColor("#000000"));
        scanText.setText(resources.getString(R.string.scan_bottle_Scan));
        scanText.setGravity(17);

        // Cancel table row
        cancelRow = (TableRow) objView.findViewById(R.id.tableRow_scan_bottle_Cancel);
        cancelRow.layout(0, 0, 0, 0);
        cancelRow.setBackgroundResource(R.drawable.cell_biege);
        cancelRow.setGravity(17);
        cancelRow.setPadding(30,0,0,0);

        // Cancel textview
        cancelText = (TextView) objView.findViewById(R.id.scan_bottle_Cancel);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cancelText.setTextColor(Color.parseColor("#000000"));
        cancelText.setText(resources.getString(R.string.scan_bottle_Cancel));
        cancelText.setGravity(17);

        //set click listeners
        scanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = new Intent(getActivity(), ScanActivity.class);
                // The request code 0 sends ScanActivity's result back to case 0 of this fragment's
                // onActivityResult.
                startActivityForResult(scanIntent, 0);
            }
        });

        cancelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cancelIntent = new Intent(getActivity(), HomeActivity.class);
                // This also uses request code 0, so any result from HomeActivity reaches case 0
                // too. It only goes further if it has result code 0 and non-null data.
                startActivityForResult(cancelIntent, 0);
            }
        });

        return objView;
    }

    // Receives the barcode scanned by ScanActivity and looks it up
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // ScanActivity returns code 0 with the barcode extra. Backing out also gives
                // RESULT_CANCELED, whose value is 0, but with null data, so it stops here.
                if (resultCode!=0 || data==null){
                    return;
                }
                Barcode barcode = data.getParcelableExtra("barcode");
                // displayValue is the barcode's readable text, for example "012345678905", which
                // is used as the UPC.
                upc = barcode.displayValue;
                // A fresh task is needed for each scan because an AsyncTask instance can execute
                // only once.
                new LookupTask().execute();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class LookupTask extends AsyncTask<String, Void, String> {

        /**
         * This is kept as a field so the finally block can close the connection opened inside the
         * try.
         */
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                // The UPC is URL-encoded before it is appended. String.valueOf turns a null upc
                // into the text "null".
                URL url = new URL(ServiceSettings.BASE_URL + "/Mobile/?S=UPCtoCode&upc="
                        + URLEncoder.encode(String.valueOf(upc), "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                // Lines are joined without separators, so a reply of "-1" followed by a newline
                // becomes exactly "-1".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
            } finally {
                urlConnection.disconnect();
            }
            // Any exception is swallowed, so a failed request returns only what was read before
            // it, usually "". onPostExecute shows that as a lookup error.
            return result.toString();
        }

        /**
         * Runs on the UI thread after doInBackground, so it may touch the views directly.
         */
        protected void onPostExecute(String result) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null) {
                return;
            }
            productId = result;
            // The exact reply -1 means not found, and an empty one a failed request. Any other
            // text is stored as the product id.
            if (productId.equals("-1")) {
                optionsText.setText(resources.getString(R.string.item_not_found));
            } else if (productId.isEmpty()) {
                optionsText.setText(resources.getString(R.string.scan_bottle_Lookup_Error));
            } else {
                // The id has to be in the shared singleton before ProductDetailActivity starts,
                // because no extra carries it in the intent.
                SharedData.getInstance().setProductId(productId);
                Intent productIntent = new Intent(getActivity(), ProductDetailActivity.class);
                startActivity(productIntent);
            }
        }
    }
}
