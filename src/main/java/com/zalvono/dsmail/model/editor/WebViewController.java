/*
 * Builds one HTML page from a message's body and block quotes, adding the header when printing or
 * date links when viewing, and loads it into a WebView through render. render rebuilds the page
 * from mContent and the content-id-to-file map each time images arrive or remote images are
 * allowed. setMessage must come first: it resets that map, emits the shared-mailbox offer and
 * reports the page's images to the listener. The WebViewClient routes taps on the custom date and
 * image schemes to PublishSubjects, and every finished load calls the listener again.
 */
package com.zalvono.dsmail.model.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.DisplayMessageInfo;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MessageBody;
import com.zalvono.dsmail.model.data.inlineimage.IfInlineImage;
import com.zalvono.dsmail.model.data.inlineimage.InlineImage;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.widget.SynoWebView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a message body in a web view: the body and its block quotes as one page, remote images
 * held back until asked for, inline (cid:) images swapped for their downloaded files, dates turned
 * into links that make a calendar event, and the shared-mailbox offer a mail may carry. Taps on
 * images, dates and links come back as observables.
 */
public class WebViewController {
    /** A date written in a mail: 2024-06-14, optionally followed by a time 10:00. */
    private static final Pattern DATE_PATTERN = Pattern.compile("\\b(\\d{4}-\\d{2}-\\d{2})(?:[ T](\\d{1,2}:\\d{2}))?\\b");
    /**
     * Captures each img tag's src value, in single or double quotes, ignoring case; the value ends
     * at the first quote character of either kind.
     */
    private static final Pattern IMG_SRC_PATTERN = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * setMessage uses only the first match in a page; the group is the mailbox path, which is
     * compared against the account's mailbox tree.
     */
    private static final Pattern SUBSCRIBE_PATTERN = Pattern.compile("data-subscribe-mailbox\\s*=\\s*[\"']([^\"']+)[\"']");
    /**
     * These schemes mark links the page builds itself; handleUrl consumes them so the WebView does
     * not navigate.
     */
    static final String SCHEME_DATE = "dsmail-date";
    static final String SCHEME_IMAGE = "dsmail-image";

    /**
     * Told when a message has been laid out: the old form gives the inline images by content id
     * and the remote ones, the new one the list of images; a caller overrides the forms it uses.
     */
    public interface EventListener {
        default void onListInlineImages(List<IfInlineImage> inlineImageList) {
        }

        default void onApplyMessageFinished() {
        }

        default void onListInlineImages(Map<String, String> internalInlineImageMap, List<String> externalInlineImageList) {
        }

        default void onLoadMessageFinished() {
        }
    }

    /**
     * A shared mailbox that a mail offers to subscribe to, and whether the account already does.
     */
    public static class SubscribeInfo {
        private final String mMailboxPath;
        private final MailboxInfo.SubscribeState mState;

        public SubscribeInfo(String mailboxPath, MailboxInfo.SubscribeState state) {
            mMailboxPath = mailboxPath;
            mState = state;
        }

        public String getMailboxPath() {
            return mMailboxPath;
        }

        public MailboxInfo.SubscribeState getState() {
            return mState;
        }
    }

    private final Context mContext;
    private final WebView mWebView;
    private final SynoWebView mSynoWebView;
    private final boolean mIsForPrint;
    /**
     * PublishSubjects replay nothing, and the subscribe offer is emitted synchronously inside
     * setMessage, so an observer must subscribe before that call to receive it.
     */
    private final Subject<SubscribeInfo> mSubjectSubscribeInfo = PublishSubject.create();
    private final Subject<String> mSubjectOnClickImage = PublishSubject.create();
    private final Subject<Date[]> mSubjectOnClickDate = PublishSubject.create();
    /**
     * Maps a content id to the local file path of a downloaded inline image; render swaps each
     * cid: reference for that file's URI.
     */
    private final Map<String, String> mLocalUrlMap = new HashMap<>();
    /**
     * The page as last built by setMessage, with no local image swaps; render starts from it every
     * time, so swaps are applied again as the map grows.
     */
    private String mContent = "";
    /**
     * Kept so onPageFinished can notify the current message's listener; each setMessage replaces
     * it.
     */
    private EventListener mEventListener;
    /**
     * Only loadRemoteImages sets this, and nothing in this class clears it.
     */
    private boolean mIsRemoteImagesLoaded;

    private WebViewController(Context context, WebView webView, SynoWebView synoWebView, boolean isForPrint) {
        mContext = context;
        mWebView = webView;
        // Null for the plain-WebView viewer, so scroll, footer and page-finished calls to
        // SynoWebView are skipped in that case.
        mSynoWebView = synoWebView;
        mIsForPrint = isForPrint;
        setupWebView();
    }

    public static WebViewController generateInstanceForViewer(Context context, WebView webView, MailPlusServerInfoManager serverInfoManager) {
        return new WebViewController(context, webView, null, false);
    }

    public static WebViewController generateInstanceForViewer(Context context, SynoWebView synoWebView) {
        return new WebViewController(context, synoWebView.getTargetWebview(), synoWebView, false);
    }

    /**
     * A print page carries the message header and no date links, and its network images load at
     * once.
     */
    public static WebViewController generateInstanceForPrinter(Context context, SynoWebView synoWebView) {
        return new WebViewController(context, synoWebView.getTargetWebview(), synoWebView, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        // A viewer starts with network images blocked, so remote content loads only after
        // loadRemoteImages. Print loads them so the printout is complete.
        settings.setBlockNetworkImage(!mIsForPrint);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // render points cid images at file URIs, which need file access.
        settings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every load. render reloads on each new inline image and on the
                // remote-image request, so the listener callbacks can fire several times for one
                // message.
                if (mSynoWebView != null) {
                    mSynoWebView.onPageFinished();
                }
                if (mEventListener != null) {
                    mEventListener.onApplyMessageFinished();
                    mEventListener.onLoadMessageFinished();
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                if (view instanceof com.zalvono.dsmail.widget.messageview.SynoWebView) {
                    ((com.zalvono.dsmail.widget.messageview.SynoWebView) view).notifyScaleChanged(newScale);
                }
            }
        });
    }

    /**
     * Taps on the page: a date link asks for a calendar event, an image link opens the image,
     * any other link opens outside the app.
     */
    boolean handleUrl(String url) {
        // Returning true consumes the URL so the WebView does not load it; false leaves the load
        // to the WebView. A date link that fails to parse is still consumed, and no event is
        // emitted.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (SCHEME_DATE.equals(scheme)) {
            // The scheme-specific part is everything after the first colon, which is exactly the
            // value linkDates wrote, e.g. yyyy-MM-ddT10:00.
            Date[] range = parseDateLink(uri.getSchemeSpecificPart());
            if (range != null) {
                mSubjectOnClickDate.onNext(range);
            }
            return true;
        }
        if (SCHEME_IMAGE.equals(scheme)) {
            mSubjectOnClickImage.onNext(uri.getSchemeSpecificPart());
            return true;
        }
        return false;
    }

    public void setMessage(DisplayMessageInfo displayMessageInfo, EventListener listener) {
        mEventListener = listener;
        MessageBody.DisplayData data = displayMessageInfo.getDerivedMessageContent();
        StringBuilder builder = new StringBuilder(data.getContent());
        // The body comes first, then each block quote wrapped in its own blockquote element, in
        // list order.
        for (String blockQuote : data.getBlockQuoteList()) {
            builder.append("<blockquote>").append(blockQuote).append("</blockquote>");
        }
        String content = builder.toString();
        if (mIsForPrint) {
            // Print puts the rendered header above a rule. Date links are added only for viewing,
            // where handleUrl can catch the taps.
            content = displayMessageInfo.generateMessageHeaderInHtmlForm(mContext) + "<hr/>" + content;
        } else {
            content = linkDates(content);
        }
        mContent = content;
        // Cleared before render so cid files of the previous message cannot be applied to this
        // page.
        mLocalUrlMap.clear();
        render();

        // Searches the final content, including the header when printing, and emits at most one
        // offer: the one for the first attribute found.
        Matcher subscribe = SUBSCRIBE_PATTERN.matcher(content);
        if (subscribe.find()) {
            String path = subscribe.group(1);
            mSubjectSubscribeInfo.onNext(new SubscribeInfo(path, getSubscribeState(path)));
        }

        // Images are listed from the built page in page order, before any local file swap.
        List<IfInlineImage> inlineImageList = listInlineImages(content);
        Map<String, String> internalMap = new HashMap<>();
        List<String> externalList = new ArrayList<>();
        for (IfInlineImage image : inlineImageList) {
            // The cast holds because listInlineImages creates only InlineImage objects.
            InlineImage inlineImage = (InlineImage) image;
            if (inlineImage.isInternal()) {
                internalMap.put(inlineImage.getContentId(), inlineImage.getSrc());
            } else {
                externalList.add(inlineImage.getSrc());
            }
        }
        // Both listener forms are called for every message. The page may still be loading here,
        // since loadDataWithBaseURL returns before the load finishes.
        if (listener != null) {
            listener.onListInlineImages(inlineImageList);
            listener.onListInlineImages(internalMap, externalList);
        }
    }

    /**
     * A shared mailbox is in the account's mailbox list once the account subscribes to it.
     */
    private static MailboxInfo.SubscribeState getSubscribeState(String path) {
        // Runs on the calling thread and walks the whole mailbox tree. If App has no user
        // component, the mailbox counts as unsubscribed.
        UserComponent userComponent = App.getInstance().getUserComponent();
        if (userComponent != null) {
            for (MailboxInfo mailboxInfo : userComponent.mailboxManager().queryMailboxTree()) {
                if (path.equals(mailboxInfo.getPath())) {
                    return MailboxInfo.SubscribeState.Subscribed;
                }
            }
        }
        return MailboxInfo.SubscribeState.Unsubscribed;
    }

    /**
     * Returns every img src in page order, with duplicates kept, one InlineImage each; a page
     * without images gives an empty list.
     */
    static List<IfInlineImage> listInlineImages(String html) {
        List<IfInlineImage> list = new ArrayList<>();
        Matcher matcher = IMG_SRC_PATTERN.matcher(html);
        while (matcher.find()) {
            list.add(new InlineImage(matcher.group(1)));
        }
        return list;
    }

    /**
     * Turns each date in the text of the page (not inside tags) into a link to a calendar event.
     */
    static String linkDates(String html) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        // Alternates between a text run up to the next '<' and the tag from there to the next '>'.
        // Only text runs are searched, so dates inside tag names or attributes are never linked.
        while (pos < html.length()) {
            int tagStart = html.indexOf('<', pos);
            String text = tagStart < 0 ? html.substring(pos) : html.substring(pos, tagStart);
            Matcher matcher = DATE_PATTERN.matcher(text);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                // A date with a time gives a link such as yyyy-MM-ddT9:30, with the time as
                // written and an hour of one or two digits. The visible text stays the matched
                // text, space included.
                String link = matcher.group(1) + (matcher.group(2) != null ? "T" + matcher.group(2) : "");
                // quoteReplacement keeps appendReplacement from reading '$' or a backslash in the
                // replacement as a group reference.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                        "<a href=\"" + SCHEME_DATE + ":" + link + "\">" + matcher.group() + "</a>"));
            }
            matcher.appendTail(buffer);
            out.append(buffer);
            // No tag is left, so the text run just handled was the rest of the page.
            if (tagStart < 0) {
                break;
            }
            int tagEnd = html.indexOf('>', tagStart);
            // A '<' with no closing '>' copies the rest of the page unchanged, and the loop then
            // ends.
            int end = tagEnd < 0 ? html.length() : tagEnd + 1;
            out.append(html, tagStart, end);
            pos = end;
        }
        return out.toString();
    }

    /**
     * "2024-06-14" is an all-day event (start and end the same day, end null-free), "2024-06-14T10:00"
     * starts then and lasts an hour. Returns {start, end}, or null for a text that is no date.
     */
    static Date[] parseDateLink(String link) {
        try {
            // The 'T' that linkDates inserts before a time selects the timed form. Both forms
            // parse in the device's default time zone.
            if (link.contains("T")) {
                // parse reads from the start of the string and ignores trailing text, and HH also
                // accepts a one-digit hour such as 9:30.
                Date start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(link);
                // The end is the start plus 3,600,000 ms, so a start at 10:00 gives an end at
                // 11:00.
                return new Date[]{start, new Date(start.getTime() + 60 * 60 * 1000L)};
            }
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(link);
            // Both entries are the same Date object: midnight at the start of that day.
            return new Date[]{day, day};
        } catch (ParseException e) {
            // Any text that does not begin with the expected form ends here, and handleUrl then
            // emits nothing.
            return null;
        }
    }

    private void render() {
        String html = mContent;
        for (Map.Entry<String, String> entry : mLocalUrlMap.entrySet()) {
            html = html.replace("cid:" + entry.getKey(), Uri.fromFile(new File(entry.getValue())).toString());
        }
        // Each call reloads the whole page, and so triggers onPageFinished again.
        mWebView.loadDataWithBaseURL(null, "<html><body>" + html + "</body></html>", "text/html", "utf-8", null);
    }

    public void loadRemoteImages() {
        // Unblocks network images and re-renders so the remote img sources are fetched; the
        // setting stays on for later messages in this WebView.
        mIsRemoteImagesLoaded = true;
        mWebView.getSettings().setBlockNetworkImage(false);
        render();
    }

    public boolean isRemoteImagesLoaded() {
        return mIsRemoteImagesLoaded;
    }

    public void setInlineImageForLocalUrl(String contentId, String localPath) {
        // An empty id or path changes nothing. Otherwise the call adds or replaces the file for
        // that id and re-renders at once.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(localPath)) {
            return;
        }
        mLocalUrlMap.put(contentId, localPath);
        render();
    }

    public void changeAllDownloadedInlineImageToLocalUrl(Map<String, String> downloadedMap) {
        // Adds all downloaded files together and renders once rather than once per image; null or
        // empty input changes nothing.
        if (downloadedMap == null || downloadedMap.isEmpty()) {
            return;
        }
        mLocalUrlMap.putAll(downloadedMap);
        render();
    }

    public Observable<SubscribeInfo> getObservableSubscribeInfo() {
        return mSubjectSubscribeInfo;
    }

    public Observable<String> getObservableOnClickImage() {
        // Emits the part after "dsmail-image:" of a tapped link.
        return mSubjectOnClickImage;
    }

    /**
     * Each tap on a date in the mail gives {start, end} of the event it proposes.
     */
    public Observable<Date[]> getObservableOnClickDate() {
        return mSubjectOnClickDate;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void scrollToHeader(int offset) {
        // Both methods delegate to SynoWebView and do nothing for a controller made from a plain
        // WebView.
        if (mSynoWebView != null) {
            mSynoWebView.scrollToHeader(offset);
        }
    }

    public void showFooter() {
        if (mSynoWebView != null) {
            mSynoWebView.showFooter();
        }
    }
}
