import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of text. A screen with a reading shows a gauge of its value (0 to 100) at the bottom.
 * A running screen, while shown, moves its value from the start value to the target over its
 * duration, wavering on the way, and stops at the target; a timed screen then fires its command
 * through its listener.
 */
public class TextScreen extends Navigator implements Runnable {
  /** The text; setMeter shows a meter under it. */
  public final Content contentItem;
  private final boolean showsReading;
  private final boolean running;
  private final int startValue;
  private final int target;
  private final long duration;
  private CommandListener timeoutListener;
  private Command timeoutCommand;
  private int value;
  private long elapsed;
  private Thread thread;

  public TextScreen(String title, String text, boolean fullScreen, boolean showsReading, StyleSpec style) {
    this(title, text, fullScreen, showsReading, false, style);
  }

  public TextScreen(String title, String text, boolean fullScreen, boolean showsReading, boolean running, StyleSpec style) {
    this(title, text, fullScreen, showsReading, running, 0, 0, 0, style);
  }

  public TextScreen(String title, String text, boolean fullScreen, boolean showsReading, boolean running,
                    int startValue, int target, long duration, StyleSpec style) {
    super(title, style);
    setFullScreenMode(fullScreen);
    this.showsReading = showsReading;
    this.running = running;
    this.startValue = startValue;
    this.target = target;
    this.duration = duration;
    // A screen that is not running shows its target at once; a running one starts from startValue.
    value = running ? startValue : target;
    contentItem = new Content(text, style);
    append(contentItem);
  }

  /**
   * A running screen with a reading towards a random target that fires command through listener
   * once duration ms have passed while it was shown.
   */
  public TextScreen(String title, String text, boolean fullScreen, boolean showsReading, boolean running,
                    long duration, CommandListener listener, Command command, StyleSpec style) {
    // nextInt(101) gives 0 to 100 inclusive, the gauge's full range; the start value is 0.
    this(title, text, fullScreen, showsReading, running, 0, new Random().nextInt(101), duration, style);
    timeoutListener = listener;
    timeoutCommand = command;
  }

  public int getValue() {
    return value;
  }

  protected void showNotify() {
    super.showNotify();
    // thread == null keeps one thread per screen. elapsed survives hiding, so showing the screen
    // again resumes the run where it stopped.
    if (running && elapsed <= duration && thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void run() {
    Random random = new Random();
    while (shown) {
      // Checked before sleeping, so a zero duration jumps to the target without ever dividing by
      // duration.
      if (elapsed >= duration) {
        value = target;
        repaint();
        if (timeoutListener != null) {
          timeoutListener.commandAction(timeoutCommand, this);
        }
        break;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        break;
      }
      elapsed += 100;
      int wave = random.nextInt(21) - 10;
      // The product is long because elapsed is. Example: start 0, target 80, duration 2000,
      // elapsed 500 gives 80 * 500 / 2000 = 20, plus a wave of -10 to 10, clamped to 0..100.
      value = Math.max(0, Math.min(100, startValue + (int) ((target - startValue) * elapsed / duration) + wave));
      repaint();
    }
    // Cleared so that a later showNotify can start a new thread.
    thread = null;
  }

  protected void paint(Graphics g) {
    super.paint(g);
    if (showsReading) {
      // The gauge ignores whatever clip super.paint left and draws over the whole screen.
      g.setClip(0, 0, getWidth(), getHeight());
      int x = 10;
      int y = getHeight() - 16;
      int width = getWidth() - 20;
      g.setColor(0xffffff);
      g.fillRect(x, y, width, 10);
      g.setColor(0xff0a0a);
      // The fill is proportional to value: width 220 at value 45 gives 99 pixels.
      g.fillRect(x, y, width * value / 100, 10);
      g.setColor(0);
      g.drawRect(x, y, width, 10);
    }
  }

  /**
   * The text of a TextScreen.
   */
  public static final class Content extends TextLabel {
    Content(String text, StyleSpec style) {
      super(null, text, style);
    }

    /**
     * The text stands in the screen's box, which has its style, so it has no box of its own.
     */
    public int measure(int width) {
      // Only the content height is returned, with no margins or paddings.
      layout(width, Short.MAX_VALUE);
      return contentHeight;
    }

    public void draw(int x, int y, int width, Graphics graphics) {
      paint(x, y, x, x + width, graphics);
    }

    /**
     * Shows meter under the text, on the same screen.
     */
    public void setMeter(Meter meter) {
      screen.append(meter);
    }
  }
}
