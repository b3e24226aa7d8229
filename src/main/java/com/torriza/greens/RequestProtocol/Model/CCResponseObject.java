/*
 * Server reply envelope: success flag, message, status code, data and request info.
 */
package com.torriza.greens.RequestProtocol.Model;

import java.util.HashMap;

public class CCResponseObject<T> {

    public boolean success;
    public String message;
    public T data;

    public HashMap<String,String> userInfo;

    public int status;

}
