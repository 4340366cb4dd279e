/*
 * Defers a call to SyncHelper.fetchOrderPages. The constructor captures all nine arguments, and
 * apply runs the call with them and returns the stored NumberAction. Because it is a
 * ThrowingSupplier, a caller can build the fetch now and run it later. Every run reuses the same
 * page, start, end, progress and callbacks.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;

import app.util.callback.ThrowingConsumer3;
import app.util.callback.ThrowingSupplier;

import io.reactivex.functions.Action;

public final class SyncActionTask implements ThrowingSupplier {
   private final String name;
   private final Long id;
   /**
    * Passed unchanged on every apply; this task never advances the page itself.
    */
   private final int page;
   private final long start;
   private final long end;
   private final NumberAction action;
   private final PageProgress progress;
   private final ThrowingConsumer3 callback;
   private final Action onComplete;

   public SyncActionTask(String name, Long id, int page, long start, long end, NumberAction action, PageProgress progress, ThrowingConsumer3 callback, Action onComplete) {
      this.name = name;
      this.id = id;
      this.page = page;
      this.start = start;
      this.end = end;
      this.action = action;
      this.progress = progress;
      this.callback = callback;
      this.onComplete = onComplete;
   }

   /**
    * Runs SyncHelper.fetchOrderPages with the stored arguments and returns the action, so the
    * caller learns which action ran. Any exception from the call propagates.
    */
   @Override
   public final Object apply() throws Exception {
      SyncHelper.fetchOrderPages(this.name, this.id, this.page, this.start, this.end, this.action, this.progress, this.callback, this.onComplete);
      return this.action;
   }
}
