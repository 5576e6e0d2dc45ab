package com.solredex.play.bean.notification;

import java.io.Serializable;

/**
 * One pushed message as kept in the message list. msgID is a decimal int (its notification id is
 * msgID + 1238801); time is "yyyy-MM-dd HH:mm:ss" as TimeUtils reads it.
 */
public class MsgNodeData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String msgID;
    public String title;
    public String subTitle;
    public String iconUrl;
    public String packageName;
    public String urlType;
    public String urlValue;
    public String time;
    private boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
