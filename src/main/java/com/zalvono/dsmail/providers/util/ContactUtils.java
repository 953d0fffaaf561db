/*
 * Moves the address book and the frequent-recipient list between the content provider and model
 * objects. Each read runs one query and builds its list row by row. Each write is one
 * StoreUtils.applyBatch call that deletes first and then inserts, so the table ends up holding the
 * given rows. A contact keeps its mail addresses in one JSON column, written with
 * StoreUtils.toJson and read back with StoreUtils.fromJson. queryContactEntryList builds on
 * queryContactList rather than querying itself.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.Contact;
import com.zalvono.dsmail.model.data.ContactEntry;
import com.zalvono.dsmail.model.data.ContactGroup;
import com.zalvono.dsmail.model.data.ContactGroupMember;
import com.zalvono.dsmail.providers.ContactColumns;
import com.zalvono.dsmail.providers.ContactGroupColumns;
import com.zalvono.dsmail.providers.ContactGroupMemberColumns;
import com.zalvono.dsmail.providers.FrequentContactColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the address book (contacts, groups, members) and the frequently used
 * recipients in the local store.
 */
public class ContactUtils {

    /**
     * Reads every contact in the order the provider returns them, since no sort order is given; an
     * empty table gives an empty list.
     */
    public static List<Contact> queryContactList(Context context) {
        List<Contact> contactList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactColumns.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // The mail list column is parsed from JSON, so it has to hold what
                // addInsertContactOperations wrote with toJson.
                contactList.add(new Contact(
                        MessageUtils.getInt(cursor, ContactColumns.CONTACT_ID),
                        MessageUtils.getString(cursor, ContactColumns.NAME),
                        StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.EMAIL_LIST)))));
            }
        }
        return contactList;
    }

    /**
     * One entry per mail address of each contact, with no use count.
     */
    public static List<ContactEntry> queryContactEntryList(Context context) {
        // A contact with two addresses gives two entries that share its name, and a contact with
        // no address gives none. The count is always 0 here, unlike the counts from
        // loadFrequentlyUsedContacts.
        List<ContactEntry> contactEntryList = new ArrayList<>();
        for (Contact contact : queryContactList(context)) {
            for (String mail : contact.getEmailList()) {
                contactEntryList.add(new ContactEntry(contact.getName(), mail, 0));
            }
        }
        return contactEntryList;
    }

    /**
     * Reads every contact group with its id and name, unsorted.
     */
    public static List<ContactGroup> queryContactGroupList(Context context) {
        List<ContactGroup> contactGroupList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactGroupColumns.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                contactGroupList.add(new ContactGroup(
                        MessageUtils.getInt(cursor, ContactGroupColumns.ID),
                        MessageUtils.getString(cursor, ContactGroupColumns.NAME)));
            }
        }
        return contactGroupList;
    }

    /**
     * Reads every membership as a group id and contact id pair; joining these to groups and
     * contacts is left to the caller.
     */
    public static List<ContactGroupMember> queryContactGroupMemberList(Context context) {
        List<ContactGroupMember> memberList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactGroupMemberColumns.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                memberList.add(new ContactGroupMember(
                        MessageUtils.getInt(cursor, ContactGroupMemberColumns.CONTACT_GROUP_ID),
                        MessageUtils.getInt(cursor, ContactGroupMemberColumns.CONTACT_ID)));
            }
        }
        return memberList;
    }

    /**
     * Rows come back with the largest count first, e.g. counts 5, 9, 2 are returned as 9, 5, 2.
     */
    public static List<ContactEntry> loadFrequentlyUsedContacts(Context context) {
        List<ContactEntry> contactEntryList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(FrequentContactColumns.CONTENT_URI, null, null, null,
                FrequentContactColumns.COUNT + " DESC")) {
            while (cursor.moveToNext()) {
                contactEntryList.add(new ContactEntry(
                        MessageUtils.getString(cursor, FrequentContactColumns.NAME),
                        MessageUtils.getString(cursor, FrequentContactColumns.MAIL),
                        MessageUtils.getInt(cursor, FrequentContactColumns.COUNT)));
            }
        }
        return contactEntryList;
    }

    /**
     * The kept frequently used recipients become these.
     */
    public static void saveFrequentlyUsedContacts(Context context, List<ContactEntry> contactEntryList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The delete has no selection, so it clears the whole table before the inserts; an empty
        // list leaves the table empty.
        operationList.add(ContentProviderOperation.newDelete(FrequentContactColumns.CONTENT_URI).build());
        for (ContactEntry contactEntry : contactEntryList) {
            // Each count is written as given, so the order loadFrequentlyUsedContacts returns
            // follows these counts, not the order of this list.
            operationList.add(ContentProviderOperation.newInsert(FrequentContactColumns.CONTENT_URI)
                    .withValue(FrequentContactColumns.NAME, contactEntry.getName())
                    .withValue(FrequentContactColumns.MAIL, contactEntry.getMail())
                    .withValue(FrequentContactColumns.COUNT, contactEntry.getCount())
                    .build());
        }
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * The kept contacts become these.
     */
    public static void replaceContactList(Context context, List<Contact> contactList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Clearing first keeps old contacts from surviving a full replace; the inserts follow it
        // in the same batch.
        operationList.add(ContentProviderOperation.newDelete(ContactColumns.CONTENT_URI).build());
        addInsertContactOperations(operationList, contactList);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Stores the changed contacts and drops the kept ones whose id is not among the existing ids.
     */
    public static void updateContactList(Context context, List<Contact> changedContactList, List<Integer> existContactIdList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The delete removes every row whose contact id is not in existContactIdList, e.g. kept
        // ids 1, 2, 3 with existing ids 1, 3 drop contact 2.
        operationList.add(ContentProviderOperation.newDelete(ContactColumns.CONTENT_URI)
                .withSelection("NOT " + StoreUtils.inSelection(ContactColumns.CONTACT_ID, existContactIdList.size()),
                        StoreUtils.toArgs(existContactIdList))
                .build());
        // The inserts run after the delete, so a changed contact whose id is not in
        // existContactIdList still ends up stored.
        addInsertContactOperations(operationList, changedContactList);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * The kept groups and memberships become these.
     */
    public static void replaceContactGroupList(Context context, List<ContactGroup> groupList, List<ContactGroupMember> memberList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Groups and members are each cleared and refilled within one batch, so the two tables are
        // written together.
        operationList.add(ContentProviderOperation.newDelete(ContactGroupColumns.CONTENT_URI).build());
        for (ContactGroup group : groupList) {
            operationList.add(ContentProviderOperation.newInsert(ContactGroupColumns.CONTENT_URI)
                    .withValue(ContactGroupColumns.ID, group.getId())
                    .withValue(ContactGroupColumns.NAME, group.getName())
                    .build());
        }
        // Members are cleared separately from groups, so a membership whose group is not in
        // groupList is dropped as well.
        operationList.add(ContentProviderOperation.newDelete(ContactGroupMemberColumns.CONTENT_URI).build());
        for (ContactGroupMember member : memberList) {
            operationList.add(ContentProviderOperation.newInsert(ContactGroupMemberColumns.CONTENT_URI)
                    .withValue(ContactGroupMemberColumns.CONTACT_GROUP_ID, member.getContactGroupId())
                    .withValue(ContactGroupMemberColumns.CONTACT_ID, member.getContactId())
                    .build());
        }
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Appends one insert per contact and no delete; each caller adds the delete it needs ahead of
     * these operations.
     */
    private static void addInsertContactOperations(ArrayList<ContentProviderOperation> operationList, List<Contact> contactList) {
        for (Contact contact : contactList) {
            // The mail list goes into one column as JSON text, the form that queryContactList
            // reads back.
            operationList.add(ContentProviderOperation.newInsert(ContactColumns.CONTENT_URI)
                    .withValue(ContactColumns.CONTACT_ID, contact.getContactId())
                    .withValue(ContactColumns.NAME, contact.getName())
                    .withValue(ContactColumns.EMAIL_LIST, StoreUtils.toJson(contact.getEmailList()))
                    .build());
        }
    }
}
