/*
 * Holds one order-tracking record: a uid, a source id, four levels of page and event data, then
 * the order id, product id and quantity lists, the total fee and the channel. Callers fill it
 * through the setters and then call dataToAppend, which flattens the fields into one
 * pipe-separated line in a fixed order. The lv2 *_temp fields sit beside the lv2 fields with their
 * own accessors, but dataToAppend never reads them, so they stay out of that line.
 */
package com.weltetia.jdma.model.report.info;

import android.text.TextUtils;

import java.util.List;

public class OrderTrackReportModel extends BaseReportModel {

    private String uid;
    private String lv0_source_id;

    /**
     * Each of the lv1 to lv4 groups holds a page name, page parameter, event id and event
     * parameter, and dataToAppend writes every group in that order.
     */
    private String lv1_page_name;
    private String lv1_page_param;
    private String lv1_event_id;
    private String lv1_event_param;

    private String lv2_page_name;
    private String lv2_page_param;
    private String lv2_event_id;
    private String lv2_event_param;

    private String lv3_page_name;
    private String lv3_page_param;
    private String lv3_event_id;
    private String lv3_event_param;

    private String lv4_page_name;
    private String lv4_page_param;
    private String lv4_event_id;
    private String lv4_event_param;

    private String sale_ord_id;
    /**
     * dataToAppend joins this list with commas into one field. The setter stores the caller's list
     * reference itself, so changes made to that list later still show up in the output.
     */
    private List<String> prod_id;
    /**
     * This list is joined the same way as prod_id but on its own, so nothing here ties the number
     * of quantities to the number of product ids.
     */
    private List<String> quantity;
    private String order_total_fee;
    private String channel;

    // 临时变量,最终不会上传该字段
    private String lv2_page_name_temp;
    private String lv2_page_param_temp;
    private String lv2_event_id_temp;
    private String lv2_event_param_temp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLv0_source_id() {
        return lv0_source_id;
    }

    public void setLv0_source_id(String lv0_source_id) {
        this.lv0_source_id = lv0_source_id;
    }

    public String getLv1_page_name() {
        return lv1_page_name;
    }

    public void setLv1_page_name(String lv1_page_name) {
        this.lv1_page_name = lv1_page_name;
    }

    public String getLv1_page_param() {
        return lv1_page_param;
    }

    public void setLv1_page_param(String lv1_page_param) {
        this.lv1_page_param = lv1_page_param;
    }

    public String getLv1_event_id() {
        return lv1_event_id;
    }

    public void setLv1_event_id(String lv1_event_id) {
        this.lv1_event_id = lv1_event_id;
    }

    public String getLv1_event_param() {
        return lv1_event_param;
    }

    public void setLv1_event_param(String lv1_event_param) {
        this.lv1_event_param = lv1_event_param;
    }

    public String getLv2_page_name() {
        return lv2_page_name;
    }

    public void setLv2_page_name(String lv2_page_name) {
        this.lv2_page_name = lv2_page_name;
    }

    public String getLv2_page_param() {
        return lv2_page_param;
    }

    public void setLv2_page_param(String lv2_page_param) {
        this.lv2_page_param = lv2_page_param;
    }

    public String getLv2_event_id() {
        return lv2_event_id;
    }

    public void setLv2_event_id(String lv2_event_id) {
        this.lv2_event_id = lv2_event_id;
    }

    public String getLv2_event_param() {
        return lv2_event_param;
    }

    public void setLv2_event_param(String lv2_event_param) {
        this.lv2_event_param = lv2_event_param;
    }

    public String getLv3_page_name() {
        return lv3_page_name;
    }

    public void setLv3_page_name(String lv3_page_name) {
        this.lv3_page_name = lv3_page_name;
    }

    public String getLv3_page_param() {
        return lv3_page_param;
    }

    public void setLv3_page_param(String lv3_page_param) {
        this.lv3_page_param = lv3_page_param;
    }

    public String getLv3_event_id() {
        return lv3_event_id;
    }

    public void setLv3_event_id(String lv3_event_id) {
        this.lv3_event_id = lv3_event_id;
    }

    public String getLv3_event_param() {
        return lv3_event_param;
    }

    public void setLv3_event_param(String lv3_event_param) {
        this.lv3_event_param = lv3_event_param;
    }

    public String getLv4_page_name() {
        return lv4_page_name;
    }

    public void setLv4_page_name(String lv4_page_name) {
        this.lv4_page_name = lv4_page_name;
    }

    public String getLv4_page_param() {
        return lv4_page_param;
    }

    public void setLv4_page_param(String lv4_page_param) {
        this.lv4_page_param = lv4_page_param;
    }

    public String getLv4_event_id() {
        return lv4_event_id;
    }

    public void setLv4_event_id(String lv4_event_id) {
        this.lv4_event_id = lv4_event_id;
    }

    public String getLv4_event_param() {
        return lv4_event_param;
    }

    public void setLv4_event_param(String lv4_event_param) {
        this.lv4_event_param = lv4_event_param;
    }

    public String getSale_ord_id() {
        return sale_ord_id;
    }

    public void setSale_ord_id(String sale_ord_id) {
        this.sale_ord_id = sale_ord_id;
    }

    public List<String> getProd_id() {
        return prod_id;
    }

    public void setProd_id(List<String> prod_id) {
        this.prod_id = prod_id;
    }

    public List<String> getQuantity() {
        return quantity;
    }

    public void setQuantity(List<String> quantity) {
        this.quantity = quantity;
    }

    public String getOrder_total_fee() {
        return order_total_fee;
    }

    public void setOrder_total_fee(String order_total_fee) {
        this.order_total_fee = order_total_fee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLv2_page_name_temp() {
        return lv2_page_name_temp;
    }

    public void setLv2_page_name_temp(String lv2_page_name_temp) {
        this.lv2_page_name_temp = lv2_page_name_temp;
    }

    public String getLv2_page_param_temp() {
        return lv2_page_param_temp;
    }

    public void setLv2_page_param_temp(String lv2_page_param_temp) {
        this.lv2_page_param_temp = lv2_page_param_temp;
    }

    public String getLv2_event_id_temp() {
        return lv2_event_id_temp;
    }

    public void setLv2_event_id_temp(String lv2_event_id_temp) {
        this.lv2_event_id_temp = lv2_event_id_temp;
    }

    public String getLv2_event_param_temp() {
        return lv2_event_param_temp;
    }

    public void setLv2_event_param_temp(String lv2_event_param_temp) {
        this.lv2_event_param_temp = lv2_event_param_temp;
    }

    /**
     * Writes 23 fields in declaration order: uid, lv0_source_id, the lv1 to lv4 groups,
     * sale_ord_id, the joined product ids, the joined quantities, order_total_fee and channel.
     * Every field after uid gets a leading pipe even when it is null or empty, so the result
     * always holds 22 pipes and each value keeps its position. With everything unset, the result
     * is 22 pipes and nothing else. Values are written unescaped, so the field positions hold only
     * while no value contains a pipe.
     */
    public String dataToAppend() {

        StringBuilder sbAppend = new StringBuilder();
        // Uid is the first field, so an empty uid writes nothing rather than a pipe, which keeps
        // the separator count at 22.
        sbAppend.append(TextUtils.isEmpty(getUid()) ? "" : getUid());
        sbAppend.append(TextUtils.isEmpty(getLv0_source_id()) ? "|" : ("|" + getLv0_source_id()));
        sbAppend.append(TextUtils.isEmpty(getLv1_page_name()) ? "|" : ("|" + getLv1_page_name()));
        sbAppend.append(TextUtils.isEmpty(getLv1_page_param()) ? "|" : ("|" + getLv1_page_param()));
        sbAppend.append(TextUtils.isEmpty(getLv1_event_id()) ? "|" : ("|" + getLv1_event_id()));
        sbAppend.append(TextUtils.isEmpty(getLv1_event_param()) ? "|" : ("|" + getLv1_event_param()));
        sbAppend.append(TextUtils.isEmpty(getLv2_page_name()) ? "|" : ("|" + getLv2_page_name()));
        sbAppend.append(TextUtils.isEmpty(getLv2_page_param()) ? "|" : ("|" + getLv2_page_param()));
        sbAppend.append(TextUtils.isEmpty(getLv2_event_id()) ? "|" : ("|" + getLv2_event_id()));
        sbAppend.append(TextUtils.isEmpty(getLv2_event_param()) ? "|" : ("|" + getLv2_event_param()));
        sbAppend.append(TextUtils.isEmpty(getLv3_page_name()) ? "|" : ("|" + getLv3_page_name()));
        sbAppend.append(TextUtils.isEmpty(getLv3_page_param()) ? "|" : ("|" + getLv3_page_param()));
        sbAppend.append(TextUtils.isEmpty(getLv3_event_id()) ? "|" : ("|" + getLv3_event_id()));
        sbAppend.append(TextUtils.isEmpty(getLv3_event_param()) ? "|" : ("|" + getLv3_event_param()));
        sbAppend.append(TextUtils.isEmpty(getLv4_page_name()) ? "|" : ("|" + getLv4_page_name()));
        sbAppend.append(TextUtils.isEmpty(getLv4_page_param()) ? "|" : ("|" + getLv4_page_param()));
        sbAppend.append(TextUtils.isEmpty(getLv4_event_id()) ? "|" : ("|" + getLv4_event_id()));
        sbAppend.append(TextUtils.isEmpty(getLv4_event_param()) ? "|" : ("|" + getLv4_event_param()));

        sbAppend.append(TextUtils.isEmpty(getSale_ord_id()) ? "|" : ("|" + getSale_ord_id()));

        // Appends "item," for each product id and leaves a trailing comma. A null or empty list
        // leaves the builder empty.
        StringBuilder prod_ids = new StringBuilder();
        if (prod_id != null) {
            // A null element is appended as the text null, because string concatenation turns a
            // null reference into "null".
            for (String item : prod_id) {
                prod_ids.append(item + ",");
            }
        }
        // Cuts the text at its last comma to drop the trailing one. For example, [A1, B2] builds
        // A1,B2, and writes |A1,B2. A list holding one empty string builds a lone comma and writes
        // just |.
        sbAppend.append(TextUtils.isEmpty(prod_ids) ? "|" : ("|" + prod_ids.substring(0, prod_ids.lastIndexOf(","))));

        StringBuilder quantitys = new StringBuilder();
        if (quantity != null) {
            for (String item : quantity) {
                quantitys.append(item + ",");
            }
        }
        // Uses the same trimming as the product ids, so a list [1, 3] writes |1,3.
        sbAppend.append(TextUtils.isEmpty(quantitys) ? "|" : ("|" + quantitys.substring(0, quantitys.lastIndexOf(","))));

        sbAppend.append(TextUtils.isEmpty(getOrder_total_fee()) ? "|" :("|" + getOrder_total_fee()));

        // Channel is the last field and gets no trailing pipe, so the line ends with the channel
        // value, or with the final pipe when channel is empty.
        sbAppend.append(TextUtils.isEmpty(getChannel()) ? "|" : ("|" + getChannel()));

        return sbAppend.toString();
    }
}
