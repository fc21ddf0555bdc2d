/*
 * Stand-in for the phone's media (see README): the host has no RecordControl. Only the members
 * the project calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Records what a capture player hears into a stream.
 */
public interface RecordControl extends Control {
  void setRecordStream(OutputStream stream);

  void startRecord();

  void stopRecord();

  /**
   * Writes what was recorded to the record stream.
   */
  void commit() throws IOException;
}
