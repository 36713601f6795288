/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: the one call the
 * app makes, written from its callers. It scales the density so that the screen is as many dp
 * wide as the design width the manifest's meta-data "design_width_in_dp" names; without that
 * setting the system density stays.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public final class AutoSize {

    private AutoSize() {
    }

    /**
     * Applies the design width to the activity's and the application's display metrics; called
     * again after a rotation, when the screen width has changed.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        int designWidthInDp = designWidthInDp(activity);
        if (designWidthInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fontScale = metrics.scaledDensity / metrics.density;
        float density = (float) metrics.widthPixels / designWidthInDp;
        // Only density, scaledDensity and densityDpi change here; AndroidAutoSize also rewrites
        // the configuration's screenWidthDp and screenHeightDp, and can base the scale on a design
        // height.
        apply(metrics, density, fontScale);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, fontScale);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    private static int designWidthInDp(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("design_width_in_dp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
