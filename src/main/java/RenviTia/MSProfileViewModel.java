/*
 * Keeps the signed-in player's profile state (player info, followed and blocked ids, settings and
 * account) current by reacting to named notifications from MSSubscription. Login triggers a
 * profile request through WSApi. The profile reply fills the profile fields and rebroadcasts a
 * view-model-changed notification. On the first load after construction or logout, it also
 * subscribes to more events and fetches solo stats over HTTPApi. Later follow, block, settings and
 * game-info events patch the stored state in place, then rebroadcast or show a sliding message.
 */
package RenviTia;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.Account;
import DataModel.Block;
import DataModel.CategoryStatsItem;
import DataModel.DPStats;
import DataModel.Following;
import DataModel.LoginInfo;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.MyPlayerInfo;
import DataModel.PlayerGameInfo;
import DataModel.PlayerInfo;
import DataModel.Settings;

import android.content.Context;

import com.ccgames.wordsearch.R;

import java.util.Iterator;
import java.util.Vector;

import observer.MSObserver;
import observer.MSSubscription;

import org.json.JSONArray;

import wordsearch.DPPreferences;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class MSProfileViewModel  implements MSObserver {

	/**
	 * Null until the first profile reply and again after logout; the follow, unfollow, game-info
	 * and profile-change handlers write into it and expect a profile to have loaded.
	 */
	public PlayerInfo mDPPlayerInfo;
	public int announcementCount;
	public Settings mSettings;
	public Account mAccount;
	/**
	 * Ids of followed players, kept free of duplicates by handleFollowNotification; null until a
	 * profile reply or the first follow creates it.
	 */
	public Vector<String> mFollowings;
	/**
	 * Ids of blocked players, kept free of duplicates by handleBlockNotification; null until a
	 * profile reply or the first block creates it.
	 */
	public Vector<String> mBlockedArray;
	/**
	 * True from the end of a profile reply until logout; SaveSoloHighScores and DailyBonusCheck do
	 * nothing while it is false.
	 */
	public boolean ProfileLoaded = false;
	public Context context;
	public LoginInfo mLoginInfo;
	/**
	 * Guards the one-time work in handleMyProfileNotification: extra subscriptions, the welcome
	 * broadcast and the solo stats fetch. Logout clears it so the next profile reply repeats that
	 * work.
	 */
	private boolean isViewModelLoaded = false;

	public MSProfileViewModel(Context _context)
	{
		context = _context;
		mSettings = new Settings();
		mAccount = new Account();
		// The purchase-complete subscription is not made here, only after the first profile reply.
		// The unfollow key carries a trailing space and update matches that same spelling, so
		// publishers must use it exactly.
		MSSubscription.getInstance().addObserver("DPMyProfileNotification",this);
		MSSubscription.getInstance().addObserver("DPLoggedInNotification",this);
		MSSubscription.getInstance().addObserver("DPPlayerGameInfoNotification",this);
		MSSubscription.getInstance().addObserver("DPFollowNotification",this);
		MSSubscription.getInstance().addObserver("DPUnfollowNotification ",this);
		MSSubscription.getInstance().addObserver("DPBlockUserNotification",this);
		MSSubscription.getInstance().addObserver("DPUnblockUserNotification",this);
		MSSubscription.getInstance().addObserver("DPLoggedOutNotification",this);
		MSSubscription.getInstance().addObserver("DPSettingsSnoozed",this);
		MSSubscription.getInstance().addObserver("DPSettingsInvitationLimitsChanged",this);
		MSSubscription.getInstance().addObserver("DPSettingsHiddenStatusChanged",this);
		MSSubscription.getInstance().addObserver("DPSettingsChatConfigChanged",this);
		MSSubscription.getInstance().addObserver("DPSettingsPrivateStatusChanged",this);
		MSSubscription.getInstance().addObserver("DPSettingsProfileChanged",this);
		MSSubscription.getInstance().addObserver("DPFbBindNotification",this);
		MSSubscription.getInstance().addObserver("DPSettingsChangeError",this);
		MSSubscription.getInstance().addObserver("DPReportSuccessNotification",this);
		MSSubscription.getInstance().addObserver("DPReportErrorNotification",this);
		MSSubscription.getInstance().addObserver("DPDailyClaimBonus",this);
	}

	private void handleMyProfileRelatedNotification() {
		// The reply arrives later as DPMyProfileNotification and rebuilds all profile state.
		WSApi.getInstance(context).getMyProfile();
	}

	private void handleFollowNotification(Following data) {
		final Following data1 = data;
		if (mFollowings != null) {

			// Linear scan; an id already stored returns here, so neither the count nor the message
			// changes.
			for (String aMFollowings : mFollowings) {
				final String id = aMFollowings;

				if (data1.Id.equals(id)) {
					// already followed
					return;
				}
			}
		}
		else
		{
			mFollowings = new Vector<String>();
		}
		mFollowings.add(data.Id);
		Statics.log("FOLLOWING","This id added : "+data.Id);

		// The count comes from the event, not from mFollowings.size().
		mDPPlayerInfo.FollowedCount = data.Count;
		Message msg = new Message();
		msg.Type = 1;

		String name = "";
		if (Statics.LastProfilePlayer != null)
		{
			if (Statics.LastProfilePlayer.Id.equals(data.Id))
			{
				name = Statics.LastProfilePlayer.Name;
			}
		}

		// Follow uses colour 1 and unfollow colour 0 for the same Type 1 message.
		msg.Color = 1;
		MessageUtility.getInstance().ShowSlidingMessage(msg);
	}

	private void handleUnfollowNotification(Following data) {
		if (mFollowings != null) {
			for (String aMFollowings : mFollowings) {
				final String id = aMFollowings;

				if (data.Id.equals(id)) {
					// The break right after removal keeps the Vector's iterator from advancing
					// after the list changed, which would throw ConcurrentModificationException.
					mFollowings.remove(data.Id);
					Statics.log("FOLLOWING","This id removed : "+id);
					break;

				}
			}
		}
		// Runs even when the id was not in the list, so the count still follows the event.
		mDPPlayerInfo.FollowedCount = data.Count;

		Message msg = new Message();
		msg.Type = 1;

		String name = "";
		if (Statics.LastProfilePlayer != null)
		{
			if (Statics.LastProfilePlayer.Id.equals(data.Id))
			{
				name = Statics.LastProfilePlayer.Name;
			}
		}

		msg.Color = 0;
		MessageUtility.getInstance().ShowSlidingMessage(msg);
	}

	private void handleBlockNotification(Block data) {

		if (mBlockedArray != null) {

			for (String aMBlockedArray : mBlockedArray) {
				final String id = aMBlockedArray;

				if (data.Id.equals(id)) {
					// already blocked
					return;
				}
			}
		}
		else
		{
			mBlockedArray = new Vector<String>();
		}
		mBlockedArray.add(data.Id);
		Statics.log("BLOCK","This id added : "+data.Id);
	}

	private void handleUnblockNotification(Block data) {
		if (mBlockedArray != null) {

			for (String aMBlockedArray : mBlockedArray) {
				final String id = aMBlockedArray;

				if (data.Id.equals(id)) {
					// Returning right after removal keeps the iterator from advancing over the
					// changed Vector.
					mBlockedArray.remove(data.Id);
					Statics.log("BLOCK","This id removed : "+id);
					return;
				}
			}
		}
	}

	private void handleReportNotification(String message, boolean isError) {

		Message msg = new Message();
		msg.Type = 2;
		msg.Text = message;
		// Errors show with colour 0 and successes with colour 1, the same values the follow and
		// unfollow messages use.
		msg.Color = isError ? 0 : 1;

		MessageUtility.getInstance().ShowSlidingMessage(msg);
	}

	private void handleMyProfileNotification(MyPlayerInfo myProfile) {

		// The player info object from the reply is stored itself, and two top-level reply fields
		// are then copied onto it.
		mDPPlayerInfo = myProfile.PlayerInfo;
		mDPPlayerInfo.AdTimeStamp = myProfile.AdTimeStamp;
		mDPPlayerInfo.PendingBatchId = myProfile.PendingBatchId;

		announcementCount = myProfile.Announcements;

		// Both id lists are rebuilt from scratch, so follows or blocks recorded locally since the
		// last reply are replaced by the reply's lists; a null list in the reply leaves an empty
		// Vector, not null.
		mFollowings = new Vector<String>();
		if (myProfile.Followings != null)
		{
			for (String f : myProfile.Followings)
			{
				mFollowings.add(f);
			}
		}

		mBlockedArray = new Vector<String>();
		if (myProfile.BlockedArray != null)
		{
			for (String f : myProfile.BlockedArray)
			{
				mBlockedArray.add(f);

			}
		}

		// Settings are never left null here; the account is taken as-is.
		mSettings = myProfile.Settings != null ? myProfile.Settings : new Settings();
		mAccount = myProfile.Account;

		broadcastMessage("DPMyProfileViewModelChangedNotification");

		if (!isViewModelLoaded) {

			isViewModelLoaded = true;

			MSSubscription.getInstance().addObserver("DPPurchaseCompleteNotification", this);
			MSSubscription.getInstance().addObserver("DPFollowNotification", this);
			MSSubscription.getInstance().addObserver("DPUnfollowNotification ", this);

			broadcastMessage("DPWelcomeMessage");


			// On success the value is cast to DPStats and replaces the stored solo stats; on
			// failure the stored stats stay untouched.
			HTTPApi.getInstance().getPlayers(mDPPlayerInfo.Id, 1, 0, new HTTPApiListener() {
				@Override
				public void success(Object value) {
					updateSoloStats((DPStats) value);
				}

				@Override
				public void failure(String message) {
				}
			});
		}

		// Set after the steps above and before update calls SaveSoloHighScores and
		// DailyBonusCheck, both of which require it.
		ProfileLoaded = true;

		if (announcementCount > 0)
		{
			broadcastMessage("DPMyAnnouncementsViewModelChangedNotification");
		}
	}

	private void broadcastMessage(String message)
	{
		MSSubscription.getInstance().notifyObservers(message);
	}

	public boolean amIFollowingPlayer(PlayerInfo playerinfo)
	{
		if (mFollowings != null)
		{
			for (String aMFollowings : mFollowings) {
				String followingId = aMFollowings;
				if (playerinfo.Id.equals(followingId)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean amIBlockedPlayer(String playerid)
	{
		if (mBlockedArray != null)
		{
			for (String aMFollowings : mBlockedArray) {
				String followingId = aMFollowings;
				// Logs each id it compares before the match test.
				Statics.log("BLOCKED",followingId);
				if (playerid.equals(followingId)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void update(String action, Object... data) {

		// An exception from any branch, such as a payload of another type or a data array too
		// short, is printed and dropped instead of reaching the notifier.
		try{
			if(action.equals("DPLoggedInNotification")) {
				try {
					// The inner catch keeps a bad login payload from skipping the profile request
					// below; mLoginInfo then keeps its previous value.
					mLoginInfo = (LoginInfo) data[0];
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				WSApi.getInstance(context).getMyProfile();

			}
			else if (action.equals("DPMyProfileNotification"))
			{
				// The handler sets ProfileLoaded, which the two calls after it check.
				handleMyProfileNotification((MyPlayerInfo)data[0]);
				SaveSoloHighScores();
				DailyBonusCheck();
			}
			else if (action.equals("DPPlayerGameInfoNotification"))
			{
				PlayerGameInfo info = (PlayerGameInfo)data[0];
				// Only these five figures are copied; the event's TotalLoss maps to TotalLost.
				mDPPlayerInfo.Balance = info.Balance;
				mDPPlayerInfo.TotalWon = info.TotalWon;
				mDPPlayerInfo.TotalLost = info.TotalLoss;
				mDPPlayerInfo.MaxVariant = info.MaxVariant;
				mDPPlayerInfo.Experience = info.Experience;
				broadcastMessage("DPPlayerGameInfoChangedNotification");

			}
			else if (action.equals("DPFollowNotification"))
			{
				handleFollowNotification((Following)data[0]);
			}
			else if (action.equals("DPUnfollowNotification "))
			{
				handleUnfollowNotification((Following)data[0]);
			}
			else if (action.equals("DPBlockUserNotification"))
			{
				handleBlockNotification((Block)data[0]);
			}
			else if (action.equals("DPUnblockUserNotification"))
			{
				handleUnblockNotification((Block)data[0]);
			}
			else if (action.equals("DPReportSuccessNotification"))
			{
				handleReportNotification((String)data[0], false);
			}
			else if (action.equals("DPReportErrorNotification"))
			{
				handleReportNotification((String)data[0], true);
			}
			else if (action.equals("DPPurchaseCompleteNotification"))
			{
				handleMyProfileRelatedNotification();
			}
			else if (action.equals("DPLoggedOutNotification"))
			{
				// Followings, blocked ids, settings and account stay in place until the next
				// profile reply rebuilds them.
				ProfileLoaded = false;
				isViewModelLoaded = false;
				mDPPlayerInfo = null;
				announcementCount = 0;
				MSSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
				MSSubscription.getInstance().notifyObservers("DPMyAnnouncementsViewModelChangedNotification");
			}
			else if (action.equals("DPSettingsSnoozed"))
			{
				// Creates Settings when absent; the payload must be a boxed Long, or the cast
				// throws into the outer catch.
				if (mSettings == null)
				{

					mSettings = new Settings();
				}

				mSettings.SnoozeUntil = (Long) data[0];

				MSSubscription.getInstance().notifyObservers("DPProfileViewModelMySettingsChanged");

			}
			else if (action.equals("DPSettingsInvitationLimitsChanged"))
			{
				if (mSettings == null)
				{

					mSettings = new Settings();

				}
				mSettings.MinInvitationAmount = (Integer) data[0];
				mSettings.MaxInvitationAmount = (Integer) data[1];
				MSSubscription.getInstance().notifyObservers("DPProfileViewModelMySettingsChanged");
			}
			else if (action.equals("DPSettingsChangeError"))
			{
				String error = (String) data[0];
				Message msg = new Message();
				msg.Text = error;
				msg.Color = 0;
				msg.Type = 2;
				MessageUtility.getInstance().ShowSlidingMessage(msg);
			}
			else if (action.equals("DPSettingsHiddenStatusChanged"))
			{
				// These three privacy branches write to the instance held in
				// Statics.MyProfileViewModel rather than through this, and do not create Settings
				// when it is null.
				Statics.MyProfileViewModel.mSettings.IsHidden = (Boolean) data[0];
				MSSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");
			}
			else if (action.equals("DPSettingsChatConfigChanged"))
			{
				Statics.MyProfileViewModel.mSettings.ChatConfig = (Integer) data[0];
				MSSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");

			}
			else if (action.equals("DPSettingsPrivateStatusChanged"))
			{
				Statics.MyProfileViewModel.mSettings.IsPrivate = (Boolean) data[0];
				MSSubscription.getInstance().notifyObservers("DPProfileViewModelPrivacySettingChanged");
			}
			else if (action.equals("DPSettingsProfileChanged")) {

				// Copying country and user name into the player info lets profile views refresh
				// from the one broadcast below.
				mAccount = ((Account) data[0]);
				mDPPlayerInfo.Country = mAccount.Country;
				mDPPlayerInfo.Name = mAccount.UserName;
				MSSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");

				Message msg = new Message();
				msg.Text = context.getString(R.string.settings_profil_updated);
				msg.Color = 1;
				msg.Type = 2;
				MessageUtility.getInstance().ShowSlidingMessage(msg);
			}

			else if (action.equals("DPDailyClaimBonus"))
			{
				// The bonus value is stored in Statics.ShowClaimBonus for whoever handles the
				// follow-up notification.
				Statics.ShowClaimBonus = (Integer) data[0];
				MSSubscription.getInstance().notifyObservers("DPDailyClaimBonusHandledByProfileViewModel");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void SaveSoloHighScores()
	{
		if (MSUser.getInstance().IsRegistered() && ProfileLoaded) {
			JSONArray soloStats = DPPreferences.getInstance(context).GetAllSoloStats();
			if (soloStats != null && soloStats.length() > 0)
			{
				// The payload is a bare JSON member, not a full object: a stored array [1,2]
				// becomes "stats":[1,2].
				WSApi.getInstance(context).sendSoloHighScores(String.format("\"stats\":%s", soloStats.toString()));
			}
		}
	}

	public void updateSoloStats(DPStats stats) {

		// The store is cleared first, even when stats is null, so a response without solo stats
		// leaves none stored.
		DPPreferences.getInstance(context).soloStatsClear();

		if (stats != null && stats.SoloStats != null)
		{
			for (final CategoryStatsItem item : stats.SoloStats)
			{
				DPPreferences.getInstance(context).SaveSoloStats(item);
			}

			// Category entries go through the same call as the overall entries, so both end up in
			// one store.
			for (final CategoryStatsItem item : stats.SoloCategoryStats)
			{
				DPPreferences.getInstance(context).SaveSoloStats(item);
			}
		}
	}
	private void DailyBonusCheck()
	{
		if (MSUser.getInstance().IsRegistered() && ProfileLoaded)
		{
			long stamp =  System.currentTimeMillis() / 1000;
			// No claim is tried when login info is missing or the profile reports 0 for
			// DailyBonusClaimedAt.
			if (mLoginInfo != null && mDPPlayerInfo != null && mDPPlayerInfo.DailyBonusClaimedAt != 0)
			{
				// correct the local time by the server offset
				stamp = stamp - mLoginInfo.DeltaTimeStamp;

				// With DeltaTimeStamp 100, local seconds 186,600 and DailyBonusClaimedAt 100,000,
				// the corrected stamp is 186,500 and the gap 86,500 exceeds 86,400, so a claim is
				// sent; a gap of exactly 86,400 is not enough.
				if (stamp - mDPPlayerInfo.DailyBonusClaimedAt > 24 * 3600)
				{
					WSApi.getInstance(context).claimDailyBonus();
				}
			}
		}
	}
}
