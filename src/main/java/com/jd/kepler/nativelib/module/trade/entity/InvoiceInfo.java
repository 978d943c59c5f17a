/*
 * Models the invoice options of checkout. The outer object holds the paper (NormalInvoiveItem) and
 * electronic (ElectronicInvoiveItem) settings, the VAT part as an untyped object, flags for common
 * and book skus, saved invoice titles, the supported invoice types and the selected one.
 * ElectronicInvoiveItem extends the paper item with an InvoiceExtVO for the consignee's phone and
 * email. Each paper item splits its content into a common-item and a book-item InvoiceItemContent.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发票信息: the reply of getInvoice and the invoiceInfo of the virtual assets.
 */
public class InvoiceInfo implements Serializable {

    NormalInvoiveItem normalInvoiceVO;
    ElectronicInvoiveItem electronic;
    /**
     * Declared as Object, so whoever reads it must cast it to the shape they expect.
     */
    Object vatVO;
    String hasCommonSku;
    String hasBookSku;
    List<SimpleInvoiveItem> usualInvoiceList;
    /**
     * The supported types are integers while selectInvoiceType is a string, so comparing the
     * selection against this list needs a conversion, e.g. "1" against 1.
     */
    List<Integer> supportInvoiceType;
    String selectInvoiceType;

    public NormalInvoiveItem getNormalInvoiceVO() {
        return normalInvoiceVO;
    }

    public ElectronicInvoiveItem getElectronic() {
        return electronic;
    }

    public Object getVatVO() {
        return vatVO;
    }

    public String getHasCommonSku() {
        return hasCommonSku;
    }

    public String getHasBookSku() {
        return hasBookSku;
    }

    public List<SimpleInvoiveItem> getUsualInvoiceList() {
        return usualInvoiceList;
    }

    public List<Integer> getSupportInvoiceType() {
        return supportInvoiceType;
    }

    public String getSelectInvoiceType() {
        return selectInvoiceType;
    }

    /**
     * 纸质发票: titles (4 个人, 5 公司) and the contents of common and book items.
     */
    public static class NormalInvoiveItem implements Serializable {
        List<Integer> invoiceTitle;
        InvoiceItemContent normalInvoiceContentVO;
        InvoiceItemContent bookInvoiceContentVO;

        public List<Integer> getInvoiceTitle() {
            return invoiceTitle;
        }

        public InvoiceItemContent getNormalInvoiceContentVO() {
            return normalInvoiceContentVO;
        }

        public InvoiceItemContent getBookInvoiceContentVO() {
            return bookInvoiceContentVO;
        }
    }

    /**
     * 电子发票: as the paper one, plus the consignee's phone and email.
     */
    public static class ElectronicInvoiveItem extends NormalInvoiveItem {
        /**
         * Present only on the electronic item; the paper item has no contact fields.
         */
        InvoiceExtVO invoiceExtVO;

        public InvoiceExtVO getInvoiceExtVO() {
            return invoiceExtVO;
        }
    }

    public static class InvoiceExtVO implements Serializable {
        String invoiceConsigneePhone;
        String invoiceConsigneeEmail;

        public String getInvoiceConsigneePhone() {
            return invoiceConsigneePhone;
        }

        public String getInvoiceConsigneeEmail() {
            return invoiceConsigneeEmail;
        }
    }

    /**
     * 发票内容: the supported content codes (1 明细, 2 办公用品, 3 电脑配件, 19 耗材) and the selected one.
     */
    public static class InvoiceItemContent implements Serializable {
        List<Integer> supportContent;
        /**
         * selectContent is a string while supportContent holds integers, so checking the choice
         * against the list means converting one side.
         */
        String selectContent;

        public List<Integer> getSupportContent() {
            return supportContent;
        }

        public String getSelectContent() {
            return selectContent;
        }
    }

    /**
     * 常用发票抬头
     */
    public static class SimpleInvoiveItem implements Serializable {
        String id;
        String usualInvoiceName;

        public String getId() {
            return id;
        }

        public String getUsualInvoiceName() {
            return usualInvoiceName;
        }
    }
}
