/*
 * Shows and edits four AI settings for one prize: image model, agent, text model and auto-wrap.
 * onCreate takes the wrapper passed through LocalIntent and binds the views. refreshSettings then
 * loads the stored record for the prize id and shows each setting's description. The three picker
 * rows in onClick open a ListPickerDialog that marks the entry equal to the label's current text.
 * Each choice is mapped back from its description to a value and saved through
 * ConsumptionKeyBuilder under the same prize id. The auto-wrap switch saves on every toggle.
 */
package com.evvilio.store.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.common.model.enums.ImageOrderModel;
import com.evvilio.common.model.enums.OrderAgent;
import com.evvilio.common.model.enums.TextOrderModel;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;

import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.IndexedPredicate;
import app.ui.dialog.ListPickerDialog;

import java.util.ArrayList;

public class PidAiCustomSettingActivity extends BaseActivity implements View.OnClickListener {

    private CardOrderParamWrapper pageParam;
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private View headerView;
    private TextView titleView;
    private TextView imageModelText;
    private TextView agentText;
    private TextView textModelText;
    private SwitchButton autoWrapSwitch;

    /**
     * The wrapper travels in-process under "key_page_param", the same key onCreate reads it back
     * with, so both sides must change together.
     */
    public static void start(BaseActivity activity, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(activity, PidAiCustomSettingActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }


    /**
     * Must run after initViews and only when consumptionDetail is set, because it writes into the
     * bound views and needs the prize id. Every setting is read through a static getter that takes
     * the stored record plus a default value.
     */
    private void refreshSettings() {
        // 获取必要参数
        String prizeId = consumptionDetail.getPrizeId();
        PidSomeThing pidSomeThing = DaoHelper.getInstance().findPidRecord(prizeId);
        // 获取ai设置的参数
        String imageModelSelection = PidSomeThing.getImageModelSelection(pidSomeThing, ImageOrderModel.DEFAULT.getValue());
        Integer orderAgent = PidSomeThing.getOrderAgent(pidSomeThing, OrderAgent.Default.getValue());
        String orderModelSelection = PidSomeThing.getOrderModelSelection(pidSomeThing, TextOrderModel.DEFAULT.getValue());
        Boolean plusAutoWrap = PidSomeThing.getPlusAutoWrap(pidSomeThing, true);
        // 刷新ui
        imageModelText.setText(ImageOrderModel.getDescribe(imageModelSelection, ImageOrderModel.DEFAULT.getDescribe()));
        agentText.setText(OrderAgent.getDescribe(orderAgent, OrderAgent.Default.getDescribe()));
        textModelText.setText(TextOrderModel.getDescribe(orderModelSelection, TextOrderModel.DEFAULT.getDescribe()));
        autoWrapSwitch.setChecked(plusAutoWrap);
        // The listener is attached only after setChecked, so loading the stored state does not
        // write it straight back. Each later toggle saves under the prize id captured here.
        autoWrapSwitch.setOnCheckedChangeListener((view, isChecked) ->
                ConsumptionKeyBuilder.setPlusAutoWrap(prizeId, isChecked));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.llag_image_model_setting:
                // 选择图片功能
                String imageModelName = imageModelText.getText().toString();
                String imageTitle = getString(R.string.text_please_select_func, getString(R.string.title_image_setting));
                ArrayList<BeautiTextItem> imageItems = new ArrayList<>();
                for (ImageOrderModel v : ImageOrderModel.values()) {
                    // An entry is marked selected only when its description equals the label
                    // exactly; a label set from a fallback description still matches the DEFAULT
                    // entry.
                    imageItems.add(new BeautiTextItem(v.getDescribe(), v.getDescribe().equals(imageModelName)));
                }
                ListPickerDialog imgDialog = ListPickerDialog.newInstance(imageTitle, imageItems, false);
                imgDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, item) -> {
                    // The label is updated before saving, so a later refreshSettings is not needed
                    // to show the new choice.
                    imageModelText.setText(item.name);
                    String prizeId = consumptionDetail.getPrizeId();
                    // Reverse lookup from description to value; a name with no match saves the
                    // DEFAULT value.
                    String imageModelSelection = ImageOrderModel.getValue(item.name, ImageOrderModel.DEFAULT.getValue());
                    ConsumptionKeyBuilder.setImageModelSelection(prizeId, imageModelSelection);
                    return true;
                });
                imgDialog.showInActivity(this);
                break;
            case R.id.llag_agent_setting:
                // Agent
                String agentName = agentText.getText().toString();
                String agentTitle = getString(R.string.text_please_select_func, getString(R.string.title_agent_setting));
                // Agents are listed from a description array rather than from values(), but
                // matching against the label works the same way.
                String[] str_array = OrderAgent.getDescribeArray();
                ArrayList<BeautiTextItem> agentItems = new ArrayList<>();
                for (String v : str_array) {
                    agentItems.add(new BeautiTextItem(v, v.equals(agentName)));
                }
                ListPickerDialog agentDialog = ListPickerDialog.newInstance(agentTitle, agentItems, false);
                agentDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, item) -> {
                    agentText.setText(item.name);
                    String prizeId = consumptionDetail.getPrizeId();
                    // Agents are stored as Integer codes; an unknown name falls back to the
                    // Default code.
                    Integer orderAgent = OrderAgent.getValue(item.name, OrderAgent.Default.getValue());
                    ConsumptionKeyBuilder.setOrderAgent(prizeId, orderAgent);
                    return true;
                });
                agentDialog.showInActivity(this);
                break;
            case R.id.llag_text_model_setting:
                // 文字编排
                String textModelName = textModelText.getText().toString();
                String textTitle = getString(R.string.text_please_select_func, getString(R.string.title_text_setting));

                ArrayList<BeautiTextItem> textItems = new ArrayList<>();
                for (TextOrderModel v : TextOrderModel.values()) {
                    textItems.add(new BeautiTextItem(v.getDescribe(), v.getDescribe().equals(textModelName)));
                }
                ListPickerDialog textDialog = ListPickerDialog.newInstance(textTitle, textItems, false);
                textDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, item) -> {
                    textModelText.setText(item.name);
                    String prizeId = consumptionDetail.getPrizeId();
                    // The chosen text model name is mapped back to its value, with DEFAULT as the
                    // fallback, before being saved under the prize id.
                    String modelSelection = TextOrderModel.getValue(item.name, TextOrderModel.DEFAULT.getValue());
                    ConsumptionKeyBuilder.setOrderModelSelection(prizeId, modelSelection);
                    return true;
                });
                textDialog.showInActivity(this);
                break;
            default:
                break;
        }
    }


    private void initExtra() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag_pid_ai_custom_setting);
        // 必要的参数
        pageParam = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        consumptionDetail = pageParam.detail;
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        this.initExtra();
        // Comes last because it needs both consumptionDetail and the views bound just above.
        refreshSettings();
    }

    private void initViews() {
        headerView = findViewById(R.id.header_view_do_not_edit);
        titleView = findViewById(R.id.titleBar_title_txt);
        imageModelText = findViewById(R.id.image_model_text);
        agentText = findViewById(R.id.agent_text);
        textModelText = findViewById(R.id.text_model_text);
        autoWrapSwitch = findViewById(R.id.auto_wrap_switch);
    }

}
