/*
 * One leaderboard row parsed from JSON, carrying identity, online state, rank and a score value.
 * It is copied through a Parcel in a fixed field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LeaderboardItem implements Parcelable {

	public String Id, Name, AvatarUrl, Country;
	public boolean IsOnline;
	public long LastSeenAt;
	public long Rank;
	public int Type;
	public long Value;

	public LeaderboardItem(JSONObject json)
	{
		try
		{
			Id = json.has("id") ? json.getString("id") : "";

			// "username" takes precedence over "name". When neither key exists, Name stays null.
			if (json.has("username"))
				Name = json.getString("username");
			else if (json.has("name"))
				Name = json.getString("name");

			AvatarUrl = json.has("avatar_url") ? json.getString("avatar_url") : "";
			Country = json.has("country") ? json.getString("country") : "";
			IsOnline = json.has("online") ? json.getBoolean("online") : false;

			if (json.has("last_seen_at"))
			{
				// The value is parsed from its text form, so both 1500 and "1500" yield 1500. A
				// JSON null prints as "null", fails parsing and sets 0.
				Object o = json.get("last_seen_at");

				try
				{
					LastSeenAt = Long.parseLong(o.toString());
				}
				catch (NumberFormatException nfe)
				{
					LastSeenAt = 0;
				}
			}

			Rank = json.has("rank") ? json.getLong("rank") : 0;
			Type = json.has("type") ? json.getInt("type") : 0;
			// A JSON null maps to 0 instead of reaching getLong, which would throw.
			Value = json.has("value") && json.get("value") != JSONObject.NULL ? json.getLong("value") : 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public LeaderboardItem()
	{
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(Name);
		dest.writeString(AvatarUrl);
		dest.writeString(Country);
		dest.writeLong(Rank);
		dest.writeInt(Type);
		dest.writeLong(LastSeenAt);
		dest.writeLong(Value);
		// The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
		dest.writeInt(IsOnline ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public LeaderboardItem createFromParcel(Parcel parcel)
		{
			return new LeaderboardItem(parcel);
		}

		@Override
		public LeaderboardItem[] newArray(int i)
		{
			return new LeaderboardItem[i];
		}
	};

	public LeaderboardItem(Parcel parcel)
	{
		Id = parcel.readString();
		Name = parcel.readString();
		AvatarUrl = parcel.readString();
		Country = parcel.readString();
		Rank = parcel.readLong();
		Type = parcel.readInt();
		LastSeenAt = parcel.readLong();
		Value = parcel.readLong();
		IsOnline = parcel.readInt() != 0;
	}

	/**
	 * Two items are equal when their Id strings match, so list lookups such as contains or indexOf
	 * find a row by Id alone.
	 */
	@Override
	public boolean equals(Object obj) {

		LeaderboardItem other = (LeaderboardItem) obj;

		return Id.equals(other.Id);
	}
}
