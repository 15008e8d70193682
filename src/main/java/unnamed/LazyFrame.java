package unnamed;

import java.lang.ref.WeakReference;

/**
 * Keeps encoded image data and decodes it on demand.
 */
public final class LazyFrame extends Bitmap {

    /** cached width, -1 until known */
    private int cachedWidth = -1;

    /** cached height, -1 until known */
    private int cachedHeight = -1;

    private boolean ready = false;

    /** the opacity last reported by the decoded image */
    private boolean cachedOpaque = false;

    /** the encoded image data */
    private byte[] data;

    /** weak reference to the decoded image */
    private WeakReference cachedRef;

    private LazyFrame(byte[] data) {
        super(null);
        this.data = data;
    }

    /**
     * Returns a new lazy image from the given data.
     */
    public static LazyFrame of(byte[] data) {
        // Null data fails here rather than at the first decode.
        if (data == null) {
            throw new NullPointerException();
        }

        return new LazyFrame(data);
    }

    /**
     * Returns the decoded image, decoding the data again if the cached image
     * has been collected.
     */
    private Bitmap resolve() {
        // The decoded image is held only weakly, so it may be collected. The encoded data stays,
        // and the next access decodes it again.
        Bitmap frame = cachedRef == null ?
                null : (Bitmap) cachedRef.get();

        if (frame == null) {
            frame = Bitmap.decode(data, 0, data.length);
            // A size set by scale is applied again to a fresh decode.
            if (cachedWidth >= 0 && cachedHeight >= 0) {
                frame.scale(cachedWidth, cachedHeight);
            }
            cachedRef = new WeakReference(frame);
        }
        return frame;
    }

    public final Bitmap getSubFrame(int x, int y, int width, int height, boolean keepAlpha) {
        return resolve().getSubFrame(x, y, width, height, keepAlpha);
    }

    public final Bitmap rotate(final int degrees) {
        return resolve().rotate(degrees);
    }

    /**
     * Always returns null.
     */
    public final Canvas getCanvas() {
        return null;
    }

    /**
     * Determines the width of the image, inflating it if necessary
     */
    public final int getWidth() {
        // After the first lookup the width is served without decoding. -1 marks it unknown.
        if (cachedWidth >= 0) {
            return cachedWidth;
        }

        cachedWidth = resolve().getWidth();
        return cachedWidth;
    }

    /**
     * Determines the height of the image, inflating it if necessary
     */
    public final int getHeight() {
        // Same caching as getWidth.
        if (cachedHeight >= 0) {
            return cachedHeight;
        }

        cachedHeight = resolve().getHeight();
        return cachedHeight;
    }

    protected final void draw(final Canvas c,
            final Object graphics, final int x,
            final int y) {
        resolve().draw(c, graphics, x, y);
    }

    final void fillPixels(
            final int[] buffer,
            final int bufferOffset,
            final int x, final int y,
            final int imageWidth,
            final int imageHeight
    ) {
        resolve().fillPixels(buffer, bufferOffset, x, y, imageWidth, imageHeight);
    }

    public final Bitmap getSlice(final int alpha) {
        return resolve().getSlice(alpha);
    }

    public final Bitmap getRow(final int y) {
        return resolve().getRow(y);
    }

    public final Bitmap scaled(int w, int h) {
        return resolve().scaled(w, h);
    }

    public final void scale(int w, int h) {
        resolve().scale(w, h);
        cachedWidth = w;
        cachedHeight = h;
    }

    public final boolean isSimple() {
        return false;
    }

    public final boolean isOpaque() {
        // Always asks the decoded image, so this may decode. cachedOpaque only keeps the last
        // answer.
        cachedOpaque = resolve().isOpaque();
        return cachedOpaque;
    }
}
