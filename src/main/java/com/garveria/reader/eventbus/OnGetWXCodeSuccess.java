/*
 * Event carrying one code string, assigned once in the constructor.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnGetWXCodeSuccess implements Serializable{

    public String code;

    public OnGetWXCodeSuccess(String code){
        this.code = code;
    }
}
