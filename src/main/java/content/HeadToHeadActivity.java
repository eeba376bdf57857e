/*
 * Shows the match history between two players whose ids come from the intent. The list holds a
 * profile row, a best-score row, an optional title row and one row per match. request loads page
 * 0, builds these rows and attaches the adapter. When the loading row at the end is drawn,
 * loadMoreData fetches the next page and appends only match rows. Both paths share page and
 * isLoading, and the firstPlayerId taken from the first response is passed to every match row.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.MSHeadToHead;
import DataModel.MatchHeader;

import ads.AdNative;
import ads.AmrAdView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import holder.HeadToHeadHolder;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.Statics;

public class HeadToHeadActivity extends Layout {
	private ListView listView1;
	private ListBaseAdapter adapter;

	private int page=0;
	private boolean isLoading=false;
	private String PlayerId,OpponentId;

	private String firstPlayerId;
	private int PAGE_SIZE=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_head_to_head);		
		hideSpinButton();
		setTopTitle(getString(R.string.title_activity_head_to_head));

		PlayerId=getIntent().getStringExtra("PLAYER_ID");
		OpponentId=getIntent().getStringExtra("OPP_ID");
		
		listView1=(ListView)findViewById(R.id.listView1);		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				if(adapter.getItemViewType(position) == 3){
				}
			}
		});
		
		// Row types are 0 profile, 1 best score, 2 title, 3 match, 4 loading more and 5 ad; types
		// 0 and 1 bind the same MSHeadToHead object.
		adapter=new ListBaseAdapter(new ListBaseAdapterListener() {

			@Override
			public View onListGetView(int position, View v, ViewGroup parent) {

				int type = adapter.getItemViewType(position);
				Object obj = adapter.getItem(position);
				
				if(v==null)
					switch (type) {
					
					case 0:
						
						v = getLayoutInflater().inflate(R.layout.row_head_to_head_profiler, null);
						v.setTag(new HeadToHeadHolder.HeadToHeadProfile(v));
						
						break;
					case 1:
						
						v = getLayoutInflater().inflate(R.layout.row_head_to_head_best_match_score, null);
						v.setTag(new HeadToHeadHolder.HeadToHeadScore(v));
						
						break;
					case 2:
						
						v = getLayoutInflater().inflate(R.layout.row_head_to_head_item_title, null);
						
						break;
					case 3:
						
						v = getLayoutInflater().inflate(R.layout.row_head_to_head_item_list, null);
						v.setTag(new HeadToHeadHolder.HeadToHeadItemList(v));
						
						break;
					case 4:

						v = getLayoutInflater().inflate(R.layout.row_loading_more, null);
						
						break;	


					default:
						break;
					}

				switch (type) {

				case 0://profile

					((HeadToHeadHolder.HeadToHeadProfile)v.getTag()).setData((MSHeadToHead)obj,getResources());

					break;
				case 1://best score


					((HeadToHeadHolder.HeadToHeadScore)v.getTag()).setData((MSHeadToHead)obj,getResources());

					break;	
				case 3://list


					((HeadToHeadHolder.HeadToHeadItemList)v.getTag()).setData(firstPlayerId,(MatchHeader)obj);

					break;
				case 4://more


					// isLoading stays true until the load-more response or failure clears it, so
					// redrawing this row cannot start a second request.
					if(isLoading==false)
						loadMoreData();

					break;	

				// Ad rows are not inflated above, so a view is made here when none is recycled.
				case 5://ad
					
					final AdNative adItem = (AdNative)adapter.getItem(position);
					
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

		request();
	}

	private void request(){

		showLoading(true);

		HTTPApi.getInstance().getHeadToHead(PlayerId,page,OpponentId, new HTTPApiListener() {

			@Override
			public void success(Object value) {

				MSHeadToHead match=(MSHeadToHead)value;

				// An empty response, or one without info, leaves the list without an adapter and
				// only clears the spinner.
				if(match==null || match.Info==null){
					showLoading(false);
					return;
				}

				firstPlayerId=match.Info.FirstPlayerId;

				adapter.addItem(match, 0);
				adapter.addItem(match, 1);

				if(match.Info.Matches!=null){
					
					// The title row is added only when at least one match follows it.
					if(match.Info.Matches.length>0)
						adapter.addItem(null, 2);

					int i=0;
					for (MatchHeader m : match.Info.Matches) {
						
						adapter.addItem(m, 3);
						
						i++;
						
						if(Statics.showAds()){
						}							
					}
				}

				// The adapter count here includes the profile, score and title rows. For example,
				// with PAGE_SIZE 20 on page 0, 17 matches plus the three header rows make 20, so a
				// loading row is added.
				if(isMoreDataAvailable())
					adapter.addItem(null, 4);

				listView1.setAdapter(adapter);

				showLoading(false);
			}

			@Override
			public void failure(String ERROR_CODE) {

				getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						showLoading(false);
					}
				});
			}
		});

	}
	
	private void loadMoreData() {

		page++;

		isLoading = true;
		
		HTTPApi.getInstance().getHeadToHead(PlayerId,page,OpponentId, new HTTPApiListener() {

			@Override
			public void success(Object value) {

				MSHeadToHead match=(MSHeadToHead)value;

				// Removes the loading row before appending, then adds a new one if more rows may
				// follow.
				if(adapter.getItemViewType(adapter.getCount()-1) == 4)
					adapter.removeItem(adapter.getCount()-1);
				
				isLoading=false;
				
				// The loading row is already removed and isLoading cleared, so an empty page ends
				// paging.
				if(match==null || match.Info==null)
					return;
				
				if(match.Info.Matches!=null){
					int i=0;
					for (MatchHeader m : match.Info.Matches) {
						
						adapter.addItem(m, 3);
						
						i++;
					}
				}

				if(isMoreDataAvailable())
					adapter.addItem(null, 4);
			}

			@Override
			public void failure(String ERROR_CODE) {

				getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// Rolls back the page advanced in loadMoreData so the same page is
						// requested next time; the loading row stays in place.
						page--;
						isLoading=false;
					}
				});
			}
		});	
	}
	
	/**
	 * Needs at least PAGE_SIZE rows for each page reached so far; for example, page 1 needs 40
	 * rows.
	 */
	private boolean isMoreDataAvailable(){	
		if(adapter!=null && adapter.getCount()!=0 && adapter.getCount()>=(PAGE_SIZE*(page+1)))
			return true;
		
		return false;
	}

}
