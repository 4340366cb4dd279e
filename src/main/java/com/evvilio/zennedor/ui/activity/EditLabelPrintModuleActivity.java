/*
 * Edits a label print template: its name, which detail items are shown and their settings, on two
 * ViewPager2 tabs. The module arrives through a LocalIntent and is cloned. All edits go to the
 * clone, and the save button is enabled only while the clone differs from the received module. A
 * change on the display tab recalculates the settings list and pushes a copy to the settings tab
 * if that tab exists. Confirming merges the settings items with the unchecked display items and
 * renumbers their index. It saves them through DaoHelper, posts an RxBus event and closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPrintModule;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.ui.fragment.TableItemEditFragment;
import com.evvilio.zennedor.ui.fragment.TableItemListFragment;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印模板编辑
 */
public class EditLabelPrintModuleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for putLocal and getLocal on LocalIntent, not a normal intent extra.
     */
    public static final String PRINT_MODULE_KEY = "key_print_module";

    private ActivityBrief activityBrief;
    private SubShopInfo subShop;
    private View headerView;
    private TextView titleText;
    private EditText moduleNameEdit;
    private TextView saveButton;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TableItemListFragment displayFragment;
    private TableItemEditFragment settingFragment;
    /**
     * Kept as received and only read for comparison in updateSaveButton; editModule takes every
     * change.
     */
    private LabelPrintModule originalModule;
    private LabelPrintModule editModule;

    //明细配置tab标题
    private String[] tabTitles = {"明细显示", "明细设置"};

    private void updateSaveButton() {
        // Uses LabelPrintModule.equals, so undoing every change disables save again.
        if (editModule.equals(originalModule)) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_label_module_edit);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        originalModule = (LabelPrintModule) intent.getLocal(PRINT_MODULE_KEY);
        // The clone must exist before initViews, which fills the name field from it and builds
        // fragments over its lists.
        editModule = this.originalModule.clone();
        initViews();
        setupEmpty();
    }

    public static void start(final Context context, LabelPrintModule module) {
        LocalIntent intent = new LocalIntent(context, EditLabelPrintModuleActivity.class);
        intent.putLocal(PRINT_MODULE_KEY, module);
        context.startActivity(intent);
    }

    private class PrintModulePagerAdapter extends FragmentStateAdapter {

        public PrintModulePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each fragment is created once and kept in a field, so callbacks can reach the other
            // tab; any position other than 0 or 1 returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0: {//明细显示
                    if (displayFragment == null) {
                        displayFragment = TableItemListFragment.newInstance(editModule.detailDisplayList,
                                displayList -> {
                                    // A new display list replaces the module's list, and
                                    // calcDetailSettingList then derives the settings list from
                                    // it.
                                    editModule.detailDisplayList = displayList;
                                    //更新明细设置
                                    editModule.calcDetailSettingList();
                                    //更新保存按钮状态
                                    updateSaveButton();
                                    //刷新明细设置
                                    if (settingFragment != null) {
                                        // Hands over a new list copy; if the settings tab hasn't
                                        // been created yet, it reads the updated list when it is.
                                        settingFragment.setDataAndRefresh(new ArrayList<>(editModule.detailSettingList));

                                    }
                                });
                    }//end if
                    fragment = displayFragment;
                    break;
                }//end case
                case 1: {//明细设置
                    if (settingFragment == null) {
                        settingFragment = TableItemEditFragment.newInstance(activityBrief, editModule.detailSettingList,
                                settingList -> {
                                    // A settings change only stores the list and re-checks save;
                                    // the display list is not recalculated.
                                    editModule.detailSettingList = settingList;
                                    updateSaveButton();
                                });
                    }//end if
                    fragment = settingFragment;
                    break;
                }//end case
            }//end switch
            return fragment;
        }

        @Override
        public int getItemCount() {
            return tabTitles.length;
        }

    }

    /**
     * 初始化tab栏
     */
    private void initViews() {
        headerView = findViewById(R.id.header_view);
        titleText = findViewById(R.id.title_text);
        moduleNameEdit = findViewById(R.id.module_name_edit);
        saveButton = findViewById(R.id.confirm_btn);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager_4_tab);
        PrintModulePagerAdapter pagerAdapter = new PrintModulePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Labels each tab with the title at the same position.
        TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(tabLayout, viewPager,
                        (tab, position) -> tab.setText(tabTitles[position]));
        tabLayoutMediator.attach();
        moduleNameEdit.setText(editModule.getModuleName());
        // A module whose subName is "DEFAULT" keeps its name, so its field is read-only.
        moduleNameEdit.setEnabled(!editModule.getSubName().equals("DEFAULT"));
        moduleNameEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke writes the name into editModule, so updateSaveButton sees it at
                // once.
                editModule.setModuleName(s.toString());
                updateSaveButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_btn) {
            finish();
        } else if (viewId == R.id.confirm_btn) {//更新明细显示与明细设置
            // Settings items come first, then only the display items that are unchecked; checked
            // display items are left out of what is saved.
            List<TableItem> allTableItems = new ArrayList<>();
            if (editModule.detailSettingList != null) {
                allTableItems.addAll(editModule.detailSettingList);
            }
            if (editModule.detailDisplayList != null) {
                for(TableItem displayItem: editModule.detailDisplayList) {
                    if (!displayItem.getChecked()) {
                        allTableItems.add(displayItem);
                    }
                }
            }
            //更新index
            for(int i = 0; i < allTableItems.size(); i++) {
                allTableItems.get(i).index = i;
            }
            // Saved locally without a network call; the event then lets other screens reload
            // before this one closes.
            DaoHelper.getInstance().saveTableItems(allTableItems);
            RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_LABEL_PRINT_MODULE_SUCCESS);
            finish();
        }
    }

    private void setupEmpty() {
    }
}
