import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * An implicit list: UP and DOWN move the highlight round the rows, FIRE fires the select command,
 * which is also offered as a soft key.
 */
public class OptionList extends Navigator {
  private Command selectCommand;

  /**
   * Every list made is implicit (List.IMPLICIT); listType is not read.
   */
  public OptionList(String title, int listType, StyleSpec style) {
    super(title, style);
    // The first row starts highlighted, and the body scrolls to keep the highlight in view.
    selected = 0;
  }

  /**
   * Adds a row of text; rows have no image.
   */
  public void append(String text, Image image, StyleSpec style) {
    append(new TextLabel(null, text, style));
  }

  /**
   * Passing false changes nothing; the highlight stays where it was.
   */
  public void setSelected(int index, boolean on) {
    if (on) {
      selected = index;
      repaint();
    }
  }

  public int getSelectedIndex() {
    return selected;
  }

  public void setSelectCommand(Command command) {
    selectCommand = command;
    addCommand(command);
  }

  protected void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    int size = items.size();
    if (action == UP) {
      // Example: 3 rows, row 0 and UP gives (0 + 2) % 3 = 2. UP and DOWN need at least one row.
      selected = (selected + size - 1) % size;
    } else if (action == DOWN) {
      selected = (selected + 1) % size;
    } else if (action == FIRE && selectCommand != null && listener != null) {
      listener.commandAction(selectCommand, this);
    }
    // Navigator's half-body scroll is not used here; paint scrolls to the highlighted row.
    repaint();
  }
}
