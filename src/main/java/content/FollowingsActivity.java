/*
 * Shows a paged list of players who follow, or are followed by, the player passed in the intent,
 * chosen by whether the FOLLOWINGS extra is present. request fetches one page over HTTP. The first
 * response creates followersList and attaches the adapter, while later responses append to both. A
 * trailing loading row, when drawn, calls loadMoreData, which advances page and requests again.
 * Follow and unfollow buttons send over WSApi, and the socket notifications that arrive through
 * update refresh the rows and hide the spinner.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.Following;
import DataModel.MSUser;
import DataModel.PlayerInfo;

import ads.AdNative;
import ads.AmrAdView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import holder.FollowHolder;

import java.util.ArrayList;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.Statics;

public class FollowingsActivity extends Layout{
	
	
	/**
	 * Zero-based page index sent with each request; loadMoreData raises it and a failed load-more
	 * lowers it again.
	 */
	int page=0;
	/**
	 * Set to the row index of the last follow or unfollow press; the ad branch also passes it to
	 * the ad item's getView.
	 */
	private int position=0;
	/**
	 * True while a load-more request is in flight, so redrawing the loading row does not start a
	 * second request.
	 */
	private boolean isLoading=false;
	
	public PlayerInfo PLAYER;
	private boolean isFollowingsActivity;
	 private ListView listView;
	 private ArrayList<PlayerInfo> followersList;
	 private  ListBaseAdapter adapter;
	 /**
	  * Rows per server page; isMoreDataAvailable compares the total received against multiples of
	  * it.
	  */
	 int PAGE_SIZE=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followings);
		hideSpinButton();
		
		PLAYER=(PlayerInfo)getIntent().getParcelableExtra("PLAYER");
		// Only the presence of the extra selects the followings list; its value is not read.
		isFollowingsActivity=getIntent().hasExtra("FOLLOWINGS");
		
		request();

		setTopTitle(getString((isFollowingsActivity)?R.string.title_activity_followings:R.string.followers));
		listView = (ListView) findViewById(R.id.listView1);
		subscribeToFollowingsSocket();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
		    	
		    	Object data = adapter.getItem(position);
		    	if(data instanceof PlayerInfo){

		    		Intent i = new Intent(FollowingsActivity.this,ProfileActivity.class);
		        	i.putExtra("PLAYER", (PlayerInfo)data);
		        	startActivity(i);
		    	}		    	
		    }
		});

		
		// Row types are 0 for a player, 2 for the loading-more row and 3 for an ad; a view is
		// inflated only when none is recycled.
		adapter=new ListBaseAdapter(new ListBaseAdapterListener() {

			@Override
			public View onListGetView(final int pos, View v, ViewGroup parent) {
			
				final Object item=adapter.getItem(pos);
				int type = adapter.getItemViewType(pos);
				
				if(v==null)
					switch (type) {
					case 0:
						v = getLayoutInflater().inflate(R.layout.row_follow_item, null);
						v.setTag(new FollowHolder.Follow(v));
						break;
					case 2:
						v = getLayoutInflater().inflate(R.layout.row_loading_more, null);
						break;

					default:
						break;
					}
				
				switch (type) {
				case 0:

					// Skips binding when the view's tag is not a Follow holder, so only views
					// built by the case 0 branch are bound.
					if((v.getTag() instanceof FollowHolder.Follow)==false)
						break;					
					
					FollowHolder.Follow holderFollow = (FollowHolder.Follow)v.getTag();
					
					holderFollow.setData((PlayerInfo)item);
					
					// The user's own row shows neither button; otherwise the button shown depends
					// on whether the local profile already follows this player.
					if(MSUser.getInstance().UserId.equals(((PlayerInfo) item).Id)){
						holderFollow.unfollowBtn.setVisibility(View.GONE);
						holderFollow.followBtn.setVisibility(View.GONE);
					}
					else if(Statics.MyProfileViewModel.amIFollowingPlayer((PlayerInfo)item)){
						holderFollow.unfollowBtn.setVisibility(View.VISIBLE);
						holderFollow.followBtn.setVisibility(View.GONE);
					}
					else{
						holderFollow.unfollowBtn.setVisibility(View.GONE);
						holderFollow.followBtn.setVisibility(View.VISIBLE);
					}
					
					holderFollow.followBtn.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							
							// The spinner stays until a follow notification reaches update, which
							// redraws the rows with the new button state.
							showLoading(true);
							position=pos;
							
							// Records the target in Statics.LastProfilePlayer before the socket
							// call is made.
							setStaticProfile((PlayerInfo)item);
														
							WSApi.getInstance(FollowingsActivity.this.getApplicationContext()).follow(((PlayerInfo)item).Id);
						}
					});	

					holderFollow.unfollowBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							showLoading(true);
							position=pos;
							
							setStaticProfile((PlayerInfo)item);
														
							WSApi.getInstance(FollowingsActivity.this.getApplicationContext()).unfollow(((PlayerInfo)item).Id);
						}
					});	

					break;
				case 2:

					// Drawing the loading row is what triggers the next page; isLoading keeps
					// repeated draws from stacking requests.
					if(isLoading==false)
						loadMoreData();
					
					break;	
				case 3:
					
					final AdNative adItem = (AdNative )item;
					
					// Ad rows have no inflate branch above, so a missing view is created here.
					if(v==null){
						 v = getLayoutInflater().inflate(R.layout.row_amr_ad,null);
						 v.setTag(new AmrAdView(v));
					}
					
					AmrAdView adHolder = (AmrAdView)v.getTag();
					adHolder.setData(adItem.getView(position));
					
					break;		
				default:
					break;
				}

				return v;
			}
		});
	}
	
	private void setStaticProfile(PlayerInfo player){
		
		Statics.LastProfilePlayer.Id = player.Id;
		Statics.LastProfilePlayer.Name = player.Name;
	}
	
	private void request() {

		showLoading(true);

		// 6 = followings, 7 = followers
		HTTPApi.getInstance().getPlayers(PLAYER.Id, (isFollowingsActivity)?6:7, page, new HTTPApiListener() {

			@Override
			public void success(Object value) {

				// Drops the loading-more row left by the previous page before the new items and a
				// new loading row are added.
				if(adapter.getItemViewType(adapter.getCount()-1) == 2)
					adapter.removeItem(adapter.getCount()-1);
				
				isLoading=false;

				// The first response becomes the backing list and attaches the adapter; later
				// pages append to both.
				if(followersList==null){				
					followersList=(ArrayList<PlayerInfo>) value;
					initList();
				}
				else{
					for (PlayerInfo p : (ArrayList<PlayerInfo>)value)
						followersList.add(p);

					addItemsToListview((ArrayList<PlayerInfo>)value);
				}
			}

			@Override
			public void failure(String ERROR_CODE) {

				getHandler().post(new Runnable() {

					@Override
					public void run() {
						showLoading(false);
						// Rolls back the page that loadMoreData advanced, so the next draw of the
						// loading row asks for the same page again; the first page stays at 0.
						if(isLoading && page>0)
							page--;
						isLoading=false;
					}
				});
			}
		});


	}
	
	private void addItemsToListview(ArrayList<PlayerInfo> list){
				
		showLoading(false);
		
		for (PlayerInfo p : list)
			adapter.addItem(p, 0);
		
		if(isMoreDataAvailable())
			adapter.addItem(null, 2);
	}
	
	private boolean isMoreDataAvailable(){	
		// True when the total received fills every page so far. For example, page 1 with PAGE_SIZE
		// 20 needs at least 40 players; 35 means the last page was short, so loading stops.
		if(followersList!=null && followersList.size()!=0 && followersList.size()>=(PAGE_SIZE*(page+1)))
			return true;
		
		return false;
	}
	
	private void initList() {
		
		addItemsToListview(followersList);
		
		listView.setAdapter(adapter);
	}
	
	private void loadMoreData() {

		page++;

		isLoading = true;

		request();
	}
	
	void subscribeToFollowingsSocket(){
		
		// Both keys must match the strings compared in update exactly, including the trailing
		// space on the unfollow key.
		MSSubscription.getInstance().addObserver("DPFollowNotification",this);
    	MSSubscription.getInstance().addObserver("DPUnfollowNotification ",this);
	}
	
	@Override
	public void update(final String action, final Object... data) {

		super.update(action, data);

		// Handling is posted to the handler so it runs there whatever thread delivers the
		// notification; a payload that is not a Following is caught and printed.
		getHandler().post(new Runnable() {

			@Override
			public void run() {

				try {

					if (action.equals("DPFollowNotification")) 
						showFollowOkNotification((Following)data[0]);					
					else if (action.equals("DPUnfollowNotification ")) 
						showFollowOkNotification((Following)data[0]);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * flw is not read; refreshing the adapter re-runs amIFollowingPlayer for every visible row.
	 */
	private void showFollowOkNotification(Following flw){
	
		adapter.notifyDataSetChanged();
		showLoading(false);
	}
	
	
	
}
