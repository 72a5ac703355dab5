/*
 * Resolves the Koin container for an Android component: one that implements KoinComponent supplies
 * its own, and any other falls back to the global context's instance.
 */
package app.koin;

import android.content.ComponentCallbacks;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import org.koin.core.context.GlobalContext;

import kotlin.jvm.internal.Intrinsics;

public final class KoinAccessKt {
    public static final Koin getKoin(ComponentCallbacks receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$getKoin");
        if (receiver instanceof KoinComponent) {
            return ((KoinComponent) receiver).getKoin();
        }
        return GlobalContext.INSTANCE.get();
    }
}
