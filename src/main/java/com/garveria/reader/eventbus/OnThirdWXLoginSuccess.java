/*
 * Event carrying one raw json string, set once by the constructor.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnThirdWXLoginSuccess implements Serializable{
     public String json;
    public OnThirdWXLoginSuccess(String json){
        this.json = json;
    }
}
