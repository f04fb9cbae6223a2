/*
 * Sends a numbered report event; what each type number means is left to the implementation.
 */
package com.ixtalor.sdk.ui.report;

public interface IReportTaskProvider {
    void send(int type);
}
