/**
 * A form of labels, an AnswerField and meters. FIRE opens the field's editor; the form's
 * ItemStateHandler hears of each edit.
 */
public class NameForm extends Navigator {
  /**
   * Read directly by AnswerField after each OK; null means nobody is told.
   */
  public ItemStateHandler itemStateHandler;

  public NameForm(String title, StyleSpec style) {
    super(title, style);
  }

  public void appendLabel(String text, StyleSpec style) {
    append(new TextLabel(null, text, style));
  }

  /**
   * The form's AnswerField, or null.
   */
  public AnswerField getNameItem() {
    // Only the first AnswerField counts, so a later one is never opened by FIRE.
    for (int i = 0; i < items.size(); i++) {
      if (items.elementAt(i) instanceof AnswerField) {
        return (AnswerField) items.elementAt(i);
      }
    }
    return null;
  }

  public void setItemStateListener(ItemStateHandler handler) {
    itemStateHandler = handler;
  }

  protected void keyPressed(int keyCode) {
    // Other keys, and FIRE on a form with no field, go to the scrolling in Navigator.
    if (getGameAction(keyCode) == FIRE && getNameItem() != null) {
      getNameItem().edit();
    } else {
      super.keyPressed(keyCode);
    }
  }
}
