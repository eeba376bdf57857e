/*
 * Represents one player's run in a challenge, parsed from JSON or rebuilt from a parcel. A run
 * holds score, timestamps, rank, prize, XP change, per-word score events, puzzle data and optional
 * player info. The JSON constructor also derives PlayTime from two timestamps. getMatchData
 * combines a run with its Challenge into a MatchData. Parcel writing and reading list the fields
 * in one shared order, with Rank, Prize and ChallengeBestScore last.
 */
package DataModel;

import GameEngine.domain.WSSPuzzleData;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.Statics;

public class ChallengeRun implements Parcelable {
    public String UserId;
    public String ChallengeId;
    public int MovesPlayed;
    public long PlayTime;
    public long CreatedAt;
    public long StartedAt;
    public long EndsAt;
    public long UpdatedAt;
    public long Score;
    public long DeltaXP;
    public int AverageXp;
    public PlayerInfo Player;
    public long Prize;
    public int Rank;
    public long ChallengeBestScore;
    public ArrayList<MatchPlayEventData> wordScores;
    public WSSPuzzleData PuzzleData;
    public String Status;

    public ChallengeRun(JSONObject jsonObject) {
        try {
            // The puzzle data is built even when "puzzle" is absent, in which case the
            // WSSPuzzleData constructor receives null.
            PuzzleData = new WSSPuzzleData(jsonObject.optJSONObject("puzzle"));
            wordScores = new ArrayList();
            JSONArray array = jsonObject.optJSONArray("word_scores");
            if (array != null) {
                // Iterates from the last index down, so word_scores entries a, b, c are stored as
                // c, b, a.
                for (int i = array.length() - 1; i >= 0; i--) {
                    wordScores.add(new MatchPlayEventData(array.getJSONObject(i)));
                }
            }

            Score = jsonObject.optLong("score", 0);
            // A present run_status takes priority over status; with neither key, Status is the
            // empty string.
            Status = jsonObject.has("run_status") ? jsonObject.getString("run_status") : jsonObject.optString("status", "");
            MovesPlayed = jsonObject.optInt("moves_played", 0);
            Rank = jsonObject.optInt("rank", 0);
            Prize = jsonObject.optLong("prize", 0);
            CreatedAt = jsonObject.optLong("created_at", 0);
            StartedAt = jsonObject.optLong("started_at", 0);
            EndsAt = jsonObject.optLong("ends_at", 0);
            UpdatedAt = jsonObject.optLong("updated_at", 0);
            UserId = jsonObject.optString("user_id");
            ChallengeId = jsonObject.optString("challenge_id");
            ChallengeBestScore = jsonObject.optLong("best_score");
            DeltaXP = !jsonObject.optString("delta_xp", "undefined").equals("undefined")
                      ? jsonObject.optLong("delta_xp", 0) : 0;

            // A difference of two timestamps, not a value from JSON: started_at 1000 and
            // updated_at 61000 give 60000, and a missing timestamp counts as 0.
            PlayTime = UpdatedAt - StartedAt;

            AverageXp = jsonObject.optInt("avg_xps");
            // player_info is optional; without it Player stays null, and the parcel methods carry
            // that null through.
            if (jsonObject.has("player_info")) {
                Player = new PlayerInfo(jsonObject.getJSONObject("player_info"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String GetMatchStatus(Challenge challenge) {
        return challenge.GameStatus;
    }

    /**
     * Copies this run and the given challenge into a new MatchData. It sets Turn to 1, uses the
     * run's score as P1Score, and takes the challenge's id, best score and category ids.
     */
    public MatchData getMatchData(Challenge challenge) {


        MatchData mData = new MatchData();
        mData.Id = challenge.Id;
        mData.PuzzleData = PuzzleData;
        mData.Turn = 1;
        // P1Info is set only when a current profile exists and its player id equals this run's
        // UserId; otherwise it keeps whatever MatchData starts with.
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            if (this.UserId.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                mData.P1Info = Statics.MyProfileViewModel.mDPPlayerInfo;
            }
        }
        mData.P1Score = this.Score;
        mData.Status = GetMatchStatus(challenge);
        // The second player slot gets a placeholder with id "0", an empty name and no avatar URL.
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.Id = "0";
        playerInfo.AvatarUrl = null;
        playerInfo.Name = "";

        mData.P2Info = playerInfo;
        mData.BestScore = challenge.BestScore;
        mData.CategoryId = challenge.CategoryId;
        mData.SubCategoryId = challenge.SubCategoryId;
        mData.wordScores = wordScores;
        // Replaces the status set from the challenge a few lines above, so the returned MatchData
        // carries the run's own status.
        mData.Status = this.Status;
        mData.P1EndsAt = EndsAt;
        mData.UpdatedAt = UpdatedAt;
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserId);
        dest.writeString(this.ChallengeId);
        dest.writeInt(this.MovesPlayed);
        dest.writeLong(this.Score);
        dest.writeLong(this.CreatedAt);
        dest.writeLong(this.StartedAt);
        dest.writeLong(this.EndsAt);
        dest.writeLong(this.UpdatedAt);
        dest.writeLong(this.PlayTime);
        dest.writeLong(this.DeltaXP);
        dest.writeInt(AverageXp);
        dest.writeParcelable(this.PuzzleData, 1);
        dest.writeTypedList(this.wordScores);
        dest.writeParcelable(this.Player, 1);
        dest.writeString(this.Status);
        dest.writeInt(this.Rank);
        dest.writeLong(this.Prize);
        dest.writeLong(this.ChallengeBestScore);
    }

    public ChallengeRun(Parcel source) {
        this.UserId = source.readString();
        this.ChallengeId = source.readString();
        this.MovesPlayed = source.readInt();
        this.Score = source.readLong();
        this.CreatedAt = source.readLong();
        this.StartedAt = source.readLong();
        this.EndsAt = source.readLong();
        this.UpdatedAt = source.readLong();
        this.PlayTime = source.readLong();
        this.DeltaXP = source.readLong();
        this.AverageXp = source.readInt();
        this.PuzzleData = source.readParcelable(getClass().getClassLoader());
        // A fresh list is needed because readTypedList fills an existing list rather than
        // returning one.
        this.wordScores = new ArrayList();
        source.readTypedList(this.wordScores, MatchPlayEventData.CREATOR);
        this.Player = source.readParcelable(getClass().getClassLoader());
        this.Status = source.readString();
        this.Rank = source.readInt();
        this.Prize = source.readLong();
        this.ChallengeBestScore = source.readLong();
    }

    public static final Creator<ChallengeRun> CREATOR = new Creator<ChallengeRun>() {
        @Override
        public ChallengeRun createFromParcel(Parcel source) {
            return new ChallengeRun(source);
        }

        @Override
        public ChallengeRun[] newArray(int size) {
            return new ChallengeRun[size];
        }
    };
}
