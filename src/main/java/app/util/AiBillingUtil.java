/*
 * Sends a billing text, with a customer's picture when one is stored, to an AI agent and opens the
 * AI checkout screen with the parsed orders. startAiCheckout looks up the customer when none is
 * passed in. confirmAiCheckout asks the user to confirm when there is still no customer.
 * submitAiCheckout builds the prompt, calls the agent on an Rx chain and routes the result or the
 * error back to the activity. The fromBranch flag is carried through these calls and decides
 * whether the customer name goes into the prompt.
 */
package app.util;

import android.text.TextUtils;

import app.R;
import app.ai.AiAgentService;
import e3.z.openai.SystemChatRequest;
import app.order.print.ConsumptionKeyBuilder;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.IOrderFormat;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.store.model.pp.IntelliBillingAiCheckoutPP;
import com.evvilio.store.ui.activity.IBAiCheckoutActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.greendao.query.WhereCondition;

public class AiBillingUtil {

    private static final String TAG = "AIBUtil";

    public static void startAiCheckout(
            BaseActivity activity,
            String robotId,
            String agentId,
            SubShopInfo subById,
            String plainTexts,
            ConsumptionDetail item,
            CentralizedBilling.BillingSetting billingSetting,
            String remarkValue,
            Runnable onComplete) {
        Long mchId = subById.mch_id;
        // An AtomicBoolean is used because the lookup lambda below must change the flag, and a
        // plain local captured by a lambda has to be effectively final.
        AtomicBoolean fromBranch = new AtomicBoolean(item != null);
        if(item == null) {
            // The customer is matched from the trimmed text, and the rest of the flow continues
            // inside the callback that receives the match.
            IOrderFormat.fetchClientTreble(activity, mchId, plainTexts.trim(), (clientInfo) -> {
                // When the agent's settings force a client to be entered and none was found, the
                // flow stops here with a toast, so onComplete never runs.
                if(ConsumptionKeyBuilder.isForceEnterClient(DaoHelper.getInstance().findAidSomeThing(agentId)) && clientInfo == null) {
                    ToastUtils.showResource(R.string.m_trial_set_error);
                }else {
                    if(clientInfo != null) {
                        if (clientInfo.isFromBranch()) {
                            fromBranch.set(true);
                        }
                    }
                    // The looked-up client, which may be null, is passed on as the item, so
                    // confirmAiCheckout decides whether confirmation is needed.
                    confirmAiCheckout(activity, robotId, agentId, subById, plainTexts, clientInfo, fromBranch.get(), billingSetting, onComplete);
                }
            });
        }else {
            confirmAiCheckout(activity, robotId, agentId, subById, plainTexts, item, fromBranch.get(), billingSetting, onComplete);
        }
    }

    public static void confirmAiCheckout(
            BaseActivity activity,
            String robotId,
            String agentId,
            SubShopInfo subById,
            String plainTextsRemark,
            ConsumptionDetail item,
            boolean fromBranch,
            CentralizedBilling.BillingSetting billingSetting,
            Runnable onComplete) {
        if(item == null) {
            // Without a customer, submission is not called directly but goes through the callback
            // passed to showConfirmCallback.
            activity.showConfirmCallback(activity.getString(R.string.balance_consumption_no_exist), new g3.w.d.d.b() {
                @Override
                public void a() {
                    submitAiCheckout(activity, robotId, agentId, subById, plainTextsRemark, item, fromBranch, billingSetting, onComplete);
                }
            });
        }else {
            submitAiCheckout(activity, robotId, agentId, subById, plainTextsRemark, item, fromBranch, billingSetting, onComplete);
        }
    }

    public static void submitAiCheckout(
            BaseActivity activity,
            String robotId,
            String agentId,
            SubShopInfo subById,
            String plainTextsRemark,
            ConsumptionDetail item,
            boolean fromBranch,
            CentralizedBilling.BillingSetting billingSetting,
            Runnable onComplete) {
        Long mchId = subById.mch_id;
        PlatformPreference pp = PlatformPreference.INSTANCE;
        pp.getUserId();
        Disposable dis = ApiCompose.create(() -> {
                    String textRemark = plainTextsRemark;
                    // Loads this merchant's effective, fixed-parse records that have a username;
                    // their remarks are substituted into the text below.
                    List<ConsumptionDetail> users = DaoHelper.getInstance().findConsumptionDetails(mchId,
                            new WhereCondition[]{ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                            ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.FIXED_PARSE.getValue()),
                            ConsumptionDetailDao.Properties.Username.isNotNull()});
                    // The sort order decides which name wins when one username contains another,
                    // because each replace rewrites the text that later users are checked against.
                    users.sort(new ConsumptionDetail.DescUsernameLengthComparator());
                    for (ConsumptionDetail user : users) {
                        String username = user.getUsername();
                        // Users whose name does not occur in the text are skipped. So are users
                        // with no remark, since String.replace throws NullPointerException on a
                        // null replacement.
                        if (!textRemark.contains(username) || user.getRemark() == null) {
                            continue;
                        }
                        textRemark = textRemark.replace(username, user.getRemark());
                    }
                    List<String> texts = new ArrayList<>();
                    // The customer-name line is added only when a customer is known and was marked
                    // as from a branch; otherwise the prompt is just the substituted text.
                    if (item != null && fromBranch) {
                        texts.add("客户名称: " + item.getUsername());
                    }
                    texts.add(textRemark);
                    // For example, the list ["<label> Li", "2 boxes"] becomes "<label> Li\n2
                    // boxes"; with no name line it is the text alone.
                    return TextUtils.join("\n", texts);
                }).flatMap((String plainTexts) -> {
                    // A null or empty address3 both give a null picture URL, so the request then
                    // carries text only.
                    String picUrl = item != null && item.getAddress3() != null && !item.getAddress3().isEmpty()
                            ? item.getAddress3() : null;
                    SystemChatRequest request = new SystemChatRequest(robotId, picUrl, true, plainTexts);
                    return AiAgentService.askByPicture(agentId, request);
                }).map(new AiAskResponseMapper(agentId, activity))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doOnCancel(activity::dismissPauseDialog).subscribe(
                        (AiAskByPictureResponse response) -> {
                            activity.dismissPauseDialog();
                            // onComplete runs only on success, before the checkout screen is
                            // launched.
                            if (onComplete != null) {
                                onComplete.run();
                            }
                            // The checkout screen gets the parsed orders together with the full
                            // response, the billing setting passed in at the start, and a fixed
                            // data source.
                            IntelliBillingAiCheckoutPP pvData = new IntelliBillingAiCheckoutPP(response.orderData);
                            pvData.aiResponse = response;
                            pvData.billingSetting = billingSetting;
                            pvData.dataSources = DataSources.NORMAL2;
                            IBAiCheckoutActivity.launch(activity, pvData);
                        }, (Throwable error) -> {
                            activity.dismissPauseDialog();
                            // These two exception types carry a message meant for the user, so it
                            // is shown as is; any other error goes through the generic error
                            // display.
                            if (error instanceof EmptyException || error instanceof IllegalException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(activity, error);
                            }
                        });
        // The dialog receives the disposable and the activity also tracks it, so the request's
        // lifetime is tied to both. Subscribing happens above, before the dialog is shown.
        activity.showPauseDialog(activity.getString(R.string.qt_process), dis);
        activity.addDisposable(dis);
    }

    /**
     * Drops goods without a name or with a hidden zero quantity, then drops orders left without goods.
     * Throws EmptyException when no order is left.
     */
    static AiAskByPictureResponse onSuccess(String agentId, BaseActivity activity, AiAskByPictureResponse response) throws Exception {
        // The agent's settings decide whether goods with a zero quantity count as visible, and
        // isZeroNumberVisible applies that flag to each item.
        boolean showZeroNumber = ConsumptionKeyBuilder.isShowZeroNumber(DaoHelper.getInstance().findAidSomeThing(agentId));
        List<OrderFromAiParse> orders = new ArrayList<>();
        List<OrderFromAiParse> orderData = response.orderData;
        if (orderData != null) {
            for (OrderFromAiParse order : orderData) {
                List<OrderFromAiParse.AiPGoodsItem> goodsList = order.goodsList;
                if (goodsList != null && !goodsList.isEmpty()) {
                    // removeIf changes the order's own list in place, so the response keeps the
                    // filtered goods. For example, items [unnamed, "rice"] leave only "rice".
                    order.goodsList.removeIf(goods -> TextUtils.isEmpty(goods.goodsName) || !goods.isZeroNumberVisible(showZeroNumber));
                }
                List<OrderFromAiParse.AiPGoodsItem> remainingGoods = order.goodsList;
                // An order whose goods list is null, empty, or emptied by the filter is left out.
                if (remainingGoods != null && !remainingGoods.isEmpty()) {
                    orders.add(order);
                }
            }
        }
        if (orders.isEmpty()) {
            throw new EmptyException(activity.getString(R.string.empty_exception_0a64));
        }
        // The response's order list is replaced with the surviving orders, and the same response
        // object is returned.
        response.orderData = orders;
        return response;
    }
}
