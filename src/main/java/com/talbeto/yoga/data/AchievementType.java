package com.talbeto.yoga.data;

/**
 * The three achievement families: training days, endurance and determination.
 */
public enum AchievementType {
    costanza,
    resistenza,
    determinazione
}
