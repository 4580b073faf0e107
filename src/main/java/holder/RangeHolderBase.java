/*
 * Keeps a reference to an IntRangeBase without copying it.
 */
package holder;

import rangebase.IntRangeBase;

/**
 * Holds the range it was built with.
 */
public class RangeHolderBase {
    public final IntRangeBase range;

    public RangeHolderBase(IntRangeBase range) {
        this.range = range;
    }
}
