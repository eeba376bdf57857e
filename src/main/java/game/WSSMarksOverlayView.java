/*
 * A transparent view that draws each mark as a thick line joining two points, capped with a filled
 * half-disc at each end, giving a rounded bar. Marks build up through addMark until clear empties
 * the list. Each call to addMark first sets the view's one shared pair of paints from a type code,
 * so every mark in the view is drawn in the colour of the latest call. Bar thickness and cap
 * diameter both come from 80% of the cell size passed with the latest mark.
 */
package game;

import GameEngine.domain.CGSize;
import GameEngine.domain.WSSMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ccgames.wordsearch.R;

import java.util.ArrayList;

public class WSSMarksOverlayView extends View {

	/**
	 * Cap diameter, equal to the line's stroke width so that the caps meet the bar's edges.
	 */
	private int minSize;
	private CGSize size;
	/**
	 * Each cap sweeps 180 degrees, half of a circle.
	 */
	private float sweepAngleStart = 180;
	private float sweepAngleEnd = 180;
	
	private float startAngleStart  = 0;
    private float startAngleEnd = 0;
    
    private  ArrayList<WSSMark> _marks;
    private  Path path;
    private  Paint paint;
    private  Paint circlePaint;
    private  RectF rect;
    
    /**
     * Scratch field reused by onDraw for the mark being drawn.
     */
    private WSSMark markItem;
	public WSSMarksOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		// A plain View skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		
		this.path = new Path();
		this.path.setFillType(Path.FillType.EVEN_ODD);
		
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setPathEffect(null);
        this.paint.setColor(getResources().getColor(R.color.game_marker_white));
        this.paint.setStyle(Paint.Style.STROKE);
        
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setPathEffect(null);
        this.circlePaint.setColor(getResources().getColor(R.color.game_marker_white));
        
         rect = new RectF(0, 0, 0, 0);
		
	}
	


	public WSSMarksOverlayView(Context context, AttributeSet attrs, int defStyle ){
		super(context, attrs, defStyle);

	}
	

	public void 
	addMark(WSSMark mark, CGSize size, int type){
		
		// Type 0 is the drag colour, 1 the player's found words, 2 boosters and 3 the opponent's;
		// any other code keeps the previous colours.
		switch (type) {
		
		case 0:
			paint.setColor(getResources().getColor(R.color.game_marker_white));
			circlePaint.setColor(getResources().getColor(R.color.game_marker_white));
			break;
			
		case 1:
			paint.setColor(getResources().getColor(R.color.game_marker_founded1));
			circlePaint.setColor(getResources().getColor(R.color.game_marker_founded1));
			break;
			
		case 2:
			paint.setColor(getResources().getColor(R.color.game_marker_booster));
			circlePaint.setColor(getResources().getColor(R.color.game_marker_booster));
			break;
			
		case 3:
			paint.setColor(getResources().getColor(R.color.game_marker_opponent_found));
			circlePaint.setColor(getResources().getColor(R.color.game_marker_opponent_found));
			break;
		}
		
		// Shrinks the cell by 20%; a 50x40 cell gives 40x32, so bars are 32 pixels thick and caps
		// have a radius of 16.
		this.size = new CGSize((int)(size.Width * 0.8f), (int)(size.Height * 0.8f));
		this.minSize = Math.min(this.size.Width, this.size.Height);	
	
		if (_marks == null)
            _marks = new ArrayList<WSSMark>();
		else
		{
			for (int i = 0; i < _marks.size();i++) {
				
				// A null entry in the list stops the check and the new mark is not added.
				if (_marks.get(i) == null)
					return;
				else if (_marks.get(i).startPoint().X == mark.startPoint().X &&
						_marks.get(i).startPoint().Y == mark.startPoint().Y&&
						_marks.get(i).endPoint().X == mark.endPoint().X&&
						_marks.get(i).endPoint().Y == mark.endPoint().Y) {
					
                    // A mark with the same start and end pixels as one already held is not added
                    // twice; the view is only redrawn.
                    invalidate();
                    return;
                    
				}
            }
		}
		
		_marks.add(mark);
		this.paint.setStrokeWidth(Math.min(this.size.Width, this.size.Height));

		invalidate();
	}
	
	@Override
	protected void 
	onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if (_marks == null || _marks.size() == 0)
			return;
		
		for (int i = 0; i < _marks.size(); i++) {
			this.markItem = _marks.get(i);
			
			if (this.markItem == null) 
			return;
			
			double angle = 0;
			// Direction of the bar in radians, from start point to end point.
			angle = Math.atan2(this.markItem.endPoint().Y - this.markItem.startPoint().Y, this.markItem.endPoint().X - this.markItem.startPoint().X);
			// Canvas angles run clockwise from the positive x axis; for a left-to-right bar the
			// angle is 0, so the start cap sweeps from 90 to 270 (the left half) and the end cap
			// from 270 to 450 (the right half).
			startAngleStart = 90 + (float)Math.toDegrees(angle);
			startAngleEnd = startAngleStart + 180;
			
			// Square of side minSize centred on the start point, the bounds of the start cap's
			// circle.
			rect.set(this.markItem.startPoint().X - minSize/2, this.markItem.startPoint().Y - minSize/2, this.markItem.startPoint().X + minSize/2, this.markItem.startPoint().Y + minSize/2);
			canvas.drawArc(rect,  startAngleStart, sweepAngleStart, false, circlePaint);
			
			rect.set(this.markItem.endPoint().X - minSize/2, this.markItem.endPoint().Y - minSize/2, this.markItem.endPoint().X + minSize/2, this.markItem.endPoint().Y + minSize/2);
			canvas.drawArc(rect, startAngleEnd, sweepAngleEnd, false, circlePaint);
			
			
			// The single path object is reused for each mark, so it is emptied before drawing.
			path.rewind();
			path.moveTo(this.markItem.startPoint().X, this.markItem.startPoint().Y);
			path.lineTo(this.markItem.endPoint().X, this.markItem.endPoint().Y);
			path.close();
			
			canvas.drawPath(path, paint);
		
		}		
	}
	
	
	public void 
	clear(){
	
		// Nothing is drawn until a later addMark runs.
		if (_marks != null)
            _marks.clear();
		
		invalidate();
	}
}
