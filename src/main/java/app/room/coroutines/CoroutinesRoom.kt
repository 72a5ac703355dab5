@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.room.coroutines

import android.os.Build
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.room.getQueryDispatcher
import androidx.room.transactionDispatcher
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CoroutinesRoom {
    companion object {
        /**
         * Runs [callable] on the database's query or transaction context and returns its result.
         * When the caller is cancelled, [signal] and the running job are cancelled as well.
         **/
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            signal: CancellationSignal,
            callable: Callable<R>
        ): R {
            // Inside an open transaction the callable runs in place, with no dispatch, so
            // cancelling the caller neither cancels it nor reaches signal.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            // Use the database's query or transaction context based on whether it is inside a
            // transaction. If there is a transaction context in the current context, then it will
            // be used in both cases to allow reusing the same transaction connection.
            val dispatcher: CoroutineContext =
                coroutineContext[TransactionElement]?.transactionDispatcher
                    ?: if (inTransaction) {
                        db.transactionDispatcher
                    } else {
                        db.getQueryDispatcher()
                    }

            // The job is launched in GlobalScope, so it is not a child of the caller. Cancellation
            // must be forwarded by hand below. Once cancelled, a later resume from the job is
            // ignored.
            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
                continuation.invokeOnCancellation {
                    // CancellationSignal.cancel only exists from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        signal.cancel()
                    }
                    job.cancel()
                }
            }
        }

        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>
        ): R {
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            // Use the database's query or transaction context based on whether it is inside a
            // transaction. If there is a transaction context in the current context, then it will
            // be used in both cases to allow reusing the same transaction connection.
            val dispatcher: CoroutineContext =
                coroutineContext[TransactionElement]?.transactionDispatcher
                    ?: if (inTransaction) {
                        db.transactionDispatcher
                    } else {
                        db.getQueryDispatcher()
                    }

            // There is no signal here. Cancellation takes effect only around the blocking call(),
            // never during it.
            return withContext(dispatcher) {
                callable.call()
            }
        }
    }
}
