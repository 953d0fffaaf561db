/*
 * Keeps the field's committed addresses in one list and rebuilds every chip from it on each
 * change, with the text field always the last child. Typed text is split by Rfc822Tokenizer, and
 * every token with an address is appended at a separator, at Enter or when focus leaves.
 * Candidates come from the ContactManager through the adapter's filter. The listeners the owner
 * sets hear of drags, of focus needing a scroll, of taps on chips and of every change.
 */
package com.zalvono.dsmail.widget.recipient;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.ContactEntry;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.data.EmailAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One recipient field of the composer (To, Cc or Bcc): a chip per address, then a field to type
 * more, which offers the contacts matching what is typed. A typed address becomes a chip at a
 * comma, a semicolon, Enter or when the field loses focus; a chip held down starts a drag.
 */
public class RecipientLayout extends ChipGroup {
    /**
     * Told on a long press of a chip, with a drag info naming that chip view, this layout and its
     * one address; without a listener the long press isn't consumed.
     */
    public interface EventListener {
        void onStartDrag(RecipientDragInfo dragInfo);
    }

    public interface OnNeedToScrollViewToVisibleAreaListener {
        void onNeedScrollView(View view);
    }

    public interface DisplayEmailAddressListener {
        void onDisplayEmailAddress(EmailAddress emailAddress);

        void onDataChanged();
    }

    /**
     * Holds the addresses in chip order; adding never checks for duplicates, and removeAll drops
     * every entry equal to one removed.
     */
    private final List<EmailAddress> mEmailAddressList = new ArrayList<>();
    private final AutoCompleteTextView mEditText;
    private final CandidateAdapter mCandidateAdapter = new CandidateAdapter();
    private ContactManager mCandidateManager;
    private EventListener mEventListener;
    private OnNeedToScrollViewToVisibleAreaListener mOnNeedToScrollListener;
    private DisplayEmailAddressListener mDisplayEmailAddressListener;

    public RecipientLayout(Context context) {
        this(context, null);
    }

    public RecipientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then added as the constructor's last step; onDataChanged
        // keeps it last by never removing the last child.
        mEditText = (AutoCompleteTextView) LayoutInflater.from(context).inflate(R.layout.widget_recipient_edit, this, false);
        mEditText.setSaveEnabled(false);
        mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Candidates are asked for from the first typed character.
        mEditText.setThreshold(1);
        mEditText.setAdapter(mCandidateAdapter);
        // Counts the picked contact as used when a manager is set, empties the field, and adds the
        // contact's name and mail as one address.
        mEditText.setOnItemClickListener((parent, view, position, id) -> {
            ContactEntry entry = mCandidateAdapter.getItem(position);
            if (mCandidateManager != null) {
                mCandidateManager.increaseCount(entry.getName(), entry.getMail());
            }
            mEditText.setText("");
            addEmailAddressList(Collections.singletonList(
                    EmailAddress.fromRfc822Token(new Rfc822Token(entry.getName(), entry.getMail(), null))));
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0 && (s.charAt(length - 1) == ',' || s.charAt(length - 1) == ';')) {
                    commitPendingText();
                }
            }
        });
        // Any editor action commits; returning false leaves the action to default handling, which
        // for Next moves focus on.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            commitPendingText();
            return false;
        });
        // Gaining focus asks the owner to bring this whole layout into view; losing focus turns
        // whatever is typed into chips.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (mOnNeedToScrollListener != null) {
                    mOnNeedToScrollListener.onNeedScrollView(this);
                }
            } else {
                commitPendingText();
            }
        });
        addView(mEditText);
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setOnNeedToScrollViewToVisibleAreaListener(OnNeedToScrollViewToVisibleAreaListener listener) {
        mOnNeedToScrollListener = listener;
    }

    public void setDisplayEmailAddressListener(DisplayEmailAddressListener listener) {
        mDisplayEmailAddressListener = listener;
    }

    /**
     * The contacts offered while typing; picking one counts it as used.
     */
    public void setCandidateManager(ContactManager manager) {
        mCandidateManager = manager;
    }

    public void requestEditFocus() {
        mEditText.requestFocus();
    }

    public void clearEditFocus() {
        mEditText.clearFocus();
    }

    /**
     * The addresses of the chips, then those still typed in the field.
     */
    public List<EmailAddress> getEmailAddressList() {
        List<EmailAddress> list = new ArrayList<>(mEmailAddressList);
        list.addAll(parse(mEditText.getText().toString()));
        return list;
    }

    public void setEmailAddressList(List<EmailAddress> emailAddressList) {
        // Replaces all chips; an empty list removes them all and leaves the typed text.
        mEmailAddressList.clear();
        mEmailAddressList.addAll(emailAddressList);
        onDataChanged();
    }

    public void addEmailAddressList(List<EmailAddress> emailAddressList) {
        mEmailAddressList.addAll(emailAddressList);
        onDataChanged();
    }

    public void removeEmailAddressList(List<EmailAddress> emailAddressList) {
        mEmailAddressList.removeAll(emailAddressList);
        onDataChanged();
    }

    private static List<EmailAddress> parse(String text) {
        List<EmailAddress> list = new ArrayList<>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(text)) {
            if (!TextUtils.isEmpty(token.getAddress())) {
                list.add(EmailAddress.fromRfc822Token(token));
            }
        }
        return list;
    }

    private void commitPendingText() {
        // Parsed before the field is cleared, since clearing empties the text being read.
        List<EmailAddress> typed = parse(mEditText.getText().toString());
        // Text that is only whitespace stays; any other text is cleared even when parse found no
        // address in it, e.g. a lone ",".
        if (!mEditText.getText().toString().trim().isEmpty()) {
            mEditText.setText("");
        }
        if (!typed.isEmpty()) {
            addEmailAddressList(typed);
        }
    }

    private void onDataChanged() {
        // Removes every child but the last, the text field, which keeps its focus and text; the
        // chips are re-added at indexes 0 to n-1 in front of it. With only the field present this
        // removes nothing.
        removeViews(0, getChildCount() - 1);
        for (int i = 0; i < mEmailAddressList.size(); i++) {
            addView(createChip(mEmailAddressList.get(i)), i);
        }
        if (mDisplayEmailAddressListener != null) {
            mDisplayEmailAddressListener.onDataChanged();
        }
    }

    private Chip createChip(EmailAddress address) {
        Chip chip = new Chip(getContext());
        chip.setText(address.getName());
        chip.setChipBackgroundColorResource(address.isValid() ? R.color.recipient_chip : R.color.recipient_chip_invalid);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(v -> removeEmailAddressList(Collections.singletonList(address)));
        chip.setOnClickListener(v -> {
            if (mDisplayEmailAddressListener != null) {
                mDisplayEmailAddressListener.onDisplayEmailAddress(address);
            }
        });
        chip.setOnLongClickListener(v -> {
            if (mEventListener == null) {
                return false;
            }
            mEventListener.onStartDrag(new RecipientDragInfo(v, this, Collections.singletonList(address)));
            return true;
        });
        return chip;
    }

    /**
     * The contacts whose name or address holds the typed text, most used first.
     */
    private class CandidateAdapter extends BaseAdapter implements Filterable {
        /**
         * publishResults replaces this list whole rather than editing it in place.
         */
        private List<ContactEntry> mCandidateList = new ArrayList<>();

        @Override
        public int getCount() {
            return mCandidateList.size();
        }

        @Override
        public ContactEntry getItem(int position) {
            return mCandidateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            ContactEntry entry = getItem(position);
            view.setText(entry.getDisplayName() + " <" + entry.getMail() + ">");
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // performFiltering runs on the filter's worker thread, so listByConstraint
                    // runs off the main thread. The constraint may be null and is passed on as it
                    // is, and with no manager there are no matches.
                    List<ContactEntry> list = mCandidateManager != null
                            ? mCandidateManager.listByConstraint(constraint) : new ArrayList<>();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the main thread, so the list swap and the dropdown
                    // update happen there; null values give an empty list.
                    mCandidateList = results.values != null ? (List<ContactEntry>) results.values : new ArrayList<>();
                    notifyDataSetChanged();
                }

                /**
                 * A picked contact becomes a chip, so nothing is written into the field.
                 */
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return "";
                }
            };
        }
    }
}
