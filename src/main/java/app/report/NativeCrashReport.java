package app.report;

import java.io.File;

/**
 * A native crash report held in one file.
 */
public final class NativeCrashReport implements CrashReport {

    /**
     * The report's only file; remove() deletes it from disk.
     */
    private final File file;

    public NativeCrashReport(File file) {
        this.file = file;
    }

    @Override
    public void remove() {
        file.delete();
    }
}
