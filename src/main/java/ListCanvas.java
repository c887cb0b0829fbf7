/*
 * Shows a scrollable list of up to maxItems strings as image buttons, with soft-key images for one
 * left and one right command. Key presses, taps and drags move selectedIndex, and adjustWindow
 * keeps the visible window topIndex..bottomIndex around it. FIRE, the soft keys and taps are
 * passed to the stored CommandListener instead of the platform's command handling. showNotify and
 * hideNotify load and drop the images, start or pause a refresh thread that repaints every 200 ms,
 * and stop or resume the midlet's sound. The midlet's currentState chooses between play/pause rows
 * and plain centred text rows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ListCanvas extends Canvas implements Runnable
{

    /**
     * Field initializers run before this body, so scrollBarLeft already holds -7 and becomes
     * screenWidth - 7. The screen size is read from the midlet after setScreen is called.
     */
    public ListCanvas(String s, AlarmTone midlet)
    {
        itemCount = 0;
        selectedIndex = 0;
        items = new String[maxItems];
        topIndex = 0;
        bottomIndex = 0;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        title = s;
        this.midlet = midlet;
        midlet.setScreen(this);
        screenWidth = midlet.screenWidth;
        screenHeight = midlet.screenHeight;
        scrollBarLeft = screenWidth + scrollBarLeft;
    }

    /**
     * Any failed load is swallowed, so the images loaded before it are kept and the rest stay
     * null. This runs on every showNotify.
     */
    private void loadImages()
    {
        try
        {
            bgImage = Image.createImage("/menuback.jpg");
            unSelectedBtnImg = Image.createImage("/button_unselect.png");
            selectedBtnImg = Image.createImage("/button_select.png");
            playImg = Image.createImage("/play.png");
            pauseImg = Image.createImage("/pause.png");
            selectImg = Image.createImage("/select.png");
            playBtnImg = Image.createImage("/playbtn.png");
            exitImg = Image.createImage("/exit.png");
            backImg = Image.createImage("/back.png");
        }
        catch(Exception exception) { }
    }

    private void unloadImages()
    {
        try
        {
            bgImage = null;
            unSelectedBtnImg = null;
            selectedBtnImg = null;
            playImg = null;
            pauseImg = null;
            selectImg = null;
            playBtnImg = null;
            exitImg = null;
            backImg = null;
        }
        catch(Exception exception) { }
    }

    /**
     * Keeps a window of at most rows items that contains selectedIndex. For example, with rows 6,
     * top 0 and bottom 5, selecting 6 gives bottom 6 and top 1. After a removal shrinks the
     * window, top moves up one place. The clamps at the end leave bottom at -1 and top at 0 when
     * the list is empty.
     */
    private void adjustWindow()
    {
        if(selectedIndex < topIndex)
        {
            topIndex = selectedIndex;
            bottomIndex = topIndex + rows - 1;
        } else
        if(selectedIndex > bottomIndex)
        {
            bottomIndex = selectedIndex;
            topIndex = (bottomIndex - rows) + 1;
        } else
        if(bottomIndex - topIndex < rows - 1)
            topIndex--;
        if(bottomIndex >= itemCount)
            bottomIndex = itemCount - 1;
        if(topIndex < 0)
            topIndex = 0;
    }

    public final void keyPressed(int i)
    {
        switch(getGameAction(i))
        {
        case UP:
            if(itemCount > 0)
            {
                // The added itemCount keeps the modulo non-negative, so the selection wraps from
                // the top to the end. For example, 0 with 10 items gives ((-1 % 10) + 10) % 10 =
                // 9, and adjustWindow then sets bottom 9 and top 4.
                selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                adjustWindow();
                repaint();
            }
            break;

        case DOWN:
            if(itemCount > 0)
            {
                selectedIndex = (selectedIndex + 1) % itemCount;
                adjustWindow();
                repaint();
            }
            break;

        case FIRE:
            // cl1 is only a fallback when no listener was set through setCommandListener.
            if(cl != null)
                cl.commandAction(List.SELECT_COMMAND, this);
            else
            if(cl1 != null)
                cl1.commandAction(List.SELECT_COMMAND, this);
            break;
        }
        // Raw key codes are checked after the game action, so one press can trigger both switches.
        switch(i)
        {
        case -6: // left soft key
            if(leftCommand != null && cl != null)
                cl.commandAction(leftCommand, this);
            break;

        case -7: // right soft key
            if(rightCommand != null && cl != null)
                cl.commandAction(rightCommand, this);
            break;
        }
    }

    /**
     * Held keys repeat the same move or command as a single press.
     */
    public final void keyRepeated(int i)
    {
        keyPressed(i);
    }

    /**
     * Draws nothing unless there are more items than rows. For example, with 10 items and rows 6,
     * maxTopIndex is 4 and the thumb travel is 234 - 20 = 214, so topIndex 2 puts the thumb 107
     * pixels down.
     */
    private static void drawScrollbar(Graphics g, int scrollBarLeft, int itemsTop, int scrollAreaHeight, int itemCount, int rows, int topIndex, int bottomIndex, int selectedIndex,
        int scrollBarHeight)
    {
        try
        {
            int thumbTravel = scrollAreaHeight - scrollBarHeight;
            int thumbOffset = 0;
            int maxTopIndex = itemCount - rows;
            if(maxTopIndex > 0)
            {
                thumbOffset = thumbTravel * topIndex / maxTopIndex;
                // Once the window reaches the last item while the selection is inside it, the
                // thumb is pinned to the bottom so that rounding cannot leave a gap.
                if(bottomIndex - selectedIndex < rows && bottomIndex == itemCount - 1)
                    thumbOffset = thumbTravel;
                g.setColor(0, 0, 0);
                g.fillRect(scrollBarLeft - 2, itemsTop, 6, scrollAreaHeight);
                g.setColor(255, 255, 255);
                g.drawRect(scrollBarLeft - 2, itemsTop, 6, scrollAreaHeight);
                g.fillRect(scrollBarLeft - 1, (itemsTop + thumbOffset) + 1, 5, scrollBarHeight - 1);
            }
        }
        catch(Exception e)
        {
            System.out.println("in scrollbar");
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g)
    {
        // Every repaint, including the 200 ms refresh, calls AlarmTone.backLightOn().
        AlarmTone.backLightOn();
        try
        {
            g.setFont(font);
            int y = 0;
            if(bgImage != null)
                g.drawImage(bgImage, 0, 0, ANCHOR);
            else
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
            }
            g.setColor(0xffffff);
            // The "No Data" text is centred horizontally and drawn at the top of the item area.
            if(itemCount <= 0)
                g.drawString("No Data", (screenWidth - font.stringWidth("No Data")) / 2 + 1, itemsTop, ANCHOR);
            else
            {
                for(int i = topIndex; i <= bottomIndex; i++)
                {

                    // In any state other than 1, 12 and 13, rows have a left-aligned label and a
                    // play or pause icon chosen by midlet.getPlayFlag for that item index. States
                    // 1, 12 and 13 draw centred text only.
                    if(midlet.currentState != 1 && midlet.currentState != 12 && midlet.currentState != 13)
                    {
                        if(selectedIndex == i)
                        {
                            g.setColor(0xfff200);
                            g.drawImage(selectedBtnImg, offsetWidth, itemsTop + y * itemHeight, ANCHOR);
                        } else
                        {
                            g.setColor(0xffffff);
                            g.drawImage(unSelectedBtnImg, offsetWidth, itemsTop + y * itemHeight, ANCHOR);
                        }
                        if(midlet.getPlayFlag(i))
                            g.drawImage(pauseImg, playIconLeft, itemsTop + y * itemHeight + offsetHeight, ANCHOR);
                        else
                            g.drawImage(playImg, playIconLeft, itemsTop + y * itemHeight + offsetHeight, ANCHOR);
                        TextRenderer.drawText(g, items[i], textX, itemsTop + y * itemHeight + yOffset, ANCHOR);

                    } else 
                    {
                        if(selectedIndex == i)
                        {
                            g.setColor(0xfff200);
                            g.drawImage(selectedBtnImg, offsetLeft, itemsTop + y * itemHeight, ANCHOR);
                        } else
                        {
                            g.setColor(0xffffff);
                            g.drawImage(unSelectedBtnImg, offsetLeft, itemsTop + y * itemHeight, ANCHOR);
                        }
                        TextRenderer.drawText(g, items[i], (midlet.screenWidth - TextRenderer.measure(items[i])) / 2, itemsTop + y * itemHeight + yOffset, ANCHOR);
                    }
                    y++;

                }

            }
            drawScrollbar(g, scrollBarLeft, itemsTop, scrollAreaHeight, itemCount, rows, topIndex, bottomIndex, selectedIndex, scrollBarHeight);
        }
        catch(Exception e) { }
        // The soft-key images are drawn outside the try, so they appear even if drawing the list
        // failed. They are chosen by comparing the command label without regard to case.
        g.setColor(0, 0, 0);

        if(leftCommand != null)
            if(leftCommand.getLabel().toUpperCase().equals("SELECT"))
                g.drawImage(selectImg, 0, midlet.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            else
            if(leftCommand.getLabel().toUpperCase().equals("PLAY"))
                g.drawImage(playBtnImg, 0, midlet.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        if(rightCommand != null)
            if(rightCommand.getLabel().toUpperCase().equals("EXIT"))
                g.drawImage(exitImg, midlet.screenWidth, midlet.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            else
            if(rightCommand.getLabel().toUpperCase().equals("BACK"))
                g.drawImage(backImg, midlet.screenWidth, midlet.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Overrides Canvas.removeCommand and only clears the matching slot. Commands never reach the
     * platform's command handling.
     */
    public final void removeCommand(Command c)
    {
        if(c == leftCommand)
            leftCommand = null;
        else
        if(c == rightCommand)
            rightCommand = null;
    }

    /**
     * BACK, CANCEL and EXIT commands take the right soft key and every other type takes the left
     * one. A new command replaces the one already in that slot.
     */
    public final void addCommand(Command c)
    {
        
        System.out.println("addcommand " + c.getLabel());
        int ct = c.getCommandType();
        if(ct == Command.BACK || ct == Command.CANCEL || ct == Command.EXIT)
            rightCommand = c;
        else
            leftCommand = c;
    }

    /**
     * Overrides the Canvas method, so commands are sent only through keyPressed, which calls this
     * listener directly.
     */
    public final void setCommandListener(CommandListener c1)
    {
        cl = c1;
    }

    /**
     * The window grows with appends until it holds rows items. For example, the second append
     * makes itemCount 2, and since bottom 0 < 1, bottom becomes 1. items has maxItems slots, so 45
     * appends fill it.
     */
    public final void append(String s)
    {
        System.out.println("label : "+s);
        items[itemCount] = s;
        itemCount++;
        if(bottomIndex - topIndex < rows - 1 && bottomIndex < itemCount - 1)
            bottomIndex++;
    }


    public final void setTitle(String s)
    {
        title = s;
    }

    public final int size()
    {
        System.out.println("Count"+itemCount);
        return itemCount;
    }

    public final void removeItem(int index)
    {
        if(index < itemCount && itemCount > 0)
        {
            // Shifts the later items down one place and clears the old last slot.
            for(int i = index; i < itemCount - 1; i++)
                items[i] = items[i + 1];

            items[itemCount - 1] = null;
            itemCount--;
            // The selection moves back only when the removed slot was the selected last visible
            // item. Otherwise adjustWindow realigns the window.
            if(selectedIndex >= itemCount && selectedIndex != 0 && bottomIndex == selectedIndex)
                selectedIndex--;
            adjustWindow();
            repaint();
        }
    }

    /**
     * Removes items from the end, so no items shift. Each removal repaints, and the list ends with
     * bottomIndex -1.
     */
    public final void clear()
    {
        for(int i = itemCount - 1; i >= 0; i--)
            removeItem(i);

    }

    /**
     * The loop ends only when refreshThread no longer refers to this thread. Until then, it
     * repaints every 200 ms while visible and blocks while hidden.
     */
    public final void run()
    {
        for(Thread t=Thread.currentThread(); t==refreshThread;)
        {
            if(visible)
            {
                repaint();
                try
                {
                    synchronized(this)
                    {
                        wait(200L);
                    }
                }
                catch(Exception e)
                {
                }
            }
            else
            {
                try
                {
                    synchronized(this)
                    {
                        // While hidden, the thread blocks until showNotify calls notify; visible is
                        // read again under the lock, so a notify just before cannot be missed.
                        if(!visible)
                            wait();
                    }
                }
                catch(Exception e) { }
            }
        }

    }


    /**
     * The thread is created once and reused. Setting visible before the notify lets a waiting
     * refresh thread resume. Sound paused by hideNotify restarts at midlet.currentSoundIndex
     * unless currentState is 1.
     */
    public final void showNotify()
    {
        loadImages();
        try
        {
            if(refreshThread == null)
            {
                refreshThread = new Thread(this);
                refreshThread.start();
            }
        }
        catch(Exception e) { }
        visible = true;
        try
        {
            synchronized(this)
            {
                notify();
            }
        }
        catch(Exception e) { }
        try
        {
            if(wasPlaying && midlet.currentState != 1)
                midlet.playSound(midlet.currentSoundIndex);
        }
        catch(Exception e) { }
        // Cleared so that a later show does not restart sound again without a new hide.
        wasPlaying = false;
    }

    public final void hideNotify()
    {
        // Some hosts hide the canvas when it is set current again; it stays on screen, so nothing
        // is unloaded or stopped.
        if(isShown())
            return;
        // Dropping the images and calling System.gc() frees their memory while the canvas is
        // hidden. The play state is recorded before stopSound so that showNotify can resume it.
        unloadImages();
        System.gc();
        visible = false;
        wasPlaying = midlet.getPlayStatus();
        midlet.stopSound();
    }

    /**
     * A tap in the bottom buttonHeight pixels at the left or right edge, each zone 90 pixels wide,
     * acts as that soft key. The press point is kept for dragging and release.
     */
    public final void pointerPressed(int x, int y)
    {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        
        System.out.println("x : "+x +" "+ y);
        if(pointerX >= 1 && pointerX <= leftKeyWidth && pointerY >= screenHeight - buttonHeight)
            keyRepeated(-6);
        if(pointerX >= screenWidth - rightKeyWidth && pointerY >= screenHeight - buttonHeight)
            keyRepeated(-7);
    }

    public final void pointerDragged(int x, int y)
    {
        // Drags are handled only between the top of the item area and dragBottomMargin above the
        // screen bottom. Raw codes -2 and -1 go through getGameAction, so the scroll direction
        // depends on how the device maps them.
        if(y > itemsTop && y < screenHeight - dragBottomMargin)
        {
            System.out.println("pointerDragged x : "+x +" "+ y);
            // Each drag of more than 50 pixels from the press point, or from the last step, counts
            // as one scroll step; pointerDown is cleared so the release does not also select.
            if(pointerY - y > 50)
            {
                pointerDown = false;
                pointerY = y;
                keyPressed(-2);
            } else
            if(y - pointerY >50)
            {
                pointerDown = false;
                pointerY = y;
                keyPressed(-1);
            }
        }
    }

    public final void pointerReleased(int x, int y)
    {
        // Only a release that follows a press with no scroll step, and lies between the items' top
        // and the soft-key strip, selects an item. The tap then acts like the left soft key.
        if(pointerDown && y > itemsTop &&  y < screenHeight - buttonHeight)
        {
		pointerDown = false;
                System.out.println("pointerReleased x : "+x +" "+ y);
                // Turns the tap height into a visible row; e.g. y 140: (140-57)/40 = 2, so
                // topIndex + 2. A tap below the last item selects nothing.
                int index = (y - itemsTop) / itemHeight;
                if(topIndex + index > bottomIndex)
                    return;
                selectedIndex = topIndex + index;
                keyPressed(-6);
        }
    }
    /**
     * Slots 0..itemCount-1 are in use, and slots after a removal are set to null.
     */
    public String items[];
    public Command leftCommand;
    public Command rightCommand;
    public CommandListener cl;
    public CommandListener cl1;
    public Font font;
    public int itemCount;
    public int selectedIndex;
    public int maxItems = 45;
    public int rows = 6; // number of rows in list
    public int itemsTop = 57;
    /**
     * Height of the scrollbar track, 57 + 177 = 234 pixels.
     */
    public int scrollAreaHeight = itemsTop + 177;
    public int itemHeight = 40;
    public String title;
    /**
     * Shared between the UI thread and the refresh thread. run reads it under the lock before
     * waiting.
     */
    public boolean visible;
    public Thread refreshThread;
    public int ANCHOR = Graphics.TOP | Graphics.LEFT;
    public AlarmTone midlet;
    public Image bgImage;
    public Image selectedBtnImg;
    public Image unSelectedBtnImg;
    public Image playImg;
    public Image pauseImg;
    public Image selectImg;
    public Image backImg;
    public Image exitImg;
    public Image playBtnImg;
    public int pointerX;
    public int pointerY;
    public boolean pointerDown;
    public int bottomIndex ;
    public int topIndex ;
    public int offsetWidth = 2;
    public int textX = 35;
    public int offsetLeft = 9;
    public int playIconLeft = 200;
    public int offsetHeight = 10;
    public int leftKeyWidth = 90;
    public int rightKeyWidth = 90;
    public int dragBottomMargin = 20;
    /**
     * An offset from the right edge until the constructor adds screenWidth.
     */
    public int scrollBarLeft = -7;
    public int scrollBarHeight = 20;
    public int screenWidth;
    public int screenHeight;
    public int buttonHeight = 22;
    public int yOffset = 13;
    /**
     * Set by hideNotify from midlet.getPlayStatus() and consumed once by showNotify.
     */
    public boolean wasPlaying = false;
}
