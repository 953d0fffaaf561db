/*
 * Lets the user name a mailbox and choose its parent from the current mailbox tree, then sends a
 * create work, or a set work when opened for an existing mailbox. The id, name, path and parent id
 * arrive as arguments. Only the parent id goes into saved state, the name being left to the text
 * field. setParent keeps mParentId and the shown parent path together, and Done reads mParentId.
 * Done follows the name check, is turned off while the work runs and is turned back on only when
 * it fails.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.MailboxCreateWork;
import com.zalvono.dsmail.model.work.MailboxSetWork;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The dialog that creates a mailbox under a chosen parent (or at the top level), or, given a
 * mailbox, renames it and moves it under another parent. Done stays off while the name is empty;
 * a name the server refuses shows its error on the name. Once done, the mailboxes are fetched anew
 * and the drawer follows.
 */
public class CreateMailboxFragment extends BaseDialogFragment {
    /**
     * Argument keys; the parent key is also used for saved state.
     */
    private static final String KEY_MAILBOX_ID = "mailbox_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PATH = "path";
    private static final String KEY_PARENT_ID = "parent_id";

    EditText editTextMailboxName;
    TextView textViewChosenMailboxName;
    View viewDone;
    private Unbinder mUnbinder;

    /**
     * Zero means a new mailbox; otherwise this is the id of the mailbox being edited.
     */
    private int mMailboxId;
    /**
     * Path of the edited mailbox, used to keep it and its children out of the parent choices.
     */
    private String mPath;
    /**
     * Zero is the top level.
     */
    private int mParentId;

    public static CreateMailboxFragment newInstance() {
        return new CreateMailboxFragment();
    }

    public static CreateMailboxFragment newInstance(MailboxInfo mailboxInfo) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAILBOX_ID, mailboxInfo.getId());
        args.putString(KEY_NAME, mailboxInfo.getName());
        args.putString(KEY_PATH, mailboxInfo.getPath());
        args.putInt(KEY_PARENT_ID, mailboxInfo.getParentId());
        CreateMailboxFragment fragment = new CreateMailboxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_mailbox, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            mMailboxId = args.getInt(KEY_MAILBOX_ID);
            mPath = args.getString(KEY_PATH);
            mParentId = args.getInt(KEY_PARENT_ID);
            // The name is set only on a first creation, so a recreated dialog keeps the text the
            // field brought back.
            if (savedInstanceState == null) {
                editTextMailboxName.setText(args.getString(KEY_NAME));
            }
        }
        if (savedInstanceState != null) {
            // A saved parent wins over the argument one, since the user may have chosen another.
            mParentId = savedInstanceState.getInt(KEY_PARENT_ID);
        }
        requireDialog().setTitle(mMailboxId != 0 ? R.string.mailbox_edit_title : R.string.mailbox_create_title);
        setParent(mParentId);
        entryOnLabelNameChanged(editTextMailboxName.getText());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PARENT_ID, mParentId);
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The parent, 0 for the top level, shown by its path.
     */
    private void setParent(int parentId) {
        mParentId = parentId;
        // If no mailbox in the tree has this id, the top-level text stays.
        textViewChosenMailboxName.setText(R.string.mailbox_top_level);
        for (MailboxInfo mailboxInfo : App.getInstance().getUserComponent().mailboxManager().queryMailboxTree()) {
            if (mailboxInfo.getId() == parentId) {
                textViewChosenMailboxName.setText(mailboxInfo.getPath());
            }
        }
    }

    void entryOnLabelNameChanged(CharSequence name) {
        viewDone.setEnabled(!TextUtils.isEmpty(name.toString().trim()));
    }

    /**
     * Offers the top level and every mailbox but the edited one and those inside it.
     */
    void entryOnChooseParent() {
        final List<MailboxInfo> mailboxList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.mailbox_top_level));
        for (MailboxInfo mailboxInfo : App.getInstance().getUserComponent().mailboxManager().queryMailboxTree()) {
            // In edit mode the mailbox and every path under it are skipped, so it can't become its
            // own parent or ancestor. The slash matters: with a path of Work, Work/Old is skipped
            // but Workshop stays.
            if (mMailboxId != 0 && (mailboxInfo.getId() == mMailboxId || mailboxInfo.getPath().startsWith(mPath + "/"))) {
                continue;
            }
            mailboxList.add(mailboxInfo);
            names.add(mailboxInfo.getPath());
        }
        // Row 0 is the top level, so the other rows are one ahead of mailboxList: picking row 3
        // gives mailboxList.get(2).
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.mailbox_choose_parent)
                .setItems(names.toArray(new String[0]), (dialog, which) -> setParent(which == 0 ? 0 : mailboxList.get(which - 1).getId()))
                .show();
    }

    void entryOnClickDone() {
        String name = editTextMailboxName.getText().toString().trim();
        WorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
        AbstractWork work = mMailboxId != 0 ? new MailboxSetWork(environment, mMailboxId, name, mParentId)
                : new MailboxCreateWork(environment, name, mParentId);
        // Done stays off while the work runs, so a second tap can't send it twice.
        viewDone.setEnabled(false);
        CacheManager.execute(work, new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostResult(Object result) {
                // The mailbox fetch is asked for even if the dialog has been closed meanwhile.
                StatusManager.getCacheManagerInstance().requestToFetchMailbox();
                if (isAdded()) {
                    // Allowing state loss because the result may come after the host has saved its
                    // state.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onPostException(Exception e) {
                // Skipped when viewDone is null, which is taken to mean the view is gone.
                if (viewDone != null) {
                    editTextMailboxName.setError(new MailPlusExceptionInterpreter(requireContext()).interpreteException(e));
                    viewDone.setEnabled(true);
                }
            }
        });
    }

    void entryOnClickCancel() {
        dismiss();
    }
}
