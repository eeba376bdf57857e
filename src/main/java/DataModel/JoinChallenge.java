/*
 * The result of joining a challenge: a run status and a challenge id read from JSON, passed
 * through a Parcel as two strings in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class JoinChallenge implements Parcelable {

	public String Status, ChallengId;

	public JoinChallenge(JSONObject json)
	{
		try
		{
			// optString returns an empty string for a missing key, so on this path neither field
			// is null.
			Status = json.optString("run_status");
			ChallengId = json.optString("challenge_id");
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
		dest.writeString(Status);
		dest.writeString(ChallengId);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public JoinChallenge createFromParcel(Parcel parcel)
		{
			return new JoinChallenge(parcel);
		}

		@Override
		public JoinChallenge[] newArray(int i)
		{
			return new JoinChallenge[i];
		}
	};

	public JoinChallenge(Parcel parcel)
	{
		Status = parcel.readString();
		ChallengId = parcel.readString();
	}
}
