package com.evvilio.network.model.enums;

import com.gprinter.command.LabelCommand;

/**
 * QR code placement on the right of the label, per label specification: offsets as a share of the label's width and height, the code's
 * height in millimetres and the printer's cell width in dots. The X settings are for labels that
 * carry QR content.
 */
public enum LabelQrConfig implements LabelQrI {
    W60X40(LabelCommand.EEC.LEVEL_M, 0.70f, 0.08f, 14f, 4, LabelCommand.EEC.LEVEL_L, 0.66f, 0.08f, 16f, 3),
    ;
    private final LabelCommand.EEC eecLevel;
    private final Float qrCodeXOffsetRate;
    private final Float qrCodeYOffsetRate;
    private final Float qrCodeHeight;
    private final Integer qrCodeCellWidth;
    private final LabelCommand.EEC eecLevelX;
    private final Float qrCodeXOffsetRateX;
    private final Float qrCodeYOffsetRateX;
    private final Float qrCodeHeightX;
    private final Integer qrCodeCellWidthX;

    LabelQrConfig(LabelCommand.EEC eecLevel, Float qrCodeXOffsetRate, Float qrCodeYOffsetRate, Float qrCodeHeight, Integer qrCodeCellWidth,
            LabelCommand.EEC eecLevelX, Float qrCodeXOffsetRateX, Float qrCodeYOffsetRateX, Float qrCodeHeightX, Integer qrCodeCellWidthX) {
        this.eecLevel = eecLevel;
        this.qrCodeXOffsetRate = qrCodeXOffsetRate;
        this.qrCodeYOffsetRate = qrCodeYOffsetRate;
        this.qrCodeHeight = qrCodeHeight;
        this.qrCodeCellWidth = qrCodeCellWidth;
        this.eecLevelX = eecLevelX;
        this.qrCodeXOffsetRateX = qrCodeXOffsetRateX;
        this.qrCodeYOffsetRateX = qrCodeYOffsetRateX;
        this.qrCodeHeightX = qrCodeHeightX;
        this.qrCodeCellWidthX = qrCodeCellWidthX;
    }

    /**
     * The settings of the specification's own size, or defaultConfig when it has none.
     */
    public static LabelQrConfig getLabelQrConfig(LabelSpecification specification, LabelQrConfig defaultConfig) {
        for (LabelQrConfig config : values()) {
            if (specification != null && config.name().equals(specification.name())) return config;
        }
        return defaultConfig;
    }

    @Override public LabelCommand.EEC getEecLevel() { return eecLevel; }
    @Override public Float getQrCodeXOffsetRate() { return qrCodeXOffsetRate; }
    @Override public Float getQrCodeYOffsetRate() { return qrCodeYOffsetRate; }
    @Override public Float getQrCodeHeight() { return qrCodeHeight; }
    @Override public Integer getQrCodeCellWidth() { return qrCodeCellWidth; }
    @Override public LabelCommand.EEC getEecLevelX() { return eecLevelX; }
    @Override public Float getQrCodeXOffsetRateX() { return qrCodeXOffsetRateX; }
    @Override public Float getQrCodeYOffsetRateX() { return qrCodeYOffsetRateX; }
    @Override public Float getQrCodeHeightX() { return qrCodeHeightX; }
    @Override public Integer getQrCodeCellWidthX() { return qrCodeCellWidthX; }
}
