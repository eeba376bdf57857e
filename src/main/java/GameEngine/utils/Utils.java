/*
 * Static helpers for word-search grid geometry, built around one numbering of eight directions, 0
 * to 7, in which each step moves the row, the column or both by one.
 * WSSWordDirectionAndDistanceForPositions turns a start and end position into a direction and a
 * step count. WSSIncrementerForDirection turns that direction back into a per-step row and column
 * change, and WSSTranslateGridPositionForDirectionAtIndex applies the change repeatedly. The other
 * members build value objects or test positions for equality, straight-line placement, ordering,
 * parallel directions and collinearity.
 */
package GameEngine.utils;

import GameEngine.domain.CGSize;
import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSDirectionAndDistance;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSGridPositions;
import GameEngine.domain.WSSGridSize;
import GameEngine.domain.WSSIncrementer;

public class Utils {
	// Static variables
	public static WSSBoosterStatus WSSBoosterStatusDisabled = WSSMakeBoosterStatus(false, false, false, 0);
	/**
	 * Sentinel position: areEqualsPosition compares only row and column, so any position at
	 * (99999, 99999) matches it, and the 8-bit coordinate decoding in the view model never yields
	 * such values.
	 */
	public static WSSGridPosition WSSGridPositionNotFound = WSSMakeGridPosition(99999,99999);
	public static CGSize CGSizeZero = new CGSize(0,0);
	
	// Methods
	public static boolean areEqualsPosition(WSSGridPosition firstPosition, WSSGridPosition secondPosition)
	{
		// Both arguments must be non-null, because there is no null guard here.
		return firstPosition.column == secondPosition.column && firstPosition.row == secondPosition.row;
	}
	
	public static boolean areEqualsSize(CGSize firstSize, CGSize secondSize)
	{
		// Returns false when either size is null, including when both are null.
		return firstSize != null && secondSize != null && firstSize.Height == secondSize.Height && firstSize.Width == secondSize.Width;
	}

	public static WSSGridPosition WSSMakeGridPosition(long row, long column)
	{
		return new WSSGridPosition(row, column);
	}
	
	public static WSSIncrementer WSSMakeIncrementer(int rowIncrementer, int columnIncrementer)
	{
		WSSIncrementer incrementer = new WSSIncrementer();
		incrementer.rowIncrementer = rowIncrementer;
		incrementer.columnIncrementer = columnIncrementer;
		return incrementer;
	}

	/**
	 * Maps the start-to-end offset to a direction number and a step count, and the word spans
	 * distance + 1 cells. On diagonals the distance comes from the column offset alone, so it only
	 * fits when the row and column offsets are equal in size, as WSSIsCorrectDirection checks.
	 * Example: start (2, 3) and end (5, 6) give di = 3 and dj = 3, so direction 1 and distance 3.
	 * Start equal to end gives direction 6 and distance 0.
	 */
	public static WSSDirectionAndDistance WSSWordDirectionAndDistanceForPositions(WSSGridPositions positions)
	{
		WSSDirectionAndDistance directionAndDistance = new WSSDirectionAndDistance();

		long di = positions.end.row - positions.start.row;
		long dj = positions.end.column - positions.start.column;

		if (di == 0) {
			if (dj > 0) {
				// 0 degree
				directionAndDistance.direction = 2;
			} else {
				// 180 degree
				directionAndDistance.direction = 6;
			}
			directionAndDistance.distance = Math.abs(dj);
		} else if (dj == 0) {
			if (di > 0) {
				// 90 degree
				directionAndDistance.direction = 0;
			} else {
				// 270 degree
				directionAndDistance.direction = 4;
			}
			directionAndDistance.distance = Math.abs(di);
		}
		else {

			// Diagonals: di > 0 with dj > 0 gives 1, di > 0 with dj < 0 gives 7, di < 0 with dj >
			// 0 gives 3, and both negative gives 5.
			if (di > 0) {
				if (dj > 0) {
					// 45 degree
					directionAndDistance.direction = 1;
					directionAndDistance.distance = Math.abs(dj);
				} else {
					// 135 degree
					directionAndDistance.direction = 7;
					directionAndDistance.distance = Math.abs(dj);
				}
			} else {

				if (dj > 0) {
					if (di > 0) {
						// 45 degree
						directionAndDistance.direction = 1;
						directionAndDistance.distance = Math.abs(dj);
					} else {
						// 315 degree
						directionAndDistance.direction = 3;
						directionAndDistance.distance = Math.abs(dj);
					}
				} else {
					// 225 degree
					directionAndDistance.direction = 5;
					directionAndDistance.distance = Math.abs(dj);
				}
			}
		}

		return directionAndDistance;
	}
	
	public static WSSGridPositions WSSMakeGridPositions(WSSGridPosition start, WSSGridPosition end)
	{
		WSSGridPositions positions = new WSSGridPositions();
		positions.start = start;
		positions.end = end;
		return positions;
	}
	
	/**
	 * Row and column changes per direction: 0 is row +1, 1 is both +1, 2 is column +1, 3 is row -1
	 * and column +1, 4 is row -1, 5 is both -1, 6 is column -1, and 7 is row +1 and column -1. Any
	 * other value leaves both changes at zero.
	 */
	public static WSSIncrementer WSSIncrementerForDirection(int direction)
	{
		WSSIncrementer incrementer = Utils.WSSMakeIncrementer(0, 0);
		switch (direction) {
		case 1:
		case 2:
		case 3:
			incrementer.columnIncrementer = 1;
			break;
		case 5:
		case 6:
		case 7:
			incrementer.columnIncrementer = -1;
			break;
		}

		switch (direction) {
		case 0:
		case 1:
		case 7:
			incrementer.rowIncrementer = 1;
			break;
		case 3:
		case 4:
		case 5:
			incrementer.rowIncrementer = -1;
			break;
		}

		return incrementer;
	}
	
	/**
	 * Steps a copy of start, so the caller's position is left unchanged, and an index of zero or
	 * less returns that copy as is. Example: start (2, 2), direction 3 and index 2 give (0, 4).
	 */
	public static WSSGridPosition WSSTranslateGridPositionForDirectionAtIndex(WSSGridPosition start, int direction, int index) {
		WSSIncrementer incrementer = Utils.WSSIncrementerForDirection(direction);
		WSSGridPosition result = WSSMakeGridPosition(start.row, start.column);

		for (int charPos = 0; charPos < index; charPos++) {
			result.row += incrementer.rowIncrementer;
			result.column += incrementer.columnIncrementer;
		}

		return result;
	}
	
	public static WSSBoosterStatus WSSMakeBoosterStatus(boolean isShowFirstCharAvailable, boolean isShowWordAvailable, boolean isFirstCharPosAvailable, int nextBoosterCost) {
		WSSBoosterStatus boosterStatus = new WSSBoosterStatus();
		boosterStatus.isShowFirstCharAvailable = isShowFirstCharAvailable;
		boosterStatus.isShowWordAvailable = isShowWordAvailable;
		boosterStatus.isFirstCharPosAvailable = isFirstCharPosAvailable;
		boosterStatus.nextBoosterCost = nextBoosterCost;
		return boosterStatus;
	}

	public static WSSGridSize WSSMakeGridSize(int rowCount, int columnCount) {
		WSSGridSize gridSize = new WSSGridSize();
		gridSize.rowCount = rowCount;
		gridSize.columnCount = columnCount;
		return gridSize;
	}
	
	/**
	 * True for a horizontal, vertical or exact 45-degree line, and also for a single cell. (1, 1)
	 * to (4, 4) passes, and (1, 1) to (4, 3) does not.
	 */
	public static boolean WSSIsCorrectDirection(WSSGridPositions gridPositions) {
		return (gridPositions.start.column == gridPositions.end.column) ||
				(gridPositions.start.row == gridPositions.end.row) ||
				(Math.abs((int) gridPositions.start.row - (int) gridPositions.end.row) ==
						Math.abs((int) gridPositions.start.column - (int) gridPositions.end.column));
	}
	

	/**
	 * True when target lies in the box between a and b, with the two corners taken in either
	 * order. If neither corner is componentwise at most the other, no target passes.
	 */
	public static  boolean isWithin(WSSGridPosition target, WSSGridPosition a, WSSGridPosition b) {
		return (Utils.isLeq(a, target) && Utils.isLeq(target, b)) ||(Utils.isLeq(b, target) && Utils.isLeq(target, a)) ;
	}

	public static boolean isLeq(WSSGridPosition a, WSSGridPosition b) {
		return (a.row <= b.row) && (a.column <= b.column);
	}

	/**
	 * True for equal directions or opposite ones, which differ by four: 0 and 4, 1 and 5, 2 and 6,
	 * 3 and 7.
	 */
	public static boolean isParallelDirections(int a, int b) {
		return (a == b) || (a == 4 && b == 0) ||
				(b == 4 && a == 0) ||
				(a == 6 && b == 2) ||
				(b == 6 && a == 2) ||
				(a == 3 && b == 7) ||
				(b == 3 && a == 7) ||
				(a == 5 && b == 1) ||
				(b == 5 && a == 1);

	}
	
	public static boolean isCollinear(WSSGridPosition target, WSSGridPosition a, WSSGridPosition b) {
		// Cross-product test. With a (0, 0), b (2, 2) and target (3, 3), 2 * 3 == 3 * 2, so the
		// points are collinear. When a equals b, both sides are zero and any target passes.
		return (b.column - a.column) * (target.row - a.row) == (target.column - a.column) * (b.row - a.row);
	}



}
