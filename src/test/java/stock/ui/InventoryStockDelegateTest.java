package stock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import recycler.adapter.base.ItemViewHolder;

/**
 * A stock-count row of whole birds: typed pieces give birds (pieces x birds a piece), the weight
 * follows the birds' share of the ordered birds and the amount the weight's share of the ordered
 * weight; a typed weight re-prices; clearing the pieces clears what followed from them.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryStockDelegateTest {

    @Test
    public void piecesAndWeightProRateTheOrderedLine() {
        Context context = ApplicationProvider.getApplicationContext();
        GoodsItem goods = new GoodsItem();
        goods.setUnit("斤");
        goods.setDistribution(1);
        goods.setVipLevel(10);
        GoodsInventoryStockItem item = new GoodsInventoryStockItem();
        item.goodsItem = goods;
        item.unit = "斤";
        item.zhiNumber = 40;
        item.actualNet = 20000; // 40 斤 in grams
        item.rmbAmount = 50000; // 500.00 元

        InventoryStockDelegate<GoodsInventoryStockItem> delegate = new InventoryStockDelegate<>(null);
        ItemViewHolder holder = delegate.onCreateViewHolder(LayoutInflater.from(context), new FrameLayout(context));
        delegate.bindItem(holder, item);
        EditText pieces = holder.itemView.findViewById(R.id.edit_piece_number);
        EditText weight = holder.itemView.findViewById(R.id.edit_actual_net);

        pieces.setText("2");
        assertEquals(20, item.inventoryZhiNumber.intValue());
        assertEquals(10000, item.inventoryActualNet.intValue());
        assertEquals(25000, item.inventoryAmount.intValue());
        assertEquals("20", weight.getText().toString());

        weight.setText("30");
        assertEquals(15000, item.inventoryActualNet.intValue());
        assertEquals(37500, item.inventoryAmount.intValue());

        pieces.setText("");
        assertNull(item.inventoryZhiNumber);
        assertNull(item.inventoryActualNet);
        assertNull(item.inventoryAmount);
    }
}
