/*
 * Stand-in for the phone's media (see README): the player behind the stand-in Manager.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;

/**
 * A capture player, whose microphone is a file: a recording holds the file's bytes. Or a playback
 * player: each pass plays the sound for as long as its bytes last at AMR's 1600 bytes a second
 * and appends them to the speaker file named by the system property media.speaker (when set),
 * then END_OF_MEDIA is sent once all passes are done.
 */
final class StandInPlayer implements Player, RecordControl, Runnable {
  private final String microphone;
  private final String type;
  private byte[] sound;
  private int state = UNREALIZED;
  private int loopCount = 1;
  private final Vector listeners = new Vector();
  private OutputStream recordStream;
  private Thread thread;

  StandInPlayer(String microphone) {
    this.microphone = microphone;
    this.type = "audio/amr";
  }

  StandInPlayer(InputStream stream, String type) throws IOException {
    this.microphone = null;
    this.type = type;
    sound = readAll(stream);
  }

  private static byte[] readAll(InputStream stream) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n = stream.read(chunk); n > 0; n = stream.read(chunk)) {
      bytes.write(chunk, 0, n);
    }
    stream.close();
    return bytes.toByteArray();
  }

  public void realize() throws MediaException {
    if (state == CLOSED) {
      throw new IllegalStateException("closed");
    }
    state = Math.max(state, REALIZED);
  }

  public void prefetch() throws MediaException {
    realize();
    state = Math.max(state, PREFETCHED);
  }

  public synchronized void start() throws MediaException {
    prefetch();
    if (state != STARTED) {
      state = STARTED;
      if (microphone == null) {
        thread = new Thread(this);
        thread.start();
      }
    }
  }

  public void run() {
    try {
      for (int pass = 0; loopCount == -1 || pass < loopCount; pass++) {
        String speaker = System.getProperty("media.speaker");
        if (speaker != null) {
          OutputStream out = new FileOutputStream(speaker, true);
          out.write(sound);
          out.close();
        }
        System.out.println("speaker: " + sound.length + " bytes of " + type);
        Thread.sleep(sound.length * 1000L / 1600);
      }
    } catch (InterruptedException e) {
      return;
    } catch (IOException e) {
      System.out.println("speaker: " + e);
    }
    synchronized (this) {
      if (thread != Thread.currentThread()) {
        return;
      }
      thread = null;
      state = PREFETCHED;
    }
    // END_OF_MEDIA carries null data here, whereas MIDP gives the media time at the end as a Long.
    send(PlayerListener.END_OF_MEDIA);
  }

  public synchronized void stop() throws MediaException {
    if (state == STARTED) {
      state = PREFETCHED;
      if (thread != null) {
        thread.interrupt();
        thread = null;
      }
    }
  }

  public void deallocate() {
    try {
      stop();
    } catch (MediaException e) {
      // stop throws nothing here
    }
    if (state == PREFETCHED) {
      state = REALIZED;
    }
  }

  public void close() {
    deallocate();
    state = CLOSED;
    send(PlayerListener.CLOSED);
  }

  private void send(String event) {
    for (int i = 0; i < listeners.size(); i++) {
      ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
    }
  }

  /**
   * Ignores now and always answers 0, whereas a MIDP Player moves to the time asked for and
   * answers the time it reached.
   */
  public long setMediaTime(long now) throws MediaException {
    return 0;
  }

  /**
   * Always TIME_UNKNOWN here; a MIDP Player reports its current media time.
   */
  public long getMediaTime() {
    return TIME_UNKNOWN;
  }

  public int getState() {
    return state;
  }

  public long getDuration() {
    return sound == null ? TIME_UNKNOWN : sound.length * 1000000L / 1600;
  }

  public String getContentType() {
    return type;
  }

  public void setLoopCount(int count) {
    loopCount = count;
  }

  public void addPlayerListener(PlayerListener listener) {
    listeners.addElement(listener);
  }

  public void removePlayerListener(PlayerListener listener) {
    listeners.removeElement(listener);
  }

  public Control[] getControls() {
    return microphone == null ? new Control[0] : new Control[] { this };
  }

  public Control getControl(String controlType) {
    return microphone != null && controlType.endsWith("RecordControl") ? this : null;
  }

  public void setRecordStream(OutputStream stream) {
    recordStream = stream;
  }

  /**
   * Hears what the microphone file holds.
   */
  public void startRecord() {
    try {
      // Takes the file's bytes at once at startRecord, where a MIDP RecordControl captures sound
      // while the player runs.
      sound = readAll(new FileInputStream(microphone));
    } catch (IOException e) {
      sound = new byte[0];
    }
  }

  public void stopRecord() {
    System.out.println("microphone: " + sound.length + " bytes heard");
  }

  public void commit() throws IOException {
    recordStream.write(sound);
  }
}
