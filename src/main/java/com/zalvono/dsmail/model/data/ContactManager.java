/*
 * Keeps the contacts, contact groups, group memberships and autocomplete entries in memory, loaded
 * from the database through ContactUtils, and answers name and address searches and group lookups.
 * load() rebuilds every list and the group-to-member map. update() and replaceAll() first write
 * server data to the database and then call load(). Usage counts change on the entries in place,
 * and each change saves the entries that report isUsed. Entry access is guarded by locking on the
 * entry list object itself; the group lists take no lock.
 */
package com.zalvono.dsmail.model.data;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.net.vos.member.ContactGroupVo;
import com.zalvono.dsmail.net.vos.member.ContactVo;
import com.zalvono.dsmail.providers.util.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactManager {
    private final Context mContext;

    /**
     * All entry access locks this list object, so setContactEntryList swaps its contents rather
     * than the field, which keeps every thread locking the same object.
     */
    private List<ContactEntry> mContactEntryList = new ArrayList<ContactEntry>();
    private List<ContactGroup> mContactGroupList = new ArrayList<ContactGroup>();
    private List<ContactGroupMember> mContactGroupMemberList = new ArrayList<ContactGroupMember>();

    /**
     * Maps each group id to the contacts in it, rebuilt by load(); a list may hold null where a
     * member id has no loaded contact.
     */
    private Map<Integer, List<Contact>> mGroupToMemberMap = new HashMap<Integer, List<Contact>>();

    /**
     * Constructor
     *
     * @param context
     *          The context
     */
    public ContactManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the list held in the map, not a copy; an unknown group id gives an immutable empty
     * list.
     */
    public Collection<Contact> listContactsByGroup(int contactGroupId) {
        if (mGroupToMemberMap.containsKey(contactGroupId)) {
            return mGroupToMemberMap.get(contactGroupId);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Matching is a substring test on the lowercased name or mail, so "an" matches the name
     * "Joanna". A null or empty constraint returns an empty list, not every entry. Results follow
     * the count-then-description order set by the sort below.
     */
    public List<ContactEntry> listByConstraint(CharSequence constraint) {
        List<ContactEntry> candidateList = new ArrayList<ContactEntry>();

        String constraintLowerCase = "";

        if (constraint != null) {
            constraintLowerCase = constraint.toString().toLowerCase();
        }

        if (!TextUtils.isEmpty(constraintLowerCase)) {
            synchronized (mContactEntryList) {
                // This sorts the shared list in place, under its lock, so later readers see this
                // order too. Higher counts come first, and ties fall back to case-insensitive
                // description order. For example, counts 5, 2, 2 put the 5 first, then the two 2s
                // by description.
                Collections.sort(mContactEntryList, (lhs, rhs) -> {
                        if (lhs.getCount() > rhs.getCount()) {
                            return -1;
                        } else if (lhs.getCount() < rhs.getCount()) {
                            return 1;
                        } else {
                            return lhs.getAllDescription().compareToIgnoreCase(rhs.getAllDescription());
                        }
                    });

                for (ContactEntry email : mContactEntryList) {
                    String name = email.getName().toLowerCase();
                    String address = email.getMail().toLowerCase();

                    if (name.contains(constraintLowerCase) || address.contains(constraintLowerCase)) {
                        candidateList.add(email);
                    }
                }
            }
        }

        return candidateList;
    }

    /**
     * Applies the same rule as listByConstraint to group names only, with no lock, keeping the
     * order from load().
     */
    public List<ContactGroup> listGroupByConstraint(CharSequence constraint) {
        List<ContactGroup> candidateList = new ArrayList<ContactGroup>();

        String constraintLowerCase = "";

        if (constraint != null) {
            constraintLowerCase = constraint.toString().toLowerCase();
        }

        if (!TextUtils.isEmpty(constraintLowerCase)) {
            for (ContactGroup group : mContactGroupList) {
                String name = group.getName().toLowerCase();

                if (name.contains(constraintLowerCase)) {
                    candidateList.add(group);
                }
            }
        }

        return candidateList;
    }

    /**
     * Clearing and refilling under the lock means a reader that locks sees the old or the new
     * contents, never the empty list in between.
     */
    private void setContactEntryList(List<ContactEntry> contactEntryList) {
        synchronized (mContactEntryList) {
            mContactEntryList.clear();
            mContactEntryList.addAll(contactEntryList);
        }
    }

    public List<ContactEntry> getUsedContact() {
        // Copies the entries whose isUsed is true into a new list, in the entry list's current
        // order.
        List<ContactEntry> usedContactList = new ArrayList<ContactEntry>(Collections2.filter(mContactEntryList, (contactEntry) -> contactEntry.isUsed()));

        return usedContactList;
    }

    /**
     * Only the first entry whose name and mail both match exactly, case included, is changed. With
     * no match nothing changes, but the used entries are still saved.
     */
    public void clearCount(String name, String address) {
        ContactEntry targetContact = findContact(name, address);

        if (targetContact != null) {
            targetContact.clearCount();
        }

        saveFrequentUsedContact();
    }

    /**
     * Uses the same lookup as clearCount; a higher count moves the entry earlier in the next
     * listByConstraint sort.
     */
    public void increaseCount(String name, String address) {
        ContactEntry targetContact = findContact(name, address);

        if (targetContact != null) {
            targetContact.increaseCount();
        }

        saveFrequentUsedContact();
    }

    /**
     * Resets every entry, then saves once rather than once per entry.
     */
    public void clearAllCount() {
        synchronized (mContactEntryList) {
            for (ContactEntry contactEntry : mContactEntryList) {
                contactEntry.clearCount();
            }
        }

        saveFrequentUsedContact();
    }

    /**
     * Scans in the list's current order, which listByConstraint may have re-sorted, and returns
     * null when no entry matches.
     */
    private ContactEntry findContact(String name, String address) {
        synchronized (mContactEntryList) {
            for (ContactEntry contactEntry : mContactEntryList) {
                if (contactEntry.getName().equals(name) && contactEntry.getMail().equals(address)) {
                    return contactEntry;
                }
            }
        }

        return null;
    }

    /**
     * The used entries are copied under the lock and written after it is released, so the storage
     * call runs without holding the lock.
     */
    private void saveFrequentUsedContact() {
        List<ContactEntry> usedContactList;
        synchronized (mContactEntryList) {
            usedContactList = new ArrayList<ContactEntry>(Collections2.filter(mContactEntryList, (contactEntry) -> contactEntry.isUsed()));
        }

        ContactUtils.saveFrequentlyUsedContacts(mContext, usedContactList);
    }

    /**
     * Groups and memberships must be stored before the map is built, because the map filters
     * mContactGroupMemberList. Entries are set last.
     */
    public void load() {
        // load db
        List<ContactGroup> contactGroupList = ContactUtils.queryContactGroupList(mContext);
        List<ContactEntry> contactEntryList = ContactUtils.queryContactEntryList(mContext);
        List<ContactGroupMember> contactGroupMemberList = ContactUtils.queryContactGroupMemberList(mContext);
        List<Contact> contactList = ContactUtils.queryContactList(mContext);

        // If two contacts share an id, the later one in contactList is kept.
        Map<Integer, Contact> contactIdToContactMap = new HashMap<Integer, Contact>();

        for (Contact contact : contactList) {
            int contactId = contact.getContactId();
            contactIdToContactMap.put(contactId, contact);
        }

        mContactGroupList.clear();
        mContactGroupList.addAll(contactGroupList);

        mContactGroupMemberList.clear();
        mContactGroupMemberList.addAll(contactGroupMemberList);

        mGroupToMemberMap.clear();
        for (ContactGroup contactGroup : contactGroupList) {
            int contactGroupId = contactGroup.getId();

            // The filter is a live view that scans every membership once per group, so the cost
            // grows with groups times memberships. The copy made just below fixes each group's
            // list.
            Collection<ContactGroupMember> relatedContactGroupMemberList = Collections2.filter(mContactGroupMemberList, (contactGroupMember) -> contactGroupMember.getContactGroupId() == contactGroupId);

            List<Contact> relatedContactList = new ArrayList<Contact>(Collections2.transform(relatedContactGroupMemberList, contactGroupMember -> {
                        int contactId = contactGroupMember.getContactId();
                        // A membership whose contact id was not loaded adds null rather than being
                        // skipped.
                        return contactIdToContactMap.containsKey(contactId) ? contactIdToContactMap.get(contactGroupMember.getContactId()) : null;
                    }));

            mGroupToMemberMap.put(contactGroupId, relatedContactList);
        }

        // load frequently used contacts
        List<ContactEntry> usedContactEntryList = ContactUtils.loadFrequentlyUsedContacts(mContext);

        // Entries are deduplicated by an Rfc822Token built from name and mail with an empty
        // comment. Frequently used entries are added first, so when the database also holds the
        // same name and mail, the used entry and its count are kept and the database copy is
        // dropped. Each check is a linear search through the tokens added so far.
        List<Rfc822Token> addedRfc822TokenList = new ArrayList<Rfc822Token>();
        List<ContactEntry> finalContactEntryList = new ArrayList<ContactEntry>();

        for (ContactEntry entry : usedContactEntryList) {
            Rfc822Token rfc822Token = new Rfc822Token(entry.getName(), entry.getMail(), "");

            if (!addedRfc822TokenList.contains(rfc822Token)) {
                addedRfc822TokenList.add(rfc822Token);
                finalContactEntryList.add(entry);
            }
        }

        for (ContactEntry entry : contactEntryList) {
            Rfc822Token rfc822Token = new Rfc822Token(entry.getName(), entry.getMail(), "");

            if (!addedRfc822TokenList.contains(rfc822Token)) {
                addedRfc822TokenList.add(rfc822Token);
                finalContactEntryList.add(entry);
            }
        }

        setContactEntryList(finalContactEntryList);
    }

    /**
     * Stores the changed contacts from the server, drops those no longer on it, replaces the
     * groups, and reloads.
     */
    public void update(List<ContactVo> contactVoList, List<ContactGroupVo> contactGroupVoList, List<Integer> existContactIdList) {
        // Groups are replaced after contacts, and load() runs last, so memory reflects both
        // writes.
        ContactUtils.updateContactList(mContext, convertToContactList(contactVoList), existContactIdList);
        replaceContactGroups(contactGroupVoList);
        load();
    }

    /**
     * The stored contacts and groups become the server's, and are reloaded.
     */
    public void replaceAll(List<ContactVo> contactVoList, List<ContactGroupVo> contactGroupVoList) {
        ContactUtils.replaceContactList(mContext, convertToContactList(contactVoList));
        replaceContactGroups(contactGroupVoList);
        load();
    }

    /**
     * Makes one Contact per ContactVo, in order.
     */
    private static List<Contact> convertToContactList(List<ContactVo> contactVoList) {
        List<Contact> contactList = new ArrayList<Contact>();
        for (ContactVo contactVo : contactVoList) {
            contactList.add(new Contact(contactVo));
        }
        return contactList;
    }

    /**
     * Flattens each group's member id list into one membership per id, paired with the group id;
     * repeated ids are kept. All groups are replaced in a single call.
     */
    private void replaceContactGroups(List<ContactGroupVo> contactGroupVoList) {
        List<ContactGroup> groupList = new ArrayList<ContactGroup>();
        List<ContactGroupMember> memberList = new ArrayList<ContactGroupMember>();
        for (ContactGroupVo groupVo : contactGroupVoList) {
            groupList.add(new ContactGroup(groupVo.getId(), groupVo.getName()));
            for (int contactId : groupVo.getMemberIdList()) {
                memberList.add(new ContactGroupMember(groupVo.getId(), contactId));
            }
        }
        ContactUtils.replaceContactGroupList(mContext, groupList, memberList);
    }
}
