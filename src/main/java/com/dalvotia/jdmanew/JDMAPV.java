package com.dalvotia.jdmanew;

/**
 * Page-view payload. An empty curPage makes JDMAHelper drop the report.
 */
public class JDMAPV extends JDMABase {
	public String curPage;
	public String lastPage;
	public String interfParam;
	public String referParam;
	public String loadTime;
	public String skuId;
	public String ordId;
	public String shopId;
}
