package app.koin;

import android.content.ComponentCallbacks;

import ea.Koin;
import ea.KoinComponent;

import fa.GlobalContext;

import p8.Intrinsics;

public final class KoinAccessKt {
    public static final Koin getKoin(ComponentCallbacks receiver) {
        Intrinsics.f(receiver, "$this$getKoin");
        // A KoinComponent supplies its own Koin; any other receiver uses the global context.
        if (receiver instanceof KoinComponent) {
            return ((KoinComponent) receiver).g();
        }
        return GlobalContext.a().d();
    }
}
