/*
 * Receives Req_URL's result on the main thread: true if the config was read.
 */
package com.velmevex.ggw.utils;

public interface ReqURL_Back {
    void setBackState(boolean state);
}
