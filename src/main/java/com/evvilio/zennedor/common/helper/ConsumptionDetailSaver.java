package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

/**
 * Keeps the action, index and consumer for one response of the stream.
 */
public final class ConsumptionDetailSaver implements o {
   private final NumberAction action;
   private final Integer index;
   private final g consumer;

   public ConsumptionDetailSaver(NumberAction action, Integer index, g consumer) {
      this.action = action;
      this.index = index;
      this.consumer = consumer;
   }

   /**
    * Hands the response to StockSyncHelper.access$93800, then emits the index instead of the
    * response. The response must be a ConsumptionDetailResponse.
    */
   @Override
   public final Object apply(Object response) throws Exception {
      StockSyncHelper.access$93800(this.action, this.index, this.consumer, (ConsumptionDetailResponse) response);
      return this.index;
   }
}
