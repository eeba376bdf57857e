/*
 * Runs the matchmaking screen for a live match, driven by a three-value state: idle, searching and
 * found. The local player's profile sits on one side and the opponent slot on the other. After the
 * first layout pass the screen asks the server to find a match. Server replies arrive as
 * notifications in update(), which runs on the handler, moves the state and calls updateScene() to
 * redraw the screen and rebind the single button. When a match is created, the opponent is shown,
 * and a second later the game activity opens and this screen closes.
 */
package content.livegame;

import Api.WSApi;

import DataModel.MatchHeader;
import DataModel.PlayerInfo;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.GamesActivity;

import game.WSSGameViewController;

import observer.MSSubscription;

import wordsearch.AnimHelper;
import wordsearch.Layout;
import wordsearch.MSHelper;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class LiveSearchActivity extends Layout  {

    /**
     * Transitions: idle to searching on DPFindLiveMatchOkNotification, searching to idle on
     * DPStopFindingLiveMatchNotification (the screen then closes), and any state to found on
     * DPLiveMatchCreatedNotification.
     */
    private enum LiveSearchStates
    {
        idle,
        searching,
        found
    }

    /**
     * Starts idle so that the first updateScene() from onCreate shows the search button and hides
     * the opponent and the glass.
     */
    private LiveSearchStates state = LiveSearchStates.idle;

    private TextView name1Text ;
    private TextView xp1Text;
    private ImageView profile1Image;

    private TextView searchStatusText;

    private TextView name2Text ;
    private TextView xp2Text;
    private ImageView profile2Image;
    private ImageView xp2Img;

    private Button searchCancelBtn;
    private ImageView handGlass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_game_search);

        name1Text = (TextView) findViewById(R.id.txtName1);
        xp1Text = (TextView) findViewById(R.id.txtXp1);
        profile1Image = (ImageView) findViewById(R.id.imgProfile1);

        searchStatusText = (TextView) findViewById(R.id.txtSearchStatus);

        name2Text = (TextView) findViewById(R.id.txtName2);
        xp2Text = (TextView) findViewById(R.id.txtXp2);
        profile2Image = (ImageView) findViewById(R.id.imgProfile2);
        xp2Img = (ImageView) findViewById(R.id.imgXp2);

        searchCancelBtn = (Button) findViewById(R.id.btnCancel);
        handGlass = (ImageView) findViewById(R.id.handGlass);

        // These observers are added before liveSearch() runs in the layout callback, so the
        // replies to that first request reach update().
        MSSubscription.getInstance().addObserver("DPFindLiveMatchOkNotification", this);
        MSSubscription.getInstance().addObserver("DPStopFindingLiveMatchNotification", this);
        MSSubscription.getInstance().addObserver("DPLiveMatchCreatedNotification", this);

        // First render, in the idle state; if no profile is loaded yet, updateScene() finishes the
        // activity instead.
        updateScene();

        // The first search request waits for the first global layout of the view tree, not for
        // onCreate itself.
        ViewTreeObserver viewTreeObserver = handGlass.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so later layout passes do not
                    // send further find requests.
                    handGlass.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    liveSearch();
                }
            });
        }
    }

    /**
     * Always redraws after changing the state; the found branch in update() sets the field
     * directly and calls updateScene() itself.
     */
    private void setState(LiveSearchStates newState) {
        state = newState;
        updateScene();
    }

    /**
     * Only sends the request; the state stays unchanged until the server confirms with
     * DPFindLiveMatchOkNotification.
     */
    private void liveSearch()
    {
        WSApi.getInstance(this).findLiveMatch();
    }

    private void liveSearchOk()
    {
        setState(LiveSearchStates.searching);
        updateScene();
    }

    /**
     * As with liveSearch(), the state changes only when DPStopFindingLiveMatchNotification
     * arrives.
     */
    private void cancelSearch()
    {
        WSApi.getInstance(this).stopFindingLiveMatch();
    }

    /**
     * Returns to the games list and finishes this activity, so Back does not come back to a
     * cancelled search.
     */
    private void cancelSearchOk()
    {
        setState(LiveSearchStates.idle);

        Intent intent = new Intent(this, GamesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each call redraws the local player from Statics.MyProfileViewModel, then applies the widgets
     * for the current state and replaces the button's click listener, so the button's action
     * always matches the state. With no profile or player info loaded, the activity finishes.
     */
    private void updateScene()
    {
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            name1Text.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name);
            // The empty-string concatenation passes a String; if Experience is an int,
            // setText(int) would treat it as a resource id.
            xp1Text.setText("" + Statics.MyProfileViewModel.mDPPlayerInfo.Experience);
            // A null or empty avatar URL falls back to the empty-profile drawable.
            if (Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl != null && Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl.length() > 0)
                Statics.LoadRoundedAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 60, profile1Image, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            else
                profile1Image.setImageResource(R.drawable.profile_empty);

            switch (state) {
                case idle:
                    searchStatusText.setText(R.string.search_players);
                    name2Text.setVisibility(View.INVISIBLE);
                    handGlass.setVisibility(View.INVISIBLE);
                    searchCancelBtn.setText(R.string.live_button_search);
                    searchCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundUtils.getInstance(v.getContext()).Play(24);
                            liveSearch();
                        }
                    });
                    break;

                case searching:
                    searchStatusText.setText(R.string.searching_players);
                    // This starts the self-repeating circle; the loop ends by itself once the
                    // state leaves searching.
                    animateHandGlass();
                    handGlass.setVisibility(View.VISIBLE);
                    searchCancelBtn.setText(R.string.alert_button_cancel);
                    searchCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundUtils.getInstance(v.getContext()).Play(24);
                            cancelSearch();
                        }
                    });

                    break;

                case found:
                    SoundUtils.getInstance(this).Play(33);
                    searchStatusText.setText(R.string.search_found);
                    name2Text.setVisibility(View.VISIBLE);
                    handGlass.setVisibility(View.INVISIBLE);
                    xp2Img.setVisibility(View.VISIBLE);
                    xp2Text.setVisibility(View.VISIBLE);
                    // Clearing the listener makes the button inert during the one-second handoff
                    // to the game; its text stays as the searching branch left it.
                    searchCancelBtn.setOnClickListener(null);
                    break;
                
                default:
                	break;
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Each run restarts itself from onAnimationEnd. The state check at the top breaks the loop
     * once the search is no longer running. A cancelled animation is not restarted.
     */
    private void animateHandGlass()
    {
        if(state == LiveSearchStates.searching)
        {
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateHandGlass();
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            };

            // One circuit lasts 1000 ms over a distance of 10 dp converted to pixels.
            AnimHelper.cicrlerAnim(handGlass, 1000, Statics.DpToPx(10), listener);
        }
    }

    @Override
    public void update(final String action, final Object... data)
    {
        // The work is posted through getHandler() so that view changes run on that handler's
        // thread rather than the notifier's.
        super.update(action,data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                	Statics.log("TEST", action);
                    if(action.equals("DPFindLiveMatchOkNotification")) {
                        liveSearchOk();
                    }
                    else if(action.equals("DPStopFindingLiveMatchNotification")) {
                        cancelSearchOk();
                    }
                    else if(action.equals("DPLiveMatchCreatedNotification")) {
                        // Same effect as setState(found): the opponent widgets become visible
                        // before they are filled in below.
                        state = LiveSearchStates.found;
                        updateScene();
                        System.out.println("live match created data : " + (MatchHeader)data[0]);
                        // data[0] must be a MatchHeader; a missing or mistyped payload throws, is
                        // caught below and leaves the screen in the found state without opening
                        // the game.
                        final MatchHeader m = ((MatchHeader) data[0]);
                        PlayerInfo info;
                        // The opponent is whichever side of the match the local player is not.
                        if(MSHelper.AmIPlayerOne(m)) {
                            info = m.P2Info;
                        } else {
                            info = m.P1Info;
                        }

                        xp2Text.setText("" + info.Experience);
                        name2Text.setText(info.Name);
                        Statics.LoadRoundedAvatarImage(info.AvatarUrl, 60, profile2Image, info.Id);

                        // The one-second delay keeps the opponent on screen before the game opens.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openGameScene(m);
                            }
                        }, 1000);
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the match id, the difficulty and a fixed MODE value of 3 to the game screen, and
     * finishes so that Back skips this screen.
     */
    private void openGameScene(MatchHeader m) {
        showLoading(true);

        Intent intent = new Intent(this, WSSGameViewController.class);
        intent.putExtra("MATCH_ID", m.Id);
        intent.putExtra("DIFF", m.Difficulty);
        intent.putExtra("MODE", 3);
        startActivity(intent);
        finish();
    }

}
