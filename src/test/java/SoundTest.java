import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SoundTest {

  private static byte[] bytes(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b = in.read(); b >= 0; b = in.read()) {
      out.write(b);
    }
    return out.toByteArray();
  }

  @Test
  public void theQuestionComesBackAndTheResultIsHeard() throws Exception {
    File microphone = File.createTempFile("microphone", ".amr");
    File speaker = File.createTempFile("speaker", ".out");
    // Bytes of i * 7 give a pattern that a shift or a cut would break.
    byte[] question = new byte[2400];
    for (int i = 0; i < question.length; i++) {
      question[i] = (byte) (i * 7);
    }
    FileOutputStream out = new FileOutputStream(microphone);
    out.write(question);
    out.close();
    // The speaker file starts absent, as playback only appends to it.
    speaker.delete();
    System.setProperty("supports.recording", "true");
    System.setProperty("media.microphone", microphone.getPath());
    System.setProperty("media.speaker", speaker.getPath());

    Phone.start();
    Phone.firstRun(0, "Back", "Ann");
    Phone.startAnalysis("Bob");
    Phone.press("Start");
    Phone.waitFor(35);
    Phone.press("Stop");
    Phone.waitFor(38);
    Phone.press("OK");
    Phone.waitFor(33);
    Phone.press("Start");
    // The playback ends by itself and leads on to the answer.
    Phone.waitFor(36);
    // The speaker holds exactly the question so far, so nothing else has played yet.
    assertArrayEquals(question, Files.readAllBytes(speaker.toPath()));

    Phone.press("Start");
    Phone.waitFor(36);
    Phone.press("Stop");
    Phone.waitFor(39);
    Phone.sleep(3500);
    byte[] heard = Files.readAllBytes(speaker.toPath());
    byte[] result = bytes(getClass().getResourceAsStream("/result.amr"));
    byte[] end = new byte[3 * result.length];
    for (int i = 0; i < 3; i++) {
      System.arraycopy(result, 0, end, i * result.length, result.length);
    }
    // Longer than the question plus the three copies: at least one more sound was heard before the
    // closing copies.
    assertTrue(heard.length > question.length + end.length);
    assertArrayEquals(end, Arrays.copyOfRange(heard, heard.length - end.length, heard.length));
  }
}
