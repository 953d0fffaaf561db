/*
 * Immutable record of a server attachment, built directly or from an AttachmentVo, that also works
 * out where its downloaded file lives; AttachmentManager checks that file to decide whether to
 * download.
 */
package com.zalvono.dsmail.model.data.attachment;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.Common;
import com.zalvono.dsmail.net.vos.member.AttachmentVo;

/**
 * An attachment of a message on the server. Once downloaded it lives at getPathDownload():
 * <message files dir>/attachment/<id>/<name>.
 */
public class Attachment {
    private final long mId;
    private final long mMessageId;
    private final String mName;
    private final long mSize;
    /**
     * AttachmentManager matches this against the cid: images of the body and skips an attachment
     * whose value is null.
     */
    private final String mContentId;

    public Attachment(long id, long messageId, String name, long size, String contentId) {
        mId = id;
        mMessageId = messageId;
        mName = name;
        mSize = size;
        mContentId = contentId;
    }

    public Attachment(AttachmentVo vo) {
        this(vo.getId(), vo.getMessageId(), vo.getName(), vo.getSize(), vo.getContentId());
    }

    public long getId() {
        return mId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * The cid of an inline image; empty for a plain attachment.
     */
    public String getContentId() {
        return mContentId;
    }

    /**
     * Asked of Common on every call from message id, attachment id and name, so equal values
     * always give the same file.
     */
    public String getPathDownload() {
        return Common.getAttachmentFile(App.getInstance(), mMessageId, mId, mName).getPath();
    }
}
