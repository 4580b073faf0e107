/*
 * Singleton comparator that orders Comparable values by their own compareTo and rejects null
 * arguments.
 */
package comparators;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Compares comparable objects by natural order using {@link Comparable}.
 */
public final class NaturalOrder implements Comparator<Comparable<Object>> {
    public static final NaturalOrder NATURAL = new NaturalOrder();

    @Override
    public int compare(
            final Comparable<Object> a,
            final Comparable<Object> b
    ) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        // Returns the other singleton rather than a wrapper, so reversing twice gives NATURAL
        // again.
        return ReverseOrder.REVERSE;
    }
}
