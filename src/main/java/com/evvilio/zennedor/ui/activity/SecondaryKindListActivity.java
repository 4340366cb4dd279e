/*
 * Receives a main kind as a Parcelable extra and reads the sub-shop from preferences, then fills a
 * plain string list from the local kind store on each resume. Tapping a row, long-pressing it and
 * the add button all lead to submitSubKind, which sends a one-item update request. When that
 * request succeeds, the page posts an edit event, runs a flag sync and reloads the list through
 * loadSubKinds. subKinds and the adapter's strings are refilled together in the same order, so a
 * list position indexes both.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the secondary (sub) kinds of one main kind. Add and tap (rename) ask for a name, a long
 * press asks to delete; each change is sent as an update of the main kind carrying that one sub
 * kind, then the kinds are synced and the list reloaded.
 */
public class SecondaryKindListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the Parcelable main kind; start writes it and onCreate reads it back.
     */
    public static final String KEY_MAIN_KIND = "key_main_kind";

    private MchKindItem mainKind;
    private SubShopInfo subShopInfo;
    /**
     * Parallel to the adapter rows: the row at position i shows subKinds.get(i).getName().
     */
    private final List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The cast picks the Parcelable overload of putExtra, so MchKindItem must implement Parcelable
     * or the cast throws ClassCastException.
     */
    public static void start(Context context, MchKindItem mainKind) {
        Intent intent = new Intent(context, SecondaryKindListActivity.class);
        intent.putExtra(KEY_MAIN_KIND, (Parcelable) mainKind);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_kind_list);
        mainKind = getIntent().getParcelableExtra(KEY_MAIN_KIND);
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Returning here leaves adapter null, which is what makes onResume skip loading for a page
        // opened without its inputs.
        if (mainKind == null || subShopInfo == null) {
            showNullParamError();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(mainKind.getName());
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_sub_kind).setOnClickListener(this);
        ListView listView = findViewById(R.id.sub_kind_list);
        // Starts empty; onResume, which runs after onCreate, does the first load.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MchKindItem.MchSubKindItem sub = subKinds.get(position);
            // A rename keeps the sub kind's mid and sn and sends only the new name with
            // OP_TYPE_UPDATE.
            askName(sub.getName(), name -> submitSubKind(sub.mid, name, sub.sn, MainKind.SubKind.OP_TYPE_UPDATE));
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            MchKindItem.MchSubKindItem sub = subKinds.get(position);
            showConfirmDialog(getString(R.string.p15_delete_sub_kind_confirm, sub.getName()), ok -> {
                // The dialog callback gets a Boolean; null or false leaves the sub kind untouched.
                if (ok != null && ok) {
                    submitSubKind(sub.mid, sub.name, sub.sn, MainKind.SubKind.OP_TYPE_DEL);
                }
            });
            // Returning true consumes the long press, so the item click listener does not also
            // open the rename dialog.
            return true;
        });
    }

    private interface NameCallback {
        void onName(String name);
    }

    /**
     * A null current value means "add": it selects the add title and leaves the field empty.
     * Otherwise the field is prefilled for editing. Input that trims to empty closes the dialog
     * without calling back.
     */
    private void askName(String current, NameCallback callback) {
        EditText input = new EditText(this);
        input.setText(current);
        new AlertDialog.Builder(this)
                .setTitle(current == null ? R.string.add_sub_kind : R.string.mtitle_edit_sub_kind)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        callback.onName(name);
                    }
                })
                .show();
    }

    /**
     * Sends the main kind (its own fields unchanged) with the one sub kind to add, update or
     * delete; on success the kinds are synced and the list reloaded.
     */
    private void submitSubKind(Long subMid, String name, Long sn, int opType) {
        MainKind.SubKind subKind = new MainKind.SubKind();
        subKind.mid = subMid;
        subKind.op_type = opType;
        // A delete carries only mid and op_type; name, sn and mtbp stay unset.
        if (opType != MainKind.SubKind.OP_TYPE_DEL) {
            subKind.name = name;
            subKind.sn = sn;
            // A new or renamed sub kind inherits the main kind's mtbp.
            subKind.mtbp = mainKind.mtbp;
        }
        // The main kind's own fields are copied unchanged, so the update alters only the one sub
        // kind listed under it.
        MainKind main = new MainKind();
        main.mid = mainKind.mid;
        main.name = mainKind.name;
        main.sn = mainKind.sn;
        main.pics = mainKind.pics;
        main.visible = mainKind.visible;
        main.mode = mainKind.mode;
        main.mtbp = mainKind.mtbp;
        main.vip_level = mainKind.vip_level;
        main.remark = mainKind.remark;
        main.op_type = MainKind.OP_TYPE_UPDATE;
        main.sub_kind = Collections.singletonList(subKind);
        MchCreateParam param = new MchCreateParam();
        param.main_kind = new ArrayList<>();
        param.main_kind.add(main);
        // Both result handlers below call dismissPauseDialog, so the dialog closes on success and
        // on error.
        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissPauseDialog();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_MAIN_KIND);
                    // The reload runs in the sync callback whatever its result or error, so the
                    // list shows the store as it stands after the sync.
                    SyncHelper.runSyncFlagsWithCallback(this, PlatformPreference.INSTANCE.getMemberCard().getAid(),
                            subShopInfo.mch_id, 6, null, (result, error) -> loadSubKinds());
                }, error -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_edit_main_kind), error);
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null adapter means onCreate returned early, when mainKind or subShopInfo may be null.
        if (adapter != null) {
            loadSubKinds();
        }
    }

    private void loadSubKinds() {
        addDisposable(DaoHelper.getInstance().loadKindItems(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), true)
                .map(kinds -> {
                    List<MchKindItem.MchSubKindItem> list = new ArrayList<>();
                    for (MchKindItem kind : kinds) {
                        // Keeps only entries whose mid equals the main kind's (Long.equals, not
                        // ==). Each matching sub list is sorted in place and appended, so two
                        // stored entries with the same mid would both contribute.
                        if (kind.mid != null && kind.mid.equals(mainKind.mid) && kind.sub_kind != null) {
                            kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                            list.addAll(kind.sub_kind);
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // Both lists are replaced in one step, keeping positions aligned for the click
                    // handlers.
                    subKinds.clear();
                    subKinds.addAll(list);
                    adapter.clear();
                    for (MchKindItem.MchSubKindItem sub : list) {
                        adapter.add(sub.getName());
                    }
                    adapter.notifyDataSetChanged();
                }, error -> ToastUtils.showError(this, error)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.add_sub_kind) {
            // Adding sends a null mid and sn, with only the name filled in.
            askName(null, name -> submitSubKind(null, name, null, MainKind.SubKind.OP_TYPE_ADD));
        }
    }
}
