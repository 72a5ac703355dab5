package app.dialogs

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.prefs.AdPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private val adManager = AdManager(context, AdPrefs(context))

    @Test
    fun interstitialLoadsAfterInitializeAndShowingItClosesAfterDismissal() {
        adManager.initialize()
        assertFalse(adManager.isAdLoaded)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adManager.isAdLoaded)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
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
        assertFalse(adManager.showAd(activity) { closed++ })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adManager.isAdLoaded)
        assertEquals(0, closed)
    }

    @Test
    fun shouldShowAdAlternates() {
        assertEquals(listOf(false, true, false), List(3) { adManager.shouldShowAd() })
    }
}
