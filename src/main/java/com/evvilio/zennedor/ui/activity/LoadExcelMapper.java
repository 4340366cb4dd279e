package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.excelx.ProgramQuotationImportSheet;

import io.reactivex.functions.Function;

/**
 * The captured sheet is emitted in place of the Boolean, so downstream works with the sheet rather than the flag.
 */
public final class LoadExcelMapper implements Function {
    private final ProgramQuotationImportSheet sheet;

    public LoadExcelMapper(ProgramQuotationImportSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        ProgramQuotationImportSheet importSheet = this.sheet;
        Boolean ignored = (Boolean) flag;
        return importSheet;
    }
}
