/*
 * Lists the network kinds the client reports, each with a text label and a numeric quality code.
 */
package com.solredex.play.api;

public enum NetType {
    WIFI("WIFI"),           //无线网
    GNET("GNET"),           //有线网
    NET_2G("2G"),           //为2G网络
    NET_3G("3G"),           //为3G网络
    NET_4G("4G"),           //为4G网络
    UNAVAILABLE("NoNet");   //无网络

    private String label;

    NetType(String label) {
        this.label = label;
    }

    /**
     * Compares labels; they are all distinct, so WIFI gives 2, UNAVAILABLE gives -1, and GNET and
     * every cellular type give 3.
     */
    public int getQuality(){
        if (NetType.WIFI.label.equals(this.label)) {
            return 2;   //wifi网络
        } else if(NetType.UNAVAILABLE.label.equals(this.label)){
            return -1;  //无网络
        } else {
            return 3;   //其它网络
        }
    }
}
