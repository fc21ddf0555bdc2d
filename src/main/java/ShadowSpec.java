import javax.microedition.lcdui.Graphics;

/**
 * A shadow of the given width along the right and bottom edges of the box.
 */
public class ShadowSpec extends BorderSpec {
  private final int color;
  private final int width;

  public ShadowSpec(int color, int width) {
    this.color = color;
    this.width = width;
  }

  public void paintBorder(int x, int y, int boxWidth, int boxHeight, Graphics graphics) {
    graphics.setColor(color);
    // Example: a 100 x 50 box with width 3 gives a right strip at x + 97, y + 3, 3 x 47. The
    // bottom strip is at x + 3, y + 47, 97 x 3, and the two overlap in the corner.
    graphics.fillRect(x + boxWidth - width, y + width, width, boxHeight - width);
    graphics.fillRect(x + width, y + boxHeight - width, boxWidth - width, width);
  }
}
