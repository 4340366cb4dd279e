package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holds the message types of one protobuf schema. Only the nested types are used, never an
 * instance of this class.
 */
public final class Server {

    public static final class SortedList extends
            GeneratedMessageLite<SortedList, SortedList.Builder> implements
            SortedListOrBuilder {
        /**
         * One instance shared by every parse call and every new Builder. It must never be mutated,
         * which is why Builder copies it before each write.
         */
        private static final SortedList DEFAULT_INSTANCE = new SortedList();

        /**
         * Starts as the shared empty list, which cannot be changed, so every writer must make it
         * mutable before adding. Appending to it directly would throw
         * UnsupportedOperationException.
         */
        private Internal.ProtobufList<TboxList> tboxList_ = GeneratedMessageLite.emptyProtobufList();

        private Internal.ProtobufList<Trace> traceList_ = GeneratedMessageLite.emptyProtobufList();

        /**
         * Only the Builder calls these, and only after copyOnWrite, so the message being changed
         * is never DEFAULT_INSTANCE.
         */
        private void addTboxList(
                int index, TboxList.Builder builderForValue) {
            // Must run before the add, because the field may still hold the shared empty list.
            ensureTboxListIsMutable();
            // The builder is built at this moment, so later changes to builderForValue do not
            // reach the stored element. The index must be in 0..size or the add throws
            // IndexOutOfBoundsException, and elements at or after the index shift up by one.
            tboxList_.add(index, builderForValue.build());
        }

        private void addTraceList(
                Trace.Builder builderForValue) {
            ensureTraceListIsMutable();
            traceList_.add(builderForValue.build());
        }

        private void addTraceList(
                int index, Trace.Builder builderForValue) {
            ensureTraceListIsMutable();
            traceList_.add(index, builderForValue.build());
        }

        /**
         * DEFAULT_INSTANCE only tells the parser which message type to build. Malformed or
         * truncated input fails with an IOException instead of returning a partial message.
         */
        public static SortedList parseFrom(
                CodedInputStream data)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * Fields that the registry does not know about are kept as unknown fields, not dropped
         * with an error.
         */
        public static SortedList parseFrom(
                CodedInputStream data,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as one message. The input must not have a length prefix and
         * must not be followed by other data, or the bytes are misread.
         */
        public static SortedList parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        /**
         * Same as the plain InputStream form, but extensions listed in the registry are parsed as
         * extensions.
         */
        public static SortedList parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        // Each mutator copies the shared instance before changing it.
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SortedList, Builder> implements
                SortedListOrBuilder {
            /**
             * Starts from DEFAULT_INSTANCE without copying it. The first mutator's copyOnWrite is
             * what makes the instance private to this builder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * Reads need no copy, so they always show this builder's current state, including
             * edits not yet built.
             */
            @Override
            public int getAmount() {
                return instance.getAmount();
            }

            public Builder setAmount(int value) {
                copyOnWrite();
                instance.setAmount(value);
                return this;
            }

            /**
             * Resets the field to 0. There is no hasAmount, so a cleared field and a field set to
             * 0 read back the same, and the same holds for every int field here.
             */
            public Builder clearAmount() {
                copyOnWrite();
                instance.clearAmount();
                return this;
            }

            @Override
            public int getActualNet() {
                return instance.getActualNet();
            }

            public Builder setActualNet(int value) {
                copyOnWrite();
                instance.setActualNet(value);
                return this;
            }

            public Builder clearActualNet() {
                copyOnWrite();
                instance.clearActualNet();
                return this;
            }

            @Override
            public int getPrintNum() {
                return instance.getPrintNum();
            }

            public Builder setPrintNum(int value) {
                copyOnWrite();
                instance.setPrintNum(value);
                return this;
            }

            public Builder clearPrintNum() {
                copyOnWrite();
                instance.clearPrintNum();
                return this;
            }

            @Override
            public int getGid() {
                return instance.getGid();
            }

            public Builder setGid(int value) {
                copyOnWrite();
                instance.setGid(value);
                return this;
            }

            public Builder clearGid() {
                copyOnWrite();
                instance.clearGid();
                return this;
            }

            @Override
            public int getMid() {
                return instance.getMid();
            }

            public Builder setMid(int value) {
                copyOnWrite();
                instance.setMid(value);
                return this;
            }

            public Builder clearMid() {
                copyOnWrite();
                instance.clearMid();
                return this;
            }

            @Override
            public int getMchId() {
                return instance.getMchId();
            }

            public Builder setMchId(int value) {
                copyOnWrite();
                instance.setMchId(value);
                return this;
            }

            public Builder clearMchId() {
                copyOnWrite();
                instance.clearMchId();
                return this;
            }

            @Override
            public int getOpId() {
                return instance.getOpId();
            }

            public Builder setOpId(int value) {
                copyOnWrite();
                instance.setOpId(value);
                return this;
            }

            public Builder clearOpId() {
                copyOnWrite();
                instance.clearOpId();
                return this;
            }

            @Override
            public int getOpType() {
                return instance.getOpType();
            }

            public Builder setOpType(int value) {
                copyOnWrite();
                instance.setOpType(value);
                return this;
            }

            public Builder clearOpType() {
                copyOnWrite();
                instance.clearOpType();
                return this;
            }

            @Override
            public int getSid() {
                return instance.getSid();
            }

            public Builder setSid(int value) {
                copyOnWrite();
                instance.setSid(value);
                return this;
            }

            public Builder clearSid() {
                copyOnWrite();
                instance.clearSid();
                return this;
            }

            @Override
            public int getSortedTime() {
                return instance.getSortedTime();
            }

            public Builder setSortedTime(int value) {
                copyOnWrite();
                instance.setSortedTime(value);
                return this;
            }

            public Builder clearSortedTime() {
                copyOnWrite();
                instance.clearSortedTime();
                return this;
            }

            @Override
            public int getPid() {
                return instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                instance.clearPid();
                return this;
            }

            @Override
            public int getBranchId() {
                return instance.getBranchId();
            }

            public Builder setBranchId(int value) {
                copyOnWrite();
                instance.setBranchId(value);
                return this;
            }

            public Builder clearBranchId() {
                copyOnWrite();
                instance.clearBranchId();
                return this;
            }

            @Override
            public int getOrderId() {
                return instance.getOrderId();
            }

            public Builder setOrderId(int value) {
                copyOnWrite();
                instance.setOrderId(value);
                return this;
            }

            public Builder clearOrderId() {
                copyOnWrite();
                instance.clearOrderId();
                return this;
            }

            @Override
            public int getOrderTime() {
                return instance.getOrderTime();
            }

            public Builder setOrderTime(int value) {
                copyOnWrite();
                instance.setOrderTime(value);
                return this;
            }

            public Builder clearOrderTime() {
                copyOnWrite();
                instance.clearOrderTime();
                return this;
            }

            @Override
            public int getNum() {
                return instance.getNum();
            }

            public Builder setNum(int value) {
                copyOnWrite();
                instance.setNum(value);
                return this;
            }

            public Builder clearNum() {
                copyOnWrite();
                instance.clearNum();
                return this;
            }

            @Override
            public int getFinishTime() {
                return instance.getFinishTime();
            }

            public Builder setFinishTime(int value) {
                copyOnWrite();
                instance.setFinishTime(value);
                return this;
            }

            public Builder clearFinishTime() {
                copyOnWrite();
                instance.clearFinishTime();
                return this;
            }

            @Override
            public int getStatus() {
                return instance.getStatus();
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
                return this;
            }

            @Override
            public int getOrderNet() {
                return instance.getOrderNet();
            }

            public Builder setOrderNet(int value) {
                copyOnWrite();
                instance.setOrderNet(value);
                return this;
            }

            public Builder clearOrderNet() {
                copyOnWrite();
                instance.clearOrderNet();
                return this;
            }

            @Override
            public int getSAnchor() {
                return instance.getSAnchor();
            }

            public Builder setSAnchor(int value) {
                copyOnWrite();
                instance.setSAnchor(value);
                return this;
            }

            public Builder clearSAnchor() {
                copyOnWrite();
                instance.clearSAnchor();
                return this;
            }

            @Override
            public int getUprice() {
                return instance.getUprice();
            }

            public Builder setUprice(int value) {
                copyOnWrite();
                instance.setUprice(value);
                return this;
            }

            public Builder clearUprice() {
                copyOnWrite();
                instance.clearUprice();
                return this;
            }

            /**
             * The String and ByteString accessors read and write one field. Setting either form
             * replaces the value seen through both.
             */
            @Override
            public String getOrderNo() {
                return instance.getOrderNo();
            }

            @Override
            public ByteString
            getOrderNoBytes() {
                return instance.getOrderNoBytes();
            }

            public Builder setOrderNo(
                    String value) {
                copyOnWrite();
                instance.setOrderNo(value);
                return this;
            }

            public Builder clearOrderNo() {
                copyOnWrite();
                instance.clearOrderNo();
                return this;
            }

            /**
             * Sets the same field as setOrderNo, given as raw bytes. getOrderNo reads the field
             * back as text.
             */
            public Builder setOrderNoBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setOrderNoBytes(value);
                return this;
            }

            @Override
            public String getPidName() {
                return instance.getPidName();
            }

            @Override
            public ByteString
            getPidNameBytes() {
                return instance.getPidNameBytes();
            }

            public Builder setPidName(
                    String value) {
                copyOnWrite();
                instance.setPidName(value);
                return this;
            }

            public Builder clearPidName() {
                copyOnWrite();
                instance.clearPidName();
                return this;
            }

            public Builder setPidNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPidNameBytes(value);
                return this;
            }

            @Override
            public String getExp() {
                return instance.getExp();
            }

            @Override
            public ByteString
            getExpBytes() {
                return instance.getExpBytes();
            }

            public Builder setExp(
                    String value) {
                copyOnWrite();
                instance.setExp(value);
                return this;
            }

            public Builder clearExp() {
                copyOnWrite();
                instance.clearExp();
                return this;
            }

            public Builder setExpBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setExpBytes(value);
                return this;
            }

            @Override
            public String getHsCode() {
                return instance.getHsCode();
            }

            @Override
            public ByteString
            getHsCodeBytes() {
                return instance.getHsCodeBytes();
            }

            public Builder setHsCode(
                    String value) {
                copyOnWrite();
                instance.setHsCode(value);
                return this;
            }

            public Builder clearHsCode() {
                copyOnWrite();
                instance.clearHsCode();
                return this;
            }

            public Builder setHsCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setHsCodeBytes(value);
                return this;
            }

            @Override
            public String getSpecification() {
                return instance.getSpecification();
            }

            @Override
            public ByteString
            getSpecificationBytes() {
                return instance.getSpecificationBytes();
            }

            public Builder setSpecification(
                    String value) {
                copyOnWrite();
                instance.setSpecification(value);
                return this;
            }

            public Builder clearSpecification() {
                copyOnWrite();
                instance.clearSpecification();
                return this;
            }

            public Builder setSpecificationBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSpecificationBytes(value);
                return this;
            }

            @Override
            public String getName() {
                return instance.getName();
            }

            @Override
            public ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

            @Override
            public String getUnit() {
                return instance.getUnit();
            }

            @Override
            public ByteString
            getUnitBytes() {
                return instance.getUnitBytes();
            }

            public Builder setUnit(
                    String value) {
                copyOnWrite();
                instance.setUnit(value);
                return this;
            }

            public Builder clearUnit() {
                copyOnWrite();
                instance.clearUnit();
                return this;
            }

            public Builder setUnitBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUnitBytes(value);
                return this;
            }

            @Override
            public String getOpName() {
                return instance.getOpName();
            }

            @Override
            public ByteString
            getOpNameBytes() {
                return instance.getOpNameBytes();
            }

            public Builder setOpName(
                    String value) {
                copyOnWrite();
                instance.setOpName(value);
                return this;
            }

            public Builder clearOpName() {
                copyOnWrite();
                instance.clearOpName();
                return this;
            }

            public Builder setOpNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setOpNameBytes(value);
                return this;
            }

            @Override
            public String getNote1() {
                return instance.getNote1();
            }

            @Override
            public ByteString
            getNote1Bytes() {
                return instance.getNote1Bytes();
            }

            public Builder setNote1(
                    String value) {
                copyOnWrite();
                instance.setNote1(value);
                return this;
            }

            public Builder clearNote1() {
                copyOnWrite();
                instance.clearNote1();
                return this;
            }

            public Builder setNote1Bytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNote1Bytes(value);
                return this;
            }

            @Override
            public String getNote2() {
                return instance.getNote2();
            }

            @Override
            public ByteString
            getNote2Bytes() {
                return instance.getNote2Bytes();
            }

            public Builder setNote2(
                    String value) {
                copyOnWrite();
                instance.setNote2(value);
                return this;
            }

            public Builder clearNote2() {
                copyOnWrite();
                instance.clearNote2();
                return this;
            }

            public Builder setNote2Bytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNote2Bytes(value);
                return this;
            }

            @Override
            public String getNote3() {
                return instance.getNote3();
            }

            @Override
            public ByteString
            getNote3Bytes() {
                return instance.getNote3Bytes();
            }

            public Builder setNote3(
                    String value) {
                copyOnWrite();
                instance.setNote3(value);
                return this;
            }

            public Builder clearNote3() {
                copyOnWrite();
                instance.clearNote3();
                return this;
            }

            public Builder setNote3Bytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNote3Bytes(value);
                return this;
            }

            /**
             * The only singular field with a has method. An absent Order is told apart from one
             * that holds only default values.
             */
            @Override
            public boolean hasOrder() {
                return instance.hasOrder();
            }

            @Override
            public Order getOrder() {
                return instance.getOrder();
            }

            /**
             * Replaces any existing Order as a whole. Fields not set in value become defaults.
             */
            public Builder setOrder(Order value) {
                copyOnWrite();
                instance.setOrder(value);
                return this;
            }


            /**
             * Builds builderForValue once, here, so later edits to that builder are not seen.
             */
            public Builder setOrder(
                    Order.Builder builderForValue) {
                copyOnWrite();
                instance.setOrder(builderForValue);
                return this;
            }


            /**
             * Merges value into the current Order field by field instead of replacing it. Set
             * fields in value win, and repeated fields are appended.
             */
            public Builder mergeOrder(Order value) {
                copyOnWrite();
                instance.mergeOrder(value);
                return this;
            }


            /**
             * Afterwards hasOrder is false and getOrder returns the default Order.
             */
            public Builder clearOrder() {
                copyOnWrite();
                instance.clearOrder();
                return this;
            }

            /**
             * Wrapped as unmodifiable so callers cannot change the list without going through
             * copyOnWrite, which would also change any message already built from this builder.
             */
            @Override
            public List<TboxList> getTboxListList() {
                return Collections.unmodifiableList(
                        instance.getTboxListList());
            }

            @Override
            public int getTboxListCount() {
                return instance.getTboxListCount();
            }

            /**
             * The index must be in 0..getTboxListCount()-1, otherwise the call throws
             * IndexOutOfBoundsException.
             */
            @Override
            public TboxList getTboxList(int index) {
                return instance.getTboxList(index);
            }

            /**
             * Replaces an existing element, so the index must be below the current count. It
             * cannot be used to append.
             */
            public Builder setTboxList(
                    int index, TboxList value) {
                copyOnWrite();
                instance.setTboxList(index, value);
                return this;
            }

            public Builder setTboxList(
                    int index, TboxList.Builder builderForValue) {
                copyOnWrite();
                instance.setTboxList(index, builderForValue);
                return this;
            }

            public Builder addTboxList(TboxList value) {
                copyOnWrite();
                instance.addTboxList(value);
                return this;
            }

            /**
             * The index may equal the count, which appends. Elements at or after the index move up
             * by one.
             */
            public Builder addTboxList(
                    int index, TboxList value) {
                copyOnWrite();
                instance.addTboxList(index, value);
                return this;
            }

            public Builder addTboxList(
                    TboxList.Builder builderForValue) {
                copyOnWrite();
                instance.addTboxList(builderForValue);
                return this;
            }

            public Builder addTboxList(
                    int index, TboxList.Builder builderForValue) {
                copyOnWrite();
                instance.addTboxList(index, builderForValue);
                return this;
            }

            /**
             * Appends in the iteration order of values, after any elements already present. An
             * empty iterable leaves the list unchanged but still copies the instance.
             */
            public Builder addAllTboxList(
                    Iterable<? extends TboxList> values) {
                copyOnWrite();
                instance.addAllTboxList(values);
                return this;
            }

            public Builder clearTboxList() {
                copyOnWrite();
                instance.clearTboxList();
                return this;
            }

            /**
             * Later elements shift down by one, so removing while walking the indices upward skips
             * the element that follows.
             */
            public Builder removeTboxList(int index) {
                copyOnWrite();
                instance.removeTboxList(index);
                return this;
            }

            /**
             * Same unmodifiable wrapping as getTboxListList, and for the same reason.
             */
            @Override
            public List<Trace> getTraceListList() {
                return Collections.unmodifiableList(
                        instance.getTraceListList());
            }

            @Override
            public int getTraceListCount() {
                return instance.getTraceListCount();
            }

            @Override
            public Trace getTraceList(int index) {
                return instance.getTraceList(index);
            }

            /**
             * The index must be below getTraceListCount(). This only replaces an element and never
             * grows the list.
             */
            public Builder setTraceList(
                    int index, Trace value) {
                copyOnWrite();
                instance.setTraceList(index, value);
                return this;
            }

            public Builder setTraceList(
                    int index, Trace.Builder builderForValue) {
                copyOnWrite();
                instance.setTraceList(index, builderForValue);
                return this;
            }

            /**
             * Appends to the end, so the order of calls is the order in the list.
             */
            public Builder addTraceList(Trace value) {
                copyOnWrite();
                instance.addTraceList(value);
                return this;
            }

            public Builder addTraceList(
                    int index, Trace value) {
                copyOnWrite();
                instance.addTraceList(index, value);
                return this;
            }

            public Builder addTraceList(
                    Trace.Builder builderForValue) {
                copyOnWrite();
                instance.addTraceList(builderForValue);
                return this;
            }

            public Builder addTraceList(
                    int index, Trace.Builder builderForValue) {
                copyOnWrite();
                instance.addTraceList(index, builderForValue);
                return this;
            }

            /**
             * Keeps the existing elements and appends the new ones after them in iteration order.
             * To replace the list, call clearTraceList first.
             */
            public Builder addAllTraceList(
                    Iterable<? extends Trace> values) {
                copyOnWrite();
                instance.addAllTraceList(values);
                return this;
            }

            /**
             * Afterwards getTraceListCount is 0. Elements taken out earlier with getTraceList are
             * not affected.
             */
            public Builder clearTraceList() {
                copyOnWrite();
                instance.clearTraceList();
                return this;
            }

            /**
             * Elements after the index move down by one. The index must be below the current
             * count.
             */
            public Builder removeTraceList(int index) {
                copyOnWrite();
                instance.removeTraceList(index);
                return this;
            }
        }

    }

    /**
     * Implemented by both SortedList and its Builder, so read-only code can accept either one
     * without building first.
     */
    public interface SortedListOrBuilder extends
            MessageLiteOrBuilder {

        int getAmount();

        int getActualNet();

        int getPrintNum();

        int getGid();

        int getMid();

        int getMchId();

        int getOpId();

        int getOpType();

        int getSid();

        int getSortedTime();

        int getPid();

        int getBranchId();

        int getOrderId();

        int getOrderTime();

        int getNum();

        int getFinishTime();

        int getStatus();

        int getOrderNet();

        int getSAnchor();

        int getUprice();

        /**
         * Never returns null. An unset string field reads as an empty string.
         */
        String getOrderNo();

        ByteString
        getOrderNoBytes();

        String getPidName();

        ByteString
        getPidNameBytes();

        String getExp();

        ByteString
        getExpBytes();

        String getHsCode();

        ByteString
        getHsCodeBytes();

        String getSpecification();

        ByteString
        getSpecificationBytes();

        String getName();

        ByteString
        getNameBytes();

        String getUnit();

        ByteString
        getUnitBytes();

        String getOpName();

        ByteString
        getOpNameBytes();

        String getNote1();

        ByteString
        getNote1Bytes();

        String getNote2();

        ByteString
        getNote2Bytes();

        String getNote3();

        ByteString
        getNote3Bytes();

        /**
         * Only Order has a presence check. The int and string fields report defaults whether or
         * not they were set.
         */
        boolean hasOrder();

        Order getOrder();

        /**
         * Returns an empty list, never null, when no elements are present.
         */
        List<TboxList> getTboxListList();

        int getTboxListCount();

        TboxList getTboxList(int index);

        List<Trace> getTraceListList();

        int getTraceListCount();

        Trace getTraceList(int index);
    }
}
