import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines for a system font: at newlines, else after the last space that fits the
 * width, else before the character that does not fit.
 */
public final class TextWrapper {

  /**
   * The lines of text at most width pixels wide, as many as fit height (at least one).
   */
  public static String[] wrap(String text, Font font, int width, int height) {
    Vector lines = new Vector();
    // At least one line, even when height is smaller than one font line.
    int maxLines = Math.max(1, height / font.getHeight());
    int length = text.length();
    int start = 0;
    // lines.size() == 0 lets an empty text give one empty line.
    while (lines.size() < maxLines && (start < length || lines.size() == 0)) {
      int end = start;
      int breakAt = -1;
      while (end < length && text.charAt(end) != '\n') {
        if (text.charAt(end) == ' ') {
          breakAt = end;
        }
        // end > start always takes the first character, even one wider than width, so every line
        // moves on.
        if (end > start && font.substringWidth(text, start, end + 1 - start) > width) {
          break;
        }
        end++;
      }
      int next = end;
      if (end < length && text.charAt(end) == '\n') {
        next = end + 1;
      } else if (end < length && breakAt > start) {
        end = breakAt;
        // The space at the break is dropped.
        next = breakAt + 1;
      }
      lines.addElement(text.substring(start, end));
      start = next;
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
