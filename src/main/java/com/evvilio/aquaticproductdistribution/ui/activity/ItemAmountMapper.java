package com.evvilio.aquaticproductdistribution.ui.activity;

import com.evvilio.network.param.ItemNote;

import java.util.function.ToDoubleFunction;

/**
 * Stateless mapper that yields each note's amount as a double.
 */
public final class ItemAmountMapper implements ToDoubleFunction<ItemNote> {
    public static final ItemAmountMapper INSTANCE = new ItemAmountMapper();

    private ItemAmountMapper() {
    }

    @Override
    public double applyAsDouble(ItemNote itemNote) {
        return itemNote.getAmount();
    }
}
