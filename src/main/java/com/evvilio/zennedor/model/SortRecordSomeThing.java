/*
 * Plain holder that pairs a mid key with a read flag; the public fields can also be reached
 * through getters and setters, and mid stays null until it is set.
 */
package com.evvilio.zennedor.model;

public class SortRecordSomeThing {


    public Long mid;
    public boolean isRead;
    public SortRecordSomeThing(Long mid, boolean isRead) {
        this.mid = mid;
        this.isRead = isRead;
    }
    public SortRecordSomeThing() {
    }
    public boolean getIsRead() {
        return this.isRead;
    }
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
    public Long getMid() {
        return this.mid;
    }
    public void setMid(Long mid) {
        this.mid = mid;
    }

}
