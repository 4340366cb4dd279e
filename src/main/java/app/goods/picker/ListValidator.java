/*
 * RxJava Function, used through its single INSTANCE, that casts its input to List, passes it to
 * GoodsPickFragment.addEntireSubKinds and returns the same object.
 */
package app.goods.picker;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListValidator implements Function {
  public static final ListValidator INSTANCE = new ListValidator();

  private ListValidator() {
  }

  @Override public final Object apply(Object it) throws Exception {
    List list = (List) it;
    GoodsPickFragment.addEntireSubKinds(list);
    return it;
  }
}
