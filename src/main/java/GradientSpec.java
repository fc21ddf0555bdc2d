import javax.microedition.lcdui.Graphics;

/**
 * Bands stacked down the box, band i taking percents[i] of its height (the last band the rest) and
 * shading from colors[i][0] to colors[i][1]: downwards when vertical[i] is set, else left to
 * right. The shade changes every step pixels. reversed stacks the bands from the bottom up;
 * overlay, when not null, is painted over them.
 */
public class GradientSpec extends Skin {
  private final int[][] colors;
  private final int[] percents;
  private final boolean[] vertical;
  private final Skin overlay;
  private final int step;
  private final boolean reversed;

  public GradientSpec(int[][] colors, int[] percents, boolean[] vertical, Skin overlay, byte step, boolean reversed) {
    this.colors = colors;
    this.percents = percents;
    this.vertical = vertical;
    this.overlay = overlay;
    this.step = step;
    this.reversed = reversed;
  }

  public void paintBar(int x, int y, int width, int height, Graphics graphics) {
    int top = y;
    for (int i = 0; i < colors.length; i++) {
      // reversed only changes the stacking order; each band keeps its own percent, colours and
      // direction.
      int band = reversed ? colors.length - 1 - i : i;
      // The last band takes what remains, so rounding leaves no gap and its own percent is not
      // read. Example: height 99 with a 50% first band gives 49 then 50.
      int bandHeight = i == colors.length - 1 ? y + height - top : height * percents[band] / 100;
      // A vertical band shades over its height, a horizontal band over the box width.
      int length = vertical[band] ? bandHeight : width;
      for (int p = 0; p < length; p += step) {
        graphics.setColor(blend(colors[band][0], colors[band][1], p, length));
        if (vertical[band]) {
          // min keeps the last stripe inside the band when step does not divide its length.
          graphics.fillRect(x, top + p, width, Math.min(step, length - p));
        } else {
          graphics.fillRect(x + p, top, Math.min(step, length - p), bandHeight);
        }
      }
      top += bandHeight;
    }
    if (overlay != null) {
      overlay.paintBar(x, y, width, height, graphics);
    }
  }

  /**
   * The colour at position of length between from and to, channel by channel.
   */
  private static int blend(int from, int to, int position, int length) {
    // Only the low 24 bits (RGB) are blended; alpha is dropped. position stays below length, so to
    // itself is never reached.
    int color = 0;
    for (int shift = 0; shift < 24; shift += 8) {
      int a = (from >> shift) & 0xff;
      int b = (to >> shift) & 0xff;
      // Example: 0x00 to 0xff at position 5 of 10 gives 0x7f in that channel.
      color |= (a + (b - a) * position / length) << shift;
    }
    return color;
  }
}
