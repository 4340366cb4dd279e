/*
 * Lets the user pick a client and an AI agent, then turns a previously picked document into orders
 * through an AI service and opens the checkout screen with them. The DocumentAiParsePP passed to
 * start supplies the picked file, an optional starting client, a note, a billing setting and a
 * return tag. On submit, the file is read as text or as an Excel workbook. Client names in it are
 * replaced with their remarks and a client-name line is prepended. The text goes to
 * AiAgentService.askByPicture with the selected agent, and goods and orders that come back empty
 * are filtered out before checkout. The current client is shared state: it can change through the
 * selection result or an RxBus prompt-change event, and each change refreshes the debt line, the
 * address and the submit button.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.format.SortItemNotes;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.SelectClientResult;
import com.evvilio.zennedor.model.TextParseSetting;
import com.evvilio.zennedor.ui.activity.SelectClientXXActivity;
import com.evvilio.common.model.enums.AiAgentMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.StockAiAgentListParam;
import com.evvilio.network.response.StockAiAgentItem;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.DocumentAiParsePP;
import com.evvilio.store.model.pp.IntelliBillingAiCheckoutPP;

import app.ai.AiAgentService;
import e3.z.openai.SystemChatRequest;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.renranex.filepicker.matcher.ContentMatcher;
import me.renranex.filepicker.matcher.ExtensionMatcher;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;
import me.renranex.filepicker.matcher.LengthMatcher;
import me.renranex.filepicker.matcher.QuickMatcher;

import org.greenrobot.greendao.query.WhereCondition;

public class DocumentAiParseTextActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;

    private SubShopInfo subShopInfo;

    private DocumentAiParsePP pageParam;

    /**
     * Current client; null means none is chosen, which hides the debt line and the address block
     * and disables submit.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Agent sent with the AI request; an item with a null id stands for the default agent and
     * makes the request leave out the context and agent ids.
     */
    private StockAiAgentItem selectedAgent;

    /**
     * Set to the Dialog AI agent mode in onCreate; it filters the agent list and keys the saved
     * parse setting.
     */
    private String agentType;

    private View attachmentView;

    private TextView titleTextView;

    private TextView headerTitleView;

    private TextView clientNameView;

    private TextView debtView;

    private TextView submitButton;

    private TextView agentNameView;

    private View clientInfoView;

    private TextView addressView;

    private TextView fileSizeView;

    private TextView fileNameView;

    private TextView fileInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        pageParam = (DocumentAiParsePP) intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        consumptionDetail = pageParam.detail;
        agentType = AiAgentMode.Dialog.getValue();

        setContentView(R.layout.activity_document_ai_parse_text);
        initViews();
        // Registration comes before bindAgentAndFile, which fills the views from the saved agent
        // setting and the picked file.
        registerPromptListener();

        bindAgentAndFile();
    }

    private void initViews() {
        attachmentView = findViewById(R.id.attachment);
        titleTextView = findViewById(R.id.title_tv);
        headerTitleView = findViewById(R.id.title);
        clientNameView = findViewById(R.id.client_name);
        debtView = findViewById(R.id.debt);
        submitButton = findViewById(R.id.submit);
        agentNameView = findViewById(R.id.named);
        clientInfoView = findViewById(R.id.client_info);
        addressView = findViewById(R.id.address);
        fileSizeView = findViewById(R.id.file_size);
        fileNameView = findViewById(R.id.filename);
        fileInfoView = findViewById(R.id.file_info);
    }

    private void registerPromptListener() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED)
                .setOnNext(rxEvent -> {
                    ConsumptionDetail newDetail = (ConsumptionDetail) rxEvent.getPayload();
                    ConsumptionDetail oldDetail = consumptionDetail;

                    // The update is applied only when its prize id equals the current client's.
                    // Prompt edits for other clients, or events while no client is selected, are
                    // ignored.
                    if (newDetail != null && newDetail.getPrizeId() != null
                            && oldDetail != null && newDetail.getPrizeId().equals(oldDetail.getPrizeId())) {
                        consumptionDetail = newDetail;
                        refreshClientInfo();
                    }
                })
                .build();
    }

    /**
     * Every client change goes through here, so the debt line, the address block and the submit
     * button stay consistent with consumptionDetail.
     */
    private void refreshClientInfo() {
        refreshDebtInfo();
        refreshAddressInfo();

        updateSubmitEnabled();
    }

    private void refreshAddressInfo() {
        if (consumptionDetail != null) {
            clientInfoView.setVisibility(View.VISIBLE);

            ConsumptionDetail detail = consumptionDetail;
            // An empty address3 is shown as no text.
            String address = detail != null && !TextUtils.isEmpty(detail.getAddress3()) ? detail.getAddress3() : null;
            addressView.setText(address);
        } else {
            clientInfoView.setVisibility(View.GONE);
            addressView.setText(null);
        }
    }

    private void refreshDebtInfo() {
        if (consumptionDetail != null) {
            ConsumptionDetail detail = consumptionDetail;
            clientNameView.setText(detail.getUsername());

            // The debt line only appears for clients that have a prize id; otherwise it is hidden.
            if (!TextUtils.isEmpty(detail.getPrizeId())) {
                String debtMoneyString = "";

                // The stored amount is sign-flipped and divided by 100, then formatted with
                // grouping and two decimals, rounding toward negative infinity. For example, money
                // 250000 gives -2500.0, shown as "-2,500.00". A value whose integer part is zero
                // shows "0.00".
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                // money is stored in cents
                double debtMoney = Math.abs((int) detail.getMoney()) > 0 ? -detail.getMoney() / 100.0 : 0;
                debtMoneyString = decimalFormat.format(debtMoney);
                String sd = OrderDisplayHelper.describeSettlementDate(this, detail);
                // The line joins a debt label, the amount and a yuan unit, followed by " | " and
                // the settlement date text from OrderDisplayHelper.
                String debt = "欠款 " + debtMoneyString + "元" + " | " + sd;

                debtView.setText(debt);
                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            clientNameView.setText(R.string.text_please_select_client);
            debtView.setVisibility(View.GONE);
        }
    }

    private void updateSubmitEnabled() {
        // Submitting requires a client, and onClick repeats the null check before
        // parseFileAndSubmit.
        submitButton.setEnabled(consumptionDetail != null);
    }

    /**
     * Restores the agent saved in TextParseSetting for this account, the page note and agentType,
     * using the fixed "empty" and "image_parse" keys. Without a saved agent id, it falls back to a
     * default item with a null id. It then fills in the client info and writes the picked file's
     * type, name and size into three views, each with its value highlighted in the primary colour.
     */
    private void bindAgentAndFile() {
        String contextId = memberCard.getAid();
        TextParseSetting setting = DaoHelper.getInstance().findTextParseSetting(contextId, "empty", pageParam.note, agentType, "image_parse");
        Long agentId = TextParseSetting.getAgentId(setting, null);
        String agentName = TextParseSetting.getAgentName(setting, null);
        String fileType = TextParseSetting.getFileType(setting, null);
        String remark = TextParseSetting.getRemark(setting, null);

        if (agentId != null) {
            selectedAgent = new StockAiAgentItem(agentId, agentName, fileType);
            selectedAgent.setRemark(remark);
        } else {
            selectedAgent = new StockAiAgentItem(null, getString(R.string.head_title_agent), agentType);
        }
        agentNameView.setText(selectedAgent.getAgentName());

        refreshClientInfo();

        FileMatcher pickedFileType = pageParam.filePicker.getMatcher();
        String path = pageParam.filePicker.getPath();
        File file = new File(path);
        String fileName = file.getName();
        String fileSize = FileUtils.formatFileSizeShort(file.length());
        String fileTypeText = FileTypes.titleOf(pickedFileType);
        String _fileSizeString = getString(R.string.filepicker_file_size, fileTypeText);
        OrderDisplayHelper.highlightText(fileSizeView, _fileSizeString, fileTypeText, true, R.color.colorPrimary);
        String _fileNameString = getString(R.string.filepicker_file_name, fileName);
        OrderDisplayHelper.highlightText(fileNameView, _fileNameString, fileName, true, R.color.colorPrimary);
        String _fileInfoString = getString(R.string.filepicker_file_size_and_path, fileSize);
        OrderDisplayHelper.highlightText(fileInfoView, _fileInfoString, fileSize, true, R.color.colorPrimary);
    }

    public static void start(BaseActivity activity, DocumentAiParsePP pp) {
        LocalIntent intent = new LocalIntent(activity, DocumentAiParseTextActivity.class);
        intent.putLocal("key_page_param", pp);

        activity.startActivity(intent);
    }

    /**
     * Fetches the account's agents and shows them in a picker. The blank dialog covers the request
     * and is dismissed on both success and error.
     */
    private void showAgentPicker() {
        showBlankDialog();
        String token = IApi.getSharedToken();
        String contextId = memberCard.getAid();

        StockAiAgentListParam param = new StockAiAgentListParam(null, contextId);

        addDisposable(IApi.getAgiService().getStockAiAgentList(token, param)
                .compose(ApiCompose.handleBaseAgiRowCode())
                .map(items -> {
                    // Only agents whose file type equals agentType are offered.
                    items.removeIf(item -> !agentType.equals(item.getFileType()));
                    return items;
                })
                .map(items -> {
                    // The default entry with a null id goes first. Because Objects.equals treats
                    // two nulls as equal, it is the checked one while selectedAgent has a null id.
                    items.add(0, new StockAiAgentItem(null, getString(R.string.head_title_agent), agentType));
                    items.forEach(item -> {
                        item.setChecked(Objects.equals(item.getId(), selectedAgent.getId()));
                    });
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(rows -> {
                    dismissPauseDialog();

                    // Titles are built in the same order as rows, so the picker position indexes
                    // rows directly when the choice is stored.
                    List<BeautiTextItem> titles = new ArrayList<>();
                    rows.forEach(i -> {
                        titles.add(new BeautiTextItem(i.getAgentName(), i.isChecked()));
                    });
                    String _title = getString(R.string.text_please_select_something,
                            getString(R.string.text_gst_agent) + getString(R.string.text_agent_unit));
                    ListPickerDialog<BeautiTextItem> lpd = ListPickerDialog.newInstance(_title, new ArrayList<>(titles), false);
                    lpd.setSelectListener((position, item) -> {
                        selectedAgent = rows.get(position);
                        agentNameView.setText(item.name);
                        return true;
                    });
                    lpd.showInActivity(this);
                }, error -> {
                    dismissPauseDialog();

                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Builds the prompt text from the picked file and asks the AI with the selected agent and the
     * client address. It then filters the answer and opens checkout; failures become toasts.
     */
    private void parseFileAndSubmit() {
        String contextId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        String token = PlatformPreference.INSTANCE.getToken();

        Flowable<AiAskByPictureResponse> request = ApiCompose.create(() -> {
            String text = null;

            FileMatcher fileType = pageParam.filePicker.getMatcher();
            String path = pageParam.filePicker.getPath();

            // CSV, plain text or HTML and Markdown are read as one text file, and Excel as a workbook. Any other type
            // leaves text null and is rejected below.
            if (fileType instanceof LengthMatcher || fileType instanceof ContentMatcher
                    || fileType instanceof QuickMatcher) {
                try {
                    text = FileUtils.readTextFile(path);
                } catch (IOException e) {
                    throw new IllegalException(e.getMessage());
                }

            } else if (fileType instanceof ExtensionMatcher) {
                List<SheetData> output = ExcelWriter.detectAndReadWorkbook(this, Uri.fromFile(new File(path)));
                // A workbook that reads as null or has no sheets stops the request with a
                // no-content message.
                if (output == null || output.isEmpty()) {
                    throw new IllegalException(getString(R.string.text_no_content));
                }

                // Sheets are joined with line breaks, each headed by its 1-based label, so two
                // sheets give "sheet1\n<rows>\nsheet2\n<rows>".
                text = IntStream.range(0, output.size())
                        .mapToObj(index -> "sheet" + (index + 1) + "\n" + SortItemNotes.toText(output.get(index).rows))
                        .collect(Collectors.joining("\n"));
            }

            // Text shorter than five characters, such as "abcd", is rejected as incomplete, as is
            // the null left by an unsupported file type.
            if (text == null || text.length() < 5) {
                throw new IllegalException(getString(R.string.text_please_input_full_text));
            }

            // replace known client names with their remarks, longest names first
            List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(mchId,
                    new WhereCondition[]{
                            ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                            ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.FIXED_PARSE.getValue()),
                            ConsumptionDetailDao.Properties.Username.isNotNull()});
            // The lookup covers this shop's clients with an effective card, FIXED_PARSE mode and a
            // username. Replacement follows list order and String.replace changes every
            // occurrence. If a name contained in a longer one were handled first, the longer name
            // would no longer match.
            details.sort(new ConsumptionDetail.DescUsernameLengthComparator());
            for (ConsumptionDetail detail : details) {
                String key = detail.getUsername();
                // Clients without a remark keep their name in the text.
                if (text.contains(key) && detail.getRemark() != null) {
                    String value = detail.getRemark();
                    text = text.replace(key, value);
                }
            }

            List<String> lines = new ArrayList<>();
            // With a client chosen, for example username Acme, the text starts with a client-name
            // label line for Acme, and the file text follows on the next line.
            if (consumptionDetail != null) {
                String _text = "客户名称: " + consumptionDetail.getUsername();
                lines.add(_text);
            }
            lines.add(text);
            text = TextUtils.join("\n", lines);

            return text;
        }).flatMap(text -> {
            // An empty or missing address3 is sent as null.
            String address = consumptionDetail != null && consumptionDetail.getAddress3() != null && !consumptionDetail.getAddress3().isEmpty() ? consumptionDetail.getAddress3() : null;
            // A null agent id selects the shorter SystemChatRequest without the context id and
            // agent id, which uses the default agent.
            return AiAgentService.askByPicture(contextId, selectedAgent.getId() == null
                    ? new SystemChatRequest(token, address, true, text)
                    : new SystemChatRequest(token, contextId, selectedAgent.getId(), address, true, text));
        });

        showEmptyMessage(getString(R.string.str_loading_coming_soon));
        addDisposable(request.map(r -> {

                // Whether goods with zero quantity are kept depends on the account's AidSomeThing
                // setting.
                boolean isDisplayZeroQuantity = ConsumptionKeyBuilder.isShowZeroQuantityGoods(DaoHelper.getInstance().findAidSomeThing(contextId));

                List<OrderFromAiParse> ordersWrapper = new ArrayList<>();

                List<OrderFromAiParse> orders = r.orderData;
                if (orders != null) {
                    for (OrderFromAiParse order : orders) {
                        List<OrderFromAiParse.AiPGoodsItem> items = order.goodsList;
                        if (items != null && !items.isEmpty()) {
                            // Goods without a name, or hidden under the zero-quantity rule, are
                            // removed in place from each order.
                            order.goodsList.removeIf(i -> (TextUtils.isEmpty(i.goodsName) || !i.isZeroNumberVisible(isDisplayZeroQuantity)));
                        }

                        items = order.goodsList;
                        if (items != null && !items.isEmpty()) {
                            ordersWrapper.add(order);
                        }
                    }
                }

                // A null orderData, or orders all left without goods, end in EmptyException, which
                // the error handler shows as a plain toast.
                if (ordersWrapper.isEmpty()) {
                    throw new EmptyException(getString(R.string.empty_warning_ai_parse));
                }

                // Only orders that still have goods reach openCheckout.
                r.orderData = ordersWrapper;

                return r;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(r -> {
                dismissPauseDialog();

                openCheckout(r);
            }, error -> {
                dismissPauseDialog();

                // Validation and empty-result errors carry messages meant for the user. Other
                // errors go through ToastUtils.showError and their stack trace is printed.
                if (error instanceof IllegalException || error instanceof EmptyException) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.showError(self(), error);
                    error.printStackTrace();
                }
            }));
    }

    /**
     * Uses the page's billing setting when present. Otherwise it builds one from the member card
     * preferences, with AddNew as the fallback billing type passed to getDefaultBillingType.
     */
    private void openCheckout(AiAskByPictureResponse r) {
        CentralizedBilling.BillingSetting billingSetting = pageParam.billingSetting;
        if (billingSetting == null) {
            int billingType = ActivityBrief.PsfFreeField.getDefaultBillingType(memberCard.getPsfFree(),
                    CentralizedBilling.BillingType.AddNew.getValue());
            billingSetting = CentralizedBilling.BillingSetting.fromPreferences(memberCard.getPsfFree(),
                    memberCard.getBptmX(), memberCard.getIsRechargeYhX(),
                    billingType);
        }
        IntelliBillingAiCheckoutPP pp = new IntelliBillingAiCheckoutPP(r.orderData);
        pp.aiResponse = r;
        pp.billingSetting = billingSetting;
        pp.dataSources = DataSources.NORMAL2;

        IBAiCheckoutActivity.launch(this, pp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a SelectClientResult holding cardInfo under
        // "key_card" replaces the current client; cancelled or empty results keep the old one.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                SelectClientResult result = data.getParcelableExtra("key_card");
                if (result != null && result.cardInfo != null) {
                    consumptionDetail = result.cardInfo;

                    refreshClientInfo();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a tag, the screen named by it is started before this one finishes; the back button
        // in onClick does the same.
        if (pageParam.tag != null) {
            startActivityByName(pageParam.tag);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (pageParam.tag != null) {
                    startActivityByName(pageParam.tag);
                }
                finish();
                break;
            case R.id.select_client:
                // Opens client selection with the SortOrder order type as its filter.
                SelectClientXXActivity.startWithFilter(this, null, false, true,
                        null, CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
                break;
            case R.id.single_client_prompt:
                // Prompt editing needs a current client; without one the click does nothing.
                if (consumptionDetail != null) {
                    SingleClientPromptActivity.start(this, consumptionDetail);
                }
                break;
            case R.id.agent_picker:
                showAgentPicker();
                break;
            case R.id.submit:
                if (consumptionDetail != null) {
                    parseFileAndSubmit();
                }
                break;
        }
    }
}
