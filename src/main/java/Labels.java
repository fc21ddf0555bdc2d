import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The texts of the current language by number, loaded from a "/<code>.loc" resource. The
 * resource is UTF-8 text, one "number=text" line a text, numbers below 100; "\n" in a text stands
 * for a line break.
 */
public final class Labels {
  private static String[] texts = new String[0];

  public static String get(int number) {
    // Numbers past the table, or numbers with no line, give null.
    return number < texts.length ? texts[number] : null;
  }

  /**
   * Replaces the table with the resource at path; a missing resource throws and keeps the old one.
   */
  public static void load(String path) throws IOException {
    InputStream in = Labels.class.getResourceAsStream(path);
    if (in == null) {
      throw new IOException(path);
    }
    StringBuffer buffer = new StringBuffer();
    byte[] chunk = new byte[1024];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The bytes are decoded only after the whole resource is read, so a UTF-8 character cannot be
    // split between chunks.
    for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
      bytes.write(chunk, 0, n);
    }
    in.close();
    String content = new String(bytes.toByteArray(), "UTF-8");
    String[] table = new String[100];
    int start = 0;
    while (start < content.length()) {
      int end = content.indexOf('\n', start);
      if (end < 0) {
        end = content.length();
      }
      String line = content.substring(start, end);
      int equals = line.indexOf('=');
      // Lines with no '=' or starting with '=' are skipped. A later line with the same number
      // wins.
      if (equals > 0) {
        buffer.setLength(0);
        for (int i = equals + 1; i < line.length(); i++) {
          char ch = line.charAt(i);
          if (ch == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
            buffer.append('\n');
            i++;
          } else if (ch != '\r') {
            buffer.append(ch);
          }
        }
        // The number must parse and lie in 0..99; otherwise this throws and the old table stays.
        table[Integer.parseInt(line.substring(0, equals).trim())] = buffer.toString();
      }
      start = end + 1;
    }
    // The table is swapped in only after every line has parsed.
    texts = table;
  }
}
