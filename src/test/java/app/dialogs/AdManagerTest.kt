/*
 * Checks AdManager's interstitial cycle under Robolectric. A load is only observed after the main
 * looper is idled, and showAd returns whether an ad was shown. The close callback runs on
 * dismissal or on a failed show, and a new ad is loaded after each. shouldShowAd's alternation is
 * checked both alone and through maybeShowAd. One test swaps a failing ad into the private
 * interstitialAd field by reflection to drive the failure path.
 */
package app.dialogs

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.prefs.AdPrefs
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance of the class for each test, so each test starts with a manager
     * that has loaded nothing.
     */
    private val adManager = AdManager(context, AdPrefs(context))

    @Test
    fun interstitialLoadsAfterInitializeAndShowingItClosesAfterDismissal() {
        adManager.initialize()
        // The load completes on the main looper, so nothing counts as loaded until the looper is
        // idled.
        assertFalse(adManager.isAdLoaded)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adManager.isAdLoaded)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
        // true means an ad was shown. The close callback waits for the dismissal that idling
        // delivers.
        assertTrue(adManager.showAd(activity) { closed++ })
        assertEquals(0, closed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
        // The dismissal has already loaded the next ad.
        assertTrue(adManager.isAdLoaded)
    }

    @Test
    fun showAdWithoutALoadedAdStartsALoadAndDoesNotClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
        // With nothing loaded, showAd returns false and never calls the close callback, but still
        // starts a load.
        assertFalse(adManager.showAd(activity) { closed++ })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adManager.isAdLoaded)
        assertEquals(0, closed)
    }

    @Test
    fun shouldShowAdAlternates() {
        // Three calls in a row give false, true, false.
        assertEquals(listOf(false, true, false), List(3) { adManager.shouldShowAd() })
    }

    @Test
    fun maybeShowAdShowsOnTheCountsShouldShowAdPicks() {
        adManager.loadAd()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
        // The looper is idled after each call, so a shown ad's dismissal runs and the next ad
        // loads before the following call. Only the second call shows, so the callback fires once.
        val shown = List(3) { adManager.maybeShowAd(activity) { closed++ }.also { shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(listOf(false, true, false), shown)
        assertEquals(1, closed)
    }

    @Test
    fun anAdThatFailsToShowClosesAndIsReplaced() {
        // Reports a show failure synchronously from show to whatever callback AdManager set on the
        // ad.
        val failing = object : InterstitialAd() {
            var listener: FullScreenContentCallback? = null
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) { listener = callback }
            override fun show(activity: Activity) = listener!!.onAdFailedToShowFullScreenContent(AdError("no fill"))
        }
        // The loaded ad lives in the private interstitialAd field. Setting it by reflection makes
        // the manager treat the failing ad as loaded.
        val field = AdManager::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        field.set(adManager, failing)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
        // showAd still returns true, and the failure closes at once, before the looper is idled.
        assertTrue(adManager.showAd(activity) { closed++ })
        assertEquals(1, closed)
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the field holds a newly loaded ad in place of the failed one.
        assertNotSame(failing, field.get(adManager))
        assertTrue(adManager.isAdLoaded)
    }
}
