/*
 * Callback that receives either the response data text or an error.
 */
package com.torriza.greens.RequestProtocol;

public interface CCRequestBacktrack {
    void cc_backtrack(String responseObject,Error error);
}
