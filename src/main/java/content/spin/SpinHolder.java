/*
 * Holds the views of one spin reward row and fills them from a SpinItem: the rank, the reward
 * value with thousands separators, and, for known hand keys, a localized hand name and matching
 * picture.
 */
package content.spin;

import DataModel.SpinItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;

public class SpinHolder {
		
	/**
	 * Looks up the four child views once, so setData doesn't search the layout again.
	 */
	public static class Item {
		public Item(View view) {
			number = (TextView)view.findViewById(R.id.number);
			hand = (TextView)view.findViewById(R.id.hand);
			gem = (TextView)view.findViewById(R.id.gem);
			bricks = (ImageView)view.findViewById(R.id.bricks);
		}
		
		public TextView number;
		public TextView hand;
		public TextView gem;
		private ImageView bricks;
		
		public void setData(SpinItem item){
			number.setText("" + item.Rank);
			// The raw key is shown first and stays when Reward is null or the key matches no case;
			// in those cases gem and bricks are left unchanged.
			hand.setText(item.Hand);		
			if (item.Reward != null) {
				gem.setText(MSHelper.formatNumberWithThousandsSeparator(item.Reward.Value));
				// Switching on a String throws NullPointerException if Hand is null; that can only
				// happen here when Reward is set.
				switch (item.Hand) {
					case "five_of_a_kind":
						hand.setText(hand.getResources().getString(R.string.five_of_a_kind));
						bricks.setImageResource(R.drawable.spin_5_kind);
						break;
					case "four_of_a_kind":
						hand.setText(hand.getResources().getString(R.string.four_of_a_kind));
						bricks.setImageResource(R.drawable.spin_4_kind);
						break;
					case "all_different":
						hand.setText(hand.getResources().getString(R.string.all_different));
						bricks.setImageResource(R.drawable.spin_all_different);
						break;
					case "fullhouse":
						hand.setText(hand.getResources().getString(R.string.fullhouse));
						bricks.setImageResource(R.drawable.spin_fullhouse);
						break;
					case "three_of_a_kind":
						hand.setText(hand.getResources().getString(R.string.three_of_a_kind));
						bricks.setImageResource(R.drawable.spin_3_kind);
						break;
					case "two_pairs":
						hand.setText(hand.getResources().getString(R.string.two_pairs));
						bricks.setImageResource(R.drawable.spin_two_pairs);
						break;
					case "pair":
						hand.setText(hand.getResources().getString(R.string.pair));
						bricks.setImageResource(R.drawable.spin_pair);
						break;
					case "royal_flush":
						hand.setText(hand.getResources().getString(R.string.royal_flush));
						bricks.setImageResource(R.drawable.spin_royal);
						break;
				}
			}
		}
	
	}

	
}
