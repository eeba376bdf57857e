/*
 * View holder that caches an item view's ImageView and, in setData, loads an AvatarItem's URL into
 * it as a rounded avatar through Statics.
 */
package content.settings;

import DataModel.AvatarItem;

import android.view.View;
import android.widget.ImageView;

import com.ccgames.wordsearch.R;

import wordsearch.Statics;

public class AvatarHolder {
    public static class Holder 
    {
        public ImageView avatar;

        public Holder(View itemView)
        {
            avatar = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setData(AvatarItem item)
        {
            Statics.LoadRoundedAvatarImage(item.Url, 58L, avatar, "");
        }
    }

}
