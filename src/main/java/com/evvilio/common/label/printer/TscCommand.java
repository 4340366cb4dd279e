/*
 * Builds a TSPL label program as bytes: each add method formats one command line, appends CR LF,
 * encodes it in GB18030 and appends it to one shared buffer. The buffer keeps call order, so the
 * order of calls is the order the printer receives commands, e.g. SIZE and GAP before CLS, then
 * TEXT or QRCODE, then PRINT.
 */
package com.evvilio.common.label.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Vector;

/**
 * TscCommand
 * TSC (TSPL) 标签指令：每条指令以 "\r\n" 结束，文字按 GB18030 编码。
 */
public class TscCommand {

    public enum ENABLE {
        OFF("OFF"), ON("ON");
        private final String value;

        ENABLE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * GB18030 lets Chinese text in TEXT and QRCODE lines be encoded byte for byte.
     */
    private static final Charset CHARSET = Charset.forName("GB18030");

    // 指令缓存对象
    private final Vector<Byte> command = new Vector<>();

    private void addLine(String line) {
        // Every byte is boxed into the Vector; e.g. "CLS" becomes five bytes including the
        // trailing CR and LF.
        for (byte b : (line + "\r\n").getBytes(CHARSET)) {
            command.add(b);
        }
    }

    // 标签尺寸，单位 mm
    public void addSize(int width, int height) {
        // E.g. addSize(40, 30) emits "SIZE 40 mm,30 mm".
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    // 标签间隙，单位 mm
    public void addGap(int gap) {
        // The second GAP value is fixed at 0 mm; only the gap distance varies.
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(LabelCommand.DIRECTION direction, LabelCommand.MIRROR mirror) {
        addLine("DIRECTION " + direction.getValue() + "," + mirror.getValue());
    }

    public void addResponseMode(LabelCommand.RESPONSE_MODE mode) {
        addLine("SET RESPONSE " + mode.getValue());
    }

    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    public void addDensity(LabelCommand.DENSITY density) {
        addLine("DENSITY " + density.getValue());
    }

    // 剥离位置偏移，单位 mm
    public void addPeelOffset(float offset) {
        // Locale.US keeps a dot as decimal separator; e.g. 2 gives "OFFSET 2.0 mm".
        addLine(String.format(Locale.US, "OFFSET %.1f mm", offset));
    }

    public void addPeel(ENABLE enable) {
        addLine("SET PEEL " + enable.getValue());
    }

    public void addTearMode(ENABLE enable) {
        addLine("SET TEAR " + enable.getValue());
    }

    /**
     * Writes the constant's name rather than a getValue() string, unlike addTearMode.
     */
    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + enable.name());
    }

    // 清除图像缓冲区
    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, LabelCommand.FONTTYPE font, LabelCommand.ROTATION rotation,
                        LabelCommand.FONTMUL xMul, LabelCommand.FONTMUL yMul, String text) {
        addLine("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xMul.getValue() + "," + yMul.getValue() + ",\"" + text + "\"");
    }

    public void addQrCode(int x, int y, LabelCommand.EEC level, int cellWidth, LabelCommand.ROTATION rotation, String data) {
        addLine("QRCODE " + x + "," + y + "," + level.getValue() + "," + cellWidth + ",A,"
                + rotation.getValue() + ",\"" + data + "\"");
    }

    public void addSpeed(LabelCommand.SPEED speed) {
        // %.1f needs a floating-point value from getValue(); e.g. 4 prints as "SPEED 4.0".
        addLine(String.format(Locale.US, "SPEED %.1f", speed.getValue()));
    }

    // m 组，每组 n 份
    public void addPrint(int m, int n) {
        addLine("PRINT " + m + "," + n);
    }

    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    public Vector<Byte> getCommand() {
        // Returns the live buffer, not a copy, so commands added later still show up in it.
        return command;
    }
}
