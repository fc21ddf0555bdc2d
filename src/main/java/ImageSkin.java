import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The background colour with an image centred on it, and along the bottom edge a bar: the bar
 * image tiled over the bar colour, under a line of lineWidth in the line colour. Images are read
 * on each paint without caching here, so a "[lang]" path follows the current language; a missing
 * image is left out.
 */
public class ImageSkin extends Skin {
  private final String imagePath;
  private final String barImagePath;
  private final int barColor;
  private final int lineColor;
  private final int backgroundColor;
  private final int lineWidth;

  public ImageSkin(String imagePath, String barImagePath, int barColor, int lineColor, int backgroundColor, int lineWidth) {
    this.imagePath = imagePath;
    this.barImagePath = barImagePath;
    this.barColor = barColor;
    this.lineColor = lineColor;
    this.backgroundColor = backgroundColor;
    this.lineWidth = lineWidth;
  }

  public void paintBar(int x, int y, int width, int height, Graphics graphics) {
    // The whole box is filled first, and everything else is drawn over it.
    graphics.setColor(backgroundColor);
    graphics.fillRect(x, y, width, height);
    Image image = load(imagePath);
    if (image != null) {
      graphics.drawImage(image, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    Image bar = load(barImagePath);
    if (bar != null) {
      // The bar is as high as its image. The bar colour shows through the image's transparent
      // pixels.
      int barTop = y + height - bar.getHeight();
      graphics.setColor(barColor);
      graphics.fillRect(x, barTop, width, bar.getHeight());
      // Tiles start at x; the last one may run past x + width, since no clip is set here.
      for (int i = x; i < x + width; i += bar.getWidth()) {
        graphics.drawImage(bar, i, barTop, Graphics.LEFT | Graphics.TOP);
      }
      graphics.setColor(lineColor);
      // The line sits just above the bar, outside the bar's height.
      graphics.fillRect(x, barTop - lineWidth, width, lineWidth);
    }
  }

  private Image load(String path) {
    try {
      return UiTheme.loadImage(path, this, false);
    } catch (IOException e) {
      return null;
    }
  }
}
