/*
 * Shows the user's friends in two groups, Facebook friends and followed players, with a search box
 * that filters both groups by name. Only Facebook logins get this screen; other users are sent to
 * JoinTheCommunityActivity. Loading runs in stages: loadMyFriends fetches friend ids from the
 * Graph API and stores them in Statics.FacebookFriends. It then subscribes to
 * "DPMyFriendsForMatchNotification" and calls WSApi.getMyFriends. update receives that
 * notification, posts to the handler and calls handleMyFriendsNotification, which fills FbFriends
 * and Following and attaches the list. A Graph error instead subscribes to
 * "DPLoggedInNotification" and logs in, and loading is retried after that notification arrives.
 */
package content.friends;

import Api.WSApi;

import DataModel.FacebookFriend;
import DataModel.Friends;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.PlayerInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import content.NewSoloActivity;
import content.login.JoinTheCommunityActivity;

import holder.FriendsHolder;
import holder.MyMatchesHolder;

import java.util.ArrayList;

import observer.MSSubscription;

import org.json.JSONArray;
import org.json.JSONException;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class FriendsActivity extends Layout {

	private ListBaseAdapter adapter;

	// Facebook stuff
	private long requestStartedAt = 0;
	/**
	 * Stays null until the first friends notification arrives; onCreate starts a load only while
	 * it is null.
	 */
	private Friends myFriends;
	
	private ListView listView;
	private EditText searchBar;
	private TextView textHeaderInvite;
	
	/**
	 * FbFriends and Following are the source lists. setList and changeAdapter rebuild the
	 * adapter's rows from them each time.
	 */
	private ArrayList<PlayerInfo> FbFriends = new ArrayList<PlayerInfo>();
	private ArrayList<PlayerInfo> Following = new ArrayList<PlayerInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The early return comes before setContentView, so none of the views or the adapter are
		// set up for other login types.
		if(!MSUser.getInstance().LoginType.equals("fb"))
		{
			Intent i = new Intent(FriendsActivity.this, JoinTheCommunityActivity.class);
			
			i.putExtra("FROM", "INVITE");
			
			startActivity(i);
			finish();
			
			return;
		}
		
		setContentView(R.layout.activity_friends);
		this.hideSpinButton();
	
		setTop();
		setTopTitle(getString(R.string.title_activity_friends));
		
		textHeaderInvite = (TextView) findViewById(R.id.textView2);
		
		// View types: 0 is the Facebook header and 1 is the followings header, both using the same
		// header layout; 3 is a player row.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

        	@Override
        	public View onListGetView(int position, View convertView, ViewGroup parent) 
        	{
        		int type = adapter.getItemViewType(position);
    			Object item = adapter.getItem(position);
    			    			
    			if (convertView == null)
        		{
    				switch(type)
            		{
	    				case 0:
	    					convertView = getLayoutInflater().inflate(R.layout.row_my_matches_header, null);
	        				convertView.setTag(new MyMatchesHolder.MyMatchesHeaderHolder(convertView));
	        				break;
            			case 1:
            				convertView = getLayoutInflater().inflate(R.layout.row_my_matches_header, null);
	        				convertView.setTag(new MyMatchesHolder.MyMatchesHeaderHolder(convertView));
	        				break;
	    				case 3:
	    					convertView = getLayoutInflater().inflate(R.layout.row_my_matches_invitatios, null);
	        				convertView.setTag(new FriendsHolder.FriendsItemHolder(convertView));
	        				break;
            		}
        		}
    			    			
        		switch(type)
        		{
        			case 0:
        				((MyMatchesHolder.MyMatchesHeaderHolder)convertView.getTag()).setData((String)item);
        				break;
        			case 1:
        				((MyMatchesHolder.MyMatchesHeaderHolder)convertView.getTag()).setData((String)item);
        				break;
    				case 3:
        				((FriendsHolder.FriendsItemHolder)convertView.getTag()).setData((PlayerInfo)item);
        				break;
        		}
        		
        		return convertView;
        	}
        	});
		
		// Get Facebook friends
        if(myFriends == null)
        {
        	// listView is assigned only after this call. It is first read in
        	// handleMyFriendsNotification, which update runs from a posted Runnable.
        	loadMyFriends();
        }
        
		listView = (ListView)findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                Object object = adapter.getItem(position);
                
                // Header rows hold a String, so only player rows open a match screen.
                if(object instanceof PlayerInfo)
                {
                	Intent i = new Intent(FriendsActivity.this, NewSoloActivity.class);
        			i.putExtra("PLAYER", (PlayerInfo)object); 
        			     			
        			startActivity(i);
                }
                
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Code 8 is checked both as the request code and as the result code before the sliding
		// message is shown.
		if (requestCode == 8) {
			
			if(resultCode == 8)
			{
				Message m = new Message();
		    	m.Type = 1;
		    	m.Color = 1;
		    	m.Text = this.getString(R.string.notifications_invitation_sent);
		    	MessageUtility.getInstance().ShowSlidingMessage(m);
			}

		}
	}
	
	/**
	 * Matching is a case-insensitive substring test on Name. A header marker, 0 or 1, goes in
	 * before the first match of its group, so a group with no matches gets no header. For example,
	 * "an" against Facebook friends Ann and Bob and a following Dan gives [0, Ann, 1, Dan].
	 */
	private void changeAdapter(String text)
	{
		// convert all list items to lower case
		text = text.toLowerCase();
		
		boolean addedFacebookHeader = false;
		boolean addedNonOFriendsHeader = false;
		
		ArrayList<Object> list = new ArrayList<Object>();
		
		for(PlayerInfo item : FbFriends) 
		{
			if(item.Name.toLowerCase().contains(text)) 
	        {
	        	if(!addedFacebookHeader) {
	        		addedFacebookHeader = true;
	        		list.add(0);
	        	}
	        	
	            list.add(item);
	        }
		}
		
		for(PlayerInfo item : Following) 
		{
			if(item.Name.toLowerCase().contains(text)) 
	        {
	        	if(!addedNonOFriendsHeader) {
	        		addedNonOFriendsHeader = true;
	        		list.add(1);
	        	}
	        	
	            list.add(item);
	        }
		}
		
		adapter.removeAll();
		
		for (int i = 0; i < list.size(); i++) {
			
			Object obj = list.get(i);
			
			if(obj instanceof PlayerInfo)
			{
				adapter.addItem(obj, 3);
			}
			else
			{
				// A marker of 0 becomes the Facebook title with view type 0, and 1 becomes the
				// followings title with view type 1.
				adapter.addItem(getString((Integer)obj == 0 ? R.string.facebook : R.string.followings), (Integer)obj);
			}
		}
	}
	
	private void setTop(){
		searchBar = (EditText)findViewById(R.id.editText1);
		searchBar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				String text = searchBar.getText().toString();
				
				// Any non-empty text filters the list, and clearing the box restores the full
				// grouped list through setList.
				if (text.length() > 0) {
					
					changeAdapter(text);
				}
				else
				{
					setList();
				}
			}
		});
	}
	
	// Facebook
	public void loadMyFriends()
	{
		// With an empty access token the Graph step is skipped, and the server is asked for
		// friends with an empty id list.
		if(!MSUser.getInstance().AccessToken.equals("") )
        {
        	// A new Graph request starts only if the last one started at least 2000 ms ago; a call
        	// 1500 ms after the start is ignored. The completion callback resets requestStartedAt
        	// to 0, so the next call after a reply goes through at once.
        	if (this.requestStartedAt <= System.currentTimeMillis() - 2000) 
    		{
    			this.requestStartedAt = System.currentTimeMillis();	    
    	        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
    			        new GraphRequest.GraphJSONArrayCallback() {
    			          @Override
    			          public void onCompleted(
    			              JSONArray jsonArray,
    			              GraphResponse response) {
    			        	  requestStartedAt = 0;

    			        	  try 
    			        	  {
    				              if (response.getError() == null)
    				              {	        		
    					              // A fresh id list replaces Statics.FacebookFriends on each
    					              // successful reply. It is filled with the FACEBOOK_ID of
    					              // every returned entry before the server call uses it.
    					              Statics.FacebookFriends = new ArrayList<String>();
    					              
    					              if(jsonArray != null)
    					              {
    					            	  for (int i = 0; i < jsonArray.length(); i++)
    							          {
    									  	FacebookFriend faceFr = new FacebookFriend( jsonArray.getJSONObject(i) );
    								    	
    								    	Statics.FacebookFriends.add(faceFr.FACEBOOK_ID);
    							          }
    					              }
    					              
    					              // Subscribe to Facebook my friends event
    								  MSSubscription.getInstance().addObserver("DPMyFriendsForMatchNotification", FriendsActivity.this);

    								  WSApi.getInstance(FriendsActivity.this).getMyFriends(Statics.FacebookFriends);   	
    				              }
    				              else
    				              {
    				            	  // Subscribe to Facebook login event
    								  MSSubscription.getInstance().addObserver("DPLoggedInNotification", FriendsActivity.this);
    								  
    				            	  // The logged-in observer is registered before logging in, so
    				            	  // the login notification reaches update, which calls
    				            	  // loadMyFriends again.
    				            	  forceToLogin();
    				              }
    			        	  } 
    			        	  catch (JSONException e) {
    					            // A JSON error is only printed; the server request is not
    					            // sent, and Statics.FacebookFriends keeps whatever ids were
    					            // parsed before the error.
    					            e.printStackTrace();
    				          }
    			          }
    			      });
    	        Bundle parameters = new Bundle();
    	        // Asks the Graph API for up to 5000 friends in a single response.
    	        parameters.putString("limit", "5000");
    	        request.setParameters(parameters);
    	        request.executeAsync();
    		}
        }
        else
        {
        	// Subscribe to Facebook my friends event
			MSSubscription.getInstance().addObserver("DPMyFriendsForMatchNotification", this);
        	
        	WSApi.getInstance(this).getMyFriends(new ArrayList<String>());
        }
	}
	
	private void handleMyFriendsNotification(Friends myFriendsObj)
	{
		// Players are appended to FbFriends and Following, which are not cleared in this method.
		myFriends = myFriendsObj;
        
		if(myFriends.FacebookFriends != null)
        {
			for ( PlayerInfo player : myFriends.FacebookFriends)
			{
				FbFriends.add(player);
			}
        }
		
        if(myFriends.Followings != null)
        {
        	for ( PlayerInfo player : myFriends.Followings)
			{
        		// A followed player whose Id matches a Facebook friend is left out of Following,
        		// so each player appears in only one group.
        		boolean isFacebookFriend = false;
        		
				if(myFriends.FacebookFriends != null)
        		{
					for ( PlayerInfo pObject : myFriends.FacebookFriends)
	        		{
						if(player.Id.equals(pObject.Id) )
		        		{
		        			isFacebookFriend = true;
		        			break;
		        		}
	        		}
        		}
				
        		if(!isFacebookFriend)
        		{
        			Following.add(player);
        		}
			}
        }
		
		// No Friends
		if(myFriends.FacebookFriends == null && myFriends.Followings == null)
		{
			Message m = new Message();
	    	m.Type = 4;
	    	m.Header = getString(R.string.title_activity_friends);
	    	m.Text = getString(R.string.no_friends_found);
	    	MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					MessageUtility.getInstance().ClosePopupMessagePane();	
				}
			});
	    	
		}
        else
        {
        	setList();
        	// The adapter is attached to the list only here, once the first data has been built.
        	listView.setAdapter(adapter);
		}
	}

	private void setList()
	{
		adapter.removeAll();
		
        // A header is added only for a group that has players, followed by its player rows with
        // view type 3.
        if(FbFriends.size() > 0)
        {
        	adapter.addItem(getString(R.string.facebook), 0);
        	    	
	        for ( PlayerInfo player : FbFriends)
			{
	        	adapter.addItem(player, 3);
			}
        }
        
        if(Following.size() > 0)
        {
        	adapter.addItem(getString(R.string.followings), 1);
        	
	        for ( PlayerInfo player : Following)
			{
	        	adapter.addItem(player, 3);
			}
        }
	}
	
	void forceToLogin()
	{				
		// Try to login
		login();
	}
	
	/** Handle notifications registered to **/
    @Override
	public void update(final String action, final Object... data) 
    {
		super.update(action, data);
		// The work is posted to the handler. For the friends action, data[0] is cast to Friends.
		getHandler().post(new Runnable() 
    	{         
        	@Override 
        	public void run() 
        	{   
        		if(action.equals("DPMyFriendsForMatchNotification"))
				{
        			handleMyFriendsNotification((Friends)data[0]);
				}
        		else if(action.equals("DPLoggedInNotification"))
				{
					loadMyFriends();
				}
        	}
    	});
    }
}
