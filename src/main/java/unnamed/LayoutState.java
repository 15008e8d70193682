package unnamed;

/**
 * The fields are reached through static accessors that take the instance. Index fields start at
 * -1, and rows and columns start at 1.
 */
public final class LayoutState {
    private Key target;

    private int lastIndex = -1;

    private int anchor = -1;

    private int minSize = Clock.defaultMinSize();

    private int maxSize = Clock.defaultMaxSize();

    private int rows = 1;

    private int columns = 1;

    private int startIndex = -1;

    private int endIndex = -1;

    static Key getTarget(LayoutState f) {
        return f.target;
    }

    static int getRows(LayoutState f) {
        return f.rows;
    }

    static int getColumns(LayoutState f) {
        return f.columns;
    }

    static int getStartIndex(LayoutState f) {
        return f.startIndex;
    }

    static int getEndIndex(LayoutState f) {
        return f.endIndex;
    }

    static int getMinSize(LayoutState f) {
        return f.minSize;
    }

    static int getMaxSize(LayoutState f) {
        return f.maxSize;
    }

    static int getLastIndex(LayoutState f) {
        return f.lastIndex;
    }

    /**
     * Returns the assigned value so the call can sit inside an expression.
     */
    static int setLastIndex(LayoutState f, int i) {
        return f.lastIndex = i;
    }

    static int getAnchor(LayoutState f) {
        return f.anchor;
    }

    static int setAnchor(LayoutState f, int i) {
        return f.anchor = i;
    }

    static Key setTarget(LayoutState f, Key t) {
        return f.target = t;
    }
}
