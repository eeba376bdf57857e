/*
 * Binds one row of a challenge leaderboard from a ChallengeRun and its Challenge. Views are looked
 * up once in the constructor, and setData rewrites each part of the row on every call. These parts
 * are the highlight for the current user, the rank text and medal badge, the score, the play time
 * or timeout label, the country flag, the XP or game-ended label, the avatar with its
 * tap-to-profile action, and the online dot. Visibility is set on each call, so a label from a
 * previously bound run does not stay visible.
 */
package holder;

import DataModel.Challenge;
import DataModel.ChallengeRun;
import DataModel.MSUser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.ProfileActivity;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class RankingsHolder {

    public static class Item {

        private TextView timeComplete;
        private TextView playerName;
        private ImageView image;
        private TextView rank;
        private ImageView flag;
        private TextView score;
        private TextView gameFinish;
        public TextView timeOut;
        private ImageView online;
        private TextView xp;

        public Item(View v) {

            timeComplete = (TextView) v.findViewById(R.id.timeCompleted);
            playerName = (TextView) v.findViewById(R.id.textValue);
            image = (ImageView) v.findViewById(R.id.imageView);
            rank = (TextView) v.findViewById(R.id.txt_rank);
            score = (TextView) v.findViewById(R.id.txt_value);
            gameFinish = (TextView) v.findViewById(R.id.txt);
            flag = (ImageView) v.findViewById(R.id.imageViewFlag);
            online = (ImageView) v.findViewById(R.id.imageView2);
            timeOut = (TextView) v.findViewById(R.id.textView12);
            online = (ImageView) v.findViewById(R.id.imageView2);
            xp = (TextView) v.findViewById(R.id.xpText);

            // getDimension returns pixels as a float, which the cast truncates. Height and width
            // use the same dimension, so the avatar is square.
            image.getLayoutParams().height = (int) image.getResources().getDimension(R.dimen.ranking_avatar_size);
            image.getLayoutParams().width = (int) image.getResources().getDimension(R.dimen.ranking_avatar_size);
        }

        public void setData(final ChallengeRun runner, Challenge challenge) {

            // The row counts as the current user's when the player id equals the MSUser
            // singleton's UserId. The highlight background goes on the rank view's grandparent.
            final boolean isMe = runner.Player.Id.equals(MSUser.getInstance().UserId);
            final ViewGroup uiParent = (ViewGroup) rank.getParent().getParent();
            if (isMe)
                uiParent.setBackgroundResource(R.color.challenge_ranking_me_bg);
            else
                uiParent.setBackgroundResource(R.color.row_bg);

            playerName.setText(runner.Player.Name);

            //reset the ranking icons so that they do not get reused with every view recycle. This is an important step to take.
            rank.setBackgroundResource(0);
            rank.setText(runner.Rank + "");

            timeOut.setVisibility(View.GONE);
            score.setText(MSHelper.formatNumberWithThousandsSeparator(runner.Score));

            timeComplete.setText(MSHelper.secsToDate(flag.getResources(), runner.PlayTime));

            //Reset to avoid recycling const default!
            flag.setImageResource(R.drawable.flag_global);
            // An empty country keeps the global flag. Otherwise the lowercased country code is the
            // key for the flag bitmap.
            if (!runner.Player.Country.equals("")) {
                Bitmap flagBitmap = Statics.GetImageBitmap(flag.getContext(), runner.Player.Country.toLowerCase());
                flag.setImageBitmap(flagBitmap);
            }

            // Hidden first, so the game-ended label appears only in the single case set below.
            gameFinish.setVisibility(View.GONE);

            // A timed-out run shows the timeout label in place of the completion time.
            if(runner.Status.equals("timeout")) {

                timeOut.setVisibility(View.VISIBLE);
                timeComplete.setVisibility(View.GONE);
            }
            else {

                timeOut.setVisibility(View.GONE);
                timeComplete.setVisibility(View.VISIBLE);
            }

            // Once the challenge has ended every row shows the XP change. While it is still
            // running the XP line is hidden, and runs with status "ended" get the game-ended label
            // instead.
            if (challenge.IsEnded) {

                xp.setText(MSHelper.formatNumberWithThousandsSeparator(runner.DeltaXP));
                xp.setVisibility(View.VISIBLE);
                gameFinish.setVisibility(View.GONE);

            } else {

                xp.setText("");
                xp.setVisibility(View.GONE);

                if (runner.Status.equals("ended")) {
                    gameFinish.setText(R.string.game_ended);
                    gameFinish.setVisibility(View.VISIBLE);
                }
            }

            // Ranks 1 to 3 get medal badges, and the colour check below draws those ranks in
            // white. Higher ranks get no badge and the name-score colour.
            if (runner.Rank == 1) {
                rank.setBackgroundResource(R.drawable.leaderboard_w1);
            } else if (runner.Rank == 2) {
                rank.setBackgroundResource(R.drawable.leaderboard_w2);
            } else if (runner.Rank == 3) {
                rank.setBackgroundResource(R.drawable.leaderboard_w3);
            } else
                rank.setBackgroundResource(0);

            if (runner.Rank < 4)
                rank.setTextColor(rank.getResources().getColor(R.color.white));
            else
                rank.setTextColor(rank.getResources().getColor(R.color.name_score_text));

            Statics.LoadRoundedAvatarImage(runner.Player.AvatarUrl, 40, image, runner.Player.Id);

            // Open the player's profile when the avatar is tapped
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is replaced on every bind and captures the final runner, so a
                    // tap opens the profile of the player currently shown, passed under the PLAYER
                    // extra.
                    Intent i = new Intent(image.getContext(), ProfileActivity.class);
                    i.putExtra("PLAYER", runner.Player);
                    image.getContext().startActivity(i);
                }
            });

            if (runner.Player.IsOnline)
                online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

        }
    }
}
