/*
 * A path length paired with a count, created only from a Parcel through CREATOR because no other
 * constructor exists.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class LongestPathItem implements Parcelable {

	public int PathLength;
	public int Count;
	
	@Override
	public int describeContents() {	
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public LongestPathItem createFromParcel(Parcel parcel)
		{
			return new LongestPathItem(parcel);
		}

		@Override
		public LongestPathItem[] newArray(int i)
		{
			return new LongestPathItem[i];
		}
	};

	public LongestPathItem(Parcel parcel)
	{
		// Reads the two ints in the same order writeToParcel writes them. Swapping one side would
		// exchange the values.
		PathLength = parcel.readInt();
		Count = parcel.readInt();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(PathLength);
		dest.writeInt(Count);
	}
}
