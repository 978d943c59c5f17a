/*
 * Feeds a shopping-cart expandable list. Each group is a shop taken from the cart response passed
 * to setCartInfo. A shop's children are its summary entries, followed by one extra summary row.
 * Each child row is classified as a single item, a pack or the closing summary, and inflated from
 * the layout for its kind; no data is bound here. The same stored response also answers whether
 * anything is checked and which kinds of goods are checked. setCartInfo must run before the list
 * asks for counts, since the group count is cached there.
 */
package com.jd.kepler.nativelib.module.shoppingcart.adapter;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;

import java.util.ArrayList;

/**
 * 购物车当前页面的适配器
 */
public class ShoppingCartExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * 商家数据
	 */
	private ArrayList<CartResponseShop> shops;
	/**
	 * 分组数量
	 */
	private int groupCount;
	/**
	 * 商品完全信息
	 */
	private CartResponseInfo cartInfo;
	/**
	 * 新建选择模式
	 */
	private int selectionMode = 0;

	/**
	 * 记录最后副作用的item
	 */
	private long lastSelectedId = 0;

	@Override
	public Object getGroup(int groupPosition) {
		return getShop(groupPosition);
	}

	/**
	 * 获得所有的商家数据
	 */
	public ArrayList<CartResponseShop> getShops() {
		return shops;
	}

	/**
	 * 存储购物车完整信息
	 */
	public void setCartInfo(CartResponseInfo response) {
		// 存储结构信息
		this.cartInfo = response;
		// 获取商家列表信息
		if (null == response)// 信息禁空
		{
			// A null response clears both fields, so every lookup below reports an empty cart.
			shops = null;
			groupCount = 0;
		} else {
			shops = response.getCartResponseShops();
			// The count is cached. If the shop list changes later, getGroupCount stays stale until
			// setCartInfo is called again.
			groupCount = shops != null ? shops.size() : 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public CartResponseShop getShop(int index) {
		if (null == shops || getGroupCount() == 0)
			return null;
		CartResponseShop shop = null;
		// An index at or past the group count returns null instead of throwing. A negative index
		// makes get throw; that is caught and logged, and also gives null.
		if (index < getGroupCount()) {
			try {
				shop = shops.get(index);
			} catch (Exception e) {
				DebugLog.logError("ShoppingCartExpandableAdapter", e.getMessage());
				shop = null;
			}
		}
		return shop;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object childObject = null;
		// getChild reaches only entries of the summary list. The position just past it belongs to
		// the summary row, which getChildType handles without calling here.
		CartResponseShop shop = getShop(groupPosition);
		if (shop != null) {
			ArrayList<Object> summary = shop.getCartSummary();
			if (summary != null) {
				childObject = summary.get(childPosition);
			}
		}
		return childObject;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		CartResponseShop shop = getShop(groupPosition);
		if (shop != null) {
			ArrayList<Object> summary = shop.getCartSummary();
			if (summary != null) {
				// One more than the summary size, leaving room for the shop summary row at the
				// end. For example, 3 entries give 4 children, with the summary row at position 3.
				// A shop without a summary list gets no children at all.
				count = summary.size() + 1;
			}
		}
		return count;
	}

	@TargetApi(8)
    @Override
	public int getChildType(int groupPosition, int childPosition) {
		int type = -1;
		// The last position is tested first because getChild at that position would index past the
		// end of the summary list.
		if (childPosition == (getChildrenCount(groupPosition) - 1)) {
			type = 2;
		} else {
			Object child = getChild(groupPosition, childPosition);
			if (child instanceof CartResponseSku) {
				type = 0;
			} else if (child instanceof CartResponseSuit) {
				type = 1;
			}
		}
		// Returns -1 for any entry that is neither a sku nor a suit. getChildView gives an empty
		// view for that value.
		return type;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // Inflates a new group layout on every call without reusing convertView.
        return InflaterUtil.inflateView(R.layout.cart_list_group_layout, null);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		View view = null;
		switch (getChildType(groupPosition, childPosition)) {
			case 0:
				// Inflated against the parent so its layout params apply, but not attached; the
				// list view adds the row itself.
				view = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, parent, false);
				break;
			case 1:
				view = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_pack_product_item, parent, false);
				break;
			case 2:
				view = InflaterUtil.inflateViewWithAttach(R.layout.cart_shop_summary_layout, parent, false);
				break;
			default:
				view = new View(parent.getContext());
				break;
		}
		return view;
	}

	public CartResponseInfo getCartInfo() {
		return cartInfo;
	}

	/**
	 * 判断是否有商品被选中
	 */
	public boolean hasCheckedItem() {
		// Walks every shop and stops at the first checked shop, single item, pack or item inside a
		// pack. Null shops, lists and entries are skipped. Items inside a pack are cast to
		// CartResponseSku.
		if (cartInfo != null) {
			ArrayList<CartResponseShop> list = cartInfo.getCartResponseShops();
			if (list == null)
				return false;
			for (CartResponseShop shop : list) {
				if (shop == null)
					continue;
				if (shop.isChecked())
					return true;
				ArrayList<Object> skuList = shop.getCartSummary();
				if (skuList == null)
					continue;
				for (Object object : skuList) {
					if (object == null)
						continue;
					if (object instanceof CartResponseSku) {
						CartResponseSku sku = (CartResponseSku) object;
						if (sku.isChecked())
							return true;
					} else if (object instanceof CartResponseSuit) {
						CartResponseSuit suit = (CartResponseSuit) object;
						if (suit.isChecked())
							return true;
						if (suit.getSkus() == null)
							continue;

						for (Object item : suit.getSkus()) {
							if (((CartResponseSku) item).isChecked())
								return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 选中状态：10 仅特殊商品(specialId 第1位)，20 仅普通商品，30 两者皆有，40 无选中
	 */
	public int computeSelectionMode() {
		// Starts at 40 and changes only once a checked item is found. Shop-level checks are
		// ignored here, unlike in hasCheckedItem, and a pack's own flag is never counted as a
		// selection.
		int mode = 40;
		boolean hasGoodCart = false, hasMovietCart = false;

		if (cartInfo != null) {
			ArrayList<CartResponseShop> list = cartInfo.getCartResponseShops();
			if (list == null)
				return mode;
			// 遍历所有商家
			for (CartResponseShop shop : list) {

				if (shop == null)
					continue;
				// 遍历所有商品
				ArrayList<Object> skuList = shop.getCartSummary();
				if (skuList == null)
					continue;
				for (Object object : skuList) {
					if (object == null)
						continue;

					if (object instanceof CartResponseSku) {
						CartResponseSku sku = (CartResponseSku) object;
						if (sku != null) {
							if (sku.isChecked()) // 单品，没选中，啥都不做
							{
								// The lowest bit of specialId marks the special kind. specialId 3
								// gives 3 & 1 = 1 and counts as special, while 2 gives 0 and
								// counts as ordinary.
								if ((sku.getSpecialId() & 1) == 1)
									hasMovietCart = true;
								else
									hasGoodCart = true;
							}
						}

					} else if (object instanceof CartResponseSuit) {

						CartResponseSuit suit = (CartResponseSuit) object;
						if (suit == null)
							continue;
						// Packs of type "4" count only when the pack itself is checked, and then
						// only their checked items. Other packs contribute their checked items
						// whatever the pack's own flag is.
						if (TextUtils.equals(suit.getsType(), "4")) {
							if (suit.isChecked()) { // 只遍历选中的root，避免遍历子节点 
								
								int skusCount = (suit.getSkus() == null ? 0 : suit.getSkus().size());
								for (int k = 0; k < skusCount; k++) {
									CartResponseSku sku = (CartResponseSku) suit.getSkus().get(k);
									if (sku != null) {
										if (sku.isChecked()) // 单品，没选中，啥都不做
										{
											if ((sku.getSpecialId() & 1) == 1)
												hasMovietCart = true;
											else
												hasGoodCart = true;
										}
									}
								}
							} 
						}
						else
						{
							int skusCount = (suit.getSkus() == null ? 0 : suit.getSkus().size());
							for (int k = 0; k < skusCount; k++) {
								CartResponseSku sku = (CartResponseSku) suit.getSkus().get(k);
								if (sku != null) {
									if (sku.isChecked()) // 单品，没选中，啥都不做
									{
										if ((sku.getSpecialId() & 1) == 1)
											hasMovietCart = true;
										else
											hasGoodCart = true;
									}
								}
							}
						}
					}

					// Once both kinds have been seen, no later entry can change the answer, so the
					// scan stops with 30.
					if (hasMovietCart && hasGoodCart) {
						return 30;
					}
				}
			}

			if (hasMovietCart && hasGoodCart) {
				mode = 30;
			} else if (hasMovietCart) {
				mode = 10;
			} else if (hasGoodCart) {
				mode = 20;
			}
		} else {
			mode = 40;
		}
		return mode;
	}
	
	/**
	 * The value is only stored and returned; nothing else in the adapter reads it.
	 */
	public long getLastSelectedId() {
		return lastSelectedId;
	}

	public void setLastSelectedId(long lastSelectedId) {
		this.lastSelectedId = lastSelectedId;
	}
}
