/*
 * Per-story statistics that extend ConsumptionItem. Gson's SerializedName maps snake_case JSON
 * keys such as story_id and total_price onto these fields. equals and hashCode look only at the
 * five fields declared here, so inherited state is ignored.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

public class StatisticsByStoryDetail extends ConsumptionItem {

    @SerializedName("story_id") String storyId;
    @SerializedName("prise_num") int priseNum;
    /**
     * Has no SerializedName, so Gson maps it from a JSON key named conversion.
     */
    float conversion;
    @SerializedName("total_price") float totalPrice;
    @SerializedName("total_num") int totalNum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatisticsByStoryDetail that = (StatisticsByStoryDetail) o;

        if (priseNum != that.priseNum) return false;
        if (Float.compare(that.conversion, conversion) != 0) return false;
        if (Float.compare(that.totalPrice, totalPrice) != 0) return false;
        if (totalNum != that.totalNum) return false;
        return !(storyId != null ? !storyId.equals(that.storyId) : that.storyId != null);

    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31. For example, a null storyId with priseNum 3
        // gives 31*0+3 = 3 before the floats are mixed in. -0.0f equals +0.0f under !=, so both
        // hash as 0.
        int result = storyId != null ? storyId.hashCode() : 0;
        result = 31 * result + priseNum;
        result = 31 * result + (conversion != +0.0f ? Float.floatToIntBits(conversion) : 0);
        result = 31 * result + (totalPrice != +0.0f ? Float.floatToIntBits(totalPrice) : 0);
        result = 31 * result + totalNum;
        return result;
    }
    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public int getPriseNum() {
        return priseNum;
    }

    public void setPriseNum(int priseNum) {
        this.priseNum = priseNum;
    }

    public float getConversion() {
        return conversion;
    }

    public void setConversion(float conversion) {
        this.conversion = conversion;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
