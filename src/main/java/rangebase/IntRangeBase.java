/*
 * Holds a fixed first/last pair of ints copied from another range.
 */
package rangebase;

/**
 * A range of ints that starts as a copy of another one; a null source starts an empty range.
 */
public class IntRangeBase {
    public final int first;
    public final int last;

    public IntRangeBase(IntRangeBase source) {
        // A null source gives first 1 and last 0, a range whose first is above its last and so
        // holds no values. Otherwise both bounds match the source's.
        this.first = source != null ? source.first : 1;
        this.last = source != null ? source.last : 0;
    }
}
