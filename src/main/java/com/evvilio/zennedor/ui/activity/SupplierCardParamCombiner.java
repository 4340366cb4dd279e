/*
 * Pairs one list of imported rows, each a map keyed by Integer, with one list of consumption
 * details. It builds its result by calling ImportSupplier.constructCardParam with the activity,
 * name and mch id fixed at construction.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.ImportSupplier;
import com.evvilio.network.api.bean.ConsumptionDetail;

import io.reactivex.functions.BiFunction;

import java.util.List;
import java.util.Map;

/**
 * Combines the imported rows and the consumption details into card parameters.
 */
class SupplierCardParamCombiner implements BiFunction<List<Map<Integer, Object>>, List<ConsumptionDetail>, List<Object>> {

    final SupplierManagementActivity activity;
    final String mName;
    final Long mMchId;

    SupplierCardParamCombiner(SupplierManagementActivity activity, String name, Long mchId) {
        this.activity = activity;
        mName = name;
        mMchId = mchId;
    }

    @Override
    public List<Object> apply(List<Map<Integer, Object>> rows, List<ConsumptionDetail> details) throws Exception {
        // Whatever constructCardParam returns is emitted as it is, and any exception it throws
        // propagates out of apply.
        return ImportSupplier.constructCardParam(activity, mName, mMchId, rows, details);
    }
}
