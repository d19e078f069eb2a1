/*
 * Event with no data; ReaderAdapter posts one for each page view it creates.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;

/**
 * 阅读器事件
 */

public class ReaderPageEvent implements Serializable {


    public ReaderPageEvent() {
    }
}
