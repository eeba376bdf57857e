/*
 * Binds one row of the country picker: the name goes into the text view, and the flag is loaded by
 * lower-cased country code, or the global flag is shown when the code is empty.
 */
package holder;

import DataModel.CountryItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.Statics;

public class CountrySelectorHolder
{
    public static class CountryItemHolder
    {
        private ImageView countryImage;
        private TextView countryName;

        public CountryItemHolder(View v)
        {
            countryImage = (ImageView) v.findViewById(R.id.imageViewFlag);
            countryName = (TextView) v.findViewById(R.id.textView0);
        }
        public void setData(final CountryItem item)
        {
            // Both item and item.Code must be non-null; only emptiness of the code is checked.
            countryName.setText(item.Name);
            if(!item.Code.isEmpty())
                countryImage.setImageBitmap(Statics.GetImageBitmap(countryImage.getContext(), item.Code.toLowerCase()));
            else
                countryImage.setImageResource(R.drawable.flag_global);
        }

    }
}
