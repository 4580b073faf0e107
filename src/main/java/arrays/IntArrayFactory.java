/*
 * Builds arrays of consecutive ints starting at 1.
 */
package arrays;

/**
 * The value list of a 1-based unboxed enum: 0 stands for null, so the values run 1..n.
 */
public final class IntArrayFactory {
    private IntArrayFactory() {
    }

    /**
     * n = 3 gives [1, 2, 3], n = 0 gives an empty array, and a negative n throws
     * NegativeArraySizeException.
     */
    public static int[] create(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; ++i) {
            values[i] = i + 1;
        }
        return values;
    }
}
