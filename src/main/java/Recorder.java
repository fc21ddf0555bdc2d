/*
 * Captures microphone audio into an in-memory buffer and replays that buffer as AMR.
 * startRecording must run before stopRecording, and stopRecording before playRecording, because
 * stopRecording fills the byte array that playback reads. As the player listener, it turns the end
 * of playback into the MIDlet's stop command, sent with the screen ScreenManager last showed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

/**
 * Records the question from the microphone into memory and plays it back. When the playback
 * ends, stopCommand goes to the MIDlet, as if Stop was pressed.
 */
public class Recorder implements PlayerListener {
  private final LieDetectorMidlet midlet;
  private final Command stopCommand;
  private Player capture;
  private RecordControl control;
  private ByteArrayOutputStream output;
  private byte[] recording;
  private Player playback;

  public Recorder(LieDetectorMidlet midlet, Command stopCommand) {
    this.midlet = midlet;
    this.stopCommand = stopCommand;
  }

  public void startRecording() throws IOException, MediaException {
    capture = Manager.createPlayer("capture://audio");
    capture.realize();
    control = (RecordControl) capture.getControl("RecordControl");
    output = new ByteArrayOutputStream();
    control.setRecordStream(output);
    control.startRecord();
    capture.start();
  }

  public void stopRecording() throws IOException, MediaException {
    control.stopRecord();
    control.commit();
    // The bytes are read only after commit, which finishes writing the recording to the stream.
    recording = output.toByteArray();
    capture.close();
  }

  public void playRecording() throws IOException, MediaException {
    playback = Manager.createPlayer(new ByteArrayInputStream(recording), "audio/amr");
    playback.addPlayerListener(this);
    playback.realize();
    playback.prefetch();
    playback.start();
  }

  public void stopPlayback() {
    if (playback != null) {
      // Only the latest playback player is closed; before any playback this does nothing.
      playback.close();
    }
  }

  public void playerUpdate(Player player, String event, Object eventData) {
    // Only END_OF_MEDIA is acted on; every other player event is ignored.
    if (PlayerListener.END_OF_MEDIA.equals(event)) {
      midlet.commandAction(stopCommand, ScreenManager.current(UiTheme.display));
    }
  }
}
