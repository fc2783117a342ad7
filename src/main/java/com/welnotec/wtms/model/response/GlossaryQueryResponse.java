/*
 * Glossary query reply: Gson reads a list of GlossaryStruct from "GlossaryStructList" and fills
 * the ExecuteStatus and message text from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.GlossaryStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 词汇表查询
 */
public class GlossaryQueryResponse extends BaseResponse implements Serializable{

    /**
     * Remains null if the reply has no such key, so check it before looping.
     */
    @SerializedName("GlossaryStructList")
    private List<GlossaryStruct> glossaryStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the held list itself rather than a copy, and the setter likewise keeps the caller's
     * list.
     */
    public List<GlossaryStruct> getGlossaryStructList() {
        return glossaryStructList;
    }

    public void setGlossaryStructList(List<GlossaryStruct> glossaryStructList) {
        this.glossaryStructList = glossaryStructList;
    }

    public ExecuteStatus getStatus() {
        return status;
    }

    public void setStatus(ExecuteStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
