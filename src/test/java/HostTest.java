import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs AlarmTone in this JVM through the host's headless launcher, on a 240x320 device.
 */
public abstract class HostTest {
    public AlarmTone midlet;

    public void start() {
        // The 240x320 screen is what the pixel offsets in screen() and in the tests assume.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "AlarmTone"});
        midlet = (AlarmTone) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits until the splash has handed over to the main menu. */
    public void startToMainMenu() throws Exception {
        start();
        waitFor(() -> midlet.currentState == 1 && midlet.display.getCurrent() == midlet.menuList);
        settle();
    }

    public void press(int gameAction) {
        // Key codes come from the canvas's own mapping, so the tests don't depend on the device's
        // key numbers.
        midlet.menuList.keyPressed(midlet.menuList.getKeyCode(gameAction));
    }

    public void waitForState(int state) throws Exception {
        waitFor(() -> midlet.currentState == state);
        settle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition that never holds fails with "timed out" after 10 seconds, checked every 20
        // ms, instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;

        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the host has run the events queued so far and those they queue in turn, as a
     * show queues the hide of the screen before it.
     */
    public void settle() throws InterruptedException {
        // Two rounds: the first runs the events already queued, and the second runs those they
        // queued.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    /** What a canvas's paint draws, one 0xRRGGBB colour a pixel, row by row. */
    public static int[] screen(Consumer<Graphics> paint) {
        Image image = Image.createImage(240, 320);
        paint.accept(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);

        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is cleared so that pixels compare as 0xRRGGBB.
            rgb[i] &= 0xffffff;
        }

        return rgb;
    }
}
