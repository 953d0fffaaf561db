/*
 * Records the drawer's current selection as an immutable pair of a kind and an id. Callers build
 * one through the four static factories, test the kind with the isAsSelect methods, and only then
 * read the id.
 */
package com.zalvono.dsmail.model.data;

/**
 * Which item of the slide menu (drawer) is selected: the starred or important list, or a mailbox
 * or label kept by id.
 */
public class SlideMenuConfig {
    private enum SelectType {
        Star, Important, Mailbox, Label
    }

    private final SelectType mSelectType;
    /**
     * One field holds both mailbox and label ids; for Star and Important it is always 0.
     */
    private final int mKeptId;

    private SlideMenuConfig(SelectType selectType, int keptId) {
        mSelectType = selectType;
        mKeptId = keptId;
    }

    public static SlideMenuConfig generateByStar() {
        return new SlideMenuConfig(SelectType.Star, 0);
    }

    public static SlideMenuConfig generateByImportant() {
        return new SlideMenuConfig(SelectType.Important, 0);
    }

    public static SlideMenuConfig generateByMailbox(int mailboxId) {
        return new SlideMenuConfig(SelectType.Mailbox, mailboxId);
    }

    public static SlideMenuConfig generateByLabel(int labelId) {
        return new SlideMenuConfig(SelectType.Label, labelId);
    }

    public boolean isAsSelectStar() {
        return mSelectType == SelectType.Star;
    }

    public boolean isAsSelectImportant() {
        return mSelectType == SelectType.Important;
    }

    public boolean isAsSelectMailbox() {
        return mSelectType == SelectType.Mailbox;
    }

    public boolean isAsSelectLabel() {
        return mSelectType == SelectType.Label;
    }

    /**
     * Both id getters return the same field without checking the kind, so test isAsSelectMailbox
     * or isAsSelectLabel first; on a label config this returns the label id.
     */
    public int getKeptMailboxId() {
        return mKeptId;
    }

    public int getKeptLabelId() {
        return mKeptId;
    }
}
