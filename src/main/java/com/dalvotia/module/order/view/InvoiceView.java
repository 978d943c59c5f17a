/*
 * Keeps the picked invoice in mModel, shows it, and mirrors its id into the page cache under
 * "cache_order_invoice_id", writing "0" when there is none. selectInvoice opens the invoice list
 * with the cart's content options, the VAT flag from setCanVat and the current id, and its
 * listener feeds the pick back through setInvoice. setInvoicePackage then copies the held invoice
 * into the order request.
 */
package com.dalvotia.module.order.view;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.invoice.InvoiceListFragment;
import com.dalvotia.module.invoice.InvoiceListFragment_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;

import java.util.ArrayList;

/**
 * The invoice of the order: shows its title and content, opens the invoice title list to pick
 * another, and keeps the pick for the next order. No invoice is a valid choice.
 */
public class InvoiceView extends OrderBaseView<InvoiceModel, ArrayList<String>> {

	/**
	 * Set only through setCanVat and passed on to the invoice list; false until then.
	 */
	private boolean mCanVat;

	public InvoiceView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public void setInvoice(InvoiceModel invoice) {
		mModel = invoice;
		// Shows the title, two spaces and the content, with a null content shown as nothing.
		show(R.id.orderconfirm_invoice_value, invoice == null ? mFragment.getString(R.string.orderconfirm_no_invoice)
				: invoice.getTitle() + "  " + (invoice.getContent() == null ? "" : invoice.getContent()));
		if (invoice != null) {
			new DalvotiaPageCache().set("cache_order_invoice_id", String.valueOf(invoice.getIid()), 0);
		} else {
			new DalvotiaPageCache().set("cache_order_invoice_id", "0", 0);
		}
	}

	public void setCanVat(boolean canVat) {
		mCanVat = canVat;
	}

	public void selectInvoice() {
		OrderCartView cart = mFragment.getShoppingCartView();
		// A copy of the cart's content options, or an empty list when there is no cart view or
		// model; kept in mModelList because the listener reads it after the pick.
		mModelList = cart == null || cart.getModel() == null ? new ArrayList<String>()
				: new ArrayList<String>(cart.getModel().getInvoiceContentOpt());
		Bundle args = new Bundle();
		args.putStringArrayList(IntentTags.invoiceContentOpt.toString(), mModelList);
		args.putBoolean(IntentTags.invoiceCanVAT.toString(), mCanVat);
		// 0 is sent when no invoice is held yet.
		args.putInt(IntentTags.invoiceIID.toString(), mModel == null ? 0 : mModel.getIid());
		args.putBoolean(IntentTags.invoiceSelectModel.toString(), true);
		InvoiceListFragment fragment = InvoiceListFragment_.builder().build();
		fragment.setArguments(args);
		fragment.setInvoiceSelectListener(new InvoiceListFragment.InvoiceSelectListener() {
			@Override
			public void select(InvoiceModel invoice) {
				// A pick without content takes the current invoice's content, else the first
				// option, else an empty string. Example: options ["A","B"] and no current invoice
				// give content "A".
				if (invoice != null && invoice.getContent() == null) {
					invoice.setContent(mModel != null && mModel.getContent() != null ? mModel.getContent()
							: mModelList.isEmpty() ? "" : mModelList.get(0));
				}
				// A null pick passes through too, which clears the invoice and stores "0" in the
				// cache.
				setInvoice(invoice);
			}
		});
		DalvotiaFragmentController.addFragment(mFragment.getFragmentManager(), fragment,
				InvoiceListFragment.class.getSimpleName());
	}

	/**
	 * Copies the fields only when an invoice is held and leaves the request untouched otherwise;
	 * it returns true in both cases.
	 */
	public boolean setInvoicePackage(OrderConfirmBean pack) {
		if (mModel != null) {
			pack.setInvoiceId(mModel.getIid());
			pack.setInvoiceType(mModel.getType());
			pack.setInvoiceTitle(mModel.getTitle());
			pack.setInvoiceContent(mModel.getContent());
			pack.setInvoiceCompanyName(mModel.getName());
			pack.setInvoiceCompanyAddr(mModel.getAddress());
			pack.setInvoiceCompanyTel(mModel.getPhone());
			pack.setInvoiceTaxno(mModel.getTaxno());
			pack.setInvoiceBankNo(mModel.getBankno());
			pack.setInvoiceBankName(mModel.getBankname());
		}
		return true;
	}
}
