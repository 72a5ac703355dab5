package app.report;

/**
 * A crash report found in storage.
 */
public interface CrashReport {
    /**
     * Deletes the report from storage.
     */
    void remove();
}
