/*
 * Plain holder of four public String fields with no logic.
 */
package com.solredex.play.bean.request;

public class CheckUpgradeRequest {

    public String channel;//渠道号
    public String cversion;//版本名称
    public String netType;
    public String packageName;
}
