/*
 * Offers Facebook, email and Google sign-in so that a guest account can be linked to a provider.
 * The Facebook and Google buttons first record the chosen provider in waitingResponse. Google
 * results come back through onActivityResult; handleGoogleSignInResult builds the profile JSON and
 * asks the server whether the guest can be transformed. Server replies arrive as notifications in
 * update(): if the guest can be transformed, guestTransformTo() converts it. If not, a popup
 * offers registerFromScratch(), which registers a new account over HTTP, wipes local data and logs
 * in over the websocket. waitingResponse is the state these asynchronous steps share, and failures
 * reset it to "".
 */
package content.login;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.MSUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Locale;

import observer.MSSubscription;

import org.json.JSONObject;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class JoinTheCommunityActivity extends Layout
{
	/**
	 * Receives Facebook login results, which onActivityResult forwards for every request code
	 * except Google's.
	 */
	CallbackManager callbackManager;
	private ImageView googleSignInButton;
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Holds "fb", "googlep" or "" when nothing is pending; it picks the provider data used by
	 * guestTransformTo() and registerFromScratch(). Example: tapping Google sets "googlep", and
	 * choosing Cancel in the transform-error popup sets it back to "".
	 */
	private String waitingResponse = "";

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	/**
	 * Set when onCreate launches the email login screen.
	 */
	boolean flag;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == LoginUtility.getInstance(this).RC_SIGN_IN)
		{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess())
			{
				GoogleSignInAccount acct = result.getSignInAccount();
				handleGoogleSignInResult(acct);
			} 
			else {
				// A failed or cancelled Google sign-in clears the pending provider, so
				// guestTransformTo() and registerFromScratch() do nothing for it.
				waitingResponse = "";
			}
		}
		else
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// If email-login parameters are stored, the email login screen opens with an empty
		// PRE_USER, and this activity stays underneath. An unregistered user is sent to
		// LoginActivity and this activity finishes.
		if(!flag && DPPreferences.getInstance(this).getEmailLoginParams())
		{
			Intent intent = new Intent(this,LoginWithEmailActivity.class);
		    intent.putExtra("PRE_USER", "");
		    flag = true;
		    startActivity(intent);
		}
		else if(!MSUser.getInstance().IsRegistered())
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();

		}
		setContentView(R.layout.activity_bind_acoount);

		hideSpinButton();

		setTopTitle(getString(R.string.join_the_community));

		ImageView facebookBtn = (ImageView) findViewById(R.id.facebookBtn);
		ImageView emailBtn = (ImageView) findViewById(R.id.emailBtn);

		TextView facebookCoin = (TextView) findViewById(R.id.facebookCoin);
		TextView emailCoin = (TextView) findViewById(R.id.emailCoin);
		TextView googleCoin = (TextView) findViewById(R.id.googleCoin);

		// Each provider's reward amount comes from the config and is shown with a leading "+" and
		// thousands separators.
		facebookCoin.setText("+"+ MSHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FacebookLogin));
		emailCoin.setText("+"+MSHelper.formatNumberWithThousandsSeparator( Statics.ConfigParams.Configs.EmailLogin));
		googleCoin.setText("+"+ MSHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.GoogleLogin));

		TextView textHeader = (TextView) findViewById(R.id.text0);
		TextView text1 = (TextView) findViewById(R.id.text1);
		TextView text2 = (TextView) findViewById(R.id.text2);
		TextView text3 = (TextView) findViewById(R.id.text3);
		textHeader.setText(getString(R.string.join_the_community_login_1).toUpperCase());

		// The FROM extra (CHAT, INVITE or FEATURE) chooses which of three strings leads as the
		// header; a missing or other value keeps the default header set above.
		if(getIntent().hasExtra("FROM"))
		{
			String from = getIntent().getStringExtra("FROM");

			if(from.equals("CHAT"))
			{
				textHeader.setText(getString(R.string.join_the_community_login_1).toUpperCase());

				text1.setText(getString(R.string.join_the_community_login_4));
				text2.setText(getString(R.string.join_the_community_login_3));
			}
			else if(from.equals("INVITE"))
			{
				textHeader.setText(getString(R.string.join_the_community_login_3).toUpperCase());

				text1.setText(getString(R.string.join_the_community_login_4));
				text2.setText(getString(R.string.join_the_community_login_1));
			}
			else if(from.equals("FEATURE"))
			{
				textHeader.setText(getString(R.string.join_the_community_login_4));

				text1.setText(getString(R.string.join_the_community_login_3));
				text2.setText(getString(R.string.join_the_community_login_1));
			}
		}

		// The callback manager must exist before it is handed to LoginUtility and before
		// onActivityResult can forward to it.
		callbackManager = CallbackManager.Factory.create();
		LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, -1, true);

		// Requests the email and an ID token for the server client id; that ID token is later
		// stored under "token" and sent to the server.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
				.requestEmail()
				.requestIdToken(getString(R.string.google_server_client_id))
				.build();

		// enableAutoManage ties the client's connection to this activity's lifecycle; connection
		// failures are ignored.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {

					}
				})
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addApi(Plus.API)
				.build();

		googleSignInButton = (ImageView) findViewById(R.id.googleBtn);
		if(Statics.ConfigParams.Configs.DisableGoogleLogin)
			googleSignInButton.setVisibility(View.GONE);
		else
			googleSignInButton.setVisibility(View.VISIBLE);

		facebookBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The provider is recorded before login starts, so the asynchronous replies that
				// follow know which profile JSON to use.
				waitingResponse = "fb";
				SoundUtils.getInstance(v.getContext()).Play(24);
				LoginManager.getInstance().logInWithReadPermissions(JoinTheCommunityActivity.this, LoginUtility.getInstance(JoinTheCommunityActivity.this).PermissionList);
			}
		});

		emailBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundUtils.getInstance(v.getContext()).Play(24);
				// The email path leaves waitingResponse unchanged; another activity handles it.
				startActivity(new Intent(JoinTheCommunityActivity.this, LoginWithEmailActivity.class));
			}
		});

		googleSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waitingResponse = "googlep";
				SoundUtils.getInstance(v.getContext()).Play(24);

				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				startActivityForResult(signInIntent, LoginUtility.getInstance(JoinTheCommunityActivity.this).RC_SIGN_IN);
			}
		});

		MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
		MSSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
		MSSubscription.getInstance().addObserver("DPGuestCanTransform", this);
		MSSubscription.getInstance().addObserver("DPGuestCanTransformError", this);
		MSSubscription.getInstance().addObserver("DPGuestTransformedToFacebook", this);
		MSSubscription.getInstance().addObserver("DPGuestTransformedToFacebookError", this);
		MSSubscription.getInstance().addObserver("DPGuestTransformedToGoogle", this);
		MSSubscription.getInstance().addObserver("DPGuestTransformedToGoogleError", this);
	}

	/**
	 * Used when the server refuses to transform the guest: registers a fresh account with the
	 * pending provider's token over HTTP. Every path resets waitingResponse, including a missing
	 * "token" key, which throws into the catch.
	 */
	private void registerFromScratch()
	{
		try
		{
			if(waitingResponse.equals("googlep"))
			{
				HTTPApi.getInstance().registerUserWithAccessToken(LoginUtility.getInstance(JoinTheCommunityActivity.this).GoogleRegisterMe.getString("token"), "googlep", Statics.RegId, LoginUtility.getInstance(JoinTheCommunityActivity.this).GoogleRegisterMe, new HTTPApiListener()
				{
					@Override
					public void success(Object value)
					{
						// The guest is flagged before LogoutAndClearAllData() wipes local state,
						// and only then is the new user installed and persisted.
						WSApi.getInstance(JoinTheCommunityActivity.this).flagGuestUnreferenced();
						LogoutAndClearAllData();

						MSUser user = (MSUser) value;

						MSUser.getInstance().InitWithUser(user);
						MSUser.getInstance().LoginType = "googlep";

						DPPreferences.getInstance(JoinTheCommunityActivity.this).StoreUserInfo(user);

						// If the socket is already open, the login is sent at once; otherwise only
						// a connection is opened.
						if(WSApi.getInstance(JoinTheCommunityActivity.this).isWebSocketOpen())
						{
							WSApi.getInstance(JoinTheCommunityActivity.this).loginWithGoogle(MSUser.getInstance().FbId, MSUser.getInstance().AccessToken);
						}
						else
						{
							WSApi.getInstance(JoinTheCommunityActivity.this).ConnectWebSocket(false);
						}

						waitingResponse = "";
					}

					@Override
					public void failure(String message)
					{
						waitingResponse = "";
					}
				});
			}
			else if(waitingResponse.equals("fb"))
			{
				final JSONObject response = LoginUtility.getInstance(this).FacebookResponseMe;

				HTTPApi.getInstance().registerUserWithAccessToken(response.getString("token"), "fb", Statics.RegId, response, new HTTPApiListener()
				{
					@Override
					public void success(Object value)
					{
						WSApi.getInstance(JoinTheCommunityActivity.this).flagGuestUnreferenced();

						LogoutAndClearAllData();

						MSUser user = (MSUser) value;

						MSUser.getInstance().InitWithUser(user);
						MSUser.getInstance().LoginType = "fb";

						DPPreferences.getInstance(JoinTheCommunityActivity.this).StoreUserInfo(user);

						if (WSApi.getInstance(JoinTheCommunityActivity.this).isWebSocketOpen())
						{
							WSApi.getInstance(JoinTheCommunityActivity.this).loginWithFbId(MSUser.getInstance().FbId, MSUser.getInstance().AccessToken);
						}
						else
						{
							WSApi.getInstance(JoinTheCommunityActivity.this).ConnectWebSocket(false);
						}

						waitingResponse = "";
					}

					@Override
					public void failure(String message)
					{
						waitingResponse = "";
					}
				});
			}
		}
		catch(Exception ex)
		{
			waitingResponse = "";
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the current user but switches its login type and replaces FbId and AccessToken with
	 * the provider's "id" and "token", then persists it. A missing key throws to the caller, so
	 * the finish() after it is skipped.
	 */
	private void storeTransformedUser(String loginType, JSONObject me) throws Exception
	{
		MSUser.getInstance().LoginType = loginType;
		MSUser.getInstance().FbId = me.getString("id");
		MSUser.getInstance().AccessToken = me.getString("token");
		DPPreferences.getInstance(this).StoreUserInfo(MSUser.getInstance());
	}

	/**
	 * Sends the transform request for the pending provider; with "" or any other value nothing is
	 * sent.
	 */
	private void guestTransformTo()
	{
		Statics.log("LOGIN_NEW", "guestTransformTo : " + waitingResponse);

		try
		{
			if(waitingResponse.equals("fb"))
			{
				JSONObject me = LoginUtility.getInstance(this).FacebookResponseMe;
				// Facebook sends the token, the id and the whole profile as a string; Google sends
				// the token and the JSON object.
				WSApi.getInstance(this).guestTransformToFb(me.getString("token"), me.getString("id"), me.toString());
			}
			else if(waitingResponse.equals("googlep"))
			{
				JSONObject me = LoginUtility.getInstance(this).GoogleRegisterMe;

				WSApi.getInstance(this).guestTransformToGoogle(me.getString("token"), me);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds LoginUtility's GoogleRegisterMe from the account and Plus profile, then asks the
	 * server whether this guest can be transformed; the answer arrives in update(). An empty
	 * display name sends nothing and leaves waitingResponse at "googlep".
	 */
	private void handleGoogleSignInResult(GoogleSignInAccount account) 
	{
		try
		{
			Statics.log("GOOGLE", account.toString());

			// Get account information
			String gName = account.getDisplayName();

			if(gName !=null && gName.length()>0)
			{
				// Splits on single spaces and keeps only the first and last parts: "A B C" gives
				// "A" and "C"; a one-word name fills both fields.
				String[] nameParts = gName.split("\\ ");

				LoginUtility.getInstance(this).GoogleRegisterMe = new JSONObject();
				LoginUtility.getInstance(this).GoogleRegisterMe.put("id", account.getId());
				LoginUtility.getInstance(this).GoogleRegisterMe.put("first_name", nameParts[0]);
				LoginUtility.getInstance(this).GoogleRegisterMe.put("last_name", nameParts[nameParts.length-1]);
				LoginUtility.getInstance(this).GoogleRegisterMe.put("email", account.getEmail());

				Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				String locale = person.getLanguage();

				// Only a bare "tr" is expanded; with org.json, a null locale passed to put removes
				// the key rather than storing null.
				if (locale != null && locale.equals("tr"))
					locale = "tr_TR";

				LoginUtility.getInstance(this).GoogleRegisterMe.put("locale", locale);
				LoginUtility.getInstance(this).GoogleRegisterMe.put("country", Locale.getDefault().getCountry());

				// Gender code 0 maps to male, 1 to female, and anything else to other.
				LoginUtility.getInstance(this).GoogleRegisterMe.put("gender", (person.getGender() == 0) ? "male" : ((person.getGender() == 1) ? "female" : "other"));

				// The avatar URL is added only when it is non-null and non-empty.
				if(account.getPhotoUrl() != null && !account.getPhotoUrl().toString().equals(""))
					LoginUtility.getInstance(this).GoogleRegisterMe.put("avatar_url", account.getPhotoUrl().toString());

				LoginUtility.getInstance(this).GoogleRegisterMe.put("token", account.getIdToken());
				
				// Log a copy without the ID token
				JSONObject logged = new JSONObject(LoginUtility.getInstance(this).GoogleRegisterMe.toString());
				logged.remove("token");
				Statics.log("GOOGLE", logged.toString());
				
				WSApi.getInstance(this).guestCanTransform("googlep", account.getId());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The dispatch is posted to the handler, and any exception is printed and swallowed, so one
	 * bad notification leaves the screen as it is.
	 */
	@Override
	public void update(final String action, final Object... data)
	{
		super.update(action,data);

		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Statics.log("LOGIN_NEW", "update action : " + action + "");

					if(action.equals("DPLoggedInNotification"))
					{
						// New users get KEY_ONBOARD_REDIRECTED set to 1 before anything else.
						if(MSUser.getInstance().IsNewUser)
						{
							DPPreferences.getInstance(JoinTheCommunityActivity.this).set("KEY_ONBOARD_REDIRECTED", 1);
						}
						// A login that is still a guest login keeps this screen open.
						if(!MSUser.getInstance().LoginType.equals("guest")) {
							goToMatchesScreen();
							finish();
						}
					}
					else if(action.equals("DPLoggedInErrorNotification"))
					{
						showErrorMessage(getString(R.string.error_occurred));
					}
					else if(action.equals("DPGuestCanTransform"))
					{
						guestTransformTo();
					}
					else if(action.equals("DPGuestCanTransformError"))
					{
						// The error popup appears after a delay of 1000 ms.
						getHandler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								DataModel.Message msg = new DataModel.Message();
								msg.Type = 3;
								msg.Button1Text = getString(R.string.join_the_community_transform_error_button);
								msg.Button2Text = getString(R.string.alert_button_cancel);
								msg.Text = getString(R.string.join_the_community_transform_error_text);
								msg.Header = getString(R.string.join_the_community_transform_error_header);
								msg.DisableClose = true;
								MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										// The button tag "1" registers a new account from scratch,
										// and "2" abandons the pending provider; the popup closes
										// in both cases.
										if (view.getTag().equals("1"))
										{
											registerFromScratch();
										}
										else if (view.getTag().equals("2"))
										{
											waitingResponse = "";
										}


										MessageUtility.getInstance().ClosePopupMessagePane();
									}
								});
							}
						}, 1000);
					}
					else if(action.equals("DPGuestTransformedToFacebookError"))
					{
						waitingResponse = "";
					}
					else if(action.equals("DPGuestTransformedToGoogleError"))
					{
						waitingResponse = "";
					}
					else if(action.equals("DPGuestTransformedToFacebook"))
					{
						// The server has linked the guest, so the provider's data is persisted
						// locally before the screen closes.
						storeTransformedUser("fb", LoginUtility.getInstance(JoinTheCommunityActivity.this).FacebookResponseMe);
						finish();
					}
					else if(action.equals("DPGuestTransformedToGoogle"))
					{
						storeTransformedUser("googlep", LoginUtility.getInstance(JoinTheCommunityActivity.this).GoogleRegisterMe);
						finish();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}

}
