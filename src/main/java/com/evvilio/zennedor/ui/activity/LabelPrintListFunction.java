/*
 * Casts the incoming value to a List, hands it to LabelPrintActivity.prepareGoodsList, and returns
 * that same list so an Rx map step passes it on unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LabelPrintListFunction implements Function {
  public static final LabelPrintListFunction INSTANCE = new LabelPrintListFunction();

  private LabelPrintListFunction() {
  }

  @Override
  public final Object apply(Object o) throws Exception {
    List list = (List) o;
    LabelPrintActivity.prepareGoodsList(list);
    return list;
  }
}
