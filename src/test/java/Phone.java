import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host and uses it as a user does: soft keys by their
 * label, the FIRE and arrow keys, and typing into the text editor.
 */
final class Phone {
  /**
   * Key codes of the emulated device's fire and down keys.
   */
  static final int FIRE = -5;
  static final int DOWN = -2;

  static LieDetectorMidlet start() {
    return start("memory");
  }

  /** Starts the MIDlet with its record stores in memory or, with "file", under user.home. */
  static LieDetectorMidlet start(String recordStores) {
    // With the system class loader, test and MIDlet share classes, so statics such as screenId are
    // visible here.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", recordStores, "LieDetectorMidlet"});
    return LieDetectorMidlet.getInstance();
  }

  static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** Waits until the MIDlet shows screen id, and answers that screen. */
  static Displayable waitFor(int id) {
    // 300 tries 50 ms apart allow about 15 seconds before failing.
    for (int i = 0; i < 300; i++) {
      Displayable shown = ScreenManager.current(UiTheme.display);
      // The id can change before the screen is actually displayed, so both are checked.
      if (LieDetectorMidlet.screenId == id && shown.isShown()) {
        // The MIDlet drops a command within 500 ms of the one before, which may be its own.
        sleep(500);
        return shown;
      }
      sleep(50);
    }
    fail("screen " + id + " not shown; screen " + LieDetectorMidlet.screenId + " is");
    return null;
  }

  /** The soft key labelled label on the shown screen, or null. */
  static Command command(String label) throws Exception {
    // getCommands is not public, so it is reached by reflection.
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    Vector commands = (Vector) getCommands.invoke(ScreenManager.current(UiTheme.display));
    for (int i = 0; i < commands.size(); i++) {
      // The first command whose label matches exactly wins.
      if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
        return (Command) commands.elementAt(i);
      }
    }
    return null;
  }

  static boolean hasCommand(String label) throws Exception {
    return command(label) != null;
  }

  /** Presses the soft key labelled label on the shown screen. */
  static void press(String label) throws Exception {
    Command command = command(label);
    if (command == null) {
      fail("no soft key " + label + " on screen " + LieDetectorMidlet.screenId);
    }
    access().commandAction(command, ScreenManager.current(UiTheme.display));
    // Gives the MIDlet a moment to react to the command.
    sleep(100);
  }

  static void key(int code) {
    access().keyPressed(code);
    sleep(600);
  }

  /** Moves a list's highlight to row and selects it. */
  static void choose(int row) {
    OptionList list = (OptionList) ScreenManager.current(UiTheme.display);
    // Moves down only; the highlight must come to row at some point.
    while (list.getSelectedIndex() != row) {
      key(DOWN);
    }
    key(FIRE);
  }

  /** Opens the name field's editor, types text there and confirms it. */
  static void type(String text) throws Exception {
    key(FIRE);
    TextBox editor = ScreenManager.currentTextBox;
    // Fails unless FIRE actually opened the editor.
    assertEquals(editor, ScreenManager.current(UiTheme.display));
    editor.setString(text);
    // This OK confirms the editor; firstRun and startAnalysis then press the form's own OK.
    press("OK");
  }

  /** On the first run: the language in row languageRow, the welcome screen, the owner's name. */
  static void firstRun(int languageRow, String back, String owner) throws Exception {
    waitFor(50);
    choose(languageRow);
    waitFor(20);
    press(back);
    waitFor(44);
    type(owner);
    press("OK");
    waitFor(0);
  }

  /** From the main menu to the first question for person. */
  static Displayable startAnalysis(String person) throws Exception {
    choose(0);
    waitFor(2);
    press("OK");
    waitFor(45);
    type(person);
    press("OK");
    return waitFor(32);
  }

  /** From the main menu to the settings list. */
  static void openSettings() {
    choose(1);
    waitFor(1);
    choose(2);
    waitFor(4);
  }

  /** The texts of the shown screen's items, in order. */
  static String texts() {
    Navigator screen = (Navigator) ScreenManager.current(UiTheme.display);
    StringBuffer texts = new StringBuffer();
    for (int i = 0; i < screen.items.size(); i++) {
      // Only TextLabel items count, each followed by '|', so a screen without labels gives "".
      if (screen.items.elementAt(i) instanceof TextLabel) {
        texts.append(((TextLabel) screen.items.elementAt(i)).getText()).append('|');
      }
    }
    return texts.toString();
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // Rethrown unchecked, so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }
}
