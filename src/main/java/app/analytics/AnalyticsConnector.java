package app.analytics;

import android.os.Bundle;

/**
 * Lets other components log events to measurement and register one listener per origin.
 */
public interface AnalyticsConnector {

    /**
     * Returns null when the listener is not registered.
     */
    AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener);

    /**
     * Logs the event name with params on behalf of origin.
     */
    void logEvent(String origin, String name, Bundle params);

    /**
     * Returned for a registered listener.
     */
    interface AnalyticsConnectorHandle {
    }

    /**
     * A listener registered for one origin.
     */
    interface AnalyticsConnectorListener {
    }
}
