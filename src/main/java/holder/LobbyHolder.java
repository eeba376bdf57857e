/*
 * Binds the challenge lobby screen's views: a pair of tabs and four room cards for the "hard",
 * "medium", "easy" and "pro" rooms. Each card looks up its play button, player-slot strip and
 * labels once in its constructor, and writes its header coin total there from the shared room-coin
 * table. Each card's setData then takes that room's index from a ChallengeLobby to mark a player
 * slot through drawUsers, using index 0 when the lobby is null. It also sets the room name from
 * MSHelper, using the same room key as the header.
 */
package holder;

import DataModel.ChallengeLobby;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class LobbyHolder {

    public static class Tabs {

        public TextView tabLobby;
        public TextView tabGames;

        public Tabs(View v) {

            tabLobby = (TextView) v.findViewById(R.id.tabMax);
            tabGames = (TextView) v.findViewById(R.id.tabGames);
        }


        /**
         * Any value other than "lobby" selects the games tab, and a null subTitle throws a
         * NullPointerException on equals.
         */
        public void setData(String subTitle) {

            if (subTitle.equals("lobby")) {
                setTabChallengeType(tabLobby);
            } else {
                setTabChallengeType(tabGames);
            }
        }

        /**
         * Both tabs are enabled first and only then is the chosen one disabled, so when given one
         * of the pair it is left as the only disabled tab. Reversing the order would leave the
         * chosen tab enabled.
         */
        public void setTabChallengeType(TextView tabText) {

                tabLobby.setEnabled(true);
                tabGames.setEnabled(true);
                tabText.setEnabled(false);


        }
    }

    public static class Large {

        public Button largePlayBtn;
        private LinearLayout layout;
        private TextView roomType;

        public Large(View v) {

            largePlayBtn = (Button) v.findViewById(R.id.smallPlayBtn);
            layout = (LinearLayout) v.findViewById(R.id.linearLayout1);
            roomType = (TextView) v.findViewById(R.id.smallText);

            // The header total is computed once here, not in setData, so it reflects the coin
            // table as it stood when the card was built.
            setRoomHeaderVariants(v.findViewById(R.id.coinValue), "hard", 10);
        }

        public void setData(ChallengeLobby lobby) {

            drawUsers(lobby == null ? 0 : lobby.hardIndex, layout, R.drawable.challenge_person, R.color.full_line_bg);
            roomType.setText(MSHelper.getRoomNameFromEnum("hard", roomType.getResources()));
        }
    }

    public static class Medium {

        public Button mediumPlayBtn;
        private LinearLayout layout;
        private TextView roomType;

        public Medium(View v) {

            mediumPlayBtn = (Button) v.findViewById(R.id.smallPlayBtn);
            layout = (LinearLayout) v.findViewById(R.id.linearLayout1);
            // Only this card fills its strip with ten placeholder images at construction. The
            // other cards' strips are filled only when drawUsers receives index 0.
            setDefaultUserImages(layout, 10);

            roomType = (TextView) v.findViewById(R.id.smallText);

            setRoomHeaderVariants(v.findViewById(R.id.coinValue), "medium", 10);
        }

        public void setData(ChallengeLobby lobby) {

            drawUsers(lobby == null ? 0 : lobby.mediumIndex, layout, R.drawable.challenge_person, R.color.full_line_bg);
            roomType.setText(MSHelper.getRoomNameFromEnum("medium", roomType.getResources()));

        }
    }

    public static class Small {

        public Button smallPlayBtn;
        private LinearLayout layout;
        private TextView roomType;

        public Small(View v) {

            smallPlayBtn = (Button) v.findViewById(R.id.smallPlayBtn);
            layout = (LinearLayout) v.findViewById(R.id.linearLayout1);
            roomType = (TextView) v.findViewById(R.id.smallText);

            setRoomHeaderVariants(v.findViewById(R.id.coinValue), "easy", 10);
        }

        public void setData(ChallengeLobby lobby) {

            drawUsers(lobby == null ? 0 : lobby.easyIndex, layout, R.drawable.challenge_person, R.color.full_line_bg);
            roomType.setText(MSHelper.getRoomNameFromEnum("easy", roomType.getResources()));

        }
    }

    public static class Pro {

        public Button beginnerPlayBtn;
        private LinearLayout layout;
        View coinValue;
        private TextView roomType;

        public Pro(View v) {

            beginnerPlayBtn = (Button) v.findViewById(R.id.smallPlayBtn);
            layout = (LinearLayout) v.findViewById(R.id.linearLayout1);
            coinValue = v.findViewById(R.id.coinValue);
            roomType = (TextView) v.findViewById(R.id.smallText);

            setRoomHeaderVariants(coinValue, "pro", 10);
        }

        public void setData(ChallengeLobby lobby) {

            drawUsers(lobby == null ? 0 : lobby.proIndex, layout, R.drawable.challenge_person, R.color.full_line_bg);
            roomType.setText(MSHelper.getRoomNameFromEnum("pro", roomType.getResources()));
        }
    }

    /**
     * Multiplies the entry coins stored for roomType by maxCont. For example, an entry of 50 coins
     * with maxCont 10 shows 500. v must be a TextView and the map must hold roomType, otherwise
     * the cast or longValue throws.
     */
    private static void setRoomHeaderVariants(View v, String roomType, int maxCont) {

        TextView tv = (TextView)v;
        // Room entry coins multiplied by the player count
        long yourBet = Statics.ChallengeRoomCoins.get(roomType).longValue() * maxCont;
        tv.setText(MSHelper.formatNumberWithThousandsSeparator(yourBet));
    }

    /**
     * Clearing the strip first means each call leaves exactly count images, all challenge_person2
     * and all sized 25 dp square through one shared LayoutParams.
     */
    private static void setDefaultUserImages(LinearLayout layout, int count) {

        LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(Statics.DpToPx(25), Statics.DpToPx(25));
        layout.removeAllViews();

        for (int i = 0; i < count; i++) {

            ImageView img = new ImageView(layout.getContext());
            img.setImageResource(R.drawable.challenge_person2);
            layout.addView(img, layoutParamsImage);
        }
    }

    /**
     * Index 0 resets the strip to ten placeholders. Any other index changes only the image at
     * index-1 to resId, so index 3 changes the third image, and the other images keep whatever
     * earlier calls set. An index outside the strip makes getChildAt return null, so nothing
     * changes.
     */
    private static void drawUsers(int index, LinearLayout layout, int resId, int defaultLineResId) {

        if (index == 0) {

            setDefaultUserImages(layout, 10);

        } else {

            ImageView currentUserImage = (ImageView) layout.getChildAt(index-1);
            if (currentUserImage != null)
                currentUserImage.setImageResource(resId);
        }
    }
}
