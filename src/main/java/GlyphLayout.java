import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text of a BitmapFont as glyph indices into its sheet, broken into lines by layout: at newlines
 * (-2), else after the last space that fits the width, else before the glyph that does not fit.
 * Characters missing from the charset (-1) take no room and are not drawn.
 */
public final class GlyphLayout {
  private final Image sheet;
  private final int[] indices;
  private final short[] offsets;
  private final byte[] widths;
  private final int glyphHeight;
  private final int spaceIndex;
  private final int spacing;

  private int[] lineStarts;
  private int[] lineEnds;
  private int[] lineWidths;
  private int lineCount;
  private int lineSpacing;
  private int alignment;

  public GlyphLayout(Image sheet, int[] indices, short[] offsets, byte[] widths, int glyphHeight, int spaceIndex, int spacing) {
    this.sheet = sheet;
    this.indices = indices;
    this.offsets = offsets;
    this.widths = widths;
    this.glyphHeight = glyphHeight;
    this.spaceIndex = spaceIndex;
    this.spacing = spacing;
  }

  /**
   * Missing glyphs (-1) and newlines (-2) advance by nothing.
   */
  private int advance(int index) {
    return index < 0 ? 0 : widths[index] + spacing;
  }

  /**
   * Breaks the text into lines of at most width pixels, as many as fit height. alignment is
   * Graphics.LEFT, HCENTER or RIGHT and says where paint's x stands on each line.
   */
  public void layout(int width, int height, int lineSpacing, int alignment) {
    this.lineSpacing = lineSpacing;
    this.alignment = alignment;
    int length = indices.length;
    // There is never more than one line per index plus one, so these sizes always fit. Empty text
    // still gets one line.
    lineStarts = new int[length + 1];
    lineEnds = new int[length + 1];
    lineWidths = new int[length + 1];
    lineCount = 0;
    // n lines fit when n * glyphHeight + (n - 1) * lineSpacing <= height. Example: glyphs 10 high,
    // spacing 2, height 34 gives 36 / 12 = 3 lines. There is always at least one line.
    int maxLines = Math.max(1, (height + lineSpacing) / (glyphHeight + lineSpacing));
    int start = 0;
    // The lineCount == 0 test gives empty text one empty line, so getHeight is one glyph high.
    while (lineCount < maxLines && (start < length || lineCount == 0)) {
      int end = start;
      int lineWidth = 0;
      int breakAt = -1;
      int widthAtBreak = 0;
      while (end < length && indices[end] != -2) {
        int index = indices[end];
        // The index >= 0 check keeps a spaceIndex of -1 from matching missing glyphs. widthAtBreak
        // excludes the space itself.
        if (index == spaceIndex && index >= 0) {
          breakAt = end;
          widthAtBreak = lineWidth;
        }
        // end > start keeps at least one glyph per line, so an over-wide glyph cannot stall the
        // loop.
        if (lineWidth + advance(index) > width && end > start) {
          break;
        }
        lineWidth += advance(index);
        end++;
      }
      int next = end;
      // The newline ends the line and is not part of either line.
      if (end < length && indices[end] == -2) {
        next = end + 1;
      } else if (end < length && breakAt > start) {
        end = breakAt;
        lineWidth = widthAtBreak;
        next = breakAt + 1;
      }
      lineStarts[lineCount] = start;
      lineEnds[lineCount] = end;
      lineWidths[lineCount] = lineWidth;
      lineCount++;
      start = next;
    }
  }

  public int getWidth() {
    int width = 0;
    for (int i = 0; i < lineCount; i++) {
      width = Math.max(width, lineWidths[i]);
    }
    return width;
  }

  public int getHeight() {
    // Spacing counts only between lines. Example: 3 lines of 10 with spacing 2 is 34 high.
    return lineCount * (glyphHeight + lineSpacing) - lineSpacing;
  }

  public void paint(int x, int y, Graphics graphics) {
    for (int line = 0; line < lineCount; line++) {
      int glyphX = x;
      if (alignment == Graphics.HCENTER) {
        // For HCENTER, x is the middle of each line, halved with integer division.
        glyphX -= lineWidths[line] / 2;
      } else if (alignment == Graphics.RIGHT) {
        glyphX -= lineWidths[line];
      }
      for (int i = lineStarts[line]; i < lineEnds[line]; i++) {
        int index = indices[i];
        if (index >= 0) {
          graphics.drawRegion(sheet, offsets[index], 0, widths[index], glyphHeight, Sprite.TRANS_NONE, glyphX, y, Graphics.LEFT | Graphics.TOP);
        }
        glyphX += advance(index);
      }
      y += glyphHeight + lineSpacing;
    }
  }
}
