package com.zalvono.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses request parameters: URL-encoded text (query strings, form bodies) and multipart/form-data bodies. */
final class FormParser {
    private static final Pattern HEADER_PARAM =
            Pattern.compile(";\\s*([A-Za-z0-9_*-]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");

    private FormParser() {
    }

    /** Adds the pairs of k=v&k=v (UTF-8, '+' = space) to params; a later key replaces an earlier one. */
    static void parseQuery(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': keep the text as sent
        }
    }

    /** The boundary of a multipart Content-Type, or null. */
    static String boundary(String contentType) {
        return headerParam(contentType, "boundary");
    }

    /** The value of name=value or name="value" in a header such as Content-Disposition, or null. */
    static String headerParam(String header, String name) {
        if (header == null) return null;
        Matcher m = HEADER_PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3).trim();
            }
        }
        return null;
    }

    /**
     * Splits a multipart/form-data body: parts with a filename become uploads (bytes in memory),
     * the others text parameters (UTF-8).
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Store.Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            while (start < body.length && (body[start] == ' ' || body[start] == '\t')) start++;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) break;
            int dataStart = headersEnd + headerEnd.length;
            int next = indexOf(body, nextDelimiter, dataStart);
            if (next < 0) break;

            String disposition = null, type = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-disposition")) disposition = value;
                else if (name.equals("content-type")) type = value;
            }
            String field = headerParam(disposition, "name");
            String fileName = headerParam(disposition, "filename");
            byte[] data = Arrays.copyOfRange(body, dataStart, next);
            if (field != null) {
                if (fileName != null) uploads.add(new Store.Upload(field, fileName, type, data));
                else params.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
