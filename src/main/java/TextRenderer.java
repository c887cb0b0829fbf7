import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text in one font, so that the canvases can place what they draw.
 */
public final class TextRenderer {
    /**
     * drawText and measure share this font, so measured widths match what is drawn.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }

    public static int measure(String text) {
        return font.stringWidth(text);
    }

    public static int measure(char c) {
        return font.charWidth(c);
    }
}
