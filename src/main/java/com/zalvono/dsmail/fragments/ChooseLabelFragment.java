/*
 * Keeps two maps from label id to a three-way state. One holds the state the threads start with,
 * computed from the argument lists whenever labels load. The other holds the state the user has
 * set, changed only by taps. The loader hands the label list to setLabelList, which fills both
 * maps and shows either the list or the empty layout; pulling either layout asks the cache manager
 * to fetch labels again. Done compares the maps label by label and reports only the differences to
 * a callback that the factory passes in and the fragment does not save.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.loader.LabelLoader;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Ticks the labels that threads are to have. A label on some of the threads only shows half
 * ticked and stays as it is unless it is touched. Pull to fetch the labels anew; Done reports the
 * labels to add and to remove, Cancel nothing.
 */
public class ChooseLabelFragment extends BaseDialogFragment {
    /**
     * Bundle key of the per-thread label id lists, stored as an ArrayList of ArrayLists so the
     * bundle can serialize them.
     */
    private static final String KEY_LABEL_ID_LIST_LIST = "label_id_list_list";
    /**
     * Loader id; initLoader hands back the existing loader with this id, and its last result, when
     * the view is made again.
     */
    private static final int LOADER_LABEL = 1;

    /**
     * What Done reports.
     */
    public interface Callback {
        void onLabelChosen(List<Integer> toBeAddedList, List<Integer> toBeRemovedList);
    }

    RecyclerView mRecyclerView;
    View mLayoutButtons;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SwipeRefreshLayout mSwipeRefreshLayoutEmpty;

    /**
     * Set only by the factory; the arguments bundle does not carry it.
     */
    private Callback mCallback;
    private Unbinder mUnbinder;
    private final List<Label> mLabelList = new ArrayList<>();
    /**
     * Per label id: ticked (true), not (false) or on some threads only (null, as at the start).
     */
    private final Map<Integer, Boolean> mInitialStateMap = new HashMap<>();
    /**
     * The user's states. Each key is first copied from the initial state and then changed only by
     * taps, so a reload keeps whatever the user touched.
     */
    private final Map<Integer, Boolean> mStateMap = new HashMap<>();

    /**
     * One list of label ids per thread acted on.
     */
    public static ChooseLabelFragment newInstanceByLabelIdListList(List<List<Integer>> labelIdListList, Callback callback) {
        ArrayList<ArrayList<Integer>> argument = new ArrayList<>();
        for (List<Integer> labelIdList : labelIdListList) {
            // Copied into ArrayLists, which are serializable, because the whole structure goes
            // into the bundle through putSerializable.
            argument.add(new ArrayList<>(labelIdList));
        }
        Bundle args = new Bundle();
        args.putSerializable(KEY_LABEL_ID_LIST_LIST, argument);
        ChooseLabelFragment fragment = new ChooseLabelFragment();
        fragment.setArguments(args);
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (mCallback == null) {
            // Made anew by the system: whom to report to is lost.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_label, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        mSwipeRefreshLayoutEmpty.setOnRefreshListener(this::refresh);
        LoaderManager.getInstance(this).initLoader(LOADER_LABEL, null, new LoaderManager.LoaderCallbacks<List<Label>>() {
            @NonNull
            @Override
            public Loader<List<Label>> onCreateLoader(int id, Bundle args) {
                return new LabelLoader(requireContext(), App.getInstance().getUserComponent().labelManager());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<List<Label>> loader, List<Label> labelList) {
                setLabelList(labelList);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<List<Label>> loader) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    private void setLabelList(List<Label> labelList) {
        // The cast relies on the factory having stored ArrayLists.
        List<ArrayList<Integer>> labelIdListList = (List<ArrayList<Integer>>) requireArguments().getSerializable(KEY_LABEL_ID_LIST_LIST);
        mLabelList.clear();
        mLabelList.addAll(labelList);
        for (Label label : labelList) {
            int count = 0;
            for (List<Integer> labelIdList : labelIdListList) {
                if (labelIdList.contains(label.getId())) {
                    count++;
                }
            }
            // Example with three threads: a label on none of them is false, on all three true, and
            // on one or two null (half ticked). With no threads at all, every label is false.
            Boolean state = count == 0 ? Boolean.FALSE : count == labelIdListList.size() ? Boolean.TRUE : null;
            mInitialStateMap.put(label.getId(), state);
            // Existing entries keep the user's taps across a refresh; only new labels take the
            // initial state.
            if (!mStateMap.containsKey(label.getId())) {
                mStateMap.put(label.getId(), state);
            }
        }
        boolean isEmpty = labelList.isEmpty();
        // Exactly one of the two pull layouts is visible, and both start a refresh.
        mSwipeRefreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mSwipeRefreshLayoutEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    void refresh() {
        StatusManager.getCacheManagerInstance().requestToFetchLabel(new CacheManager.RequestStatusHandler() {
            @Override
            public void onPostFinally() {
                // The request may end after the view is gone; the check keeps the released views
                // untouched.
                if (getView() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayoutEmpty.setRefreshing(false);
                }
            }
        });
    }

    void entryOnClickCancel() {
        dismiss();
    }

    void entryOnClickDone() {
        List<Integer> toBeAddedList = new ArrayList<>();
        List<Integer> toBeRemovedList = new ArrayList<>();
        for (Label label : mLabelList) {
            Boolean state = mStateMap.get(label.getId());
            // Labels still half ticked, or back at their starting state, are left out. Example: a
            // label starting null and tapped once is true, which differs, so it is added. A label
            // starting true and tapped twice is true again, so it is skipped.
            if (state == null || state.equals(mInitialStateMap.get(label.getId()))) {
                continue;
            }
            (state ? toBeAddedList : toBeRemovedList).add(label.getId());
        }
        // When nothing changed, the callback is not called.
        if (!toBeAddedList.isEmpty() || !toBeRemovedList.isEmpty()) {
            mCallback.onLabelChosen(toBeAddedList, toBeRemovedList);
        }
        dismiss();
    }

    /**
     * Created with the fragment, before onViewCreated attaches it; it reads mLabelList and
     * mStateMap directly.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_label, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Label label = mLabelList.get(position);
            Boolean state = mStateMap.get(label.getId());
            CheckBox checkBox = (CheckBox) holder.itemView;
            checkBox.setText(label.getName());
            // A half-ticked label shows as ticked at half opacity.
            checkBox.setChecked(state == null || state);
            checkBox.setAlpha(state == null ? 0.5f : 1f);
            // The listener reads the current map state rather than the one bound here, so repeated
            // taps between rebinds still cycle null to true, true to false and false to true.
            checkBox.setOnClickListener(v -> {
                // A half-ticked label becomes ticked; then it goes between ticked and not.
                Boolean oldState = mStateMap.get(label.getId());
                mStateMap.put(label.getId(), oldState == null || !oldState);
                // Rebinding the row redraws it from the map.
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return mLabelList.size();
        }
    };
}
