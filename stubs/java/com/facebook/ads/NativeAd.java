// Stand-in for the Facebook Audience Network SDK's NativeAd: no ad network here; loads placeholder content.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;
    private String title;
    private String socialContext;
    private String body;
    private String callToAction;
    private Image icon;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike the real SDK, which fetches an ad over the network, this stub fills fixed sample
        // content and reports a load and an impression at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                title = "Sample ad";
                socialContext = "Sample sponsor";
                body = "This is a sample ad.";
                callToAction = "Open";
                icon = new Image(0xFF3F51B5);
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) {
            // Paints the icon's color instead of downloading an image.
            view.setImageDrawable(new ColorDrawable(image.color));
        }
    }

    public void registerViewForInteraction(View container, List<View> clickables) {
        for (View v : clickables) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public static class Image {
        public final int color;

        public Image(int color) {
            this.color = color;
        }
    }
}
