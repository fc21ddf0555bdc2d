import javax.microedition.lcdui.Graphics;

/**
 * A background painted behind a widget's or a screen's box.
 */
public abstract class Skin {
  /**
   * The background fills the whole box and is painted before any border.
   */
  public abstract void paintBar(int x, int y, int width, int height, Graphics graphics);
}
