import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A text field of a NameForm. Its text is typed in a TextBox editor that edit opens; OK puts the
 * text into the field and tells the form's ItemStateHandler, Cancel leaves the field as it was.
 * A caret at the end of the text is drawn after it.
 */
public class AnswerField extends TextLabel implements CommandListener {
  private final int maxSize;
  private final int constraints;
  private int caret;
  private TextBox editor;

  public AnswerField(String label, String text, int maxSize, int constraints, StyleSpec style) {
    super(label, text, style);
    this.maxSize = maxSize;
    this.constraints = constraints;
    // The caret starts after the text, so the caret line shows from the first paint.
    caret = text.length();
  }

  public String getTextValue() {
    return getText();
  }

  public int size() {
    return text.length();
  }

  public void delete(int offset, int length) {
    // offset and offset + length must lie within the text, or substring throws. The caret moves to
    // offset, so after a deletion that is not at the end no caret is drawn.
    setText(text.substring(0, offset) + text.substring(offset + length));
    caret = offset;
  }

  public void moveCaretToEnd() {
    caret = size();
  }

  public void edit() {
    // A new editor is built on every edit and starts from the current text. TextBox rejects text
    // longer than maxSize or text not allowed by constraints.
    editor = new TextBox(name, text, maxSize, constraints);
    editor.addCommand(UiTheme.okCommand);
    editor.addCommand(UiTheme.cancelCommand);
    editor.setCommandListener(this);
    // Recorded before show, so it is set while the editor is being shown.
    ScreenManager.currentTextBox = editor;
    ScreenManager.show(UiTheme.display, editor);
  }

  public void commandAction(Command command, Displayable displayable) {
    // Both OK and Cancel first return to the form; Cancel does nothing else.
    ScreenManager.currentTextBox = null;
    ScreenManager.show(UiTheme.display, screen);
    if (command == UiTheme.okCommand) {
      setText(editor.getString());
      moveCaretToEnd();
      // The field must sit on a NameForm, or this cast throws.
      ItemStateHandler handler = ((NameForm) screen).itemStateHandler;
      if (handler != null) {
        handler.itemStateChanged(this);
      }
    }
  }

  public void paint(int offsetX, int offsetY, int startX, int endX, Graphics graphics) {
    super.paint(offsetX, offsetY, startX, endX, graphics);
    // The caret is drawn only when it is at the end of the text.
    if (caret == size()) {
      int x = startX + contentWidth;
      if (rightAligned) {
        x = endX;
      } else if (centered) {
        // Example: startX 0, endX 100, contentWidth 40 puts the caret at x = 70, just right of
        // centred text.
        x = startX + (endX - startX + contentWidth) / 2;
      }
      graphics.setColor(textColor);
      // The caret is drawn one pixel right of the text and spans the full content height.
      graphics.drawLine(x + 1, offsetY, x + 1, offsetY + contentHeight - 1);
    }
  }
}
