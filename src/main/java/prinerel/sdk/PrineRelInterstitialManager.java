/*
 * Fetches one full-screen ad for a waterfall entry from whichever ad network the entry names, and
 * reports the result through an PrineRelInterstitialEventListener. getInterstitial first tries the
 * placement cache. Otherwise it probes that the network's SDK classes are linked in and checks API
 * level, init ids and init state, then calls a per-network show method. Each show method builds
 * the SDK's ad object and maps its callbacks onto loaded, noFill, failed, clicked, closed,
 * completed, shown and rewarded. Those helpers post every listener call to the main thread through
 * EventListenerMap, and singletonWaitingResponse admits only one pending request per key for SDKs
 * that keep a single global listener.
 */
package prinerel.sdk;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelCloseOverviewActivity;
import prinerel.sdk.base.PrineRelInterstitialCacheManager;
import prinerel.sdk.base.PrineRelLocation;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelPreferences;
import prinerel.sdk.base.PrineRelRequest;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.listener.PrineRelAdListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.listener.PrineRelInterstitialEventListener;
import prinerel.sdk.listener.PrineRelRequestListenerJSON;
import prinerel.sdk.model.PrineRelBannerResponseItem;
import prinerel.sdk.model.PrineRelItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.appbrain.AdId;
import com.appbrain.AdOptions;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainUserData;
import com.appbrain.InterstitialBuilder;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnVideoEnded;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.artofclick.publisher_sdk.Ads.InterstitialAOC;
import com.artofclick.publisher_sdk.Configs.AdvertisingListener;
import com.artofclick.publisher_sdk.Configs.ErrorCode;
import com.avocarrot.androidsdk.AvocarrotInterstitial;
import com.avocarrot.androidsdk.AvocarrotInterstitialListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.cydersoft.core.VidemobSDK;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flymob.sdk.common.ads.FailResponse;
import com.flymob.sdk.common.ads.interstitial.FlyMobInterstitial;
import com.flymob.sdk.common.ads.interstitial.IFlyMobInterstitialListener;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;
import com.inlocomedia.android.ads.interstitial.InterstitialAd;
import com.inlocomedia.android.ads.interstitial.InterstitialAdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inneractive.api.ads.sdk.InneractiveActivityOrientationMode;
import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveFullscreenVideoConfig;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.inneractive.api.ads.sdk.InneractiveUserConfig;
import com.inneractive.api.ads.sdk.InneractiveVideoConfig;
import com.inneractive.api.ads.sdk.InterstitialVideoSkipMode;
import com.instal.common.AdErrorCode;
import com.instal.mobileads.InstalInterstitial;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.loopme.LoopMeInterstitial;
import com.loopme.common.LoopMeError;
import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;
import com.mobusi.adsmobusi.MobusiAd;
import com.mobusi.adsmobusi.MobusiAdListener;
import com.mobusi.adsmobusi.MobusiAdType;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;
import com.noqoush.adfalcon.android.sdk.ADFAd;
import com.noqoush.adfalcon.android.sdk.ADFInterstitial;
import com.noqoush.adfalcon.android.sdk.ADFListener;
import com.noqoush.adfalcon.android.sdk.ADFTargetingParams;
import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.rfm.sdk.RFMAdRequest;
import com.rfm.sdk.RFMAdView;
import com.rfm.sdk.RFMAdViewListener;
import com.rfm.sdk.RFMInterstitialAd;
import com.rfm.sdk.RFMInterstitialAdViewListener;
import com.smaato.soma.video.RewardedVideoListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;
import com.youappi.ai.sdk.YouAPPi;
import com.youappi.ai.sdk.ads.CardAd;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.pubnative.library.interstitial.PubnativeInterstitial;
import net.pubnative.library.video.PubnativeVideo;

import org.json.JSONObject;

/**
 * One shared instance serves every request. Listeners created for a request capture that request's
 * response item and event listener in their closures, so results stay with their request. Only
 * SDKs that keep one process-wide listener need the singleton-key guard kept further down.
 */
public class PrineRelInterstitialManager {

    /**
     * RevMob session object; every RevMob request that passes the singleton guard in showRevmob
     * replaces it.
     */
    private RevMob REVMOB;
    /**
     * Most recent RevMob fullscreen or rewarded-video object. The RevMob received callbacks read
     * this field when they fire, so they report whatever object the latest request created.
     */
    private RevMobFullscreen REVMOB_AD;

    /**
     * Set when an AdColony request fills. The AdColony reward callback carries no interstitial, so
     * completed and rewarded report this last filled ad instead.
     */
    private AdColonyInterstitial lastLoadedAdcolonyAd;

    /**
     * Bound to the main looper. Every listener notification is posted through it, so callers
     * receive onLoad, onFail and the other events on the UI thread whichever SDK thread fired the
     * original callback, and in the order they were posted.
     */
    private Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Keys from getSingletonKey for requests still waiting on a network with a process-wide
     * listener. It is guarded by lock2; addSingletonArray adds entries, and noFill and closed
     * remove them (Fyber's too when its Intent arrives). A loaded ad therefore keeps its key until
     * it is dismissed, and further requests for that key fail meanwhile.
     */
    private ArrayList<String> singletonWaitingResponse = new ArrayList<>();
    /**
     * Maps the listener of the request that first loaded a cached ad to the listener of the
     * request that later took it from the cache. An ad that passes through the cache more than
     * once builds a chain, which getMainEventListener follows to its end.
     */
    private HashMap<PrineRelInterstitialEventListener, PrineRelInterstitialEventListener> EventListenerMap = new HashMap<>();
    
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static PrineRelInterstitialManager INSTANCE;
    /**
     * Guards only the creation of INSTANCE.
     */
    private final static Object lock = new Object();
    /**
     * Guards every read and write of singletonWaitingResponse, so checking for a key and adding it
     * happen as one step.
     */
    private final static Object lock2 = new Object();
    
    /**
     * Returns the shared manager, creating it on first use. The null test is repeated inside the
     * synchronized block, so two threads that both pass the first test still construct only one
     * instance.
     */
    public static PrineRelInterstitialManager getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null) {
                    INSTANCE = new PrineRelInterstitialManager();
                }
            }
        }
        return INSTANCE;
    }

    
    
    /**
     * Entry point for one waterfall step. It serves the entry from the cache or dispatches on
     * Network and then Type to a show method. The outcome reaches eventListener either right away
     * or later from an SDK callback. An unknown network, an unsupported type, a too-old API level,
     * missing init ids or an SDK not linked into the app all end in failed, which leaves frequency
     * capping and singleton keys untouched.
     */
    public void getInterstitial(final PrineRelBannerResponseItem nextAdResponseItem, final WeakReference<Activity> activity, final PrineRelInterstitialEventListener eventListener) {
        // The cache is keyed by PlacementId, so an ad stored by any earlier request for the same
        // placement can satisfy this one without contacting the network.
        final PrineRelItem ad = (PrineRelItem) PrineRelInterstitialCacheManager.getInstance().getFromCache(nextAdResponseItem.PlacementId);
        if (ad != null) {
            PrineRelLog.log("PrineRel_Interstitial Response from CACHE : " + nextAdResponseItem.Network + " " + nextAdResponseItem.Type);
            // Redirects events still raised against the listener that originally loaded the cached
            // ad to this request's listener; getMainEventListener resolves the chain when each
            // event is delivered.
            EventListenerMap.put(ad.OLD_EVENT_LISTENER, eventListener);
            // The cached item's array supplies index 0 as the ad and index 1 as the second object.
            // A null array, or one too short, yields null for each missing position; for example,
            // a one-element array gives (ad[0], null). The cached EXPIRES_AT is passed through,
            // whereas fresh loads pass 0.
            returnInterstitial(ad.getAd() != null && ad.getAd().length > 0 ? ad.getAd()[0] : null, (ad.getAd() != null && ad.getAd().length > 1 ? ad.getAd()[1] : null), nextAdResponseItem, eventListener, ad.EXPIRES_AT);
            // A cache hit skips the network dispatch and the setAdNetworkData write that follows
            // the switch.
            return;
        }
        // Each case below either calls a show method and breaks, which reaches the record written
        // after the switch, or reports failed and returns before it. Exceptions thrown while
        // setting up the request land in the handlers at the end.
        try {
            // Dispatch on the network key string. Matching is exact and case-sensitive, so any key
            // not listed falls to the default case and fails.
            switch (nextAdResponseItem.Network) {
                // The in-house network is served from a JSON endpoint and only for the banner
                // type; every other type fails.
                case "PRINEREL":
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showPrinerel(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // ADMOB and ADX share the Google SDK and the same three show methods for banner,
                // native_install and video.
                case "ADMOB":
                case "ADX":
                    // Class.forName only checks that the SDK is linked into the app. If it is
                    // absent, a ClassNotFoundException jumps to the handler at the bottom, which
                    // logs and reports failed.
                    Class.forName("com.google.android.gms.ads.MobileAds");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showAdMob(nextAdResponseItem, activity, eventListener);
                            break;
                        case "native_install":
                            showAdmobNative(nextAdResponseItem, activity, eventListener);
                            break;
                        case "video":
                            showAdMobVideo(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // MoPub requires API level 16 (JELLY_BEAN). Older devices fail before any class is
                // probed.
                case "MOPUB":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        switch (nextAdResponseItem.Type) {
                            // Each MoPub type probes its own class, so an app that links only part
                            // of the SDK can still serve the types it has.
                            case "banner":
                                Class.forName("com.mopub.mobileads.MoPubInterstitial");
                                showMopub(nextAdResponseItem, activity, eventListener);
                                break;
                            case "video":
                                Class.forName("com.mopub.mobileads.MoPubRewardedVideos");
                                showMoPubVideo(nextAdResponseItem, activity, eventListener);
                                break;
                            case "native":
                                Class.forName("com.mopub.nativeads.MoPubNative");
                                showMoPubNative(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }

                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // InMobi needs API level 15. Missing init ids fail at once.
                case "INMOBI":
                    if (Build.VERSION.SDK_INT >= 15) {
                        Class.forName("com.inmobi.sdk.InMobiSdk");
                        if (!PrineRelUtil.hasInitIds("INMOBI")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        // An InMobi SDK that is not yet initialised is initialised, and this
                        // request carries on instead of failing.
                        if (!PrineRelUtil.isNetworkInitialized("INMOBI")) {
                            PrineRel.getInstance().initNetwork("INMOBI");
                        }
                        // Banner and video both go to showInMobi and share one singleton key;
                        // native uses the in-house full-screen wrapper.
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showInMobi(nextAdResponseItem, activity, eventListener);
                                break;
                            case "native":
                                showInMobiNative(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // AdColony needs API level 14 and init ids.
                case "ADCOLONY":
                    if (Build.VERSION.SDK_INT >= 14) {
                        Class.forName("com.adcolony.sdk.AdColony");
                        if (!PrineRelUtil.hasInitIds("ADCOLONY")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        // The SDK is not initialised yet, so initialisation starts and this
                        // request fails; only a later request can use AdColony. VUNGLE,
                        // CHARTBOOST, IRONSOURCE, APPLOVIN, INLOCO and LEADBOLT behave the same
                        // way.
                        if (!PrineRelUtil.isNetworkInitialized("ADCOLONY")) {
                            PrineRel.getInstance().initNetwork("ADCOLONY");
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showAdColony(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Vungle needs API level 11 and its SDK class. The SDK's dependency-injection
                // libraries are probed too, so any of the three missing ends in failed.
                case "VUNGLE":
                    if (Build.VERSION.SDK_INT >= 11) {
                        Class.forName("com.vungle.publisher.VunglePub");
                        Class.forName("dagger.Module");
                        Class.forName("javax.inject.Inject");
                        if (!PrineRelUtil.hasInitIds("VUNGLE")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("VUNGLE")) {
                            PrineRel.getInstance().initNetwork("VUNGLE");
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        // Vungle is offered only for the video type; any other type fails.
                        switch (nextAdResponseItem.Type) {
                            case "video":
                                showVungle(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Amazon has no API-level, init-id or init-state check here; showAmazon sets the
                // app key and registers the app on each request.
                case "AMAZON":
                    Class.forName("com.amazon.device.ads.AdLayout");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showAmazon(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // Facebook ads need API level 15; banner and video map to separate ad classes.
                case "FACEBOOK":
                    if (Build.VERSION.SDK_INT >= 15) {
                        Class.forName("com.facebook.ads.InterstitialAd");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showFacebook(nextAdResponseItem, activity, eventListener);
                                break;
                            case "video":
                                showFacebookVideo(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Flurry needs API level 10 and init ids. An uninitialised SDK is initialised and
                // the request continues.
                case "FLURRY":
                    if (Build.VERSION.SDK_INT >= 10) {
                        Class.forName("com.flurry.android.ads.FlurryAdInterstitial");
                        if (!PrineRelUtil.hasInitIds("FLURRY")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("FLURRY")) {
                            PrineRel.getInstance().initNetwork("FLURRY");
                        }
                        // Banner and video share the Flurry interstitial; native goes through the
                        // in-house full-screen wrapper.
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showFlurry(nextAdResponseItem, activity, eventListener);
                                break;
                            case "native":
                                showFlurryNative(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Chartboost has no API-level gate. Init ids are still required, and an
                // uninitialised SDK is initialised while this request fails.
                case "CHARTBOOST":
                    Class.forName("com.chartboost.sdk.Chartboost");
                    if (!PrineRelUtil.hasInitIds("CHARTBOOST")) {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    if (!PrineRelUtil.isNetworkInitialized("CHARTBOOST")) {
                        PrineRel.getInstance().initNetwork("CHARTBOOST");
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                        case "video":
                            showChartboost(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }


                    break;
                // LoopMe requires API level 19, the highest gate in this dispatch.
                case "LOOPME":
                    if (Build.VERSION.SDK_INT >= 19) {
                        Class.forName("com.loopme.LoopMeBanner");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showLoopMe(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // AdFalcon also needs Gson on the classpath, and it is offered for banner only.
                case "ADFALCON":
                    Class.forName("com.noqoush.adfalcon.android.sdk.ADFView");
                    Class.forName("com.google.gson.Gson");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showAdFalcon(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // MobFox needs API level 16 and is offered for banner only.
                case "MOBFOX":
                    if (Build.VERSION.SDK_INT >= 16) {
                        Class.forName("com.mobfox.sdk.interstitialads.InterstitialActivity");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showMobfox(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // MILLENIAL and NEXTAGE are separate keys with their own init ids and init state.
                // They probe the same SDK class and both end in showMillennialMedia.
                case "MILLENIAL":
                    if (Build.VERSION.SDK_INT >= 16) {
                        Class.forName("com.millennialmedia.InlineAd");
                        if (!PrineRelUtil.hasInitIds("MILLENIAL")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("MILLENIAL")) {
                            PrineRel.getInstance().initNetwork("MILLENIAL");
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showMillennialMedia(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                case "NEXTAGE":
                    if (Build.VERSION.SDK_INT >= 16) {
                        Class.forName("com.millennialmedia.InlineAd");
                        if (!PrineRelUtil.hasInitIds("NEXTAGE")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("NEXTAGE")) {
                            PrineRel.getInstance().initNetwork("NEXTAGE");
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showMillennialMedia(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // MediaBrix has no version or init checks here; showMediaBrix initialises the SDK
                // itself on every request.
                case "MEDIABRIX":
                    Class.forName("com.mediabrix.android.api.MediabrixAPI");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                        case "video":
                            showMediaBrix(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // IronSource needs API level 11 and accepts offerwall as a third type. An
                // uninitialised SDK is initialised and this request fails.
                case "IRONSOURCE":
                    if (Build.VERSION.SDK_INT >= 11) {
                        Class.forName("com.ironsource.mediationsdk.IronSource");
                        if (!PrineRelUtil.hasInitIds("IRONSOURCE")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("IRONSOURCE")) {
                            PrineRel.getInstance().initNetwork("IRONSOURCE");
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                            case "offerwall":
                                showIronsource(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // FlyMob has no API-level or init checks; banner and video share one interstitial
                // class.
                case "FLYMOB":
                    Class.forName("com.flymob.sdk.common.ads.interstitial.FlyMobInterstitial");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                        case "video":
                            showFlymob(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }

                    break;
                // NativeX checks init ids before probing its classes. A missing init id therefore
                // fails without the missing-SDK log line, even when the SDK is absent.
                case "NATIVEX":
                    if (Build.VERSION.SDK_INT >= 11) {
                        if (PrineRelUtil.hasInitIds("NATIVEX")) {
                            Class.forName("com.nativex.monetization.MonetizationManager");
                            Class.forName("com.google.gson.Gson");

                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                case "video":
                                case "offerwall":
                                    showNativex(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // AppLovin needs API level 15 and init ids. An uninitialised SDK is initialised
                // and this request fails.
                case "APPLOVIN":
                    if (Build.VERSION.SDK_INT >= 15) {
                        Class.forName("com.applovin.sdk.AppLovinSdk");
                        if (!PrineRelUtil.hasInitIds("APPLOVIN")) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        if (!PrineRelUtil.isNetworkInitialized("APPLOVIN")) {
                            PrineRel.getInstance().initNetwork("APPLOVIN");
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showApplovin(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Unity Ads needs API level 16 and init ids. It is the only network here whose
                // initialisation the request waits for.
                case "UNITYAD":
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (PrineRelUtil.hasInitIds("UNITYAD")) {
                            Class.forName("com.unity3d.ads.UnityAds");
                            // Unity Ads initialisation is asynchronous. Instead of failing like
                            // the other networks that initialise on demand, the request continues
                            // from the initialisation listener once the SDK reports success.
                            if (!PrineRelUtil.isNetworkInitialized("UNITYAD")) {
                                PrineRel.getInstance().initNetwork("UNITYAD", new PrineRelInitializationListener() {
                                    @Override
                                    public void onInitialized() {
                                        // The initialisation callback can arrive on any thread;
                                        // posting moves the show call onto the main looper.
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (nextAdResponseItem.Type) {
                                                    case "banner":
                                                    case "video":
                                                        showUnityAds(nextAdResponseItem, activity, eventListener);
                                                        break;
                                                    default:
                                                        failed(nextAdResponseItem, eventListener);
                                                        break;
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        failed(nextAdResponseItem, eventListener);
                                    }
                                });
                            } else {
                                // Already initialised: dispatch directly on the calling thread.
                                switch (nextAdResponseItem.Type) {
                                    case "banner":
                                    case "video":
                                        showUnityAds(nextAdResponseItem, activity, eventListener);
                                        break;
                                    default:
                                        failed(nextAdResponseItem, eventListener);
                                        return;
                                }

                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    // For UNITYAD this break leads to the record check below, which skips UNITYAD
                    // because showUnityAds writes that record itself after passing the singleton
                    // guard.
                    break;
                // RevMob needs API level 14; banner and video share showRevmob.
                case "REVMOB":
                    if (Build.VERSION.SDK_INT >= 14) {
                        Class.forName("com.revmob.RevMob");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showRevmob(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Tapjoy has no API gate. Initialisation starts if needed and the request
                // continues; showTapjoy reports noFill while the SDK is not yet connected.
                case "TAPJOY":
                    if (PrineRelUtil.hasInitIds("TAPJOY")) {
                        Class.forName("com.tapjoy.Tapjoy");
                        if (!PrineRelUtil.isNetworkInitialized("TAPJOY")) {
                            PrineRel.getInstance().initNetwork("TAPJOY");
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                            case "offerwall":
                                showTapjoy(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Smaato needs API level 15 and init ids; banner and video share showSmaato.
                case "SMAATO":
                    if (Build.VERSION.SDK_INT >= 15) {
                        if (PrineRelUtil.hasInitIds("SMAATO")) {
                            Class.forName("com.smaato.soma.interstitial.Interstitial");
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                case "video":
                                    showSmaato(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // PubNative needs API level 10 and init ids. Each type probes the class it will
                // instantiate.
                case "PUBNATIVE":
                    if (Build.VERSION.SDK_INT >= 10) {
                        if (PrineRelUtil.hasInitIds("PUBNATIVE")) {
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                    Class.forName("net.pubnative.library.interstitial.PubnativeInterstitial");
                                    showPubnative(nextAdResponseItem, activity, eventListener);
                                    break;
                                case "video":
                                    Class.forName("net.pubnative.library.video.PubnativeVideo");
                                    showPubnative(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Appnext needs API level 14 and probes only its interstitial class, even for
                // video.
                case "APPNEXT":
                    if (Build.VERSION.SDK_INT >= 14) {
                        Class.forName("com.appnext.ads.interstitial.Interstitial");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showAppnext(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Rubicon has no API gate. It needs init ids, which showRubicon reads as two
                // values.
                case "RUBICON":
                    if (PrineRelUtil.hasInitIds("RUBICON")) {
                        Class.forName("com.rfm.sdk.RFMInterstitialAd");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showRubicon(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // display.io needs init ids and is initialised on demand.
                case "DISPLAYIO":
                    if (PrineRelUtil.hasInitIds("DISPLAYIO")) {
                        Class.forName("io.display.sdk.Controller");
                        if (!PrineRelUtil.isNetworkInitialized("DISPLAYIO")) {
                            PrineRel.getInstance().initNetwork("DISPLAYIO");
                        }
                        // Initialisation may not have finished, so the controller's own state
                        // decides; a controller that is not ready fails this request.
                        if (!Controller.getInstance().isInitialized()) {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showDisplayIO(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Fyber needs API level 14 and init ids. It initialises on demand and continues,
                // and it supports banner, video and offerwall.
                case "FYBER":
                    if (Build.VERSION.SDK_INT >= 14) {
                        if (PrineRelUtil.hasInitIds("FYBER")) {
                            Class.forName("com.fyber.requesters.RequestCallback");
                            if (!PrineRelUtil.isNetworkInitialized("FYBER")) {
                                PrineRel.getInstance().initNetwork("FYBER");
                            }
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                case "video":
                                case "offerwall":
                                    showFyber(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Heyzap needs API level 14 and init ids, and it is initialised on demand.
                case "HEYZAP":
                    if (Build.VERSION.SDK_INT >= 14) {
                        if (PrineRelUtil.hasInitIds("HEYZAP")) {
                            Class.forName("com.heyzap.sdk.ads.HeyzapAds");
                            if (!PrineRelUtil.isNetworkInitialized("HEYZAP")) {
                                PrineRel.getInstance().initNetwork("HEYZAP");
                            }
                            // Requests go ahead only once Heyzap reports it has started; otherwise
                            // they fail without waiting.
                            if (HeyzapAds.hasStarted()) {
                                switch (nextAdResponseItem.Type) {
                                    case "banner":
                                    case "video":
                                        showHeyzap(nextAdResponseItem, activity, eventListener);
                                        break;
                                    default:
                                        failed(nextAdResponseItem, eventListener);
                                        return;
                                }
                            } else {
                                failed(nextAdResponseItem, eventListener);
                                return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Conversant has no version or init checks and is offered for banner only.
                case "CONVERSANT":
                    Class.forName("com.greystripe.sdk.GSFullscreenActivity");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showConversant(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // StartApp needs init ids. It initialises on demand and continues.
                case "STARTAPP":
                    if (PrineRelUtil.hasInitIds("STARTAPP")) {
                        Class.forName("com.startapp.android.publish.adsCommon.StartAppAd");
                        if (!PrineRelUtil.isNetworkInitialized("STARTAPP")) {
                            PrineRel.getInstance().initNetwork("STARTAPP");
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showStartApp(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // InLoco needs API level 14 and init ids. An uninitialised SDK is initialised and
                // this request fails.
                case "INLOCO":
                    if (Build.VERSION.SDK_INT >= 14) {
                        if (PrineRelUtil.hasInitIds("INLOCO")) {
                            Class.forName("com.inlocomedia.android.InLocoMedia");
                            if (!PrineRelUtil.isNetworkInitialized("INLOCO")) {
                                PrineRel.getInstance().initNetwork("INLOCO");
                                failed(nextAdResponseItem, eventListener);
                                return;
                            }
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                    showInLocoMedia(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Avocarrot needs API level 16 and init ids. It initialises on demand, continues,
                // and serves banner only.
                case "AVOCARROT":
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (PrineRelUtil.hasInitIds("AVOCARROT")) {
                            Class.forName("com.avocarrot.androidsdk.AvocarrotInterstitial");
                            if (!PrineRelUtil.isNetworkInitialized("AVOCARROT")) {
                                PrineRel.getInstance().initNetwork("AVOCARROT");
                            }
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                    showAvocarrot(nextAdResponseItem, activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Instal has no checks beyond the class probe and serves banner only.
                case "INSTAL":
                    Class.forName("com.instal.mobileads.InstalInterstitial");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showInstal(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // ArtOfClick needs API level 10 and serves banner only.
                case "ARTOFCLICK":
                    if (Build.VERSION.SDK_INT >= 10) {
                        Class.forName("com.artofclick.publisher_sdk.Ads.InterstitialAOC");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                                showArtOfClick(nextAdResponseItem, activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // AppBrain has no version or init checks and serves banner only.
                case "APPBRAIN":
                    Class.forName("com.appbrain.AppBrain");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showAppBrain(nextAdResponseItem, activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // Videmob needs API level 15 and serves video only.
                case "VIDEMOB":
                    if (Build.VERSION.SDK_INT >= 15) {
                        Class.forName("com.cydersoft.core.VidemobSDK");
                        switch (nextAdResponseItem.Type) {
                            case "video":
                                showVidemob(nextAdResponseItem,
                                        activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // YouAppi needs API level 16 and init ids. It initialises on demand and continues.
                case "YOUAPPI":
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (PrineRelUtil.hasInitIds("YOUAPPI")) {
                            Class.forName("com.youappi.ai.sdk.YouAPPi");
                            if (!PrineRelUtil.isNetworkInitialized("YOUAPPI")) {
                                PrineRel.getInstance().initNetwork("YOUAPPI");
                            }
                            switch (nextAdResponseItem.Type) {
                                case "banner":
                                case "video":
                                    showYouAppi(nextAdResponseItem,
                                            activity, eventListener);
                                    break;
                                default:
                                    failed(nextAdResponseItem, eventListener);
                                    return;
                            }
                        } else {
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Mobusi needs API level 15; banner and video share showMobusi.
                case "MOBUSI":
                    if (Build.VERSION.SDK_INT >= 15) {
                        Class.forName("com.mobusi.adsmobusi.MobusiAd");
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showMobusi(nextAdResponseItem,
                                        activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Leadbolt has no API gate. It needs init ids, and an uninitialised SDK is
                // initialised while this request fails.
                case "LEADBOLT":
                    if (PrineRelUtil.hasInitIds("LEADBOLT")) {
                        Class.forName("com.apptracker.android.track.AppTracker");
                        if (!PrineRelUtil.isNetworkInitialized("LEADBOLT")) {
                            PrineRel.getInstance().initNetwork("LEADBOLT");
                            failed(nextAdResponseItem, eventListener);
                            return;
                        }
                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showLeadbolt(nextAdResponseItem,
                                        activity, eventListener);
                                break;
                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Inneractive needs API level 14; showInnerActive initialises its manager on every
                // request.
                case "INNERACTIVE":
                    if (Build.VERSION.SDK_INT >= 14) {
                        Class.forName("com.inneractive.api.ads.sdk.InneractiveAdView");

                        switch (nextAdResponseItem.Type) {
                            case "banner":
                            case "video":
                                showInnerActive(nextAdResponseItem,
                                        activity, eventListener);
                                break;

                            default:
                                failed(nextAdResponseItem, eventListener);
                                return;
                        }
                    } else {
                        failed(nextAdResponseItem, eventListener);
                        return;
                    }
                    break;
                // Tappx has no checks beyond the class probe and serves banner only.
                case "TAPPX":
                    Class.forName("com.tappx.sdk.android.AdRequest");
                    switch (nextAdResponseItem.Type) {
                        case "banner":
                            showTappx(nextAdResponseItem,
                                    activity, eventListener);
                            break;
                        default:
                            failed(nextAdResponseItem, eventListener);
                            return;
                    }
                    break;
                // Unknown network keys fail without logging.
                default:
                    failed(nextAdResponseItem, eventListener);
                    return;
            }

            // Writes the network and placement record with the value 1 once a request has been
            // dispatched; loaded writes the same record with 3. It is also reached when a show
            // method reported failed internally, for example on a blocked singleton key, because
            // those cases still break.
            if (!nextAdResponseItem.Network.equals("UNITYAD")) {
                PrineRelPreferences.getInstance().setAdNetworkData(1, nextAdResponseItem.Network, "X", nextAdResponseItem.PlacementId);
            }
        } catch (ClassNotFoundException e) {
            // This exception is normal behaviour:
            // it means the network's SDK is not in the app
            PrineRelLog.log(nextAdResponseItem.Network + " SDK files does not exist in the app. Please add proper SDK.");
            // This reports failed, not noFill: an SDK not linked into the app neither sets the
            // no-fill frequency cap nor releases a singleton key.
            failed(nextAdResponseItem, eventListener);

        } catch (Exception e) {
            // Any other error is reported as a failure of this network
            failed(nextAdResponseItem, eventListener);
            // Covers exceptions thrown while a show method sets up its request, such as
            // NumberFormatException from ids parsed as numbers. Failures that SDK callbacks report
            // later do not pass through here.
            e.printStackTrace();
        }
    }

    /**
     * InLoco interstitial created on the activity. Its ready, error, opened and closed callbacks
     * map to loaded, noFill, clicked and closed. The ad unit id comes from AdSpaceId via an
     * AdRequest, and loading starts at once.
     */
    private void showInLocoMedia(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        InterstitialAd loAd = new InterstitialAd(reference.get());

        loAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                loaded(interstitialAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdError(InterstitialAd interstitialAd, AdError adError) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdOpened(InterstitialAd interstitialAd) {
                // Opening the ad is reported as a click.
                clicked(interstitialAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                closed(interstitialAd, null, bannerResponseItem, eventListener);
            }
        });

        final AdRequest adRequest = new AdRequest();
        adRequest.setAdUnitId(bannerResponseItem.AdSpaceId);
        loAd.loadAd(adRequest);
    }

    /**
     * display.io exposes one process-wide event listener on its controller, so requests are
     * guarded by the key "DISPLAYIO*". No load is issued per request: getInterstitial has already
     * checked that the controller is initialised, so loaded is reported at once with no ad
     * objects.
     */
    private void showDisplayIO(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        // Another display.io request still holds the key. This one fails without replacing the
        // listener that request depends on.
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            // Replaces whatever listener the controller had, so only this request receives later
            // no-ad, completion, close and click events.
            Controller.getInstance().setEventListener(new EventListener() {
                @Override
                public void onNoAds(String s) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onAdCompleted(String s) {
                    completed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdClose(String s) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdClick(String s) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }
            });
            loaded(null, null, bannerResponseItem, eventListener);
        }
    }

    /**
     * Builds an Appnext Interstitial for banner or a RewardedVideo for video on the activity and
     * maps their callbacks onto the helpers. Any other type does nothing, but getInterstitial
     * sends only banner and video here.
     */
    private void showAppnext(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {

        if (bannerResponseItem.Type.equals("banner")) {
            // The first APPNEXT init id also serves as the mute setting. Init ids of ["true"] mute
            // the ad, while null, an empty array or any other value leave it unmuted.
            final String[] initId = PrineRel.getInstance().getInitId("APPNEXT");
            final String muteValue = initId != null && initId.length > 0 ? initId[0] : "";
            InterstitialConfig iConf = new InterstitialConfig();
            iConf.setMute(muteValue.equals("true"));
            final Interstitial ad = new Interstitial(reference.get(), bannerResponseItem.AdSpaceId, iConf);
            ad.setOnAdLoadedCallback(new OnAdLoaded() {

                @Override
                public void adLoaded() {
                    loaded(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.setOnAdClickedCallback(new OnAdClicked() {

                @Override
                public void adClicked() {
                    clicked(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                    PrineRelLog.log("APPNEXT error  : " + error);
                    // Error text is logged, and any error counts as no fill, which also sets the
                    // frequency cap.
                    noFill(bannerResponseItem, eventListener);

                }
            });
            ad.setOnAdClosedCallback(new OnAdClosed() {

                @Override
                public void onAdClosed() {
                    closed(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.loadAd();
        } else if (bannerResponseItem.Type.equals("video")) {
            final RewardedVideo ad = new RewardedVideo(reference.get(), bannerResponseItem.AdSpaceId);
            ad.setOnAdLoadedCallback(new OnAdLoaded() {

                @Override
                public void adLoaded() {
                    loaded(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.setOnAdClickedCallback(new OnAdClicked() {

                @Override
                public void adClicked() {
                    clicked(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                    PrineRelLog.log("APPNEXT error  : " + error);
                    noFill(bannerResponseItem, eventListener);

                }
            });
            ad.setOnAdClosedCallback(new OnAdClosed() {

                @Override
                public void onAdClosed() {
                    closed(ad, null, bannerResponseItem, eventListener);
                }
            });
            // Only the rewarded-video form reports completion, when the video ends.
            ad.setOnVideoEndedCallback(new OnVideoEnded() {

                @Override
                public void videoEnded() {
                    completed(ad, null, bannerResponseItem, eventListener);
                }
            });
            ad.loadAd();
        }

    }

    /**
     * PubNative needs the app token from the first PUBNATIVE init id. A null or empty init-id
     * array throws here, which getInterstitial turns into failed.
     */
    private void showPubnative(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        String apptoken = PrineRel.getInstance().getInitId("PUBNATIVE")[0];
        if (bannerResponseItem.Type.equals("banner")) {
            final PubnativeInterstitial pubnativeInterstitial = new PubnativeInterstitial();
            pubnativeInterstitial.setListener(new PubnativeInterstitial.Listener() {
                @Override
                public void onPubnativeInterstitialLoadFinish(PubnativeInterstitial interstitial) {
                    // Reports the interstitial object created in this method rather than the
                    // callback argument.
                    loaded(pubnativeInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeInterstitialLoadFail(PubnativeInterstitial interstitial, Exception e) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeInterstitialShow(PubnativeInterstitial interstitial) {
                }

                @Override
                public void onPubnativeInterstitialHide(PubnativeInterstitial interstitial) {
                    closed(pubnativeInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeInterstitialClick(PubnativeInterstitial interstitial) {
                    clicked(pubnativeInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeInterstitialImpressionConfirmed(PubnativeInterstitial interstitial) {
                }

            });
            // Loading takes the activity, the app token and the ad space id together; no separate
            // configuration step comes first.
            pubnativeInterstitial.load(reference.get(), apptoken, bannerResponseItem.AdSpaceId);
        } else if (bannerResponseItem.Type.equals("video")) {
            final PubnativeVideo pubnativeVideo = new PubnativeVideo();
            pubnativeVideo.setListener(new PubnativeVideo.Listener() {
                @Override
                public void onPubnativeVideoStart(PubnativeVideo video) {

                }

                @Override
                public void onPubnativeVideoShow(PubnativeVideo video) {

                }

                @Override
                public void onPubnativeVideoFinish(PubnativeVideo video) {
                    // Video completion reports completed with the video object.
                    completed(pubnativeVideo, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeVideoLoadFinish(PubnativeVideo video) {
                    loaded(pubnativeVideo, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeVideoLoadFail(PubnativeVideo video, Exception e) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeVideoHide(PubnativeVideo video) {
                    closed(pubnativeVideo, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPubnativeVideoClick(PubnativeVideo video) {
                    clicked(pubnativeVideo, null, bannerResponseItem, eventListener);
                }
            });
            // Same load call shape as the interstitial, using the video class.
            pubnativeVideo.load(reference.get(), apptoken, bannerResponseItem.AdSpaceId);
        }
    }

    /**
     * Both Smaato forms read the publisher id from the first SMAATO init id and the ad space id
     * from AdSpaceId, each parsed as a long. A non-numeric value throws NumberFormatException,
     * which becomes failed in getInterstitial. User settings come from PrineRelSDKSettings.
     */
    private void showSmaato(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (bannerResponseItem.Type.equals("banner")) {
            final com.smaato.soma.interstitial.Interstitial interstitial = new com.smaato.soma.interstitial.Interstitial(reference.get());
            interstitial.setInterstitialAdListener(new com.smaato.soma.interstitial.InterstitialAdListener() {
                @Override
                public void onWillOpenLandingPage() {

                }

                @Override
                public void onWillShow() {

                }

                @Override
                public void onWillClose() {
                    closed(interstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onReadyToShow() {
                    // Smaato signals a loaded interstitial through onReadyToShow.
                    loaded(interstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onFailedToLoadAd() {
                    noFill(bannerResponseItem, eventListener);
                }
            });
            // Example: an init id of "123" becomes publisher id 123L; "abc" would throw before any
            // load starts.
            interstitial.getAdSettings().setPublisherId(Long.parseLong(PrineRel.getInstance().getInitId("SMAATO")[0]));
            interstitial.getAdSettings().setAdspaceId(Long.parseLong(bannerResponseItem.AdSpaceId));

            interstitial.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
            // The load starts only after the listener, ids and user settings are set.
            interstitial.asyncLoadNewBanner();
        } else if (bannerResponseItem.Type.equals("video")) {
            final com.smaato.soma.video.RewardedVideo rewardedVideo = new com.smaato.soma.video.RewardedVideo(reference.get());
            rewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onReadyToShow() {
                    loaded(rewardedVideo, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onWillShow() {

                }

                @Override
                public void onWillOpenLandingPage() {

                }

                @Override
                public void onWillClose() {
                    closed(rewardedVideo, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onFailedToLoadAd() {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onFirstQuartileCompleted() {

                }

                @Override
                public void onSecondQuartileCompleted() {

                }

                @Override
                public void onThirdQuartileCompleted() {

                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Only full completion of the rewarded video reports completed; quartile
                    // progress is not forwarded.
                    completed(rewardedVideo, null, bannerResponseItem, eventListener);
                }
            });
            rewardedVideo.getAdSettings().setPublisherId(Long.parseLong(PrineRel.getInstance().getInitId("SMAATO")[0]));
            rewardedVideo.getAdSettings().setAdspaceId(Long.parseLong(bannerResponseItem.AdSpaceId));

            rewardedVideo.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
            // Auto close is disabled for the rewarded video before loading.
            rewardedVideo.disableAutoClose(true);
            rewardedVideo.asyncLoadNewBanner();
        }
    }

    /**
     * Requests the Tapjoy placement named by AdSpaceId. Without a connected Tapjoy session, noFill
     * is reported at once, which also sets the no-fill frequency cap.
     */
    private void showTapjoy(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (Tapjoy.isConnected()) {
            TJPlacementListener tjplacementListener = new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    // A successful request can still have no content, and that counts as no fill.
                    // When content exists, only onContentReady reports loaded, so nothing is
                    // reported here.
                    if (!placement.isContentAvailable()) {
                        noFill(bannerResponseItem, eventListener);
                    }
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError tjError) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    loaded(placement, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onContentShow(TJPlacement placement) {

                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    closed(placement, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {

                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {

                }
            };
            // Video completion and video errors are tracked only through this listener.
            TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
                @Override
                public void onVideoStart(TJPlacement placement) {

                }

                @Override
                public void onVideoError(TJPlacement placement, String error) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onVideoComplete(TJPlacement placement) {
                    completed(placement, null, bannerResponseItem, eventListener);
                }
            };
            // The placement is created on the activity with the placement listener; its name is
            // AdSpaceId.
            TJPlacement tjplacement = new TJPlacement(reference.get(), bannerResponseItem.AdSpaceId, tjplacementListener);
            // Only the video type attaches the video listener; banner and offerwall rely on the
            // placement listener alone.
            if (bannerResponseItem.Type.equals("video")) {
                tjplacement.setVideoListener(videoListener);
            }
            tjplacement.requestContent();
        } else {
            noFill(bannerResponseItem, eventListener);
        }
    }

    /**
     * RevMob keeps a global session, so requests are guarded by the key "REVMOB*" plus Type. Both
     * paths create the ad object on PrineRel's stored activity rather than the passed reference, and
     * events reach this request through revMobListener.
     */
    private void showRevmob(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            // One listener serves both fullscreen and rewarded video. Its received callbacks
            // report REVMOB_AD as it stands when they fire.
            final RevMobAdsListener revMobListener = new RevMobAdsListener() {

                @Override
                public void onRevMobAdDismissed() {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRevMobAdReceived() {
                    loaded(REVMOB_AD, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRevMobAdNotReceived(String message) {
                    noFill(bannerResponseItem, eventListener);
                }

                // A click is reported as a click followed by a dismissal, which releases the
                // singleton key.
                @Override
                public void onRevMobAdClicked() {
                    clicked(null, null, bannerResponseItem, eventListener);
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRevMobRewardedVideoLoaded() {
                    loaded(REVMOB_AD, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRevMobRewardedVideoNotCompletelyLoaded() {
                    noFill(bannerResponseItem, eventListener);
                }

                // Completion is followed by closed, which also releases the singleton key.
                @Override
                public void onRevMobRewardedVideoCompleted() {
                    completed(null, null, bannerResponseItem, eventListener);
                    closed(null, null, bannerResponseItem, eventListener);
                }

            };
            // With no session yet, one is started with a listener and AdSpaceId. The ad object is
            // created only in the session-started callback, and a session that fails to start
            // counts as no fill.
            if (RevMob.session() == null) {
                REVMOB = RevMob.startWithListener(PrineRel.getInstance().getActivity(), new RevMobAdsListener() {

                    @Override
                    public void onRevMobSessionStarted() {
                        if (bannerResponseItem.Type.equals("banner")) {
                            REVMOB_AD = REVMOB.createFullscreen(PrineRel.getInstance().getActivity(), revMobListener);
                        } else if (bannerResponseItem.Type.equals("video")) {
                            REVMOB_AD = REVMOB.createRewardedVideo(PrineRel.getInstance().getActivity(), revMobListener);
                        }
                    }

                    @Override
                    public void onRevMobSessionNotStarted(String message) {
                        noFill(bannerResponseItem, eventListener);
                    }
                }, bannerResponseItem.AdSpaceId);
            } else {
                // A session already exists, so it is reused and the ad object is created
                // immediately without waiting for a callback.
                REVMOB = RevMob.start(PrineRel.getInstance().getActivity());
                if (bannerResponseItem.Type.equals("banner")) {
                    REVMOB_AD = REVMOB.createFullscreen(PrineRel.getInstance().getActivity(), revMobListener);
                } else if (bannerResponseItem.Type.equals("video")) {
                    REVMOB_AD = REVMOB.createRewardedVideo(PrineRel.getInstance().getActivity(), revMobListener);
                }
            }
        }
    }

    /**
     * Unity Ads has one global listener, so requests are guarded by the key "UNITYAD*", shared by
     * banner and video. Readiness is checked synchronously: a ready placement reports loaded at
     * once with no ad objects, and anything else reports noFill.
     */
    private void showUnityAds(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            // The record that getInterstitial skips for UNITYAD is written here, only after the
            // singleton check has passed.
            PrineRelPreferences.getInstance().setAdNetworkData(1, bannerResponseItem.Network, "X", bannerResponseItem.PlacementId);
            IUnityAdsListener unityListener = new IUnityAdsListener() {
                @Override
                public void onUnityAdsStart(String placementId) {
                    // The start of playback is reported as shown; only Unity Ads and Chartboost
                    // report shown here.
                    shown(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // Completion is reported only for a fully watched ad. Closed always follows,
                    // so the singleton key is released after a skip as well.
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        completed(null, null, bannerResponseItem, eventListener);
                    }
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onUnityAdsReady(String placementId) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    noFill(bannerResponseItem, eventListener);
                }
            };
            // Not initialised: counts as no fill and releases the key just taken.
            if (!UnityAds.isInitialized()) {
                noFill(bannerResponseItem, eventListener);
            } else {
                if (UnityAds.isReady(bannerResponseItem.AdSpaceId)) {
                    // The listener is installed only when an ad is ready; a miss leaves the
                    // previous global listener in place.
                    UnityAds.setListener(unityListener);
                    loaded(null, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);
                }
            }
        }
    }

    /**
     * For banner, the next interstitial-size ad is loaded through the shared ad service and paired
     * with a display dialog; loaded receives the dialog as the ad and the AppLovinAd as the second
     * object. For video, an incentivized interstitial is preloaded and counts as loaded only if it
     * is ready to display.
     */
    private void showApplovin(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (bannerResponseItem.Type.equals("banner")) {
            // The dialog is created on PrineRel's stored activity, not the passed reference.
            final AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(PrineRel.getInstance().getContext()), PrineRel.getInstance().getActivity());
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Closing goes through applovinClosed, which also opens the close overview
                    // screen shortly afterwards.
                    applovinClosed(interstitialAd, appLovinAd, bannerResponseItem, eventListener);
                }
            });
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    clicked(interstitialAd, appLovinAd, bannerResponseItem, eventListener);
                }
            });
            AppLovinSdk.getInstance(PrineRel.getInstance().getContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    loaded(interstitialAd, appLovinAd, bannerResponseItem, eventListener);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    noFill(bannerResponseItem, eventListener);
                }

            });
        } else if (bannerResponseItem.Type.equals("video")) {
            final AppLovinIncentivizedInterstitial interstitialAd = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(PrineRel.getInstance().getContext()));
            interstitialAd.preload(new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // Receiving an ad is not enough. The incentivized object must also report
                    // ready to display; otherwise the request counts as no fill.
                    if (interstitialAd.isAdReadyToDisplay()) {
                        loaded(interstitialAd, null, bannerResponseItem, eventListener);
                    } else {
                        noFill(bannerResponseItem, eventListener);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    noFill(bannerResponseItem, eventListener);
                }
            });
        }
    }

    /**
     * Stateless NativeX fetch for the placement in AdSpaceId, using the first NATIVEX init id as
     * app id and guarded by the key "NATIVEX*". Fetched or already fetched counts as loaded with
     * no ad object. Expired, no ad and error count as no fill, dismissal as closed, and any other
     * event is ignored.
     */
    private void showNativex(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            String appId = PrineRel.getInstance().getInitId("NATIVEX")[0];
            MonetizationManager.fetchAdStateless(reference.get(), appId, bannerResponseItem.AdSpaceId, new OnAdEventV2() {
                @Override
                public void onEvent(AdEvent adEvent, AdInfo adInfo, String message) {
                    switch (adEvent) {
                        case EXPIRED:
                        case NO_AD:
                        case ERROR:
                            noFill(bannerResponseItem, eventListener);
                            break;
                        case FETCHED:
                        case ALREADY_FETCHED:
                            loaded(null, null, bannerResponseItem, eventListener);
                            break;
                        case DISMISSED:
                            closed(null, null, bannerResponseItem, eventListener);
                            break;
                    }
                }
            });
        }
    }

    /**
     * IronSource keeps one listener per ad kind. The singleton key includes Type
     * ("IRONSOURCE*banner", "IRONSOURCE*video", "IRONSOURCE*offerwall"), so one request of each
     * kind can be pending at once. Interstitials load asynchronously, while offerwall and video
     * availability is read immediately.
     */
    private void showIronsource(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            if (bannerResponseItem.Type.equals("banner")) {
                // The previous interstitial listener is removed before this request's one is
                // installed, so only the newest banner request receives events.
                IronSource.removeInterstitialListener();
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        loaded(null, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        noFill(bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        closed(null, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        // A show failure after a successful load also counts as no fill, which
                        // releases the key.
                        noFill(bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        clicked(null, null, bannerResponseItem, eventListener);
                    }
                });

                // Loading starts only after the listener is set; the result arrives through
                // onInterstitialAdReady or onInterstitialAdLoadFailed.
                IronSource.loadInterstitial();
            } else if (bannerResponseItem.Type.equals("offerwall")) {
                IronSource.removeOfferwallListener();
                IronSource.setOfferwallListener(new OfferwallListener() {
                    @Override
                    public boolean onOfferwallAdCredited(int credits, int totalAdCredits, boolean totalCreditsFlag) {
                        return false;
                    }

                    @Override
                    public void onOfferwallOpened() {

                    }

                    @Override
                    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
                        noFill(bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

                    }

                    @Override
                    public void onOfferwallAvailable(boolean isAvailable) {

                    }

                    @Override
                    public void onOfferwallClosed() {
                        closed(null, null, bannerResponseItem, eventListener);
                    }
                });
                // Offerwall availability is read synchronously; no load call is issued here.
                if (IronSource.isOfferwallAvailable()) {
                    loaded(null, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);

                }
            } else if (bannerResponseItem.Type.equals("video")) {
                IronSource.removeRewardedVideoListener();
                IronSource.setRewardedVideoListener(new com.ironsource.mediationsdk.sdk.RewardedVideoListener() {
                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoAdStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        closed(null, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean b) {

                    }

                    @Override
                    public void onRewardedVideoAdEnded() {

                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        // For IronSource video, the reward callback is what reports completion.
                        completed(null, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError error) {
                        noFill(bannerResponseItem, eventListener);
                    }

                });
                // Rewarded video availability is also read synchronously, so the outcome is
                // reported before this method returns.
                if (IronSource.isRewardedVideoAvailable()) {
                    loaded(null, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);

                }
            }
        }
    }

    /**
     * FlyMob's zone id is AdSpaceId parsed as an int, so a non-numeric value throws and becomes
     * failed. The listener's method names match this class's helpers, so the calls inside it name
     * PrineRelInterstitialManager.this to reach the outer methods.
     */
    private void showFlymob(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final FlyMobInterstitial ad = new FlyMobInterstitial(reference.get(), Integer.parseInt(bannerResponseItem.AdSpaceId));
        ad.addListener(new IFlyMobInterstitialListener() {

            @Override
            public void loaded(FlyMobInterstitial interstitial) {
                // A loaded callback without a loaded interstitial counts as no fill.
                if (interstitial != null && interstitial.isLoaded()) {
                    PrineRelInterstitialManager.this.loaded(ad, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);
                }
            }

            @Override
            public void failed(FlyMobInterstitial interstitial, FailResponse response) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void shown(FlyMobInterstitial interstitial) {

            }

            @Override
            public void expired(FlyMobInterstitial interstitial) {
                // An ad that expires before use counts as no fill.
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void clicked(FlyMobInterstitial interstitial) {
                PrineRelInterstitialManager.this.clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void closed(FlyMobInterstitial interstitial) {
                PrineRelInterstitialManager.this.closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.load();
    }

    /**
     * Requests an in-house ad as JSON. The query string is built by concatenation. For AdSpaceId
     * "abc" on a screen 1080 pixels wide it begins "?k=abc&uId=<guid>&w=1080&channel=3", followed
     * by device model, SDK level, operator name and app version. Latitude and longitude are added
     * only when location tracking has started and found a fix.
     */
    private void showPrinerel(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) {
        // The activity must still be reachable, since ctx is used directly for the display
        // metrics, operator name and app version.
        Context ctx = reference.get();
        String url = "?k=" + bannerResponseItem.AdSpaceId;
        url += "&uId=" + PrineRelPreferences.getInstance().getGUID();
        url += "&w=" + ctx.getResources().getDisplayMetrics().widthPixels;
        url += "&channel=3";
        url += "&device_model=" + PrineRelUtil.deviceInfo();
        url += "&os_version=" + Build.VERSION.SDK_INT;
        url += "&gsm_op=" + PrineRelUtil.networkOperatorName(ctx);
        url += "&version=" + PrineRelUtil.appVersion(ctx);
        if (PrineRelLocation.isStarted() && PrineRelLocation.getInstance().isFound()) {
            url += "&lat=" + PrineRelLocation.getInstance().latitude();
            url += "&lon=" + PrineRelLocation.getInstance().longitude();
        }

        PrineRelRequestListenerJSON listener = new PrineRelRequestListenerJSON() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response counts as no fill.
                if (response == null) {
                    noFill(bannerResponseItem, eventListener);
                } else {
                    try {
                        // A Type of -1 in the response marks no ad. A missing Type defaults to 0
                        // and counts as a fill, and the whole JSON object is passed on as the ad.
                        if (response.optInt("Type", 0) == -1) {
                            noFill(bannerResponseItem, eventListener);
                        } else {
                            loaded(response, null, bannerResponseItem, eventListener);
                        }
                    } catch (Exception e) {
                        // A failure while reading the response also counts as no fill rather than
                        // escaping the listener.
                        e.printStackTrace();
                        noFill(bannerResponseItem, eventListener);
                    }
                }
            }

            @Override
            public void onError(String errorMessage, Exception e) {
                noFill(bannerResponseItem, eventListener);
            }
        };
        // The endpoint is given to the request object and the query string to execute; the
        // response arrives through the listener above.
        PrineRelRequest request = new PrineRelRequest(wordsearch.Statics.AD_HOST + "adx/getmobile.ashx", listener);
        request.execute(url);
    }

    /**
     * MobFox interstitial created on the activity, identified by AdSpaceId as its inventory hash.
     */
    private void showMobfox(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {

        final com.mobfox.sdk.interstitialads.InterstitialAd ad = new com.mobfox.sdk.interstitialads.InterstitialAd(reference.get());

        ad.setListener(new com.mobfox.sdk.interstitialads.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mobfox.sdk.interstitialads.InterstitialAd interstitialAd) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialFailed(com.mobfox.sdk.interstitialads.InterstitialAd interstitialAd, Exception e) {
                // The listener is detached on failure, so no later event from this ad reaches the
                // request after its noFill.
                ad.setListener(null);
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialFinished() {

            }

            @Override
            public void onInterstitialClosed(com.mobfox.sdk.interstitialads.InterstitialAd interstitialAd) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialShown(com.mobfox.sdk.interstitialads.InterstitialAd interstitialAd) {

            }

            @Override
            public void onInterstitialClicked(com.mobfox.sdk.interstitialads.InterstitialAd interstitialAd) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.setInventoryHash(bannerResponseItem.AdSpaceId);
        ad.load();
    }

    /**
     * Vungle exposes one playable ad and a global listener list. Requests are guarded by the key
     * "VUNGLE*" plus Type, and all earlier listeners are cleared before this one is added.
     * Readiness is checked immediately; no load call is made here.
     */
    private void showVungle(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {

        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            VunglePub.getInstance().clearEventListeners();
            VunglePub.getInstance().addEventListeners(new com.vungle.publisher.EventListener() {

                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {

                }

                // A single end event can report completion and a click together; closed always
                // follows and releases the key.
                @Override
                public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    if (wasSuccessfulView) {
                        completed(null, null, bannerResponseItem, eventListener);
                    }
                    if (wasCallToActionClicked) {
                        clicked(null, null, bannerResponseItem, eventListener);
                    }
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdUnavailable(String reason) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

                }
            });
            // The outcome is decided before this method returns: a playable ad counts as loaded
            // with no ad objects, anything else as no fill.
            if (VunglePub.getInstance().isAdPlayable()) {
                loaded(null, null, bannerResponseItem, eventListener);
            } else {
                noFill(bannerResponseItem, eventListener);
            }
        }
    }

    /**
     * Chartboost uses one global delegate and the fixed location "Default", so requests are
     * guarded by the key "CHARTBOOST*", shared by banner and video. If the matching ad is already
     * cached, loaded is reported and the activity is passed to onStart and onResume. Otherwise
     * caching starts for a later request and this one reports noFill straight away.
     */
    private void showChartboost(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didClickInterstitial(String s) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    // Completing a rewarded video reports shown, completed and then rewarded with
                    // the SDK's reward amount. They are posted in that order on the main thread.
                    shown(null, null, bannerResponseItem, eventListener);
                    completed(null, null, bannerResponseItem, eventListener);
                    rewarded(null, null, bannerResponseItem, reward, eventListener);
                }

                @Override
                public boolean shouldDisplayRewardedVideo(String location) {
                    return super.shouldDisplayRewardedVideo(location);
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    // Once a video has begun to display, a later rewarded-video load failure no
                    // longer becomes a no fill for this request.
                    if (!PrineRelSDKSettings.CHARTBOOST_WILL_DISPLAY) {
                        noFill(bannerResponseItem, eventListener);
                    }
                }

                @Override
                public void willDisplayVideo(String location) {
                    // Set before the video shows; didFailToLoadRewardedVideo reads it.
                    PrineRelSDKSettings.CHARTBOOST_WILL_DISPLAY = true;
                    super.willDisplayVideo(location);
                }

                @Override
                public void didClickRewardedVideo(String s) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void didCloseRewardedVideo(String s) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void didCloseInterstitial(String s) {
                    // Interstitial impressions are reported only at close time, with shown posted
                    // just before closed.
                    shown(null, null, bannerResponseItem, eventListener);
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void didFailToLoadInterstitial(final String location, CBError.CBImpressionError error) {
                    noFill(bannerResponseItem, eventListener);
                }

            });
            // Reset before each request, so a display flag left by an earlier video cannot
            // suppress this request's load failures.
            PrineRelSDKSettings.CHARTBOOST_WILL_DISPLAY = false;
            if ((bannerResponseItem.Type.equals("video") && Chartboost.hasRewardedVideo("Default")) || (bannerResponseItem.Type.equals("banner") && Chartboost.hasInterstitial("Default"))) {
                loaded(null, null, bannerResponseItem, eventListener);
                Chartboost.onStart(reference.get());
                Chartboost.onResume(reference.get());
            } else {
                // Starts caching so that a later request can find the ad ready. The no fill
                // reported now also sets the frequency cap and releases the key.
                if (bannerResponseItem.Type.equals("video")) {
                    Chartboost.cacheRewardedVideo("Default");
                } else if (bannerResponseItem.Type.equals("banner")) {
                    Chartboost.cacheInterstitial("Default");
                }
                noFill(bannerResponseItem, eventListener);
            }
        }
    }

    /**
     * Requests an AdColony interstitial for the zone in AdSpaceId. It is guarded by the key
     * "ADCOLONY*", shared by banner and video. The filled interstitial goes to loaded and is also
     * kept in lastLoadedAdcolonyAd for the reward callback.
     */
    private void showAdColony(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    // Stored before reporting, so a reward that arrives later refers to this ad.
                    lastLoadedAdcolonyAd = adColonyInterstitial;
                    loaded(adColonyInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    closed(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    super.onClicked(ad);
                    clicked(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    noFill(bannerResponseItem, eventListener);

                }
            };

            // Only video requests install the global reward listener. It reports completion and
            // then the reward amount, both against the last filled ad.
            if (bannerResponseItem.Type.equals("video")) {
                AdColony.setRewardListener(new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward reward) {
                        completed(lastLoadedAdcolonyAd, null, bannerResponseItem, eventListener);
                        rewarded(lastLoadedAdcolonyAd, null, bannerResponseItem, reward.getRewardAmount(), eventListener);
                    }
                });
            }
            AdColony.requestInterstitial(bannerResponseItem.AdSpaceId, listener);
        }
    }

    /**
     * Gets the LoopMe interstitial for AdSpaceId with the application context. Demographics come
     * from PrineRel: a positive age becomes a year of birth, and gender 0 or 1 becomes "male" or
     * "female"; any other gender value sets nothing.
     */
    private void showLoopMe(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final LoopMeInterstitial interstitial = LoopMeInterstitial.getInstance(bannerResponseItem.AdSpaceId, reference.get().getApplicationContext());

        if (PrineRel.getInstance().getAge() > 0) {
            // Year of birth is the current year minus the age; for example, age 30 in year Y gives
            // Y - 30.
            interstitial.setYearOfBirth(Calendar.getInstance().get(Calendar.YEAR) - PrineRel.getInstance().getAge());
        }
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                interstitial.setGender("male");
                break;
            case 1:
                interstitial.setGender("female");
                break;
        }
        interstitial.useMobileNetworkForCaching(true);
        interstitial.setListener(new LoopMeInterstitial.Listener() {
            @Override
            public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial loopMeInterstitial) {
                loaded(interstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onLoopMeInterstitialLoadFail(LoopMeInterstitial loopMeInterstitial, LoopMeError error) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onLoopMeInterstitialShow(LoopMeInterstitial loopMeInterstitial) {

            }

            @Override
            public void onLoopMeInterstitialHide(LoopMeInterstitial loopMeInterstitial) {
                closed(interstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial loopMeInterstitial) {
                // Reaching the end of the video reports completed, whatever the request type.
                completed(interstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onLoopMeInterstitialExpired(LoopMeInterstitial loopMeInterstitial) {
                // An interstitial that expires before use counts as no fill.
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial loopMeInterstitial) {

            }

            @Override
            public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial) {
                clicked(interstitial, null, bannerResponseItem, eventListener);
            }
        });
        interstitial.load();
    }

    /**
     * AdFalcon uses different gender codes from PrineRel: PrineRel 0 is sent as 1 and PrineRel 1 as 2,
     * and other values leave gender unset. Age is sent only when positive. The interstitial is
     * created for AdSpaceId on the activity.
     */
    private void showAdFalcon(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        ADFTargetingParams targetingParams = new ADFTargetingParams();
        if (PrineRel.getInstance().getAge() > 0) {
            targetingParams.setAge(PrineRel.getInstance().getAge());
        }
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                targetingParams.setGender(1);
                break;
            case 1:
                targetingParams.setGender(2);
                break;
        }

        final ADFInterstitial ad = new ADFInterstitial(reference.get(), bannerResponseItem.AdSpaceId, null, targetingParams);
        ad.setListener(new ADFListener() {
            @Override
            public void onDismissAdScreen(ADFAd adfAd) {
                closed(ad, null, bannerResponseItem, eventListener);

            }

            @Override
            public void onError(ADFAd adfAd, ADFErrorCode errorCode, String message) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onLeaveApplication() {

            }

            @Override
            public void onLoadAd(ADFAd adfAd) {
                // Only a load of an ADFInterstitial counts; a load event for any other ad type is
                // ignored and reports nothing.
                if (adfAd instanceof ADFInterstitial) {
                    loaded(ad, null, bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onPresentAdScreen(ADFAd adfAd) {
                // Presenting the ad screen is reported as a click.
                clicked(ad, null, bannerResponseItem, eventListener);

            }
        });
        ad.loadInterstitialAd();
    }

    /**
     * Amazon takes its app key from AdSpaceId and registers the app before each request, then
     * loads with geolocation targeting enabled. Expansion is reported as a click, and both expiry
     * and load failure count as no fill.
     */
    private void showAmazon(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        AdRegistration.setAppKey(bannerResponseItem.AdSpaceId);
        AdRegistration.registerApp(reference.get());
        final com.amazon.device.ads.InterstitialAd interstitialAd = new com.amazon.device.ads.InterstitialAd(reference.get());
        interstitialAd.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdExpanded(Ad ad) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDismissed(Ad ad) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdExpired(Ad ad) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {
                noFill(bannerResponseItem, eventListener);
            }
        });
        interstitialAd.loadAd(new AdTargetingOptions().enableGeoLocation(true));
    }

    /**
     * Google interstitial for the ad unit in AdSpaceId, loaded with the request built by
     * PrineRelSDKSettings. Leaving the application counts as a click.
     */
    private void showAdMob(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(reference.get());
        interstitialAd.setAdUnitId(bannerResponseItem.AdSpaceId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If the load callback fires but isLoaded is false, nothing is reported for this
                // request.
                if (interstitialAd.isLoaded()) {
                    loaded(interstitialAd, null, bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClosed() {
                closed(interstitialAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                clicked(interstitialAd, null, bannerResponseItem, eventListener);
            }

        });
        interstitialAd.loadAd(PrineRelSDKSettings.getAdRequestBuilder(reference.get()).build());
    }

    /**
     * Uses the Google rewarded video object for the activity; the ad unit id is passed at load
     * time. A reward reports completed followed by rewarded with the reward item's amount.
     */
    private void showAdMobVideo(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(reference.get());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loaded(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                closed(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                completed(rewardedVideoAd, null, bannerResponseItem, eventListener);
                rewarded(rewardedVideoAd, null, bannerResponseItem, rewardItem.getAmount(), eventListener);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the application during the video counts as a click.
                clicked(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                noFill(bannerResponseItem, eventListener);
            }
        });
        rewardedVideoAd.loadAd(bannerResponseItem.AdSpaceId, PrineRelSDKSettings.getAdRequestBuilder(reference.get()).build());
    }

    /**
     * MoPub interstitial built on PrineRel's stored activity rather than the passed reference.
     * Keywords from PrineRelSDKSettings are set only when non-empty.
     */
    private void showMopub(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final MoPubInterstitial ad = new MoPubInterstitial(PrineRel.getInstance().getActivity(), bannerResponseItem.AdSpaceId);
        ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // A load callback without a ready ad reports nothing.
                if (ad.isReady()) {
                    loaded(ad, null, bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                noFill(bannerResponseItem, eventListener);

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        String keywords = PrineRelSDKSettings.getMopubKeywords();
        if (keywords.length() > 0) {
            ad.setKeywords(keywords);
        }
        ad.load();
    }

    /**
     * MoPub rewarded video uses one static listener, so these requests are guarded by the key
     * "MOPUB*video"; MoPub banner and native requests are not guarded. MoPub.onCreate receives the
     * activity before the listener is set and the load begins.
     */
    private void showMoPubVideo(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            MoPub.onCreate(reference.get());
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(String adUnitId) {
                    loaded(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onRewardedVideoStarted(String adUnitId) {

                }

                @Override
                public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                    // A playback error is also reported as no fill, which releases the key.
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onRewardedVideoClosed(String adUnitId) {
                    closed(null, null, bannerResponseItem, eventListener);

                }

                // Completion is always reported. The reward amount is the SDK's on success and 0
                // otherwise, so callers receive onReward after onComplete either way.
                @Override
                public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                    completed(null, null, bannerResponseItem, eventListener);
                    if (reward.isSuccessful()) {
                        rewarded(null, null, bannerResponseItem, reward.getAmount(), eventListener);
                    } else {
                        rewarded(null, null, bannerResponseItem, 0, eventListener);
                    }
                }
            });
            MoPubRewardedVideos.loadRewardedVideo(bannerResponseItem.AdSpaceId);
        }
    }

    /**
     * InMobi interstitial for the placement in AdSpaceId, parsed as a long, so a non-numeric id
     * throws and becomes failed. Requests are guarded by the key "INMOBI*", shared by banner and
     * video.
     */
    private void showInMobi(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        long placementId = Long.parseLong(bannerResponseItem.AdSpaceId);
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            InMobiInterstitial.InterstitialAdListener2 listener = new InMobiInterstitial.InterstitialAdListener2() {
                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                    // Success without a ready ad counts as no fill.
                    if (inMobiInterstitial.isReady()) {
                        loaded(inMobiInterstitial, null, bannerResponseItem, eventListener);
                    } else {
                        noFill(bannerResponseItem, eventListener);
                    }
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    // Any ad interaction is reported as a click.
                    clicked(inMobiInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    closed(inMobiInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    // The reward action is what reports completion.
                    completed(inMobiInterstitial, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                    // A display failure counts as no fill and releases the key.
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                }
            };
            InMobiInterstitial IMInterstitial = new InMobiInterstitial(reference.get(), placementId, listener);
            IMInterstitial.load();
        }
    }

    /**
     * Facebook rewarded video for the placement in AdSpaceId. Completion, close, error, load and
     * click map straight onto the helpers, each reporting the rewarded video object.
     */
    private void showFacebookVideo(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(reference.get(), bannerResponseItem.AdSpaceId);
        rewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoCompleted() {
                completed(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                closed(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                loaded(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                clicked(rewardedVideoAd, null, bannerResponseItem, eventListener);
            }
        });
        rewardedVideoAd.loadAd();
    }

    /**
     * Facebook interstitial for the placement in AdSpaceId. Errors count as no fill, dismissal as
     * closed, and display and impression events are not forwarded.
     */
    private void showFacebook(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(reference.get(), bannerResponseItem.AdSpaceId);
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                closed(interstitialAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                loaded(interstitialAd, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                clicked(interstitialAd, null, bannerResponseItem, eventListener);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Flurry interstitial for the ad space in AdSpaceId. loaded receives the fetched interstitial
     * from the callback, and video completion reports completed whatever the request type.
     */
    private void showFlurry(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final FlurryAdInterstitial interstitial = new FlurryAdInterstitial(reference.get(), bannerResponseItem.AdSpaceId);
        interstitial.setListener(new FlurryAdInterstitialListener() {

            @Override
            public void onFetched(FlurryAdInterstitial flurryInterstitial) {
                loaded(flurryInterstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onError(FlurryAdInterstitial flurryInterstitial, FlurryAdErrorType errorType, int errorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onRendered(FlurryAdInterstitial flurryInterstitial) {
            }

            @Override
            public void onDisplay(FlurryAdInterstitial flurryInterstitial) {
            }

            @Override
            public void onClose(FlurryAdInterstitial flurryInterstitial) {
                closed(flurryInterstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAppExit(FlurryAdInterstitial flurryInterstitial) {
            }

            @Override
            public void onClicked(FlurryAdInterstitial flurryInterstitial) {
                clicked(flurryInterstitial, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onVideoCompleted(FlurryAdInterstitial flurryInterstitial) {
                completed(flurryInterstitial, null, bannerResponseItem, eventListener);
            }
        });
        interstitial.fetchAd();
    }

    /**
     * Serves both MILLENIAL and NEXTAGE entries: creates an interstitial for AdSpaceId and loads
     * it against the activity with no extra metadata.
     */
    private void showMillennialMedia(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final com.millennialmedia.InterstitialAd ad = com.millennialmedia.InterstitialAd.createInstance(bannerResponseItem.AdSpaceId);
        ad.setListener(new com.millennialmedia.InterstitialAd.InterstitialListener() {

            @Override
            public void onShown(com.millennialmedia.InterstitialAd interstitialAd) {
            }

            @Override
            public void onShowFailed(com.millennialmedia.InterstitialAd interstitialAd, com.millennialmedia.InterstitialAd.InterstitialErrorStatus errorStatus) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onLoaded(final com.millennialmedia.InterstitialAd interstitialAd) {
                // A load callback whose ad is not ready counts as no fill. An exception while
                // reporting the load is printed and swallowed, so it never escapes into the SDK
                // callback.
                if (interstitialAd.isReady()) {
                    try {
                        loaded(ad, null, bannerResponseItem, eventListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    noFill(bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onLoadFailed(com.millennialmedia.InterstitialAd interstitialAd, com.millennialmedia.InterstitialAd.InterstitialErrorStatus errorStatus) {
                noFill(bannerResponseItem, eventListener);
            }

            // An interstitial that expires before use counts as no fill.
            @Override
            public void onExpired(com.millennialmedia.InterstitialAd interstitialAd) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onClosed(com.millennialmedia.InterstitialAd interstitialAd) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onClicked(com.millennialmedia.InterstitialAd interstitialAd) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdLeftApplication(com.millennialmedia.InterstitialAd interstitialAd) {
            }
        });
        ad.load(reference.get(), null);

    }

    /**
     * MediaBrix is initialised on every request with the application context and AdSpaceId, and
     * requests are guarded by the key "MEDIABRIX*" plus Type. A load for the fixed zone name runs
     * right after onResume and again whenever the SDK reports it has started.
     */
    private void showMediaBrix(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> activity, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            MediabrixAPI.getInstance().initialize(activity.get().getApplicationContext(), "https://mobile.mediabrix.com/v2/manifest", bannerResponseItem.AdSpaceId, new IAdEventsListener() {
                @Override
                public void onAdRewardConfirmation(String s) {
                    // The reward confirmation is what reports completion.
                    completed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdUnavailable(String s) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onAdShown(String s) {

                }

                @Override
                public void onAdReady(String s) {
                    loaded(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdClosed(String s) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onStarted(String s) {
                    // Once the SDK has started, the same load is issued again.
                    MediabrixAPI.getInstance().load(activity.get(), "Android_Rally", null);
                }

                @Override
                public void onAdClicked(String s) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }
            });
            MediabrixAPI.getInstance().onResume(activity.get());
            MediabrixAPI.getInstance().load(activity.get(), "Android_Rally", null);
        }
    }

    /**
     * Rubicon reads two values from its init ids: index 0 as the site id and index 1 passed
     * alongside it. RUBICON therefore needs at least two init ids; fewer throw and become failed.
     * The request is flagged as an interstitial, and the ad uses the application context.
     */
    private void showRubicon(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final String siteId = PrineRel.getInstance().getInitId("RUBICON")[0];
        final String secWord = PrineRel.getInstance().getInitId("RUBICON")[1];

        RFMAdRequest request = new RFMAdRequest();
        request.setRFMParams("http://mrp.rubiconproject.com", siteId, secWord);
        request.setRFMAdAsInterstitial(true);
        final RFMInterstitialAd ad = new RFMInterstitialAd(reference.get().getApplicationContext());
        ad.setRFMInterstitialAdListener(new RFMInterstitialAdViewListener() {
            @Override
            public void onInterstitialAdWillDismiss(RFMAdView rfmAdView) {

            }

            @Override
            public void onInterstitialAdDismissed(RFMAdView rfmAdView) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdRequested(String s, boolean b) {
            }

            @Override
            public void onAdReceived(RFMAdView rfmAdView) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdFailed(RFMAdView rfmAdView) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdStateChangeEvent(RFMAdView rfmAdView, RFMAdViewListener.RFMAdViewEvent rfmAdViewEvent) {
            }

            @Override
            public void onAdResized(RFMAdView rfmAdView, int i, int i1) {
            }

            @Override
            public void didDisplayAd(RFMAdView rfmAdView) {
            }

            @Override
            public void didFailedToDisplayAd(RFMAdView rfmAdView, String s) {
                // A display failure counts as no fill, like a load failure.
                noFill(bannerResponseItem, eventListener);
            }
        });

        ad.requestRFMAd(request);
    }

    /**
     * Heyzap's status and incentive listeners are static, so requests are guarded by the key
     * "HEYZAP*", shared by banner and video. Both listeners are installed whatever the type;
     * banner then fetches an interstitial and video an incentivized ad.
     */
    private void showHeyzap(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            com.heyzap.sdk.ads.InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {

                @Override
                public void onShow(String tag) {
                }

                @Override
                public void onHide(String tag) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onFailedToShow(String tag) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onFailedToFetch(String tag) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onClick(String tag) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAvailable(String tag) {
                    // Availability is what reports loaded, with no ad objects.
                    loaded(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAudioStarted() {

                }

                @Override
                public void onAudioFinished() {

                }
            });

            IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {

                // An incomplete incentivized view reports closed, which releases the key. A
                // complete view reports completed only.
                @Override
                public void onIncomplete(String tag) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onComplete(String tag) {
                    completed(null, null, bannerResponseItem, eventListener);
                }
            });
            if (bannerResponseItem.Type.equals("banner")) {
                com.heyzap.sdk.ads.InterstitialAd.fetch();
            } else if (bannerResponseItem.Type.equals("video")) {
                IncentivizedAd.fetch();
            }
        }
    }

    /**
     * Fyber requesters return an Intent on success, and that Intent is passed to loaded as the ad
     * object. Requests are guarded by the key "FYBER*", shared by all three types, and run on the
     * application context. No dismissal reaches this manager once the Intent is handed on, so the
     * key is released when it arrives.
     */
    private void showFyber(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    removeFromSingletonArray(bannerResponseItem);
                    loaded(intent, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    noFill(bannerResponseItem, eventListener);
                }
            };


            if (bannerResponseItem.Type.equals("banner")) {
                InterstitialRequester.create(callback).withPlacementId(bannerResponseItem.AdSpaceId).request(reference.get().getApplicationContext());
            } else if (bannerResponseItem.Type.equals("video")) {
                // For video, the SDK's own completion notification to the user is turned off.
                RewardedVideoRequester.create(callback).withPlacementId(bannerResponseItem.AdSpaceId).notifyUserOnCompletion(false).request(reference.get().getApplicationContext());
            } else if (bannerResponseItem.Type.equals("offerwall")) {
                // For the offerwall, closeOnRedirect is set to false.
                OfferWallRequester.create(callback).withPlacementId(bannerResponseItem.AdSpaceId).closeOnRedirect(false).request(reference.get().getApplicationContext());
            }
        }
    }

    /**
     * Conversant full-screen ad for AdSpaceId on the application context. A fetch with no ready ad
     * counts as no fill, and a click-through reports clicked followed by closed.
     */
    private void showConversant(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final GSFullscreenAd ad = new GSFullscreenAd(reference.get().getApplicationContext(), bannerResponseItem.AdSpaceId);
        ad.addListener(new GSAdListener() {
            @Override
            public void onFetchedAd(GSAd gsAd) {
                if (ad.isAdReady()) {
                    loaded(ad, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onFailedToFetchAd(GSAd gsAd, GSAdErrorCode errorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdResize(GSAd gsAd, int width, int height, int offsetX, int offsetY) {

            }

            @Override
            public void onAdExpansion(GSAd gsAd) {

            }

            @Override
            public void onAdDismissal(GSAd gsAd) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdCollapse(GSAd gsAd) {

            }

            @Override
            public void onAdClickthrough(GSAd gsAd) {
                clicked(ad, null, bannerResponseItem, eventListener);
                closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.fetch();
    }

    /**
     * StartApp ad on the application context: banner requests a full-page ad and video a rewarded
     * video. The shared listener accepts a received ad only if it reports ready.
     */
    private void showStartApp(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final StartAppAd startAppAd = new StartAppAd(reference.get().getApplicationContext());
        AdEventListener listener = new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                if (startAppAd.isReady()) {
                    loaded(startAppAd, null, bannerResponseItem, eventListener);
                } else {
                    noFill(bannerResponseItem, eventListener);
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                noFill(bannerResponseItem, eventListener);
            }
        };
        if (bannerResponseItem.Type.equals("banner")) {
            startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, listener);
        } else if (bannerResponseItem.Type.equals("video")) {
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, listener);
        }
    }

    /**
     * Avocarrot interstitial using the first AVOCARROT init id as app id and AdSpaceId as
     * placement, created on PrineRel's stored activity. Each override calls the base implementation
     * before reporting.
     */
    private void showAvocarrot(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {

        String appId = PrineRel.getInstance().getInitId("AVOCARROT")[0];

        final AvocarrotInterstitial ad = new AvocarrotInterstitial(PrineRel.getInstance().getActivity(), appId, bannerResponseItem.AdSpaceId);

        ad.setListener(new AvocarrotInterstitialListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded(ad, null, bannerResponseItem, eventListener);

            }

            @Override
            public void onAdError(com.avocarrot.androidsdk.AdError error) {
                super.onAdError(error);
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDisplayed() {
                super.onAdDisplayed();
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                clicked(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.loadAd();
    }

    /**
     * ArtOfClick interstitial for the unit in AdSpaceId. display() is the only call made on it
     * after the listener is set, and the ad reaches the caller through onAdLoaded.
     */
    private void showArtOfClick(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final InterstitialAOC ad = new InterstitialAOC(reference.get());
        ad.setUnitId(bannerResponseItem.AdSpaceId);
        ad.setAdListener(new AdvertisingListener() {
            @Override
            public void onAdLoaded() {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdClicked() {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDisplayed() {
            }

            @Override
            public void onAdClosed() {
                closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.display();

    }

    /**
     * Instal interstitial for AdSpaceId on the activity. Load, failure, click and dismissal map
     * onto the helpers, and the shown event is not forwarded.
     */
    private void showInstal(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final InstalInterstitial ad = new InstalInterstitial(reference.get(), bannerResponseItem.AdSpaceId);
        ad.setInterstitialAdListener(new com.instal.mobileads.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(InstalInterstitial interstitial) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialFailed(InstalInterstitial interstitial, AdErrorCode errorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialShown(InstalInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(InstalInterstitial interstitial) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialDismissed(InstalInterstitial interstitial) {
                closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        ad.load();

    }

    /**
     * AppBrain user data is set globally before the interstitial is built, so requests are guarded
     * by the key "APPBRAIN*". Gender 0 or 1 maps to MALE or FEMALE, and location is added only
     * when a fix exists. The builder targets a custom ad id from AdSpaceId in full-screen mode and
     * preloads on the application context.
     */
    private void showAppBrain(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            AppBrainUserData userData = AppBrainUserData.create();

            switch (PrineRel.getInstance().getGender()) {
                case 0:
                    userData.setGender(AppBrainUserData.Gender.MALE);
                    break;
                case 1:
                    userData.setGender(AppBrainUserData.Gender.FEMALE);
                    break;
            }

            if (PrineRelLocation.isStarted() && PrineRelLocation.getInstance().isFound()) {
                userData.setLocation(PrineRelLocation.getInstance().location());
            }
            AppBrain.getAds().setUserData(userData);

            final InterstitialBuilder ad = InterstitialBuilder.create();
            ad.setAdId(AdId.custom(bannerResponseItem.AdSpaceId));

            ad.setListener(new com.appbrain.InterstitialListener() {
                @Override
                public void onAdLoaded() {
                    loaded(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onAdFailedToLoad(com.appbrain.InterstitialListener.InterstitialError interstitialError) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onPresented() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onDismissed(boolean b) {
                    // Any dismissal, whatever its flag, reports closed and releases the key.
                    closed(ad, null, bannerResponseItem, eventListener);
                }
            });

            ad.setScreenType(AdOptions.ScreenType.FULLSCREEN);
            ad.preload(reference.get().getApplicationContext());
        }
    }

    /**
     * Videmob video for AdSpaceId on the activity. Autoplay is disabled before requestAd, and a
     * missing connection counts as no fill like an unavailable ad.
     */
    private void showVidemob(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final VidemobSDK ad = new VidemobSDK(reference.get(), bannerResponseItem.AdSpaceId);
        ad.setAdListener(new com.cydersoft.core.AdListener() {
            @Override
            public void onAdNotAvailable() {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onVideoAdReady() {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onNoConnection() {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDismissed() {
                closed(ad, null, bannerResponseItem, eventListener);
            }

        });
        ad.setAutoplayEnabled(false);
        ad.requestAd();
    }

    /**
     * YouAppi card (banner) or rewarded video obtained from the SDK singleton. Availability is
     * checked synchronously right after the listener is set; no load call is made here.
     */
    private void showYouAppi(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (bannerResponseItem.Type.equals("banner")) {
            final CardAd ad = YouAPPi.getInstance().cardAd();
            // The card ad is given the rewarded-video listener type, and its onRewarded reports
            // completion.
            ad.setCardAdListener(new com.youappi.ai.sdk.ads.RewardedVideoAd.RewardedVideoAdListener() {
                @Override
                public void onLoadFailed(Exception e) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onCardClick() {
                    clicked(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onCardClose() {
                    closed(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onCardShow() {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoEnd() {

                }

                @Override
                public void onVideoSkipped(int i) {

                }

                @Override
                public void onRewarded() {
                    completed(ad, null, bannerResponseItem, eventListener);

                }

                @Override
                public void onInitSuccess() {

                }

                @Override
                public void onAvailabilityChanged(boolean b) {

                }

                @Override
                public void onPreloadFailed(Exception e) {

                }
            });
            if (ad.isAvailable()) {
                loaded(ad, null, bannerResponseItem, eventListener);
            } else {
                // On a miss the listener is detached before noFill, so later SDK events do not
                // reach this request.
                ad.setCardAdListener(null);
                noFill(bannerResponseItem, eventListener);
            }
        } else if (bannerResponseItem.Type.equals("video")) {
            final com.youappi.ai.sdk.ads.RewardedVideoAd ad = YouAPPi.getInstance().rewaredVideoAd();
            ad.setRewardedListener(new com.youappi.ai.sdk.ads.RewardedVideoAd.RewardedVideoAdListener() {
                @Override
                public void onLoadFailed(Exception e) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onCardClick() {
                    clicked(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onCardClose() {
                    closed(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onCardShow() {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoEnd() {

                }

                @Override
                public void onVideoSkipped(int i) {

                }

                @Override
                public void onRewarded() {
                    completed(ad, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onInitSuccess() {

                }

                @Override
                public void onAvailabilityChanged(boolean b) {

                }

                @Override
                public void onPreloadFailed(Exception e) {

                }
            });
            if (ad.isAvailable()) {
                loaded(ad, null, bannerResponseItem, eventListener);
            } else {
                // Same rule for the rewarded video: the listener is removed on a miss.
                ad.setRewardedListener(null);
                noFill(bannerResponseItem, eventListener);
            }
        }
    }

    /**
     * Mobusi ad for AdSpaceId on the activity. Both banner and screen close events report closed,
     * banner clicks report clicked, and either error callback reports no fill.
     */
    private void showMobusi(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final MobusiAd ad = new MobusiAd(reference.get());
        ad.load(bannerResponseItem.AdSpaceId, new MobusiAdListener() {
                    @Override
                    public void onAdsLoaded(MobusiAdType mobusiAdType, String s) {
                        loaded(ad, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onAdReceiveFailed(String s) {
                        noFill(bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onAdBannerShowed() {

                    }

                    @Override
                    public void onAdBannerClosed() {
                        closed(ad, null, bannerResponseItem, eventListener);

                    }

                    @Override
                    public void onAdBannerClicked() {
                        clicked(ad, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onAdScreenClicked(MobusiAdType mobusiAdType) {

                    }

                    @Override
                    public void onAdScreenClosed(MobusiAdType mobusiAdType) {
                        closed(ad, null, bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onAdScreenOpened(MobusiAdType mobusiAdType) {

                    }

                    @Override
                    public void onAdError(MobusiAdType mobusiAdType, String s) {
                        noFill(bannerResponseItem, eventListener);
                    }
                }

        );

    }

    /**
     * Leadbolt's module listener is global, so requests are guarded by the key "LEADBOLT*". A
     * ready placement reports loaded at once. Otherwise the placement is loaded into the cache for
     * a later request, and this one reports no fill.
     */
    private void showLeadbolt(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        if (!addSingletonArray(bannerResponseItem)) {
            failed(bannerResponseItem, eventListener);
        } else {
            AppTracker.setModuleListener(new AppModuleListener() {

                @Override
                public void onModuleLoaded(String placement) {

                }

                @Override
                public void onModuleFailed(String placement, String error, boolean isCache) {
                    noFill(bannerResponseItem, eventListener);
                }

                @Override
                public void onModuleClosed(String placement) {
                    closed(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onModuleClicked(String placement) {
                    clicked(null, null, bannerResponseItem, eventListener);
                }

                @Override
                public void onModuleCached(String placement) {
                }

                @Override
                public void onMediaFinished(boolean viewCompleted) {
                    // Completion requires the SDK to report that the media was fully viewed.
                    if (viewCompleted) {
                        completed(null, null, bannerResponseItem, eventListener);
                    }
                }
            });

            if (AppTracker.isAdReady(bannerResponseItem.AdSpaceId)) {
                loaded(null, null, bannerResponseItem, eventListener);
            } else {
                AppTracker.loadModuleToCache(PrineRel.getInstance().getContext(), bannerResponseItem.AdSpaceId);
                noFill(bannerResponseItem, eventListener);
            }
        }
    }

    /**
     * Inneractive is initialised and given video bitrate limits (1024 for wifi, 512 for 3G) on
     * every request. An interstitial view for AdSpaceId is then configured with age, gender and
     * interests from PrineRel. Banner requests use the MinTime skip mode and video requests disable
     * skipping; both use sensor landscape orientation.
     */
    private void showInnerActive(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        InneractiveAdManager.initialize(PrineRel.getInstance().getContext());
        InneractiveVideoConfig config = new InneractiveVideoConfig();
        config.setMaxWifiBitrate(1024);
        config.setMax3gBitrate(512);
        InneractiveAdManager.setVideoParams(config);
        final InneractiveInterstitialView ad = new InneractiveInterstitialView(reference.get(), bannerResponseItem.AdSpaceId);
        InneractiveUserConfig userConfig = new InneractiveUserConfig();
        if (PrineRel.getInstance().getAge() > 0) {
            userConfig.setAge(PrineRel.getInstance().getAge());
        }
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                userConfig.setGender(InneractiveUserConfig.Gender.MALE);
                break;
            case 1:
                userConfig.setGender(InneractiveUserConfig.Gender.FEMALE);
                break;
        }
        // Interests are sent as keywords only when PrineRel has any.
        if (PrineRel.getInstance().getInterests() != null) {
            ad.setKeywords(PrineRel.getInstance().getInterests());
        }
        ad.setUserParams(userConfig);
        ad.setInterstitialAdListener(new InneractiveInterstitialView.InneractiveInterstitialAdListener() {
            @Override
            public void inneractiveInterstitialLoaded(InneractiveInterstitialView inneractiveInterstitialView) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void inneractiveInterstitialFailed(InneractiveInterstitialView inneractiveInterstitialView, InneractiveErrorCode inneractiveErrorCode) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void inneractiveInterstitialShown(InneractiveInterstitialView inneractiveInterstitialView) {

            }

            @Override
            public void inneractiveInterstitialClicked(InneractiveInterstitialView inneractiveInterstitialView) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void inneractiveInterstitialDismissed(InneractiveInterstitialView inneractiveInterstitialView) {
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {

            }

            @Override
            public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
                // Dismissing the internal browser also reports closed.
                closed(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView inneractiveInterstitialView) {
                completed(ad, null, bannerResponseItem, eventListener);
            }
        });
        InneractiveFullscreenVideoConfig fullscreenVideoConfig = new InneractiveFullscreenVideoConfig();
        if (bannerResponseItem.Type.equals("banner")) {
            fullscreenVideoConfig.setSkipMode(InterstitialVideoSkipMode.MinTime);
        } else if (bannerResponseItem.Type.equals("video")) {
            fullscreenVideoConfig.setSkipMode(InterstitialVideoSkipMode.Disabled);
        }
        fullscreenVideoConfig.setActivityOrientationMode(InneractiveActivityOrientationMode.SENSOR_LANDSCAPE);
        ad.setVideoConfig(fullscreenVideoConfig);
        ad.loadAd();
    }

    /**
     * Tappx interstitial with auto-show turned off, so loading does not display it. Request
     * targeting adds gender (0 male, 1 female), a positive age and non-null interests.
     */
    private void showTappx(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        final TappxInterstitial ad = new TappxInterstitial(reference.get(), bannerResponseItem.AdSpaceId);
        ad.setAutoShowWhenReady(false);
        ad.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
                loaded(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialShown(TappxInterstitial tappxInterstitial) {

            }

            @Override
            public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
                clicked(ad, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                closed(ad, null, bannerResponseItem, eventListener);
            }
        });
        com.tappx.sdk.android.AdRequest request = new com.tappx.sdk.android.AdRequest();
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                request.gender(com.tappx.sdk.android.AdRequest.Gender.MALE);
                break;
            case 1:
                request.gender(com.tappx.sdk.android.AdRequest.Gender.FEMALE);
                break;
        }
        if (PrineRel.getInstance().getAge() > 0) {
            request.age(PrineRel.getInstance().getAge());
        }
        if (PrineRel.getInstance().getInterests() != null) {
            request.keywords(PrineRel.getInstance().getInterests());
        }
        ad.loadAd(request);
    }

    /**
     * Loads a Google native app-install ad and hands it to the in-house full-screen wrapper
     * prinerel.sdk.housead.InterstitialAd together with an action listener, so loaded passes no ad
     * objects. Only action code 164 from the wrapper becomes closed; other codes are ignored.
     * Opening the ad counts as a click.
     */
    private void showAdmobNative(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        // Asks for image URLs with the image assets and passes image orientation value 2 to the
        // builder.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .setImageOrientation(2)
                .build();
        AdLoader adLoader = new AdLoader.Builder(reference.get().getApplicationContext(), bannerResponseItem.AdSpaceId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        prinerel.sdk.housead.InterstitialAd.set(nativeAppInstallAd, new PrineRelAdListener() {
                            @Override
                            public void onAction(int i) {
                                if (i == 164) {
                                    closed(null, null, bannerResponseItem, eventListener);
                                }
                            }
                        });
                        // Reported only after the native ad has been handed to the wrapper.
                        loaded(null, null, bannerResponseItem, eventListener);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        noFill(bannerResponseItem, eventListener);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        clicked(null, null, bannerResponseItem, eventListener);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // Uses the publisher request from PrineRelSDKSettings, unlike the interstitial and rewarded
        // paths, which use getAdRequestBuilder.
        adLoader.loadAd(PrineRelSDKSettings.getPublisherAdRequest(reference.get()).build());
    }

    /**
     * Loads a MoPub native ad rendered with the prinerel_native_full layout and hands it to the
     * in-house full-screen wrapper. loaded carries no ad objects, native clicks report clicked,
     * and wrapper action 164 reports closed.
     */
    private void showMoPubNative(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        MoPubNative mopubNative = new MoPubNative(reference.get(), bannerResponseItem.AdSpaceId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {
                        clicked(null, null, bannerResponseItem, eventListener);
                    }
                });
                prinerel.sdk.housead.InterstitialAd.set(nativeAd, new PrineRelAdListener() {
                    @Override
                    public void onAction(int i) {
                        if (i == 164) {
                            closed(null, null, bannerResponseItem, eventListener);
                        }
                    }
                });
                loaded(null, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                noFill(bannerResponseItem, eventListener);
            }
        });

        // Binds the MoPub title, text, icon, main image and call-to-action to the matching views
        // of the full-screen layout.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.prinerel_native_full)
                .titleId(R.id.ad_headline)
                .textId(R.id.ad_body)
                .iconImageId(R.id.ad_app_icon)
                .mainImageId(R.id.ad_image)
                .callToActionId(R.id.ad_call_to_action).build();

        mopubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        // Requests title, text, call-to-action text, main image, icon and star rating. Location
        // and non-empty keywords are added when available.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.desiredAssets(desiredAssets);
        if (PrineRelLocation.isStarted() && PrineRelLocation.getInstance().isFound()) {
            builder.location(PrineRelLocation.getInstance().location());
        }
        String keywords = PrineRelSDKSettings.getMopubKeywords();
        if (keywords.length() > 0) {
            builder.keywords(keywords);
        }
        mopubNative.makeRequest(builder.build());
    }

    /**
     * Creates an InMobi native ad for the placement in AdSpaceId, parsed as a long, and stores it
     * in the in-house wrapper with an action listener. It then loads the object the wrapper
     * returns for "INMOBI". Wrapper action 164 reports closed.
     */
    private void showInMobiNative(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        InMobiNative.NativeAdListener nativeListener = new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                // A successful native load reports loaded with no ad objects.
                loaded(null, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDisplayed(InMobiNative inMobiNative) {
                clicked(null, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onAdDismissed(InMobiNative inMobiNative) {
            }

            @Override
            public void onUserLeftApplication(InMobiNative inMobiNative) {

            }
        };

        prinerel.sdk.housead.InterstitialAd.set(new InMobiNative(Long.parseLong(bannerResponseItem.AdSpaceId), nativeListener), new PrineRelAdListener() {
            @Override
            public void onAction(int i) {
                if (i == 164) {
                    closed(null, null, bannerResponseItem, eventListener);
                }
            }
        });

        ((InMobiNative) prinerel.sdk.housead.InterstitialAd.get("INMOBI")).load();
    }

    /**
     * Stores a Flurry native ad in the in-house wrapper. The listener is attached and the fetch
     * started through the object the wrapper returns for "FLURRY". Wrapper action 164 reports
     * closed.
     */
    private void showFlurryNative(final PrineRelBannerResponseItem bannerResponseItem, final WeakReference<Activity> reference, final PrineRelInterstitialEventListener eventListener) throws Exception {
        FlurryAdNativeListener nativeAdListener = new FlurryAdNativeListener() {

            @Override
            public void onImpressionLogged(FlurryAdNative flurryAdNative) {
            }

            @Override
            public void onFetched(FlurryAdNative flurryAdNative) {
                // A fetched native ad reports loaded with no ad objects.
                loaded(null, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int i) {
                ((FlurryAdNative) prinerel.sdk.housead.InterstitialAd.get("FLURRY")).removeTrackingView();
                // The tracking view is removed from the stored native object before the no fill is
                // reported.
                noFill(bannerResponseItem, eventListener);
            }

            @Override
            public void onShowFullscreen(FlurryAdNative flurryAdNative) {
            }

            @Override
            public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
            }

            @Override
            public void onAppExit(FlurryAdNative flurryAdNative) {
            }

            @Override
            public void onClicked(FlurryAdNative flurryAdNative) {
                clicked(null, null, bannerResponseItem, eventListener);
            }

            @Override
            public void onExpanded(FlurryAdNative flurryAdNative) {
            }

            @Override
            public void onCollapsed(FlurryAdNative flurryAdNative) {
            }
        };


        prinerel.sdk.housead.InterstitialAd.set(new FlurryAdNative(reference.get().getApplicationContext(), bannerResponseItem.AdSpaceId), new PrineRelAdListener() {
            @Override
            public void onAction(int i) {
                if (i == 164) {
                    closed(null, null, bannerResponseItem, eventListener);
                }
            }
        });
        ((FlurryAdNative) prinerel.sdk.housead.InterstitialAd.get("FLURRY")).setListener(nativeAdListener);
        ((FlurryAdNative) prinerel.sdk.housead.InterstitialAd.get("FLURRY")).fetchAd();
    }

    /**
     * Reports the AppLovin dismissal, then 300 ms later on the main thread starts
     * PrineRelCloseOverviewActivity from PrineRel's stored activity if one exists. Any exception from
     * starting it is ignored.
     */
    private void applovinClosed(final Object ad, final Object ad2, final PrineRelBannerResponseItem bannerResponseItem, final PrineRelInterstitialEventListener eventListener) {
        closed(ad, ad2, bannerResponseItem, eventListener);
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PrineRel.getInstance().getActivity() != null) {
                        Intent i = new Intent(PrineRel.getInstance().getActivity(), PrineRelCloseOverviewActivity.class);
                        PrineRel.getInstance().getActivity().startActivity(i);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }, 300);
    }

    /**
     * Posts onReward with the network's amount to the listener at the end of the cache chain. A
     * null listener makes it a no-op.
     */
    private void rewarded(final Object ad, final Object ad2, final PrineRelBannerResponseItem responseItem, final int amount, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onReward(responseItem, amount);
                }
            }
        });
    }

    /**
     * Posts onShown; used only by the Unity Ads and Chartboost paths. No bookkeeping is done.
     */
    private void shown(final Object ad, final Object ad2, final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onShown(responseItem);
                }
            }
        });
    }


    /**
     * Posts onClick only. The singleton key stays held, because a click does not end the ad.
     */
    private void clicked(final Object ad, final Object ad2, final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onClick(responseItem);
                }
            }
        });
    }

    /**
     * Success path for a fresh load. It writes the network record with 3 and clears the no-fill
     * frequency cap entry for this zone and placement, then delivers the ad with expiry 0. The key
     * is "NFFC*" + ZoneId + "*" + PlacementId; zone "z1" and placement "p9" give "NFFC*z1*p9". The
     * singleton key is not released here.
     */
    private void loaded(final Object ad, final Object ad2, final PrineRelBannerResponseItem bannerResponseItem, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PrineRelPreferences.getInstance().setAdNetworkData(3, bannerResponseItem.Network, "X", bannerResponseItem.PlacementId);
            }
        });
        PrineRelUtil.clearNffc("NFFC*" + bannerResponseItem.ZoneId + "*" + bannerResponseItem.PlacementId);
        returnInterstitial(ad, ad2, bannerResponseItem, eventListener, 0);
    }

    /**
     * Shared by cache hits and fresh loads; expires_at is the cached item's EXPIRES_AT, or 0 for a
     * fresh load. The listener is resolved only when the posted runnable runs, so a cache redirect
     * added in between still takes effect.
     */
    private void returnInterstitial(final Object ad, final Object ad2, final PrineRelBannerResponseItem bannerResponseItem, final PrineRelInterstitialEventListener eventListener, final long expires_at) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onLoad(ad, ad2, bannerResponseItem, expires_at);
                }
            }
        });
    }

    /**
     * Reports failure without frequency capping and without touching the singleton key. It is used
     * when no request could be made, including when another request holds the key, which must stay
     * held.
     */
    private void failed(final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onFail(responseItem);
                }
            }
        });
    }

    /**
     * The network answered with no ad, an error or an expiry. noFill sets the no-fill frequency
     * cap under the same key that loaded clears, releases this request's singleton key, then posts
     * the same onFail that failed posts.
     */
    private void noFill(final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        PrineRelUtil.keepFrequencyCapping("NFFC*" + responseItem.ZoneId + "*" + responseItem.PlacementId);
        // Releasing here lets the next request to the same global-listener network proceed.
        removeFromSingletonArray(responseItem);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onFail(responseItem);
                }
            }
        });
    }

    /**
     * Posts onComplete only; rewards are reported separately through rewarded where the network
     * supplies an amount.
     */
    private void completed(final Object ad, final Object ad2, final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onComplete(responseItem);
                }
            }
        });
    }


    /**
     * Dismissal releases the singleton key first, so a new request to the network can start at
     * once, then posts onDismiss.
     */
    private void closed(final Object ad, final Object ad2, final PrineRelBannerResponseItem responseItem, final PrineRelInterstitialEventListener eventListener) {
        removeFromSingletonArray(responseItem);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    getMainEventListener(eventListener).onDismiss(responseItem);
                }
            }
        });
    }

    // Follows the cache chain of replaced listeners to the one currently waiting for events
    private PrineRelInterstitialEventListener getMainEventListener(PrineRelInterstitialEventListener eventListener) {
        // Follows the mapping until a listener has no successor. For example, with A→B and B→C, an
        // event raised for A is delivered to C. A listener that was never redirected comes back
        // unchanged.
        while (EventListenerMap.get(eventListener) != null) {
            eventListener = EventListenerMap.get(eventListener);
        }
        return eventListener;
    }

    /**
     * Removing a key that is absent, including the empty key of unguarded networks, changes
     * nothing. Because the argument is a String, ArrayList.remove(Object) removes one matching
     * entry.
     */
    protected void removeFromSingletonArray(PrineRelBannerResponseItem responseItem) {
        synchronized (lock2) {
            singletonWaitingResponse.remove(getSingletonKey(responseItem));
        }
    }

    /**
     * Claims the key under lock2 as one step. It returns false when another pending request holds
     * the key; otherwise it adds the key and returns true. Networks whose key is empty are never
     * tracked and always pass.
     */
    private boolean addSingletonArray(PrineRelBannerResponseItem responseItem) {
        String singletonKey = getSingletonKey(responseItem);
        if (!singletonKey.equals("")) {
            synchronized (lock2) {
                if (singletonWaitingResponse.contains(singletonKey)) {
                    PrineRelLog.log("PrineRel_Interstitial request stopped because of SINGLETON " + responseItem.Network + " " + responseItem.Type);
                    return false;
                } else {
                    singletonWaitingResponse.add(singletonKey);
                }
            }
        }
        return true;
    }

    // Networks that allow only one pending request get a key; for some of them the key also includes the ad type
    private String getSingletonKey(PrineRelBannerResponseItem responseItem) {
        // Examples: UNITYAD with any type gives "UNITYAD*", IRONSOURCE video gives
        // "IRONSOURCE*video", and FACEBOOK gives "", so it is not guarded.
        if (responseItem.Network.equals("DISPLAYIO") || responseItem.Network.equals("UNITYAD") || responseItem.Network.equals("NATIVEX") || responseItem.Network.equals("CHARTBOOST") || responseItem.Network.equals("ADCOLONY") || responseItem.Network.equals("HEYZAP") || responseItem.Network.equals("FYBER") || responseItem.Network.equals("APPBRAIN") || responseItem.Network.equals("LEADBOLT") || responseItem.Network.equals("INMOBI") || responseItem.Network.equals("IRONSOURCE") || responseItem.Network.equals("REVMOB") || responseItem.Network.equals("VUNGLE") || responseItem.Network.equals("MOPUB") || responseItem.Network.equals("MEDIABRIX")) {
            // Networks in this shorter list use the network alone, so all their types share one
            // key. REVMOB, VUNGLE, MOPUB, MEDIABRIX and IRONSOURCE append Type, so each of their
            // types has its own key.
            return responseItem.Network + "*" + (responseItem.Network.equals("DISPLAYIO") || responseItem.Network.equals("UNITYAD") || responseItem.Network.equals("NATIVEX") || responseItem.Network.equals("CHARTBOOST") || responseItem.Network.equals("ADCOLONY") || responseItem.Network.equals("HEYZAP") || responseItem.Network.equals("FYBER") || responseItem.Network.equals("APPBRAIN") || responseItem.Network.equals("LEADBOLT") || responseItem.Network.equals("INMOBI") ? "" : responseItem.Type);
        }
        return "";
    }
}
