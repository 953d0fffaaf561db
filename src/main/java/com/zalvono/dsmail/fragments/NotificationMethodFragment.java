/*
 * Shows a dialog that lists four notification methods as checkable rows and saves the user's
 * choices when it closes. After injection and inflation, it binds the toolbar and list, fills the
 * list from the static methods list and ticks each row from the matching preference. On dismiss,
 * each row's checked state is written back to the preference helper.
 */
package com.zalvono.dsmail.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.preference.NotificationPreferenceHelper;
import com.zalvono.sylib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NotificationMethodFragment extends BaseDialogFragment {
    /**
     * Shared by all instances and filled once in the static block; an entry's index is the list
     * row it occupies, so sound is row 1.
     */
    private static List<Integer> methods = new ArrayList<>();
    static {
        methods.add(R.string.notification_vibration);
        methods.add(R.string.notification_sound);
        methods.add(R.string.notification_light);
        methods.add(R.string.notification_screen);
    }
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.lv_methods)
    ListView lvMethods;

    @Inject
    Context mContext;

    @Inject
    NotificationPreferenceHelper mNotificationPreferenceHelper;

    public static NotificationMethodFragment newInstance() {
        return new NotificationMethodFragment();
    }

    public NotificationMethodFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is set before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base);

    }

    @Override
    protected void setupFragmentComponent() {
        super.setupFragmentComponent();
        // Fills mContext and mNotificationPreferenceHelper, which later steps use.
        getFragmentComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_methods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        boolean isTablet = DeviceUtil.isTablet(getContext());
        // On tablets the navigation icon is null, so only phones show the back arrow; tapping it
        // dismisses the dialog, which saves the choices in onDismiss.
        Drawable icon = isTablet ? null : getResources().getDrawable(R.drawable.navi_back);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        // The adapter is set before rows are ticked, because setting a ListView adapter resets its
        // checked rows.
        initAdapter();
        initCheckBoxWithPreference();

    }

    private void initAdapter() {
        // transform yields a lazy view, so copying it into an ArrayList resolves each string once,
        // in the order of methods.
        List<String> methodStrings = new ArrayList<>(
                Collections2.transform(methods, input -> getString(input.intValue())));
        // Multiple-choice mode makes the ListView track checked rows itself; onDismiss reads that
        // state back.
        lvMethods.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvMethods.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_multiple_choice, methodStrings));
    }

    private void initCheckBoxWithPreference() {
        for (int i = 0; i < methods.size(); i++) {
            // Each row is matched by its string ID rather than a fixed index, so reordering
            // methods keeps rows and preferences paired.
            switch (methods.get(i).intValue()) {
                case R.string.notification_vibration:
                    lvMethods.setItemChecked(i, mNotificationPreferenceHelper.getNotificationVibration());
                    break;
                case R.string.notification_sound:
                    lvMethods.setItemChecked(i, mNotificationPreferenceHelper.getNotificationSound());
                    break;
                case R.string.notification_light:
                    lvMethods.setItemChecked(i, mNotificationPreferenceHelper.getNotificationLight());
                    break;
                case R.string.notification_screen:
                    lvMethods.setItemChecked(i, mNotificationPreferenceHelper.getNotificationScreen());
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        for (int i = 0; i < methods.size(); i++) {
            boolean isChecked = lvMethods.isItemChecked(i);
            switch (methods.get(i).intValue()) {
                case R.string.notification_vibration:
                    mNotificationPreferenceHelper.setNotificationVibration(isChecked);
                    break;
                case R.string.notification_sound:
                    mNotificationPreferenceHelper.setNotificationSound(isChecked);
                    break;
                case R.string.notification_light:
                    mNotificationPreferenceHelper.setNotificationLight(isChecked);
                    break;
                case R.string.notification_screen:
                    mNotificationPreferenceHelper.setNotificationScreen(isChecked);
                    break;
            }
        }
        // Preferences are written before the base class handles the dismissal.
        super.onDismiss(dialog);
    }
}
