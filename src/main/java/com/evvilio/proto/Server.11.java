package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Server {

    public static final class Trace extends GeneratedMessageLite<Trace, Trace.Builder> implements TraceOrBuilder {

        /**
         * <code>int32 tid = 1;</code>
         */
        @Override
        public int getTid() {
            return tid_;
        }

        /**
         * <code>string orderNo = 2;</code>
         */
        @Override
        public String getOrderNo() {
            return orderNo_;
        }

        /**
         * <code>string orderNo = 2;</code>
         */
        @Override
        public ByteString
        getOrderNoBytes() {
            return ByteString.copyFromUtf8(orderNo_);
        }

        /**
         * <code>string nscmode = 3;</code>
         */
        @Override
        public String getNscmode() {
            return nscmode_;
        }

        /**
         * <code>string nscmode = 3;</code>
         */
        @Override
        public ByteString
        getNscmodeBytes() {
            return ByteString.copyFromUtf8(nscmode_);
        }

        /**
         * <code>string productName = 4;</code>
         */
        @Override
        public String getProductName() {
            return productName_;
        }

        /**
         * <code>string productName = 4;</code>
         */
        @Override
        public ByteString
        getProductNameBytes() {
            return ByteString.copyFromUtf8(productName_);
        }

        /**
         * <code>string productPc = 5;</code>
         */
        @Override
        public String getProductPc() {
            return productPc_;
        }

        /**
         * <code>string productPc = 5;</code>
         */
        @Override
        public ByteString
        getProductPcBytes() {
            return ByteString.copyFromUtf8(productPc_);
        }

        /**
         * <code>string nickname = 6;</code>
         */
        @Override
        public String getNickname() {
            return nickname_;
        }

        /**
         * <code>string nickname = 6;</code>
         */
        @Override
        public ByteString
        getNicknameBytes() {
            return ByteString.copyFromUtf8(nickname_);
        }

        /**
         * <code>string exp = 7;</code>
         */
        @Override
        public String getExp() {
            return exp_;
        }

        /**
         * <code>string exp = 7;</code>
         */
        @Override
        public ByteString
        getExpBytes() {
            return ByteString.copyFromUtf8(exp_);
        }

        /**
         * <code>int32 aid = 8;</code>
         */
        @Override
        public int getAid() {
            return aid_;
        }

        /**
         * <code>int32 mchId = 9;</code>
         */
        @Override
        public int getMchId() {
            return mchId_;
        }

        /**
         * <code>string mchName = 10;</code>
         */
        @Override
        public String getMchName() {
            return mchName_;
        }

        /**
         * <code>string mchName = 10;</code>
         */
        @Override
        public ByteString
        getMchNameBytes() {
            return ByteString.copyFromUtf8(mchName_);
        }

        /**
         * <code>string mchCode = 11;</code>
         */
        @Override
        public String getMchCode() {
            return mchCode_;
        }

        /**
         * <code>string mchCode = 11;</code>
         */
        @Override
        public ByteString
        getMchCodeBytes() {
            return ByteString.copyFromUtf8(mchCode_);
        }

        /**
         * <code>string traceCode = 12;</code>
         */
        @Override
        public String getTraceCode() {
            return traceCode_;
        }

        /**
         * <code>string traceCode = 12;</code>
         */
        @Override
        public ByteString
        getTraceCodeBytes() {
            return ByteString.copyFromUtf8(traceCode_);
        }

        /**
         * <code>string productCode = 13;</code>
         */
        @Override
        public String getProductCode() {
            return productCode_;
        }

        /**
         * <code>string productCode = 13;</code>
         */
        @Override
        public ByteString
        getProductCodeBytes() {
            return ByteString.copyFromUtf8(productCode_);
        }

        /**
         * <code>string traceUrl = 14;</code>
         */
        @Override
        public String getTraceUrl() {
            return traceUrl_;
        }

        /**
         * <code>string traceUrl = 14;</code>
         */
        @Override
        public ByteString
        getTraceUrlBytes() {
            return ByteString.copyFromUtf8(traceUrl_);
        }

        /**
         * <code>string qcreportId = 15;</code>
         */
        @Override
        public String getQcreportId() {
            return qcreportId_;
        }

        /**
         * <code>string qcreportId = 15;</code>
         */
        @Override
        public ByteString
        getQcreportIdBytes() {
            return ByteString.copyFromUtf8(qcreportId_);
        }

        /**
         * <code>string supplierName = 16;</code>
         */
        @Override
        public String getSupplierName() {
            return supplierName_;
        }

        /**
         * <code>string supplierName = 16;</code>
         */
        @Override
        public ByteString
        getSupplierNameBytes() {
            return ByteString.copyFromUtf8(supplierName_);
        }

        /**
         * <code>string supplierCode = 17;</code>
         */
        @Override
        public String getSupplierCode() {
            return supplierCode_;
        }

        /**
         * <code>string supplierCode = 17;</code>
         */
        @Override
        public ByteString
        getSupplierCodeBytes() {
            return ByteString.copyFromUtf8(supplierCode_);
        }

        /**
         * <code>string supplierId = 18;</code>
         */
        @Override
        public String getSupplierId() {
            return supplierId_;
        }

        /**
         * <code>string supplierId = 18;</code>
         */
        @Override
        public ByteString
        getSupplierIdBytes() {
            return ByteString.copyFromUtf8(supplierId_);
        }

        /**
         * <code>string supplierAddress = 19;</code>
         */
        @Override
        public String getSupplierAddress() {
            return supplierAddress_;
        }

        /**
         * <code>string supplierAddress = 19;</code>
         */
        @Override
        public ByteString
        getSupplierAddressBytes() {
            return ByteString.copyFromUtf8(supplierAddress_);
        }

        /**
         * <code>string origincountry = 20;</code>
         */
        @Override
        public String getOrigincountry() {
            return origincountry_;
        }

        /**
         * <code>string origincountry = 20;</code>
         */
        @Override
        public ByteString
        getOrigincountryBytes() {
            return ByteString.copyFromUtf8(origincountry_);
        }

        /**
         * <code>int64 inTimeWh = 21;</code>
         */
        @Override
        public long getInTimeWh() {
            return inTimeWh_;
        }

        /**
         * <code>int64 outTimeWh = 22;</code>
         */
        @Override
        public long getOutTimeWh() {
            return outTimeWh_;
        }

        /**
         * <code>string opidWh = 23;</code>
         */
        @Override
        public String getOpidWh() {
            return opidWh_;
        }

        /**
         * <code>string opidWh = 23;</code>
         */
        @Override
        public ByteString
        getOpidWhBytes() {
            return ByteString.copyFromUtf8(opidWh_);
        }

        /**
         * <code>string opnameWh = 24;</code>
         */
        @Override
        public String getOpnameWh() {
            return opnameWh_;
        }

        /**
         * <code>string opnameWh = 24;</code>
         */
        @Override
        public ByteString
        getOpnameWhBytes() {
            return ByteString.copyFromUtf8(opnameWh_);
        }

        /**
         * <code>string assemblycountry = 25;</code>
         */
        @Override
        public String getAssemblycountry() {
            return assemblycountry_;
        }

        /**
         * <code>string assemblycountry = 25;</code>
         */
        @Override
        public ByteString
        getAssemblycountryBytes() {
            return ByteString.copyFromUtf8(assemblycountry_);
        }

        /**
         * <code>string carNo = 26;</code>
         */
        @Override
        public String getCarNo() {
            return carNo_;
        }

        /**
         * <code>string carNo = 26;</code>
         */
        @Override
        public ByteString
        getCarNoBytes() {
            return ByteString.copyFromUtf8(carNo_);
        }

        /**
         * <code>string departureplace = 27;</code>
         */
        @Override
        public String getDepartureplace() {
            return departureplace_;
        }

        /**
         * <code>string departureplace = 27;</code>
         */
        @Override
        public ByteString
        getDepartureplaceBytes() {
            return ByteString.copyFromUtf8(departureplace_);
        }

        /**
         * <code>string transMode = 28;</code>
         */
        @Override
        public String getTransMode() {
            return transMode_;
        }

        /**
         * <code>string transMode = 28;</code>
         */
        @Override
        public ByteString
        getTransModeBytes() {
            return ByteString.copyFromUtf8(transMode_);
        }

        /**
         * <code>int64 departuretime = 29;</code>
         */
        @Override
        public long getDeparturetime() {
            return departuretime_;
        }

        /**
         * <code>int64 arrivaltime = 30;</code>
         */
        @Override
        public long getArrivaltime() {
            return arrivaltime_;
        }

        /**
         * <code>string enduserName = 31;</code>
         */
        @Override
        public String getEnduserName() {
            return enduserName_;
        }

        /**
         * <code>string enduserName = 31;</code>
         */
        @Override
        public ByteString
        getEnduserNameBytes() {
            return ByteString.copyFromUtf8(enduserName_);
        }

        /**
         * <code>string enduserAddress = 32;</code>
         */
        @Override
        public String getEnduserAddress() {
            return enduserAddress_;
        }

        /**
         * <code>string enduserAddress = 32;</code>
         */
        @Override
        public ByteString
        getEnduserAddressBytes() {
            return ByteString.copyFromUtf8(enduserAddress_);
        }

        /**
         * <code>string enduserId = 33;</code>
         */
        @Override
        public String getEnduserId() {
            return enduserId_;
        }

        /**
         * <code>string enduserId = 33;</code>
         */
        @Override
        public ByteString
        getEnduserIdBytes() {
            return ByteString.copyFromUtf8(enduserId_);
        }

        /**
         * <code>string loadingId = 34;</code>
         */
        @Override
        public String getLoadingId() {
            return loadingId_;
        }

        /**
         * <code>string loadingId = 34;</code>
         */
        @Override
        public ByteString
        getLoadingIdBytes() {
            return ByteString.copyFromUtf8(loadingId_);
        }

        /**
         * <code>string loadingName = 35;</code>
         */
        @Override
        public String getLoadingName() {
            return loadingName_;
        }

        /**
         * <code>string loadingName = 35;</code>
         */
        @Override
        public ByteString
        getLoadingNameBytes() {
            return ByteString.copyFromUtf8(loadingName_);
        }

        /**
         * <code>string unloadId = 36;</code>
         */
        @Override
        public String getUnloadId() {
            return unloadId_;
        }

        /**
         * <code>string unloadId = 36;</code>
         */
        @Override
        public ByteString
        getUnloadIdBytes() {
            return ByteString.copyFromUtf8(unloadId_);
        }

        /**
         * <code>string unloadName = 37;</code>
         */
        @Override
        public String getUnloadName() {
            return unloadName_;
        }

        /**
         * <code>string unloadName = 37;</code>
         */
        @Override
        public ByteString
        getUnloadNameBytes() {
            return ByteString.copyFromUtf8(unloadName_);
        }

        /**
         * <code>repeated string tracePic = 38;</code>
         */
        @Override
        public List<String>
        getTracePicList() {
            return tracePic_;
        }

        /**
         * <code>repeated string tracePic = 38;</code>
         */
        @Override
        public int getTracePicCount() {
            return tracePic_.size();
        }

        /**
         * <code>repeated string tracePic = 38;</code>
         */
        @Override
        public String getTracePic(int index) {
            return tracePic_.get(index);
        }

        /**
         * <code>repeated string tracePic = 38;</code>
         */
        @Override
        public ByteString
        getTracePicBytes(int index) {
            return ByteString.copyFromUtf8(tracePic_.get(index));
        }

        /**
         * <code>string note1 = 39;</code>
         */
        @Override
        public String getNote1() {
            return note1_;
        }

        /**
         * <code>string note1 = 39;</code>
         */
        @Override
        public ByteString
        getNote1Bytes() {
            return ByteString.copyFromUtf8(note1_);
        }

        /**
         * <code>string note2 = 40;</code>
         */
        @Override
        public String getNote2() {
            return note2_;
        }

        /**
         * <code>string note2 = 40;</code>
         */
        @Override
        public ByteString
        getNote2Bytes() {
            return ByteString.copyFromUtf8(note2_);
        }

        /**
         * <code>string note3 = 41;</code>
         */
        @Override
        public String getNote3() {
            return note3_;
        }

        /**
         * <code>string note3 = 41;</code>
         */
        @Override
        public ByteString
        getNote3Bytes() {
            return ByteString.copyFromUtf8(note3_);
        }

        private void setTid(int value) {

            tid_ = value;
        }

        private void setOrderNo(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            orderNo_ = value;
        }
        private void setOrderNoBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            orderNo_ = value.toStringUtf8();
        }

        private void setNscmode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            nscmode_ = value;
        }
        private void setNscmodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            nscmode_ = value.toStringUtf8();
        }

        private void setProductName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            productName_ = value;
        }
        private void setProductNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            productName_ = value.toStringUtf8();
        }

        private void setProductPc(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            productPc_ = value;
        }
        private void setProductPcBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            productPc_ = value.toStringUtf8();
        }

        private void setNickname(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            nickname_ = value;
        }
        private void setNicknameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            nickname_ = value.toStringUtf8();
        }

        private void setMchId(int value) {

            mchId_ = value;
        }

        private void setMchName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            mchName_ = value;
        }
        private void setMchNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            mchName_ = value.toStringUtf8();
        }

        private void setMchCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            mchCode_ = value;
        }
        private void setMchCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            mchCode_ = value.toStringUtf8();
        }

        private void setTraceCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            traceCode_ = value;
        }
        private void setTraceCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            traceCode_ = value.toStringUtf8();
        }

        private void setProductCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            productCode_ = value;
        }
        private void setProductCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            productCode_ = value.toStringUtf8();
        }

        private void setTraceUrl(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            traceUrl_ = value;
        }
        private void setTraceUrlBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            traceUrl_ = value.toStringUtf8();
        }

        private void setQcreportId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            qcreportId_ = value;
        }
        private void setQcreportIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            qcreportId_ = value.toStringUtf8();
        }

        private void setSupplierName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            supplierName_ = value;
        }
        private void setSupplierNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            supplierName_ = value.toStringUtf8();
        }

        private void setSupplierCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            supplierCode_ = value;
        }
        private void setSupplierCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            supplierCode_ = value.toStringUtf8();
        }

        private void setSupplierId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            supplierId_ = value;
        }
        private void setSupplierIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            supplierId_ = value.toStringUtf8();
        }

        private void setSupplierAddress(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            supplierAddress_ = value;
        }
        private void setSupplierAddressBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            supplierAddress_ = value.toStringUtf8();
        }

        private void setOrigincountry(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            origincountry_ = value;
        }
        private void setOrigincountryBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            origincountry_ = value.toStringUtf8();
        }

        private void setOutTimeWh(long value) {

            outTimeWh_ = value;
        }

        private void setOpidWh(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            opidWh_ = value;
        }
        private void setOpidWhBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            opidWh_ = value.toStringUtf8();
        }

        private void setOpnameWh(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            opnameWh_ = value;
        }
        private void setOpnameWhBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            opnameWh_ = value.toStringUtf8();
        }

        private void setTransMode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            transMode_ = value;
        }
        private void setTransModeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            transMode_ = value.toStringUtf8();
        }

        private void setLoadingId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            loadingId_ = value;
        }
        private void setLoadingIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            loadingId_ = value.toStringUtf8();
        }

        private void setLoadingName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            loadingName_ = value;
        }
        private void setLoadingNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            loadingName_ = value.toStringUtf8();
        }

        private void setUnloadId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            unloadId_ = value;
        }
        private void setUnloadIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            unloadId_ = value.toStringUtf8();
        }

        private void setUnloadName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            unloadName_ = value;
        }
        private void setUnloadNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            unloadName_ = value.toStringUtf8();
        }

        private void setTracePic(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTracePicIsMutable();
            tracePic_.set(index, value);
        }

        private void setNote1(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            note1_ = value;
        }
        private void setNote1Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            note1_ = value.toStringUtf8();
        }

        private void setNote2(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            note2_ = value;
        }
        private void setNote2Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            note2_ = value.toStringUtf8();
        }

        private void setNote3(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            note3_ = value;
        }
        private void setNote3Bytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            note3_ = value.toStringUtf8();
        }

        public static Trace parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Trace parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Trace parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Trace parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Trace parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Trace parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Trace parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Trace parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Trace parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Trace parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Builder newBuilder(Server.Trace prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }


        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Server.Trace();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "tid_",
                            "orderNo_",
                            "nscmode_",
                            "productName_",
                            "productPc_",
                            "nickname_",
                            "exp_",
                            "aid_",
                            "mchId_",
                            "mchName_",
                            "mchCode_",
                            "traceCode_",
                            "productCode_",
                            "traceUrl_",
                            "qcreportId_",
                            "supplierName_",
                            "supplierCode_",
                            "supplierId_",
                            "supplierAddress_",
                            "origincountry_",
                            "inTimeWh_",
                            "outTimeWh_",
                            "opidWh_",
                            "opnameWh_",
                            "assemblycountry_",
                            "carNo_",
                            "departureplace_",
                            "transMode_",
                            "departuretime_",
                            "arrivaltime_",
                            "enduserName_",
                            "enduserAddress_",
                            "enduserId_",
                            "loadingId_",
                            "loadingName_",
                            "unloadId_",
                            "unloadName_",
                            "tracePic_",
                            "note1_",
                            "note2_",
                            "note3_",
                    };
                    // Encoded field numbers and wire types, in the order of the names above
                    String info =
                            "\u0000)\u0000\u0000\u0001))\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003" +
                                    "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0004\t\u0004\n" +
                                    "\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011" +
                                    "\u0208\u0012\u0208\u0013\u0208\u0014\u0208\u0015\u0002\u0016\u0002\u0017" +
                                    "\u0208\u0018\u0208\u0019\u0208\u001a\u0208\u001b\u0208\u001c\u0208\u001d" +
                                    "\u0002\u001e\u0002\u001f\u0208 \u0208!\u0208\"\u0208#\u0208$\u0208%\u0208" +
                                    "&\u021a'\u0208(\u0208)\u0208";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Server.Trace> parser = PARSER;
                    if (parser == null) {
                        synchronized (Server.Trace.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static volatile Parser<Server.Trace> PARSER;
        private static final Server.Trace DEFAULT_INSTANCE = new Server.Trace();

        private int tid_;
        private String orderNo_ = "";
        private String nscmode_ = "";
        private String productName_ = "";
        private String productPc_ = "";
        private String nickname_ = "";
        private String exp_ = "";
        private int aid_;
        private int mchId_;
        private String mchName_ = "";
        private String mchCode_ = "";
        private String traceCode_ = "";
        private String productCode_ = "";
        private String traceUrl_ = "";
        private String qcreportId_ = "";
        private String supplierName_ = "";
        private String supplierCode_ = "";
        private String supplierId_ = "";
        private String supplierAddress_ = "";
        private String origincountry_ = "";
        private long inTimeWh_;
        private long outTimeWh_;
        private String opidWh_ = "";
        private String opnameWh_ = "";
        private String assemblycountry_ = "";
        private String carNo_ = "";
        private String departureplace_ = "";
        private String transMode_ = "";
        private long departuretime_;
        private long arrivaltime_;
        private String enduserName_ = "";
        private String enduserAddress_ = "";
        private String enduserId_ = "";
        private String loadingId_ = "";
        private String loadingName_ = "";
        private String unloadId_ = "";
        private String unloadName_ = "";
        private Internal.ProtobufList<String> tracePic_ =
                GeneratedMessageLite.emptyProtobufList();
        private String note1_ = "";
        private String note2_ = "";
        private String note3_ = "";
    }
}
