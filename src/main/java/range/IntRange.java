/*
 * Represents a closed int range with step 1. It counts as empty when g exceeds h. Any two empty
 * ranges are equal whatever their bounds, and hashCode returns -1 for every empty one to stay
 * consistent with equals.
 */
package range;

public final class IntRange extends IntProgression {
   public static final IntRange.Companion companion = new IntRange.Companion();
   /**
    * Built with start 1 above end 0 so that it has no elements.
    */
   public static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof IntRange) {
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int first = this.g;
            IntRange otherRange = (IntRange)other;
            if (first != otherRange.g || h != otherRange.h) {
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
      // Non-empty ranges combine both fields with the multiplier 31; for example, g 2 and h 5 give
      // 67.
      return this.isEmpty() ? -1 : this.g * 31 + this.h;
   }

   @Override
   public final boolean isEmpty() {
      return this.g > this.h;
   }

   @Override
   public final String toString() {
      return g + ".." + h;
   }

   public static final class Companion {
   }
}
