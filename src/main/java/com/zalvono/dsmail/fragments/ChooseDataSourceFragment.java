/*
 * Shows a dialog that lists mail data sources from an injected adapter. On done, it merges the
 * adapter's new configuration items into NewMailSourceConfigManager. Its views live in the inner
 * ViewBinding holder, which ButterKnife binds in onViewCreated, initViews sets up and destroyViews
 * tears down in onDestroyView. The adapter is initialised in onCreate and released in onDestroy,
 * so it outlives any recreation of the view. When the server supports push notifications, the
 * content stays hidden while the list is requested from the server; otherwise it is shown at once.
 */
package com.zalvono.dsmail.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.ChooseDataSourceAdapter;
import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.sylib.util.DeviceUtil;

import java.util.List;

import javax.inject.Inject;

public class ChooseDataSourceFragment extends BaseProgressDialogFragment {

    @Inject ChooseDataSourceAdapter mChooseDataSourceAdapter;
    @Inject NewMailSourceConfigManager mNewMailSourceConfigManager;
    @Inject MailPlusServerInfoManager mMailPlusServerInfoManager;

    private LinearLayoutManager mLayoutManager;

    /**
     * A non-static inner holder keeps the bound views and click handlers apart from the fragment,
     * while still letting them call dismiss and read the injected fields.
     */
    ViewBinding mViewBinding = new ViewBinding();

    class ViewBinding {
        @BindView(R.id.rv_mailboxes) RecyclerView mRecyclerView;
        @BindView(R.id.bottom_button_layout) View bottomButtonLayout;

        @OnClick(R.id.btn_cancel)
        public void entryOnClickCancel() {
            dismiss();
        }

        @OnClick(R.id.btn_done)
        public void entryOnClickDone() {
            // the data configuration we need to add
            List<DataSourceConfigItem> list = mChooseDataSourceAdapter.getNewDataSourceConfigItemList();
            mNewMailSourceConfigManager.mergeNewMailSource(list);
            dismiss();
        }

        /**
         * The fragment must be attached here, because the layout manager and the divider take the
         * activity as their context.
         */
        private void initViews() {
            FragmentActivity activity = getActivity();
            mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mChooseDataSourceAdapter);

            // config item animator
            mRecyclerView.setItemAnimator(new SwipeDismissItemAnimator());
            mRecyclerView.addItemDecoration(
                    new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            // item changes don't affect the list's size
            mRecyclerView.setHasFixedSize(true);
        }

        private void destroyViews() {
            // The null check makes a repeated call harmless. Clearing the adapter stops the
            // adapter, which lives until onDestroy, from referencing a destroyed view.
            if (mRecyclerView != null) {
                mRecyclerView.setItemAnimator(null);
                mRecyclerView.setAdapter(null);
                mRecyclerView = null;
            }
        }
    }

    /**
     * The arguments bundle is empty but still set, so getArguments returns a bundle rather than
     * null.
     */
    public static ChooseDataSourceFragment newInstance() {
        ChooseDataSourceFragment fragment = new ChooseDataSourceFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a title area, the toolbar from the layout serves as the dialog's header.
        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base);

        // The injected adapter must be present by this point, or this call fails.
        mChooseDataSourceAdapter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tablets get the fixed large size; other devices keep the size from the theme.
        if (DeviceUtil.isTablet(getContext())) {
            Dialog dialog = getDialog();
            // getDialog is null when the fragment is shown embedded rather than as a dialog, so
            // the window is only touched when one exists.
            if (dialog != null) {
                int width = getResources().getDimensionPixelOffset(R.dimen.large_dialog_width);
                int height = getResources().getDimensionPixelOffset(R.dimen.large_dialog_height);
                dialog.getWindow().setLayout(width, height);
                // A transparent window background means only the layout's own background is drawn
                // inside the fixed size.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    protected void setupFragmentComponent() {
        getUserFragmentComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // inflate view
        View view = inflater.inflate(R.layout.fragment_choose_data_source, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews and the toolbar setup, which read the bound views.
        ButterKnife.bind(mViewBinding, view);

        initToolbar(view);
        mViewBinding.initViews();

        // The content is hidden in onPre and shown again in onPostFinally, so the list appears
        // only after the server request has run.
        if (mMailPlusServerInfoManager.isSupportPushNotification()) {
            // list the data sources from the server, hiding the content meanwhile
            SimpleWorkStatusHandler statusHandler = new SimpleWorkStatusHandler() {
                @Override
                public void onPre() {
                    super.onPre();
                    ChooseDataSourceFragment.this.setContentEmpty(false);
                    ChooseDataSourceFragment.this.setContentShown(false);
                }

                @Override
                public void onPostFinally() {
                    super.onPostFinally();
                    ChooseDataSourceFragment.this.setContentEmpty(false);
                    ChooseDataSourceFragment.this.setContentShown(true);
                }

            };

            mNewMailSourceConfigManager.requestToListNewMailConfigFromServer(statusHandler);
        }
        else {
            // Without server listing, the adapter's contents are shown right away and the empty
            // state is never used.
            setContentEmpty(false);
            setContentShown(true);
        }
    }

    @Override
    public void onDestroyView() {
        // The holder's views are released before the superclass tears down the view hierarchy.
        mViewBinding.destroyViews();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Released here, not in onDestroyView, because it was initialised in onCreate and is
        // reused if the view is recreated.
        mChooseDataSourceAdapter.release();
        super.onDestroy();
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ensureMenu(toolbar);
    }

    /**
     * The toolbar is not installed as an action bar, so the fragment's options-menu callbacks are
     * invoked by hand to fill and prepare its menu, and item clicks are forwarded to
     * onOptionsItemSelected.
     */
    private void ensureMenu(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();

        MenuInflater inflater = new MenuInflater(getActivity());
        onCreateOptionsMenu(menu, inflater);
        onPrepareOptionsMenu(menu);

        toolbar.setOnMenuItemClickListener( item -> onOptionsItemSelected(item) );
    }
}
