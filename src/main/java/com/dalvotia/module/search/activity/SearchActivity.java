/*
 * initView wires the list and the box, shows the history at once and asks for the hot words. Every
 * edit calls suggest, which falls back to the history when the trimmed text is empty and otherwise
 * requests suggestions. mWords is the one list that the adapter and row taps read, and showWords
 * refills it in place. Both ways of searching, the button and a tapped row, end in search(), which
 * stores the word and starts the result list.
 */
package com.dalvotia.module.search.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.commonmodule.model.search.AutoCompleteModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.commonmodule.model.search.SmartBoxModel;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.search.SearchService;
import com.dalvotia.module.search.adapter.SearchItemLinearLayout;
import com.dalvotia.module.search.adapter.SearchItemLinearLayout_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The search page that the menu and the category screens open: with an empty box it lists the
 * words searched before (newest first) and the hot words; while typing, the suggested words with
 * their product counts. Searching keeps the word in the history and opens the result list.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends DalvotiaActivity {

	@ViewById(R.id.search_edit)
	protected EditText mSearchEdit;

	@ViewById(R.id.search_history)
	protected ListView mHistoryList;

	/**
	 * The adapter and the row click both read this list. It is final and refilled in place, so
	 * notifyDataSetChanged is enough for the list view to see the new rows.
	 */
	private final ArrayList<AutoCompleteModel> mWords = new ArrayList<AutoCompleteModel>();
	/**
	 * Empty until the hot-word reply arrives, then replaced by the reply's list.
	 */
	private ArrayList<AutoCompleteModel> mHotWords = new ArrayList<AutoCompleteModel>();

	@AfterViews
	protected void initView() {
		mHistoryList.setAdapter(mAdapter);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses whatever list is showing now (history, hot words or suggestions), because
				// both come from mWords.
				search(mWords.get(position).getName());
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a box holding only spaces counts as empty and shows the history.
				suggest(s.toString().trim());
			}
		});
		// The history is shown at once. The hot words are added when their reply arrives.
		showWords(null);
		SimpleServiceCallBack<ArrayList<AutoCompleteModel>> callBack = new SimpleServiceCallBack<ArrayList<AutoCompleteModel>>() {
			@Override
			public void onSuccess(int token, ArrayList<AutoCompleteModel> result) {
				mHotWords = result;
				// The list is refreshed only while the box is still empty, so a late reply does
				// not replace suggestions for text typed in the meantime.
				if (mSearchEdit.getText().toString().trim().length() == 0) {
					showWords(null);
				}
			}
		};
		sendRequest(SearchService.getHotSearchWords(callBack), callBack);
	}

	/** The suggestions when given, else the history (newest first) and the hot words. */
	private void showWords(ArrayList<AutoCompleteModel> suggestions) {
		// Cleared first, so each call shows exactly one set of words and never appends to the last
		// one.
		mWords.clear();
		if (suggestions != null) {
			mWords.addAll(suggestions);
		} else {
			ArrayList<AutoCompleteModel> history = SearchService.getHistorySearchWords();
			// Walks the stored history backwards, so stored [a, b, c] shows as c, b, a, followed
			// by the hot words.
			for (int i = history.size() - 1; i >= 0; i--) {
				mWords.add(history.get(i));
			}
			// Words are not de-duplicated, so a word that is both in the history and hot appears
			// twice.
			mWords.addAll(mHotWords);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void suggest(final String word) {
		// Empty text sends no request.
		if (word.length() == 0) {
			showWords(null);
			return;
		}
		SimpleServiceCallBack<SmartBoxModel> callBack = new SimpleServiceCallBack<SmartBoxModel>() {
			@Override
			public void onSuccess(int token, SmartBoxModel result) {
				// Only the answer for what the box still holds is shown.
				if (word.equals(mSearchEdit.getText().toString().trim())) {
					showWords(result.getAutoCompleteModels());
				}
			}
		};
		// Each edit sends its own request. Replies for older text are dropped in the callback.
		sendRequest(SearchService.getAssociationByWord(word, callBack), callBack);
	}

	@Click(R.id.search_btn)
	protected void searchClick() {
		String word = mSearchEdit.getText().toString().trim();
		// Blank input does nothing.
		if (word.length() > 0) {
			search(word);
		}
	}

	private void search(String word) {
		AutoCompleteModel history = new AutoCompleteModel();
		history.setName(word);
		// Saves the list returned by addHistorySearchWords, so the new word is stored before the
		// result page opens.
		SearchService.saveHistoryWords(SearchService.addHistorySearchWords(history));
		SearchModel searchModel = new SearchModel();
		searchModel.setKeyWord(word);
		// The concrete subclass is the one started, because it is what sets the layout and binds
		// the views.
		android.content.Intent intent = new android.content.Intent(this, SearchListActivity_.class);
		intent.putExtra(SearchListActivity.REQUEST_SEARCH_MODEL, searchModel);
		intent.putExtra(SearchListActivity.REQUEST_PAGE_TITLE, word);
		startActivity(intent);
	}

	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mWords.size();
		}

		@Override
		public Object getItem(int position) {
			return mWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one. Otherwise build inflates a new row and
			// binds its fields.
			SearchItemLinearLayout row = convertView != null ? (SearchItemLinearLayout) convertView
					: SearchItemLinearLayout_.build(SearchActivity.this);
			row.bind(mWords.get(position));
			return row;
		}
	};
}
