/*
 * Callback that SlipButton calls with the newly chosen cell index, 0 to 3.
 */
package com.welsatro.traffic.view;

public interface SlipBtnOnChangedListener {
    void OnChangeState(int state);
}
