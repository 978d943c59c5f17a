/*
 * Holds one flash-sale product record that its own parse fills from a JSON object. That parse
 * replaces the inherited ProductModel parse without calling super, so only the fields declared
 * here are set. Each setter stores its argument unchanged and each getter returns it. Two keys are
 * required, and the rest fall back to 0 or an empty string. The class is Serializable with a fixed
 * version id.
 */
package com.dalvotia.module.product.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemQiangProductModel extends ProductModel implements Serializable{
	
    /**
     * A fixed version id lets serialized instances still be read after changes to the class, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int activeId;//秒杀活动ID
	
    private int numMax;//秒杀上限
    

    private int numMin;

    private String p_char_id;
    
    private int pic_num;

    private int pid;
   
    private String productID;//秒杀商品id

    private double qiangPrice;//秒杀价格
    
    private String title;
    
    private String subTitle;
    
    private String subUnit;
    
    private int appointmentType;//是否预约
    
    /**
     * This value is read with getLong, so a JSON object without "appointmentTime" fails the whole
     * parse.
     */
    private long appointmentTime;//预约开始时间
    
    public static final int End = 2;
    
    //抢购
    public static final int Qiang = 1;
    
    
    /**
     * This field is filled from the JSON key "saleType", not "sale_type".
     */
    private int sale_type;
    
    public int getActiveId() {
		return activeId;
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	

	public int getNumMax() {
		return numMax;
	}

	public void setNumMax(int numMax) {
		this.numMax = numMax;
	}

	public int getNumMin() {
		return numMin;
	}

	public void setNumMin(int numMin) {
		this.numMin = numMin;
	}

	public String getP_char_id() {
		return p_char_id;
	}

	public void setP_char_id(String p_char_id) {
		this.p_char_id = p_char_id;
	}

	public int getPic_num() {
		return pic_num;
	}

	public void setPic_num(int pic_num) {
		this.pic_num = pic_num;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public double getQiangPrice() {
		return qiangPrice;
	}

	public void setQiangPrice(double qiangPrice) {
		this.qiangPrice = qiangPrice;
	}

	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubUnit() {
        return subUnit;
    }

    public void setSubUnit(String subUnit) {
        this.subUnit = subUnit;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    public long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
    public int getSale_type() {
		return sale_type;
	}

	public void setSale_type(int sale_type) {
		this.sale_type = sale_type;
	}
	
	/**
     * 秒杀开售时间未到
     */
    public static final int ABOUT_TO_BEGIN = 0;

    /**
     * 正在出售
     */
    public static final int ON_SALE = 1;
    
    /**
     * 售完
     */
    public static final int SOL_DOUT = 0;
    
	/**
	 * The setters run in the order written, so a failure part way leaves the fields set before it
	 * in place and the later fields at their old values.
	 */
	@Override
    public void parse(JSONObject json) throws JSONException {
        this.setActiveId(json.optInt("activeId",0));
        // getLong throws JSONException when "appointmentTime" is missing or not numeric, and parse
        // stops here after activeId has been set.
        this.setAppointmentTime(json.getLong("appointmentTime"));
        this.setAppointmentType(json.optInt("appointmentType",0));
        this.setNumMax(json.optInt("numMax",0));
        this.setNumMin(json.optInt("numMin",0));
        this.setP_char_id(json.optString("p_char_id",""));
        this.setPic_num(json.optInt("pic_num",0));
        // getInt makes "pid" required in the same way; numMax, numMin, p_char_id and pic_num are
        // already set when this throws.
        this.setPid(json.getInt("pid"));
        this.setProductID(json.optString("productID", ""));
        this.setQiangPrice(json.optDouble("qiangPrice",0));
        // The camel-case key is mapped onto the underscored field.
        this.setSale_type(json.optInt("saleType",0));
        this.setSubTitle(json.optString("subTitle", ""));
        this.setSubUnit(json.optString("subUnit",""));
        this.setTitle(json.optString("title", ""));

    }

}
