/*
 * Shows the sign-in screen when the user is not registered and the network is reachable, and
 * closes at once otherwise. The user picks Facebook, email, Google or a guest nickname. Facebook
 * results go through LoginUtility by way of the shared CallbackManager, Google results return
 * through onActivityResult, and guest sign-up chains two HTTPApi calls. The Google and guest paths
 * store the returned user through DPPreferences, then log in over an open WSApi socket or open
 * one. The outcome arrives as MSSubscription notifications, observed between onResume and onPause;
 * on success the activity moves to the matches screen and finishes.
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.Config;
import DataModel.MSUser;
import DataModel.Message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Locale;

import observer.MSSubscription;

import org.json.JSONObject;

import wordsearch.AnimHelper;
import wordsearch.BaseLayout;
import wordsearch.DPPreferences;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class LoginActivity extends BaseLayout{

	/**
	 * Receives Facebook login results. It is created in onCreate only when the login UI is built,
	 * after which FacebookCustomLoginManager registers its callback on it.
	 */
	CallbackManager callbackManager;
	/**
	 * Guards guest sign-up so repeated taps start only one request chain. It is cleared only when
	 * either HTTP call fails; after a success it stays set and further taps send nothing.
	 */
	boolean questRequestStarted = false;
	private ImageView googleSignInButton;
	private GoogleApiClient mGoogleApiClient;
	private EditText nickText;
	boolean setBackEnabled = false;
	private ImageView facebookBtn;
	private ImageView emailBtn;
	private ImageView guestBtn;
	private Button btnPlayAsGuest;
	private Button btnJoinCommunity;
	private RelativeLayout playAsAGuestLyt;
	private RelativeLayout joinCommunityLyt;
	/**
	 * Tracks which submenu is expanded; the toggle listener keeps at most one of these two flags
	 * true.
	 */
	private boolean joinCommSubmenuVisible = false;
	private boolean guestSubmenuVisible = false;

	// called when the activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Only an unregistered user with network reachability gets the login UI; anyone else
		// leaves through the finish in the else branch.
		if (!MSUser.getInstance().IsRegistered() && Statics.IsReachable){
			// flag starts false on each instance, so the email-login preference is checked once.
			// It is set before startActivity, and this activity stays underneath
			// LoginWithEmailActivity with its views still wired below.
			if(!flag) {

				boolean emailLogin = DPPreferences.getInstance(this).getEmailLoginParams();

				if (emailLogin) {
					Intent intent = new Intent(this, LoginWithEmailActivity.class);
					intent.putExtra("PRE_USER", "");
					flag=true;
					startActivity(intent);
				}
			}

			facebookBtn = (ImageView) findViewById(R.id.facebookBtn);
			emailBtn = (ImageView) findViewById(R.id.emailBtn);
			guestBtn = (ImageView) findViewById(R.id.guestBtn);
			googleSignInButton = (ImageView)findViewById(R.id.googleBtn);

			btnPlayAsGuest = (Button)findViewById(R.id.btnPlayAsGuest);
			playAsAGuestLyt = (RelativeLayout)findViewById(R.id.playAsAGuestLyt);
			btnJoinCommunity = (Button)findViewById(R.id.btnJoinCommunity);
			joinCommunityLyt = (RelativeLayout)findViewById(R.id.loginListLyt);
			nickText = (EditText) findViewById(R.id.nickNameEdit);

			// Showing the keyboard is posted to the view's queue instead of being done inside the
			// focus callback, so it runs after the focus change is applied. Only gaining focus
			// opens the keyboard; losing focus leaves it as it is.
			nickText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, final boolean hasFocus) {
					nickText.post(new Runnable() {
						@Override
						public void run() {
							if (hasFocus) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(nickText, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					});
				}
			});

			// The keyboard's send action behaves like a tap on the guest button, so nickname
			// checks and sign-up share one path. Other actions return false and keep their default
			// handling.
			nickText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEND) {

						guestBtn.performClick();
						handled = true;
					}
					return handled;
				}
			});

			// Shared by the two submenu buttons. Tapping the button of the open menu collapses
			// both menus; tapping the other button expands its menu and collapses the sibling.
			// Expanded heights come from dimension resources, truncated to whole pixels by the int
			// cast.
			final View.OnClickListener layoutButtonsClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard(v);
					SoundUtils.getInstance(v.getContext()).Play(24);
					if (v == btnJoinCommunity) {
						if (joinCommSubmenuVisible) {
							AnimHelper.collapseSubMenu(playAsAGuestLyt);
							AnimHelper.collapseSubMenu(joinCommunityLyt);
							joinCommSubmenuVisible = false;
							guestSubmenuVisible = false;
						} else {
							AnimHelper.collapseSubMenu(playAsAGuestLyt);
							AnimHelper.expandSubMenu(joinCommunityLyt, (int) getResources().getDimension(R.dimen.login_comm_height));
							joinCommSubmenuVisible = true;
							guestSubmenuVisible = false;
						}
					} else if (v == btnPlayAsGuest) {
						if (guestSubmenuVisible) {
							AnimHelper.collapseSubMenu(playAsAGuestLyt);
							AnimHelper.collapseSubMenu(joinCommunityLyt);
							joinCommSubmenuVisible = false;
							guestSubmenuVisible = false;
						} else {
							AnimHelper.expandSubMenu(playAsAGuestLyt, (int) getResources().getDimension(R.dimen.login_edit_text));
							AnimHelper.collapseSubMenu(joinCommunityLyt);
							joinCommSubmenuVisible = false;
							guestSubmenuVisible = true;
							// Focusing the nickname field fires its focus listener, which opens
							// the keyboard.
							nickText.requestFocus();
						}
					}
				}
			};
			btnPlayAsGuest.setOnClickListener(layoutButtonsClickListener);
			btnJoinCommunity.setOnClickListener(layoutButtonsClickListener);

			// Dispatches on the tapped view. Facebook and Google hand off to their SDKs and report
			// back later, email opens its own activity, and guest validates the nickname and then
			// registers.
			View.OnClickListener loginClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.getInstance(v.getContext()).Play(24);
					if (v == facebookBtn) {
						// The result comes back through onActivityResult into callbackManager,
						// whose callback is registered further down by FacebookCustomLoginManager.
						LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, LoginUtility.getInstance(LoginActivity.this).PermissionList);
					} else if (v == emailBtn) {
						Intent intent = new Intent(LoginActivity.this, LoginWithEmailActivity.class);
						startActivity(intent);
					} else if (v == googleSignInButton) {
						Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
						// RC_SIGN_IN lets onActivityResult tell this result apart from Facebook's
						// results.
						startActivityForResult(signInIntent, LoginUtility.getInstance(LoginActivity.this).RC_SIGN_IN);
					} else if (v == guestBtn) { // guestBtn

						final String nickName = nickText.getText().toString();
						// The trimmed nickname must be 2 to 50 characters long. For example, " a "
						// trims to length 1 and is rejected with a sliding message. Only the
						// trimmed text is ever sent.
						if(nickName == null || nickName.trim().equals("") || nickName.trim().length() < 2 || nickName.trim().length() > 50) {
							Message msg = new Message();
							msg.Text = getString(R.string.guest_nickname_error);
							msg.Color = 0;
							msg.Type = 2;
							MessageUtility.getInstance().ShowSlidingMessage(msg);
							return;
						} else {
							if(!questRequestStarted) {
								questRequestStarted = true;
								// preGuestRegister returns an id string that guestRegister
								// receives twice. Alongside it go Statics.RegId, the trimmed
								// nickname, the default country code and the full locale string,
								// for example "TR" and "tr_TR".
								HTTPApi.getInstance().preGuestRegister(new HTTPApiListener() {
									@Override
									public void success(Object value) {
										final String id = (String) value;
										HTTPApi.getInstance().guestRegister(id, Statics.RegId, id, nickName.trim(), Locale.getDefault().getCountry(), Locale.getDefault().toString(), new HTTPApiListener() {
											@Override
											public void success(Object value) {

												MSUser tmp = (MSUser) value;
												// carry over the current local settings
												tmp.Settings.DisableVibrate = MSUser.getInstance().Settings.DisableVibrate;
												tmp.Settings.MuteGame = MSUser.getInstance().Settings.MuteGame;
												tmp.Settings.FacebookImageQuality = MSUser.getInstance().Settings.FacebookImageQuality;

												// LoginType is set on the singleton, while the
												// object stored through DPPreferences is the
												// server's user with the local settings copied in.
												MSUser.getInstance().LoginType = "guest";
												DPPreferences.getInstance(LoginActivity.this).StoreUserInfo(tmp);

												// With an open socket the guest logs in at once
												// using the singleton's FbId and AccessCode;
												// otherwise a new connection is opened and no login
												// is sent from here.
												if (WSApi.getInstance(LoginActivity.this).isWebSocketOpen()) {
													WSApi.getInstance(LoginActivity.this).loginAsGuest(MSUser.getInstance().FbId, MSUser.getInstance().AccessCode);
												} else {
													WSApi.getInstance(LoginActivity.this).ConnectWebSocket(false);
												}
											}

											@Override
											public void failure(String message) {
												// Clearing the guard lets the user tap again after a
												// failed call.
												questRequestStarted = false;
											}
										});
									}

									@Override
									public void failure(String message) {
										questRequestStarted = false;
									}
								});
							}
						}
					}
				}
			};

			emailBtn.setOnClickListener(loginClickListener);
			guestBtn.setOnClickListener(loginClickListener);
			facebookBtn.setOnClickListener(loginClickListener);
			googleSignInButton.setOnClickListener(loginClickListener);
			// Runs alongside the login setup; the count appears only once the server answers.
			getTotalUsers();

			prepareHideKeyboardViews();

			// Must exist before FacebookCustomLoginManager registers its callback on it in the
			// next step.
			callbackManager = CallbackManager.Factory.create();
			//Login Manager for Facebook
			LoginUtility.getInstance(LoginActivity.this).FacebookCustomLoginManager(this, callbackManager, -1, false);

			// GMS
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestScopes(new Scope(Scopes.PLUS_LOGIN))
					.requestEmail()
					.requestIdToken(getString(R.string.google_server_client_id))
					.build();

			// enableAutoManage ties the client's connect and disconnect to this activity's
			// lifecycle. Connection failures reach an empty listener and are ignored.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
						@Override
						public void onConnectionFailed(ConnectionResult connectionResult) {
						}
					})
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.addApi(Plus.API)
					.build();

			// When configs are loaded (tested through XpRanges), the Google button follows
			// DisableGoogleLogin. Otherwise a new Config is created and the button keeps its
			// layout visibility.
			if (Statics.ConfigParams.Configs != null && Statics.ConfigParams.Configs.XpRanges != null)
			{
				googleSignInButton.setVisibility(Statics.ConfigParams.Configs.DisableGoogleLogin ? View.GONE : View.VISIBLE);
			}else {
				Statics.ConfigParams = new Config(this);
			}
		}else{
			finish();
		}

	}

	/**
	 * Tapping the text1 view dismisses the soft keyboard.
	 */
	private void prepareHideKeyboardViews() {
		this.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});

	}

	/**
	 * Flag 0 hides the keyboard with no extra conditions; the window token is taken from the view
	 * that was tapped.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
			// Google results are matched by RC_SIGN_IN, and a sign-in that did not succeed is
			// dropped silently. Every other request code is passed to Facebook's callbackManager.
			if (requestCode == LoginUtility.getInstance(LoginActivity.this).RC_SIGN_IN) {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result.isSuccess()) {
					// Signed in successfully
					GoogleSignInAccount acct = result.getSignInAccount();
					handleGoogleSignInResult(acct);
				}
			} else {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
	    }

    @Override
    public void update(final String action, final Object... data){
        super.update(action, data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(action.equals("DPLoggedInNotification")) {

                    	if(MSUser.getInstance().IsNewUser) {
							DPPreferences.getInstance(LoginActivity.this).set("KEY_ONBOARD_REDIRECTED", 1);
						}
							goToMatchesScreen();
                        finish();
                    } else if(action.equals("DPLoggedInErrorNotification")) {
                        showErrorMessage(getString(R.string.error_occured));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Added here and removed in onPause, so these notifications are handled only while the
        // activity is resumed.
        MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MSSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
        MSSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
    }

    /**
     * Set once the email-login screen has been launched from onCreate; never reset in this class.
     */
    boolean flag=false;
    /**
     * Builds profile JSON from the Google account and registers it with the server under login
     * type "googlep". The display name is split on single spaces: "A B C" gives first_name "A" and
     * last_name "C", and a one-word name fills both fields. Nothing is sent when the name is null
     * or empty.
     */
    private void handleGoogleSignInResult(GoogleSignInAccount acct){
        try{
			Statics.log("GOOGLE", acct.toString());
            // Google Authentication
            String name = acct.getDisplayName();
            if (name != null && name.length() > 0){
                String[] nameParts = name.split("\\ ");
                JSONObject me = new JSONObject();
                me.put("id", acct.getId());
                me.put("first_name", nameParts[0]);
                me.put("last_name", nameParts[nameParts.length - 1]);
                me.put("email", acct.getEmail());
                // Locale falls back to tr_TR when no Person or language is found, and a plain "tr"
                // is widened to tr_TR; any other language passes through unchanged. Gender becomes
                // male, female or other, and it is also other when no Person is found.
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String userLocale = currentPerson == null ? null : currentPerson.getLanguage();
				if(userLocale != null && userLocale.equals("tr"))
					userLocale = "tr_TR";
				me.put("locale", userLocale == null ? "tr_TR" : userLocale);
                me.put("gender", (currentPerson == null ? "other" :
                                (currentPerson.getGender() == Person.Gender.MALE ?
                                        "male" :
                                        (currentPerson.getGender() == Person.Gender.FEMALE ?
                                                "female" :
                                                "other"))));

                me.put("avatar_url",acct.getPhotoUrl());
                Log.i("GOOGLE", me.toString());
                // The Google ID token is sent as the access token. As on the guest path, an open
                // socket logs in at once and a closed one is reconnected. Server failures are
                // ignored, so the user stays on this screen.
                HTTPApi.getInstance().registerUserWithAccessToken(acct.getIdToken(), "googlep", Statics.RegId, me, new HTTPApiListener() {
                    @Override
                    public void success(Object value) {

                        MSUser user = (MSUser)value;
                        MSUser.getInstance().InitWithUser(user);
                        MSUser.getInstance().LoginType = "googlep";
                        DPPreferences.getInstance(LoginActivity.this).StoreUserInfo(user);
                        if(WSApi.getInstance(LoginActivity.this).isWebSocketOpen()) {
                            WSApi.getInstance(LoginActivity.this).loginWithGoogle(MSUser.getInstance().FbId, MSUser.getInstance().AccessToken);
                        } else {
                            WSApi.getInstance(LoginActivity.this).ConnectWebSocket(false);
                        }
                    }

                    @Override
                    public void failure(String message) {

                    }
                });
            }
            return;
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the registered user count and shows it only above 10000. For example, 9999 shows
     * nothing and 12345 shows five digits. A failure sets setBackEnabled.
     */
    private void getTotalUsers(){
        HTTPApi.getInstance().getTotalUsers(new HTTPApiListener() {
            @Override
            public void success(Object value) {
                // only show the count above 10000 users
                if((Integer)value > 10000){
                    repaintUserCount("" + (Integer)value);
                }
            }

            @Override
            public void failure(String message) {
                setBackEnabled = true;
            }
        });
    }

    /**
     * Spreads the decimal string one digit per TextView from left to right, so "12345" fills
     * totalUserCount1 through 5. There are eight slots; from index 7 onward the digits go to
     * totalUserCount8.
     */
    private void repaintUserCount(String userCount){
        findViewById(R.id.alreadyRegistered).setVisibility(View.VISIBLE);
        for(int i = 0; i < userCount.length(); i++){
            TextView totalUserCount = (TextView)findViewById(
                    i == 0 ? R.id.totalUserCount1 :
                            i == 1 ? R.id.totalUserCount2 :
                                    i == 2 ? R.id.totalUserCount3 :
                                            i == 3 ? R.id.totalUserCount4 :
                                                    i == 4 ? R.id.totalUserCount5 :
                                                            i == 5 ? R.id.totalUserCount6 :
                                                                    i == 6 ? R.id.totalUserCount7 :
                                                                            i == 7 ? R.id.totalUserCount8 :
                                                                                    R.id.totalUserCount8
            );
            totalUserCount.setVisibility(View.VISIBLE);
            totalUserCount.setText(userCount.substring(i, i + 1));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Statics.log("DESTROY", "OnboardingFinal");
    }

	/**
	 * Back does nothing here, so this screen closes only through finish after a login or through
	 * the registration check in onCreate.
	 */
	@Override
	public void onBackPressed() {
		//  do nothing
	}
}
