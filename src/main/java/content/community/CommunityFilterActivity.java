/*
 * Builds the filter screen for the community search as a list of filter rows: online, gender,
 * country, amounts, friends and sort. A ListBaseAdapter inflates and binds each row by its view
 * type. onCreate builds the wins, XP and sort option arrays once, and the row holders read them.
 * The filter state lives in the shared Statics.CommunityCriteria, and the country row and the
 * country selector's result write its "country" parameter directly. The search button opens
 * CommunityActivity with the criteria type and closes this screen.
 */
package content.community;

import DataModel.CountryItem;
import DataModel.SimpleItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import content.CountrySelectorActivity;

import holder.CommunityFilterHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class CommunityFilterActivity extends Layout{
	
	/** Activity id's **/
	private final int COUNTRY_SELECTED = 1;
	
	/** Static and constants array **/
	private final ArrayList<String> wins = new ArrayList<String>(Arrays.asList("0-5", "6-10", "11-50", "51-100", "100+"));
	/**
	 * Parallel to wins: the loop pairs wins.get(i) with winsId.get(i), so "51-100" gets id 4. The
	 * loop runs over wins.size(), so this list must be at least as long as wins.
	 */
	private final ArrayList<Integer> winsId = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5));
	/**
	 * XP ranges have no id list; onCreate gives each one its position plus one as its id, so
	 * "0-20" gets 1 and "5k+" gets 5.
	 */
	private final ArrayList<String> xps = new ArrayList<String>(Arrays.asList("0-20", "21-250", "251-1k" , "1k-5k", "5k+"));
	private final ArrayList<String> sortIds = new ArrayList<String>(Arrays.asList("login", "win", "xp"));
	/**
	 * Read at the same index as sortIds, giving each sort key its direction, so both lists must
	 * have the same length.
	 */
	private final ArrayList<String> orderIds = new ArrayList<String>(Arrays.asList("desc", "desc", "desc"));
	
	/** Adapter for display **/
	private ListBaseAdapter adapter;
	
	/** Array list used by tags **/
	private SimpleItem[] winsArr;
	/**
	 * Index 0 of winsArr and xpArr is the "all" entry with id 0, and the ranges follow from index
	 * 1.
	 */
	private SimpleItem[] xpArr;
	private SimpleItem[] sortArr;
	
	/** View objects **/
	private ListView listView1;
	
	/** Filter values **/
	private CountryItem selectedCountry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_community_filter);
		this.hideSpinButton();
		this.setTopTitle(this.getString(R.string.title_activity_filter));
		
		// The adapter is created before the option arrays exist. Its view callback reads winsArr,
		// xpArr and sortArr only when rows are bound, which is after prepareAdapter attaches it to
		// listView1.
		this.initAdapter();
		
		/** View objects **/
		listView1 = (ListView)findViewById(R.id.listView1);
		Button searchBtn = (Button)findViewById(R.id.button1);
		
		/** Win amounts selection **/
		int len = wins.size();
		// One extra slot holds the "all" entry, so five win ranges give an array of six items.
		winsArr = new SimpleItem[len+1];
		winsArr[0] = new SimpleItem(this.getString(R.string.community_filter_all), 0);
		for (int i = 0; i < len; i++) {
			winsArr[i+1] = new SimpleItem(wins.get(i), winsId.get(i));
		};
		
		/** Xp amount selection **/
		len = xps.size();
		xpArr = new SimpleItem[len+1];
		xpArr[0] = new SimpleItem(this.getString(R.string.community_filter_all), 0);
		for (int i = 0; i < len; i++) {
			xpArr[i+1] = new SimpleItem(xps.get(i), i+1);
		};
		
		/** Sort arrays **/
		ArrayList<String> sort = new ArrayList<String>(Arrays.asList(this.getString(R.string.community_filter_last_login), this.getString(R.string.community_filter_wins), this.getString(R.string.community_filter_xp)));
		len = sort.size();
		sortArr = new SimpleItem[len];
		for (int i = 0; i < len; i++) {
			// Each sort entry carries its label, its sort key and its order, for example "win"
			// with "desc".
			sortArr[i] = new SimpleItem(sort.get(i), sortIds.get(i), orderIds.get(i));
		};
		
		/** Load current selected country **/
		if(Statics.CommunityCriteria.Parameters.containsKey("country")) {
			// The country is chosen in this order: a country already in the shared criteria, then
			// the loaded profile's country, then the device locale's country code. selectedCountry
			// is still null-checked before use in the country row.
			selectedCountry = Statics.GetCountry(this, Statics.CommunityCriteria.Parameters.get("country"));
		}
		else if(Statics.MyProfileViewModel.ProfileLoaded)
		{
			selectedCountry = Statics.GetCountry(this, Statics.MyProfileViewModel.mAccount.Country);
		}
		else
		{
			selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry() );
		}
		
		/** prepare adapter**/
		this.prepareAdapter();
		
		/** SearchButton action **/
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				SoundUtils.getInstance(v.getContext()).Play(24);
				
				// Go to community
				Intent i = new Intent(CommunityFilterActivity.this, CommunityActivity.class);
				i.putExtra("COMMUNITY_CRITERIA_TYPE", Statics.CommunityCriteria.Type); 
				// CLEAR_TOP makes the system bring an existing CommunityActivity in the task
				// forward and drop the activities above it, instead of stacking a second copy.
				// finish then removes this filter screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        
				CommunityFilterActivity.this.startActivity(i); 
		        CommunityFilterActivity.this.finish(); 
			}
		});
	}
	
	private void prepareAdapter()
	{
		// Clearing first lets the method be called again without duplicating rows. The second
		// argument of each addItem is the view type that onListGetView switches on. Only the
		// amounts and sort rows carry an array; the other items are null.
		adapter.removeAll();
		adapter.addItem(null, 1); // online
		adapter.addItem(null, 3); // gender
		adapter.addItem(null, 2); // country
		adapter.addItem(winsArr, 4); // amounts
		adapter.addItem(null, 5); // friends
		adapter.addItem(sortArr, 6); // sort
		
		listView1.setAdapter(adapter);
	}
	
	/** Adapter definition **/
	private void initAdapter()
	{		
		adapter = new ListBaseAdapter(new ListBaseAdapterListener(){

			@Override
			public View onListGetView(int position, View convertView, ViewGroup parent) 
			{
				// A recycled convertView keeps the holder in its tag from when it was inflated, so
				// for those views only the binding switch below runs.
				int type = adapter.getItemViewType(position);
				Object item = adapter.getItem(position);
				
				if (convertView == null) {
					
					switch(type)
					{
						case 0:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_header, null);
							convertView.setTag(new CommunityFilterHolder.Header(convertView));
							break;
						case 1:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_online, null);
							convertView.setTag(new CommunityFilterHolder.Online(convertView));
							break;
						case 2:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_country, null);
							convertView.setTag(new CommunityFilterHolder.Country(convertView));
							break;
						case 4:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_amounts, null);
							convertView.setTag(new CommunityFilterHolder.Amounts(convertView));
							break;
						case 5:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_friends, null);
							convertView.setTag(new CommunityFilterHolder.Friends(convertView));
							break;
						case 6:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_sort, null);
							convertView.setTag(new CommunityFilterHolder.Sort(convertView));
							break;
						case 3:
							convertView = getLayoutInflater().inflate(R.layout.row_community_filter_gender, null);
							convertView.setTag(new CommunityFilterHolder.Gender(convertView));
							break;
					}
				}
				
				switch(type)
				{
					case 0:
						((CommunityFilterHolder.Header)convertView.getTag()).setData((String)item);
						break;
					case 1:
						CommunityFilterHolder.Online onlineHolder = ((CommunityFilterHolder.Online)convertView.getTag());
						onlineHolder.setData(Statics.CommunityCriteria);
						break;
					case 2:
						CommunityFilterHolder.Country countryHolder = ((CommunityFilterHolder.Country)convertView.getTag());
						countryHolder.setData(selectedCountry);
						
						// The listeners are set again on every bind and replace the ones from the
						// earlier bind of this view.
						countryHolder.countryLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								// If no country is in the criteria but one is known, the first tap
								// only applies that country, for example after "global" cleared
								// it. Any other tap opens the country selector.
								if(!Statics.CommunityCriteria.Parameters.containsKey("country") && selectedCountry != null)
								{
									Statics.CommunityCriteria.Parameters.put("country", selectedCountry.Code);
									
									adapter.notifyDataSetChanged();
								}
								else
								{
									Intent i = new Intent(CommunityFilterActivity.this, CountrySelectorActivity.class);
									
									CommunityFilterActivity.this.startActivityForResult(i, COUNTRY_SELECTED);
								}
							}
						}); 
						
						countryHolder.global.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								// Only the criteria entry is removed. selectedCountry is kept, so
								// the next tap on the country row can restore it without opening
								// the selector.
								Statics.CommunityCriteria.Parameters.remove("country");
								
								adapter.notifyDataSetChanged();
							}
						}); 
						break;
				
					case 4:
						((CommunityFilterHolder.Amounts)convertView.getTag()).setData(CommunityFilterActivity.this, winsArr, xpArr);
						break;
					case 5:
						((CommunityFilterHolder.Friends)convertView.getTag()).setData(Statics.CommunityCriteria);
						break;
					case 6:
						((CommunityFilterHolder.Sort)convertView.getTag()).setData(CommunityFilterActivity.this, sortArr);
						break;
					case 3:
						((CommunityFilterHolder.Gender)convertView.getTag()).setData(Statics.CommunityCriteria);
						break;
				}
				
				return convertView;
			}});
	}
	
	/** Handle onActivityResult from country selection **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == COUNTRY_SELECTED) // This is the request we sent to the country selector
	    {    	
	    	if(resultCode == Activity.RESULT_OK) // This is what the given activity returned as a result when it finished
	        {
				// If the selected country changed
				CountryItem country = new CountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));
				// A result with the same code as the current country changes nothing and skips the
				// refresh.
				if (selectedCountry == null || !selectedCountry.Code.equals(country.Code))
				{
					selectedCountry = country;
					
		        	// Writing the shared criteria and then notifying the adapter rebinds the
		        	// country row with the new country.
		        	Statics.CommunityCriteria.Parameters.put("country", selectedCountry.Code);
					adapter.notifyDataSetChanged();
				}
	        }
	     }
	}
	
}
