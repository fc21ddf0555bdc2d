/*
 * Checks the first run up to the owner's name form, and that a title bar painted under a narrow
 * clip leaves the rest of the image untouched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

  @Test
  public void firstRunLeadsFromLanguageListToWelcomeAndOwnerName() throws Exception {
    Phone.start();
    Phone.waitFor(50);
    assertEquals("English|Deutsch|Espa\u00f1ol|Fran\u00e7ais|Italiano|", Phone.texts());
    // The first language list offers no way back.
    assertFalse(Phone.hasCommand("Back"));

    Phone.key(Phone.FIRE);
    WelcomeScreen welcome = (WelcomeScreen) Phone.waitFor(20);
    assertTrue(welcome.textLabel.getText().startsWith("Ask a question"));
    assertNotNull(UiTheme.loadImage("/" + UiTheme.startStyle.getValue(1028), welcome, false));

    Phone.press("Back");
    Phone.waitFor(44);
    assertTrue(Phone.texts().startsWith("Your name|"));
    assertTrue(Phone.hasCommand("Skip"));

    // A title bar painted under a narrower clip, as in a partial repaint, stays inside it.
    Image bar = Image.createImage(100, 40);
    Graphics g = bar.getGraphics();
    g.setClip(0, 0, 30, 40);
    UiTheme.tabStyle.background.paintBar(0, 0, 100, 40, g);
    // A new mutable MIDP image is all white, so 0xffffffff at x 50 means nothing was painted
    // outside the 30-pixel clip, while x 20 inside it was painted.
    int[] pixels = new int[2];
    bar.getRGB(pixels, 0, 1, 20, 20, 1, 1);
    bar.getRGB(pixels, 1, 1, 50, 20, 1, 1);
    assertTrue(pixels[0] != 0xffffffff);
    assertEquals(0xffffffff, pixels[1]);
  }
}
