/*
 * Builds the tree in two passes over the given mailboxes, keeping their order at each level.
 * Parent ids are resolved against the listed mailboxes only. The nodes' child lists are filled
 * only during construction.
 */
package com.zalvono.dsmail.model.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The mailboxes as a tree: each node holds its mailbox and its children, in the order given. A
 * mailbox whose parent is not in the list is a root.
 */
public class MailboxTree {
    private final List<Node> mRootList = new ArrayList<>();

    public MailboxTree(Collection<MailboxInfo> mailboxInfos) {
        // All nodes are created first, so a child listed before its parent still finds it.
        List<Node> nodeList = new ArrayList<>();
        for (MailboxInfo mailboxInfo : mailboxInfos) {
            nodeList.add(new Node(mailboxInfo));
        }
        for (Node node : nodeList) {
            // A linear search, so the build takes time quadratic in the mailbox count; with
            // duplicate ids the first listed wins.
            Node parent = findNode(nodeList, node.getMailboxInfo().getParentId());
            // A mailbox naming itself as parent becomes a root, as does one whose parent id, such
            // as 0, matches no listed mailbox.
            if (parent != null && parent != node) {
                parent.mChildList.add(node);
            } else {
                mRootList.add(node);
            }
        }
    }

    private static Node findNode(List<Node> nodeList, int mailboxId) {
        for (Node node : nodeList) {
            if (node.getMailboxInfo().getId() == mailboxId) {
                return node;
            }
        }
        return null;
    }

    public List<Node> getRootList() {
        return mRootList;
    }

    public static class Node {
        private final MailboxInfo mMailboxInfo;
        private final List<Node> mChildList = new ArrayList<>();

        private Node(MailboxInfo mailboxInfo) {
            mMailboxInfo = mailboxInfo;
        }

        public MailboxInfo getMailboxInfo() {
            return mMailboxInfo;
        }

        public List<Node> getChildList() {
            // Returns the live list; the tree does not copy it.
            return mChildList;
        }
    }
}
