/*
 * Turns rows read from a supplier spreadsheet into card-user request parameters, and exports
 * stored supplier records back to an .xlsx file. On import, getImportTitleItem reads the first
 * non-empty row into an ImportSupplierItem that records which column holds each header. Each later
 * row is cloned from that header item by getImportItem, then filled, validated and collected.
 * constructCardUserParamList matches each row's name against existing consumption details to
 * choose between a new CardUserParam and a PidCardUserParam, and constructCardParam groups the new
 * ones into batches. Export runs an RxJava chain that syncs, loads supplier records from the local
 * DAO, maps them through ExportSupplierItem rows and writes the workbook.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PidCardUserParam;
import com.evvilio.network.util.DateUtils;

import app.util.ExcelWriter;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 导入供应商辅助类
 */

public class ImportSupplier {

    /**
     * Upper bound on the CardUserParam entries that constructCardParam packs into one
     * CardTransferParam.
     */
    public static final int MAX_IMPORT_ITEM_SIZE = 200;
    public static final int MAX_IMPORT_FILE_SIZE = 500 * 1024;

    /**
     * Builds the request list for an import. New suppliers are split into CardTransferParam
     * batches of at most MAX_IMPORT_ITEM_SIZE, and rows that matched an existing record follow as
     * single PidCardUserParam entries, which is why the list is typed Object. IllegalException
     * from parsing and validation passes through. Example: 450 new rows and 3 matched rows give
     * batches [0,200), [200,400) and [400,450), then the 3 matched params, 6 entries in all.
     */
    public static List<Object> constructCardParam(Context context, String aid, Long mchId,
                                           List<Map<Integer, Object>> sheetItems,
                                           List<ConsumptionDetail> detailList) throws IllegalException {
        List<Object> cardTransferParamList = new ArrayList<>();
        List<CardUserParam> dataList = constructCardUserParamList(context, mchId, sheetItems, detailList);
        List<PidCardUserParam> pidCardUserParams = new ArrayList<>();
        // Matched rows are removed through the iterator, because removing through the list while
        // iterating would throw ConcurrentModificationException. After this loop dataList holds
        // only plain CardUserParam entries.
        Iterator<CardUserParam> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            CardUserParam param = iterator.next();
            if (param instanceof PidCardUserParam) {
                iterator.remove();
                pidCardUserParams.add((PidCardUserParam) param);
            }
        }

        // b and e are the start and exclusive end of the current batch; Math.min keeps the last
        // batch from running past the end of the list.
        int b = 0;
        while (b < dataList.size()) {
            int e = Math.min(b + MAX_IMPORT_ITEM_SIZE, dataList.size());
            // subList is a view backed by dataList, so dataList must not be structurally changed
            // while these batches are in use.
            List<CardUserParam> subList = dataList.subList(b, e);
            CardTransferParam transferParam = new CardTransferParam();
            transferParam.aid = aid;
            transferParam.data = subList;
            cardTransferParamList.add(transferParam);
            b = e;
        }

        // Matched rows go after every batch, so the batches keep the sheet order of the new rows.
        cardTransferParamList.addAll(pidCardUserParams);

        return cardTransferParamList;
    }

    /**
     * Parses sheet rows into parameters, one per valid data row, in sheet order; each map is one
     * row keyed by column index. The first non-empty row must be the header, and empty rows are
     * skipped. A row whose fields are all empty yields nothing, while an invalid row aborts the
     * whole import with an IllegalException naming its row. It also throws when no data row
     * survives.
     */
    public static List<CardUserParam> constructCardUserParamList(Context context, Long mchId,
                                                                 List<Map<Integer, Object>> sheetItems,
                                                                 List<ConsumptionDetail> consumptionDetailList) throws IllegalException {
        ArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<>();
        ImportSupplierItem titleItem = null;
        List<CardUserParam> dataList = new ArrayList<>();
        List<ImportSupplierItem> itemList = new ArrayList<>();
        // Existing details are indexed by user name so each sheet row can be matched by its name;
        // with duplicate names the later detail wins.
        for (ConsumptionDetail detail : consumptionDetailList) {
            detailMap.put(detail.getUsername(), detail);
        }

        for (int i = 0; i < sheetItems.size(); i++) {
            Map<Integer, Object> map = sheetItems.get(i);
            if (map.isEmpty()) {
                continue;
            }
            // The first non-empty row is taken as the header, and getImportTitleItem throws if it
            // lacks the supplier-name column.
            if (titleItem == null) {
                titleItem = getImportTitleItem(context, map);
                continue;
            }
            // i + 1 turns the zero-based list position into the one-based row number shown in
            // error messages, counting skipped empty rows too. For example, a header at position 0
            // and data at position 1 reports row 2.
            ImportSupplierItem usingItem = getImportItem(titleItem, i + 1, map);
            if (usingItem != null) {
                itemList.add(usingItem);
            }
        }

        if (itemList.isEmpty()) {
            throw new IllegalException("有效供应商列表为空");
        }

        // Stored as card_issuer on every new supplier.
        String issuer = PlatformPreference.INSTANCE.getUserId();
        for (ImportSupplierItem item : itemList) {
            ConsumptionDetail consumptionDetail = detailMap.get(item.name);
            // When no existing record has this name, a new supplier card is created with zero
            // money, reward and discount, effective status, supplier merchant mode and FIT level.
            // The sheet's address goes to remark, number to mchSn, seller to mchName, route to
            // mchAuth, supplier type to address1 and area to address2.
            if (consumptionDetail == null) {
                CardUserParam param = new CardUserParam(item.name, item.telephone, item.note, null);
                param.remark = item.address;
                param.money = 0.0;
                param.reward = 0.0f;
                param.p_discount = 0.0;
                param.card_issuer = issuer;
                param.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
                param.mchId = mchId;
                param.mchSn = item.number;
                param.mchName = item.seller;
                param.mchAuth = item.route;
                param.address1 = item.supplierType;
                param.address2 = item.area;
                param.mch_mode = CardUserParam.CardMchMode.SUPPLIER.getValue();
                param.card_level = CardUserParam.CardLevel.FIT.getValue();
                dataList.add(param);
                continue;
            }

            // When an existing record has this name, it is referenced by its prize id and attached
            // as cardInfo. Only the sheet-derived fields are set, using the same mapping as for
            // new suppliers.
            PidCardUserParam param = new PidCardUserParam(item.name, item.telephone, item.note, null);
            param.pid = consumptionDetail.getPrizeId();
            param.cardInfo = consumptionDetail;
            param.remark = item.address;
            param.mchSn = item.number;
            param.mchName = item.seller;
            param.mchAuth = item.route;
            param.address1 = item.supplierType;
            param.address2 = item.area;
            dataList.add(param);
        }

        return dataList;
    }

    /**
     * Writes all locally stored supplier records to an .xlsx file in filepath, named with today's
     * yyyyMMdd date. Button v is disabled and a processing message is shown until the chain ends
     * either way; then the dialog is dismissed and v is re-enabled. The subscription is handed to
     * host.addDisposable. Only five columns are written: name, number, telephone, address and
     * note.
     */
    public static void exportSupplierDataAndWritExcel(final BaseActivity host, final String aid, final Long mchId,
                                                      final String filepath, final View v) {
        host.showEmptyMessage(host.getString(R.string.processing));
        v.setEnabled(false);
        List<WhereCondition> conditions = new ArrayList<>();
        // Restricts the local query to records whose merchant mode is the supplier mode.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(CardUserParam.CardMchMode.SUPPLIER.getValue()));
        Flowable<List<ConsumptionDetail>> localConsumptionDetailFlow =
                DaoHelper.getInstance().asyncListConsumptionDetails(mchId, conditions.toArray(new WhereCondition[0]));
        // flatMap subscribes to the local query only after the sync flow emits and discards that
        // emitted value, so the export reads records after the sync step.
        host.addDisposable(SyncHelper.syncPidConsumptionFlow(aid, mchId, 1, null)
                .flatMap(it ->
                        localConsumptionDetailFlow
                )
                .map(consumptionDetails -> {
                    List<Map<Integer, Object>> dataList = new ArrayList<>();
                    List<ExportSupplierItem> items = new ArrayList<>();
                    // Template header row with fixed column positions 0 to 4; each data row is
                    // cloned from it and so inherits those indexes.
                    ExportSupplierItem titleItem = new ExportSupplierItem();
                    titleItem.nameIndex = 0;
                    titleItem.nameTitle = "供应商名称";
                    titleItem.numberIndex = 1;
                    titleItem.numberTitle = "供应商编号";
                    titleItem.telephoneIndex = 2;
                    titleItem.telephoneTitle = "供应商电话";
                    titleItem.addressIndex = 3;
                    titleItem.addressTitle = "供应商地址";
                    titleItem.noteIndex = 4;
                    titleItem.noteTitle = "供应商备注";
                    titleItem.isTitle = true;
                    for (ConsumptionDetail detail : consumptionDetails) {
                        ExportSupplierItem item = titleItem.clone();
                        item.isTitle = false;
                        // Empty or null fields become "", so every column of every row gets a cell
                        // value.
                        item.name = TextUtils.isEmpty(detail.getUsername()) ? "" : detail.getUsername();
                        item.number = TextUtils.isEmpty(detail.getMch_sn()) ? "" : detail.getMch_sn();
                        item.telephone = TextUtils.isEmpty(detail.getMobile()) ? "" : detail.getMobile();
                        item.address = TextUtils.isEmpty(detail.getRemark()) ? "" : detail.getRemark();
                        item.note = TextUtils.isEmpty(detail.getNote()) ? "" : detail.getNote();
                        items.add(item);
                    }
                    // The header is inserted at position 0 after the data rows are built, so the
                    // sheet starts with the titles.
                    items.add(0, titleItem);

                    for (ExportSupplierItem item : items) {
                        dataList.add(item.getMapItem());
                    }
                    return dataList;
                })
                .flatMap(dataList -> {
                    String fileName = String.format("供应商列表%s.xlsx", DateUtils.format("yyyyMMdd",
                            DateUtils.getCurrentTime()));
                    File file = new File(filepath, fileName);
                    // Failures in exportToFile become a Flowable error, so the error consumer
                    // below still restores the UI.
                    try {
                        return Flowable.just(ExcelWriter.exportToFile(dataList, file));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    host.dismissPauseDialog();
                    v.setEnabled(true);
                    ToastUtils.show(host.getString(R.string.export_success));
                }, throwable -> {
                    host.dismissPauseDialog();
                    v.setEnabled(true);
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(host, throwable);
                        throwable.printStackTrace();
                    }
                })
        );


    }


    /**
     * Reads the header row and records the exact label and column index of each recognised header,
     * matched after trimming; unknown headers are ignored, and each list holds one accepted label.
     * Columns are visited by index from 0 to map.size() - 1, and cell values are cast to String.
     * Only the supplier-name header is required; without it the import fails with
     * import_select_field_error. Headers that are not found keep a null title and index 0.
     */
    public static ImportSupplierItem getImportTitleItem(Context context, Map<Integer, Object> map) throws IllegalException {
        List<String> nameTitleList = new ArrayList<>();
        nameTitleList.add("供应商名称");
        List<String> numberTitleList = new ArrayList<>();
        numberTitleList.add("供应商编号");
        List<String> routeTitleList = new ArrayList<>();
        routeTitleList.add("线路名称");
        List<String> telephoneTitleList = new ArrayList<>();
        telephoneTitleList.add("供应商电话");
        List<String> addressTitleList = new ArrayList<>();
        addressTitleList.add("供应商地址");
        List<String> noteTitleList = new ArrayList<>();
        noteTitleList.add("供应商备注");
        List<String> areaTitleList = new ArrayList<>();
        areaTitleList.add("区域");
        List<String> supplierTypeTitleList = new ArrayList<>();
        supplierTypeTitleList.add("供应商类型");
        List<String> sellerTitleList = new ArrayList<>();
        sellerTitleList.add("销售员");
        ImportSupplierItem selectedTitleItem = new ImportSupplierItem();
        for (int i = 0; i < map.size(); i++) {
            Object value = map.get(i);
            // Blank header cells are skipped and leave no column assigned.
            if (TextUtils.isEmpty((String) value)) {
                continue;
            }

            String rowTitle = ((String) value).trim();
            if (nameTitleList.contains(rowTitle)) {
                selectedTitleItem.nameTitle = rowTitle;
                selectedTitleItem.nameIndex = i;
            } else if (numberTitleList.contains(rowTitle)) {
                selectedTitleItem.numberTitle = rowTitle;
                selectedTitleItem.numberIndex = i;
            } else if (routeTitleList.contains(rowTitle)) {
                selectedTitleItem.routeTitle = rowTitle;
                selectedTitleItem.routeIndex = i;
            } else if (telephoneTitleList.contains(rowTitle)) {
                selectedTitleItem.telephoneTitle = rowTitle;
                selectedTitleItem.telephoneIndex = i;
            } else if (addressTitleList.contains(rowTitle)) {
                selectedTitleItem.addressTitle = rowTitle;
                selectedTitleItem.addressIndex = i;
            } else if (noteTitleList.contains(rowTitle)) {
                selectedTitleItem.noteTitle = rowTitle;
                selectedTitleItem.noteIndex = i;
            } else if (areaTitleList.contains(rowTitle)) {
                selectedTitleItem.areaTitle = rowTitle;
                selectedTitleItem.areaIndex = i;
            } else if (supplierTypeTitleList.contains(rowTitle)) {
                selectedTitleItem.supplierTypeTitle = rowTitle;
                selectedTitleItem.supplierTypeIndex = i;
            } else if (sellerTitleList.contains(rowTitle)) {
                selectedTitleItem.sellerTitle = rowTitle;
                selectedTitleItem.sellerIndex = i;
            }
        }

        if (!selectedTitleItem.isTitleCompleted()) {
            throw new IllegalException(context.getString(R.string.import_select_field_error));
        }
        return selectedTitleItem;
    }

    /**
     * Reads one data row into a clone of the header item, so the clone already carries every
     * column index and title. Each non-empty trimmed cell is stored in the first field, in the
     * if-else order, whose index equals its column. Returns null for a row with no values, and
     * throws an IllegalException formatted as "行<row>:<errMsg>" when validation fails. For
     * example, row 7 with a 31-character number reports the number header followed by its
     * 30-character limit note.
     */
    public static ImportSupplierItem getImportItem(ImportSupplierItem selectedTitleItem, int row, Map<Integer, Object> map) throws IllegalException {
        ImportSupplierItem selectedItem = selectedTitleItem.clone();
        for (int i = 0; i < map.size(); i++) {
            String value = (String) map.get(i);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String rowData = value.trim();
            if (i == selectedItem.nameIndex) {
                selectedItem.name = rowData;
            } else if (i == selectedItem.numberIndex) {
                selectedItem.number = rowData;
            } else if (i == selectedItem.routeIndex) {
                selectedItem.route = rowData;
            } else if (i == selectedItem.telephoneIndex) {
                selectedItem.telephone = rowData;
            } else if (i == selectedItem.addressIndex) {
                selectedItem.address = rowData;
            } else if (i == selectedItem.noteIndex) {
                selectedItem.note = rowData;
            } else if (i == selectedItem.areaIndex) {
                selectedItem.area = rowData;
            } else if (i == selectedItem.supplierTypeIndex) {
                selectedItem.supplierType = rowData;
            } else if (i == selectedItem.sellerIndex) {
                selectedItem.seller = rowData;
            }
        }

        if (selectedItem.isAllEmpty()) {
            return null;
        }

        if (!selectedItem.isDataOk()) {
            throw new IllegalException(String.format("行%d:%s", row, selectedItem.errMsg));
        }

        return selectedItem;
    }


    /**
     * Serves as the parsed header (titles and column indexes) and, once cloned, as one data row
     * holding values plus the inherited indexes. A shallow clone is enough because every field is
     * a String or an int.
     */
    public static class ImportSupplierItem implements Cloneable {
        public String nameTitle;
        public int nameIndex;
        public String numberTitle;
        public int numberIndex;
        public String routeTitle;
        public int routeIndex;
        public String telephoneTitle;
        public int telephoneIndex;
        public String addressTitle;
        public int addressIndex;
        public String noteTitle;
        public int noteIndex;
        public String areaTitle;
        public int areaIndex;
        public String supplierTypeTitle;
        public int supplierTypeIndex;
        public String sellerTitle;
        public int sellerIndex;


        public static final int DATA_ITEM_NUMBER = 4;
        public String name;
        public String number;
        public String route;
        public String telephone;
        public String address;
        public String note;
        public String area;
        public String supplierType;
        public String seller;

        /**
         * Set by isDataOk to the failing field's header title followed by its limit note.
         */
        public String errMsg;

        /**
         * True when no field has a value; such rows are dropped instead of validated.
         */
        public boolean isAllEmpty() {
            return TextUtils.isEmpty(name)
                    && TextUtils.isEmpty(number)
                    && TextUtils.isEmpty(route)
                    && TextUtils.isEmpty(telephone)
                    && TextUtils.isEmpty(address)
                    && TextUtils.isEmpty(note)
                    && TextUtils.isEmpty(area)
                    && TextUtils.isEmpty(supplierType)
                    && TextUtils.isEmpty(seller);
        }

        /**
         * Checks fields in a fixed order, stops at the first failure and records errMsg. Name is
         * required and at most 32 characters. Telephone is required, at most 20 characters and
         * must pass StringUtils.isDigits. Number, route, address, note, area, supplier type and
         * seller are optional but limited to 30 characters. Example: name "A", telephone "1380000"
         * and a 31-character address fail on the address check.
         */
        public boolean isDataOk() {
            if (!TextUtils.isEmpty(name) && name.length() <= 32) {

                if (!TextUtils.isEmpty(number) && number.length() > 30) {
                    errMsg = numberTitle + "(限制30个字符)";
                    return false;
                }

                if (!TextUtils.isEmpty(route) && route.length() > 30) {
                    errMsg = routeTitle + "(限制30个字符)";
                    return false;
                }

                if (TextUtils.isEmpty(telephone) || telephone.length() > 20 || !StringUtils.isDigits(telephone)) {
                    errMsg = telephoneTitle + "(必填，限制20个字符)";
                    return false;
                }
                if (!TextUtils.isEmpty(address) && address.length() > 30) {
                    errMsg = addressTitle + "(限制30个字符)";
                    return false;
                }
                if (!TextUtils.isEmpty(note) && note.length() > 30) {
                    errMsg = noteTitle + "(限制30个字符)";
                    return false;
                }
                if (!TextUtils.isEmpty(area) && area.length() > 30) {
                    errMsg = areaTitle + "(限制30个字符)";
                    return false;
                }
                if (!TextUtils.isEmpty(supplierType) && supplierType.length() > 30) {
                    errMsg = supplierTypeTitle + "(限制30个字符)";
                    return false;
                }
                if (!TextUtils.isEmpty(seller) && seller.length() > 30) {
                    errMsg = sellerTitle + "(限制30个字符)";
                    return false;
                }
                return true;
            } else {
                errMsg = nameTitle + "(必填，限制32个字符)";
                return false;
            }
        }

        /**
         * Only the name column is required in the header.
         */
        public boolean isTitleCompleted() {
            return !TextUtils.isEmpty(nameTitle);
        }


        /**
         * Object.clone does not fail here because the class implements Cloneable; the checked
         * exception is rewrapped as an unchecked error.
         */
        @Override
        public ImportSupplierItem clone() {
            try {
                return (ImportSupplierItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }
    }

    /**
     * One export row: when isTitle is true getMapItem emits the titles, otherwise the values, each
     * at its column index.
     */
    public static class ExportSupplierItem implements Cloneable {
        public String nameTitle;
        public int nameIndex;
        public String numberTitle;
        public int numberIndex;
        public String telephoneTitle;
        public int telephoneIndex;
        public String addressTitle;
        public int addressIndex;
        public String noteTitle;
        public int noteIndex;
        public String name;
        public String number;
        public String telephone;
        public String address;
        public String note;
        public boolean isTitle;

        /**
         * Returns an ArrayMap keyed by column index, the same row shape the import reads.
         */
        public Map<Integer, Object> getMapItem() {
            Map<Integer, Object> map = new ArrayMap<>();
            if (isTitle) {
                map.put(nameIndex, nameTitle);
                map.put(numberIndex, numberTitle);
                map.put(telephoneIndex, telephoneTitle);
                map.put(addressIndex, addressTitle);
                map.put(noteIndex, noteTitle);
            } else {
                map.put(nameIndex, name);
                map.put(numberIndex, number);
                map.put(telephoneIndex, telephone);
                map.put(addressIndex, address);
                map.put(noteIndex, note);
            }
            return map;
        }

        /**
         * Shallow copy used to carry the header's column indexes into each data row.
         */
        @Override
        public ExportSupplierItem clone() throws CloneNotSupportedException {
            return (ExportSupplierItem) super.clone();
        }
    }
}
