/*
 * Wraps one list of FeaturedItemInfo behind a getter and setter.
 */
package com.solredex.play.bean.response;

import java.util.List;

public class FeaturedResponseInfo {

    private List<FeaturedItemInfo> data;

    public List<FeaturedItemInfo> getData() {
        return data;
    }

    public void setData(List<FeaturedItemInfo> data) {
        this.data = data;
    }

}
