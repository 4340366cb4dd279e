/*
 * Shows a merchant account screen: a header with the member card's name, deadline and picture,
 * plus a vertical list of menu rows chosen by account role. setupView finds the header views and
 * builds the rows. initViews then loads memberCard from PlatformPreference, subscribes to the
 * member card setting event and draws the header, so setupView has to come first. The header and
 * every row route clicks to the shared onClick, which dispatches on view id. memberCard and
 * subShopInfo are package-visible so MemberCardSaveCallback can read them.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.activity.AuthListActivity;
import com.evvilio.zennedor.ui.activity.CustomerServiceActivity;
import com.evvilio.zennedor.ui.activity.DepartmentManagementActivity;
import com.evvilio.zennedor.ui.activity.LabelPrinterSettingActivity;
import com.evvilio.zennedor.ui.activity.LoginSettingActivity;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.zennedor.ui.activity.MchQrCodeActivity;
import com.evvilio.zennedor.ui.activity.MerchantClerkActivity;
import com.evvilio.zennedor.ui.activity.MerchantInfoActivity;
import com.evvilio.zennedor.ui.activity.OnlineStoreSettingActivity;
import com.evvilio.zennedor.ui.activity.OrderPrinterSettingXActivity;
import com.evvilio.zennedor.ui.activity.SystemRechargeActivity;
import com.evvilio.zennedor.ui.activity.SystemSettingActivity;
import com.evvilio.zennedor.ui.activity.WarehouseManageActivity;
import com.evvilio.zennedor.ui.activity.account.StaffAccountManagementActivity;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.GoodsDialogs;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MerchantMenuFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView avatarView;
    private View merchantInfoEntry;
    private TextView nameView, expireView;
    private LinearLayout menuContainer;
    ActivityBrief memberCard;
    SubShopInfo subShopInfo;

    @Override
    protected void initViews() {
        super.initViews();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Subscribes to the member card setting event before the first draw, so later updates
        // redraw the header.
        clearDisposables();
        refreshCardView();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_menu, container, false);
    }

    private void clearDisposables() {
        // On MSG_ID_MEMBER_CARD_SETTING_SUCCESS the card is re-read from preferences and the
        // header is redrawn; subShopInfo is not reloaded here. The subscription is kept through
        // addDisposable.
        addDisposable(RxBus.with(this).setEventId(EventId.MSG_ID_MEMBER_CARD_SETTING_SUCCESS).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> rxEvent) throws Exception {
                memberCard = PlatformPreference.INSTANCE.getMemberCard();
                refreshCardView();
            }
        }).build());
    }

    private void refreshCardView() {
        // The header is redrawn from memberCard each time, which requires setupView to have found
        // the header views first.
        boolean isMainAccount = PlatformPreference.INSTANCE.isMainAccount();
        nameView.setText(memberCard.getActivityName());//活动标题
        // A null or non-positive deadline leaves expireView untouched, so it keeps whatever text
        // it had before. Otherwise the deadline is formatted as a year-month-day date into the
        // activation_expiry_time string.
        if (memberCard.getVoteDeadlineX() != null && memberCard.getVoteDeadlineX() > 0) {//活动结束投票时间
            expireView.setText(getString(R.string.activation_expiry_time, DateUtils.format("yyyy年MM月dd日", memberCard.getVoteDeadlineX())));
        }
        // Only the main account can tap through to merchant info; every other account gets a
        // disabled header.
        if (isMainAccount) {
            merchantInfoEntry.setEnabled(true);
        } else {
            merchantInfoEntry.setEnabled(false);
        }
        // With a picture URL, Picasso shows the default avatar until the image loads; a null or
        // empty URL loads the default avatar directly. fit() scales the image to the view's
        // measured size.
        if (!TextUtils.isEmpty(memberCard.getPic())) {
            Picasso.get()
                    .load(memberCard.getPic())
                    .fit()
                    .placeholder(R.drawable.male_default_avatar)
                    .into(avatarView);
        } else {
            Picasso.get().load(R.drawable.male_default_avatar).fit().into(avatarView);
        }
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        nameView = view.findViewById(R.id.tvName);
        expireView = view.findViewById(R.id.tvExpire);
        avatarView = view.findViewById(R.id.civIcon);
        merchantInfoEntry = view.findViewById(R.id.llUserInfo);
        menuContainer = view.findViewById(R.id.menuContainer);
        bindDebouncedClick(view, R.id.llUserInfo, this);
        // Menu rows depend on role: a main account gets nine rows, and a staff sub-account gets
        // four with the phone sort role or six without it. An account that is neither gets no rows
        // at all. The main account flag is checked first, so it wins if both flags are set.
        List<TextAndId> menuData = new ArrayList<>();
        boolean mainAccount = PlatformPreference.INSTANCE.isMainAccount();//是否是主账号
        boolean subAccount = PlatformPreference.INSTANCE.isStaffAccount();//是否是店员子账户
        boolean isPhoneSortRole = PlatformPreference.INSTANCE.isPhoneSortRole();//是否有手机分拣权限
        if (mainAccount) {
            //主账号菜单
            menuData.add(new TextAndId(R.string.function_name_menu_store_setting, R.id.menu_store_setting, R.drawable.menu_store_setting));
            menuData.add(new TextAndId(R.string.function_name_menu_warehouse_setting, R.id.menu_warehouse_setting, R.drawable.menu_warehouse_setting));
            menuData.add(new TextAndId(R.string.function_name_menu_department_setting, R.id.menu_department_setting, R.drawable.menu_department_setting));
            menuData.add(new TextAndId(R.string.function_name_merchant_vendor_go, R.id.menu_app_login_setting, R.drawable.menu_app_login_setting));
            menuData.add(new TextAndId(R.string.function_name_menu_order_printer, R.id.menu_order_printer, R.drawable.menu_order_printer));
            menuData.add(new TextAndId(R.string.function_name_menu_label_printer, R.id.menu_label_printer, R.drawable.menu_label_printer));
            menuData.add(new TextAndId(R.string.function_name_menu_service, R.id.menu_service, R.drawable.menu_service));
            menuData.add(new TextAndId(R.string.function_name_menu_auth, R.id.menu_auth, R.drawable.menu_auth));
            menuData.add(new TextAndId(R.string.function_name_menu_system_setting, R.id.menu_system_setting, R.drawable.menu_system_setting));
        } else if (subAccount) {//店员子账户菜单
            if(isPhoneSortRole) {
                menuData.add(new TextAndId(R.string.function_name_menu_clerk_control, R.id.menu_clerk_control, R.drawable.menu_store_setting));
                menuData.add(new TextAndId(R.string.function_name_menu_service, R.id.menu_service, R.drawable.menu_service));
                menuData.add(new TextAndId(R.string.function_name_menu_auth, R.id.menu_auth, R.drawable.menu_auth));
                menuData.add(new TextAndId(R.string.function_name_menu_system_setting, R.id.menu_system_setting, R.drawable.menu_system_setting));
            }else{
                menuData.add(new TextAndId(R.string.function_name_menu_clerk_control, R.id.menu_clerk_control, R.drawable.menu_store_setting));
                menuData.add(new TextAndId(R.string.function_name_menu_order_printer, R.id.menu_order_printer, R.drawable.menu_order_printer));
                menuData.add(new TextAndId(R.string.function_name_menu_label_printer, R.id.menu_label_printer, R.drawable.menu_label_printer));
                menuData.add(new TextAndId(R.string.function_name_menu_service, R.id.menu_service, R.drawable.menu_service));
                menuData.add(new TextAndId(R.string.function_name_menu_auth, R.id.menu_auth, R.drawable.menu_auth));
                menuData.add(new TextAndId(R.string.function_name_menu_system_setting, R.id.menu_system_setting, R.drawable.menu_system_setting));
            }
        }
        // Clearing first keeps rows from piling up if setupView runs again on the same container.
        menuContainer.removeAllViews();
        for (TextAndId menuItem : menuData) {
            // Inflated with attachToRoot false and added explicitly below, so the row gets layout
            // params from menuContainer.
            final ViewGroup layout = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.fragment_merchant_menu_item, menuContainer, false);
            // These ids come from another library's resource class and must match the ids inside
            // fragment_merchant_menu_item. This local nameView is the row's label, not the header
            // field of the same name.
            final TextView nameView = layout.findViewById(org.angmarch.views.R.id.text);
            final ImageView iconView = layout.findViewById(org.angmarch.views.R.id.image);
            nameView.setText(menuItem.text);
            iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), menuItem.imageId));
            // The row takes the menu id as its view id, which is the value onClick switches on.
            layout.setId(menuItem.id);
            layout.setOnClickListener(this);
            menuContainer.addView(layout);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.llUserInfo) {//截止时间校验通过后进入商户信息
            // The progress dialog is dismissed in both the success and the error consumer.
            showMessageDialogWithTitle((CharSequence) getString(R.string.processing));
            addDisposable(
                    ConsumptionKeyBuilder.observeDeadlinePassed(memberCard.getVoteDeadlineX())
                            .map(deadlinePassed -> {
                                if (!deadlinePassed) {
                                    throw new IllegalException(getString(R.string.deadline_hint));
                                }
                                return true;
                            })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean value) {
                                    dismissMessageDialog();
                                    MerchantInfoActivity.start(getActivity());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) {
                                    dismissMessageDialog();
                                    // IllegalException and EmptyException carry messages meant for
                                    // the user and are shown as plain toasts; any other error goes
                                    // through showError and its stack trace is also printed.
                                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        ToastUtils.showError(getActivity(), error);
                                        error.printStackTrace();
                                    }
                                }
                            })
            );

        } else if (i == R.id.menu_auth_list) {
            AuthListActivity.start(getActivity());

        } else if (i == R.id.menu_app_login_setting) {
            LoginSettingActivity.start(getActivity());

        } else if (i == R.id.menu_department_setting) {
            DepartmentManagementActivity.start(getActivity());

        } else if (i == R.id.menu_warehouse_setting) {
            WarehouseManageActivity.start(getActivity());

        } else if (i == R.id.menu_clerk_control) {
            // The clerk screen receives the account login item stored in preferences.
            AccountLoginItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            MerchantClerkActivity.start(getActivity(), accountLoginItem);

        } else if (i == R.id.menu_online_store_setting) {
            OnlineStoreSettingActivity.start(getActivity());

        } else if (i == R.id.menu_label_printer) {
            LabelPrinterSettingActivity.start(getActivity());

        } else if (i == R.id.menu_order_printer) {
            OrderPrinterSettingXActivity.launch(getActivity());

        } else if (i == R.id.menu_auth) {
            // Requires the host activity to be a MainActivity, otherwise the cast throws.
            // requestStoragePermission is given a callback that shows a yes/no dialog, whose
            // answer goes to MemberCardSaveCallback.
            final BaseActivity activity = (MainActivity) getActivity();
            PermissionHelper.requestStoragePermission(activity, () -> GoodsDialogs.showYesNoChoice(activity, new MemberCardSaveCallback(this, activity)));

        } else if (i == R.id.menu_store_setting) {
            // Same deadline gate as the merchant info header, but on success it opens staff
            // account management.
            showMessageDialogWithTitle((CharSequence) getString(R.string.processing));
            addDisposable(
                    ConsumptionKeyBuilder.observeDeadlinePassed(memberCard.getVoteDeadlineX())
                            .map(deadlinePassed -> {
                                if (!deadlinePassed) {
                                    throw new IllegalException(getString(R.string.deadline_hint));
                                }
                                return true;
                            })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean value) {
                                    dismissMessageDialog();
                                    StaffAccountManagementActivity.start(getActivity());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) {
                                    dismissMessageDialog();
                                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        ToastUtils.showError(getActivity(), error);
                                        error.printStackTrace();
                                    }
                                }
                            })
            );

        } else if (i == R.id.menu_system_recharge) {
            // The recharge screen is handed the memberCard currently held by this fragment.
            SystemRechargeActivity.start(getActivity(), memberCard);

        } else if (i == R.id.menu_system_setting) {
            SystemSettingActivity.start(getActivity());

        } else if (i == R.id.menu_service) {
            CustomerServiceActivity.start(getActivity());

        } else if (i == R.id.menu_merchant_qr_code) {
            MchQrCodeActivity.start(getActivity());
        }
    }
}
