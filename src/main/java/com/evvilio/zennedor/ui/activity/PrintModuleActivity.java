/*
 * Lists the stored print templates of one module type and lets the user reorder or delete them.
 * onCreate reads the module type from the intent, caches the member card and sub-shop, wires a
 * MultiTypeAdapter and calls loadModules. Each successful change is saved to the local database in
 * a background call and then followed by loadModules, so the list on screen is rebuilt from
 * storage rather than edited in place. Row buttons carry their PrintModule as the view tag, which
 * onClick casts back.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.adapter.PrintModuleAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import java.util.List;

/** 打印模版设置: the print templates of one module type, in creation order. */
public class PrintModuleActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_MODULE_TYPE = "module_type";

    private MultiTypeAdapter adapter;
    private View emptyView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private int moduleType;
    /**
     * Last list delivered by loadModules. move looks up neighbours in it, so it must have been
     * loaded before an up or down tap is handled.
     */
    private List<PrintModule> modules;

    public static void start(Context context, int moduleType) {
        Intent intent = new Intent(context, PrintModuleActivity.class);
        intent.putExtra(EXTRA_MODULE_TYPE, moduleType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the page shows sales order templates.
        moduleType = getIntent().getIntExtra(EXTRA_MODULE_TYPE, PrintModule.ModuleType.SalesOrder.getValue());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.activity_print_module);
        TextView titleText = findViewById(R.id.title);
        titleText.setText(PrintModule.ModuleType.getDescribe(moduleType));
        findViewById(R.id.back).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(PrintModule.class, new PrintModuleAdapter<>(this));
        recyclerView.setAdapter(adapter);

        loadModules();
    }

    /** Stored templates of this type; the default ones are created and saved on first use. */
    private void loadModules() {
        // The query keys are captured as finals so the map lambda and each default template use
        // the same values.
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        final int activityMode = activityBrief.getActivityMode();
        final String uid = PlatformPreference.INSTANCE.getUserId();
        addDisposable(DaoHelper.getInstance().fetchPrintModules(aid, mchId, activityMode, uid, moduleType)
                .map(list -> {
                    // Only a fully empty result triggers defaults. One template is tried per paper
                    // width, and a width whose default comes back null is skipped, so the list can
                    // still end up empty and show the empty view.
                    if (list.isEmpty()) {
                        for (PrintModule.PaperWidth width : PrintModule.PaperWidth.values()) {
                            PrintModule module = PrintModule.getDefaultOrderModule(this, aid, mchId, activityMode,
                                    uid, moduleType, width.getPaperWidth());
                            if (module != null) {
                                // Saved before being added, so the next load finds it stored and
                                // does not create it again.
                                DaoHelper.getInstance().savePrintModule(module);
                                list.add(module);
                            }
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    modules = list;
                    adapter.setItems(list);
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> ToastUtils.showError(this, e)));
    }

    /** Moves a template one place by swapping its creation time with its neighbour's. */
    private void move(PrintModule module, int step) {
        // indexOf returns -1 for a module not in the list, and the guard below rejects that as
        // well as steps past either end.
        int index = modules.indexOf(module);
        int other = index + step;
        // Example with three templates: moving index 0 up gives other -1, and moving index 2 down
        // gives other 3, which equals size. Both cases return without a change.
        if (index < 0 || other < 0 || other >= modules.size()) {
            return;
        }
        PrintModule neighbour = modules.get(other);
        // Swapping createTime values, not list positions, is what changes the order once the list
        // is reloaded.
        long time = module.createTime;
        module.createTime = neighbour.createTime;
        neighbour.createTime = time;
        // Both templates are saved in one background call, and the list reloads only after both
        // writes succeed. On failure a toast is shown and the in-memory times stay swapped until
        // the next load.
        addDisposable(ApiCompose.create(() -> {
            DaoHelper.getInstance().savePrintModule(module);
            DaoHelper.getInstance().savePrintModule(neighbour);
            return true;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(b -> loadModules(), e -> ToastUtils.showError(this, e)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.up:
                move((PrintModule) v.getTag(), -1);
                break;
            case R.id.down:
                move((PrintModule) v.getTag(), 1);
                break;
            case R.id.delete:
                final PrintModule module = (PrintModule) v.getTag();
                // Deletion runs only after the confirm dialog is accepted; the module is captured
                // as final for the callback.
                showConfirmCallback(getString(R.string.confirm_delete, module.moduleName), () ->
                        addDisposable(ApiCompose.create(() -> {
                            DaoHelper.getInstance().deletePrintModule(module);
                            return true;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(ok -> loadModules(), e -> ToastUtils.showError(this, e))));
                break;
        }
    }
}
