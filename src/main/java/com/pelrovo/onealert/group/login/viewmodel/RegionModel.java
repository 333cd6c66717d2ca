/*
 * Holds one region entry: its display label, its numeric code and, once built by the four-argument
 * constructor, the pinyin keys used for sorting and grouping.
 */
package com.pelrovo.onealert.group.login.viewmodel;

/**
 * 国家地区
 */
public class RegionModel {
    private String cityName;
    private String sortName;
    private String sortId;
    private int code;

    /**
     * Leaves sortId and sortName null; RegionListActivity builds four-argument copies through
     * bindData before sorting or grouping reads them.
     */
    public RegionModel(String cityName, int code) {
        this.cityName = cityName;
        this.code = code;
    }

    /**
     * sortId is the first pinyin character and sortName the full pinyin, as
     * RegionListActivity.bindData fills them.
     */
    public RegionModel(String cityName, String sortId, String sortName, int code) {
        this.cityName = cityName;
        this.sortId = sortId;
        this.sortName = sortName;
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public int getCode() {
        return code;
    }
}
