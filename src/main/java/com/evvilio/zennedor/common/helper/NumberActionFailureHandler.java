package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Holds the action that a failure belongs to.
 */
public final class NumberActionFailureHandler implements o {
   private final NumberAction action;

   public NumberActionFailureHandler(NumberAction action) {
      this.action = action;
   }

   /**
    * Passes the error to StockSyncHelper.access$164500 and returns the action in its place.
    */
   @Override
   public final Object apply(Object error) throws Exception {
      StockSyncHelper.access$164500(this.action, (Throwable) error);
      return this.action;
   }
}
