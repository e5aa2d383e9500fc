/*
 * Small static helpers that look up resources by name, build a device name and draw bounded random
 * numbers.
 */
package com.talbeto.yoga.data;

import android.content.Context;
import android.os.Build;

import java.util.Random;

public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getDrawableId(String _name, Context context) {
        return context.getResources().getIdentifier(_name, "drawable", context.getPackageName());
    }

    public static String getDeviceName() {
        String deviceName;
        try {
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception e) {
            deviceName = "Uknown";
        }
        return deviceName;
    }

    /**
     * Returns a value from min to max - 1; for example, randomInRange(4, 15) gives 4 to 14. Equal
     * bounds return min. If max is below min, nextInt throws.
     */
    public static int randomInRange(int min, int max) {

        Random r = new Random();
        if (min == max) {
            return min;
        }

        return r.nextInt(max - min) + min;
    }

    public static int getRawId(String _name, Context context) {
        return context.getResources().getIdentifier(_name, "raw", context.getPackageName());
    }

    /**
     * A missing name yields id 0, and getString then throws Resources.NotFoundException.
     */
    public static String getStringByName(String _name, Context context) {

        return context.getString(context.getResources().getIdentifier(_name, "string", context.getPackageName()));

    }
}
