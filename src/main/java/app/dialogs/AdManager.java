/*
 * Loads one interstitial ad at a time, shows it on every second request, and sizes anchored
 * adaptive banners to the screen. initialize starts the Mobile Ads SDK and loads the first ad once
 * it reports ready; after that, each dismissal or show failure starts the next load, and a show
 * attempt with nothing loaded also starts one. interstitialAd is the only shared state: null while
 * loading or after a failed load, and set by the load callback when an ad arrives.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import kotlin.Unit;

import info.velreto.machigaisagashi.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.functions.Function0;

import app.prefs.AdPrefs;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import info.velreto.machigaisagashi.app.util.Log2;

/**
 * インタースティシャル広告の読み込み・表示と、バナー広告のサイズ算出を行う。
 */
public final class AdManager {
    private final Context context;
    private final AdPrefs adPreference;

    private InterstitialAd interstitialAd;

    /**
     * @param context        広告の読み込みに使う Context
     * @param adPreference   広告の表示回数を保持する設定
     */
    public AdManager(Context context, AdPrefs adPreference) {
        this.context = context;
        this.adPreference = adPreference;
    }

    public void loadAd() {
        // Cleared first so isAdLoaded reports false and showAd will not reuse the old ad while the
        // new one is fetched; a failed load only logs and leaves it null.
        interstitialAd = null;
        InterstitialAd.load(
            context,
            context.getString(R.string.admob_unit_id_interstitial),
            buildAdRequest(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log2.error(loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            }
        );
    }

    public void initialize() {
        MobileAds.initialize(context, initializationStatus -> loadAd());
    }


    public AdSize getAdSize(Activity activity, View view) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = view.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels become dp for the SDK and are truncated: 1080 px at density 2.75 gives 392.7, so
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public boolean shouldShowAd() {
        // The counter rises on every call before the test, so counts 1, 3 and 5 give false and 2,
        // 4 and 6 give true; it rises even when no ad is loaded.
        adPreference.incrementShowingCount();
        return adPreference.getShowingCount() % 2 == 0;
    }

    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public boolean showAd(Activity activity, Function0<Unit> onClose) {
        if (interstitialAd == null) {
            loadAd();
            // Nothing is shown and onClose is not called here, so the caller must carry on by
            // itself after a false result.
            return false;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Reloading before onClose runs means the next ad is already being fetched. A
                // failure to show reloads and closes the same way.
                loadAd();
                onClose.invoke();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Falls back to this fixed text when the error or its message is null.
                String errorMessage = "Unknown interstitial error";
                if (adError != null) {
                    errorMessage = java.util.Optional.ofNullable(adError.getMessage()).orElse(errorMessage);
                }
                Log2.error(errorMessage);
                loadAd();
                onClose.invoke();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        });
        // A true result means show was requested and onClose will run from one of the callbacks
        // above.
        interstitialAd.show(activity);

        return true;
    }

    public boolean maybeShowAd(Activity activity, Function0<Unit> onClose) {
        if (!shouldShowAd()) {
            return false;
        } else {
            return showAd(activity, onClose);
        }
    }
}
