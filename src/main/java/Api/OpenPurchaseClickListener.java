/*
 * Click handler that starts PurchaseActivity from the activity held in Statics.LayoutOnTop and
 * then closes the popup message pane.
 */
package Api;

import android.content.Intent;
import android.view.View;

import content.PurchaseActivity;

import wordsearch.MessageUtility;
import wordsearch.Statics;

class OpenPurchaseClickListener implements View.OnClickListener {
    final WSApi owner;

    OpenPurchaseClickListener(WSApi owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing when no top activity is held, either because the reference is
        // absent or because its target is already gone.
        if (Statics.LayoutOnTop == null || Statics.LayoutOnTop.get() == null)
            return;
        Intent intent = new Intent(Statics.LayoutOnTop.get(), PurchaseActivity.class);
        Statics.LayoutOnTop.get().startActivity(intent);
        MessageUtility.getInstance().ClosePopupMessagePane();
    }
}
