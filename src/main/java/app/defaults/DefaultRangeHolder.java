/*
 * Supplies a range holder whose base is an IntRangeBase built with null.
 */
package app.defaults;

import rangebase.IntRangeBase;

import holder.RangeHolderBase;

public final class DefaultRangeHolder extends RangeHolderBase {
   public DefaultRangeHolder() {
      super(new IntRangeBase(null));
   }
}
