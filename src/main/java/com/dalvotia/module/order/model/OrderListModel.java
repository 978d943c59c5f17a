/*
 * Holds one page of an order list parsed from JSON: regular orders, a separate list of VP orders,
 * and paging data. parse fills each part only when its key is present and hands each element to
 * that element model's own parse. An absent key leaves the earlier value in place, which is null
 * on a fresh instance.
 */
package com.dalvotia.module.order.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListModel extends CommonBaseModel  implements Serializable{

	private ArrayList<OrderModel> orders;
	
	private ArrayList<VPOrderModel> vp_orders;

	private OrderListPageModel page;
	
	public ArrayList<OrderModel> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<OrderModel> orders) {
		this.orders = orders;
	}

	
	public ArrayList<VPOrderModel> getVp_orders() {
		return vp_orders;
	}

	public void setVp_orders(ArrayList<VPOrderModel> vp_orders) {
		this.vp_orders = vp_orders;
	}

	public OrderListPageModel getPage() {
		return page;
	}

	public void setPage(OrderListPageModel page) {
		this.page = page;
	}


	/**
	 * Each list is built in full before it is set. If an element fails to parse, the exception
	 * leaves that field's old value in place, but any section parsed earlier has already been
	 * replaced.
	 */
	public void parse(JSONObject json) throws Exception {
		if(json.has("orders")){
			JSONArray ordersJA = json.getJSONArray("orders");
			ArrayList<OrderModel> orders = new ArrayList<OrderModel>();
			int len = ordersJA.length();
			for (int i = 0; i < len; i++) {
				OrderModel orderModel = new OrderModel();
				orderModel.parse(ordersJA.getJSONObject(i));
				orders.add(orderModel);
			}
			this.setOrders(orders);
		}
		
		if(json.has("vp_orders")){
			JSONArray vp_ordersJA = json.getJSONArray("vp_orders");
			ArrayList<VPOrderModel> vp_orders = new ArrayList<VPOrderModel>();
			int len = vp_ordersJA.length();
			for (int i = 0; i < len; i++) {
				VPOrderModel vpOrderModel = new VPOrderModel();
				vpOrderModel.parse(vp_ordersJA.getJSONObject(i));
				vp_orders.add(vpOrderModel);
			}
			this.setVp_orders(vp_orders);
		}
		
		if(json.has("page")){
			JSONObject pageJO = json.getJSONObject("page");
			OrderListPageModel page = new OrderListPageModel();
			page.parse(pageJO);
			this.setPage(page);
		}
	}

}
