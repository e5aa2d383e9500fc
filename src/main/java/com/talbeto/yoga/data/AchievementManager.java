/*
 * Builds a fixed catalogue of achievements in three groups and checks it against stored fitness
 * records of type "achievement". The constructor fills both lists once, so records saved later are
 * not seen until a new manager is built. achievementsOfType marks the unlocked entries from those
 * records, and hasRecord tells whether a key is already stored. The three pending methods compare
 * live figures from WorkoutHistory with fixed thresholds and pick one achievement that is not yet
 * recorded.
 */
package com.talbeto.yoga.data;

import org.joda.time.DateTime;

import java.util.ArrayList;

public class AchievementManager {

    /**
     * Catalogue of 13 achievements: training first, then endurance, then determination.
     * achievementsOfType keeps this order within each type.
     */
    ArrayList<Achievement> achievements;
    /**
     * Snapshot of the stored achievement records; each record's value holds an achievement key.
     */
    ArrayList<FitnessEntry> records;

    public AchievementManager(){
        achievements=new ArrayList<>();
        achievements.addAll(trainingAchievements());
        achievements.addAll(enduranceAchievements());
        achievements.addAll(determinationAchievements());

        // hasRecord and every pending method read this list, so it must be filled here.
        records=FitnessEntry.getEntriesByType("achievement");
    }
    /**
     * Five streak achievements of type costanza, reached by pendingTrainingAchievement at streaks
     * of 1, 3, 7, 30 and 90. Each call returns new objects.
     */
    public ArrayList<Achievement> trainingAchievements(){
        ArrayList<Achievement> list;
        list=new ArrayList<>();
        Achievement a1,a2,a3,a4,a5;
        a1=new Achievement("achiev_allenamento_primo",AchievementType.costanza);
        a2=new Achievement("achiev_allenamento_tregiorni",AchievementType.costanza);
        a3=new Achievement("achiev_allenamento_settimana",AchievementType.costanza);
        a4=new Achievement("achiev_allenamento_mese",AchievementType.costanza);
        a5=new Achievement("achiev_allenamento_trimestre",AchievementType.costanza);
        list.add(a1);
        list.add(a2);
        list.add(a3);
        list.add(a4);
        list.add(a5);
        return list;
    }
    /**
     * Reached by pendingDeterminationAchievement at workout counts of 10, 50, 100 and 500.
     */
    public ArrayList<Achievement> determinationAchievements(){
        ArrayList<Achievement> list;
        list=new ArrayList<>();
        Achievement a1,a2,a3,a4;
        a1=new Achievement("achiev_determinazione_10",AchievementType.determinazione);
        a2=new Achievement("achiev_determinazione_50",AchievementType.determinazione);
        a3=new Achievement("achiev_determinazione_100",AchievementType.determinazione);
        a4=new Achievement("achiev_determinazione_500",AchievementType.determinazione);
        list.add(a1);
        list.add(a2);
        list.add(a3);
        list.add(a4);
        return list;
    }
    /**
     * Reached by pendingEnduranceAchievement at daily durations of 5, 10, 15 and 30.
     */
    public ArrayList<Achievement> enduranceAchievements(){
        ArrayList<Achievement> list;
        list=new ArrayList<>();
        Achievement a1,a2,a3,a4;
        a1=new Achievement("achiev_tempo_5",AchievementType.resistenza);
        a2=new Achievement("achiev_tempo_10",AchievementType.resistenza);
        a3=new Achievement("achiev_tempo_15",AchievementType.resistenza);
        a4=new Achievement("achiev_tempo_30",AchievementType.resistenza);
        list.add(a1);
        list.add(a2);
        list.add(a3);
        list.add(a4);
        return list;
    }
    /**
     * Returns the catalogue entries of this type in catalogue order. For each entry with a
     * matching record it sets unlockDate and icon in place, so the marks stay on the shared
     * objects for later calls. If a key has duplicate records, the last one supplies the date.
     */
    public ArrayList<Achievement> achievementsOfType(AchievementType type){
        ArrayList<Achievement> list;
        list=new ArrayList<>();
        for (Achievement a:achievements){
            if(a.type==type){
                for(FitnessEntry record:records){
                    if(record.value.equals(a.key)){
                        a.unlockDate=record.date;
                        a.icon="traguardi_small";
                    }
                }
                list.add(a);
            }
        }
        return list;
    }
    /**
     * Linear scan that stops at the first record whose value equals key.
     */
    public Boolean hasRecord(String key){
        Boolean hasrec;
        hasrec=false;
        for(FitnessEntry record:records){
            if(record.value.equals(key)){
                hasrec=true;
                break;
            }
        }
        return hasrec;
    }

    /**
     * Thresholds are tested in ascending order, and each unrecorded one the streak reaches
     * overwrites result, so the highest such key wins. Example: with a streak of 8 and only
     * "achiev_allenamento_primo" recorded, tregiorni is set, then replaced by settimana, which is
     * returned. Returns "" when nothing qualifies.
     */
    public String pendingTrainingAchievement(){
        String result;
        result="";
        int streak = WorkoutHistory.countStreak(DateTime.now());
        if(streak>=1){
            if(!hasRecord("achiev_allenamento_primo")){
                result="achiev_allenamento_primo";
            }
        }
        if(streak>=3){
            if(!hasRecord("achiev_allenamento_tregiorni")){
                result="achiev_allenamento_tregiorni";
            }
        }
        if(streak>=7){
            if(!hasRecord("achiev_allenamento_settimana")){
                result="achiev_allenamento_settimana";
            }
        }
        if(streak>=30){
            if(!hasRecord("achiev_allenamento_mese")){
                result="achiev_allenamento_mese";
            }
        }
        if(streak>=90){
            if(!hasRecord("achiev_allenamento_trimestre")){
                result="achiev_allenamento_trimestre";
            }
        }
        return result;
    }

    /**
     * Uses the same ascending overwrite. With 120 workouts and only the 10 key recorded, 50 is
     * set, then replaced by 100, which is returned.
     */
    public String pendingDeterminationAchievement(){
        String result;
        result="";
        int workCount = WorkoutHistory.countByType("");
        if(workCount>=10){
            if(!hasRecord("achiev_determinazione_10")){
                result="achiev_determinazione_10";
            }
        }
        if(workCount>=50){
            if(!hasRecord("achiev_determinazione_50")){
                result="achiev_determinazione_50";
            }
        }
        if(workCount>=100){
            if(!hasRecord("achiev_determinazione_100")){
                result="achiev_determinazione_100";
            }
        }
        if(workCount>=500){
            if(!hasRecord("achiev_determinazione_500")){
                result="achiev_determinazione_500";
            }
        }
        return result;
    }

    /**
     * Uses the same ascending overwrite on today's total duration. With 12 and nothing recorded,
     * the 5 and 10 thresholds pass and "achiev_tempo_10" is returned.
     */
    public String pendingEnduranceAchievement(){
        String result;
        result="";
        int dailyTime = WorkoutHistory.getDailyDuration(DateTime.now());
        if(dailyTime>=5){
            if(!hasRecord("achiev_tempo_5")){
                result="achiev_tempo_5";
            }
        }
        if(dailyTime>=10){
            if(!hasRecord("achiev_tempo_10")){
                result="achiev_tempo_10";
            }
        }
        if(dailyTime>=15){
            if(!hasRecord("achiev_tempo_15")){
                result="achiev_tempo_15";
            }
        }
        if(dailyTime>=30){
            if(!hasRecord("achiev_tempo_30")){
                result="achiev_tempo_30";
            }
        }
        return result;
    }

}
