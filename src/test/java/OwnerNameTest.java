/*
 * Checks the owner's name: skipping it on the first run, the OK key that appears only for a name
 * with more than blanks, and changing it later from the settings, kept on Yes and not kept on No.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OwnerNameTest {

  private static String nameInForm() {
    return ((NameForm) Phone.waitFor(21)).getNameItem().getText();
  }

  @Test
  public void ownerNameOnFirstRunThenSettings() throws Exception {
    Phone.start();
    Phone.waitFor(50);
    Phone.key(Phone.FIRE);
    Phone.waitFor(20);
    Phone.press("Back");
    Phone.waitFor(44);
    Phone.press("Skip");
    Phone.waitFor(40);
    // No on screen 40 leads back to the name form, so the name is asked again.
    Phone.press("No");
    Phone.waitFor(44);

    Phone.type("  ");
    // Blanks alone give no OK, and clearing the name leaves only Skip.
    assertFalse(Phone.hasCommand("OK"));
    Phone.type("Ann");
    assertTrue(Phone.hasCommand("OK"));
    Phone.type("");
    assertFalse(Phone.hasCommand("OK"));
    assertTrue(Phone.hasCommand("Skip"));
    Phone.type("Ann");
    Phone.press("OK");
    Phone.waitFor(0);

    Phone.openSettings();
    Phone.key(Phone.FIRE);
    assertTrue(Phone.texts().startsWith("Sound: off|"));
    assertEquals(0, ((OptionList) Phone.waitFor(4)).getSelectedIndex());

    Phone.choose(2);
    assertEquals("Ann", nameInForm());
    Phone.type("Bea");
    Phone.press("OK");
    Phone.waitFor(41);
    Phone.press("No");
    Phone.waitFor(4);
    Phone.choose(2);
    assertEquals("Ann", nameInForm());
    Phone.type("Bea");
    Phone.press("OK");
    Phone.waitFor(41);
    Phone.press("Yes");
    Phone.waitFor(4);
    Phone.choose(2);
    assertEquals("Bea", nameInForm());
    Phone.press("Back");
    Phone.waitFor(4);
  }
}
