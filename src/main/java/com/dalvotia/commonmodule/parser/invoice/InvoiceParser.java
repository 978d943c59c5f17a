/*
 * Parses the response's "data" array into InvoiceModel objects, orders them, and marks the parse
 * successful. parse fills the list, and sort reorders it in place with a three-level descending
 * comparator. mIsSuccess is set only after both steps finish, so a thrown exception leaves the
 * false value from clean().
 */
package com.dalvotia.commonmodule.parser.invoice;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceParser extends Parser<JSONObject, ArrayList<InvoiceModel>> {

	@Override
	public ArrayList<InvoiceModel> parse(JSONObject input) throws Exception {

		clean();

		ArrayList<InvoiceModel> mInvoiceModels = new ArrayList<InvoiceModel>();
		// When ToolUtil.isEmptyList reports "data" as empty, an empty list is returned and still
		// counts as success.
		if (!ToolUtil.isEmptyList(input, "data")) {
			JSONArray invoiceJA = input.getJSONArray("data");
			int len = invoiceJA.length();
			for (int i = 0; i < len; ++i) {
				InvoiceModel model = new InvoiceModel();
				model.parse(invoiceJA.getJSONObject(i));
				mInvoiceModels.add(model);
			}
			// Sorting runs only when there is data; sort itself also returns early for lists of
			// fewer than two items.
			sort(mInvoiceModels);
		}

		mIsSuccess = true;
		return mInvoiceModels;
	}

	// Descending by sort factor, then update time, then create time.
	private void sort(ArrayList<InvoiceModel> models) {
		if (models == null || models.size() < 2) {
			return;
		}

		// Example: sort factors 3 and 5 put 5 first. With equal factors, update times 200 and 100
		// put 200 first. If those also match, create times decide. Full ties return 0, and the
		// stable Collections.sort keeps their parsed order.
		Collections.sort(models, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				InvoiceModel model1 = (InvoiceModel) arg0;
				InvoiceModel model2 = (InvoiceModel) arg1;

				int lSortFactor = model1.getSortfactor();
				int rSortFactor = model2.getSortfactor();
				int result = 0;

				if (lSortFactor != rSortFactor) {
					// Returns -1 when the left value is larger, so larger values come first; the
					// <= never sees equal values because this branch requires them to differ.
					result = rSortFactor <= lSortFactor ? -1 : 1;
				} else {
					long lUpdateTime = model1.getUpdatetime();
					long rUpdateTime = model2.getUpdatetime();
					if (lUpdateTime != rUpdateTime) {
						result = rUpdateTime <= lUpdateTime ? -1 : 1;
					} else {
						long lCreateTime = model1.getCreatetime();
						long rCreateTime = model2.getCreatetime();

						if (lCreateTime != rCreateTime) {
							result = rCreateTime <= lCreateTime ? -1 : 1;
						}
					}
				}

				return result;
			}
		});
	}
}
