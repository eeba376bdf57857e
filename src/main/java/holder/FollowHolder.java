/*
 * Binds a player row from a PlayerInfo: name, rounded avatar, formatted experience, country flag,
 * and either an online marker or the time since last login. The follow and unfollow buttons are
 * exposed as public fields and get no listener or state in this holder.
 */
package holder;

import DataModel.PlayerInfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.ProfileActivity;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class FollowHolder
{


    public static class Follow
    {
        private ImageView image;
        public Button followBtn;
        private TextView playerName, experience, lastSeenAt;
        public TextView unfollowBtn;
        private ImageView flag, online;

        public Follow(View v)
        {
            image = v.findViewById(R.id.imageView);
            playerName = v.findViewById(R.id.textValue);
            followBtn = v.findViewById(R.id.followBtn);
            online = v.findViewById(R.id.imageView2);
            playerName = v.findViewById(R.id.textValue);
            experience = v.findViewById(R.id.textViewXp);
            unfollowBtn = v.findViewById(R.id.unfollowBtn);
            flag = v.findViewById(R.id.imageViewFlag);
            online = v.findViewById(R.id.imageView2);
            lastSeenAt = v.findViewById(R.id.textView0);
        }
        /**
         * Called on each bind, so the avatar listener is replaced every time and captures the
         * current item. A recycled row therefore opens the profile of the player it now shows. The
         * whole PlayerInfo travels as the "PLAYER" extra, so it must be Serializable or
         * Parcelable.
         */
        public void setData(final PlayerInfo item)
        {
            playerName.setText(item.Name);

            Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40L, image, item.Id);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent( image.getContext(), ProfileActivity.class);
                    intent.putExtra("PLAYER", item);
                    image.getContext().startActivity(intent);
                }
            });

            experience.setText(MSHelper.formatNumberWithThousandsSeparator(item.Experience));
            // The global flag is set first and replaced only when Country is non-empty, so an
            // empty code keeps it. Country must not be null.
            flag.setImageResource(R.drawable.flag_global);
            if(!item.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), item.Country.toLowerCase()));

            // Offline players get the elapsed time since LastLoginAt instead of the online text.
            // The indicator is set to GONE, so it also gives up its space in the layout.
            if(item.IsOnline)
            {
                online.setVisibility(View.VISIBLE);
                lastSeenAt.setText(lastSeenAt.getResources().getString(R.string.online));
            }
            else
            {
                online.setVisibility(View.GONE);
                lastSeenAt.setText(MSHelper.elapsedTimeSince(lastSeenAt.getResources(), item.LastLoginAt));
            }
        }

    }
}
