/*
 * Exercises several small library pieces, one per test, under Robolectric with a plain
 * Application. The pieces are: the analytics connector's per-origin listener registration and
 * event filtering, crash-report scanning and deletion, cancellable coroutine start, the
 * open-address set, a binder proxy and stub round trip, and an HTTP authenticator. Each test
 * builds its own objects from the shared application context. The analytics test reads its logged
 * events back through MeasurementFactory.
 */
package app

import android.app.Application
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import app.analytics.AnalyticsConnector
import app.analytics.AnalyticsManager
import app.collections.OpenAddressSet
import app.coroutines.CoroutineStarter
import app.crash.CrashReportScanner
import app.crash.CrashReports
import app.ipc.RemoteProxy
import app.ipc.RemoteStub
import app.report.FileCrashReport
import app.report.NativeCrashReport
import com.google.android.gms.internal.measurement.MeasurementFactory
import com.google.firebase.DataCollectionDefaultChange
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.events.Subscriber
import okhttp3.Authenticator
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryPiecesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun analyticsManagerKeepsOneListenerPerOriginAndLogsValidEventsOnly() {
        // Captures the handler AnalyticsManager subscribes with, so the test can deliver a
        // data-collection change by hand later.
        var onChange: EventHandler<DataCollectionDefaultChange>? = null
        val subscriber = object : Subscriber {
            @Suppress("UNCHECKED_CAST")
            override fun <T> subscribe(type: Class<T>, executor: Executor, handler: EventHandler<in T>) {
                // Every subscription lands here and the last handler stored wins, so the cast
                // holds only while one event type is subscribed.
                onChange = handler as EventHandler<DataCollectionDefaultChange>
            }
        }
        val connector = AnalyticsManager.getInstance(FirebaseApp(true, true), context, subscriber)
        val listener = object : AnalyticsConnector.AnalyticsConnectorListener {}
        // Registration returns a non-null handle for "fiam" and for a first "clx". A repeated
        // "clx" and the origins "fcm" and "shop" get null.
        assertNotNull(connector.registerAnalyticsConnectorListener("fiam", listener))
        assertNotNull(connector.registerAnalyticsConnectorListener("clx", listener))
        assertNull(connector.registerAnalyticsConnectorListener("clx", listener))
        assertNull(connector.registerAnalyticsConnectorListener("fcm", listener))
        assertNull(connector.registerAnalyticsConnectorListener("shop", listener))

        // Of the five logged events, only this one is expected to reach measurement. The ones
        // dropped are "firebase_open", the 101-character string parameter, origin "shop", and the
        // event sent after collection is switched off.
        connector.logEvent("clx", "level_up", Bundle().apply { putLong("level", 3) })
        connector.logEvent("clx", "firebase_open", Bundle())
        connector.logEvent("clx", "level_up", Bundle().apply { putString("name", "x".repeat(101)) })
        connector.logEvent("shop", "level_up", Bundle())
        // The default app follows the data collection switch.
        onChange!!.handle(Event(DataCollectionDefaultChange(false)))
        connector.logEvent("fiam", "level_up", Bundle())
        val measurement = MeasurementFactory.create(context, null, null, null, null).appMeasurement
        // Logged events are read back as "origin/name" strings.
        assertEquals(listOf("clx/level_up"), measurement.loggedEvents)
    }

    @Test
    fun crashReportScannerFindsRegularThenNativeReportsAndDeletesThem() {
        val dir = File(context.cacheDir, "reports").apply { mkdirs() }
        File(dir, "b.dmp").writeText("native")
        File(dir, "a.cls").writeText("regular")
        val scanner = CrashReportScanner(storage(dir))
        assertTrue(scanner.hasReports())
        val reports = scanner.loadReports()
        // The regular .cls report comes before the native .dmp one in the loaded list, one report
        // per file.
        assertEquals(listOf(FileCrashReport::class, NativeCrashReport::class), reports.map { it::class })
        // Deleting the loaded reports removes their files, so the folder ends with no entries and
        // hasReports turns false.
        scanner.deleteReports(reports)
        assertFalse(scanner.hasReports())
        assertEquals(0, dir.list()!!.size)
        // A folder that cannot be listed counts as empty.
        assertTrue(CrashReportScanner(storage(File(dir, "missing"))).loadReports().isEmpty())
    }

    /**
     * Adapts a folder to CrashStorage by file extension. File.listFiles returns null for a folder
     * that does not exist, which is the case the missing-folder check drives.
     */
    private fun storage(dir: File) = object : CrashReports.CrashStorage {
        override fun getReportFiles(): Array<File>? = dir.listFiles { f -> f.extension == "cls" }
        override fun getNativeReportFiles(): Array<File>? = dir.listFiles { f -> f.extension == "dmp" }
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun coroutineStarterRunsTheBlockAndHandsAStartFailureToTheCompletion() {
        // Returns the receiver's length, so starting it with "abc" should complete with 3.
        val block: suspend String.() -> Int = { length }
        var result: Result<Int>? = null
        // The cast passes the suspend lambda as a function of receiver and continuation. The
        // completion continuation stores whatever Result it is resumed with.
        CoroutineStarter.startCoroutineCancellable(
            block as (String, Continuation<Int>) -> Any?, "abc", Continuation(EmptyCoroutineContext) { result = it }, null)
        assertEquals(3, result!!.getOrThrow())

        // An interceptor whose interceptContinuation throws, so the start fails before the block
        // runs. The test expects that failure in the completion's Result rather than thrown to the
        // caller.
        val failing = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
            override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
                throw IllegalStateException("no dispatcher")
        }
        CoroutineStarter.startCoroutineCancellable(
            block as (String, Continuation<Int>) -> Any?, "abc", Continuation(failing as CoroutineContext) { result = it }, null)
        assertEquals("no dispatcher", result!!.exceptionOrNull()!!.message)
    }

    @Test
    fun openAddressSetKeepsDistinctElementsAcrossResizes() {
        val set = OpenAddressSet<String>()
        val elements = (0 until 30).map { "e$it" }
        // Each of the 30 strings is new, so every add returns true; adding "e7" again returns
        // false.
        assertTrue(elements.all { set.add(it) })
        assertFalse(set.add("e7"))
        // toArray exposes the backing slots, empty ones included. That gives 64 slots, of which 30
        // hold elements and 34 are null. The filtered checks below confirm nothing was lost or
        // doubled while the table grew.
        assertEquals(64, set.toArray().size)
        assertEquals(elements.toSet(), set.toArray().filterNotNull().toSet())
        assertEquals(30, set.toArray().count { it != null })
    }

    /**
     * Answers any transaction code by writing the no-exception header, then the request string
     * upper-cased.
     */
    private class UpperStub : RemoteStub("test.Upper") {
        override fun handleTransaction(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            reply.writeNoException()
            reply.writeString(data.readString()!!.uppercase())
            return true
        }
    }

    private class UpperProxy(binder: IBinder, descriptor: String) : RemoteProxy(binder, descriptor) {
        fun upper(text: String): String? {
            // The request parcel starts for the proxy's descriptor, and the single string follows,
            // matching the stub's one readString.
            val data = createInterfaceParcel()
            data.writeString(text)
            // The reply comes back past its exception header, so the next read is the stub's
            // string. The reply is recycled once read.
            val reply = transactAndReadException(IBinder.FIRST_CALL_TRANSACTION, data)
            return reply.readString().also { reply.recycle() }
        }
    }

    @Test
    fun remoteProxyReachesTheStubAndAWrongTokenIsRefused() {
        val stub = UpperStub()
        // The stub object itself serves as the proxy's IBinder, with no service connection.
        assertEquals("ABC", UpperProxy(stub, "test.Upper").upper("abc"))
        // A proxy built with another descriptor must be refused with a SecurityException rather
        // than served.
        assertThrows(SecurityException::class.java) { UpperProxy(stub, "test.Other").upper("abc") }
    }

    @Test
    fun authenticatorAnswersNull() {
        // Loaded by class name through reflection with its constructor made accessible, so the
        // test needs no direct reference to the class.
        val authenticator = Class.forName("app.http.NoAuthenticator").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as Authenticator
        // A minimal 401 response. In OkHttp, an authenticator answering null means no retried
        // request is made.
        val response = Response.Builder().request(Request.Builder().url("http://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()
        assertNull(authenticator.authenticate(null, response))
    }
}
