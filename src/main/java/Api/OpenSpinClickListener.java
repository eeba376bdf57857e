/*
 * Click handler that opens SpinViewController from the activity held in Statics.LayoutOnTop, with
 * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is reused.
 */
package Api;

import android.content.Intent;
import android.view.View;

import content.spin.SpinViewController;

import wordsearch.Statics;

class OpenSpinClickListener implements View.OnClickListener {
    final WSApi owner;

    OpenSpinClickListener(WSApi owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(WSApi.context, SpinViewController.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Statics.LayoutOnTop == null || Statics.LayoutOnTop.get() == null)
            return;
        Statics.LayoutOnTop.get().startActivity(intent);
    }
}
