// Stand-in for the vision Barcode (minified name vision.a.a): a plain Parcelable holding the
// barcode's value in c_3 (the field the app reads as the UPC).
package com.google.android.gms.vision.a;

import android.os.Parcel;
import android.os.Parcelable;

public class a implements Parcelable {

    /** The barcode's value as text. */
    public String c_3;

    public a(String value) {
        this.c_3 = value;
    }

    protected a(Parcel in) {
        this.c_3 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c_3);
    }

    public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
        @Override
        public a createFromParcel(Parcel in) {
            return new a(in);
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };
}
