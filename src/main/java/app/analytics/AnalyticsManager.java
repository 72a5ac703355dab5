/*
 * Provides one process-wide analytics connector that forwards validated events to an
 * AppMeasurementSdk and keeps at most one listener object per origin. getInstance builds the
 * singleton lazily with double-checked locking on the class, and for the default app first
 * subscribes to data-collection default changes and seeds the start bundle with the current
 * setting. Events and listener registrations must pass the EventValidator checks before anything
 * reaches the measurement object.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.MeasurementFactory;
import com.google.firebase.FirebaseApp;

import com.google.firebase.DataCollectionDefaultChange;

import com.google.firebase.events.Subscriber;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import com.google.firebase.analytics.connector.internal.CrashListener;
import com.google.firebase.analytics.connector.internal.EventValidator;
import com.google.firebase.analytics.connector.internal.FiamListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsManager implements AnalyticsConnector {

    final AppMeasurementSdk measurement;
    final Map<String, Object> listeners;

    /**
     * volatile so that the unlocked null check in getInstance sees a fully built instance once
     * another thread has published it.
     */
    private static volatile AnalyticsConnector instance;

    AnalyticsManager(AppMeasurementSdk measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.listeners = new ConcurrentHashMap<>();
    }

    @RecentlyNonNull
    public static AnalyticsConnector getInstance(@RecentlyNonNull FirebaseApp firebaseApp,
        @RecentlyNonNull Context context, @RecentlyNonNull Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized(AnalyticsManager.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Only the default app passes its data-collection default into the bundle; any
                    // other app builds measurement from an empty bundle.
                    if (firebaseApp.isDefaultApp()) {
                        // Runnable::run delivers each change on the publishing thread, and the
                        // handler takes the class lock before switching measurement on or off to
                        // match.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run,
                            event -> {
                                boolean dataCollectionDefaultEnabled = event.getPayload().enabled;
                                synchronized(AnalyticsManager.class) {
                                    ((AnalyticsManager)instance).measurement.setMeasurementEnabled(dataCollectionDefaultEnabled);
                                }
                            });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsManager(MeasurementFactory.create(context, null, null, null, bundle).getAppMeasurement());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        // An empty origin is never treated as registered.
        return !origin.isEmpty() && listeners.containsKey(origin) && listeners.get(origin) != null;
    }

    @Override
    @RecentlyNonNull
    public AnalyticsConnector.AnalyticsConnectorHandle registerAnalyticsConnectorListener(@RecentlyNonNull String origin,@RecentlyNonNull AnalyticsConnector.AnalyticsConnectorListener listener) {
        Preconditions.checkNotNull(listener);
        if (!EventValidator.isValidOrigin(origin)) {
            return null;
        }
        // A second registration for an origin already in the map returns null and leaves the first
        // listener in place.
        if (hasListener(origin)) {
            return null;
        }
        Object originListener;
        // Only "fiam", "crash" and "clx" get a wrapper; any other origin that passed validation
        // falls through to null, is not stored, and the call returns null.
        if ("fiam".equals(origin)) {
            originListener = new FiamListener(measurement, listener);
        } else if ("crash".equals(origin) || "clx".equals(origin)) {
            originListener = new CrashListener(measurement, listener);
        } else {
            originListener = null;
        }

        if (originListener != null) {
            listeners.put(origin, originListener);
            return new AnalyticsConnector.AnalyticsConnectorHandle() {
            };
        } else {
            return null;
        }
    }

    @Override
    public void logEvent(@RecentlyNonNull String origin,@RecentlyNonNull String name,@RecentlyNonNull Bundle params) {
        // A null bundle becomes an empty one, so the validators and the measurement call always
        // receive a Bundle.
        if (params == null) {
            params = new Bundle();
        }
        // Each failed check returns without logging the event; the checks run in order: origin,
        // then name with params, then origin-specific params.
        if (!EventValidator.isValidOrigin(origin)) {
            return;
        }
        if (!EventValidator.isValidEvent(name, params)) {
            return;
        }
        if (!EventValidator.isValidParams(origin, name, params)) {
            return;
        }
        // Params are sanitized in place after all checks pass and just before the bundle goes to
        // measurement.
        EventValidator.sanitizeParams(origin, name, params);
        this.measurement.logEvent(origin, name, params);
    }
}
