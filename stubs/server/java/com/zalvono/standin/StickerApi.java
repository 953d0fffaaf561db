package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * SYNO.MailClient.Sticker (entry.cgi, v1). Stickers come from the seed; each picture is a small
 * PNG filled with the sticker's colour.
 * list: category (1 emotion, 2 male, 3 female, 4 dog) -> {"sticker": [{"id" (text), "category",
 * "name"}]}. get: id -> the PNG bytes (image/png); unknown 5601.
 */
final class StickerApi extends MailApi {
    static final int SIZE = 16;

    StickerApi() {
        super("SYNO.MailClient.Sticker", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        switch (call.method()) {
            case "list": {
                int category = (int) requireLong(call, "category");
                JsonArray list = new JsonArray();
                for (Store.Sticker k : store.stickers()) {
                    if (k.category != category) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(k.id));
                    o.addProperty("category", k.category);
                    o.addProperty("name", k.name);
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("sticker", list);
                return Reply.data(data);
            }
            case "get": {
                long id = requireLong(call, "id");
                Store.Sticker k = store.sticker(id);
                if (k == null) throw new ApiException(STICKER_NOT_FOUND, "no sticker " + id);
                return Reply.bytes(png(k), "image/png", k.name + ".png");
            }
            default: throw ApiException.noSuchMethod(call.method());
        }
    }

    /** A SIZE x SIZE RGB PNG of the sticker's colour ("#rrggbb"; grey if none). */
    static byte[] png(Store.Sticker k) {
        int rgb = 0x9e9e9e;
        try {
            if (k.color != null) rgb = Integer.parseInt(k.color.replace("#", ""), 16);
        } catch (NumberFormatException ignored) {
            // keep grey
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < SIZE; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < SIZE; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(SIZE);
            h.writeInt(SIZE);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
