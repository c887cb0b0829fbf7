/*
 * Runs an alarm-tone player: a splash screen, then a main menu (Sound, Help, About, Exit), a list
 * of 37 alarms, and one Player that plays the chosen MP3 resource. Each screen has an int state
 * code, and a child's code is its parent's code times ten plus the chosen entry. commandAction
 * builds that code from currentState and the selected row and passes it to ShowWindow, which draws
 * the screen or starts and stops sound. Back goes to currentState / 10. Playback shares player,
 * currentSoundIndex, lastSoundIndex and playingFlags across playSound, stopSound and the status
 * getters.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class AlarmTone extends MIDlet
        implements CommandListener {

    public Display display;
    public SplashCanvas splashScreen;
    /**
     * Code of the screen now shown: 0 splash, 1 main menu, 11 alarm list, 12 Help, 13 About.
     * ShowWindow and commandAction both read and write it.
     */
    public int currentState;
    /**
     * While false, a selection made from a state below 10 is shifted up by one, so the first row
     * maps to entry 1 and not 0.
     */
    public boolean skipFirstItem = false;
    public TextLoader textLoader;
    public MessageCanvas messageCanvas = null;
    public ListCanvas menuList;
    /**
     * Indexed by the sound id that ShowWindow computes (state - 110). The player opens each name
     * as a resource from the root, as "/" + name.
     */
    public String[] alarmFileNames =
    { "alarm1.mp3", "alarm2.mp3", "alarm3.mp3", "alarm4.mp3", "alarm5.mp3", "alarm6.mp3", "alarm7.mp3", "alarm8.mp3", "alarm9.mp3", "alarm10.mp3", "alarm11.mp3", "alarm12.mp3", "alarm13.mp3", "alarm14.mp3", "alarm15.mp3", "alarm16.mp3", "alarm17.mp3", "alarm18.mp3", "alarm19.mp3", "alarm20.mp3", "alarm21.mp3", "alarm22.mp3", "alarm23.mp3", "alarm24.mp3", "alarm25.mp3", "alarm26.mp3", "alarm27.mp3", "alarm28.mp3", "alarm29.mp3", "alarm30.mp3", "alarm31.mp3", "alarm32.mp3", "alarm33.mp3", "alarm34.mp3", "alarm35.mp3", "alarm36.mp3", "alarm37.mp3" };
    public Player player;
    public Command okCommand = new Command("Ok",
            Command.SCREEN,
            2);
    public Command backCommand = new Command("Back",
            Command.BACK,
            1);
    public Command exitCommand = new Command("Exit",
            Command.BACK,
            2);
    public Command selectCommand = new Command("Select",
            Command.SCREEN,
            1);
    public Command playCommand = new Command("Play",
            Command.SCREEN,
            1);
    public short start1 = 0;
    /**
     * While set, Back or Ok only resets currentState to 11 and clears this flag. The screen does
     * not change.
     */
    public boolean inSubmenu = false;
    public int screenWidth;
    public int screenHeight;
    public int menuLevel = 0;
    /**
     * One flag per row of the menu now shown. ShowWindow reallocates it each time it builds a
     * menu, which clears every flag.
     */
    public boolean[] playingFlags;
    public VolumeControl volumeControl;
    /**
     * Id of the sound the current player was created for. playSound compares it to decide whether
     * the player can be reused.
     */
    public int lastSoundIndex;
    public int currentSoundIndex;

    /**
     * The splash is shown first. The menu list is built before the message canvas, and the canvas
     * gets this MIDlet as its command listener through a direct field write.
     */
    public AlarmTone() {
        display = Display.getDisplay(this);
        splashScreen = new SplashCanvas(this);
        ShowWindow(0);

        try {
            Image.createImage("/selection.png");
        } catch (Exception e) {
        }

        menuList = new ListCanvas("Menu", this);
        menuList.setCommandListener(this);
        textLoader = new TextLoader("/Game.txt");
        messageCanvas = new MessageCanvas(this);
        messageCanvas.commandListener = this;
    }

    /**
     * Makes the canvas full screen and fixes the layout size at 240x320 whatever the device
     * reports. A canvas that copies screenWidth and screenHeight only gets these numbers if this
     * ran beforehand.
     */
    public void setScreen(Canvas canvas) {
        canvas.setFullScreenMode(true);
        screenWidth = 240;
        screenHeight = 320;
    }

    public void resumeMidlet() {
        ShowWindow(1);
    }

    public final void buildMenu(int option) {
        System.out.println("Make menu : " + option);

        switch (option) {
            case 1:
                menuList.size();
                menuList.clear();
                menuList.title = "Alarm Tone";
                menuList.append("Sound");
                menuList.append("Help");
                menuList.append("About");
                menuList.append("Exit");
                menuList.removeCommand(backCommand);
                menuList.addCommand(exitCommand);
                menuList.addCommand(selectCommand);
                return;

            // The item count is read once, before the loop, because each removal at index 0
            // shrinks the list. This empties it whatever its size.
            case 11:
                menuLevel = 0;
                int itemCount = menuList.size();

                for (int i = 0; i < itemCount; i++) {
                    menuList.removeItem(0);
                }

                menuList.title = "Alarm Tone";

                try {
                    for (int i = 1; i <= 37; i++) {
                        menuList.append("Alarm " + i);
                    }
                } catch (Exception e) {
                }

                // The alarm list swaps Exit and Select for Back and Play, so Back returns to the
                // main menu.
                menuList.addCommand(backCommand);
                menuList.removeCommand(exitCommand);
                menuList.removeCommand(selectCommand);
                menuList.addCommand(playCommand);
                return;

            default:
                return;
        }
    }

    /**
     * Dispatches on a state code. 0 shows the splash, 1 and 11 build and show a menu, 12 and 13
     * show Help and About, 14 ends the MIDlet, and 110 to 147 play or stop a sound.
     */
    public void ShowWindow(int state) {
        System.out.println("ShowWindow : " + state);

        switch (state) {
            case 0:
                display.setCurrent(splashScreen);
                currentState = 0;
                return;

            case 1:
            case 11:
                menuLevel = 0;
                buildMenu(state);

                // State 1 puts the highlight on row 0 through menuLevel, which was just reset.
                // State 11 also starts on row 0.
                if (state == 1) {
                    display.setCurrent(menuList);
                    menuList.selectedIndex = menuLevel;
                } else if (state != 13 && state / 100 == 0) {
                    display.setCurrent(menuList);
                    menuList.selectedIndex = 0;
                } else {
                    display.setCurrent(menuList);
                }

                // Sized from the list just built: 4 flags for the main menu, 37 for the alarm
                // list.
                playingFlags = new boolean[menuList.itemCount];
                currentState = state;

                if (currentState == 13) {
                    currentState = 1;
                }

                return;

            case 12:
                menuLevel = 1;
                messageCanvas.title = "Help";
                // Help text comes from the "/Game.txt" loader under the key "Help".
                messageCanvas.setMessage(textLoader.getText("Help"));
                messageCanvas.addCommand(backCommand);
                display.setCurrent(messageCanvas);
                currentState = 12;
                return;

            case 13:
                menuLevel = 2;
                messageCanvas.title = "About";
                // The \r characters are line breaks for MessageCanvas.setMessage, so this text
                // becomes six lines if each part fits the width.
                messageCanvas.setMessage("Developed by:\rExample Apps Studio, Sample City\rApplication Name:\rAlarm Sound \rVersion:\r1.0");
                messageCanvas.addCommand(backCommand);
                display.setCurrent(messageCanvas);
                currentState = 13;
                return;

            case 14:
                notifyDestroyed();
                return;

            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
                backLightOn();

                // Row k of the alarm list arrives as state 110 + k. For example, row 4 gives state
                // 114, sound id 4 and file "alarm5.mp3".
                int soundId = state - 110;

                // Selecting works as a toggle. If anything is playing, any row stops it. For
                // example, with Alarm 3 playing, choosing Alarm 5 only stops the sound, and a
                // second choice plays Alarm 5.
                if (getPlayStatus()) {
                    stopSound();
                } else {
                    playSound(soundId);
                }

                return;
        }
    }

    public void startApp() {
        // The splash was put up in the constructor, before the MIDlet started; some hosts paint
        // nothing until then. Only a splash still on screen is repainted.
        splashScreen.repaint();
    }

    public void pauseApp() {
    }

    /**
     * Waits 50 ms before ending. The Exit command reaches here with unconditional set to true.
     */
    public void destroyApp(boolean unconditional) {
        try {
            Thread.sleep(50L);
        } catch (Exception e) {
        }

        notifyDestroyed();
    }

    public void alertShow(String message) {
    }

    /**
     * Play, Select and the list's implicit select open a child screen. Back and Ok return to the
     * parent screen. Exit ends the MIDlet.
     */
    public void commandAction(Command command, Displayable displayable) {
        int state;

        if (command != List.SELECT_COMMAND && command != selectCommand
                && command != playCommand) {
            if (command == backCommand || command == okCommand) {
                if (inSubmenu) {
                    currentState = 11;
                    inSubmenu = false;
                } else {
                    // Integer division gives the parent screen: 11, 12 and 13 all return to 1, and
                    // 1 returns to 0, the splash.
                    ShowWindow(currentState / 10);
                }
            } else if (command == exitCommand) {
                destroyApp(true);
            }
        } else {
            // From the main menu (state 1) with skipFirstItem false, row 1 ("Help") becomes 2, and
            // 1 * 10 + 2 gives state 12. From the alarm list (state 11), row 4 gives 114.
            if (currentState / 10 == 0) {
                state = menuList.selectedIndex;

                if (!skipFirstItem) {
                    state++;
                }
            } else {
                state = menuList.selectedIndex;
            }

            ShowWindow(currentState * 10 + state);
        }
    }

    /**
     * Reads the resource twice: once through getLength to size the array, then again to fill it.
     * Read errors are swallowed, so a failed read returns the array with unread bytes left as
     * zero.
     */
    public byte[] readFromFile(String filePath) {
        int length = getLength(filePath);
        byte[] fileContent = new byte[length];
        DataInputStream inputStream =
                new DataInputStream(getClass().getResourceAsStream(filePath));

        try {
            inputStream.readFully(fileContent);
            inputStream.close();
        } catch (Exception e) {
        }

        return fileContent;
    }

    /**
     * Counts the bytes one by one until end of stream. If the resource is missing, the stream is
     * null, the first read throws, the exception is swallowed and 0 is returned.
     */
    public int getLength(String filePath) {
        int length = 0;
        DataInputStream inputStream =
                new DataInputStream(getClass().getResourceAsStream(filePath));

        try {
            while (inputStream.read() != -1) {
                length++;
            }

            inputStream.close();
        } catch (Exception e) {
        }

        return length;
    }

    public static void backLightOn() {
    }

    /**
     * Frees the player and drops it, so the next playSound must create and prefetch a new one.
     */
    public void stopSound() {
        try {
            if (player != null) {
                player.deallocate();
                player.stop();
                player.close();
                player = null;
                System.gc();
            }
        } catch (Exception e) {
        }

        // Kept in its own try so the flag is cleared even when the player teardown above throws. A
        // missing or too-short flag array is ignored.
        try {
            playingFlags[currentSoundIndex] = false;
        } catch (Exception e) {
        }
    }

    public boolean getPlayStatus() {
        try {
            // Only a running player counts as playing. A null player throws here and reads as not
            // playing.
            return player.getState() == Player.STARTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * First copies the live player state into the flag of the current sound, then returns the flag
     * for the requested row. With no player, the flags are left unchanged.
     */
    public boolean getPlayFlag(int index) {
        try {
            if (player.getState() == Player.STARTED) {
                playingFlags[currentSoundIndex] = true;
            } else {
                playingFlags[currentSoundIndex] = false;
            }
        } catch (Exception e) {
        }

        return playingFlags[index];
    }

    /**
     * Clears every flag, then reuses the player if it already holds this sound. Otherwise it
     * builds a new one, sets full volume and starts it unless it is already running. Any failure
     * is only printed.
     */
    public void playSound(int soundIndex) {
        System.out.println("play " + soundIndex);

        for (int i = 0; i < playingFlags.length; i++) {
            playingFlags[i] = false;
        }

        currentSoundIndex = soundIndex;

        try {
            // Switching to a different sound releases the old player first, so at most one Player
            // exists at a time.
            if (soundIndex != lastSoundIndex && player != null) {
                player.deallocate();
                player.stop();
                player.close();
                player = null;
                lastSoundIndex = soundIndex;
                System.gc();
            }

            if (player == null) {
                player =
                        Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(
                        "/" + alarmFileNames[soundIndex])),
                        "audio/mpeg");
                // Realizing and prefetching here means start() below begins playback without
                // loading the file again.
                player.realize();
                player.prefetch();
                lastSoundIndex = soundIndex;
            }

            if (player.getState() != Player.STARTED) {
                if (player == null) {
                    player =
                            Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(
                            "/" + alarmFileNames[soundIndex])),
                            "audio/mpeg");
                }

                volumeControl =
                        (VolumeControl) player.getControl("VolumeControl");

                if (volumeControl != null) {
                    // Not every player offers a volume control, so the level is set to 100 only
                    // when one is returned.
                    volumeControl.setLevel(100);
                }

                player.start();
                playingFlags[currentSoundIndex] = true;
            }
        } catch (Exception e) {
            System.out.println("play sound " + e);
        }
    }
}
