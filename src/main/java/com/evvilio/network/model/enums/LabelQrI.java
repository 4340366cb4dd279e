/*
 * Defines the contract for QR-code layout on gprinter labels: error-correction level, X and Y
 * offset rates, height and cell width. A second, parallel set of getters carries the same items
 * under names ending in X.
 */
package com.evvilio.network.model.enums;

import com.gprinter.command.LabelCommand;

public interface LabelQrI {
    LabelCommand.EEC getEecLevel();
    Float getQrCodeXOffsetRate();
    Float getQrCodeYOffsetRate();
    Float getQrCodeHeight();
    Integer getQrCodeCellWidth();
    LabelCommand.EEC getEecLevelX();
    Float getQrCodeXOffsetRateX();
    Float getQrCodeYOffsetRateX();
    Float getQrCodeHeightX();
    Integer getQrCodeCellWidthX();
}
