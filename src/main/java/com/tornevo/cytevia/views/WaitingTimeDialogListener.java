/*
 * Two callbacks: one reports a selected waiting time, and one confirms it along with an initial
 * date.
 */
package com.tornevo.cytevia.views;

public interface WaitingTimeDialogListener {
    void onConfirm(int waitingTime, long initialDate);
    void onWaitingTimeSelected(int waitingTime);
}
