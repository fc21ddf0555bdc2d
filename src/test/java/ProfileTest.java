/*
 * Checks Profile's report and summary texts against the English strings.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProfileTest {

  @BeforeClass
  public static void loadTexts() throws Exception {
    Labels.load("/en.loc");
  }

  /**
   * Records one answered question with result and answers the report for Ann.
   */
  private static String report(Profile profile, int result) {
    profile.record(true, (byte) result, "", 0);
    return profile.report("Ann");
  }

  @Test
  public void theFirstTruthOrLieHasItsOwnTextAndMaybesDoNotCount() {
    Profile profile = new Profile("Bob");
    assertEquals("Bob told Ann the truth.", report(profile, 0));
    // A 1 between two 0s does not break the run, so the second 0 reads as again.
    assertEquals("Bob probably told Ann the truth.", report(profile, 1));
    assertEquals("Bob told Ann the truth again.", report(profile, 0));
    assertEquals("Ann, Bob may have lied. The reading is not clear.", report(profile, 2));
    assertEquals("Bob lied to Ann!", report(profile, 3));
    assertEquals("Bob lied to Ann again!", report(profile, 3));
  }

  @Test
  public void theSummaryCountsAnsweredQuestionsOnly() {
    Profile profile = new Profile("Bob");
    for (int i = 0; i < 5; i++) {
      // i % 4 records 0, 1, 2, 3, 0: the three results below 2 are true, two are lies, and the
      // unanswered record below adds nothing.
      profile.record(true, (byte) (i % 4), "", 0);
    }
    profile.record(false, (byte) 3, "", 0);
    assertEquals("Ann, Bob answered 5 questions: 3 true and 2 lies.", profile.summary("Ann"));
  }
}
