/*
 * Exercises ItemNoteAdapter5 without a RecyclerView: the test creates and binds one holder by
 * hand, clicks the checkbox in the bound row and records what reaches the adapter's listener.
 */
package com.evvilio.zennedor.ui.adapter;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An order line's checkbox hands its taps, with the line as tag, to the listener set on the adapter. */
@RunWith(RobolectricTestRunner.class)
public class ItemNoteAdapter5Test {

    @Test
    public void checkboxTapReachesClickListener() {
        Context context = ApplicationProvider.getApplicationContext();
        ItemNote note = new ItemNote();
        note.name = "白菜";
        note.unit = "斤";
        note.uprice = 250d;
        note.price = 2500d;
        List<ItemNote> notes = new ArrayList<>();
        notes.add(note);
        List<Object> tapped = new ArrayList<>();
        ItemNoteAdapter5 adapter = new ItemNoteAdapter5(context);
        adapter.setData(notes);
        // The listener keeps each clicked view's tag, so the assertion sees exactly what the
        // adapter attached to the checkbox.
        adapter.setClickListener(v -> tapped.add(v.getTag()));
        // TYPE_ITEM asks for an ordinary data row, and the FrameLayout serves only as the parent
        // for inflation.
        BindingViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), BaseHeaderFooterAdapter.TYPE_ITEM);
        adapter.onBindViewHolder(holder, 0);
        View checkBox = holder.itemView.findViewById(R.id.adapter_cbSelect);
        checkBox.performClick();
        // assertSame demands the very ItemNote passed to setData. An empty list yields null, so a
        // missing tap fails as an assertion rather than as an index error.
        assertSame(note, tapped.isEmpty() ? null : tapped.get(0));
    }
}
