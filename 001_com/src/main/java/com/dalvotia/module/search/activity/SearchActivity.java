package com.dalvotia.module.search.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.commonmodule.model.search.AutoCompleteModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.commonmodule.service.search.SearchService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The search page that the menu and the category screens open: a keyword box and the words searched
 * before; searching keeps the word in the history and opens the result list.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends DalvotiaActivity {

	@ViewById(R.id.search_edit)
	protected EditText mSearchEdit;

	@ViewById(R.id.search_history)
	protected ListView mHistoryList;

	private final ArrayList<String> mHistoryWords = new ArrayList<String>();

	@AfterViews
	protected void initView() {
		for (AutoCompleteModel model : SearchService.getHistorySearchWords()) {
			mHistoryWords.add(model.getName());
		}
		mHistoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mHistoryWords));
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(mHistoryWords.get(position));
			}
		});
	}

	@Click(R.id.search_btn)
	protected void searchClick() {
		String word = mSearchEdit.getText().toString().trim();
		if (word.length() > 0) {
			search(word);
		}
	}

	private void search(String word) {
		AutoCompleteModel history = new AutoCompleteModel();
		history.setName(word);
		SearchService.addHistorySearchWords(history);
		SearchModel searchModel = new SearchModel();
		searchModel.setKeyWord(word);
		android.content.Intent intent = new android.content.Intent(this, SearchListActivity_.class);
		intent.putExtra(SearchListActivity.REQUEST_SEARCH_MODEL, searchModel);
		intent.putExtra(SearchListActivity.REQUEST_PAGE_TITLE, word);
		startActivity(intent);
	}
}
