package unnamed;

import java.util.Vector;

/**
 * Sorts vectors in place with quicksort, by label, by sort key or by
 * timestamp depending on the sort mode.
 */
public final class SortUtil
{
    /**
     * 0 none, 1 by label, 2 by sort key, 3 by timestamp.
     */
    private static int sortMode;

    static
    {
        String[] headers = {
                "Name",
                "Usage"
        };
        String[] orders = {
                "ASC",
                "DESC"
        };
        // With mode 0, sort leaves vectors untouched until setSortMode is called.
        sortMode = 0;
    }

    /**
     * Sorts WeightedScore elements by label.
     */
    private static void quickSortStrings(
            final Vector sub,
            final int first,
            final int last)
    {
        // Partitions around the label of the middle element, then recurses on both sides.
        int lo = first;
        int hi = last;

        // An empty vector arrives here with hi -1 and returns at once.
        if (hi <= lo)
        {	// Return if at most one element
            return;
        }

        final String mid;
        mid = ((WeightedScore) sub.elementAt((lo + hi) / 2)).getLabel(); // pivot

        while (lo <= hi)
        {
            // Find an item not already in correct position
            for (; lo < last; lo++)
            {
                if (((WeightedScore) sub.elementAt(lo)).getLabel().compareTo(mid) >= 0)
                {
                    break;
                }
            }

            while (lo < last)
            {
                if (((WeightedScore) sub.elementAt(hi)).getLabel().compareTo(mid) <= 0)
                {
                    break;
                }
                hi--;
            }

            // Elements equal to the pivot are also swapped, which keeps both scans moving on runs
            // of equal keys.
            if (lo <= hi)
            {
                swap(sub, lo, hi);
                lo++;
                hi--;
            }
        }

        if (first < hi)
        {
            quickSortStrings(sub, first, hi);
        }
        if (lo < last)
        {
            quickSortStrings(sub, lo, last);
        }
    }

    /**
     * Sorts SortableItem elements by sort key.
     */
    private static void quickSortInts(
            final Vector sub,
            final int first,
            final int last
    )
    {
        int lo = first;
        int hi = last;

        if (hi <= lo)
        {	// Return if at most one element
            return;
        }

        final int mid;
        mid = (((SortableItem) sub.elementAt((lo + hi) / 2)).getSortKey()); // pivot

        while (lo <= hi)
        {

		/*
		 * Find an item not already in correct position
		 */

            for (int cursor = ((SortableItem) sub.elementAt(lo)).getSortKey(); lo < last && cursor < mid; lo++, cursor = ((SortableItem) sub.elementAt(lo)).getSortKey())
            {
            }

            // The right scan stops at index first and never reads below the range.
            for (int cursor = ((SortableItem) sub.elementAt(hi)).getSortKey(); hi > first && cursor > mid; hi--, cursor = ((SortableItem) sub.elementAt(hi)).getSortKey())
            {
            }

            if (lo <= hi)
            {
                swap(sub, lo, hi);
                lo++;
                hi--;
            }
        }

        if (first < hi)
        {
            quickSortInts(sub, first, hi);
        }
        if (lo < last)
        {
            quickSortInts(sub, lo, last);
        }
    }

    /**
     * Sorts ModelEntry elements by timestamp.
     */
    private static void quickSortLongs(
            final Vector sub,
            final int first,
            final int last
    )
    {
        int lo = first;
        int hi = last;

        if (hi <= lo)
        {
            return;
        }

        final long mid;
        mid = (((ModelEntry) sub.elementAt((lo + hi) / 2)).getTimestamp());      // pivot

        while (lo <= hi)
        {

            // Find an item not already in correct position
            for (long cursor = ((ModelEntry) sub.elementAt(lo)).getTimestamp(); lo < last && cursor < mid; lo++, cursor = ((ModelEntry) sub.elementAt(lo)).getTimestamp())
            {
            }
            for (long cursor = ((ModelEntry) sub.elementAt(hi)).getTimestamp(); hi > first && cursor > mid; hi--, cursor = ((ModelEntry) sub.elementAt(hi)).getTimestamp())
            {
            }

            if (lo <= hi)
            {
                swap(sub, lo, hi);
                lo++;
                hi--;
            }
        }

        if (first < hi)
        {
            quickSortLongs(sub, first, hi);
        }
        if (lo < last)
        {
            quickSortLongs(sub, lo, last);
        }
    }

    /**
     * Swaps the elements at i and j.
     */
    private static void swap(final Vector sub, final int i, final int j)
    {
        // Reads element j before overwriting i, so the swap does not lose element i.
        final Object tmp = sub.elementAt(i);
        sub.setElementAt(sub.elementAt(j), i);
        sub.setElementAt(tmp, j);
    }

    /**
     * Sorts the vector according to the sort mode set by setSortMode.
     */
    public static void sort(Vector toSort)
    {
        if (sortMode == 1)
        {
            // No type check: every element must be a WeightedScore or the cast fails.
            quickSortStrings(toSort, 0, toSort.size() - 1);
        }
        else if (sortMode == 2)
        {
            // Only the first element is checked. Later elements are cast and must be SortableItem
            // too.
            if (toSort.size() > 0 && toSort.elementAt(0) instanceof SortableItem)
            {
                quickSortInts(toSort, 0, toSort.size() - 1);
            }
        }
        else if (sortMode == 3)
        {
            if (toSort.size() > 0 && toSort.elementAt(0) instanceof ModelEntry)
            {
                quickSortLongs(toSort, 0, toSort.size() - 1);
            }
        }
    }

    /**
     * Sets type of sorting.
     */
    public static void setSortMode(int mode)
    {
        // The mode is static and applies to every later sort call.
        sortMode = mode;
    }
}
