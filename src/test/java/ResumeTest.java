import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ResumeTest {

  /**
   * What a phone does on a call: it hides the MIDlet's screen and pauses it, and after the call
   * resumes it and shows the screen again.
   */
  private static void call(Displayable screen) throws Exception {
    Phone.sleep(1500);
    // Another screen takes the MIDlet's place, as an incoming call does.
    UiTheme.display.setCurrent(new Form("call"));
    Phone.sleep(300);
    MIDletBridge.getMIDletAccess().pauseApp();
    Phone.sleep(2500);
    MIDletBridge.getMIDletAccess().startApp();
    // Resumed before the screen is shown again, in a phone's order.
    UiTheme.display.setCurrent(screen);
  }

  @Test
  public void aPausedAnalysisOffersToResume() throws Exception {
    Phone.start();
    Phone.firstRun(0, "Back", "Ann");
    Displayable question = Phone.startAnalysis("Bob");

    // The first call only starts the clock of the resume check.
    call(question);
    Phone.waitFor(32);
    call(question);
    Phone.waitFor(43);
    Phone.press("Yes");
    // Yes continues on the very same question screen object.
    assertSame(question, Phone.waitFor(32));

    call(question);
    Phone.waitFor(43);
    // Menu gives the analysis up.
    Phone.press("Menu");
    Phone.waitFor(0);
  }
}
