/*
 * A page of cache items, with the page count held as a string.
 */
package com.solredex.play.bean.clean;

import java.util.List;

public class CachePaths {
    public String pageSum;
    public List<CacheListItem> dataList;
}
