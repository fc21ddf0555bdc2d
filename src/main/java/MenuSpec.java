/*
 * Fills the box unless color is -1, then draws an image from UiTheme at the spot set by the anchor
 * bits plus the offset, tiling it in the directions the repeat bits select, all clipped to the
 * box.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fill colour (-1 for none) under an image placed by a Graphics anchor and moved by an offset.
 * repeat tiles the image: bit 1 down the box, bit 2 across it. cache keeps the loaded image.
 */
public class MenuSpec extends Skin {
  private final int color;
  private final String imagePath;
  private final int repeat;
  private final int anchor;
  private final int offsetX;
  private final int offsetY;
  private final boolean cache;

  public MenuSpec(int color, String imagePath, int repeat, int anchor, int offsetX, int offsetY, boolean cache) {
    this.color = color;
    this.imagePath = imagePath;
    this.repeat = repeat;
    this.anchor = anchor;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.cache = cache;
  }

  public void paintBar(int x, int y, int width, int height, Graphics graphics) {
    if (color != -1) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
    }
    Image image;
    try {
      image = UiTheme.loadImage(imagePath, this, cache);
    } catch (IOException e) {
      // If the image fails to load, only the fill is painted.
      return;
    }
    int left = x + offsetX;
    // RIGHT wins over HCENTER; a 100-wide box with a 40-wide image puts left at x + offsetX + 60,
    // or at x + offsetX + 30 when centred.
    if ((anchor & Graphics.RIGHT) != 0) {
      left += width - image.getWidth();
    } else if ((anchor & Graphics.HCENTER) != 0) {
      left += (width - image.getWidth()) / 2;
    }
    int top = y + offsetY;
    if ((anchor & Graphics.BOTTOM) != 0) {
      top += height - image.getHeight();
    } else if ((anchor & Graphics.VCENTER) != 0) {
      top += (height - image.getHeight()) / 2;
    }
    // clipRect only narrows the clip, so the caller's clip is saved here and restored by setClip
    // at the end.
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    graphics.clipRect(x, y, width, height);
    // A repeated direction starts at the box edge and ignores the anchor and offset there;
    // otherwise the loop steps by the whole box size and draws once at the anchored spot.
    int columnStart = (repeat & 2) != 0 ? x : left;
    int rowStart = (repeat & 1) != 0 ? y : top;
    for (int row = rowStart; row < y + height; row += (repeat & 1) != 0 ? image.getHeight() : height) {
      for (int column = columnStart; column < x + width; column += (repeat & 2) != 0 ? image.getWidth() : width) {
        graphics.drawImage(image, column, row, Graphics.LEFT | Graphics.TOP);
      }
    }
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
