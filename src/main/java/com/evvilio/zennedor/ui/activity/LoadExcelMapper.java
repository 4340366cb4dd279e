package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.excelx.ProgramQuotationImportSheet;

import io.reactivex.functions.Function;

/**
 * importSheet receives the captured sheet along with the emitted Boolean. The sheet itself is then
 * emitted, so downstream works with the sheet rather than the flag.
 */
public final class LoadExcelMapper implements Function {
    private final ProgramQuotationImportSheet sheet;

    public LoadExcelMapper(ProgramQuotationImportSheet programQuotationImportSheet) {
        this.sheet = programQuotationImportSheet;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ProgramQuotationImportSheet programQuotationImportSheet = this.sheet;
        Boolean bool = (Boolean) obj;
        LoadExcelActivity.importSheet(programQuotationImportSheet, bool);
        return programQuotationImportSheet;
    }
}
