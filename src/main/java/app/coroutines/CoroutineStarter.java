package app.coroutines;

import d8.Result;
import d8.ResultKt;
import d8.Unit;

import g8.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import o8.Function1;
import o8.Function2;

import h8.IntrinsicsKt;

public final class CoroutineStarter {
    /**
     * Starts block on its dispatcher with a Unit result; a throwable thrown while starting goes to
     * cb as a failed result instead of propagating.
     */
    public static final void startCoroutine(Continuation<? super Unit> block, Continuation<?> cb) {
        try {
            Continuation intercepted = IntrinsicsKt.b(block);
            Result.Companion companion = Result.f;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.a(Unit.a), (Function1) null, 2, (Object) null);
        } catch (Throwable e) {
            Result.Companion companion = Result.f;
            cb.e(Result.a(ResultKt.a(e)));
        }
    }

    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            // Builds the coroutine from block, receiver and completion, then intercepts it so it
            // resumes on its dispatcher.
            Continuation intercepted = IntrinsicsKt.b(IntrinsicsKt.a(block, receiver, completion));
            Result.Companion companion = Result.f;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.a(Unit.a), onCancellation);
        } catch (Throwable e) {
            Result.Companion companion = Result.f;
            completion.e(Result.a(ResultKt.a(e)));
        }
    }

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object handler) {
        // Bit 4 means onCancellation was omitted, so it defaults to null.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }
}
