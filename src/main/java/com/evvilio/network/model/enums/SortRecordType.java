/*
 * Lists the kinds of sorting-record operations, each with an integer code and a label, and looks
 * them up in both directions. Codes run 1 to 21, then jump to 29 to 31. Lookups with no match
 * return null.
 */
package com.evvilio.network.model.enums;

public enum SortRecordType {
    SortOperation(1,"分拣操作"),
    ResetOperation(2,"重置操作"),
    ModifyOperation(3,"修改操作"),
    SortAgain(4, "再次分拣"),
    InStock(5,"入库"),
    OutStock(6,"出库"),
    Loading(7,"装车"),
    Unloading(8,"卸车"),
    Destroy(9,"销毁"),
    TransferImport(10,"转移导入"),
    ScanCodeReturn(11,"扫码退回"),
    CanCelOrder(12,"取消订单"),
    ScanCodeShipping(13,"扫码出货"),
    StandardPieceReplace(14,"标准件替换"),
    IncreaseWeight(15,"增重"),
    DecreaseWeight(16,"减重"),
    ReplaceGoods(17,"更换商品"),
    StockTransfer(18,"库存调拨"),
    InventoryLostOutStock(19,"盘亏出库"),
    InventoryProfitInStock(20,"盘盈入库"),
    TransferWriteOff(21,"转移核销"),
    Recover(29, "恢复"),
    ProductionLoss(30, "生产报损"),
    BillingModify(31, "下单修改")
    ;

    private Integer value;
    private String describe;

    SortRecordType(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Takes a label and returns its code. Because this overload and getDescribe(Integer) both take
     * a reference type, a bare null argument does not compile as ambiguous.
     */
    public static Integer getDescribe(String describe){
        SortRecordType type = null;
        for(SortRecordType types : SortRecordType.values()){
            if(types.describe.equals(describe)){
                type = types;
                break;
            }
        }
        if(type != null){
            return type.getValue();
        }
        return null;
    }

    /**
     * The stored Integer calls equals on the argument, so a null or unlisted code, such as 25,
     * returns null.
     */
    public static String getDescribe(Integer value){
        SortRecordType type = null;
        for(SortRecordType types : SortRecordType.values()){
            if(types.value.equals(value)){
                type = types;
                break;
            }
        }
        if(type != null){
            return type.getDescribe();
        }
        return null;
    }
    public String getDescribe() {
        return describe;
    }
    /**
     * Labels come out in declaration order, so index i matches values()[i], not the code.
     */
    public static String[] getDescribeArray(){
        SortRecordType[] values = SortRecordType.values();
        String[] arr = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = values[i].describe;
        }
        return arr;
    }

    public Integer getValue() {
        return value;
    }
}
