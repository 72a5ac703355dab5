package app.crash;

import java.io.File;

/**
 * Where crash reports are stored.
 */
public final class CrashReports {

    /**
     * Never instantiated; the class only holds the CrashStorage interface.
     */
    private CrashReports() {
    }

    /**
     * Lists the report files of each location; a listing may be null.
     */
    public interface CrashStorage {
        File[] getReportFiles();

        File[] getNativeReportFiles();
    }
}
