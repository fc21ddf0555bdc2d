/*
 * Checks that settings survive a restart by running the MIDlet a second time in a new Java VM that
 * shares the first run's home folder and file record stores. Each test prepares the stores, then
 * startAgain launches main in that VM with the expected start of the welcome text. main exits 0
 * when its checks pass and 1 with the stack trace otherwise, and the first VM asserts on that
 * code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExitRestoreTest {

  @Test
  public void settingsSavedOnExitComeBackOnTheNextStart() throws Exception {
    String home = Files.createTempDirectory("home").toString();
    // Points the file record stores at the fresh folder; startAgain passes the same folder to the
    // second VM.
    System.setProperty("user.home", home);
    Phone.start("file");
    Phone.firstRun(1, "Zur\u00fcck", "Ann");
    Phone.openSettings();
    // Turns the first setting off, which main later expects as Ton: aus.
    Phone.key(Phone.FIRE);
    Phone.press("Zur\u00fcck");
    Phone.waitFor(1);
    Phone.press("Zur\u00fcck");
    Phone.waitFor(0);
    Phone.choose(2);
    Phone.waitFor(40);
    Phone.press("Nein");
    Phone.waitFor(0);
    Phone.choose(2);
    Phone.waitFor(40);
    Phone.press("Ja");
    Phone.sleep(1000);

    startAgain(home, "Stelle eine Frage");
  }

  @Test
  public void aDamagedStoreStartsWithTheDefaults() throws Exception {
    String home = Files.createTempDirectory("home").toString();
    // The headless host keeps the stores of its unnamed suite in suite-null.
    File store = new File(home, ".microemulator/suite-null/liedetector_3uk.rs");
    store.getParentFile().mkdirs();
    // Bytes that are not a valid store; the second start must still come up, in English.
    Files.write(store.toPath(), "damaged".getBytes());
    startAgain(home, "Ask a question");
  }

  /** A phone starts the MIDlet anew: here, a new VM with the same home. */
  private static void startAgain(String home, String welcome) throws Exception {
    Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
        "ExitRestoreTest", welcome).redirectErrorStream(true).redirectOutput(new File(home, "next.log")).start();
    int exit = next.waitFor();
    // The second VM's whole output is the failure message, so its stack trace shows when the exit
    // code is not 0.
    assertEquals(new String(Files.readAllBytes(new File(home, "next.log").toPath())), 0, exit);
  }

  /**
   * The next start: the welcome screen in the saved language; after a German run, the main menu
   * and the kept settings.
   */
  public static void main(String[] args) {
    try {
      Phone.start("file");
      WelcomeScreen welcome = (WelcomeScreen) Phone.waitFor(20);
      assertTrue(welcome.textLabel.getText().startsWith(args[0]));
      // The damaged-store run ends its checks at the welcome screen.
      if (args[0].startsWith("Ask")) {
        System.exit(0);
      }
      Phone.press("Zur\u00fcck");
      Phone.waitFor(0);
      Phone.openSettings();
      assertTrue(Phone.texts().startsWith("Ton: aus|Vibration: an|"));
      Phone.choose(2);
      assertEquals("Ann", ((NameForm) Phone.waitFor(21)).getNameItem().getText());
      System.exit(0);
    } catch (Throwable e) {
      e.printStackTrace();
      System.exit(1);
    }
  }
}
