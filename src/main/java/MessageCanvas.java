/*
 * Draws a full-screen message page: a rounded box with a bold title and word-wrapped text,
 * soft-key labels, a Back icon and scroll arrows. setMessage breaks the text into the growable
 * lines array. paint draws from scrollOffset until it reaches the bottom of the box and records
 * visibleEnd. keyPressed uses visibleEnd to limit downward scrolling, so setMessage must run
 * before paint, and paint before scrolling behaves. UP and DOWN scroll, while the -6 and -7 soft
 * keys are forwarded to commandListener. Background images are loaded each time the canvas is
 * shown and dropped when it is hidden.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageCanvas extends Canvas {
    public String placeholder = "No Data ";
    public String title;
    /**
     * Starts with room for five lines and grows by five through ensureCapacity. Only entries below
     * lineCount hold text.
     */
    public String[] lines = new String[5];
    public int lineCount;
    public int scrollOffset;
    public int totalLines;
    public int visibleEnd;
    /**
     * Used only to push the "No Data" placeholder down by half its value.
     */
    public int lineSpacing = 6;
    public Font font;
    public int height;
    public int width;
    public int canvasWidth;
    public int canvasHeight;
    public Command leftCommand;
    public Command rightCommand;
    public CommandListener commandListener;
    public Image background;
    public static Image upArrow;
    public static Image downArrow;
    public AlarmTone alarmTone;
    /**
     * Pixel layout for a 240x320 screen: the box starts 61 px down, and text starts 75 px down
     * with 20 px per line.
     */
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int arcWidth;
    public int arcHeight;
    public int textTop;
    public int lineHeight;
    public Image backIcon;

    static {
        try {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");
        } catch (IOException e) {
        }
    }

    /**
     * Copies the MIDlet's screenWidth and screenHeight before calling setScreen itself. The sizes
     * used are therefore those already stored on the MIDlet when this canvas is created.
     */
    public MessageCanvas(AlarmTone midlet) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        height = getHeight();
        width = getWidth();
        boxX = 0;
        boxY = 61;
        boxWidth = 238;
        boxHeight = 230;
        arcWidth = 20;
        arcHeight = 20;
        textTop = 75;
        lineHeight = 20;
        alarmTone = midlet;
        title = "";
        width = canvasWidth = alarmTone.screenWidth;
        height = alarmTone.screenHeight;
        canvasHeight = height;
        alarmTone.setScreen(this);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Painting errors are swallowed, so a failed draw leaves the screen partly painted rather than
     * throwing.
     */
    public final void paint(Graphics g) {
        AlarmTone.backLightOn();

        try {
            int y = textTop;

            if (background == null) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
            } else {
                g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            g.setColor(0, 154, 162);
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, arcWidth, arcHeight);

            if (title != null) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.drawString(title, canvasWidth / 2, boxY - 4, Graphics.BOTTOM | Graphics.HCENTER);
            }

            g.setFont(font);
            g.setColor(255, 255, 255);

            // lineCount is zero only before the first setMessage, since setMessage always ends
            // with at least one line.
            if (lineCount == 0) {
                TextRenderer.drawText(g,
                        placeholder,
                        (canvasWidth - TextRenderer.measure(placeholder)) / 2,
                        y + lineSpacing / 2,
                        Graphics.TOP | Graphics.LEFT);
                System.out.println("line count 0");
            } else if (lineCount == 1) {
                TextRenderer.drawText(g,
                        lines[0],
                        (canvasWidth - TextRenderer.measure(lines[0])) / 2,
                        y,
                        Graphics.TOP | Graphics.HCENTER);
                System.out.println("line count 1");
            } else {
                int lineIndex;

                // Stops once the next line would pass 10 px above the bottom. With textTop 75,
                // lineHeight 20 and height 320, y runs 75, 95 … 275, so 11 lines fit per page.
                for (lineIndex = scrollOffset; lineIndex < lineCount &&
                        y + lineHeight < canvasHeight - 10; lineIndex++) {
                    // The About page (state 13) centres each line. Every other page left-aligns
                    // its text 4 px inside the box.
                    if (alarmTone.currentState == 13) {
                        TextRenderer.drawText(g,
                                lines[lineIndex],
                                (width - TextRenderer.measure(lines[lineIndex])) / 2,
                                y,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        TextRenderer.drawText(g,
                                lines[lineIndex],
                                boxX + 4,
                                y,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    y += lineHeight;

                }

                // Index just past the last drawn line. keyPressed compares it with totalLines to
                // decide whether DOWN may scroll further.
                visibleEnd = lineIndex;
            }

            g.setColor(0, 0, 0);

            if (leftCommand != null) {
                g.drawString(leftCommand.getLabel(),
                        1,
                        canvasHeight - 2,
                        Graphics.BOTTOM | Graphics.LEFT);
            }

            // The Back icon is drawn only when the right soft key's label reads "back", in any
            // letter case.
            if (rightCommand != null &&
                    rightCommand.getLabel().toUpperCase().equals("BACK")) {
                g.drawImage(backIcon,
                        alarmTone.screenWidth,
                        alarmTone.screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }

            if (scrollOffset > 0 && lineCount > 1) {
                g.drawImage(upArrow,
                        canvasWidth / 2 - 6,
                        canvasHeight - 2,
                        Graphics.BOTTOM | Graphics.LEFT);
            }

            // The down arrow shows while lines remain below the page. For example, 14 lines with
            // scrollOffset 0 give visibleEnd 11, so the arrow appears.
            if (visibleEnd < lineCount && lineCount > 1) {
                g.drawImage(downArrow,
                        canvasWidth / 2 - 12,
                        canvasHeight - 2,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A tap in the bottom-right corner, sized by the menu list's soft-key area, acts as the right
     * soft key.
     */
    public final void pointerPressed(int x, int y) {
        if (x >= width - alarmTone.menuList.rightKeyWidth &&
                y >= height - alarmTone.menuList.buttonHeight) {
            keyPressed(-7);
        }
    }

    public final void removeCommand(Command cmd) {
        if (cmd == leftCommand) {
            leftCommand = null;
        } else if (cmd == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * Each soft key holds one command, so adding another command of the same kind replaces the one
     * before. Adding Back again each time Help or About opens does not pile up.
     */
    public final void addCommand(Command cmd) {
        int cmdType = cmd.getCommandType();

        // BACK, CANCEL and EXIT go to the right soft key; all other command types go to the left
        // one.
        if (cmdType == Command.BACK || cmdType == Command.CANCEL || cmdType == Command.EXIT) {
            rightCommand = cmd;
        } else {
            leftCommand = cmd;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    /**
     * Wraps the message greedily, word by word, to maxWidth. charWidth is the width of the word
     * being read, and lineWidth is the width of the text already committed to the current line.
     */
    public final void setMessage(String message) {
        int charWidth = 0;
        int lineWidth = 0;
        // Leaves a margin of one "M" plus 30 px. For example, if "M" measures 10 px, lines wrap at
        // 200 px on a 240-px canvas.
        int maxWidth = canvasWidth - TextRenderer.measure("M") - 30;
        boolean isNewWord = false;

        scrollOffset = 0;
        lineCount = 0;
        lines[lineCount] = "";
        // The trailing space makes the last word pass through the space branch, so it is committed
        // to a line.
        message = message + " ";

        char[] chars = message.toCharArray();
        int startIndex = 0;
        System.out.println("Message " + message);

        for (int i = 0; i < chars.length; i++) {
            charWidth += TextRenderer.measure(chars[i]);

            // A carriage return or newline closes the line after the pending word and starts an
            // empty one.
            if (chars[i] == '\r' || chars[i] == '\n') {
                lines[lineCount] =
                        lines[lineCount] + new String(chars, startIndex, i -
                        startIndex);
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                charWidth = 0;
                startIndex = i + 1;
            } else if (chars[i] == ' ') {
                lines[lineCount] =
                        lines[lineCount] + new String(chars, startIndex, i -
                        startIndex) + " ";
                charWidth = 0;
                lineWidth = TextRenderer.measure(lines[lineCount]);
                startIndex = i + 1;
                isNewWord = true;
            } else if (charWidth + lineWidth > maxWidth) {
                // A space was seen since the last break, so the partly read word moves to a new
                // line, leaving the current line as it is.
                if (isNewWord) {
                    lineCount++;
                    ensureCapacity(lineCount);
                    lines[lineCount] =
                            new String(chars, startIndex, i - startIndex);
                    isNewWord = false;
                } else {
                    lines[lineCount] =
                            lines[lineCount] + new String(chars, startIndex, i -
                            startIndex);
                    lineCount++;
                    ensureCapacity(lineCount);
                    lines[lineCount] = "";
                }

                // The overflowing character starts the new pending segment, and startIndex points
                // at it so it is not lost.
                charWidth = TextRenderer.measure(chars[i]);
                lineWidth = TextRenderer.measure(lines[lineCount]);
                startIndex = i;
            }
        }

        // Counts the last line, which was never closed by a break. For example, the About text
        // ends with lineCount 6.
        lineCount++;
        ensureCapacity(lineCount);
        totalLines = lineCount;
    }

    /**
     * Grows only when the index to be written next equals the array length. Every increment of
     * lineCount is followed by a call, so the array always has a free slot at lineCount.
     */
    private void ensureCapacity(int newCapacity) {
        if (newCapacity == lines.length) {
            String[] temp = new String[lines.length + 5];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines = temp;
            System.gc();
        }
    }

    public final void keyPressed(int key) {
        // -6 and -7 are the usual left and right soft-key codes.
        if (getGameAction(key) == DOWN) {
            // Scrolls down only while some lines are still below the last drawn line.
            if (totalLines > visibleEnd) {
                scrollOffset++;
            }
        } else if (getGameAction(key) == UP) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (key == -6) {
            if (leftCommand != null && commandListener != null) {
                commandListener.commandAction(leftCommand, this);
            }
        } else if (key == -7) {
            if (rightCommand != null && commandListener != null) {
                commandListener.commandAction(rightCommand, this);
            }
        }

        repaint();
    }

    /**
     * Images are loaded again each time the canvas is shown. A failed load leaves the background
     * null, so paint falls back to a black fill.
     */
    public final void showNotify() {
        try {
            background = Image.createImage("/menuback.jpg");
            backIcon = Image.createImage("/back.png");
        } catch (Exception e) {
        }

        repaint();
    }

    /**
     * Drops both images while hidden to free memory. showNotify loads them again.
     */
    public final void hideNotify() {
        background = null;
        backIcon = null;
        System.gc();
    }
}
