/*
 * Enumerates the sources a record can come from, each carrying a Chinese label as its value, and
 * makes the constants Parcelable. getEnum maps a label back to its constant, while parcelling
 * writes and reads only the ordinal.
 */
package com.evvilio.zennedor.common.file;

import android.os.Parcel;
import android.os.Parcelable;

public enum  DataSources implements Parcelable {

    PDF("pdf导入",null),
    EXCEL("excel导入",null),
    PHOTO("照片导入",null),
    NORMAL1("语音录入",null),
    NORMAL2("智能录入",null),
    NORMAL3("快捷录入",null),
    MINIPRO("小程序",null),
    NET("内部网络",null),
    HTML("网页导入",null),
    WEIGHT("称重自取",null),
    STANDARD("标件称重",null),
    SCAN("扫码",null),
    MANUL("人工",null),
    ADD("加单",null),
    BAT("批量录入",null),
    AddOrderOnSite("现场加单",null),
    LIVE("称重开单",null),
    STOCK("库存编码",null),
    LABLE("生成标签",null),
    SALES_SUPPLY("销货补单",null),
    MULTI_SOURCE("多种来源",null),
    AUTO("自动",null),
    MANUAL("手动",null),

    InStockOrder("入库单",null),
    OutStockOrder("出库单",null),
    InStockByPiece("按件入库",null),
    OutStockByPiece("按件出库",null),
    StockInventory("库存盘点",null),
    CentralizedBilling("集中开单",null),
    StandardPieceWeightSta("标准件称重统计",null),
    HairyBirdInStockOrder("毛禽入库单",null),
    HairyBirdOutStockOrder("毛禽出库单",null),
    BatchPurchaseOrder("批量采购单",null),
    SegmentationCostAccounting("分割成本核算表",null),
    SlaughterProcess("屠宰加工",null),
    PigInStockOrder("生猪入库单",null),
    SegmentSta("分割统计",null),
    ProductionSalesBalance("生产销售结余",null),
    BatchSalesOutStock("批量销售出库",null),
    ReverseOperatorInStock("反向操作入库",null),
    DailySalesGrossProfitReport("日毛利报表",null),
    InventoryByPiece("按件盘点",null);


    private String value;
    /**
     * Every constant passes null here, so getDescribe returns null for all of them.
     */
    private String describe;
    public String getDescribe(){
        return describe;
    }
    public String getValue(){
        return value;
    }


    DataSources(String value,String describe) {
        this.value = value;

        this.describe = describe;
    }

    /**
     * Returns the first constant whose label equals the argument, or null when none matches. A
     * null argument also yields null because equals(null) is false. Example: getEnum("扫码") returns
     * SCAN.
     */
    public static DataSources getEnum(String value){
        DataSources result =null;
        for(DataSources item:DataSources.values()){
            if(item.value.equals(value)){
                result =item;
                break;
            }
        }
        return result;
    }

    public static final Creator<DataSources> CREATOR = new Creator<DataSources>() {
        // Reads the ordinal written by writeToParcel and indexes values(). An int outside
        // 0..values().length-1 throws ArrayIndexOutOfBoundsException, and reordering or inserting
        // constants changes which constant a parcelled ordinal maps to.
        @Override
        public DataSources createFromParcel(Parcel in) {
            // 将传入的int 类型 转换为对应的 枚举元素
            return DataSources.values()[in.readInt()];
        }

        @Override
        public DataSources[] newArray(int size) {
            return new DataSources[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    // 将枚举类的对象状态（有限个选项）转换为int类型 与 int 类型互转
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
