/*
 * Wraps a list of integers; the one-argument constructor keeps the caller's list reference, and
 * the no-argument one leaves it null.
 */
package com.evvilio.common.order;

import java.util.List;

public class GoodsInPriceParam extends BaseParcelParam {

    public List<Integer> numbers;

    public GoodsInPriceParam() {
    }

    public GoodsInPriceParam(List<Integer> numbers) {
        this.numbers = numbers;
    }
}
