/*
 * Stand-in for the phone's media (see README): the host has no microphone capture and plays no
 * AMR. It takes the place of the host's Manager when stubs stand ahead of the emulator on the
 * class path. Only the members the project calls.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes players: "capture://audio" records from the microphone file named by the system property
 * media.microphone; a stream is played to the speaker (see StandInPlayer).
 */
public final class Manager {

  public static Player createPlayer(String locator) throws IOException, MediaException {
    String microphone = System.getProperty("media.microphone");
    if (!"capture://audio".equals(locator) || microphone == null) {
      throw new MediaException("no device for " + locator);
    }
    return new StandInPlayer(microphone);
  }

  public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
    if (stream == null) {
      throw new IllegalArgumentException("no stream");
    }
    return new StandInPlayer(stream, type);
  }
}
