// Stands in for MoPub's MoPubStaticNativeAdRenderer: inflates the binder's layout and puts a native ad's texts into it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    /**
     * Only the three texts are set; the icon and main image views stay empty, unlike MoPub's
     * renderer, which also loads both images.
     */
    void renderAdView(View view, NativeAd ad) {
        setText(view, binder.titleId, ad.title);
        setText(view, binder.textId, ad.text);
        setText(view, binder.callToActionId, ad.callToAction);
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }
}
