/*
 * Paints a screen as an optional title label over a body box, which takes the style's margins,
 * background, border and padding, with the items stacked inside it and a highlight behind the
 * selected one. Every paint measures all the items again. It records the body and content heights
 * that keyPressed uses to clamp scrolling, and it adjusts scrollY so the selected item stays
 * visible. Showing sets shown and starts any Meter items, hiding clears it, and both tell the
 * MIDlet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A screen: a title tab over a body box, laid out by the screen's style, holding widgets one under
 * the other. UP and DOWN scroll a body taller than the screen. Showing and hiding are reported to
 * the MIDlet for its resume check.
 */
public abstract class Navigator extends Canvas {
  protected final StyleSpec style;
  protected final TextLabel titleLabel;
  protected final Vector items = new Vector();
  protected CommandListener listener;
  /** The highlighted item, or -1. */
  protected int selected = -1;
  /** True between showNotify and hideNotify. */
  public volatile boolean shown;
  private int scrollY;
  private int bodyHeight;
  private int contentHeight;

  protected Navigator(String title, StyleSpec style) {
    this.style = style;
    titleLabel = title == null ? null : new TextLabel(null, title, UiTheme.tabStyle);
  }

  public void append(Widget item) {
    items.addElement(item);
    // Each widget gets its screen here; Meter reads screen.shown and calls screen.repaint, so a
    // Meter must be appended before it starts.
    item.screen = this;
    repaint();
  }

  public void setCommandListener(CommandListener l) {
    super.setCommandListener(l);
    listener = l;
  }

  protected void paint(Graphics g) {
    int width = getWidth();
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, getHeight());
    int top = 0;
    if (titleLabel != null) {
      top = titleLabel.measure(width);
      titleLabel.draw(0, 0, width, g);
    }
    int x = style.marginLeft;
    int y = top + style.marginTop;
    int boxWidth = width - style.marginLeft - style.marginRight;
    bodyHeight = getHeight() - y - style.marginBottom;
    if (style.background != null) {
      style.background.paintBar(x, y, boxWidth, bodyHeight, g);
    }
    if (style.border != null) {
      style.border.paintBorder(x, y, boxWidth, bodyHeight, g);
    }
    int itemWidth = boxWidth - style.paddingLeft - style.paddingRight;
    // tops[i] is the top of item i relative to the body box, and tops[size] is the end of the last
    // item; paddingTop 2, item heights 10 and 12 and paddingVertical 4 give 2, 16 and 32.
    int[] tops = new int[items.size() + 1];
    tops[0] = style.paddingTop;
    for (int i = 0; i < items.size(); i++) {
      tops[i + 1] = tops[i] + ((Widget) items.elementAt(i)).measure(itemWidth) + style.paddingVertical;
    }
    contentHeight = tops[items.size()] + style.paddingBottom;
    if (selected >= 0 && selected < items.size()) {
      // Keeps the highlighted item in view.
      scrollY = Math.min(scrollY, tops[selected]);
      // Applied after the top check, so an item taller than the body is scrolled to show its
      // bottom.
      scrollY = Math.max(scrollY, tops[selected + 1] - bodyHeight);
    }
    g.clipRect(x, y, boxWidth, bodyHeight);
    for (int i = 0; i < items.size(); i++) {
      Widget item = (Widget) items.elementAt(i);
      int itemY = y + tops[i] - scrollY;
      if (i == selected) {
        int itemHeight = tops[i + 1] - tops[i] - style.paddingVertical;
        UiTheme.gradientStyle.background.paintBar(x + style.paddingLeft, itemY, itemWidth, itemHeight, g);
        UiTheme.gradientStyle.border.paintBorder(x + style.paddingLeft, itemY, itemWidth, itemHeight, g);
      }
      item.draw(x + style.paddingLeft, itemY, itemWidth, g);
    }
  }

  protected void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    if (action == UP || action == DOWN) {
      // Scrolls by half a body per key press, clamped to 0..contentHeight-bodyHeight, so a body
      // whose content fits never scrolls; both heights come from the last paint.
      scrollY += action == UP ? -bodyHeight / 2 : bodyHeight / 2;
      scrollY = Math.max(0, Math.min(scrollY, contentHeight - bodyHeight));
      repaint();
    }
  }

  protected void showNotify() {
    shown = true;
    for (int i = 0; i < items.size(); i++) {
      if (items.elementAt(i) instanceof Meter) {
        ((Meter) items.elementAt(i)).start();
      }
    }
    LieDetectorMidlet.onCanvasShown(this);
  }

  protected void hideNotify() {
    shown = false;
    LieDetectorMidlet.onCanvasHidden(this);
  }
}
