/*
 * Builds and runs the main games list screen. It is one ListView whose rows are rebuilt by
 * reloadMyMatches from the shared Statics.MyMatchesViewModel and drawn by the ListBaseAdapter
 * callback in onCreate, which picks a layout and holder by view-type number. The rows are a
 * profile row, game-mode buttons, section headers, match, challenge, invitation and automatch
 * rows, "add more" rows and native ad rows. Taps route to game, end-of-game, ranking, lobby,
 * onboarding and profile screens, while update handles MSSubscription notifications on the
 * handler, most often by rebuilding the list. Static state in Statics carries pending notification
 * clicks, the challenge spin-video key and the daily bonus count between screens, and this class
 * clears each one after using it. onCreate also starts Google Cloud Messaging registration.
 */
package content;

import Api.HTTPApi;
import Api.WSApi;

import DataModel.Automatch;
import DataModel.Invitation;
import DataModel.MSUser;
import DataModel.MatchHeader;
import DataModel.Message;
import DataModel.MyChallenge;
import DataModel.PlayerInfo;
import DataModel.VideoWatchSpinKey;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdNative;
import ads.AmrAdView;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import content.challenge.LobbyActivity;
import content.challenge.RankingsActivity;
import content.community.CommunityActivity;
import content.friends.FriendsActivity;
import content.livegame.LiveSearchActivity;
import content.login.LoginWithAccessCode;
import content.login.VerificationEmailActivity;
import content.onboarding.OnboardingActivity;
import content.settings.SettingsViewController;
import content.spin.SpinViewController;

import game.EndOfGame;
import game.WSSGameViewController;

import holder.MyMatchesHolder;

import java.io.IOException;
import java.util.Timer;

import observer.MSSubscription;

import wordsearch.AnimHelper;
import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class GamesActivity extends Layout {

    /**
     * Holds the rows built by reloadMyMatches. Each row is added with a view-type number that the
     * getView callback in onCreate switches on to choose its layout, holder and binding.
     */
    private ListBaseAdapter adapter;
    /**
     * Set true at the start of every reloadMyMatches and set back to false by evaluateNotification
     * just before it shows the game-ended popup. The popup's handler can then tell whether a
     * reload has run since the popup appeared.
     */
    private boolean reloadRun;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Caps my-turn, their-turn and ended rows per section. In the ended sections, reaching it also
     * appends an "add more" row.
     */
    private final int CHALLENGE_GAME_LIMIT = 3;
    /**
     * Caps ended duel matches and ended challenges. Both limits are 3, so the loop that tests one
     * limit and breaks on the other stops at the same count.
     */
    private final int ENDED_GAME_LIMIT = 3;

    private final String GCM_TAG = "REGISTER_GCM";

    private GoogleCloudMessaging gcm;
    /**
     * The first visible row as last reported by the scroll listener. reloadMyMatches reapplies it
     * after setting the adapter again, so a rebuild keeps the user's scroll position.
     */
    private int listFirstVisibleItem = 0;

    /**
     * Re-entry guard for row clicks and "add more" clicks. Every path through those handlers must
     * reset it to false before returning, or all later taps would be ignored.
     */
    private boolean buttonPressed;
    /**
     * True once the profile's won plus lost total reaches 5, as computed in reloadMyMatches.
     */
    private boolean isUserFinished5Matches;

    /**
     * Won plus lost games from the loaded profile. It keeps its previous value when a reload runs
     * without a loaded profile.
     */
    long totalGameCount;

    private ListView listView1;

    private Runnable timerRunnable;
    private Timer gameTimer;

    /**
     * Cleared by killTimer whenever the activity pauses.
     */
    private boolean timerStarted;

    private final int GIFT_SELECTED = 10;
    /**
     * Set by reloadMyMatches when a listed quick match has a positive TimesOutAt, or when any
     * my-turn or their-turn challenge row is added.
     */
    private boolean adapterHasActiveTimerItem;

    /**
     * Which mode row is marked as pressed. "duel" makes the duel row expand its submenu on its
     * next bind, and anything else collapses it. The solo and challenge buttons store "solo" and
     * "challenge" here, and refreshList and the friends and random buttons clear it.
     */
    private String pressedGameType = "";

    private String gameTypePressed = "";
    /**
     * Makes sure the duel row binding starts the live-button bounce on its own only once, on its
     * first bind.
     */
    private boolean liveBtnAnimStarted = false;
    /**
     * Multiplier read by the bounce loop in bounceLiveBtn. -1 keeps it alternating between growing
     * and shrinking, and 0 stops it after the current step.
     */
    private int liveBtnAnimParam = -1;

    /**
     * Counts the sections counted so far during a reload. The ad placement rules in
     * reloadMyMatches compare it with 1, 3 and 5.
     */
    int sectionCount = 0;

    private boolean isGiftShown = false;

    /**
     * Handles the return from the spin-video screen that watchVideoToGainSpinPopup starts with
     * request code 32543. For result codes 1 and 2 it takes the same steps. A pending key of type
     * "challenge" is stored in preferences under "after_challenge", reported through viewBanner2,
     * and then cleared. Any other result code leaves the key in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32543) {
            if (resultCode == 2) {
                if (Statics.ChallengeVideoWatchSpinKey != null && Statics.ChallengeVideoWatchSpinKey.Type.equals("challenge")) {
                    DPPreferences.getInstance(this).StoreSpinVideoView("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode, Statics.ChallengeVideoWatchSpinKey.SpinCount);

                    WSApi.getInstance(this).viewBanner2("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode);

                    // Clearing the static key also stops onResume from offering the video popup
                    // again, because it needs a non-null key.
                    Statics.ChallengeVideoWatchSpinKey = null;
                }
            } else if (resultCode == 1) {
                if (Statics.ChallengeVideoWatchSpinKey != null && Statics.ChallengeVideoWatchSpinKey.Type.equals("challenge")) {
                    DPPreferences.getInstance(this).StoreSpinVideoView("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode, Statics.ChallengeVideoWatchSpinKey.SpinCount);

                    WSApi.getInstance(this).viewBanner2("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode);

                    Statics.ChallengeVideoWatchSpinKey = null;
                }
            }
        }

    }

    /**
     * Sets up the screen in order: the base-class tab, spin button and title, then
     * pull-to-refresh, the row renderer, the click and scroll listeners, the notification
     * subscriptions, the first list load and GCM registration. The adapter is created before any
     * call that uses it, namely reloadMyMatches and the final notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_matches);

        super.showTab();
        super.addInvisibleItem();
        super.ShowSpinButton();
        super.setTopTitle(getString(R.string.games));


        // The drawer is released by a runnable posted 200 ms after creation, not synchronously
        // here.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseDrawer();
            }
        }, 200);


        listView1 = (ListView) findViewById(R.id.listView1);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);


        // Pull-to-refresh is wired only when the network was reachable at creation. Otherwise the
        // gesture stays disabled for this activity instance, even if the network returns later.
        if (Statics.IsReachable) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshList();
                }
            });
        } else {
            swipeLayout.setEnabled(false);
        }


        // Row renderer. The first switch inflates a layout and attaches a holder only when no
        // recycled view is passed in, and the second switch binds the row's item by type. Types 5,
        // 6 and 18 share the my-turn layout and MyMatchesHolder, 7 and 19 share the ended layout,
        // and 10, 14 and 17 get header holders. Types 4 and 15 get a layout but no holder.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(final int position, View view, ViewGroup parent) {

                // The type and the item are read for the same position. A row added with
                // addItem(match, 5) therefore arrives here as type 5 with a MatchHeader item, and
                // the casts below depend on that pairing.
                final int type = adapter.getItemViewType(position);
                final Object item = adapter.getItem(position);

                if (view == null) {
                    switch (type) {
                        case 0:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_profile, null);
                            view.setTag(new MyMatchesHolder.Profile(view));
                            break;
                        case 1:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_solo_sub_menu, null);
                            view.setTag(new MyMatchesHolder.SoloSubMenu(view));
                            break;
                        case 2:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_duel_sub_menu, null);
                            view.setTag(new MyMatchesHolder.DuelSubMenu(view));
                            break;
                        case 3:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_game_button, null);
                            view.setTag(new MyMatchesHolder.ChallengeGameButton(view));
                            break;
                        case 4:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_line, null);
                            break;
                        case 5:
                        case 6:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_my_turn, null);
                            view.setTag(new MyMatchesHolder(view));
                            break;
                        case 7:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_ended, null);
                            view.setTag(new MyMatchesHolder.EndedHolder(view));
                            break;
                        case 8:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_invitatios, null);
                            view.setTag(new MyMatchesHolder.MyMatchesInvitationHolder(view));
                            break;
                        case 9:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_automatch, null);
                            view.setTag(new MyMatchesHolder.MyMatchesAutomatchHolder(view));
                            break;
                        case 10:
                        case 14:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header, null);
                            view.setTag(new MyMatchesHolder.MyMatchesHeaderHolder(view));
                            break;
                        case 11:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_my_turn, null);
                            view.setTag(new MyMatchesHolder.ChallengeHolder(view));
                            break;
                        case 12:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_opp_turn, null);
                            view.setTag(new MyMatchesHolder.ChallengeHolder(view));
                            break;
                        case 13:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_ended, null);
                            view.setTag(new MyMatchesHolder.ChallengeEndItem(view));
                            break;
                        case 15:
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_add_more, null);
                            break;
                        case 17: // active live games header
                            view = getLayoutInflater().inflate(R.layout.row_active_live_games_header, null);
                            view.setTag(new MyMatchesHolder.MyMatchesHeaderHolder(view));
                            break;
                        case 18: // my turn live
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_my_turn, null);
                            view.setTag(new MyMatchesHolder(view));
                            break;
                        case 19: // IEndedLive
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_ended, null);
                            view.setTag(new MyMatchesHolder.EndedHolder(view));
                            break;
                        case 20: // new header cell.
                            view = getLayoutInflater().inflate(R.layout.row_header_mygames, null);
                            view.setTag(new MyMatchesHolder.MyMatchesNewHeaderHolder(view));
                            break;
                        case 21: // new subheader cell.
                            view = getLayoutInflater().inflate(R.layout.row_subheader_mygames, null);
                            view.setTag(new MyMatchesHolder.MyMatchesNewSubHeaderHolder(view));
                            break;
                    }
                }

                // Binding switch. Each cast assumes the view's tag is the holder created for the
                // same type in the switch above.
                switch (type) {
                    case 0: // profile
                        MyMatchesHolder.Profile profile = (MyMatchesHolder.Profile) view.getTag();
                        profile.setData();
                        break;

                    case 1: // solo sub menu
                        final MyMatchesHolder.SoloSubMenu soloHolder = (MyMatchesHolder.SoloSubMenu) view.getTag();

                        soloHolder.setData();
                        soloHolder.button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundUtils.getInstance(v.getContext()).Play(24);
                                // Tapping solo toggles pressedGameType between "solo" and "". It
                                // then opens onboarding type 0 while that type's seen flag is
                                // still 0, and the new-solo screen otherwise.
                                if (pressedGameType.equals("solo"))
                                    pressedGameType = "";
                                else
                                    pressedGameType = "solo";

                                if (checkOnboarding(0))
                                    showOnboarding(0);
                                else {
                                    Intent intent = new Intent(GamesActivity.this, NewSoloActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        break;

                    case 2: // duel sub menu
                        final MyMatchesHolder.DuelSubMenu duelHolder = (MyMatchesHolder.DuelSubMenu) view.getTag();

                        // The duel submenu is expanded or collapsed on every bind from
                        // pressedGameType. Toggling the value in the click handler and calling
                        // notifyDataSetChanged is what animates it. Expanding sets
                        // liveBtnAnimParam to -1 and starts another bounce on the live button's
                        // image. Collapsing sets it to 0, so a running bounce stops after its
                        // current step.
                        if (pressedGameType.equals("duel")) {
                            AnimHelper.expandSubMenu(duelHolder.subMenu, (int) getResources().getDimension(R.dimen.submenu_height));

                            liveBtnAnimParam = -1;
                            bounceLiveBtn(1, (ImageView) duelHolder.liveBtn.getChildAt(0));
                        } else {
                            liveBtnAnimParam = 0;
                            AnimHelper.collapseSubMenu(duelHolder.subMenu);
                        }

                        duelHolder.button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundUtils.getInstance(v.getContext()).Play(24);
                                if (pressedGameType.equals("duel"))
                                    pressedGameType = "";
                                else
                                    pressedGameType = "duel";

                                // The toggle only takes effect on screen through this redraw,
                                // which re-enters the expand or collapse branch above.
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Friends and random both clear pressedGameType, which collapses the
                        // submenu on the next redraw.
                        duelHolder.friendsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pressedGameType = "";
                                SoundUtils.getInstance(v.getContext()).Play(25);
                                Intent intent = new Intent(GamesActivity.this, FriendsActivity.class);
                                startActivity(intent);
                            }
                        });

                        duelHolder.randomBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pressedGameType = "";
                                // Random and live need a loaded profile with player info. Without
                                // one they call login() and open nothing.
                                if (Statics.MyProfileViewModel.ProfileLoaded && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                                    SoundUtils.getInstance(v.getContext()).Play(25);
                                    showDifficultyPopup();
                                } else
                                    login();
                            }
                        });

                        duelHolder.liveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Statics.MyProfileViewModel.ProfileLoaded && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                                    SoundUtils.getInstance(v.getContext()).Play(25);

                                    // Live opens onboarding type 1 until its seen flag is set, and
                                    // the live search screen after that.
                                    if (checkOnboarding(1))
                                        showOnboarding(1);
                                    else {
                                        Intent intent = new Intent(GamesActivity.this, LiveSearchActivity.class);
                                        startActivity(intent);
                                    }
                                } else
                                    login();
                            }
                        });

                        // This first start runs once per activity instance. Later starts come only
                        // from the expand branch above.
                        if (!liveBtnAnimStarted) {
                            liveBtnAnimStarted = true;

                            bounceLiveBtn(1, (ImageView) duelHolder.liveBtn.getChildAt(0));
                        }
                        break;

                    case 3: // challenge button
                        MyMatchesHolder.ChallengeGameButton challengeButton = (MyMatchesHolder.ChallengeGameButton) view.getTag();

                        // The challenge button marks "challenge" as pressed, so the redraw
                        // collapses the duel submenu. It then opens onboarding type 2, or the
                        // lobby in "lobby" mode once that onboarding has been seen.
                        challengeButton.setData((String) item, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pressedGameType = "challenge";
                                adapter.notifyDataSetChanged();

                                if (checkOnboarding(2))
                                    showOnboarding(2);
                                else {
                                    Intent intent = new Intent(GamesActivity.this, LobbyActivity.class);
                                    intent.putExtra("MODE", "lobby");
                                    startActivity(intent);
                                }
                            }
                        });

                        break;

                    // Types 5, 18 and 6 bind in exactly the same way. They differ only in how
                    // onItemClick handles a tap.
                    case 5: // my turn
                        MyMatchesHolder holder = (MyMatchesHolder) view.getTag();

                        holder.setData((MatchHeader) item, getResources());
                        break;

                    case 18: // my turn live
                        MyMatchesHolder heldr = (MyMatchesHolder) view.getTag();

                        heldr.setData((MatchHeader) item, getResources());
                        break;

                    case 6: // opponent's turn
                        MyMatchesHolder v = (MyMatchesHolder) view.getTag();

                        v.setData((MatchHeader) item, getResources());
                        break;

                    case 20: // new holder
                        MyMatchesHolder.MyMatchesNewHeaderHolder newHeaderHolder = (MyMatchesHolder.MyMatchesNewHeaderHolder) view.getTag();
                        newHeaderHolder.setData((String) item);
                        break;

                    case 21: // new holder
                        MyMatchesHolder.MyMatchesNewSubHeaderHolder newSubHeaderHolder = (MyMatchesHolder.MyMatchesNewSubHeaderHolder) view.getTag();
                        newSubHeaderHolder.setData((String) item);
                        break;
                    case 7: // ended
                        MyMatchesHolder.EndedHolder endedHolder = (MyMatchesHolder.EndedHolder) view.getTag();

                        endedHolder.setData((MatchHeader) item);
                        break;

                    case 19: // ended live
                        MyMatchesHolder.EndedHolder hldr = (MyMatchesHolder.EndedHolder) view.getTag();

                        hldr.setData((MatchHeader) item);
                        break;
                    case 8: // invitation
                        MyMatchesHolder.MyMatchesInvitationHolder invitationHolder = (MyMatchesHolder.MyMatchesInvitationHolder) view.getTag();

                        invitationHolder.setData((Invitation) item, getResources());
                        break;

                    case 9: // automatch
                        MyMatchesHolder.MyMatchesAutomatchHolder automatchHolder = (MyMatchesHolder.MyMatchesAutomatchHolder) view.getTag();

                        automatchHolder.setData((Automatch) item, getResources());
                        break;

                    case 14: // header
                        MyMatchesHolder.MyMatchesHeaderHolder headerHolder = (MyMatchesHolder.MyMatchesHeaderHolder) view.getTag();

                        headerHolder.setData((String) item);

                        break;

                    case 11: // challenge my turn
                        MyMatchesHolder.ChallengeHolder chlholder = (MyMatchesHolder.ChallengeHolder) view.getTag();

                        chlholder.setData((MyChallenge) item);
                        break;

                    case 12: // challenge opp turn
                        MyMatchesHolder.ChallengeHolder cholder = (MyMatchesHolder.ChallengeHolder) view.getTag();

                        cholder.setData((MyChallenge) item);
                        break;

                    case 13: // challenge ended
                        // A type-13 row is bound only when its tag really is a ChallengeEndItem.
                        // Any other tag leaves the view unbound instead of throwing a
                        // ClassCastException.
                        Object obj = view.getTag();
                        if (obj instanceof MyMatchesHolder.ChallengeEndItem) {
                            MyMatchesHolder.ChallengeEndItem endholder = (MyMatchesHolder.ChallengeEndItem) view.getTag();

                            endholder.setData((MyChallenge) item);
                        }
                        break;

                    case 15: // add more
                        // The item of an "add more" row is a section key string. "challenge" opens
                        // the lobby in "games" mode, and "ended_match" opens the player's own
                        // profile on tab 4. Any other string does nothing but still passes through
                        // the buttonPressed guard.
                        final String moreType = (String) item;

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!buttonPressed) {
                                    buttonPressed = true;

                                    if (moreType.equals("challenge")) {
                                        Intent intent = new Intent(GamesActivity.this, LobbyActivity.class);
                                        intent.putExtra("MODE", "games");
                                        startActivity(intent);
                                    } else if (moreType.equals("ended_match")) {
                                        PlayerInfo player = new PlayerInfo();

                                        // Only the Id is filled in on this PlayerInfo. It comes
                                        // from the loaded profile and is passed along as the
                                        // "PLAYER" extra.
                                        player.Id = Statics.MyProfileViewModel.mDPPlayerInfo.Id;

                                        Intent pintent = new Intent(GamesActivity.this, ProfileActivity.class);
                                        pintent.putExtra("PLAYER", player);
                                        pintent.putExtra("TAB", 4);
                                        startActivity(pintent);
                                    }
                                    buttonPressed = false;
                                }
                            }
                        });
                        break;
                    case 16: // item is advert
                        // Ad rows have no case in the inflating switch. When no view is recycled,
                        // the row_amr_ad layout and its AmrAdView holder are created here, and the
                        // AdNative item then supplies its view for this position.
                        AdNative adItem = (AdNative) adapter.getItem(position);

                        if (view == null) {
                            view = getLayoutInflater().inflate(R.layout.row_amr_ad, null);
                            view.setTag(new AmrAdView(view));
                        }

                        AmrAdView amrView = (AmrAdView) view.getTag();
                        amrView.setData(adItem.getView(position));

                        break;
                }

                return view;
            }
        });

        // Row taps, chosen by the tapped row's view type. Type 5 opens the game in mode 1. Type 18
        // opens it in mode 3 while the status is "inplay" or "not_started", and the end-of-game
        // screen otherwise. Type 6 is handled as watching, types 7 and 19 open the end-of-game
        // screen, type 8 shows an invitation popup, and types 11 to 13 open challenges. Other
        // types do nothing.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!buttonPressed) {
                    buttonPressed = true;

                    Object obj = adapter.getItem(position);
                    int type = adapter.getItemViewType(position);

                    if (type == 5) { // my turn

                        MatchHeader mHeader = (MatchHeader) adapter.getItem(position);
                        Intent new_Intentw = new Intent(GamesActivity.this, WSSGameViewController.class);
                        new_Intentw.putExtra("MATCH_ID", mHeader.Id);
                        new_Intentw.putExtra("DIFF", mHeader.Difficulty);
                        new_Intentw.putExtra("MODE", 1);
                        startActivity(new_Intentw);

                    } else if (type == 18) { // my turn live


                        MatchHeader mHeader = (MatchHeader) adapter.getItem(position);

                        if (mHeader.Status.equals("inplay") || mHeader.Status.equals("not_started")) {
                            Intent new_Intentw = new Intent(GamesActivity.this, WSSGameViewController.class);
                            new_Intentw.putExtra("MATCH_ID", mHeader.Id);
                            new_Intentw.putExtra("DIFF", mHeader.Difficulty);
                            new_Intentw.putExtra("MODE", 3);
                            startActivity(new_Intentw);
                        } else {
                            Intent new_Intent = new Intent(GamesActivity.this, EndOfGame.class);

                            new_Intent.putExtra("MATCH_ID", mHeader.Id);

                            new_Intent.putExtra("IS_LIVE", "");
                            startActivity(new_Intent);
                        }

                    } else if (type == 6) { // opponent's turn

                        MatchHeader mHeader = (MatchHeader) adapter.getItem(position);

                        // Watching the opponent's turn is possible only for player one while the
                        // turn is player two's. If player two has no P2EndsAt yet and is not
                        // playing, a "hasn't started yet" message appears instead. Every other
                        // case, including being player two, shows the cannot-watch message.
                        if (MSHelper.AmIPlayerOne(mHeader) && mHeader.Turn == 2) {
                            if (mHeader.P2EndsAt == 0 && !mHeader.OpponentPlaying) {
                                Message msg = new Message();
                                msg.Color = 1;
                                msg.Type = 1;
                                msg.Text = getString(R.string.opponent_hasnt_started_yet);
                                MessageUtility.getInstance().ShowSlidingMessage(msg);
                            } else {
                                Intent new_Intentw = new Intent(GamesActivity.this, WSSGameViewController.class);
                                new_Intentw.putExtra("MATCH_ID", mHeader.Id);
                                new_Intentw.putExtra("DIFF", mHeader.Difficulty);
                                new_Intentw.putExtra("MODE", 1);
                                new_Intentw.putExtra("FOR_WATCH", true);
                                startActivity(new_Intentw);
                            }
                        } else {
                            Message msg = new Message();
                            msg.Color = 1;
                            msg.Type = 1;
                            msg.Text = getString(R.string.second_player_cannot_watch);
                            MessageUtility.getInstance().ShowSlidingMessage(msg);
                        }

                    } else if (type == 19) {


                        MatchHeader mHeader = (MatchHeader) adapter.getItem(position);

                        Intent new_Intent = new Intent(GamesActivity.this, EndOfGame.class);

                        // Both live variants pass IS_LIVE with an empty string value. The plain
                        // ended rows (type 7) leave the extra out.
                        new_Intent.putExtra("IS_LIVE", "");
                        new_Intent.putExtra("MATCH_ID", mHeader.Id);
                        startActivity(new_Intent);

                    } else if (type == 8) { // invitation

                        final Invitation mInvite = (Invitation) adapter.getItem(position);

                        // Taps on invitations this player sent themselves, where the sender id
                        // equals the player's own id, are ignored. buttonPressed has to be reset
                        // before this early return or the list would stop taking taps.
                        if (mInvite.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                            buttonPressed = false;
                            return;
                        }

                        Message msg = new Message();
                        msg.Type = 3;

                        msg.Button1Text = getString(R.string.alert_button_accept);
                        msg.Button2Text = getString(R.string.alert_button_decline);
                        msg.Text = String.format(getString(R.string.alert_desc_game_invite), mInvite.SenderInfo.Name);
                        msg.Header = String.format(getString(R.string.alert_header_game_invite));
                        MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The popup reports the chosen button through the view's tag. "1"
                                // accepts and "2" declines, each after sending an event formatted
                                // with the invitation's difficulty. Any other tag only closes the
                                // popup.
                                if (((String) v.getTag()).equals("1")) {
                                    // Accept Invitation
                                    sendEvent(getString(R.string.event_invitation_accepted, mInvite.Difficulty)); // Invitation Accepted
                                    WSApi.getInstance(getApplicationContext()).accept(mInvite.Id);
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                } else if (v.getTag().equals("2")) {
                                    // Decline Invitation
                                    sendEvent(getString(R.string.event_invitation_declined, mInvite.Difficulty)); // Invitation Declined
                                    WSApi.getInstance(getApplicationContext()).decline(mInvite.Id);
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                } else {
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                }
                            }
                        });

                    } else if (type == 7) { // ended = game ended
                        MatchHeader mHeader = (MatchHeader) adapter.getItem(position);
                        Intent new_Intent = new Intent(GamesActivity.this, EndOfGame.class);
                        new_Intent.putExtra("MATCH_ID", mHeader.Id);

                        startActivity(new_Intent);
                    } else if (type == 11 && obj instanceof MyChallenge) { // challeng my turn

                        // A my-turn challenge opens its match only while ChallengeRun status is
                        // "inplay". Otherwise it goes to the ranking screen as active. The
                        // instanceof checks stop a non-challenge item at these types from being
                        // cast.
                        MyChallenge myChallenge = (MyChallenge) obj;

                        if (myChallenge.ChallengeRun.Status.equals("inplay")) {
                            goToChallengeMatch(myChallenge);
                        } else {
                            goToRanking((MyChallenge) obj, true);
                        }

                    } else if (type == 12 && obj instanceof MyChallenge) { // challenge opp turn
                        // Challenges on the opponent's turn open the rankings as active, and ended
                        // challenges open them as inactive.
                        goToRanking((MyChallenge) obj, true);
                    } else if (type == 13 && obj instanceof MyChallenge) { // challenge ended
                        goToRanking((MyChallenge) obj, false);
                    }
                    buttonPressed = false;
                }
            }
        });


        // Unregistered users are sent to login at once, and the list is still built below.
        if (!MSUser.getInstance().IsRegistered())
            login();

        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible row is kept. It is reapplied through setSelection after
                // each rebuild.
                listFirstVisibleItem = firstVisibleItem;
            }
        });

        // Registers this activity for the notifications that update reacts to. The order of
        // registration does not matter here.
        MSSubscription.getInstance().addObserver("DPInvitationAcceptedByMeNotification", this);
        MSSubscription.getInstance().addObserver("DPAskChallengeSpinVideoPopup", this);
        MSSubscription.getInstance().addObserver("DPSpinCountChanged", this);
        MSSubscription.getInstance().addObserver("DPDailyClaimBonusHandledByProfileViewModel", this);
        MSSubscription.getInstance().addObserver("MSMyProfileValuesChanged", this);
        MSSubscription.getInstance().addObserver("DPAutomatchNotification", this);
        MSSubscription.getInstance().addObserver("DPAutomatchMatchedNotification", this);
        MSSubscription.getInstance().addObserver("DPAutomatchErrorNotification", this);
        MSSubscription.getInstance().addObserver("DPWelcomeMessage", this);


        // When the user is unregistered, the network is unreachable, or the screen was opened with
        // FROM_FAILURE set to 1, the list is built at once from whatever the shared view model
        // holds. Otherwise, if the profile is loaded, a fresh match list is requested. update
        // rebuilds the list when DPMyMatchesViewModelChangedNotification arrives.
        if (!MSUser.getInstance().IsRegistered() || !Statics.IsReachable || getIntent().getIntExtra("FROM_FAILURE", 0) == 1) {
            reloadMyMatches();
        } else {
            if (Statics.MyProfileViewModel.ProfileLoaded)
                WSApi.getInstance(getApplicationContext()).getMyMatches();
        }


        registerGCM();

        // After a failure launch, the network message is shown by a runnable posted 300 ms later.
        if (getIntent().getIntExtra("FROM_FAILURE", 0) == 1) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Statics.showNetworkMessage();

                }
            }, 300);
        }

        // The duel submenu starts out expanded. The next bind of the duel row sees "duel" and runs
        // the expand animation.
        pressedGameType = "duel";
        adapter.notifyDataSetChanged();
    }


    /**
     * Self-repeating bounce. Each step scales the image with AnimHelper.scaleAnim, then calls
     * itself again with type multiplied by liveBtnAnimParam, and type 0 ends the loop. Type 1
     * grows to 1.2 over 400 ms and type -1 shrinks to 1.0 over 250 ms. With liveBtnAnimParam -1
     * the steps go 1, -1, 1, and so on without end. With 0, the step after the current one is 0
     * and the loop stops.
     */
    private void bounceLiveBtn(final int type, final ImageView liveBtn) {
        if (type != 0) {
            Animation.AnimationListener list = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bounceLiveBtn(liveBtnAnimParam * type, liveBtn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            float scaleDst = 1.2F;
            int duration = 400;

            if (type == -1) {
                scaleDst = 1.0F;
                duration = 250;
            }

            AnimHelper.scaleAnim(liveBtn, duration, scaleDst, list);
        }
    }

    // type: 0->duel(random), 1-live, 2-challenge
    private boolean checkOnboarding(int onBoardingType) {
        // Each onboarding type has its own preference key. A stored value of 0 counts as not yet
        // seen and returns true. Any type other than 0, 1 or 2 returns false.
        boolean res = false;
        switch (onBoardingType) {
            case 0:
                if (DPPreferences.getInstance(this).getInt("KEY_DUEL_ONBOARDING_SEEN") == 0)
                    res = true;
                break;

            case 1:
                if (DPPreferences.getInstance(this).getInt("KEY_LIVE_ONBOARDING_SEEN") == 0)
                    res = true;
                break;
            case 2:
                if (DPPreferences.getInstance(this).getInt("KEY_CHALLENGE_ONBOARDING_SEEN") == 0)
                    res = true;

                break;
            default:
                break;
        }

        return res;
    }

    /**
     * The chosen type goes to OnboardingActivity as the "TYPE" extra. Nothing in this method marks
     * the onboarding as seen.
     */
    private void showOnboarding(int onboardingType) {
        Intent intent = new Intent(this, OnboardingActivity.class);

        intent.putExtra("TYPE", onboardingType);

        startActivity(intent);
    }

    /**
     * Pull-to-refresh handler. It collapses the duel submenu, then, if the network is reachable,
     * requests the match list (for registered users only) and reloads hot games. The spinner is
     * switched off at the end of the next reloadMyMatches.
     */
    private void refreshList() {
        pressedGameType = "";
        if (Statics.IsReachable) {
        	
        	if (MSUser.getInstance().IsRegistered())
        		WSApi.getInstance(getApplicationContext()).getMyMatches();
            Statics.MyMatchesViewModel.LoadHotGames();
        }
    }

    /**
     * Rebuilds the whole list from scratch. First come the fixed top rows, then the my-turn,
     * received-invitation, their-turn, ended (live, duel, challenge), sent-invitation and
     * automatch sections, with ads placed by the isFirstAdAdded and sectionCount rules. It then
     * sets the adapter again, restores the scroll position, handles any clicked notification,
     * stops the refresh spinner and, if this activity is on top, shows tips.
     */
    private void reloadMyMatches() {
        Statics.log("reload", "reloading");
        reloadRun = true;
        adapter.removeAll();

        // The profile row (type 0) appears only for a registered, reachable user whose profile is
        // loaded. The game count is read from the same profile.
        if (MSUser.getInstance().IsRegistered() && Statics.IsReachable && Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.ProfileLoaded) {
            adapter.addItem(null, 0);

            totalGameCount = Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon + Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost;
        }
        isUserFinished5Matches = totalGameCount >= 5;
        
        // The mode rows always follow, in the order duel, solo, challenge, even when the view
        // model has no data.
        adapter.addItem(getString(R.string.duel), 2);
        adapter.addItem(getString(R.string.solo), 1);
        adapter.addItem(getString(R.string.challenge), 3);

        adapterHasActiveTimerItem = false;
        
        sectionCount = 0;
        // The first ad placed by a section sets this flag. Sections add an ad after their second
        // row, or at their end, only while no ad has been placed yet.
        boolean isFirstAdAdded = false;
        
        if (Statics.MyMatchesViewModel != null && Statics.MyMatchesViewModel.mAllMatches != null) {
            // My-turn section, shown when any of live games, my-turn matches or my-turn challenges
            // is non-empty. All live and my-turn matches are listed, but index counts them as
            // well, so challenges stop once the combined count reaches 3. Example: 2 live games
            // and 4 challenges give index 2, the first challenge makes it 3 and the loop breaks,
            // so one challenge is shown and then an ad. With 1 live game and no challenges, index
            // stays 1 and no ad is added here.
            int index;

            // MY TURN
            if ((Statics.MyMatchesViewModel.ActiveMatchesMyTurn != null && Statics.MyMatchesViewModel.ActiveMatchesMyTurn.size() > 0)
            		|| (Statics.MyMatchesViewModel.ActiveLiveGames != null && Statics.MyMatchesViewModel.ActiveLiveGames.size() > 0)
            		|| (Statics.MyMatchesViewModel.ChallengesMyTurn != null && Statics.MyMatchesViewModel.ChallengesMyTurn.size() > 0)) {
            	
        		adapter.addItem(getString(R.string.my_turn), 20);
        		
        		index = 0;
        		
        		for (MatchHeader match : Statics.MyMatchesViewModel.ActiveLiveGames) {
                    adapter.addItem(match, 18);
                    index++;
                    if (match.IsQuick && match.TimesOutAt > 0)
                    	adapterHasActiveTimerItem = true;
                }
        		
        		for (MatchHeader match : Statics.MyMatchesViewModel.ActiveMatchesMyTurn) {
                    adapter.addItem(match, 5);
                    index++;
                    if (match.IsQuick && match.TimesOutAt > 0)
                    	adapterHasActiveTimerItem = true;
                }
        		
        		for (MyChallenge match : Statics.MyMatchesViewModel.ChallengesMyTurn) {
                    adapter.addItem(match, 11);
                    
                    // Every my-turn challenge row counts as an active timer item, whatever its
                    // timing fields hold.
                    adapterHasActiveTimerItem = true;

                    if (++index >= CHALLENGE_GAME_LIMIT)
                        break;
                }
                if (index >= CHALLENGE_GAME_LIMIT) {
                	isFirstAdAdded = true;
                    addAdvert("46677", "extra=myturn");
                }

            }

            // Invitations
            index = 0;
            // Received invitations. An ad goes after the second invitation when none has been
            // placed yet, or after the last one when the section is shorter. For example, a single
            // invitation is followed directly by the ad.
            if (Statics.MyMatchesViewModel.Invitations != null && Statics.MyMatchesViewModel.Invitations.size() > 0) {
                adapter.addItem(getString(R.string.invitation), 14);

                for (Invitation invitation : Statics.MyMatchesViewModel.Invitations) {
                    adapter.addItem(invitation, 8);
                    index++;

                    if (!isFirstAdAdded && index == 2) {
                        isFirstAdAdded = true;
                        addAdvert("46677", "extra=invitations");
                    }

                }

                if (!isFirstAdAdded) {
                    isFirstAdAdded = true;
                    addAdvert("46677", "extra=invitations");
                }
                sectionCount++;
            }

            // OPPONENT TURN

            index = 0;
            // Their-turn section. All matches are listed, with an ad after the second one if none
            // has been placed yet. Challenges follow only while index is below 3 and stop when it
            // reaches 3, so 1 match and 5 challenges show 2 challenges.
            if ((Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn != null && Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn.size() > 0)
            		|| (Statics.MyMatchesViewModel.ChallengesTheirTurn != null && Statics.MyMatchesViewModel.ChallengesTheirTurn.size() > 0)) {
                adapter.addItem(getString(R.string.their_turn), 20);

                for (MatchHeader match : Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn) {
                    adapter.addItem(match, 6);

                    index++;

                    if (match.IsQuick && match.TimesOutAt > 0)
                    	adapterHasActiveTimerItem = true;
                    if (!isFirstAdAdded && index == 2) {
                        isFirstAdAdded = true;
                        addAdvert("46677", "extra=theirturn");
                    }
                }

                if (index < 3 && Statics.MyMatchesViewModel.ChallengesTheirTurn != null && Statics.MyMatchesViewModel.ChallengesTheirTurn.size() > 0) {
                    for (MyChallenge match : Statics.MyMatchesViewModel.ChallengesTheirTurn) {
                        adapter.addItem(match, 12);
                        adapterHasActiveTimerItem = true;
                        if (++index == CHALLENGE_GAME_LIMIT)
                            break;
                    }
                }
                
                // Only the invitation section can have been counted before this point, so
                // sectionCount is 0 or 1 here. The ad is therefore added exactly when none has
                // been placed yet.
                if (isFirstAdAdded && sectionCount != 3) {
                }
                else {
                    isFirstAdAdded = true;
                    addAdvert("46677", "extra=theirturn");

                }
                sectionCount++;
            }
            
            int activeLiveGamesSize = Statics.MyMatchesViewModel.ActiveLiveGames != null ? Statics.MyMatchesViewModel.ActiveLiveGames.size() : 0;
            int endedLiveGamesSize = Statics.MyMatchesViewModel.EndedLiveGames != null ? Statics.MyMatchesViewModel.EndedLiveGames.size() : 0;
            int totalLiveGames = activeLiveGamesSize + endedLiveGamesSize;

            // ENDED =======================================================================================
            
            index = 0;

            // The "ended games" header is added on every rebuild that has view-model data, even
            // when no ended rows follow it.
            adapter.addItem(getString(R.string.ended_games), 20);

            if (endedLiveGamesSize > 0) {
            	
            	// The live subheader and its rows appear only when at least one ended live game
            	// exists.
            	adapter.addItem(getString(R.string.live), 21);

                if (Statics.MyMatchesViewModel.EndedLiveGames != null && Statics.MyMatchesViewModel.EndedLiveGames.size() > 0) {
                    for (MatchHeader match : Statics.MyMatchesViewModel.EndedLiveGames) {
                        adapter.addItem(match, 19);

                        index++;
                        if (match.IsQuick && match.TimesOutAt > 0)
                        	adapterHasActiveTimerItem = true;
                        // While no ad has been placed yet, the second check below places one right
                        // after the first ended live game.
                        if (!isFirstAdAdded && index == 2) {
                            isFirstAdAdded = true;
                            addAdvert("46677", "extra=myturn");
                        }
                        if (!isFirstAdAdded) {
                            isFirstAdAdded = true;
                            addAdvert("46677", "extra=myturn");
                        }

                        // Reaching the third game appends the "ended_match" add-more row and
                        // stops. Example: exactly 3 ended live games show all three, followed by
                        // the add-more row.
                        if (index == CHALLENGE_GAME_LIMIT) {
                            // truncate here
                            adapter.addItem("ended_match", 15);
                            break;
                        }
                    }

                    sectionCount++;
                }            	
            }
            
            index = 0;
            if (Statics.MyMatchesViewModel.EndedMatches != null && Statics.MyMatchesViewModel.EndedMatches.size() > 0) {

            	// Ended duel matches: at most 3 rows, with the same "ended_match" add-more row
            	// once a third is reached. A player with 3 or more ended live games and 3 or more
            	// ended duels therefore gets two such rows.
            	adapter.addItem(getString(R.string.duel_title), 21);
            	
                for (int endedIndex = 0; endedIndex < Statics.MyMatchesViewModel.EndedMatches.size() && index < ENDED_GAME_LIMIT; endedIndex++) {

                        adapter.addItem(Statics.MyMatchesViewModel.EndedMatches.get(endedIndex), 7);

                        index++;

                    if (!isFirstAdAdded && index == 2) {
                        isFirstAdAdded = true;
                        addAdvert("46677", "extra=ended");
                    }

                    if (index == CHALLENGE_GAME_LIMIT) {
                        // truncate here
                        adapter.addItem("ended_match", 15);
                        break;
                    }
                }
                sectionCount++;

                // The ad is added when none has been placed yet, or when this is the third counted
                // section. Example: invitations, their turn and this section make sectionCount 3,
                // so an ad is added even though an earlier one exists.
                if (isFirstAdAdded && sectionCount != 3) {
                }
                else {
                    isFirstAdAdded = true;
                    addAdvert("46677", "extra=ended");

                }
            }

            // CHALLENGES =======================================================================================

            index = 0;
            // ================================= Challenge section
            if (Statics.MyMatchesViewModel.ChallengesEnded != null && Statics.MyMatchesViewModel.ChallengesEnded.size() > 0) {
            	// The challenge subheader, then up to 3 ended challenges. Reaching 3 appends a
            	// "challenge" add-more row, which opens the lobby in "games" mode.
            	adapter.addItem(getString(R.string.challenge), 21);
            }
            
            if (index < 3 && Statics.MyMatchesViewModel.ChallengesEnded != null && Statics.MyMatchesViewModel.ChallengesEnded.size() > 0) {
                for (MyChallenge match : Statics.MyMatchesViewModel.ChallengesEnded) {
                    adapter.addItem(match, 13);
                    if (++index == ENDED_GAME_LIMIT)
                        break;
                }
            }

            if (index == ENDED_GAME_LIMIT) {
                // truncate here
            	adapter.addItem("challenge", 15);
            }
            
            // This section is always counted, even when it added no rows.
            sectionCount++;
            
            // Java evaluates this as (!isFirstAdAdded && sectionCount != 1) || sectionCount == 3
            // || sectionCount == 5. Example: when only this section has been counted, sectionCount
            // is 1 and no ad is added even if none exists. With invitations and their turn also
            // counted it is 3, and an ad is added.
            if (!isFirstAdAdded && sectionCount != 1 || sectionCount == 3 || sectionCount == 5) {
                addAdvert("46677", "extra=mygames_challenges");
            }
            
            // Invitations
            index = 0;
            if (Statics.MyMatchesViewModel.MyInvitations != null && Statics.MyMatchesViewModel.MyInvitations.size() > 0) {
                // Sent invitations use the same row type 8 as received ones. onItemClick ignores
                // taps on any invitation whose sender id is this player's.
                adapter.addItem(getString(R.string.mygames_list_invitations_sent), 14);
                
                sectionCount++;

                for (Invitation invitation : Statics.MyMatchesViewModel.MyInvitations) {
                    adapter.addItem(invitation, 8);
                    index++;
                }

            }

            // Automatch requests are listed in full, with no cap and no ad.
            if (Statics.MyMatchesViewModel.MyAutoMatches != null && Statics.MyMatchesViewModel.MyAutoMatches.size() > 0) {
                adapter.addItem(getString(R.string.mygames_list_automatch_invitaion), 14);

                for (Automatch automatch : Statics.MyMatchesViewModel.MyAutoMatches) {
                    adapter.addItem(automatch, 9);

                }
            }
        }

        // Setting the adapter again resets the list's position, so the saved first visible row is
        // reapplied right after.
        listView1.setAdapter(adapter);
        listView1.setSelection(listFirstVisibleItem);

        // Runs on every rebuild but acts only while a clicked notification is pending, and clears
        // it afterwards.
        evaluateNotification();

        // Ends the pull-to-refresh spinner that refreshList left running.
        if (swipeLayout != null && swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);

        // Tips are considered only when the top layout recorded in Statics is exactly this class,
        // compared by class name.
        if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null && Statics.LayoutOnTop.get().getClass().getName().equals(GamesActivity.class.getName()))
        	showOnboardTips();
    }

    /**
     * Appends a type-16 native ad row, but only when ads are enabled. The load callback's work is
     * posted with runOnUiThread so that adapter changes happen on the UI thread.
     */
    private void addAdvert(String adId, String extra) {
        if (Statics.showAds())
            adapter.addItem(new AdNative(this, adId, 2, extra, new PrineRelViewListener() {
                @Override
                public void onLoad(final String network, final int position) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On "NO_NETWORK", the row at the reported position is removed only if
                            // it is still an ad row, since the list may have been rebuilt since
                            // the ad was added. Any other network redraws the list so the loaded
                            // ad appears.
                            if (network.equals("NO_NETWORK")) {
                                int type = adapter.getItemViewType(position);

                                if (type == 16) {
                                	adapter.removeItem(position);
                                }

                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }), 16);
    }

    /**
     * Marks the timer as stopped. If a timer exists, it is cancelled and purged, any pending
     * timerRunnable is removed from the handler, and the reference is dropped.
     */
    private void killTimer() {
        timerStarted = false;
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();
            if (timerRunnable != null)
            	getHandler().removeCallbacks(timerRunnable);
            gameTimer = null;
        }
    }

    private void registerGCM() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            // Registration goes ahead only when Play services are available. A stored id that is
            // null, empty or shorter than 4 characters counts as missing and triggers background
            // registration. Otherwise the existing id is sent to the server through
            // registerDevice.
            gcm = GoogleCloudMessaging.getInstance(this);
            Statics.RegId = Statics.GetRegistrationIdForGCM(getApplicationContext());

            if (Statics.RegId == null || Statics.RegId.isEmpty() || Statics.RegId.length() < 4) {
                registerInBackground();
            } else {
                // send to server
                HTTPApi.getInstance().registerDevice(this, null);
            }
        }
    }

    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A user-recoverable error shows the Play services dialog
        // with PLAY_SERVICES_RESOLUTION_REQUEST, and any other error is only logged. Both cases
        // return false, so GCM setup is skipped.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Statics.log(GCM_TAG, "This device is not supported. Notification will not send.");
            }
            return false;
        }
        return true;
    }

    /**
     * gcm.register is a blocking network call, so it runs in doInBackground. On success the new id
     * is sent to the server and then saved with the app version. An IOException skips both steps,
     * and only its message reaches onPostExecute, which logs it on the UI thread.
     */
    private void registerInBackground() {
        new AsyncTask<String, String, String>() {


            @Override
            protected String doInBackground(String... params) {

                String msg = "";

                try {
                    // gcm is normally set by registerGCM, but it is created here if it is still
                    // missing.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }

                    Statics.RegId = gcm.register(getString(R.string.gcm_sender_id));

                    HTTPApi.getInstance().registerDevice(GamesActivity.this, null);

                    msg = "Device registered";

                    storeRegistrationId(getApplicationContext(), Statics.RegId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }


            @Override
            protected void onPostExecute(String msg) {
                Statics.log(GCM_TAG, msg);
            }
        }.execute();
    }

    /**
     * Saves the registration id together with the current app version code in preferences, under
     * the key constants that DPPreferences provides.
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = Statics.GetAppVersion(context);
        Statics.log(GCM_TAG, "Saving regId on app version " + appVersion);

        DPPreferences.getInstance(context).set(DPPreferences.getInstance(context).KEY_PROPERTY_REG_ID, regId);
        DPPreferences.getInstance(context).set(DPPreferences.getInstance(context).KEY_PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Acts once on the notification the user tapped, looked up by its EventType. A match reopens
     * this screen or offers a rematch, a challenge opens its rankings, chat opens the chat list
     * after a delay, and community, spin, profile and the two email types open their own screens.
     */
    private void evaluateNotification() {
        if (Statics.ClickedNotificationItem != null) {
            Statics.log("EVALUATENOTIF", "evaluateNotification STARTED");

            switch (Statics.ClickedNotificationItem.EventType) {
                case "match": {
                    final MatchHeader matchHeader = Statics.MyMatchesViewModel.GetMatch(Statics.ClickedNotificationItem.MatchId);
                    if (matchHeader != null) {
                        // Both halves of this test require "inplay" and together cover either
                        // turn. Any in-play match therefore reopens GamesActivity with CLEAR_TOP
                        // and the match id. Matches that are not in play and not "timeout" get the
                        // rematch popup, and an unknown match id does nothing.
                        if (matchHeader.Status.equals("inplay") && MSHelper.IsMyTurn(matchHeader) || matchHeader.Status.equals("inplay") && !MSHelper.IsMyTurn(matchHeader)) {
                            Intent intent = new Intent(this, GamesActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("MATCH_ID", Statics.ClickedNotificationItem.MatchId);
                            startActivity(intent);
                        } else if (!matchHeader.Status.equals("timeout")) {

                            final Message msg = new Message();
                            msg.Type = 3;

                            msg.Button1Text = getString(R.string.alert_button_rematch);
                            msg.Text = getString(R.string.alert_desc_game_ended);
                            msg.Header = getString(R.string.alert_header_game_ended);
                            // Reset so the popup handler can tell whether reloadMyMatches ran
                            // again while the popup was open. If it did, a tap only closes the
                            // popup.
                            reloadRun = false;
                            MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (reloadRun) {
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                        return;
                                    }
                                    if (((String) v.getTag()).equals("1")) {
                                        // Rematch with the opponent

                                        PlayerInfo info = null;
                                        // The rematch target is the player whose id differs from
                                        // this player's. It is passed to NewSoloActivity as
                                        // "PLAYER".
                                        if (matchHeader.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                                            info = matchHeader.P2Info;
                                        else
                                            info = matchHeader.P1Info;
                                        Intent intent = new Intent(GamesActivity.this, NewSoloActivity.class);
                                        intent.putExtra("PLAYER", info);
                                        startActivity(intent);
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                    } else {
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                // "announcement" and "invitation" take no action, but the pending item is still
                // cleared below.
                case "announcement":
                    break;
                case "chat":

                    // Chat notifications open the chat list after an 800 ms delay rather than at
                    // once.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openChatList();
                        }
                    }, 800);

                    break;
                case "community": {
                    Intent intent = new Intent(this, CommunityActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "challenge":
                    // A challenge notification opens the rankings, marked active when the
                    // challenge's GameStatus is "inplay". An unknown challenge id does nothing.
                    MyChallenge myChallenge = Statics.MyMatchesViewModel.GetChallenge(Statics.ClickedNotificationItem.ChallengeId);

                    if (myChallenge != null) {
                        goToRanking(myChallenge, myChallenge.Challenge.GameStatus.equals("inplay"));
                    }

                    break;

                case "invitation":
                    break;
                case "spin": {
                    Intent intent = new Intent(this, SpinViewController.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "profile":
                    PlayerInfo player = new PlayerInfo();

                    player.Id = Statics.ClickedNotificationItem.UserId;

                    Intent pintent = new Intent(this, ProfileActivity.class);
                    pintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pintent.putExtra("PLAYER", player);
                    startActivity(pintent);
                    break;

                case "emailAccess": {
                    Intent forgotIntent = new Intent(this, LoginWithAccessCode.class);
                    forgotIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    forgotIntent.putExtra("EMAIL", Statics.ClickedNotificationItem.Email);
                    forgotIntent.putExtra("ACCESS_CODE", Statics.ClickedNotificationItem.AccessCode);
                    startActivity(forgotIntent);
                    break;
                }
                case "emailVerification": {
                    Intent forgotIntent = new Intent(this, VerificationEmailActivity.class);
                    forgotIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    forgotIntent.putExtra("EMAIL", Statics.ClickedNotificationItem.Email);
                    forgotIntent.putExtra("ACCESS_CODE", Statics.ClickedNotificationItem.AccessCode);
                    startActivity(forgotIntent);
                    break;
                }
                default:
                    break;
            }
            Statics.log("EVALUATENOTIF", "evaluateNotification ENDED");
        }

        // Cleared outside the null check, so a pending item is used only once whatever its type.
        Statics.ClickedNotificationItem = null;
    }

    /**
     * Forwards the action to the base class, then handles it in a runnable posted through
     * getHandler. Any exception from the casts or array reads on data is caught and printed, and
     * the action is dropped without crashing the screen.
     */
    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A changed match list triggers a full rebuild. Accept and decline outcomes
                    // show sliding messages, and the error messages append data[0].
                    if (action.equals("DPMyMatchesViewModelChangedNotification")) {
                        reloadMyMatches();
                    } else if (action.equals("DPInvitationAcceptedByMeNotification")) {
                        MessageUtility.getInstance().ClosePopupMessagePane();

                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        msg.Text = getString(R.string.new_game_created);
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else if (action.equals("DPInvitationDeclinedByMeErrorNotification")) {
                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        msg.Text = getString(R.string.error_occurred) + " : " + data[0];
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else if (action.equals("DPInvitationAcceptedByMeErrorNotification")) {
                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        msg.Text = getString(R.string.error_occurred) + " : " + data[0];
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else {
                        if (action.equals("DPMyProfileViewModelChangedNotification")) {
                            changeSpinIcon();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else if (action.equals("DPAskChallengeSpinVideoPopup")) {
                            // The spin-video key is stored only when data holds an id, a non-empty
                            // banner code and a positive Long spin count. Setting the ask flag
                            // makes the next onResume show the popup. An empty banner code or a
                            // spin count of 0 leaves any earlier key untouched.
                            if (data != null && data.length > 1 && data[1] != null && ((String) data[1]).length() > 0 && (Long) data[2] > 0) {
                                Statics.ChallengeVideoWatchSpinKey = new VideoWatchSpinKey("challenge", (String) data[0], (String) data[1], (Long) data[2]);
                                Statics.AskChallengeVideoWatchSpinKey = true;
                            }
                        } else if (action.equals("DPSpinCountChanged")) {
                            changeSpinIcon();
                        } else if (action.equals("DPDailyClaimBonusHandledByProfileViewModel")) {
                            // The daily-bonus popup is delayed by 1000 ms. showClaimPopup zeroes
                            // ShowClaimBonus, so if onResume's 500 ms post has already shown it,
                            // this call does nothing.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showClaimPopup();
                                }
                            }, 1000);

                        } else if (action.equals("MSMyProfileValuesChanged")) {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else if (action.equals("DPAutomatchNotification")) {
                            // Automatch events carry their payload in data[0]: an Automatch, a
                            // MatchHeader or an error code string.
                            showAutomatchWaitingNotification((Automatch) data[0]);
                        } else if (action.equals("DPAutomatchMatchedNotification")) {
                            showAutomatchResultNotification((MatchHeader) data[0]);
                        } else if (action.equals("DPAutomatchErrorNotification")) {
                            showAutomatchErrorNotification((String) data[0]);
                        } else if (action.equals("DPWelcomeMessage"))
                            showWelcomeMessage();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a sliding welcome message built from the loaded profile's name, posted with
     * runOnUiThread.
     */
    private void showWelcomeMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                msg.Color = 1;
                msg.Type = 1;
                msg.Text = String.format(getString(R.string.notifications_welcome), Statics.MyProfileViewModel.mDPPlayerInfo.Name);
                MessageUtility.getInstance().ShowSlidingMessage(msg);
            }
        });
    }

    /**
     * If the drawer is open, back only closes it through closeChatList. Otherwise the first press
     * shows an exit popup and sets isExitShown. Nothing in this class clears that flag, so every
     * later back press exits at once, and so does the popup button tagged "1".
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeChatList();
            return;
        }

        if (isExitShown) {
            exit();
        } else {

            isExitShown = true;

            Message msg = new Message();
            msg.Type = 3;

            msg.Text = String.format(getString(R.string.alert_desc_exit));
            msg.Button1Text = getString(R.string.yes_big);
            msg.Header = getString(R.string.alert_header_exit);
            MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (((String) v.getTag()).equals("1")) {
                        exit();
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }
    }

    /**
     * Set by onBackPressed once the exit popup has been shown.
     */
    boolean isExitShown = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Finishes the activity and then kills the app's own process, which ends everything running in
     * that process.
     */
    private void exit() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Challenge matches open the game screen in mode 2, using the challenge id and its room type
     * as the difficulty. Duel rows use mode 1 and live rows use mode 3.
     */
    private void goToChallengeMatch(MyChallenge myChallenge) {
        Intent intent = new Intent(this, WSSGameViewController.class);
        intent.putExtra("MATCH_ID", myChallenge.Challenge.Id);
        intent.putExtra("DIFF", myChallenge.Challenge.RoomType);
        intent.putExtra("MODE", 2);
        startActivity(intent);
    }

    private void goToRanking(MyChallenge myChallenge, boolean isActive) {
        // "ACTIVE" is added with an empty value only for active challenges, so ended challenges
        // reach the ranking screen without that extra.
        Intent intent = new Intent(this, RankingsActivity.class);
        intent.putExtra("CHALLENGE_ID", myChallenge.Challenge.Id);
        intent.putExtra("DIFF", myChallenge.Challenge.RoomType);
        if (isActive)
            intent.putExtra("ACTIVE", "");
        startActivity(intent);
    }

    /**
     * Pausing always stops the game timer through killTimer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        killTimer();
    }

    /**
     * On each resume the spin icon is refreshed and the spin-video popup is shown if update queued
     * one. When a bonus is pending, the daily bonus popup is scheduled 500 ms later, and an
     * interstitial is prepared when ads are enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        changeSpinIcon();
        if (Statics.AskChallengeVideoWatchSpinKey && Statics.ChallengeVideoWatchSpinKey != null) {
            watchVideoToGainSpinPopup();
        }
        if (Statics.ShowClaimBonus > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showClaimPopup();
                }
            }, 500);
        }
        if (Statics.showAds())
            Statics.PrepareInterstitial(this, false);
    }

    private void showClaimPopup() {
        // Checks the count again because it may have been used since the delayed call was
        // scheduled. Zeroing it before showing keeps the popup to a single appearance per bonus.
        // Button "1" opens the spin screen from the current top layout, which need not be this
        // activity.
        if (Statics.ShowClaimBonus > 0) {
            final Message msg = new Message();
            msg.Type = 3;
            msg.Header = getString(R.string.free_spin);
            msg.Text = getString(R.string.daily_bonus_popup_text, Statics.ShowClaimBonus);
            msg.Button1Text = getString(R.string.daily_bonus_popup_button1);
            Statics.ShowClaimBonus = 0;
            MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(v.getContext()).Play(25);
                    if (((String) v.getTag()).equals("1")) {
                        if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null) {
                            Intent intent = new Intent(Statics.LayoutOnTop.get(), SpinViewController.class);
                            Statics.LayoutOnTop.get().startActivity(intent);
                        }
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }
    }

    /**
     * Clearing the ask flag first stops onResume from showing the popup again. The text is
     * singular when SpinCount is below 2 and plural otherwise, for example 1 versus 3. Any tap on
     * the popup starts the video screen with request code 32543, which onActivityResult handles.
     */
    public void watchVideoToGainSpinPopup() {
        Statics.AskChallengeVideoWatchSpinKey = false;
        Message msg = new Message();
        msg.Type = 4;
        msg.Header = getString(R.string.after_match_watch_video_for_spin_header);
        msg.Text = (Statics.ChallengeVideoWatchSpinKey.SpinCount < 2) ? getString(R.string.after_match_watch_video_for_spin_text, Statics.ChallengeVideoWatchSpinKey.SpinCount) : getString(R.string.after_match_watch_video_for_spin_text_plural, Statics.ChallengeVideoWatchSpinKey.SpinCount);
        msg.Button1Text = getString(R.string.after_match_watch_video_for_spin_button1);
        msg.DetailType = 1;

        MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GamesActivity.this, WatchVieoViewController.class);
                startActivityForResult(intent, 32543);

                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }

    /**
     * Shows a fixed "queued" sliding message whose text does not depend on the Automatch passed
     * in.
     */
    protected void showAutomatchWaitingNotification(Automatch autoMatch) {
        Message msg = new Message();
        msg.Type = 1;
        msg.Color = 0;
        msg.Text = getString(R.string.notification_automatch_queued);
        MessageUtility.getInstance().ShowSlidingMessage(msg);
    }

    /**
     * Names the opponent: P2's name when this player is P1 by id, and P1's name otherwise. Nothing
     * is shown until the profile is loaded.
     */
    protected void showAutomatchResultNotification(MatchHeader matchHeader) {
        if (Statics.MyProfileViewModel.ProfileLoaded) {
            final Message msg = new Message();
            msg.Color = 1;
            msg.Type = 1;
            msg.Text = String.format(getString(R.string.notification_automatch_matched), Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(matchHeader.P1Info.Id) ? matchHeader.P2Info.Name : matchHeader.P1Info.Name);
            MessageUtility.getInstance().ShowSlidingMessage(msg);
        }
    }

    /**
     * "insufficient_balance" shows a popup whose button "1" opens the purchase screen. Any other
     * code shows a sliding message 1000 ms later, with its own text only for
     * "pending_automatch_request".
     */
    protected void showAutomatchErrorNotification(String err) {
        final Message msg = new Message();
        if (err.equals("insufficient_balance")) {
            msg.Type = 3;
            msg.Button1Text = getString(R.string.alert_button_buy);
            msg.Text = getString(R.string.alert_desc_add_coins);
            msg.Header = getString(R.string.alert_header_add_coins);
            MessageUtility.getInstance().ShowPopupMessage(msg, new ListView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getTag().equals("1")) {
                        Intent intent = new Intent(GamesActivity.this, PurchaseActivity.class);
                        startActivity(intent);
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        } else {
            String text = err.equals("pending_automatch_request") ? getString(R.string.notification_automatch_error) : getString(R.string.error_occurred);

            final String s = text;

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.Type = 1;
                    msg.Color = 0;
                    msg.Text = s;
                    MessageUtility.getInstance().ShowSlidingMessage(msg);
                }
            }, 1000);
        }
    }

    private void showOnboardTips() {
    }

    /**
     * The chat action is always visible, and the settings action is hidden while the drawer is
     * opening.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_chat).setVisible(true);
        menu.findItem(R.id.action_settings).setVisible(!isDrawerOpening());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A settings tap always plays the sound but opens settings only when the profile is loaded.
     * Every item is still passed on to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            SoundUtils.getInstance(this).Play(25);

            if (Statics.MyProfileViewModel.ProfileLoaded) {
                Intent intent = new Intent(this, SettingsViewController.class);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
