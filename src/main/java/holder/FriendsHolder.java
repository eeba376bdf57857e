/*
 * Holds view holders for friend-list rows. Each constructor looks up its child views once and
 * keeps them in fields, so setData can fill the same row for another item without searching the
 * view tree again. FriendsItemHolder draws a PlayerInfo: avatar, country flag, formatted won, lost
 * and experience counts, two bars whose widths compare wins with losses, and an online marker.
 * FBInviteFriendsItemHolder draws a FacebookFriend, showing its selection state through a checkbox
 * image and the row background. A constructor must get an inflated row that contains these ids
 * before setData is called.
 */
package holder;

import DataModel.FacebookFriend;
import DataModel.PlayerInfo;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class FriendsHolder {
	
	/**
	 * The avatar field is public, so callers can reach the image view directly; all other fields
	 * are private and are changed only by setData.
	 */
	public static class FriendsItemHolder {
		public ImageView avatar;
		private TextView name;
		private TextView won_count;
		private TextView lost_count;
		private ImageView online;
		private View wonView;
		private View lostView;
		private TextView lastSeen;
		private TextView experience;
		private ImageView flag;
		private ImageView gameType;

		public FriendsItemHolder(View v) {
			avatar = (ImageView) v.findViewById(R.id.imageView);
			name = (TextView) v.findViewById(R.id.textValue);
			won_count = (TextView) v.findViewById(R.id.textView3);
			lost_count = (TextView) v.findViewById(R.id.textView4);
			online = (ImageView) v.findViewById(R.id.imageView2);
			wonView = v.findViewById(R.id.wonBar);
			lostView = v.findViewById(R.id.lostBar);
			lastSeen = (TextView) v.findViewById(R.id.lastSeen);
			experience = (TextView) v.findViewById(R.id.textView6);
			
			flag = (ImageView) v.findViewById(R.id.imageViewFlag);
			gameType = (ImageView) v.findViewById(R.id.gameType);
		}
		
		public void setData(PlayerInfo item) {
			// The game-type icon is hidden on every bind, and nothing in this holder makes it
			// visible again.
			gameType.setVisibility(View.GONE);
			// A null or empty URL takes the placeholder branch, so the avatar view gets an image
			// on both paths.
			if (item.AvatarUrl != null && item.AvatarUrl.length() > 0)
                Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40, avatar, item.Id);
            else
                avatar.setImageResource(R.drawable.profile_empty);
			name.setText(item.Name);
			
			// A LastLoginAt of zero or less shows empty text instead of an elapsed time.
			lastSeen.setText(item.LastLoginAt > 0 ? MSHelper.elapsedTimeSince(lastSeen.getResources(), item.LastLoginAt) : "");
            // An empty country code shows the global flag; otherwise the lower-cased code is
            // passed to GetImageBitmap.
            if(!item.Country.isEmpty())
            	flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), item.Country.toLowerCase()));
            else
            	flag.setImageResource(R.drawable.flag_global);
            
        	won_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalWon));
        	lost_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalLost));
        	experience.setText(MSHelper.formatNumberWithThousandsSeparator(item.Experience));
        	
        	// The larger count gets the full 100 dp bar, and the smaller count gets 100 ×
        	// smaller/larger dp. For example, 30 won and 60 lost give the won bar DpToPx(50) and
        	// the lost bar DpToPx(100). A zero count gives width 0 before any division happens,
        	// and a nonzero count against zero takes the ratio-1 branch, so no division by zero
        	// occurs. Equal counts give both bars full width.
        	int wonPercentage = item.TotalWon == 0 ? 0 : Statics.DpToPx(100 * (item.TotalWon <= item.TotalLost ? ((double)item.TotalWon/item.TotalLost) : 1));
        	int lostPercentage = item.TotalLost == 0 ? 0 : Statics.DpToPx(100 * (item.TotalLost <= item.TotalWon ? ((double)item.TotalLost/item.TotalWon) : 1));
        	
        	// New params on each bind replace any earlier width. The won bar sits below textView3
        	// and is pinned to the right edge, so a shorter bar ends at the right. Its height is
        	// fixed at 8 dp.
        	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(wonPercentage, Statics.DpToPx(8)); 
        	params1.addRule(RelativeLayout.BELOW, R.id.textView3);
        	params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	wonView.setLayoutParams(params1);
        	
        	// The lost bar follows the same rule, anchored below textView4.
        	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(lostPercentage, Statics.DpToPx(8)); 
        	params2.addRule(RelativeLayout.BELOW, R.id.textView4);
        	params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	lostView.setLayoutParams(params2);
        	
        	if(item.IsOnline)
        		online.setVisibility(View.VISIBLE);
        	else 
        		online.setVisibility(View.GONE);
		}
	}
	
	public static class FBInviteFriendsItemHolder {
		private TextView playerName;
		private ImageView playerImage;
		private ImageView checkBox;
		private LinearLayout layoutBack;

		public FBInviteFriendsItemHolder(View v) {
			playerName = (TextView) v.findViewById(R.id.textValue);
			playerImage = (ImageView) v.findViewById(R.id.imageView1);
			checkBox = (ImageView) v.findViewById(R.id.imageView2);
			layoutBack = (LinearLayout) v.findViewById(R.id.rowBackGround);
		}
		
		/**
		 * IS_SELECTED drives both the checkbox image and the background (white when selected,
		 * row_bg when not), so the two always change together.
		 */
		public void setData(FacebookFriend item, Resources rsc) {
			playerName.setText(item.NAME);
			Statics.log("FB", item.PICTURE_URL);
			if (item.PICTURE_URL!= null && item.PICTURE_URL.length() > 0)
                Statics.LoadRoundedFriendImage(item.PICTURE_URL, 40, playerImage);
            else
            	playerImage.setImageResource(R.drawable.profile_empty);
			
			checkBox.setImageResource(item.IS_SELECTED ? R.drawable.invite_checkbox : R.drawable.invite_checkbox_empty);
			layoutBack.setBackgroundResource(item.IS_SELECTED ? R.color.white : R.color.row_bg);
		}
	}
	
	/**
	 * Only looks up the header text view; nothing here writes to it.
	 */
	public static class InviteHeaderHolder {
		private TextView header;

		public InviteHeaderHolder(View v) {
			header = (TextView) v.findViewById(R.id.textView14);
		}
	}
}
