/*
 * Value holder of a string id, branch id, note and time, with equality and hashing over all four;
 * the branch is read through getBranchId so null and 0 match, while note and time compare
 * null-safely as given. The no-argument constructor leaves every field null; all fields are public
 * and can be set directly.
 */
package com.evvilio.zennedor.model;

public class PidAndBranchIdAndNoteAndTime {

    public PidAndBranchIdAndNoteAndTime(String pid, Long branchId, String note, Long time) {
        this.pid = pid;
        this.branchId = branchId;
        this.note = note;
        this.time = time;
    }

    public PidAndBranchIdAndNoteAndTime() {
    }

    public String pid;
    public Long branchId;
    public String note;
    public Long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PidAndBranchIdAndNoteAndTime) {
            PidAndBranchIdAndNoteAndTime that = (PidAndBranchIdAndNoteAndTime) o;
            if (pid != null ? !pid.equals(that.pid) : that.pid != null) {
                return false;
            }
            if (getBranchId() != null ? !getBranchId().equals(that.getBranchId()) : that.getBranchId() != null) {
                return false;
            }
            if (note != null ? !note.equals(that.note) : that.note != null) {
                return false;
            }
            // Two null times match; a null time never matches a set one.
            return time != null ? time.equals(that.time) : that.time == null;
        }
        return false;
    }

    public Long getBranchId() {
        if (branchId == null) {
            return 0L;
        }
        return branchId;
    }

    @Override
    public int hashCode() {
        // Changing a public field after the object is placed in a HashSet or HashMap changes this
        // hash, so the entry may no longer be found there.
        int result = pid != null ? pid.hashCode() : 0;
        result = 31 * result + (getBranchId() != null ? getBranchId().hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }
}
