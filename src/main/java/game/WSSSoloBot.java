/*
 * Simulated opponent that, once started, claims a word every 14 to 19 seconds through the
 * manager's play method, until stopped.
 */
package game;

import DataModel.MatchData;
import DataModel.PlayerInfo;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

import wordsearch.Statics;

public class WSSSoloBot {

	public boolean inplay=false;
	public PlayerInfo botInfo = new PlayerInfo();
	
	public MatchData matchData;
	
	public
	WSSSoloBot(){
		
		botInfo.Name="BOT";
		
		playTime = new Random();
		
	}
	
	
	public void startPlaying(){
		
		Statics.log("Halden","Bot started playing");
		
		inplay = true;
		
		play();
	}
	
	private Random playTime;
	private void play(){
		
		
		// nextInt(6) gives 0 to 5, so the delay is 14000 to 19000 ms.
		int duration = (playTime.nextInt(6)+14)*1000;
		
		Handler handle = new Handler();
		handle.postDelayed( 
				new Runnable() {
					
					@Override
					public void run() {
						
						// stopPlaying takes effect here: a callback still pending after the stop
						// does nothing and does not schedule another.
						if(inplay){
							WSSSoloWithBotManager.getInstance().play(2,getValidWord());
							play();
						}
							
						
					}
				}, duration );
		
	}
	
	
	/**
	 * Returns the first location in allWords that is not yet in foundedWords, or 0 when none is
	 * left.
	 */
	private long getValidWord(){
		long word=0;
		
		ArrayList<Long> allWords = WSSSoloWithBotManager.getInstance().allWords;
		ArrayList<Long> foundedWords = WSSSoloWithBotManager.getInstance().foundedWords;
		
		for(int i=0;i<allWords.size();i++){
			if(!foundedWords.contains(allWords.get(i))){
				word = allWords.get(i);
				break;
			}
		}
		
		return word;
	}
	
	public void stopPlaying(){
		inplay = false;
	}
}
