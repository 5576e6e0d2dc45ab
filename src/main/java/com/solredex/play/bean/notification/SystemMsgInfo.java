/*
 * Holds a time zone, a current message ID and a list of MsgNodeData, all public.
 */
package com.solredex.play.bean.notification;

import java.util.List;

public class SystemMsgInfo {


    /**
     * 时区
     */
    public String zone;
    /**
     * 当前消息ID
     */
    public String curMsgID;

    /**
     * 消息列表
     */
    public List<MsgNodeData> msgList;

    /**
     * The result shows curMsgID and msgList only; zone is left out.
     */
    @Override
    public String toString() {
        return "SystemMsgInfo [curMsgID=" + curMsgID + ", msgList=" + msgList
                + "]";
    }
}
