/*
 * Stand-in for the Mimo ad SDK (not part of this code), made for the Mimo adapters of this code.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and shows the ads of one slot. Every callback is posted to the main looper.
 */
public class AdWorker implements IAdWorker {

    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_NATIVE = 3;

    private static int adCounter = 0;

    private final Context context;
    private final int type;
    private final AdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> contents;
    private View shownView;

    public AdWorker(Context context, int type, AdEventListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void load(final String positionId, final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!MimoSdk.isSdkReady()) {
                    listener.onAdFailed("sdk not initialised");
                    return;
                }
                List<String> loaded = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    loaded.add("Mimo " + positionId + " #" + (++adCounter));
                }
                contents = loaded;
                listener.onAdLoaded(loaded);
            }
        });
    }

    @Override
    public boolean isReady() {
        return contents != null && !contents.isEmpty();
    }

    @Override
    public View getAdView() {
        if (type != TYPE_BANNER || !isReady()) {
            return null;
        }
        return adView(contents.get(0), Color.rgb(40, 130, 70));
    }

    @Override
    public void show() {
        if (type != TYPE_INTERSTITIAL || !isReady()) {
            return;
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(adView(contents.get(0), Color.rgb(60, 40, 120)));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycle();
                listener.onAdDismissed();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((Activity) context).addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = frame;
        contents = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
    }

    @Override
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        contents = null;
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    private TextView adView(String content, int color) {
        TextView view = new TextView(context);
        view.setText(content);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        return view;
    }
}
