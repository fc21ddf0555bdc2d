/*
 * Plays a whole analysis on the emulated phone: Ann asks Bob two questions, and each result text
 * and then the summary are checked. askQuestion takes one question to its result screen, result
 * fills both names into a localized string, and firstKeys gives the text of a first result by its
 * number.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnalysisTest {

  private static String result(String key) {
    return Profile.replace(Profile.replace(LocalizedStrings.getString(key), (char) 182, "Ann"), (char) 164, "Bob");
  }

  private static String[] firstKeys = {
      "result.firsttruth.text", "result.firstmaybetruth.text", "result.firstmaybelie.text", "result.firstlie.text" };

  /** Asks a question from screen 32 up to its result, and answers the result drawn. */
  private static int askQuestion(boolean waitForMeter) throws Exception {
    Phone.waitFor(32);
    Phone.press("Start");
    Phone.waitFor(35);
    // With waitForMeter no Stop is pressed, so the screen has to move on to 38 by itself.
    if (!waitForMeter) {
      Phone.press("Stop");
    }
    Phone.waitFor(38);
    Phone.press("OK");
    Phone.waitFor(36);
    Phone.press("Start");
    Phone.waitFor(36);
    if (!waitForMeter) {
      Phone.press("Stop");
    }
    Phone.waitFor(39);
    return LieDetectorMidlet.pickRandomAnswer(false);
  }

  @Test
  public void twoQuestionsThenTheSummary() throws Exception {
    Phone.start();
    Phone.firstRun(0, "Back", "Ann");
    Phone.key(Phone.FIRE);
    Phone.waitFor(2);
    Phone.press("OK");
    Phone.waitFor(45);
    Phone.press("Back");
    Phone.waitFor(2);
    Phone.press("OK");
    Phone.waitFor(45);
    Phone.type("Bob");
    Phone.press("OK");

    int first = askQuestion(true);
    assertEquals(result(firstKeys[first]) + "|", Phone.texts());
    Phone.press("OK");
    Phone.waitFor(37);
    Phone.press("Yes");

    int second = askQuestion(false);
    String key = firstKeys[second];
    // Only a repeated 0 or a repeated 3 has its own text; any other second result reads like a
    // first one.
    if (second == first && second == 0) {
      key = "result.moretruth.text";
    } else if (second == first && second == 3) {
      key = "result.morelie.text";
    }
    assertEquals(result(key) + "|", Phone.texts());
    Phone.press("OK");
    Phone.waitFor(37);
    Phone.press("No");
    Phone.waitFor(34);
    Phone.waitFor(24);
    // Results 0 and 1 count as true: first 1 and second 3 give 1 true and 1 lies.
    int truths = (first < 2 ? 1 : 0) + (second < 2 ? 1 : 0);
    assertEquals("Ann, Bob answered 2 questions: " + truths + " true and " + (2 - truths) + " lies.|", Phone.texts());
    Phone.press("Menu");
    Phone.waitFor(0);
  }
}
