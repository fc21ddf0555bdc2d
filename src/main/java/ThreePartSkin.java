/*
 * Draws a horizontal bar from a left cap, a repeated middle tile and a right cap, all aligned to
 * the bottom edge. The three images are loaded once, through UiTheme.loadImage without caching,
 * and any part that fails to load stays null and is skipped when drawing. paintBar saves the
 * caller's clip and translation first and restores both at the end.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ThreePartSkin extends Skin {
  private Image leftImage;
  private Image rightImage;
  private Image middleImage;

  /**
   * Each load has its own catch, so a missing image leaves only that part empty and does not stop
   * the other two from loading.
   */
  public ThreePartSkin(String leftImagePath, String rightImagePath, String middleImagePath) {
    try {
      leftImage = UiTheme.loadImage(leftImagePath, this, false);
    } catch (IOException e) {
    }
    try {
      rightImage = UiTheme.loadImage(rightImagePath, this, false);
    } catch (IOException e) {
    }
    try {
      middleImage = UiTheme.loadImage(middleImagePath, this, false);
    } catch (IOException e) {
    }
  }

  public void paintBar(int x, int y, int width, int height, Graphics graphics) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    int translateX = graphics.getTranslateX();
    int translateY = graphics.getTranslateY();

    graphics.translate(x, y);

    int leftWidth = 0;
    int rightWidth = 0;

    if (leftImage != null) {
      leftWidth = leftImage.getWidth();
      graphics.drawImage(leftImage, 0, height, Graphics.LEFT | Graphics.BOTTOM);
    }
    if (rightImage != null) {
      rightWidth = rightImage.getWidth();
    }
    if (middleImage != null) {
      int tileWidth = middleImage.getWidth();
      graphics.setColor(0xff0000);
      // Tiles are kept between the caps; for example, width 100 with caps 10 and 12 wide gives a
      // clip starting at x 10 that is 79 wide, and tiles drawn from x 10 while x < 89.
      graphics.clipRect(leftWidth, 0, width - rightWidth - leftWidth + 1, height);
      for (int i = leftWidth; i < width - rightWidth + 1; i+= tileWidth) {
        graphics.drawImage(middleImage, i, height, Graphics.LEFT | Graphics.BOTTOM);
      }
    }
    // The middle clip is dropped first so the right cap is not cut by it; the origin is still
    // moved by x and y, so the caller's clip is set back in these coordinates.
    graphics.setClip(clipX - x, clipY - y, clipWidth, clipHeight);
    if (rightImage != null) {
      graphics.drawImage(rightImage, width, height, Graphics.RIGHT | Graphics.BOTTOM);
    }
    // translate is relative, so moving by the saved value minus the current value brings the
    // origin back to where the caller had it.
    graphics.translate(translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY());
    // With the origin restored, the caller's clip is set back in its own coordinates.
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
