/*
 * A single match event, either a found word or any other event type, read from JSON with opt
 * defaults. It is carried through a Parcel in declaration order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchPlayEventData implements Parcelable{

	public int dataType;
	public String boosterType;
	public int boosterAmount;
	public long score;
	public long time;
	public int turn;
	public long wordLocation;
	public String wordText;

	public MatchPlayEventData(JSONObject json)
	{
		try
		{
			// 0 marks a "find_word" event. Every other value, including a missing "type", becomes
			// 1.
			dataType = json.optString("type", "").equals("find_word") ? 0 : 1;
			// Missing keys give an empty string for the string fields and 0 for the numeric ones.
			boosterType = json.optString("booster_type");
			boosterAmount = json.optInt("amount");
			score = json.optLong("score");
			time = json.optLong("time");
			turn = json.optInt("turn");
			// Read as an int and widened into the long field, which is then parcelled as a long.
			wordLocation = json.optInt("word");
			wordText = json.optString("text");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its Java default.
	 */
	public MatchPlayEventData()
	{
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dataType);
		dest.writeString(boosterType);
		dest.writeInt(boosterAmount);
		dest.writeLong(score);
		dest.writeLong(time);
		dest.writeInt(turn);
		dest.writeLong(wordLocation);
		dest.writeString(wordText);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public MatchPlayEventData createFromParcel(Parcel parcel)
		{
			return new MatchPlayEventData(parcel);
		}

		@Override
		public MatchPlayEventData[] newArray(int i)
		{
			return new MatchPlayEventData[i];
		}
	};

	public MatchPlayEventData(Parcel parcel)
	{

		dataType = parcel.readInt();
		boosterType = parcel.readString();
		boosterAmount = parcel.readInt();
		score = parcel.readLong();
		time = parcel.readLong();
		turn = parcel.readInt();
		wordLocation = parcel.readLong();
		wordText = parcel.readString();
	}
}
