/*
 * Keeps the four mark overlays of a word grid in step: a temporary overlay for the mark being
 * dragged, one for the player's found words, one for the opponent's found words and one for
 * single-cell booster marks. Marks come from a factory built by setCellSize, so setCellSize must
 * run before any mark is started or drawn. A drag runs startMarkAtPosition, then
 * moveMarkToPosition for each new end cell, and ends with cancelMark or drawPermanentMarkForWord.
 * Both of those clear the temporary overlay. Drawing a found word also removes any booster mark
 * that starts on the word's first cell.
 */
package game;

import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSMark;
import GameEngine.domain.WSSMarksFactory;
import GameEngine.domain.WSSWord;
import GameEngine.utils.Utils;

import android.app.Activity;
import android.graphics.Color;

import com.ccgames.wordsearch.R;

import java.util.ArrayList;

public class WSSMarksContainer {
	/**
	 * Null until setCellSize runs, so every method that makes a mark depends on that call.
	 */
	WSSMarksFactory marksFactory;
	
	/**
	 * The mark being dragged; it is also held in the temporary overlay's list, so changing its end
	 * position changes what that overlay draws.
	 */
	WSSMark currentMark;
	/**
	 * Mirrors the marks on the booster overlay so that they can be filtered and redrawn after a
	 * word is found.
	 */
	ArrayList<WSSMark> boosterMarks = new ArrayList<WSSMark>();
	
	public CGSize _cellSize;
	
	WSSMarksOverlayView MOTempMarksOverlay;
	WSSMarksOverlayView MOPermanentMarksOverlay;
	WSSMarksOverlayView MOOpponentPermanentMarksOverlay;
	WSSMarksOverlayView MOBoosterMarksOverlay;
	
	/**
	 * Colours handed to the factory; the paint each overlay actually draws with is chosen by the
	 * type code passed to addMark.
	 */
	int boosterColor = Color.rgb(45, 45, 45);
	int highlightColor = Color.rgb(12, 12, 12);
	int opponentColor = Color.rgb(255, 12, 12);
	
	public
	WSSMarksContainer(Activity layout){
		
		// Each cast fails if the layout's view with that id is not a WSSMarksOverlayView.
		MOTempMarksOverlay = (WSSMarksOverlayView)layout.findViewById(R.id.tempMarks);
		MOPermanentMarksOverlay = (WSSMarksOverlayView)layout.findViewById(R.id.permenantMarks);
		MOOpponentPermanentMarksOverlay = (WSSMarksOverlayView)layout.findViewById(R.id.opponentPermenantMarks);
		MOBoosterMarksOverlay = (WSSMarksOverlayView)layout.findViewById(R.id.boosterMarks);
		
	}
	
	public void
	setCellSize(CGSize cellSize, int rowCount, int columnCount){
		_cellSize = cellSize;
		// Every overlay covers the whole grid; for example, 40x40 cells in 10 rows and 12 columns
		// give 400 pixels high by 480 wide.
		MOTempMarksOverlay.getLayoutParams().height = _cellSize.Height * rowCount;
		MOTempMarksOverlay.getLayoutParams().width = _cellSize.Width * columnCount;
		
		MOPermanentMarksOverlay.getLayoutParams().height = _cellSize.Height * rowCount;
		MOPermanentMarksOverlay.getLayoutParams().width = _cellSize.Width * columnCount;
		
		MOOpponentPermanentMarksOverlay.getLayoutParams().height = _cellSize.Height * rowCount;
		MOOpponentPermanentMarksOverlay.getLayoutParams().width = _cellSize.Width * columnCount;
		
		MOBoosterMarksOverlay.getLayoutParams().height = _cellSize.Height * rowCount;
		MOBoosterMarksOverlay.getLayoutParams().width = _cellSize.Width * columnCount;
		
		marksFactory = new WSSMarksFactory(cellSize);
	}

	public void
	startMarkAtPosition( WSSGridPosition position){
		// Start and end are the same cell, so the first mark is a single-cell dot drawn with type
		// 0.
		currentMark = marksFactory.createMarkWithColor(highlightColor);
		currentMark.startPosition = position;
		currentMark.endPosition = position;
		MOTempMarksOverlay.addMark(currentMark, _cellSize, 0);
	}
	
	
	public void
	moveMarkToPosition( WSSGridPosition position ){
		// A move with no started or a cancelled mark is ignored.
		if(null == currentMark)
			return;
		currentMark.endPosition = position;
		
		// Because this is the same object already in the overlay, addMark finds matching points
		// and only invalidates, so the view redraws the stretched mark.
		MOTempMarksOverlay.addMark(currentMark, _cellSize, 0);
	}
	
	
	public void
	cancelMark(){
		MOTempMarksOverlay.clear();
		currentMark = null;
	}
	
	
	public void drawPermanentMarkForWord(WSSWord word, Boolean isMe){
		
		System.out.println("on drawPermanentMarkForWord isMe : "+isMe);
		MOTempMarksOverlay.clear();
		
		if(null != word){
			
			int color = highlightColor;
			// Type 1 is the player's found colour and type 3 the opponent's; each also picks a
			// separate overlay below.
			int type  = 1;
			
			if(!isMe){
				color = opponentColor;
				type  = 3;
			}
			
			WSSMark mark = marksFactory.createMarkWithColor(color);
			mark.startPosition = word.startPosition;
			mark.endPosition = word.endPosition;
			
			if(isMe){
				MOPermanentMarksOverlay.addMark(mark, _cellSize, type);
			} else {
				
				MOOpponentPermanentMarksOverlay.addMark(mark, _cellSize, type);
			}
			
			
			// removing booster mark
			removeBoosterMarkOfWord(word);
		}
	}
	
	
	public void drawBoosterMarkForPosition(WSSGridPosition position){
		
		WSSMark mark = marksFactory.createMarkWithColor(boosterColor);
		mark.startPosition = position;
		mark.endPosition = position;
		
		MOBoosterMarksOverlay.addMark(mark, _cellSize, 2);
		boosterMarks.add(mark);
	}
	
	
	
	private void removeBoosterMarkOfWord(WSSWord word){
		
		// Keeps only booster marks whose start cell differs from the word's start cell, then
		// redraws the overlay from the kept list.
		if(null != boosterMarks && boosterMarks.size() > 0){
			
			ArrayList<WSSMark> newMarks = new ArrayList<WSSMark>();
			
			for(WSSMark mark : boosterMarks){
				if(!Utils.areEqualsPosition(word.startPosition, mark.startPosition)){
					newMarks.add(mark);
				}
			}
			MOBoosterMarksOverlay.clear();
			
			// redraw
			for(WSSMark mark : newMarks){
				MOBoosterMarksOverlay.addMark(mark, _cellSize, 2);
			}
			boosterMarks.clear();
			boosterMarks = newMarks;
		}
	}
	
}
