/*
 * Runs AppConfigRepository and DailyChallengeConfigRepository against a local ConfigServer. They
 * share an OkHttp client whose interceptor redirects every request to the test server's port and,
 * while dropped is set, swaps each body for one that fails on read. Each test starts from a copy
 * of the shipped server folder in a temporary folder. Between fetch calls it rewrites or deletes
 * single JSON files there, driving the repositories through version matching, saved skips,
 * rejected or missing configs and challenge statuses. Helpers build fresh repositories over the
 * application's preferences, so what one instance saved is seen by the next.
 */
package app.data

import android.app.Application
import android.graphics.Color
import app.data.exception.ApiException
import app.data.exception.NetworkException
import app.data.exception.UnknownChallengeException
import app.data.repository.AppConfigRepository
import app.data.repository.DailyChallengeConfigRepository
import app.info.DeviceManager
import app.prefs.AppConfigPrefs
import app.prefs.DailyChallengePrefs
import app.update.UpdateType
import configserver.ConfigServer
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.Source
import okio.buffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The repositories against ConfigServer, serving a copy of stubs/config-server/ on a free port. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RepositoryTest {
    /**
     * Holds the copied server folder that serve and delete act on, so each test starts from the
     * shipped files.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: ConfigServer
    /**
     * The port ConfigServer actually bound to. The interceptor reads it on every request, so setUp
     * must set it before any fetch.
     */
    private var port = 0

    // The connection drops while a body is read.
    private var dropped = false
    /**
     * Delegates to an empty Buffer except for read, which always throws IOException, so any
     * attempt to read the body fails.
     */
    private val droppedBody = object : Source by Buffer() {
        override fun read(sink: Buffer, byteCount: Long): Long = throw IOException("connection dropped")
    }.buffer().asResponseBody()

    // The URL settings name port 18080: requests go to this test's server instead.
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val response = chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder().port(port).build()).build())
        // The real response is fetched first and only its body is replaced, keeping status and
        // headers.
        if (dropped) response.newBuilder().body(droppedBody).build() else response
    }.build()

    /**
     * Each call builds a new repository on the same context, so preferences saved by one are
     * visible to the next.
     */
    private fun appConfig() = AppConfigRepository(context, client, Json, AppConfigPrefs(context), DeviceManager(context))
    private fun dailyChallenge() = DailyChallengeConfigRepository(context, client, Json, DailyChallengePrefs(context))

    /**
     * Overwrites the file the server hands out under that name.
     */
    private fun serve(name: String, text: String) = File(folder.root, name).writeText(text)

    /**
     * Builds one app_updates entry. excludedSdk goes into the array unquoted, so "" gives [] and
     * "35" gives [35]; the type doubles as the message.
     */
    private fun update(version: String, excludedSdk: String, type: String) =
        """{"versions": ["$version"], "excluded_sdk_version": [$excludedSdk], "type": "$type", "url": "u", "message": "$type", "button_title": "b"}"""

    @Before
    fun setUp() {
        File("stubs/config-server").copyRecursively(folder.root)
        server = ConfigServer(folder.root)
        // Port 0 lets the server pick a free port, which start returns.
        port = server.start(0)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun appConfigPicksByVersionAndRemembersSkips() = runBlocking<Unit> {
        val repository = appConfig()
        // The shipped config: a notice for every version, an update for 0.9.0 only, a recommended app.
        repository.fetch()
        // The chosen notification has no versions list, which makes it apply to every version.
        assertNull(repository.findNotification()!!.versions)
        // No update applies, since the shipped one lists only 0.9.0 while the device reports
        // 1.0.0.
        assertNull(repository.findUpdate())
        val recommended = repository.findRecommendedApp()!!
        assertEquals("com.example.otherpuzzle", recommended.packageName)
        assertEquals("閉じる", recommended.negativeButtonTitle)
        // Saving the package as skipped hides that recommendation from then on.
        repository.saveSkippedPackage(recommended.packageName)
        assertNull(repository.findRecommendedApp())

        // DeviceManager reads versionName 1.0.0 from the manifest; Robolectric runs SDK 35.
        serve("app_config.json", """{
            "app_notifications": [{"versions": ["0.9"], "message": "old"}, {"versions": ["1.0.0"], "message": "mine"}, {"message": "all"}],
            "app_updates": [${update("1.0.0", "35", "FORCE")}, ${update("0.9", "", "FORCE")}, ${update("1.0.0", "", "OPTIONAL")}]}""")
        repository.fetch()
        // "0.9" does not match 1.0.0, so "mine", the earliest matching entry, is chosen ahead of
        // the catch-all "all".
        assertEquals("mine", repository.findNotification()!!.message)
        // The first FORCE entry excludes SDK 35, the one Robolectric runs, and the second names
        // 0.9. That leaves the OPTIONAL entry for 1.0.0 as the only match.
        assertEquals(UpdateType.OPTIONAL, repository.findUpdate()!!.type)
        // Remembering the optional version hides that update on later calls.
        repository.saveLastOptionalUpdateVersion()
        assertNull(repository.findUpdate())

        // A FORCE update shows even after the OPTIONAL one was skipped; null versions match all.
        serve("app_config.json", """{"app_notifications": [{"versions": ["0.9"], "message": "old"}, {"message": "all"}],
            "app_updates": [${update("1.0.0", "34", "FORCE")}]}""")
        // Excluding SDK 34 does not exclude 35, so this FORCE entry applies. The notice falls back
        // to "all" because "0.9" does not match.
        repository.fetch()
        assertEquals("all", repository.findNotification()!!.message)
        assertEquals(UpdateType.FORCE, repository.findUpdate()!!.type)

        // A broken config, a dropped connection or none at all leaves the saved one in use, also for
        // a new repository.
        serve("app_config.json", """{"app_notifications": [{"url": "no message"}]}""")
        // A notification without a message is expected to be rejected rather than replace the
        // saved config.
        repository.fetch()
        dropped = true
        repository.fetch()
        dropped = false
        File(folder.root, "app_config.json").delete()
        // With the file gone the server has nothing to send, so the fresh repository must fall
        // back to the config saved earlier.
        appConfig().fetch()
        assertEquals("all", appConfig().findNotification()!!.message)
        assertEquals(UpdateType.FORCE, repository.findUpdate()!!.type)
    }

    @Test
    fun shippedDailyChallengeGivesChallengeNModSizeAndItsPictures() = runBlocking<Unit> {
        val repository = dailyChallenge()
        repository.fetch()
        // Index 3 resolves to entry 1 of the shipped list: with two challenges, 3 mod 2 = 1.
        val challenge = repository.getChallenge(3)
        assertEquals(repository.loadConfig()!!.challenges[1], challenge)
        // A dropped connection or a 404 page is not stored: the good config stays in use.
        dropped = true
        repository.fetch()
        dropped = false
        File(folder.root, "daily_challenge.json").delete()
        repository.fetch()
        assertEquals(challenge, repository.getChallenge(3))

        // The pictures' URLs name port 18080 as well; dc002_b differs inside its first tap area.
        val (x, y) = challenge.tapArea.split("\t")[0].split(",").map { it.toInt() }
        val first = repository.fetchBitmap(challenge.image1Url)
        val second = repository.fetchBitmap(challenge.image2Url)
        assertEquals(640, first.width)
        assertEquals(480, second.height)
        // At 35 pixels right of and below the area's corner, the two pictures hold different
        // colours.
        assertEquals(Color.rgb(240, 230, 250), first.getPixel(x + 35, y + 35))
        assertEquals(Color.rgb(220, 40, 40), second.getPixel(x + 35, y + 35))
        // A URL with no file behind it must surface as NetworkException. runBlocking is nested
        // because fetchBitmap suspends and assertThrows takes a plain lambda.
        assertThrows(NetworkException::class.java) { runBlocking { repository.fetchBitmap("http://127.0.0.1:$port/missing.png") } }
    }

    @Test
    fun dailyChallengeMessageAndUnknown() = runBlocking<Unit> {
        val repository = dailyChallenge()
        serve("daily_challenge.json", """{"status": "MESSAGE", "message": "お休み中です", "challenges": []}""")
        repository.fetch()
        // A MESSAGE status makes getChallenge throw ApiException carrying the config's message
        // text.
        val error = assertThrows(ApiException::class.java) { runBlocking { repository.getChallenge(0) } }
        assertEquals("お休み中です", error.errorMessage)

        serve("daily_challenge.json", """{"status": "UNKNOWN", "message": null, "challenges": []}""")
        repository.fetch()
        // An UNKNOWN status throws UnknownChallengeException instead.
        assertThrows(UnknownChallengeException::class.java) { runBlocking { repository.getChallenge(0) } }
    }
}
