/*
 * Binds one brief record into a row of a multi-type RecyclerView list: name, deadline,
 * recommendation number and address go into text views. The content view gets the record as its
 * tag and the click listener given to the constructor, so the listener can read back which record
 * was tapped. Each bind also builds a nested horizontal list of color labels from the record's
 * order status entries. The constructor flag decides whether the recommendation number is shown at
 * all.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ActivityBriefInfo;
import com.evvilio.zennedor.model.ColorLabel;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ActivityBriefAdapter<T extends ActivityBriefInfo> extends BaseItemDelegate<T> {
    private static String TAG = "g1";

    private View.OnClickListener clickListener;
    private boolean showRecommendation;

    public ActivityBriefAdapter(View.OnClickListener onClickListener, boolean supportRecommendation) {
        this.clickListener = onClickListener;
        showRecommendation = supportRecommendation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_activity_brief;
    }

    /**
     * A new horizontal layout manager and a new MultiTypeAdapter are set on the nested list at
     * every bind. A recycled row therefore never keeps the labels of the record it showed before.
     */
    private void bindColorLabels(ItemViewHolder h, @NonNull T item) {
        RecyclerView recyclerView = findView(h, R.id.color_labels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        MultiTypeAdapter adapter_ = new MultiTypeAdapter();
        adapter_.register(ColorLabel.class, new ColorLabelAdapter3());
        recyclerView.setAdapter(adapter_);

        adapter_.setItems(item.orderStatus);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        View itemWrapper = findView(h, R.id.content);
        TextView addressName = findView(h, R.id.name);
        TextView deadline = findView(h, R.id.deadline);
        TextView recommendationText = findView(h, R.id.recommendation_number);
        TextView addressText = findView(h, R.id.address);

        addressName.setText(item.name);
        deadline.setText(item.deadline);
        recommendationText.setText(item.recommendationNumber);
        // GONE rather than INVISIBLE, so the row gives up the space when recommendations are off.
        // The text is set either way.
        recommendationText.setVisibility(showRecommendation? View.VISIBLE : View.GONE);
        addressText.setText(item.address);
        // The listener receives this content view, and calling getTag() on it returns the record
        // bound here.
        itemWrapper.setTag(item);
        itemWrapper.setOnClickListener(clickListener);

        bindColorLabels(h, item);
    }
}
