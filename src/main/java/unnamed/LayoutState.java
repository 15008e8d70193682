package unnamed;

/**
 * The fields are reached through static accessors that take the instance. The row, column and
 * index fields start at -1, and the row and column spans start at 1.
 */
public final class LayoutState {
    private Key target;

    private int row = -1;

    private int column = -1;

    private int width = Clock.defaultWidth();

    private int height = Clock.defaultHeight();

    private int rowSpan = 1;

    private int columnSpan = 1;

    private int startIndex = -1;

    private int endIndex = -1;

    static Key getTarget(LayoutState f) {
        return f.target;
    }

    static int getRowSpan(LayoutState f) {
        return f.rowSpan;
    }

    static int getColumnSpan(LayoutState f) {
        return f.columnSpan;
    }

    static int getStartIndex(LayoutState f) {
        return f.startIndex;
    }

    static int getEndIndex(LayoutState f) {
        return f.endIndex;
    }

    static int getWidth(LayoutState f) {
        return f.width;
    }

    static int getHeight(LayoutState f) {
        return f.height;
    }

    static int getRow(LayoutState f) {
        return f.row;
    }

    /**
     * Returns the assigned value so the call can sit inside an expression.
     */
    static int setRow(LayoutState f, int i) {
        return f.row = i;
    }

    static int getColumn(LayoutState f) {
        return f.column;
    }

    static int setColumn(LayoutState f, int i) {
        return f.column = i;
    }

    static Key setTarget(LayoutState f, Key t) {
        return f.target = t;
    }
}
