/*
 * Draws a rounded outline inside the box as concentric one-pixel rounded rectangles in a single
 * colour.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A rounded frame of the given line width, drawn inside the box.
 */
public class FrameSpec extends BorderSpec {
  private final int color;
  private final int width;
  private final int arcWidth;
  private final int arcHeight;

  public FrameSpec(int color, int width, int arcWidth, int arcHeight) {
    this.color = color;
    this.width = width;
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
  }

  public void paintBorder(int x, int y, int boxWidth, int boxHeight, Graphics graphics) {
    graphics.setColor(color);
    for (int i = 0; i < width; i++) {
      // Each pass steps one pixel inward per side; the -1 allows for drawRoundRect covering
      // width+1 pixels, so width 2 on a 50x30 box draws 49x29 and then 47x27.
      graphics.drawRoundRect(x + i, y + i, boxWidth - 1 - 2 * i, boxHeight - 1 - 2 * i, arcWidth, arcHeight);
    }
  }
}
