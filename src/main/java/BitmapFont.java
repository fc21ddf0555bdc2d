/*
 * Caches one font object per resource path and loads its metrics and glyph sheet lazily, on the
 * first call to render. Loading reads a case-sensitivity flag, a UTF character set and one width
 * byte per character, and gives each glyph an x offset equal to the sum of the widths before it.
 * The sheet image comes from a sibling resource named path plus "i" when one exists, and otherwise
 * from the bytes left in the same stream. Each render then turns the text into character-set
 * indices and passes them, with the metrics, to a new GlyphLayout.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private int glyphHeight;
    private short[] glyphOffsets;
    private Image sheetImage;
    private byte[] glyphWidths;
    private int spaceIndex;
    private String charset;
    private boolean caseSensitive;
    private String resourcePath;

    /**
     * Shared by all callers and keyed by resource path; entries are never removed, so each path
     * maps to one instance for the life of the program.
     */
    private static Hashtable fonts = new Hashtable();

    public static BitmapFont forResource(String path) {
        BitmapFont font = (BitmapFont)fonts.get(path);
        if (font == null) {
            font = new BitmapFont(path);
            fonts.put(path, font);
        }
        return font;
    }

    private BitmapFont(String path) {
        resourcePath = path;
    }

    public GlyphLayout render(String text) {
        if (sheetImage == null) {
            InputStream stream = null;
            try {
                stream = getClass().getResourceAsStream(resourcePath);
                if (stream == null) {
                    // Returning null here or on a read error leaves sheetImage null, so the next
                    // render tries to load again.
                    return null;
                }
                DataInputStream dataStream = new DataInputStream(stream);
                caseSensitive = dataStream.readBoolean();
                charset = dataStream.readUTF();
                // This is -1 when the character set has no space.
                spaceIndex = charset.indexOf(' ');
                int length = charset.length();
                glyphWidths = new byte[length];
                glyphOffsets = new short[length];
                // The running sum is kept in a short, so the total sheet width must stay within
                // 32767; for example, widths 3, 5 and 4 give offsets 0, 3 and 8.
                short offset = 0;
                for (int i = 0; i < length; i++) {
                    byte width = dataStream.readByte();
                    glyphWidths[i] = width;
                    glyphOffsets[i] = offset;
                    offset += width;
                }
                // a separate "<path>i" resource, if present, holds the glyph sheet
                InputStream sheetStream = getClass().getResourceAsStream(resourcePath + "i");
                if (sheetStream != null) {
                    sheetStream.close();
                    sheetImage = Image.createImage(resourcePath + "i");
                } else {
                    sheetImage = Image.createImage(stream);
                }
                glyphHeight = sheetImage.getHeight();
                // A non-null sheetImage now marks the font as loaded, so the path is not read
                // again.
                resourcePath = null;
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    // ignore close errors
                }
            }
        }

        // Lowercasing happens before lookup, so an uppercase letter finds the character-set entry
        // of its lowercase form.
        if (!caseSensitive) {
            text = text.toLowerCase();
        }
        int length = text.length();
        int[] indices = new int[length];
        // Each character becomes its character-set index, -2 for a newline, or -1 when indexOf
        // finds no match; for example, charset "ab " and text "b\nz" give [1, -2, -1].
        for (int i = length - 1; i >= 0; i--) {
            char ch = text.charAt(i);
            if (ch == '\n') {
                indices[i] = -2;
            } else {
                indices[i] = charset.indexOf(ch);
            }
        }
        return new GlyphLayout(sheetImage, indices, glyphOffsets, glyphWidths, glyphHeight, spaceIndex, 1);
    }
}
