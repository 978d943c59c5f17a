/*
 * Click-event record whose public fields JDMAHelper.sendClickData copies into the report; sending
 * needs a non-empty curPage.
 */
package com.dalvotia.jdmanew;

public class JDMAClick extends JDMABase {

	public String curPage;

	public String skuId;

	public String ordId;

	public String shopId;

	public String clickId;

	// 当前业务的自定义数据
	public String clickParam;

	// 点击跳转到的页面
	public String targetPage;

	public String interfParam;
}
