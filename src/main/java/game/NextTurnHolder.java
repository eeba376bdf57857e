/*
 * Binds one row of the next-turn word list: the constructor looks up the count, word and point
 * labels once, and setData writes ItemIndex, the word and the local score, the score with a
 * thousands separator.
 */
package game;

import DataModel.NextTurnWordItem;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;

public class NextTurnHolder {
    public static class NextTurnItemList {

        private TextView countText;
        private TextView wordText;
        private TextView pointText;

        public NextTurnItemList(View v) {
            countText = (TextView) v.findViewById(R.id.count);
            wordText = (TextView) v.findViewById(R.id.wordText);
            pointText = (TextView) v.findViewById(R.id.pointText);
        }

        public void setData(NextTurnWordItem wordData, Resources rsc) {
            // String.valueOf is needed because setText with an int would treat the index as a
            // string resource id.
            countText.setText(String.valueOf(wordData.ItemIndex));
            wordText.setText(wordData.Word);
            pointText.setText(MSHelper.formatNumberWithThousandsSeparator(wordData.MyScore));
        }
    }
}
