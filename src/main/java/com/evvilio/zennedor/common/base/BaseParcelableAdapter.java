/*
 * Header/footer adapter base whose item type must be an AdapterItem that is also Parcelable; it
 * adds only the context constructor.
 */
package com.evvilio.zennedor.common.base;

import android.content.Context;
import android.os.Parcelable;

import recycler.adapter.base.AdapterItem;

public abstract class BaseParcelableAdapter<T extends AdapterItem & Parcelable> extends BaseHeaderFooterAdapter {

  public BaseParcelableAdapter(
    Context context) {
    super(context);
  }
}
