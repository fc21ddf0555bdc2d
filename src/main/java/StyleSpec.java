import javax.microedition.lcdui.Font;

/**
 * How a widget or screen looks: margins outside its box, paddings inside it, a layout of the MIDP
 * Item LAYOUT_ constants, text colour and font, a background skin and a border (either may be
 * null), and further values by numeric key. paddingVertical is the gap between the items of a
 * screen; paddingHorizontal is not used.
 */
public final class StyleSpec {
  /**
   * A value that stands for "not set": getValue answers null for it.
   */
  public static final Object defaultValue = new Object();

  public final int marginLeft;
  public final int marginRight;
  public final int marginTop;
  public final int marginBottom;
  public final int paddingLeft;
  public final int paddingRight;
  public final int paddingTop;
  public final int paddingBottom;
  public final int paddingVertical;
  public final int layout;
  public final int textColor;
  public final Font font;
  public final Skin background;
  public final BorderSpec border;
  /**
   * keys[i] pairs with values[i], so values must be at least as long as keys. A null keys array
   * means the style has no further values.
   */
  private final short[] keys;
  private final Object[] values;

  public StyleSpec(int marginLeft, int marginRight, int marginTop, int marginBottom,
                   int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
                   int paddingHorizontal, int paddingVertical, int layout, int textColor, Font font,
                   Skin background, BorderSpec border, short[] keys, Object[] values) {
    this.marginLeft = marginLeft;
    this.marginRight = marginRight;
    this.marginTop = marginTop;
    this.marginBottom = marginBottom;
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.paddingTop = paddingTop;
    this.paddingBottom = paddingBottom;
    this.paddingVertical = paddingVertical;
    this.layout = layout;
    this.textColor = textColor;
    this.font = font;
    this.background = background;
    this.border = border;
    this.keys = keys;
    this.values = values;
  }

  /**
   * The value under key as text (numbers in decimal), or null when the key is absent or set to
   * defaultValue.
   */
  public String getValue(int key) {
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        // A key set to defaultValue does not end the search, so a later entry with the same key is
        // still found. Identity is compared, so only the defaultValue object itself counts as "not
        // set".
        if (keys[i] == key && values[i] != defaultValue) {
          return values[i].toString();
        }
      }
    }
    return null;
  }
}
