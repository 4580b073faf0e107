/*
 * Inclusive integer range with step 1, built on Kotlin's IntProgression; any range whose first
 * exceeds its last counts as empty.
 */
package app.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
   public static final IntRange EMPTY;

   public IntRange(int startInclusive, int endInclusive) {
      super(startInclusive, endInclusive, 1);
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof IntRange) {
         // All empty ranges compare equal whatever their bounds, e.g. 1..0 equals 5..2; otherwise
         // both ends must match.
         if (!this.isEmpty() || !((IntRange)obj).isEmpty()) {
            IntRange other = (IntRange)obj;
            if (this.getFirst() != other.getFirst()) {
               return false;
            }

            if (this.getLast() != other.getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Every empty range hashes to -1 to stay consistent with equals; 2..3 hashes to 2*31+3 = 65.
      return this.isEmpty() ? -1 : (this.getFirst() * 31 + this.getLast());
   }

   @Override
   public final boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   @Override
   public final String toString() {
      return (new StringBuilder()).append(this.getFirst()).append("..").append(this.getLast()).toString();
   }

   static {
      // 1..0 serves as the shared empty range because first exceeds last.
      EMPTY = new IntRange(1, 0);
   }
}
