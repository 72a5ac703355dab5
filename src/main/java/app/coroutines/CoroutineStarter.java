/*
 * Starts coroutines through the kotlinx dispatched-continuation machinery, intercepting them with
 * their context's interceptor and resuming them with Unit. Any exception thrown while starting is
 * sent to the completion continuation as a failure result instead of propagating. The $default
 * overload follows Kotlin's default-argument convention, where bit 4 of mask resets onCancellation
 * to null.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineStarter {
    public static final void startCoroutine(Continuation<? super Unit> block, Continuation<?> cb) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(block);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            cb.resumeWith(ResultKt.createFailure(e));
        }
    }

    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            // Builds the coroutine from block, receiver and completion without interception, then
            // wraps it with the context's interceptor before the first resume.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            completion.resumeWith(ResultKt.createFailure(e));
        }
    }

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object handler) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }
}
