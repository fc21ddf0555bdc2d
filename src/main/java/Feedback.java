import javax.microedition.lcdui.Display;

/**
 * What the phone does besides the screen. On the result screen (39) it plays the result sound. On
 * the answer screen it pulses the vibrator (while vibration is on) and, with sound on, loops the
 * answer sound until the answer ends; the next Feedback or the screen changing ends both.
 */
public class Feedback implements Runnable {
  private static Feedback running;
  private final LieDetectorMidlet midlet;
  private boolean stopped;

  public Feedback(LieDetectorMidlet midlet) {
    this.midlet = midlet;
    // The class lock lets only one Feedback run. The previous one is stopped before any new sound
    // starts.
    synchronized (Feedback.class) {
      if (running != null) {
        running.stop();
      }
      // The result screen gets only its sound, with no thread; running stays null.
      if (LieDetectorMidlet.screenId == 39) {
        midlet.playSound("/result.amr");
      } else {
        running = this;
        if (midlet.soundsOn) {
          midlet.playSound("/answer.amr");
        }
        new Thread(this).start();
      }
    }
  }

  public void run() {
    // About 200 ms of vibration every 400 ms. The loop ends when screenId leaves 36, on stop, or
    // on interrupt.
    while (LieDetectorMidlet.screenId == 36 && !stopped) {
      if (midlet.vibrateOn) {
        System.out.println("vibrate");
        Display.getDisplay(midlet).vibrate(200);
      }
      try {
        Thread.sleep(400);
      } catch (InterruptedException e) {
        break;
      }
    }
    synchronized (Feedback.class) {
      // If a newer Feedback already stopped this one, stop is skipped so the newer sound keeps
      // playing.
      if (!stopped) {
        stop();
      }
    }
  }

  private void stop() {
    stopped = true;
    running = null;
    Display.getDisplay(midlet).vibrate(0);
    midlet.stopSound();
  }
}
