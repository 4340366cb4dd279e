package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Holds the action that an error belongs to.
 */
public final class NumberActionErrorHandler implements o {
   private final NumberAction action;

   public NumberActionErrorHandler(NumberAction action) {
      this.action = action;
   }

   /**
    * Passes the error to StockSyncHelper.access$30900 and returns the action in its place.
    */
   @Override
   public final Object apply(Object error) throws Exception {
      StockSyncHelper.access$30900(this.action, (Throwable) error);
      return this.action;
   }
}
