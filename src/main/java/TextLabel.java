/*
 * Displays a string on a widget through either a bitmap font or a device Font, and the style
 * decides which one is used. applyStyle sets the device font and, when style value 38 holds a
 * path, a BitmapFont. layout then either builds a GlyphLayout or wraps the text into lines and
 * measures them, and stores contentWidth and contentHeight. paint draws whichever result layout
 * produced, so layout must run before paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {
  public String text;
  public String[] lines;
  public int textColor;
  public Font font;
  public BitmapFont bitmapFont;
  /**
   * Non-null only after layout has run with a bitmap font; paint uses it in preference to lines.
   */
  public GlyphLayout layoutResult;

  public TextLabel(String name, String text, StyleSpec style) {
    this(name, text, 0, style);
  }

  public TextLabel(String name, String text, int layoutMode, StyleSpec style) {
    super(name, 0, layoutMode, style);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setText(String newText) {
    text = newText;
    // Wrapped lines are dropped only when the text becomes null; otherwise the next layout,
    // requested by invalidate, rebuilds them.
    if (newText == null) {
      lines = null;
    }
    invalidate();
  }

  public void paint(int offsetX, int offsetY, int startX, int endX, Graphics graphics) {
    if (text != null) {
      if (layoutResult != null) {
        // For bitmap text only the x origin moves, to the middle or the right edge; the
        // GlyphLayout was already laid out with the matching alignment.
        if (centered) {
          offsetX = startX + (endX - startX) / 2;
        } else if (rightAligned) {
          offsetX = endX;
        }
        layoutResult.paint(offsetX, offsetY, graphics);
      } else {
        graphics.setFont(font);
        graphics.setColor(textColor);
        // Each line moves down by the font height plus lineSpacing.
        int spacing = font.getHeight() + lineSpacing;
        int centerX = 0;
        if (centered) {
          centerX = startX + (endX - startX) / 2;
        }
        for (int i = 0; i < lines.length; i++) {
          String line = lines[i];
          if (rightAligned) {
            graphics.drawString(line, endX, offsetY, Graphics.RIGHT | Graphics.TOP);
          } else if (centered) {
            graphics.drawString(line, centerX, offsetY, Graphics.HCENTER | Graphics.TOP);
          } else {
            graphics.drawString(line, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
          }
          // Only the first line starts at the given offsetX; each later left-aligned line starts
          // at startX.
          offsetX = startX;
          offsetY += spacing;
        }
      }
    }
  }

  public void layout(int width, int height) {
    // Supplying the default font here ensures the wrapping branch below always has a Font to
    // measure with.
    if (text != null && font == null) {
      font = Font.getDefaultFont();
    }

    if (text == null) {
      contentHeight = 0;
      contentWidth = 0;
    } else if (bitmapFont != null) {
      int textAlignment = Graphics.LEFT;
      if (centered) {
        textAlignment = Graphics.HCENTER;
      } else if (rightAligned) {
        textAlignment = Graphics.RIGHT;
      }

      layoutResult = bitmapFont.render(text);
      layoutResult.layout(width, height, lineSpacing, textAlignment);
      contentHeight = layoutResult.getHeight();
      contentWidth = layoutResult.getWidth();
    } else {
      String[] lines = TextWrapper.wrap(text, font, width, height);
      int lineHeight = font.getHeight();
      int maxLineWidth = 0;
      contentHeight = (lines.length * (lineHeight + lineSpacing)) - lineSpacing;
      for (int i = 0; i < lines.length; i++) {
        int lineWidth = font.stringWidth(lines[i]);
        if (lineWidth > maxLineWidth) {
          maxLineWidth = lineWidth;
        }
      }
      contentWidth = maxLineWidth;
      this.lines = lines;
    }
  }

  public void applyStyle(StyleSpec style) {
    super.applyStyle(style);
    textColor = style.textColor;
    font = style.font;
    // Key 38 holds a bitmap-font resource path, and forResource returns the cached instance when
    // that path has been seen before.
    String fontPath = style.getValue(38);
    if (fontPath != null) {
      bitmapFont = BitmapFont.forResource(fontPath);
    } else {
      bitmapFont = null;
      // Clearing the old layout makes paint fall back to the wrapped device-font lines.
      layoutResult = null;
    }
  }
}
