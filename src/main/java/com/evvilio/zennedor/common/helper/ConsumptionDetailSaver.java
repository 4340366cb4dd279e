package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Keeps the action, index and consumer for one response of the stream.
 */
public final class ConsumptionDetailSaver implements Function {
   private final NumberAction action;
   private final Integer index;
   private final Consumer consumer;

   public ConsumptionDetailSaver(NumberAction action, Integer index, Consumer consumer) {
      this.action = action;
      this.index = index;
      this.consumer = consumer;
   }

   /**
    * Hands the response to SyncHelper.applyConsumptionPage, then emits the index instead of the
    * response. The response must be a ConsumptionDetailResponse.
    */
   @Override
   public final Object apply(Object response) throws Exception {
      SyncHelper.applyConsumptionPage(this.action, this.index, this.consumer, (ConsumptionDetailResponse) response);
      return this.index;
   }
}
