/*
 * Routes an incoming deep link by storing a target description in the shared static
 * Statics.ClickedNotificationItem and then starting Splash. onCreate only logs Facebook App Link
 * data. onResume runs the routing. The routing first tries host-based email links, then falls back
 * to path segments. Every routing branch ends by finishing this activity, either directly or
 * through a navigate method.
 */
package wordsearch;

import DataModel.NotificationItem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import content.Splash;

import java.util.StringTokenizer;

public class ParseDeepLink extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Facebook AppLink bilgilerini ele alıyoruz...
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, intent);
        // An inbound App Link target URL is only logged. When there is none, deferred App Link
        // data is fetched asynchronously and the callback only logs it, so nothing here affects
        // routing.
        if (targetUrl != null) {
            Log.i("DPFACEBOOK", "App Link Target URL: " + targetUrl.toString());
        } else {
            AppLinkData.fetchDeferredAppLinkData(this.getApplicationContext(),
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            Log.i("DPFACEBOOK", "appLinkData: " + (appLinkData==null ? "yok" : appLinkData.toString()));
                        }
                    }
            );
        }
        // Logs the App Link data bundle carried by the launching intent, or a placeholder string
        // when the intent has none.
        Log.i("DPFACEBOOK", "getAppLinkData: " + (AppLinks.getAppLinkData(getIntent()) != null ? AppLinks.getAppLinkData(getIntent()).toString() : "yok"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on resume, after the logging in onCreate. Every branch finishes the
        // activity, so in practice it runs once per launch.
        AppEventsLogger.activateApp(this);
        NavigateTargetPage();
    }

    /**
     * Chooses a target from the intent URI. The host is checked first for email links, then path
     * segments are used. An empty or missing path only finishes the activity, and any parsing
     * exception falls back to Splash with no target.
     */
    private void NavigateTargetPage(){

        Intent intent = getIntent();
        // path is read before the null check on data and stays null when the intent carries no
        // URI.
        String path = intent.getData() != null ? intent.getData().getPath() : null;
        Uri data = intent.getData();

        if (data != null) {

            String host = intent.getData().getHost();
            String email = "";
            String accesscode = "";
            String type = "";

            if(host != null){
                try{
                    // getQueryParameter returns null for a missing parameter, and the null checks
                    // below reject it. If an exception is thrown, the empty defaults remain and
                    // are rejected in the same way.
                    email = intent.getData().getQueryParameter("email");
                    accesscode = intent.getData().getQueryParameter("access_code");
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                Statics.log("DEEP_LINK", "intent.getData() : " + data.toString());
                Statics.log("DEEP_LINK", "email : " + email + " accesscode : " + accesscode + " type : " + type);

                // A verify_email or access_code host without both a non-empty email and
                // access_code does not stop here. It falls through to the path-based routing
                // below.
                if(host.equals("verify_email")){
                    if(email != null && accesscode != null && !email.equals("") && !accesscode.equals("")){
                        navigateToMoreInfo(email, accesscode);
                        return;
                    }
                }else if(host.equals("access_code")){
                    if(email != null && accesscode != null && !email.equals("") && !accesscode.equals("")){
                        navigateToAccess(email, accesscode);
                        return;
                    }
                }
            }

        }

        // A missing or blank path finishes the activity without launching Splash at all.
        if (path == null || path.trim().equals("")) {
            finish();
            return;
        }

        String Path = "";
        String Value = "";

        try {
            // StringTokenizer skips empty tokens, so a leading slash is ignored. For
            // "/a/b/match/42" the tokens are a, b, match and 42; the first two are discarded, Path
            // becomes "match" and Value becomes "42".
            StringTokenizer tokenizer = new StringTokenizer(path, "/");
            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken().trim();
            } else {
                navigateToHome();
                return;
            }

            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken().trim();
            } else {
                navigateToHome();
                return;
            }

            if (tokenizer.hasMoreTokens()) {
                Path = tokenizer.nextToken().trim();
            } else {
                navigateToHome();
                return;
            }

            // The checks are substring matches tested in order, so a section containing both
            // "chat" and "community" goes to chat. Chat and community need no fourth segment.
            if (Path.toLowerCase().contains("chat")) {
                navigateToChat();
                return;
            } else if (Path.toLowerCase().contains("community")) {
                navigateToCommunity();
                return;
            }

            if (tokenizer.hasMoreTokens()) {
                Value = tokenizer.nextToken().trim();
            }

            // Match, history and profile all need a fourth segment. Without one, the user goes to
            // Splash with no target.
            if (Value == null || Value.equals("")) {
                navigateToHome();
                return;
            } else {

                if (Path.toLowerCase().contains("match")) {
                    navigateToMatch(Value);
                } else if(Path.toLowerCase().contains("history")) {

                    // The round is an optional fifth segment, for example "/a/b/history/42/3"
                    // gives Round "3"; without it Round stays "".
                    String Round = "";
                    if (tokenizer.hasMoreTokens()) {
                        Round = tokenizer.nextToken().trim();
                    }

                    navigateToHistory(Value, Round);

                }else if(Path.toLowerCase().contains("profile")) {

                    navigateToProfile(Value);

                } else {
                    navigateToHome();
                }
                return;
            }

        } catch (Exception ex) {
            // Any exception during parsing still opens Splash, so the activity never stays open on
            // bad input.
            navigateToHome();
        }
    }

    private void navigateToAccess(String email, String accesscode) {

        // Each navigate method replaces the shared item with a new one, so no fields from an
        // earlier deep link or notification carry over.
        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.EventType = "emailAccess";
        Statics.ClickedNotificationItem.Email = email;
        Statics.ClickedNotificationItem.AccessCode = accesscode;

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToMoreInfo(String email, String accesscode) {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.EventType = "emailVerification";
        Statics.ClickedNotificationItem.Email = email;
        Statics.ClickedNotificationItem.AccessCode = accesscode;

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToChat() {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.EventType = "chat";

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToCommunity() {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.EventType = "community";

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToProfile(String value) {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.EventType = "profile";
        Statics.ClickedNotificationItem.UserId = value;

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Unlike the other navigate methods, this one leaves Statics.ClickedNotificationItem as it is.
     */
    private void navigateToHome() {

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToMatch(String matchId) {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.MatchId = matchId;
        Statics.ClickedNotificationItem.EventType = "match";

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }

    private void navigateToHistory(String matchId, String round) {

        Statics.ClickedNotificationItem = new NotificationItem();
        Statics.ClickedNotificationItem.MatchId = matchId;
        Statics.ClickedNotificationItem.EventType = "history";
        Statics.ClickedNotificationItem.Round = round;

        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        this.finish();
    }
}
