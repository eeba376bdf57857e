/*
 * Holds a head-to-head summary parsed from JSON: an array of match headers, one stats item for
 * each side and the id of the player listed first. The JSON constructor fills the fields.
 * writeToParcel and the Parcel constructor carry the same fields through an Android Parcel in one
 * fixed order, so each read matches its write.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadToHeadInfo implements Parcelable {

	public MatchHeader[] Matches;
	public HeadToHeadItem Player_H2H;
	public HeadToHeadItem Opponent_H2H;
	public String FirstPlayerId;

	public HeadToHeadInfo(JSONObject json)
	{
		try
		{
			// When "matches" is absent, Matches stays null rather than becoming an empty array, so
			// readers must check for null.
			JSONArray matches = json.has("matches") ? json.getJSONArray("matches") : null;
			if (matches != null)
			{
				Matches = new MatchHeader[matches.length()];

				for (int i = 0; i < matches.length(); i++)
				{
					Matches[i] = new MatchHeader(matches.getJSONObject(i));
				}
			}

			// Each side is null when its key is missing, while FirstPlayerId falls back to an
			// empty string.
			Player_H2H = json.has("player") ? new HeadToHeadItem(json.getJSONObject("player")) : null;
			Opponent_H2H = json.has("opponent") ? new HeadToHeadItem(json.getJSONObject("opponent")) : null;
			FirstPlayerId = json.has("first_player") ? json.getString("first_player") : "";
		}
		catch (Exception e)
		{
			// A parse failure is only logged. Fields set before it keep their values and the rest
			// stay at their defaults.
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Player_H2H, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Opponent_H2H, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelableArray(Matches, flags);
		dest.writeString(FirstPlayerId);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public HeadToHeadInfo createFromParcel(Parcel parcel)
		{
			return new HeadToHeadInfo(parcel);
		}

		@Override
		public HeadToHeadInfo[] newArray(int i)
		{
			return new HeadToHeadInfo[i];
		}
	};

	public HeadToHeadInfo(Parcel parcel)
	{
		Player_H2H = parcel.readParcelable(getClass().getClassLoader());
		Opponent_H2H = parcel.readParcelable(getClass().getClassLoader());
		// The parcel yields a plain Parcelable[], so copy the entries over
		Parcelable[] matches = parcel.readParcelableArray(getClass().getClassLoader());
		if (matches != null)
		{
			Matches = new MatchHeader[matches.length];

			for (int i = 0; i < matches.length; i++)
			{
				Matches[i] = (MatchHeader) matches[i];
			}
		}
		FirstPlayerId = parcel.readString();
	}
}
