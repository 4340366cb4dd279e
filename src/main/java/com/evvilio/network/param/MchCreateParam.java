/*
 * Holds the fields for creating a merchant: name, location, goods, printers, manager, types,
 * business hours, staff, profit-sharing settings, recharge offers and delivery fees, all under
 * snake_case field names.
 */
package com.evvilio.network.param;

import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchLocationInfo;
import com.evvilio.network.api.bean.MchMSort;
import com.evvilio.network.api.bean.MchRechargeyhItem;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.ProfitSharingParty;

import java.util.List;

public class MchCreateParam {
    public String mch_name; // 机构名称
    public MchLocationInfo mch_info; // 机构地址
    /**
     * Per its comment, mch_sn holds the province, city and district, separate from the address
     * held in mch_info.
     */
    public String mch_sn; // 省市区
    public String mch_auth; // 机构auth码
    public List<GoodsItem> mch_goods; // 服务列表
    public String mch_goods_type; // 添加项目或产品

    /**
     * The boxed Integer and Boolean fields, unlike primitives, can stay null when no value is set.
     */
    public Integer mch_cwf; // 拆位费数值
    public List<PrinterItem> mch_printer; // 打印机列表
    public String manager_name; // 管理员名称
    public String mch_manager; // 管理员手机号码

    public List<MainKind> main_kind; // 机构类型
    public Integer mch_mode;
    public String business_hours; // 营业时间
    public String mch_sub_mch_id;
    public MchMSort mch_m_sort; // 项目类型

    public List<ClerkItem> mch_member; // 机构员工
    public Boolean wx_profitsharing_tag; // 分账开关
    public List<ProfitSharingParty> wx_profitsharing_setting; // 分账接收方
    public String mch_recharge_type;
    public String mch_pay_type;

    public List<MchRechargeyhItem> mch_rechargeyh; // 营销价格条目
    public String ali_auth_key;
    public Integer mch_psf_must; // 基本配送费
    public Integer mch_psf_free; // 免费金额
    public Integer mch_is_open; // 自动接单
}
