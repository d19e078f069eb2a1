/*
 * Serializable wrapper around a list of per-book counts; the list stays null until setResult is
 * called.
 */
package com.garveria.reader.domain;

import java.io.Serializable;
import java.util.List;

public class UpdatedChapterCountHolder implements Serializable {

    private List<UpdatedChapterCount> result;

    public List<UpdatedChapterCount> getResult() {
        return result;
    }

    public void setResult(List<UpdatedChapterCount> result) {
        this.result = result;
    }

}
