/*
 * Holds view holders for head-to-head screens. HeadToHeadItemList fills a match row from a
 * MatchHeader and orients it by a caller-given player id. Names, avatars, flags, online markers,
 * XP deltas, end times and the result icon are swapped so that player fills the player1 views.
 * HeadToHeadScore and HeadToHeadProfile fill summary views from an MSHeadToHead and pick their
 * order by whether Info.FirstPlayerId equals Player.Id, not by a passed id. Tapping an avatar in
 * the row or the profile opens ProfileActivity with the tapped PlayerInfo under the "PLAYER"
 * extra.
 */
package holder;

import DataModel.HeadToHeadItem;
import DataModel.MSHeadToHead;
import DataModel.MatchHeader;
import DataModel.PlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.ProfileActivity;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class HeadToHeadHolder {
	
	public static class HeadToHeadItemList {
		private ViewGroup player1Avatar;
		private ViewGroup player2Avatar;
		private TextView player1Name;
		private ImageView player1Image;
		private ImageView player2Image;
		private ImageView flag;
		private ImageView vs;
		private TextView  player2Name;
		private ImageView flag2;
		private ImageView online1;
		private ImageView online2;
		private TextView player1Xp;
		private TextView player2Xp;
		private TextView updated1;
		private TextView updated2;

		/**
		 * Both player containers use the same inner ids (imageView, imageView2). The avatar and
		 * online marker are therefore searched inside each container, because a search on the
		 * whole row would return the first match for both.
		 */
		public HeadToHeadItemList(View v) {
			player1Avatar = (ViewGroup) v.findViewById(R.id.player1);
			player2Avatar = (ViewGroup) v.findViewById(R.id.player2);
			
			player1Name = (TextView) v.findViewById(R.id.textValue);
			player1Image = (ImageView) player1Avatar.findViewById(R.id.imageView);
			player2Image = (ImageView) player2Avatar.findViewById(R.id.imageView);
			
			flag = (ImageView) v.findViewById(R.id.imageView3);
			vs = (ImageView) v.findViewById(R.id.vs);
			
			player2Name = (TextView) v.findViewById(R.id.textView3);
			flag2 = (ImageView) v.findViewById(R.id.imageView4);
			
			online1 = (ImageView) player1Avatar.findViewById(R.id.imageView2);
			online2 = (ImageView) player2Avatar.findViewById(R.id.imageView2);
			
			player1Xp = (TextView) v.findViewById(R.id.textViewXp);
			player2Xp = (TextView) v.findViewById(R.id.textViewXp2);
			
			updated1 = (TextView) v.findViewById(R.id.textView0);
			updated2 = (TextView) v.findViewById(R.id.textView);
			
		}
		
		/**
		 * The id must be non-null, since equals is called on it. If it matches neither player, the
		 * else branch runs and P2Info fills the player1 views.
		 */
		public void setData(String id, final MatchHeader item) {
			final PlayerInfo p1;
			final PlayerInfo p2;
			if(id.equals(item.P1Info.Id)){
				p1 = item.P1Info;
				p2 = item.P2Info;
			} else {
				p1 = item.P2Info;
				p2 = item.P1Info;
			}
			
			player1Name.setText(p1.Name);
			player2Name.setText(p2.Name);
			
			// Here only emptiness is checked, so AvatarUrl and Country must be non-null for both
			// players.
			if(!p1.AvatarUrl.isEmpty())
				Statics.LoadRoundedAvatarImage(p1.AvatarUrl, 60, player1Image, p1.Id);
			else
				player1Image.setImageResource(R.drawable.profile_empty);
			if(!p2.AvatarUrl.isEmpty())
				Statics.LoadRoundedAvatarImage(p2.AvatarUrl, 60, player2Image, p2.Id);
			else
				player2Image.setImageResource(R.drawable.profile_empty);
			
			// Both flags are reset to global before the country checks, so a player with no
			// country never keeps an earlier bitmap.
			flag.setImageResource(R.drawable.flag_global);
			flag2.setImageResource(R.drawable.flag_global);
			if(!p1.Country.isEmpty())
	            flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), p1.Country.toLowerCase()));
			if(!p2.Country.isEmpty())
	            flag2.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), p2.Country.toLowerCase()));
			
			if(p1.IsOnline)
				online1.setVisibility(View.VISIBLE);
			else
				online1.setVisibility(View.GONE);
			if(p2.IsOnline)
				online2.setVisibility(View.VISIBLE);
			else
				online2.setVisibility(View.GONE);
			
			// Each bind replaces the listeners. The final p1 and p2 captured here make a tap open
			// the player bound at that moment. Both listeners take their context from
			// player1Image, which sits in the same row as player2Image.
			player1Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 goToProfile(p1, player1Image.getContext());
				}
			});
			
			player2Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 goToProfile(p2, player1Image.getContext());
				}
			});
			
			// The XP deltas follow the same orientation. For example, when id equals P2Info.Id,
			// P2DeltaXP is shown in player1Xp and P1DeltaXP in player2Xp.
			if(id.equals(item.P1Info.Id)) {
				player1Xp.setText(MSHelper.formatNumberWithThousandsSeparator(item.P1DeltaXP));
				player2Xp.setText(MSHelper.formatNumberWithThousandsSeparator(item.P2DeltaXP));
			} else {
				player2Xp.setText(MSHelper.formatNumberWithThousandsSeparator(item.P1DeltaXP));
				player1Xp.setText(MSHelper.formatNumberWithThousandsSeparator(item.P2DeltaXP));
			}
			
			// For an ended or timed-out match, Result is compared with "1" when the viewer is P1
			// and with "2" otherwise. A match gives kilic_1 and any other value gives kilic_2. Any
			// other status gives kilic_3. Status must be non-null, and so must Result when the
			// status is ended or timeout.
			if(item.Status.equals("ended") || item.Status.equals("timeout"))
				vs.setImageResource(item.Result.equals((id.equals(item.P1Info.Id)? "1": "2")) ? R.drawable.kilic_1 : R.drawable.kilic_2);
			else 
				vs.setImageResource(R.drawable.kilic_3);
			
			// The end times are swapped the same way as the XP, so updated1 always shows the
			// player1 side's time. updated2 also formats with updated1's resources.
			updated1.setText(MSHelper.elapsedTimeSince(updated1.getResources(), (id.equals(item.P1Info.Id) ? item.P1EndsAt : item.P2EndsAt)));
			updated2.setText(MSHelper.elapsedTimeSince(updated1.getResources(), (id.equals(item.P1Info.Id) ? item.P2EndsAt : item.P1EndsAt)));
			
		}
		
		/**
		 * putExtra accepts the PlayerInfo only because it is Serializable or Parcelable. The
		 * activity receives its own copy under "PLAYER".
		 */
		private void goToProfile(PlayerInfo player, Context cnt) {
			Intent intent = new Intent(cnt, ProfileActivity.class);
			intent.putExtra("PLAYER", player);
			cnt.startActivity(intent);
		}

		
	}
	
	
	public static class HeadToHeadScore {
		private TextView bestMatchScore1;
		private TextView bestMatchScore2;
		private TextView totalXpProfit1;
		private TextView totalXpProfit2;

		public HeadToHeadScore(View v) {
			bestMatchScore1 = (TextView) v.findViewById(R.id.bestMatch1);
			bestMatchScore2 = (TextView) v.findViewById(R.id.bestMatch2);
			totalXpProfit1 = (TextView) v.findViewById(R.id.totalXp1);
			totalXpProfit2 = (TextView) v.findViewById(R.id.totalXp2);
		}
		
		/**
		 * The left side is Player_H2H when Info.FirstPlayerId equals Player.Id, and the sides swap
		 * otherwise, matching the order HeadToHeadProfile uses for names and avatars.
		 */
		public void setData(MSHeadToHead item, Resources rsc) {
			HeadToHeadItem left;
			HeadToHeadItem right;
			if(item.Info.FirstPlayerId.equals(item.Player.Id)) {
				left = item.Info.Player_H2H;
				right = item.Info.Opponent_H2H;
			} else {
				right = item.Info.Player_H2H;
				left = item.Info.Opponent_H2H;
			}

			bestMatchScore1.setText(MSHelper.formatNumberWithThousandsSeparator(left.BestMatchScore));
			bestMatchScore2.setText(MSHelper.formatNumberWithThousandsSeparator(right.BestMatchScore));
			
			totalXpProfit1.setText(MSHelper.formatNumberWithThousandsSeparator( left.Xp));
			totalXpProfit2.setText(MSHelper.formatNumberWithThousandsSeparator( right.Xp));
		}
		
	}
	
	public static class HeadToHeadProfile {
		private TextView score1;
		private TextView score2;
		private ImageView image1;
		private ImageView image2;
		private TextView txtName1;
		private TextView txtName2;
		private FrameLayout image1Border;
		private FrameLayout image2Border;
		
		public HeadToHeadProfile(View v) {
			score1 = (TextView) v.findViewById(R.id.textView19);
			score2 = (TextView) v.findViewById(R.id.textView20);
			image1 = (ImageView) v.findViewById(R.id.imageView1);
			image2 = (ImageView) v.findViewById(R.id.imageView2);
			txtName1 = (TextView) v.findViewById(R.id.txtName1);
			txtName2 = (TextView) v.findViewById(R.id.txtName2);
			image1Border = (FrameLayout) v.findViewById(R.id.avatar1Lyt);
			image2Border = (FrameLayout) v.findViewById(R.id.avatar2Lyt);
		}
		
		/**
		 * Slot 1 holds the first player, chosen by the same FirstPlayerId test. Scores are turned
		 * into text by string concatenation, not thousands formatting. Avatars load here with no
		 * empty-URL fallback. The player with more wins gets a green border and the other a red
		 * one. Equal totals change neither border, so whatever border the views already had stays.
		 */
		public void setData(final MSHeadToHead header, Resources rsc) {
			if(header.Info.FirstPlayerId.equals(header.Player.Id)) {
				txtName1.setText(header.Player.Name);
				txtName2.setText(header.Opponent.Name);
				
				Statics.LoadRoundedAvatarImage(header.Player.AvatarUrl, 60, image1, header.Player.Id);
				score1.setText(  ""+ header.Info.Player_H2H.TotalWon);
				score2.setText(  "" + header.Info.Opponent_H2H.TotalWon);
				Statics.LoadRoundedAvatarImage(header.Opponent.AvatarUrl, 60, image2, header.Opponent.Id);
				
				if(header.Info.Opponent_H2H.TotalWon<header.Info.Player_H2H.TotalWon) {
					image2Border.setBackgroundResource(R.drawable.profile_rounded_border_red);
					image1Border.setBackgroundResource(R.drawable.profile_rounded_border_green);
				} else if(header.Info.Opponent_H2H.TotalWon>header.Info.Player_H2H.TotalWon) {
					image1Border.setBackgroundResource(R.drawable.profile_rounded_border_red);
					image2Border.setBackgroundResource(R.drawable.profile_rounded_border_green);
				}
				
				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 goToProfile(header.Player, image1.getContext());
					}
				});
				
				image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 goToProfile(header.Opponent, image2.getContext());
					}
				});
			} else {
				txtName1.setText(header.Opponent.Name);
				txtName2.setText(header.Player.Name);
            	Statics.LoadRoundedAvatarImage(header.Opponent.AvatarUrl, 60, image1, header.Opponent.Id);
            	score1.setText(  ""+ header.Info.Opponent_H2H.TotalWon);
				score2.setText(  "" + header.Info.Player_H2H.TotalWon);
            	Statics.LoadRoundedAvatarImage(header.Player.AvatarUrl, 60, image2, header.Player.Id);
            	
            	if(header.Info.Opponent_H2H.TotalWon<header.Info.Player_H2H.TotalWon) {
            		image1Border.setBackgroundResource(R.drawable.profile_rounded_border_red);
            		image2Border.setBackgroundResource(R.drawable.profile_rounded_border_green);
				} else if(header.Info.Opponent_H2H.TotalWon> header.Info.Player_H2H.TotalWon) {
					image2Border.setBackgroundResource(R.drawable.profile_rounded_border_red);
					image1Border.setBackgroundResource(R.drawable.profile_rounded_border_green);
				}
            	
            	image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 goToProfile(header.Opponent, image1.getContext());
					}
				});
				
				image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 goToProfile(header.Player, image2.getContext());
					}
				});
            }
		}
		
		/**
		 * Same as the list row's goToProfile; PlayerInfo travels as the "PLAYER" extra.
		 */
		private void goToProfile(PlayerInfo player, Context cnt) {
			Intent intent = new Intent(cnt, ProfileActivity.class);
			intent.putExtra("PLAYER", player);
			cnt.startActivity(intent);
		}
	}
	

}
