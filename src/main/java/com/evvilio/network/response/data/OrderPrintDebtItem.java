/*
 * Carries debt-related strings for a printed order, along with a TableTailCheckable that selects
 * which of them apply. Each of the six is* methods returns false when tableTailCheckable is null
 * and otherwise returns its matching flag.
 */
package com.evvilio.network.response.data;

public class OrderPrintDebtItem {

    public String historicalDebt;

    public String debt;

    public String actualPaid;

    public String debtTotal;

    public int orderType;

    public String debtReturn;

    public String debtFoward;

    public String pid;//款项类型Id

    /**
     * May be null, which makes every is* method return false.
     */
    public TableTailCheckable tableTailCheckable;


    public boolean isHistoricalDebt(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.historicalDebt;
    }

    public boolean isDebt(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.debt;
    }

    public boolean isDebtFoward(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.debtFoward;
    }

    public boolean isActualPaid(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.actualPaid;
    }

    public boolean isDebtReturn(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.debtReturn;

    }

    public boolean isDebtTotal(){
        if (tableTailCheckable == null){
            return false;
        }
        return tableTailCheckable.debtTotal;
    }
}
