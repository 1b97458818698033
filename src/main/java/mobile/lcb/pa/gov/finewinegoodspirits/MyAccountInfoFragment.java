/*
 * Reads the signed-in account's XML from the shared data singleton and shows billing, card and
 * delivery details in a fragment's table layout. onCreateView first runs a pull parser over the
 * XML string, and parseAccountXml copies the attributes of three elements into this fragment's
 * fields and into SharedData. Only after that does it inflate the layout and fill each TextView
 * from SharedData getters, so the display reads values the parse has just stored. Parse errors are
 * swallowed, so the view is still built from whatever SharedData already holds. Text sizes,
 * colours and table backgrounds are set in code, not in the layout.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gov.pa.lcb.mobile.R;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyAccountInfoFragment extends Fragment {
    /**
     * Text sizes in scaled pixels, assigned at the start of onCreateView before any view uses
     * them; 15 is for section titles and the email row, 12 for the rows inside the tables.
     */
    int largeTextSize;
    int smallTextSize;

    /**
     * Billing values taken from the attributes of the plcb:PrimaryBillingAddress element; each one
     * stays null until that element is parsed, or if the element lacks that attribute.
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
     * Shipping values from the plcb:PrimaryShippingAddress element, filled the same way as the
     * billing set and with the extra NickName attribute.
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
     * Card values from the plcb:PrimaryCreditCard element; the truncated number is kept here
     * unmasked, while SharedData receives it with the hiddenField prefix.
     */
    String creditCardExpirationMonth;
    String creditCardExpirationYear;
    String creditCardName;
    String creditCardTruncatedNumber;
    String creditCardType;

    /**
     * Walks the parser event by event until END_DOCUMENT and reacts only to start tags, so it
     * expects a parser that already has its input set. Each matching element overwrites both the
     * field and the SharedData value, so if an element appears twice the last one wins. Any
     * exception from the parser ends the walk silently; values already copied into SharedData stay
     * there.
     */
    public void parseAccountXml(XmlPullParser parser) {
        SharedData sd = SharedData.getInstance();
        Resources res = getResources();

        try {
            // A parser that has just been given its input reports START_DOCUMENT here, so the loop
            // begins before the first tag.
            int eventType = parser.getEventType();
            String text = "";
            String name = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // For events with no name, such as START_DOCUMENT or text, this is null; name is
                // only compared inside the START_TAG and END_TAG branches, where the parser gives
                // a tag name.
                name = parser.getName();

                switch (eventType) {
                    // Starting tag
                    case XmlPullParser.START_TAG:
                        // The value of text is not read by the branches below.
                        text = parser.getText();
                        int attCount = parser.getAttributeCount();
                        // With namespace processing turned off in onCreateView, this is the raw
                        // tag name with its prefix, which is why the checks below compare against
                        // names such as plcb:PrimaryBillingAddress.
                        name = parser.getName();
                        // Attributes are looked up with a null namespace, matching the raw
                        // attribute names; an attribute that is absent returns null and is passed
                        // to SharedData as null.
                        if( name.equals("plcb:PrimaryBillingAddress") ){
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

                            sd.setBillingAddress1(billingAddress1);
                            sd.setBillingAddress2(billingAddress2);
                            sd.setBillingAddress3(billingAddress3);
                            sd.setBillingCity(billingCity);
                            sd.setBillingCountry(billingCountry);
                            sd.setBillingFirstName(billingFirstName);
                            sd.setBillingLastName(billingLastName);
                            sd.setBillingPhone(billingPhone);
                            sd.setBillingState(billingState);
                            sd.setBillingZipCode(billingZipCode);
                        }

                        // Separate if tests rather than else-if; only one can match a given name,
                        // so the order of these three blocks does not change the result.
                        if( name.equals("plcb:PrimaryShippingAddress") ){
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

                            sd.setShippingAddress1(shippingAddress1);
                            sd.setShippingAddress2(shippingAddress2);
                            sd.setShippingAddress3(shippingAddress3);
                            sd.setShippingCity(shippingCity);
                            sd.setShippingCountry(shippingCountry);
                            sd.setShippingFirstName(shippingFirstName);
                            sd.setShippingLastName(shippingLastName);
                            sd.setShippingNickName(shippingNickName);
                            sd.setShippingPhone(shippingPhone);
                            sd.setShippingState(shippingState);
                            sd.setShippingZipCode(shippingZipCode);
                        }

                        // Month and year are stored as the raw attribute strings; onCreateView
                        // later joins them with a slash.
                        if( name.equals("plcb:PrimaryCreditCard") ){
                            creditCardExpirationMonth = parser.getAttributeValue(null, "ExpirationMonth");
                            creditCardExpirationYear = parser.getAttributeValue(null, "ExpirationYear");
                            creditCardName = parser.getAttributeValue(null, "Name");
                            creditCardTruncatedNumber = parser.getAttributeValue(null, "TuncatedNumber");
                            creditCardType = parser.getAttributeValue(null, "Type");

                            sd.setCreditCardExpirationMonth(creditCardExpirationMonth);
                            sd.setCreditCardExpirationYear(creditCardExpirationYear);
                            sd.setCreditCardName(creditCardName);
                            // SharedData gets the hiddenField string resource followed by the
                            // parsed value, so the card row can show a masked number without
                            // further formatting.
                            sd.setCreditCardTruncatedNumber(res.getString(R.string.hiddenField) + creditCardTruncatedNumber);
                            sd.setCreditCardType(creditCardType);
                        }
                        // Ends the START_TAG case so control does not fall into the END_TAG case.
                        break;
                    // Ending tag
                    case XmlPullParser.END_TAG:
                        // Both outcomes of this test lead to a break, either here or in the
                        // default case, so end tags change no state.
                        if (name.equals("ex_id"))
                        break;
                    // Default state
                    default:
                        break;
                }
                // Advances to the next event; malformed XML makes next throw, which jumps to the
                // catch below and ends parsing at that point.
                eventType = parser.next();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds nothing to the platform fragment creation; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parses the account XML first, then inflates the layout and fills it; the order matters
     * because every getter below reads values that parseAccountXml may have just stored in
     * SharedData. Passing false to inflate leaves attaching the view to the framework, which adds
     * the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here, not where the fields are declared, so they hold 15 and 12 before the first
        // setTextSize call below.
        largeTextSize = 15;
        smallTextSize = 12;

        SharedData accountData = SharedData.getInstance();

        try {
            // Creating the factory, the parser or the reader can throw; every failure in this
            // block is caught and ignored, and the view is still built from SharedData.
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // With namespace processing off, getName returns prefixed names like
            // plcb:PrimaryCreditCard, which the string checks in parseAccountXml rely on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // The whole XML document is already held in SharedData as one string and is read from
            // memory rather than from a stream.
            parser.setInput(new StringReader(accountData.getAccountXml()));
            parseAccountXml(parser);
        } catch (Exception e) {
        }

        // Inflate the layout for this fragment
        View accountInfoView = inflater.inflate(R.layout.fragment_my_account_info, container, false);


        // Used for the fixed label strings; the account values come from SharedData instead.
        Resources res = getResources();

        TableRow tablerow_my_account_Info_Email = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Email);


        TextView textView_my_account_Info_Email_Title = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Email_Title);
        // getTypeface keeps the current font family and only adds bold.
        textView_my_account_Info_Email_Title.setTypeface(textView_my_account_Info_Email_Title.getTypeface(), Typeface.BOLD);
        textView_my_account_Info_Email_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
        // parseColor of #000000 gives opaque black; every text view in this fragment is set to the
        // same colour.
        textView_my_account_Info_Email_Title.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Email_Title.setText(res.getString(R.string.my_account_Info_Email));

        TextView textView_my_account_Info_Email_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Email_Field);
        textView_my_account_Info_Email_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
        textView_my_account_Info_Email_Field.setTextColor(Color.parseColor("#000000"));
        // The email comes from SharedData and is not one of the values parsed from the account XML
        // above.
        textView_my_account_Info_Email_Field.setText(accountData.getEmail());

        //begin  *** Credit Card Information ****
        TextView textView_my_account_Info_Credit_Card = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card);
        // Section titles are bold at the large size, while the rows inside the tables use the
        // small size.
        textView_my_account_Info_Credit_Card.setTypeface(textView_my_account_Info_Credit_Card.getTypeface(), Typeface.BOLD);
        textView_my_account_Info_Credit_Card.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
        textView_my_account_Info_Credit_Card.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card.setText(res.getString(R.string.my_account_Info_Credit_Card));

        TableLayout tablelayout_my_account_Info_Credit_Card = (TableLayout)accountInfoView.findViewById(R.id.tablelayout_my_account_Info_Credit_Card);
        // Each section table gets the cell_biege drawable as background and 5 pixel padding on
        // every side; setPadding takes pixels, not density-scaled units.
        tablelayout_my_account_Info_Credit_Card.setBackgroundResource(R.drawable.cell_biege);
        tablelayout_my_account_Info_Credit_Card.setPadding(5,5,5,5);


        //*begin Credit Card Type
        TableRow tablerow_my_account_Info_Credit_Card_Type = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Type);


        TextView textView_my_account_Info_Credit_Card_Type_Title = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Type_Title);

        // Rows in the card table use smallTextSize, so changing that field resizes every row at
        // once.
        textView_my_account_Info_Credit_Card_Type_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Type_Title.setTextColor(Color.parseColor("#000000"));
        // The title cell of this row shows the card name from SharedData, and the field cell
        // beside it shows the card type.
        textView_my_account_Info_Credit_Card_Type_Title.setText(accountData.getCreditCardName());

        TextView textView_my_account_Info_Credit_Card_Type_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Type_Field);
        textView_my_account_Info_Credit_Card_Type_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Type_Field.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card_Type_Field.setText(accountData.getCreditCardType());
        //end Credit Card Type

        //*begin Credit Card Exp
        TableRow tablerow_my_account_Info_Credit_Card_Exp = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Exp);

        TextView textView_my_account_Info_Credit_Card_Exp_Title = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Exp_Title);
        textView_my_account_Info_Credit_Card_Exp_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Exp_Title.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card_Exp_Title.setText(res.getString(R.string.my_account_Info_Credit_Card_Exp));

        TextView textView_my_account_Info_Credit_Card_Exp_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Exp_Field);
        textView_my_account_Info_Credit_Card_Exp_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Exp_Field.setTextColor(Color.parseColor("#000000"));
        // Joins month and year with a slash, so a month "M" and year "Y" display as "M/Y".
        textView_my_account_Info_Credit_Card_Exp_Field.setText(accountData.getExpirationMonth() + "/" + accountData.getExpirationYear());
        //end Credit Card Exp

        //*begin Credit Card Bill Add 1
        TableRow tablerow_my_account_Info_Credit_Card_Bill_Add_1 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_1);

        // This row's title is the billing label; the next two rows have no title cell and only
        // continue the address under it.
        TextView textView_my_account_Info_Credit_Card_Bill_Add_1_Title = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_1_Title);
        textView_my_account_Info_Credit_Card_Bill_Add_1_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Bill_Add_1_Title.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card_Bill_Add_1_Title.setText(res.getString(R.string.my_account_Info_Credit_Card_Bill));

        TextView textView_my_account_Info_Credit_Card_Bill_Add_1_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_1_Field);
        textView_my_account_Info_Credit_Card_Bill_Add_1_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Bill_Add_1_Field.setTextColor(Color.parseColor("#000000"));
        // Joins first and last name with one space, so "A" and "B" display as "A B".
        textView_my_account_Info_Credit_Card_Bill_Add_1_Field.setText(accountData.getBillingFirstName() + " " + accountData.getBillingLastName());
        //end Credit Card Bill Add 1

        //*begin Credit Card Bill Add 2
        TableRow tablerow_my_account_Info_Credit_Card_Bill_Add_2 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_2);

        TextView textView_my_account_Info_Credit_Card_Bill_Add_2_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_2_Field);
        textView_my_account_Info_Credit_Card_Bill_Add_2_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Bill_Add_2_Field.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card_Bill_Add_2_Field.setText(accountData.getBillingAddress1() + ", " + accountData.getBillingAddress2());
        //end Credit Card Bill Add 2

        //*begin Credit Card Bill Add 3
        TableRow tablerow_my_account_Info_Credit_Card_Bill_Add_3 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Bill_Add_3);

        TextView textView_my_account_Info_Credit_Card_Bill_Add_3_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Bill_Add_3_Field);
        textView_my_account_Info_Credit_Card_Bill_Add_3_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Bill_Add_3_Field.setTextColor(Color.parseColor("#000000"));
        // Formats as city, comma, state, space, zip with no space after the comma, so "City", "ST"
        // and "12345" display as "City,ST 12345".
        textView_my_account_Info_Credit_Card_Bill_Add_3_Field.setText(accountData.getBillingCity() + "," + accountData.getBillingState() + " " + accountData.getBillingZipCode());
        //end Credit Card Bill Add 3

        //*begin Credit Card Phone
        TableRow tablerow_my_account_Info_Credit_Card_Phone = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Credit_Card_Phone);

        TextView textView_my_account_Info_Credit_Card_Phone_Title = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Phone_Title);
        textView_my_account_Info_Credit_Card_Phone_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Phone_Title.setTextColor(Color.parseColor("#000000"));
        // The phone row shows the billing phone, not the shipping phone, because it sits in the
        // card section.
        textView_my_account_Info_Credit_Card_Phone_Title.setText(res.getString(R.string.my_account_Info_Credit_Card_Phone));

        TextView textView_my_account_Info_Credit_Card_Phone_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Credit_Card_Phone_Field);
        textView_my_account_Info_Credit_Card_Phone_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Credit_Card_Phone_Field.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Credit_Card_Phone_Field.setText(accountData.getBillingPhone());
        //end Credit Card Phone

        //end  *** Credit Card Information ****



        //begin *** Delivery Method ****
        TextView textView_my_account_Info_Delivery_Method = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method);
        // Same title styling as the card section, so both headings look alike.
        textView_my_account_Info_Delivery_Method.setTypeface(textView_my_account_Info_Delivery_Method.getTypeface(), Typeface.BOLD);
        textView_my_account_Info_Delivery_Method.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
        textView_my_account_Info_Delivery_Method.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Delivery_Method.setText(res.getString(R.string.my_account_Info_Delivery));

        TableLayout tablelayout_my_account_Info_Delivery_Method = (TableLayout)accountInfoView.findViewById(R.id.tablelayout_my_account_Info_Delivery_Method);
        // Same background and padding as the card table, so the two sections match.
        tablelayout_my_account_Info_Delivery_Method.setBackgroundResource(R.drawable.cell_biege);
        tablelayout_my_account_Info_Delivery_Method.setPadding(5, 5, 5, 5);

        //*begin Delivery Method Store
        TableRow tablerow_my_account_Info_Delivery_Method_Store = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Store);

        TextView textView_my_account_Info_Delivery_Method_Store_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Store_Field);
        // Only this row inside a table is bold, setting the store name apart from the address rows
        // below it.
        textView_my_account_Info_Delivery_Method_Store_Field.setTypeface(textView_my_account_Info_Delivery_Method_Store_Field.getTypeface(), Typeface.BOLD);
        textView_my_account_Info_Delivery_Method_Store_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Delivery_Method_Store_Field.setTextColor(Color.parseColor("#000000"));
        // The pickup store comes from SharedData and is not set by parseAccountXml, so it shows
        // whatever value SharedData already holds.
        textView_my_account_Info_Delivery_Method_Store_Field.setText(accountData.getPickupStore());
        //end Delivery Method Store

        //*begin Delivery Method Add 1
        TableRow tablerow_my_account_Info_Delivery_Method_Add_1 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_1);

        TextView textView_my_account_Info_Delivery_Method_Add_1_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_1_Field);
        textView_my_account_Info_Delivery_Method_Add_1_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Delivery_Method_Add_1_Field.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Delivery_Method_Add_1_Field.setText(accountData.getShippingAddress1());
        //end Delivery Method Add 1

        //*begin Delivery Method Add 2
        TableRow tablerow_my_account_Info_Delivery_Method_Add_2 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_2);

        TextView textView_my_account_Info_Delivery_Method_Add_2_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_2_Field);
        textView_my_account_Info_Delivery_Method_Add_2_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Delivery_Method_Add_2_Field.setTextColor(Color.parseColor("#000000"));
        textView_my_account_Info_Delivery_Method_Add_2_Field.setText(accountData.getShippingAddress2() + ", " + accountData.getShippingAddress3());
        //end Delivery Method Add 2

        //*begin Delivery Method Add 3
        TableRow tablerow_my_account_Info_Delivery_Method_Add_3 = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Add_3);

        TextView textView_my_account_Info_Delivery_Method_Add_3_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Add_3_Field);
        textView_my_account_Info_Delivery_Method_Add_3_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Delivery_Method_Add_3_Field.setTextColor(Color.parseColor("#000000"));
        // Uses the same city, state and zip format as the billing row, e.g. "City,ST 12345".
        textView_my_account_Info_Delivery_Method_Add_3_Field.setText(accountData.getShippingCity() + "," + accountData.getShippingState() + " " + accountData.getShippingZipCode());
        //end Delivery Method Add 3

        //*begin Delivery Method Phone
        TableRow tablerow_my_account_Info_Delivery_Method_Phone = (TableRow) accountInfoView.findViewById(R.id.tableRow_my_account_Info_Delivery_Method_Phone);

        TextView textView_my_account_Info_Delivery_Method_Phone_Field = (TextView)accountInfoView.findViewById(R.id.textView_my_account_Info_Delivery_Method_Phone_Field);
        textView_my_account_Info_Delivery_Method_Phone_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        textView_my_account_Info_Delivery_Method_Phone_Field.setTextColor(Color.parseColor("#000000"));
        // Puts the phone label resource, one space, and then the shipping phone into a single
        // cell, since this row has no separate title cell.
        textView_my_account_Info_Delivery_Method_Phone_Field.setText(res.getString(R.string.my_account_Info_Delivery_Phone) + " " + accountData.getShippingPhone());
        //end Delivery Method Phone

        //end *** Delivery Method ****

        return accountInfoView;
    }
}
