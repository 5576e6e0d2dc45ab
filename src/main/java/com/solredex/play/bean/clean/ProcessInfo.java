/*
 * Plain record for one process: names, pid and uid, preformatted memory and thread strings, a
 * running status, a system flag, and a checked flag that starts true.
 */
package com.solredex.play.bean.clean;

public class ProcessInfo {
    public String processName;
    /** 应用程序名 */
    public String appName;
    /**
     * 进程的pid
     */
    public int pid;
    /**
     * 进程的uid
     */
    public int uid;
    /**
     * 占用共享内存大小,字符串，大小处理好
     */
    public String useMemory;
    /**
     * 分配的总内存,字符串，大小处理好
     */
    public String allMemory;
    /** 正在运行还是未运行的状态 */
    public String status;

    /** 当前进程的线程数 */
    public String threadsCount;
    /** 是否是系统进程 */
    public boolean isSystem;
    /**
     * 是否被选中
     */
    public boolean checked = true;
}
