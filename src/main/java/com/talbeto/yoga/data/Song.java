/*
 * Describes one music track by its number. The constructor sets the number and a fixed image name,
 * then loadTitle looks up the title. As a side effect, loadTitle also fills the composer credit
 * from a switch over the numbers 1 to 30. DatabaseHelper.insertDefaultSongs builds one Song per
 * number to seed the song table.
 */
package com.talbeto.yoga.data;

public class Song {
    /**
     * loadTitle switches on this to choose the title and composer, so it must be set before that
     * call.
     */
    public int number; // track number
    public String title;
    public String composer;
    public String imageName;

    /**
     * Returns the title and writes composer straight into the field, so composer is filled only by
     * calling this. For a number outside 1 to 30 no case matches: the method returns "" and leaves
     * composer unchanged, which is null on a new object. Calling it again after changing number
     * updates composer but not title, since only the constructor assigns title.
     */
    public String loadTitle(){
        String result = "";
        switch (number) {
            case 1: result="A New Beginning";  composer="by composer Elena Marsh"; break;
            case 2: result="Affirmation Mountain";  composer="by composer Elena Marsh"; break;
            case 3: result="Cherry Blossom Lullabye";  composer="by composer Elena Marsh"; break;
            case 4: result="Forest of Dreams";  composer="by composer Elena Marsh"; break;
            case 5: result="Gentle Chimes By The Sea";  composer="by composer Elena Marsh"; break;
            case 6: result="Moon On The Lake";  composer="by composer Elena Marsh"; break;
            case 7: result="Rainstorm Relaxation";  composer="by composer Elena Marsh"; break;
            case 8: result="Resting Forest";  composer="by composer Elena Marsh"; break;
            case 9: result="Solar Plexus Chakra";  composer="by composer Elena Marsh"; break;
            case 10: result="Sounds of the Rainforest";  composer="by composer Elena Marsh"; break;
            case 11: result="Sounds of the Tea Garden";  composer="by composer Elena Marsh"; break;
            case 12: result="Starfish Relaxation";  composer="by composer Elena Marsh"; break;
            case 13: result="The Pathfinder";  composer="by composer Elena Marsh"; break;
            case 14: result="Tranquil River";  composer="by composer Elena Marsh"; break;
            case 15: result="Waters of Mars";  composer="by composer Elena Marsh"; break;
            case 16: result="New Age Meditation";  composer="by composer QuietHarbor (AudioJungle)"; break;
            case 17: result="Into Yoga";  composer="by composer VelvetTones (AudioJungle)"; break;
            case 18: result="For Yoga";  composer="by composer Z-Studio (AudioJungle)"; break;
            case 19: result="A Meditation Background";  composer="by composer PaleLanterns (AudioJungle)"; break;
            case 20: result="A Meditations";  composer="by composer brook_atelier (AudioJungle)"; break;
            case 21: result="Meditation";  composer="by composer NoraVantell (AudioJungle)"; break;
            case 22: result="Documentary New Age";  composer="by composer LUMEN (AudioJungle)"; break;
            case 23: result="Yoga";  composer="by composer tessaly (AudioJungle)"; break;
            case 24: result="New Age Contemporary Piano";  composer="by composer TheKVAudioWorks (AudioJungle)"; break;
            case 25: result="Yoga Meditation";  composer="by composer BrightSkyTunes (AudioJungle)"; break;
            case 26: result="For Meditation Yoga And Relax";  composer="by composer Orvane (AudioJungle)"; break;
            case 27: result="Yoga Deep Meditation";  composer="by composer MilesTQ (AudioJungle)"; break;
            case 28: result="Relaxed";  composer="by composer RT_Tracks (AudioJungle)"; break;
            case 29: result="Meditation New Age";  composer="by composer EchoField (AudioJungle)"; break;
            case 30: result="New Age China";  composer="by composer Ironbloom (AudioJungle)"; break;
        }
        return result;
    }
    /**
     * The order matters: number is assigned before loadTitle reads it. Every song gets the same
     * image name whatever its number.
     */
    public Song(int number){
        this.number = number;
        this.imageName="preview_esercizio_16";
        this.title=loadTitle();
    }
}
