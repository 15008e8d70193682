/*
 * Draws text from one strip image that holds every glyph. Each character's index in the character
 * string selects its entries in the offset and advance arrays: the offset is the glyph's x
 * position inside the strip, and the advance is both the cell width drawn and the pen step. The
 * constructor turns the image into an alpha mask. updateColor tints the mask to the canvas color
 * and keeps weakly referenced bitmaps per color in a table. drawChars first shapes the text when
 * needed, then draws each glyph by clipping and shifting the whole strip, while the measuring
 * methods sum advances.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Renderer that draws text using a bitmap.
 */
final class TextRenderer extends Font {
    private String chars;
    private int width;
    private int height;
    private Bitmap bitmap;
    /**
     * Holds the mask pixel array weakly, so the garbage collector may reclaim it between calls.
     */
    private WeakReference pixelsRef;

    /**
     * Returns the cached pixel array, or rebuilds it from the current bitmap once the weak
     * reference has been cleared, so callers must not assume the array survives between calls.
     */
    private int[] getPixels() {
        int[] pixels;
        if (pixelsRef == null || (pixels = (int[]) pixelsRef.get()) == null) {
            pixels = bitmap.getPixels();
            pixelsRef = new WeakReference(pixels);
        }
        return pixels;
    }

    private int[] advances;
    private int[] offsets;
    private int color;
    private Hashtable cache = new Hashtable();

    public TextRenderer(Bitmap bitmap, int[] offsets, int[] advances, String chars) {
        this.offsets = offsets;
        this.advances = advances;
        this.chars = chars;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.fillPixels(pixels, 0, 0, 0, width, height);
        // Move the red channel into the alpha channel so the glyph image works as a mask
        for (int i = 0; i < pixels.length; ++i) {
            // Example: 0xFFC08040 becomes 0xC0000000, so alpha is 0xC0 and RGB is 0. The color
            // field starts at 0, so black text needs no recoloring.
            pixels[i] = (pixels[i] & 0x00ff0000) << 8;
        }
        this.bitmap = Bitmap.create(pixels, width, height);
        pixelsRef = new WeakReference(pixels);
    }

    public final int getAscent() {
        return 0;
    }

    public final int charWidth(char ch) {
        // Characters missing from the string get width 0, and drawChars skips them.
        int offset = chars.indexOf(ch);
        if (offset < 0) {
            return 0;
        } else {
            return advances[offset];
        }
    }

    public final int getExtraSpace() {
        return 0;
    }

    public final int getHeight() {
        return height;
    }

    public final int getOverhang() {
        return 0;
    }

    /**
     * Recolors only when the canvas color differs from the last one applied.
     */
    private void updateColor(Canvas canvas) {
        int color = canvas.getColor();
        if (color != this.color) {
            boolean fromCache = false;
            Integer fromKey = new Integer(this.color);
            Integer toKey = new Integer(color);

            // Cache the old bitmap
            if (cache.get(fromKey) == null) {
                // Stores the outgoing bitmap under its own color only if that color has no entry
                // yet.
                cache.put(fromKey, new WeakReference(bitmap));
            }
            this.color = color;

            // Use cached if possible, else generate new bitmap
            WeakReference ref = (WeakReference) cache.get(toKey);
            if (ref != null) {
                Bitmap b = (Bitmap) ref.get();
                if (b != null) {
                    bitmap = b;
                    fromCache = true;
                    if (cache.size() > 20) {
                        // Once the table holds more than 20 entries, one entry is dropped,
                        // whichever the Hashtable enumeration returns first.
                        cache.remove(cache.keys().nextElement());
                    }
                } else {
                    // The referenced bitmap was collected, so the stale entry is removed and a new
                    // bitmap is generated below.
                    cache.remove(toKey);
                }
            }
            if (!fromCache) {
                if (cache.size() > 20) {
                    cache.remove(cache.keys().nextElement());
                }
                color &= 0x00ffffff;
                this.color = color;
                int[] pixels = getPixels();
                for (int i = 0; i < pixels.length; ++i) {
                    // Keeps each pixel's alpha and replaces its RGB. Example: mask 0xC0000000 with
                    // color 0x3366CC gives 0xC03366CC.
                    pixels[i] = (pixels[i] & 0xff000000) | color;
                }
                this.bitmap = Bitmap.create(pixels, width, height);
            }
        }
    }

    /**
     * Raises the alpha of every visible pixel by 30 and applies the current color.
     */
    public final void brighten(byte amount) {
        int[] pixels = getPixels();
        for (int i = 0; i < pixels.length; ++i) {
            // Fully transparent pixels stay untouched. Example: alpha 240 becomes 255 after the
            // cap.
            int alpha = pixels[i] >>> 24;
            if (alpha != 0) {
                alpha += 30;
                if (alpha > 255) alpha = 255;
                pixels[i] = ((alpha << 24) & 0xff000000) | color;
            }
        }
    }

    final void drawChars(Canvas canvas, char[] text, int offset, int length, int x, int y) {
        if (Environment.getInstance().hasShaping()) {
            for (int i = 0; i < length; ++i) {
                if (Environment.getInstance().needsShaping(text[offset + i])) {
                    // If any character needs shaping, the whole run is replaced by the shaped
                    // string, whose length may differ.
                    String s = Environment.getInstance().shape(new String(text, offset, length));
                    text = s.toCharArray();
                    offset = 0;
                    length = s.length();
                    break;
                }
            }
        }

        updateColor(canvas);
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipWidth = canvas.getClipWidth();
        int clipHeight = canvas.getClipHeight();
        // Skips all drawing when the row from y to y + height lies entirely above or below the
        // vertical clip.
        if (!(clipY > (y + height) || ((clipY + clipHeight) < y))) {
            for (int i = 0; i < length; ++i) {
                char c = text[offset + i];
                int charOffset = chars.indexOf(c);
                if (charOffset >= 0) {
                    canvas.setClip(x, y, advances[charOffset], height);
                    if (canvas.getClipWidth() > 0 && canvas.getClipHeight() > 0) {
                        // Example: with offset 40 and advance 8 at x = 100, the clip covers 100 to
                        // 108 and the strip is drawn at 60, so only strip columns 40 to 47 show.
                        canvas.drawBitmap(bitmap, x - offsets[charOffset], y);
                    }
                    x += advances[charOffset];
                    // Restores the caller's clip after each glyph.
                    canvas.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
        }
    }

    public final int measureChars(char[] text, int offset, int length) {
        int result = 0;
        for (int i = 0; i < length; ++i) {
            result += charWidth(text[offset + i]);
        }
        return result;
    }

    public final int measure(String text, int offset, int length) {
        // Converts the whole string, then measures only the requested range.
        return measureChars(text.toCharArray(), offset, length);
    }

    public final int stringWidth(String text) {
        return (text == null || text.length() == 0) ? 0 : measure(text, 0, text.length());
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o.getClass() == getClass()) {
            TextRenderer r = (TextRenderer) o;
            if (!chars.equals(r.chars)) {
                return false;
            }
            // Compares only the character strings and the offsets, walking this object's offset
            // array.
            for (int i = 0; i < offsets.length; ++i) {
                if (offsets[i] != r.offsets[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
