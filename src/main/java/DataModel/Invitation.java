/*
 * An invitation between two players, built either from JSON or from an id alone, and passed
 * between components as a Parcel. The JSON constructor nests PlayerInfo objects for sender and
 * recipient, and the Parcel methods write and read the fields in one matching order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Invitation implements Parcelable
{
	public String Id;
	public PlayerInfo SenderInfo;
	public PlayerInfo RecipientInfo;
	public long Variant;
	public String Status;
	public long CreatedAt;

	public String Difficulty;
	public int CategoryId;

	public Invitation(JSONObject json)
	{
		try
		{
			Id = json.has("id") ? json.getString("id") : "";
			Status = json.has("status") ? json.getString("status") : "";
			SenderInfo = json.has("sender_info") ? new PlayerInfo(json.getJSONObject("sender_info")) : null;
			RecipientInfo = json.has("recipient_info") ? new PlayerInfo(json.getJSONObject("recipient_info")) : null;
			Variant = json.has("variant") ? json.getLong("variant") : 0;
			CreatedAt = json.has("created_at") ? json.getLong("created_at") : 0;
			// optString and optInt give an empty string and 0 when these keys are missing,
			// matching the fallbacks used for the fields above.
			Difficulty = json.optString("difficulty");
			CategoryId = json.optInt("category_id");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only Id is set here. The other fields keep Java defaults, so SenderInfo, RecipientInfo,
	 * Status and Difficulty are null.
	 */
	public Invitation(String id)
	{
		Id = id;
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order differs from the declaration order, with Difficulty second, and the Parcel
		// constructor mirrors it field for field.
		dest.writeString(Id);
		dest.writeString(Difficulty);
		dest.writeParcelable(SenderInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(RecipientInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeLong(Variant);
		dest.writeLong(CreatedAt);
		dest.writeInt(CategoryId);
		dest.writeString(Status);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public Invitation createFromParcel(Parcel parcel)
		{
			return new Invitation(parcel);
		}

		@Override
		public Invitation[] newArray(int i)
		{
			return new Invitation[i];
		}
	};

	public Invitation(Parcel parcel){
		Id = parcel.readString();
		Difficulty = parcel.readString();
		SenderInfo = parcel.readParcelable(getClass().getClassLoader());
		RecipientInfo = parcel.readParcelable(getClass().getClassLoader());
		Variant = parcel.readLong();
		CreatedAt = parcel.readLong();
		CategoryId = parcel.readInt();
		Status = parcel.readString();
	}
}
