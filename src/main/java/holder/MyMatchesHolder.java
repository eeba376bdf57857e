/*
 * Binds match-list data onto Android row views. Each nested holder looks up its child views once
 * in its constructor, and a later setData call fills them from a model object, so a recycled row
 * can be rebound without new lookups. The holders share no fields with each other. Several of them
 * read the signed-in player from Statics.MyProfileViewModel.mDPPlayerInfo to decide which side of
 * a match is "me" and which is the opponent. Taps start other activities through Intents with
 * extras such as "PLAYER" or "MODE"/"DIFF". A holder's constructor must run before its setData,
 * which writes to the views the constructor found.
 */
package holder;

import DataModel.Automatch;
import DataModel.Invitation;
import DataModel.MatchHeader;
import DataModel.MyChallenge;
import DataModel.PlayerInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.ProfileActivity;
import content.PurchaseActivity;

import game.WSSGameViewController;

import wordsearch.AnimHelper;
import wordsearch.MSHelper;
import wordsearch.Statics;

/**
 * Outer holder for an in-progress match row. Its view fields are split between the two declared
 * just below and the ones at the bottom of the class. The constructor at the end fills them all,
 * and the outer setData binds a MatchHeader to them.
 */
public class MyMatchesHolder {

    /**
     * Category label and icon for the outer row; the outer constructor assigns them and the outer
     * setData writes them.
     */
    private TextView gameTypeText;
    private ImageView gameType;
    /**
     * Row for a finished match. It shows both scores, both XP changes, a result colour with a
     * matching versus icon, and a timeout badge in place of the elapsed time when the match timed
     * out.
     */
    public static class EndedHolder {
        private ImageView gameType;
        private TextView gameTypeText;

        public TextView timeOut;
        private TextView playerName,myScore,oppScore;
        private ImageView oppImage,flag,online,versus;
        public TextView leftToPlay;
        private View resultView;
        public LinearLayout containerLayout;
        public TextView myXP,oppXP;
        /**
         * Every id looked up here must exist in the inflated row layout. findViewById returns null
         * for a missing id, and setData would then fail on the first write to that view.
         */
        public EndedHolder(View view){
            timeOut = (TextView) view.findViewById(R.id.textView12);
            playerName = (TextView) view.findViewById(R.id.textValue);
            myScore = (TextView) view.findViewById(R.id.textView3);
            oppScore = (TextView) view.findViewById(R.id.textView4);
            oppImage = (ImageView) view.findViewById(R.id.imageView);
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);
            online = (ImageView) view.findViewById(R.id.imageView2);
            versus = (ImageView) view.findViewById(R.id.vs);
            leftToPlay = (TextView) view.findViewById(R.id.textView0);
            resultView = view.findViewById(R.id.resultView);
            containerLayout = (LinearLayout) view.findViewById(R.id.container_lyt);
            myXP = (TextView) view.findViewById(R.id.textViewXp);
            oppXP = (TextView) view.findViewById(R.id.textOppXp);
            gameType = (ImageView) view.findViewById(R.id.gameType);
            gameTypeText = (TextView) view.findViewById(R.id.textViewGameType);
        }

        /**
         * Works out which player is "me", then fills each view from that side or the other. Every
         * view is set on every call, including visibility and listeners, so a recycled row keeps
         * nothing from the match it showed before.
         */
        public void setData(final MatchHeader item){
            // Only an exact id match with P1 makes me player 1; any other id, including one
            // matching neither side, treats me as P2 and P1 as the opponent.
            boolean amIP1 = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.P1Info.Id)?true:false;
            final PlayerInfo opponent = amIP1?item.P2Info:item.P1Info;

            leftToPlay.setText(MSHelper.elapsedTimeSince(leftToPlay.getResources(),item.UpdatedAt));
            if(opponent.IsOnline)online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);
            playerName.setText(opponent.Name);
            Statics.LoadRoundedAvatarImage(opponent.AvatarUrl,40,oppImage,opponent.Id);
            myScore.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P1Score:item.P2Score));
            oppScore.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P2Score:item.P1Score));
            // The global flag is the default. It is overwritten below when the opponent has a
            // non-empty country code.
            flag.setImageResource(R.drawable.flag_global);
            // Result "0" is a draw, and "1" or "2" names the winning side. For example, amIP1 true
            // with Result "1" gives ResultMe true and the green, winning look. For a draw ResultMe
            // is false, but the draw branch is checked first.
            boolean ResultMe = item.Result.equals(amIP1?"1":"2");
            myXP.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P1DeltaXP:item.P2DeltaXP));
            oppXP.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P2DeltaXP:item.P1DeltaXP));
            if(item.Result.equals("0")){
                resultView.setBackgroundResource(R.color.grey_soft);
                // Live matches use their own result icons; other matches use the plain versus
                // icons.
                if (item.IsLive)versus.setImageResource(R.drawable.live_drawn);
                else
                    versus.setImageResource(R.drawable.kilic_3);
            }else {
                if(ResultMe){
                    resultView.setBackgroundResource(R.color.soft_green);
                    if (item.IsLive)versus.setImageResource(R.drawable.live_win);
                    else
                        versus.setImageResource(R.drawable.kilic_1);

                }
                else{
                    resultView.setBackgroundResource(R.color.soft_red);
                    if (item.IsLive)versus.setImageResource(R.drawable.live_lose);
                    else
                        versus.setImageResource(R.drawable.kilic_2);
                }
            }

            // The country code is lower-cased before it is used as the image key for the flag
            // bitmap.
            if(!opponent.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), opponent.Country.toLowerCase()));

            // The badge background follows ResultMe. Because ResultMe is false for a draw, a
            // timed-out draw gets the lost background.
            if(item.Status.equals("timeout")){
                timeOut.setBackgroundResource(ResultMe?R.drawable.timeout_background:R.drawable.timeout_background_lost);
                timeOut.setVisibility(View.VISIBLE);
                leftToPlay.setVisibility(View.GONE);
            }else{
                timeOut.setVisibility(View.GONE);
                leftToPlay.setVisibility(View.VISIBLE);
            }

            // The last argument passes the live flag, so live and non-live matches of the same
            // category can load different icons.
            Statics.LoadCategoryImage(gameType,item.CategoryId,true,item.IsLive);
            gameType.setVisibility(View.VISIBLE);
            // The label is built as category name, "- ", then the difficulty name taken from
            // resources.
            gameTypeText.setText(MSHelper.getCategoryName(item.CategoryId)+ "- " + MSHelper.getDifficultyNameFromEnum(item.Difficulty, gameTypeText.getResources()));

            // The listener is replaced on every bind so it captures this item's opponent. The
            // captured local must be final for the anonymous class to use it.
            oppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(oppImage.getContext(), ProfileActivity.class);
                    newIntent.putExtra("PLAYER", opponent);
                    oppImage.getContext().startActivity(newIntent);
                }
            });

        }
    }

    /**
     * A single button whose text and click action are both supplied by the caller.
     */
    public static class ChallengeGameButton {
        public Button button;
        public ChallengeGameButton(View view) {
            button = (Button) view.findViewById(R.id.gameBtn);
        }

        public void setData(String title,View.OnClickListener listener){
            button.setText(title);
            button.setOnClickListener(listener);
        }
    }

    /**
     * Difficulty picker for a solo game. Nothing responds to taps until setData has run.
     */
    public static class SoloSubMenu {
        private RelativeLayout easyBtn,mediumBtn,hardBtn;
        public Button button;
        public ViewGroup subMenu;
        public SoloSubMenu(View view) {
            easyBtn = (RelativeLayout) view.findViewById(R.id.easyBtn);
            mediumBtn = (RelativeLayout) view.findViewById(R.id.mediumBtn);
            hardBtn = (RelativeLayout) view.findViewById(R.id.hardBtn);
            button = (Button) view.findViewById(R.id.gameBtn);
            subMenu = (ViewGroup) view.findViewById(R.id.soloSubMenu);
        }

        /**
         * Each difficulty button starts the game screen with MODE 0 and a DIFF string of "easy",
         * "medium" or "hard". Calling setData again only replaces the three listeners.
         */
        public void setData(){
            easyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(easyBtn.getContext(), WSSGameViewController.class);
                    newIntent.putExtra("MODE",0);
                    newIntent.putExtra("DIFF","easy");
                    easyBtn.getContext().startActivity(newIntent);
                }
            });

            mediumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(easyBtn.getContext(), WSSGameViewController.class);
                    newIntent.putExtra("MODE",0);
                    newIntent.putExtra("DIFF","medium");
                    easyBtn.getContext().startActivity(newIntent);
                }
            });

            hardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(easyBtn.getContext(), WSSGameViewController.class);
                    newIntent.putExtra("MODE",0);
                    newIntent.putExtra("DIFF","hard");
                    easyBtn.getContext().startActivity(newIntent);
                }
            });
        }
    }

    /**
     * Uses the same layout ids as SoloSubMenu: easyBtn, mediumBtn and hardBtn become the friends,
     * random and live buttons. It has no setData, so the caller wires listeners through the public
     * fields.
     */
    public static class DuelSubMenu {
        public RelativeLayout friendsBtn,randomBtn,liveBtn;
        public Button button;
        public ViewGroup subMenu;
        public DuelSubMenu(View view) {
            friendsBtn = (RelativeLayout) view.findViewById(R.id.easyBtn);
            randomBtn = (RelativeLayout) view.findViewById(R.id.mediumBtn);
            liveBtn = (RelativeLayout) view.findViewById(R.id.hardBtn);
            button = (Button) view.findViewById(R.id.gameBtn);
            subMenu = (ViewGroup) view.findViewById(R.id.soloSubMenu);
        }
    }

    /**
     * Row for a challenge still running. It compares my run's score with the challenge's best
     * score and shows how many players have run it.
     */
    public static class ChallengeHolder {
        private ImageView gameType;
        private TextView gameTypeText;

        private TextView playersScore,myScore,playersPlayedCount,UpdatedAt;
        private LinearLayout lytLastPlayerPlay;
        private ImageView avatar;
        private final ImageView versus;
        public ChallengeHolder(View view){
            avatar = (ImageView) view.findViewById(R.id.imageView);
            gameType = (ImageView) view.findViewById(R.id.gameType);
            lytLastPlayerPlay = (LinearLayout) view.findViewById(R.id.linearLayout);
            playersPlayedCount = (TextView) view.findViewById(R.id.textView0);
            myScore = (TextView) view.findViewById(R.id.textView3);
            playersScore = (TextView) view.findViewById(R.id.textView4);
            UpdatedAt = (TextView) view.findViewById(R.id.text3);
            versus = (ImageView) view.findViewById(R.id.vs);
            gameTypeText = (TextView) view.findViewById(R.id.textViewGameType);
        }

        public void setData(final MyChallenge item){
            // The avatar is always the fixed group-players image, never a single player's picture.
            avatar.setImageResource(R.drawable.challenge_players);
            Statics.LoadCategoryImage(gameType,item.Challenge.CategoryId,true,false);
            gameType.setVisibility(View.VISIBLE);
            MSHelper.timeLeftTo(item.Challenge.EndsAt);
            // The elapsed time comes from my run's last update, not from the challenge itself.
            UpdatedAt.setText(MSHelper.elapsedTimeSince(UpdatedAt.getResources(), item.ChallengeRun.UpdatedAt));
            myScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.ChallengeRun.Score));
            playersScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.Challenge.BestScore));
            // For challenges, the difficulty name comes from RoomType rather than a Difficulty
            // field.
            gameTypeText.setText(MSHelper.getCategoryName(item.Challenge.CategoryId)+ "- " + MSHelper.getDifficultyNameFromEnum(item.Challenge.RoomType, gameTypeText.getResources()));
            playersPlayedCount.setText(MSHelper.formatNumberWithThousandsSeparator(item.Challenge.runnerCount));
            // Always shows the same neutral versus icon that EndedHolder uses for a draw, since
            // the challenge has no result yet.
            versus.setImageResource(R.drawable.kilic_3);
        }
    }

    /**
     * Row for a finished challenge. The result colour and icon come from the sign of my XP change,
     * and a rank label is shown.
     */
    public static class ChallengeEndItem {
        private ImageView gameType;
        private TextView gameTypeText;

        private TextView playersScore;
        private TextView myScore;
        private TextView UpdatedAt;
        private TextView myXP, rank,textRank;
        private ImageView avatar;
        private final ImageView versus;
        private final View resultView;
        public ChallengeEndItem(View view){
            avatar = (ImageView) view.findViewById(R.id.imageView);
            gameType = (ImageView) view.findViewById(R.id.gameType);
            myScore = (TextView) view.findViewById(R.id.textView3);
            playersScore = (TextView) view.findViewById(R.id.textView4);
            UpdatedAt = (TextView) view.findViewById(R.id.textViewTime);
            versus = (ImageView) view.findViewById(R.id.vs);
            myXP = (TextView) view.findViewById(R.id.textViewXp);
            rank = (TextView) view.findViewById(R.id.textView0);
            myScore = (TextView) view.findViewById(R.id.textView3);
            playersScore = (TextView) view.findViewById(R.id.textView4);
            textRank = (TextView) view.findViewById(R.id.textRank);
            resultView = view.findViewById(R.id.resultView);
            gameTypeText = (TextView) view.findViewById(R.id.textViewGameType);
        }

        /**
         * Sets every view on every bind. Rank and its label are made visible before the XP check,
         * so a recycled row that hid them shows them again.
         */
        public void setData(MyChallenge item){
            avatar.setImageResource(R.drawable.challenge_players);
            Statics.LoadCategoryImage(gameType,item.Challenge.CategoryId,true,false);
            gameType.setVisibility(View.VISIBLE);
            UpdatedAt.setText(MSHelper.elapsedTimeSince(UpdatedAt.getResources(), item.ChallengeRun.UpdatedAt));
            myScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.ChallengeRun.Score));
            playersScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.Challenge.BestScore));
            // Appending "" turns the int into a String. Passing an int straight to setText would
            // treat it as a string resource id.
            rank.setText(item.ChallengeRun.Rank+"");
            rank.setVisibility(View.VISIBLE);
            textRank.setVisibility(View.VISIBLE);
            textRank.setText(R.string.challenge_rank);

            myXP.setText(MSHelper.formatNumberWithThousandsSeparator(item.ChallengeRun.DeltaXP));
            // Rank is hidden only when the run earned or lost XP and Rank is 0. When DeltaXP is 0,
            // a rank of 0 is still shown.
            if(item.ChallengeRun.DeltaXP != 0){
                if (item.ChallengeRun.Rank == 0){
                    textRank.setVisibility(View.GONE);
                    rank.setVisibility(View.GONE);
                }
            }

            // Any DeltaXP above 0 counts as a win. For example, +15 gives green and the winning
            // icon, while 0 or -5 gives red and the losing icon.
            resultView.setBackgroundResource(item.ChallengeRun.DeltaXP>0?R.color.soft_green:R.color.soft_red);
            versus.setImageResource(item.ChallengeRun.DeltaXP>0?R.drawable.kilic_1:R.drawable.kilic_2);
            gameTypeText.setText(MSHelper.getCategoryName(item.Challenge.CategoryId)+ "- " + MSHelper.getDifficultyNameFromEnum(item.Challenge.RoomType, gameTypeText.getResources()));
        }
    }

    /**
     * Header card for the signed-in player. It shows name, experience, gems, online state, and a
     * won/lost bar split by layout weight.
     */
    public static class Profile{
        private TextView name,greenPart,redPart,exprience,gem;
        public ImageView avatar;
        private ImageView online;
        /**
         * True until the first setData. The first bind animates the bar; later binds set the
         * weights directly.
         */
        private boolean firstLoad = true;

        public Profile(View view){
            name = (TextView) view.findViewById(R.id.profileName);
            greenPart = (TextView) view.findViewById(R.id.textValue);
            redPart = (TextView) view.findViewById(R.id.textView2);
            exprience = (TextView) view.findViewById(R.id.textView4);
            gem = (TextView) view.findViewById(R.id.textView5);
            avatar = (ImageView) view.findViewById(R.id.imageView);
            online = (ImageView) view.findViewById(R.id.imageView2);
        }

        /**
         * Reads every value from the shared profile record at call time, so calling it again after
         * that record changes refreshes the card.
         */
        public void setData(){
            name.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
            exprience.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Experience));
            gem.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Gem));
            Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 70, avatar,Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            if(Statics.MyProfileViewModel.mDPPlayerInfo.IsOnline)online.setVisibility(View.VISIBLE);
            else online.setVisibility(View.GONE);
            greenPart.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon));
            redPart.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost));

            // Weight for the red part. With no losses it is a quarter of the wins, so the red part
            // still shows. For example, TotalWon 20 and TotalLost 0 give a weight of 5, and the
            // bar splits 20:5, about 80% green and 20% red.
            long redWeigth = Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost == 0
                    ? (int)(Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon/4)
                    : Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost;

            // Opens the profile screen for the signed-in player. The record goes in as an Intent
            // extra, which putExtra accepts only as a Serializable or Parcelable.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(v.getContext(), ProfileActivity.class);
                    newIntent.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
                    v.getContext().startActivity(newIntent);
                }
            });
            // On the first bind both parts start at weight 1, equal halves, then animate over 1500
            // ms toward the won and red weights. With no games played they stay at equal halves.
            // The flag is then cleared so later binds skip the animation.
            if(firstLoad){
                greenPart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1));
                redPart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1));

                if(Statics.MyProfileViewModel.mDPPlayerInfo.TotalGame != 0){
                    AnimHelper.weightAnim(greenPart,1500,(int)Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);
                    AnimHelper.weightAnim(redPart,1500,(int)redWeigth);
                }
                firstLoad =false;
            }
            else {
                // Later binds set the final weights at once. TotalGame 0 gives both parts weight
                // 1, matching the first-bind look when there were no games.
                greenPart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,Statics.MyProfileViewModel.mDPPlayerInfo.TotalGame==0?1:Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon));
                redPart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,Statics.MyProfileViewModel.mDPPlayerInfo.TotalGame==0?1:redWeigth));
            }
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing purchase screen in the task come forward,
            // and any activities above it are closed.
            gem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(v.getContext(), PurchaseActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(newIntent);
                }
            });
        }
    }

    /**
     * Section header row holding only a title text.
     */
    public static class MyMatchesHeaderHolder {
        private TextView header;

        public MyMatchesHeaderHolder(View view){
            header= (TextView) view.findViewById(R.id.textValue);
        }
        public void setData(String title){
            header.setText(title);
        }
    }

    /**
     * Same as the header above, but its text view id comes from a different R class than the app's
     * own.
     */
    public static class MyMatchesNewHeaderHolder {
        private TextView header;

        public MyMatchesNewHeaderHolder(View view){
            header= (TextView) view.findViewById(prinerel.sdk.R.id.textView);
        }
        public void setData(String title){
            header.setText(title);
        }
    }

    /**
     * Sub-header row. Its lookup and binding are the same as MyMatchesNewHeaderHolder.
     */
    public static class MyMatchesNewSubHeaderHolder {
        private TextView header;

        public MyMatchesNewSubHeaderHolder(View view){
            header= (TextView) view.findViewById(prinerel.sdk.R.id.textView);
        }
        public void setData(String title){
            header.setText(title);
        }
    }

    /**
     * Row for a pending invitation. It shows the other player's avatar, flag and online state,
     * their won and lost counts as two scaled bars, and the invited category.
     */
    public static class MyMatchesInvitationHolder {
        private TextView name,won_count,lost_count;
        private View wonView,lostView;
        public ImageView avatar;
        private ImageView online;
        private TextView lastSeen;
        private ImageView flag;
        private ImageView gameType;
        private TextView gameTypeText;

        public MyMatchesInvitationHolder(View view){
            avatar = (ImageView) view.findViewById(R.id.imageView);
            name = (TextView) view.findViewById(R.id.textValue);
            won_count = (TextView) view.findViewById(R.id.textView3);
            lost_count = (TextView) view.findViewById(R.id.textView4);
            online = (ImageView) view.findViewById(R.id.imageView2);
            wonView = view.findViewById(R.id.wonBar);
            lostView = view.findViewById(R.id.lostBar);
            lastSeen = (TextView) view.findViewById(R.id.lastSeen);
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);
            gameType = (ImageView) view.findViewById(R.id.gameType);
            gameTypeText = (TextView) view.findViewById(R.id.textView6);
        }

        /**
         * The Resources argument is used only for the elapsed-time text; the difficulty name uses
         * the label's own resources.
         */
        public void setData(final Invitation item, Resources rsc){
            // The opponent is the sender unless the signed-in player sent the invitation, in which
            // case it is the recipient.
            PlayerInfo opponent = item.SenderInfo;
            if(item.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                opponent = item.RecipientInfo;

            // A null or empty avatar URL shows the placeholder instead of loading an image.
            if(opponent.AvatarUrl!= null && opponent.AvatarUrl.length()>0)
                Statics.LoadRoundedAvatarImage(opponent.AvatarUrl, 40, avatar,opponent.Id);
            else
                avatar.setImageResource(R.drawable.profile_empty);

            name.setText(opponent.Name);
            // Shows the time elapsed since the invitation was created.
            lastSeen.setText(MSHelper.elapsedTimeSince(rsc,item.CreatedAt));

            if(!opponent.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), opponent.Country.toLowerCase()));
            else
                flag.setImageResource(R.drawable.flag_global);

            won_count.setText(MSHelper.formatNumberWithThousandsSeparator(opponent.TotalWon));
            lost_count.setText(MSHelper.formatNumberWithThousandsSeparator(opponent.TotalLost));
            // Bar widths are scaled relative to the larger of won/lost, max 100dp
            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(
                    opponent.TotalWon == 0?0:Statics.DpToPx(100* (opponent.TotalWon>opponent.TotalLost?1:(double)opponent.TotalWon/opponent.TotalLost) ),
                    Statics.DpToPx(8));
            // New LayoutParams carry no rules from the XML, so the BELOW and ALIGN_PARENT_RIGHT
            // rules must be added again each time. The bar is 8dp tall.
            lp.addRule(RelativeLayout.BELOW, R.id.textView3);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            wonView.setLayoutParams(lp);
            // For example, TotalWon 30 and TotalLost 60 give a won bar of 50dp and a lost bar of
            // 100dp. Equal non-zero counts give 100dp each. A zero count gives width 0, and the
            // greater-than check returns 1 before any division by a zero total.
            lp= new RelativeLayout.LayoutParams(
                    opponent.TotalLost == 0?0:Statics.DpToPx(100*(opponent.TotalLost>opponent.TotalWon?1:(double)opponent.TotalLost/opponent.TotalWon)),
                    Statics.DpToPx(8));
            lp.addRule(RelativeLayout.BELOW, R.id.textView4);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lostView.setLayoutParams(lp);

            if(opponent.IsOnline)online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

            Statics.LoadCategoryImage(gameType,item.CategoryId,true,false);
            gameType.setVisibility(View.VISIBLE);
            gameTypeText.setText(MSHelper.getCategoryName(item.CategoryId)+ "- " + MSHelper.getDifficultyNameFromEnum(item.Difficulty, gameTypeText.getResources()));

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(avatar.getContext(), ProfileActivity.class);
                    // The opponent is worked out again here because the local opponent is
                    // reassigned above and so cannot be captured by the listener.
                    newIntent.putExtra("PLAYER",item.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)?item.RecipientInfo:item.SenderInfo);
                    avatar.getContext().startActivity(newIntent);
                }
            });
        }
    }

    /**
     * Row for an open automatch search. It shows how long the search has waited and its
     * difficulty.
     */
    public static class MyMatchesAutomatchHolder {
        private TextView leftToPlay;
        private TextView variant;

        public MyMatchesAutomatchHolder(View view){
            leftToPlay = (TextView) view.findViewById(R.id.textView0);
            variant= (TextView) view.findViewById(R.id.textView2);
        }
        public void setData(Automatch item, Resources rsc){
            leftToPlay.setText(MSHelper.elapsedTimeSince(rsc,item.CreatedAt));
            variant.setText(MSHelper.getDifficultyNameFromEnum(item.Difficulty,variant.getResources()));
        }
    }

    /**
     * Binds an in-progress match. It decides me and opponent as EndedHolder does, shows a
     * now-playing badge while the opponent is playing, and for non-live matches shows one score
     * chosen by whose turn it is.
     */
    public void setData(final MatchHeader item, Resources rsc){
        boolean amIP1 = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.P1Info.Id)?true:false;
        final PlayerInfo opponent = amIP1?item.P2Info:item.P1Info;
        // The elapsed text is set in both branches so it is ready when the badge ends and the text
        // is shown.
        if (item.OpponentPlaying) {
            leftToPlay.setText(MSHelper.elapsedTimeSince(rsc, item.UpdatedAt));
            timeOut.setVisibility(View.VISIBLE);
            leftToPlay.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(timeOut.getContext(), R.anim.now_playing_anim);
            // setAnimation does not start the animation at once; it runs when the view is next
            // drawn. That is why attaching the listener afterwards still catches the end event.
            timeOut.setAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeOut.setVisibility(View.GONE);
                    leftToPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else {
            leftToPlay.setText(MSHelper.elapsedTimeSince(rsc, item.UpdatedAt));
            leftToPlay.setVisibility(View.VISIBLE);
            timeOut.setVisibility(View.GONE);
        }
        if(opponent.IsOnline)online.setVisibility(View.VISIBLE);
        else
            online.setVisibility(View.GONE);
        playerName.setText(opponent.Name);
        Statics.LoadRoundedAvatarImage(opponent.AvatarUrl,40,oppImage,opponent.Id);
        // Hidden first so a recycled row never keeps the icon from an earlier live match.
        liveIcon.setVisibility(View.GONE);
        // Live matches hide the score and its title and pulse the live icon with the now-playing
        // animation.
        if (item.IsLive){
            liveIcon.setVisibility(View.VISIBLE);
            score.setVisibility(View.GONE);
            scoreTitle.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(timeOut.getContext(), R.anim.now_playing_anim);
            liveIcon.setAnimation(anim);
        }
        else {
            score.setVisibility(View.VISIBLE);
            scoreTitle.setVisibility(View.VISIBLE);
            // On my turn the opponent's score is shown, titled as their score; otherwise my own
            // score is shown. For example, amIP1 true on my turn shows P2Score.
            if (MSHelper.IsMyTurn(item)){
                score.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P2Score:item.P1Score));
                scoreTitle.setText(R.string.their_score);
            }
            else{
                score.setText(MSHelper.formatNumberWithThousandsSeparator(amIP1?item.P1Score:item.P2Score));
                scoreTitle.setText(R.string.my_score);
            }
        }

        if(!opponent.Country.isEmpty())
            flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), opponent.Country.toLowerCase()));
        else
            flag.setImageResource(R.drawable.flag_global);

        // Replaced on every bind so the tap opens the profile of the opponent currently shown.
        oppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(oppImage.getContext(), ProfileActivity.class);
                newIntent.putExtra("PLAYER",opponent);
                oppImage.getContext().startActivity(newIntent);
            }
        });

        Statics.LoadCategoryImage(gameType,item.CategoryId,true,item.IsLive);
        gameType.setVisibility(View.VISIBLE);
        gameTypeText.setText(MSHelper.getCategoryName(item.CategoryId) + "- " + MSHelper.getDifficultyNameFromEnum(item.Difficulty, gameTypeText.getResources()));
    }

    /**
     * The badge shown while the opponent is playing; it is public so other code can reach it.
     */
    public TextView timeOut;
    public TextView leftToPlay;
    private TextView playerName,score;
    private ImageView oppImage, flag, online;
    private ImageView liveIcon;
    private TextView scoreTitle;

    /**
     * Looks up the views the outer setData uses, including the category fields declared at the top
     * of the class. The layout must contain every one of these ids.
     */
    public MyMatchesHolder(View view) {
        timeOut = (TextView) view.findViewById(R.id.textView12);
        leftToPlay = (TextView) view.findViewById(R.id.textView0);

        playerName = (TextView) view.findViewById(R.id.textValue);
        score = (TextView) view.findViewById(R.id.textView3);
        scoreTitle = (TextView) view.findViewById(R.id.scoreTitle);
        gameType = (ImageView) view.findViewById(R.id.gameType);
        oppImage = (ImageView) view.findViewById(R.id.imageView);
        flag = (ImageView) view.findViewById(R.id.imageViewFlag);
        online = (ImageView) view.findViewById(R.id.imageView2);
        gameTypeText = (TextView) view.findViewById(R.id.textViewGameType);
        liveIcon = (ImageView) view.findViewById(R.id.live_icon);
    }
}
