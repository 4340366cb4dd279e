/*
 * Writes a GoodsMixEditPP into an Android Parcel under Robolectric, reads it back, and checks the
 * goods name, the mix item's remark and option, and the option list.
 */
package com.evvilio.common.order;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsMixItem;
import com.evvilio.zennedor.model.GoodsOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A mixed goods edit handed to its page through a Parcel keeps the chosen option and the goods'
 * options along with the goods.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsMixEditPPTest {

    @Test
    public void editPassedThroughParcelKeepsMixItemAndOptions() {
        GoodsItem goods = new GoodsItem();
        goods.setName("烧鹅");
        GoodsMixItem mix = new GoodsMixItem();
        mix.goodsOption = new GoodsOption("例牌", 38.0);
        mix.remark = "少辣";
        GoodsMixEditPP edit = new GoodsMixEditPP(goods, mix, Arrays.asList(new GoodsOption("例牌", 38.0), new GoodsOption("大份", 68.0)));

        // Rewinding to position 0 is required before reading, because the read otherwise starts
        // after the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(edit, 0);
        parcel.setDataPosition(0);
        // The class loader of GoodsMixEditPP is passed so the Parcelable can be found and rebuilt
        // on read.
        GoodsMixEditPP back = parcel.readParcelable(GoodsMixEditPP.class.getClassLoader());
        parcel.recycle();

        assertEquals("烧鹅", back.goodsItem.getName());
        assertEquals("少辣", back.goodsMixItem.remark);
        assertEquals("例牌", back.goodsMixItem.getOptionName());
        // The list keeps its order, so the second entry read back is the 大份 option.
        assertEquals(2, back.goodsOptions.size());
        assertEquals("大份", back.goodsOptions.get(1).getName());
    }
}
