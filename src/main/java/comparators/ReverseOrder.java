/*
 * Singleton comparator that gives descending order by swapping the arguments to compareTo, and
 * rejects nulls.
 */
package comparators;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Compares comparable objects by reverse order using {@link Comparable}.
 */
public final class ReverseOrder implements Comparator<Comparable<Object>> {
    public static final ReverseOrder REVERSE = new ReverseOrder();

    @Override
    public int compare(
            final Comparable<Object> a,
            final Comparable<Object> b
    ) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // For example, compare(1, 2) returns 2.compareTo(1), which is positive, so 2 sorts first.
        return b.compareTo(a);
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        return NaturalOrder.NATURAL;
    }
}
