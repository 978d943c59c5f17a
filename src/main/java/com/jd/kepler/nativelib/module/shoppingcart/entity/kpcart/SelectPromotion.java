/*
 * Holds one normal promotion attached to a product: its id, type, selection state, multi-select
 * marker and title. All values are kept as unparsed strings; each setter stores its argument as
 * given, and nothing here checks the allowed values of sstate or multipromo.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

public class SelectPromotion implements Serializable{

	private static final long serialVersionUID = 1L;
	private String pid; //促销id

	private String ptype; //促销类型

	private String sstate; //商品是否被选择

	private String multipromo;//标识此促销活动是否支持商品的多选
	
	private String pnote; //普通促销活动的标题
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getSstate() {
		return sstate;
	}

	public void setSstate(String sstate) {
		this.sstate = sstate;
	}

	public String getMultipromo() {
		return multipromo;
	}

	public void setMultipromo(String multipromo) {
		this.multipromo = multipromo;
	}

	public String getPnote() {
		return pnote;
	}

	public void setPnote(String pnote) {
		this.pnote = pnote;
	}
}
