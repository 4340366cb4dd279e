/*
 * Casts the incoming value to a List, passes it to SalesStaActivity.applyStaList together with the
 * ComposeResult given at construction, and returns the same list unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesStaListFunction implements Function {
  private final ComposeResult composeResult;

  public SalesStaListFunction(ComposeResult composeResult) {
    this.composeResult = composeResult;
  }

  @Override
  public final Object apply(Object o) throws Exception {
    List list = (List) o;
    SalesStaActivity.applyStaList(this.composeResult, list);
    return list;
  }
}
