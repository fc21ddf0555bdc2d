import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

  @Test
  public void firstRunLeadsFromLanguageListToWelcomeAndOwnerName() throws Exception {
    Phone.start();
    Phone.waitFor(50);
    assertEquals("English|Deutsch|Espa\u00f1ol|Fran\u00e7ais|Italiano|", Phone.texts());
    assertFalse(Phone.hasCommand("Back"));

    Phone.key(Phone.FIRE);
    WelcomeScreen welcome = (WelcomeScreen) Phone.waitFor(20);
    assertTrue(welcome.textLabel.getText().startsWith("Ask a question"));
    assertNotNull(UiTheme.loadImage("/" + UiTheme.startStyle.getValue(1028), welcome, false));

    Phone.press("Back");
    Phone.waitFor(44);
    assertTrue(Phone.texts().startsWith("Your name|"));
    assertTrue(Phone.hasCommand("Skip"));
  }
}
