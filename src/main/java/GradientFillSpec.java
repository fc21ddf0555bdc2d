/**
 * One shade from the top colour down to the bottom colour, changing every pixel row.
 */
public class GradientFillSpec extends GradientSpec {
  public GradientFillSpec(int topColor, int bottomColor) {
    // A single downward band over the whole height, shading every row.
    super(new int[][] {{ topColor, bottomColor }}, new int[] { 100 }, new boolean[] { true }, null, (byte) 1, false);
  }
}
