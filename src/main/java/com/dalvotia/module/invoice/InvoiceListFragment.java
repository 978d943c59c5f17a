/*
 * Shows the user's invoices fetched from InvoiceService, and either returns a chosen one to an
 * InvoiceSelectListener or opens InvoiceDetailFragment to add or edit one. onCreate reads options
 * from the inherited argument bundle. initViewData runs after views are bound: it wires the
 * navigation bar, creates the edit listener and the adapter over mInvoiceModelList, then requests
 * the list. The adapter, the network callback and the edit listener all share that one list and
 * the pair mSelectedId/mSelectedIndex, and every change to the list ends in onRefreshView.
 */
package com.dalvotia.module.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.invoice.InvoiceService;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.viewlib.navigationBar.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.fragment_list_invoice)
public class InvoiceListFragment extends DalvotiaFragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "InvoiceListFragment";

	/**
	 * Content options passed unchanged into every detail fragment; stays null when the bundle
	 * lacks them.
	 */
	ArrayList<String> invoiceContentOpts;
	private RequestInfo mInvoiceRequest;
	/**
	 * isCanVAT is only forwarded to detail fragments; isSelectModel decides whether a row tap
	 * returns that row or opens the editor.
	 */
	private boolean isCanVAT = false;
	private boolean isSelectModel = false;

	@ViewById(value = R.id.root_layout)
	public View mRootView;
	@ViewById(value = R.id.invoice_listview)
	public ListView mListView;
	@ViewById(value = R.id.invoice_listview_empty)
	public TextView mListEmptyView;

	private InvoiceListAdapter mAdapter;
	/**
	 * mSelectedId is the iid of the highlighted invoice, with 0 meaning none; mSelectedIndex is
	 * its list position and defaults to 0, so returnResult picks the first row when no iid
	 * matched.
	 */
	private int mSelectedId;
	private int mSelectedIndex;
	/**
	 * The adapter holds this same list reference, so changes show only after notifyDataSetChanged
	 * in onRefreshView.
	 */
	private ArrayList<InvoiceModel> mInvoiceModelList;
	private InvoiceDetailFragment.InvoiceEditListener mInvoiceEditListener;
	private InvoiceSelectListener mInvoiceSelectListener;

	public void setInvoiceSelectListener(
			InvoiceSelectListener invoiceSelectListener) {
		this.mInvoiceSelectListener = invoiceSelectListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a bundle every option keeps its default: not select mode, no VAT, nothing
		// preselected.
		if (mGetBundle != null) {
			invoiceContentOpts = mGetBundle.getStringArrayList(IntentTags.invoiceContentOpt.toString());
			isCanVAT = mGetBundle.getBoolean(IntentTags.invoiceCanVAT.toString(), false);
			mSelectedId = mGetBundle.getInt(IntentTags.invoiceIID.toString(), 0);
			isSelectModel = mGetBundle.getBoolean(IntentTags.invoiceSelectModel.toString(), false);
		}
		JDReportHelper.sendJDReport(getActivity(),
				getResources().getString(R.string.page_InvoiceListFragment));
		JDMAPV jdmapv=new JDMAPV();
		jdmapv.lastPage="";
		jdmapv.loadTime="0";
		jdmapv.referParam="";
		jdmapv.curPage=getResources().getString(R.string.page_InvoiceListFragment);
		jdmapv.interfParam="";
		jdmapv.skuId="";
		jdmapv.ordId="";
		jdmapv.shopId="";
		JDMAHelper.sendPagePv(jdmapv, null);
	}

	/**
	 * Views are injected before this runs, so mRootView and mListView are usable here; the list
	 * and adapter exist only from this point on.
	 */
	@AfterViews
	public void initViewData() {
		// 初始化标题栏
		loadNavBar(mRootView, R.id.invoicelist_navigation_bar);
		setNavBarRightText(R.string.invoice_add);
		mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
			@Override
			public void onNavBackClick() {
				returnResult();
			}
		});
		mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddItemClick();
			}
		});

		// On save, any entry with the same iid is removed and the entity is inserted at the head,
		// so an edited invoice moves to the top and a new one appears first. Example: iids [5, 7],
		// saving 7 gives [7, 5] with mSelectedId 7 and index 0.
		mInvoiceEditListener = new InvoiceDetailFragment.InvoiceEditListener() {
			@Override
			public void saveInvoice(InvoiceModel entity) {
				if (entity != null) {
					// step 1: check edited item
					for (int i = 0; i < mInvoiceModelList.size(); i++) {
						InvoiceModel item = mInvoiceModelList.get(i);
						if (item.getIid() == entity.getIid()) {
							mInvoiceModelList.remove(i);
							break;
						}
					}

					// step 2: add to list header
					mInvoiceModelList.add(0, entity);
					mSelectedId = entity.getIid();
					mSelectedIndex = 0;
					onRefreshView();
				}
			}

			@Override
			public void delInvoice(InvoiceModel entity) {
				// nSize stays 0 for a null list, so the loop is skipped. Only the first match is
				// removed, then the loop breaks. If the deleted invoice was selected, selection
				// moves to the new head, or to 0 when the list is now empty.
				if (entity != null) {
					int nSize = 0;
					if (mInvoiceModelList != null) {
						nSize = mInvoiceModelList.size();
					}
					int nDelIid = entity.getIid();
					for (int i = 0; i < nSize; i++) {
						InvoiceModel item = mInvoiceModelList.get(i);
						if (item != null && item.getIid() == nDelIid) {
							mInvoiceModelList.remove(i);
							--nSize;
							if(nDelIid == mSelectedId){
								mSelectedId = nSize > 0?mInvoiceModelList.get(0).getIid():0;
								mSelectedIndex = 0;
							}
							break;
						}
					}
					onRefreshView();
				}
			}
		};

		// init list view & data
		mInvoiceModelList = new ArrayList<InvoiceModel>();
		mAdapter = new InvoiceListAdapter(getActivity(), mInvoiceModelList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// request list from server
		getInvoiceList();
	}
	
	/**
	 * The request is stored before sending because onFail passes it, together with the same
	 * callback, to the retry dialog, so a retry goes through the same loading, success and failure
	 * steps.
	 */
	public void getInvoiceList() {
		IServiceCallBack<ArrayList<InvoiceModel>> invCallBack = new SimpleServiceCallBack<ArrayList<InvoiceModel>>() {
			@Override
			public void onStart(int serviceToken) {
				showLoadingLayer(mRootView);
			}
			@Override
			public void onSuccess(int serviceToken, ArrayList<InvoiceModel> result) {
				closeLoadingLayer();
				refreshList(result);
			}
			@Override
			public void onFail(int serviceToken, ErrorMsg error) {
				closeLoadingLayer();
				showRetryDialog(mInvoiceRequest, this);
			}
		};
		mInvoiceRequest = InvoiceService.getInstance().getInvoiceList(invCallBack);
		sendRequest(mInvoiceRequest, invCallBack);
	}
	@Override
	public void onDestroy() {
		mListView = null;
		super.onDestroy();
	}

	/**
	 * Appends the loaded invoices to the list and refreshes the view.
	 * 
	 * @param subOrderModelList
	 */
	private void refreshList(ArrayList<InvoiceModel> subOrderModelList) {
		// Results are appended, not swapped in. The scan then finds the preselected iid. Its loop
		// condition skips the scan entirely when mSelectedId is 0. Example: mSelectedId 7 and iids
		// [3, 7, 9] give mSelectedIndex 1.
		if (mInvoiceModelList == null) {
			Log.d(TAG, "[refreshList]modelList is null");
			return;
		}
		mInvoiceModelList.addAll(subOrderModelList);
		for (int i = 0; mSelectedId > 0 && i < mInvoiceModelList.size(); i++) {
			InvoiceModel item = mInvoiceModelList.get(i);
			if (item != null && item.getIid() == mSelectedId) {
				mSelectedIndex = i;
				break;
			}
		}
		onRefreshView();
	}

	/**
	 * Besides notifying the adapter, this toggles between the list and the empty-state text, so
	 * callers only need to change the list.
	 */
	private void onRefreshView() {
		if (mAdapter == null) {
			Log.d(TAG, "[refreshList]mAdapter is null");
			return;
		}
		// update UI
		mAdapter.notifyDataSetChanged();
		if (mInvoiceModelList == null || mInvoiceModelList.size() == 0) {
			mListView.setVisibility(View.GONE);
			mListEmptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mListEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In select mode the tapped row becomes the selection and the fragment closes. Otherwise
		// only rows whose type is not 2 open the editor, matching the hidden edit button.
		if (isSelectModel) {
			mSelectedIndex = position;
			returnResult();
		} else {
			InvoiceModel itemEntity = mInvoiceModelList.get(position);
			// edit item
			if (itemEntity.getType() != 2) {
				onEditItemClick(position);
			}
		}
	}

	/**
	 * Also used by the back button, so going back reports the current selection. The size check
	 * means an empty list never calls the listener, and the fragment is dismissed in every case.
	 */
	public void returnResult() {
		if (mInvoiceSelectListener !=null &&mSelectedIndex < mInvoiceModelList.size()) {
			InvoiceModel itemEntity = mInvoiceModelList.get(mSelectedIndex);
			mInvoiceSelectListener.select(itemEntity);
		}
		dismissSelf();
	}

	/**
	 * Sends the row's model along with the options; onAddItemClick sends no model. Both attach
	 * mInvoiceEditListener so the detail fragment's save or delete updates this list.
	 */
	private void onEditItemClick(int position) {
		// Bundle
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				IntentTags.invoiceContentOpt.toString(),
				invoiceContentOpts);
		bundle.putSerializable(IntentTags.invoiceModel.toString(),
				mInvoiceModelList.get(position));
		bundle.putBoolean(IntentTags.invoiceCanVAT.toString(),
				isCanVAT);

		InvoiceDetailFragment fragment = new InvoiceDetailFragment_();
		fragment.setArguments(bundle);
		fragment.setInvoiceEditListener(mInvoiceEditListener);
		DalvotiaFragmentController.addFragment(this.getFragmentManager(), fragment,
				this.getFragmentPageId());
	}

	/**
	 * Same bundle as the edit path but without invoiceModel.
	 */
	private void onAddItemClick() {
		// Bundle
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				IntentTags.invoiceContentOpt.toString(),
				invoiceContentOpts);
		bundle.putBoolean(IntentTags.invoiceCanVAT.toString(),
				isCanVAT);
		InvoiceDetailFragment fragment = new InvoiceDetailFragment_();
		fragment.setArguments(bundle);
		fragment.setInvoiceEditListener(mInvoiceEditListener);
		DalvotiaFragmentController.addFragment(this.getFragmentManager(), fragment,
				this.getFragmentPageId());
	}

	@Override
	public String getFragmentPageId() {
		return getString(R.string.tag_InvoiceListActivity);
	}

	/**
	 * Caches a row's subviews and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	final class ItemHolder {
		TextView mName = null;
		TextView mInfo = null;
		View mEdit = null;
	}

	/**
	 * One adapter instance also acts as the click listener for every row's edit button, using the
	 * position stored in the view's tag.
	 */
	final class InvoiceListAdapter extends BaseAdapter implements
			View.OnClickListener {
		private Context mContext;
		private LayoutInflater mInflater = null;
		private List<InvoiceModel> mInvoices;

		public InvoiceListAdapter(Context context, List<InvoiceModel> models) {
			mContext = context;
			mInvoices = models;
		}

		@Override
		public int getCount() {
			return mInvoices != null ? mInvoices.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return mInvoices != null ? mInvoices.get(arg0) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used: clicks go by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder pHolder = null;
			// A row is inflated only when no recycled view is offered, and the inflater is created
			// lazily on first use.
			if (convertView == null) {
				if (mInflater == null) {
					mInflater = LayoutInflater.from(mContext);
				}
				convertView = mInflater.inflate(R.layout.item_list_invoice,
						null);

				pHolder = new ItemHolder();
				pHolder.mName = (TextView) convertView
						.findViewById(R.id.invoice_item_name);
				pHolder.mInfo = (TextView) convertView
						.findViewById(R.id.invoice_item_info);
				pHolder.mEdit = convertView.findViewById(R.id.invoice_item_edit);

				convertView.setTag(pHolder);
			} else {
				pHolder = (ItemHolder) convertView.getTag();
			}

			InvoiceModel item = (InvoiceModel) getItem(position);
			if (item != null) {
				pHolder.mName.setText(item.getTitle());
				pHolder.mInfo.setText(item.getTypeName());

				// selected color
				int nIid = item.getIid();
				if (mSelectedId > 0 && mSelectedId == nIid) {
					// Rendering the row whose iid equals mSelectedId also moves mSelectedIndex
					// to that row's position; refreshList sets it when the list is loaded.
					mSelectedIndex = position;
					pHolder.mName.setTextColor(getResources().getColor(
							R.color.text_xico_orange_color));
					pHolder.mInfo.setTextColor(getResources().getColor(
							R.color.text_xico_orange_color));
				} else {
					// The colors are set on every bind, because a recycled row may still carry the
					// highlight colors from another item.
					pHolder.mName.setTextColor(getResources().getColor(
							R.color.global_text_color_black));
					pHolder.mInfo.setTextColor(getResources().getColor(
							R.color.global_text_info_color));
				}

				// edit
				pHolder.mEdit.setOnClickListener(this);
				// The position is stored in the view's tag rather than captured, so the shared
				// onClick reads it. It is reset on each bind because rows are reused.
				pHolder.mEdit.setTag(R.id.holder_pos, position);

				// type 2 cannot be edited
				if (item.getType() == 2) {
					// INVISIBLE rather than GONE keeps the row layout the same width for type 2
					// invoices.
					pHolder.mEdit.setVisibility(View.INVISIBLE);
				} else {
					pHolder.mEdit.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.invoice_item_edit:
				// Reads back the position that getView set on this edit button.
				int pos = (Integer) view.getTag(R.id.holder_pos);
				onEditItemClick(pos);
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * invoiceListFragment select listener
	 * 
	 */
	public interface InvoiceSelectListener{
		/**
		 * Receives the invoice at mSelectedIndex when the list closes with a valid selection.
		 */
		public void select(InvoiceModel inModel);
	}
	
}
