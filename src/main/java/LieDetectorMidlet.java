/*
 * Runs a MIDlet that takes the user through a chain of screens, each named by a byte screenId:
 * language choice, a welcome page, owner-name entry, a main menu, info and settings lists, and an
 * analysis flow that records a spoken question, replays it, times an answer and reports a result
 * built from an index drawn at random. navigate and the show methods build a Displayable and hand
 * it to setScreen, which stores the current and previous ids; handleCommand later switches on
 * screenId to decide where each command leads. commandAction drops commands that come within 500
 * ms of the last accepted one and runs each accepted command on a new thread. Owner name, sound,
 * vibration and language index live in one RMS record, and the language index picks the .loc table
 * from which every Command label is rebuilt. Static canvas timestamps let a Canvas that stayed
 * hidden long enough bring up a resume prompt (screen 43) that can restore the saved screen state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Implements both listener interfaces, so every screen sends its commands to commandAction and its
 * widget changes to itemStateChanged. The single object is kept in the static instance field so
 * that static callbacks can reach it.
 */
public class LieDetectorMidlet extends MIDlet
        implements CommandListener, ItemStateHandler {

    // Build configuration
    private static final boolean SUPPORTS_RECORDING =
        "true".equals(System.getProperty("supports.recording"));

    // Supported languages
    public static final String[] LANGUAGE_NAMES = {"English", "Deutsch", "Espa\u00f1ol", "Fran\u00e7ais", "Italiano"};
    /**
     * Runs parallel to LANGUAGE_NAMES. The same index chooses the list row, the string table path
     * and the [lang] substitution in loadImage, so index 1 loads "/de.loc".
     */
    public static final String[] LANGUAGE_CODES = {"en", "de", "es", "fr", "it"};
    /**
     * Saved as an int by serialize and read back by restoreState. It indexes LANGUAGE_CODES
     * directly, so it must stay in 0..4.
     */
    private static int languageIndex = 0; // default English

    // Randomly picked result index (0-3) for the current question
    private static byte randomAnswer = 0;

    // Flag indicating first launch (no RMS record exists or no owner name)
    private boolean firstRun;

    // Set to true during destroyApp
    public boolean destroying = false;

    // Current and previous screen identifiers and arguments
    public static byte screenId;
    /**
     * Set only through setScreen. The no-command on the exit confirmation (40) navigates back to
     * this id, and scheduleResume copies it for the resume prompt.
     */
    private byte prevScreenId;
    /**
     * Holds a per-screen argument. On the meter screens 34, 35 and 36, itemStateChanged navigates
     * to this value once the meter reports ready. For example, showRecordingPrompt passes 38, so a
     * ready meter leads to the pass-device screen.
     */
    public byte screenArg;
    private byte prevScreenArg;

    /** Remember last selections **/
    public byte[] answers = new byte[6];

    /**
     * True when at least one character is entered into the name field.
     */
    private boolean nameSelected;

    /**
     * Null only before the first startApp. startApp uses that to run loading and the first screen
     * once; every later start after a pause takes the resume branch instead.
     */
    private static Display display;
    /**
     * Keyed by image path and emptied by loadLanguage, so language-specific images are created
     * again after a language change.
     */
    private static Hashtable imageCache = new Hashtable();


    /**
     * handleCommand compares incoming commands with these fields by identity, and loadLanguage
     * replaces every one of them. A screen built before a language change therefore carries
     * objects that no longer match. The settings list is rebuilt right after a language pick for
     * this reason.
     */
    private Command backCommand,
            altBackCommand,
            confirmCommand,
            altConfirmCommand,
            selectCommand,
            deleteCommand,
            cancelCommand,
            clearCommand,
            menuCommand,
            retryCommand,
            skipCommand,
            stopCommand,
            stopAnswerCommand,
            startCommand,
            yesCommand,
            noCommand;

    /**
     * Built from the same label as confirmCommand but as a separate object. Only an identity match
     * with doneCommand itself makes screen 26 return to the main menu.
     */
    private static Command doneCommand;

    // Stored owner name
    private String ownerName = "";

    // Sound and vibration toggles
    public boolean soundsOn = true;
    /**
     * Saved and restored with the RMS record. startApp forces it to false when vibrationSupported
     * is false.
     */
    public boolean vibrateOn = true;

    // Note stored with each recorded analysis
    private String analysisNote;

    // Settings option list screen
    public OptionList listScreen = null;

    // Active player profiles
    public Profile[] profiles = new Profile[1];

    // Microphone level meter
    private Meter meter;

    // Audio playback player
    private Player player;

    // Audio recorder for voice capture
    private Recorder recorder;

    // Set when recording or playback failed
    public boolean recordingFailed = false;

    // Diagnostic log for sound operations
    private String debugLog = "";

    // Sound output capability flag
    public boolean soundsSupported = true;

    // Vibration output capability flag
    public boolean vibrationSupported = true;

    // Active text screens
    private TextScreen textScreen;
    /**
     * Holds the TextScreen for the analysis steps. showResult(39) reads getValue() from the
     * current questionScreen before replacing it, so the answer screen must already be showing
     * when the result is built.
     */
    private TextScreen questionScreen;

    // Stores name from settings for confirmation dialog
    private String pendingOwnerName;

    /**
     * Assigned in the constructor. Static code such as scheduleResume and the resume thread reach
     * the MIDlet through it.
     */
    private static LieDetectorMidlet instance;

    public LieDetectorMidlet() {
        instance = this;
    }

    
    /**
     * On the first call it loads the saved state and shows the first screen. On later calls, after
     * a pause, it may offer to resume. In both cases it clears the remembered list selections.
     */
    public void startApp() throws MIDletStateChangeException {
        UiTheme.display = Display.getDisplay(this);

        // loadRecord must come before any screen is built, because it calls loadLanguage, which
        // creates all the Command objects the screens use.
        if (display == null) {
            display = Display.getDisplay(this);
            loadRecord();

            // firstRun is true here only when the record store did not exist. The language picker
            // 50 is then shown with no back command, and its selection leads to the welcome
            // screen.
            if (firstRun) {
                navigate((byte) 50); // Language select first
            } else {
                showWelcome();
            }

            // This runs after the first screen is chosen. A stored but empty owner name still
            // marks firstRun, so the welcome screen's back command leads to owner-name entry 44
            // rather than the main menu.
            if (ownerName.equals("")) {
                firstRun = true;
            }

            // The capability flags override the saved toggles, so a stored soundsOn of true still
            // becomes false when soundsSupported is false.
            if (!soundsSupported) {
                System.out.println("sounds made flase");
                soundsOn = false;
            }
            if (!vibrationSupported) {
                System.out.println("vibrate made flase");
                vibrateOn = false;
            }
        } else if (idleCheckEnabled && screenId != 43 && Math.abs(canvasEnteredAt - canvasLeftAt) > minCanvasGap) {
            // Resume path after a pause. A prompt is offered for the Canvas captured in pauseApp
            // only when idle checking is on, screen 43 is not already showing, and the last show
            // and hide of a canvas were more than minCanvasGap ms apart.
            scheduleResume(pausedCanvas);
        }

        System.out.println("ownername:" + ownerName + " sounds:" + soundsOn);

        // Selections remembered by handleCommand are cleared on every start, including a resume,
        // so the lists open on their first row again.
        for (int i = 0; i < answers.length; i++) answers[i] = 0;
    }


    public void pauseApp() {
        // Only a Canvas is remembered. When another kind of Displayable is showing, pausedCanvas
        // keeps whichever Canvas was captured earlier.
        Displayable d = ScreenManager.current(display);
        if (d instanceof Canvas) pausedCanvas = (Canvas) d;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        System.out.println("destroyapp");
        // Set before saving so that other code can tell that shutdown has begun.
        destroying = true;
        // saveAndExit also calls notifyDestroyed.
        saveAndExit();
    }

    /**
     * Used only in onCanvasShown. A canvas hidden at 10000 ms and shown again at 12500 ms has been
     * away 2500 ms, which passes the test.
     */
    private static final int IDLE_RESUME_THRESHOLD = 2000; // ms a Canvas must stay hidden before resume is offered
    // Idle detection: track Canvas transitions
    private static long canvasLeftAt;       // when current Canvas was last hidden
    private static long canvasEnteredAt;    // when current Canvas was last shown
    private static long lastSnapshotAt;     // when the resume check last ran
    private static int minCanvasGap = 1000; // ms minimum between last show and last hide
    private static int snapshotCooldown = 1000; // ms minimum between consecutive resume checks
    /**
     * Switched off by showMainMenu and switched on when the analysis flow starts from the main
     * menu. The recorder and playback calls turn it off while they run and back on in finally
     * blocks.
     */
    public static boolean idleCheckEnabled;
    /**
     * Matched against the newly shown Canvas's toString(), so only the same Canvas coming back
     * passes the check.
     */
    private static String canvasName; // string form of the Canvas last hidden
    /**
     * Holds the Canvas that setScreen shows again when the user accepts the resume prompt.
     * handleCommand sets it to null after either answer.
     */
    private static Displayable resumeScreen;
    private static Canvas pausedCanvas;
    private static byte savedScreenId;
    private static byte savedScreenArg;
    private static byte savedPrevId;
    /**
     * Filled from prevScreenId, like savedPrevId. It is passed as the prevArg argument when the
     * screen is restored.
     */
    private static byte savedPrevIdAgain;
    
    public static void onCanvasShown(Canvas c) {
        // The canvasLeftAt != 0 test also means canvasName has been set, because onCanvasHidden
        // sets both fields together.
        if (canvasLeftAt != 0 && canvasName.equals(c.toString()) 
            && (System.currentTimeMillis() - canvasLeftAt) > IDLE_RESUME_THRESHOLD
            && idleCheckEnabled && Math.abs(canvasEnteredAt - canvasLeftAt) > minCanvasGap && screenId != 43) {
            scheduleResume(c);

        }
        // The show time is stamped after the check, so the gap test above compares the previous
        // show time with the latest hide time.
        canvasEnteredAt = System.currentTimeMillis();
    }

    // Records when and which Canvas was last hidden
    public static void onCanvasHidden(Canvas c) {
        canvasLeftAt = System.currentTimeMillis();
        canvasName = c.toString();
    }

    // Saves the current screen state and shows the resume prompt after a short delay
    private static void scheduleResume(final Canvas c) {
        // Applies a cooldown. A call schedules the prompt only if an earlier call stamped
        // lastSnapshotAt more than snapshotCooldown ms ago. For example, a first call at 5000 ms
        // only sets the stamp; a call at 7000 ms is 2000 ms later, which exceeds 1000, so it
        // schedules.
        long now = System.currentTimeMillis();
        boolean shouldSchedule = false;
        if (c != null && lastSnapshotAt > 0 && now - lastSnapshotAt > snapshotCooldown) {
            shouldSchedule =true;
            lastSnapshotAt = now;
            // The screen and ids are copied now, before the delayed navigate(43) replaces them
            // through setScreen.
            resumeScreen =  c;
            savedScreenId = screenId;
            savedPrevId = instance.prevScreenId;
            savedScreenArg = instance.screenArg;
            savedPrevIdAgain = instance.prevScreenId;
        }
        
        if(shouldSchedule){
            // The thread waits 200 ms and then shows the resume prompt through getInstance.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) { e.printStackTrace(); }
                    getInstance().navigate((byte) 43);
                }
            }).start();
        }
        // The stamp is updated even when nothing was scheduled. Calls at 5000, 5800 and 6600 ms
        // therefore never schedule, because each one is within 1000 ms of the previous call.
        lastSnapshotAt = now;
    }

    
    private void saveAndExit() {
        // When an owner name is held, the serialized state overwrites the first record the
        // enumeration returns, which loadRecord created on first run. If the store has no record,
        // nextRecordId throws, the catch skips the save, and the method still exits.
        if(ownerName!=""){
        RecordStore rs = null;
        try { rs = RecordStore.openRecordStore("liedetector_3uk", true);
            int id = rs.enumerateRecords(null, null, false).nextRecordId();
            byte[] data = serialize();
            rs.setRecord(id, data, 0, data.length);
            rs.closeRecordStore();
            rs = null;
            if (player != null) {
                player = null;
            }
        } catch (Exception e) {
            rs = null;
        }}

        // Reached on every path, including when called from destroyApp and from the exit
        // confirmation.
        notifyDestroyed();
    }


    /**
     * The ids are stored before ScreenManager.show, so any command or item callback that arrives
     * after the screen appears is dispatched on the new id.
     */
    private void setScreen(Displayable d, byte id, byte prevId, byte arg, byte prevArg) {
        if (d instanceof TextBox) ScreenManager.currentTextBox = null;
        System.out.println("set screen: " + d + " " + id + " " + prevId + " " + arg + " " + prevArg);
        prevScreenId = prevId;
        prevScreenArg = prevArg;
        screenId = id;
        screenArg = arg;
        ScreenManager.show(display, d);
    }


    private void setScreen(Displayable d, byte id, byte arg) {
        // The current ids become the previous ones, so moving from the main menu (0) to the info
        // menu (1) sets prevScreenId to 0.
        setScreen(d, id, screenId, arg, screenArg);
    }


    public void navigate(byte target) {
        // Ids without a case do nothing here. Screens 2, 32, 34, 35 and 37 are shown only by
        // direct calls to their show methods, so navigate(prevScreenId) or navigate(screenArg)
        // with one of those values leaves the display unchanged.
        switch (target) {
            case 0: showMainMenu();
                break;
            case 1: showInfoMenu();
                break;
            case 49:
            // 49 is opened from settings and gets a back command; 50 is the first-run picker and
            // gets none.
            case 50: showLanguageMenu(target);
                break;
            case 20: showWelcome();
                break;
            case 4: showSoundSettings();
                break;
            case 40:
                showMessage(LocalizedStrings.getString("exitconfirmation.title"), LocalizedStrings.getString("exitconfirmation.text"), new Command[]{yesCommand, noCommand}, target);
                break;
            case 41:
                showMessage(Labels.get(55), LocalizedStrings.getString("changeownnameconfirmation.text"), new Command[]{yesCommand, noCommand}, target);
                break;
            case 23: {
                // The version comes from the MIDlet-Version application property and is passed as
                // an argument when the about text is built.
                String version = getAppProperty("MIDlet-Version");
                String info = LocalizedStrings.getString("menu.info.manufacturer.text3ukfix", version);
                showMessage(Labels.get(66), info, new Command[]{backCommand}, target);
                break;
            }
            case 42:
                showMessage(Labels.get(42), LocalizedStrings.getString("menu.info.help.text_touch"), new Command[]{backCommand}, target);
                break;
            case 21:
            case 44:
            case 45:
                // Three variants of name entry share one builder: 44 is the first-run owner name,
                // 21 changes the owner name from settings, and 45 takes the name of the person
                // being tested before recording starts.
                showNameInput(target);
                break;
            case 43:
                showMessage(LocalizedStrings.getString("resume.title"), LocalizedStrings.getString("resume.text"), new Command[]{yesCommand, menuCommand}, target);
                break;
            case 39: showResult((byte) 39);
                break;
            case 24: showResult((byte) 24);
                break;
            // Reaching 33 or 36 through navigate always shows the start variant of that screen.
            case 33: showPlayQuestion(false);
                break;
            case 36: showAnswer(false);
                break;
            case 38: showPassDevice();
                break;
        }
    }


    private void showWelcome() {
        String text = Labels.get(10);
        // Shown as screen 20. Its back command leads to name entry when firstRun is set, and to
        // the main menu otherwise.
        WelcomeScreen screen = new WelcomeScreen(text, 20, UiTheme.startStyle);
        screen.setCommandListener(this);
        screen.addCommand(backCommand);
        setScreen(screen, (byte) 20, (byte) 0);
    }

    private void showMainMenu() {
        // Idle checking stops here, so the menus never trigger a resume prompt.
        idleCheckEnabled = false;
        OptionList list = new OptionList(Labels.get(1), 3, UiTheme.listStyle);
        list.setCommandListener(this);
        list.setSelectCommand(selectCommand);
        list.append(Labels.get(47), null, UiTheme.plainStyle);
        list.append(Labels.get(62), null, UiTheme.plainStyle);
        int skip = 0;
        list.append(Labels.get(49), null, UiTheme.plainStyle);
        // The list has three rows (skip is 0), so a remembered selection is restored only when it
        // is below 3.
        if (answers[0] < 3 + skip) list.setSelected(answers[0], true);
        setScreen(list, (byte) 0, (byte) 0);
    }

    private void showInfoMenu() {
        OptionList list = new OptionList(Labels.get(62), 3, UiTheme.listStyle);
        list.setCommandListener(this);
        list.setSelectCommand(selectCommand);
        list.addCommand(backCommand);
        // Row order matters: handleCommand maps rows 0, 1 and 2 to help (42), about (23) and the
        // settings list.
        list.append(Labels.get(42), null, UiTheme.plainStyle);
        list.append(Labels.get(66), null, UiTheme.plainStyle);
        list.append(Labels.get(35), null, UiTheme.plainStyle);
        if (answers[1] < 3) list.setSelected(answers[1], true);
        setScreen(list, (byte) 1, (byte) 0);
    }

    // Language selection menu
    private void showLanguageMenu(byte sourceScreen) {
        OptionList list = new OptionList(Labels.get(36), 3, UiTheme.listStyle);
        list.setCommandListener(this);
        list.setSelectCommand(selectCommand);
        if (sourceScreen != (byte) 50) {
            list.addCommand(backCommand);
        }
        for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
            list.append(LANGUAGE_NAMES[i], null, UiTheme.plainStyle);
        }
        // The list opens on the language currently in use.
        list.setSelected(languageIndex, true);
        setScreen(list, sourceScreen, (byte) 0);
    }


    private void showPassDevice() {
        // Recording stops only when a recorder exists and sound is on. A failure marks
        // recordingFailed, and later steps then skip playback.
        if (recorder != null) {
            try {
                if (soundsOn) recorder.stopRecording();
            } catch (Exception e) {
                recordingFailed = true;
                e.printStackTrace();
            }
        }

        String passDevice = LocalizedStrings.getString("passdevice.text");
        // The text goes through Profile.replace twice: once with the owner name and once with the
        // tested person's name from profiles[0].
        passDevice = Profile.replace(passDevice, (char) 182, ownerName);
        passDevice = Profile.replace(passDevice, (char) 164, profiles[0].name);
        textScreen = new TextScreen(Labels.get(65), passDevice, false, false, UiTheme.panelStyle);
        textScreen.setCommandListener(this);
        textScreen.addCommand(confirmCommand);
        // On screen 38, confirm leads to question playback only when recording did not fail and
        // sound is on; otherwise it goes straight to the answer screen.
        setScreen(textScreen, (byte) 38, (byte) 0);
    }

    private void showRestartConfirm() {
        // Screen 37 uses yes and no: yes records a new question for the same profile, and no opens
        // the mic test, which returns to the summary (24).
        showMessage(Labels.get(60), Labels.get(6), new Command[]{yesCommand, noCommand}, (byte) 37);
    }

    private void showResult(byte mode) {
        // Mode 24 shows the profile summary with only a menu command. Mode 39 stores a result and
        // shows the report.
        if (mode == (byte) 24) {
            showMessage(Labels.get(17), profiles[0].summary(ownerName), new Command[]{menuCommand}, (byte) 24);
            return;
        }

        if (mode == (byte) 39) {
            System.out.println("RESULT_FOR_THIS_ANALYSE_SCREEN_ID");
            // Passing false returns the index drawn in showQuestionRecord without drawing again,
            // so the stored result belongs to that question.
            byte idx = pickRandomAnswer(false);
            profiles[0].record(true, idx, analysisNote, System.currentTimeMillis());
            String title = Labels.get(17);
            String body = profiles[0].report(ownerName);

            // The value of the answer screen that is still in questionScreen is passed twice to
            // the new screen, so questionScreen must not be null here.
            questionScreen = new TextScreen(title, body, false, true, true, questionScreen.getValue(), questionScreen.getValue(), 0, UiTheme.panelStyle);
            questionScreen.addCommand(confirmCommand);
            questionScreen.setCommandListener(this);
            setScreen(questionScreen, (byte) 39, (byte) 0);
            // The feedback object is created only when sound is both switched on and supported.
            if (soundsOn && soundsSupported) {
                new Feedback(this);
            }
        }
    }

    private void showPlayQuestion(boolean recording) {
        // With recording true, the recorded question plays and a stop command is offered. With
        // false, a start command is offered.
        if (recording) {
            if (recorder != null) {
                try {
                    if (soundsOn) {
                        System.out.println("play question");
                        // Idle checking is off while the recorder plays, and the finally block
                        // turns it on again even when playback fails.
                        idleCheckEnabled = false;
                        recorder.playRecording();
                    }
                } catch (Exception e) {
                    recordingFailed = true;
                    e.printStackTrace();
                    // On a playback failure the flow jumps to the answer screen (start variant)
                    // and skips the stop screen below.
                    navigate((byte) 36);
                    return;
                } finally {
                    idleCheckEnabled = true;
                }
            }

            String prompt = LocalizedStrings.getString("playquestion.textstop");
            prompt = Profile.replace(prompt, (char) 182, ownerName);
            prompt = Profile.replace(prompt, (char) 164, profiles[0].name);
            questionScreen = new TextScreen(Labels.get(38), prompt, false, false, true, UiTheme.panelStyle);
            questionScreen.addCommand(stopCommand);
        } else {
            String prompt = LocalizedStrings.getString("playquestion.textstart");
            prompt = Profile.replace(prompt, (char) 182, ownerName);
            prompt = Profile.replace(prompt, (char) 164, profiles[0].name);
            questionScreen = new TextScreen(Labels.get(38), prompt, false, false, false, UiTheme.panelStyle);
            questionScreen.addCommand(startCommand);
        }
        questionScreen.setCommandListener(this);
        setScreen(questionScreen, (byte) 33, (byte) 0);
    }

    private void showAnswer(boolean playing) {
        // The playing variant builds a timed screen that is given 6000L, this MIDlet and
        // stopAnswerCommand. Vibration feedback starts only when vibrateOn is set.
        if (playing) {

            String prompt = LocalizedStrings.getString("answer.textstop");
            prompt = Profile.replace(prompt, (char) 182, ownerName);
            prompt = Profile.replace(prompt, (char) 164, profiles[0].name);
            questionScreen = new TextScreen(Labels.get(78), prompt, false, true, true, 6000L, this, stopAnswerCommand, UiTheme.recordStyle);
            questionScreen.addCommand(stopAnswerCommand);
            questionScreen.setCommandListener(this);

            if (vibrateOn) {
                new Feedback(this);
            }
        } else {
            String prompt = LocalizedStrings.getString("answer.textstart");
            prompt = Profile.replace(prompt, (char) 182, ownerName);
            prompt = Profile.replace(prompt, (char) 164, profiles[0].name);
            questionScreen = new TextScreen(Labels.get(78), prompt, false, false, false, UiTheme.questionStyle);
            questionScreen.addCommand(startCommand);
            questionScreen.setCommandListener(this);
        }

        // The argument 39 means that a ready meter on screen 36 makes itemStateChanged navigate to
        // 39, which is the same result screen the stop-answer command leads to.
        setScreen(questionScreen, (byte) 36, (byte) 39);
    }


    private void showRecordingInstructions() {

        System.out.println("supports.recording:" + SUPPORTS_RECORDING);

        // Screen 2. Confirm leads to name entry 45 and back leads to the main menu.
        showMessage(Labels.get(37), LocalizedStrings.getString("instructionstext.text.recording"), new Command[]{backCommand, confirmCommand}, (byte) 2);
    }

    private void showMessage(String title, String body, Command[] buttons, byte screenIdentifier) {
        // A general message screen. screenIdentifier chooses which handleCommand case interprets
        // the commands passed in.
        textScreen = new TextScreen(title, body, false, false, UiTheme.panelStyle);
        textScreen.setCommandListener(this);
        for (byte b = 0; b < buttons.length; b++) {
            textScreen.addCommand(buttons[b]);
        }
        setScreen(textScreen, screenIdentifier, (byte) 0);
    }

    
    private void showSoundSettings() {
        // Rows appear in a fixed order: sound toggle, vibration toggle, name (label 52), language.
        // The two toggles are left out when their capability is missing. Labels 63 and 70 show
        // when a toggle is off, and 75 and 8 when it is on.
        listScreen = new OptionList(Labels.get(35), 3, UiTheme.listStyle);
        listScreen.setCommandListener(this);
        if (soundsSupported || SUPPORTS_RECORDING) {
            if (!soundsOn) listScreen.append(Labels.get(63), null, UiTheme.plainStyle);
            else listScreen.append(Labels.get(75), null, UiTheme.plainStyle);
        }
        if (vibrationSupported) {
            if (!vibrateOn) listScreen.append(Labels.get(70), null, UiTheme.plainStyle);
            else listScreen.append(Labels.get(8), null, UiTheme.plainStyle);
        }
        listScreen.append(Labels.get(52), null, UiTheme.plainStyle);
        listScreen.append(Labels.get(36), null, UiTheme.plainStyle); // Language option
        // Selecting a row arrives as confirmCommand, which is one of the commands handled by case
        // 4.
        listScreen.setSelectCommand(confirmCommand);
        listScreen.addCommand(backCommand);
        // skip counts the hidden toggle rows. With both capabilities skip is 0 and there are four
        // rows; without vibration skip is 1 and there are three rows.
        int skip = 2;
        if (soundsSupported || SUPPORTS_RECORDING) skip--;
        if (vibrationSupported) skip--;
        // The saved selection is restored when it is below 4 - skip, the number of rows shown.
        if (answers[4] < 4 - skip) listScreen.setSelected(answers[4], true);
        setScreen(listScreen, (byte) 4, (byte) 0);
    }


    
    private void showNameInput(byte nextState) {
        int filterFlags = TextField.INITIAL_CAPS_WORD;
        NameForm form = new NameForm(Labels.get(20), UiTheme.defaultStyle);
        form.setCommandListener(this);
        form.setItemStateListener(this);

        // 0 would offer delete/confirm for an existing owner name
        int editMode = 1;

        // Entry 45 starts empty with a back command. Entries 21 and 44 are prefilled with the
        // owner name: back is offered when a name exists, and skip otherwise. So a first run with
        // no name shows skip, which leads to the exit confirmation.
        if (nextState != (byte) 44 && nextState != (byte) 21) {
            form.addCommand(backCommand);
            nameSelected = false;
        } else if (!ownerName.equals("") && editMode == 0) {
            form.addCommand(deleteCommand);
            form.addCommand(confirmCommand);
            nameSelected = true;
        } else if (!ownerName.equals("")) {
            form.addCommand(backCommand);
            nameSelected = false;
        } else {
            form.addCommand(skipCommand);
            nameSelected = false;
        }

        if (nextState != (byte) 44 && nextState != (byte) 21) {
            form.appendLabel(LocalizedStrings.getString("menu.names.liernamelabel"), UiTheme.plainStyle);
            // Accepts at most 20 characters, with the first letter of each word capitalized.
            form.append(new AnswerField(null, "", 20, filterFlags, UiTheme.gradientStyle));
        } else {
            form.appendLabel(Labels.get(55), UiTheme.plainStyle);
            form.append(new AnswerField(null, ownerName, 20, filterFlags, UiTheme.gradientStyle));
        }
        setScreen(form, nextState, (byte) 0);
    }

    public static byte pickRandomAnswer(boolean nextQuestion) {
        if (nextQuestion) {
            // The generator is seeded from the clock on each draw. nextInt() % 4 lies in -3..3 and
            // Math.abs folds it into 0..3; for example, -7 % 4 is -3, which becomes 3.
            Random generator = new Random(System.currentTimeMillis());
            randomAnswer = (byte) Math.abs(generator.nextInt() % 4);
        }
        return randomAnswer;
    }


    private void showMicTest(byte returnState) {
        // Screen 34 with returnState as screenArg. When the meter reports ready, itemStateChanged
        // navigates to returnState, which is 24 when coming from the restart confirmation.
        NameForm form = new NameForm(Labels.get(79), UiTheme.bottomBarStyle);
        meter = new Meter(null);
        form.append(meter);
        form.setItemStateListener(this);
        form.setCommandListener(this);
        form.appendLabel(Labels.get(44), UiTheme.plainStyle);
        form.setItemStateListener(this);
        meter.setListener(this);
        setScreen(form, (byte) 34, returnState);
    }

    private void showRecordingPrompt() {
        // Screen 35 with argument 38. Both the stop command and a ready meter lead to the
        // pass-device screen.
        questionScreen = new TextScreen(Labels.get(38), "", false, false, true, UiTheme.recordStyle);
        questionScreen.setCommandListener(this);
        questionScreen.addCommand(stopCommand);
        meter = new Meter(null, UiTheme.recordMeterStyle);
        questionScreen.contentItem.setMeter(meter);
        meter.setListener(this);
        setScreen(questionScreen, (byte) 35, (byte) 38);
    }

    private void showQuestionRecord() {
        // A new random index is drawn here, before the question is recorded, and showResult later
        // reads it back.
        pickRandomAnswer(true);
        String title = Labels.get(22);
        String body = LocalizedStrings.getString("questionrecord.textstart");
        body = Profile.replace(body, (char) 182, ownerName);
        body = Profile.replace(body, (char) 164, profiles[0].name);
        textScreen = new TextScreen(title, body, false, false, UiTheme.questionStyle);
        textScreen.setCommandListener(this);

           textScreen.addCommand(startCommand);

        // Screen 32. Its start command begins recording and then shows the recording prompt.
        setScreen(textScreen, (byte) 32, (byte) 0);
    }

    private long lastCommandAt;

    public void commandAction(final Command c, final Displayable d) {
        long now = System.currentTimeMillis();
        // lastCommandAt changes only when a command is accepted. With commands at 1000, 1300 and
        // 1600 ms, the one at 1300 is dropped and the one at 1600 is 600 ms after 1000, so it
        // runs.
        if (now - lastCommandAt < 500) return;
        lastCommandAt = now;

        // commandAction returns at once, while handleCommand may block in recorder calls on its
        // own thread.
        new Thread(new Runnable() {
            public void run() {
                handleCommand(c, d);
            }
        }).start();
    }

    public void handleCommand(Command action, Displayable screen) {

        int activeId = 0;
        // For a list, the selected row is stored in answers at the screen id, but only for ids
        // below 6: the main menu (0), the info menu (1) and settings (4). The language lists 49
        // and 50 are not stored.
        if (screen instanceof OptionList) {
            activeId = ((OptionList) screen).getSelectedIndex();
            if (screenId < answers.length) answers[screenId] = (byte) activeId;
        }

        switch (screenId) {
            case 20:
                if (action == backCommand) {
                    if (firstRun) {
                        showNameInput((byte) 44);
                    } else {
                        showMainMenu();
                    }
                }
                break;

            case 49:
                if (action == backCommand) {
                    navigate((byte) 4);
                } else if (action == selectCommand) {
                    // The language is switched before the list is rebuilt, so the settings screen
                    // gets the newly created commands that later comparisons will match.
                    languageIndex = activeId;
                    loadLanguage(LANGUAGE_CODES[activeId]);
                    navigate((byte) 4);
                }
                break;

            case 50: {
                if (action == selectCommand) {
                    languageIndex = activeId;
                    loadLanguage(LANGUAGE_CODES[activeId]);
                    // On first run the language pick leads on to the welcome screen.
                    navigate((byte) 20); // Then go to welcome/profile
                }
                break;
            }

            case 0: {
                int resolvedIndex = activeId;
                // The main menu has no entry for index 2
                if (resolvedIndex > 1) resolvedIndex++;
                // Any command on the main menu acts on the selected row. Rows 0, 1 and 2 map to 0,
                // 1 and 3, so the third row opens the exit confirmation.
                switch (resolvedIndex) {
                    case 0:
                        // Idle checking begins as the analysis flow starts.
                        idleCheckEnabled = true;
                        showRecordingInstructions();
                        break;
                    case 1: showInfoMenu();
                        break;
                    case 3: navigate((byte) 40); // Exit
                        break;
                }
                break;
            }

            case 1:
                if (action == backCommand) {
                    showMainMenu();
                } else if (action == selectCommand) {
                    switch (activeId) {
                        case 0: navigate((byte) 42);
                            break;
                        case 1: navigate((byte) 23);
                            break;
                        case 2: showSoundSettings();
                            break;
                    }
                }
                break;

            case 2:
                if (action == backCommand) {
                    showMainMenu();
                } else if (action == confirmCommand) {
                    showNameInput((byte) 45);
                }
                break;

            case 4: {
                if (action == backCommand || action == altBackCommand) {
                    showInfoMenu();
                } else if (action == confirmCommand || action == altConfirmCommand) {
                    // Uses the same skip count as showSoundSettings, so activeId + skips gives the
                    // row's position in the full four-row layout. For example, with only sound
                    // supported, skips is 1, so row 0 becomes 1; because vibration is not
                    // supported, that toggles sound.
                    int skips = 2;
                    if (soundsSupported || SUPPORTS_RECORDING) skips--;
                    if (vibrationSupported) skips--;
                    int adjusted = activeId + skips;

                    switch (adjusted) {
                        case 0:
                            soundsOn = !soundsOn;
                            System.out.println("sound changed to :" + soundsOn);
                            showSoundSettings();
                            break;
                        case 1:
                            if (vibrationSupported) {
                                vibrateOn = !vibrateOn;
                                System.out.println("vribrate changed to :" + vibrateOn);
                                showSoundSettings();
                            } else {
                                soundsOn = !soundsOn;
                                System.out.println("sound changed to :" + soundsOn);
                                showSoundSettings();
                            }
                            break;
                        case 2: showNameInput((byte) 21);
                            break;
                        case 3: navigate((byte) 49);
                            break;
                    }
                }
                break;
            }

            case 21:
            case 45:
            case 44:
                // On confirm, 44 stores the owner name and opens the main menu. 21 asks for
                // confirmation only if the name changed. 45 creates a new profile, clears the note
                // and starts question recording.
                if (action == confirmCommand) {
                    if (screenId == (byte) 44) {
                        ownerName = ((NameForm) screen).getNameItem().getText().trim();
                        showMainMenu();
                    } else if (screenId == (byte) 21) {
                        String input = ((NameForm) screen).getNameItem().getText().trim();
                        if (!input.equals(ownerName)) {
                            pendingOwnerName = input;
                            navigate((byte) 41);
                        } else {
                            ownerName = input;
                            navigate((byte) 4);
                        }
                    } else if (screenId == (byte) 45) {
                        setProfileName(((NameForm) screen).getNameItem().getText().trim());
                        analysisNote = "";
                        showQuestionRecord();
                    }
                } else if (action == deleteCommand) {
                    // Delete removes only the last character and moves the caret to the end.
                    AnswerField field = ((NameForm) screen).getNameItem();
                    if (field.size() > 0) {
                        field.delete(field.size() - 1, 1);
                        field.moveCaretToEnd();
                    }
                } else if (action == backCommand) {
                    // Back on 44 does nothing, because only 21 and 45 are handled.
                    if (screenId == (byte) 21) {
                        navigate((byte) 4);
                    } else if (screenId == (byte) 45) {
                        showRecordingInstructions();
                    }
                } else if (action == skipCommand) {
                    // Skipping the first-run name leads to the exit confirmation.
                    navigate((byte) 40);
                }
                break;

            case 23:
                if (action == backCommand) {
                    showInfoMenu();
                }
                break;

            case 26:
                System.out.println("dg");
                if (action == doneCommand) {
                    System.out.println("de");
                    showMainMenu();
                }
                break;

            case 41:
                if (action == yesCommand) {
                    // Every command on 41 returns to settings, but only yes applies the pending
                    // name.
                    ownerName = pendingOwnerName;
                }
                navigate((byte) 4);
                break;

            case 42:
                if (action == backCommand) {
                    navigate((byte) 1);
                }
                break;

            case 40:
                if (action == noCommand) {
                    // Returns to the screen shown before the confirmation. For an exit chosen from
                    // the main menu this is 0; from first-run name entry it is 44, which is shown
                    // again.
                    navigate(prevScreenId);
                } else if (action == yesCommand) {
                    saveAndExit();
                }
                break;

            case 43:
                // yes shows the stored Canvas again with its saved ids, without rebuilding it;
                // menu goes to the main menu.
                if (action == yesCommand) setScreen(resumeScreen, savedScreenId, savedPrevId, savedScreenArg, savedPrevIdAgain);
                else if(action==menuCommand) navigate((byte)0);
                resumeScreen = null;
                break;

            case 24:
                if (action == menuCommand) {
                    showMainMenu();
                } else if (action == retryCommand) {
                    showQuestionRecord();
                }
                break;

            case 32:
                // A recording starts only when SUPPORTS_RECORDING is set and sound is on. Without
                // support, recordingFailed is set to true; with sound off, it keeps whatever value
                // it had before.
                if (action == startCommand) {
                    System.out.println("support recording : " + System.getProperty("supports.recording"));
                    if (SUPPORTS_RECORDING) {
                        if (soundsOn) {
                            try {
                                // A new Recorder is created for each question.
                                recorder = null;
                                recorder = new Recorder(this, stopCommand);
                                idleCheckEnabled = false;
                                recorder.startRecording();
                                recordingFailed = false;
                            } catch (Exception e) {
                                recordingFailed = true;
                                e.printStackTrace();
                            } finally {
                                idleCheckEnabled = true;
                            }
                        }
                    } else {
                        recordingFailed = true;
                    }
                    // The recording prompt appears whether or not recording started.
                    showRecordingPrompt();
                }
                break;

            case 33:
                if (action == stopCommand) {
                    if (!recordingFailed) {
                        // Playback is stopped only when recording did not fail and sound is on;
                        // the answer screen follows in every case.
                        if (soundsOn) recorder.stopPlayback();
                    }
                    showAnswer(false);
                } else if (action == startCommand) {
                    showPlayQuestion(true);
                }
                break;

            case 35:
                if (action == stopCommand) {
                    showPassDevice();
                }
                break;

            case 36:
                // Stop-answer produces and shows the result; start begins the timed answer.
                if (action == stopAnswerCommand) {
                    showResult((byte) 39);
                } else if (action == startCommand) {
                    showAnswer(true);
                }
                break;

            case 37:
                if (action == noCommand) {
                    showMicTest((byte) 24);
                } else if (action == yesCommand) {
                    showQuestionRecord();
                }
                break;

            case 38:
                if (action == confirmCommand) {
                    // Playback is skipped when recording failed or sound is off.
                    if (!recordingFailed) {
                        if (soundsOn) {
                            showPlayQuestion(false);
                        } else {
                            showAnswer(false);
                        }
                    } else {
                        showAnswer(false);
                    }
                }
                break;

            case 39:
                if (action == confirmCommand) {
                    showRestartConfirm();
                }
                break;
        }
    }

    
    private void loadRecord() {
        RecordStore rs = null;
        try {
            // Opens the store without creating it. A missing store sets firstRun. Any other open
            // failure leaves firstRun false with rs null, so the restore branch below throws and
            // the empty catch keeps the default fields.
            rs = RecordStore.openRecordStore("liedetector_3uk", false);
            firstRun = false;
        } catch (RecordStoreNotFoundException e) {
            firstRun = true;
            rs = null;
        } catch (Exception e) {
            rs = null;
        }

        try {
            if (firstRun) {
                // A first run creates the store with one record built from the current defaults.
                // saveAndExit later overwrites that record.
                rs = RecordStore.openRecordStore("liedetector_3uk", true);
                byte[] data = serialize();
                rs.addRecord(data, 0, data.length);
            } else {
                // Only the first record returned by the enumeration is read.
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                byte[] data = re.nextRecord();
                restoreState(data);
            }
        } catch (Exception e) {
        } finally {
            // rs is still null if opening failed for a reason other than a missing store.
            try { if (rs != null) rs.closeRecordStore(); } catch (RecordStoreNotOpenException e) { e.printStackTrace(); } catch (RecordStoreException e) { e.printStackTrace(); }
            rs = null;
        }
        // Always runs, even when reading failed, because it creates every Command that the screens
        // use.
        loadLanguage(LANGUAGE_CODES[languageIndex]);
    }

    // Serializes current state to a byte array for RMS persistence
    private byte[] serialize() throws IOException {
        // The write order is the record layout: owner name as UTF, sound, vibration, then the
        // language index as an int. For the name "Ann" this gives 2+3 bytes, then 1+1, then 4,
        // which is 11 bytes. restoreState reads the fields in the same order.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeUTF(ownerName);
        System.out.println("ss:" + soundsOn);
        dos.writeBoolean(soundsOn);
        dos.writeBoolean(vibrateOn);
        dos.writeInt(languageIndex);
        // DataOutputStream writes straight through to the ByteArrayOutputStream, so the array is
        // complete before close.
        byte[] data = bos.toByteArray();
        dos.close();
        return data;
    }

    // Restores state from a serialized byte array
    private void restoreState(byte[] data) throws IOException {
        // A record shorter than the layout makes a read throw an EOFException to loadRecord.
        // Fields read before that point keep their new values.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        ownerName = dis.readUTF();
        soundsOn = dis.readBoolean();
        vibrateOn = dis.readBoolean();
        languageIndex = dis.readInt();
        dis.close();
        System.out.println("ls:" + soundsOn);
    }

    public void itemStateChanged(Widget field) {
        System.out.println("Item state changed for: " + field.toString() + " current state: " + screenId);
        // On the name forms it keeps the command set in step with the text. On the meter screens,
        // a ready meter moves the flow on to screenArg.
        if (screenId == (byte) 21 || screenId == (byte) 44 || screenId == (byte) 45) {

            NameForm currentForm = (NameForm) ScreenManager.current(display);
            AnswerField input = (AnswerField) field;
            // When the name is cleared, all four commands are removed and one is added back: back
            // on 21 and 45, skip on 44.
            if (nameSelected) {
                if (input == null || input.getTextValue().trim().equals("")) {
                    nameSelected = false;
                    currentForm.removeCommand(deleteCommand);
                    currentForm.removeCommand(backCommand);
                    currentForm.removeCommand(confirmCommand);
                    currentForm.removeCommand(skipCommand);
                    if (screenId != (byte) 44) {
                        currentForm.addCommand(backCommand);
                    } else {
                        currentForm.addCommand(skipCommand);
                    }
                }
            } else {
                if (input != null && !input.getTextValue().trim().equals("")) {
                    // Removing confirm first prevents it from being added twice when the text
                    // changes again.
                    currentForm.removeCommand(confirmCommand);
                    nameSelected = true;
                    currentForm.addCommand(confirmCommand);
                }
            }
        } else if (screenId == (byte) 35 || screenId == (byte) 36 || screenId == (byte) 34) {
            try {
                // A ready meter moves screen 35 to 38 (pass device), screen 36 to 39 (result), and
                // screen 34 to the return state given to showMicTest.
                if (meter != null && meter.isReady()) {
                    navigate(screenArg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // Loads string table for given language code
    private void loadLanguage(String code) {
        try {
            System.out.println("Dynamic translations " + code);
            // The table path is built from the code, so "fr" loads "/fr.loc". On an IOException
            // the previous labels stay in use, but the commands below are still rebuilt.
            Labels.load("/" + code + ".loc");
            System.out.println("Dynamic translations " + code + " loaded");
        } catch (java.io.IOException e) {
            // keep current language on failure
        }
        imageCache.clear();
        // Re-create commands with new labels
        backCommand = new Command(Labels.get(69), Command.BACK, 10);
        altBackCommand = new Command(Labels.get(69), Command.OK, 10);
        confirmCommand = new Command(Labels.get(28), Command.OK, 10);
        altConfirmCommand = new Command(Labels.get(28), Command.BACK, 10);
        doneCommand = new Command(Labels.get(28), Command.OK, 10);
        selectCommand = new Command(Labels.get(57), Command.OK, 10);
        deleteCommand = new Command(Labels.get(77), Command.BACK, 10);
        cancelCommand = new Command(Labels.get(7), Command.BACK, 10);
        clearCommand = new Command(Labels.get(50), Command.BACK, 10);
        menuCommand = new Command(Labels.get(32), Command.BACK, 10);
        retryCommand = new Command(Labels.get(26), Command.OK, 10);
        skipCommand = new Command(Labels.get(18), Command.BACK, 10);
        stopCommand = new Command(Labels.get(71), Command.OK, 10);
        stopAnswerCommand = new Command(Labels.get(71), Command.OK, 10);
        startCommand = new Command(Labels.get(33), Command.OK, 10);
        yesCommand = new Command(Labels.get(41), Command.OK, 10);
        noCommand = new Command(Labels.get(34), Command.BACK, 10);
    }

    // Loads an image from path, substituting [lang] with the current language code
    public static Image loadImage(String path) throws IOException {
        // The first "[lang]" in the path is replaced with the current code, so "/title_[lang].png"
        // becomes "/title_de.png" when German is selected. A path of one character or less is not
        // cached. A missing resource makes createImage throw an IOException to the caller.
        Object cached = imageCache.get(path);
        int langIndex = path.indexOf("[lang]");
        if (langIndex >= 0) {
            String lang = LANGUAGE_CODES[languageIndex];
            path = path.substring(0, langIndex) + lang + path.substring(langIndex + "[lang]".length());
        }
        if (cached == null) {
            cached = Image.createImage(path);
            if (path.length() > 1) {
                imageCache.put(path, cached);
            }
        }
        return (Image) cached;
    }

    // Starts playback of an audio resource by path
    public void playSound(String path) {
        // Any earlier player is stopped first. debugLog collects a marker after each step to show
        // how far playback got, and a failure to create the AMR player clears soundsSupported.
        try {
            if (player != null) stopSound();
            debugLog = debugLog + " 0";
            InputStream is = getClass().getResourceAsStream(path);
            debugLog = debugLog + "1";
            try {
                player = Manager.createPlayer(is, "audio/amr");
                debugLog = debugLog + "2";
            } catch (IOException e) {
                debugLog = debugLog + "e1";
                soundsSupported = false;
            } catch (MediaException e) {
                debugLog = debugLog + "e2";
                soundsSupported = false;
            }
            try {
                debugLog = debugLog + "3";
                // The result screen (39) sets a loop count of 3; every other screen sets -1, which
                // in the Mobile Media API means looping until stopped.
                if (screenId == (byte) 39) {
                    player.setLoopCount(3);
                } else {
                    player.setLoopCount(-1);
                }
                debugLog = debugLog + "4";
                // Follows the Player lifecycle in order: realize, then prefetch, then start.
                player.realize();
                debugLog = debugLog + "5";
                player.prefetch();
                debugLog = debugLog + "6";
                player.start();
            } catch (MediaException e) {
                debugLog = debugLog + "e3";
            }
            debugLog = debugLog + "7";
        } catch (Exception e) {
            debugLog = debugLog + "e4" + e.getClass().getName();
        }
    }

    // Stops and deallocates current audio player
    public void stopSound() {
        // The player is deallocated and closed unless it is already closed. The field keeps the
        // closed player, so a later call finds it CLOSED and skips both steps.
        debugLog = debugLog + "8";
        try {
            if (player != null) {
                try {
                    debugLog = debugLog + "9";
                    if (player.getState() != Player.CLOSED) {
                        debugLog = debugLog + "10";
                        player.deallocate();
                        debugLog = debugLog + "11";
                        player.close();
                    }
                } catch (IllegalStateException ise) {
                    System.out.println("player state exception");
                    debugLog = debugLog + "e5";
                }
            }
            debugLog = debugLog + "12";
        } catch (Exception e) {
            debugLog = debugLog + "e6" + e.getClass().getName();
        }
    }


    // Creates the profile of the person being tested
    private void setProfileName(String name) {
        // profiles has a single slot, replaced on each new analysis.
        profiles[0] = new Profile(name);
    }

    /**
     * Used by the resume thread in scheduleResume, which runs outside any instance method.
     */
    public static LieDetectorMidlet getInstance() {
        return instance;
    }

}
