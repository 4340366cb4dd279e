/*
 * Pairs a pid with an HS code as a value key: two instances are equal when both strings match,
 * with null matching only null, and hashCode is built from the same two fields.
 */
package com.evvilio.zennedor.model;

public class PidAndHsCode {
    public String pid;
    public String hsCode;

    public PidAndHsCode(String pid, String hsCode) {
        this.pid = pid;
        this.hsCode = hsCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PidAndHsCode)) return false;

        PidAndHsCode that = (PidAndHsCode) o;

        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
        return hsCode != null ? hsCode.equals(that.hsCode) : that.hsCode == null;
    }

    @Override
    public int hashCode() {
        int result = pid != null ? pid.hashCode() : 0;
        // Combines the two hashes with multiplier 31; a null field contributes 0.
        result = 31 * result + (hsCode != null ? hsCode.hashCode() : 0);
        return result;
    }
}
