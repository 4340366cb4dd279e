package com.evvilio.zennedor.common.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A screen's ordered list takes a new row in at the place it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDataAdapterTest {

    @Test
    public void itemInsertedAtPositionIsListedThere() {
        ListDataAdapter adapter = new ListDataAdapter();
        adapter.setItems(new ArrayList<>(Arrays.asList("白菜", "萝卜")));
        adapter.insertItemAt("土豆", 1);
        assertEquals(Arrays.asList("白菜", "土豆", "萝卜"), adapter.getItems());
        assertEquals(3, adapter.getItemCount());
    }
}
