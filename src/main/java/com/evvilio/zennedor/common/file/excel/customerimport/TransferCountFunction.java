/*
 * An RxJava Function that counts the customers in an import work list into a shared AtomicInteger
 * and returns the list unchanged.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.PidCardUserParam;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TransferCountFunction implements Function {
    private final AtomicInteger counter;

    public TransferCountFunction(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public final Object apply(Object inputList) throws Exception {
        List itemList = (List) inputList;
        for (Object itemObj : itemList) {
            int expectCount;
            // Each batch adds its data size and each rename adds one; other elements add nothing.
            // For batches of 200 and 50 plus three renames, the counter rises by 253. It is never
            // reset here, so repeated calls accumulate.
            if (itemObj instanceof CardTransferParam) {
                CardTransferParam transferParam = (CardTransferParam) itemObj;
                expectCount = this.counter.addAndGet(transferParam.data.size());
            } else if (itemObj instanceof PidCardUserParam) {
                this.counter.incrementAndGet();
            }
        }
        return itemList;
    }
}
