import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A level bar that wavers while its screen is shown, framed in the colour under key 1030 and
 * filled in the colour under key 1031. Once it has been shown for the time in ms under key 1032
 * it is full and ready, and tells its listener.
 */
public class Meter extends Widget implements Runnable {
  private final int frameColor;
  private final int color;
  private final long time;
  private ItemStateHandler listener;
  private volatile boolean ready;
  private long elapsed;
  private int level;
  private Thread thread;

  /**
   * A meter in testMeterStyle.
   */
  public Meter(String label) {
    this(label, UiTheme.testMeterStyle);
  }

  public Meter(String label, StyleSpec style) {
    super(label, 0, 0, style);
    // Keys 1030 to 1032 must hold numbers, or the constructor throws.
    frameColor = Integer.parseInt(style.getValue(1030));
    color = Integer.parseInt(style.getValue(1031));
    time = Long.parseLong(style.getValue(1032));
  }

  public void setListener(ItemStateHandler handler) {
    listener = handler;
  }

  public boolean isReady() {
    return ready;
  }

  /**
   * Runs the meter while its screen is shown; the screen calls this on showNotify.
   */
  public synchronized void start() {
    // synchronized so there is at most one thread. A ready meter never restarts; a hidden one
    // resumes with elapsed kept.
    if (!ready && thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void run() {
    Random random = new Random();
    while (!ready) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        break;
      }
      // Leaving the screen ends the thread without resetting elapsed.
      if (!screen.shown) {
        break;
      }
      elapsed += 100;
      level = random.nextInt(101);
      // elapsed grows by 100 per tick. Example: time 250 is ready on the third tick, at 300 ms.
      if (elapsed >= time) {
        level = 100;
        ready = true;
      }
      screen.repaint();
    }
    // The listener is told only once, on the meter's own thread, after it becomes ready.
    thread = null;
    if (ready && listener != null) {
      listener.itemStateChanged(this);
    }
  }

  public void layout(int width, int height) {
    contentWidth = width;
    // The meter is always 12 pixels high across the whole width.
    contentHeight = 12;
  }

  public void paint(int offsetX, int offsetY, int startX, int endX, Graphics graphics) {
    graphics.setColor(color);
    // Example: level 50 on a 101 wide span fills 50 pixels.
    graphics.fillRect(startX, offsetY, (endX - startX) * level / 100, contentHeight);
    graphics.setColor(frameColor);
    // The -1 keeps the frame inside the span and the content height.
    graphics.drawRect(startX, offsetY, endX - startX - 1, contentHeight - 1);
  }
}
