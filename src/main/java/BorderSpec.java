import javax.microedition.lcdui.Graphics;

/**
 * A border painted around a widget's or a screen's box, over its background.
 */
public abstract class BorderSpec {
  /**
   * The border is drawn inside the box, after the background has been painted there.
   */
  public abstract void paintBorder(int x, int y, int width, int height, Graphics graphics);
}
