/*
 * Plain data holder for a test report checkout: report text fields and a test date, plus the
 * tested goods items kept both as a list and as a map keyed by integer; it has no logic beyond
 * getters.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import java.util.ArrayList;

public class PrTestReportCheckoutParam {
    public String inspector; // 检验人
    public ArrayList<PrParsedGoodsItem> dataList; // 检测数据
    public String reportName; // 报告名称
    public String detectionMethod; // 检测方法
    public String testProject; // 检测项目
    public ArrayMap<Integer, PrParsedGoodsItem> goodsMap;
    public String clientName; // 客户名称
    public long sampleTestDate; // 检测日期
    public String testUnit; // 检测单位
    public String note; // 报告备注

    public String getTestProject() {
        return testProject;
    }

    public String getTestUnit() {
        return testUnit;
    }

    public String getDetectionMethod() {
        return detectionMethod;
    }

    public String getReportName() {
        return reportName;
    }

    public String getInspector() {
        return inspector;
    }

    public long getSampleTestDate() {
        return sampleTestDate;
    }

    public String getNote() {
        return note;
    }
}
