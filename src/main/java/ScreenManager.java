import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Shows screens on the display and answers the one shown last. Display.setCurrent takes effect a
 * moment later, so current answers the screen handed on, not the one the display still shows.
 */
public final class ScreenManager {
  /** The editor an AnswerField has open, or null. */
  public static TextBox currentTextBox;

  private static Displayable current;

  public static void show(Display display, Displayable d) {
    // Recorded before setCurrent, so current answers the new screen during the switch.
    current = d;
    display.setCurrent(d);
  }

  public static Displayable current(Display display) {
    // Before any show, this falls back to what the display holds.
    return current != null ? current : display.getCurrent();
  }
}
