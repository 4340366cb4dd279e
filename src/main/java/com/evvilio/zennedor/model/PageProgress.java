/*
 * Combines page counters from several sources into one overall percentage. Each instance gets an
 * equal share of 100, and its current/pageCount fraction of that share is summed. isProgressing
 * reports whether any instance has a multi-page count, and the array and List overloads apply
 * identical rules.
 */
package com.evvilio.zennedor.model;

import java.util.List;

import app.util.MathUtils;

public class PageProgress {
    public Integer pageCount;
    public Integer current;

    public static int getProgress(PageProgress... instances) {
        // Each instance is worth 100 / n percent, where n counts every element, including ones
        // skipped below. For example, 5/10 and 2/4 give 25 + 25 = 50, while 5/10 paired with an
        // instance whose pageCount is null gives only 25.
        double dparts = MathUtils.divide2(100.0, (double) instances.length);
        double total = 0;
        for (PageProgress progress : instances) {
            // Instances lacking either number, or with pageCount below 1, add nothing, which also
            // avoids dividing by zero.
            if (progress.pageCount == null || progress.current == null || progress.pageCount < 1) continue;
            total = MathUtils.add2(total, MathUtils.multiply2(MathUtils.divide2((double) progress.current, (double) progress.pageCount), dparts));
        }
        // The int cast drops any fraction left after rounding to three places.
        return (int) MathUtils.roundHalfUp(total, 3);
    }

    public static boolean isProgressing(PageProgress... instances) {
        for (PageProgress progress : instances) {
            // Requires pageCount above 1, which is stricter than the at-least-1 test in
            // getProgress, so a single-page instance adds to progress but does not make this true.
            if (progress.pageCount != null && progress.current != null && progress.pageCount > 1)
                return true;
        }
        return false;
    }

    public static boolean isProgressing(List<PageProgress> instances) {
        for (PageProgress progress : instances) {
            if (progress.pageCount != null && progress.current != null && progress.pageCount > 1)
                return true;
        }
        return false;
    }

    public static int getProgress(List<PageProgress> instances) {
        double dparts = MathUtils.divide2(100.0, (double) instances.size());
        double total = 0;
        for (PageProgress progress : instances) {
            if (progress.pageCount == null || progress.current == null || progress.pageCount < 1) continue;
            total = MathUtils.add2(total, MathUtils.multiply2(MathUtils.divide2((double) progress.current, (double) progress.pageCount), dparts));
        }
        return (int) MathUtils.roundHalfUp(total, 3);
    }


    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }
}
