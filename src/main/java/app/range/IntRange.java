package app.range;

public final class IntRange extends ScannerState {
   public static final IntRange EMPTY;

   public IntRange(int startInclusive, int endInclusive) {
      super(startInclusive, endInclusive, 1);
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof IntRange) {
         // Any two empty ranges are equal whatever their bounds, so 1..0 equals 5..2. Bounds are
         // compared only when at least one side is non-empty.
         if (!this.isEmpty() || !((IntRange)obj).isEmpty()) {
            IntRange other = (IntRange)obj;
            if (this.first != other.first) {
               return false;
            }

            if (this.last != other.last) {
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
      // Every empty range hashes to -1 to agree with equals. For example, 2..5 hashes to 2*31+5 =
      // 67.
      return this.isEmpty() ? -1 : (this.first * 31 + this.last);
   }

   @Override
   public final boolean isEmpty() {
      return this.first > this.last;
   }

   @Override
   public final String toString() {
      return (new StringBuilder()).append(this.first).append("..").append(this.last).toString();
   }

   static {
      EMPTY = new IntRange(1, 0);
   }
}
