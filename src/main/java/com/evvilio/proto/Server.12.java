package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.List;

public final class Server {
    /**
     * Generated lite message type. A Builder changes fields on a working Trace instance, which
     * build() then hands out as the finished message.
     */
    public static final class Trace extends GeneratedMessageLite<Trace, Builder> implements TraceOrBuilder {
        // Builder methods forward to the message instance, copying it first on every change.
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Trace, Builder> implements TraceOrBuilder {
            /**
             * Appends one entry to the TracePic list. With 2 entries already held, the count
             * becomes 3 and the new value sits at index 2. Earlier entries keep their positions.
             */
            public Builder addTracePic(String value) {
                // copyOnWrite has to run before any change to the instance. If it were left out, a
                // message already returned by build() could be changed through this builder while
                // other code still holds it.
                copyOnWrite();
                ((Trace) this.instance).addTracePic(value);
                // Returning this lets several add and set calls be chained on one builder, ending
                // in build().
                return this;
            }

            /**
             * ByteString form of addTracePic. It lands in the same list, so mixing it with the
             * String form keeps the order of the calls.
             */
            public Builder addTracePicBytes(ByteString value) {
                // Same ordering rule as the String form: copy first, then append.
                copyOnWrite();
                ((Trace) this.instance).addTracePicBytes(value);
                return this;
            }

            /**
             * Getters read the working instance directly and never call copyOnWrite, because
             * reading changes nothing that a built message could share.
             */
            @Override
            public int getAid() {
                return ((Trace) this.instance).getAid();
            }

            /**
             * Aid is an int field, so any value in the 32-bit signed range is accepted as given.
             */
            public Builder setAid(int value) {
                // The copy is taken before the change, even for a primitive field.
                copyOnWrite();
                ((Trace) this.instance).setAid(value);
                return this;
            }

            /**
             * Resets Aid to the field default, 0 for an int. A cleared Aid and one set to 0 read
             * back the same through getAid.
             */
            public Builder clearAid() {
                copyOnWrite();
                ((Trace) this.instance).clearAid();
                return this;
            }

            @Override
            public String getUnloadId() {
                return ((Trace) this.instance).getUnloadId();
            }

            @Override
            public ByteString getUnloadIdBytes() {
                return ((Trace) this.instance).getUnloadIdBytes();
            }

            /**
             * Replaces the whole UnloadId value. Nothing is appended to the earlier content.
             */
            public Builder setUnloadId(String value) {
                copyOnWrite();
                ((Trace) this.instance).setUnloadId(value);
                return this;
            }

            /**
             * Resets UnloadId to the field default, the empty string. Afterwards getUnloadIdBytes
             * returns an empty ByteString.
             */
            public Builder clearUnloadId() {
                copyOnWrite();
                ((Trace) this.instance).clearUnloadId();
                return this;
            }

            @Override
            public String getUnloadName() {
                return ((Trace) this.instance).getUnloadName();
            }

            @Override
            public ByteString getUnloadNameBytes() {
                return ((Trace) this.instance).getUnloadNameBytes();
            }

            /**
             * Resets UnloadName to the field default, the empty string.
             */
            public Builder clearUnloadName() {
                copyOnWrite();
                ((Trace) this.instance).clearUnloadName();
                return this;
            }

            @Override
            public String getLoadingId() {
                return ((Trace) this.instance).getLoadingId();
            }

            @Override
            public ByteString getLoadingIdBytes() {
                return ((Trace) this.instance).getLoadingIdBytes();
            }

            /**
             * Overwrites any LoadingId set earlier, whether it was set as a String or as a
             * ByteString.
             */
            public Builder setLoadingId(String value) {
                copyOnWrite();
                ((Trace) this.instance).setLoadingId(value);
                return this;
            }

            /**
             * ByteString form of setLoadingId. The bytes are stored in the same field that
             * getLoadingId reads.
             */
            public Builder setLoadingIdBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setLoadingIdBytes(value);
                return this;
            }

            /**
             * Resets LoadingId to the empty string default.
             */
            public Builder clearLoadingId() {
                copyOnWrite();
                ((Trace) this.instance).clearLoadingId();
                return this;
            }

            @Override
            public String getLoadingName() {
                return ((Trace) this.instance).getLoadingName();
            }

            @Override
            public ByteString getLoadingNameBytes() {
                return ((Trace) this.instance).getLoadingNameBytes();
            }

            /**
             * Overwrites any LoadingName set earlier through either form.
             */
            public Builder setLoadingName(String value) {
                copyOnWrite();
                ((Trace) this.instance).setLoadingName(value);
                return this;
            }

            /**
             * ByteString form of setLoadingName. It writes the same field as the String setter.
             */
            public Builder setLoadingNameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setLoadingNameBytes(value);
                return this;
            }

            /**
             * Resets LoadingName to the empty string default.
             */
            public Builder clearLoadingName() {
                copyOnWrite();
                ((Trace) this.instance).clearLoadingName();
                return this;
            }

            @Override
            public long getArrivaltime() {
                return ((Trace) this.instance).getArrivaltime();
            }

            /**
             * Any 64-bit signed value is accepted, negative ones included.
             */
            public Builder setArrivaltime(long value) {
                copyOnWrite();
                ((Trace) this.instance).setArrivaltime(value);
                return this;
            }

            /**
             * Resets Arrivaltime to 0. A cleared value cannot be told apart from an explicit 0.
             */
            public Builder clearArrivaltime() {
                copyOnWrite();
                ((Trace) this.instance).clearArrivaltime();
                return this;
            }

            @Override
            public String getCarNo() {
                return ((Trace) this.instance).getCarNo();
            }

            @Override
            public ByteString getCarNoBytes() {
                return ((Trace) this.instance).getCarNoBytes();
            }

            /**
             * Overwrites any CarNo set earlier through either form.
             */
            public Builder setCarNo(String value) {
                copyOnWrite();
                ((Trace) this.instance).setCarNo(value);
                return this;
            }

            public Builder setCarNoBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setCarNoBytes(value);
                return this;
            }

            /**
             * Resets CarNo to the empty string default.
             */
            public Builder clearCarNo() {
                copyOnWrite();
                ((Trace) this.instance).clearCarNo();
                return this;
            }

            @Override
            public long getDeparturetime() {
                return ((Trace) this.instance).getDeparturetime();
            }

            /**
             * Any 64-bit signed value is accepted. Departuretime may even be set below
             * Arrivaltime, since this builder does not compare them.
             */
            public Builder setDeparturetime(long value) {
                copyOnWrite();
                ((Trace) this.instance).setDeparturetime(value);
                return this;
            }

            /**
             * Resets Departuretime to 0.
             */
            public Builder clearDeparturetime() {
                copyOnWrite();
                ((Trace) this.instance).clearDeparturetime();
                return this;
            }

            @Override
            public String getDepartureplace() {
                return ((Trace) this.instance).getDepartureplace();
            }

            @Override
            public ByteString getDepartureplaceBytes() {
                return ((Trace) this.instance).getDepartureplaceBytes();
            }

            /**
             * Overwrites any Departureplace set earlier through either form.
             */
            public Builder setDepartureplace(String value) {
                copyOnWrite();
                ((Trace) this.instance).setDepartureplace(value);
                return this;
            }

            public Builder setDepartureplaceBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setDepartureplaceBytes(value);
                return this;
            }

            /**
             * Resets Departureplace to the empty string default.
             */
            public Builder clearDepartureplace() {
                copyOnWrite();
                ((Trace) this.instance).clearDepartureplace();
                return this;
            }

            @Override
            public int getTid() {
                return ((Trace) this.instance).getTid();
            }

            /**
             * Any 32-bit signed value is accepted as given.
             */
            public Builder setTid(int value) {
                copyOnWrite();
                ((Trace) this.instance).setTid(value);
                return this;
            }

            /**
             * Resets Tid to 0, the int default.
             */
            public Builder clearTid() {
                copyOnWrite();
                ((Trace) this.instance).clearTid();
                return this;
            }

            @Override
            public String getNickname() {
                return ((Trace) this.instance).getNickname();
            }

            @Override
            public ByteString getNicknameBytes() {
                return ((Trace) this.instance).getNicknameBytes();
            }

            /**
             * Overwrites any Nickname set earlier through either form.
             */
            public Builder setNickname(String value) {
                copyOnWrite();
                ((Trace) this.instance).setNickname(value);
                return this;
            }

            public Builder setNicknameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setNicknameBytes(value);
                return this;
            }

            /**
             * Resets Nickname to the empty string default.
             */
            public Builder clearNickname() {
                copyOnWrite();
                ((Trace) this.instance).clearNickname();
                return this;
            }

            @Override
            public String getOrigincountry() {
                return ((Trace) this.instance).getOrigincountry();
            }

            @Override
            public ByteString getOrigincountryBytes() {
                return ((Trace) this.instance).getOrigincountryBytes();
            }

            /**
             * Overwrites any Origincountry set earlier. It is independent of Assemblycountry.
             */
            public Builder setOrigincountry(String value) {
                copyOnWrite();
                ((Trace) this.instance).setOrigincountry(value);
                return this;
            }

            public Builder setOrigincountryBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setOrigincountryBytes(value);
                return this;
            }

            public Builder clearOrigincountry() {
                copyOnWrite();
                ((Trace) this.instance).clearOrigincountry();
                return this;
            }

            @Override
            public String getAssemblycountry() {
                return ((Trace) this.instance).getAssemblycountry();
            }

            @Override
            public ByteString getAssemblycountryBytes() {
                return ((Trace) this.instance).getAssemblycountryBytes();
            }

            /**
             * Overwrites any Assemblycountry set earlier. It is independent of Origincountry.
             */
            public Builder setAssemblycountry(String value) {
                copyOnWrite();
                ((Trace) this.instance).setAssemblycountry(value);
                return this;
            }

            public Builder setAssemblycountryBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setAssemblycountryBytes(value);
                return this;
            }

            public Builder clearAssemblycountry() {
                copyOnWrite();
                ((Trace) this.instance).clearAssemblycountry();
                return this;
            }

            @Override
            public String getMchCode() {
                return ((Trace) this.instance).getMchCode();
            }

            @Override
            public ByteString getMchCodeBytes() {
                return ((Trace) this.instance).getMchCodeBytes();
            }

            /**
             * MchCode is a string field. The numeric MchId is a separate field, and setting one
             * never changes the other.
             */
            public Builder setMchCode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setMchCode(value);
                return this;
            }

            public Builder setMchCodeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setMchCodeBytes(value);
                return this;
            }

            /**
             * Resets MchCode to the empty string. MchId is left as it is.
             */
            public Builder clearMchCode() {
                copyOnWrite();
                ((Trace) this.instance).clearMchCode();
                return this;
            }

            @Override
            public String getSupplierCode() {
                return ((Trace) this.instance).getSupplierCode();
            }

            @Override
            public ByteString getSupplierCodeBytes() {
                return ((Trace) this.instance).getSupplierCodeBytes();
            }

            /**
             * Overwrites any SupplierCode set earlier. SupplierId is a separate field and is not
             * touched.
             */
            public Builder setSupplierCode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierCode(value);
                return this;
            }

            public Builder setSupplierCodeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierCodeBytes(value);
                return this;
            }

            public Builder clearSupplierCode() {
                copyOnWrite();
                ((Trace) this.instance).clearSupplierCode();
                return this;
            }

            @Override
            public String getProductCode() {
                return ((Trace) this.instance).getProductCode();
            }

            @Override
            public ByteString getProductCodeBytes() {
                return ((Trace) this.instance).getProductCodeBytes();
            }

            /**
             * Overwrites any ProductCode set earlier through either form.
             */
            public Builder setProductCode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setProductCode(value);
                return this;
            }

            public Builder setProductCodeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setProductCodeBytes(value);
                return this;
            }

            public Builder clearProductCode() {
                copyOnWrite();
                ((Trace) this.instance).clearProductCode();
                return this;
            }

            @Override
            public String getTraceCode() {
                return ((Trace) this.instance).getTraceCode();
            }

            @Override
            public ByteString getTraceCodeBytes() {
                return ((Trace) this.instance).getTraceCodeBytes();
            }

            /**
             * Overwrites any TraceCode set earlier through either form.
             */
            public Builder setTraceCode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setTraceCode(value);
                return this;
            }

            public Builder setTraceCodeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setTraceCodeBytes(value);
                return this;
            }

            public Builder clearTraceCode() {
                copyOnWrite();
                ((Trace) this.instance).clearTraceCode();
                return this;
            }

            @Override
            public String getNscmode() {
                return ((Trace) this.instance).getNscmode();
            }

            @Override
            public ByteString getNscmodeBytes() {
                return ((Trace) this.instance).getNscmodeBytes();
            }

            /**
             * Overwrites any Nscmode set earlier through either form.
             */
            public Builder setNscmode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setNscmode(value);
                return this;
            }

            public Builder setNscmodeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setNscmodeBytes(value);
                return this;
            }

            public Builder clearNscmode() {
                copyOnWrite();
                ((Trace) this.instance).clearNscmode();
                return this;
            }

            @Override
            public int getMchId() {
                return ((Trace) this.instance).getMchId();
            }

            /**
             * Any 32-bit signed value is accepted. MchCode and MchName are not changed by this
             * call.
             */
            public Builder setMchId(int value) {
                copyOnWrite();
                ((Trace) this.instance).setMchId(value);
                return this;
            }

            /**
             * Resets MchId to 0, the int default.
             */
            public Builder clearMchId() {
                copyOnWrite();
                ((Trace) this.instance).clearMchId();
                return this;
            }

            @Override
            public String getMchName() {
                return ((Trace) this.instance).getMchName();
            }

            @Override
            public ByteString getMchNameBytes() {
                return ((Trace) this.instance).getMchNameBytes();
            }

            /**
             * Overwrites any MchName set earlier through either form.
             */
            public Builder setMchName(String value) {
                copyOnWrite();
                ((Trace) this.instance).setMchName(value);
                return this;
            }

            public Builder setMchNameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setMchNameBytes(value);
                return this;
            }

            public Builder clearMchName() {
                copyOnWrite();
                ((Trace) this.instance).clearMchName();
                return this;
            }

            @Override
            public String getSupplierId() {
                return ((Trace) this.instance).getSupplierId();
            }

            @Override
            public ByteString getSupplierIdBytes() {
                return ((Trace) this.instance).getSupplierIdBytes();
            }

            /**
             * SupplierId is a string field, unlike the int MchId, so values are stored as text.
             */
            public Builder setSupplierId(String value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierId(value);
                return this;
            }

            public Builder setSupplierIdBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierIdBytes(value);
                return this;
            }

            public Builder clearSupplierId() {
                copyOnWrite();
                ((Trace) this.instance).clearSupplierId();
                return this;
            }

            @Override
            public String getSupplierName() {
                return ((Trace) this.instance).getSupplierName();
            }

            @Override
            public ByteString getSupplierNameBytes() {
                return ((Trace) this.instance).getSupplierNameBytes();
            }

            /**
             * Overwrites any SupplierName set earlier through either form.
             */
            public Builder setSupplierName(String value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierName(value);
                return this;
            }

            public Builder setSupplierNameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierNameBytes(value);
                return this;
            }

            public Builder clearSupplierName() {
                copyOnWrite();
                ((Trace) this.instance).clearSupplierName();
                return this;
            }

            @Override
            public String getSupplierAddress() {
                return ((Trace) this.instance).getSupplierAddress();
            }

            @Override
            public ByteString getSupplierAddressBytes() {
                return ((Trace) this.instance).getSupplierAddressBytes();
            }

            /**
             * Overwrites any SupplierAddress set earlier through either form.
             */
            public Builder setSupplierAddress(String value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierAddress(value);
                return this;
            }

            public Builder setSupplierAddressBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setSupplierAddressBytes(value);
                return this;
            }

            public Builder clearSupplierAddress() {
                copyOnWrite();
                ((Trace) this.instance).clearSupplierAddress();
                return this;
            }

            @Override
            public String getEnduserId() {
                return ((Trace) this.instance).getEnduserId();
            }

            @Override
            public ByteString getEnduserIdBytes() {
                return ((Trace) this.instance).getEnduserIdBytes();
            }

            /**
             * EnduserId is a string field, so values are stored as text.
             */
            public Builder setEnduserId(String value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserId(value);
                return this;
            }

            public Builder setEnduserIdBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserIdBytes(value);
                return this;
            }

            public Builder clearEnduserId() {
                copyOnWrite();
                ((Trace) this.instance).clearEnduserId();
                return this;
            }

            @Override
            public String getEnduserName() {
                return ((Trace) this.instance).getEnduserName();
            }

            @Override
            public ByteString getEnduserNameBytes() {
                return ((Trace) this.instance).getEnduserNameBytes();
            }

            /**
             * Overwrites any EnduserName set earlier through either form.
             */
            public Builder setEnduserName(String value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserName(value);
                return this;
            }

            public Builder setEnduserNameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserNameBytes(value);
                return this;
            }

            public Builder clearEnduserName() {
                copyOnWrite();
                ((Trace) this.instance).clearEnduserName();
                return this;
            }

            @Override
            public String getEnduserAddress() {
                return ((Trace) this.instance).getEnduserAddress();
            }

            @Override
            public ByteString getEnduserAddressBytes() {
                return ((Trace) this.instance).getEnduserAddressBytes();
            }

            /**
             * Overwrites any EnduserAddress set earlier through either form.
             */
            public Builder setEnduserAddress(String value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserAddress(value);
                return this;
            }

            public Builder setEnduserAddressBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setEnduserAddressBytes(value);
                return this;
            }

            public Builder clearEnduserAddress() {
                copyOnWrite();
                ((Trace) this.instance).clearEnduserAddress();
                return this;
            }

            @Override
            public String getQcreportId() {
                return ((Trace) this.instance).getQcreportId();
            }

            @Override
            public ByteString getQcreportIdBytes() {
                return ((Trace) this.instance).getQcreportIdBytes();
            }

            /**
             * Overwrites any QcreportId set earlier through either form.
             */
            public Builder setQcreportId(String value) {
                copyOnWrite();
                ((Trace) this.instance).setQcreportId(value);
                return this;
            }

            public Builder setQcreportIdBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setQcreportIdBytes(value);
                return this;
            }

            public Builder clearQcreportId() {
                copyOnWrite();
                ((Trace) this.instance).clearQcreportId();
                return this;
            }

            @Override
            public String getProductName() {
                return ((Trace) this.instance).getProductName();
            }

            @Override
            public ByteString getProductNameBytes() {
                return ((Trace) this.instance).getProductNameBytes();
            }

            /**
             * Overwrites any ProductName set earlier through either form.
             */
            public Builder setProductName(String value) {
                copyOnWrite();
                ((Trace) this.instance).setProductName(value);
                return this;
            }

            public Builder setProductNameBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setProductNameBytes(value);
                return this;
            }

            public Builder clearProductName() {
                copyOnWrite();
                ((Trace) this.instance).clearProductName();
                return this;
            }

            @Override
            public String getProductPc() {
                return ((Trace) this.instance).getProductPc();
            }

            @Override
            public ByteString getProductPcBytes() {
                return ((Trace) this.instance).getProductPcBytes();
            }

            /**
             * Overwrites any ProductPc set earlier through either form.
             */
            public Builder setProductPc(String value) {
                copyOnWrite();
                ((Trace) this.instance).setProductPc(value);
                return this;
            }

            public Builder setProductPcBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setProductPcBytes(value);
                return this;
            }

            public Builder clearProductPc() {
                copyOnWrite();
                ((Trace) this.instance).clearProductPc();
                return this;
            }

            @Override
            public String getOrderNo() {
                return ((Trace) this.instance).getOrderNo();
            }

            @Override
            public ByteString getOrderNoBytes() {
                return ((Trace) this.instance).getOrderNoBytes();
            }

            /**
             * Overwrites any OrderNo set earlier through either form.
             */
            public Builder setOrderNo(String value) {
                copyOnWrite();
                ((Trace) this.instance).setOrderNo(value);
                return this;
            }

            public Builder setOrderNoBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setOrderNoBytes(value);
                return this;
            }

            public Builder clearOrderNo() {
                copyOnWrite();
                ((Trace) this.instance).clearOrderNo();
                return this;
            }

            @Override
            public String getExp() {
                return ((Trace) this.instance).getExp();
            }

            @Override
            public ByteString getExpBytes() {
                return ((Trace) this.instance).getExpBytes();
            }

            /**
             * Overwrites any Exp set earlier. The value is kept as text and is not parsed here.
             */
            public Builder setExp(String value) {
                copyOnWrite();
                ((Trace) this.instance).setExp(value);
                return this;
            }

            public Builder setExpBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setExpBytes(value);
                return this;
            }

            public Builder clearExp() {
                copyOnWrite();
                ((Trace) this.instance).clearExp();
                return this;
            }

            @Override
            public String getTransMode() {
                return ((Trace) this.instance).getTransMode();
            }

            @Override
            public ByteString getTransModeBytes() {
                return ((Trace) this.instance).getTransModeBytes();
            }

            /**
             * Overwrites any TransMode set earlier through either form.
             */
            public Builder setTransMode(String value) {
                copyOnWrite();
                ((Trace) this.instance).setTransMode(value);
                return this;
            }

            public Builder setTransModeBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setTransModeBytes(value);
                return this;
            }

            public Builder clearTransMode() {
                copyOnWrite();
                ((Trace) this.instance).clearTransMode();
                return this;
            }

            @Override
            public long getOutTimeWh() {
                return ((Trace) this.instance).getOutTimeWh();
            }

            /**
             * Any 64-bit signed value is accepted.
             */
            public Builder setOutTimeWh(long value) {
                copyOnWrite();
                ((Trace) this.instance).setOutTimeWh(value);
                return this;
            }

            /**
             * Resets OutTimeWh to 0.
             */
            public Builder clearOutTimeWh() {
                copyOnWrite();
                ((Trace) this.instance).clearOutTimeWh();
                return this;
            }

            @Override
            public long getInTimeWh() {
                return ((Trace) this.instance).getInTimeWh();
            }

            /**
             * Any 64-bit signed value is accepted. Nothing here compares it with OutTimeWh.
             */
            public Builder setInTimeWh(long value) {
                copyOnWrite();
                ((Trace) this.instance).setInTimeWh(value);
                return this;
            }

            /**
             * Resets InTimeWh to 0.
             */
            public Builder clearInTimeWh() {
                copyOnWrite();
                ((Trace) this.instance).clearInTimeWh();
                return this;
            }

            @Override
            public String getOpidWh() {
                return ((Trace) this.instance).getOpidWh();
            }

            @Override
            public ByteString getOpidWhBytes() {
                return ((Trace) this.instance).getOpidWhBytes();
            }

            /**
             * Overwrites any OpidWh set earlier through either form.
             */
            public Builder setOpidWh(String value) {
                copyOnWrite();
                ((Trace) this.instance).setOpidWh(value);
                return this;
            }

            public Builder setOpidWhBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setOpidWhBytes(value);
                return this;
            }

            public Builder clearOpidWh() {
                copyOnWrite();
                ((Trace) this.instance).clearOpidWh();
                return this;
            }

            @Override
            public String getOpnameWh() {
                return ((Trace) this.instance).getOpnameWh();
            }

            @Override
            public ByteString getOpnameWhBytes() {
                return ((Trace) this.instance).getOpnameWhBytes();
            }

            /**
             * Overwrites any OpnameWh set earlier through either form.
             */
            public Builder setOpnameWh(String value) {
                copyOnWrite();
                ((Trace) this.instance).setOpnameWh(value);
                return this;
            }

            public Builder setOpnameWhBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setOpnameWhBytes(value);
                return this;
            }

            public Builder clearOpnameWh() {
                copyOnWrite();
                ((Trace) this.instance).clearOpnameWh();
                return this;
            }

            @Override
            public String getTraceUrl() {
                return ((Trace) this.instance).getTraceUrl();
            }

            @Override
            public ByteString getTraceUrlBytes() {
                return ((Trace) this.instance).getTraceUrlBytes();
            }

            /**
             * Overwrites any TraceUrl set earlier. The value is stored as given, with no format
             * check in this builder.
             */
            public Builder setTraceUrl(String value) {
                copyOnWrite();
                ((Trace) this.instance).setTraceUrl(value);
                return this;
            }

            public Builder setTraceUrlBytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setTraceUrlBytes(value);
                return this;
            }

            public Builder clearTraceUrl() {
                copyOnWrite();
                ((Trace) this.instance).clearTraceUrl();
                return this;
            }

            @Override
            public String getNote1() {
                return ((Trace) this.instance).getNote1();
            }

            @Override
            public ByteString getNote1Bytes() {
                return ((Trace) this.instance).getNote1Bytes();
            }

            /**
             * Note1, Note2 and Note3 are three independent string fields. Setting one leaves the
             * other two unchanged.
             */
            public Builder setNote1(String value) {
                copyOnWrite();
                ((Trace) this.instance).setNote1(value);
                return this;
            }

            public Builder setNote1Bytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setNote1Bytes(value);
                return this;
            }

            /**
             * Resets only Note1. Note2 and Note3 keep their values.
             */
            public Builder clearNote1() {
                copyOnWrite();
                ((Trace) this.instance).clearNote1();
                return this;
            }

            @Override
            public String getNote2() {
                return ((Trace) this.instance).getNote2();
            }

            @Override
            public ByteString getNote2Bytes() {
                return ((Trace) this.instance).getNote2Bytes();
            }

            public Builder setNote2(String value) {
                copyOnWrite();
                ((Trace) this.instance).setNote2(value);
                return this;
            }

            public Builder setNote2Bytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setNote2Bytes(value);
                return this;
            }

            /**
             * Resets only Note2.
             */
            public Builder clearNote2() {
                copyOnWrite();
                ((Trace) this.instance).clearNote2();
                return this;
            }

            @Override
            public String getNote3() {
                return ((Trace) this.instance).getNote3();
            }

            @Override
            public ByteString getNote3Bytes() {
                return ((Trace) this.instance).getNote3Bytes();
            }

            public Builder setNote3(String value) {
                copyOnWrite();
                ((Trace) this.instance).setNote3(value);
                return this;
            }

            public Builder setNote3Bytes(ByteString value) {
                copyOnWrite();
                ((Trace) this.instance).setNote3Bytes(value);
                return this;
            }

            /**
             * Resets only Note3.
             */
            public Builder clearNote3() {
                copyOnWrite();
                ((Trace) this.instance).clearNote3();
                return this;
            }

            @Override
            public List<String> getTracePicList() {
                return Collections.unmodifiableList(((Trace) this.instance).getTracePicList());
            }

            @Override
            public int getTracePicCount() {
                return ((Trace) this.instance).getTracePicCount();
            }

            @Override
            public String getTracePic(int index) {
                return ((Trace) this.instance).getTracePic(index);
            }

            @Override
            public ByteString getTracePicBytes(int index) {
                return ((Trace) this.instance).getTracePicBytes(index);
            }

            /**
             * Replaces one existing entry and never grows the list. To add a new entry, use
             * addTracePic or addAllTracePic.
             */
            public Builder setTracePic(int index, String value) {
                copyOnWrite();
                ((Trace) this.instance).setTracePic(index, value);
                return this;
            }

            /**
             * Adds every value from the iterable after the entries already present. To replace the
             * whole list, call clearTracePic first.
             */
            public Builder addAllTracePic(Iterable<String> values) {
                // A single copy is taken before the bulk change, not one per value.
                copyOnWrite();
                ((Trace) this.instance).addAllTracePic(values);
                return this;
            }

            /**
             * Empties the TracePic list, after which getTracePicCount returns 0 and no index is
             * valid.
             */
            public Builder clearTracePic() {
                copyOnWrite();
                ((Trace) this.instance).clearTracePic();
                return this;
            }
        }
    }
}
