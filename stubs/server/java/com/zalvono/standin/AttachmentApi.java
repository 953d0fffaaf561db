package com.zalvono.standin;

import com.google.gson.JsonObject;

import java.net.URLConnection;

/**
 * SYNO.MailClient.Attachment (entry.cgi, v1).
 * upload: multipart, the file in part "file" (its filename is the attachment's name), is_inline
 * (false) -> {"id"} of the upload, kept in memory until a draft takes it; over MAX_SIZE 5502, no
 * file 114. upload_sticker: sticker_id -> {"id", "content_id"} (the sticker's PNG as an upload;
 * unknown sticker 5601). download: id (an attachment's, or an upload's) -> the raw bytes with
 * their Content-Type and filename; unknown 5501.
 */
final class AttachmentApi extends MailApi {
    static final long MAX_SIZE = 25L * 1024 * 1024;

    AttachmentApi() {
        super("SYNO.MailClient.Attachment", 1, 1);
    }

    /** An upload's content type: the part's own unless generic, else guessed from its name. */
    static String contentType(Store.Upload u) {
        String type = u.contentType;
        if (type == null || type.startsWith("text/plain") || type.startsWith("application/octet-stream")) {
            String guess = u.fileName == null ? null : URLConnection.guessContentTypeFromName(u.fileName);
            if (guess != null) type = guess;
        }
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        switch (call.method()) {
            case "upload": {
                Store.Upload file = call.upload("file");
                if (file == null && !call.uploads().isEmpty()) file = call.uploads().get(0);
                if (file == null) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "no file");
                if (file.data.length > MAX_SIZE) throw new ApiException(ATTACHMENT_TOO_LARGE, "file too large");
                JsonObject data = new JsonObject();
                data.addProperty("id", store.putUpload(file).id);
                return Reply.data(data);
            }
            case "upload_sticker": {
                long id = requireLong(call, "sticker_id");
                Store.Sticker sticker = store.sticker(id);
                if (sticker == null) throw new ApiException(STICKER_NOT_FOUND, "no sticker " + id);
                Store.Upload u = store.putUpload(new Store.Upload("file", sticker.name + ".png", "image/png", StickerApi.png(sticker)));
                JsonObject data = new JsonObject();
                data.addProperty("id", u.id);
                data.addProperty("content_id", "sticker-" + u.id);
                return Reply.data(data);
            }
            case "download": {
                long id = requireLong(call, "id");
                Store.Attachment a = store.attachment(id);
                if (a != null) return Reply.bytes(a.bytes(), a.contentType, a.name);
                Store.Upload u = store.upload(id);
                if (u != null) return Reply.bytes(u.data, contentType(u), u.fileName);
                throw new ApiException(ATTACHMENT_NOT_FOUND, "no attachment " + id);
            }
            default: throw ApiException.noSuchMethod(call.method());
        }
    }
}
