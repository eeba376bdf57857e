/*
 * Shows one leaderboard tab: a list driven by a ListBaseAdapter supplied from outside, a header
 * row for the current player and an error message view. The adapter and the player can be handed
 * in before the view exists, so both are kept in fields and applied in onCreateView. setAdapter
 * and setHeader also apply them at once when the views are already there. Tapping a
 * LeaderboardItem row opens ProfileActivity with a PlayerInfo built from that row's id and name.
 */
package content;

import DataModel.LeaderboardItem;
import DataModel.PlayerInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import holder.LeaderBoardHolder;

import wordsearch.ListBaseAdapter;

public class LeaderBoardFragment extends Fragment{
	
	private ListView listView;	
    private ListBaseAdapter adapter;
    
    private ImageView tabImage;  
    /**
     * Three values in a fixed order: global, location id and country string, as written by
     * setTabParam.
     */
    private String[] tabParams=new String[3];
    private ViewGroup mHeaderView;
    private View view;
    private LinearLayout txtError;
    /**
     * Player shown in the header; kept even when the header view is not yet built.
     */
    private LeaderboardItem me;
    
    
    /**
     * An adapter in the arguments takes priority; with no arguments, an adapter already given
     * through setAdapter is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //retrieve adapter
      adapter=(getArguments()!=null)?(ListBaseAdapter)getArguments().get("adapter"):adapter;
      
    }
    
    public void setAdapter(ListBaseAdapter adp){
    	
    	adapter=adp;
    	
    	// Before onCreateView the list does not exist yet; the stored adapter is attached there
    	// instead.
    	if(listView!=null)
    		listView.setAdapter(adp);
    }
    
    public void setMyself(LeaderboardItem me){
    	
    	this.me=me;
    }
    
    public ListBaseAdapter getAdapter(){
    	return adapter;
    }
    
    /**
     * True once any adapter has been given, either through the arguments or through setAdapter.
     */
    public boolean hasAlreadyShown(){
    	
    	if(adapter!=null){
    		return true;    		
    	}
    	
    	return false;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {
    	       
		// Any exception while building the view is printed, and the view field is returned as it
		// stands.
		try{
			
    	view  =  inflater.inflate(R.layout.main_list, container, false);
    	
       
        listView = (ListView) view.findViewById(R.id.listView1);
        txtError = (LinearLayout) view.findViewById(R.id.txt_error); 
        tabImage = (ImageView)  view.findViewById(R.id.tabImageView);
        
        mHeaderView   = (ViewGroup) view.findViewById(R.id.headerMe);
        // The header holder is attached once here; setHeader does nothing until this tag exists.
        mHeaderView.setTag(new LeaderBoardHolder.PlayerHolderMe(mHeaderView));
        // the board may have come before the view was made
        listView.setAdapter(adapter);
        setHeader(me);
        
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				
				Object data = adapter.getItem(position);
				if(data instanceof LeaderboardItem){

					LeaderboardItem item=(LeaderboardItem)data;
					
					Intent i = new Intent(getActivity(),ProfileActivity.class);		
					
					// Only the id and name are copied into the PlayerInfo sent to the profile
					// screen.
					PlayerInfo pInfo=new PlayerInfo();
					pInfo.Id=item.Id;
					pInfo.Name=item.Name;
					
		        	i.putExtra("PLAYER", pInfo);
		        	startActivity(i);		        	
				}
			}
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
		});
        
  		
        
		}catch(Exception ex){ex.printStackTrace();}
		return view;
    }
    
	public void showMessage(){
		
		try{
		
		// Before onCreateView, txtError is null, and the resulting exception is caught and
		// printed.
		txtError.setVisibility(View.VISIBLE);
		
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public void hideMessage(){
		
		if(txtError!=null)
			txtError.setVisibility(View.GONE);
	}
	
	public String[] getTabParams(){
		
		return tabParams;
	}
	
	public void setTabParam(String global,String locationId,String countryStr){
		
		tabParams[0]=global;
		tabParams[1]=locationId;
		tabParams[2]=countryStr;
	}
	
	/**
	 * Index 0 to 2 picks the tab image and its parent's background; any other index passes
	 * resource 0 to both.
	 */
	public void updateTabImage(int i){
		
		if(tabImage==null)
			return;
		
		int imageResurce=0,containerBgResurce=0;
	
			
				switch (i) {
				case 0:
					imageResurce=R.drawable.leaderboard_opp;
					containerBgResurce=R.drawable.cloud01;
					break;
				case 1:
					imageResurce=R.drawable.leaderboard_tr;
					containerBgResurce=R.drawable.cloud02;
					break;
				case 2:
					imageResurce=R.drawable.leaderboard_global;
					containerBgResurce=R.drawable.cloud03;
				default:
					break;
				}
			
				//set image by current selection
				tabImage.setImageResource(imageResurce);
				
				//set appropriate background
				((ViewGroup)tabImage.getParent()).setBackgroundResource(containerBgResurce);
		
		
	}
	
	public void setHeader(LeaderboardItem newMe){
		//shown only if newMe is a player
		//send null to clear
		
		me=newMe;
		// me is stored first, so a header set before the view exists is applied when onCreateView
		// calls setHeader again.
		if(mHeaderView==null || mHeaderView.getTag()==null)
			return;
		
		// Type 1 is the only value that shows the header; its holder is filled from newMe and the
		// app resources.
		if(newMe!=null &&  newMe.Type==1){
			
			((LeaderBoardHolder.PlayerHolderMe)mHeaderView.getTag()).setData(newMe,getResources());
			mHeaderView.setVisibility(View.VISIBLE);
			
		}else{
			//hide
			mHeaderView.setVisibility(View.GONE);
		}
		
	}
	

}
