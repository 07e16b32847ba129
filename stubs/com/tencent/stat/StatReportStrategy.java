/* Stand-in for Tencent MTA analytics, which no registry serves: it keeps what it is given and sends nothing. */
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
