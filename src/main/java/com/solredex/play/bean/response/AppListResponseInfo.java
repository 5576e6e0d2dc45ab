/*
 * Wraps one list of ListDataBean behind a getter and setter.
 */
package com.solredex.play.bean.response;

import java.util.List;

public class AppListResponseInfo {


    private List<ListDataBean> data;

    public List<ListDataBean> getData() {
        return data;
    }

    public void setData(List<ListDataBean> data) {
        this.data = data;
    }

}
