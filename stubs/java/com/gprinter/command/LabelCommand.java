// Stand-in for the Gprinter printer SDK's com.gprinter.command.LabelCommand (vendor SDK, not
// served): only the TSC setting enums that the app names, each with the value it sends.
package com.gprinter.command;

/**
 * Holds only the setting enums, each with the value it sends. The SDK's LabelCommand also builds a
 * label's TSC commands into a byte vector, which this stub cannot do.
 */
public class LabelCommand {

    public enum FOOT {
        F2(0), F5(1);
        private final int value;
        FOOT(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        private final int value;
        DIRECTION(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);
        private final int value;
        MIRROR(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum RESPONSE_MODE {
        ON("ON"), OFF("OFF");
        private final String value;
        RESPONSE_MODE(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum DENSITY {
        DNESITY0(0), DNESITY1(1), DNESITY2(2), DNESITY3(3), DNESITY4(4), DNESITY5(5), DNESITY6(6), DNESITY7(7),
        DNESITY8(8), DNESITY9(9), DNESITY10(10), DNESITY11(11), DNESITY12(12), DNESITY13(13), DNESITY14(14), DNESITY15(15);
        private final int value;
        DENSITY(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum SPEED {
        SPEED1DIV5(1.5F), SPEED2(2.0F), SPEED3(3.0F), SPEED4(4.0F);
        private final float value;
        SPEED(float value) { this.value = value; }
        public float getValue() { return value; }
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), SIMPLIFIED_24_CHINESE("TSS24.BF2");
        private final String value;
        FONTTYPE(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);
        private final int value;
        ROTATION(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);
        private final int value;
        FONTMUL(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");
        private final String value;
        EEC(String value) { this.value = value; }
        public String getValue() { return value; }
    }
}
