// Stand-in for the Facebook Audience Network SDK's AdChoicesView: a small solid placeholder.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setBackgroundColor(0xFF607D8B);
        setLayoutParams(new ViewGroup.LayoutParams(24, 24));
    }
}
