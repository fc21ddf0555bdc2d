/**
 * The person being tested and the answers recorded for them. A result is 0 for the truth, 1 for
 * maybe the truth, 2 for maybe a lie and 3 for a lie.
 */
public class Profile {
  public final String name;
  /**
   * Capacity starts at 4 and doubles when full: 4, 8, 16.
   */
  private byte[] results = new byte[4];
  private boolean[] answered = new boolean[4];
  private int count;

  public Profile(String name) {
    this.name = name;
  }

  /**
   * text with every character c replaced by with.
   */
  public static String replace(String text, char c, String with) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == c) {
        buffer.append(with);
      } else {
        buffer.append(text.charAt(i));
      }
    }
    return buffer.toString();
  }

  /**
   * Records a result. Only answered questions count; note and time are not kept.
   */
  public void record(boolean isAnswered, byte result, String note, long time) {
    if (count == results.length) {
      byte[] moreResults = new byte[count * 2];
      boolean[] moreAnswered = new boolean[count * 2];
      System.arraycopy(results, 0, moreResults, 0, count);
      System.arraycopy(answered, 0, moreAnswered, 0, count);
      results = moreResults;
      answered = moreAnswered;
    }
    results[count] = result;
    answered[count] = isAnswered;
    count++;
  }

  private int countOf(int first, int last) {
    int n = 0;
    for (int i = 0; i < count; i++) {
      // Unanswered entries are stored but never counted.
      if (answered[i] && results[i] >= first && results[i] <= last) {
        n++;
      }
    }
    return n;
  }

  private String fill(String text, String ownerName) {
    // Character 182 is replaced first, so a 164 inside ownerName is also replaced by name.
    return replace(replace(text, (char) 182, ownerName), (char) 164, name);
  }

  /**
   * The text for the last result recorded: the first truth or lie has a text of its own.
   */
  public String report(String ownerName) {
    // At least one result must have been recorded, or this index throws. The last result is used
    // even when it was not answered.
    byte result = results[count - 1];
    String key;
    if (result == 0) {
      // The count includes the last result, so more than 1 means an earlier answered truth.
      key = countOf(0, 0) > 1 ? "result.moretruth.text" : "result.firsttruth.text";
    } else if (result == 1) {
      key = "result.firstmaybetruth.text";
    } else if (result == 2) {
      key = "result.firstmaybelie.text";
    } else {
      // Results above 3 are treated like 3.
      key = countOf(3, 3) > 1 ? "result.morelie.text" : "result.firstlie.text";
    }
    return fill(LocalizedStrings.getString(key), ownerName);
  }

  /**
   * The final text over every answered question: characters 185, 178 and 179 stand for the number
   * of answers, of (maybe) truths and of (maybe) lies.
   */
  public String summary(String ownerName) {
    String text = fill(LocalizedStrings.getString("resultfinal.text"), ownerName);
    // Only answered results 0 to 3 are counted. 178 and 179 split them into 0..1 and 2..3.
    text = replace(text, (char) 185, String.valueOf(countOf(0, 3)));
    text = replace(text, (char) 178, String.valueOf(countOf(0, 1)));
    return replace(text, (char) 179, String.valueOf(countOf(2, 3)));
  }
}
