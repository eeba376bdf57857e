/*
 * Fills Android views on the player profile screens from DataModel objects such as PlayerInfo,
 * MatchHeader and the category and challenge stats. Most nested classes look up their child views
 * from a given root when constructed and fill them in a setData method, formatting numbers through
 * MSHelper. Several holders read shared state from Statics.MyProfileViewModel and MSUser to tell
 * the viewer's own profile from someone else's. Some holders build others per row: ChallengeStats
 * creates a StatsChallenge for each difficulty, which creates a ValueHeader per cell, and
 * CategoryListHolder creates a StatsCategory for each of up to five children. StatsTopCategory
 * animates a ring chart of top categories and adds positioned labels beside it, while click
 * listeners set in setData open the profile, settings and purchase screens.
 */
package holder;

import DataModel.CategoryItem;
import DataModel.CategoryStatsItem;
import DataModel.MSUser;
import DataModel.MatchHeader;
import DataModel.PlayerInfo;
import DataModel.TopCategoryItem;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.ProfileActivity;
import content.PurchaseActivity;
import content.settings.SettingsViewController;

import java.util.HashMap;

import wordsearch.AnimHelper;
import wordsearch.MSHelper;
import wordsearch.Statics;
import wordsearch.TopCategoriesView;

/**
 * A container for static nested holders only; it keeps no instance state.
 */
public class ProfileHolder {
    private static int len = 4;

    /**
     * Header of a profile: avatar, cover, presence, name, win and loss totals and follow state.
     * The follow, report, follower and following views are public and get no listener here.
     */
    public static class Top {
        private TextView name = null;
        private TextView lastSeen = null;

        private ImageView cover = null;
        public ImageView avatar = null;
        private ImageView online = null;
        private ImageView mySettings = null;
        public View divider = null;
        public ViewGroup moreLayout = null;

        public ImageView settings = null;
        public TextView followBtn = null;
        public TextView report = null;

        public TextView followers = null;
        public TextView following = null;

        public TextView won_count = null;
        public TextView lost_count = null;


        /**
         * Every lookup uses an id under the given root; an id missing from that layout leaves the
         * field null, and the first setData call that touches it then throws a
         * NullPointerException.
         */
        public Top(View view) {
            name = (TextView) view.findViewById(R.id.title);
            cover = (ImageView) view.findViewById(R.id.imageCover);
            avatar = (ImageView) view.findViewById(R.id.imageView);
            online = (ImageView) view.findViewById(R.id.imageView2);

            settings = (ImageView) view.findViewById(R.id.settingsBtn);

            followBtn = (TextView) view.findViewById(R.id.followBtn);
            report = (TextView) view.findViewById(R.id.reportBtn);

            following = (TextView) view.findViewById(R.id.followingsBtn);
            followers = (TextView) view.findViewById(R.id.followersBtn);

            moreLayout = (ViewGroup) view.findViewById(R.id.moreLyt);
            lastSeen = (TextView) view.findViewById(R.id.lastSeen);
            divider = view.findViewById(R.id.divider1);

            won_count = (TextView) view.findViewById(R.id.textValue);
            lost_count = (TextView) view.findViewById(R.id.textView2);

            mySettings = (ImageView) view.findViewById(R.id.mySettingsBtn);
        }

        /**
         * The text argument, not a field of item, becomes the displayed name. Follow state and the
         * own-profile check read Statics.MyProfileViewModel, so that view model must exist before
         * this runs.
         */
        public void setData(final PlayerInfo item, Resources rsc, String text) {
            // A null or empty avatar URL falls back to the empty-profile drawable; otherwise the
            // rounded loader gets size 40 and the player id.
            if(item.AvatarUrl != null && item.AvatarUrl.length() > 0)
                Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40, avatar, item.Id);
            else
                avatar.setImageResource(R.drawable.profile_empty);

            if(item.CoverUrl != null && item.CoverUrl.length() > 0)
                ImageLoader.getInstance().displayImage(item.CoverUrl, cover);
            else
                cover.setImageResource(R.drawable.empty_cover);

            // Online players show the dot and an empty last-seen line; offline players hide the
            // dot and show elapsed time only when LastLoginAt is positive, so a value of 0 leaves
            // the line empty.
            if(item.IsOnline){
                online.setVisibility(View.VISIBLE);
                lastSeen.setText("");
            }
            else{
                online.setVisibility(View.GONE);
                lastSeen.setText(item.LastLoginAt > 0 ? MSHelper.elapsedTimeSince(rsc, item.LastLoginAt) : "");
            }

            name.setText(text);

            // The label is the unfollow string when the viewer already follows this player, and
            // the follow string otherwise.
            String followText = rsc.getString(
                    Statics.MyProfileViewModel.amIFollowingPlayer(item)
                            ? R.string.unfollow : R.string.follow);

            followBtn.setText(followText);

            won_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalWon));
            lost_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalLost));

            // Until the viewer's profile has loaded, the follow button, divider and own-settings
            // icon keep their current visibility. Once it has loaded, equal ids mean the viewer is
            // looking at their own profile, which hides follow and shows the own-settings icon.
            if(Statics.MyProfileViewModel.ProfileLoaded) {
                if(Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.Id)){
                    followBtn.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    mySettings.setVisibility(View.VISIBLE);
                }
                else{
                    followBtn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    mySettings.setVisibility(View.GONE);
                }

            }

            // Only registered users see the icon that opens the extra menu.
            if(!MSUser.getInstance().IsRegistered()) {
                settings.setVisibility(View.GONE);
            }
            else {
                settings.setVisibility(View.VISIBLE);
            }

            if(item.IsPrivate){
            }

            // Each tap flips the extra layout between VISIBLE and GONE; a layout that is INVISIBLE
            // counts as not visible and becomes VISIBLE.
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // Opens the settings screen from the icon's own context, with no extras.
            mySettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mySettings.getContext(), SettingsViewController.class);
                    mySettings.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Play and chat buttons for a profile page.
     */
    public static class Buttons {
        public Button playBtn = null;
        public Button chatBtn = null;

        public Buttons(View view) {
            playBtn = (Button) view.findViewById(R.id.playBtn);
            chatBtn = (Button) view.findViewById(R.id.chatBtn);
        }

        public void setData(PlayerInfo playerInfo) {
            // Both buttons are hidden first, so the viewer's own profile ends with both hidden.
            // Another player's profile shows both, with chat enabled only when ChatConfig is
            // nonzero.
            playBtn.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
            if(!MSUser.getInstance().UserId.equals(playerInfo.Id)) {
                playBtn.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.VISIBLE);

                chatBtn.setEnabled(playerInfo.ChatConfig != 0);
            }
        }
    }

    public static class ButtonsMine {
        public Button settingsBtn = null;

        public ButtonsMine(View view) {
            settingsBtn = (Button) view.findViewById(R.id.settingsBtn);
        }
    }

    /**
     * Rows for four difficulty levels, matched by position to Statics.Difficulties; that array
     * must not be longer than four, or the row lookup runs past the end.
     */
    public static class ChallengeStats {
        private View[] rowDifficulties;

        public ChallengeStats(View view){
            rowDifficulties = new View[]{
                    view.findViewById(R.id.easy),
                    view.findViewById(R.id.medium),
                    view.findViewById(R.id.hard),
                    view.findViewById(R.id.pro)
            };
        }

        /**
         * Keys are entries of Statics.Difficulties. An absent key hides its row. A present key
         * fills the row through a new StatsChallenge and shows it, and its array holds one count
         * per cell followed by their total.
         */
        public void setData(HashMap<String, int[]> item) {
            for(int i=0; i<Statics.Difficulties.length; i++){
                if(item.containsKey(Statics.Difficulties[i])) {
                    View view = rowDifficulties[i];
                    StatsChallenge challengeRow = new StatsChallenge(view);
                    challengeRow.setData(
                            MSHelper.getDifficultyNameFromEnum(Statics.Difficulties[i], view.getResources()),
                            item.get(Statics.Difficulties[i])
                    );
                    rowDifficulties[i].setVisibility(View.VISIBLE);
                }
                else
                    rowDifficulties[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks one of two tabs as selected.
     */
    public static class GamesTabs {
        public TextView duelTab = null;
        public TextView challengeTab = null;

        public GamesTabs(View view) {
            duelTab = (TextView) view.findViewById(R.id.tabDuel);
            challengeTab = (TextView) view.findViewById(R.id.tabChallenge);
        }

        /**
         * Type 4 selects the duel tab and any other value selects the challenge tab, so exactly
         * one tab is selected after each call.
         */
        public void setData(int type) {
            if(type == 4){
                duelTab.setSelected(true);
                challengeTab.setSelected(false);
            }
            else{
                challengeTab.setSelected(true);
                duelTab.setSelected(false);
            }
        }
    }

    public static class Tabs {
        public TextView performanceTab = null;
        public TextView opponentsTab = null;
        public TextView gamesTab = null;

        public Tabs(View view) {
            performanceTab = (TextView) view.findViewById(R.id.tabPerformance);
            opponentsTab = (TextView) view.findViewById(R.id.tabOpponents);
            gamesTab = (TextView) view.findViewById(R.id.tabGames);
        }
    }

    public static class Xps {
        private TextView duelXPText = null;
        private TextView challengeXPText = null;
        private TextView liveXPText = null;

        public Xps(View view) {
            duelXPText = (TextView) view.findViewById(R.id.textDuelXp);
            challengeXPText = (TextView) view.findViewById(R.id.textChallengeXP);
            liveXPText = (TextView)view.findViewById(R.id.textLiveXP);
        }

        public void setData(PlayerInfo item) {
            duelXPText.setText(MSHelper.formatNumberWithThousandsSeparator(item.DuelXp));
            challengeXPText.setText(MSHelper.formatNumberWithThousandsSeparator(item.ChallengeXp));
            liveXPText.setText(MSHelper.formatNumberWithThousandsSeparator(item.LiveXp));
        }
    }

    /**
     * Summary counters for experience, gems, followers and followings; the gem counter also opens
     * the purchase screen when tapped.
     */
    public static class Profile {
        private TextView experience = null;
        private TextView gem = null;
        public TextView followersCount = null;
        public TextView followingsCount = null;


        public Profile(View view) {
            experience = (TextView) view.findViewById(R.id.textXp);
            gem = (TextView) view.findViewById(R.id.textGem);
            followersCount = (TextView)view.findViewById(R.id.textFollowers);
            followingsCount = (TextView)view.findViewById(R.id.textFollowings);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        public void setData(PlayerInfo item) {
            experience.setText(MSHelper.formatNumberWithThousandsSeparator(item.Experience));
            gem.setText(MSHelper.formatNumberWithThousandsSeparator(item.Gem));
            followersCount.setText(MSHelper.formatNumberWithThousandsSeparator(item.FollowedByCount));
            followingsCount.setText(MSHelper.formatNumberWithThousandsSeparator(item.FollowedCount));

            gem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PurchaseActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
                    // purchase activity in the task instead of putting another on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    public static class StatsHeader {
        private TextView title = null;
        private TextView totalCount = null;

        public StatsHeader(View view) {
            title = (TextView) view.findViewById(R.id.title);
            totalCount = (TextView) view.findViewById(R.id.totalCount);
        }

        public void setData(String count, String ttle) {
            totalCount.setText(count);
            title.setText(ttle);
        }

        /**
         * The title-only overload leaves totalCount showing its previous text.
         */
        public void setData(String ttle) {
            title.setText(ttle);
        }
    }

    /**
     * Draws the top categories as an animated DecoView ring with one series per category, and
     * places a connector, an icon and a percentage label beside each segment in the ring's parent
     * RelativeLayout. Because of isAnimated, the build runs once per holder and later setData
     * calls change nothing.
     */
    public static class StatsTopCategory {
        /**
         * Index returned by the most recent addSeries, used only to aim that series' animation
         * event.
         */
        private int mSeries1Index;
        /**
         * Series run from 0 to 100, so percentage end points map directly onto the ring.
         */
        private float mSeriesMax = 100f;
        /**
         * Length of each arc animation; the connector fade lasts twice as long.
         */
        private int animDuration = 1000;
        private boolean isAnimated = false;
        private DecoView mDecoView;
        TextView textGameCount;
        TextView textToGo;
        TextView textActivity1;
        TextView textActivity2;
        TextView textActivity3;
        private RelativeLayout container;

        /**
         * Cumulative end point of each item's arc in percent. setData fills it and drawLabels
         * reads it to find the middle of each segment.
         */
        int[] endPercentages;
        /**
         * Each item's share of the ring: an equal base share plus half of the item's share of the
         * summed counts.
         */
        int[] percents;

        public StatsTopCategory(View view){
            mDecoView = (DecoView)view.findViewById(R.id.decoView);
            textGameCount = (TextView)view.findViewById(R.id.gamesCount);
            textToGo = (TextView)view.findViewById(R.id.textRemaining);
            textActivity1 = (TextView)view.findViewById(R.id.textActivity1);
            textActivity2 = (TextView)view.findViewById(R.id.textActivity2);
            textActivity3 = (TextView)view.findViewById(R.id.textActivity3);
            // Labels are added to this parent, so the DecoView must sit directly in a
            // RelativeLayout or this cast throws ClassCastException.
            container = (RelativeLayout)mDecoView.getParent();
        }

        /**
         * Queues one DecoEvent that moves the given series to moveTo after delay, taking
         * animDuration.
         */
        private void addAnimation(DecoView arcView, int series, float moveTo, int delay) {
            arcView.addEvent(new DecoEvent.Builder(moveTo)
                    .setIndex(series)
                    .setDelay(delay)
                    .setDuration(animDuration)
                    .build());
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
         * category's ColorCode must be a colour string it accepts. The series starts hidden at 0
         * on a 0 to mSeriesMax range, with the top_cat_width dimension as line width.
         */
        private SeriesItem createSeriesItem(String color, Resources rsc) {
            SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor(color))
                    .setRange(0, mSeriesMax, 0)
                    .setInitialVisibility(false)
                    .setLineWidth(rsc.getDimension(R.dimen.top_cat_width))
                    .setCapRounded(false)
                    .build();

            return seriesItem;
        }

        /**
         * totalCount drives only the counter animation; arc sizes and labels come from the items'
         * own counts. Those counts must sum to more than zero because their sum is a divisor
         * below.
         */
        public void setData(TopCategoryItem[] item, int totalCount){
            int top5totalCount = 0;
            for(int i = 0; i < item.length; i++){
                top5totalCount += item[i].Count;
            }

            int endPoint = 100;
            if(!isAnimated) {
                endPercentages = new int[item.length];
                percents = new int[item.length];

                for (int i = item.length - 1; i >= 0; i--) {
                    // Half the ring is split evenly, so every item gets at least this base share:
                    // with three items each gets 50 / 3 = 16.
                    percents[i] += 50 / item.length;
                }

                for (int i = item.length - 1; i >= 0; i--) {
                    // The other half follows the counts. Counts 6, 3 and 1 (sum 10) add 30, 15 and
                    // 5, which gives shares of 46, 31 and 21.
                    percents[i] += item[i].Count * 100 / top5totalCount / 2;
                }
                // Walking backwards turns shares into cumulative ends. The last item ends at 100,
                // the middle one at 100 - 21 = 79 and the first at its own share of 46. Any
                // integer-division remainder therefore lands in the second item's span (79 - 46 =
                // 33, not 31). A single item ends at 50 + 50 = 100.
                for (int i = item.length - 1; i >= 0; i--) {
                    // CategoryId is a numeric string; Integer.parseInt throws
                    // NumberFormatException for anything else.
                    CategoryItem categoryItem = MSHelper.getCategory(Integer.parseInt(item[i].CategoryId));
                    // Series are added from the last item to the first, so the first item's arc is
                    // added last.
                    mSeries1Index = mDecoView.addSeries(createSeriesItem(categoryItem.ColorCode, mDecoView.getResources()));
                    if (i == 0)
                        endPoint = percents[i];
                    else if (i < item.length - 1) {
                        endPoint -= percents[i + 1];
                    }
                    endPercentages[i] = endPoint;
                    // Every arc gets the same 200 delay, so all of them grow at once toward their
                    // own end points.
                    addAnimation(mDecoView, mSeries1Index, endPoint, 200);
                }

                // Given a single value, ofInt counts from 0 up to totalCount over 1.1 seconds, and
                // each frame writes the current value formatted.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(totalCount);
                valueAnimator.setDuration(1100);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        textGameCount.setText(MSHelper.formatNumberWithThousandsSeparator(Long.parseLong(valueAnimator.getAnimatedValue().toString())));
                    }
                });
                valueAnimator.start();

                // drawLabels reads endPercentages, so it must run after the loop above has filled
                // them.
                drawLabels(item, top5totalCount);

                isAnimated = true;
            }
        }

        /**
         * Places a connector view, a category icon and a text label around the ring for each item.
         * Positions are measured from half the screen width and half the container's layout
         * height, which is taken as the ring's centre.
         */
        private void drawLabels(TopCategoryItem[] item, int top5totalCount) {
            // Outer radius is half the chart size, and the inner radius is the outer one minus the
            // stroke width.
            float _outerCircleRadius = mDecoView.getContext().getResources().getDimension(R.dimen.top_categories_size) / 2;
            float circleWidth = mDecoView.getContext().getResources().getDimension(R.dimen.top_cat_width);
            float _innerCircleRadius = _outerCircleRadius - circleWidth;

            for (int i = 0; i < item.length; i++) {
                final TopCategoryItem currentDataItem = item[i];
                final int labelDistanceFromPathCorner = Statics.dpToPx(5, container.getContext());
                final int pathLabelPadding = Statics.dpToPx(2, container.getContext());
                // Labels sit 20 dp outside the ring, while connectors start on the middle line of
                // the stroke.
                final float labelDistance = _innerCircleRadius + circleWidth
                        + Statics.dpToPx(20, container.getContext());
                final float distance = _innerCircleRadius + circleWidth / 2;

                // Share of the summed counts, rounded to a whole percent by way of tenths: 1 of 3
                // gives 333, then (333 + 5) / 10 * 10 = 330, shown as 33.
                int percent = currentDataItem.Count * 1000 / top5totalCount;
                int roundedNumber = ((percent + 5) / 10) * 10;
                percent = roundedNumber / 10;

                // Middle of the item's segment, running from the previous end (0 for the first
                // item) to its own. The int sum is halved before it becomes a float, so ends 46
                // and 79 give 62, not 62.5.
                float centerPercentage = ((i == 0 ? 0 : endPercentages[i - 1]) + endPercentages[i]) / 2;
                // Converts percent to radians clockwise from the top, where 100 percent is 2π; 23
                // percent gives about 1.45 rad.
                final double rad = ((2 * centerPercentage) * Math.PI) / 100;

                // Point on the middle of the stroke; cos is subtracted from y because screen y
                // grows downward.
                final Point center = new Point(
                        (int) (((int) Statics.ScreenWidthInPx / 2) + distance
                                * Math.sin(rad)),
                        (int) ((container.getLayoutParams().height / 2) - (distance * Math
                                .cos(rad))));

                final Point labelCenter = new Point(
                        (int) (((int) Statics.ScreenWidthInPx / 2) + labelDistance
                                * Math.sin(rad)),
                        (int) ((container.getLayoutParams().height / 2) - (labelDistance * Math
                                .cos(rad))));

                final Point linePoint;
                // A segment whose middle comes before half a turn lies on the right, so its line
                // end, icon and label extend rightward; the others extend leftward.
                if (rad < Math.PI) {
                    linePoint = new Point(labelCenter.x
                            + labelDistanceFromPathCorner, labelCenter.y);
                } else {
                    linePoint = new Point(labelCenter.x
                            - labelDistanceFromPathCorner, labelCenter.y);
                }

                // TopCategoriesView receives the ring point and the line end point.
                final TopCategoriesView view = new TopCategoriesView(
                        container.getContext(), center.x, center.y,
                        linePoint.x, linePoint.y);
                final TextView descriptionLabel = new TextView(container.getContext());
                descriptionLabel.setText(percent + "%  \n" + MSHelper.getCategoryName(Integer.parseInt(currentDataItem.CategoryId)));
                // measure(0, 0) passes an unspecified spec, so the measured size is the label's
                // natural size for its text.
                descriptionLabel.measure(0, 0);
                final int labelHeight = descriptionLabel.getMeasuredHeight();
                final int labelWidth = descriptionLabel.getMeasuredWidth();

                final ImageView categoryImage = new ImageView(container.getContext());

                // The icon is 26 dp wide with wrapped height; half that width is subtracted from y
                // to centre it on the label line.
                int imageWidth = Statics.dpToPx(26, container.getContext());

                final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                final Point description;
                // On the right the icon starts 20 dp past the line end; on the left it ends 20 dp
                // before it.
                if (rad < Math.PI)
                    description = new Point(linePoint.x
                            + Statics.dpToPx(20, container.getContext()),
                            labelCenter.y - imageWidth / 2);
                else {
                    description = new Point(linePoint.x
                            - Statics.dpToPx(20, container.getContext()) - imageWidth,
                            labelCenter.y - imageWidth / 2);
                }
                imageParams.setMargins(description.x, description.y, 0, 0);

                // Fades the connector from transparent to opaque over twice animDuration, slowing
                // toward the end.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                view.setAlpha((Float) animation.getAnimatedValue());
                                view.requestLayout();
                            }
                        });
                valueAnimator.setDuration(animDuration * 2);

                // The icon is added before its text label, so the label is drawn over the icon
                // wherever the two overlap.
                container.addView(view);
                valueAnimator.start();
                container.addView(categoryImage, imageParams);
                RelativeLayout.LayoutParams _2paramss = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                int x = description.x;
                // Right-side labels start after the icon plus 2 dp. Left-side labels start two
                // thirds of their measured width plus 2 dp to the left of the icon's left edge.
                _2paramss.setMargins(
                        x
                                + (rad < Math.PI ? imageWidth
                                + pathLabelPadding : (-labelWidth
                                * 2 / 3 - pathLabelPadding)),
                        description.y, 0, 0);

                // The overload of setTextAppearance that takes a Context is deprecated from API
                // 23, so newer devices use the single-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    descriptionLabel.setTextAppearance(container.getContext(),
                            R.style.topCategoriesText);
                } else {
                    descriptionLabel.setTextAppearance(R.style.topCategoriesText);
                }
                // Text aligns toward the ring: left-aligned on the right half and right-aligned on
                // the left half.
                descriptionLabel
                        .setGravity(rad < Math.PI ? Gravity.LEFT
                                : Gravity.RIGHT);
                container.addView(descriptionLabel, _2paramss);

                // The category image is loaded after the icon view has been attached to the
                // container.
                Statics.LoadCategoryImage(categoryImage, Integer.parseInt(currentDataItem.CategoryId));
            }
        }
    }

    /**
     * Won and lost bar for one difficulty, made of two weighted text views in a LinearLayout.
     */
    public static class StatsDuel {
        private TextView difficultyType;
        private TextView score;
        private TextView greenPart;
        private TextView redPart;
        boolean isFirstSet = true;

        public StatsDuel(View view) {
            difficultyType = (TextView)view.findViewById(R.id.difficultyType);
            score = (TextView)view.findViewById(R.id.scoreText);
            greenPart = (TextView)view.findViewById(R.id.textValue);
            redPart = (TextView)view.findViewById(R.id.textView2);
        }

        public void setData(CategoryStatsItem item) {
            difficultyType.setText(MSHelper.getDifficultyNameFromEnum(item.SubType,difficultyType.getResources()));
            score.setText(MSHelper.formatNumberWithThousandsSeparator(item.BestScore));
            greenPart.setText(item.WonCount + "");
            redPart.setText(item.LostCount + "");

            // Both halves are reset to weight 1 before the counts are handed to the weight
            // animation.
            greenPart.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                    ,1));
            redPart.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                    , 1));

            // The animation runs only when there is at least one game and isFirstSet is true; a
            // zero total leaves both halves at weight 1.
            if(item.TotalCount != 0 && isFirstSet) {
                AnimHelper.weightAnim(greenPart, 1500, item.WonCount);
                AnimHelper.weightAnim(redPart, 1500, item.LostCount);
            }
        }
    }

    /**
     * Single bar whose width in dp follows this difficulty's share of all solo games.
     */
    public static class StatsSolo {
        private TextView difficultyType;
        private TextView score;
        boolean isFirstSet = true;
        private TextView greenPart;

        public StatsSolo(View view) {
            difficultyType = (TextView)view.findViewById(R.id.difficultyType);
            score = (TextView)view.findViewById(R.id.scoreText);
            greenPart = (TextView)view.findViewById(R.id.textValue);
        }

        public void setData(CategoryStatsItem item, int totalGameCount) {
            difficultyType.setText(MSHelper.getDifficultyNameFromEnum(item.SubType,difficultyType.getResources()));
            score.setText(MSHelper.formatNumberWithThousandsSeparator(item.BestScore));
            greenPart.setText(item.TotalCount + "");

            // Bar width scales the share to 140 dp, so 30 of 60 games gives 70. A difficulty with
            // no games gets 1 without dividing, so totalGameCount may be 0 only in that case.
            int width = item.TotalCount == 0 ? 1 : (item.TotalCount * 140 / totalGameCount);
            // The laid-out width never drops below 20 dp: 5 of 60 games gives 11, which is laid
            // out at 20.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    Statics.DpToPx(width < 20 ? 20.0 : width),
                    Statics.DpToPx(difficultyType.getResources().getDimension(R.dimen.performance_height))
            );

            greenPart.setLayoutParams(params2);

            // Bars under 20 keep the fixed 20 dp width and get no animation; wider ones are passed
            // to widthAnim with their pixel width.
            if(width >= 20)
                AnimHelper.widthAnim(greenPart, 1500,Statics.DpToPx(width));
        }
    }

    /**
     * Row for one category: name, icon, best score and a rounded percentage whose meaning depends
     * on which overload is called.
     */
    private static class StatsCategory {
        private TextView categoryName;
        private ImageView categoryImg;
        private TextView percent;
        private TextView bestScore;

        private StatsCategory(View view) {
            categoryName = (TextView)view.findViewById(R.id.textViewCategory);
            categoryImg = (ImageView)view.findViewById(R.id.categoryImage);
            percent = (TextView)view.findViewById(R.id.percentText);
            bestScore = (TextView)view.findViewById(R.id.textViewBestScore);
        }

        /**
         * The percentage here is the win rate: WonCount over TotalCount in tenths, rounded half
         * up. 2 of 3 gives 666, then 670, shown as 67%. A category with no games shows 0%.
         */
        public void setData(CategoryStatsItem item) {
            categoryName.setText(MSHelper.getCategoryName(Integer.parseInt(item.SubType)));
            Statics.LoadCategoryImage(categoryImg, Integer.parseInt(item.SubType), false, false);
            bestScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.BestScore));
            int roundedNumber = item.TotalCount == 0 ? 0 : ((item.WonCount * 1000 / item.TotalCount + 5) / 10) * 10;
            percent.setText((roundedNumber / 10) + "%");
            categoryImg.setBackgroundResource(R.drawable.category);
        }

        /**
         * The percentage here is this category's share of totalCount, rounded the same way;
         * totalCount must be nonzero because it is the divisor.
         */
        public void setData(CategoryStatsItem item, int totalCount) {
            categoryName.setText(MSHelper.getCategoryName(Integer.parseInt(item.SubType)));
            Statics.LoadCategoryImage(categoryImg, Integer.parseInt(item.SubType), false, false);
            bestScore.setText(MSHelper.formatNumberWithThousandsSeparator(item.BestScore));
            int roundedNumber = ((item.TotalCount * 1000 / totalCount + 5) / 10) * 10;
            percent.setText((roundedNumber / 10) + "%");
            categoryImg.setBackgroundResource(R.drawable.category);
        }
    }

    /**
     * One difficulty row of challenge results; its value cells are children of rowLayout.
     */
    private static class StatsChallenge {
        private TextView title;
        private LinearLayout layout;

        private StatsChallenge(View view) {
            title = (TextView)view.findViewById(R.id.title);
            layout = (LinearLayout)view.findViewById(R.id.rowLayout);
        }

        /**
         * item holds one count per cell followed by their total; for {3, 2, 1, 4, 10} the four
         * cells show 30%, 20%, 10% and 40%.
         */
        public void setData(String header, int[] item) {
            title.setText(header);

            // the last entry holds the total used for the percentages
            final int length = item.length - 1;
            for(int i=0; i<length; i++){
                // Child 0 of the row is skipped, so the layout needs one more child than there are
                // counts.
                View child = layout.getChildAt(i + 1);
                ValueHeader val = new ValueHeader(child);
                val.setData(item[i], item[length]);
                // Cell backgrounds follow position (first, second, third, lost); cells past the
                // fourth keep whatever background they already had.
                switch (i){
                    case 0:
                        val.value.setBackgroundResource(R.drawable.challenge_stats_first_bg);
                        break;
                    case 1:
                        val.value.setBackgroundResource(R.drawable.challenge_stats_second_bg);
                        break;
                    case 2:
                        val.value.setBackgroundResource(R.drawable.challenge_stats_third_bg);
                        break;
                    case 3:
                        val.value.setBackgroundResource(R.drawable.challenge_stats_lost_bg);
                        break;
                }
            }
        }

        /**
         * Percentage header and count for one cell, plus the weight that sizes the cell's parent.
         */
        private static class ValueHeader {
            private TextView header;
            private TextView value;

            protected ValueHeader(View view){
                header = (TextView)view.findViewById(R.id.header);
                value = (TextView)view.findViewById(R.id.textValue);
            }

            protected void setData(int val, int total) {
                // Integer division truncates the percent: 7 of 20 gives 35 and 1 of 3 gives 33.
                // total must be nonzero.
                header.setText(((val * 100) / total) + "%");
                value.setText(MSHelper.formatBalance(val));

                View v = (View)value.getParent();
                // Cells share the row width by weight. A count of 3 gets weight 6, and 0 gets
                // weight 1 so the cell still takes some space.
                v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        val == 0 ? 1.0f : (val * 2)));
            }
        }
    }

    /**
     * Fills the first rows of a LinearLayout, one StatsCategory per child.
     */
    public static class CategoryListHolder {
        private LinearLayout container;

        public CategoryListHolder(View view) {
            container = (LinearLayout)view;
        }

        public void setData(CategoryStatsItem[] catArr){
            // At most five rows are filled: seven items fill children 0 to 4, three items fill
            // children 0 to 2. The container needs at least that many children, and rows beyond
            // that count are not touched, so their visibility stays as it was.
            int len = 5;
            if(catArr.length <= 5)
                len = catArr.length;

            for(int i=0; i<len; i++){
                View v = container.getChildAt(i);
                ProfileHolder.StatsCategory holder1 = new ProfileHolder.StatsCategory(v);
                holder1.setData(catArr[i]);
                v.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Works like the overload above, except that each percentage is the category's share of
         * totalCount instead of its win rate.
         */
        public void setData(CategoryStatsItem[] catArr, int totalCount){
            int len = 5;
            if(catArr.length <= 5)
                len = catArr.length;

            for(int i=0; i<len; i++){
                View v = container.getChildAt(i);
                ProfileHolder.StatsCategory holder1 = new ProfileHolder.StatsCategory(v);
                holder1.setData(catArr[i], totalCount);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recent-results strip of ten fixed slots, from text1 to text10.
     */
    public static class Form {
        public TextView[] array = new TextView[10];
        public Form(View view){
            array[0] = (TextView)view.findViewById(R.id.text1);
            array[1] = (TextView)view.findViewById(R.id.text2);
            array[2] = (TextView)view.findViewById(R.id.text3);
            array[3] = (TextView)view.findViewById(R.id.text4);
            array[4] = (TextView)view.findViewById(R.id.text5);
            array[5] = (TextView)view.findViewById(R.id.text6);
            array[6] = (TextView)view.findViewById(R.id.text7);
            array[7] = (TextView)view.findViewById(R.id.text8);
            array[8] = (TextView)view.findViewById(R.id.text9);
            array[9] = (TextView)view.findViewById(R.id.text10);
        }

        /**
         * Each character fills one slot: '1' is a win in green, '0' a loss in red, and anything
         * else a draw in grey. For "1102", slots 0 to 3 show won, won, lost and draw and slots 4
         * to 9 are hidden. The string may hold at most ten characters, one per slot.
         */
        public void setData(String item, Resources rsc) {
            char[] chars = item.toCharArray();
            int start = 0, l = array.length;
            int last = chars.length;
            for(int i=start; i<last; i++) {
                array[i].setVisibility(View.VISIBLE);

                if (String.valueOf(chars[i]).equals("1")) {
                    array[i].setText(rsc.getString(R.string.won_abbr));
                    array[i].setBackgroundResource(R.drawable.solid_circle_green);
                }
                else if (String.valueOf(chars[i]).equals("0")) {
                    array[i].setText(rsc.getString(R.string.lost_abbr));
                    array[i].setBackgroundResource(R.drawable.solid_circle_red);
                }
                else {
                    array[i].setText(rsc.getString(R.string.draw_abbr));
                    array[i].setBackgroundResource(R.drawable.solid_circle_gray);
                }
            }

            // Slots past the string's length are hidden, so an empty string hides all ten.
            for(int i=last; i<l; i++){
                array[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for one opponent: avatar, balance, name, head-to-head totals, a result icon and a
     * country flag.
     */
    public static class Opponent {
        private ImageView avatar = null;
        private ImageView versus = null;
        private ImageView flag = null;
        private ImageView gameType = null;

        public TextView name = null;
        public TextView coin = null;
        public TextView textMyTotalWon = null;
        public TextView textOppTotalWon = null;

        public Opponent(View view) {
            avatar = (ImageView) view.findViewById(R.id.imageView);
            versus = (ImageView) view.findViewById(R.id.versusImg);
            gameType = (ImageView) view.findViewById(R.id.gameType);

            name = (TextView) view.findViewById(R.id.textValue);
            coin = (TextView) view.findViewById(R.id.textView5);
            textMyTotalWon = (TextView) view.findViewById(R.id.textMyTotalWon);
            textOppTotalWon = (TextView) view.findViewById(R.id.textOppTotalWon);
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);

        }

        public void setData(final  DataModel.Opponent oppItem) {
            if(oppItem.Opponent.AvatarUrl != null && oppItem.Opponent.AvatarUrl.length() > 0)
                Statics.LoadRoundedAvatarImage(oppItem.Opponent.AvatarUrl, 40, avatar, oppItem.Opponent.Id);
            else
                avatar.setImageResource(R.drawable.profile_empty);

            coin.setText(MSHelper.formatNumberWithThousandsSeparator(oppItem.Balance));
            name.setText(oppItem.Opponent.Name);

            textMyTotalWon.setText("" + oppItem.TotalWon);
            textOppTotalWon.setText("" + oppItem.TotalLost);

            // The icon is picked by more wins than losses, a tie, or fewer wins, so a 5 to 5
            // record shows the tie icon.
            if(oppItem.TotalWon > oppItem.TotalLost)
                versus.setImageResource(R.drawable.kilic_1);
            else if(oppItem.TotalWon == oppItem.TotalLost)
                versus.setImageResource(R.drawable.kilic_3);
            else
                versus.setImageResource(R.drawable.kilic_2);

            // Country must be non-null. An empty code shows the global flag; otherwise the
            // lower-cased code names the flag bitmap.
            if(!oppItem.Opponent.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), oppItem.Opponent.Country.toLowerCase()));
            else
                flag.setImageResource(R.drawable.flag_global);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                    // The player object travels as the "PLAYER" extra, which requires it to be
                    // Serializable or Parcelable; the match rows below use the same key.
                    intent.putExtra("PLAYER", oppItem.Opponent);
                    avatar.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Row for a match still in progress: opponent details, elapsed time or a now-playing badge, a
     * live icon or a score, and the category and difficulty.
     */
    public static class Games {
        public TextView timeOut = null;
        public TextView leftToPlay = null;

        private TextView playerName = null;
        private TextView score = null;
        private TextView scoreTitle = null;
        private ImageView gameType = null;
        private ImageView oppImage = null;
        private ImageView flag = null;
        private ImageView online = null;
        private ImageView liveIcon = null;
        private TextView gameTypeText = null;

        public Games(View view) {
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
            liveIcon = (ImageView)view.findViewById(R.id.live_icon);
        }

        public void setData(MatchHeader item, final String playerId, Resources rsc) {
            // myTurn is checked against the viewer held in Statics.MyProfileViewModel (1 when the
            // viewer is P1, else 2), while the opponent is whichever player's id is not playerId.
            final int myTurn = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.P1Info.Id) ? 1 : 2;
            final PlayerInfo opponent = playerId.equals(item.P1Info.Id) ? item.P2Info : item.P1Info;

            leftToPlay.setText(MSHelper.elapsedTimeSince(rsc, item.UpdatedAt));
            leftToPlay.setVisibility(View.VISIBLE);

            // While the opponent is playing, the badge replaces the elapsed time and plays the
            // now-playing animation; when that animation ends, the listener swaps the elapsed time
            // back in.
            if(item.OpponentPlaying) {
                timeOut.setVisibility(View.VISIBLE);
                leftToPlay.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(timeOut.getContext(), R.anim.now_playing_anim);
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

            if(opponent.IsOnline)
                online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

            playerName.setText(opponent.Name);

            Statics.LoadRoundedAvatarImage(
                    opponent.AvatarUrl, 40, oppImage, opponent.Id);

            liveIcon.setVisibility(View.GONE);
            score.setVisibility(View.VISIBLE);
            scoreTitle.setVisibility(View.VISIBLE);
            // Each call first resets the live icon and score views; a live match then shows only
            // the animated live icon.
            if(item.IsLive){
                liveIcon.setVisibility(View.VISIBLE);
                score.setVisibility(View.GONE);
                scoreTitle.setVisibility(View.GONE);

                Animation anim = AnimationUtils.loadAnimation(timeOut.getContext(), R.anim.now_playing_anim);
                liveIcon.setAnimation(anim);
            }
            else if(MSHelper.IsMyTurn(item)){
                score.setText(MSHelper.formatNumberWithThousandsSeparator(myTurn == 2 ? item.P1Score : item.P2Score));
                scoreTitle.setText(R.string.their_score);
            }
            else{
                score.setText(MSHelper.formatNumberWithThousandsSeparator(myTurn == 2 ? item.P2Score : item.P1Score));
                scoreTitle.setText(R.string.my_score);
            }

            // Country must be non-null; an empty code shows the global flag.
            if(!opponent.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), opponent.Country.toLowerCase()));
            else
                flag.setImageResource(R.drawable.flag_global);

            oppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(oppImage.getContext(), ProfileActivity.class);
                    intent.putExtra("PLAYER",opponent);
                    oppImage.getContext().startActivity(intent);
                }
            });

            Statics.LoadCategoryImage(gameType, item.CategoryId, true, false);

            gameType.setVisibility(View.VISIBLE);

            gameTypeText.setText(
                    MSHelper.getCategoryName(item.CategoryId) + "- " + MSHelper.getDifficultyNameFromEnum(item.Difficulty, gameTypeText.getResources()));
        }
    }

    /**
     * Row for a finished match: both scores and XP changes, a colour and icon for win, loss or
     * draw, and a timeout badge when the match ended by timeout.
     */
    public static class EndedHolder {
        public TextView timeOut = null;
        public TextView leftToPlay = null;
        public TextView myXP = null;


        private TextView playerName = null;
        private TextView myScore = null;
        private TextView oppScore = null;
        private TextView oppXP = null;
        private TextView gameTypeText = null;

        private ImageView gameType = null;
        private ImageView oppImage = null;
        private ImageView flag = null;
        private ImageView versus = null;
        private ImageView online = null;
        private View resultView = null;
        public LinearLayout containerLayout = null;

        public EndedHolder(View view) {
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

        public void setData(final MatchHeader item, final String playerId) {
            // Here both myTurn and the opponent follow playerId: myTurn is 1 when playerId is P1,
            // else 2.
            final int myTurn = playerId.equals(item.P1Info.Id) ? 1 : 2;
            final PlayerInfo opponent = playerId.equals(item.P1Info.Id) ? item.P2Info : item.P1Info;

            leftToPlay.setText(MSHelper.elapsedTimeSince(leftToPlay.getResources(), item.UpdatedAt));

            if(opponent.IsOnline)
                online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

            playerName.setText(opponent.Name);

            Statics.LoadRoundedAvatarImage(opponent.AvatarUrl, 40, oppImage, opponent.Id);

            // Sides are swapped by myTurn: with myTurn 2, the viewer's score is P2Score and the
            // opponent's is P1Score, and the XP changes follow the same rule.
            myScore.setText(MSHelper.formatNumberWithThousandsSeparator(myTurn == 1 ? item.P1Score : item.P2Score));
            oppScore.setText(MSHelper.formatNumberWithThousandsSeparator(myTurn == 2 ? item.P1Score : item.P2Score));

            // The flag starts as the global one and is replaced below only when the opponent has a
            // country code.
            flag.setImageResource(R.drawable.flag_global);

            // Result is "0" for a draw, or "1" or "2" for the winning side. myWin compares it to
            // the viewer's side, so a draw counts as not a win.
            boolean myWin = item.Result.equals(myTurn == 1 ? "1" : "2");
            myXP.setText(MSHelper.formatNumberWithThousandsSeparator(myTurn == 1 ? item.P1DeltaXP : item.P2DeltaXP));
            oppXP.setText(MSHelper.formatNumberWithThousandsSeparator((myTurn == 1 ? item.P2DeltaXP : item.P1DeltaXP)));

            // Result must be an integer string or parseInt throws. A draw shows the grey
            // background, and each result's icon depends on IsLive.
            if(Integer.parseInt(item.Result) == 0){
                resultView.setBackgroundResource(R.color.grey_soft);

                if(item.IsLive)
                    versus.setImageResource(R.drawable.live_drawn);
                else
                    versus.setImageResource(R.drawable.kilic_3);
            }
            else if(playerId.equals(item.P1Info.Id)){
                // For P1, a result of 1 is a win and any other nonzero value counts as a loss.
                if(Integer.parseInt(item.Result) == 1) {
                    resultView.setBackgroundResource(R.color.soft_green);

                    if(item.IsLive)
                        versus.setImageResource(R.drawable.live_win);
                    else
                        versus.setImageResource(R.drawable.kilic_1);
                }
                else {
                    resultView.setBackgroundResource(R.color.soft_red);

                    if(item.IsLive)
                        versus.setImageResource(R.drawable.live_lose);
                    else
                        versus.setImageResource(R.drawable.kilic_2);
                }
            }
            else if(playerId.equals(item.P2Info.Id)){
                // For P2, only a result of 2 is a win.
                if(Integer.parseInt(item.Result) == 2) {
                    resultView.setBackgroundResource(R.color.soft_green);

                    if(item.IsLive)
                        versus.setImageResource(R.drawable.live_win);
                    else
                        versus.setImageResource(R.drawable.kilic_1);
                }
                else {
                    resultView.setBackgroundResource(R.color.soft_red);

                    if(item.IsLive)
                        versus.setImageResource(R.drawable.live_lose);
                    else
                        versus.setImageResource(R.drawable.kilic_2);
                }
            }

            else{
                // Reached only when playerId matches neither player; the background and icon are
                // left unchanged.
                Log.wtf("ERROR", "Sum tig wong");
            }

            if(!opponent.Country.isEmpty())
                flag.setImageBitmap(Statics.GetImageBitmap(flag.getContext(), opponent.Country.toLowerCase()));

            // Status must be non-null. A "timeout" status swaps the elapsed time for the badge,
            // whose background depends on whether the viewer won.
            if(item.Status.equals("timeout")) {
                timeOut.setBackgroundResource(myWin ? R.drawable.timeout_background : R.drawable.timeout_background_lost);
                timeOut.setVisibility(View.VISIBLE);
                leftToPlay.setVisibility(View.GONE);
            }
            else{
                timeOut.setVisibility(View.GONE);
                leftToPlay.setVisibility(View.VISIBLE);
            }

            Statics.LoadCategoryImage(gameType, item.CategoryId, true, false);

            gameType.setVisibility(View.VISIBLE);

            gameTypeText.setText(
                    MSHelper.getCategoryName(item.CategoryId) + "- " + MSHelper.getDifficultyNameFromEnum(item.Difficulty, gameTypeText.getResources()));

            // Tapping the opponent's avatar opens their profile with the same "PLAYER" extra used
            // by the other rows.
            oppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(oppImage.getContext(), ProfileActivity.class);
                    intent.putExtra("PLAYER",opponent);
                    oppImage.getContext().startActivity(intent);
                }
            });
        }
    }
}
