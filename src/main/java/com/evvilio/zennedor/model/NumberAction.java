/*
 * Holds a field flag, a current count, a page count and an error, and isSuccess reports whether
 * they show completion.
 */
package com.evvilio.zennedor.model;

public class NumberAction {

    public int fieldFlag;
    public Integer current;
    public Integer pageCount;
    public Throwable throwable;

    /**
     * True only when both counts are non-null, equal by value and no throwable is set. For
     * example, current 5 with pageCount 5 gives true, while current 4 gives false.
     */
    public boolean isSuccess(){
        if(pageCount != null && current != null){
            if(pageCount.equals(current) && throwable == null){
                return true;
            }
        }
        return false;
    }

    public NumberAction(){

    }

    public NumberAction(int field){
        fieldFlag = field;
    }

    @Override
    public String toString() {
        return "NumberAction{" +
                "fieldFlag=" + fieldFlag +
                ", current=" + current +
                ", pageCount=" + pageCount +
                ", throwable=" + throwable +
                '}';
    }
}
