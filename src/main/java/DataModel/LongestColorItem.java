/*
 * A colour paired with a path length. It is created only from a Parcel, since its sole constructor
 * takes one.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class LongestColorItem implements Parcelable{

	public int Color;
	public int PathLength;
	
	@Override
	public int describeContents() {	
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public LongestColorItem createFromParcel(Parcel parcel)
		{
			return new LongestColorItem(parcel);
		}

		@Override
		public LongestColorItem[] newArray(int i)
		{
			return new LongestColorItem[i];
		}
	};

	public LongestColorItem(Parcel parcel)
	{
		// The read order, PathLength then Color, must equal the write order in writeToParcel,
		// which is the reverse of the field declarations.
		PathLength = parcel.readInt();
		Color = parcel.readInt();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(PathLength);
		dest.writeInt(Color);
	}
}
