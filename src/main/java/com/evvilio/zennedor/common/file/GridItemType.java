/*
 * Classifies cells of an imported order or quotation sheet: each constant pairs a display label
 * with a regex that recognises a header or heading cell and, for some, a second regex that
 * extracts the cell's value. The first nine constants carry isTitle = true and match whole-sheet
 * headings that name the document kind; the rest match column or field labels. getList filters the
 * constants by that flag, and the Parcelable members send a constant as its name() and rebuild it
 * with valueOf, so each read yields the same enum instance.
 */
package com.evvilio.zennedor.common.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum GridItemType implements Parcelable{
    /**
     * The true argument marks a document-kind heading; this pattern is anchored to the whole cell,
     * while the next one's [\s\S]* ends accept the word anywhere in the text.
     */
    DeliveryOrderType("采购订单", "(?i)^\\s*((?:purchase\\s*order)|(?:采购订单)|(?:订货单)|(?:purchase\\s*order\\s*采\\s*购\\s*订\\s*单))\\s*$", true),
    QuotationOrderType("报价单", "(?i)^[\\s\\S]*(Quotation|报\\s*价\\s*单)[\\s\\S]*$", true),
    ReceiptCertificate("收货凭单", "(?i)^[\\s\\S]*(收\\s*货\\s*凭\\s*单)[\\s\\S]*$", true),
    /**
     * Its label repeats QuotationOrderType's, so describe is not unique and cannot stand in for
     * name().
     */
    PriceMaintainTableType("报价单", "(?i)^[\\s\\S]*(价\\s*格\\s*维\\s*护\\s*表)[\\s\\S]*$", true),
    PoultryOrderStaTableType("订货统计表", "(?i)^\\s*(订\\s*货\\s*统\\s*计\\s*表)\\s*$", true),
    PoultryClientOrderTableType("客户下单表", "(?i)^\\s*(客\\s*户\\s*下\\s*单\\s*表)\\s*$", true),
    GeneralClientOrderTableA("通用客户订单表A", "(?i)^\\s*(通\\s*用\\s*客\\s*户\\s*订\\s*单\\s*表\\s*A)\\s*$", true),
    QuotationOrderBatchImportType("报价单批量导入", "(?i)^\\s*(报\\s*价\\s*单\\s*批\\s*量\\s*导\\s*入)\\s*$", true),
    ProgramQuotationImport("程序化报价导入", "(?i)^\\s*(程\\s*序\\s*化\\s*报\\s*价\\s*导\\s*入)\\s*$", true),
    /**
     * Both inner groups are non-capturing, so group 1 is the non-space text after the label and
     * any ASCII or full-width colon: "PO No.: A123" yields "A123". The text pattern then accepts
     * letters, digits, spaces and hyphens with optional trailing Chinese characters, e.g. "A12-3".
     */
    OrderNo("订单编号", "(?i)^\\s*(?:(?:PO\\s*No\\.*\\s*/\\s*订单号)|(?:PO\\s*No\\.*)|(?:订\\s*单\\s*编\\s*号)|(?:订\\s*单\\s*号\\s*码)|(?:采\\s*购\\s*订\\s*单\\s*号\\s*码)|(?:单\\s*据\\s*编\\s*号)|(?:采\\s*购\\s*单\\s*号)|(?:订\\s*单\\s*号)|(?:单\\s*据\\s*号)|(?:PO\\s*NUMBER)|(?:p\\.o\\.\\s*no)|(?:P\\.*O\\s*NO\\s*订\\s*单\\s*号)|(?:订\\s*单\\s*号\\s*PURCHASE\\s*ORDER)|(?:onum))\\s*[:：]*\\s*(\\S*)\\s*$", "^\\s*([A-Za-z0-9\\s-]+)\\s*[\\u4e00-\\u9fa5]*\\s*$"),
    /**
     * Text pattern equals title pattern, so label and value can share one cell; group 1 is
     * everything after the label and colons, trailing spaces included, since (.*) is greedy.
     */
    OrderDate("订单日期", "(?i)^\\s*(?:(?:order\\s*date\\s*/*\\s*(?:订单日期|订货日期)?)|(?:日期)|(?:date)|(?:订货日期)|(?:订单日期)|(?:制单日期)|(?:订单提交日期)|(?:(?:订单日期|订货日期)\\s*/*\\s*order\\s*date\\s*)|(?:PR\\s*Date\\s*订购日期)|(?:\\s*PO\\s*Submit\\s*Data)|(?:\\s*PO\\s*Submit\\s*Date))\\s*[:：]*\\s*(.*)\\s*$", "(?i)^\\s*(?:(?:order\\s*date\\s*/*\\s*(?:订单日期|订货日期)?)|(?:日期)|(?:date)|(?:订货日期)|(?:订单日期)|(?:制单日期)|(?:订单提交日期)|(?:(?:订单日期|订货日期)\\s*/*\\s*order\\s*date\\s*)|(?:PR\\s*Date\\s*订购日期)|(?:\\s*PO\\s*Submit\\s*Data)|(?:\\s*PO\\s*Submit\\s*Date))\\s*[:：]*\\s*(.*)\\s*$"),
    /**
     * The (?i) flag sits after ^ here, which still applies it to the whole match.
     */
    DeliveryDate("送货日期", "^(?i)\\s*(?:(?:delivery\\s*date\\s*/*\\s*(?:到货日期|送货日期)*)|(?:需求日期)|(?:期望到货日期)|(?:到货日期)|(?:送货日期)|(?:Delivery\\s*Date\\s*到货日期)|(?:到货时间\\s*Arrival\\s*Date)|(?:(?:到货日期|送货日期)\\s*/*\\s*delivery\\s*date\\s*))\\s*[:：]*\\s*(.*)\\s*$", "^(?i)\\s*(?:(?:delivery\\s*date\\s*/*\\s*(?:到货日期|送货日期)*)|(?:需求日期)|(?:期望到货日期)|(?:到货日期)|(?:送货日期)|(?:Delivery\\s*Date\\s*到货日期)|(?:到货时间\\s*Arrival\\s*Date)|(?:(?:到货日期|送货日期)\\s*/*\\s*delivery\\s*date\\s*))\\s*[:：]*\\s*(.*)\\s*$"),
    /**
     * Two-argument form: textPattern stays null and isTitle false.
     */
    No("序号", "(?i)^\\s*((?:(?:no\\.*)|(?:line)|(?:序号)|(?:序号\\.)|(?:#)))\\s*$"),
    GoodsNo("商品序号", "(?i)^\\s*((?:(?:商\\s*品\\s*序\\s*号)))\\s*$"),
    AssistUnit("辅助单位", "(?i)^\\s*((?:(?:辅\\s*助\\s*单\\s*位)))\\s*$"),
    HsCode("编码", "(?i)^\\s*((?:item\\s*(?:no|sku)*\\.*)|(?:hs\\s*code)|(?:code)|(?:itm\\s*cde)|(?:Item\\s*Code)|(?:article\\s*no)|(?:article\\.\\s*no)|(?:编\\s*码)|(?:商\\s*品\\s*编\\s*码)|(?:条\\s*码)|(?:编\\s*号)|(?:物\\s*料\\s*编\\s*码)|(?:系\\s*统\\s*编\\s*号)|(?:物\\s*品\\s*代\\s*码)|(?:原\\s*料\\s*条\\s*形\\s*码)|(?:项\\s*目\\s*编\\s*号)|(?:物\\s*质\\s*编\\s*码)|(?:物\\s*资\\s*编\\s*码)|(?:物\\s*品\\s*编\\s*码)|(?:物\\s*料\\s*代\\s*码))\\s*$"),
    GoodsName("商品名称", "(?i)^\\s*((?:(?:item|product)\\s+desc(?:ription)?\\.*)|(?:descr(?:iption)?)|(?:article)|(?:Item)|(?:资\\s*产\\s*名\\s*称)|(?:商\\s*品\\s*名\\s*称)|(?:名\\s*称)|(?:品\\s*名)|(?:菜\\s*名)|(?:物\\s*品)|(?:货\\s*物\\s*名\\s*称)|(?:货\\s*品\\s*描\\s*述)|(?:货\\s*品)|(?:货\\s*品\\s*名\\s*称)|(?:物\\s*料\\s*名\\s*称)|(?:项\\s*目)|(?:名\\s*称\\s*及\\s*描\\s*述)|(?:货\\s*品\\s*描\\s*述)|(?:商\\s*品\\s*名)|(?:产\\s*品\\s*名\\s*称)|(?:原\\s*料\\s*名\\s*称)|(?:产\\s*品\\s*描\\s*述)|(?:项\\s*目\\s*名\\s*称)|(?:物\\s*品\\s*名\\s*称)|(?:物\\s*资\\s*名\\s*称))\\s*$"),
    Unit("单位", "(?i)^\\s*((?:(?:order)?\\s*uom)|(?:unit)|(?:order\\s*unit)|(?:数\\s*量\\s*单\\s*位)|(?:单\\s*位)|(?:采\\s*购\\s*单\\s*位)|(?:计\\s*量\\s*单\\s*位)|(?:基\\s*本\\s*单\\s*位)|(?:预\\s*定\\s*单\\s*位)|(?:到\\s*货\\s*单\\s*位))\\s*$"),
    Quantity("数量", "(?i)^\\s*((?:quan(?:tity)?\\.*)|(?:qty\\.*)|(?:ord\\.qty)|(?:数\\s*量)|(?:重\\s*量)|(?:商\\s*品\\s*数\\s*量)|(?:总\\s*数\\s*量)|(?:订\\s*购\\s*系\\s*统\\s*数\\s*量)|(?:下\\s*单\\s*数)|(?:预\\s*定\\s*数\\s*量)|(?:总\\s*计\\s*数\\s*量)|(?:订\\s*单\\s*数\\s*量)|(?:申\\s*购\\s*数\\s*量)|(?:订\\s*货\\s*数\\s*量)|(?:采\\s*购\\s*数\\s*量))\\s*$"),
    DeliveryQuantity("收货数量", "(?i)^\\s*((?:(?:del\\.*|delivery)\\s*(?:qty|quantity))|(?:received)|(?:receive)|(?:receiv)|(?:actual)|(?:收\\s*货\\s*数\\s*量)|(?:到\\s*货\\s*数\\s*量)|(?:实\\s*收\\s*数\\s*量)|(?:实\\s*收\\s*数))\\s*$"),
    /**
     * Price text pattern: optional ¥ or ￥, then digits with an optional fraction; "￥12.50" yields
     * "12.50", while "12." fails because a dot must be followed by a digit.
     */
    UnitPrice("单价", "(?i)^\\s*((?:(?:unit|dis\\.*)\\s*(?:price|cost)\\.*)|(?:price)|(?:u\\s*price\\s*\\(cny\\))|(?:单\\s*价)|(?:价\\s*格)|(?:报\\s*价)|(?:零\\s*售\\s*价)|(?:平\\s*均\\s*单\\s*价)|(?:售\\s*价)|(?:折\\s*扣\\s*单\\s*价)|(?:未\\s*税\\s*单\\s*价)|(?:折\\s*扣\\s*单)|(?:单价\\s*[(（]不含税[）)]))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    GoodsInPrice("进货价", "(?i)^\\s*((?:进\\s*货\\s*价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    FitCustomerSalesPrice("散户售价", "(?i)^\\s*((?:散\\s*户\\s*售\\s*价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    OrdinaryCustomerSalesPrice("普通客户售价", "(?i)^\\s*((?:普\\s*通\\s*客\\s*户\\s*售\\s*价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    SilverCustomerSalesPrice("白银客户售价", "(?i)^\\s*((?:白\\s*银\\s*客\\s*户\\s*售\\s*价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    GoldCustomerSalesPrice("黄金客户售价", "(?i)^\\s*((?:黄\\s*金\\s*客\\s*户\\s*售\\s*价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    OriginalPrice("原价", "(?i)^\\s*((?:original)|(?:original\\s*price)|(?:原价))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    AfterTaxPrice("税后单价", "(?i)^\\s*((?:after-)|(?:after-tax\\s*unit)|(?:税后单价)|(?:含税单价)|(?:含税价\\s*Price\\s*incl\\.\\s*Tax)|(?:含税价)|(?:单价\\s*[(（]含税[）)]))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    Amount("金额", "^(?i)\\s*((?:amount)|(?:amt)|(?:net)|(?:extension\\s*(?:amt|amount))|(?:净\\s*价)|(?:金\\s*额))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    /**
     * Only whole numbers pass: "VAT13%" yields "13", but "13.5%" does not match.
     */
    TaxRate("税率", "(?i)^\\s*((?:tax\\s*(?:%|rate))|(?:税率\\s*VAT)|(?:vat)|(?:增\\s*值\\s*税)|(?:税\\s*率\\s*%)|(?:税\\s*率))\\s*$", "(?i)^\\s*(?:vat)?(\\d+)\\s*%?\\s*$"),
    TaxAmount("税额", "(?i)^\\s*((?:tax\\s*(?:amount)*)|(?:税\\s*额)|(?:税\\s*金)|(?:税))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    TotalAmount("总金额", "(?i)^\\s*((?:total\\s*amount)|(?:gross)|(?:total)|(?:ttl)|(?:after\\s*-\\s*tax)|(?:after\\s*-\\s*tax\\s*total)|(?:总\\s*金\\s*额)|(?:税\\s*后\\s*总\\s*额)|(?:价\\s*税\\s*合\\s*计)|(?:合\\s*计)|(?:总\\s*数)|(?:总\\s*计)|(?:小\\s*计)|(?:小\\s*计\\s*金\\s*额))\\s*$", "^\\s*[¥￥]?(\\d+(?:\\.\\d+)?)\\s*$"),
    DeliveryDates("交货日期", "(?i)^\\s*((?:交\\s*货\\s*日\\s*期)|(?:需\\s*求\\s*日\\s*期))\\s*$"),
    Department("部门", "(?i)^\\s*((?:cc/pr\\s*no)|(?:部\\s*门)|(?:申\\s*购\\s*组\\s*织))\\s*$"),
    PackSize("规格型号", "(?i)^\\s*((?:pack/size)|(?:规\\s*格\\s*型\\s*号)|(?:规\\s*格\\s*/\\s*型\\s*号)|(?:规\\s*格\\s*及\\s*要\\s*求)|(?:物\\s*料\\s*规\\s*格)|(?:规\\s*格))\\s*$"),
    PrNo("申请单号", "(?i)^\\s*((?:pr\\s*no)|(?:申\\s*请\\s*单))\\s*$"),
    Account("科目", "(?i)^\\s*((?:account)|(?:科\\s*目))\\s*$"),
    Note("备注", "(?i)^\\s*((?:备\\s*注)|(?:商\\s*品\\s*备\\s*注)|(?:规\\s*格\\s*备\\s*注))\\s*$"),
    /**
     * Covers the labels of Other1 to Other4 in one pattern; 备注 here also matches Note.
     */
    Other("其他", "(?i)^\\s*(wh|rec|open|can’d\\s*qty|备\\s*注)\\s*$"),
    Other1("其他", "(?i)^\\s*(wh)\\s*$"),
    Other2("其他", "(?i)^\\s*(rec)\\s*$"),
    Other3("其他", "(?i)^\\s*(open\\s*qty)\\s*$"),
    Other4("其他", "(?i)^\\s*(can’d\\s*qty)\\s*$"),
    /**
     * No (?i) flag, so the match is case-sensitive and needs the trailing colon.
     */
    Locations("Locations", "^\\s*Locations:\\s*$"),
    /**
     * Like OrderDate, the value after the label is group 1, but only ASCII colons are skipped
     * here.
     */
    Departments("部门", "(?i)^\\s*(?:(?:department)|(?:部\\s*门)|(?:采\\s*购\\s*部\\s*门)|(?:使\\s*用\\s*部\\s*门)|(?:收\\s*货\\s*部\\s*门)|(?:申\\s*购\\s*组\\s*织)|(?:申\\s*请\\s*部\\s*门))\\s*:*\\s*(.*)\\s*$", "(?i)^\\s*(?:(?:department)|(?:部\\s*门)|(?:采\\s*购\\s*部\\s*门)|(?:使\\s*用\\s*部\\s*门)|(?:收\\s*货\\s*部\\s*门)|(?:申\\s*购\\s*组\\s*织)|(?:申\\s*请\\s*部\\s*门))\\s*:*\\s*(.*)\\s*$"),
    /**
     * Matches when the phrase appears anywhere in the cell.
     */
    SortedMode1("订菜分布清单", "(?i)^[\\s\\S]*(订菜分布清单)[\\s\\S]*$"),
    SortedMode3("投框编号", "(?i)^[\\s\\S]*(投框编号)[\\s\\S]*$"),
    PieceNumber("件数", "(?i)^\\s*((?:件\\s*数))\\s*$"),
    ClientName("客户名称", "(?i)^\\s*((?:客\\s*户)|(?:客\\s*户\\s*名)|(?:商\\s*户)|(?:商\\s*户\\s*名)|(?:商\\s*户\\s*名\\s*称)|(?:需\\s*求\\s*组\\s*织)|(?:购\\s*货\\s*单\\s*位)|(?:客\\s*户\\s*名\\s*称))\\s*$"),
    /**
     * Null titlePattern: callers of getTitlePattern get null for this constant. The trailing comma
     * before ; is legal.
     */
    Anything("任意",null),;

    /** 报价单类型，只需要商品名单位 */
    public static final List<GridItemType> quotationTypes = Arrays.asList(GridItemType.GoodsName, GridItemType.Unit);

    /** 收货的类型 商品名 数量 单位 */
    public static final List<GridItemType> deliveryTypes = Arrays.asList(GridItemType.GoodsName, GridItemType.Quantity, GridItemType.Unit);
    /** 收货的类型 商品名 单位 备注 */
    public static final List<GridItemType> deliveryTypes1 = Arrays.asList(GridItemType.GoodsName, GridItemType.Unit, GridItemType.Note);

    /** 只包含带数字的 */
    public static final List<GridItemType> numberTypes = Arrays.asList(GridItemType.No, GridItemType.Quantity, GridItemType.UnitPrice, GridItemType.OriginalPrice, GridItemType.AfterTaxPrice, GridItemType.Amount, GridItemType.TotalAmount, GridItemType.TaxRate, GridItemType.TaxAmount, GridItemType.Anything);

    /**
     * Walks values() in declaration order and skips self. Non-title constants are always added;
     * title constants are added only when noTitle is true. With the 50 constants, 9 of them
     * titles, getList(Unit, false) returns 40 entries and getList(Unit, true) returns 49; a null
     * self skips nothing.
     */
    public static List<GridItemType> getList(GridItemType self, boolean noTitle) {
        GridItemType[] types = GridItemType.values();
        List<GridItemType> list = new ArrayList<>();
        for (GridItemType item : types) {
            if (item == self) {
                continue;
            }

            if (item.isTitle) {
                if (noTitle) {
                    list.add(item);
                }
            } else {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Human-readable label; several constants share the same text.
     */
    private String describe;
    /**
     * Regex applied to a header or heading cell; null only for Anything.
     */
    private String titlePattern;
    /**
     * Regex for pulling a value from cell text; set only through the three-string constructor,
     * otherwise null.
     */
    private String textPattern;
    /**
     * Stays false unless the three-argument boolean constructor sets it.
     */
    private boolean isTitle;

    /**
     * Used only by the document-kind constants, which have no text pattern.
     */
    GridItemType(String describe, String titlePattern, boolean isTitle) {
        this.describe = describe;
        this.titlePattern = titlePattern;
        this.isTitle = isTitle;
    }

    /**
     * Leaves textPattern null and isTitle false.
     */
    GridItemType(String describe, String titlePattern) {
        this.describe = describe;
        this.titlePattern = titlePattern;
    }

    /**
     * Leaves isTitle false; for OrderDate, DeliveryDate and Departments both patterns are
     * identical.
     */
    GridItemType(String describe, String titlePattern, String textPattern) {
        this.describe = describe;
        this.titlePattern = titlePattern;
        this.textPattern = textPattern;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Returns null for constants built without a text pattern, so callers must check before
     * compiling it.
     */
    public String getTextPattern() {
        return textPattern;
    }

    public String getTitlePattern() {
        return titlePattern;
    }

    /**
     * True only for the nine document-kind constants.
     */
    public boolean isTitle() {
        return isTitle;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the constant's name is written; renaming a constant breaks parcels written under
        // the old name.
        dest.writeString(name());
    }

    /**
     * Static creator required by Parcelable; it returns the existing enum instance rather than
     * building a new one.
     */
    public static final Creator<GridItemType> CREATOR = new Creator<GridItemType>() {
        @Override
        public GridItemType createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // if the parcel holds a null string.
            return GridItemType.valueOf(source.readString());
        }

        @Override
        public GridItemType[] newArray(int size) {
            // Array factory used when a whole array of these is read from a Parcel.
            return new GridItemType[size];
        }
    };
}
