/*
 * Lays out a letter grid as absolutely placed cell views inside a RelativeLayout and maps touch
 * points back to grid cells. setMatrix must be called first: it stores the matrix, rebuilds every
 * cell view, and computes the cell size and font size that gridPositionForItemAtPoint and the
 * other lookups rely on. Each cell is placed by left and top margins equal to its column and row
 * times the cell size, and cellViews keeps the cells by row, then column. Grid positions convert
 * to and from a row-major index.
 */
package game;

import GameEngine.domain.CGPoint;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSCharsMatrix;
import GameEngine.domain.WSSGridPosition;
import GameEngine.utils.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wordsearch.Statics;

public class WSSCharsGridControllerView extends RelativeLayout{
    WSSCharsMatrix _charsMatrix;
    CGSize _gridCellSize;
    float _gridCellFontSize;
    /**
     * Outer list is rows and each inner list the cells of that row; rebuilt by setMatrix.
     */
    public List<List<View>> cellViews=new ArrayList<>();

    public WSSCharsGridControllerView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMatrix(WSSCharsMatrix matrix)
    {
        _charsMatrix=matrix;
        // Clearing both keeps the child views and cellViews in step when a new matrix arrives.
        removeAllViews();
        cellViews.clear();
        // Called to cache _gridCellSize before the loop reads it; because the size is cached, a
        // later matrix with other dimensions reuses the first size.
        gridCellSize();
        for (int rowIndex = 0; rowIndex <_charsMatrix.rowsCount(); rowIndex++) {
            List<View> vColumn=new ArrayList<>();
            for (int columnIndex = 0; columnIndex < _charsMatrix.columnsCount(); columnIndex++) {
                WSSGridPosition position=new WSSGridPosition(rowIndex,columnIndex);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(_gridCellSize.Width, _gridCellSize.Height);

                param.setMargins(_gridCellSize.Width*columnIndex, _gridCellSize.Height*rowIndex,  0,0);
                final WSSCharCellView wssCellView=new WSSCharCellView(this.getContext());
                wssCellView.setChar(_charsMatrix.charAtGridPosition(position),gridCellFontSize());
                wssCellView.setGravity(Gravity.CENTER);
                wssCellView.setLayoutParams(param);
                vColumn.add(wssCellView);
                addView(wssCellView);
            }

            cellViews.add(vColumn);
        }

    }
    /**
     * Computes the size once and caches it: width is the screen width minus 10 px divided by the
     * columns, height is the screen height minus 264 dp of other content divided by the rows.
     * Example: a 1080 by 1920 px screen at density 3 with a 10 by 10 grid gives width 1070 / 10 =
     * 107 and height (1920 - 792) / 10 = 112, so cells need not be square.
     */
    public CGSize gridCellSize()
    {
        // height taken by the other items on screen
        int self_ContentHeight =(int) (264* Statics.Density);
        if(_gridCellSize==null || Utils.areEqualsSize(_gridCellSize,Utils.CGSizeZero))
        {
            int wReal = (int)Statics.ScreenWidthInPx-10;

            int cellWidth = wReal / _charsMatrix.columnsCount();

            int cellHeight = (int)(Statics.ScreenHeightInPx - self_ContentHeight) / _charsMatrix.rowsCount();

            int minCellSize = Math.min(cellHeight, cellWidth);

            _gridCellSize=new CGSize(cellWidth,cellHeight);

        }

        return _gridCellSize;
    }
    private float gridCellFontSize()
    {
        if(_gridCellFontSize==0)
        {
            // The font is 70% of the cell height, e.g. 78.4 px for a 112 px cell; 0 means not yet
            // computed, so the first value stays cached.
            _gridCellFontSize=_gridCellSize.Height*0.7f;
        }
        return _gridCellFontSize;
    }


    public WSSGridPosition gridPositionForItemAtPoint(CGPoint point)
    {
        if (point == null)
            return null;

        // Dividing by the cell size gives the cell, and min clamps points past the last row or
        // column to it. Example with 107 by 112 cells: point (250, 300) gives column 2 and row 2.
        int row = Math.min((int)(point.Y / _gridCellSize.Height), _charsMatrix.rowsCount() - 1);
        int column = Math.min((int)(point.X / _gridCellSize.Width), _charsMatrix.columnsCount() - 1);
        WSSGridPosition gridPosition = gridPositionForIndexPath(indexPathForItem(row, column));
        return gridPosition;
    }
    public WSSGridPosition gridPositionForIndexPath(int indexPath)
    {
        WSSGridPosition gridPosition = new WSSGridPosition();

       // Row-major decode: index 23 with 10 columns gives row 2, column 3; negative results are
       // clamped to 0 below.
       gridPosition.row = indexPath / _charsMatrix.columnsCount();
       gridPosition.column = indexPath % _charsMatrix.columnsCount();


        if (gridPosition.row < 0)
            gridPosition.row = 0;
        if(gridPosition.column < 0)
            gridPosition.column = 0;

        return gridPosition;
    }
    public int indexPathForItem(int row, int column)
    {
        // Row-major encode, the inverse of gridPositionForIndexPath: row 2, column 3 with 10
        // columns gives 23.
        return row * _charsMatrix.columnsCount() + column;
    }
}
