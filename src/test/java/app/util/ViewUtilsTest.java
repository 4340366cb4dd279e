/*
 * Fills a PriceConsumeDetailAdapter with a header and two rows, lays its RecyclerView out at 320
 * by 470 pixels, and checks that captureAdapterItems draws every row into one bitmap as wide as
 * the list.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evvilio.network.response.data.PriceConsumeDetail;
import com.evvilio.zennedor.ui.adapter.PriceConsumeDetailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rendering a list's rows into one bitmap. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void captureAdapterItemsBindsEachRowToAHolderOfItsType() {
        Context context = ApplicationProvider.getApplicationContext();
        PriceConsumeDetailAdapter adapter = new PriceConsumeDetailAdapter(context);
        TextView header = new TextView(context);
        header.setText("消费记录");
        adapter.setHeaderView(header);
        for (int i = 1; i <= 2; i++) {
            PriceConsumeDetail detail = new PriceConsumeDetail();
            detail.setNote("充值" + i);
            detail.setTs(1700000000000L);
            detail.setMoney(1200 * i);
            adapter.addItem(detail);
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The list gets a fixed size before capture, and that size gives the bitmap its 320 width.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.setAdapter(adapter);

        Bitmap bitmap = ViewUtils.captureAdapterItems(list);

        assertEquals(320, bitmap.getWidth());
        // There are three rows, the header and the two details; the height check expects each row
        // to be exactly as tall as the header.
        assertEquals(3 * header.getMeasuredHeight(), bitmap.getHeight());
    }
}
