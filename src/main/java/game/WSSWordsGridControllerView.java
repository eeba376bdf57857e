/*
 * Lays out the words of a WSSWordsList as two staggered rows of WSSWordCellView children inside a
 * RelativeLayout. Words at even indexes go on the top row and words at odd indexes on a second row
 * 22dp lower. setlist estimates each word's width from its letter count and pushes words right so
 * that each second-row word starts at the same x as the top-row word before it. setGameMode should
 * be called before setlist, because the mode is passed to each cell only when the cells are built,
 * and getXpos reads the margins setlist computed.
 */
package game;

import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import wordsearch.Statics;

public class WSSWordsGridControllerView extends RelativeLayout {


    private WSSWordsList _wordsList;

    private int gameMode = 0;
    public WSSWordsGridControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds every child from scratch. The first loop computes x offsets in pixels and the
     * second loop places the cells; an empty list leaves the view empty.
     */
    public void setlist(WSSWordsList list) {
        _wordsList = list;
        removeAllViews();
        firstLineMargins.clear();
        secondLineMargins.clear();
        int row1Pos = 0;

        int row2Pos = 0;

        for (int i=0; i < _wordsList.words().size(); i++) {

            // A word's width is estimated as length × getCharWidth. For example, with char width
            // w, "CAT" at x=0 moves row1Pos to 3w.
            if (i % 2 == 0) {
                firstLineMargins.add(row1Pos);
                row1Pos += _wordsList.words().get(i).text.length() * getCharWidth(_wordsList.words().get(i));


            } else {

                // This aligns each odd word with the top-row word just before it. If that top word
                // starts further right, the second row jumps forward to it.
                if(firstLineMargins.get(firstLineMargins.size()-1) > row2Pos)
                {
                    row2Pos = firstLineMargins.get(firstLineMargins.size()-1);
                }
                else if (firstLineMargins.get(firstLineMargins.size()-1) < row2Pos ) {
                    // If the second row is already further right, the top word is moved instead.
                    // For example, with w=12, the top word at 36 and row2Pos at 60, the top word
                    // moves to 60 and row1Pos goes from 72 to 96.
                    row1Pos -= firstLineMargins.get(firstLineMargins.size()-1);
                    row1Pos += row2Pos;
                    firstLineMargins.set(firstLineMargins.size()-1,row2Pos);

                }

                secondLineMargins.add(row2Pos);

                row2Pos += _wordsList.words().get(i).text.length() * getCharWidth(_wordsList.words().get(i));
                Statics.log("WORD",_wordsList.words().get(i).text);
            }
        }

        for (int i=0; i < _wordsList.words().size(); i++) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Index i maps to slot i/2 of its row, so words 4 and 5 both use slot 2.
            int xPos = (i % 2 == 0)?firstLineMargins.get(i/2) : secondLineMargins.get(i/2);
            int yPos = (i % 2 == 0) ? 0 : Statics.dpToPx(22,getContext());

            lp.setMargins(xPos, yPos, 0, 0);
            WSSWordCellView cell = new WSSWordCellView(getContext());
            cell.setWord(_wordsList.words().get(i),gameMode);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(lp);
            addView(cell);
        }


    }
    ArrayList<Integer> firstLineMargins = new ArrayList<>();
    ArrayList<Integer> secondLineMargins = new ArrayList<>();

    public void setGameMode(int pGameMode){
        gameMode = pGameMode;
    }
    public int getGameMode() {
        return gameMode;
    }

    /**
     * Letter tiles in modes 1 and 2 are estimated at 20dp per character and plain labels at 12dp;
     * the result is converted to pixels.
     */
    private int getCharWidth(WSSWord word) {
        return Statics.dpToPx((word.displayMode == 2 || word.displayMode == 1)?20:12,getContext());
    }

    /**
     * Uses the same index-to-row mapping as setlist, so it works only for indexes that the last
     * setlist produced margins for.
     */
    public int getXpos(int i){

        return (i % 2 == 0)?firstLineMargins.get(i/2) : secondLineMargins.get(i/2);
    }
}
