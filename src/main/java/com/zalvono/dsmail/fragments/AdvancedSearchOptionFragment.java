/*
 * Holds the advanced search choices as fields plus widget contents, and turns them into a
 * SearchCondition on request. Each picker loads its entries from the user's managers and shows
 * them in a list dialog through choose. On selection it stores an id or operator and updates its
 * summary text. Reset restores every choice to its "any" value and also runs once the view is
 * created, so fields and texts start out matching. generateSearchCondition reads the widgets, so
 * it may only be called while the view exists.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.ContactEntry;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.search.SearchCondition;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The advanced options of a search: from, to, the mailbox, the label and the size; reset clears
 * them. SearchFragment builds its condition from them.
 */
public class AdvancedSearchOptionFragment extends BaseFragment {
    /**
     * Sizes are typed in kilobytes and sent in bytes: an entry of 5 becomes 5 × 1024 = 5120.
     */
    private static final long BYTES_PER_KB = 1024;

    private CompoundButton mCheckFrom;
    private CompoundButton mCheckTo;
    private EditText mEditFrom;
    private EditText mEditTo;
    private EditText mEditSize;
    private TextView mTextLocation;
    private TextView mTextLabel;
    private TextView mTextSizeOperator;
    private Unbinder mUnbinder;

    /**
     * 0 stands for all mailboxes and, in mLabelId, any label; reset and the first picker entry
     * both set it.
     */
    private int mMailboxId;
    private int mLabelId;
    /**
     * None means no size rule; the typed size is then ignored.
     */
    private SearchCondition.SizeOperator mSizeOperator = SearchCondition.SizeOperator.None;

    public static AdvancedSearchOptionFragment newInstance() {
        return new AdvancedSearchOptionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_search_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCheckFrom = view.findViewById(R.id.check_advanced_search_from);
        mCheckTo = view.findViewById(R.id.check_advanced_search_to);
        mEditFrom = view.findViewById(R.id.et_search_from);
        mEditTo = view.findViewById(R.id.et_search_to);
        mEditSize = view.findViewById(R.id.et_search_size);
        mTextLocation = view.findViewById(R.id.tv_search_location);
        mTextLabel = view.findViewById(R.id.tv_search_label);
        mTextSizeOperator = view.findViewById(R.id.tv_search_size_operator);
        mUnbinder = ButterKnife.bind(this, view);
        // Reset doubles as initialization. It gives the ids, the size operator and the three
        // summary texts their "any" values, and it disables the from and to fields.
        entryOnClickReset();
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The condition of these options and the keyword.
     */
    public SearchCondition generateSearchCondition(String keyword) {
        SearchCondition condition = new SearchCondition();
        condition.setKeyword(keyword);
        // From and to count only while their fields are enabled, that is, after the box is checked
        // or a contact was picked. Text in a disabled field is kept but left out.
        if (mEditFrom.isEnabled()) {
            condition.setFrom(mEditFrom.getText().toString().trim());
        }
        if (mEditTo.isEnabled()) {
            condition.setTo(mEditTo.getText().toString().trim());
        }
        condition.setMailboxId(mMailboxId);
        condition.setLabelId(mLabelId);
        String size = mEditSize.getText().toString().trim();
        // Both an operator and a number are needed; an operator with an empty size, or a size with
        // None, adds no size rule.
        if (mSizeOperator != SearchCondition.SizeOperator.None && !TextUtils.isEmpty(size)) {
            condition.setSize(mSizeOperator, Long.parseLong(size) * BYTES_PER_KB);
        }
        return condition;
    }

    private UserComponent getUserComponent() {
        return App.getInstance().getUserComponent();
    }

    /**
     * Enabling follows the check box; the typed text stays, so checking again brings it back.
     */
    void entryFromCheckedChanged(boolean isChecked) {
        mEditFrom.setEnabled(isChecked);
    }

    void entryToCheckedChanged(boolean isChecked) {
        mEditTo.setEnabled(isChecked);
    }

    void entryOnClickMailboxMore() {
        final List<MailboxInfo> mailboxList = getUserComponent().mailboxManager().queryMailboxTree();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.search_all_mailboxes));
        for (MailboxInfo mailboxInfo : mailboxList) {
            names.add(mailboxInfo.getName());
        }
        // Entry 0 is the added "all mailboxes" item, so entry k maps to mailboxList[k - 1];
        // picking entry 2 takes the second mailbox's id.
        choose(R.string.search_location, names, which -> {
            mMailboxId = which == 0 ? 0 : mailboxList.get(which - 1).getId();
            mTextLocation.setText(names.get(which));
        });
    }

    void entryOnClickLabel() {
        final List<Label> labelList = getUserComponent().labelManager().queryLabelList();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.search_any_label));
        for (Label label : labelList) {
            names.add(label.getName());
        }
        // Same shift as for mailboxes: entry 0 means any label and id 0.
        choose(R.string.search_label, names, which -> {
            mLabelId = which == 0 ? 0 : labelList.get(which - 1).getId();
            mTextLabel.setText(names.get(which));
        });
    }

    void entryOnClickFromMore() {
        chooseContact(mEditFrom);
    }

    void entryOnClickToMore() {
        chooseContact(mEditTo);
    }

    void entryOnClickSizeOperatorMore() {
        final SearchCondition.SizeOperator[] operators = SearchCondition.SizeOperator.values();
        final List<String> names = new ArrayList<>();
        names.add(getString(R.string.search_size_any));
        names.add(getString(R.string.search_size_greater));
        names.add(getString(R.string.search_size_less));
        choose(R.string.search_size, names, which -> {
            // The dialog position indexes SizeOperator.values() directly, so the three names must
            // stay in the enum's declaration order, with None first.
            mSizeOperator = operators[which];
            mTextSizeOperator.setText(names.get(which));
        });
    }

    void entryOnClickReset() {
        mEditFrom.setText("");
        mEditTo.setText("");
        mEditSize.setText("");
        mCheckFrom.setChecked(false);
        mCheckTo.setChecked(false);
        entryFromCheckedChanged(false);
        entryToCheckedChanged(false);
        mMailboxId = 0;
        mLabelId = 0;
        mSizeOperator = SearchCondition.SizeOperator.None;
        mTextLocation.setText(R.string.search_all_mailboxes);
        mTextLabel.setText(R.string.search_any_label);
        mTextSizeOperator.setText(R.string.search_size_any);
    }

    /**
     * Fills the field with an address chosen among the contacts.
     */
    private void chooseContact(final EditText target) {
        // Every address holds "@": all loaded contacts, most used first (an empty text matches none).
        final List<ContactEntry> contactList = getUserComponent().contactManager().listByConstraint("@");
        List<String> names = new ArrayList<>();
        for (ContactEntry contact : contactList) {
            names.add(contact.getAllDescription());
        }
        choose(R.string.search_choose_contact, names, which -> {
            // Picking a contact enables the field, so the chosen address enters the next condition
            // even while its check box is unchecked.
            target.setEnabled(true);
            target.setText(contactList.get(which).getMail());
        });
    }

    /**
     * Receives the index of the tapped entry in the list passed to choose.
     */
    private interface OnChosen {
        void onChosen(int which);
    }

    /**
     * Tapping an entry closes the dialog and reports its index; dismissing without a tap reports
     * nothing. requireContext throws if the fragment is detached.
     */
    private void choose(int titleRes, List<String> items, final OnChosen onChosen) {
        new AlertDialog.Builder(requireContext())
                .setTitle(titleRes)
                .setItems(items.toArray(new String[0]), (dialog, which) -> onChosen.onChosen(which))
                .show();
    }
}
