/*
 * Lets a Facebook-logged-in player pick friends from their invitable list and send them a game
 * request. onCreate routes the user: to the join screen, to login, to a Facebook-binding popup, to
 * a fresh Facebook login, or straight to loadPage. loadPage wires the search bar, list adapter,
 * invite button and request dialog, then loadMyFriends fetches friends into FbFriends. setList or
 * changeAdapter fills the adapter from FbFriends, and row taps collect IDs in selectedFriends for
 * the request. Login results and dialog results both arrive through the shared callbackManager.
 */
package content.friends;

import Api.WSApi;

import DataModel.FacebookFriend;
import DataModel.MSUser;
import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ccgames.wordsearch.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import content.login.JoinTheCommunityActivity;
import content.login.LoginUtility;
import content.settings.SettingsViewController;

import holder.FriendsHolder;

import java.util.ArrayList;
import java.util.List;

import observer.MSSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class InviteFriendsViewController extends Layout {
	private ListView listView;
	/**
	 * Created in onCreate; both the Facebook login callback and the game request callback are
	 * registered on it.
	 */
	private CallbackManager callbackManager;

	private EditText searchBar;
	/**
	 * Replaced with a new list on each successful friends fetch; search filtering and setList both
	 * read from it.
	 */
	private ArrayList<FacebookFriend> FbFriends = new ArrayList<FacebookFriend>();
	private ListBaseAdapter adapter;
	private GameRequestDialog requestDialog;

	/**
	 * Null until loadMyFriends runs, which is why onClickRequestButton checks for null.
	 */
	private ArrayList<String> selectedFriends;
	private Button inviteButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the Facebook SDK; without this, neither the login nor the
		// game request callbacks fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite_friends);
		
		showLoader(true);
		hideSpinButton();
		setTopTitle(getString(R.string.title_activity_friends_invite));

		callbackManager = CallbackManager.Factory.create();

		// Only "fb" logins stay here; any other login type opens the join screen with FROM=INVITE
		// and this activity closes.
		if (!MSUser.getInstance().LoginType.equals("fb")) {
			Intent intent = new Intent(this, JoinTheCommunityActivity.class);
			intent.putExtra("FROM", "INVITE");
			startActivity(intent);
			finish();
		} else if (!MSUser.getInstance().IsRegistered()) {
			login();
			finish();
		} else if (MSUser.getInstance().IsRegisteredWithEmail()
				&& Statics.MyProfileViewModel != null
				&& Statics.MyProfileViewModel.mDPPlayerInfo != null
				&& !Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded) {

			// The popup waits for the first global layout, and the listener removes itself so the
			// popup appears only once.
			ViewTreeObserver vto = titleTextView.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewTreeObserver obs = titleTextView
								.getViewTreeObserver();
						obs.removeGlobalOnLayoutListener(this);

						Message msg = new Message();
						msg.Type = 3;
						msg.Header = getString(R.string.alert_header_bind_facebook);
						msg.Text = getString(R.string.alert_desc_bind_facebook);
						msg.Button1Text = getString(R.string.alert_button_gotoSettings);

						MessageUtility.getInstance().ShowPopupMessage(msg,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance()
												.ClosePopupMessagePane();
										// Only a tag of "1" opens settings with CLEAR_TOP and
										// finishes; any other tag just closes the popup.
										if (v.getTag().equals("1")) {

											Intent intent = new Intent(
													InviteFriendsViewController.this,
													SettingsViewController.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
									}
								});
					}
				});
			}
		} else if (MSUser.getInstance().AccessToken.equals("")) {
			forceToGetAccessToken();
		} else {
			loadPage();
		}
	}

	private void loadPage() {
		setTop();
		showLoader(true);
		inviteButton = (Button) findViewById(R.id.inviteBtn);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.getInstance(v.getContext())
						.Play(24);
				onClickRequestButton();
			}
		});

		// View type 2 is the header row and type 3 is a friend row; these match the types passed
		// to addItem in setList and changeAdapter.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
			@Override
			public View onListGetView(int position, View convertView,
					ViewGroup parent) {
				int type = adapter.getItemViewType(position);
				Object row = adapter.getItem(position);

				// Recycled views keep the holder set as their tag, so inflation happens only for
				// new views; other types inflate nothing.
				if (convertView == null) {
					switch (type) {
					case 2: {
						convertView = getLayoutInflater().inflate(
								R.layout.row_invite_title, null);
						convertView
								.setTag(new FriendsHolder.InviteHeaderHolder(convertView));
						break;
					}
					case 3: {
						convertView = getLayoutInflater().inflate(
								R.layout.row_invite_item, null);
						convertView
								.setTag(new FriendsHolder.FBInviteFriendsItemHolder(
										convertView));
						break;
					}

					default:
						break;
					}
				}

				switch (type) {
				// Only friend rows are bound to data; the header row has no item (null) and needs
				// no binding.
				case 3: {
					((FriendsHolder.FBInviteFriendsItemHolder) convertView.getTag()).setData(
							(FacebookFriend) row, getResources());
					break;
				}
				default:
					break;
				}

				return convertView;
			}
		});

		loadMyFriends();

		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object row = adapter.getItem(position);
				// Header rows fail this check, so tapping them changes nothing.
				if(row instanceof FacebookFriend) {
					FacebookFriend ff = (FacebookFriend) row;
					// The selection flag is toggled and written back so the row redraws, and the
					// friend's ID is kept in step in selectedFriends.
					ff.IS_SELECTED = !ff.IS_SELECTED; 
					adapter.setItem(position, ff);
					if (ff.IS_SELECTED) {
						selectedFriends.add(ff.FACEBOOK_ID);
					} else {
						selectedFriends.remove(ff.FACEBOOK_ID);
					}
				}
			}
		});
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {
						String id = result.getRequestId();

						ArrayList<String> idList = new ArrayList<String>();
						// Recipient IDs are copied into idList, which is passed to inviteSent even
						// when no recipients are returned.
						List<String> receipents = result.getRequestRecipients();
						if (receipents != null && receipents.size() > 0) {
							for (int i = 0; i < receipents.size(); i++) {
								idList.add(receipents.get(i));
							}
						}

						WSApi.getInstance(getApplicationContext()).inviteSent(
								idList);

						Statics.log("DPFACEBOOK", id
								+ " id "
								+ idList.size()
								+ " sent");

						if (!idList.isEmpty())
							Statics.log("DPFACEBOOK", "FB id : "
									+ idList.get(0));
					}

					public void onCancel() {

					}

					public void onError(FacebookException error) {
						forceToGetAccessToken();
					}
				});
		// Registers for the logged-in notification handled in update, which reloads the friend
		// list.
		MSSubscription.getInstance().addObserver("DPLoggedInNotification",
				this);
	}

	private void showLoader(final boolean value) {
		// Posted to the UI thread so the loader can be toggled from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading(value);
			}
		});
	}

	private void onClickRequestButton() {

		// Returning early here also keeps the substring below from running on an empty string.
		if (selectedFriends == null || selectedFriends.size() == 0)
			return;

		String ids = "";
		for (int i = 0; i < selectedFriends.size(); i++) {
			// Builds a comma-joined list with a trailing comma, e.g. IDs a and b give "a,b,",
			// which setTo trims to "a,b".
			ids += selectedFriends.get(i) + ",";
		}

		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(getString(R.string.facebook_invite_text))
				.setTo(ids.substring(0, ids.length() - 1)).build();

		requestDialog.show(content);
	}

	private void changeAdapter(String query) {
		// Matching is case-insensitive substring: query "Jo" becomes "jo" and matches a NAME of
		// "John".
		query = query.toLowerCase();
		boolean isFbFriend = false;

		ArrayList<Object> queryList = new ArrayList<Object>();
		for (FacebookFriend player : FbFriends) {
			if (player.NAME.toLowerCase().contains(query)) {
				if (!isFbFriend) {
					isFbFriend = true;
					queryList.add(Integer.valueOf(0));
				}
				queryList.add(player);
			}
		}

		adapter.removeAll();

		// only friend rows are shown in the filtered list
		for (int i = 0; i < queryList.size(); i++) {
			Object row = queryList.get(i);
			if (row instanceof FacebookFriend) {
				adapter.addItem((FacebookFriend) row,
						3);
			}
		}
	}

	private void setTop() {

		searchBar = (EditText) findViewById(R.id.edit1);
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String search = searchBar.getText().toString();
				// Clearing the search restores the full list, header included, through setList.
				if (search.length() > 0) {
					changeAdapter(search);
				} else {
					setList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	public void loadMyFriends() {
		// Each reload starts with no selection, even if rows were selected before the reload.
		selectedFriends = new ArrayList<String>();

		Bundle params = new Bundle();
		// Asks for up to 5000 invitable friends in one request.
		params.putInt("limit", 5000);

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
				"/me/invitable_friends", params, HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						try {
							if (response.getError() == null) {
								FbFriends = new ArrayList<FacebookFriend>();
								// The friends array is read from the "data" key of the response
								// JSON.
								JSONArray jsonArray = (JSONArray) response.getJSONObject().get("data");

								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray.getJSONObject(i);
										FacebookFriend friend = new FacebookFriend(
												obj);
										FbFriends.add(friend);
									}
								}

								// An empty list shows a popup whose button closes the popup and
								// finishes this activity.
								if (FbFriends.size() == 0) {
									Message msg = new Message();
									msg.Type = 4;
									msg.Header = getString(R.string.title_activity_friends);
									msg.Text = getString(R.string.no_friends_found);
									MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											MessageUtility.getInstance().ClosePopupMessagePane();
											InviteFriendsViewController.this.finish();
										}
									});
								} else {
									setList();
									// The adapter is attached and the invite button enabled only
									// after at least one friend is loaded.
									listView.setAdapter(adapter);
									inviteButton.setEnabled(true);
								}
							} else {
								Statics.log("DPFACEBOOK",
										response.getError().toString());
								// A Graph error is logged and triggers a fresh Facebook login,
								// which calls loadPage again on success.
								forceToGetAccessToken();
							}
						} catch (Exception ex) {
							// Any parse or cast failure is printed and the loader hidden, leaving
							// the list unchanged.
							ex.printStackTrace();
							showLoader(false);
						}
					}
				});
		request.executeAsync();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void setList() {
		// The null item with type 2 is the header, placed first; every friend follows as type 3.
		adapter.removeAll();
		adapter.addItem(null, 2);
		for (FacebookFriend player : FbFriends) {
			adapter.addItem(player, 3);
		}

		Statics.log("DPFACEBOOK", FbFriends.size() + " sent");

		// Hides the loader after every full rebuild, including the first load and each time the
		// search is cleared.
		showLoader(false);

	}

	void forceToGetAccessToken() {
		// Starts the Facebook login with the permission list from LoginUtility; the callback
		// registered below gets the result through callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(this,
				LoginUtility.getInstance(InviteFriendsViewController.this).PermissionList);

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						AccessToken token = loginResult.getAccessToken();
						Statics.log("FACEBOOK", "Login manager on success");
						// Only a non-empty token is kept: it is stored on MSUser, saved through
						// DPPreferences, and then the page is built.
						if (token != null && !token.getToken().isEmpty()) {
							MSUser.getInstance().AccessToken = token.getToken();
							DPPreferences.getInstance(InviteFriendsViewController.this)
									.StoreUserInfo(MSUser.getInstance());
							loadPage();
						}
					}

					@Override
					public void onCancel() {
						Statics.log("FACEBOOK", "canceled");
					}

					@Override
					public void onError(FacebookException exception) {
						Statics.log("FACEBOOK", exception.toString());
					}
				});
	}

	@Override
	public void update(final String action, final Object... data) {

		super.update(action, data);

		// Posted to the handler so the friends request starts from that thread, not from the
		// notifier's thread.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (action.equals("DPLoggedInNotification")) {
					loadMyFriends();
				}
			}
		});

	}
}
