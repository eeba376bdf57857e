/*
 * Bundles a head-to-head summary with the player's and the opponent's profile data. Each part is
 * parsed from its own JSON key and is nested as a Parcelable when the object is parcelled.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MSHeadToHead implements Parcelable {

	public HeadToHeadInfo Info;
	public PlayerInfo Player, Opponent;

	public MSHeadToHead(JSONObject json)
	{
		try
		{
			// Each part is null when its key is absent. writeParcelable then stores a null marker,
			// which readParcelable turns back into null.
			Info = json.has("head_to_head") ? new HeadToHeadInfo(json.getJSONObject("head_to_head")) : null;
			Player = json.has("player_info") ? new PlayerInfo(json.getJSONObject("player_info")) : null;
			Opponent = json.has("opponent_info") ? new PlayerInfo(json.getJSONObject("opponent_info")) : null;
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
		dest.writeParcelable(Info, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Player, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Opponent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public MSHeadToHead createFromParcel(Parcel parcel)
		{
			return new MSHeadToHead(parcel);
		}

		@Override
		public MSHeadToHead[] newArray(int i)
		{
			return new MSHeadToHead[i];
		}
	};

	public MSHeadToHead(Parcel parcel)
	{
		// Reads use this class's loader so the nested types can be found. The order Info, Player,
		// Opponent matches writeToParcel.
		Info = parcel.readParcelable(getClass().getClassLoader());
		Player = parcel.readParcelable(getClass().getClassLoader());
		Opponent = parcel.readParcelable(getClass().getClassLoader());
	}
}
