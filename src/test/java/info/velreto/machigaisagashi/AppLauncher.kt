/*
 * Starts the configuration server on its default port, lets the manifest's application start and
 * fetch the daily challenge config, then starts TopActivity. It saves a PNG of the activity's
 * window and prints every visible text. The server lives in the companion so it runs once for the
 * class, and shutdown also clears the global Koin instance the application started. Waiting
 * happens in two steps: polling the saved config in real time, then advancing the paused main
 * looper alternately with real sleeps so background work can post its results.
 */
package info.velreto.machigaisagashi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.prefs.DailyChallengePrefs
import configserver.ConfigServer
import info.velreto.machigaisagashi.ui.top.TopActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command of the README (`mvn -q test -Dtest=AppLauncher`): the config stand-in runs,
 * App is created from the manifest, then the launcher activity starts. The screen it shows goes to
 * target/screens/top.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    companion object {
        /**
         * Serves the folder in place rather than a copy, so the shipped files are what the app
         * receives.
         */
        private val server = ConfigServer(File("stubs/config-server"))

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Nothing rewrites request ports here, so the app's own requests must reach this fixed
            // port.
            server.start(ConfigServer.DEFAULT_PORT)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // The application starts Koin globally; stopping it lets a later test class start it
            // again.
            stopKoin()
        }
    }

    @Test
    fun start() {
        // The process lifecycle is set up by hand so the activity can rely on
        // ProcessLifecycleOwner.
        Robolectric.setupContentProvider(
            ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process"
        )
        val app = RuntimeEnvironment.getApplication()
        // App.onCreate fetches the daily challenge config in the background.
        val prefs = DailyChallengePrefs(app)
        // Polls every 50 ms for at most 10 seconds of real time. On timeout the test goes on with
        // whatever has been stored.
        val deadline = System.currentTimeMillis() + 10_000
        while (prefs.lastFetchedConfig == null && System.currentTimeMillis() < deadline) Thread.sleep(50)

        val activity = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        // 30 rounds advance the main looper 100 ms each, 3 seconds in all, with short real sleeps
        // so background threads can post to it.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        val root = activity.window.decorView
        // setup has laid out the decor view, so its width and height size the bitmap. NATIVE
        // graphics mode makes drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/top.png")
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${activity.javaClass.simpleName} -> ${out.absolutePath}")
        printTexts(root)
    }

    /**
     * Walks the view tree depth first. A view that is not shown is skipped together with its whole
     * subtree.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
