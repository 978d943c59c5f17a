/*
 * Drives one invoice form against InvoiceService. initViews reads the bundle into mModel, fills
 * the title and VAT inputs, ties the type radio group to the VAT section and builds one content
 * button per option. save checks the inputs, copies them back into that same mModel and posts it,
 * and delete posts its iid. Only a successful reply reaches the listener and closes the page; on
 * failure a toast appears and the form stays open.
 */
package com.dalvotia.module.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.invoice.InvoiceService;
import com.dalvotia.module.login.entity.IntentTags;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds an invoice title, or edits or deletes the one given (argument invoiceModel): plain or, where the order allows
 * it (invoiceCanVAT), VAT with the company's details; the content is one of invoiceContentOpt. The saved or deleted
 * invoice goes to the InvoiceEditListener, then the page closes.
 */
@EFragment(R.layout.fragment_invoice_detail)
public class InvoiceDetailFragment extends DalvotiaFragment {

    /**
     * Receives the same mModel object the form edited, after the server reply succeeds and before
     * the page is dismissed.
     */
    public interface InvoiceEditListener {
        void saveInvoice(InvoiceModel entity);

        void delInvoice(InvoiceModel entity);
    }

    @ViewById(R.id.root_layout)
    protected View mRootView;
    @ViewById(R.id.invoice_detail_title)
    protected EditText mTitleET;
    @ViewById(R.id.invoice_detail_type)
    protected RadioGroup mTypeGroup;
    @ViewById(R.id.invoice_detail_content)
    protected RadioGroup mContentGroup;
    @ViewById(R.id.invoice_detail_vat)
    protected View mVatLayout;
    @ViewById(R.id.invoice_detail_delete)
    protected View mDeleteBtn;

    /**
     * The order must match vatValues in initViews, which pairs values with these ids by index:
     * name, address, phone, taxno, bankno, bankname.
     */
    private static final int[] VAT_FIELDS = {R.id.invoice_detail_name, R.id.invoice_detail_addr, R.id.invoice_detail_phone,
            R.id.invoice_detail_taxno, R.id.invoice_detail_bankno, R.id.invoice_detail_bankname};

    private InvoiceEditListener mInvoiceEditListener;
    private InvoiceModel mModel;

    public void setInvoiceEditListener(InvoiceEditListener listener) {
        mInvoiceEditListener = listener;
    }

    @AfterViews
    protected void initViews() {
        mModel = mGetBundle == null ? null : (InvoiceModel) mGetBundle.getSerializable(IntentTags.invoiceModel.toString());
        boolean isNew = mModel == null;
        // No bundle or no invoiceModel entry means a new invoice, which starts as type 1, the
        // plain type in the check below and in save.
        if (isNew) {
            mModel = new InvoiceModel();
            mModel.setType(1);
        }
        loadNavBar(mRootView, R.id.layout_navbar, isNew ? R.string.invoice_add : R.string.invoice_edit);
        mDeleteBtn.setVisibility(isNew ? View.GONE : View.VISIBLE);
        mTitleET.setText(mModel.getTitle());
        String[] vatValues = {mModel.getName(), mModel.getAddress(), mModel.getPhone(), mModel.getTaxno(),
                mModel.getBankno(), mModel.getBankname()};
        for (int i = 0; i < VAT_FIELDS.length; i++) {
            ((EditText) mVatLayout.findViewById(VAT_FIELDS[i])).setText(vatValues[i]);
        }
        // A missing flag counts as false and hides the VAT choice; an existing type 2 invoice is
        // still checked as VAT below even when that button is hidden.
        boolean canVAT = mGetBundle != null && mGetBundle.getBoolean(IntentTags.invoiceCanVAT.toString(), false);
        mTypeGroup.findViewById(R.id.invoice_detail_type_vat).setVisibility(canVAT ? View.VISIBLE : View.GONE);
        // Set before the check below, so the selection that check makes also shows or hides the
        // VAT section.
        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mVatLayout.setVisibility(checkedId == R.id.invoice_detail_type_vat ? View.VISIBLE : View.GONE);
            }
        });
        mTypeGroup.check(mModel.getType() == 2 ? R.id.invoice_detail_type_vat : R.id.invoice_detail_type_plain);
        ArrayList<String> contents = mGetBundle == null ? null
                : mGetBundle.getStringArrayList(IntentTags.invoiceContentOpt.toString());
        for (int i = 0; contents != null && i < contents.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            // Each button's id is its position plus one, e.g. the third option gets 3, and check
            // and getCheckedRadioButtonId work with these numbers.
            button.setId(i + 1);
            button.setText(contents.get(i));
            mContentGroup.addView(button);
            // The first option is always checked, and a later one equal to the saved content
            // checks over it. For options A, B, C with saved B, ids 1 then 2 are checked and B
            // stays; with no match, A stays.
            if (contents.get(i).equals(mModel.getContent()) || i == 0) {
                mContentGroup.check(i + 1);
            }
        }
    }

    private String field(int id) {
        return ((EditText) mVatLayout.findViewById(id)).getText().toString().trim();
    }

    @Click(R.id.invoice_detail_save)
    protected void save() {
        String title = mTitleET.getText().toString().trim();
        boolean vat = mTypeGroup.getCheckedRadioButtonId() == R.id.invoice_detail_type_vat;
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(getActivity(), "请填写发票抬头");
            return;
        }
        // Runs only for a VAT invoice; the first empty or all-space VAT field stops the save with
        // a toast.
        for (int i = 0; vat && i < VAT_FIELDS.length; i++) {
            if (TextUtils.isEmpty(field(VAT_FIELDS[i]))) {
                ToastUtils.show(getActivity(), "请填写完整的增值税发票信息");
                return;
            }
        }
        mModel.setTitle(title);
        mModel.setType(vat ? 2 : 1);
        // For a plain invoice, the model's earlier VAT values are left as they were.
        if (vat) {
            mModel.setName(field(R.id.invoice_detail_name));
            mModel.setAddress(field(R.id.invoice_detail_addr));
            mModel.setPhone(field(R.id.invoice_detail_phone));
            mModel.setTaxno(field(R.id.invoice_detail_taxno));
            mModel.setBankno(field(R.id.invoice_detail_bankno));
            mModel.setBankname(field(R.id.invoice_detail_bankname));
        }
        // With no content options nothing is checked, findViewById gets -1 and returns null, so
        // the model keeps its earlier content.
        RadioButton content = (RadioButton) mContentGroup.findViewById(mContentGroup.getCheckedRadioButtonId());
        if (content != null) {
            mModel.setContent(content.getText().toString());
        }
        SimpleServiceCallBack<CommonBaseModel> callBack = new SimpleServiceCallBack<CommonBaseModel>() {
            @Override
            public void onSuccess(int serviceToken, CommonBaseModel result) {
                // An iid of 0 marks an invoice not yet stored; the reply's data string is then
                // parsed as its new iid, and a non-numeric one throws NumberFormatException.
                if (mModel.getIid() == 0) {
                    mModel.setIid(Integer.parseInt(result.getData()));
                }
                if (mInvoiceEditListener != null) {
                    mInvoiceEditListener.saveInvoice(mModel);
                }
                dismissSelf();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg msg) {
                ToastUtils.show(getActivity(), "保存失败，请稍后再试");
            }
        };
        sendRequest(InvoiceService.getInstance().set(mModel, callBack), callBack);
    }

    @Click(R.id.invoice_detail_delete)
    protected void delete() {
        SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                if (mInvoiceEditListener != null) {
                    mInvoiceEditListener.delInvoice(mModel);
                }
                dismissSelf();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg msg) {
                ToastUtils.show(getActivity(), "删除失败，请稍后再试");
            }
        };
        // Reachable only for an existing invoice, since initViews hides the delete button for a
        // new one; the request carries just the iid.
        sendRequest(InvoiceService.getInstance().delete(mModel.getIid(), callBack), callBack);
    }
}
