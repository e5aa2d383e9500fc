/*
 * Robolectric tests for the song list screen opened from the home screen's music entry. A tap on a
 * row opens the song dialog, and the tests drive its favourite box, listen button and close button
 * directly. Before each test the media player shadow is given a fixed one-second clip, so any raw
 * resource can be prepared and played. Favourites are read back from storage with
 * Song2.getSongs(true) and the row order from the adapter. The tests therefore check both the
 * stored flag and how the list reorders once the dialog closes.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talbeto.yoga.data.Song2;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Finds the home entry by its localized title text, clicks it and asserts the started intent
     * targets PageListaCanzoni. The looper is idled before reading the intent in case the start is
     * posted rather than immediate.
     */
    private PageListaCanzoni openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.musica_titolo), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageListaCanzoni.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PageListaCanzoni.class, intent).setup().get();
    }

    /**
     * Simulates a row tap with a row view taken from the adapter, passing position as both
     * position and id so a handler keyed on either sees the same number. Idling lets the dialog
     * show before its views are looked up.
     */
    private void clickSong(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouriteMovesFirstAndListenPlaysTheSong() {
        PageListaCanzoni page = openFromHome();
        ListView list = page.findViewById(R.id.lstCanzoni);
        // Thirty songs in title order while none is a favourite. The first and last titles checked
        // here are the reference points for the reordering asserted later.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals("A Meditation Background", ((Song2) list.getAdapter().getItem(0)).title);
        int last = list.getAdapter().getCount() - 1;
        Song2 song = (Song2) list.getAdapter().getItem(last);
        assertEquals("Yoga Meditation", song.title);

        clickSong(list, last);
        page.songDialog.findViewById(R.id.chkbxPreferito).performClick();
        // Stored at once, before the dialog closes.
        ArrayList<Song2> favourites = Song2.getSongs(true);
        assertEquals(1, favourites.size());
        assertEquals(song.number, favourites.get(0).number);

        // Listen must load the raw resource named "soundtrack_" plus the song number. The expected
        // id is resolved by that name, so a change in either the naming or the number fails the
        // test.
        page.songDialog.findViewById(R.id.bttnAscolta).performClick();
        assertEquals(page.getResources().getIdentifier("soundtrack_" + song.number, "raw", page.getPackageName()),
                shadowOf(page.player).getSourceResId());
        assertTrue(page.player.isPlaying());
        // Listening again releases the player it replaces.
        MediaPlayer first = page.player;
        page.songDialog.findViewById(R.id.bttnAscolta).performClick();
        // END is the shadow's state after release, which shows the first player was released
        // rather than left playing beside the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(page.player.isPlaying());

        // Closing stops the music, and because a favourite changed, the list comes back reordered.
        // Two seconds of looper time cover the work the screen posts on close.
        page.songDialog.findViewById(R.id.bttnEsci).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(page.player.isPlaying());
        // The favourite leads and the rest keep title order, so the former first row now sits at
        // index 1.
        assertEquals("Yoga Meditation", ((Song2) list.getAdapter().getItem(0)).title);
        assertEquals("A Meditation Background", ((Song2) list.getAdapter().getItem(1)).title);
    }

    @Test
    public void unfavouriteReturnsToTitleOrderAndUnchangedCloseKeepsTheList() {
        PageListaCanzoni page = openFromHome();
        ListView list = page.findViewById(R.id.lstCanzoni);
        // Favouriting row 5 and dismissing moves that song to index 0, which is why the reopen
        // below taps row 0.
        clickSong(list, 5);
        String title = ((Song2) list.getAdapter().getItem(5)).title;
        page.songDialog.findViewById(R.id.chkbxPreferito).performClick();
        page.songDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(title, ((Song2) list.getAdapter().getItem(0)).title);

        // Reopened, the favourite shows checked; unchecking stores 0 and restores title order.
        clickSong(list, 0);
        CheckBox favourite = page.songDialog.findViewById(R.id.chkbxPreferito);
        assertTrue(favourite.isChecked());
        favourite.performClick();
        // Unchecking is written through at once, so storage holds no favourite even before the
        // dialog closes.
        assertEquals(0, Song2.getSongs(true).size());
        page.songDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("A Meditation Background", ((Song2) list.getAdapter().getItem(0)).title);
        // With no favourite left, the song returns to its title position at index 5.
        assertEquals(title, ((Song2) list.getAdapter().getItem(5)).title);

        // Closing without a change does not reload the list.
        ListAdapter before = list.getAdapter();
        clickSong(list, 3);
        page.songDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // assertSame compares identity, so finding the same adapter object proves the list was not
        // rebuilt after an unchanged close.
        assertSame(before, list.getAdapter());
    }
}
