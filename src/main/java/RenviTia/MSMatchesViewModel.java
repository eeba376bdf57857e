/*
 * Keeps the signed-in player's matches, live games, invitations, automatches and challenges in
 * memory and sorts them into the lists a matches screen reads. Events arrive through
 * MSSubscription's update callback. A full list from the server replaces mAllMatches, while
 * single-item events add, replace or remove entries in it. After most changes groupMatchesByType
 * rebuilds every public list from mAllMatches, sorts each newest first and broadcasts
 * DPMyMatchesViewModelChangedNotification so observers can re-read the fields. Some events also
 * pop a sliding message whose click opens GamesActivity on the relevant match or invitation. Until
 * the first full list arrives, and again after logout, mAllMatches is null and incremental events
 * are ignored.
 */
package RenviTia;

import Api.WSApi;

import DataModel.Automatch;
import DataModel.ChallengeOver;
import DataModel.ChallengeRun;
import DataModel.GameOverEvent;
import DataModel.Invitation;
import DataModel.MSUser;
import DataModel.MatchHeader;
import DataModel.Matches;
import DataModel.MatchesList;
import DataModel.Message;
import DataModel.MyChallenge;
import DataModel.NextTurnEvent;
import DataModel.NotificationItem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ccgames.wordsearch.R;

import content.GamesActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import observer.MSObserver;
import observer.MSSubscription;

import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.Statics;

/**
 * Registered as observer for every event name in subscribeToEvents at construction, so one
 * instance handles them all. The public Vectors are derived views that are replaced by new objects
 * on each regroup, so callers must read the fields again after a change notification rather than
 * keep the old references.
 */
public class MSMatchesViewModel implements MSObserver {
    private Context context;
    private Handler handler;
    /**
     * Becomes true on the first groupMatchesByType call and is not reset here; for registered
     * users broadcastMessage stays silent until then.
     */
    public boolean Loaded;
    /**
     * Source data for all the grouped lists. It is null until DPMyMatchesNotification and again
     * after DPLoggedOutNotification, and every manage method does nothing while it is null.
     */
    public MatchesList mAllMatches;
    public Vector<MatchHeader> ActiveLiveGames;
    public Vector<MatchHeader> EndedLiveGames;
    public Vector<MatchHeader> ActiveMatchesMyTurn;
    public Vector<MatchHeader> ActiveMatchesOpponentsTurn;
    public Vector<MatchHeader> EndedMatches;
    public Vector<Invitation> Invitations; public boolean IsHotGamesLoaded = false;
    public Vector<Invitation> MyInvitations;
    public Vector<Automatch> MyAutoMatches;
    public Vector<MyChallenge> ChallengesMyTurn;
    public Vector<MyChallenge> ChallengesTheirTurn;
    public Vector<MyChallenge> ChallengesEnded;
    /**
     * new Handler() binds to the calling thread's Looper, so construct this on a thread that has
     * one, such as the main thread. Subscription happens here, so events published before
     * construction are not seen.
     */
    public MSMatchesViewModel(Context _context ){
        context = _context;
        handler = new Handler();
        subscribeToEvents();
    }

    /**
     * Replaces all cached data with the server list, dropping any incremental changes applied
     * before, then regroups and broadcasts.
     */
    private void handleMyMatchesNotification(Matches matches){
        mAllMatches = new MatchesList(matches);
        groupMatchesByType();
    }
    /**
     * Two independent if-chains run in turn, so one event can take a branch in each.
     * DPInvitationReceivedNotification shows a message in the first chain and is stored in the
     * second; DPOpponentIsPlaying likewise shows a message and then flags the match. Each cast
     * assumes the payload type sent for that event; a wrong type throws ClassCastException, which
     * the catch in update swallows.
     */
    private void handleMyMatchesRelatedNotification(String event ,Object data){
        if(event.equals("DPInvitationReceivedNotification")){
            final Invitation inv = (Invitation) data;
            // Type 1 and Color 1 are used for every sliding message built in this method.
            Message msg =  new Message(); msg.Type = 1; msg.Color = 1;
            msg.Text = String.format(context.getResources().getString(R.string.alert_desc_game_invite), inv.SenderInfo.Name);
            msg.ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statics.ClickedNotificationItem = new NotificationItem();
                    Statics.ClickedNotificationItem.EventType = "invitation";
                    Intent i = new Intent(v.getContext(), GamesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(i);
                }
            };
            MessageUtility.getInstance().ShowSlidingMessage(msg);
        }
        else if(event.equals("DPOpponentIsPlaying")) {
            // Without a loaded match list there is no opponent name to show, so the message is
            // skipped; the second chain's flag update is then a no-op as well.
            if(mAllMatches == null)
                return;
            // data is the match id string; only the first match with that id gets a message.
            for (final MatchHeader item : mAllMatches.Matches) {
                if (item.Id.equals(data)) {
                    Message msg = new Message();
                    msg.Type = 1;
                    msg.Color = 1;
                    msg.Text = String.format(context.getResources().getString(R.string.notifications_opponent_playing),
                                             MSHelper.AmIPlayerOne(item)? item.P2Info.Name : item.P1Info.Name);
                    msg.ClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statics.ClickedNotificationItem = new NotificationItem();
                            Statics.ClickedNotificationItem.EventType = "match";
                            Statics.ClickedNotificationItem.MatchId = item.Id;
                            Intent i = new Intent(v.getContext(), GamesActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            v.getContext().startActivity(i);
                        }
                    };
                    MessageUtility.getInstance().ShowSlidingMessage(msg);
                    break;
                }
            }
        }
        if(event.equals("WSSNextTurnNotification")) {
            final MatchHeader header = ((NextTurnEvent) data).Match;
            // The your-turn message appears only when the updated header says it is my turn, but
            // the header is merged into the cache either way.
            if (MSHelper.IsMyTurn(header)) {
                String text = MSHelper.AmIPlayerOne(header) ? header.P2Info.Name : header.P1Info.Name;
                Message msg = new Message();
                msg.Type = 1;
                msg.Color = 1;
                msg.Text = String.format(context.getResources().getString(R.string.notifications_your_turn), text);
                msg.ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.ClickedNotificationItem = new NotificationItem();
                        Statics.ClickedNotificationItem.EventType = "match";
                        Statics.ClickedNotificationItem.MatchId = header.Id;
                        Intent i = new Intent(v.getContext(), GamesActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(i);
                    }
                };

                MessageUtility.getInstance().ShowSlidingMessage(msg);
            }
            manageViewmodelForMatchHeader(((NextTurnEvent) data).Match);
        }
        else if(event.equals("WSSNextTurnTimeoutNotification")){
            // Unlike the next-turn event, the timeout payload is the MatchHeader itself rather
            // than a wrapper event.
            final MatchHeader header = (MatchHeader) data;
            if (MSHelper.IsMyTurn(header)) {
                String text = MSHelper.AmIPlayerOne(header) ? header.P2Info.Name : header.P1Info.Name;
                Message msg = new Message();
                msg.Type = 1;
                msg.Color = 1;
                msg.Text = String.format(context.getResources().getString(R.string.notifications_turn_timed_out), text);
                msg.ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.ClickedNotificationItem = new NotificationItem();
                        Statics.ClickedNotificationItem.EventType = "match";
                        Statics.ClickedNotificationItem.MatchId = header.Id;
                        Intent i = new Intent(v.getContext(), GamesActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(i);
                    }
                };

                MessageUtility.getInstance().ShowSlidingMessage(msg);
            }
            manageViewmodelForMatchHeader(header);
        }
        else if(event.equals("WSSGameOverNotification")){
            // Game-over events only replace the stored header; regrouping then files the match by
            // whatever Status the new header carries.
            manageViewmodelForMatchHeader(((GameOverEvent)data).Match);
        }
        else if(event.equals("WSSLiveGameOverNotification")){
            manageViewmodelForMatchHeader(((GameOverEvent)data).Match);
        }
        else if(event.equals("WSSGameOverTimeoutNotification")){
            manageViewmodelForMatchHeader( (MatchHeader) data);
        }
        else if(event.equals("DPInvitationSentNotification") ||
                event.equals("DPInvitationReceivedNotification")) {
            manageViewmodelWithAddingInvitation((Invitation)data);
        }
        else if(event.equals("DPInvitationAcceptedByMeNotification") ||
                event.equals("DPInvitationAcceptedByOpponentNotification")) {
            // The invitation is looked up by the match header's Id before the header is merged.
            // Each call regroups and broadcasts, so observers get two change notifications for one
            // acceptance.
            manageViewmodelWithRemovingInvitation(((MatchHeader)data).Id);
            manageViewmodelForMatchHeader((MatchHeader)data);
        }
        else if(event.equals("DPInvitationDeclinedByMeNotification")) {
            // Here the payload is the invitation id string, while the opponent-declined event
            // carries a whole Invitation.
            manageViewmodelWithRemovingInvitation((String) data);
        }
        else if(event.equals("DPInvitationDeclinedByOpponentNotification")){
            Invitation invite = (Invitation) data;
            manageViewmodelWithRemovingInvitation(invite.Id);
        }
        else if(event.equals("DPAutomatchNotification")) {
            manageViewmodelWithAddingAutomatch((Automatch)data);
        }
        else if(event.equals("DPAutomatchMatchedNotification")) {
            // Removes the automatch whose Id equals the new match Id; if none matches, only the
            // regroup and broadcast happen.
            manageViewmodelForMatchHeader((MatchHeader)data);
            manageViewmodelWithRemovingAutomatch(((MatchHeader)data).Id);
        }
        else if(event.equals("DPLiveMatchCreatedNotification")) {
            manageViewmodelForMatchHeader((MatchHeader) data);
            manageViewmodelWithRemovingAutomatch(((MatchHeader)data).Id);
        }
        else if(event.equals("DPInvitationReceivedTimeout") ||
                event.equals("DPInvitationSentTimeout")){
            // Both timeout events carry just the invitation id.
            manageViewmodelWithRemovingInvitation((String) data);
        }
        else if(event.equals("DPOpponentIsPlaying")){
            // Reached for the same event that already showed the opponent-playing message in the
            // first chain.
            manageViewmodelWithSettingOpponentPlaying((String) data , true);
        }
        else if(event.equals("DPMyChallengeDataChanged")){
            manageViewmodelForChallenge((MyChallenge) data);
        }


    }

    /**
     * Upserts by Id. An existing header with the same Id is swapped for the new object, which ends
     * up at the end of the list; otherwise the header is appended. Position does not matter
     * because groupMatchesByType sorts every list. Changing the list inside the for-each works
     * only because the loop breaks straight after.
     */
    public void manageViewmodelForMatchHeader(MatchHeader newMatchHeader){
        if (mAllMatches != null) {
            boolean _matchWithSameIDExists = false;
            for (MatchHeader item : mAllMatches.Matches) {
                if (item.Id.equals(newMatchHeader.Id)) {
                    mAllMatches.Matches.add(newMatchHeader);
                    mAllMatches.Matches.remove(item);
                    _matchWithSameIDExists = true;
                    break;
                }
            }
            if (!_matchWithSameIDExists) {
                mAllMatches.Matches.add(newMatchHeader);
            }
            groupMatchesByType();
        }
    }

    /**
     * Same upsert as for match headers, keyed on Challenge.Id. When the passed object is the one
     * already stored, as in challengeOverOperations, add appends a second reference. With List
     * semantics, remove(Object) then drops the first occurrence, leaving one entry at the end.
     */
    public void manageViewmodelForChallenge(MyChallenge myChallenge){
        if (mAllMatches != null) {
            boolean _matchWithSameIDExists = false;
            for (MyChallenge item : mAllMatches.Challenges) {
                if (item.Challenge.Id.equals(myChallenge.Challenge.Id)) {
                    mAllMatches.Challenges.add(myChallenge);
                    mAllMatches.Challenges.remove(item);
                    _matchWithSameIDExists = true;
                    break;
                }
            }
            if (!_matchWithSameIDExists) {
                mAllMatches.Challenges.add(myChallenge);
            }
            groupMatchesByType();
        }
    }

    /**
     * Appends without checking for an invitation with the same id, so a repeated event stores a
     * second copy.
     */
    private void manageViewmodelWithAddingInvitation(Invitation invitation){
        if(mAllMatches != null) {
            mAllMatches.Invitations.add(invitation);
            groupMatchesByType();
        }
    }
    /**
     * Removes only the first invitation with that id. It regroups even when nothing matched, which
     * still sends a change broadcast.
     */
    private void manageViewmodelWithRemovingInvitation(String invitationId){
        if(mAllMatches != null) {
            for(int i = 0 ; i < mAllMatches.Invitations.size() ; i++){
                Invitation item = mAllMatches.Invitations.get(i);
                if(item.Id.equals(invitationId)) {
                    mAllMatches.Invitations.remove(i);
                    break;
                }
            }
        groupMatchesByType();
        }

    }
    /**
     * Appends without a duplicate check, the same way invitations are added.
     */
    private void manageViewmodelWithAddingAutomatch(Automatch automatch){
        if(mAllMatches != null) {
            mAllMatches.Automatches.add(automatch);
            groupMatchesByType();
        }
    }
    /**
     * Shared by automatch matching, live match creation and quickmatch timeout; each compares its
     * id against Automatch.Id.
     */
    private void manageViewmodelWithRemovingAutomatch(String matchId){
        if(mAllMatches != null) {
            for(int i = 0 ; i < mAllMatches.Automatches.size() ; i++){
                if(mAllMatches.Automatches.get(i).Id.equals(matchId)) {
                    mAllMatches.Automatches.remove(i);
                    break;
                }
            }
            groupMatchesByType();
        }
    }

    /**
     * Flags every match with that id, not just the first. OpponentPlayingStart is stamped in whole
     * seconds since the epoch, so 1,700,000,000,123 ms becomes 1,700,000,000; clearing the flag
     * resets it to 0. The shown caller passes true.
     */
    private void manageViewmodelWithSettingOpponentPlaying(String matchId, boolean isPlaying){
        if(mAllMatches != null) {
            for(int i = 0 ; i < mAllMatches.Matches.size() ; i++){
                MatchHeader item = mAllMatches.Matches.get(i);
                if(item.Id.equals(matchId)) {
                    item.OpponentPlaying = isPlaying;
                    item.OpponentPlayingStart = isPlaying? (int)(System.currentTimeMillis() / 1000L): 0;
                    Statics.log("PLAYING" , item.Result+" "+item.OpponentPlayingStart);
                }
            }

            groupMatchesByType();
        }

    }

    /**
     * Unregistered users get every notification. For registered users nothing goes out until
     * Loaded is set, so events before the first full list stay silent. The id is published through
     * MSSubscription, the same hub this class listens on.
     */
    private void broadcastMessage(String messageId){

        if(!MSUser.getInstance().IsRegistered() || Loaded) {
            Statics.log("BROADCAST" , "changed event");
            MSSubscription.getInstance().notifyObservers(messageId);
        }
    }
    /**
     * New Vector objects are created first so a regroup never appends to earlier results. With
     * mAllMatches null they stay empty, yet Loaded is still set and the change is broadcast, which
     * is how logout empties the screen.
     */
    private void groupMatchesByType(){
        ActiveLiveGames = new Vector<MatchHeader>();
        EndedLiveGames = new Vector<MatchHeader>();
        ActiveMatchesMyTurn = new Vector<MatchHeader>();
        ActiveMatchesOpponentsTurn = new Vector<MatchHeader>();
        EndedMatches = new Vector<MatchHeader>();
        Invitations = new Vector<Invitation>();
        MyInvitations = new Vector<Invitation>();
        MyAutoMatches = new Vector<Automatch>();
        ChallengesMyTurn = new Vector<MyChallenge>();
        ChallengesTheirTurn = new Vector<MyChallenge>();
        ChallengesEnded = new Vector<MyChallenge>();

        if(mAllMatches != null){
            if(mAllMatches.Matches != null && mAllMatches.Matches.size() > 0){
                for (MatchHeader match: mAllMatches.Matches ){
                    // Live games with status inplay or not_started are active, and all other live
                    // games are ended. Non-live games split three ways: inplay with my turn,
                    // inplay with the opponent's turn, and anything else, which counts as ended.
                    if(match.IsLive && (match.Status.equals("inplay") || match.Status.equals("not_started"))){
                        ActiveLiveGames.add(match);
                    }
                    else if(match.IsLive){
                        EndedLiveGames.add(match);
                    }
                    else{
                        if(match.Status.equals("inplay") && MSHelper.IsMyTurn(match))
                            ActiveMatchesMyTurn.add(match);
                        else if(match.Status.equals("inplay") && !MSHelper.IsMyTurn(match))
                            ActiveMatchesOpponentsTurn.add(match);
                        else
                            EndedMatches.add(match);
                    }
                }
            }
            if(mAllMatches.Invitations != null && mAllMatches.Invitations.size() > 0){
                for(Invitation invitation : mAllMatches.Invitations){
                    if(invitation.RecipientInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                        Invitations.add(invitation);
                    else if(invitation.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                        MyInvitations.add(invitation);
                }
            }
            if(mAllMatches.Automatches != null && mAllMatches.Automatches.size() > 0){
                for(Automatch automatch : mAllMatches.Automatches){
                    MyAutoMatches.add(automatch);
                }
            }
            if(mAllMatches.Challenges != null && mAllMatches.Challenges.size() > 0){
                for (MyChallenge match: mAllMatches.Challenges ){
                    // GameStatus on the challenge decides whether it has ended. Open challenges go
                    // to my-turn when my own run's Status is inplay, and to their-turn for any
                    // other run status.
                    if(match.Challenge.GameStatus.equals("ended")){
                        ChallengesEnded.add(match);
                    }
                    else{
                        if(match.ChallengeRun.Status.equals("inplay"))
                            ChallengesMyTurn.add(match);
                        else
                        ChallengesTheirTurn.add(match);
                    }
                }
            }
            // Each comparator subtracts v1 from v2, giving newest first. With UpdatedAt 200 and
            // 150, compare(150, 200) returns 50, so 150 sorts after 200.
            Collections.sort(ActiveLiveGames, new Comparator<MatchHeader>() {
                public int compare(MatchHeader v1, MatchHeader v2) {
                    return (int) (v2.UpdatedAt - v1.UpdatedAt);
                }
            });
            Collections.sort(EndedLiveGames, new Comparator<MatchHeader>() {
                public int compare(MatchHeader v1, MatchHeader v2) {
                    return (int) (v2.UpdatedAt - v1.UpdatedAt);
                }
            });
            Collections.sort(ActiveMatchesMyTurn, new Comparator<MatchHeader>() {
                public int compare(MatchHeader v1, MatchHeader v2) {
                    return (int) (v2.UpdatedAt - v1.UpdatedAt);
                }
            });
            Collections.sort(ActiveMatchesOpponentsTurn, new Comparator<MatchHeader>() {
                public int compare(MatchHeader v1, MatchHeader v2) {
                    return (int) (v2.UpdatedAt - v1.UpdatedAt);
                }
            });
            Collections.sort(EndedMatches, new Comparator<MatchHeader>() {
                public int compare(MatchHeader v1, MatchHeader v2) {
                    return (int) (v2.UpdatedAt - v1.UpdatedAt);
                }
            });

            Collections.sort(Invitations, new Comparator<Invitation>() {
                public int compare(Invitation v1, Invitation v2) {
                    return (int) (v2.CreatedAt - v1.CreatedAt);
                }
            });
            Collections.sort(MyInvitations, new Comparator<Invitation>() {
                public int compare(Invitation v1, Invitation v2) {
                    return (int) (v2.CreatedAt - v1.CreatedAt);
                }
            });

            Collections.sort(MyAutoMatches, new Comparator<Automatch>() {
                public int compare(Automatch v1, Automatch v2) {
                    return (int) (v2.CreatedAt - v1.CreatedAt);
                }
            });
            Collections.sort(ChallengesMyTurn, new Comparator<MyChallenge>() {
                public int compare(MyChallenge chl1, MyChallenge chl2) {
                    // Runs with UpdatedAt 0 come before dated runs. With chl1 at 0 and chl2 at 300
                    // the result is 0 - 1 = -1, so chl1 sorts first; two zero runs compare equal,
                    // and dated runs fall through to newest first.
                    if (chl1.ChallengeRun.UpdatedAt == 0 || chl2.ChallengeRun.UpdatedAt == 0)
                        return (chl1.ChallengeRun.UpdatedAt == 0 ? 0 : 1) - (chl2.ChallengeRun.UpdatedAt == 0 ? 0 : 1);
                    return (int) (chl2.ChallengeRun.UpdatedAt - chl1.ChallengeRun.UpdatedAt);
                }
            });
            Collections.sort(ChallengesTheirTurn, new Comparator<MyChallenge>() {
                public int compare(MyChallenge chl1, MyChallenge chl2) {
                    return (int) (chl2.ChallengeRun.UpdatedAt - chl1.ChallengeRun.UpdatedAt);
                }
            });
            Collections.sort(ChallengesEnded, new Comparator<MyChallenge>() {
                public int compare(MyChallenge chl1, MyChallenge chl2) {
                    // A run never updated is ranked by the challenge's EndsAt instead, so a run
                    // with UpdatedAt 0 and EndsAt 500 sorts like a run updated at 500, newest
                    // first.
                    long val1 = chl1.ChallengeRun.UpdatedAt == 0? chl1.Challenge.EndsAt:chl1.ChallengeRun.UpdatedAt;
                    return (int) (((chl2.ChallengeRun.UpdatedAt == 0? chl2.Challenge.EndsAt:chl2.ChallengeRun.UpdatedAt) - val1));
                }
            });

        }
        // Set before broadcasting so this broadcast passes the Loaded check in broadcastMessage.
        Loaded = true;
        broadcastMessage("DPMyMatchesViewModelChangedNotification");
    }
    /**
     * Linear search that returns the stored object itself, so callers that change it mutate the
     * cache directly. Returns null when nothing is loaded or no id matches.
     */
    public MatchHeader GetMatch(String matchId){
        MatchHeader _match = null;
        if(mAllMatches != null && mAllMatches.Matches != null && mAllMatches.Matches.size() > 0){
            for (MatchHeader match: mAllMatches.Matches ){
                if(match.Id.equals(matchId)) {
                    _match = match;
                    break;
                }
            }
        }
        return _match;
    }

    /**
     * Same lookup for challenges, keyed on Challenge.Id, and likewise returns the cached object or
     * null.
     */
    public MyChallenge GetChallenge(String challengeId){
        MyChallenge _match = null;
        if(mAllMatches != null && mAllMatches.Challenges != null && mAllMatches.Challenges.size() > 0){
            for (MyChallenge match: mAllMatches.Challenges ){
                if(match.Challenge.Id.equals(challengeId)) {
                    _match = match;
                    break;
                }
            }
        }
        return _match;
    }

    public void LoadHotGames(){

    }

    private void challengeOverOperations(ChallengeOver args){
        MyChallenge match = GetChallenge(args.ChallengeId);

        if (match != null) {
            ChallengeRun myRun = null;
            for (ChallengeRun winner : args.Winners) {
                if (winner.UserId.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                    myRun = winner;
                    break;
                }
            }
            match.Challenge.GameStatus = "ended";
            if (myRun != null) {
               match.ChallengeRun.Prize = myRun.Prize;
                match.ChallengeRun.Rank = myRun.Rank;
                match.ChallengeRun.DeltaXP = myRun.DeltaXP;
                match.ChallengeRun.Status = myRun.Status;
            }
            manageViewmodelForChallenge(match);
            Message msg= new Message();
            msg.Type = 2;
        }
    }

    /**
     * Each name here is routed in update; names without their own branch there fall through to
     * handleMyMatchesRelatedNotification.
     */
    private void subscribeToEvents(){
        MSSubscription.getInstance().addObserver("DPMyMatchesNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextTurnNotification", this);
        MSSubscription.getInstance().addObserver("WSSNextTurnTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("WSSGameOverNotification", this);
        MSSubscription.getInstance().addObserver("WSSLiveGameOverNotification", this);
        MSSubscription.getInstance().addObserver("WSSGameOverTimeoutNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationSentNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationReceivedNotification", this);
        MSSubscription.getInstance().addObserver("DPAutomatchNotification", this);
        MSSubscription.getInstance().addObserver("DPAutomatchMatchedNotification", this);
        MSSubscription.getInstance().addObserver("DPLiveMatchCreatedNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationAcceptedByOpponentNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationDeclinedByOpponentNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationAcceptedByMeNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationDeclinedByMeNotification", this);
        MSSubscription.getInstance().addObserver("DPInvitationSentTimeout", this);
        MSSubscription.getInstance().addObserver("DPInvitationReceivedTimeout", this);
        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        MSSubscription.getInstance().addObserver("DPOpponentIsPlaying", this);
        MSSubscription.getInstance().addObserver("DPDisconnectCommandNotification", this);
        MSSubscription.getInstance().addObserver("DPLoggedOutNotification", this);
        MSSubscription.getInstance().addObserver("DPNetworkChangedToReachable", this);
        MSSubscription.getInstance().addObserver("DPMyChallengeDataChanged", this);
        MSSubscription.getInstance().addObserver("ChallengeOver", this);
        MSSubscription.getInstance().addObserver("DPChallengeEndsAt", this);
        MSSubscription.getInstance().addObserver("DPChallengePlayerJoined", this);
        MSSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
        MSSubscription.getInstance().addObserver("DPQuickmatchRequestTimeout", this);

    }


    /**
     * Routes events by name. Most single-item events go to handleMyMatchesRelatedNotification with
     * args[0], so each needs at least one argument. Any exception, including a cast failure or a
     * missing argument, is printed and dropped, and changes already made before it stay in place.
     */
    @Override
    public void update(java.lang.String eventType, java.lang.Object... args) {
        try {
            String event = eventType;

            if(eventType.equals("DPMyMatchesNotification")){
                handleMyMatchesNotification((Matches)args[0]);
            }
            else if(event.equals("DPMyProfileViewModelChangedNotification")){
                MessageUtility.getInstance().CloseDisconnectMessagePane();
                // Once the profile changes, closes the disconnect pane and asks the server for the
                // match list again.
                WSApi.getInstance(context).getMyMatches();
            }
            else if(event.equals("DPInvitationDeclinedByMeNotification") ||
                    event.equals("DPInvitationSentTimeout") ||
                    event.equals("DPInvitationReceivedTimeout") ||
                    event.equals("DPOpponentIsPlaying")){
                handleMyMatchesRelatedNotification(event, args[0]);
            }
            else if(event.equals("DPDisconnectCommandNotification")){
                MessageUtility.getInstance().ShowDisconnectMessageLockScreen();
            }
            else if(event.equals("DPNetworkChangedToReachable")){
                LoadHotGames();
            }
            else if(event.equals("DPLoggedOutNotification")){
                // Drops the cache; groupMatchesByType then gives this object fresh empty lists and
                // broadcasts, so views clear.
                mAllMatches = null;
                Statics.MyMatchesViewModel.ActiveMatchesMyTurn = null;
                Statics.MyMatchesViewModel.ActiveLiveGames = null;
                groupMatchesByType();
            }
            else if(event.equals("ChallengeOver")){
                ChallengeOver args1 = (ChallengeOver) args[0];
                challengeOverOperations(args1);
            }
            else if(event.equals("DPChallengeEndsAt")){
                String _challengeId = (String)args[0];
                // The end time arrives boxed as the second argument and is unboxed here.
                long _endsAt = (Long) args[1];
                MyChallenge _chl = GetChallenge(_challengeId);
                if(_chl != null) {
                    _chl.Challenge.EndsAt = _endsAt;
                    manageViewmodelForChallenge(_chl);
                }
            }
            else if(event.equals("DPMyChallengeDataChanged")){
                handleMyMatchesRelatedNotification(event, args[0]);


            }
            else if(event.equals("DPChallengePlayerPlayed")){
                // Updates the best score and my run's UpdatedAt in place without regrouping, so
                // list order stays as last sorted until another event regroups. The broadcast goes
                // out only when the challenge is known.
                ChallengeRun run = (ChallengeRun) args[0];
                MyChallenge myChal = GetChallenge(run.ChallengeId);
                boolean raised = false;
                if(myChal != null){
                    if(myChal.Challenge.BestScore != run.ChallengeBestScore){
                        myChal.Challenge.BestScore = run.ChallengeBestScore;
                    }
                    myChal.ChallengeRun.UpdatedAt = run.UpdatedAt;

                    raised = true;
                }
                if(raised) {
                    broadcastMessage("DPMyMatchesViewModelChangedNotification");
                }
            }
            else if(event.equals("DPChallengePlayerJoined")){
                String challengeId = (String) args[0];
                MyChallenge myChal = GetChallenge(challengeId);
                if(myChal != null){
                    // Only the count changes; the broadcast below goes out even when the challenge
                    // id is unknown.
                    myChal.Challenge.runnerCount += 1;
                }
                broadcastMessage("DPMyMatchesViewModelChangedNotification");
            }
            else if(event.equals("DPQuickmatchRequestTimeout")){
                String requestId = (String) args[0];
                // Timed-out quickmatch requests are removed from the automatch list by the request
                // id.
                manageViewmodelWithRemovingAutomatch(requestId);
            }
            else{
                handleMyMatchesRelatedNotification(event, args[0]);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
