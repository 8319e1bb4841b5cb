/*
 * Gson-bound holder for three lists of lists read from the JSON keys pre, post and regular. Each
 * field starts as null, so a key absent from the JSON leaves its getter returning null.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradingPeriods {

    @SerializedName("pre")
    @Expose
    private List<List<Pre_>> pre = null;
    @SerializedName("post")
    @Expose
    private List<List<Post_>> post = null;
    @SerializedName("regular")
    @Expose
    private List<List<Regular_>> regular = null;

    public List<List<Pre_>> getPre() {
        return pre;
    }

    public void setPre(List<List<Pre_>> pre) {
        this.pre = pre;
    }

    public List<List<Post_>> getPost() {
        return post;
    }

    public void setPost(List<List<Post_>> post) {
        this.post = post;
    }

    public List<List<Regular_>> getRegular() {
        return regular;
    }

    public void setRegular(List<List<Regular_>> regular) {
        this.regular = regular;
    }

}
