/*
 * Defines the event keys passed through the rxbus package as one enum, and lets any constant
 * travel inside an Android Parcel. writeToParcel writes only the constant's ordinal as one int,
 * and CREATOR.createFromParcel turns that int back into a constant by indexing values(). The whole
 * round trip therefore depends on the declaration order of the constants below. The writing and
 * the reading side must see the same order for an int to map back to the same constant. Inserting,
 * removing or reordering a constant shifts the ordinal of every constant declared after it.
 */
package com.lorvinix.library.rxbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息注册id
 */

public enum EventId implements Parcelable {
    /**
     * First constant, so its ordinal is 0 and writeToParcel sends 0 for it. Counting on,
     * MSG_ID_LOGIN_FAILED is 1, MSG_ID_LOGOUT is 2 and MSG_ID_GOTO_CLIENT is 3. A new constant
     * added at the end of the list leaves every existing ordinal unchanged. One added anywhere
     * else renumbers all that follow it.
     */
    MSG_ID_LOGIN_SUCCESS,
    // 登录失败
    MSG_ID_LOGIN_FAILED,
    // 账号登出
    MSG_ID_LOGOUT,

    // 跳转到客户端
    MSG_ID_GOTO_CLIENT,
    // 添加账号
    MSG_ID_ADD_ACCOUNT,
    /**
     * Ordinal 5, after MSG_ID_ADD_ACCOUNT at 4. It is the int written into a parcel for this
     * constant.
     */
    MSG_ID_EDIT_ACCOUNT,
    /**
     * Ordinal 6. Like every constant here, it has no fields or data of its own, so the ordinal is
     * all a parcel carries for it.
     */
    MSG_ID_REMOVE_ACCOUNT,
    // 创建故事成功
    MSG_ID_CREATE_STORY_SUCCESS,
    // 添加子铺分店
    MSG_ID_ADD_SUB_SHOP,
    // 编辑子铺分店
    MSG_ID_EDIT_SUB_SHOP,
    // 删除子铺分店
    MSG_ID_REMOVE_SUB_SHOP,
    // 添加客户
    MSG_ID_ADD_CUSTOMER_SUCCESS,
    // 添加供应商
    MSG_ID_ADD_SUPPLIER_SUCCESS,
    // 还原成功
    MSG_ID_REDUCTION_SUCCESS,
    // 重命名成功
    MSG_ID_RENAME_SUCCESS,
    // 条目选中
    MSG_ID_SELECTED_ITEM,
    // 网络订单通知重置
    MSG_ID_NETWORK_ORDER_NOTIFICATION_RESET,
    // 批量添加客户成功
    MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS,
    // 批量添加供应商成功
    MSG_ID_ADD_BATCH_SUPPLIER_SUCCESS,
    // 添加打印机
    MSG_ID_ADD_PRINTER,
    // 删除打印机
    MSG_ID_REMOVE_PRINTER,
    // 会员卡设置成功
    MSG_ID_MEMBER_CARD_SETTING_SUCCESS,
    // 网络订单通知
    MSG_ID_NETWORK_ORDER_NOTIFICATION,
    // 排序数据改变
    MSG_ID_SORT_DATA_MODIFY,
    // 进入排序
    MSG_ID_SORT_DATA_ENTER,
    // 删除子铺成功
    MSG_ID_DEL_SUB_SHOP_SUCCESS,
    // 编辑子铺成功
    MSG_ID_EDIT_SUB_SHOP_SUCCESS,
    // 编辑打印机
    MSG_ID_EDIT_PRINTER,
    // 创建大分类
    MSG_ID_CREATE_MAIN_KIND,
    // 创建子分类
    MSG_ID_CREATE_SUB_KIND,
    // 创建商品
    MSG_ID_CREATE_GOODS,
    // 编辑大分类
    MSG_ID_EDIT_MAIN_KIND,
    // 编辑子分类
    MSG_ID_EDIT_SUB_KIND,
    // 编辑商品
    MSG_ID_EDIT_GOODS,
    // 删除大分类
    MSG_ID_DEL_MAIN_KIND,
    // 删除子分类
    MSG_ID_DEL_SUB_KIND,
    // 删除商品
    MSG_ID_DEL_GOODS,
    // 编辑商品价格
    MSG_ID_EDIT_GOODS_PRICE,
    // 添加分类打印机
    MSG_ID_ADD_KIND_PRINTER,
    // 删除分类打印机
    MSG_ID_DEL_KIND_PRINTER,
    // 切换子铺成功
    MSG_ID_SELECT_SUB_SHOP_SUCCESS,
    // 商品列表入库
    MSG_ID_GOODS_LIST_IN_STOCK,
    // 在线选购标签
    MSG_ID_ONLINE_PURCHASE_LABEL,
    // 删除商品列表
    MSG_ID_DEL_GOODS_LIST,
    // 创建提成合伙人成功
    MSG_ID_CREATE_PROFITSHARING_PARTY_SUCCESS,
    // 编辑提成合伙人成功
    MSG_ID_EDIT_PROFITSHARING_PARTY_SUCCESS,
    // 删除提成合伙人成功
    MSG_ID_DEL_PROFITSHARING_PARTY_SUCCESS,
    // 重置卡片
    MSG_ID_RESET_CARD,
    // 欠款设置
    MSG_ID_DEBT_SETTING,
    // 分选开单成功
    MSG_ID_SORT_BILLING_SUCCESS,
    // 网络单选择
    MSG_ID_NETWORK_ORDER_SELECT_LABEL,
    // 订单创建成功
    MSG_ID_CREATE_ORDER_SUCCESS,
    // 日期区间选择标签
    MSG_ID_DATE_RANGE_SELECT_LABEL,
    // 添加智能设备成功
    MSG_ID_ADD_IDEVICE,
    // 编辑智能设备成功
    MSG_ID_EDIT_IDEVICE,
    // 删除智能设备成功
    MSG_ID_REMOVE_IDEVICE,
    // 添加拼团打印机成功
    MSG_ID_ADD_GROUP_BUY_PRINTER,
    // 删除拼团打印机成功
    MSG_ID_DEL_GROUP_BUY_PRINTER,
    // 代送分选成功
    MSG_ID_SORT_OUTSOURCING_SUCCESS,
    // 删除自提地址
    MSG_ID_REMOVE_PICKUP_ADDRESS,
    // 开单记录新增
    MSG_ID_BILLING_RECORD_ADD,
    // 开单记录删除
    MSG_ID_BILLING_RECORD_REMOVED,
    // 开单记录改变
    MSG_ID_BILLING_RECORD_CHANGE,
    // 子铺改变
    MSG_ID_SUB_SHOP_CHANGE,
    // 还款成功
    MSG_ID_REPAYMENT_SUCCESS,
    // 付款历史标签
    MSG_ID_PAYMENT_HISTORY_SELECT_LABEL,
    // 收款历史标签
    MSG_ID_RECEIVE_PAYMENT_HISTORY_SELECT_LABEL,
    // 退货成功
    MSG_ID_RETURN_GOODS_SUCCESS,
    // 待付账款标签
    MSG_ID_PENDING_PAYMENT_SELECT_LABEL,
    // 销售历史账款标签
    MSG_ID_SALES_HISTORICAL_SELECT_LABEL,
    // 欠款对账标签
    MSG_ID_DEBT_RECONCILIATION_SELECT_LABEL,
    // 订单修改成功
    MSG_ID_MODIFY_ORDER_SUCCESS,
    // 创建分选单成功
    MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS,
    // 添加标签
    MSG_ID_ADD_LABEL,
    // 编辑标签
    MSG_ID_EDIT_LABEL,
    // 删除标签
    MSG_ID_DEL_LABEL,
    // 账款客户标签
    MSG_ID_CLIENT_LABEL,
    // 账款欠款结转
    MSG_ID_DEBT_FARWARD,
    // 编辑欠款结转
    MSG_ID_EDIT_DEBT_FARWARD,
    // 对账单状态修改
    MSG_ID_RECONCILIATION_ORDER_STATE_CHANGE,
    /**
     * 冲正销售单成功
     */
    MSG_ID_INVALID_ORDER_SUCCESS,
    /**
     * 撤销冲正成功
     */
    MSG_ID_RECOVER_ORDER_SUCCESS,
    /**
     * 收款成功
     */
    MSG_ID_RECEIVE_PAYMENT_SUCCESS,
    /**
     * 对账单删除
     */
    MSG_ID_RECONCILIATION_ORDER_DEL,
    /**
     * 供应商标签改变
     */
    MSG_ID_SUPPLIER_SELECT_LABEL,
    /**
     * 入库成功
     */
    MSG_ID_GOODS_IN_SUCCESS,
    /**
     * 付款成功
     */
    MSG_ID_PAYMENT_SUCCESS,
    /**
     * 采购退货成功
     */
    MSG_ID_PURCHASE_RETURN_SUCCESS,
    // 商品码数据更新
    MSG_ID_GOODS_SORTED_UPDATE,
    /**
     * 采购历史标签
     */
    MSG_ID_PROCUREMENT_HISTORY_SELECT_LABEL,
    // 分选同步成功
    MSG_ID_SORT_SYNC_SUCCESS,
    // 分选成功
    MSG_ID_SORT_SUCCESS,
    // 分选修改成功
    MSG_ID_EDIT_SORT_SUCCESS,
    // 取消分选
    MSG_ID_CANCEL_SORT_SUCCESS,
    // 撤销分选
    MSG_ID_RECOVER_SORT_SUCCESS,
    // 商品分选销售价调整成功
    MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS,
    /**
     * 订单日期标签
     */
    MSG_ID_ORDER_DATE_LABEL,
    // 订单更新成功
    MSG_ID_ORDER_DATA_UPDATE,
    /**
     * 商品码分选重置
     */
    MSG_ID_GOODS_SORTED_RESET,
    /**
     * 商品码分选完成
     */
    MSG_ID_GOODS_SORTED_FINISH,
    /**
     * 读取电子秤数据成功
     */
    MSG_ID_ELECTRONIC_SCALE_READ,
    /**
     * 电子秤指令错误
     */
    MSG_ID_ELECTRONIC_SCALE_CMD_ERROR,
    /**
     * 送货日期
     */
    MSG_ID_DELIVERY_TIME_LABEL,
    /**
     * 导入商品成功
     */
    MSG_ID_IMPORT_GOODS_SUCCESS,
    /**
     * 选择客户标签
     */
    MSG_ID_SELECT_CLIENT_LABEL,
    /**
     * 添加快捷备注成功
     */
    MSG_ID_ADD_QUICK_NOTE,
    /**
     * 删除快捷备注成功
     */
    MSG_ID_REMOVE_QUICK_NOTE,
    /**
     * 分选添加商品成功
     */
    MSG_ID_SORT_ADD_GOODS_SUCCESS,
    /**
     * 修改代送商品详情
     */
    MSG_ID_EDIT_GOODS_OUTSOURCING,
    /**
     * 添加商品成功
     */
    MSG_ID_PR_ADD_GOODS_SUCCESS,
    /**
     * 编辑打印模板成功
     */
    MSG_ID_EDIT_PRINT_MODULE_SUCCESS,
    /**
     * 编辑标签打印模板成功
     */
    MSG_ID_EDIT_LABEL_PRINT_MODULE_SUCCESS,
    /**
     * 重置标签打印模板成功
     */
    MSG_ID_RESET_LABEL_PRINT_MODULE_SUCCESS,
    /**
     * 销售统计 标签选择
     */
    MSG_ID_SALES_STA_SELECT_LABEL,
    /**
     * 入库统计选择
     */
    MSG_ID_GOODS_IN_STA_SELECT_LABEL,
    /**
     * 库存统计选择
     */
    MSG_ID_INVENTORY_STA_SELECT_LABEL,
    /**
     * 盘点单成功
     */
    MSG_ID_INVENTORY_ORDER_SUCCESS,
    // 撤销收款成功
    MSG_ID_CANCEL_RECEIVE_PAYMENT_SUCCESS,
    // 撤销付款成功
    MSG_ID_CANCEL_PAYMENT_SUCCESS,
    // 分选统计标签
    MSG_ID_SORT_STA_SELECT_LABEL,
    // 计价设置改变
    MSG_ID_PRICE_CALC_SETTING_CHANGED,
    // 库存标签
    MSG_ID_STOCK_LABEL,
    // 创建采购单
    MSG_ID_CREATE_PURCHASE_ORDER,
    // 创建报价单保存成功
    MSG_ID_CREATE_QUOTATION_ORDER,
    // 报价单客户选择
    MSG_ID_QUOTATION_CLIENT_LABEL,
    // 智能报价单商品标签
    MSG_ID_INTELLI_QUOTATION_GOODS_LABEL,
    // 智能采购单商品选择标签
    MSG_ID_INTELLI_PURCHASE_LABEL,
    // 智能销售单商品选择标签
    MSG_ID_INTELLI_SALES_LABEL,
    // 订单时间选择标签
    MSG_ID_ORDER_TIME_LABEL,
    // 订单打印中心标签
    MSG_ID_PRINT_CENTER_LABEL,
    // 报价单标签
    MSG_ID_QUOTATION_ORDER_LABEL,
     // 删除分选
    MSG_ID_DEL_SORT_SUCCESS,
     // 替换分选成功
    MSG_ID_REPLACE_SORT_SUCCESS,
    // 报价单选择报价单标签
    MSG_ID_SELECT_QUOTATION_ORDER_LABEL,
     // 常规报价单选择客户标签
    MSG_ID_NORMAL_CLIENT_LABEL,
     // 智能销售单设置改变
    MSG_ID_INTELLI_SALES_ORDER_SETTING_CHANGED,
     // 添加线路成功
    MSG_ID_ADD_ROUTE,
     // 编辑线路成功
    MSG_ID_EDIT_ROUTE,
     // 删除路线成功
    MSG_ID_REMOVE_ROUTE,
     // 开单统计标签
    MSG_ID_BILLING_STA_SELECT_LABEL,
     // 添加客户分类
    MSG_ID_ADD_CLIENT_TYPE,
    // 编辑客户分类
    MSG_ID_EDIT_CLIENT_TYPE,
     // 删除客户分类
    MSG_ID_REMOVE_CLIENT_TYPE,
     // 定价维护选择标签
    MSG_ID_PRICE_MAINTAIN_SELECT_LABEL,
    // 手动生成设置改变
    MSG_ID_MANUAL_GEN_CHANGED,
     // 编辑商品备注成功
    MSG_ID_EDIT_ITEM_NOTE_SUCCESS,
     // 添加代供商品成功
    MSG_ID_ADD_SUPPLY_GOODS_SUCCESS,
     // 删除代供商品成功
    MSG_ID_DEL_SUPPLY_GOODS_SUCCESS,
     // 添加区域
    MSG_ID_ADD_AREA,
     // 编辑区域
    MSG_ID_EDIT_AREA,
     // 删除区域
    MSG_ID_REMOVE_AREA,
     // 添加业务员
    MSG_ID_ADD_SELLER,
     // 编辑业务员
    MSG_ID_EDIT_SELLER,
     // 删除业务员
    MSG_ID_REMOVE_SELLER,
     // 打印次数添加成功
    MSG_ID_PRINT_COUNT_ADD_SUCCESS,
     // 客户排序标签改变
    MSG_ID_CLIENT_SORT_SELECT_LABEL,
     // 家禽客户排序标签改变
    MSG_ID_POULTRY_CLIENT_SORT_SELECT_LABEL,
     // 添加仓库管理成功
    MSG_ID_ADD_WAREHOUSE_MANAGE_SUCCESS,
     // 添加部门管理成功
    MSG_ID_ADD_DEPARTMENT_MANAGE_SUCCESS,
     // 仓库选择标签改变
    MSG_ID_WAREHOUSE_SELECT_LABEL,
     // 库存查询选择标签改变
    MSG_ID_STOCK_QUERY_SELECT_LABEL,
     // 家禽销售出货统计标签
    MSG_ID_POULTRY_SHIPPING_STA_SELECT_LABEL,
     // 家禽出入库统计标签
    MSG_ID_POULTRY_IN_AND_OUT_STOCK_STA_SELECT_LABEL,
     // 标准件统计选择标签
    MSG_ID_STANDARD_PIECE_STA_SELECT_LABEL,
     // 客户订单标签
    MSG_ID_CLIENT_ORDER_SELECT_LABEL,
    // 补单创建成功
    MSG_ID_ADDITIONAL_ORDER_SUCCESS,
    // 订单状态修改成功
    MSG_ID_ORDER_STATUS_MODIFY_SUCCESS,
    // 商品选择数据变更标签
    MSG_ID_GOODS_SELECT_LABEL,
    // 跟车订单选择标签
    MSG_ID_FOLLOW_CAR_ORDER_SELECT_LABEL,
    // 预采购单筛选标签
    MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL,
    // 线路汇总统计筛选标签
    MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL,
    // 添加公共标签
    MSG_ID_ADD_COMMON_LABEL,
    // 编辑公共标签
    MSG_ID_EDIT_COMMON_LABEL,
    // 删除公共标签
    MSG_ID_REMOVE_COMMON_LABEL,
    // 看板设置改变,或者选中的看板编码改变
    MSG_ID_KAN_BAN_PROJECT_SETTING_SUCCESS,
    //  入库价优惠设置改变
    MSG_ID_IN_STOCK_PRICE_DISCOUNTS_CHANGED,
    //  入库估价改变
    MSG_ID_IN_APPRAISAL_PRICE_CHANGED,
    // 计重开单筛选标签
    MSG_ID_WEIGHT_BILLING_STA_LABEL,
    // 客户预收款成功
    MSG_ID_ADVANCE_RECEIVED_FROM_CUSTOMERS_SUCCESS,
    // 预付款成功
    MSG_ID_PREPAID_ACCOUNTS_SUCCESS,
    // 毛禽入库成功
    MSG_ID_HAIRY_BIRD_IN_STOCK_SUCCESS,
    // 毛禽出库成功
    MSG_ID_HAIRY_BIRD_OUT_STOCK_SUCCESS,
    // 盘点成功
    MSG_ID_HAIRY_BIRD_INVENTORY_SUCCESS,
    // 毛利统计标签
    MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL,
    // 快捷报价单选择商品标签
    MSG_ID_QUICK_QUOTATION_SELECT_LABEL,
    // 编辑仓库管理成功
    MSG_ID_EDIT_WAREHOUSE_MANAGE_SUCCESS,
     // 编辑部门管理成功
    MSG_ID_EDIT_DEPARTMENT_MANAGE_SUCCESS,
     // 前期账目修改成功
    MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS,
    //  批量入库成功
    MSG_ID_BATCH_IN_STOCK_SUCCESS,
    //  销售单操作标签记录
    MSG_ID_SALES_ORDER_OPERATION_RECORD_LABEL,
    //  模板重置成功
    MSG_ID_RESET_PRINT_MODULE_SUCCESS,
    /**
     * These five constants share one name prefix but are separate keys. Each takes the next
     * ordinal in declaration order, so regrouping them changes which constant a previously written
     * int reads back as.
     */
    MSG_ID_PID_GOODS_ORDER_ADD_GOODS_SUCCESS,
    MSG_ID_PID_GOODS_ORDER_SAVE_GOODS_SUCCESS,
    MSG_ID_PID_GOODS_ORDER_DEL_GOODS_SUCCESS,
    /**
     * Unlike its neighbours this one names a state change rather than a success. It is still just
     * a key, and any data about the new status has to travel separately from the enum value.
     */
    MSG_ID_PID_GOODS_ORDER_GOODS_SHELF_STATUS_CHANGED,
    MSG_ID_PID_GOODS_ORDER_ASSOCIATE_CLIENT_SUCCESS,
    //  每日GPT设置改变
    MSG_ID_DAILY_GPT_ORDER_SETTING_CHANGED,
    //  进货历史选择
    MSG_ID_STORE_PURCHASE_HISTORY_SELECT_LABEL,
    //  供应商界面选择标签
    MSG_ID_SUPPLIER_LABEL,
    //  开单统计调整导出数据配置改变
    MSG_ID_BILLING_STA_EXPORT_SETTING_CHANGED,
    //  登录信息失效
    MSG_ID_LOGIN_INFO_INVALID,
    // 订单批量审核成功
    MSG_ID_BATCH_REVIEW_SUCCESS,
    // 订单批量冲正成功
    MSG_ID_BATCH_INVALID_SUCCESS,
    // 编辑商品价格
    MSG_ID_EDIT_GOODS_P_PRICE,
    // 数量差异选择标签
    MSG_ID_NUMBER_DIFF_SELECT_LABEL,
    // 分选状态标签改变
    MSG_ID_SORT_STATUS_SELECT_LABEL,
    // 打印标签选择标签
    MSG_ID_PRINT_LABEL_SELECT_LABEL,
    // 分选打印成功
    MSG_ID_GOODS_SORT_PRINT_SUCCESS,
    // 分选打印清单成功
    MSG_ID_GOODS_SORT_PRINT_LIST_SUCCESS,
    // 开单界面改变
    MSG_ID_BILLING_FRAGMENT_UI_CHANGED,
    // 添加单位转换成功
    MSG_ID_ADD_UNIT_CONVERSION,
    // 对应单位选择标签
    MSG_ID_CORRESPONDENCE_UNIT_SELECT_LABEL,
    // 销售出库成功
    MSG_ID_SALE_OUT_STOCK_SUCCESS,
    // 用户授权成功
    MSG_ID_AUTHORITY_USER,
    // 用户取消授权
    MSG_ID_CANCEL_AUTHORITY_USER,
    // 开单设置改变
    MSG_ID_BILLING_SETTING_CHANGED,
    // 添加客户备注成功
    MSG_ID_ADD_CLIENT_WORD,
    // 删除客户备注成功
    MSG_ID_REMOVE_CLIENT_WORD,
    // 系统重置成功
    MSG_ID_SYSTEM_RESET_SUCCESS,
    // 编辑同价分组成功
    MSG_ID_EDIT_SAME_PRICE_CLIENT_GROUP_SUCCESS,
    // 同价分组添加商品成功
    MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_GOODS_SUCCESS,
    // 同价分组删除商品成功
    MSG_ID_SAME_PRICE_CLIENT_GROUP_DEL_GOODS_SUCCESS,
    // 同价分组添加客户成功
    MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_CLIENT_SUCCESS,
    // 同价分组删除客户成功
    MSG_ID_SAME_PRICE_CLIENT_GROUP_DEL_CLIENT_SUCCESS,
    // 同价分组售价设置成功
    MSG_ID_SAME_PRICE_CLIENT_GROUP_SALE_PRICE_SETTING_SUCCESS,
    // 批量重命名成功
    MSG_ID_BATCH_RENAME_SUCCESS,
    // 智能解析设置改变
    MSG_ID_NORMAL_PARSE_SETTING_CHANGED,
    // 清除报价单商品列表成功
    MSG_ID_CLEAR_QUOTATION_TABLE_SUCCESS,
    // 添加图片提示成功
    MSG_ID_ADD_IMAGE_PROMPT_SUCCESS,
    // 设置单独提示改变
    MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED,
    // 图片提示改变
    MSG_ID_IMAGE_PROMPT_CHANGED,
    // 返回
    MSG_ID_BACK,
    // 常规报价单添加商品成功
    MSG_ID_GOODS_STANDARD_QUOTATION_ADD_GOODS_SUCCESS,
    // 常规报价单删除商品成功
    MSG_ID_GOODS_STANDARD_QUOTATION_DEL_GOODS_SUCCESS,
    // 分选开单列表选择标签
    MSG_ID_SORT_BILLING_LIST_SELECT_LABEL,
    // 智能录单创建成功
    MSG_ID_IB_AI_CREATE_ORDER_SUCCESS,
    // 智能报价成功
    MSG_ID_AI_QUOTATION_SUCCESS,
    // 销售统计详情样式设置改变
    MSG_ID_SALES_STA_DETAIL_TABLE_SETTING_CHANGED,
    // 添加商品报价单商品成功
    MSG_ID_ADD_GOODS_QUOTATION_SUCCESS,
    // 添加客户名称解析成功
    MSG_ID_ADD_CLIENT_NAME_PARSE_SUCCESS,
    // 编辑客户名称解析成功
    MSG_ID_EDIT_CLIENT_NAME_PARSE_SUCCESS,
    // 账单挂单
    MSG_ID_SWITCH_PENDING_ORDER,
    // 账单挂单成功
    MSG_ID_SWITCH_PENDING_ORDER_SUCCESS,
    // 分选记录改变
    MSG_ID_SORT_RECORD_SOME_THING_CHANGED,
    // 智能录单识别成功
    MSG_ID_IB_PARSE_ORDER_SUCCESS,
    // 开单通用设置改变
    MSG_ID_BILLING_GENERAL_SETTING_CHANGED;

    /**
     * Android's Parcelable contract reads a public static field named CREATOR to rebuild
     * instances. Without it, an EventId written into a Parcel or Bundle could not be read back.
     */
    public static final Creator<EventId> CREATOR = new Creator<EventId>() {
        // Turns one int from the parcel back into a constant. This works only when the parcel's
        // read position is at the int that writeToParcel wrote.
        @Override
        public EventId createFromParcel(Parcel in) {
            // Reads exactly one int, matching the single writeInt in writeToParcel, and uses it as
            // an index into values(). For example, an int of 2 yields MSG_ID_LOGOUT. Java's
            // values() returns a fresh copy of the constant array on each call, so every decode
            // allocates one. A negative int or one at least as large as the constant count throws
            // ArrayIndexOutOfBoundsException, because nothing checks the range first.
            return EventId.values()[in.readInt()];
        }

        // Called by Parcel when it reads an array of EventId. The returned array is then filled
        // slot by slot with constants produced by createFromParcel.
        @Override
        public EventId[] newArray(int size) {
            // Returns an array of the requested length with every slot null. A size of 0 gives an
            // empty array, and a negative size throws NegativeArraySizeException.
            return new EventId[size];
        }
    };

    /**
     * Writes the constant as its position in the declaration order. The name is not written, so a
     * parcel holds no text that would survive reordering.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single int and nothing else, for example 0 for MSG_ID_LOGIN_SUCCESS. The flags
        // argument is not consulted, so the output is the same whether or not the value is being
        // written as a return value.
        dest.writeInt(ordinal());
    }

    /**
     * The Parcelable contract asks which special objects the flattened form contains. An ordinal
     * is a plain int, so there are none to report.
     */
    @Override
    public int describeContents() {
        // Zero sets no bits, in particular not Parcelable.CONTENTS_FILE_DESCRIPTOR. That is
        // correct because writeToParcel never writes a file descriptor.
        return 0;
    }
}
