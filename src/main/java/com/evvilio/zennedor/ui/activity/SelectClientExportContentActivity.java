/*
 * Lets the user choose which customer fields to export. It then writes the customer list handed
 * over at launch into a spreadsheet and passes the file on for sharing. The caller sends the list
 * through start() in a LocalIntent, and onCreate reads it back and loads the field choices. The
 * adapter calls back into accept, which re-checks whether export is allowed. On export, storage
 * permission is requested first. Inside the permission callback the choices are cached and a
 * background Rx chain builds a header row plus one row per record, then writes the file. The
 * clicked button stays disabled until that chain succeeds or fails.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedClientField;
import com.evvilio.zennedor.ui.adapter.CheckedFieldAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.callback.ValueCallback;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.order.print.PermissionHelper;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the callback to CheckedFieldAdapter2, so each accept call from the adapter
 * re-evaluates the export button.
 */
public class SelectClientExportContentActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedClientField> {

    private TextView titleView;
    private TextView exportButton;
    private View placeholderView;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Field list from CheckedClientField.getDataList(). hasCheckedField and the export click both
     * read its isChecked flags. It is null until loadCheckedFields runs.
     */
    private List<CheckedClientField> checkedFields;
    /**
     * Records handed over by start() under key_customer_list. If this is null, the export contains
     * only the header row.
     */
    private List<ConsumptionDetail> customerList;

    private ListDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        // 会员卡信息
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // 店铺信息
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // 客户列表数据
        customerList = (List<ConsumptionDetail>) intent.getLocal("key_customer_list");

        // The layout must be set before initViews, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.activity_select_client_export_content);

        initViews();
        initEmptyState();
        // Runs last because updateExportButton needs exportButton and the adapter, which initViews
        // creates.
        loadCheckedFields();
    }

    /**
     * The key written here must match the one onCreate reads, or customerList comes back null.
     */
    public static void start(Context context, List<ConsumptionDetail> customerList) {
        LocalIntent intent = new LocalIntent(context, SelectClientExportContentActivity.class);
        intent.putLocal("key_customer_list", customerList);
        context.startActivity(intent);
    }

    private void initViews() {
        placeholderView = findViewById(R.id.placeholder_btm);
        titleView = findViewById(R.id.title);
        exportButton = findViewById(R.id.btn_action_export);
        setDebouncedClickById(R.id.btn_action_export, this::onClick);

        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // Gives the field adapter this activity as its callback, so changes to a row can reach
        // accept.
        adapter.register(CheckedClientField.class, new CheckedFieldAdapter2(this));
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyState() {
    }

    private void loadCheckedFields() {
        checkedFields = CheckedClientField.getDataList();
        adapter.refreshItem(checkedFields);
        // Sets the initial state: the button is disabled when no loaded field is checked.
        updateExportButton();
    }

    @Override
    public void accept(CheckedClientField data) {
        updateExportButton();
    }

    /**
     * Export is enabled only while at least one field is checked. This runs after loading and on
     * every accept call.
     */
    private void updateExportButton() {
        boolean hasCheckedField = hasCheckedField();
        exportButton.setEnabled(hasCheckedField);
    }

    /**
     * Returns false for a null or empty list and stops at the first checked field.
     */
    private boolean hasCheckedField() {
        if (checkedFields == null) {
            return false;
        }
        for (CheckedClientField field : checkedFields) {
            if (field.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_action_export:
                // Keeps the checked fields in list order. The title builder and row builder
                // receive them in that same order.
                ArrayList<CheckedClientField> checkedFieldList = new ArrayList<>();
                if (checkedFields != null) {
                    for (CheckedClientField field : checkedFields) {
                        if (field.isChecked()) {
                            checkedFieldList.add(field);
                        }
                    }
                }
                // Nothing happens when no field is checked.
                if (checkedFieldList.size() > 0) {
                    // 检查权限
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        // 保存选择的内容缓存
                        CheckedClientField.saveCache(checkedFields);
                        // The folder is prepared before the export chain, which builds the file
                        // path from it.
                        String folder = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(folder);
                        exportCustomerList(checkedFieldList, folder, view);
                    });
                }
                break;
        }
    }

    /**
     * Row building and file writing run on the scheduler chosen by rxIoSchedulerHelper. A wait
     * dialog shows and the clicked view is disabled for the duration. Both the success and the
     * error handler dismiss the dialog and re-enable the view.
     */
    private void exportCustomerList(List<CheckedClientField> checkedFields,
                                    String folder, View view) {
        showWaitDialogWithTitle(getString(R.string.toast_exporting));
        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // A raw List because it mixes the header map with one data map per record. For
            // example, 3 records give 4 rows.
            List result = new ArrayList<>();
            result.add(CheckedClientField.getTitleMap(checkedFields));
            if (customerList != null) {
                for (ConsumptionDetail record : customerList) {
                    result.add(CheckedClientField.getDataMap(record, checkedFields));
                }
            }
            return result;
        }).flatMap(result -> {
            // The name is a fixed prefix plus the date as yyyyMMdd. Exports made on the same day
            // therefore target the same file name in the same folder.
            String shortFileName = String.format("客户列表_%s.xlsx", DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
            File file = new File(folder, shortFileName);
            Uri dist = Uri.fromFile(file);
            // A write failure becomes Flowable.error, so it lands in the subscriber's error
            // handler.
            try {
                ExcelWriter.writeSheetWorkbook(getContext(), result, dist);
                return Flowable.just(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(file -> {
            dismissPauseDialog();
            view.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, file, "分享客户列表");
        }, error -> {
            dismissPauseDialog();
            view.setEnabled(true);
            // IllegalException and EmptyException are shown by their message only. Any other error
            // goes through showError and is logged.
            if (error instanceof IllegalException || error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(self(), error);
                error.printStackTrace();
            }
        }));
    }

}
