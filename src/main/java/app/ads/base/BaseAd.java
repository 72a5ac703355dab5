package app.ads.base;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * インタースティシャル広告を拡張する抽象クラス。
 */
public abstract class BaseAd extends InterstitialAd {

}
