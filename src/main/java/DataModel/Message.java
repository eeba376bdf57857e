/*
 * Mutable holder for what a popup message shows and how it reacts. Only CloseButton has a start
 * value, true; every other field starts at zero, false or null.
 */
package DataModel;

import android.view.View;
import android.widget.PopupWindow;

public class Message {
    public int Type;
    public String Header;
    public String Text;
    public int IconResourceId;
    public boolean CloseButton = true;
    public boolean CancelWhenOtherExists;
    public boolean TriedOnce;
    public View.OnClickListener ClickListener;
    public String Button1Text;
    public String Button2Text;
    public int Color;
    public Object Item;
    public int DetailType;
    public boolean DisableClose;
    public int GemCount;
    public PopupWindow.OnDismissListener OnDismissListener;
}
