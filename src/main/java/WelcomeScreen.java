import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The start screen: the style's start image (key 1027) with the current language's image (key
 * 1028) over it, both placed at the top left by anchor, and the text in a label standing at the
 * bottom edge, lifted by its style's negative top margin.
 */
public class WelcomeScreen extends Navigator {
  final TextLabel textLabel;
  private final int anchor;

  public WelcomeScreen(String text, int anchor, StyleSpec style) {
    super(null, style);
    this.anchor = anchor;
    textLabel = new TextLabel(null, text, style);
  }

  protected void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    drawImage(style.getValue(1027), g);
    // Drawn second, so the language image lies over the start image.
    drawImage(style.getValue(1028), g);
    // y is the bottom edge, so the text is seen only through a negative top margin.
    textLabel.draw(0, getHeight(), getWidth(), g);
  }

  private void drawImage(String name, Graphics g) {
    try {
      Image image = UiTheme.loadImage("/" + name, this, false);
      g.drawImage(image, 0, 0, anchor);
    } catch (IOException e) {
      // a missing image is left out
    }
  }
}
