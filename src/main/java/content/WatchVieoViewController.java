/*
 * Shows a rewarded video ad and closes with result 1 once it ends. watchVideoAndGain starts a 10
 * second fallback timer, then builds an ad whose listener reacts only while
 * isVideoListenerWaitingResponse is true. Code 163 cancels the timer and shows the ad, code 162
 * closes through videoWatched, and if the timer fires first while still waiting it closes the same
 * way.
 */
package content;

import prinerel.sdk.listener.PrineRelAdListener;

import ads.AdInterstitial;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.ccgames.wordsearch.R;

import wordsearch.Layout;

public class WatchVieoViewController extends Layout
{
	private CountDownTimer videoTimer;
	/**
	 * Gate for both the ad listener and the timer fallback; set true just before the ad is
	 * created.
	 */
	private boolean isVideoListenerWaitingResponse;
	private PrineRelAdListener videoListener;
	private AdInterstitial VIDEO_REWARD_AD;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_video);
		getActionBar().hide();
		
		watchVideoAndGain();
		sendEvent(R.string.event_spin_video_pressed);
	}
    
	private void watchVideoAndGain()
	{
		showLoading(true);
		
		// Cancels any earlier timer so only one fallback can fire.
		if ( videoTimer != null )
		{
			videoTimer.cancel();
		}	
		
		// If no ad response arrives within 10 seconds, treat the video as watched
		videoTimer = new CountDownTimer(10000, 10000) 
		{
		     public void onTick(long millisUntilFinished) 
		     {
		    	 
		     }

		     public void onFinish() 
		     {
		    	 // The fallback runs on the handler and clears the flag first, so it acts once.
		    	 getHandler().post(new Runnable() 
    	    	 {
    	    	      public void run() 
    	    	      {
    	    	    	  if ( isVideoListenerWaitingResponse )
    	    	    	  {
    	    	    		  isVideoListenerWaitingResponse = false;
    	    	    		  showLoading(false);
    	    	    		  videoWatched();
    	    	    	  }
    	    	  	  }
    	    	 });
		     }
		};
		
		videoTimer.start();
    	
    	videoListener = new PrineRelAdListener() 
		{
			@Override
			public void onAction(final int code) 
			{
				if ( isVideoListenerWaitingResponse )
				{
					if ( code == 163 )
					{
						if ( videoTimer != null )
						{
							videoTimer.cancel();
						}
						VIDEO_REWARD_AD.show(true);
					}
					
					if ( code == 162 )
					{
						getHandler().post(new Runnable() 
		        		{
		        		      public void run() 
		        		      {
		        		    	  showLoading(false);
		        		    	  videoWatched();
		            		  }
		        		});
					}
				}
			}
		};
		
		// Set before the ad is created so callbacks during refreshAd are accepted.
		isVideoListenerWaitingResponse = true;
		VIDEO_REWARD_AD = new AdInterstitial(this, "46671", videoListener, true);
		VIDEO_REWARD_AD.refreshAd(false, true);
	}
    
    private void videoWatched()
    {
    	// Result 1 tells the calling screen the video counted, whether watched or timed out.
    	setResult(1);
    	sendEvent(R.string.event_spin_video_watched);
    	finish();
    }

    @Override
	protected void onDestroy()
	{
    	super.onDestroy();
    	
    	// Cancelling here keeps the fallback from calling videoWatched after the screen is gone.
    	if ( videoTimer != null )
    	{
    		videoTimer.cancel();
    	}
	}
}
