/*
 * Holds the application's static theme: skins, StyleSpec constants, a table of styles by string
 * id, shared display and command references, and an image loader with an optional cache. The
 * constants are built during class initialization in the order they are written, and some styles
 * take other styles as values. Each style's key array and value array pair up by position.
 * loadImage looks in the cache first, then calls LieDetectorMidlet.loadImage, and stores the
 * result only when the caller asks for caching.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so this class is used only through its fields and loadImage.
 */
public final class UiTheme {

  /*
   * here go all the skins.
   */
  public static final Skin questionSkin = new ImageSkin("/questionmark.png",
                                         "/bgMenuBar.png",
                                         0xa60000,
                                         0x77808b,
                                         0xe2cdcd,
                                         1);
    /**
     * Differs from questionSkin only in the background image; sideMenuStyle, bottomMenuStyle and
     * bottomBarStyle use it.
     */
    public static final Skin microphoneSkin = new ImageSkin("/_bgMicrophon.png",
                                                "/bgMenuBar.png",
                                                0xa60000,
                                                0x77808b,
                                                0xe2cdcd,
                                                1);

    public static final Skin startScreenSkin = new ImageSkin("/_bgStartScreen_[lang].png",
                                                "/bgMenuBar.png",
                                                0xa60000,
                                                0x77808b,
                                                0xe2cdcd,
                                                1);

    /**
     * Some styles use this medium plain system font, while others use Font.getDefaultFont(), which
     * is whatever the device reports and need not be the same font.
     */
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Named null constants let style constructors show an absent skin or border by name.
     */
    public static final Skin noSkin = null;
    public static final BorderSpec noBorder = null;

    /**
     * With null key and value arrays this style carries no extra values; defaultStyle and
     * currentStyle refer to this same object.
     */
    public static final StyleSpec emptyStyle  = new StyleSpec(0, 0,  0, 0,  1, 1,  1, 1,  1, 1,  0, 0, defaultFont, noSkin, noBorder,  null, null);

    /**
     * A MenuSpec takes the skin argument position here, and no key or value arrays are given.
     */
    public static final StyleSpec menuBarStyle = new StyleSpec(0, 0, 3, 0,  1, 1,  0, 1,  1, 1,  0, 0, defaultFont,
                                                                    new MenuSpec(-1, "/bgMenuBar.png", 2, 36, 0, 0, true), null, null, null);

    /**
     * Key 38 is the bitmap-font path that TextLabel.applyStyle reads through getValue(38); because
     * BitmapFont.forResource caches by path, every style naming "/menufont-selected.bmf" shares
     * one font instance.
     */
    public static final StyleSpec selectedItemStyle = new StyleSpec(0, 0,  0, 44,  1, 1,  1, 1,  1, 128,  2049, 0, Font.getDefaultFont(), null, null, new short[] { 38 },
                                                                    new Object[] { "/menufont-selected.bmf" });

    /**
     * The ThreePartSkin constructor loads its three images while UiTheme initializes, and an image
     * that fails to load only leaves its part of the tab undrawn.
     */
    public static final StyleSpec tabStyle = new StyleSpec(0, 1,  0, 5,  35, 25,  2, 4,  1, 1,  2, 0, Font.getDefaultFont(),
                                                    new ThreePartSkin("/bgTLeft.png", "/bgTRight.png", "/bgTMiddle.png"), null, new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * commandStyle and softkeyStyle each build a separate skin from the same three paths; because
     * loadImage is called with cache false, each loads its own images unless those paths are
     * already in imageCache.
     */
    public static final StyleSpec commandStyle  = new StyleSpec(3,  0,  0, 0,  23, 20,  15, 5,  1, 1,  0, 0, Font.getDefaultFont(),
                                                                     new ThreePartSkin("/bgCLeft.png", "/bgCRight.png", "/bgCMiddle.png"), null,
                                                                     new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * Matches commandStyle except that the first two arguments are swapped, 0 and 3 instead of 3
     * and 0.
     */
    public static final StyleSpec softkeyStyle = new StyleSpec(0,  3,  0, 0,  23, 20,  15, 5,  1, 1,  0, 0, Font.getDefaultFont(),
                                                new ThreePartSkin("/bgCLeft.png", "/bgCRight.png", "/bgCMiddle.png"), null,
                                                new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * Keys and values pair by position: 1027 gets "_bgStartScreen.png", 1028 the "[lang]" path,
     * 1019 to 1022 get numbers stored as strings, and 38 gets the font path.
     */
    public static final StyleSpec startStyle  = new StyleSpec(0, 0,  -130, 0,  1, 1,  1, 1,  1, 1,  0, 0, Font.getDefaultFont(), null, null,
                                                new short[] { 1027, 1028, 1019, 1023, 1020, 1021, 1022,
                                                              38},
                                                new Object[] { "_bgStartScreen.png", "_bgStartScreen_[lang].png", "101", "13", "200", "247", "355", "/menufont-selected.bmf" } );

    /**
     * Matches emptyStyle except for 3 as the eleventh argument and the added key 38 font path.
     */
    public static final StyleSpec plainStyle = new StyleSpec(0,  0,  0, 0,  1, 1,  1, 1,  1, 1,  3, 0, Font.getDefaultFont(), null, null,
                                                new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

     /**
      * The gradient uses two colour pairs with weights 50 and 50; brownBoxStyle has the same
      * arguments apart from its gradient colours.
      */
     public static final StyleSpec gradientStyle = new StyleSpec(30, 30,  15, 15,  1, 1,  7, 7,  1, 1,  2051, 0, Font.getDefaultFont(),
                                                       new GradientSpec(new int[][] {{ 0xeef0dd, 0xb2b368 }, { 0xb2b368, 0xeef0dd }}, new int[] { 50, 50 }, new boolean[] { true, true }, null, (byte) 5, false),
                                                       new FrameSpec(0x363720, 1, 7, 7),
                                                       new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * Pairs include 1014 to "menufont-selected", which has no leading slash and no .bmf ending,
     * unlike the values of key 38; 1026 and 1025 get colours boxed as Integer, and 1024 gets
     * "bottom".
     */
    public static final StyleSpec sideMenuStyle = new StyleSpec(10, 10,  19, 0,  1, 1,  1, 1,  1, 1, 51,
                                                          0,
                                                          defaultFont,
                                                          microphoneSkin,
                                                          null,
                                                          new short[] { 1014, 1013, 1026, 1025, 1015, 1016, 1017, 1018, 1024 },
                                                          new Object[] { "menufont-selected", "1", new Integer(0xffffff), new Integer(0x85780f), "/s_up.png", "/s_down.png", "/s_bg.png", "/s_mbar.png", "bottom" });

    /**
     * recordMeterStyle and testMeterStyle are the key-1 values of the menu, bar and icon styles
     * below, so they must stay declared above those.
     */
    public static final StyleSpec recordMeterStyle = new StyleSpec(0, 0,  0, 0,  1, 1,  1, 1,  1, 1,  2051, 0, defaultFont, null, null,
                                                new short[] { 1030, 1031, 1032, 20 },
                                                new Object[] { new Integer(0), new Integer(0xff0a0a), "7000", new Integer(0) });
    /**
     * Differs from recordMeterStyle only in "2000" instead of "7000" for key 1032, and 7 instead
     * of 0 for key 20.
     */
    public static final StyleSpec testMeterStyle = new StyleSpec(0, 0,  0, 0,  1, 1,  1, 1,  1, 1,  2051, 0, defaultFont, null, null,
                                                new short[] { 1030, 1031, 1032, 20 },
                                                new Object[] { new Integer(0), new Integer(0xff0a0a), "2000", new Integer(7) });

    /**
     * brownBoxStyle is the key-1 value of listStyle and questionStyle and is registered as id
     * "0", so keep it above those styles.
     */
    public static final StyleSpec brownBoxStyle = new StyleSpec(30, 30,  15, 15,  1, 1,  7, 7,  1, 1,  2051,
                                                       0,
                                                       Font.getDefaultFont(),
                                                       new GradientSpec(new int[][] {{ 0xc7c979, 0x4e280b }, { 0x4e280b, 0xc7c979 }}, new int[] { 50, 50 }, new boolean[] { true, true }, null, (byte) 5, false),
                                                       new FrameSpec(0x363720, 1, 7, 7),
                                                       new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * Registered as id "1" and used as the key-1 value of recordStyle; its fill runs from 0xce0000
     * to 0xf95514, the reverse of recordStyle's fill.
     */
    public static final StyleSpec panelStyle  = new StyleSpec(0, 0,  0, 0,  10, 10,  10, 10,  10, 10,  2051, 0, Font.getDefaultFont(),
                                                  new GradientFillSpec(0xce0000, 0xf95514), new ShadowSpec(0xf9b9dc, 1), new short[] { 38 }, new Object[] { "/menufont-selected.bmf" });

    /**
     * style for text lists.
     */
    public static final StyleSpec listStyle  = new StyleSpec(0,  0,  0, 0,  5, 5,  1, 1,  0, 5,  51, 0, defaultFont, questionSkin, null,
                                                                  new short[] { 4, 1, 85 },
                                                                  new Object[] { new Integer(1), brownBoxStyle, new Integer(0) });
    /**
     * record panel.
     */
    public static final StyleSpec recordStyle  = new StyleSpec(0,  0,  0, 0,  10, 10,  10, 10,  10, 10,  2051, 0, Font.getDefaultFont(),
                                                  new GradientFillSpec(0xf95514, 0xce0000), new ShadowSpec(0xf9b9dc, 1),
                                                  new short[] { 29, 1, 38 }, new Object[] { StyleSpec.defaultValue, panelStyle, "/menufont-selected.bmf"} );

    /**
     * Uses the same key and value pairs as sideMenuStyle, even though 1016 is listed before 1015;
     * it adds key 1 for recordMeterStyle and keys 1019 to 1023 holding numbers stored as strings.
     */
    public static final StyleSpec bottomMenuStyle = new StyleSpec(10, 10,  19, 0,  1, 1,  1, 1,  1, 1, 51,
                                                          0, defaultFont, microphoneSkin, null,
                                                          new short[] { 1024, 1014, 1013, 1026, 1025, 1016, 1015, 1017, 1018, 1,
                                                                         1019, 1023, 1020, 1021, 1022 },
                                                          new Object[] { "bottom", "menufont-selected", "1", new Integer(0xffffff), new Integer(0x85780f), "/s_down.png", "/s_up.png", "/s_bg.png", "/s_mbar.png", recordMeterStyle,
                                                                        "101", "13", "200", "247", "355" });
    /**
     * Matches bottomBarStyle except that it uses questionSkin and has testMeterStyle as its key-1
     * value.
     */
    public static final StyleSpec topMenuStyle = new StyleSpec(10, 10,  19, 0,  1, 1,  1, 1,  1, 1, 51,
                                                      0, defaultFont, questionSkin, null,
                                                      new short[] { 1014, 1013, 1026, 1025, 1015, 1016, 1017, 1018, 1,
                                                                         1019, 1023, 1020, 1021, 1022 },
                                                      new Object[] { "menufont-selected", "1", new Integer(0xffffff), new Integer(0x85780f), "/s_up.png", "/s_down.png", "/s_bg.png", "/s_mbar.png", testMeterStyle, "101", "13", "200", "247", "355" });

    /**
     * Key 85 maps to 0 and key 1 maps to testMeterStyle.
     */
    public static final StyleSpec iconStyle  = new StyleSpec(18,  18,  0, 0,  1, 1,  1, 1,  0, 0,
                                                                          51, 0, defaultFont,
                                                                          questionSkin,
                                                                          null,
                                                                          new short[] { 85, 1 },
                                                                          new Object[] { new Integer(0), testMeterStyle });

    /**
     * Matches bottomMenuStyle but has no key 1024 entry.
     */
    public static final StyleSpec bottomBarStyle  = new StyleSpec(10, 10,  19, 0,  1, 1,  1, 1,  1, 1, 51,
                                                                  0, defaultFont, microphoneSkin, null,
                                                                  new short[] { 1014, 1013, 1026, 1025, 1015, 1016, 1017, 1018, 1,
                                                                                 1019, 1023, 1020, 1021, 1022 },
                                                                  new Object[] { "menufont-selected", "1", new Integer(0xffffff), new Integer(0x85780f), "/s_up.png", "/s_down.png", "/s_bg.png", "/s_mbar.png", recordMeterStyle, "101", "13", "200", "247", "355" });

    /**
     * Has the same key-1 and key-85 pairs as listStyle, without listStyle's key 4.
     */
    public static final StyleSpec questionStyle = new StyleSpec(0,  0,  0, 0,  1, 1,  1, 1,  0, 0, 51, 0, defaultFont,
                                       questionSkin,  null,
                                       new short[] { 1,  85},
                                       new Object[] { brownBoxStyle, new Integer(0) });


    /**
     * An alias for the same object as emptyStyle; no copy is made.
     */
    public static final StyleSpec defaultStyle = emptyStyle;

    /**
     * dictionary mapping style ids to style objects.
     */
    public static final Hashtable stylesById = new Hashtable(21);
    static {
        // Ids are String keys, so a lookup must use "2" and not an Integer; for example,
        // stylesById.get("2") returns recordMeterStyle. The 21 passed to the Hashtable is only its
        // initial capacity.
        stylesById.put("0", brownBoxStyle);
        stylesById.put("1", panelStyle);
        stylesById.put("2", recordMeterStyle);
        stylesById.put("3", testMeterStyle);
    }

    /**
     * Being final, this always refers to emptyStyle.
     */
    public static final StyleSpec currentStyle = emptyStyle;

    /**
     * This and the two fields below have no initializer, so they stay null until something assigns
     * them.
     */
    public static Navigator currentScreen;

    public static Display display;
    public static CommandListener commandHandler;

  /**
   * In MIDP a lower priority number marks a more important command, so OK (2) ranks ahead of
   * Cancel (3).
   */
  public static final Command okCommand = new Command("OK", Command.OK, 2);
  public static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 3);

  /*
   * images that were loaded with caching enabled, keyed by path.
   */
  public static Hashtable imageCache;

  /**
   * The cache is consulted whatever the cache flag says, so an image stored by an earlier caching
   * call is returned even to a caller that passes false.
   */
  public static Image loadImage(String name, Object owner, boolean cache) throws IOException {
    if (imageCache != null) {
      Image image = (Image)imageCache.get(name);
      if (image != null) {
        return image;
      }
    }
    // An IOException from the loader propagates to the caller, and nothing is stored.
    Image image = LieDetectorMidlet.loadImage(name);
    if (cache) {
      // The table is created on the first caching load; until then imageCache is null and the
      // lookup above is skipped.
      if (imageCache == null) {
        imageCache = new Hashtable();
      }
      imageCache.put(name, image);
    }
    return image;
  }
}
