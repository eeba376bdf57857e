/*
 * Gathers shared engine values: grid sizes per difficulty, a sentinel for a position that cannot
 * be found, and default incrementer and booster values, all built through Utils factory methods.
 */
package GameEngine.constants;

import GameEngine.domain.WSSBoosterStatus;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSGridSize;
import GameEngine.domain.WSSIncrementer;
import GameEngine.utils.Utils;

public class Constants {

    public static final WSSGridSize kWSSGridSizeEasy=Utils.WSSMakeGridSize(11,9);
    public static final WSSGridSize kWSSGridSizeMedium=Utils.WSSMakeGridSize(12,10);
    public static final WSSGridSize kWSSGridSizeHard=Utils.WSSMakeGridSize(13,11);
    /**
     * Pro uses the same dimensions as Hard.
     */
    public static final WSSGridSize kWSSGridSizePro=Utils.WSSMakeGridSize(13,11);

    /**
     * WSSWord.gridPositionForCharAtIndex returns this object itself for indexes past the word's
     * end. Because it is not final and its fields are public, callers must not modify it.
     */
    public static WSSGridPosition WSSGridPositionNotFound =Utils.WSSMakeGridPosition(99999,99999);
    public static WSSIncrementer WSSIncrementerDefault =Utils.WSSMakeIncrementer(0,0);
    public static WSSBoosterStatus WSSBoosterStatusDefault =Utils.WSSMakeBoosterStatus(true,false,true,0);


}
