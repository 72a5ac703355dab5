/*
 * Finds crash report files through a CrashStorage and wraps them as report objects for callers to
 * load or delete. The storage hands back two file arrays, one for ordinary reports and one for
 * native reports. loadReports and hasReports both fetch those arrays anew on each call, so results
 * match the files present at that moment. Deletion goes through each report's own remove method.
 */
package app.crash;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import app.crash.CrashReports.CrashStorage;
import app.report.CrashReport;
import app.report.FileCrashReport;
import app.report.NativeCrashReport;

public class CrashReportScanner {

    private final CrashStorage storage;

    public CrashReportScanner(CrashStorage storage) {
        this.storage = storage;
    }

    /**
     * True if either array is non-null and non-empty; a null array counts as holding no reports.
     */
    public boolean hasReports() {
        File[] reportFiles = storage.getReportFiles();
        File[] nativeReportFiles = storage.getNativeReportFiles();

        return (reportFiles != null && reportFiles.length > 0) || (nativeReportFiles != null && nativeReportFiles.length > 0);
    }

    public void deleteReport(CrashReport report) {
        report.remove();
    }

    /**
     * Deletes in list order; a null list throws NullPointerException.
     */
    public void deleteReports(List<CrashReport> reports) {
        for (CrashReport curReport : reports) {
            deleteReport(curReport);
        }
    }

    public List<CrashReport> loadReports() {
        Logger
                .getLogger()
                .d("Checking for crash reports...");

        File[] reportFiles = storage.getReportFiles();
        File[] nativeReportFiles = storage.getNativeReportFiles();
        List<CrashReport> reports = new LinkedList<CrashReport>();

        // A null array is skipped rather than treated as an error, so with nothing stored the
        // result is an empty list.
        if (reportFiles != null) {
            for (File file : reportFiles) {

                Logger
                        .getLogger()
                        .d("Found crash report " + file.getPath());

                reports.add(new FileCrashReport(file));
            }
        }

        // Native reports are added after all ordinary ones, so the list keeps that grouping.
        if (nativeReportFiles != null) {
            for (File file : nativeReportFiles) {
                reports.add(new NativeCrashReport(file));
            }
        }

        if (reports.isEmpty()) {
            Logger
                    .getLogger()
                    .d("No reports found.");
        }

        return reports;
    }
}
