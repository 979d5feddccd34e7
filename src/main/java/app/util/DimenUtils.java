/*
 * Converts sp and dp to pixels and reads resources, dimensions, strings and colors through the
 * application instance from BaseApplication, so no Activity is needed. getStatusBarHeight starts
 * from the library's own status_bar_height dimension and replaces it with the system value when
 * one can be found.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import com.galbevo.commonbase.R;

import app.base.BaseApplication;

public class DimenUtils {
    public static int spToPx(int sp) {
        // The float pixel value is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources2().getDisplayMetrics());
    }

    public static int dpToPx(float dipValue) {
        final float scale = getResources2().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, so 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static int getDimen(int id){
        return getResources2().getDimensionPixelSize(id);
    }

    public static String getString2(int id){
        return getResources2().getString(id);
    }

    public static int getColor(int id){
        return androidx.core.content.ContextCompat.getColor(getContext(), id);
    }

    public static Context getContext(){
        return BaseApplication.currentInstance();
    }


    public static int getStatusBarHeight() {
        //默认使用本应用的status_bar_height尺寸
        int result = getResources2().getDimensionPixelSize(R.dimen.status_bar_height);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later the system dimension is looked up by name, and a result
                // of 0 means it was not found, which keeps the fallback.
                int resourceId = getResources2().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    //根据资源ID获取响应的尺寸值
                    result = getResources2().getDimensionPixelSize(resourceId);
                }
            } else {
                // Below P the resource id is read by reflection from the platform's internal dimen
                // class; any failure is caught and the fallback is returned.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                result = getResources2().getDimensionPixelSize(height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
