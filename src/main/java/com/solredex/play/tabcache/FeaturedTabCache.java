/*
 * Parses featured-tab responses and flattens their groups into display items. Every parse path,
 * stored data through loadData and the bundled asset through loadFromAsset, goes through the
 * parseData override. That override validates with the base parser, then rearranges the result. A
 * horizontal group becomes one item per full row of three entries and a vertical group one item
 * per entry, each copying the group's name, type and value and marking the first and last item of
 * its group.
 */
package com.solredex.play.tabcache;

import com.solredex.play.bean.response.FeaturedItemInfo;
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.bean.response.ListDataBean;

import java.util.ArrayList;
import java.util.List;

public class FeaturedTabCache extends BaseTabCache<FeaturedResponseInfo> {

    public FeaturedTabCache(TabCacheType tabType) {
        super(tabType);
    }
    @Override
    public boolean isValid(FeaturedResponseInfo dataObj) {
        return dataObj!=null&&dataObj.getData()!=null;
    }
    /**
     * parsed data is always arranged into rows
     */
    @Override
    public FeaturedResponseInfo parseData(String jsonText){
        // With this override, loadData and loadFromAsset both return arranged rows.
        return parseFeatured(jsonText);
    }
    /**
     * parse json text to FeaturedResponseInfo with its items arranged into rows
     * @param jsonText String
     * @return FeaturedResponseInfo
     */
    public FeaturedResponseInfo parseFeatured(String jsonText){
        // super is required here: calling parseData would dispatch back to the override and
        // recurse without end.
        return arrangeRows(super.parseData(jsonText));
    }

    /**
     * arrange rows of items
     * @param orginalListInfo FeaturedResponseInfo
     * @return FeaturedResponseInfo
     */
    public FeaturedResponseInfo arrangeRows(FeaturedResponseInfo orginalListInfo){
        // Null in gives null out, so a rejected parse stays null. The result carries only the
        // rearranged list; other fields of the parsed response are not copied.
        if(orginalListInfo==null||orginalListInfo.getData()==null)return null;
        FeaturedResponseInfo newInfo = new FeaturedResponseInfo();
        List<FeaturedItemInfo> newList =new ArrayList<>();
        newInfo.setData(newList);
        List<FeaturedItemInfo> orginalList = orginalListInfo.getData();
        // Groups of any other type, including a null type, add nothing to the result.
        for(FeaturedItemInfo orginalItem : orginalList){
            if("horizontal".equals(orginalItem.getType())){
                List<ListDataBean> orginalRow = orginalItem.getData();
                if(orginalRow!=null && orginalRow.size()>0){
                    int size = orginalRow.size();
                    // Integer division keeps only full rows: 7 entries give rowCount 2, with rows
                    // of entries 0–2 and 3–5, and entry 6 gets no item; fewer than 3 entries give
                    // no rows.
                    int rowCount = size/3;
                    for(int i=0;i<rowCount;i++){
                        boolean isFirst = i==0;
                        // With a single row, both isFirst and isLast are true.
                        boolean isLast = i==(rowCount-1);
                        List<ListDataBean> rowData = new ArrayList<>();
                        rowData.add(orginalRow.get(i*3));
                        rowData.add(orginalRow.get(i*3+1));
                        rowData.add(orginalRow.get(i*3+2));
                        FeaturedItemInfo rowItemInfo = createRowItem(orginalItem,rowData, isFirst, isLast);
                        newList.add(rowItemInfo);
                    }
                }

            }else if("vertical".equals(orginalItem.getType())){
                List<ListDataBean> orginalRow = orginalItem.getData();
                if(orginalRow!=null && orginalRow.size()>0){
                    int size = orginalRow.size();
                    for(int i=0;i<size;i++){
                        boolean isFirst = i==0;
                        boolean isLast = i==(size-1);
                        FeaturedItemInfo itemInfo = createItem(orginalItem,orginalRow.get(i), isFirst, isLast);
                        newList.add(itemInfo);
                    }
                }
            }
        }

        return newInfo;
    }

    /**
     * create item with data( ListDataBean list)
     * @param orginalItem FeaturedItemInfo
     * @param rowData  List<ListDataBean>
     * @param isFirst boolean
     * @param isLast boolean
     * @return FeaturedItemInfo
     */
    public FeaturedItemInfo createRowItem(FeaturedItemInfo orginalItem,List<ListDataBean> rowData, boolean isFirst, boolean isLast){
        // Builds a new item rather than changing the group, so the parsed group list is left as
        // parsed.
        FeaturedItemInfo rowItem = new FeaturedItemInfo();
        rowItem.setData(rowData);
        rowItem.setName(orginalItem.getName());
        rowItem.setType(orginalItem.getType());
        rowItem.setValue(orginalItem.getValue());
        rowItem.setFirstItem(isFirst);
        rowItem.setLastItem(isLast);
        return rowItem;
    }
    /**
     * create item with data( ListDataBean )
     * @param orginalItem FeaturedItemInfo
     * @param orginalData ListDataBean
     * @param isFirst boolean
     * @param isLast boolean
     * @return FeaturedItemInfo
     */
    public FeaturedItemInfo createItem(FeaturedItemInfo orginalItem,ListDataBean orginalData, boolean isFirst, boolean isLast){
        // Wraps a single entry in a one-element list, so vertical items have the same list-shaped
        // data as row items.
        FeaturedItemInfo item = new FeaturedItemInfo();
        List<ListDataBean> rowData = new ArrayList<>();
        rowData.add(orginalData);
        item.setData(rowData);
        item.setName(orginalItem.getName());
        item.setType(orginalItem.getType());
        item.setValue(orginalItem.getValue());
        item.setFirstItem(isFirst);
        item.setLastItem(isLast);
        return item;
    }
}
