/*
 * Reports whether a package is installed by asking the PackageManager for its info; any exception,
 * including a package that is not found, is logged and yields false.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageChecker {

    public static PackageChecker getInstance() {
        return new PackageChecker();
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


}
