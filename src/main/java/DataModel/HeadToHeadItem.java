/*
 * Per-side head-to-head counters read from JSON, each defaulting to 0 when its key is absent. They
 * are copied to and from a Parcel as one int followed by four longs, in declaration order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HeadToHeadItem implements Parcelable {

	public int Balance;
	public long BestMatchScore;
	public long TotalWon;
	public long TotalLost;
	public long Xp;

	public HeadToHeadItem(JSONObject json)
	{
		try
		{
			Balance = json.has("balance") ? json.getInt("balance") : 0;
			// Read as an int and widened into the long field.
			BestMatchScore = json.has("best_match_score") ? json.getInt("best_match_score") : 0;
			TotalWon = json.has("total_won") ? json.getLong("total_won") : 0;
			TotalLost = json.has("total_lost") ? json.getLong("total_lost") : 0;
			Xp = json.has("xp") ? json.getLong("xp") : 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these back in exactly this order, so a new field must be
		// added at the same position in both methods.
		dest.writeInt(Balance);
		dest.writeLong(BestMatchScore);
		dest.writeLong(TotalWon);
		dest.writeLong(TotalLost);
		dest.writeLong(Xp);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public HeadToHeadItem createFromParcel(Parcel parcel)
		{
			return new HeadToHeadItem(parcel);
		}

		@Override
		public HeadToHeadItem[] newArray(int i)
		{
			return new HeadToHeadItem[i];
		}
	};

	public HeadToHeadItem(Parcel parcel)
	{
		Balance = parcel.readInt();
		BestMatchScore = parcel.readLong();
		TotalWon = parcel.readLong();
		TotalLost = parcel.readLong();
		Xp = parcel.readLong();
	}
}
