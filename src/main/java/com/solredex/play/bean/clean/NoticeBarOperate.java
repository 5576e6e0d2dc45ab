package com.solredex.play.bean.clean;

/**
 * @Desc 运营位
 */

public class NoticeBarOperate {
    public enum BrowserType {INNER, OUTER} // 内部浏览器 外部浏览器

    public String name; //在通知栏上的名字
    public String iconUrl;
    public String url;
    /**
     * A plain String rather than BrowserType, so its value is not checked against the enum.
     */
    public String browserType; // 打开方式
}
