/*
 * Carries a set of string attributes for an item, such as brand, size, weight, origin, packaging
 * and supplier, plus two numeric ids. The data travels three ways: a hand-written JSON read/write
 * pair built on Gson's streaming JsonReader and JsonWriter, an Android Parcel round trip, and a
 * greenDAO PropertyConverter that stores the whole object in one string column. Dimensions and
 * weights stay as Strings, so no unit or number parsing happens here. gid and mchId are the only
 * non-string fields, and each path gives them separate handling.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ComDetail implements Parcelable {

    public String ename;
    public String unspsc;
    public String brand;
    public String type;
    public String width;
    public String height;
    public String depth;
    public String origincountry;
    public String originplace;
    public String assemblycountry;
    public String barcodetype;
    public String grossweight;
    public String netcontent;
    public String netweight;
    public String description;
    public String keyword;
    public String catena;
    public String isbasicunit;
    public String packagetype;
    /**
     * Gson maps these snake_case JSON keys onto the camelCase fields when it binds the class by
     * reflection; read and write below use the same keys by hand.
     */
    @SerializedName("supplier_sn")
    public String supplierSn;
    @SerializedName("supplier_name")
    public String supplierName;
    /**
     * Boxed so a missing value stays null; in JSON the keys are gid and mchId exactly, both
     * camelCase.
     */
    public Integer gid;
    public Long mchId;

    /**
     * Assigns every field from positional arguments. Most of them share the type String, so
     * swapping two arguments compiles without any warning.
     */
    public ComDetail(String ename, String unspsc, String brand, String type, String width, String height, String depth, String origincountry, String originplace, String assemblycountry, String barcodetype, String grossweight, String netcontent, String netweight, String description, String keyword, String catena, String isbasicunit, String packagetype, String supplierSn, String supplierName, Integer gid, Long mchId) {
        this.ename = ename;
        this.unspsc = unspsc;
        this.brand = brand;
        this.type = type;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.origincountry = origincountry;
        this.originplace = originplace;
        this.assemblycountry = assemblycountry;
        this.barcodetype = barcodetype;
        this.grossweight = grossweight;
        this.netcontent = netcontent;
        this.netweight = netweight;
        this.description = description;
        this.keyword = keyword;
        this.catena = catena;
        this.isbasicunit = isbasicunit;
        this.packagetype = packagetype;
        this.supplierSn = supplierSn;
        this.supplierName = supplierName;
        this.gid = gid;
        this.mchId = mchId;
    }

    /**
     * read starts from this all-null object and fills only the keys it meets.
     */
    public ComDetail(){}

    /**
     * Expects the reader to sit at the start of an object and leaves it just past the matching
     * end. Keys may arrive in any order, and a field whose key is absent stays null. An unknown
     * key has its whole value skipped, nested objects included.
     */
    public static ComDetail read(JsonReader reader) throws IOException {
        // "depth" is read through the lenient wrapper, the rest directly
        LocalJsonReader localJsonReader = new LocalJsonReader(reader);
        ComDetail detail = new ComDetail();
        // Throws IllegalStateException when the next token is not an object start, for example
        // when the enclosing property is JSON null.
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()){
                // nextString accepts both JSON strings and numbers and returns a number as its
                // text. It throws IllegalStateException on JSON null, a boolean, an array or an
                // object.
                case "ename":detail.ename = reader.nextString(); break;
                case "unspsc":detail.unspsc = reader.nextString(); break;
                case "brand":detail.brand = reader.nextString(); break;
                case "type":detail.type = reader.nextString(); break;
                case "width":detail.width = reader.nextString(); break;
                case "height":detail.height = reader.nextString(); break;
                case "depth":detail.depth = localJsonReader.nextString(); break;
                case "origincountry":detail.origincountry = reader.nextString(); break;
                case "originplace":detail.originplace = reader.nextString(); break;
                case "assemblycountry":detail.assemblycountry = reader.nextString(); break;
                case "barcodetype":detail.barcodetype = reader.nextString(); break;
                case "grossweight":detail.grossweight = reader.nextString(); break;
                case "netcontent":detail.netcontent = reader.nextString(); break;
                case "netweight":detail.netweight = reader.nextString(); break;
                case "description":detail.description = reader.nextString(); break;
                case "keyword":detail.keyword = reader.nextString(); break;
                case "catena":detail.catena = reader.nextString(); break;
                case "isbasicunit":detail.isbasicunit = reader.nextString(); break;
                case "packagetype":detail.packagetype = reader.nextString(); break;
                case "supplier_sn":detail.supplierSn = reader.nextString(); break;
                case "supplier_name":detail.supplierName = reader.nextString(); break;
                // nextInt accepts a number or a numeric string. It throws NumberFormatException if
                // the value is not an exact int, such as 3.5 or 3000000000; nextLong below follows
                // the same rule for the long range.
                case "gid":detail.gid = reader.nextInt(); break;
                case "mchId":detail.mchId = reader.nextLong(); break;
                default: reader.skipValue();break;
            }
        }
        reader.endObject();
        return detail;
    }

    /**
     * Writes one JSON object using the same keys read recognises. com must not be null, since
     * every line dereferences it.
     */
    public static void write(JsonWriter out, ComDetail com) throws IOException {
        out.beginObject();
        // This is set after beginObject but before the first name, so each null field below has
        // its key dropped instead of being written as null. read then leaves such a field null
        // again. The flag stays set on the writer after this method returns.
        out.setSerializeNulls(false);
        out.name("ename").value(com.ename);
        out.name("unspsc").value(com.unspsc);
        out.name("brand").value(com.brand);
        out.name("type").value(com.type);
        out.name("width").value(com.width);
        out.name("height").value(com.height);
        out.name("depth").value(com.depth);
        out.name("origincountry").value(com.origincountry);
        out.name("originplace").value(com.originplace);
        out.name("assemblycountry").value(com.assemblycountry);
        out.name("barcodetype").value(com.barcodetype);
        out.name("grossweight").value(com.grossweight);
        out.name("netcontent").value(com.netcontent);
        out.name("netweight").value(com.netweight);
        out.name("description").value(com.description);
        out.name("keyword").value(com.keyword);
        out.name("catena").value(com.catena);
        out.name("isbasicunit").value(com.isbasicunit);
        out.name("packagetype").value(com.packagetype);
        out.name("supplier_sn").value(com.supplierSn);
        out.name("supplier_name").value(com.supplierName);
        // value(Number) writes gid and mchId as JSON numbers; when either is null, the flag above
        // drops the key instead.
        out.name("gid").value(com.gid);
        out.name("mchId").value(com.mchId);
        out.endObject();
    }

    /**
     * Plain accessors and mutators follow, one per field, with no checks; the public fields can
     * also be changed without them.
     */
    public String getAssemblycountry() {
        return assemblycountry;
    }

    public String getBarcodetype() {
        return barcodetype;
    }

    public String getBrand() {
        return brand;
    }

    public String getCatena() {
        return catena;
    }

    public String getDepth() {
        return depth;
    }

    public String getDescription() {
        return description;
    }

    public String getEname() {
        return ename;
    }

    public Integer getGid() {
        return gid;
    }

    public String getGrossweight() {
        return grossweight;
    }

    public String getHeight() {
        return height;
    }

    public String getIsbasicunit() {
        return isbasicunit;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getMchId() {
        return mchId;
    }

    public String getNetcontent() {
        return netcontent;
    }

    public String getNetweight() {
        return netweight;
    }

    public String getOrigincountry() {
        return origincountry;
    }

    public String getOriginplace() {
        return originplace;
    }

    public String getPackagetype() {
        return packagetype;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierSn() {
        return supplierSn;
    }

    public String getType() {
        return type;
    }

    public String getUnspsc() {
        return unspsc;
    }

    public String getWidth() {
        return width;
    }

    public void setAssemblycountry(String assemblycountry) {
        this.assemblycountry = assemblycountry;
    }

    public void setBarcodetype(String barcodetype) {
        this.barcodetype = barcodetype;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCatena(String catena) {
        this.catena = catena;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGrossweight(String grossweight) {
        this.grossweight = grossweight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsbasicunit(String isbasicunit) {
        this.isbasicunit = isbasicunit;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setNetcontent(String netcontent) {
        this.netcontent = netcontent;
    }

    public void setNetweight(String netweight) {
        this.netweight = netweight;
    }

    public void setOrigincountry(String origincountry) {
        this.origincountry = origincountry;
    }

    public void setOriginplace(String originplace) {
        this.originplace = originplace;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierSn(String supplierSn) {
        this.supplierSn = supplierSn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnspsc(String unspsc) {
        this.unspsc = unspsc;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * String fields go through writeString, which carries null itself. The two numbers instead get
     * a presence byte: 0 for null, or 1 followed by the value, so gid 42 becomes byte 1 then int
     * 42. The constructor below reads the same sequence, so adding, removing or reordering a field
     * must be done on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ename);
        dest.writeString(this.unspsc);
        dest.writeString(this.brand);
        dest.writeString(this.type);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.depth);
        dest.writeString(this.origincountry);
        dest.writeString(this.originplace);
        dest.writeString(this.assemblycountry);
        dest.writeString(this.barcodetype);
        dest.writeString(this.grossweight);
        dest.writeString(this.netcontent);
        dest.writeString(this.netweight);
        dest.writeString(this.description);
        dest.writeString(this.keyword);
        dest.writeString(this.catena);
        dest.writeString(this.isbasicunit);
        dest.writeString(this.packagetype);
        dest.writeString(this.supplierSn);
        dest.writeString(this.supplierName);
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        if (this.mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mchId);
        }
    }

    /**
     * Mirrors writeToParcel step by step: reads the strings, then for each number reads the
     * presence byte and reads the int or long only when that byte is not 0.
     */
    protected ComDetail(Parcel in) {
        this.ename = in.readString();
        this.unspsc = in.readString();
        this.brand = in.readString();
        this.type = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.depth = in.readString();
        this.origincountry = in.readString();
        this.originplace = in.readString();
        this.assemblycountry = in.readString();
        this.barcodetype = in.readString();
        this.grossweight = in.readString();
        this.netcontent = in.readString();
        this.netweight = in.readString();
        this.description = in.readString();
        this.keyword = in.readString();
        this.catena = in.readString();
        this.isbasicunit = in.readString();
        this.packagetype = in.readString();
        this.supplierSn = in.readString();
        this.supplierName = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        if (in.readByte() == 0) {
            this.mchId = null;
        } else {
            this.mchId = in.readLong();
        }
    }

    /**
     * Android's required static factory, which hands each parcel to the protected constructor
     * above.
     */
    public static final Creator<ComDetail> CREATOR = new Creator<ComDetail>() {
        @Override
        public ComDetail createFromParcel(Parcel source) {
            return new ComDetail(source);
        }

        @Override
        public ComDetail[] newArray(int size) {
            return new ComDetail[size];
        }
    };

    /**
     * Lets greenDAO store a ComDetail entity property as a single string column and rebuild it on
     * load. Both directions delegate to JsonUtil, not to read and write above, so JsonUtil decides
     * how nulls and malformed text reach the entity.
     */
    public static class ComDetailConverter implements PropertyConverter<ComDetail, String> {

        @Override
        public ComDetail convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(ComDetail.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(ComDetail entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }

    }
}
