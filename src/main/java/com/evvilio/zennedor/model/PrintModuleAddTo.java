/*
 * Declares, per print module type, fixed lists of display actions and footer actions. Each action
 * holds a PairChecked to add, plus either an anchor field or a tail flag.
 */
package com.evvilio.zennedor.model;

import java.util.Arrays;
import java.util.List;

public enum PrintModuleAddTo {

    /**
     * For SalesOrder, the display action anchors a price pair to unitPrice, and the footer action
     * marks a table-tail pair with tail set to true.
     */
    Add1(PrintModule.ModuleType.SalesOrder,
            Arrays.asList(
                    new DisplayAction(PrintModule.FieldName.unitPrice, new PrintModule.PairChecked("价格", "价格", PrintModule.FieldName.price, false))
            ),
            Arrays.asList(
                    new FooterAction(true, new PrintModule.PairChecked("表尾", "", PrintModule.FieldName.tableTail, true))
            )
    );

    public PrintModule.ModuleType moduleType;
    /**
     * Both lists come from Arrays.asList, so they are fixed-size and add or remove throws
     * UnsupportedOperationException. As public fields of an enum constant, one instance of each is
     * shared by every user.
     */
    public List<DisplayAction> displayAction;
    public List<FooterAction> footerAction;

    PrintModuleAddTo(PrintModule.ModuleType moduleType, List<DisplayAction> displayAction, List<FooterAction> footerAction) {
        this.moduleType = moduleType;
        this.displayAction = displayAction;
        this.footerAction = footerAction;
    }

    /**
     * The field-based constructor leaves tail false and the tail-based one leaves afterField null,
     * so either field tells the two kinds apart.
     */
    public static class FooterAction {
        public PrintModule.FieldName afterField;
        public PrintModule.PairChecked addPairChecked;
        public boolean tail;

        public FooterAction(PrintModule.FieldName afterField, PrintModule.PairChecked addPairChecked) {
            this.afterField = afterField;
            this.addPairChecked = addPairChecked;
        }

        public FooterAction(boolean tail, PrintModule.PairChecked addPairChecked) {
            this.tail = tail;
            this.addPairChecked = addPairChecked;
        }
    }

    /**
     * Has the same fields and the same constructor rules as FooterAction.
     */
    public static class DisplayAction {
        public PrintModule.FieldName afterField;
        public PrintModule.PairChecked addPairChecked;
        public boolean tail;

        public DisplayAction(PrintModule.FieldName afterField, PrintModule.PairChecked addPairChecked) {
            this.afterField = afterField;
            this.addPairChecked = addPairChecked;
        }

        public DisplayAction(boolean tail, PrintModule.PairChecked addPairChecked) {
            this.tail = tail;
            this.addPairChecked = addPairChecked;
        }
    }

    public boolean save() {

        return false;
    }
}
