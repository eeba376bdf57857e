/*
 * Renders one word of a word-search list as a horizontal row and opens a clue popup for words
 * shown as hidden letters. setWord rebuilds the row from the word's displayMode: either a single
 * styled label, or one tile per letter joined by small separators. Tapping a tile or separator
 * calls showCluePopup, which closes any popup this cell already has open, builds a new one with
 * the clue and a popup-styled copy of the tiles from getHiddenWord, and shows it centred on the
 * main layout. closePopup runs on the UI thread, plays the disappear animation and dismisses the
 * popup when the animation ends.
 */
package game;

import GameEngine.domain.WSSWord;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import java.util.ArrayList;
import java.util.Locale;

import wordsearch.SoundUtils;
import wordsearch.Statics;

/**
 * The label made in the constructor stays a permanent child; letter tiles and separators are added
 * beside it and tracked so the next setWord can remove them.
 */
public class WSSWordCellView extends LinearLayout {


    /**
     * Holds only the views setWord added, in insertion order, so they can be removed without
     * touching labelView.
     */
    private ArrayList addedViews = new ArrayList();
    private TextView labelView;

    /**
     * The popup most recently opened by this cell; it is replaced on each showCluePopup and read
     * by the close button when it is clicked.
     */
    private PopupWindow popupClue;
    /**
     * The cell starts with only the empty label; nothing is shown until setWord is called.
     */
    public WSSWordCellView (Context context)
    {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);

        labelView = new TextView(getContext());
        addView(labelView);

        this.setGravity(Gravity.CENTER);
    }



    /**
     * Can be called repeatedly on the same cell, so it first strips the previous tiles and resets
     * label state such as the strike-through flag. playMode 0 makes tiles clickable only while
     * Statics.IsReachable is true.
     */
    public void setWord(WSSWord word, int playMode) {

        // Removal uses the tracked list, so labelView survives and is reused for the plain-text
        // modes below.
        for (int i=0; i < addedViews.size(); i++) {
            View v = (View)addedViews.get(i);
            this.removeView(v);
        }

        addedViews.clear();
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/homizio_black.otf");
        // The setTextAppearance overload that takes a Context is used before API 23; the
        // one-argument overload exists only from API 23.
        if (Build.VERSION.SDK_INT < 23) {
            labelView.setTextAppearance(getContext(), R.style.wordListText);
        } else {
            labelView.setTextAppearance( R.style.wordListText);
        }
        labelView.setTypeface(tf);
        // Modes 1 and 2 hide the label and draw tiles from word.text; every other mode shows
        // word.unTrimmedText in the label instead.
        if (word.displayMode == 2 || word.displayMode == 1) {
            // create views for every letter
            labelView.setVisibility(View.GONE);

            for (int i=0; i < word.text.length(); i++) {
                String hiddenImage = word.text.substring(i, i + 1).toUpperCase(Locale.ENGLISH);

                    TextView hiddenLabelView = new TextView(getContext());
                String hiddenImageText = hiddenImage;
                // Mode 2 masks every letter, while mode 1 reveals only the first, so "CAT" shows
                // as "C ? ?" in mode 1 and "? ? ?" in mode 2.
                if (word.displayMode == 2 || i > 0)
                    hiddenImageText = "?";

                if (Build.VERSION.SDK_INT < 23) {
                    hiddenLabelView.setTextAppearance(getContext(), R.style.wordListHidden);
                } else {
                    hiddenLabelView.setTextAppearance(R.style.wordListHidden);
                }
                hiddenLabelView.setTypeface(tf);
                hiddenLabelView.setBackgroundResource(R.drawable.hidden_word_bg);

                hiddenLabelView.setText(hiddenImageText);
                hiddenLabelView.setGravity(Gravity.CENTER);

                addView(hiddenLabelView);
                addedViews.add(hiddenLabelView);

                // Tiles and separators get the same listener, so tapping anywhere on the row opens
                // the clue, including the gaps between tiles.
                if(Statics.IsReachable || playMode != 0)
                    hiddenLabelView.setOnClickListener(getTouchListener(word));

                // letter separator
                if (i < word.text.length() -1) {
                    View separator = new View(getContext());
                    // Separators go only between letters, giving n tiles and n-1 separators for an
                    // n-letter word.
                    separator.setLayoutParams(new LayoutParams(Statics.DpToPx(2.0), Statics.DpToPx(2.0)));
                    separator.setBackgroundResource(R.color.hidden_word);
                    addView(separator);
                    addedViews.add(separator);

                    if(Statics.IsReachable || playMode != 0)
                        separator.setOnClickListener(getTouchListener(word));
                }
            }

        } else {
            // Restored here because an earlier call in mode 1 or 2 may have set it to GONE.
            labelView.setVisibility(View.VISIBLE);

            if (word.crossedOut) {
                this.labelView.setText(word.unTrimmedText.toUpperCase(Locale.ENGLISH));
                this.labelView.setPaintFlags(this.labelView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                this.labelView.setTextColor(getResources().getColor(R.color.crossed_out));
            } else {
                this.labelView.setText(word.unTrimmedText.toUpperCase(Locale.ENGLISH));
                // The strike-through flag is cleared explicitly because paint flags stay on the
                // TextView from a previous crossed-out word.
                this.labelView.setPaintFlags(this.labelView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                // Mode 3 replaces the plain text set above with HTML so that only the first
                // character is coloured; for "DOG" the D is coloured and "OG" is left plain.
                if (word.displayMode == 3) {
                    String wrd = word.unTrimmedText.toUpperCase(Locale.ENGLISH);
                    this.labelView.setText(Html.fromHtml("<font color='#BA4964'>" + wrd.charAt(0)+ "</font>" + wrd.substring(1)));
                }
            }

        }
    }


    /**
     * Each call returns a new listener that captures the word, so the popup shows the word this
     * tile was built for.
     */
    private OnClickListener getTouchListener(final WSSWord  word){
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCluePopup(word);
                Statics.log("WORD","cliklendi");
            }
        };
    }

    // returns array of hidden word view to display in popup
    private ArrayList getHiddenWord(WSSWord word) {
        // Builds the same tile-and-separator sequence as setWord but styled for the popup, with
        // 3dp separators; an n-letter word gives 2n-1 views, and an empty word gives an empty
        // list.
        ArrayList resultList = new ArrayList();
        for (int i=0; i < word.text.length(); i++) {
            String hiddenImage = word.text.substring(i, i + 1).toUpperCase(Locale.ENGLISH);

            TextView hiddenLabelView = new TextView(getContext());
            String hiddenImageText = hiddenImage;
            if (word.displayMode == 2 || i > 0)
                hiddenImageText = "?";

            hiddenLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            hiddenLabelView.setBackgroundResource(R.drawable.hidden_word_popup_bg);
            hiddenLabelView.setTextColor(getResources().getColor(R.color.white));
            hiddenLabelView.setText(hiddenImageText);
            hiddenLabelView.setGravity(Gravity.CENTER);

            resultList.add(hiddenLabelView);

            if (i < word.text.length()-1) {
                View separator = new View(getContext());
                separator.setLayoutParams(new LayoutParams(Statics.DpToPx(3.0), Statics.DpToPx(3.0)));
                separator.setBackgroundResource(R.color.hidden_word);

                resultList.add(separator);
            }

        }

        return resultList;

    }

    /**
     * The layout is inflated before the old popup is closed. The old popup's dismissal is posted
     * and animated, so it can still be on screen briefly while the new one appears.
     */
    private void showCluePopup(WSSWord word){
        ViewGroup view = (ViewGroup) inflate(getContext(), R.layout.layout_popup_clue, null);

        // Any exception from closing the previous popup is printed and ignored, so a new popup
        // still opens.
        try{
            if (popupClue != null)
                closePopup(popupClue);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        Button btnClose = (Button) view.findViewById(R.id.close_img_btn);
        // The listener reads popupClue when it is clicked, not when it is set, so it closes
        // whichever popup is current at that moment.
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundUtils.getInstance(v.getContext()).Play(25);
                closePopup(popupClue);

            }
        });
        // set clue text or image
        if(word.clueText.equals("undefined") && word.clueImageLink.length() > 0) {
            // The image is shown only when clueText is exactly "undefined" and an image link
            // exists; otherwise clueText is displayed as text, even if it is "undefined".
            final ImageView clueImage = (ImageView) view.findViewById(R.id.clueImg);
            Statics.LoadClueImage(clueImage, word.clueImageLink);
            Statics.log("Clue", word.clueImageLink);
            clueImage.setVisibility(View.VISIBLE);
        }else {
            TextView clueText = (TextView) view.findViewById(R.id.clueText);
            clueText.setText(word.clueText);
            Statics.log("Clue", word.clueText);
        }


        LinearLayout clueHiddenWord = (LinearLayout) view.findViewById(R.id.clueHiddenWord);

        // Views are added in list order, so separators land between the letter tiles.
        ArrayList hiddenWord = getHiddenWord(word);
        for (int i=0; i < hiddenWord.size(); i++) {
            View v = (View) hiddenWord.get(i);
            clueHiddenWord.addView(v);
        }

        // set focus ON the view, so close on click outside begins to work
        popupClue = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The appear animation is set on the first child of the inflated root, the same child
        // closePopup animates out.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.appear);
        view.getChildAt(0).setAnimation(animation);


        // show the popup at the center of the screen
        popupClue.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);

        SoundUtils.getInstance(view.getContext()).Play(8);

    }


    /**
     * Public and takes the popup as an argument, so it can close a popup other than popupClue; a
     * null popup does nothing.
     */
    public void closePopup(final PopupWindow popup){
        if(popup != null){

            // View.getHandler returns null while the view is detached, so the main-looper handler
            // is used instead and the work still runs on the UI thread.
            Handler handler = getHandler() != null ? getHandler() : new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        ViewGroup popupView = (ViewGroup) popup.getContentView();

                        SoundUtils.getInstance(popupView.getContext()).Play(7);

                        Animation animation = AnimationUtils.loadAnimation(popupView.getContext(), R.anim.disappear);
                        // The disappear animation runs on the content's first child, and the popup
                        // is dismissed only in onAnimationEnd, after the animation has finished.
                        popupView.getChildAt(0).startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Statics.log("ANIM", "animation started");

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Dismissal is posted again rather than called inside the
                                // animation callback, using the same handler fallback as above.
                                try {
                                    (getHandler() != null ? getHandler() : new Handler(Looper.getMainLooper())).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            popup.dismiss();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
