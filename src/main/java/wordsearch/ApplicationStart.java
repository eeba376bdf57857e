/*
 * Sets up process-wide state when the app starts: multidex, fonts, the shared view models and
 * config in Statics, the restored login type, the API client, the image loader and the Facebook
 * SDK. A one-second timer turns Statics.AppTakenToBackgroundAt into "background" and "foreground"
 * notifications through MSSubscription, sent only when the state changes. It also offers a lazily
 * created shared thread pool and a synchronized cache of analytics trackers, one per TrackerName.
 */
package wordsearch;

import Api.WSApi;

import DataModel.Config;
import DataModel.MSUser;

import RenviTia.DPMyAnnouncementsViewModel;
import RenviTia.MSMatchesViewModel;
import RenviTia.MSMyChatsViewModel;
import RenviTia.MSProfileViewModel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.ccgames.wordsearch.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import observer.MSSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationStart extends MultiDexApplication {

	private static ThreadPoolExecutor executor;
	public static Typeface AD_FONT_BOLD;
	public static Typeface AD_FONT_PLAIN;
	/**
	 * Application context stored in onCreate; it stays null until then.
	 */
	public static Context APP_CONTEXT;
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	public Timer backgroundChecker;
	/**
	 * Last state that was broadcast. It starts false, so the first notification is sent only once
	 * the app is first seen in the background.
	 */
	private boolean isOnBackground;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files as soon as the base context is attached, before
		// onCreate runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();
		APP_CONTEXT = getApplicationContext();

		// use Homizio as the default font
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/homizio_medium.otf")
				.setFontAttrId(R.attr.fontPath).build());

		AD_FONT_BOLD = Typeface.createFromAsset(getResources().getAssets(), "fonts/homizio_black.otf");
		AD_FONT_PLAIN = Typeface.createFromAsset(getResources().getAssets(), "fonts/homizio_medium.otf");
		// initialize app global variables (Statics.class)
		Statics.initialize(getApplicationContext());

		// Statics view models are created after Statics.initialize
		Statics.MyNotificationsViewModel = new DPMyAnnouncementsViewModel(getApplicationContext());

		// The profile view model is built here at startup because other code reads
		// Statics.MyProfileViewModel directly, such as AppRater and CommunityListCriteria.
		Statics.MyProfileViewModel = new MSProfileViewModel(getApplicationContext());
		Statics.MyChatsViewModel = new MSMyChatsViewModel(getApplicationContext());
		Statics.ConfigParams = new Config(getApplicationContext());

		MSUser.getInstance().LoginType = DPPreferences.getInstance(getApplicationContext()).RestoreUserInfo();
		Statics.MyMatchesViewModel = new MSMatchesViewModel(getApplicationContext());
		initBackgroundChecker();

		WSApi.getInstance(getApplicationContext()).Init();
		// The guard keeps the singleton ImageLoader from being configured twice if it was already
		// set up in this process.
		if (!ImageLoader.getInstance().isInited()) {

			// Create global configuration and initialize ImageLoader with this
			// configuration
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.transparent) // resource or
																// drawable
					.showImageForEmptyUri(R.color.transparent) // resource or
																// drawable
					.showImageOnFail(R.color.transparent) // resource or
															// drawable
					.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(false)
					.imageScaleType(ImageScaleType.EXACTLY).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();
			ImageLoader.getInstance().init(config);
		}

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
	}

	/**
	 * Creates the pool on first call and returns the same instance afterwards. Following
	 * ThreadPoolExecutor rules, up to 10 tasks run at once, the next 20 wait in the queue, and
	 * extra threads up to 50 start only when the queue is full. Idle extra threads end after 10
	 * seconds, and a task arriving when 50 are running and 20 are queued is rejected.
	 */
	public static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			BlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>(20);
			// Creates a thread pool manager
			executor = new ThreadPoolExecutor(10, 50, 10, TimeUnit.SECONDS, mDecodeWorkQueue);
		}
		return executor;

	}

	/**
	 * Cancels any earlier timer first so that only one checker runs. The task starts at once and
	 * repeats every 1000 ms on the Timer's own thread.
	 */
	public void initBackgroundChecker() {
		stopBackgroundChecker();
		backgroundChecker = new Timer();
		backgroundChecker.schedule(new TimerTask() {
			@Override
			public void run() {
				// 99 is treated as not in the background; any other value counts as background
				// once it is more than one second old. Example: taken at t, a check at t+1500
				// gives background and a check at t+500 gives foreground.
				boolean onBackground = (Statics.AppTakenToBackgroundAt != 99 && Statics.AppTakenToBackgroundAt < (System.currentTimeMillis() - 1 * 1000));

				if (isOnBackground != onBackground) {
					isOnBackground = onBackground;
					broadcastMessage(isOnBackground);
				}
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Clearing the field lets a later initBackgroundChecker create a new Timer, since a cancelled
	 * Timer cannot schedule again.
	 */
	public void stopBackgroundChecker() {
		if (backgroundChecker != null) {
			backgroundChecker.cancel();
			backgroundChecker.purge();
			backgroundChecker = null;
		}
	}

	private void broadcastMessage(boolean isOnBackground) {
		// Called from the timer thread, so observers receive this notification on that thread and
		// not on the UI thread.
		MSSubscription.getInstance().notifyObservers("SystemBackgroundChecker", isOnBackground ? "background" : "foreground");
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two trackers for the same name; the
	 * first call per name builds a Tracker from the app_tracker XML and caches it.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker) :
					analytics.newTracker(R.xml.app_tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);

	}
}
