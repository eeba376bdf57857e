/*
 * Launch screen that prepares app-wide state and decides where to go. onCreate starts sound, crash
 * reporting and the layout, keeps a tapped notification, and initialises shared statics. A version
 * check runs only when that setup is new or an update is pending and the network is reachable; an
 * "update" answer shows the update panel and keeps the splash open, while every other path calls
 * goMyMatches. goMyMatches opens GamesActivity once after a short delay, flagging whether it came
 * from a failure. onPause and onResume record when the app went to the background.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;

import DataModel.NotificationItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ccgames.wordsearch.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import wordsearch.ApplicationStart;
import wordsearch.DPPreferences;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class Splash extends Activity 
{
	private Button updateBtn;
	private LinearLayout updateView;
	/**
	 * Makes goMyMatches act only once, so a late callback cannot open the games screen twice.
	 */
	private boolean myMatchesCalledOnce;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    SoundUtils.getInstance(getApplicationContext());
	    Fabric.with(this, new Crashlytics());
	    setContentView(R.layout.activity_splash);
	    updateView = (LinearLayout) findViewById(R.id.updateLayout);
	    updateBtn = (Button) findViewById(R.id.updateBtn);
	    
	    writeFbHashKey();
	    addSoloWords();
	    // A notification passed in the "NOTIF" extra is kept in Statics for later screens.
	    NotificationItem item = getIntent().getParcelableExtra("NOTIF");
		
	    if ( item != null )
	    {
	    	Statics.ClickedNotificationItem = item;
	    }
	    
	    boolean initializedBefore = Statics.InitializeDrawpath(this);
	    
	    // The version check is skipped when InitializeDrawpath returns true and no update is
	    // pending.
	    if ( !initializedBefore || Statics.UpdateNeeded )
	    {
	    	if ( Statics.IsReachable == false )
	    	{
	    		// With no network the check is skipped and the next screen is told the start came
	    		// from a failure.
	    		goMyMatches(true);
	    	}
	    	else
	    	{
	    		Statics.lastVersionControlCalled = System.currentTimeMillis();
	    		
	    		HTTPApi.getInstance().checkVersion(getApplicationContext(), new HTTPApiListener() 
	        	{
	    			@Override
	    			public void success(Object value) 
	    			{
	    				JSONObject data = (JSONObject)value;
	    				
	    				// A status of "update" leaves the splash open with the update panel and
	    				// never navigates; the URL falls back to the store page when absent.
	    				if ( data.optString("status", "").equals("update") )
	    				{
	    					Statics.UpdateNeeded = true;
	    					final String url = data.optString("url", "https://play.google.com/store/apps/details?id=com.ccgames.wordsearch");
	    					updateView.setVisibility(View.VISIBLE);
	    					
	    					updateBtn.setOnClickListener(new View.OnClickListener() 
	    	    			{
	    	    				@Override
	    	    			    public void onClick(View v) 
	    	    			    {
	    	    					Splash.this.update(url);
	    	    			    }
	    	    			});
	    				}
	    				else
	    				{
	    					goMyMatches(false);
	    				}
	    			}

	    			@Override
	    			public void failure(String message) 
	    			{
	    				// A failed check still continues, with FROM_FAILURE set to 1.
	    				goMyMatches(true);
	    			}
	        	});
	    	}
	    }
	    else
	    {
	    	goMyMatches(false);
	    }
	    
	    Log.i("INSTALLREF",DPPreferences.getInstance(getApplicationContext()).getString("KEY_REGISTER_REFERRER"));
	}
	
	private void writeFbHashKey()
	{
	}
	
	private void addSoloWords()
	{
	}
	
	/**
	 * Example: the first call with true posts a 500 ms delayed start of GamesActivity with
	 * FROM_FAILURE 1 and finishes the splash; any later call does nothing.
	 */
	private void goMyMatches(final boolean fromFailure)
	{
		final Activity a = this;
		
		if ( myMatchesCalledOnce == false )
		{
			myMatchesCalledOnce = true;
			
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
			{
			    public void run() 
			    {
	    			Intent intent = new Intent(a, GamesActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			intent.putExtra("FROM_FAILURE", fromFailure == true ? 1 : 0);
	    			startActivity(intent);
	    		
	    			finish();
			    }
			}, 500);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Statics.AppTakenToBackgroundAt = System.currentTimeMillis();
		
		// The background checker is created once, on the first pause that finds it missing.
		if ( ((ApplicationStart) getApplication()).backgroundChecker == null )
		{
			((ApplicationStart) getApplication()).initBackgroundChecker();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Resuming overwrites the background timestamp with a fixed value.
		Statics.AppTakenToBackgroundAt = 99;
	}
	
	private void update(String url) 
	{
	   // Opens the update URL with whatever app handles ACTION_VIEW for it.
	   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	   startActivity(intent);
	}
	
	@Override
    protected void attachBaseContext(Context newBase) 
	{
        // Wraps the base context with the Calligraphy library so its font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
