/*
 * Binds game-over data to three kinds of end-of-game views: a title row with both names, a
 * per-word row with both scores, and a profile header with names, avatars, scores, experience
 * change and a result banner. Each holder looks up its child views once in its constructor and
 * fills them in setData, so one holder can be refilled for successive rows. The title and profile
 * holders compare player one's Id with the signed-in player's Id from Statics to decide which
 * match slot is the local player. In a win, the finished load of the local avatar attaches a
 * fade-in flag animation whose end starts the confetti bursts.
 */
package game;

import DataModel.EndGameWordItem;
import DataModel.GameOverEvent;
import DataModel.PlayerInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.plattysoft.leonids.ParticleSystem;

import content.ProfileActivity;

import wordsearch.MSHelper;
import wordsearch.Statics;

/**
 * Groups the view holders as static nested classes, so each can be created without an outer
 * instance.
 */
public class EndOfGameHolder {
    /**
     * Holds the two name labels of the title row; setData puts the local player's name in the
     * first label and the opponent's in the second.
     */
    public static class EndOfGameItemTitle {

        private TextView name1Text;
        private TextView name2Text;
        /**
         * Set by setData; true when the local player is P1 in the match.
         */
        private boolean isMeFirstPlayer;

        public EndOfGameItemTitle(View v) {
            name1Text = (TextView) v.findViewById(R.id.nameText1);
            name2Text = (TextView) v.findViewById(R.id.nameText2);
        }

        public void setData(GameOverEvent eventData, Resources rsc) {
            // If neither Id matches the signed-in one, the comparison is false and P2 is treated
            // as the local player.
            isMeFirstPlayer = eventData.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            PlayerInfo player2Info=isMeFirstPlayer?eventData.Match.P2Info:eventData.Match.P1Info;
            PlayerInfo player1Info=isMeFirstPlayer?eventData.Match.P1Info:eventData.Match.P2Info;

            name1Text.setText(player1Info.Name);
            name2Text.setText(player2Info.Name);
        }
    }
    /**
     * Fills one row of the end-of-game word list: the word plus the local and opposing score for
     * it, each formatted with a thousands separator.
     */
    public static class EndOfGameItemList {

        private TextView point1Text;
        private TextView point2Text;
        private TextView wordText;

        public EndOfGameItemList(View v) {
            point1Text = (TextView) v.findViewById(R.id.pointText1);
            point2Text = (TextView) v.findViewById(R.id.pointText2);
            wordText = (TextView) v.findViewById(R.id.wordText);
        }

        /**
         * MyScore goes to the first label and OppScore to the second, with no side swap based on
         * player order.
         */
        public void setData(EndGameWordItem wordData, Resources rsc) {
            point1Text.setText(MSHelper.formatNumberWithThousandsSeparator(wordData.MyScore));
            point2Text.setText(MSHelper.formatNumberWithThousandsSeparator(wordData.OppScore));
            wordText.setText(wordData.Word);
        }
    }
    /**
     * Fills the end-of-game header: two player columns (name, score, experience change and an
     * avatar with a coloured border), a flag image and a win, draw or loss banner.
     */
    public static class EndOfGameProfiler {

        private TextView name1Text;
        private TextView score1Text;
        private TextView xp1Text;
        private ImageView profile1Image;
        private TextView name2Text;
        private TextView score2Text;
        private TextView xp2Text;
        private ImageView profile2Image;
        private FrameLayout avatarLayout1;
        private FrameLayout avatarLayout2;
        private ImageView imgBayrak;
        private TextView txtWinLoss;
        private boolean isMeFirstPlayer;
        /**
         * Root passed to the constructor; used for resources and for finding layout1 and layout2
         * in the loss case.
         */
        private View view;

        public EndOfGameProfiler(View v) {
            name1Text = (TextView) v.findViewById(R.id.txtName1);
            score1Text = (TextView) v.findViewById(R.id.txtScore1);
            xp1Text = (TextView) v.findViewById(R.id.txtXp1);
            profile1Image = (ImageView) v.findViewById(R.id.imgProfile1);
            name2Text = (TextView) v.findViewById(R.id.txtName2);
            score2Text = (TextView) v.findViewById(R.id.txtScore2);
            xp2Text = (TextView) v.findViewById(R.id.txtXp2);
            profile2Image = (ImageView) v.findViewById(R.id.imgProfile2);
            avatarLayout1 = (FrameLayout) v.findViewById(R.id.avatar1Lyt);
            avatarLayout2 = (FrameLayout) v.findViewById(R.id.avatar2Lyt);
            imgBayrak = (ImageView) v.findViewById(R.id.imgBayrak);
            txtWinLoss = (TextView) v.findViewById(R.id.txtWinLoss);
            view = v;

        }

        /**
         * Chooses one of three layouts from Match.Result: "1" or "2" names the winning slot, "0" a
         * draw, and any other value falls to the loss branch. The activity and v are only used to
         * start the confetti. Example: the local player is P2 and Result is "2", so the win branch
         * runs and slot 1 shows P2's name, P2Score and P2's experience change.
         */
        public void setData(final GameOverEvent eventData, final Activity activity,final View v) {
            isMeFirstPlayer = eventData.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            final PlayerInfo opponentInfo = isMeFirstPlayer ? eventData.Match.P2Info : eventData.Match.P1Info;
            final PlayerInfo myInfo = isMeFirstPlayer ? eventData.Match.P1Info : eventData.Match.P2Info;
            // Loaded for every result, but only attached to the flag in the win branch; its end
            // callback is what starts the confetti.
            Animation fadeinAnim = AnimationUtils.loadAnimation(imgBayrak.getContext(), R.anim.fade_in_anim);
            fadeinAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   // Confetti emits from the view passed to setData, not from the stored root.
                   startConfettiAnim(activity,v);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // I won
            if ((isMeFirstPlayer && eventData.Match.Result.equals("1")) || (!isMeFirstPlayer && eventData.Match.Result.equals("2"))) {
                // Win: the local player fills slot 1 with the green border and the opponent slot 2
                // with the red one.
                txtWinLoss.setText(R.string.you_won);
                txtWinLoss.setBackgroundColor(view.getResources().getColor(R.color.soft_green));
                // Only this avatar load has a listener: once the local avatar finishes loading,
                // the flag image is set and the fade-in attached, so the flag and confetti wait
                // for the avatar. A failed or cancelled load leaves the flag image unset.
                Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 50L, profile1Image, myInfo.Id, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        imgBayrak.setImageResource(R.drawable.bayrak);
                        imgBayrak.setAnimation(fadeinAnim);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                avatarLayout1.setBackgroundResource(R.drawable.profile_rounded_border_green);
                avatarLayout2.setBackgroundResource(R.drawable.profile_rounded_border_red);
                name1Text.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
                name2Text.setText(opponentInfo.Name);
                Statics.LoadRoundedAvatarImage(opponentInfo.AvatarUrl, 50L, profile2Image, opponentInfo.Id);
                // Tapping an avatar opens ProfileActivity with that player's PlayerInfo under the
                // "PLAYER" extra.
                profile1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile1Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", myInfo);
                        profile1Image.getContext().startActivity(intent);
                    }
                });
                profile2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile1Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", opponentInfo);
                        profile1Image.getContext().startActivity(intent);
                    }
                });
                // Slot 1 score and experience come from the local player's side of the match, slot
                // 2 from the opponent's.
                score1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P1Score : eventData.Match.P2Score));
                score2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P2Score : eventData.Match.P1Score));
                xp1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P1GameInfo.Delta_Experience : eventData.P2GameInfo.Delta_Experience));
                xp2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P2GameInfo.Delta_Experience : eventData.P1GameInfo.Delta_Experience));


            } else if (eventData.Match.Result.equals("0")) //draw
            {
                // Draw: both borders are neutral and the flag is hidden, with the local player
                // still in slot 1.
                txtWinLoss.setText(view.getResources().getString(R.string.you_draw));
                txtWinLoss.setBackgroundColor(view.getResources().getColor(R.color.grey_soft));
                name1Text.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
                name2Text.setText(opponentInfo.Name);
                // GONE, unlike INVISIBLE, also gives up the flag's layout space.
                imgBayrak.setVisibility(View.GONE);
                // No loading listener here, so the flag animation and confetti are never triggered
                // on a draw.
                Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 50L, profile1Image, myInfo.Id);
                xp1Text.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
                xp2Text.setText(opponentInfo.Name);
                Statics.LoadRoundedAvatarImage(opponentInfo.AvatarUrl, 50L, profile2Image, opponentInfo.Id);

                score1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P1Score : eventData.Match.P2Score));
                score2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P2Score : eventData.Match.P1Score));
                xp1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P1GameInfo.Delta_Experience : eventData.P2GameInfo.Delta_Experience));
                xp2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P2GameInfo.Delta_Experience : eventData.P1GameInfo.Delta_Experience));
                avatarLayout1.setBackgroundResource(R.drawable.profile_rounded_border);
                avatarLayout2.setBackgroundResource(R.drawable.profile_rounded_border);
                profile1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile1Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", myInfo);
                        profile1Image.getContext().startActivity(intent);
                    }
                });
                profile2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile1Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", opponentInfo);
                        profile1Image.getContext().startActivity(intent);
                    }
                });

            } else {
                // Loss: the sides swap, so the opponent takes slot 1 with the green border and the
                // local player slot 2 with the red one.
                txtWinLoss.setText(view.getResources().getString(R.string.you_lost));
                txtWinLoss.setBackgroundColor(view.getResources().getColor(R.color.soft_red));
                // The local avatar goes into profile2Image here, keyed by the signed-in profile's
                // Id.
                Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 50L, profile2Image, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
                avatarLayout1.setBackgroundResource(R.drawable.profile_rounded_border_green);
                avatarLayout2.setBackgroundResource(R.drawable.profile_rounded_border_red);
                name2Text.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
                score2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P1Score : eventData.Match.P2Score));
                xp2Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P1GameInfo.Delta_Experience : eventData.P2GameInfo.Delta_Experience));
                name1Text.setText(opponentInfo.Name);
                Statics.LoadRoundedAvatarImage(opponentInfo.AvatarUrl, 50L, profile1Image, opponentInfo.Id);
                // Click targets follow the swap: profile2Image opens the local player's profile,
                // profile1Image the opponent's.
                profile2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile1Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", myInfo);
                        profile1Image.getContext().startActivity(intent);
                    }
                });
                profile1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(profile2Image.getContext(), ProfileActivity.class);
                        intent.putExtra("PLAYER", opponentInfo);
                        profile2Image.getContext().startActivity(intent);
                    }
                });
                // Example: the local player is P1 and Result is "2", so slot 1 shows P2Score and
                // P2's experience change while slot 2 shows P1Score.
                score1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.Match.P2Score : eventData.Match.P1Score));
                xp1Text.setText(MSHelper.formatNumberWithThousandsSeparator(isMeFirstPlayer ? eventData.P2GameInfo.Delta_Experience : eventData.P1GameInfo.Delta_Experience));

                // The columns are moved by editing their RelativeLayout rules in place: layout1
                // gains ALIGN_PARENT_BOTTOM, and passing 0 as the subject for layout2 removes that
                // rule from it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.layout1).getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.findViewById(R.id.layout2).getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
        }
    }
    /**
     * Starts four leonids ParticleSystem bursts, each with its own confetti drawable. The
     * constructor arguments are the maximum live particles (9, 8, 6 and 7, so at most 30 at once)
     * and a lifetime in ms of 2800 to 3000. Horizontal speed is zero and vertical speed 0.05 to
     * 0.10, with a small acceleration at 90 degrees, straight down, or 130 for the last system, so
     * pieces fall while they spin.
     */
    private static void startConfettiAnim(final Activity activity,final View layoutTop) {

        ParticleSystem particle5 = new ParticleSystem(activity, 9, R.drawable.konfeti2, 3000);
        particle5.setRotationSpeedRange(30f,120f);
        particle5.setAcceleration(0.000013f, 90);
        particle5.setScaleRange(0.7f, 1f);
        particle5.setSpeedByComponentsRange(0f, 0f, 0.05f, 0.10f);

        ParticleSystem particle6 = new ParticleSystem(activity, 8, R.drawable.konfeti3, 2800);
        particle6.setRotationSpeedRange(30f, 120f);
        particle6.setAcceleration(0.000013f, 90);
        particle6.setScaleRange(0.7f, 1f);
        particle6.setSpeedByComponentsRange(0f, 0f, 0.05f, 0.10f);

        ParticleSystem particle7 = new ParticleSystem(activity, 6, R.drawable.konfeti4, 2900);
        particle7.setRotationSpeedRange(30f, 120f);
        particle7.setAcceleration(0.000013f, 90);
        particle7.setScaleRange(0.7f, 1.2f);
        particle7.setSpeedByComponentsRange(0f, 0f, 0.05f, 0.1f);

        ParticleSystem particle8 = new ParticleSystem(activity, 7, R.drawable.konfeti7, 2900);
        particle8.setRotationSpeedRange(60f, 120f);
        particle8.setAcceleration(0.000013f, 130);
        particle8.setScaleRange(0.5f, 1f);
        particle8.setSpeedByComponentsRange(0f, 0f, 0.05f, 0.1f);
        // Each system emits 30 particles per second for 5000 ms from the bottom edge of layoutTop,
        // limited by its cap. Example: particle5 reaches 9 live pieces after about 0.3 s and can
        // only emit again as pieces reach their 3000 ms lifetime.
        particle5.emitWithGravity(layoutTop, Gravity.BOTTOM, 30, 5000);
        particle6.emitWithGravity(layoutTop, Gravity.BOTTOM, 30, 5000);
        particle7.emitWithGravity(layoutTop, Gravity.BOTTOM, 30, 5000);
        particle8.emitWithGravity(layoutTop, Gravity.BOTTOM, 30, 5000);
    }

}
