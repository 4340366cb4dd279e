package com.evvilio.zennedor.model;

import android.content.Context;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Print layout for one order type and paper width: a header with a title and items, the detail
 * columns to show, the width ratio of each shown detail column, and the footer items. The fields
 * are public. Each default factory below sets all four on the instance it gets back from
 * getCommonModule.
 */
public class PrintModule implements Cloneable {
    public TableHeader tableHeader;
    public List<PairChecked> detailDisplayList;
    public List<WidthRatio> detailSettingList;
    public List<PairChecked> tableFooterList;

    /**
     * Supported paper widths in millimetres.
     */
    public enum PaperWidth {
        /**
         * Each constant carries its width in millimetres. The factories pass the int from
         * getPaperWidth (241 for Mm241), not the constant itself.
         */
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
     * Default 241 mm layout for in-stock orders.
     */
    public static PrintModule getDefaultInStockOrderModule241(Context context, String aid, Long mchId, int i,
            String uid) {
        // The caller's aid, mchId, i and uid pass through unchanged. Only the module type and the
        // 241 mm width are fixed here.
        PrintModule commonModule = getCommonModule(context, aid, mchId, i, uid, ModuleType.InStockOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(2131757122);
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        // Merchant address and phone appear here and again in the footer. Both copies start
        // unchecked.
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
        headerItems.add(new PairChecked(context.getString(2131757135), context.getString(2131757136),
                FieldName.inStockType, true));
        headerItems.add(new PairChecked(context.getString(2131757133), context.getString(2131757114),
                FieldName.inStockDate, true));
        headerItems.add(new PairChecked(context.getString(2131757111), context.getString(2131757112),
                FieldName.inStockAmount, true));
        commonModule.tableHeader.itemList = headerItems;

        // Detail columns pass the same string resource as both text arguments, whereas header
        // items pass two different resources.
        ArrayList<PairChecked> detailItems = new ArrayList<>();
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
        // Only number and amount use the six-argument form with true, false, true. Keep those
        // flags when copying or reordering these entries.
        detailItems.add(new PairChecked(context.getString(2131757768), context.getString(2131757768),
                FieldName.number, true, false, true));
        detailItems.add(new PairChecked(context.getString(2131755240), context.getString(2131755240),
                FieldName.amount, true, false, true));
        detailItems.add(new PairChecked(context.getString(2131759135), context.getString(2131759135),
                FieldName.specificationNote, true));
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // The width entries are exactly the detail columns checked above, in the same order, and
        // their default ratios sum to 100: 6 + 36 + 10 + 14 + 14 + 20. Checking another column by
        // default, or changing a ratio, needs a matching entry or adjustment here to keep that
        // pairing and total.
        String lineNumberTitle = context.getString(2131757309);
        // For example, a title with display length 4 is passed to getMinRatio as 6.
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

        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(2131758472), context.getString(2131758472),
                FieldName.quantitySubtotal, true));
        footerItems.add(new PairChecked(context.getString(2131755642), context.getString(2131755643),
                FieldName.companyName, false));
        // This entry uses a different first string from the header's merchant address but shares
        // its second string. The same holds for merchant phone below.
        footerItems.add(new PairChecked(context.getString(2131755163), context.getString(2131755164),
                FieldName.merchantAddress, false));
        // Custom total lines start unchecked, with an empty second string and the extra arguments
        // true, 100. The single custom fields further down take only true, without the 100.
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
     * Default 241 mm layout for inventory orders.
     */
    public static PrintModule getDefaultInventoryOrderModule241(Context context, String aid, Long mchId, int i,
            String uid) {
        // The caller's arguments pass through unchanged, as in the in-stock layout. Only the
        // module type and the 241 mm width are fixed.
        PrintModule commonModule = getCommonModule(context, aid, mchId, i, uid, ModuleType.InventoryOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(2131757229);
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        // Unlike the in-stock layout, this header opens with a custom total line and carries no
        // merchant fields.
        headerItems.add(new PairChecked(context.getString(2131755808), "", FieldName.customFieldTotalLine, false,
                true, 100));
        headerItems.add(new PairChecked(context.getString(2131759732), context.getString(2131759733),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(2131757231), context.getString(2131757232),
                FieldName.orderId, true));
        headerItems.add(new PairChecked(context.getString(2131757220), context.getString(2131757221),
                FieldName.inventoryDate, true));
        headerItems.add(new PairChecked(context.getString(2131757226), context.getString(2131757227),
                FieldName.inventoryMethod, true));
        // inventoryAmount appears in both the header and the detail list, unchecked in both, so it
        // gets no width entry.
        headerItems.add(new PairChecked(context.getString(2131757211), context.getString(2131757212),
                FieldName.inventoryAmount, false));
        headerItems.add(new PairChecked(context.getString(2131755248), context.getString(2131755249),
                FieldName.amountDiff, false));
        commonModule.tableHeader.itemList = headerItems;

        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(2131757309), context.getString(2131757309),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(2131756933), context.getString(2131756933),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(2131756979), context.getString(2131756979),
                FieldName.goodsSpecification, false));
        detailItems.add(new PairChecked(context.getString(2131756934), context.getString(2131756934),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(2131759636), context.getString(2131759636),
                FieldName.unit, false));
        detailItems.add(new PairChecked(context.getString(2131757228), context.getString(2131757228),
                FieldName.inventoryNumber, true));
        detailItems.add(new PairChecked(context.getString(2131757248), context.getString(2131757248),
                FieldName.inventoryZhiNumber, false));
        detailItems.add(new PairChecked(context.getString(2131757236), context.getString(2131757236),
                FieldName.inventoryPieceNumber, true));
        detailItems.add(new PairChecked(context.getString(2131757211), context.getString(2131757211),
                FieldName.inventoryAmount, false));
        // This title string also serves numberDiff in the summary layout, where it is paired with
        // a different field name.
        detailItems.add(new PairChecked(context.getString(2131755988), context.getString(2131755988),
                FieldName.diffNumber, true));
        detailItems.add(new PairChecked(context.getString(2131755990), context.getString(2131755990),
                FieldName.diffZhiNumber, false));
        detailItems.add(new PairChecked(context.getString(2131755989), context.getString(2131755989),
                FieldName.diffPieceNumber, true));
        detailItems.add(new PairChecked(context.getString(2131755986), context.getString(2131755986),
                FieldName.diffAmount, false));
        detailItems.add(new PairChecked(context.getString(2131757757), context.getString(2131757757),
                FieldName.note, true));
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // Again one entry per checked detail column, in list order. The ratios sum to 100: 6 + 30
        // + 12 + 12 + 12 + 12 + 16.
        String lineNumberTitle = context.getString(2131757309);
        widthRatios.add(new WidthRatio(context.getString(2131757309), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.getDisplayLength(lineNumberTitle) + 2)));
        String goodsNameTitle = context.getString(2131756933);
        widthRatios.add(new WidthRatio(context.getString(2131756933), goodsNameTitle, FieldName.goodsName, 30,
                getMinRatio(StringUtils.getDisplayLength(goodsNameTitle) + 2)));
        String inventoryNumberTitle = context.getString(2131757228);
        widthRatios.add(new WidthRatio(context.getString(2131757228), inventoryNumberTitle,
                FieldName.inventoryNumber, 12,
                getMinRatio(StringUtils.getDisplayLength(inventoryNumberTitle) + 2)));
        String inventoryPieceNumberTitle = context.getString(2131757236);
        widthRatios.add(new WidthRatio(context.getString(2131757236), inventoryPieceNumberTitle,
                FieldName.inventoryPieceNumber, 12,
                getMinRatio(StringUtils.getDisplayLength(inventoryPieceNumberTitle) + 2)));
        String diffNumberTitle = context.getString(2131755988);
        widthRatios.add(new WidthRatio(context.getString(2131755988), diffNumberTitle, FieldName.diffNumber, 12,
                getMinRatio(StringUtils.getDisplayLength(diffNumberTitle) + 2)));
        String diffPieceNumberTitle = context.getString(2131755989);
        widthRatios.add(new WidthRatio(context.getString(2131755989), diffPieceNumberTitle,
                FieldName.diffPieceNumber, 12,
                getMinRatio(StringUtils.getDisplayLength(diffPieceNumberTitle) + 2)));
        String noteTitle = context.getString(2131757757);
        widthRatios.add(new WidthRatio(context.getString(2131757757), noteTitle, FieldName.note, 16,
                getMinRatio(StringUtils.getDisplayLength(noteTitle) + 2)));
        commonModule.detailSettingList = widthRatios;

        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(2131755800), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(2131755802), "", FieldName.customField2TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(2131757214), context.getString(2131757215),
                FieldName.inventoryClerk, true));
        footerItems.add(new PairChecked(context.getString(2131758347), context.getString(2131758348),
                FieldName.printTime, true));
        footerItems.add(new PairChecked(context.getString(2131755803), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(2131755804), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(2131755805), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(2131755806), "", FieldName.customField6, false, true));
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Default 241 mm layout for warehouse inventory summary orders.
     */
    public static PrintModule getDefaultInventorySummaryStaOrderModule241(Context context, String aid, Long mchId,
            int i, String uid) {
        // The caller's arguments pass through unchanged. Only the module type and the 241 mm width
        // are fixed.
        PrintModule commonModule = getCommonModule(context, aid, mchId, i, uid, ModuleType.InventorySummaryStaOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(2131757243);
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(2131755808), "", FieldName.customFieldTotalLine, false,
                true, 100));
        headerItems.add(new PairChecked(context.getString(2131759732), context.getString(2131759733),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(2131757240), context.getString(2131757241),
                FieldName.inventoryStaDate, true));
        commonModule.tableHeader.itemList = headerItems;

        ArrayList<PairChecked> detailItems = new ArrayList<>();
        // Line number starts unchecked in this layout alone, which is why it has no width entry
        // below.
        detailItems.add(new PairChecked(context.getString(2131757309), context.getString(2131757309),
                FieldName.lineNumber, false));
        detailItems.add(new PairChecked(context.getString(2131756933), context.getString(2131756933),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(2131756934), context.getString(2131756934),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(2131759636), context.getString(2131759636),
                FieldName.unit, false));
        detailItems.add(new PairChecked(context.getString(2131757774), context.getString(2131757774),
                FieldName.numberInStock, true));
        detailItems.add(new PairChecked(context.getString(2131759859), context.getString(2131759859),
                FieldName.zhiNumberInStock, true));
        detailItems.add(new PairChecked(context.getString(2131758152), context.getString(2131758152),
                FieldName.pieceNumberInStock, true));
        detailItems.add(new PairChecked(context.getString(2131755988), context.getString(2131755988),
                FieldName.numberDiff, true));
        detailItems.add(new PairChecked(context.getString(2131759858), context.getString(2131759858),
                FieldName.zhiNumberDiff, true));
        detailItems.add(new PairChecked(context.getString(2131758151), context.getString(2131758151),
                FieldName.pieceNumberDiff, true));
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // The ratios of the seven checked columns sum to 100: 20 + 20 + 12 × 5. Here one local
        // string is passed for both text arguments. The other layouts fetch the same resource
        // twice, which yields the same text.
        String goodsNameTitle = context.getString(2131756933);
        widthRatios.add(new WidthRatio(goodsNameTitle, goodsNameTitle, FieldName.goodsName, 20,
                getMinRatio(StringUtils.getDisplayLength(goodsNameTitle) + 2)));
        String numberInStockTitle = context.getString(2131757774);
        widthRatios.add(new WidthRatio(numberInStockTitle, numberInStockTitle, FieldName.numberInStock, 20,
                getMinRatio(StringUtils.getDisplayLength(numberInStockTitle) + 2)));
        String zhiNumberInStockTitle = context.getString(2131759859);
        widthRatios.add(new WidthRatio(zhiNumberInStockTitle, zhiNumberInStockTitle, FieldName.zhiNumberInStock, 12,
                getMinRatio(StringUtils.getDisplayLength(zhiNumberInStockTitle) + 2)));
        String pieceNumberInStockTitle = context.getString(2131758152);
        widthRatios.add(new WidthRatio(pieceNumberInStockTitle, pieceNumberInStockTitle,
                FieldName.pieceNumberInStock, 12,
                getMinRatio(StringUtils.getDisplayLength(pieceNumberInStockTitle) + 2)));
        String numberDiffTitle = context.getString(2131755988);
        widthRatios.add(new WidthRatio(numberDiffTitle, numberDiffTitle, FieldName.numberDiff, 12,
                getMinRatio(StringUtils.getDisplayLength(numberDiffTitle) + 2)));
        String zhiNumberDiffTitle = context.getString(2131759858);
        widthRatios.add(new WidthRatio(zhiNumberDiffTitle, zhiNumberDiffTitle, FieldName.zhiNumberDiff, 12,
                getMinRatio(StringUtils.getDisplayLength(zhiNumberDiffTitle) + 2)));
        String pieceNumberDiffTitle = context.getString(2131758151);
        widthRatios.add(new WidthRatio(pieceNumberDiffTitle, pieceNumberDiffTitle, FieldName.pieceNumberDiff, 12,
                getMinRatio(StringUtils.getDisplayLength(pieceNumberDiffTitle) + 2)));
        commonModule.detailSettingList = widthRatios;

        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(2131755800), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(2131755802), "", FieldName.customField2TotalLine, false,
                true, 100));
        // This footer has no clerk, signature or biller entry. Print time is its only item checked
        // by default.
        footerItems.add(new PairChecked(context.getString(2131758347), context.getString(2131758348),
                FieldName.printTime, true));
        footerItems.add(new PairChecked(context.getString(2131755803), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(2131755804), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(2131755805), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(2131755806), "", FieldName.customField6, false, true));
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }
}
