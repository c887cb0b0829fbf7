/*
 * Drives the sound list of the running MIDlet: opening it from Sound, starting and stopping alarms
 * with the left soft key, going back, and hiding and showing the list. The helpers open the list
 * (state 11), press DOWN a given number of times, and send key code -6 to play. Pixel checks find
 * row n at y 72 + 40 * n.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundListTest extends HostTest {
    public void openSoundList() throws Exception {
        startToMainMenu();
        press(Canvas.FIRE);
        waitForState(11);
    }

    public void down(int times) {
        for (int i = 0; i < times; i++) {
            press(Canvas.DOWN);
        }
    }

    public void play() {
        midlet.menuList.keyPressed(-6);
    }

    @Test
    public void soundOpensTheDrawnListOfAlarms() throws Exception {
        openSoundList();
        ListCanvas list = midlet.menuList;
        assertEquals(37, list.itemCount);
        assertEquals("Alarm 1", list.items[0]);
        assertEquals("Alarm 37", list.items[36]);

        int[] screen = screen(list::paint);
        // Row 5 is at 72 + 5 * 40 = 272.
        assertEquals(0x27ae60, screen[72 * 240 + 205]); // play.png on row 0
        assertEquals(0x27ae60, screen[272 * 240 + 205]); // and on row 5
        assertEquals(0x16a085, screen[310 * 240 + 10]); // playbtn.png
        assertEquals(0x7f8c8d, screen[310 * 240 + 230]); // back.png
    }

    @Test
    public void playStartsTheRowsSoundAndPlayAgainStopsIt() throws Exception {
        openSoundList();
        down(4);
        play();
        // down(4) selects row 4, whose file is the fifth alarm, and it plays at volume 100.
        assertEquals(Player.STARTED, midlet.player.getState());
        assertEquals("alarm5.mp3", midlet.alarmFileNames[midlet.currentSoundIndex]);
        assertEquals(100, midlet.volumeControl.getLevel());
        // Row 4 is at 72 + 4 * 40 = 232, where the icon changes from play to pause while the sound
        // plays.
        assertEquals(0xc0392b, screen(midlet.menuList::paint)[232 * 240 + 205]); // pause.png, row 4

        down(2);
        play();
        // While row 4 plays, play on row 6 stops the sound instead of switching and puts the play
        // icon back; a second press then starts row 6.
        assertFalse(midlet.getPlayStatus());
        assertEquals(0x27ae60, screen(midlet.menuList::paint)[232 * 240 + 205]);
        play();
        assertEquals(Player.STARTED, midlet.player.getState());
        assertEquals(6, midlet.currentSoundIndex);

        // The sound comes to its end, and its player is still held when another row plays.
        Player ended = midlet.player;
        ended.stop();
        down(1);
        play();
        // Playing row 7 closes the player that was held and creates a new one.
        assertEquals(Player.CLOSED, ended.getState());
        assertNotSame(ended, midlet.player);
        assertEquals(Player.STARTED, midlet.player.getState());
        assertEquals(7, midlet.currentSoundIndex);
    }

    @Test
    public void backReturnsToTheDrawnMainMenu() throws Exception {
        openSoundList();
        down(10);
        // down(10) moves far from row 0, so the checks below show the window and selection reset.
        midlet.menuList.keyPressed(-7);
        waitForState(1);

        ListCanvas list = midlet.menuList;
        assertEquals(4, list.itemCount);
        assertEquals(0, list.topIndex);
        int[] screen = screen(list::paint);
        assertEquals(0xe67e22, screen[60 * 240 + 15]); // button_select.png on Sound
        assertEquals(0x2980b9, screen[310 * 240 + 10]); // select.png
    }

    @Test
    public void aSoundStopsWhileTheListIsHiddenAndStartsAgainAfter() throws Exception {
        openSoundList();
        down(2);
        play();
        midlet.display.setCurrent(midlet.messageCanvas);
        settle();
        // Hiding the list releases the player and the background image; settle lets the hide event
        // run first.
        assertNull(midlet.player);
        assertNull(midlet.menuList.bgImage);

        midlet.display.setCurrent(midlet.menuList);
        settle();
        // Showing the list again restarts the row that was playing.
        assertEquals(Player.STARTED, midlet.player.getState());
        assertEquals(2, midlet.currentSoundIndex);
    }
}
