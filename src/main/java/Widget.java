import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

/**
 * An item of a screen. Its box lies inside the style's margins; the style's background and border
 * are painted over the box, and the content inside the paddings. Layout runs again after
 * invalidate or when the width changes.
 */
public abstract class Widget {
  /** The widget's label, or null. */
  public String name;
  public StyleSpec style;
  public boolean centered;
  public boolean rightAligned;
  public int lineSpacing;
  public int contentWidth;
  public int contentHeight;
  /** The screen the widget was appended to. */
  public Navigator screen;

  private final int layoutMode;
  /**
   * -1 matches no width, so the first measure always lays out.
   */
  private int laidOutWidth = -1;

  /**
   * layoutMode 0 takes the layout of the style. The appearance is always plain.
   */
  public Widget(String name, int appearance, int layoutMode, StyleSpec style) {
    this.name = name;
    this.layoutMode = layoutMode;
    applyStyle(style);
  }

  public void applyStyle(StyleSpec style) {
    this.style = style;
    // A nonzero layoutMode overrides the style's layout.
    int layout = layoutMode != 0 ? layoutMode : style.layout;
    centered = (layout & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER;
    // LAYOUT_CENTER is LAYOUT_LEFT | LAYOUT_RIGHT, so the mask keeps only the horizontal bits.
    // Both bits set means centered; RIGHT alone means right aligned.
    rightAligned = (layout & Item.LAYOUT_CENTER) == Item.LAYOUT_RIGHT;
    invalidate();
  }

  public void invalidate() {
    laidOutWidth = -1;
    if (screen != null) {
      screen.repaint();
    }
  }

  /**
   * Lays the content out for an outer width, unless it is laid out for it already, and answers
   * the outer height.
   */
  public int measure(int width) {
    // The cache is keyed on width only; a new style must go through applyStyle, which invalidates.
    if (width != laidOutWidth) {
      laidOutWidth = width;
      // Example: width 240, margins 4 + 4 and paddings 6 + 6 leave 220 for the content. The height
      // is unbounded.
      layout(width - style.marginLeft - style.marginRight - style.paddingLeft - style.paddingRight, Short.MAX_VALUE);
    }
    return style.marginTop + style.paddingTop + contentHeight + style.paddingBottom + style.marginBottom;
  }

  public void draw(int x, int y, int width, Graphics graphics) {
    int boxHeight = measure(width) - style.marginTop - style.marginBottom;
    int boxWidth = width - style.marginLeft - style.marginRight;
    x += style.marginLeft;
    y += style.marginTop;
    if (style.background != null) {
      // Background first, so the border stays visible over it.
      style.background.paintBar(x, y, boxWidth, boxHeight, graphics);
    }
    if (style.border != null) {
      style.border.paintBorder(x, y, boxWidth, boxHeight, graphics);
    }
    int startX = x + style.paddingLeft;
    // The content starts at startX, which is passed both as the x offset and as the line start.
    paint(startX, y + style.paddingTop, startX, x + boxWidth - style.paddingRight, graphics);
  }

  public abstract void layout(int width, int height);

  public abstract void paint(int offsetX, int offsetY, int startX, int endX, Graphics graphics);
}
