/**
 * Told when an item of a screen changes: an AnswerField edited, or a Meter that became ready.
 */
public interface ItemStateHandler {
  /**
   * Called on the thread that made the change: the editor's command thread or a Meter's own
   * thread.
   */
  void itemStateChanged(Widget item);
}
