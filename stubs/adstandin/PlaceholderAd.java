// Shared by the ad-network stand-ins: their callbacks on the main thread, and the plain full-screen placeholder ad they show.
package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAd {
    // How long the placeholder video plays before it counts as watched and closes.
    public static final long VIDEO_MS = 3000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface Events {
        void onShown();

        void onClicked();

        // Video only: played to the end.
        void onCompleted();

        void onClosed();
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    // A network gives no ad without a placement id.
    public static boolean hasId(String placementId) {
        return placementId != null && placementId.trim().length() > 0 && !placementId.equals("0");
    }

    // Shows the ad full screen: a tap on its text is a click, "Close" closes it; a video plays for VIDEO_MS, then
    // reports completed and closes.
    public static void show(Context context, String network, String placementId, final boolean video, final Events events) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);

        TextView text = new TextView(context);
        text.setText((video ? "Video ad" : "Ad") + " · " + network + " · " + placementId);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                events.onClicked();
            }
        });
        layout.addView(text);

        Button close = new Button(context);
        close.setText("Close");
        layout.addView(close);

        final boolean[] ended = new boolean[1];
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (ended[0])
                    return;
                ended[0] = true;
                dialog.dismiss();
                events.onClosed();
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                end.run();
            }
        });

        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        events.onShown();

        if (video) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ended[0])
                        return;
                    events.onCompleted();
                    end.run();
                }
            }, VIDEO_MS);
        }
    }
}
