package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Holds the action that an error belongs to.
 */
public final class NumberActionErrorHandler implements Function {
   private final NumberAction action;

   public NumberActionErrorHandler(NumberAction action) {
      this.action = action;
   }

   /**
    * Passes the error to SyncHelper.access$30900 and returns the action in its place.
    */
   @Override
   public final Object apply(Object error) throws Exception {
      SyncHelper.access$30900(this.action, (Throwable) error);
      return this.action;
   }
}
