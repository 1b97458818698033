// Stand-in for the vision Barcode: a plain Parcelable holding the barcode's value in
// displayValue (the field the app reads as the UPC).
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    /** The barcode's value as text. */
    public String displayValue;

    public Barcode(String value) {
        this.displayValue = value;
    }

    protected Barcode(Parcel in) {
        this.displayValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
    }

    public static final Parcelable.Creator<Barcode> CREATOR = new Parcelable.Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
