/*
 * Event carrying one raw json string passed in through the constructor.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnThirdWBLoginSuccess implements Serializable{
     public String json;
    public OnThirdWBLoginSuccess(String json){
        this.json = json;
    }
}
