package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Holds the action that a failure belongs to.
 */
public final class NumberActionFailureHandler implements Function {
   private final NumberAction action;

   public NumberActionFailureHandler(NumberAction action) {
      this.action = action;
   }

   /**
    * Passes the error to SyncHelper.access$164500 and returns the action in its place.
    */
   @Override
   public final Object apply(Object error) throws Exception {
      SyncHelper.access$164500(this.action, (Throwable) error);
      return this.action;
   }
}
