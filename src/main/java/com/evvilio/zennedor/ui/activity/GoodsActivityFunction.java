package com.evvilio.zennedor.ui.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Passes the Boolean input and the stored source to GoodsActivity.afterSync. It always
 * returns the same source, whatever the input.
 */
public final class GoodsActivityFunction implements Function {
  private final Flowable source;

  public GoodsActivityFunction(Flowable source) {
    this.source = source;
  }

  @Override
  public final Object apply(Object o) throws Exception {
    Flowable source = this.source;
    GoodsActivity.afterSync(source, (Boolean) o);
    return source;
  }
}
