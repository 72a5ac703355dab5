/*
 * Answers questions about installed packages through the Context's PackageManager. getVersionName
 * reads this app's own package info and falls back to "?" when the package lookup fails.
 * isPackageInstalled scans the whole list of installed applications for an exact package-name
 * match.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceManager {
    private final Context context;

    public DeviceManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final String getVersionName() {
        String versionName;
        try {
            versionName = this.context.getPackageManager()
                .getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).versionName;
            // Throws NullPointerException if the package has no versionName, because only
            // NameNotFoundException is caught.
            Intrinsics.checkNotNullExpressionValue(versionName, "{\n            context.pa\u2026  ).versionName\n        }");
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return versionName;
    }

    public final boolean isPackageInstalled(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Iterable<ApplicationInfo> installedApplications = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        Intrinsics.checkNotNullExpressionValue(installedApplications, "context.packageManager.g\u2026ageManager.GET_META_DATA)");
        // Collects every match rather than stopping at the first one; the result depends only on
        // whether the list ends up non-empty.
        Collection<ApplicationInfo> matches = new ArrayList();
        Iterator<ApplicationInfo> it = installedApplications.iterator();
        while (it.hasNext()) {
            ApplicationInfo next = it.next();
            if (Intrinsics.areEqual(next.packageName, packageName)) {
                matches.add(next);
            }
        }
        return matches.size() > 0;
    }
}
