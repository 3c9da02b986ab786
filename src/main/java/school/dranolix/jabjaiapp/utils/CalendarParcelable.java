/*
 * Carries five strings through an Android Parcel, writing them and reading them back in the same
 * fixed order.
 */
package school.dranolix.jabjaiapp.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarParcelable implements Parcelable {

    public String mDate;
    public String mTimeIn;
    public String mStatusIn;
    public String mTimeOut;
    public String mStatusOut;

    /**
     * The read order must match writeToParcel exactly. A field added to one method must go in at
     * the same position in the other.
     */
    protected CalendarParcelable(Parcel in) {
        mDate = in.readString();
        mTimeIn = in.readString();
        mStatusIn = in.readString();
        mTimeOut = in.readString();
        mStatusOut = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeString(mTimeIn);
        dest.writeString(mStatusIn);
        dest.writeString(mTimeOut);
        dest.writeString(mStatusOut);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CalendarParcelable> CREATOR = new Creator<CalendarParcelable>() {
        @Override
        public CalendarParcelable createFromParcel(Parcel in) {
            return new CalendarParcelable(in);
        }

        @Override
        public CalendarParcelable[] newArray(int size) {
            return new CalendarParcelable[size];
        }
    };
}
