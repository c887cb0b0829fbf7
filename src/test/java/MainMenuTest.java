/*
 * Drives the main menu of the running MIDlet with key presses, pointer events and soft keys, and
 * checks which state and screen each one leads to. The flows below show state 1 as the main menu,
 * 11 as the sound list, 12 as Help and 13 as About. Pixel checks paint a canvas into an image and
 * read the pixel at x, y as y * 240 + x. Each test starts its own MIDlet through the base class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends HostTest {
    @Test
    public void splashHandsOverToTheMainMenuWithItsSoftKeys() throws Exception {
        // Only start() is called here, so the splash can be watched before it hands over:
        // isFrontShown is false at first and becomes true before the menu is reached.
        start();
        waitFor(() -> midlet.display.getCurrent() == midlet.splashScreen);
        assertFalse(midlet.splashScreen.isFrontShown);
        waitFor(() -> midlet.splashScreen.isFrontShown);
        startToMainMenu();

        ListCanvas list = midlet.menuList;
        assertEquals(4, list.itemCount);
        assertEquals("Sound Help About Exit",
                list.items[0] + " " + list.items[1] + " " + list.items[2] + " " + list.items[3]);
        int[] screen = screen(list::paint);
        // Pixel (10, 310) is 310 * 240 + 10, in the bottom-left soft key corner, and (230, 310) is
        // in the bottom-right corner.
        assertEquals(0x2980b9, screen[310 * 240 + 10]); // select.png
        assertEquals(0x8e44ad, screen[310 * 240 + 230]); // exit.png
    }

    @Test
    public void upAndDownWrapAndTheWindowFollowsTheSelection() throws Exception {
        startToMainMenu();
        press(Canvas.FIRE);
        waitForState(11);
        ListCanvas list = midlet.menuList;

        press(Canvas.UP);
        // With 37 alarms, UP from row 0 wraps to row 36, and the six-row window moves to rows 31
        // to 36.
        assertEquals(36, list.selectedIndex);
        assertEquals(31, list.topIndex);
        assertEquals(36, list.bottomIndex);
        press(Canvas.DOWN);
        // DOWN from the last row wraps to row 0, and the window returns to rows 0 to 5.
        assertEquals(0, list.selectedIndex);
        assertEquals(5, list.bottomIndex);

        for (int i = 0; i < 6; i++) {
            press(Canvas.DOWN);
        }

        // Six presses reach row 6, one row past the window's bottom, so the window moves by
        // exactly one row, to rows 1 to 6.
        assertEquals(1, list.topIndex);
        assertEquals(6, list.bottomIndex);

        // A drag of 60 pixels up scrolls one step down, and its release selects nothing.
        list.pointerPressed(100, 250);
        list.pointerDragged(100, 220);
        // A drag of 30 pixels is not yet a step.
        assertEquals(6, list.selectedIndex);
        list.pointerDragged(100, 190);
        list.pointerReleased(100, 190);
        assertEquals(7, list.selectedIndex);
        assertEquals(2, list.topIndex);
        // A drag of 60 pixels down scrolls one step up, and with no release the list stays in
        // state 11.
        list.pointerPressed(100, 150);
        list.pointerDragged(100, 210);
        assertEquals(6, list.selectedIndex);
        assertEquals(11, midlet.currentState);

        // Back empties a list filled to its 45 rows.
        while (list.itemCount < list.maxItems) {
            list.append("Extra");
        }

        // These tests use key code -7 as the back and exit soft key, and -6 as the left soft key.
        list.keyPressed(-7);
        waitForState(1);
        assertEquals(4, list.itemCount);
    }

    @Test
    public void fireTheLeftSoftKeyAndATapOpenTheRowsEntry() throws Exception {
        startToMainMenu();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitForState(12);
        assertEquals(midlet.messageCanvas, midlet.display.getCurrent());
        midlet.messageCanvas.keyPressed(-7);
        waitForState(1);

        press(Canvas.DOWN);
        press(Canvas.DOWN);
        midlet.menuList.keyPressed(-6);
        waitForState(13);
        midlet.messageCanvas.keyPressed(-7);
        waitForState(1);

        // A tap below the last of the four rows selects nothing.
        press(Canvas.DOWN);
        // Rows are 40 pixels tall, so the four rows starting at y 57 end at 216, and y 260 hits no
        // row; the selection stays on Help, row 1.
        midlet.menuList.pointerPressed(120, 260);
        midlet.menuList.pointerReleased(120, 260);
        assertEquals(1, midlet.menuList.selectedIndex);
        assertEquals(1, midlet.currentState);

        // Row 2 (About) spans y 137 to 176.
        midlet.menuList.pointerPressed(120, 160);
        midlet.menuList.pointerReleased(120, 160);
        waitForState(13);
    }

    @Test
    public void helpWrapsItsTextScrollsAndGoesBack() throws Exception {
        startToMainMenu();
        press(Canvas.DOWN);
        // commandAction with selectCommand opens the selected row, as FIRE does.
        midlet.commandAction(midlet.selectCommand, midlet.menuList);
        waitForState(12);
        MessageCanvas help = midlet.messageCanvas;
        // visibleEnd stays 0 until the canvas has laid out its lines, so the test waits for it.
        waitFor(() -> help.visibleEnd > 0);

        String text = "";

        for (int i = 0; i < help.lineCount; i++) {
            // Each wrapped line, trimmed, must fit within the box width less 4 pixels.
            assertTrue(help.lines[i], TextRenderer.measure(help.lines[i].trim()) <= help.boxWidth - 4);
            text += help.lines[i] + " ";
        }

        String expected = new String(Files.readAllBytes(Paths.get("src/main/resources/Game.txt")), "UTF-8");
        // With all whitespace removed, the joined lines must equal the resource without its [Help]
        // line, so wrapping neither drops nor repeats any text.
        assertEquals(expected.replace("[Help]", "").replaceAll("\\s+", ""), text.replaceAll("\\s+", ""));
        // The text has more lines than the box shows, so there is room to scroll.
        assertTrue(help.visibleEnd < help.lineCount);

        help.keyPressed(help.getKeyCode(Canvas.DOWN));
        assertEquals(1, help.scrollOffset);
        help.keyPressed(help.getKeyCode(Canvas.UP));
        // Two UPs from offset 1 stop at 0, so the offset does not go negative.
        help.keyPressed(help.getKeyCode(Canvas.UP));
        assertEquals(0, help.scrollOffset);

        // A press alone, with no release, at (230, 315) in the bottom-right soft key corner goes
        // back.
        help.pointerPressed(230, 315);
        waitForState(1);
        assertEquals(midlet.menuList, midlet.display.getCurrent());
    }

    @Test
    public void aboutCentresItsTextAndGoesBack() throws Exception {
        startToMainMenu();
        // Two UPs from Sound wrap to Exit and then move to About.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        waitForState(13);
        MessageCanvas about = midlet.messageCanvas;
        assertEquals("Developed by:", about.lines[0]);
        assertEquals("1.0", about.lines[about.lineCount - 1].trim());

        // The first line is drawn in white from y 75.
        int[] screen = screen(about::paint);
        int left = 240;

        for (int y = 75; y < 95; y++) {
            for (int x = 0; x < 240; x++) {
                if (screen[y * 240 + x] == 0xffffff) {
                    left = Math.min(left, x);
                }
            }
        }

        // The text is centred: its leftmost white pixel lies within 2 of (240 minus the text
        // width) / 2.
        assertEquals((240 - TextRenderer.measure("Developed by:")) / 2, left, 2);

        about.keyPressed(-7);
        waitForState(1);
        assertEquals(midlet.menuList, midlet.display.getCurrent());
    }

    @Test
    public void theExitRowAndTheExitSoftKeyEndTheMidlet() throws Exception {
        startToMainMenu();
        AlarmTone first = midlet;
        // One UP from Sound wraps to Exit.
        press(Canvas.UP);
        press(Canvas.FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != first);

        startToMainMenu();
        AlarmTone second = midlet;
        midlet.menuList.keyPressed(-7);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != second);
    }

    @Test
    public void readFromFileGivesTheWholeResourceOrNothing() throws Exception {
        // Only the MIDlet is needed here, not its menu.
        start();
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/Game.txt")),
                midlet.readFromFile("/Game.txt"));
        // A missing resource gives an empty array rather than an exception.
        assertEquals(0, midlet.readFromFile("/missing.txt").length);
    }
}
