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
    * Records the error on the action and returns the action in its place.
    */
   @Override
   public final Object apply(Object error) throws Exception {
      this.action.throwable = (Throwable) error;
      return this.action;
   }
}
