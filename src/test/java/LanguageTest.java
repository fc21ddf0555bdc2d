/*
 * Checks the language choice: a first run in German, then a switch to Italian from the settings,
 * and that the menu font covers every character of each language file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

public class LanguageTest {

  @Test
  public void firstRunInGermanThenItalianFromTheSettings() throws Exception {
    Phone.start();
    Phone.waitFor(50);
    Phone.choose(1);
    WelcomeScreen welcome = (WelcomeScreen) Phone.waitFor(20);
    assertTrue(welcome.textLabel.getText().startsWith("Stelle eine Frage"));

    Phone.press("Zur\u00fcck");
    Phone.waitFor(44);
    Phone.type("Ann");
    Phone.press("OK");
    Phone.waitFor(0);
    Phone.openSettings();
    // Row 3 of the settings opens the language list, where row 4 picks Italian; the settings come
    // back already in Italian.
    Phone.choose(3);
    Phone.waitFor(49);
    Phone.choose(4);
    Phone.waitFor(4);
    assertEquals("Suono: s\u00ec|Vibrazione: s\u00ec|Cambia nome|Lingua|", Phone.texts());
    assertTrue(Phone.hasCommand("Indietro"));

    // The highlight stays on the language row after the switch.
    assertEquals(3, ((OptionList) Phone.waitFor(4)).getSelectedIndex());
    Phone.key(Phone.FIRE);
    Phone.waitFor(49);
    Phone.press("Indietro");
    Phone.waitFor(4);
    assertEquals("Lingua", Labels.get(36));
  }

  @Test
  public void theFontDrawsEveryCharacterOfTheTexts() throws Exception {
    DataInputStream font = new DataInputStream(getClass().getResourceAsStream("/menufont-selected.bmf"));
    font.readBoolean();
    // The font file starts with a boolean, then the characters it can draw as one UTF string.
    String charset = font.readUTF();
    String[] codes = LieDetectorMidlet.LANGUAGE_CODES;
    for (int i = 0; i < codes.length; i++) {
      InputStream in = getClass().getResourceAsStream("/" + codes[i] + ".loc");
      // Reads the whole file as one token; an empty file would throw here.
      String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
      for (int c = 0; c < text.length(); c++) {
        char ch = text.charAt(c);
        assertTrue(codes[i] + " has " + ch, ch == '\n' || charset.indexOf(ch) >= 0);
      }
    }
  }
}
