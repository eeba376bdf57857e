/*
 * Decides when to ask the player for a rating, based on how many games they have won since a
 * stored baseline, and shows a five-star popup. app_launched compares the player's TotalWon with
 * the baseline saved in DPPreferences and calls showRatePopup once at least 10 more wins have
 * piled up. The popup's listeners end in openMarket, which stores a rated flag so the prompt never
 * returns, or in cancelRating, which moves the baseline up to the current win count. The static
 * popupWindow is shared by these methods so that either outcome can close the popup.
 */
package wordsearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

public class AppRater {
	/**
	 * Baseline win count copied from preferences in app_launched; it is used there only, to work
	 * out how many wins have been added since.
	 */
	private static long totalWonRatedCount;
	/**
	 * Popup most recently built by showRatePopup, replaced on each call; openMarket and
	 * cancelRating dismiss whatever it holds.
	 */
	static PopupWindow popupWindow;

	/**
	 * Needs Statics.MyProfileViewModel.mDPPlayerInfo to be set. A stored rate flag of 1, written
	 * only by openMarket, turns the whole check off.
	 */
	public static void app_launched(Context mContext) {
		boolean rated = DPPreferences.getInstance(mContext).getInt(
				"KEY_APPLICATION_RATE") == 1;

		if (!rated) {
			// A stored baseline of 0 counts as none, so the current TotalWon is saved as the
			// baseline and no popup appears on this launch.
			if (DPPreferences.getInstance(mContext).getLong("KEY_APPLICATION_RATE_TOTAL_WON") != 0) {
				totalWonRatedCount = DPPreferences.getInstance(mContext)
						.getLong("KEY_APPLICATION_RATE_TOTAL_WON");
				long balance = Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon
						- totalWonRatedCount;

				// Example: baseline 15 with TotalWon 25 gives balance 10, so the popup opens; with
				// TotalWon 24 the balance is 9 and nothing happens.
				if (balance > 9) {
					showRatePopup(mContext);
				}
			} else {
				DPPreferences.getInstance(mContext).set(
						"KEY_APPLICATION_RATE_TOTAL_WON",
						Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);

			}

		}
	}

	/**
	 * Inflates the popup through the activity held in Statics.LayoutOnTop and shows it full screen
	 * and non-focusable, centred on that activity's main view. Tapping a star selects it and every
	 * lower star, and the OK button acts on the highest star selected.
	 */
	public static void showRatePopup(final Context context) {

		ViewGroup v = (ViewGroup) Statics.LayoutOnTop.get().getLayoutInflater()
				.inflate(R.layout.layout_popup_rate_us, null);

		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

		// Array index i is star i+1, and the star listeners below depend on this order matching
		// the numeric tag of each view.
		final ImageButton[] imgArr = new ImageButton[] {
				(ImageButton) v.findViewById(R.id.imageView0),
				(ImageButton) v.findViewById(R.id.imageView1),
				(ImageButton) v.findViewById(R.id.imageView2),
				(ImageButton) v.findViewById(R.id.imageView3),
				(ImageButton) v.findViewById(R.id.imageView4) };
		final TextView btnOK = (TextView) v.findViewById(R.id.pop_button_1);
		
		final Button btnClose = (Button) v.findViewById(R.id.close_img_btn);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelRating(context);
				
			}
		});

		// Scans from the top star down, so the highest selected star decides. If no star is
		// selected the loop ends without a match and the popup stays open.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// the highest selected star decides the outcome
				for (int i = 4; i >= 0; i--) {
					if (imgArr[i].isSelected()) {
						Statics.log("RATE", (i + 1) + " will be given");

						// Example: index 2, three stars, leads to cancelRating, while index 3 or
						// 4, four or five stars, opens the market.
						if (i < 3)
							cancelRating(context);
						else
							// user is satisfied
							openMarket(context);

						break;
					}
				}
			}

		};

		btnOK.setOnClickListener(clickListener);

		for (int i = 0; i < imgArr.length; i++) {
			imgArr[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtils.getInstance(v.getContext()).Play(25);
					// The tag must be a string holding a zero-based index from 0 to 4, or parsing
					// or the array lookup throws. Example: tag "2" selects indexes 0 to 2 and
					// clears 3 and 4.
					int starCount = Integer.parseInt((String) v.getTag());

					for (int j = 0; j <= starCount; j++) {
						imgArr[j].setSelected(true);
					}

					for (int j = starCount + 1; j < imgArr.length; j++) {
						imgArr[j].setSelected(false);
					}
				}
			});
		}

		v.getChildAt(0).setAnimation(
				AnimationUtils.loadAnimation(v.getContext(), R.anim.appear));

		popupWindow.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView,
				Gravity.CENTER, 0, 0);
		
		SoundUtils.getInstance(v.getContext()).Play(8);
	}

	/**
	 * Writing the rate flag before the store intent starts means app_launched skips the prompt
	 * from then on.
	 */
	private static void openMarket(Context mContext) {
		if (popupWindow != null)
			popupWindow.dismiss();

		DPPreferences.getInstance(mContext).set(
				"KEY_APPLICATION_RATE", 1);

		mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.ccgames.wordsearch")));
	}

	/**
	 * Resetting the baseline to the current TotalWon means 10 more wins are needed before
	 * app_launched shows the popup again. The popup is dismissed only after the disappear
	 * animation finishes.
	 */
	private static void cancelRating(final Context mContext) {
		
		DPPreferences.getInstance(mContext).set(
				"KEY_APPLICATION_RATE_TOTAL_WON", Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);

		if (popupWindow != null) {
			ViewGroup vGroup = ((ViewGroup) popupWindow.getContentView());
			
			SoundUtils.getInstance(vGroup.getContext()).Play(7);

			Animation a = AnimationUtils.loadAnimation(vGroup.getContext(), R.anim.disappear);

			vGroup.getChildAt(0).startAnimation(a); 
			
			a.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					Statics.log("ANIM", "animation started");
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

					// Any exception from dismiss is printed here instead of escaping from the
					// animation callback.
					try {
						popupWindow.dismiss();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			});
		}
		
		
	}
	
	

}
