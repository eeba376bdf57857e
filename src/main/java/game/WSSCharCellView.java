/*
 * A TextView for one grid letter: setChar shows the character upper-cased, in a rounded bold font
 * loaded from assets, sized in pixels, centred, and coloured by whether the character is marked.
 */
package game;

import GameEngine.domain.WSSChar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import java.util.Locale;

public class WSSCharCellView extends TextView {

    public WSSCharCellView(Context context) {
        super(context);
    }

    public void setChar(WSSChar wssChar, float fontSize) {
        SpannableString spannable=new SpannableString((""+wssChar.character).toUpperCase(Locale.ENGLISH));
        // Locale.ENGLISH keeps the case mapping fixed, so a Turkish device locale cannot turn i
        // into a dotted capital.
        setText((""+wssChar.character).toUpperCase(Locale.ENGLISH));
        Typeface font2 = Typeface.createFromAsset(getResources().getAssets(), "fonts/odin_rounded_bold.otf");

        setIncludeFontPadding(false);
        setTypeface(font2);
        // Top padding is a fifth of the font size, e.g. 20 for a 100 px font, nudging the glyph
        // down once font padding is off.
        this.setPadding(0, (int)fontSize/5, 0, 0);
        this.setTextColor(wssChar.marked?getResources().getColor(R.color.select_text):getResources().getColor(R.color.game_text));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        this.setGravity(Gravity.CENTER);
    }
}
