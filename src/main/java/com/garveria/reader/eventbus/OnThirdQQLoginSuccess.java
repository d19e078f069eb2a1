/*
 * Event carrying an openId and a raw json string; note that the constructor takes openId first.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnThirdQQLoginSuccess implements Serializable{
     public String json;
    public String openId;
    public OnThirdQQLoginSuccess(String openId,String json){
        this.openId = openId;
        this.json = json;
    }
}
