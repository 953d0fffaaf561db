/*
 * Reuses the thread list with an empty search condition, which is not sent to the server until the
 * first search because isToFetch stays false until then. A search reads the condition from the
 * AdvancedSearchOptionFragment child, saves a non-empty keyword to the history, and rebinds the
 * list to the new condition. A history loader keeps the keyword list filled, and tapping a row
 * runs that keyword again.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.FtsFilteredSearchHistory;
import com.zalvono.dsmail.model.data.search.SearchCondition;
import com.zalvono.dsmail.model.loader.SearchHistoryLoader;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.providers.util.SearchUtils;

/**
 * The search: a keyword with the advanced options gives the matching threads, listed as any
 * thread list; before a search the keywords searched before are offered.
 */
public class SearchFragment extends ThreadListPageFragment {
    private static final int LOADER_SEARCH_HISTORY = 1;
    private static final String TAG_OPTIONS = "search_options";

    private EditText mEditKeyword;
    private ListView mHistoryView;
    private ArrayAdapter<String> mHistoryAdapter;
    /**
     * Kept in a field of the fragment instance, so it survives a re-created view. It decides
     * whether the history is shown and whether a bind may fetch.
     */
    private boolean mHasSearched;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        // Starts from an empty SearchCondition, with a null keyword and account id 0.
        fragment.setArguments(createArguments(DataSourceInfo.Companion.generateBySearch(new SearchCondition()), null, 0));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected boolean isToFetch() {
        // Until the first search, binding only shows what is stored and never asks the server.
        return mHasSearched;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag check keeps a re-created view from adding a second options fragment over the one
        // restored with the child fragments. commitNow adds it synchronously, so search can find
        // it by tag at once.
        if (getChildFragmentManager().findFragmentByTag(TAG_OPTIONS) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.search_options_container, AdvancedSearchOptionFragment.newInstance(), TAG_OPTIONS)
                    .commitNow();
        }
        final View options = view.findViewById(R.id.search_options_container);
        view.findViewById(R.id.iv_search_options).setOnClickListener(
                v -> options.setVisibility(options.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mEditKeyword = view.findViewById(R.id.et_search_keyword);
        // Only the keyboard's search action runs a search; other actions return false and keep
        // their normal handling.
        mEditKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is trimmed, so input made only of spaces counts as empty and is not
                // saved to the history.
                search(mEditKeyword.getText().toString().trim());
                return true;
            }
            return false;
        });
        view.findViewById(R.id.btn_search).setOnClickListener(v -> search(mEditKeyword.getText().toString().trim()));
        mHistoryView = view.findViewById(R.id.lv_search_history);
        mHistoryAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        mHistoryView.setAdapter(mHistoryAdapter);
        // After a search the history stays hidden even when the view is re-created.
        mHistoryView.setVisibility(mHasSearched ? View.GONE : View.VISIBLE);
        mHistoryView.setOnItemClickListener((parent, itemView, position, id) -> {
            String keyword = mHistoryAdapter.getItem(position);
            mEditKeyword.setText(keyword);
            search(keyword);
        });
        // initLoader reuses the loader that already exists for this id, so a re-created view does
        // not start a second one.
        LoaderManager.getInstance(this).initLoader(LOADER_SEARCH_HISTORY, null, new LoaderManager.LoaderCallbacks<FtsFilteredSearchHistory>() {
            @NonNull
            @Override
            public Loader<FtsFilteredSearchHistory> onCreateLoader(int id, Bundle args) {
                return new SearchHistoryLoader(requireContext(), StatusManager.getAccountManagerInstance());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<FtsFilteredSearchHistory> loader, FtsFilteredSearchHistory data) {
                mHistoryAdapter.clear();
                // Each result replaces the whole adapter content rather than adding to it.
                mHistoryAdapter.addAll(data.getKeywordList());
            }

            @Override
            public void onLoaderReset(@NonNull Loader<FtsFilteredSearchHistory> loader) {
            }
        });
    }

    /**
     * Lists the threads that match the keyword and the options, and keeps the keyword.
     */
    public void search(String keyword) {
        AdvancedSearchOptionFragment options = (AdvancedSearchOptionFragment) getChildFragmentManager().findFragmentByTag(TAG_OPTIONS);
        // An empty keyword still yields a condition, so a search on the advanced options alone is
        // run.
        SearchCondition condition = options.generateSearchCondition(keyword);
        if (!keyword.isEmpty()) {
            AccountManager accountManager = StatusManager.getAccountManagerInstance();
            SearchUtils.insertSearchHistory(requireContext(), keyword, accountManager.isFtsEnabled());
            // Marks the history loader's content as changed so the saved keyword shows up in the
            // list once it loads again.
            LoaderManager.getInstance(this).getLoader(LOADER_SEARCH_HISTORY).onContentChanged();
        }
        // The flag must be set before bindDataSource, because bindDataSource asks isToFetch
        // whether to request the server.
        mHasSearched = true;
        mHistoryView.setVisibility(View.GONE);
        requireView().findViewById(R.id.search_options_container).setVisibility(View.GONE);
        bindDataSource(DataSourceInfo.Companion.generateBySearch(condition));
    }
}
