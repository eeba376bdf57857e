/*
 * Sends the achievements named in the launching intent's "ACHIEVEMENT" extra to Google Play Games,
 * unless every one is already marked as sent or the user has declined the game service. onCreate
 * checks the per-achievement flags stored under "KEY_GOOGLE_GAME_SERVICE" and builds the API
 * client, onStart connects it, and onConnected asks for each unlock. Each unlock callback flips
 * that achievement's flag and counts responses, and the last response schedules finish(). A failed
 * connection goes once through resolveConnectionFailure, and its sign-in result comes back in
 * onActivityResult. Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE is true while the screen is up and
 * is set back to false before each planned finish().
 */
package content.login;

import DataModel.MSUser;
import DataModel.Message;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ccgames.wordsearch.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class SendGoogleAchievement extends Layout {

  private GoogleApiClient mGoogleApiClient;

  /**
   * True while a resolution activity started by resolveConnectionFailure is pending, so a second
   * failure does not start another one.
   */
  private boolean mResolvingConnectionFailure = false;

  /**
   * Cleared on the first connection failure, so the automatic resolution is tried only once per
   * screen.
   */
  private boolean mAutoStartSignInFlow = true;

  /**
   * Flag string with one character per achievement, where character i-1 belongs to achievement i.
   */
  private String storedAchievements;
  /**
   * Unlock callbacks received so far; when it reaches achievements.length, the screen closes.
   */
  private int responsed = 0;
  /**
   * Number of callbacks that returned STATUS_ACHIEVEMENT_UNLOCKED; each adds 2 seconds to the
   * closing delay.
   */
  private int successfullyUnlocked = 0;
  private String[] achievements;

  @Override
  protected void onStart() {
    super.onStart();
    Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = true;
    // Connecting leads to onConnected, which sends the unlocks, or to onConnectionFailed.
    mGoogleApiClient.connect();
  }

  @Override
  protected void onStop() {
    super.onStop();
    Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = false;
    mGoogleApiClient.disconnect();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Only the sign-in resolution request code is handled here.
    if (requestCode == LoginUtility.getInstance(this).RC_SIGN_IN) {
      // This was an activity result from invoking startResolutionForResult().
      mResolvingConnectionFailure = false;
      if(resultCode==RESULT_OK){
        mGoogleApiClient.connect();
      }else{
        Log.i("GOOGTAG", "resultCode : "+resultCode);
        Message msg = new Message();
        msg.Type = 3;
        msg.Button1Text = getString(R.string.yes);
        msg.Button2Text = getString(R.string.no);
        msg.Text = getString(R.string.alert_text_google_game_service);
        msg.Header = getString(R.string.alert_header_google_game_service);
        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A click whose tag is "2" stores "-1", and the next onCreate then finishes at once;
            // any other tag retries the connection.
            if(((String)v.getTag()).equals("2")){
              DPPreferences.getInstance(SendGoogleAchievement.this).set("KEY_GOOGLE_GAME_SERVICE", "-1");
              finish();
            }else{
              mGoogleApiClient.connect();
            }
            MessageUtility.getInstance().ClosePopupMessagePane();

          }
        });

      }
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = true;

    String achStr = getIntent().getStringExtra("ACHIEVEMENT");
    if(achStr!=null){
      // The extra is comma separated, so "1,3" gives ["1","3"].
      achievements = achStr.split("\\,");
    }else{
      Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = false;
      finish();
      return;
    }

    // One flag character per achievement ("1" = sent); "-1" means Google game service was declined
    storedAchievements = DPPreferences.getInstance(this).getString("KEY_GOOGLE_GAME_SERVICE");
    // With no stored value, or "{}", every flag starts out as unsent.
    if(storedAchievements==null || storedAchievements.equals("{}"))storedAchievements = "0000000000";

    // play is false only when the stored value is exactly "-1", the declined marker.
    boolean play = storedAchievements.equals("") || !storedAchievements.equals("-1");
    if(!play || !MSUser.getInstance().IsRegistered() || achievements.length==0){
      Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = false;
      finish();
      return;
    }

    boolean dontSend = true;
    for(int i=0; i<achievements.length; i++){
      int index = Integer.parseInt(achievements[i]);
      // The ids are 1-based: id 3 reads the third character, and "0" there means it is not yet
      // sent.
      if(storedAchievements.substring(index-1,index).equals("0")){
        dontSend = false;
        break;
      }
    }

    // True when every requested achievement already has a non-"0" flag, so the client is never
    // built.
    if(dontSend){
      Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = false;
      finish();
    }else{

      setContentView(R.layout.activity_google_send_ach);
      setTopTitle(getString(R.string.achievement_header));

      mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
          @Override
          public void onConnected(Bundle bundle) {
            Log.i("GOOGTAG","Connected");

            // Every requested id is sent, including ones whose flag is already set.
            for(int i=0; i<achievements.length; i++){
              unlockAchievement(Integer.parseInt(achievements[i]));
            }
          }

          @Override
          public void onConnectionSuspended(int i) {
            Log.i("GOOGTAG","Suspended");
            mGoogleApiClient.connect();
          }
        })
        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
          @Override
          public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.i("GOOGTAG", "connectionResult : " + connectionResult);
            if (!mResolvingConnectionFailure && mAutoStartSignInFlow) {
              mAutoStartSignInFlow = false;
              // Stays true only if a resolution activity was launched; its result arrives in
              // onActivityResult.
              mResolvingConnectionFailure = resolveConnectionFailure(mGoogleApiClient,
                connectionResult, LoginUtility.getInstance(SendGoogleAchievement.this).RC_SIGN_IN, getString(R.string.error_occurred));
            }
          }
        }).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
    }
  }

  private void unlockAchievement(final int achievement){
    if(achievement>0) {
      String achievementStr = "";
      // Only ids 1 to 6 map to achievement strings; other ids leave the string empty and no
      // request is made.
      if(achievement==1)      achievementStr = getString(R.string.google_achievement_1);
      else if(achievement==2) achievementStr = getString(R.string.google_achievement_2);
      else if(achievement==3) achievementStr = getString(R.string.google_achievement_3);
      else if(achievement==4) achievementStr = getString(R.string.google_achievement_4);
      else if(achievement==5) achievementStr = getString(R.string.google_achievement_5);
      else if(achievement==6) achievementStr = getString(R.string.google_achievement_6);

      if(!achievementStr.equals("")) {
        Games.Achievements.unlockImmediate(mGoogleApiClient, achievementStr).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
          @Override
          public void onResult(Achievements.UpdateAchievementResult res) {
            int statusCode = res.getStatus().getStatusCode();
            if (statusCode == GamesStatusCodes.STATUS_OK || statusCode == GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED) {
              // With "0000000000" and achievement 3, this gives "00" + "1" + "0000000" =
              // "0010000000", which is stored at once so later launches skip it.
              storedAchievements = storedAchievements.substring(0, achievement - 1) + "1" + storedAchievements.substring(achievement);
              DPPreferences.getInstance(SendGoogleAchievement.this).set("KEY_GOOGLE_GAME_SERVICE", storedAchievements);
            }
            if (res.getStatus().getStatusCode() == GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED) {
              successfullyUnlocked++;
            }
            responsed++;
            // The closing delay is successfullyUnlocked × 2000 + 3000 ms, so two unlocked results
            // wait 7000 ms.
            if (responsed >= achievements.length) {
              getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE = false;
                  finish();
                }
              }, (successfullyUnlocked * 2000) + 3000);
            }
          }
        });
      }
    }
  }

  /**
   * Returns true only when startResolutionForResult was launched. If sending fails, it reconnects
   * instead, and without a resolution it shows the Play services error dialog when one exists.
   */
  public boolean resolveConnectionFailure(GoogleApiClient client,
                                          ConnectionResult result, int requestCode, String fallbackErrorMessage) {

    boolean b = false;
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(this, requestCode);
        b = true;
      } catch (IntentSender.SendIntentException e) {
        // The intent was canceled before it was sent. Return to the default
        // state and attempt to connect to get an updated ConnectionResult.
        client.connect();
      }
    } else {
      // not resolvable... so show an error message
      int errorCode = result.getErrorCode();
      Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
        this, requestCode);
      if (dialog != null) {
        dialog.show();
      }
    }

    return b;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.action_chat);
    // The chat action is hidden on this screen.
    item.setVisible(false);
    return super.onPrepareOptionsMenu(menu);
  }

}
