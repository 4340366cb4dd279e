package com.evvilio.zennedor.ui.activity;

import io.reactivex.j;
import io.reactivex.u0.o;

/**
 * Passes the Boolean input and the stored source to GoodsActivity.unwrapPublisher. It always
 * returns the same source, whatever the input.
 */
public final class GoodsActivityFunction implements o {
  private final j source;

  public GoodsActivityFunction(j source) {
    this.source = source;
  }

  @Override
  public final Object apply(Object o) throws Exception {
    j source = this.source;
    GoodsActivity.unwrapPublisher(source, (Boolean) o);
    return source;
  }
}
