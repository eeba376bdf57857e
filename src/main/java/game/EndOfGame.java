/*
 * Shows the result screen after a word-search match: a player summary row, then a per-word
 * breakdown that sets the local player's score beside the opponent's. The GameOverEvent comes
 * either as a parcelable extra or, when a match id is given, from an HTTP match report. Either way
 * setData checks it, fills the ListBaseAdapter and wires the play, chat and details buttons. When
 * the event carries a banner code, a popup offers a reward video for spins, and onActivityResult
 * records the view once the video activity returns.
 */
package game;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.EndGameWordItem;
import DataModel.GameOverEvent;
import DataModel.MatchData;
import DataModel.MatchPlayEventData;
import DataModel.Message;
import DataModel.PlayerInfo;
import DataModel.VideoWatchSpinKey;

import GameEngine.domain.WSSWord;
import GameEngine.viewmodel.WSSGameViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.NewSoloActivity;
import content.WatchVieoViewController;
import content.chat.ChatDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import observer.MSSubscription;

import wordsearch.AppRater;
import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class EndOfGame extends Layout
{

    private ListView listView1;

    private ListBaseAdapter adapter;
    private View topLayout;
    /**
     * Set in onCreate or by the report callback, read by the list rows and every click listener,
     * and cleared in onDestroy.
     */
    private GameOverEvent event;
    /**
     * Computed in setData and read later by the play and chat listeners to pick the opponent's
     * PlayerInfo.
     */
    private boolean isMeFirstPlayer;
    /**
     * Set when the user accepts the spin video, so the popup's dismiss listener skips preparing
     * the interstitial.
     */
    private boolean dontShowInt;
    /**
     * Starts true and is cleared when the video is started, so the rater is not launched on that
     * dismissal.
     */
    private boolean showRater = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the reward video started from the spin popup
        if(requestCode == 32543)
        {
            // Result codes 1 and 2 are handled the same way; any other code records nothing and
            // keeps videoWatchSpinKey.
            if(resultCode == 2)
            {

                if(videoWatchSpinKey != null) {
                    if (videoWatchSpinKey.Type.equals("match")) {
                        DPPreferences.getInstance(EndOfGame.this).StoreSpinVideoView("after_match",
                                videoWatchSpinKey.Id,
                                videoWatchSpinKey.BannerCode,
                                videoWatchSpinKey.SpinCount);
                        WSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
                        // Clearing the key means a repeated result cannot store or report the same
                        // view twice.
                        videoWatchSpinKey = null;
                    }
                }

            }

            else if(resultCode == 1)
            {

                if(videoWatchSpinKey != null) {
                    if (videoWatchSpinKey.Type.equals("match")) {
                        DPPreferences.getInstance(EndOfGame.this).StoreSpinVideoView("after_match",
                                videoWatchSpinKey.Id,
                                videoWatchSpinKey.BannerCode,
                                videoWatchSpinKey.SpinCount);
                        WSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
                        videoWatchSpinKey = null;
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The report callback checks adapter for null, so a response that arrives after
        // destruction is dropped.
        event = null;
        listView1 = null;
        adapter = null;
        topLayout = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_end_game);
        topLayout = findViewById(R.id.topLyt);
        listView1 = (ListView) findViewById(R.id.listView1);
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent)
            {
                View view = convertView;

                // The type is the number given to addItem in setData: 0 for the summary row, 1 for
                // the details title, 2 for each word and 3 for the trailing empty row.
                int type = adapter.getItemViewType(position);
                Object item = adapter.getItem(position);
                // A view is inflated and given a holder only when there is none to reuse; the
                // holder kept in the tag saves repeated view lookups on later binds.
                if (convertView == null)
                {
                    switch (type)
                    {
                        case 0:
                        {
                            view = getLayoutInflater().inflate(R.layout.row_end_game_profiler, null);
                            view.setTag(new EndOfGameHolder.EndOfGameProfiler(view));
                            break;
                        }
                        case 1:
                        {
                            view = getLayoutInflater().inflate(R.layout.row_end_game_details_item_title, null);
                            view.setTag(new EndOfGameHolder.EndOfGameItemTitle(view));
                            break;
                        }
                        case 2:
                        {
                            view = getLayoutInflater().inflate(R.layout.row_end_game_details_item_list, null);
                            view.setTag(new EndOfGameHolder.EndOfGameItemList(view));
                            break;
                        }
                        case 3:
                        {
                            // The empty row gets no holder, and the binding switch below has no
                            // case for type 3, so nothing is bound to it.
                            view = getLayoutInflater().inflate(R.layout.row_empty_view, null);
                            break;
                        }
                    }
                }

                switch (type)
                {
                    case 0:
                    {
                        ((EndOfGameHolder.EndOfGameProfiler)view.getTag()).setData(event, EndOfGame.this, topLayout);
                        break;
                    }
                    case 1:
                    {
                        ((EndOfGameHolder.EndOfGameItemTitle)view.getTag()).setData(event, getResources());
                        break;
                    }
                    case 2:
                    {
                        ((EndOfGameHolder.EndOfGameItemList)view.getTag()).setData((EndGameWordItem) item, getResources());
                        break;
                    }
                }

                return view;
            }
        });

        // With a match id, the event is fetched and setData runs from the callback, so the
        // spin-video popup below is not scheduled on this path.
        if(getIntent().hasExtra("MATCH_ID"))
        {
            setLoadingBackground(R.color.windowBackground);
            showLoading(true);
            request();
        }
        else
        {
            event = getIntent().getParcelableExtra("GOE");

            // The popup is posted one second after creation and checks event again, since the
            // extra may be missing.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (event != null && event.BannerCode != null && event.BannerCode.length() > 0) {
                        Statics.IntPreparedForLastScreen = false;
                        videoWatchSpinKey = new VideoWatchSpinKey("match",
                                event.Match.Id,
                                event.BannerCode,
                                Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterMatchSpinReward(event.Match.Difficulty));
                        // The reward count comes from config by match difficulty, and the popup
                        // text uses that count.
                        watchVideoToGainSpinPopup();
                    }

                }
            }, 1000);

            setData();
        }

    }

    private void request()
    {
        HTTPApi.getInstance().getMatchReport(getIntent().getStringExtra("MATCH_ID"), new HTTPApiListener() {
            @Override
            public void success(Object obj)
            {
                // A null adapter means onDestroy has already run.
                if(adapter == null) return;
                event = (GameOverEvent) obj;
                setData();
            }

            @Override
            public void failure(String error)
            {
                Statics.log("ENDOFGAME", error);
                // A failed report closes the screen instead of showing an empty list.
                finish();
            }
        });
    }

    private void setData()
    {
        // Any missing match, player or own-profile data ends the activity, so the code below can
        // dereference these without checks.
        if(event == null || event.Match == null || event.Match.P2Info == null || event.Match.P1Info == null || Statics.MyProfileViewModel.mDPPlayerInfo == null)
        {
            finish();
            return;
        }

        adapter.addItem(event, 0);

        // In a live match only one action is offered: the chat button is hidden against a bot, and
        // the play button otherwise.
        if(getIntent().hasExtra("IS_LIVE"))
        {

            if(getIntent().hasExtra("BOT"))
            {
                ((TextView)findViewById(R.id.chatButton)).setVisibility(View.GONE);
                findViewById(R.id.buttonMargin).setVisibility(View.GONE);
            }
            else
            {
                ((TextView)findViewById(R.id.playButton)).setVisibility(View.GONE);
                findViewById(R.id.buttonMargin).setVisibility(View.GONE);
            }
        }

        MatchData matchPuzzle = new MatchData();
        matchPuzzle.PuzzleData = event.Match.PuzzleData;
        matchPuzzle.wordScores = event.Match.wordScores;
        matchPuzzle.P1Info = event.Match.P1Info;
        matchPuzzle.P2Info = event.Match.P2Info;
        matchPuzzle.P1EndsAt = event.Match.P1EndsAt;
        matchPuzzle.P2EndsAt = event.Match.P2EndsAt;

        // The game model is used only to turn each word location into the word's text on the
        // puzzle grid.
        WSSGameViewModel gameModel = new WSSGameViewModel(matchPuzzle , false);
        // Sorts wordScores in place by descending score. For example, scores 12, 30 and 20 become
        // 30, 20, 12.
        Collections.sort(event.Match.wordScores, new Comparator<MatchPlayEventData>() {
            @Override
            public int compare(MatchPlayEventData eventData1, MatchPlayEventData eventData2) {

                return (int) (eventData2.score - eventData1.score);
            }
        });
        ArrayList<EndGameWordItem> doubleWordsMArray = new ArrayList<EndGameWordItem>();
        int myTurn;
        // myTurn is 1 when the local player is P1 and 2 otherwise, matching the turn values in
        // each word score.
        if(event.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))myTurn = 1;
        else myTurn = 2;

        for(int i=0;i<event.Match.wordScores.size();i++)
        {
            MatchPlayEventData ws = event.Match.wordScores.get(i);
            WSSWord word = gameModel.extractWordFromChars(event.Match.PuzzleData.grid, ws.wordLocation);
            // Only entries with dataType 0 are listed; other entries are skipped.
            if(ws.dataType == 0)
            {
                // The first listed word seeds the list. Later words either update an existing row
                // or add a new one.
                if(doubleWordsMArray.size() == 0)
                {
                    doubleWordsMArray = new ArrayList<EndGameWordItem>();
                    EndGameWordItem item = new EndGameWordItem(word.text);
                    if(ws.turn == myTurn)
                    {
                        item.MyScore = ws.score;
                        item.OppScore = 0;
                    }
                    else
                    {
                        item.OppScore = ws.score;
                        item.MyScore = 0;
                    }
                    doubleWordsMArray.add(item);
                }
                else
                {
                    // Rows are matched by word text, so each word takes one row holding both
                    // sides' scores. For example, CAT for 30 by me and CAT for 20 by the opponent
                    // become one row with MyScore 30 and OppScore 20. A later entry for the same
                    // word and side replaces the earlier value.
                    boolean isFound = false;
                    for(EndGameWordItem item : doubleWordsMArray)
                    {
                        if(item.Word.equals(word.text))
                        {
                            isFound = true;
                            if(ws.turn == myTurn)item.MyScore = ws.score;
                            else item.OppScore = ws.score;
                            break;
                        }
                    }

                    if(!isFound)
                    {
                        EndGameWordItem item = new EndGameWordItem(word.text);
                        if(ws.turn == myTurn)
                        {
                            item.MyScore = ws.score;
                            item.OppScore = 0;
                        }
                        else
                        {
                            item.OppScore = ws.score;
                            item.MyScore = 0;
                        }
                        doubleWordsMArray.add(item);
                    }
                }
            }
        }

        // The title, word rows and trailing empty row, along with the details controls, appear
        // only when at least one word was listed.
        if(doubleWordsMArray.size() > 0)
        {
            adapter.addItem(event, 1);
            findViewById(R.id.details).setVisibility(View.VISIBLE);
            findViewById(R.id.detailsText).setVisibility(View.VISIBLE);
            for(int i=0;i<doubleWordsMArray.size();i++)
            {
                adapter.addItem(doubleWordsMArray.get(i), 2);
            }
            adapter.addItem(null, 3);

        }

        listView1.setAdapter(adapter);

        TextView loss = (TextView) findViewById(R.id.txtWinLoss);
        AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);

        isMeFirstPlayer = event.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
        PlayerInfo otherPlayer;
        if(isMeFirstPlayer)otherPlayer = event.Match.P2Info;
        else otherPlayer = event.Match.P1Info;
        PlayerInfo selfPlayer;
        if(isMeFirstPlayer)selfPlayer = event.Match.P1Info;
        else selfPlayer = event.Match.P2Info;

        findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Against a bot the screen is replaced by a new solo game. Otherwise it stays open
                // and listens for the invitation result while NewSoloActivity starts with the
                // opponent.
                if(getIntent().hasExtra("BOT"))
                {
                    startActivity(new Intent(EndOfGame.this, NewSoloActivity.class));
                    finish();
                }
                else
                {
                    PlayerInfo otherPlayer;
                    if(isMeFirstPlayer)otherPlayer = event.Match.P2Info;
                    else otherPlayer = event.Match.P1Info;

                    // These observers are removed again in update once the matching notification
                    // arrives.
                    MSSubscription.getInstance().addObserver("DPInvitationSentNotification", EndOfGame.this);
                    MSSubscription.getInstance().addObserver("DPInvitationSentErrorNotification", EndOfGame.this);

                    Intent intent = new Intent(EndOfGame.this, NewSoloActivity.class);
                    intent.putExtra("PLAYER", otherPlayer);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.chatButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerInfo otherPlayer;
                if(isMeFirstPlayer)otherPlayer = event.Match.P2Info;
                else otherPlayer = event.Match.P1Info;
                Intent intent = new Intent(EndOfGame.this, ChatDetailActivity.class);
                intent.putExtra("P", otherPlayer);
                startActivity(intent);
            }
        });

        findViewById(R.id.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 is the details title row, directly after the summary row at index 0.
                listView1.setSelection(1);
            }
        });

        // Copies the post-match totals from the game info blocks into the players' info, where the
        // list rows can read them.
        event.Match.P1Info.TotalLost = event.P1GameInfo.TotalLoss;
        event.Match.P1Info.TotalWon = event.P1GameInfo.TotalWon;
        event.Match.P1Info.Balance = event.P1GameInfo.Balance;
        event.Match.P1Info.Experience = event.P1GameInfo.Experience;

        event.Match.P2Info.TotalLost = event.P2GameInfo.TotalLoss;
        event.Match.P2Info.TotalWon = event.P2GameInfo.TotalWon;
        event.Match.P2Info.Balance = event.P2GameInfo.Balance;
        event.Match.P2Info.Experience = event.P2GameInfo.Experience;

        showLoading(false);

        // The sound plays only when the caller asked for it. A result of 1 or 2 names the winning
        // player slot, and 0 plays nothing.
        if(getIntent().hasExtra("SOUND"))
        {
            if(((isMeFirstPlayer && event.Match.Result.equals("1"))
                    || (!isMeFirstPlayer && event.Match.Result.equals("2"))))
            {
                SoundUtils.getInstance(this).Play(48);
            }
            else if(!event.Match.Result.equals("0"))
            {
                SoundUtils.getInstance(this).Play(49);
            }
        }
    }

    @Override
    public void update(final String action, final Object... data)
    {
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    if(action.equals("DPInvitationSentNotification"))
                    {
                        MSSubscription.getInstance().removeObserver("DPInvitationSentNotification", EndOfGame.this);
                    }
                    else if(action.equals("DPInvitationSentErrorNotification"))
                    {
                        MSSubscription.getInstance().removeObserver("DPInvitationSentErrorNotification", EndOfGame.this);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs videoWatchSpinKey set, since the text reads its SpinCount; onCreate sets it just
     * before the call.
     */
    public void watchVideoToGainSpinPopup()
    {
        Message msg = new Message();
        msg.Type = 4;
        msg.Header = getString(R.string.after_match_watch_video_for_spin_header);
        // A count below 2 picks the singular text: 1 spin uses the singular and 3 spins the
        // plural, with the count formatted in.
        msg.Text = getString(videoWatchSpinKey.SpinCount < 2 ? R.string.after_match_watch_video_for_spin_text : R.string.after_match_watch_video_for_spin_text_plural, videoWatchSpinKey.SpinCount);
        msg.Button1Text = getString(R.string.after_match_watch_video_for_spin_button1);
        msg.DetailType = 1;
        msg.IconResourceId = R.drawable.spin_popup_img;
        msg.OnDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                // The rater and interstitial run only if the video button was not pressed before
                // the dismissal.
                if(showRater) AppRater.app_launched(EndOfGame.this);
                if(!dontShowInt) Statics.PrepareInterstitial(EndOfGame.this, true);
            }
        };
        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The flags are set before the pane is closed so that the dismiss listener, when
                // it runs, already sees them.
                dontShowInt = true;

                Intent intent = new Intent(EndOfGame.this, WatchVieoViewController.class);
                // The result comes back to onActivityResult under this same request code.
                startActivityForResult(intent, 32543);
                showRater = false;
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }
}
