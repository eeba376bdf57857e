/*
 * A match summary parsed from server JSON: both players' info, statuses, scores, timers, lives,
 * booster costs, puzzle data and a list of per-word events. The JSON constructor fills the fields
 * with per-key defaults. writeToParcel and the Parcel constructor copy every field in one fixed
 * order, nesting PlayerInfo, WSSPuzzleData and MatchPlayEventData as Parcelables.
 */
package DataModel;

import GameEngine.domain.WSSPuzzleData;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchHeader implements Parcelable {

	public String Id;
	public PlayerInfo P1Info;
	public PlayerInfo P2Info;
	public long Variant;
	public String Status;
	public String P1Status;
	public String P2Status;
	public int TimeLeft;
	public long UpdatedAt;
	public String Result;
	public String Difficulty;
	public long P1Score;
	public long P2Score;
	/**
	 * Not read from JSON, so it is 0 unless set elsewhere, but it is still carried through the
	 * Parcel.
	 */
	public long BestScore;
	public int VideoWatchCount;
	public long Turn;
	public boolean IsQuick;
	public long TimesOutAt;
	public long P1DeltaXP;
	public long P2DeltaXP;
	public int SubCategoryId;
	public int LongestPath;
	public long TimerSetAt;
	public long P1EndsAt;
	/**
	 * A boxed Long, while P1EndsAt is a primitive. writeToParcel sends 0 when this field is null.
	 */
	public Long P2EndsAt;
	public int P1BoosterCost;
	public int P2BoosterCost;
	public int P1Lives;
	public int P2Lives;
	public int CategoryId;
	public boolean IsLive;
	public WSSPuzzleData PuzzleData;
	public String Language;
	public boolean OpponentPlaying;
	public long RemainingSeconds;
	public int OpponentPlayingStart;
	/**
	 * Initialised here so that the Parcel constructor's readTypedList has a list to append to, and
	 * so that the no-argument constructor yields an empty list.
	 */
	public ArrayList<MatchPlayEventData> wordScores = new ArrayList<MatchPlayEventData>();


	public MatchHeader(JSONObject json)
	{
		try
		{
			Id = json.has("id") ? json.getString("id") : "";
			P1Info = json.has("p1_info") ? new PlayerInfo(json.getJSONObject("p1_info")) : null;
			P2Info = json.has("p2_info") ? new PlayerInfo(json.getJSONObject("p2_info")) : null;
			Variant = json.has("variant") ? json.getLong("variant") : 0;
			Status = json.has("status") ? json.getString("status") : "";
			P1Status = json.has("p1_status") ? json.getString("p1_status") : "";
			P2Status = json.has("p2_status") ? json.getString("p2_status") : "";
			UpdatedAt = json.has("updated_at") ? json.getLong("updated_at") : 0;
			Result = json.has("result") ? json.getString("result") : "";
			P1Score = json.has("p1_score") ? json.getLong("p1_score") : 0;
			P2Score = json.has("p2_score") ? json.getLong("p2_score") : 0;
			// The "undefined" fallback tells a missing key from a present one. An absent key gives
			// 0, while {"p1_delta_xp": 25} gives "25", and optLong then yields 25.
			P1DeltaXP = !json.optString("p1_delta_xp", "undefined").equals("undefined") ?  json.optLong("p1_delta_xp", 0) : 0;
			P2DeltaXP = !json.optString("p2_delta_xp", "undefined").equals("undefined") ?  json.optLong("p2_delta_xp", 0) : 0;
			Turn = json.has("turn") ? json.getLong("turn") : 0;
			TimeLeft = json.optInt("time", 0);
			LongestPath = json.optInt("longest_path", 0);
			VideoWatchCount = json.optInt("video_watch_count", 0);
			IsQuick = json.optBoolean("is_quick", false);
			IsLive = json.optBoolean("is_live", false);
			TimesOutAt = json.optLong("times_out_at", 0);
			// Difficulty falls back to "easy". The opt calls below give 0 or an empty string for
			// missing keys.
			Difficulty = json.optString("difficulty", "easy");
			TimerSetAt = json.optLong("timer_set_at");
			P1EndsAt = json.optLong("p1_ends_at");
			P2EndsAt = json.optLong("p2_ends_at");
			P1Lives = json.optInt("p1_lives");
			P2Lives = json.optInt("p2_lives");
			P1BoosterCost = json.optInt("p1_booster_cost");
			P2BoosterCost = json.optInt("p2_booster_cost");
			CategoryId = json.optInt("category_id");
			SubCategoryId = json.optInt("sub_category_id");
			Language = json.optString("language");
			// Built even when "puzzle" is missing, in which case the argument is null.
			PuzzleData = new WSSPuzzleData(json.optJSONObject("puzzle"));
			wordScores = new ArrayList<MatchPlayEventData>();
			JSONArray wsocresArr = json.optJSONArray("word_scores");
			if(wsocresArr != null){
				// Walks the array from the end, so wordScores holds events in reverse JSON order:
				// [a, b, c] becomes [c, b, a].
				for (int i = wsocresArr.length()-1; i >=0; i--) {
					wordScores.add(new MatchPlayEventData(wsocresArr.getJSONObject(i)));
				}
			}
		}
		catch (Exception e)
		{
			// On failure, fields parsed earlier stay set and the rest keep their defaults.
			// wordScores may be partly filled.
			e.printStackTrace();
		}
	}

	public MatchHeader()
	{
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeParcelable(P1Info, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(P2Info, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeLong(Variant);
		dest.writeString(Status);
		dest.writeString(P1Status);
		dest.writeString(P2Status);
		dest.writeLong(UpdatedAt);
		dest.writeString(Result);
		dest.writeLong(P1Score);
		dest.writeLong(P2Score);
		dest.writeLong(Turn);
		dest.writeInt(TimeLeft);
		dest.writeInt(LongestPath);
		dest.writeLong(BestScore);
		dest.writeInt(VideoWatchCount);
		dest.writeLong(P1DeltaXP);
		dest.writeLong(P2DeltaXP);
		dest.writeInt(IsQuick ? 1 : 0);
		dest.writeInt(IsLive ? 1 : 0);
		dest.writeLong(TimesOutAt);
		dest.writeString(Difficulty);
		dest.writeLong(TimerSetAt);
		dest.writeLong(P1EndsAt);
		// Unboxing a null Long would throw, so null is written as 0. After a round trip, P2EndsAt
		// is therefore 0, never null.
		dest.writeLong(P2EndsAt != null ? P2EndsAt : 0L);
		dest.writeInt(P1Lives);
		dest.writeInt(P2Lives);
		dest.writeInt(P1BoosterCost);
		dest.writeInt(P2BoosterCost);
		dest.writeInt(CategoryId);
		dest.writeInt(SubCategoryId);
		dest.writeString(Language);
		dest.writeParcelable(PuzzleData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		// Written last as a typed list, so the reader must consume it last, using
		// MatchPlayEventData.CREATOR.
		dest.writeTypedList(wordScores);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public MatchHeader createFromParcel(Parcel parcel)
		{
			return new MatchHeader(parcel);
		}

		@Override
		public MatchHeader[] newArray(int i)
		{
			return new MatchHeader[i];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any new field must be added at
	 * the same position on both sides.
	 */
	public MatchHeader(Parcel parcel)
	{
		Id = parcel.readString();
		P1Info = parcel.readParcelable(getClass().getClassLoader());
		P2Info = parcel.readParcelable(getClass().getClassLoader());
		Variant = parcel.readLong();
		Status = parcel.readString();
		P1Status = parcel.readString();
		P2Status = parcel.readString();
		UpdatedAt = parcel.readLong();
		Result = parcel.readString();
		P1Score = parcel.readLong();
		P2Score = parcel.readLong();
		Turn = parcel.readLong();
		TimeLeft =  parcel.readInt();
		LongestPath = parcel.readInt();
		BestScore = parcel.readLong();
		VideoWatchCount =  parcel.readInt();
		P1DeltaXP = parcel.readLong();
		P2DeltaXP =  parcel.readLong();
		// Only the value 1 counts as true, matching the 1 or 0 that is written.
		IsQuick = parcel.readInt() == 1;
		IsLive = parcel.readInt() == 1;
		TimesOutAt = parcel.readLong();
		Difficulty =  parcel.readString();
		TimerSetAt = parcel.readLong();
		P1EndsAt = parcel.readLong();
		P2EndsAt = parcel.readLong();
		P1Lives = parcel.readInt();
		P2Lives = parcel.readInt();
		P1BoosterCost = parcel.readInt();
		P2BoosterCost = parcel.readInt();
		CategoryId = parcel.readInt();
		SubCategoryId = parcel.readInt();
		Language = parcel.readString();
		PuzzleData = parcel.readParcelable(getClass().getClassLoader());
		// Appends to the list created by the field initialiser.
		parcel.readTypedList(wordScores, MatchPlayEventData.CREATOR);
	}
}
