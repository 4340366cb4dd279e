/*
 * Shows print TableItems that can be dragged to reorder or opened for detail editing. Drags pass
 * through ItemTouchHelper and ItemMoveCallback to onItemMove, which moves the item in dataList and
 * hands the whole list to onResult. Tapping the check view opens LabelTableDetailSettingActivity
 * with a clone of the item. A result with request code 61 copies four print settings into the
 * same-named row and reports the list again. activityBrief must be set before setupView, because
 * building the adapter reads its activity mode.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.ui.activity.LabelTableDetailSettingActivity;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback;
import com.evvilio.zennedor.ui.adapter.PrintLabelAdapter;
import com.evvilio.network.api.bean.ActivityBrief;

import app.order.print.SortOrderUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TableItemEditFragment extends BaseFragment implements View.OnClickListener, ItemMoveCallback.OnItemMoveListener {

    public static final String KEY_DATA_LIST = "key_data_list";
    /**
     * The caller's list, stored as given; drags reorder it in place.
     */
    private List<TableItem> dataList;
    private ListDataAdapter adapter;
    /**
     * Receives the whole list after every move and every applied detail edit; its exceptions are
     * printed and swallowed.
     */
    private Consumer<List<TableItem>> onResult;

    private ActivityBrief activityBrief;



    /**
     * Data, brief and callback go in through setters, not through the arguments Bundle.
     */
    public static TableItemEditFragment newInstance(ActivityBrief activityBrief, List<TableItem> dataList, Consumer<List<TableItem>> onResult) {
        TableItemEditFragment fragment = new TableItemEditFragment();
        fragment.setData(dataList);
        fragment.setActivityBrief(activityBrief);
        fragment.setOnResult(onResult);
        return fragment;
    }

    private void clearDisposables() {

    }

    /**
     * The null checks let setDataAndRefresh run before the view exists; initViews calls this again
     * once the adapter is built.
     */
    private void refreshList() {
        if(dataList != null && adapter != null) {
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        // PrintLabelAdapter gets this fragment as click listener, so row clicks reach onClick,
        // plus the activity mode from activityBrief.
        adapter.register(TableItem.class, new PrintLabelAdapter(this, activityBrief.getActivityMode()));
        recyclerView.setAdapter(adapter);

        // The callback reports drags to this fragment's onItemMove.
        ItemMoveCallback callback = new ItemMoveCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @Override
    protected void initViews() {
        super.initViews();
        clearDisposables();
        getArguments();
        refreshList();
    }

    public void setDataAndRefresh(List<TableItem> dataList) {
        this.dataList = dataList;
        refreshList();
    }

    public void setData(List<TableItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_item_edit, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        initRecyclerView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row's tag carries its TableItem; a clone is sent, so the detail screen can't
            // alter the row until a result comes back.
            case R.id.check:
                TableItem tableItem =  (TableItem) v.getTag();
                LabelTableDetailSettingActivity.start(getActivity(), tableItem.clone());
                break;
            default:
                break;
        }
    }

    public void setActivityBrief(ActivityBrief activityBrief) {
        this.activityBrief = activityBrief;
    }

    public void setOnResult(Consumer<List<TableItem>> onResult) {
        this.onResult = onResult;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the items between: moving 0 to 2 in [A, B, C, D] removes A to
        // give [B, C, D], then inserts at 2 for [B, C, A, D].
        if(dataList != null) {
            // move the dragged item to its new position
            dataList.add(toPosition, dataList.remove(fromPosition));
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        if(onResult != null) {
            try {
                onResult.accept(dataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored.
        if(resultCode != Activity.RESULT_OK || data == null) return;
        switch (requestCode) {
            case 61:
                TableItem item = data.getParcelableExtra("key_label_table_detail_setting");
                if(item != null) {
                    // Rows are matched by name and only the first match is updated, so a second
                    // item with the same name stays unchanged.
                    List list = SortOrderUtil.toList(adapter);
                    for (int i = 0; i < list.size(); i++) {
                        TableItem existingItem = (TableItem) list.get(i);
                        if(existingItem.name.equals(item.name)) {
                            existingItem.printTag = item.printTag;
                            existingItem.showHeadsUp = item.showHeadsUp;
                            existingItem.textAlign  = item.textAlign;
                            existingItem.fontSize = item.fontSize;
                            // Redraws only this row after the four settings are copied.
                            adapter.refreshItem(existingItem);
                            if(onResult != null) {
                                try {
                                    onResult.accept(dataList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
