/*
 * Holds one achievement: a key, a title and description looked up as string resources named after
 * the key, an icon name, unlock day, month and year fields, and a type. A new achievement starts
 * with the locked icon name and the unlock date string "19000101".
 */
package com.talbeto.yoga.data;

import com.talbeto.yoga.MainActivity;

public class Achievement {

    public String key;
    public String title;
    public String description;
    public String icon;
    public int unlockMonth;
    public int unlockYear;
    public int unlockDay;
    public String unlockDate;
    public AchievementType type;

    public Achievement(String _key, AchievementType _type) {
        // Needs MainActivity.appContext to be set. String resources named _key and _key + "_desc"
        // must exist, or the lookup throws.
        title = ResourceUtils.getStringByName(_key, MainActivity.appContext);
        description = ResourceUtils.getStringByName(_key + "_desc", MainActivity.appContext);
        type = _type;
        icon = "traguardi_bloccato_small";
        unlockDate = "19000101";

        key = _key;
    }
}
