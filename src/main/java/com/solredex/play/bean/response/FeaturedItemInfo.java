package com.solredex.play.bean.response;

import java.util.List;

/**
 * One section of a featured tab: type "horizontal" or "vertical" (or "advertisement" for an ad
 * slot). The first and last flags are set when the section is arranged into rows, not sent.
 */
public class FeaturedItemInfo {

    private String name;
    private String type;
    private String value;
    private List<ListDataBean> data;
    private transient boolean firstItem;
    private transient boolean lastItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ListDataBean> getData() {
        return data;
    }

    public void setData(List<ListDataBean> data) {
        this.data = data;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}
