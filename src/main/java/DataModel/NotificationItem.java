/*
 * Carries the string fields of a notification, set by direct assignment, and passes them between
 * components through a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {
    public String EventType;
    public String Title;
    public String Message;
    public String MatchId;
    public String UserId;
    public String Email;
    public String AccessCode;
    public String ChallengeId;
    public String Turn;
    public String Round;
    public String From;

    /**
     * Every field starts null until a caller assigns it.
     */
    public NotificationItem(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The eleven strings are written in a fixed order, and the Parcel constructor reads them
        // back in the same order. If the two orders differ, each later value lands in the wrong
        // field. Null strings round-trip as null.
        parcel.writeString(this.EventType);
        parcel.writeString(this.Title);
        parcel.writeString(this.Message);
        parcel.writeString(this.MatchId);
        parcel.writeString(this.UserId);
        parcel.writeString(this.Email);
        parcel.writeString(this.AccessCode);
        parcel.writeString(this.ChallengeId);
        parcel.writeString(this.Turn);
        parcel.writeString(this.Round);
        parcel.writeString(this.From);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    public NotificationItem(Parcel in) {
        // This order mirrors writeToParcel one for one.
        this.EventType = in.readString();
        this.Title = in.readString();
        this.Message = in.readString();
        this.MatchId = in.readString();
        this.UserId = in.readString();
        this.Email = in.readString();
        this.AccessCode = in.readString();
        this.ChallengeId = in.readString();
        this.Turn = in.readString();
        this.Round = in.readString();
        this.From = in.readString();
    }


}
