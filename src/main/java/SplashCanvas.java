/*
 * Shows a splash sequence once: a centred logo on white, then after 1.5 seconds a full-screen
 * front image for 3 seconds, then calls midlet.resumeMidlet(). A background thread, started on the
 * first showNotify, drives the timing and sets isFrontShown, and paint draws whichever image that
 * flag selects.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
	private AlarmTone midlet;

	public boolean isFrontShown;
	public Thread splashThread;
	public boolean started;

	public SplashCanvas(AlarmTone midlet) {
		splashThread = new Thread(this);
		started = false;
		this.midlet = midlet;
		this.midlet.setScreen(this);
		System.out.println("width : " + getWidth() + " " + getHeight());

	}

	public final void showNotify() {
		// started is set only once run begins, so isAlive also guards a second showNotify before
		// then.
		if (!started && !splashThread.isAlive())
			splashThread.start();
	}

	public final void run() {
		started = true;
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException ex) {
		}
		isFrontShown = true;
		repaint();
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException ex) {
		}
		midlet.resumeMidlet();
	}

	public final void paint(Graphics g) {
		AlarmTone.backLightOn();
		try {
			// The image is loaded again on each paint. If loading fails, a line of text is drawn
			// instead.
			if (isFrontShown)
				g.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
			else {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.screenWidth,
						midlet.screenHeight);
				g.drawImage(Image.createImage("/logo.jpg"),
						midlet.screenWidth / 2,
						midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} catch (IOException e) {
			g.drawString("This is splash Screen", 0, midlet.screenHeight
					/ 2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
