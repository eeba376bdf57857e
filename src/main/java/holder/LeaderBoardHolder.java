/*
 * Holds view holders for leaderboard rows. PlayerHolderMe and PlayerHolder bind a LeaderboardItem
 * the same way for name, formatted rank and value, country flag, avatar and online marker.
 * PlayerHolder also shows last-seen text, gives ranks 1 to 3 badge backgrounds, and colours rank
 * text by position. Each constructor fixes the avatar size from leaderboard_avatar_size before any
 * bind, and exposes the row container through the public layout field.
 */
package holder;

import DataModel.LeaderboardItem;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class LeaderBoardHolder {
	
	public static class PlayerHolderMe {
		private TextView playerName;
		private ImageView image;
		private TextView rank;
		private TextView value;
		private ImageView flag;
		private ImageView online;
		public ViewGroup layout;

		public PlayerHolderMe(View v)  {
			playerName = (TextView) v.findViewById(R.id.textValue);
			image = (ImageView) v.findViewById(R.id.imageView);
			rank = (TextView) v.findViewById(R.id.txt_rank);
			value = (TextView) v.findViewById(R.id.txt_value);
			flag = (ImageView) v.findViewById(R.id.imageViewFlag);
			online = (ImageView) v.findViewById(R.id.imageView2);
			layout = (ViewGroup) v.findViewById(R.id.layout);
			// getDimension returns pixels as a float, and the int cast cuts off the fraction.
			// Height and width get the same value, so the avatar is square.
			image.getLayoutParams().height  = (int) image.getResources().getDimension(R.dimen.leaderboard_avatar_size);
			image.getLayoutParams().width  = (int) image.getResources().getDimension(R.dimen.leaderboard_avatar_size);
		}

		public void setData(LeaderboardItem item, Resources rsc) {
			playerName.setText(item.Name);
			rank.setText(MSHelper.formatNumberWithThousandsSeparator(item.Rank));
			value.setText(MSHelper.formatNumberWithThousandsSeparator(item.Value));
            // Country must be non-null; an empty code gives the global flag.
            if(item.Country.isEmpty())
            	flag.setImageResource(R.drawable.flag_global);
            else
            	flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), item.Country.toLowerCase()));
            // The avatar URL is passed with no empty check, unlike the friend rows, which fall
            // back to a placeholder.
            Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40, image, item.Id);
            
            if(item.IsOnline) {
            	online.setVisibility(View.VISIBLE);
            } else {
            	online.setVisibility(View.GONE);
            }
		}
	}


	public static class PlayerHolder {
		private TextView lastSeenAt;
		private TextView playerName;
		private ImageView image;
		private TextView rank;
		private TextView value;
		private ImageView flag;
		private ImageView online;
		public ViewGroup layout;

		public PlayerHolder(View v)  {
			lastSeenAt = (TextView) v.findViewById(R.id.textView0);
			playerName = (TextView) v.findViewById(R.id.textValue);
			image = (ImageView) v.findViewById(R.id.imageView);
			rank = (TextView) v.findViewById(R.id.txt_rank);
			value = (TextView) v.findViewById(R.id.txt_value);
			flag = (ImageView) v.findViewById(R.id.imageViewFlag);
			online = (ImageView) v.findViewById(R.id.imageView2);
			layout = (ViewGroup) v.findViewById(R.id.layout);
			image.getLayoutParams().height  = (int) image.getResources().getDimension(R.dimen.leaderboard_avatar_size);
			image.getLayoutParams().width  = (int) image.getResources().getDimension(R.dimen.leaderboard_avatar_size);
		}

		public void setData(LeaderboardItem item, Resources rsc) {
			playerName.setText(item.Name);
			rank.setText(MSHelper.formatNumberWithThousandsSeparator(item.Rank));
			value.setText(MSHelper.formatNumberWithThousandsSeparator(item.Value));
            if(item.Country.isEmpty())
            	flag.setImageResource(R.drawable.flag_global);
            else
            	flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), item.Country.toLowerCase()));
            Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40, image, item.Id);
            
            // An online player shows the "online" string in place of a last-seen time. Offline
            // rows format LastSeenAt through elapsedTimeSince.
            if(item.IsOnline) {
            	online.setVisibility(View.VISIBLE);
            	lastSeenAt.setText(rsc.getString(R.string.online));
            } else {
            	online.setVisibility(View.GONE);
            	lastSeenAt.setText(MSHelper.elapsedTimeSince(rsc, item.LastSeenAt));
            }
            
            // Ranks 1, 2 and 3 get badge backgrounds w1, w2 and w3. Setting resource 0 for any
            // other rank clears a badge left by an earlier bind.
            if(item.Rank == 1)
            	rank.setBackgroundResource(R.drawable.leaderboard_w1);
            else if(item.Rank == 2)
            	rank.setBackgroundResource(R.drawable.leaderboard_w2);
            else if(item.Rank == 3)
            	rank.setBackgroundResource(R.drawable.leaderboard_w3);
            else
            	rank.setBackgroundResource(0);
            
            // Rank 3 gets white text on its badge, while rank 4 gets name_score_text. The test is
            // less than 4, so a rank of zero or below also turns white.
            if(item.Rank < 4) {
            	rank.setTextColor(rsc.getColor(R.color.white));
            } else {
            	rank.setTextColor(rsc.getColor(R.color.name_score_text));
            }
		}
	}

}
