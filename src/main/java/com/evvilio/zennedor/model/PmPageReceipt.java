/*
 * Turns several kinds of receipt data objects into one printable page model made of header text
 * lines, an optional QR-code line, a table of cell rows and footer text lines. Each public
 * getPmPage overload picks the matching private getHeader and getFooter builders, which copy only
 * non-null fields into NormalItem lines in a fixed order, then hands both lists to the shared
 * getPmPage(PmOrder, ...) that assembles the table. The sales-order and distribution overloads
 * then attach a QR-code line when their order number is non-empty. Callers read the finished page
 * through the getters, and nothing in this class changes it after the factory returns.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.network.api.InternalError;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from the static getPmPage factories; the implicit constructor leaves all four
 * fields null until the shared getPmPage(PmOrder, ...) fills header, cellList and footer.
 */
public class PmPageReceipt {

    /**
     * One text line of a header or footer, with its font size and horizontal gravity; isTitle and
     * isQrCode start false and are set directly by the builders after construction, since no
     * constructor takes them.
     */
    public static class NormalItem implements Cloneable {
        public String text;
        public PmPage.FontSize fontSize;
        /**
         * Android Gravity constant; START unless the three-argument constructor is used.
         */
        public int gravity;
        /**
         * Set to true only on the first header line by the header builders; the constructors leave
         * it false.
         */
        public boolean isTitle;
        /**
         * True only on the item stored in headerQrCode; no header or footer list item built here
         * gets it.
         */
        public boolean isQrCode;

        public PmPage.FontSize getFontSize() {
            return fontSize;
        }

        public int getGravity() {
            return gravity;
        }

        /**
         * Defaults gravity to Gravity.START, which every line built in this class uses except the
         * centred title line.
         */
        public NormalItem(String text, PmPage.FontSize fontSize) {
            this(text, fontSize, Gravity.START);
        }

        public NormalItem(String text, PmPage.FontSize fontSize, int gravity) {
            this.text = text;
            this.fontSize = fontSize;
            this.gravity = gravity;
        }

        /**
         * Field-by-field copy from Object.clone, so text and fontSize references are shared with
         * the original. The catch branch cannot be reached in practice because the class
         * implements Cloneable, and since clone() declares no checked exception, InternalError
         * here must be unchecked.
         */
        @Override
        public NormalItem clone() {
            try {
                return (NormalItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Header lines in print order, title line first where one exists; set by getPmPage(PmOrder,
     * ...) to the exact list passed in.
     */
    private List<NormalItem> header;
    private List<NormalItem> footer;
    /**
     * Kept apart from the header list; null unless a sales-order or distribution receipt had a
     * non-empty order number.
     */
    private NormalItem headerQrCode;
    /**
     * Outer list holds tables, inner list the rows of one table; the shared builder always stores
     * exactly one table whose rows are the title rows followed by the data rows.
     */
    private List<List<PmPage.CellBar>> cellList;

    /**
     * Builds footer lines for a sales-order receipt by checking each preformatted field for null
     * and appending it; empty strings are still added, so only a null field drops a line. The
     * order here is the print order: subtotals and weight, money and payment lines, company,
     * biller, merchant address and phone, two custom total lines, then print time.
     */
    private static List<NormalItem> getFooter(PmSalesOrderReceipt pmPrintBillKnown) {
        List<NormalItem> footer = new ArrayList<NormalItem>();

        String pieceNumberSubtotal = pmPrintBillKnown.pieceNumberSubtotal;
        if (pieceNumberSubtotal != null) {
            // Normal size and START gravity are used for every footer line, in every footer
            // builder of this class.
            NormalItem pieceNumberSubtotalItem = new NormalItem(pieceNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(pieceNumberSubtotalItem);
        }

        String zhiNumberSubtotal = pmPrintBillKnown.zhiNumberSubtotal;
        if (zhiNumberSubtotal != null) {
            NormalItem zhiNumberSubtotalItem = new NormalItem(zhiNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(zhiNumberSubtotalItem);
        }

        String totalWeight = pmPrintBillKnown.totalWeight;
        if (totalWeight != null) {
            NormalItem totalWeightItem = new NormalItem(totalWeight, PmPage.FontSize.Normal);
            footer.add(totalWeightItem);
        }

        // totalMoney, receivePaymentAmount and footerPayMethod appear only in this sales-order
        // footer; the other footer builders omit them.
        String totalMoney = pmPrintBillKnown.totalMoney;
        if (totalMoney != null) {
            NormalItem totalMoneyItem = new NormalItem(totalMoney, PmPage.FontSize.Normal);
            footer.add(totalMoneyItem);
        }

        String receivePaymentAmount = pmPrintBillKnown.receivePaymentAmount;
        if (receivePaymentAmount != null) {
            NormalItem receivePaymentAmountItem = new NormalItem(receivePaymentAmount, PmPage.FontSize.Normal);
            footer.add(receivePaymentAmountItem);
        }

        String footerPayMethod = pmPrintBillKnown.footerPayMethod;
        if (footerPayMethod != null) {
            NormalItem footerPayMethodItem = new NormalItem(footerPayMethod, PmPage.FontSize.Normal);
            footer.add(footerPayMethodItem);
        }

        String footerCompanyName = pmPrintBillKnown.footerCompanyName;
        if (footerCompanyName != null) {
            NormalItem footerCompanyNameItem = new NormalItem(footerCompanyName, PmPage.FontSize.Normal);
            footer.add(footerCompanyNameItem);
        }

        String biller = pmPrintBillKnown.biller;
        if (biller != null) {
            NormalItem biller_item = new NormalItem(biller, PmPage.FontSize.Normal);
            footer.add(biller_item);
        }

        String footerMerchantAddress = pmPrintBillKnown.footerMerchantAddress;
        if (footerMerchantAddress != null) {
            NormalItem footerMerchantAddressItem = new NormalItem(footerMerchantAddress, PmPage.FontSize.Normal);
            footer.add(footerMerchantAddressItem);
        }

        String footerMerchantPhone = pmPrintBillKnown.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            NormalItem footerMerchantPhoneItem = new NormalItem(footerMerchantPhone, PmPage.FontSize.Normal);
            footer.add(footerMerchantPhoneItem);
        }

        String footerCustomField1TotalLine = pmPrintBillKnown.footerCustomField1TotalLine;
        if (footerCustomField1TotalLine != null) {
            NormalItem footerCustomField1TotalLineItem = new NormalItem(footerCustomField1TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField1TotalLineItem);
        }

        String footerCustomField2TotalLine = pmPrintBillKnown.footerCustomField2TotalLine;
        if (footerCustomField2TotalLine != null) {
            NormalItem footerCustomField2TotalLineItem = new NormalItem(footerCustomField2TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField2TotalLineItem);
        }

        // Print time is appended last, so it is the final footer line whenever present.
        String printTime = pmPrintBillKnown.printTime;
        if (printTime != null) {
            NormalItem printTimeItem = new NormalItem(printTime, PmPage.FontSize.Normal);
            footer.add(printTimeItem);
        }
        return footer;
    }

    /**
     * Builds sales-order header lines; with every optional field set it yields eleven lines:
     * title, custom line, client name, client number, order id, route, delivery and billing dates,
     * department, settlement method and pay method.
     */
    private static List<NormalItem> getHeader(PmSalesOrderReceipt salesOrderReceipt) {
        List<NormalItem> header = new ArrayList<NormalItem>();

        // The title line is added without the null check the fields below get, so this header
        // always has at least one item and item 0 is centred and flagged as title, even when title
        // is null.
        NormalItem headerItem = new NormalItem(salesOrderReceipt.title, PmPage.FontSize.Normal, Gravity.CENTER_HORIZONTAL);
        headerItem.isTitle = true;
        header.add(headerItem);

        String headerCustomFieldTotalLine = salesOrderReceipt.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            // When present, the custom header line directly follows the title.
            NormalItem headerCustomFieldTotalLineItem = new NormalItem(headerCustomFieldTotalLine, PmPage.FontSize.Normal);
            header.add(headerCustomFieldTotalLineItem);
        }

        String clientName = salesOrderReceipt.clientName;
        if (clientName != null) {
            // Client name is the only header line printed at double height; the same holds in the
            // distribution and by-client headers.
            NormalItem clientNameItem = new NormalItem(clientName, PmPage.FontSize.DoubleHeight);
            header.add(clientNameItem);
        }

        String clientNumber = salesOrderReceipt.clientNumber;
        if (clientNumber != null) {
            NormalItem clientNumberPrice = new NormalItem(clientNumber, PmPage.FontSize.Normal);
            header.add(clientNumberPrice);
        }

        String orderId = salesOrderReceipt.orderId;
        if (orderId != null) {
            NormalItem orderIdItem = new NormalItem(orderId, PmPage.FontSize.Normal);
            header.add(orderIdItem);
        }

        String route = salesOrderReceipt.route;
        if (route != null) {
            NormalItem routeItem = new NormalItem(route, PmPage.FontSize.Normal);
            header.add(routeItem);
        }

        String deliveryDate = salesOrderReceipt.deliveryDate;
        if (deliveryDate != null) {
            NormalItem deliveryDateItem = new NormalItem(deliveryDate, PmPage.FontSize.Normal);
            header.add(deliveryDateItem);
        }

        String billingDate = salesOrderReceipt.billingDate;
        if (billingDate != null) {
            NormalItem billingDateItem = new NormalItem(billingDate, PmPage.FontSize.Normal);
            header.add(billingDateItem);
        }

        String department = salesOrderReceipt.department;
        if (department != null) {
            NormalItem department_item = new NormalItem(department, PmPage.FontSize.Normal);
            header.add(department_item);
        }

        String settlementMethod = salesOrderReceipt.settlementMethod;
        if (settlementMethod != null) {
            NormalItem settlementMethodItem = new NormalItem(settlementMethod, PmPage.FontSize.Normal);
            header.add(settlementMethodItem);
        }

        // settlementMethod and payMethod become header lines only for sales-order receipts.
        String payMethod = salesOrderReceipt.payMethod;
        if (payMethod != null) {
            NormalItem payMethodItem = new NormalItem(payMethod, PmPage.FontSize.Normal);
            header.add(payMethodItem);
        }
        return header;
    }

    /**
     * Assembles header, table and footer through the shared builder, then adds the QR-code line
     * from qrCodeOrderNo. Null and empty strings both leave headerQrCode null; for example ""
     * fails length() > 0.
     */
    public static PmPageReceipt getPmPage(PmSalesOrderReceipt pmPrintBillKnown) {
        PmPageReceipt pmPageReceipt = getPmPage(pmPrintBillKnown, getHeader(pmPrintBillKnown), getFooter(pmPrintBillKnown));

        String qrCodeOrderNo = pmPrintBillKnown.qrCodeOrderNo;
        if (qrCodeOrderNo != null && qrCodeOrderNo.length() > 0) {
            // The QR-code text is the raw order number at normal size with START gravity; the
            // isQrCode flag is what sets it apart from a plain text line.
            NormalItem headerQrCode = new NormalItem(pmPrintBillKnown.qrCodeOrderNo, PmPage.FontSize.Normal);
            headerQrCode.isQrCode = true;
            pmPageReceipt.headerQrCode = headerQrCode;
        }

        return pmPageReceipt;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller affect this receipt.
     */
    public List<List<PmPage.CellBar>> getCellList() {
        return cellList;
    }

    /**
     * Null for receipts built from PmByClientDeliveryReceipt, PmByRouteDeliveryReceipt or
     * PmNormalListReceipt, and for the other two types when their order number is null or empty;
     * callers must check before use.
     */
    public NormalItem getHeaderQrCode() {
        return headerQrCode;
    }


    /**
     * Same flow as the sales-order overload, but the QR-code text comes from orderNo instead of
     * qrCodeOrderNo.
     */
    public static PmPageReceipt getPmPage(PmDistributionReceipt pmPrintKeywordOrder) {
        PmPageReceipt pmPageReceipt = getPmPage(pmPrintKeywordOrder, getHeader(pmPrintKeywordOrder), getFooter(pmPrintKeywordOrder));
        String orderNo = pmPrintKeywordOrder.orderNo;
        if (orderNo != null && orderNo.length() > 0) {
            NormalItem headerQrCode = new NormalItem(pmPrintKeywordOrder.orderNo, PmPage.FontSize.Normal);
            headerQrCode.isQrCode = true;
            pmPageReceipt.headerQrCode = headerQrCode;
        }
        return pmPageReceipt;
    }

    /**
     * No QR-code step here, so the result's headerQrCode stays null.
     */
    public static PmPageReceipt getPmPage(PmByClientDeliveryReceipt pmPrintConsignmentOrder) {
        return getPmPage(pmPrintConsignmentOrder, getHeader(pmPrintConsignmentOrder), getFooter(pmPrintConsignmentOrder));
    }

    /**
     * Also without a QR-code step; header and footer come from the by-route builders, which have
     * no client or order lines.
     */
    public static PmPageReceipt getPmPage(PmByRouteDeliveryReceipt pmPrintConsignmentByRouteOrder) {
        return getPmPage(pmPrintConsignmentByRouteOrder, getHeader(pmPrintConsignmentByRouteOrder), getFooter(pmPrintConsignmentByRouteOrder));
    }

    /**
     * Header is at most the title line; footer lines come straight from the receipt's string list.
     */
    public static PmPageReceipt getPmPage(PmNormalListReceipt pmPrintOrder) {
        return getPmPage(pmPrintOrder, getHeader(pmPrintOrder), getFooter(pmPrintOrder));
    }


    /**
     * Shared assembler that every typed overload delegates to, so each receipt type passed here is
     * a PmOrder. It builds the title rows, appends the data rows to form one table, and stores
     * header and footer without copying them. Example: two top bars, a titleBar and one bottom bar
     * give four title rows, and only the fourth, the bottom bar, gets isTitle; with N data rows
     * the single table then has 4 + N rows.
     */
    public static PmPageReceipt getPmPage(PmOrder pmOrder, List<NormalItem> header, List<NormalItem> footer) {

        List<PmPage.CellBar> titleCellList = new ArrayList<PmPage.CellBar>();
        // A null or empty top-bar list adds nothing; otherwise each inner cell list becomes one
        // CellBar row placed above the main title bar.
        if (pmOrder.totalLineTitleTopBarList != null && pmOrder.totalLineTitleTopBarList.size() > 0) {
            for (List<PmPage.CellItem> totalLineTitleTopBar : pmOrder.totalLineTitleTopBarList) {
                titleCellList.add(new PmPage.CellBar(totalLineTitleTopBar));
            }
        }
        // The main title bar sits between the top and bottom bars; when it is null, the top and
        // bottom bars still keep their relative order.
        if (pmOrder.titleBar != null) {
            titleCellList.add(new PmPage.CellBar(pmOrder.titleBar));
        }
        // Bottom bars follow the title bar and precede all data rows.
        if (pmOrder.totalLineTitleBottomBarList != null && pmOrder.totalLineTitleBottomBarList.size() > 0) {
            for (List<PmPage.CellItem> totalLineTitleBottomBar : pmOrder.totalLineTitleBottomBarList) {
                titleCellList.add(new PmPage.CellBar(totalLineTitleBottomBar));
            }
        }
        // Only the last title row is flagged, whichever kind it is, which makes it the row just
        // before the data rows; with no title rows nothing is flagged.
        if (titleCellList.size() > 0) {
            titleCellList.get(titleCellList.size() - 1).isTitle = true;
        }

        PmPageReceipt receipt = new PmPageReceipt();
        List<List<PmPage.CellBar>> cellList = new ArrayList<List<PmPage.CellBar>>();
        // Title rows and data rows share one table list, title rows first.
        List<PmPage.CellBar> tablewrapCellList = new ArrayList<PmPage.CellBar>();
        tablewrapCellList.addAll(titleCellList);
        // A null dataList yields a table of title rows only; the table is still added, so cellList
        // always holds exactly one table, possibly empty.
        if (pmOrder.dataList != null) {
            for (List<PmPage.CellItem> dataItem : pmOrder.dataList) {
                tablewrapCellList.add(new PmPage.CellBar(dataItem));
            }
        }
        cellList.add(tablewrapCellList);

        // Apart from headerQrCode, which the calling overloads set afterwards, these are the only
        // assignments to the instance fields.
        receipt.header = header;
        receipt.cellList = cellList;
        receipt.footer = footer;
        return receipt;
    }


    /**
     * Distribution header: like the sales-order header but with routeSortNumber placed after the
     * custom line and before the client name, and without settlementMethod or payMethod, so at
     * most ten lines.
     */
    private static List<NormalItem> getHeader(PmDistributionReceipt receipt) {
        List<NormalItem> header = new ArrayList<NormalItem>();

        // The title is added unconditionally here as well, so item 0 is always the title line.
        NormalItem headerItem = new NormalItem(receipt.title, PmPage.FontSize.Normal, Gravity.CENTER_HORIZONTAL);
        headerItem.isTitle = true;
        header.add(headerItem);

        String headerCustomFieldTotalLine = receipt.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            NormalItem headerCustomFieldTotalLineItem = new NormalItem(headerCustomFieldTotalLine, PmPage.FontSize.Normal);
            header.add(headerCustomFieldTotalLineItem);
        }

        String routeSortNumber = receipt.routeSortNumber;
        if (routeSortNumber != null) {
            NormalItem routeSortNumberItem = new NormalItem(routeSortNumber, PmPage.FontSize.Normal);
            header.add(routeSortNumberItem);
        }

        String clientName = receipt.clientName;
        if (clientName != null) {
            NormalItem clientNameItem = new NormalItem(clientName, PmPage.FontSize.DoubleHeight);
            header.add(clientNameItem);
        }

        String clientNumber = receipt.clientNumber;
        if (clientNumber != null) {
            NormalItem clientNumberPrice = new NormalItem(clientNumber, PmPage.FontSize.Normal);
            header.add(clientNumberPrice);
        }

        String orderId = receipt.orderId;
        if (orderId != null) {
            NormalItem orderIdItem = new NormalItem(orderId, PmPage.FontSize.Normal);
            header.add(orderIdItem);
        }

        String route = receipt.route;
        if (route != null) {
            NormalItem routeItem = new NormalItem(route, PmPage.FontSize.Normal);
            header.add(routeItem);
        }

        String deliveryDate = receipt.deliveryDate;
        if (deliveryDate != null) {
            NormalItem deliveryDateItem = new NormalItem(deliveryDate, PmPage.FontSize.Normal);
            header.add(deliveryDateItem);
        }

        String billingDate = receipt.billingDate;
        if (billingDate != null) {
            NormalItem billingDateItem = new NormalItem(billingDate, PmPage.FontSize.Normal);
            header.add(billingDateItem);
        }

        String department = receipt.department;
        if (department != null) {
            NormalItem department_item = new NormalItem(department, PmPage.FontSize.Normal);
            header.add(department_item);
        }
        return header;
    }

    /**
     * Distribution footer: same order as the sales-order footer minus totalMoney,
     * receivePaymentAmount and footerPayMethod; with every field set it has ten lines.
     */
    private static List<NormalItem> getFooter(PmDistributionReceipt receipt) {
        List<NormalItem> footer = new ArrayList<NormalItem>();

        String pieceNumberSubtotal = receipt.pieceNumberSubtotal;
        if (pieceNumberSubtotal != null) {
            NormalItem pieceNumberSubtotalItem = new NormalItem(pieceNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(pieceNumberSubtotalItem);
        }

        String zhiNumberSubtotal = receipt.zhiNumberSubtotal;
        if (zhiNumberSubtotal != null) {
            NormalItem zhiNumberSubtotalItem = new NormalItem(zhiNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(zhiNumberSubtotalItem);
        }

        String totalWeight = receipt.totalWeight;
        if (totalWeight != null) {
            NormalItem totalWeightItem = new NormalItem(totalWeight, PmPage.FontSize.Normal);
            footer.add(totalWeightItem);
        }


        String footerCompanyName = receipt.footerCompanyName;
        if (footerCompanyName != null) {
            NormalItem footerCompanyNameItem = new NormalItem(footerCompanyName, PmPage.FontSize.Normal);
            footer.add(footerCompanyNameItem);
        }

        String biller = receipt.biller;
        if (biller != null) {
            NormalItem biller_item = new NormalItem(biller, PmPage.FontSize.Normal);
            footer.add(biller_item);
        }

        String footerMerchantAddress = receipt.footerMerchantAddress;
        if (footerMerchantAddress != null) {
            NormalItem footerMerchantAddressItem = new NormalItem(footerMerchantAddress, PmPage.FontSize.Normal);
            footer.add(footerMerchantAddressItem);
        }

        String footerMerchantPhone = receipt.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            NormalItem footerMerchantPhoneItem = new NormalItem(footerMerchantPhone, PmPage.FontSize.Normal);
            footer.add(footerMerchantPhoneItem);
        }

        String footerCustomField1TotalLine = receipt.footerCustomField1TotalLine;
        if (footerCustomField1TotalLine != null) {
            NormalItem footerCustomField1TotalLineItem = new NormalItem(footerCustomField1TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField1TotalLineItem);
        }

        String footerCustomField2TotalLine = receipt.footerCustomField2TotalLine;
        if (footerCustomField2TotalLine != null) {
            NormalItem footerCustomField2TotalLineItem = new NormalItem(footerCustomField2TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField2TotalLineItem);
        }

        String printTime = receipt.printTime;
        if (printTime != null) {
            NormalItem printTimeItem = new NormalItem(printTime, PmPage.FontSize.Normal);
            footer.add(printTimeItem);
        }
        return footer;
    }

    /**
     * By-client delivery header: same order as the distribution header but without
     * routeSortNumber, so at most nine lines.
     */
    private static List<NormalItem> getHeader(PmByClientDeliveryReceipt consignmentOrder) {
        List<NormalItem> header = new ArrayList<NormalItem>();

        // Title again added without a null check, keeping item 0 the centred title line.
        NormalItem headerItem = new NormalItem(consignmentOrder.title, PmPage.FontSize.Normal, Gravity.CENTER_HORIZONTAL);
        headerItem.isTitle = true;
        header.add(headerItem);

        String headerCustomFieldTotalLine = consignmentOrder.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            NormalItem headerCustomFieldTotalLineItem = new NormalItem(headerCustomFieldTotalLine, PmPage.FontSize.Normal);
            header.add(headerCustomFieldTotalLineItem);
        }

        String clientName = consignmentOrder.clientName;
        if (clientName != null) {
            NormalItem clientNameItem = new NormalItem(clientName, PmPage.FontSize.DoubleHeight);
            header.add(clientNameItem);
        }

        String clientNumber = consignmentOrder.clientNumber;
        if (clientNumber != null) {
            NormalItem clientNumberPrice = new NormalItem(clientNumber, PmPage.FontSize.Normal);
            header.add(clientNumberPrice);
        }

        String orderId = consignmentOrder.orderId;
        if (orderId != null) {
            NormalItem orderIdItem = new NormalItem(orderId, PmPage.FontSize.Normal);
            header.add(orderIdItem);
        }

        String route = consignmentOrder.route;
        if (route != null) {
            NormalItem routeItem = new NormalItem(route, PmPage.FontSize.Normal);
            header.add(routeItem);
        }

        String deliveryDate = consignmentOrder.deliveryDate;
        if (deliveryDate != null) {
            NormalItem deliveryDateItem = new NormalItem(deliveryDate, PmPage.FontSize.Normal);
            header.add(deliveryDateItem);
        }

        String billingDate = consignmentOrder.billingDate;
        if (billingDate != null) {
            NormalItem billingDateItem = new NormalItem(billingDate, PmPage.FontSize.Normal);
            header.add(billingDateItem);
        }

        String department = consignmentOrder.department;
        if (department != null) {
            NormalItem department_item = new NormalItem(department, PmPage.FontSize.Normal);
            header.add(department_item);
        }
        return header;
    }

    /**
     * By-client delivery footer: identical field list and order to the distribution footer, up to
     * ten lines.
     */
    private static List<NormalItem> getFooter(PmByClientDeliveryReceipt consignmentOrder) {
        List<NormalItem> footer = new ArrayList<NormalItem>();

        String pieceNumberSubtotal = consignmentOrder.pieceNumberSubtotal;
        if (pieceNumberSubtotal != null) {
            NormalItem pieceNumberSubtotalItem = new NormalItem(pieceNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(pieceNumberSubtotalItem);
        }

        String zhiNumberSubtotal = consignmentOrder.zhiNumberSubtotal;
        if (zhiNumberSubtotal != null) {
            NormalItem zhiNumberSubtotalItem = new NormalItem(zhiNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(zhiNumberSubtotalItem);
        }

        String totalWeight = consignmentOrder.totalWeight;
        if (totalWeight != null) {
            NormalItem totalWeightItem = new NormalItem(totalWeight, PmPage.FontSize.Normal);
            footer.add(totalWeightItem);
        }


        String footerCompanyName = consignmentOrder.footerCompanyName;
        if (footerCompanyName != null) {
            NormalItem footerCompanyNameItem = new NormalItem(footerCompanyName, PmPage.FontSize.Normal);
            footer.add(footerCompanyNameItem);
        }

        String biller = consignmentOrder.biller;
        if (biller != null) {
            NormalItem biller_item = new NormalItem(biller, PmPage.FontSize.Normal);
            footer.add(biller_item);
        }

        String footerMerchantAddress = consignmentOrder.footerMerchantAddress;
        if (footerMerchantAddress != null) {
            NormalItem footerMerchantAddressItem = new NormalItem(footerMerchantAddress, PmPage.FontSize.Normal);
            footer.add(footerMerchantAddressItem);
        }

        String footerMerchantPhone = consignmentOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            NormalItem footerMerchantPhoneItem = new NormalItem(footerMerchantPhone, PmPage.FontSize.Normal);
            footer.add(footerMerchantPhoneItem);
        }

        String footerCustomField1TotalLine = consignmentOrder.footerCustomField1TotalLine;
        if (footerCustomField1TotalLine != null) {
            NormalItem footerCustomField1TotalLineItem = new NormalItem(footerCustomField1TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField1TotalLineItem);
        }

        String footerCustomField2TotalLine = consignmentOrder.footerCustomField2TotalLine;
        if (footerCustomField2TotalLine != null) {
            NormalItem footerCustomField2TotalLineItem = new NormalItem(footerCustomField2TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField2TotalLineItem);
        }

        String printTime = consignmentOrder.printTime;
        if (printTime != null) {
            NormalItem printTimeItem = new NormalItem(printTime, PmPage.FontSize.Normal);
            footer.add(printTimeItem);
        }
        return footer;
    }

    /**
     * By-route delivery header has no client, order or department lines: at most title, custom
     * line, route, delivery date and billing date, five lines.
     */
    private static List<NormalItem> getHeader(PmByRouteDeliveryReceipt pmPrintConsignmentByRouteOrder) {
        List<NormalItem> header = new ArrayList<NormalItem>();

        NormalItem headerItem = new NormalItem(pmPrintConsignmentByRouteOrder.title, PmPage.FontSize.Normal, Gravity.CENTER_HORIZONTAL);
        headerItem.isTitle = true;
        header.add(headerItem);

        String headerCustomFieldTotalLine = pmPrintConsignmentByRouteOrder.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            NormalItem headerCustomFieldTotalLineItem = new NormalItem(headerCustomFieldTotalLine, PmPage.FontSize.Normal);
            header.add(headerCustomFieldTotalLineItem);
        }

        String route = pmPrintConsignmentByRouteOrder.route;
        if (route != null) {
            NormalItem routeItem = new NormalItem(route, PmPage.FontSize.Normal);
            header.add(routeItem);
        }

        String deliveryDate = pmPrintConsignmentByRouteOrder.deliveryDate;
        if (deliveryDate != null) {
            NormalItem deliveryDateItem = new NormalItem(deliveryDate, PmPage.FontSize.Normal);
            header.add(deliveryDateItem);
        }

        String billingDate = pmPrintConsignmentByRouteOrder.billingDate;
        if (billingDate != null) {
            NormalItem billingDateItem = new NormalItem(billingDate, PmPage.FontSize.Normal);
            header.add(billingDateItem);
        }
        return header;
    }

    /**
     * By-route delivery footer: like the by-client footer but without biller, so at most nine
     * lines.
     */
    private static List<NormalItem> getFooter(PmByRouteDeliveryReceipt pmPrintConsignmentByRouteOrder) {
        List<NormalItem> footer = new ArrayList<NormalItem>();

        String pieceNumberSubtotal = pmPrintConsignmentByRouteOrder.pieceNumberSubtotal;
        if (pieceNumberSubtotal != null) {
            NormalItem pieceNumberSubtotalItem = new NormalItem(pieceNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(pieceNumberSubtotalItem);
        }

        String zhiNumberSubtotal = pmPrintConsignmentByRouteOrder.zhiNumberSubtotal;
        if (zhiNumberSubtotal != null) {
            NormalItem zhiNumberSubtotalItem = new NormalItem(zhiNumberSubtotal, PmPage.FontSize.Normal);
            footer.add(zhiNumberSubtotalItem);
        }

        String totalWeight = pmPrintConsignmentByRouteOrder.totalWeight;
        if (totalWeight != null) {
            NormalItem totalWeightItem = new NormalItem(totalWeight, PmPage.FontSize.Normal);
            footer.add(totalWeightItem);
        }


        String footerCompanyName = pmPrintConsignmentByRouteOrder.footerCompanyName;
        if (footerCompanyName != null) {
            NormalItem footerCompanyNameItem = new NormalItem(footerCompanyName, PmPage.FontSize.Normal);
            footer.add(footerCompanyNameItem);
        }

        String footerMerchantAddress = pmPrintConsignmentByRouteOrder.footerMerchantAddress;
        if (footerMerchantAddress != null) {
            NormalItem footerMerchantAddressItem = new NormalItem(footerMerchantAddress, PmPage.FontSize.Normal);
            footer.add(footerMerchantAddressItem);
        }

        String footerMerchantPhone = pmPrintConsignmentByRouteOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            NormalItem footerMerchantPhoneItem = new NormalItem(footerMerchantPhone, PmPage.FontSize.Normal);
            footer.add(footerMerchantPhoneItem);
        }

        String footerCustomField1TotalLine = pmPrintConsignmentByRouteOrder.footerCustomField1TotalLine;
        if (footerCustomField1TotalLine != null) {
            NormalItem footerCustomField1TotalLineItem = new NormalItem(footerCustomField1TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField1TotalLineItem);
        }

        String footerCustomField2TotalLine = pmPrintConsignmentByRouteOrder.footerCustomField2TotalLine;
        if (footerCustomField2TotalLine != null) {
            NormalItem footerCustomField2TotalLineItem = new NormalItem(footerCustomField2TotalLine, PmPage.FontSize.Normal);
            footer.add(footerCustomField2TotalLineItem);
        }

        String printTime = pmPrintConsignmentByRouteOrder.printTime;
        if (printTime != null) {
            NormalItem printTimeItem = new NormalItem(printTime, PmPage.FontSize.Normal);
            footer.add(printTimeItem);
        }
        return footer;
    }

    /**
     * Unlike the other header builders, the title is added only when TextUtils.isEmpty is false,
     * so a null or empty title yields an empty header list.
     */
    private static List<NormalItem> getHeader(PmNormalListReceipt pmPrintOrder) {
        List<NormalItem> header = new ArrayList<NormalItem>();

        if (!TextUtils.isEmpty(pmPrintOrder.title)) {
            NormalItem headerItem = new NormalItem(pmPrintOrder.title, PmPage.FontSize.Normal, Gravity.CENTER_HORIZONTAL);
            headerItem.isTitle = true;
            header.add(headerItem);
        }
        return header;
    }

    /**
     * Returns the stored list itself; for PmNormalListReceipt it may be empty, and for the other
     * receipt types element 0 is the title line.
     */
    public List<NormalItem> getHeader() {
        return header;
    }

    /**
     * Each string in the receipt's list becomes one normal-size START line in list order; a null
     * list gives an empty footer, and entries are added as they are, without the per-field null
     * check the other footer builders apply.
     */
    private static List<NormalItem> getFooter(PmNormalListReceipt pmPrintOrder) {
        List<NormalItem> footer = new ArrayList<NormalItem>();

        if (pmPrintOrder.list != null) {
            for (String listItem : pmPrintOrder.list) {
                NormalItem commonItem = new NormalItem(listItem, PmPage.FontSize.Normal);
                footer.add(commonItem);
            }
        }
        return footer;
    }

    /**
     * Returns the stored footer list itself; it is empty when no optional footer field was set or
     * the normal-list receipt had no strings.
     */
    public List<NormalItem> getFooter() {
        return footer;
    }


}
