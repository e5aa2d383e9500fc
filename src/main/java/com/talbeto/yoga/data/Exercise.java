package com.talbeto.yoga.data;

import com.talbeto.yoga.MainActivity;

/**
 * One exercise of a workout. Texts are resolved from string resources named after the id
 * (Esercizio_<id>, with _benefici, _descrizione and _istruzioni), so MainActivity.appContext must be
 * set. Id 0 is the rest.
 */
public class Exercise {

    public int exerciseId;
    public int seconds;
    public int duration;
    public int position;
    public int uid;
    public String title;
    public String benefits;
    public String description;
    public String instructions;
    public String imageName;
    public String gifName;

    public Exercise(int _exerciseId, int _seconds, int _position, int _uid) {
        exerciseId = _exerciseId;
        seconds = _seconds;
        duration = _seconds;
        position = _position;
        uid = _uid;
        String key = "Esercizio_" + _exerciseId;
        title = ResourceUtils.getStringByName(key, MainActivity.appContext);
        benefits = ResourceUtils.getStringByName(key + "_benefici", MainActivity.appContext);
        description = ResourceUtils.getStringByName(key + "_descrizione", MainActivity.appContext);
        instructions = ResourceUtils.getStringByName(key + "_istruzioni", MainActivity.appContext);
        imageName = "esercizio_" + _exerciseId;
        gifName = "preview_esercizio_" + _exerciseId;
    }
}
