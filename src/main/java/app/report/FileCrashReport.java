package app.report;

import java.io.File;

/**
 * A regular crash report held in one file.
 */
public final class FileCrashReport implements CrashReport {

    /**
     * The report's only file; remove deletes just this path.
     */
    private final File file;

    public FileCrashReport(File file) {
        this.file = file;
    }

    @Override
    public void remove() {
        file.delete();
    }
}
