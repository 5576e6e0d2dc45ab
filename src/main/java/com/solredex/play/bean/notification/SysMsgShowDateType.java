/*
 * Plain enum of eight constants; it declares no fields or methods.
 */
package com.solredex.play.bean.notification;

public enum SysMsgShowDateType {
    YYYY_MM_DD,
    HH_mm,
    YESTERDAY,
    ERROR_YYYY,
    ERROR_MM,
    ERROR_DD,
    ERROR_HH,
    ERROR_mm,
}
