/*
 * Holds one product detail response as nested plain objects. The top level keeps page-wide strings
 * and links, while ItemInfo, PriceInfo and StockInfo carry the product, its price and its stock.
 * Smaller types such as ShopInfo, SpAttrInfo, ProductFeeInfo, IrInfo, PrInfo and Self_DInfo hang
 * off those three. Nearly all members go through getters and setters that store and return the
 * reference given, so a list handed out can be changed by whoever holds it. Of the reference
 * fields only item starts non-null, and the one method with logic is PriceInfo.isUnpriced.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.ArrayList;
import java.util.List;

public class KeplerPdInfoEntity
{
	/**
	 * Starts as an empty ItemInfo, so getItem() returns an object with null, zero or false fields
	 * even before any data is set; setItem(null) removes that guarantee.
	 */
	private ItemInfo item = new ItemInfo();// 商品信息
	/**
	 * Public field with no getter or setter, unlike the rest, so it is read and written directly.
	 */
	public String mManageKey;// 页面key
	private String huanUrl;// 换购地址
	private String pingou;// 拼购地址

	/**
	 * Null until setPrice is called, so a caller must check it before calling
	 * getPrice().isUnpriced().
	 */
	private PriceInfo price;// 价格信息

	private StockInfo stock;// 库存信息

	/**
	 * The field name starts with a capital letter, and setAdvertCount assigns it without this.
	 * because the parameter is the lowercase advertCount.
	 */
	private AdvertCountInfo AdvertCount;// 广告统计信息

	private String image;// 预览图片

	/**
	 * These top-level status strings are separate from ItemInfo's own retCode and errCode; no code
	 * here copies values between the two levels.
	 */
	private String retCode;// 请求状态

	private String errCode;// 错误代码

	/**
	 * Stored separately from ItemInfo.skuName, so the two can differ if only one is set.
	 */
	private String skuName;// 商品名称

	private String msg;// 提示信息

	private String areaId;// 地区编码

	/**
	 * Separate from ItemInfo's Color and Size lists; setting one does not change the other.
	 */
	private List<String> color;// 颜色是否存在
	private List<String> size;// 尺寸是否存在
	private String redirectUrl;// 重定向Url

	private String sence;

	public AdvertCountInfo getAdvertCount()
	{
		return AdvertCount;
	}

	public void setAdvertCount(AdvertCountInfo advertCount)
	{
		AdvertCount = advertCount;
	}

	public String getAreaId()
	{
		return areaId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public List<String> getColor()
	{
		return color;
	}

	public void setColor(List<String> color)
	{
		this.color = color;
	}

	public String getErrCode()
	{
		return errCode;
	}

	public void setErrCode(String errCode)
	{
		this.errCode = errCode;
	}

	public String getHuanUrl()
	{
		return huanUrl;
	}

	public void setHuanUrl(String huanUrl)
	{
		this.huanUrl = huanUrl;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	/**
	 * Returns the stored ItemInfo itself, so changes made through it show up in this entity.
	 */
	public ItemInfo getItem()
	{
		return item;
	}

	public void setItem(ItemInfo item)
	{
		this.item = item;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getPingou()
	{
		return pingou;
	}

	public void setPingou(String pingou)
	{
		this.pingou = pingou;
	}

	public PriceInfo getPrice()
	{
		return price;
	}

	public void setPrice(PriceInfo price)
	{
		this.price = price;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl)
	{
		this.redirectUrl = redirectUrl;
	}

	public String getRetCode()
	{
		return retCode;
	}

	public void setRetCode(String retCode)
	{
		this.retCode = retCode;
	}

	public String getSence()
	{
		return sence;
	}

	public void setSence(String sence)
	{
		this.sence = sence;
	}

	public List<String> getSize()
	{
		return size;
	}

	public void setSize(List<String> size)
	{
		this.size = size;
	}

	public String getSkuName()
	{
		return skuName;
	}

	public void setSkuName(String skuName)
	{
		this.skuName = skuName;
	}

	public StockInfo getStock()
	{
		return stock;
	}

	public void setStock(StockInfo stock)
	{
		this.stock = stock;
	}

	/**
	 * Two plain strings reached through getAdvertCount(), which is null until setAdvertCount is
	 * called.
	 */
	public static class AdvertCountInfo
	{
		String id;
		String ad;

		public String getAd()
		{
			return ad;
		}

		public void setAd(String ad)
		{
			this.ad = ad;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
	}

	/**
	 * One entry of ItemInfo.ColorSize. Every field, the three sequence fields included, is a
	 * String, so comparing them as text puts "10" before "9"; parse them first to sort
	 * numerically.
	 */
	public static class ColorSizeInfo
	{
		String SpecName;// 套装子商品名称
		String Size;// 尺寸
		String SizeSequence;// 尺寸排序
		String Spec;
		String SpecSequence;
		String SkuId;// 套装商品id
		String Color;// 颜色
		String ColorSequence;// 颜色排序

		public String getColor()
		{
			return Color;
		}

		public void setColor(String color)
		{
			Color = color;
		}

		public String getColorSequence()
		{
			return ColorSequence;
		}

		public void setColorSequence(String colorSequence)
		{
			ColorSequence = colorSequence;
		}

		public String getSize()
		{
			return Size;
		}

		public void setSize(String size)
		{
			Size = size;
		}

		public String getSizeSequence()
		{
			return SizeSequence;
		}

		public void setSizeSequence(String sizeSequence)
		{
			SizeSequence = sizeSequence;
		}

		public String getSkuId()
		{
			return SkuId;
		}

		public void setSkuId(String skuId)
		{
			SkuId = skuId;
		}

		public String getSpec()
		{
			return Spec;
		}

		public void setSpec(String spec)
		{
			Spec = spec;
		}

		public String getSpecName()
		{
			return SpecName;
		}

		public void setSpecName(String specName)
		{
			SpecName = specName;
		}

		public String getSpecSequence()
		{
			return SpecSequence;
		}

		public void setSpecSequence(String specSequence)
		{
			SpecSequence = specSequence;
		}

	}

	/**
	 * Shop details reached through ItemInfo.shopInfo, which stays null until setShopInfo is
	 * called; all four fields are plain strings.
	 */
	public static class ShopInfo
	{
		String name;
		String logo;
		String shopId;
		String url;

		public String getShopId()
		{
			return shopId;
		}

		public void setShopId(String shopId)
		{
			this.shopId = shopId;
		}

		public String getLogo()
		{
			return logo;
		}

		public void setLogo(String logo)
		{
			this.logo = logo;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

	}

	/**
	 * The special attribute flags are held as strings rather than booleans, so a caller has to
	 * compare text; no accepted values are defined in this class.
	 */
	public static class SpAttrInfo
	{
		String is7ToReturn;// 商品属性_是否支持7天无理由退货
		String yuShou;
		String isSupermarket;// 特殊商品标识_京东超市
		String hYKHSP;// 特殊商品标识_货源卡商品
		String luxuryGoods;// 特殊商品标识_价格敏感商品
		String isOverseaPurchase;// 特殊商品标识_是否海外购
		String isKO;// 特殊商品标识_是否KO商品

		public String gethYKHSP()
		{
			return hYKHSP;
		}

		public void sethYKHSP(String hYKHSP)
		{
			this.hYKHSP = hYKHSP;
		}

		public String getIs7ToReturn()
		{
			return is7ToReturn;
		}

		public void setIs7ToReturn(String is7ToReturn)
		{
			this.is7ToReturn = is7ToReturn;
		}

		public String getIsKO()
		{
			return isKO;
		}

		public void setIsKO(String isKO)
		{
			this.isKO = isKO;
		}

		public String getIsOverseaPurchase()
		{
			return isOverseaPurchase;
		}

		public void setIsOverseaPurchase(String isOverseaPurchase)
		{
			this.isOverseaPurchase = isOverseaPurchase;
		}

		public String getIsSupermarket()
		{
			return isSupermarket;
		}

		public void setIsSupermarket(String isSupermarket)
		{
			this.isSupermarket = isSupermarket;
		}

		public String getLuxuryGoods()
		{
			return luxuryGoods;
		}

		public void setLuxuryGoods(String luxuryGoods)
		{
			this.luxuryGoods = luxuryGoods;
		}

		public String getYuShou()
		{
			return yuShou;
		}

		public void setYuShou(String yuShou)
		{
			this.yuShou = yuShou;
		}

	}

	/**
	 * Product body of the response, reached through getItem(). The capitalised Color, Size and
	 * Spec fields hold plain string lists, while ColorSize holds ColorSizeInfo entries. skuName,
	 * retCode and errCode share names with outer fields but are stored separately.
	 */
	public static class ItemInfo
	{
		String description;
		List<String> Color;
		List<ColorSizeInfo> ColorSize;
		List<String> Size;
		List<String> Spec;
		String areaSkuId;
		String attr;
		String brandId;
		String brandName;
		List<String> category;
		String errCode;
		List<String> image;
		String pName;
		/**
		 * Primitive boolean, so it reads false until setPop(true) is called, even when no data has
		 * been set.
		 */
		boolean pop;
		String productArea;// 产地
		String retCode;
		String saleUnit;
		ShopInfo shopInfo;// 店铺信息
		String skuId;
		String skuType;
		String skuName;
		SpAttrInfo spAttr;// 特殊属性
		String venderID;// 供应商id
		/**
		 * Held as a String, so checks against the codes in the comment must compare text such as
		 * "0", not the int 0.
		 */
		String warestatus;// 上架状态 0、上架 1、下架 4、有货到货
		String taxInfo;// 税率
		/**
		 * Holds a ProductFeeInfo, which in turn holds the list of FeeInfo entries; it stays null
		 * until setFeeType is called.
		 */
		ProductFeeInfo feeType;

		public String getTaxInfo()
		{
			return taxInfo;
		}

		public void setTaxInfo(String taxInfo)
		{
			this.taxInfo = taxInfo;
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public List<String> getColor()
		{
			return Color;
		}

		public void setColor(List<String> color)
		{
			Color = color;
		}

		public List<ColorSizeInfo> getColorSize()
		{
			return ColorSize;
		}

		public void setColorSize(List<ColorSizeInfo> colorSize)
		{
			ColorSize = colorSize;
		}

		public List<String> getSize()
		{
			return Size;
		}

		public void setSize(List<String> size)
		{
			Size = size;
		}

		public List<String> getSpec()
		{
			return Spec;
		}

		public void setSpec(List<String> spec)
		{
			Spec = spec;
		}

		public String getAreaSkuId()
		{
			return areaSkuId;
		}

		public void setAreaSkuId(String areaSkuId)
		{
			this.areaSkuId = areaSkuId;
		}

		public String getAttr()
		{
			return attr;
		}

		public void setAttr(String attr)
		{
			this.attr = attr;
		}

		public String getBrandId()
		{
			return brandId;
		}

		public void setBrandId(String brandId)
		{
			this.brandId = brandId;
		}

		public String getBrandName()
		{
			return brandName;
		}

		public void setBrandName(String brandName)
		{
			this.brandName = brandName;
		}

		public List<String> getCategory()
		{
			return category;
		}

		public void setCategory(List<String> category)
		{
			this.category = category;
		}

		public String getErrCode()
		{
			return errCode;
		}

		public void setErrCode(String errCode)
		{
			this.errCode = errCode;
		}

		public List<String> getImage()
		{
			return image;
		}

		public void setImage(List<String> image)
		{
			this.image = image;
		}

		public String getpName()
		{
			return pName;
		}

		public void setpName(String pName)
		{
			this.pName = pName;
		}

		public boolean isPop()
		{
			return pop;
		}

		public void setPop(boolean pop)
		{
			this.pop = pop;
		}

		public String getProductArea()
		{
			return productArea;
		}

		public void setProductArea(String productArea)
		{
			this.productArea = productArea;
		}

		public String getRetCode()
		{
			return retCode;
		}

		public void setRetCode(String retCode)
		{
			this.retCode = retCode;
		}

		public String getSaleUnit()
		{
			return saleUnit;
		}

		public void setSaleUnit(String saleUnit)
		{
			this.saleUnit = saleUnit;
		}

		public ShopInfo getShopInfo()
		{
			return shopInfo;
		}

		public void setShopInfo(ShopInfo shopInfo)
		{
			this.shopInfo = shopInfo;
		}

		public String getSkuId()
		{
			return skuId;
		}

		public void setSkuId(String skuId)
		{
			this.skuId = skuId;
		}

		public String getSkuName()
		{
			return skuName;
		}

		public void setSkuName(String skuName)
		{
			this.skuName = skuName;
		}

		public String getSkuType()
		{
			return skuType;
		}

		public void setSkuType(String skuType)
		{
			this.skuType = skuType;
		}

		public SpAttrInfo getSpAttr()
		{
			return spAttr;
		}

		public void setSpAttr(SpAttrInfo spAttr)
		{
			this.spAttr = spAttr;
		}

		public String getVenderID()
		{
			return venderID;
		}

		public void setVenderID(String venderID)
		{
			this.venderID = venderID;
		}

		public String getWarestatus()
		{
			return warestatus;
		}

		public void setWarestatus(String warestatus)
		{
			this.warestatus = warestatus;
		}

		public ProductFeeInfo getFeeType()
		{
			return feeType;
		}

		public void setFeeType(ProductFeeInfo feeType)
		{
			this.feeType = feeType;
		}

	}

	/**
	 * One fee option inside ProductFeeInfo.feetype; stat, che and ft are ints rather than booleans
	 * or enums, and no value mapping for them is defined here.
	 */
	public static class FeeInfo
	{
		String tip; // icon tip
		String name; // fee name
		int stat; // fee state
		int che; // is chose
		int ft; // fee type
		long sku; // product id

		public int getChe()
		{
			return che;
		}

		public void setChe(int che)
		{
			this.che = che;
		}

		public int getFt()
		{
			return ft;
		}

		public void setFt(int ft)
		{
			this.ft = ft;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public long getSku()
		{
			return sku;
		}

		public void setSku(long sku)
		{
			this.sku = sku;
		}

		public int getStat()
		{
			return stat;
		}

		public void setStat(int stat)
		{
			this.stat = stat;
		}

		public String getTip()
		{
			return tip;
		}

		public void setTip(String tip)
		{
			this.tip = tip;
		}

	}

	/**
	 * Groups the FeeInfo entries for one product. feetype is declared as ArrayList, so setFeetype
	 * accepts only an ArrayList, not any List. Its sku is stored apart from each FeeInfo.sku.
	 */
	public static class ProductFeeInfo
	{
		ArrayList<FeeInfo> feetype;
		int pid;
		long sku; // product id
		/**
		 * Primitive boolean that reads false until setDis(true) is called.
		 */
		boolean dis;

		public boolean isDis()
		{
			return dis;
		}

		public void setDis(boolean dis)
		{
			this.dis = dis;
		}

		public ArrayList<FeeInfo> getFeetype()
		{
			return feetype;
		}

		public void setFeetype(ArrayList<FeeInfo> feetype)
		{
			this.feetype = feetype;
		}

		public int getPid()
		{
			return pid;
		}

		public void setPid(int pid)
		{
			this.pid = pid;
		}

		public long getSku()
		{
			return sku;
		}

		public void setSku(long sku)
		{
			this.sku = sku;
		}

	}

	/**
	 * Price strings for one product; the fields stay as text, and only p is interpreted here, by
	 * isUnpriced.
	 */
	public static class PriceInfo
	{

		String id;
		String m;
		String p;
		String pcp;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getM()
		{
			return m;
		}

		public void setM(String m)
		{
			this.m = m;
		}

		public String getP()
		{
			return p;
		}

		public void setP(String p)
		{
			this.p = p;
		}

		/** Whether p shows as 暂无定价: that text, or anything but a positive number (zero, empty or unparsable). */
		public boolean isUnpriced()
		{
			try
			{
				// The equals check runs first and short-circuits, so the placeholder text returns
				// true without parsing. Otherwise Double.valueOf parses p and the result is
				// unboxed for the comparison: "0" gives 0 <= 0, which is true; "-3" is true;
				// "12.50" is false. The parser trims surrounding spaces, so " 12.50 " is also
				// false.
				return "暂无定价".equals(p) || Double.valueOf(p) <= 0;
			}
			catch (RuntimeException e)
			{
				// Double.valueOf throws NullPointerException for a null p and
				// NumberFormatException for text such as "" or "abc". Both are RuntimeExceptions,
				// so either case counts as unpriced.
				return true;
			}
		}

		public String getPcp()
		{
			return pcp;
		}

		public void setPcp(String pcp)
		{
			this.pcp = pcp;
		}

	}

	/**
	 * Reached through StockInfo.pr. Its resultCode is a String, while IrInfo.resultCode is an int,
	 * so the two cannot be compared directly.
	 */
	public static class PrInfo
	{
		String promiseResult;
		String resultCode;

		public String getPromiseResult()
		{
			return promiseResult;
		}

		public void setPromiseResult(String promiseResult)
		{
			this.promiseResult = promiseResult;
		}

		public String getResultCode()
		{
			return resultCode;
		}

		public void setResultCode(String resultCode)
		{
			this.resultCode = resultCode;
		}

	}

	/**
	 * One entry of the StockInfo.ir list; its fields are set and read only through the accessors
	 * below.
	 */
	public static class IrInfo
	{
		int resultCode;
		String iconCode;
		String showName;
		String iconSrc;
		String iconTip;
		String picUrl;
		String helpLink;

		public String getHelpLink()
		{
			return helpLink;
		}

		public void setHelpLink(String helpLink)
		{
			this.helpLink = helpLink;
		}

		public String getIconCode()
		{
			return iconCode;
		}

		public void setIconCode(String iconCode)
		{
			this.iconCode = iconCode;
		}

		public String getIconSrc()
		{
			return iconSrc;
		}

		public void setIconSrc(String iconSrc)
		{
			this.iconSrc = iconSrc;
		}

		public String getIconTip()
		{
			return iconTip;
		}

		public void setIconTip(String iconTip)
		{
			this.iconTip = iconTip;
		}

		public String getPicUrl()
		{
			return picUrl;
		}

		public void setPicUrl(String picUrl)
		{
			this.picUrl = picUrl;
		}

		public int getResultCode()
		{
			return resultCode;
		}

		public void setResultCode(int resultCode)
		{
			this.resultCode = resultCode;
		}

		public String getShowName()
		{
			return showName;
		}

		public void setShowName(String showName)
		{
			this.showName = showName;
		}
	}

	/**
	 * Delivery and payment details. StockInfo holds two separate instances of this type, in self_D
	 * and D, and neither setter touches the other.
	 */
	public static class Self_DInfo
	{

		String cg;// 是否支持信用卡支付
		String deliver;// 交货方式
		String df;// 送货费
		String id;// 配送方式id
		String linkphone;// 联系电话
		String po;// 配送方式
		int ptype;// 支付方式类型 1货到付款 2在线支付
		/**
		 * Primitive int with no meaning assigned in this class; it reads 0 until setType is
		 * called.
		 */
		int type;
		String url;
		String vender;// 大客户电话
		String vid;// 供应商id

		public String getCg()
		{
			return cg;
		}

		public void setCg(String cg)
		{
			this.cg = cg;
		}

		public String getDeliver()
		{
			return deliver;
		}

		public void setDeliver(String deliver)
		{
			this.deliver = deliver;
		}

		public String getDf()
		{
			return df;
		}

		public void setDf(String df)
		{
			this.df = df;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getLinkphone()
		{
			return linkphone;
		}

		public void setLinkphone(String linkphone)
		{
			this.linkphone = linkphone;
		}

		public String getPo()
		{
			return po;
		}

		public void setPo(String po)
		{
			this.po = po;
		}

		public int getPtype()
		{
			return ptype;
		}

		public void setPtype(int ptype)
		{
			this.ptype = ptype;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

		public String getVender()
		{
			return vender;
		}

		public void setVender(String vender)
		{
			this.vender = vender;
		}

		public String getVid()
		{
			return vid;
		}

		public void setVid(String vid)
		{
			this.vid = vid;
		}

	}

	// 库存信息
	public static class StockInfo
	{
		/**
		 * The field declarations are split: ArrivalDate and weightValue sit here, and the rest
		 * follow the first group of accessors; all of them are still instance fields of StockInfo.
		 */
		String ArrivalDate;
		String weightValue;

		public String getWeightValue()
		{
			return weightValue;
		}

		public void setWeightValue(String weightValue)
		{
			this.weightValue = weightValue;
		}

		public String getArrivalDate()
		{
			return ArrivalDate;
		}

		public void setArrivalDate(String arrivalDate)
		{
			ArrivalDate = arrivalDate;
		}

		public String getExt()
		{
			return Ext;
		}

		public void setExt(String ext)
		{
			Ext = ext;
		}

		public int getPopType()
		{
			return PopType;
		}

		public void setPopType(int popType)
		{
			PopType = popType;
		}

		public int getStockState()
		{
			return StockState;
		}

		public void setStockState(int stockState)
		{
			StockState = stockState;
		}

		public String getStockStateName()
		{
			return StockStateName;
		}

		public void setStockStateName(String stockStateName)
		{
			StockStateName = stockStateName;
		}

		String Ext;
		int PopType;
		/**
		 * An int code, unlike ItemInfo.warestatus, which holds its status as a String.
		 */
		int StockState; // 1、有货 2.现货无货 33.在途无货 36.预定无货 40.可配货 34.无货
		String StockStateName;
		int channel;
		int code;
		/**
		 * Null until setIr is called; getIr returns the stored list itself, so changes made
		 * through it affect this object.
		 */
		List<IrInfo> ir;
		PrInfo pr;
		/**
		 * Primitive boolean, so isPurchase() returns false until setPurchase(true) is called.
		 */
		boolean purchase;
		long realSkuId;
		int rfg;
		String rn;
		Self_DInfo self_D;
		/**
		 * An int field that is separate from ItemInfo.warestatus; nothing here keeps the two
		 * consistent.
		 */
		int skuState; // 0 上架 1下架
		/**
		 * Private, unlike the other fields, so it is reached only through getD and setD. It holds
		 * a Self_DInfo independent of self_D, so code that reads delivery data may need to check
		 * both.
		 */
		private Self_DInfo D;

		public int getChannel()
		{
			return channel;
		}

		public void setChannel(int channel)
		{
			this.channel = channel;
		}

		public int getCode()
		{
			return code;
		}

		public void setCode(int code)
		{
			this.code = code;
		}

		public List<IrInfo> getIr()
		{
			return ir;
		}

		public void setIr(List<IrInfo> ir)
		{
			this.ir = ir;
		}

		public PrInfo getPr()
		{
			return pr;
		}

		public void setPr(PrInfo pr)
		{
			this.pr = pr;
		}

		public boolean isPurchase()
		{
			return purchase;
		}

		public void setPurchase(boolean purchase)
		{
			this.purchase = purchase;
		}

		public long getRealSkuId()
		{
			return realSkuId;
		}

		public void setRealSkuId(long realSkuId)
		{
			this.realSkuId = realSkuId;
		}

		public int getRfg()
		{
			return rfg;
		}

		public void setRfg(int rfg)
		{
			this.rfg = rfg;
		}

		public String getRn()
		{
			return rn;
		}

		public void setRn(String rn)
		{
			this.rn = rn;
		}

		public Self_DInfo getSelf_D()
		{
			return self_D;
		}

		public void setSelf_D(Self_DInfo self_D)
		{
			this.self_D = self_D;
		}

		public int getSkuState()
		{
			return skuState;
		}

		public void setSkuState(int skuState)
		{
			this.skuState = skuState;
		}

		public Self_DInfo getD()
		{
			return D;
		}

		public void setD(Self_DInfo d)
		{
			this.D = d;
		}

	}

}
