/*
 * Carries one goods line's fields between JSON, Android parcels and Java callers, and can be built
 * from an IntelliSalesStaItem.SortGoodsItem. Gson fills the fields by reflection, using the
 * @SerializedName key where one is given and the Java field name otherwise. writeToParcel and the
 * Parcel constructor flatten and rebuild the same fields in one fixed order that both sides must
 * share exactly. The SortGoodsItem constructor copies values from the item's nested GoodsSort and
 * then applies the item's own values, and update reapplies just those item values to an existing
 * instance. equals, hashCode and toString cover every instance field, and clone returns a shallow
 * copy that shares tboxList with the original.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

/**
 * Most fields are boxed, so null means a value was absent, while goodsInPrice, delStatus and
 * returnGoodsFlag are primitives that fall back to 0 or false. Every instance field takes part in
 * equals, hashCode, toString, the parcel format and the full-argument constructor. A new field
 * therefore has to be added in all of these places, or it will silently be lost when parcelled or
 * ignored when comparing and hashing.
 */
public class ManualEdit implements Parcelable, Cloneable {

    public String name;
    public String nameFL;
    /**
     * The annotation binds the snake_case JSON key order_net to this camelCase field, and the same
     * pattern holds for every annotated field below; renaming the Java field leaves the JSON key
     * unchanged as long as the annotation stays.
     */
    @SerializedName("order_net")
    public Integer orderNet;
    /**
     * Gson reads and writes private fields through reflection, so keeping actualNet, uprice, num,
     * amount and finishTime private limits Java callers to the accessors without changing what
     * JSON can fill.
     */
    @SerializedName("actual_net")
    private Integer actualNet;
    private Integer uprice;
    public String unit;
    private Integer num;
    public String specification;
    @SerializedName("hs_code")
    public String hsCode;
    private Integer amount;
    public Integer gid;
    public String exp;
    public String note1;
    public String note1FL;
    public String note2;
    public String note3;
    public String pid;
    @SerializedName("branch_id")
    public Long branchId;
    @SerializedName("pid_name")
    public String pidName;
    public String pidNameFL;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("oid")
    public String oid;
    @SerializedName("order_time")
    public Long orderTime;
    @SerializedName("finish_time")
    private Long finishTime;
    @SerializedName("sorted_time")
    public Long sortedTime;
    @SerializedName("delivery_time")
    public Long deliveryTime;
    @SerializedName("quot_unit")
    public String quotUnit;
    /**
     * The JSON key begins with a digit and so cannot be a Java identifier; the annotation is the
     * only way this key reaches a field.
     */
    @SerializedName("2nd_unit")
    public String secondUnit;
    @SerializedName("customer_unit")
    public String customerUnit;
    /**
     * return is a reserved Java word, so the JSON key return is bound to the field returned
     * instead.
     */
    @SerializedName("return")
    public Boolean returned;
    @SerializedName("copy_status")
    public Boolean copyStatus;
    @SerializedName("tax_rate")
    public Long taxRate;
    @SerializedName("tax")
    public Long tax;
    @SerializedName("order_type")
    public Long orderType;
    public String creator;
    @SerializedName("creator_id")
    public String creatorId;
    public String content;
    @SerializedName("wh_no")
    public String whNo;
    @SerializedName("department_id")
    public String departmentId;
    @SerializedName("contact_unit")
    public String contactUnit;
    @SerializedName("in_type")
    public Long inType;
    @SerializedName("out_type")
    public Long outType;
    @SerializedName("co_type")
    public Long coType;
    @SerializedName("sorted_status")
    public Boolean sortedStatus;
    @SerializedName("cancel_status")
    public Boolean cancelStatus;
    @SerializedName("s_status")
    public Long sStatus;
    @SerializedName("t_status")
    public Long tStatus;
    public String note4;
    public String note5;
    @SerializedName("op_id")
    public String opId;
    @SerializedName("op_name")
    public String opName;
    public Integer status;
    @SerializedName("print_num")
    public Integer printNum;
    public String mainKindName;
    public Long mainKindMid;
    public Long mid;
    /**
     * tempMid has no annotation and the SortGoodsItem constructor never assigns it, so it stays
     * null unless JSON carries a tempMid key or a caller sets it through the setter or the full
     * constructor.
     */
    public Long tempMid;
    @SerializedName("create_time")
    public Long createTime;
    /**
     * As a primitive, goodsInPrice keeps 0 when JSON omits it, is compared with != in equals, is
     * added straight into hashCode and is parcelled as a bare int with no presence byte.
     */
    public int goodsInPrice;
    /**
     * Primitive, so it is false when the del_status key is missing; the SortGoodsItem constructor
     * never assigns it, leaving it false there too.
     */
    @SerializedName("del_status")
    public boolean delStatus;
    public boolean returnGoodsFlag;
    /**
     * equals delegates to List.equals here, so element order and each CrateOption's own equals
     * decide equality; the getter, clone and both item-based paths hand out or store this same
     * list object rather than a copy.
     */
    public List<CrateOption> tboxList;

    /**
     * Leaves boxed fields null and primitives at 0 or false; Gson uses a no-argument constructor
     * when the class has one and then sets fields from the JSON keys present.
     */
    public ManualEdit() {}

    public Long getTempMid() {
        return tempMid;
    }

    public void setTempMid(Long tempMid) {
        this.tempMid = tempMid;
    }

    public int getGoodsInPrice() {
        return goodsInPrice;
    }

    public void setGoodsInPrice(int goodsInPrice) {
        this.goodsInPrice = goodsInPrice;
    }

    public boolean getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(boolean delStatus) {
        this.delStatus = delStatus;
    }

    /**
     * Primitive flag, false until set; the SortGoodsItem constructor and update both overwrite it
     * with the item's returnGoodsFlag.
     */
    public boolean getReturnGoodsFlag() {
        return returnGoodsFlag;
    }

    public void setReturnGoodsFlag(boolean returnGoodsFlag) {
        this.returnGoodsFlag = returnGoodsFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object and any
     * clone that shares the list.
     */
    public List<CrateOption> getTboxList() {
        return tboxList;
    }

    public void setTboxList(List<CrateOption> tboxList) {
        this.tboxList = tboxList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFL() {
        return nameFL;
    }

    public void setNameFL(String nameFL) {
        this.nameFL = nameFL;
    }

    /**
     * The result may be null, so unboxing it straight into an int throws NullPointerException when
     * orderNet was never set.
     */
    public Integer getOrderNet() {
        return orderNet;
    }

    /**
     * A plain int argument resolves to this overload and is autoboxed. Passing null or an Integer
     * variable selects the Integer overload further down instead, and that overload is the only
     * setter that can clear the field.
     */
    public void setOrderNet(int orderNet) {
        this.orderNet = orderNet;
    }

    /**
     * After the SortGoodsItem constructor or update, this holds the item's settlementNet rather
     * than any value read from GoodsSort.
     */
    public Integer getActualNet() {
        return actualNet;
    }

    public void setActualNet(Integer actualNet) {
        this.actualNet = actualNet;
    }

    public Integer getUprice() {
        return uprice;
    }

    public void setUprice(Integer uprice) {
        this.uprice = uprice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote1FL() {
        return note1FL;
    }

    public void setNote1FL(String note1FL) {
        this.note1FL = note1FL;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public String getPidName() {
        return pidName;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }

    public String getPidNameFL() {
        return pidNameFL;
    }

    public void setPidNameFL(String pidNameFL) {
        this.pidNameFL = pidNameFL;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Long getSortedTime() {
        return sortedTime;
    }

    public void setSortedTime(Long sortedTime) {
        this.sortedTime = sortedTime;
    }

    public Long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getQuotUnit() {
        return quotUnit;
    }

    public void setQuotUnit(String quotUnit) {
        this.quotUnit = quotUnit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public String getCustomerUnit() {
        return customerUnit;
    }

    public void setCustomerUnit(String customerUnit) {
        this.customerUnit = customerUnit;
    }

    /**
     * Tri-state: null when unknown, otherwise true or false; testing it directly in an if unboxes
     * it and throws NullPointerException on null.
     */
    public Boolean getReturned() {
        return returned;
    }

    public void setReturned(Boolean returned) {
        this.returned = returned;
    }

    public Boolean getCopyStatus() {
        return copyStatus;
    }

    public void setCopyStatus(Boolean copyStatus) {
        this.copyStatus = copyStatus;
    }

    public Long getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Long taxRate) {
        this.taxRate = taxRate;
    }

    public Long getTax() {
        return tax;
    }

    public void setTax(Long tax) {
        this.tax = tax;
    }

    public Long getOrderType() {
        return orderType;
    }

    public void setOrderType(Long orderType) {
        this.orderType = orderType;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWhNo() {
        return whNo;
    }

    public void setWhNo(String whNo) {
        this.whNo = whNo;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public Long getInType() {
        return inType;
    }

    public void setInType(Long inType) {
        this.inType = inType;
    }

    public Long getOutType() {
        return outType;
    }

    public void setOutType(Long outType) {
        this.outType = outType;
    }

    public Long getCoType() {
        return coType;
    }

    public void setCoType(Long coType) {
        this.coType = coType;
    }

    public Boolean getSortedStatus() {
        return sortedStatus;
    }

    public void setSortedStatus(Boolean sortedStatus) {
        this.sortedStatus = sortedStatus;
    }

    public Boolean getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(Boolean cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public Long getSStatus() {
        return sStatus;
    }

    public void setSStatus(Long sStatus) {
        this.sStatus = sStatus;
    }

    public Long getTStatus() {
        return tStatus;
    }

    public void setTStatus(Long tStatus) {
        this.tStatus = tStatus;
    }

    public String getNote4() {
        return note4;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * After the SortGoodsItem constructor or update, this holds whatever the item's taxRate field
     * carried, because both paths assign printNum from that field.
     */
    public Integer getPrintNum() {
        return printNum;
    }

    public void setPrintNum(Integer printNum) {
        this.printNum = printNum;
    }

    public String getMainKindName() {
        return mainKindName;
    }

    public void setMainKindName(String mainKindName) {
        this.mainKindName = mainKindName;
    }

    public Long getMainKindMid() {
        return mainKindMid;
    }

    public void setMainKindMid(Long mainKindMid) {
        this.mainKindMid = mainKindMid;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    /**
     * Treats two instances as equal only when every instance field matches; because the type test
     * is instanceof, an instance of a subclass can compare equal to a plain ManualEdit.
     */
    @Override
    public boolean equals(Object object) {
        // Identity shortcut: the same reference is trivially equal and skips every field
        // comparison.
        if (this == object) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(object instanceof ManualEdit)) {
            return false;
        }

        ManualEdit that = (ManualEdit) object;

        // The three primitive fields are compared first with != since they can never be null; the
        // first mismatch anywhere returns false immediately.
        if (goodsInPrice != that.goodsInPrice) {
            return false;
        }
        if (delStatus != that.delStatus) {
            return false;
        }
        if (returnGoodsFlag != that.returnGoodsFlag) {
            return false;
        }
        // Null-safe idiom used for every boxed or String field: when this side is non-null its
        // equals decides, otherwise the other side must be null too. Example: name null and
        // that.name "x" takes the second branch, sees that.name != null and returns false.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (nameFL != null ? !nameFL.equals(that.nameFL) : that.nameFL != null) {
            return false;
        }
        if (orderNet != null ? !orderNet.equals(that.orderNet) : that.orderNet != null) {
            return false;
        }
        if (actualNet != null ? !actualNet.equals(that.actualNet) : that.actualNet != null) {
            return false;
        }
        if (uprice != null ? !uprice.equals(that.uprice) : that.uprice != null) {
            return false;
        }
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) {
            return false;
        }
        if (num != null ? !num.equals(that.num) : that.num != null) {
            return false;
        }
        if (specification != null ? !specification.equals(that.specification) : that.specification != null) {
            return false;
        }
        if (hsCode != null ? !hsCode.equals(that.hsCode) : that.hsCode != null) {
            return false;
        }
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
            return false;
        }
        if (gid != null ? !gid.equals(that.gid) : that.gid != null) {
            return false;
        }
        if (exp != null ? !exp.equals(that.exp) : that.exp != null) {
            return false;
        }
        if (note1 != null ? !note1.equals(that.note1) : that.note1 != null) {
            return false;
        }
        if (note1FL != null ? !note1FL.equals(that.note1FL) : that.note1FL != null) {
            return false;
        }
        if (note2 != null ? !note2.equals(that.note2) : that.note2 != null) {
            return false;
        }
        if (note3 != null ? !note3.equals(that.note3) : that.note3 != null) {
            return false;
        }
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) {
            return false;
        }
        if (branchId != null ? !branchId.equals(that.branchId) : that.branchId != null) {
            return false;
        }
        if (pidName != null ? !pidName.equals(that.pidName) : that.pidName != null) {
            return false;
        }
        if (pidNameFL != null ? !pidNameFL.equals(that.pidNameFL) : that.pidNameFL != null) {
            return false;
        }
        if (orderNo != null ? !orderNo.equals(that.orderNo) : that.orderNo != null) {
            return false;
        }
        if (oid != null ? !oid.equals(that.oid) : that.oid != null) {
            return false;
        }
        // Long and Integer fields compare by numeric value through equals, so two separately boxed
        // 1000L values match even though == on the boxes could be false.
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null) {
            return false;
        }
        if (finishTime != null ? !finishTime.equals(that.finishTime) : that.finishTime != null) {
            return false;
        }
        if (sortedTime != null ? !sortedTime.equals(that.sortedTime) : that.sortedTime != null) {
            return false;
        }
        if (deliveryTime != null ? !deliveryTime.equals(that.deliveryTime) : that.deliveryTime != null) {
            return false;
        }
        if (quotUnit != null ? !quotUnit.equals(that.quotUnit) : that.quotUnit != null) {
            return false;
        }
        if (secondUnit != null ? !secondUnit.equals(that.secondUnit) : that.secondUnit != null) {
            return false;
        }
        if (customerUnit != null ? !customerUnit.equals(that.customerUnit) : that.customerUnit != null) {
            return false;
        }
        if (returned != null ? !returned.equals(that.returned) : that.returned != null) {
            return false;
        }
        if (copyStatus != null ? !copyStatus.equals(that.copyStatus) : that.copyStatus != null) {
            return false;
        }
        if (taxRate != null ? !taxRate.equals(that.taxRate) : that.taxRate != null) {
            return false;
        }
        if (tax != null ? !tax.equals(that.tax) : that.tax != null) {
            return false;
        }
        if (orderType != null ? !orderType.equals(that.orderType) : that.orderType != null) {
            return false;
        }
        if (creator != null ? !creator.equals(that.creator) : that.creator != null) {
            return false;
        }
        if (creatorId != null ? !creatorId.equals(that.creatorId) : that.creatorId != null) {
            return false;
        }
        if (content != null ? !content.equals(that.content) : that.content != null) {
            return false;
        }
        if (whNo != null ? !whNo.equals(that.whNo) : that.whNo != null) {
            return false;
        }
        if (departmentId != null ? !departmentId.equals(that.departmentId) : that.departmentId != null) {
            return false;
        }
        if (contactUnit != null ? !contactUnit.equals(that.contactUnit) : that.contactUnit != null) {
            return false;
        }
        if (inType != null ? !inType.equals(that.inType) : that.inType != null) {
            return false;
        }
        if (outType != null ? !outType.equals(that.outType) : that.outType != null) {
            return false;
        }
        if (coType != null ? !coType.equals(that.coType) : that.coType != null) {
            return false;
        }
        if (sortedStatus != null ? !sortedStatus.equals(that.sortedStatus) : that.sortedStatus != null) {
            return false;
        }
        if (cancelStatus != null ? !cancelStatus.equals(that.cancelStatus) : that.cancelStatus != null) {
            return false;
        }
        if (sStatus != null ? !sStatus.equals(that.sStatus) : that.sStatus != null) {
            return false;
        }
        if (tStatus != null ? !tStatus.equals(that.tStatus) : that.tStatus != null) {
            return false;
        }
        if (note4 != null ? !note4.equals(that.note4) : that.note4 != null) {
            return false;
        }
        if (note5 != null ? !note5.equals(that.note5) : that.note5 != null) {
            return false;
        }
        if (opId != null ? !opId.equals(that.opId) : that.opId != null) {
            return false;
        }
        if (opName != null ? !opName.equals(that.opName) : that.opName != null) {
            return false;
        }
        if (status != null ? !status.equals(that.status) : that.status != null) {
            return false;
        }
        if (printNum != null ? !printNum.equals(that.printNum) : that.printNum != null) {
            return false;
        }
        if (mainKindName != null ? !mainKindName.equals(that.mainKindName) : that.mainKindName != null) {
            return false;
        }
        if (mainKindMid != null ? !mainKindMid.equals(that.mainKindMid) : that.mainKindMid != null) {
            return false;
        }
        if (mid != null ? !mid.equals(that.mid) : that.mid != null) {
            return false;
        }
        if (tempMid != null ? !tempMid.equals(that.tempMid) : that.tempMid != null) {
            return false;
        }
        if (createTime != null ? !createTime.equals(that.createTime) : that.createTime != null) {
            return false;
        }
        // The last check returns its outcome directly: two non-null lists must have the same size
        // and pairwise-equal elements in order, and a null list only matches another null list.
        return tboxList != null ? tboxList.equals(that.tboxList) : that.tboxList == null;
    }

    /**
     * Combines the same fields equals checks, so equal objects always get equal hashes; a field
     * added to one method but not the other breaks HashMap and HashSet lookups. Every field is
     * mutable, so changing one while the instance sits in a hash-based collection moves its hash
     * and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        // The first field seeds the result without multiplication, null counting as 0; each later
        // line multiplies the running value by 31 and adds the next field's hash, with int
        // overflow wrapping silently. Example: with every boxed field null, goodsInPrice 0 and
        // both flags false, the result stays 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (nameFL != null ? nameFL.hashCode() : 0);
        result = 31 * result + (orderNet != null ? orderNet.hashCode() : 0);
        result = 31 * result + (actualNet != null ? actualNet.hashCode() : 0);
        result = 31 * result + (uprice != null ? uprice.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (num != null ? num.hashCode() : 0);
        result = 31 * result + (specification != null ? specification.hashCode() : 0);
        result = 31 * result + (hsCode != null ? hsCode.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (exp != null ? exp.hashCode() : 0);
        result = 31 * result + (note1 != null ? note1.hashCode() : 0);
        result = 31 * result + (note1FL != null ? note1FL.hashCode() : 0);
        result = 31 * result + (note2 != null ? note2.hashCode() : 0);
        result = 31 * result + (note3 != null ? note3.hashCode() : 0);
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        result = 31 * result + (pidName != null ? pidName.hashCode() : 0);
        result = 31 * result + (pidNameFL != null ? pidNameFL.hashCode() : 0);
        result = 31 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 31 * result + (oid != null ? oid.hashCode() : 0);
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (finishTime != null ? finishTime.hashCode() : 0);
        result = 31 * result + (sortedTime != null ? sortedTime.hashCode() : 0);
        result = 31 * result + (deliveryTime != null ? deliveryTime.hashCode() : 0);
        result = 31 * result + (quotUnit != null ? quotUnit.hashCode() : 0);
        result = 31 * result + (secondUnit != null ? secondUnit.hashCode() : 0);
        result = 31 * result + (customerUnit != null ? customerUnit.hashCode() : 0);
        result = 31 * result + (returned != null ? returned.hashCode() : 0);
        result = 31 * result + (copyStatus != null ? copyStatus.hashCode() : 0);
        result = 31 * result + (taxRate != null ? taxRate.hashCode() : 0);
        result = 31 * result + (tax != null ? tax.hashCode() : 0);
        result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
        result = 31 * result + (creator != null ? creator.hashCode() : 0);
        result = 31 * result + (creatorId != null ? creatorId.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (whNo != null ? whNo.hashCode() : 0);
        result = 31 * result + (departmentId != null ? departmentId.hashCode() : 0);
        result = 31 * result + (contactUnit != null ? contactUnit.hashCode() : 0);
        result = 31 * result + (inType != null ? inType.hashCode() : 0);
        result = 31 * result + (outType != null ? outType.hashCode() : 0);
        result = 31 * result + (coType != null ? coType.hashCode() : 0);
        result = 31 * result + (sortedStatus != null ? sortedStatus.hashCode() : 0);
        result = 31 * result + (cancelStatus != null ? cancelStatus.hashCode() : 0);
        result = 31 * result + (sStatus != null ? sStatus.hashCode() : 0);
        result = 31 * result + (tStatus != null ? tStatus.hashCode() : 0);
        result = 31 * result + (note4 != null ? note4.hashCode() : 0);
        result = 31 * result + (note5 != null ? note5.hashCode() : 0);
        result = 31 * result + (opId != null ? opId.hashCode() : 0);
        result = 31 * result + (opName != null ? opName.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (printNum != null ? printNum.hashCode() : 0);
        result = 31 * result + (mainKindName != null ? mainKindName.hashCode() : 0);
        result = 31 * result + (mainKindMid != null ? mainKindMid.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        result = 31 * result + (tempMid != null ? tempMid.hashCode() : 0);
        // goodsInPrice is an int, so its value is added as-is: 150 adds exactly 150 to 31 times
        // the running total.
        result = 31 * result + goodsInPrice;
        // Primitive flags contribute 1 or 0, which stays consistent with equals because only their
        // truth values are compared there.
        result = 31 * result + (delStatus ? 1 : 0);
        result = 31 * result + (returnGoodsFlag ? 1 : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (tboxList != null ? tboxList.hashCode() : 0);
        return result;
    }

    /**
     * String fields print wrapped in single quotes while numbers, Booleans and the list print
     * bare. A null String prints as name='null', which looks the same as the text null; tboxList
     * prints through the list's toString and so through each CrateOption's toString.
     */
    @Override
    public String toString() {
        return "ManualEdit{" +
                "name='" + name + '\'' +
                ", nameFL='" + nameFL + '\'' +
                ", orderNet=" + orderNet +
                ", actualNet=" + actualNet +
                ", uprice=" + uprice +
                ", unit='" + unit + '\'' +
                ", num=" + num +
                ", specification='" + specification + '\'' +
                ", hsCode='" + hsCode + '\'' +
                ", amount=" + amount +
                ", gid=" + gid +
                ", exp='" + exp + '\'' +
                ", note1='" + note1 + '\'' +
                ", note1FL='" + note1FL + '\'' +
                ", note2='" + note2 + '\'' +
                ", note3='" + note3 + '\'' +
                ", pid='" + pid + '\'' +
                ", branchId=" + branchId +
                ", pidName='" + pidName + '\'' +
                ", pidNameFL='" + pidNameFL + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", oid='" + oid + '\'' +
                ", orderTime=" + orderTime +
                ", finishTime=" + finishTime +
                ", sortedTime=" + sortedTime +
                ", deliveryTime=" + deliveryTime +
                ", quotUnit='" + quotUnit + '\'' +
                ", secondUnit='" + secondUnit + '\'' +
                ", customerUnit='" + customerUnit + '\'' +
                ", returned=" + returned +
                ", copyStatus=" + copyStatus +
                ", taxRate=" + taxRate +
                ", tax=" + tax +
                ", orderType=" + orderType +
                ", creator='" + creator + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", content='" + content + '\'' +
                ", whNo='" + whNo + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", contactUnit='" + contactUnit + '\'' +
                ", inType=" + inType +
                ", outType=" + outType +
                ", coType=" + coType +
                ", sortedStatus=" + sortedStatus +
                ", cancelStatus=" + cancelStatus +
                ", sStatus=" + sStatus +
                ", tStatus=" + tStatus +
                ", note4='" + note4 + '\'' +
                ", note5='" + note5 + '\'' +
                ", opId='" + opId + '\'' +
                ", opName='" + opName + '\'' +
                ", status=" + status +
                ", printNum=" + printNum +
                ", mainKindName='" + mainKindName + '\'' +
                ", mainKindMid=" + mainKindMid +
                ", mid=" + mid +
                ", tempMid=" + tempMid +
                ", goodsInPrice=" + goodsInPrice +
                ", delStatus=" + delStatus +
                ", returnGoodsFlag=" + returnGoodsFlag +
                ", createTime=" + createTime +
                ", tboxList=" + tboxList +
                '}';
    }
    /**
     * Reapplies the same ten item-level assignments that end the SortGoodsItem constructor. Fields
     * copied there from GoodsSort, along with tempMid, createTime and delStatus, stay unchanged.
     * Values are copied as given, so if the item's settlementNet is null, actualNet becomes null.
     * The incoming tboxList is stored by reference, and sortGoodsItem itself must not be null.
     */
    public void update(IntelliSalesStaItem.SortGoodsItem sortGoodsItem) {
        this.printNum = sortGoodsItem.taxRate;
        this.specification = sortGoodsItem.specification;
        this.hsCode = sortGoodsItem.hsCode;
        this.note3 = sortGoodsItem.note;
        this.actualNet = sortGoodsItem.settlementNet;
        this.goodsInPrice = sortGoodsItem.goodsInPrice;
        this.uprice = sortGoodsItem.quotationPrice;
        this.unit = sortGoodsItem.unit;
        this.returnGoodsFlag = sortGoodsItem.returnGoodsFlag;
        this.tboxList = sortGoodsItem.tboxList;
    }

    /**
     * Returning 0 declares that the flattened form holds no special objects such as file
     * descriptors; only strings, numbers, flag bytes and the typed list are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back in exactly the same
     * order. A Parcel carries no field names, so adding, removing or reordering one write without
     * the matching read shifts every later value and corrupts the rebuilt object. flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.nameFL);
        // Nullable numbers use a presence byte: a single 0 for null, or 1 followed by the value.
        // Example: orderNet 5 writes byte 1 then int 5, while a null orderNet writes only byte 0
        // and no int.
        if (this.orderNet == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderNet);
        }
        if (this.actualNet == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.actualNet);
        }
        if (this.uprice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.uprice);
        }
        // Strings go straight to writeString, which accepts null, and readString returns that null
        // unchanged, so String fields need no presence byte.
        dest.writeString(this.unit);
        if (this.num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.num);
        }
        dest.writeString(this.specification);
        dest.writeString(this.hsCode);
        if (this.amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.amount);
        }
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeString(this.exp);
        dest.writeString(this.note1);
        dest.writeString(this.note1FL);
        dest.writeString(this.note2);
        dest.writeString(this.note3);
        dest.writeString(this.pid);
        if (this.branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Long fields follow their presence byte with writeLong, so the reader must pair them
            // with readLong; reading an int here would misalign everything after it.
            dest.writeLong(this.branchId);
        }
        dest.writeString(this.pidName);
        dest.writeString(this.pidNameFL);
        dest.writeString(this.orderNo);
        dest.writeString(this.oid);
        if (this.orderTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTime);
        }
        if (this.finishTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.finishTime);
        }
        if (this.sortedTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sortedTime);
        }
        if (this.deliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.deliveryTime);
        }
        dest.writeString(this.quotUnit);
        dest.writeString(this.secondUnit);
        dest.writeString(this.customerUnit);
        // Nullable booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (this.returned == null ? 0 : this.returned ? 1 : 2));
        dest.writeByte((byte) (this.copyStatus == null ? 0 : this.copyStatus ? 1 : 2));
        if (this.taxRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.taxRate);
        }
        if (this.tax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.tax);
        }
        if (this.orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderType);
        }
        dest.writeString(this.creator);
        dest.writeString(this.creatorId);
        dest.writeString(this.content);
        dest.writeString(this.whNo);
        dest.writeString(this.departmentId);
        dest.writeString(this.contactUnit);
        if (this.inType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.inType);
        }
        if (this.outType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.outType);
        }
        if (this.coType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.coType);
        }
        dest.writeByte((byte) (this.sortedStatus == null ? 0 : this.sortedStatus ? 1 : 2));
        dest.writeByte((byte) (this.cancelStatus == null ? 0 : this.cancelStatus ? 1 : 2));
        if (this.sStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sStatus);
        }
        if (this.tStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.tStatus);
        }
        dest.writeString(this.note4);
        dest.writeString(this.note5);
        dest.writeString(this.opId);
        dest.writeString(this.opName);
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        if (this.printNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.printNum);
        }
        dest.writeString(this.mainKindName);
        if (this.mainKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mainKindMid);
        }
        if (this.mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mid);
        }
        if (this.tempMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.tempMid);
        }
        // goodsInPrice is primitive, so it is written as a bare int without a presence byte, and
        // the reader takes the int directly.
        dest.writeInt(this.goodsInPrice);
        // Primitive flags need only 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.delStatus ? 1 : 0));
        dest.writeByte((byte) (this.returnGoodsFlag ? 1 : 0));
        if (this.createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
        // Written last as a typed list: writeTypedList records a null list as a marker the reader
        // turns back into null, and each element flattens itself, which requires CrateOption to be
        // Parcelable.
        dest.writeTypedList(this.tboxList);
    }

    /**
     * Rebuilds an instance by reading values in the same order writeToParcel wrote them; being
     * protected, it is reached from outside through CREATOR.
     */
    protected ManualEdit(Parcel in) {
        this.name = in.readString();
        this.nameFL = in.readString();
        // Reads the presence byte: 0 leaves orderNet null and consumes nothing further, while any
        // other value is followed by the int itself; every nullable number below uses the same
        // pattern.
        if (in.readByte() == 0) {
            this.orderNet = null;
        } else {
            this.orderNet = in.readInt();
        }
        if (in.readByte() == 0) {
            this.actualNet = null;
        } else {
            this.actualNet = in.readInt();
        }
        if (in.readByte() == 0) {
            this.uprice = null;
        } else {
            this.uprice = in.readInt();
        }
        this.unit = in.readString();
        if (in.readByte() == 0) {
            this.num = null;
        } else {
            this.num = in.readInt();
        }
        this.specification = in.readString();
        this.hsCode = in.readString();
        if (in.readByte() == 0) {
            this.amount = null;
        } else {
            this.amount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.exp = in.readString();
        this.note1 = in.readString();
        this.note1FL = in.readString();
        this.note2 = in.readString();
        this.note3 = in.readString();
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.branchId = null;
        } else {
            this.branchId = in.readLong();
        }
        this.pidName = in.readString();
        this.pidNameFL = in.readString();
        this.orderNo = in.readString();
        this.oid = in.readString();
        if (in.readByte() == 0) {
            this.orderTime = null;
        } else {
            this.orderTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.finishTime = null;
        } else {
            this.finishTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.sortedTime = null;
        } else {
            this.sortedTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.deliveryTime = null;
        } else {
            this.deliveryTime = in.readLong();
        }
        this.quotUnit = in.readString();
        this.secondUnit = in.readString();
        this.customerUnit = in.readString();
        byte tmpReturned = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true and any other value, normally 2,
        // gives false.
        this.returned = tmpReturned == 0 ? null : tmpReturned == 1;
        byte tmpCopyStatus = in.readByte();
        this.copyStatus = tmpCopyStatus == 0 ? null : tmpCopyStatus == 1;
        if (in.readByte() == 0) {
            this.taxRate = null;
        } else {
            this.taxRate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.tax = null;
        } else {
            this.tax = in.readLong();
        }
        if (in.readByte() == 0) {
            this.orderType = null;
        } else {
            this.orderType = in.readLong();
        }
        this.creator = in.readString();
        this.creatorId = in.readString();
        this.content = in.readString();
        this.whNo = in.readString();
        this.departmentId = in.readString();
        this.contactUnit = in.readString();
        if (in.readByte() == 0) {
            this.inType = null;
        } else {
            this.inType = in.readLong();
        }
        if (in.readByte() == 0) {
            this.outType = null;
        } else {
            this.outType = in.readLong();
        }
        if (in.readByte() == 0) {
            this.coType = null;
        } else {
            this.coType = in.readLong();
        }
        byte tmpSortedStatus = in.readByte();
        this.sortedStatus = tmpSortedStatus == 0 ? null : tmpSortedStatus == 1;
        byte tmpCancelStatus = in.readByte();
        this.cancelStatus = tmpCancelStatus == 0 ? null : tmpCancelStatus == 1;
        if (in.readByte() == 0) {
            this.sStatus = null;
        } else {
            this.sStatus = in.readLong();
        }
        if (in.readByte() == 0) {
            this.tStatus = null;
        } else {
            this.tStatus = in.readLong();
        }
        this.note4 = in.readString();
        this.note5 = in.readString();
        this.opId = in.readString();
        this.opName = in.readString();
        if (in.readByte() == 0) {
            this.status = null;
        } else {
            this.status = in.readInt();
        }
        if (in.readByte() == 0) {
            this.printNum = null;
        } else {
            this.printNum = in.readInt();
        }
        this.mainKindName = in.readString();
        if (in.readByte() == 0) {
            this.mainKindMid = null;
        } else {
            this.mainKindMid = in.readLong();
        }
        if (in.readByte() == 0) {
            this.mid = null;
        } else {
            this.mid = in.readLong();
        }
        if (in.readByte() == 0) {
            this.tempMid = null;
        } else {
            this.tempMid = in.readLong();
        }
        // Read as a bare int with no presence byte, matching how goodsInPrice was written.
        this.goodsInPrice = in.readInt();
        this.delStatus = in.readByte() != 0;
        this.returnGoodsFlag = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readLong();
        }
        // Uses CrateOption.CREATOR to rebuild each element, and returns null when a null list was
        // written.
        this.tboxList = in.createTypedArrayList(CrateOption.CREATOR);
    }

    /**
     * The Android framework looks up this public static field by name to rebuild parcelled
     * instances; renaming it or making it non-static prevents unparcelling.
     */
    public static final Creator<ManualEdit> CREATOR = new Creator<ManualEdit>() {
        @Override
        public ManualEdit createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which reads from the parcel's current
            // position onward.
            return new ManualEdit(source);
        }

        @Override
        public ManualEdit[] newArray(int size) {
            // Allocates an array of nulls of the requested size, for the framework to fill when
            // reading arrays of this type.
            return new ManualEdit[size];
        }
    };

    /**
     * Object.clone gives a shallow copy. The Strings and boxed numbers it shares cannot change,
     * but tboxList is the same list object in both copies, so edits through one appear in the
     * other. Because the class implements Cloneable, CloneNotSupportedException does not arise
     * here; the catch only satisfies the checked signature. The covariant return type spares
     * callers a cast.
     */
    @Override
    public ManualEdit clone() {
        try {
            return (ManualEdit) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /**
     * Unlike the int overload above, this one accepts null and so can clear orderNet.
     */
    public void setOrderNet(Integer orderNet) {
        this.orderNet = orderNet;
    }

    /**
     * Builds an instance in two stages: values copied from the item's nested GoodsSort, then ten
     * item-level values from the item itself. goodsItem and its goodsSort must both be non-null,
     * or the first getter call throws NullPointerException. tempMid, createTime and delStatus are
     * not assigned and keep their defaults of null, null and false.
     */
    public ManualEdit(IntelliSalesStaItem.SortGoodsItem goodsItem) {
        GoodsSort goodsSort = goodsItem.goodsSort;
        this.name = goodsSort.getName();
        this.nameFL = goodsSort.getNameFLX();
        this.orderNet = goodsSort.getOrderNetX();
        // This value does not survive construction, because actualNet is overwritten later in this
        // constructor with the item's settlementNet.
        this.actualNet = goodsSort.getActualNetX();
        // Likewise overwritten by the item's unit in the item-level block below.
        this.unit = goodsSort.getUnit();
        this.num = goodsSort.getNumX();
        this.amount = goodsSort.getAmountX();
        this.gid = goodsSort.getGid();
        this.exp = goodsSort.getExp();
        this.note1 = goodsSort.getNote1();
        this.note1FL = goodsSort.getNote1FL();
        this.note2 = goodsSort.getNote2();
        this.pid = goodsSort.getPid();
        this.branchId = goodsSort.getBranchId();
        this.orderNo = goodsSort.getOrderNo();
        this.orderTime = goodsSort.getOrderTime();
        this.finishTime = goodsSort.getFinishTimeX();
        this.deliveryTime = goodsSort.getDeliveryTime();
        this.quotUnit = goodsSort.getQuotUnit();
        this.secondUnit = goodsSort.getSecondUnit();
        this.customerUnit = goodsSort.getCustomerUnit();
        this.returned = goodsSort.getReturned();
        this.copyStatus = goodsSort.getCopyStatus();
        this.taxRate = goodsSort.getTaxRate();
        this.tax = goodsSort.getTax();
        this.orderType = goodsSort.getOrderType();
        this.creator = goodsSort.getCreator();
        this.creatorId = goodsSort.getCreatorId();
        this.content = goodsSort.getContent();
        this.whNo = goodsSort.getWhNo();
        this.departmentId = goodsSort.getDepartmentId();
        this.contactUnit = goodsSort.getContactUnit();
        this.inType = goodsSort.getInType();
        this.outType = goodsSort.getOutType();
        this.coType = goodsSort.getCoType();
        this.sortedStatus = goodsSort.getSortedStatus();
        this.cancelStatus = goodsSort.getCancelStatus();
        this.sStatus = goodsSort.getSStatus();
        this.tStatus = goodsSort.getTStatus();
        this.note4 = goodsSort.getNote4();
        this.note5 = goodsSort.getNote5();
        this.opId = goodsSort.getOpId();
        this.oid = goodsSort.getOid();
        this.pidName = goodsSort.getPidName();
        this.pidNameFL = goodsSort.getPidNameFLX();
        this.opName = goodsSort.getOpName();
        this.status = goodsSort.getStatus();
        this.mainKindName = goodsSort.getMainKindName();
        this.mainKindMid = goodsSort.getMainKindMid();
        this.mid = goodsSort.getMid();
        this.sortedTime = goodsSort.getSortedTime();

        // Runs after the GoodsSort copies so the item's values win wherever both assign a field,
        // as with actualNet and unit. Example: GoodsSort unit "kg" and item unit "box" ends with
        // "box"; an item unit of null ends with null, not "kg". update repeats this exact block.
        this.printNum = goodsItem.taxRate;
        this.specification = goodsItem.specification;
        this.hsCode = goodsItem.hsCode;
        this.note3 = goodsItem.note;
        this.actualNet = goodsItem.settlementNet;
        this.goodsInPrice = goodsItem.goodsInPrice;
        this.uprice = goodsItem.quotationPrice;
        this.unit = goodsItem.unit;
        this.returnGoodsFlag = goodsItem.returnGoodsFlag;
        // Stores the item's list by reference, so the item and this instance share one tboxList.
        this.tboxList = goodsItem.tboxList;

    }

    /**
     * Assigns each parameter to the field of the same name, in declaration order. Many
     * neighbouring parameters share types such as String and Long, so swapping two arguments at a
     * call site still compiles but fills the wrong fields. tboxList is kept by reference, not
     * copied.
     */
    public ManualEdit(String name, String nameFL, Integer orderNet, Integer actualNet, Integer uprice, String unit,
            Integer num, String specification, String hsCode, Integer amount, Integer gid, String exp, String note1,
            String note1FL, String note2, String note3, String pid, Long branchId, String pidName, String pidNameFL,
            String orderNo, String oid, Long orderTime, Long finishTime, Long sortedTime, Long deliveryTime,
            String quotUnit, String secondUnit, String customerUnit, Boolean returned, Boolean copyStatus, Long taxRate,
            Long tax, Long orderType, String creator, String creatorId, String content, String whNo,
            String departmentId, String contactUnit, Long inType, Long outType, Long coType, Boolean sortedStatus,
            Boolean cancelStatus, Long sStatus, Long tStatus, String note4, String note5, String opId, String opName,
            Integer status, Integer printNum, String mainKindName, Long mainKindMid, Long mid, Long tempMid,
            int goodsInPrice, boolean delStatus, boolean returnGoodsFlag, Long createTime, List<CrateOption> tboxList) {
        this.name = name;
        this.nameFL = nameFL;
        this.orderNet = orderNet;
        this.actualNet = actualNet;
        this.uprice = uprice;
        this.unit = unit;
        this.num = num;
        this.specification = specification;
        this.hsCode = hsCode;
        this.amount = amount;
        this.gid = gid;
        this.exp = exp;
        this.note1 = note1;
        this.note1FL = note1FL;
        this.note2 = note2;
        this.note3 = note3;
        this.pid = pid;
        this.branchId = branchId;
        this.pidName = pidName;
        this.pidNameFL = pidNameFL;
        this.orderNo = orderNo;
        this.oid = oid;
        this.orderTime = orderTime;
        this.finishTime = finishTime;
        this.sortedTime = sortedTime;
        this.deliveryTime = deliveryTime;
        this.quotUnit = quotUnit;
        this.secondUnit = secondUnit;
        this.customerUnit = customerUnit;
        this.returned = returned;
        this.copyStatus = copyStatus;
        this.taxRate = taxRate;
        this.tax = tax;
        this.orderType = orderType;
        this.creator = creator;
        this.creatorId = creatorId;
        this.content = content;
        this.whNo = whNo;
        this.departmentId = departmentId;
        this.contactUnit = contactUnit;
        this.inType = inType;
        this.outType = outType;
        this.coType = coType;
        this.sortedStatus = sortedStatus;
        this.cancelStatus = cancelStatus;
        this.sStatus = sStatus;
        this.tStatus = tStatus;
        this.note4 = note4;
        this.note5 = note5;
        this.opId = opId;
        this.opName = opName;
        this.status = status;
        this.printNum = printNum;
        this.mainKindName = mainKindName;
        this.mainKindMid = mainKindMid;
        this.mid = mid;
        this.tempMid = tempMid;
        this.goodsInPrice = goodsInPrice;
        this.delStatus = delStatus;
        this.returnGoodsFlag = returnGoodsFlag;
        this.createTime = createTime;
        this.tboxList = tboxList;
    }
}
