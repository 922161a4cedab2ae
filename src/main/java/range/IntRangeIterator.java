/*
 * Walks an arithmetic progression from start to endInclusive by step, with a() returning each
 * value in turn. For example, start 1, end 7 and step 3 yield 1, 4 and 7, after which hasNext is
 * false.
 */
package range;

import b6.k_2;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends k_2 {
   public final int last;
   public boolean hasNextFlag;
   public int nextValue;
   public final int step;

   public IntRangeIterator(int start, int endInclusive, int step) {
      this.step = step;
      this.last = endInclusive;
      boolean hasElements = true;
      // A positive step is empty when start is above the end; a zero or negative step is empty
      // when start is below it. For example, (5, 1, -1) yields 5 down to 1.
      if (step <= 0 ? start < endInclusive : start > endInclusive) {
         hasElements = false;
      }

      this.hasNextFlag = hasElements;
      // When empty, nextValue equals last, so a() sees the flag already false and throws
      // NoSuchElementException.
      this.nextValue = !this.hasNextFlag ? endInclusive : start;
   }

   @Override
   public final boolean hasNext() {
      return this.hasNextFlag;
   }

   // Returns the next value of the progression.
   @Override
   public final int a() {
      int value = this.nextValue;
      if (value == this.last) {
         if (!this.hasNextFlag) {
            throw new NoSuchElementException();
         }

         this.hasNextFlag = false;
      } else {
         this.nextValue += this.step;
      }

      return value;
   }
}
