/*
 * An Android screen for a five-slot spin reward. It draws a ring of twelve dots, lists the
 * configured reward rows, and drives an OpenGL renderer that animates the slots. While the spin
 * button is held, the dots light in turn; on release, WSApi.getSpin is called. A SpinItem that
 * arrives with a DPSpinNotification update starts the renderer. onSpinAnimationEnd collects five
 * distinct indexes, then applies the reward: spin rewards add to the spin count, and gem rewards
 * fly matching bricks to the won row, show an overlay, animate coins and the gem counter, and fire
 * particles. The flags isSpinPressed, animationStarted and isBalanceIncreased gate the buttons and
 * make sure Reward.Value is added to Gem only once.
 */
package content.spin;

import Api.WSApi;

import DataModel.Config;
import DataModel.SpinItem;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.plattysoft.leonids.ParticleSystem;

import content.PurchaseActivity;
import content.WatchVieoViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.SoundUtils;
import wordsearch.Statics;

/**
 * Built on Layout, which is Activity-based because it offers onCreate, getWindow and
 * onActivityResult. The class also receives observer callbacks through update(), after subscribing
 * to DPSpinNotification and DPSpinCountChanged in onCreate.
 */
public class SpinViewController extends Layout {

    /**
     * Holds one header row of type 1, followed by one type 2 row per configured SpinReward.
     * Because the header sits at position 0, the reward at index i is at list position i + 1,
     * which is why callers add 1.
     */
    private ListBaseAdapter adapter;
    public TextView buttonMore;
    public View layoutTop;
    /**
     * One wrapper per slot position. Each is placed over its slot image and then translated toward
     * the won row, carrying one brick image.
     */
    private LinearLayout animItemWrapper1, animItemWrapper2, animItemWrapper3, animItemWrapper4, animItemWrapper5;
    /**
     * These are rebuilt by initParticles on every gem win. Particles 1 to 4 burst from spinHeader;
     * 5 to 8 drift down from layoutTop.
     */
    private ParticleSystem particle1, particle2, particle3, particle4, particle5, particle6, particle7, particle8;
    public TextView spinGem;
    private TextView spinHeader;
    private ListView listView1;

    /**
     * Angle in degrees, advanced while the ring dots are placed in onCreate, where it restarts at
     * 205.
     */
    private float angle;
    /**
     * The twelve dots of the ring. startLittleBallAnimation recolours them one at a time, and
     * clearLittlesAll resets them.
     */
    ImageView[] viewArr = new ImageView[12];
    RelativeLayout layout;

    private TextView spinBtn;
    public TextView buttonVideo;

    /**
     * These slot images stay invisible. Only their screen positions are used, as the start points
     * of the flying bricks.
     */
    private ImageView spin1, spin2, spin3, spin4, spin5;
    private SpinGLRenderer renderer;

    private ViewGroup wonOverLay;
    private TextView wonGem;

    /**
     * The latest spin result, taken from data[0] of a DPSpinNotification update. Its five Slots
     * values index PhotoCube.imageFileIDs from 1, and its Hand and Reward decide the win sequence.
     */
    private SpinItem spinItem;

    private int completedSpinCount;
    /**
     * The distinct indexes reported finished for the current spin. After the fifth, -1 is appended
     * so the size becomes 6; later calls never see size 5 again, and the reward is applied once
     * per spin.
     */
    private ArrayList<Integer> completedSpins;
    /**
     * Set when the spin button is released. It blocks the video and purchase buttons and any
     * second spin request. It is cleared by a spin reward, or 2050 ms after a gem win starts
     * highlighting its row.
     */
    private boolean isSpinPressed;
    /**
     * True from startSpin until the reward is finished: at once for a spin reward, or when the won
     * overlay is tapped for a gem reward. While true, startSpin does nothing and the spin button
     * stays disabled.
     */
    private boolean animationStarted;
    /**
     * Makes sure Reward.Value is added to Gem at most once per spin, either by the counter
     * animation or by onBackPressed.
     */
    private boolean isBalanceIncreased;

    /**
     * Request code 32543 is the one used when the video button starts WatchVieoViewController.
     * Result codes 1 and 2 take the same path: store the video spin reward in preferences and
     * report a banner view through WSApi. Any other request or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32543) {
            if (resultCode == 2) {
                DPPreferences.getInstance(this).StoreSpinVideoView("other", " ", " ", Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinReward());
                WSApi.getInstance(this).viewBanner2("other", "", "");
            } else if (resultCode == 1) {
                DPPreferences.getInstance(this).StoreSpinVideoView("other", " ", " ", Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinReward());
                WSApi.getInstance(this).viewBanner2("other", "", "");
            }
        }
    }

    /**
     * The framework creates the activity, so this runs before onCreate. onCreate later resets
     * angle to 205 before placing the dots.
     */
    public SpinViewController() {
        angle = 0;
        completedSpins = new ArrayList<Integer>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or the window rejects it. The action bar
        // is then hidden straight away.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(R.layout.activity_spin);

        // The GL view is fixed at 275 × 60 dp. The renderer gets this activity so it can call back
        // into it.
        GLSurfaceView glView = (GLSurfaceView) findViewById(R.id.slotContainer);
        renderer = new SpinGLRenderer(this.getApplicationContext(), this);
        final ViewGroup.LayoutParams glParams = glView.getLayoutParams();
        glParams.height = Statics.dpToPx(60, glView.getContext());
        glParams.width = Statics.dpToPx(275, glView.getContext());
        glView.setLayoutParams(glParams);
        glView.setRenderer(renderer);

        MSSubscription.getInstance().addObserver("DPSpinNotification", this);

        listView1 = (ListView) findViewById(R.id.listView1);

        // Rows are inflated by type. The type 1 header is static. Type 2 rows keep a
        // SpinHolder.Item in their tag, so recycled views are only rebound with setData instead of
        // being inflated again.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(int pos, View convertView, ViewGroup parent) {

                int type = adapter.getItemViewType(pos);
                Object item = adapter.getItem(pos);

                if (convertView == null) {
                    switch (type) {
                        case 1:
                            convertView = getLayoutInflater().inflate(R.layout.row_spin_header, null);
                            break;
                        case 2:
                            convertView = getLayoutInflater().inflate(R.layout.row_spin_item, null);
                            convertView.setTag(new SpinHolder.Item(convertView));
                            break;
                    }
                }

                switch (type) {
                    case 2:
                        SpinHolder.Item holderItem =
                                (SpinHolder.Item) convertView.getTag();
                        holderItem.setData((SpinItem) item);
                        break;
                }
                return convertView;
            }

        });

        MSSubscription.getInstance().addObserver("DPSpinCountChanged", this);


        layoutTop = findViewById(R.id.topLyt);

        layout = (RelativeLayout) findViewById(R.id.roundHeader);
        wonOverLay = (ViewGroup) findViewById(R.id.overlayWon);
        wonGem = (TextView) findViewById(R.id.wonGem);
        spinHeader = (TextView) findViewById(R.id.spinHeaderText);

        // Twelve 8 dp dots go on a circle of radius 105 dp around (110, 110) dp, stepping 12°.
        // This covers 205° to 337°, so the wrap past 360 is never reached. First dot: cos 205° ×
        // 105 ≈ −95.2 and sin 205° × 105 ≈ −44.4, giving a top-left margin near (14.8, 65.6) dp
        // converted to px.
        angle = 205;
        // spinGem is looked up in LayoutMainView, not in this activity's content view.
        spinGem = (TextView) LayoutMainView.findViewById(R.id.spinGem);
        double radius = Statics.DpToPx(105.0);
        double allX = Statics.DpToPx(110.0);
        double allY = Statics.DpToPx(110.0);

        for (int i = 0; i < viewArr.length; i++) {
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(R.drawable.spin_ball_white_bg);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(Statics.DpToPx(8.0), Statics.DpToPx(8.0));

            double x = Math.cos(angle * Math.PI / 180) * radius + allX;
            double y = Math.sin(angle * Math.PI / 180) * radius + allY;
            l.setMargins((int) x, (int) y, 0, 0);
            layout.addView(imgView, l);
            viewArr[i] = imgView;
            angle += 12;
            angle = angle > 360 ? angle - 360 : angle;
        }

        // Without configured SpinRewards, the adapter stays empty, a fresh Config is built and the
        // screen finishes. The rest of onCreate still runs after finish().
        if (Statics.ConfigParams != null && Statics.ConfigParams.Configs != null && Statics.ConfigParams.Configs.SpinRewards != null) {
            adapter.addItem(null, 1);
            for (SpinItem item : Statics.ConfigParams.Configs.SpinRewards) {
                adapter.addItem(item, 2);
            }
        } else {
            Statics.ConfigParams = new Config(this);
            finish();
        }
        listView1.setAdapter(adapter);


        // The gem balance is shown only when player info has already loaded.
        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            spinGem.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Gem));
            spinGem.setVisibility(View.VISIBLE);
        }

        spin1 = (ImageView) findViewById(R.id.view1);
        spin2 = (ImageView) findViewById(R.id.view2);
        spin3 = (ImageView) findViewById(R.id.view3);
        spin4 = (ImageView) findViewById(R.id.view4);
        spin5 = (ImageView) findViewById(R.id.view5);

        // Hidden because only their on-screen locations are needed, as brick start points.
        spin1.setVisibility(View.INVISIBLE);
        spin2.setVisibility(View.INVISIBLE);
        spin3.setVisibility(View.INVISIBLE);
        spin4.setVisibility(View.INVISIBLE);
        spin5.setVisibility(View.INVISIBLE);

        spinBtn = (TextView) findViewById(R.id.button1);

        buttonMore = (TextView) findViewById(R.id.buttonMore);
        buttonVideo = (TextView) findViewById(R.id.btnVideo);


        // Ignored while a spin is pending. Otherwise it plays a sound and opens the video screen
        // for result code 32543, which onActivityResult handles.
        buttonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSpinPressed) {

                    SoundUtils.getInstance(SpinViewController.this).Play(25);

                    Intent showWatchVideo = new Intent(SpinViewController.this, WatchVieoViewController.class);
                    startActivityForResult(showWatchVideo, 32543);
                }
            }
        });

        // Ignored while a spin is pending. Otherwise it logs the purchase click and opens
        // PurchaseActivity with CLEAR_TOP.
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSpinPressed) {

                    SoundUtils.getInstance(view.getContext()).Play(25);

                    sendEvent(R.string.event_spin_buy_button_clicked);
                    Intent i = new Intent(SpinViewController.this, PurchaseActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);


                }
            }
        });

        // Sets the spin button label and touch handling from the current spin count, and puts the
        // video button into either its countdown or its free-spin state.
        refreshSpinBtn();

        animItemWrapper1 = (LinearLayout) findViewById(R.id.animSpinBrickWrapper1);
        animItemWrapper2 = (LinearLayout) findViewById(R.id.animSpinBrickWrapper2);
        animItemWrapper3 = (LinearLayout) findViewById(R.id.animSpinBrickWrapper3);
        animItemWrapper4 = (LinearLayout) findViewById(R.id.animSpinBrickWrapper4);
        animItemWrapper5 = (LinearLayout) findViewById(R.id.animSpinBrickWrapper5);
    }

    /**
     * Hides all five brick wrappers and removes their animations. It runs when a gem reward
     * starts, and again when any single brick's scale animation ends, so the first brick to finish
     * hides them all.
     */
    private void hideAnimateItems() {
        animItemWrapper1.setVisibility(View.GONE);
        animItemWrapper2.setVisibility(View.GONE);
        animItemWrapper3.setVisibility(View.GONE);
        animItemWrapper4.setVisibility(View.GONE);
        animItemWrapper5.setVisibility(View.GONE);

        animItemWrapper1.setAnimation(null);
        animItemWrapper2.setAnimation(null);
        animItemWrapper3.setAnimation(null);
        animItemWrapper4.setAnimation(null);
        animItemWrapper5.setAnimation(null);

    }

    /**
     * Can be called any number of times per spin. Duplicates are ignored, and the reward runs only
     * on the call that brings the set to five. Example: calls with 0, 1, 1, 2, 3, 4 grow the list
     * to [0, 1, 2, 3, 4]; the last call appends −1 and continues, and any later call returns
     * early.
     */
    public void onSpinAnimationEnd(final int ind) {
        if (!completedSpins.contains(ind)) {
            completedSpins.add(ind);
        }
        if (completedSpins.size() == 5) {
            completedSpins.add(-1);
        } else {
            return;
        }

        // A spin reward adds Value to the spin count and notifies DPSpinCountChanged, whose update
        // refreshes the button. It then releases all the flags at once, with no overlay or
        // animation.
        if (spinItem.Reward.Type.equals("spin")) {
            Statics.MyProfileViewModel.mDPPlayerInfo.Spin += spinItem.Reward.Value;
            MSSubscription.getInstance().notifyObservers("DPSpinCountChanged");
            animationStarted = false;
            isSpinPressed = false;
            isBalanceIncreased = true;
        } else if (spinItem.Reward.Type.equals("gem")) {
            sendEvent(getString(R.string.event_spin_earned_coin, spinItem.Reward.Value));

            MSSubscription.getInstance().notifyObservers("MSMyProfileValuesChanged");
            hideAnimateItems();

            // Finds the first configured reward whose Hand matches. The won row is targetLineIndex
            // + 1 because of the header, and the index stays 0 if nothing matches.
            int i = 0;
            int targetLineIndex = 0;
            for (SpinItem item : Statics.ConfigParams.Configs.SpinRewards) {
                if (spinItem.Hand.equals(item.Hand)) {
                    targetLineIndex = i;
                    break;
                }
                i++;
            }
            // Groups the five slot values into their 1-based positions. Example: Slots {3, 5, 3,
            // 3, 1} gives 3 → [1, 3, 4], 5 → [2], 1 → [5].
            HashMap<Integer, ArrayList<Integer>> colorIndexes = new HashMap<Integer, ArrayList<Integer>>();
            for (int j = 0; j < 5; j++) {
                ArrayList<Integer> indexes = colorIndexes.get(spinItem.Slots[j]);
                if (indexes == null) {
                    indexes = new ArrayList<Integer>();
                }
                indexes.add(j + 1);
                colorIndexes.put(spinItem.Slots[j], indexes);
            }
            // next free target slot in the won row, per hand type
            int firstPlaceIndex = 1;
            // For a fullhouse, the three-of-a-kind group takes places 1 to 3, so the pair
            // continues at places 4 and 5.
            int fullLastIndex = 4;
            int twoPairsIndex = 1;
            // HashMap order is unspecified, so which group reaches a shared counter first can
            // vary. Traces: three_of_a_kind {3, 5, 3, 3, 1} moves positions 1, 3, 4 to places 1 to
            // 3 and leaves the singles at 0. two_pairs {2, 2, 4, 4, 6} gives both pairs places 1
            // to 4 from one counter. all_different and five_of_a_kind move all five to places 1 to
            // 5.
            Iterator<Map.Entry<Integer, ArrayList<Integer>>> it = colorIndexes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> pair = it.next();
                ArrayList<Integer> indexes = pair.getValue();
                for (Integer index : indexes) {
                    int targetIndex = 0;
                    if (indexes.size() > 2) {
                        targetIndex = firstPlaceIndex;
                        firstPlaceIndex++;
                    } else if (spinItem.Hand.equals("all_different")) {
                        targetIndex = firstPlaceIndex;
                        firstPlaceIndex++;
                    } else if (indexes.size() == 2 && spinItem.Hand.equals("pair")) {
                        targetIndex = firstPlaceIndex;
                        firstPlaceIndex++;
                    } else if (indexes.size() == 1 && spinItem.Hand.equals("pair")) {
                        targetIndex = 0;
                    } else if (indexes.size() == 1 && spinItem.Hand.equals("four_of_a_kind")) {
                        targetIndex = 0;
                    } else if (indexes.size() == 1 && spinItem.Hand.equals("three_of_a_kind")) {
                        targetIndex = 0;
                    } else if (indexes.size() == 2 && spinItem.Hand.equals("fullhouse")) {
                        targetIndex = fullLastIndex;
                        fullLastIndex++;
                    } else if (indexes.size() == 2 && spinItem.Hand.equals("two_pairs")) {
                        targetIndex = twoPairsIndex;
                        twoPairsIndex++;
                    } else if (indexes.size() == 1 && spinItem.Hand.equals("two_pairs")) {
                        targetIndex = 0;
                    }

                    // A target of 0 means the brick does not move. Slot values index imageFileIDs
                    // from 1, and index is the 1-based position, which is why both have 1
                    // subtracted.
                    if (targetIndex > 0) {
                        final int bombRes = PhotoCube.imageFileIDs[spinItem.Slots[index - 1] - 1];
                        scaleAndTranslateTheBricks(index, targetIndex, targetLineIndex, bombRes);
                    }
                }
            }

                // The overlay appears 3000 ms (200 × 15) after the bricks start moving. The coins
                // start a further 3000 ms later, from the nested post.
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        wonOverLay.setVisibility(View.VISIBLE);

                        // A reward value of zero or less hides the gem amount instead of showing
                        // it.
                        if (spinItem.Reward.Value > 0) {

                            wonGem.setText(MSHelper.formatNumberWithThousandsSeparator(spinItem.Reward.Value));
                        } else {
                            wonGem.setVisibility(View.GONE);
                        }

                        // This local layout hides the dot-ring field of the same name inside these
                        // runnables.
                        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.animCoinsLyt);
                        layout.setVisibility(View.VISIBLE);
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                final ImageView c1 = (ImageView) findViewById(R.id.imgCoin1);
                                final ImageView c2 = (ImageView) findViewById(R.id.imgCoin2);
                                final ImageView c3 = (ImageView) findViewById(R.id.imgCoin3);
                                final ImageView c4 = (ImageView) findViewById(R.id.imgCoin4);
                                final ImageView c5 = (ImageView) findViewById(R.id.imgCoin5);
                                final ImageView c6 = (ImageView) findViewById(R.id.imgCoin6);


                                // One delta, from the first coin to the gem icon, is used for all
                                // six coins. Each coin therefore lands on the icon only as far as
                                // it shares c1's screen position.
                                int[] targetLocations = new int[2];
                                int[] sourcelocations = new int[2];

                                View targetView = findViewById(R.id.imageGem);

                                targetView.getLocationOnScreen(targetLocations);
                                c1.getLocationOnScreen(sourcelocations);

                                final float deltaX = (targetLocations[0] - sourcelocations[0]);
                                final float deltaY = (targetLocations[1] - sourcelocations[1]);

                                Animation.AnimationListener coinAnimListener = new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation sAnim) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation sAnim) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation sAnim) {
                                        SoundUtils.getInstance(SpinViewController.this).Play(30);
                                    }
                                };

                                // Each coin flies for 500 ms, with staggered starts at 0, 250,
                                // 450, 660, 780 and 920 ms. fillAfter keeps each coin at the icon.
                                // The first five coins play sound 30 when they land.
                                TranslateAnimation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setAnimationListener(coinAnimListener);
                                c1.startAnimation(anim);

                                anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setStartOffset(250);
                                anim.setAnimationListener(coinAnimListener);
                                c2.startAnimation(anim);

                                anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setStartOffset(450);
                                anim.setAnimationListener(coinAnimListener);
                                c3.startAnimation(anim);

                                anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setStartOffset(660);
                                anim.setAnimationListener(coinAnimListener);
                                c4.startAnimation(anim);

                                anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setStartOffset(780);
                                anim.setAnimationListener(coinAnimListener);
                                c5.startAnimation(anim);

                                // The last coin gets its own listener, attached in the same
                                // UI-thread run just after startAnimation and before any frame is
                                // drawn. It plays a sound at start. At the end it hides the coin
                                // layer and arms the overlay tap.
                                anim = new TranslateAnimation(0, deltaX, 0, deltaY);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                anim.setStartOffset(920);
                                c6.startAnimation(anim);
                                anim.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        SoundUtils.getInstance(SpinViewController.this).Play(30);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        SoundUtils.getInstance(SpinViewController.this).Play(32);
                                        layout.setVisibility(View.GONE);
                                        // Only this tap clears animationStarted after a gem win.
                                        // It stops all eight emitters, hides the overlay and
                                        // refreshes the button, which re-enables spinning if spins
                                        // remain.
                                        wonOverLay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                particle1.stopEmitting();
                                                particle2.stopEmitting();
                                                particle3.stopEmitting();
                                                particle4.stopEmitting();
                                                particle5.stopEmitting();
                                                particle6.stopEmitting();
                                                particle7.stopEmitting();
                                                particle8.stopEmitting();

                                                view.setVisibility(View.GONE);
                                                animationStarted = false;
                                                refreshSpinBtn();
                                            }
                                        });
                                    }
                                });
                                // Gem is increased once. The counter text animates from the old
                                // balance to the new one over 2000 ms, but the model value is
                                // stored at once. Each animated int is passed through toString and
                                // Long.parseLong for formatting.
                                if (!isBalanceIncreased) {
                                    isBalanceIncreased = true;
                                    final long finalGemValue = Statics.MyProfileViewModel.mDPPlayerInfo.Gem + spinItem.Reward.Value;
                                    final ValueAnimator valueAnimator = ValueAnimator.ofInt((int) Statics.MyProfileViewModel.mDPPlayerInfo.Gem, (int) finalGemValue);
                                    valueAnimator.setDuration(2000);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            spinGem.setText(MSHelper.formatNumberWithThousandsSeparator(Long.parseLong(valueAnimator.getAnimatedValue().toString())));
                                        }
                                    });
                                    valueAnimator.start();
                                    Statics.MyProfileViewModel.mDPPlayerInfo.Gem = finalGemValue;
                                }
                            }
                        }, 200 * 15);

                        // Every reward row whose Hand matches is highlighted, since the loop does
                        // not stop at the first match, and position i + 1 skips the header. For
                        // rows off screen, getViewByPosition returns a newly built view that is
                        // not in the list.
                        int i = 0;
                        SoundUtils.getInstance(SpinViewController.this).Play(33);
                        for (SpinItem item : Statics.ConfigParams.Configs.SpinRewards) {
                            if (spinItem.Hand.equals(item.Hand)) {
                                View view = getViewByPosition(i + 1, listView1);
                                view.setBackgroundResource(R.drawable.spin_row_animation);
                                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                                frameAnimation.start();

                                // After 2050 ms (410 × 5), the rows are rebound and isSpinPressed
                                // is cleared, which lets the video and purchase buttons work
                                // again.
                                getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        isSpinPressed = false;
                                    }
                                }, 410 * 5);

                                // Particle systems are built fresh for each matching row, so the
                                // overlay tap stops the most recently built set.
                                initParticles();

                                // Effects by hand: fullhouse gets stars 2 to 4; all_different gets
                                // particle1; four_of_a_kind gets 1 to 4; five_of_a_kind gets 1 to
                                // 4 plus confetti. Every other hand, such as pair or
                                // three_of_a_kind, gets confetti only.
                                if (item.Hand.equals("fullhouse")) {
                                    SoundUtils.getInstance(SpinViewController.this).Play(34);
                                    particle2.emit(spinHeader, 100, 3000);
                                    particle3.emit(spinHeader, 100, 3000);
                                    particle4.emit(spinHeader, 100, 3000);
                                } else if (item.Hand.equals("all_different")) {
                                    SoundUtils.getInstance(SpinViewController.this).Play(34);
                                    particle1.emit(spinHeader, 100, 3000);
                                } else if (item.Hand.equals("four_of_a_kind")) {
                                    SoundUtils.getInstance(SpinViewController.this).Play(34);
                                    particle1.emit(spinHeader, 100, 3000);
                                    particle2.emit(spinHeader, 100, 3000);
                                    particle3.emit(spinHeader, 100, 3000);
                                    particle4.emit(spinHeader, 100, 3000);
                                } else if (item.Hand.equals("five_of_a_kind")) {
                                    SoundUtils.getInstance(SpinViewController.this).Play(34);
                                    particle1.emit(spinHeader, 100, 3000);
                                    particle2.emit(spinHeader, 100, 3000);
                                    particle3.emit(spinHeader, 100, 3000);
                                    particle4.emit(spinHeader, 100, 3000);
                                    particle5.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle6.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle7.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle8.emitWithGravity(layoutTop, 80, 30, 5000);
                                } else {
                                    SoundUtils.getInstance(SpinViewController.this).Play(34);
                                    particle5.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle6.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle7.emitWithGravity(layoutTop, 80, 30, 5000);
                                    particle8.emitWithGravity(layoutTop, 80, 30, 5000);
                                }

                            }
                            i++;
                        }
                    }
                }, 200 * 15);
        }
    }

    /**
     * itemIndex is a 1-based slot position, and any value other than 1 to 4 selects slot 5.
     * selectedColor is a drawable resource id. The view work is posted with runOnUiThread because
     * screen positions and animations must be handled on the UI thread.
     */
    private void scaleAndTranslateTheBricks(final int itemIndex, final int targetIndex, final int targetLineIndex, final int selectedColor) {
        ImageView spinnerItemView;
        if (itemIndex == 1) {
            spinnerItemView = spin1;
        } else if (itemIndex == 2) {
            spinnerItemView = spin2;
        } else if (itemIndex == 3) {
            spinnerItemView = spin3;
        } else if (itemIndex == 4) {
            spinnerItemView = spin4;
        } else {
            spinnerItemView = spin5;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout animSpinBrickWrapper;
                if (itemIndex == 1) {
                    animSpinBrickWrapper = (LinearLayout) findViewById(R.id.animSpinBrickWrapper1);
                } else if (itemIndex == 2) {
                    animSpinBrickWrapper = (LinearLayout) findViewById(R.id.animSpinBrickWrapper2);
                } else if (itemIndex == 3) {
                    animSpinBrickWrapper = (LinearLayout) findViewById(R.id.animSpinBrickWrapper3);
                } else if (itemIndex == 4) {
                    animSpinBrickWrapper = (LinearLayout) findViewById(R.id.animSpinBrickWrapper4);
                } else {
                    animSpinBrickWrapper = (LinearLayout) findViewById(R.id.animSpinBrickWrapper5);
                }
                ImageView animSpinBrick = (ImageView) (itemIndex == 1 ? findViewById(R.id.animSpinBrick1) : itemIndex == 2 ? findViewById(R.id.animSpinBrick2) : itemIndex == 3 ? findViewById(R.id.animSpinBrick3) : itemIndex == 4 ? findViewById(R.id.animSpinBrick4) : findViewById(R.id.animSpinBrick5));
                final float targetWidth = Statics.DpToPx(16.0);
                final float sourceWidth = Statics.DpToPx(32.0);


                int[] originalPos = new int[2];
                spinnerItemView.getLocationOnScreen(originalPos);

                // Even positions play sound 30 and odd positions play sound 31, so bricks moving
                // together alternate between the two sounds.
                if (itemIndex % 2 == 0) {
                    SoundUtils.getInstance(SpinViewController.this).Play(30);
                } else {
                    SoundUtils.getInstance(SpinViewController.this).Play(31);
                }

                //set position of brick image items
                animSpinBrickWrapper.setVisibility(View.VISIBLE);
                // The wrapper's margins are set to the slot's screen coordinates, so the brick
                // appears on top of its slot before it moves.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animSpinBrickWrapper.getLayoutParams();
                params.setMargins(originalPos[0], originalPos[1], 0, 0);

                //set image brick asset
                animSpinBrick.setImageResource(selectedColor);


                // If the won row or its bricks view cannot be found, the wrapper stays visible at
                // the slot and is never animated.
                View targetView = getViewByPosition(targetLineIndex + 1, listView1);

                if (targetView != null && targetView.findViewById(R.id.bricks) != null) {
                    int[] targetPos = new int[2];
                    targetView.findViewById(R.id.bricks).getLocationOnScreen(targetPos);
                    // On screens shorter than 550 dp, the target is raised 6 dp.
                    if (Statics.PxToDp(Statics.ScreenHeightInPx) < 550) {
                        targetPos[1] -= Statics.DpToPx(6.0);
                    }
                    // Each place adds one 16 dp brick plus a 2 dp gap. Example: place 3 lands (3 −
                    // 1) × 16 + (3 − 1) × 2 = 36 dp to the right of the row's bricks start.
                    int xDelta = targetPos[0] - originalPos[0];
                    xDelta = xDelta + (targetIndex - 1) * (int) targetWidth;
                    xDelta = xDelta + Statics.DpToPx((targetIndex - 1) * 2);
                    int yDelta = targetPos[1] - originalPos[1];

                    animSpinBrickWrapper.clearAnimation();
                    TranslateAnimation translate = new TranslateAnimation(0, xDelta, 0, yDelta);
                    translate.setDuration(2000);
                    translate.setFillAfter(false);
                    animSpinBrickWrapper.startAnimation(translate);

                    animSpinBrick.clearAnimation();
                    // Scales from the 32 dp source width down to 16 dp (factor 0.5), pivoting on
                    // the top-left. It lasts 2000 ms, like the translation, so size and position
                    // finish together.
                    ScaleAnimation scale = new ScaleAnimation(1, targetWidth / sourceWidth, 1, targetWidth / sourceWidth, ScaleAnimation.RELATIVE_TO_PARENT, 0f, ScaleAnimation.RELATIVE_TO_PARENT, 0f);

                    scale.setDuration(2000);
                    scale.setFillAfter(false);
                    animSpinBrick.startAnimation(scale);

                    scale.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideAnimateItems();
                        }
                    });
                }
            }
        });

    }

    /**
     * With at least one spin, the button is enabled unless a spin animation is running, and the
     * touch handler is installed. With no spins or no player info, the button is disabled and the
     * handler removed.
     */
    private void setSpinTouchListener() {
        if (Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.Spin > 0) {
            if (!animationStarted) {
                spinBtn.setEnabled(true);
            }
            spinBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean ret = false;
                    // Pressing down starts the dot chase, and only DOWN and UP are consumed.
                    // Releasing stops the chase and disables the button. A spin is then requested
                    // only when no animation is running and no request is pending.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ret = true;
                            littleBallAnimationStarted = true;
                            startLittleBallAnimation();

                            break;
                        case MotionEvent.ACTION_UP:
                            spinBtn.setEnabled(false);
                            ret = true;
                            littleBallAnimationStarted = false;
                            killTimerForLittleBalls();
                            if (!animationStarted) {
                                if (!isSpinPressed) {
                                    isSpinPressed = true;

                                    sendEvent(R.string.event_spin_pressed);
                                    if (WSApi.getInstance(SpinViewController.this).getSpin()) {

                                    }
                                }
                            }
                            break;
                    }
                    return ret;
                }
            });
            spinBtn.setOnClickListener(null);
        } else {
            spinBtn.setEnabled(false);
            spinBtn.setOnTouchListener(null);
        }
    }

    /**
     * Creates eight new emitters. Particle1 emits 30 balls with a 1000 ms life. Particles 2 to 4
     * emit stars with a 600 ms life. Particles 5 to 8 emit eight confetti pieces each with a 4000
     * ms life; their x speed is 0 and their y speed is 0.01 to 0.1, so they only drift downward
     * while rotating.
     */
    private void initParticles() {
        particle1 = new ParticleSystem(this, 30, R.drawable.ball_particle, 1000);
        particle1.setScaleRange(0.1f, 0.5f);
        particle1.setSpeedRange(0.01f, 0.5f);
        particle1.setFadeOut(200, new AccelerateInterpolator());


        particle2 = new ParticleSystem(this, 20, R.drawable.star3, 600);
        particle2.setScaleRange(0.7f, 1.3f);
        particle2.setSpeedRange(0.05f, 0.5f);
        particle2.setFadeOut(200, new AccelerateInterpolator());

        particle3 = new ParticleSystem(this, 30, R.drawable.star4, 600);
        particle3.setScaleRange(0.7f, 1.3f);
        particle3.setSpeedRange(0.05f, 0.5f);
        particle3.setFadeOut(200, new AccelerateInterpolator());

        particle4 = new ParticleSystem(this, 30, R.drawable.star5, 600);
        particle4.setScaleRange(0.7f, 1.3f);
        particle4.setSpeedRange(0.05f, 0.5f);
        particle4.setFadeOut(200, new AccelerateInterpolator());

        particle5 = new ParticleSystem(this, 8, R.drawable.konfeti2, 4000);
        particle5.setScaleRange(0.8f, 1.2f);
        particle5.setRotationSpeedRange(100, 400);
        particle5.setSpeedByComponentsRange(0f, 0f, 0.01f, 0.1f);
        particle5.setFadeOut(1000, new AccelerateInterpolator());

        particle6 = new ParticleSystem(this, 8, R.drawable.konfeti3, 4000);
        particle6.setScaleRange(0.8f, 1.2f);
        particle6.setRotationSpeedRange(100, 400);
        particle6.setSpeedByComponentsRange(0f, 0f, 0.01f, 0.1f);
        particle6.setFadeOut(800, new AccelerateInterpolator());

        particle7 = new ParticleSystem(this, 8, R.drawable.konfeti4, 4000);
        particle7.setScaleRange(0.8f, 1.2f);
        particle7.setRotationSpeedRange(100, 400);
        particle7.setSpeedByComponentsRange(0f, 0f, 0.01f, 0.1f);
        particle7.setFadeOut(1000, new AccelerateInterpolator());

        particle8 = new ParticleSystem(this, 8, R.drawable.konfeti7, 4000);
        particle8.setScaleRange(0.8f, 1.2f);
        particle8.setRotationSpeedRange(100, 400);
        particle8.setSpeedByComponentsRange(0f, 0f, 0.01f, 0.1f);
        particle8.setFadeOut(1000, new AccelerateInterpolator());

    }

    /**
     * State for the once-per-second countdown shown on the video button.
     */
    private Timer gameTimer;
    private Runnable timerRunnable;
    private boolean timerStarted;

    /**
     * State for the dot chase. indexOf is the next dot to light, and clearedLittles avoids
     * resetting the dots again while idle.
     */
    private Timer littleBallTimer;
    private Runnable timerRunnableLittleBall;
    private boolean littleBallAnimationStarted, timerLittleBallStarted, clearedLittles;
    private int indexOf;

    /**
     * Does nothing if the timer is already running. A Timer thread posts the runnable to the
     * handler every 100 ms, so the view changes run on the UI thread.
     */
    private void startLittleBallAnimation() {
        if (!timerLittleBallStarted) {
            indexOf = 0;
            clearLittlesAll();
            timerLittleBallStarted = true;
            timerRunnableLittleBall = new Runnable() {
                @Override
                public void run() {
                    if (!littleBallAnimationStarted) {
                        if (!clearedLittles) {
                            clearLittlesAll();
                        }
                    } else {
                        // After all twelve dots are lit, the ring is cleared and the cycle starts
                        // again from the first dot.
                        if (indexOf >= viewArr.length) {
                            indexOf = 0;
                            clearLittlesAll();
                        }
                        clearedLittles = false;
                        // The drawable is picked by indexOf % 5, so the dots from 0 to 11 get
                        // ball_5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1.
                        viewArr[indexOf].setImageResource((indexOf % 5) == 1 ? R.drawable.spin_ball_1 : (indexOf % 5) == 2 ? R.drawable.spin_ball_2 : (indexOf % 5) == 3 ? R.drawable.spin_ball_3 : (indexOf % 5) == 4 ? R.drawable.spin_ball_4 : R.drawable.spin_ball_5);
                        indexOf++;
                    }
                }
            };
            TimerTask timertask = new TimerTask() {
                @Override
                public void run() {
                    getHandler().post(timerRunnableLittleBall);
                }
            };
            littleBallTimer = new Timer();
            littleBallTimer.schedule(timertask, 100, 100);
        }
    }

    /**
     * Resets every dot to the white background and records that the ring is cleared.
     */
    private void clearLittlesAll() {
        clearedLittles = true;
        for (int i = 0; i < viewArr.length; i++) {
            viewArr[i].setImageResource(R.drawable.spin_ball_white_bg);
        }
    }

    /**
     * Does nothing if no timer exists. Cancelling and purging stops future ticks, and
     * removeCallbacks drops a tick that was already posted. timerStarted is reset so startTimer
     * can run again.
     */
    private void killTimer() {
        timerStarted = false;
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();
            if (timerRunnable != null) {
                getHandler().removeCallbacks(timerRunnable);
            }
            gameTimer = null;
        }
    }

    /**
     * Same teardown as killTimer, but for the dot chase. It runs on every release of the spin
     * button, so the ring stops on whichever dot was lit last.
     */
    private void killTimerForLittleBalls() {
        timerLittleBallStarted = false;
        if (littleBallTimer != null) {
            littleBallTimer.cancel();
            littleBallTimer.purge();
            if (timerRunnableLittleBall != null) {
                getHandler().removeCallbacks(timerRunnableLittleBall);
            }
            littleBallTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The buttons are refreshed on resume only when the video button's text is shorter than 3
        // or longer than 30 characters.
        if (buttonVideo.getText().toString().length() > 30 || buttonVideo.getText().toString().length() < 3) {
            refreshSpinBtn();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both timers are stopped so that no tick posts UI work after the activity is destroyed.
        killTimer();
        killTimerForLittleBalls();
    }

    /**
     * Each second, sets the video button to the time left until LastBannerViewAt plus the video
     * timeout. Once that text is empty, the buttons are refreshed and the timer is stopped. The
     * gameTimer check skips a tick that was queued before the timer was stopped.
     */
    private void startTimer() {
        if (!timerStarted) {
            timerStarted = true;
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    buttonVideo.setText(MSHelper.timeLeftTo(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt + Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()));
                    if (gameTimer != null && buttonVideo.getText().toString().equals("")) {
                        refreshSpinBtn();
                        killTimer();
                    }
                }
            };
            TimerTask timertask = new TimerTask() {
                @Override
                public void run() {
                    getHandler().post(timerRunnable);
                }
            };
            gameTimer = new Timer();
            gameTimer.schedule(timertask, 1000, 1000);
        }
    }

    /**
     * Positions on screen return the list's own child view. Example: first visible is 2 and the
     * child count is 4, so positions 2 to 5 are visible and position 4 maps to child 2. Other
     * positions get a newly built, unattached view from the adapter.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    /**
     * Starts only when no animation is running and the result has Slots. The per-spin state is
     * reset so onSpinAnimationEnd counts from zero and the balance can be increased once again.
     */
    public void startSpin() {
        if (!animationStarted) {
            if (spinItem != null && spinItem.Slots != null) {
                completedSpins.clear();
                renderer.startSpin(spinItem.Slots);
                animationStarted = true;
                completedSpinCount = 0;
                isBalanceIncreased = false;
            }
        }
    }

    /**
     * The spin label shows the spin count. While less time than the video timeout has passed since
     * LastBannerViewAt, the video button shows a countdown, is disabled, and starts the timer.
     * Otherwise it shows the free-spin text and is enabled.
     */
    public void refreshSpinBtn() {
        setSpinTouchListener();
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            spinBtn.setText(getString(R.string.spin_upper) + "(" + MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Spin) + ")");
            if (Statics.MyProfileViewModel.mDPPlayerInfo != null && MSHelper.elapsedTimeSince(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt) < Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()) {
                buttonVideo.setText(MSHelper.timeLeftTo(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt + Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()));
                startTimer();
                buttonVideo.setEnabled(false);
            } else {
                buttonVideo.setText(R.string.get_free_spin);
                buttonVideo.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If a result exists and Gem has not yet been increased, its Reward.Value is added here,
        // so leaving mid-animation still credits it.
        if (spinItem != null && !isBalanceIncreased) {
            isBalanceIncreased = true;
            Statics.MyProfileViewModel.mDPPlayerInfo.Gem += spinItem.Reward.Value;

            MSSubscription.getInstance().notifyObservers("MSMyProfileValuesChanged");
        }

    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        // The work is posted to the handler, so all view changes happen on the UI thread. Any
        // exception, such as from a missing or wrongly typed data[0], is printed and swallowed.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A spin result vibrates, stores data[0], starts the renderer and takes one
                    // spin from the count. The notify then comes back through DPSpinCountChanged
                    // and refreshes the button label.
                    if (action.equals("DPSpinNotification")) {
                        SoundUtils.getInstance(SpinViewController.this).Vibrate();
                        spinItem = (SpinItem) data[0];
                        startSpin();
                        Statics.MyProfileViewModel.mDPPlayerInfo.Spin--;
                        MSSubscription.getInstance().notifyObservers("DPSpinCountChanged");
                    } else if (action.equals("DPSpinCountChanged")) {
                        refreshSpinBtn();
                    } else if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        refreshSpinBtn();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
