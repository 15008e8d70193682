/*
 * Returns fixed pixel gaps, either between two components or between a component and the container
 * edge, after checking the position and that no component is null. getGap is reached through the
 * shared instance and getEdgeGap is static. Neither result depends on which components are passed.
 */
package unnamed;

/**
 * Gives the gap in pixels to leave between two components, or between a
 * component and the container edge.
 */
public final class GapCalculator
{
    private static GapCalculator instance = new GapCalculator();

    public static GapCalculator getInstance()
    {
        return instance;
    }

    // position must be 1, 3, 5 or 7
    public final int getGap(
            final Key c1,
            final Key c2,
            final int style,
            final int position)
    {
        final int gap;

        // The position is checked before the components, so an invalid position with a null
        // component reports "Invalid position".
        if (position != 1 &&
                position != 5 &&
                position != 7 &&
                position != 3)
        {
            throw new IllegalArgumentException("Invalid position");
        }

        if (c1 == null ||
                c2 == null)
        {
            throw new IllegalArgumentException("Components must be non-null");
        }

        // Style 0 and style 3 both give 6 and style 1 gives 12. Any other style throws, even after
        // valid position and component checks.
        if (style == 0)
        {
            gap = 6;
        }
        else if (style == 1)
        {
            gap = 12;
        }
        else if (style == 3)
        {
            // Both branches give 6, so the position does not change the gap for style 3.
            switch (position)
            {
                case 3:
                case 7:
                    gap = 6;
                    break;
                default:
                    gap = 6;
                    break;
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid type");
        }

        return gap;
    }

    // position must be 1, 3, 5 or 7
    public static int getEdgeGap(
            final Key c,
            final int position)
    {

        if (position != 1 &&
                position != 5 &&
                position != 7 &&
                position != 3)
        {
            throw new IllegalArgumentException("Invalid position");
        }

        if (c == null)
        {
            throw new IllegalArgumentException("Component must be non-null");
        }

        // Every valid position and non-null component gets the same edge gap of 12.
        return 12;
    }
}
