/*
 * Holds a public list of UpdateItem entries, null until assigned.
 */
package com.solredex.play.bean.response;

import java.util.List;

public class AppUpdateManageResponse {
   public List<UpdateItem> updateList;

}
