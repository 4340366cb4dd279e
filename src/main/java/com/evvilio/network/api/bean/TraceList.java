/*
 * Models one trace record with product, merchant, supplier, warehouse, transport, end-user and
 * loading details, built from a Server.Trace message through a constructor or from JSON. The
 * static read and write methods convert one object, or an array of them, to and from a Gson
 * JsonReader or JsonWriter by hand, with one key string per field. read skips keys it does not
 * know. write leaves out every null field, so read never meets a null token in output that write
 * produced. The field names, the SerializedName values and the key strings in read and write are
 * copies of one mapping and must be changed together.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.gson.LocalJsonWriter;
import com.evvilio.network.api.typeadapter.TraceListTypeAdapter;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * With this annotation Gson uses TraceListTypeAdapter for every TraceList instead of reflecting
 * over the fields, so keys are governed by that adapter; the SerializedName values below should
 * stay equal to the strings in read and write.
 */
@JsonAdapter(TraceListTypeAdapter.class)
public class TraceList {
    // 注意此处区分大小写

    public Long mid;
    public String nscmode;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("product_pc")
    public String productPc;
    public String nickname;
    public String exp;
    /**
     * Kept as text even though the protobuf side supplies a number: the Server.Trace constructor
     * renders it with String.valueOf, and read takes it with nextString, which also accepts a bare
     * JSON number.
     */
    public String aid;
    /**
     * Cast to long from the protobuf value; read takes it with nextLong.
     */
    @SerializedName("mch_id")
    public Long mchId;
    @SerializedName("mch_name")
    public String mchName;
    @SerializedName("mch_code")
    public String mchCode;
    @SerializedName("trace_code")
    public String traceCode;
    @SerializedName("product_code")
    public String productCode;
    @SerializedName("trace_url")
    public String traceUrl;
    @SerializedName("qcreport_id")
    public String qcreportId;
    @SerializedName("supplier_name")
    public String supplierName;
    @SerializedName("supplier_code")
    public String supplierCode;
    @SerializedName("supplier_id")
    public String supplierId;
    @SerializedName("supplier_address")
    public String supplierAddress;
    public String origincountry;
    /**
     * Timestamps in this class are read with nextLong. A quoted whole number is parsed as well,
     * but a fraction or a JSON null makes read throw.
     */
    @SerializedName("in_time_wh")
    public Long inTimeWh;
    @SerializedName("out_time_wh")
    public Long outTimeWh;
    @SerializedName("opid_wh")
    public String opidWh;
    @SerializedName("opname_wh")
    public String opnameWh;
    public String assemblycountry;
    @SerializedName("car_no")
    public String carNo;
    public String departureplace;
    @SerializedName("trans_mode")
    public String transMode;
    public Long departuretime;
    public Long arrivaltime;
    @SerializedName("enduser_name")
    public String enduserName;
    @SerializedName("enduser_address")
    public String enduserAddress;
    @SerializedName("enduser_id")
    public String enduserId;
    @SerializedName("loading_id")
    public String loadingId;
    @SerializedName("loading_name")
    public String loadingName;
    @SerializedName("unload_id")
    public String unloadId;
    @SerializedName("unload_name")
    public String unloadName;
    /**
     * The only list-valued field. read and write hand it to LocalJsonReader and LocalJsonWriter
     * instead of the plain reader and writer, and write drops the key when the list is null.
     */
    @SerializedName("trace_pic")
    public List<String> tracePic;
    public String note1;
    public String note2;
    public String note3;

    /**
     * The accessors below neither copy nor check, so getTracePic returns the stored list itself,
     * and changes made to that list show up in this object.
     */
    public Long getMid() {
        return mid;
    }

    public String getNscmode() {
        return nscmode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPc() {
        return productPc;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExp() {
        return exp;
    }

    public String getAid() {
        return aid;
    }

    public Long getMchId() {
        return mchId;
    }

    public String getMchName() {
        return mchName;
    }

    public String getMchCode() {
        return mchCode;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getQcreportId() {
        return qcreportId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getOrigincountry() {
        return origincountry;
    }

    public Long getInTimeWh() {
        return inTimeWh;
    }

    public Long getOutTimeWh() {
        return outTimeWh;
    }

    public String getOpidWh() {
        return opidWh;
    }

    public String getOpnameWh() {
        return opnameWh;
    }

    public String getAssemblycountry() {
        return assemblycountry;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDepartureplace() {
        return departureplace;
    }

    public String getTransMode() {
        return transMode;
    }

    public Long getDeparturetime() {
        return departuretime;
    }

    public Long getArrivaltime() {
        return arrivaltime;
    }

    public String getEnduserName() {
        return enduserName;
    }

    public String getEnduserAddress() {
        return enduserAddress;
    }

    public String getEnduserId() {
        return enduserId;
    }

    public String getLoadingId() {
        return loadingId;
    }

    public String getLoadingName() {
        return loadingName;
    }

    public String getUnloadId() {
        return unloadId;
    }

    public String getUnloadName() {
        return unloadName;
    }

    public List<String> getTracePic() {
        return tracePic;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public String getNote3() {
        return note3;
    }

    /**
     * Setters store whatever they are given, null included; a null field is later left out by
     * write and comes back null from read, since its key is then absent.
     */
    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setNscmode(String nscmode) {
        this.nscmode = nscmode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPc(String productPc) {
        this.productPc = productPc;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setMchName(String mchName) {
        this.mchName = mchName;
    }

    public void setMchCode(String mchCode) {
        this.mchCode = mchCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setTraceUrl(String traceUrl) {
        this.traceUrl = traceUrl;
    }

    public void setQcreportId(String qcreportId) {
        this.qcreportId = qcreportId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public void setOrigincountry(String origincountry) {
        this.origincountry = origincountry;
    }

    public void setInTimeWh(Long inTimeWh) {
        this.inTimeWh = inTimeWh;
    }

    public void setOutTimeWh(Long outTimeWh) {
        this.outTimeWh = outTimeWh;
    }

    public void setOpidWh(String opidWh) {
        this.opidWh = opidWh;
    }

    public void setOpnameWh(String opnameWh) {
        this.opnameWh = opnameWh;
    }

    public void setAssemblycountry(String assemblycountry) {
        this.assemblycountry = assemblycountry;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setDepartureplace(String departureplace) {
        this.departureplace = departureplace;
    }

    public void setTransMode(String transMode) {
        this.transMode = transMode;
    }

    public void setDeparturetime(Long departuretime) {
        this.departuretime = departuretime;
    }

    public void setArrivaltime(Long arrivaltime) {
        this.arrivaltime = arrivaltime;
    }

    public void setEnduserName(String enduserName) {
        this.enduserName = enduserName;
    }

    public void setEnduserAddress(String enduserAddress) {
        this.enduserAddress = enduserAddress;
    }

    public void setEnduserId(String enduserId) {
        this.enduserId = enduserId;
    }

    public void setLoadingId(String loadingId) {
        this.loadingId = loadingId;
    }

    public void setLoadingName(String loadingName) {
        this.loadingName = loadingName;
    }

    public void setUnloadId(String unloadId) {
        this.unloadId = unloadId;
    }

    public void setUnloadName(String unloadName) {
        this.unloadName = unloadName;
    }

    public void setTracePic(List<String> tracePic) {
        this.tracePic = tracePic;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    /**
     * Copies a protobuf trace one field at a time. Three fields change form on the way: tid lands
     * in mid and is cast to long, mchId is cast to long, and aid becomes a decimal string.
     * tracePic keeps the list the message returns rather than building a new one.
     */
    public TraceList(Server.Trace trace) {
        this.mid = (long) trace.getTid();
        this.nscmode = trace.getNscmode();
        this.productName = trace.getProductName();
        this.productPc = trace.getProductPc();
        this.nickname = trace.getNickname();
        this.exp = trace.getExp();
        // String.valueOf gives the decimal text, so for example 1024 becomes "1024", the same form
        // read expects for aid in JSON.
        this.aid = String.valueOf(trace.getAid());
        this.mchId = (long) trace.getMchId();
        this.mchName = trace.getMchName();
        this.mchCode = trace.getMchCode();
        this.traceCode = trace.getTraceCode();
        this.productCode = trace.getProductCode();
        this.traceUrl = trace.getTraceUrl();
        this.qcreportId = trace.getQcreportId();
        this.supplierName = trace.getSupplierName();
        this.supplierCode = trace.getSupplierCode();
        this.supplierId = trace.getSupplierId();
        this.supplierAddress = trace.getSupplierAddress();
        this.origincountry = trace.getOrigincountry();
        this.inTimeWh = trace.getInTimeWh();
        this.outTimeWh = trace.getOutTimeWh();
        this.opidWh = trace.getOpidWh();
        this.opnameWh = trace.getOpnameWh();
        this.assemblycountry = trace.getAssemblycountry();
        this.carNo = trace.getCarNo();
        this.departureplace = trace.getDepartureplace();
        this.transMode = trace.getTransMode();
        this.departuretime = trace.getDeparturetime();
        this.arrivaltime = trace.getArrivaltime();
        this.enduserName = trace.getEnduserName();
        this.enduserAddress = trace.getEnduserAddress();
        this.enduserId = trace.getEnduserId();
        this.loadingId = trace.getLoadingId();
        this.loadingName = trace.getLoadingName();
        this.unloadId = trace.getUnloadId();
        this.unloadName = trace.getUnloadName();
        this.tracePic = trace.getTracePicList();
        this.note1 = trace.getNote1();
        this.note2 = trace.getNote2();
        this.note3 = trace.getNote3();
    }

    /**
     * Reads one JSON object into a fresh TraceList. Each recognised key is assigned by the switch.
     * A key that appears twice keeps its last value, a missing key leaves its field null, and any
     * other key is skipped, so extra server fields do not break parsing.
     */
    public static TraceList read(JsonReader reader) throws IOException {
        // Wraps the same reader, so readStringList advances the shared stream; it is used only for
        // trace_pic.
        LocalJsonReader localJsonReader = new LocalJsonReader(reader);
        TraceList traceList = new TraceList();
        // The reader must sit on the start of an object; an array or a JSON null here throws.
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "mid":
                    // nextLong and nextString throw on a JSON null value, so a field sent as null
                    // aborts the whole read instead of leaving the field unset. nextString does
                    // accept numbers, turning 5 into "5".
                    traceList.mid = reader.nextLong();
                    break;
                case "nscmode":
                    traceList.nscmode = reader.nextString();
                    break;
                case "product_name":
                    traceList.productName = reader.nextString();
                    break;
                case "product_pc":
                    traceList.productPc = reader.nextString();
                    break;
                case "nickname":
                    traceList.nickname = reader.nextString();
                    break;
                case "exp":
                    traceList.exp = reader.nextString();
                    break;
                case "aid":
                    traceList.aid = reader.nextString();
                    break;
                case "mch_id":
                    traceList.mchId = reader.nextLong();
                    break;
                case "mch_name":
                    traceList.mchName = reader.nextString();
                    break;
                case "mch_code":
                    traceList.mchCode = reader.nextString();
                    break;
                case "trace_code":
                    traceList.traceCode = reader.nextString();
                    break;
                case "product_code":
                    traceList.productCode = reader.nextString();
                    break;
                case "trace_url":
                    traceList.traceUrl = reader.nextString();
                    break;
                case "qcreport_id":
                    traceList.qcreportId = reader.nextString();
                    break;
                case "supplier_name":
                    traceList.supplierName = reader.nextString();
                    break;
                case "supplier_code":
                    traceList.supplierCode = reader.nextString();
                    break;
                case "supplier_id":
                    traceList.supplierId = reader.nextString();
                    break;
                case "supplier_address":
                    traceList.supplierAddress = reader.nextString();
                    break;
                case "origincountry":
                    traceList.origincountry = reader.nextString();
                    break;
                case "in_time_wh":
                    traceList.inTimeWh = reader.nextLong();
                    break;
                case "out_time_wh":
                    traceList.outTimeWh = reader.nextLong();
                    break;
                case "opid_wh":
                    traceList.opidWh = reader.nextString();
                    break;
                case "opname_wh":
                    traceList.opnameWh = reader.nextString();
                    break;
                case "assemblycountry":
                    traceList.assemblycountry = reader.nextString();
                    break;
                case "car_no":
                    traceList.carNo = reader.nextString();
                    break;
                case "departureplace":
                    traceList.departureplace = reader.nextString();
                    break;
                case "trans_mode":
                    traceList.transMode = reader.nextString();
                    break;
                case "departuretime":
                    traceList.departuretime = reader.nextLong();
                    break;
                case "arrivaltime":
                    traceList.arrivaltime = reader.nextLong();
                    break;
                case "enduser_name":
                    traceList.enduserName = reader.nextString();
                    break;
                case "enduser_address":
                    traceList.enduserAddress = reader.nextString();
                    break;
                case "enduser_id":
                    traceList.enduserId = reader.nextString();
                    break;
                case "loading_id":
                    traceList.loadingId = reader.nextString();
                    break;
                case "loading_name":
                    traceList.loadingName = reader.nextString();
                    break;
                case "unload_id":
                    traceList.unloadId = reader.nextString();
                    break;
                case "unload_name":
                    traceList.unloadName = reader.nextString();
                    break;
                case "trace_pic":
                    traceList.tracePic = localJsonReader.readStringList();
                    break;
                case "note1":
                    traceList.note1 = reader.nextString();
                    break;
                case "note2":
                    traceList.note2 = reader.nextString();
                    break;
                case "note3":
                    traceList.note3 = reader.nextString();
                    break;
                default:
                    // skipValue consumes the whole value of an unknown key, nested objects and
                    // arrays included, so the loop stays aligned on the next name.
                    reader.skipValue();
            }
        }
        // Closing the object leaves the reader just past it, which readArray relies on to reach
        // the next element.
        reader.endObject();
        return traceList;
    }

    /**
     * Reads a JSON array of trace objects in their order. An empty array yields an empty list, and
     * a null element throws inside read.
     */
    public static List<TraceList> readArray(JsonReader reader) throws IOException {
        List<TraceList> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Each read call consumes exactly one object, so the next hasNext check sees either
            // the next element or the end of the array.
            result.add(read(reader));
        }
        reader.endArray();
        return result;
    }


    /**
     * Writes the list as a JSON array with one object per element, using the single-object write.
     * The list must not be null; an empty list gives [].
     */
    public static void write(JsonWriter jsonWriter, List<TraceList> list) throws IOException {
        jsonWriter.beginArray();
        for (TraceList traceList : list) {
            write(jsonWriter, traceList);
        }
        jsonWriter.endArray();
    }

    /**
     * Writes one TraceList as a JSON object with the same keys that read understands.
     */
    public static void write(JsonWriter jsonWriter, TraceList traceList) throws IOException {
        // Shares jsonWriter, so anything it writes lands inline between the surrounding names.
        LocalJsonWriter localJsonWriter = new LocalJsonWriter(jsonWriter);
        jsonWriter.beginObject();
        // With nulls switched off, value(null) after name() drops the pending name too, so any
        // null field vanishes from the output. For example, mid null and nscmode "A" give an
        // object starting {"nscmode":"A". The Long fields go through value(Number), which follows
        // the same rule. The flag stays set on the caller's writer after this method returns.
        jsonWriter.setSerializeNulls(false);
        // Keys are written in field declaration order; read accepts them in any order.
        jsonWriter
                .name("mid").value(traceList.mid)
                .name("nscmode").value(traceList.nscmode)
                .name("product_name").value(traceList.productName)
                .name("product_pc").value(traceList.productPc)
                .name("nickname").value(traceList.nickname)
                .name("exp").value(traceList.exp)
                .name("aid").value(traceList.aid)
                .name("mch_id").value(traceList.mchId)
                .name("mch_name").value(traceList.mchName)
                .name("mch_code").value(traceList.mchCode)
                .name("trace_code").value(traceList.traceCode)
                .name("product_code").value(traceList.productCode)
                .name("trace_url").value(traceList.traceUrl)
                .name("qcreport_id").value(traceList.qcreportId)
                .name("supplier_name").value(traceList.supplierName)
                .name("supplier_code").value(traceList.supplierCode)
                .name("supplier_id").value(traceList.supplierId)
                .name("supplier_address").value(traceList.supplierAddress)
                .name("origincountry").value(traceList.origincountry)
                .name("in_time_wh").value(traceList.inTimeWh)
                .name("out_time_wh").value(traceList.outTimeWh)
                .name("opid_wh").value(traceList.opidWh)
                .name("opname_wh").value(traceList.opnameWh)
                .name("assemblycountry").value(traceList.assemblycountry)
                .name("car_no").value(traceList.carNo)
                .name("departureplace").value(traceList.departureplace)
                .name("trans_mode").value(traceList.transMode)
                .name("departuretime").value(traceList.departuretime)
                .name("arrivaltime").value(traceList.arrivaltime)
                .name("enduser_name").value(traceList.enduserName)
                .name("enduser_address").value(traceList.enduserAddress)
                .name("enduser_id").value(traceList.enduserId)
                .name("loading_id").value(traceList.loadingId)
                .name("loading_name").value(traceList.loadingName)
                .name("unload_id").value(traceList.unloadId)
                .name("unload_name").value(traceList.unloadName);
        // Guarded by hand because the list goes through LocalJsonWriter rather than a value()
        // call, so the name is written only when a list follows it.
        if (traceList.tracePic != null) {
            jsonWriter.name("trace_pic");
            localJsonWriter.writeStringsList(traceList.tracePic);
        }
        jsonWriter
                .name("note1").value(traceList.note1)
                .name("note2").value(traceList.note2)
                .name("note3").value(traceList.note3);
        jsonWriter.endObject();
    }

    /**
     * Used by read, which fills the fields one key at a time; every field starts null.
     */
    public TraceList() {
    }

    /**
     * Assigns every field in declaration order. Many neighbouring parameters share the String or
     * Long type, so swapped arguments still compile; check positions against the field list when
     * calling or editing this constructor.
     */
    public TraceList(Long mid, String nscmode, String productName, String productPc, String nickname, String exp, String aid, Long mchId, String mchName, String mchCode, String traceCode, String productCode, String traceUrl, String qcreportId, String supplierName, String supplierCode, String supplierId, String supplierAddress, String origincountry, Long inTimeWh, Long outTimeWh, String opidWh, String opnameWh, String assemblycountry, String carNo, String departureplace, String transMode, Long departuretime, Long arrivaltime, String enduserName, String enduserAddress, String enduserId, String loadingId, String loadingName, String unloadId, String unloadName, List<String> tracePic, String note1, String note2, String note3) {
        this.mid = mid;
        this.nscmode = nscmode;
        this.productName = productName;
        this.productPc = productPc;
        this.nickname = nickname;
        this.exp = exp;
        this.aid = aid;
        this.mchId = mchId;
        this.mchName = mchName;
        this.mchCode = mchCode;
        this.traceCode = traceCode;
        this.productCode = productCode;
        this.traceUrl = traceUrl;
        this.qcreportId = qcreportId;
        this.supplierName = supplierName;
        this.supplierCode = supplierCode;
        this.supplierId = supplierId;
        this.supplierAddress = supplierAddress;
        this.origincountry = origincountry;
        this.inTimeWh = inTimeWh;
        this.outTimeWh = outTimeWh;
        this.opidWh = opidWh;
        this.opnameWh = opnameWh;
        this.assemblycountry = assemblycountry;
        this.carNo = carNo;
        this.departureplace = departureplace;
        this.transMode = transMode;
        this.departuretime = departuretime;
        this.arrivaltime = arrivaltime;
        this.enduserName = enduserName;
        this.enduserAddress = enduserAddress;
        this.enduserId = enduserId;
        this.loadingId = loadingId;
        this.loadingName = loadingName;
        this.unloadId = unloadId;
        this.unloadName = unloadName;
        this.tracePic = tracePic;
        this.note1 = note1;
        this.note2 = note2;
        this.note3 = note3;
    }
}
