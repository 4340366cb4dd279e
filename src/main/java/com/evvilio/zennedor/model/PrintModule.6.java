package com.evvilio.zennedor.model;

import android.content.Context;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印板块设计
 * 得到具体订单的打印板块
 */
public class PrintModule implements Cloneable {

    public List<WidthRatio> detailSettingList;
    public List<PairChecked> detailDisplayList;
    public TableHeader tableHeader;
    public List<PairChecked> tableFooterList;

    /**
     * The int of each constant is compared directly against the paperWidth argument of
     * getDefaultOrderModule. Mm139 never matches any branch there, so a 139 request always gets
     * null.
     */
    public enum PaperWidth {
        Mm58(58),
        Mm80(80),
        Mm139(139),
        Mm241(241);

        private int paperWidth;

        PaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        public int getPaperWidth() {
            return paperWidth;
        }
    }

    /**
     * This builds only the common module for NormalListReceipt. It sets no header, detail or
     * footer lists itself. paperWidth is forwarded as given, and getDefaultOrderModule only calls
     * this with 58 or 80.
     */
    public static PrintModule getDefaultNormalListReceiptModule(Context context, String aid, Long mchId, int option,
            String uid, int paperWidth) {
        return getCommonModule(context, aid, mchId, option, uid, ModuleType.NormalListReceipt, paperWidth);
    }

    /**
     * 根据模板类型和纸张宽度得到默认打印板块，没有对应的板块时返回 null
     */
    public static PrintModule getDefaultOrderModule(Context context, String aid, Long mchId, int option, String uid,
            int moduleType, int paperWidth) {
        // Each moduleType is matched against ModuleType.getValue() in one else-if chain, so only
        // the first matching type is used. Every supported type also checks the width. Most types
        // exist only at 241; the receipt types exist only at 58 and 80. Any other combination, or
        // an unknown moduleType, falls through to null, so callers must handle a null module.
        if (moduleType == ModuleType.SalesOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.DeliveryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultDeliveryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PurchaseOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPurchaseOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.QuotationOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultQuotationOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesStaOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesStaOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PrTestOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPrTestOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsReturnOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsReturnOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReceivePaymentOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReceivePaymentOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReceivePaymentSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReceivePaymentStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInReturnOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInReturnOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PaymentSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPaymentStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InventoryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInventoryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PaymentOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPaymentOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SortStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSortStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesSimpleOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesSimpleOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReconciliationOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReconciliationOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InStockOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInStockOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.OutStockOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultOutStockOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.FollowCarOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultFollowCardOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.DebtForwardOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultDebtForwardOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.RouteSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultRouteStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PoultryInventoryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPoultryInventoryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.StockQuerySta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultStockQueryStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InventorySummaryStaOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInventorySummaryStaOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.BatchPurchaseOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultBatchPurchaseOrder241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesOrderReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultSalesOrderReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            // 58 and 80 go to the same builder with paperWidth passed through unchanged, so both
            // widths share one layout method. Any other width for this type returns null.
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultSalesOrderReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.DistributionReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultDistributionReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultDistributionReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ByClientDeliveryReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultByClientDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultByClientDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ByRouteDeliveryReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultByRouteDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultByRouteDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ImageAiParseConfirm.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultImageAiParseConfirmModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.NormalListReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultNormalListReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultNormalListReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        }
        // Reached for unknown types and for widths a type has no builder for. Null here means no
        // default layout, not an error.
        return null;
    }

    /**
     * This is the default 241 layout for OutStockOrder. context is dereferenced for every label,
     * so it must not be null. aid, mchId, option and uid are only forwarded to getCommonModule.
     */
    public static PrintModule getDefaultOutStockOrderModule241(Context context, String aid, Long mchId, int option,
            String uid) {
        // The common module has to be built first. Every field assigned below replaces whatever
        // getCommonModule put in tableHeader, detailDisplayList, detailSettingList and
        // tableFooterList.
        PrintModule commonModule = getCommonModule(context, aid, mchId, option, uid, ModuleType.OutStockOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(2131757994);

        // 表格布局：头部
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        // merchantAddress and merchantPhone appear in both the header and the footer. Each place
        // has its own first string, but both share the same second string, and both are flagged
        // false in each list.
        headerItems.add(new PairChecked(context.getString(2131759480), context.getString(2131755164),
                FieldName.merchantAddress, false));
        headerItems.add(new PairChecked(context.getString(2131759481), context.getString(2131758126),
                FieldName.merchantPhone, false));
        headerItems.add(new PairChecked(context.getString(2131755707), context.getString(2131755708),
                FieldName.correspondenceUnitName, true));
        headerItems.add(new PairChecked(context.getString(2131755709), context.getString(2131755710),
                FieldName.correspondenceUnitNumber, false));
        headerItems.add(new PairChecked(context.getString(2131759732), context.getString(2131759733),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(2131759734), context.getString(2131759735),
                FieldName.warehouseNumber, false));
        headerItems.add(new PairChecked(context.getString(2131756021), context.getString(2131756022),
                FieldName.documentNumber, true));
        headerItems.add(new PairChecked(context.getString(2131758007), context.getString(2131758008),
                FieldName.outStockType, true));
        headerItems.add(new PairChecked(context.getString(2131758002), context.getString(2131757985),
                FieldName.outStockDate, true));
        headerItems.add(new PairChecked(context.getString(2131757981), context.getString(2131757982),
                FieldName.outStockAmount, true));
        commonModule.tableHeader.itemList = headerItems;

        // 表格布局：明细
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        // The entries flagged true here are lineNumber, goodsName, unit, number, amount and
        // specificationNote. These are exactly the six fields that get a width ratio below. Fields
        // flagged false have no width entry.
        detailItems.add(new PairChecked(context.getString(2131757309), context.getString(2131757309),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(2131756933), context.getString(2131756933),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(2131756856), context.getString(2131756856),
                FieldName.goodsCode, false));
        detailItems.add(new PairChecked(context.getString(2131756934), context.getString(2131756934),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(2131756863), context.getString(2131756863),
                FieldName.goodsDescription, false));
        detailItems.add(new PairChecked(context.getString(2131759636), context.getString(2131759636),
                FieldName.unit, true));
        detailItems.add(new PairChecked(context.getString(2131757768), context.getString(2131757768),
                FieldName.number, true, false, true));
        detailItems.add(new PairChecked(context.getString(2131755240), context.getString(2131755240),
                FieldName.amount, true, false, true));
        detailItems.add(new PairChecked(context.getString(2131759135), context.getString(2131759135),
                FieldName.specificationNote, true));
        commonModule.detailDisplayList = detailItems;

        // 明细列宽：最小宽度按打印名称长度计算
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // The title used for the minimum is the same string passed as the second argument of the
        // matching detail entry. If one changes, change the other too.
        String lineNumberTitle = context.getString(2131757309);
        // The default ratios 6 + 36 + 10 + 14 + 14 + 20 add up to 100. Change them together so the
        // total stays at 100. The minimum passes the title's display length plus 2. For example, a
        // title of display length 4 calls getMinRatio(6).
        widthRatios.add(new WidthRatio(context.getString(2131757309), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.getDisplayLength(lineNumberTitle) + 2)));
        String goodsNameTitle = context.getString(2131756933);
        widthRatios.add(new WidthRatio(context.getString(2131756933), goodsNameTitle, FieldName.goodsName, 36,
                getMinRatio(StringUtils.getDisplayLength(goodsNameTitle) + 2)));
        String unitTitle = context.getString(2131759636);
        widthRatios.add(new WidthRatio(context.getString(2131759636), unitTitle, FieldName.unit, 10,
                getMinRatio(StringUtils.getDisplayLength(unitTitle) + 2)));
        String numberTitle = context.getString(2131757768);
        widthRatios.add(new WidthRatio(context.getString(2131757768), numberTitle, FieldName.number, 14,
                getMinRatio(StringUtils.getDisplayLength(numberTitle) + 2)));
        String amountTitle = context.getString(2131755240);
        widthRatios.add(new WidthRatio(context.getString(2131755240), amountTitle, FieldName.amount, 14,
                getMinRatio(StringUtils.getDisplayLength(amountTitle) + 2)));
        String specificationNoteTitle = context.getString(2131759135);
        widthRatios.add(new WidthRatio(context.getString(2131759135), specificationNoteTitle,
                FieldName.specificationNote, 20,
                getMinRatio(StringUtils.getDisplayLength(specificationNoteTitle) + 2)));
        commonModule.detailSettingList = widthRatios;

        // 表格布局：结算及备注
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(2131758472), context.getString(2131758472),
                FieldName.quantitySubtotal, true));
        footerItems.add(new PairChecked(context.getString(2131755642), context.getString(2131755643),
                FieldName.companyName, false));
        footerItems.add(new PairChecked(context.getString(2131755163), context.getString(2131755164),
                FieldName.merchantAddress, false));
        // Only the custom-field footer entries have an empty second string. The two total lines
        // also pass 100 as an extra argument, while custom fields 3 to 6 use the five-argument
        // form.
        footerItems.add(new PairChecked(context.getString(2131755800), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(2131755802), "", FieldName.customField2TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(2131758125), context.getString(2131758126),
                FieldName.merchantPhone, false));
        footerItems.add(new PairChecked(context.getString(2131755839), context.getString(2131755840),
                FieldName.customerSignature, true));
        footerItems.add(new PairChecked(context.getString(2131755378), context.getString(2131755379),
                FieldName.biller, true));
        footerItems.add(new PairChecked(context.getString(2131755803), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(2131755804), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(2131755805), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(2131755806), "", FieldName.customField6, false, true));
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * This is the default 241 layout for PaymentOrder. The detail rows are orders being written
     * off against the payment, not goods lines, so there are no unit or quantity columns.
     */
    public static PrintModule getDefaultPaymentOrderModule241(Context context, String aid, Long mchId, int option,
            String uid) {
        // As with the other builders, every layout field set below replaces what getCommonModule
        // produced. Only the module type differs in that call.
        PrintModule commonModule = getCommonModule(context, aid, mchId, option, uid, ModuleType.PaymentOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(2131758086);

        // 表格布局：头部
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(2131759480), context.getString(2131755164),
                FieldName.merchantAddress, false));
        headerItems.add(new PairChecked(context.getString(2131759481), context.getString(2131758126),
                FieldName.merchantPhone, false));
        headerItems.add(new PairChecked(context.getString(2131759284), context.getString(2131759285),
                FieldName.supplierName, true));
        headerItems.add(new PairChecked(context.getString(2131758089), context.getString(2131758090),
                FieldName.paymentOrderId, true));
        headerItems.add(new PairChecked(context.getString(2131758096), context.getString(2131758097),
                FieldName.paymentTime, true));
        headerItems.add(new PairChecked(context.getString(2131758074), context.getString(2131758076),
                FieldName.paymentAmount, true));
        headerItems.add(new PairChecked(context.getString(2131758562), context.getString(2131758099),
                FieldName.paymentType, true));
        headerItems.add(new PairChecked(context.getString(2131758956), context.getString(2131758957),
                FieldName.serial, false));
        commonModule.tableHeader.itemList = headerItems;

        // 表格布局：明细
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(2131757309), context.getString(2131757309),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(2131757908), context.getString(2131757908),
                FieldName.orderId, true));
        detailItems.add(new PairChecked(context.getString(2131757887), context.getString(2131757887),
                FieldName.orderDate, true));
        // For orderAmount and writeOffAmount the first and second strings differ. The width
        // minimums below are computed from the second string.
        detailItems.add(new PairChecked(context.getString(2131757868), context.getString(2131757871),
                FieldName.orderAmount, true));
        detailItems.add(new PairChecked(context.getString(2131759811), context.getString(2131759813),
                FieldName.writeOffAmount, true));
        commonModule.detailDisplayList = detailItems;

        // 明细列宽：最小宽度按打印名称长度计算
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        String lineNumberTitle = context.getString(2131757309);
        // The default ratios 6 + 28 + 22 + 22 + 22 add up to 100. All five detail fields are
        // flagged true, and each one has a width entry.
        widthRatios.add(new WidthRatio(context.getString(2131757309), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.getDisplayLength(lineNumberTitle) + 2)));
        String orderIdTitle = context.getString(2131757908);
        widthRatios.add(new WidthRatio(context.getString(2131757908), orderIdTitle, FieldName.orderId, 28,
                getMinRatio(StringUtils.getDisplayLength(orderIdTitle) + 2)));
        String orderDateTitle = context.getString(2131757887);
        widthRatios.add(new WidthRatio(context.getString(2131757887), orderDateTitle, FieldName.orderDate, 22,
                getMinRatio(StringUtils.getDisplayLength(orderDateTitle) + 2)));
        // The minimum is computed from the same second string used in the orderAmount detail
        // entry, not from the first string passed here. Keep the two in step.
        String orderAmountTitle = context.getString(2131757871);
        widthRatios.add(new WidthRatio(context.getString(2131757868), orderAmountTitle, FieldName.orderAmount, 22,
                getMinRatio(StringUtils.getDisplayLength(orderAmountTitle) + 2)));
        // This follows the same rule as orderAmount: the minimum comes from the writeOffAmount
        // entry's second string. The ratio 22 is part of the total of 100.
        String writeOffAmountTitle = context.getString(2131759813);
        widthRatios.add(new WidthRatio(context.getString(2131759811), writeOffAmountTitle, FieldName.writeOffAmount,
                22, getMinRatio(StringUtils.getDisplayLength(writeOffAmountTitle) + 2)));
        commonModule.detailSettingList = widthRatios;

        // 表格布局：结算及备注
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        // noteBar is the only footer entry flagged false in this layout.
        footerItems.add(new PairChecked(context.getString(2131757762), context.getString(2131757764),
                FieldName.noteBar, false));
        // The signature line is supplierSignature here, not customerSignature. Its first string is
        // shared with the out-stock customer signature, but its second string differs.
        footerItems.add(new PairChecked(context.getString(2131755839), context.getString(2131759287),
                FieldName.supplierSignature, true));
        footerItems.add(new PairChecked(context.getString(2131755378), context.getString(2131755379),
                FieldName.biller, true));
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }
}
