/*
 * Sends web API requests through a shared OkHttp-based client to a server base URL held in
 * ConnectData. Depending on the request type, responses are either decoded from JSON with Gson or
 * streamed into a downloaded file. Every request goes through sendRequest, which looks up the Api
 * in the environment's ApiManager, builds "<base>/webapi/<path>" and POSTs the generated body.
 * When ConnectData has no URL yet, makeSureURL must run before requests are sent: it probes the
 * candidate URLs in parallel and stores the one that answers. The manager also holds shared state:
 * the lazily created client and its cookie store, a recorded login exception with its observers,
 * and the list of running works that can be cancelled together.
 */
package com.zalvono.lib.webapi.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zalvono.lib.webapi.data.ConnectData;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.request.ApiInfo;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.DownloadVo;
import com.zalvono.lib.webapi.vos.response.ApiResponseVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.vos.response.DownloadResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syhttp.SyHttpClient;
import com.zalvono.sylib.syhttp.relay.RelayException;
import com.zalvono.sylib.syhttp.relay.utils.RelayUtil;
import com.zalvono.lib.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

public class ConnectionManager {
    private final static String LOG_TAG = ConnectionManager.class.getSimpleName();
    /**
     * Path segment placed between the server base URL and each API path, giving
     * "<base>/webapi/<path>".
     */
    private final static String BASE_URL = "webapi";
    /**
     * 2*60*1000 = 120000 ms, two minutes; the same timeouts are used by the shared client and by
     * the probe clients in makeSureURL.
     */
    public static final int READ_TIMEOUT = 2*60*1000;
    public static final int CONN_TIMEOUT = 2*60*1000;
    private static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * Buffer size for download task.
     */
    private static final int BUFFER_SIZE = 128;

    /**
     * Holds the server URL and its candidates; it stays null until setConnectData is called, and
     * getURL dereferences it directly.
     */
    private ConnectData mConnectData;
    /**
     * Used only to guard the double-checked creation of mHttpClient.
     */
    private final Object mHttpClientLock = new Object();
    /**
     * Created on the first getHttpClient call and dropped by resetHttpClient, so the next call
     * builds a new client.
     */
    private SyHttpClient mHttpClient;
    private CookieStore mCookieStore;
    private Context mContext;
    /**
     * A non-null value means a login failure has been recorded; setting it or clearing it notifies
     * every observer.
     */
    private NotLoginException mNotLoginException;
    /**
     * Observers are notified in registration order; an observer registered twice is called twice.
     */
    private List<LoginStatusObserver> mLoginStatusObserverList
            = new ArrayList<LoginStatusObserver>();
    /**
     * Guarded by its own monitor in add, remove and cancelAll, so works can register from several
     * threads.
     */
    private final List<AbstractApiRequestWork> mCurrentWorkingWorkList
            = new ArrayList<AbstractApiRequestWork>();

    protected final Context getContext() {
        return mContext;
    }

    private final CookieStore getCookieStore() {
        return mCookieStore;
    }

    public ConnectionManager(Context context, CookieStore cookieStore) {
        mContext = context;
        mCookieStore = cookieStore;
    }

    /**
     * Called synchronously on the thread that calls setLoginException or clearLoginException.
     */
    public static interface LoginStatusObserver{
        public void onLoginStatusChanged();
    }

    public void registerLoginStatusObserver(LoginStatusObserver LoginStatusObserver) {
        mLoginStatusObserverList.add(LoginStatusObserver);
    }

    public void unregisterLoginStatusObserver(LoginStatusObserver LoginStatusObserver) {
        mLoginStatusObserverList.remove(LoginStatusObserver);
    }

    private void notifyLoginStatusChanged() {
        for(LoginStatusObserver observer : mLoginStatusObserverList){
            observer.onLoginStatusChanged();
        }
    }

    /**
     * Replaces any exception recorded earlier and notifies even if the value is unchanged.
     */
    public void setLoginException(NotLoginException notLoginException) {
        mNotLoginException = notLoginException;
        notifyLoginStatusChanged();
    }

    public boolean isWithLoginException() {
        return mNotLoginException != null;
    }

    /**
     * Notifies observers even when no exception was recorded.
     */
    public void clearLoginException() {
        mNotLoginException = null;
        notifyLoginStatusChanged();
    }

    public NotLoginException getLoginException() {
        return mNotLoginException;
    }

    public void addWorkingWork(AbstractApiRequestWork apiRequestWork) {
        synchronized(mCurrentWorkingWorkList) {
            mCurrentWorkingWorkList.add(apiRequestWork);
        }
    }

    public void removeWorkingWork(AbstractApiRequestWork apiRequestWork) {
        synchronized(mCurrentWorkingWorkList) {
            mCurrentWorkingWorkList.remove(apiRequestWork);
        }
    }

    /**
     * Only asks each work to cancel; works stay in the list until they call removeWorkingWork
     * themselves.
     */
    public void cancelAllWorkingWork() {
        synchronized(mCurrentWorkingWorkList) {
            for(AbstractApiRequestWork apiRequestWork : mCurrentWorkingWorkList) {
                apiRequestWork.cancel();
            }
        }
    }

    /**
     * Plain GET through the shared client, copying the whole response body into the caller's sink.
     * Bad URLs and I/O errors are printed and swallowed, so the caller cannot tell a failure from
     * an empty body. The sink is not closed here.
     */
    public void doRequest(String urlString, BufferedSink sink) {
        OkHttpClient client = getHttpClient();
        Request request = new com.squareup.okhttp.Request.Builder().url(urlString).build();
        try {
            Response response = client.newCall(request).execute();
            sink.writeAll(response.body().source());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks one of three strategies from the call's type. If no type matches, the result stays
     * null; the assert only fires when assertions are enabled.
     */
    public <ResultVo> ResultVo doRequest(
            WorkEnvironment workEnvironment, RequestCall<ResultVo> requestCall)
            throws NoApiException, IOException {
        ResultVo result = null;
        if (requestCall.isTypeNormal()) {
            result = doNormalRequest(workEnvironment, requestCall);
        } else if (requestCall.isTypeDebug()){
            result = doDebugRequest(workEnvironment, requestCall);
        } else if(requestCall.isTypeDownload()) {
            result = doDownloadRequest(workEnvironment, requestCall);
        } else {
            assert(false);
        }

        return result;
    }

    /**
     * Parses the UTF-8 response stream straight into the requested class without buffering it.
     * Malformed JSON is logged and gives null; other I/O failures and NoApiException propagate to
     * the caller.
     */
    private <ResultVo> ResultVo doNormalRequest(
            WorkEnvironment workEnvironment, RequestCall<ResultVo> requestCall)
            throws NoApiException, IOException {
        ApiRequest request = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();

        // Declared outside the try so that finally can close whichever of the two was actually
        // opened.
        JsonReader jsonReader = null;
        InputStream is = null;
        try {
            is = sendRequest(workEnvironment, request);
            jsonReader = new JsonReader(
                    new InputStreamReader(is, CHARSET_UTF_8));
            Gson gson = new Gson();
            return gson.fromJson(jsonReader, returnType);
        } catch (MalformedJsonException jsonException) {
            Log.e(LOG_TAG, "MalformedJsonException: ", jsonException);
        } finally {
            IOUtils.closeSilently(is);
            IOUtils.closeSilently(jsonReader);
        }

        return null;
    }

    /**
     * Same contract as doNormalRequest, but first logs the serialized request body and reads the
     * whole response into a string so it can be logged before parsing. generateRequest is called
     * once here and again inside sendRequest.
     */
    private <ResultVo> ResultVo doDebugRequest(
            WorkEnvironment workEnvironment, RequestCall<ResultVo> requestCall)
            throws NoApiException, IOException {
        ApiRequest request = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();

        BufferedReader bufferedReader = null;
        InputStream is = null;
        try {
            RequestBody requestBody = request.generateRequest(workEnvironment);
            OutputStream os = new ByteArrayOutputStream();
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(os));
            requestBody.writeTo(bufferedSink);
            // Flushing pushes the buffered bytes into os; without it, toString could miss part of
            // the body.
            bufferedSink.flush();
            Log.d(LOG_TAG, os.toString());

            is = sendRequest(workEnvironment, request);
            bufferedReader = new BufferedReader(new InputStreamReader(is, CHARSET_UTF_8));

            StringBuilder builder = new StringBuilder();
            String aux = "";

            // readLine drops line terminators, so the lines are joined without newlines; this is
            // harmless for JSON, where they are only whitespace.
            while ((aux = bufferedReader.readLine()) != null) {
                builder.append(aux);
            }
            String responseString = builder.toString();
            logLongMessage(responseString);

            Gson gson = new Gson();
            return gson.fromJson(responseString, returnType);
        } catch (MalformedJsonException jsonException) {
            Log.e(LOG_TAG, "MalformedJsonException: ", jsonException);
        } finally {
            IOUtils.closeSilently(is);
            IOUtils.closeSilently(bufferedReader);
        }

        return null;
    }

    /**
     * Downloads produce no JSON from the server, so the result object is built from this fixed
     * success body and the file details are attached to it.
     */
    private static final String fakeSuccessDownloadResponse = "{\"success\":true}";
    /**
     * Streams the response into a temp file in the cache directory, then renames it to the
     * request's target path. With assertions disabled, any return type other than
     * DownloadResponseVo yields null.
     */
    private <ResultVo> ResultVo doDownloadRequest(
            WorkEnvironment workEnvironment, RequestCall<ResultVo> requestCall)
            throws NoApiException, IOException {

        ApiRequest request = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();
        assert( returnType.equals(DownloadResponseVo.class));
        String filePath = request.getDownloadFileName();
        DownloadProgressCallbacks downloadProgressCallbacks = request.getDownloadCallbacks();
        ResultVo result = null;

        if (returnType.equals(DownloadResponseVo.class)) {
            DownloadVo downloadVo = new DownloadVo();

            InputStream inputStream  = sendRequest(workEnvironment, request);

            File cacheDir = workEnvironment.getCacheDir();
            // The random name "temp.<n>.download" means a partial download never appears at the
            // target path.
            File tempFile = File.createTempFile("temp.", ".download", cacheDir);

            // Returns the number of bytes written; copy stops early if the request is cancelled
            // during the transfer.
            long downloadSize = copy(request, inputStream, tempFile, downloadProgressCallbacks);
            File targetFile = new File(filePath);
            if (request.isCanceled() == false) {
                // filePath must have a parent component, because getParentFile is dereferenced
                // here.
                targetFile.getParentFile().mkdirs();
                if (tempFile.exists()) {
                    // renameTo can fail, for example when the cache directory and the target are
                    // on different filesystems; the temp file is then deleted and the failure is
                    // reported as an IOException.
                    boolean isSuccess = tempFile.renameTo(targetFile);
                    if (isSuccess == false) {
                        Log.e(LOG_TAG, "Failed to rename " + tempFile.getPath() + " to " + targetFile.getPath());
                        tempFile.delete();
                        throw new IOException("Failed to rename " + tempFile.getPath() + " to " + targetFile.getPath());
                    }
                } else {
                    Log.e(LOG_TAG, "Failed to rename " + tempFile.getPath() + " due to it doesn't exist.");
                }
            } else {
                // delete temp file
                IOUtils.closeSilently(inputStream);
                // On cancel, the stream is closed and the partial temp file removed, but a normal
                // result is still returned below.
                if (tempFile.exists()) {
                    tempFile.delete();
                } else {
                    Log.e(LOG_TAG, "Failed to delete " + tempFile.getPath() + " after cancel due to it doesn't exist.");
                }
            }

            // Records the temp path even though the file has by now been renamed or deleted.
            downloadVo.filePathTemp = tempFile.getPath();
            downloadVo.filePath = filePath;
            // This is the byte count reached before the stream ended or the request was cancelled.
            downloadVo.size = downloadSize;

            Gson gson = new Gson();
            DownloadResponseVo responseVo = gson.fromJson(fakeSuccessDownloadResponse, DownloadResponseVo.class);
            responseVo.setDownloadVo(downloadVo);
            result = (ResultVo) responseVo;
        }

        return result;
    }

    /**
     * Splits the message into 1000-character Log.d calls. For example, 2500 chars gives i = 0..2,
     * logging [0,1000), [1000,2000) and [2000,2500). When the length is an exact multiple, the
     * last pass logs an empty string.
     */
    private void logLongMessage(String message) {
        int maxLogSize = 1000;
        for(int i = 0; i <= message.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            Log.d(LOG_TAG, message.substring(start, end));
        }
    }

    /**
     * Returns "/webapi/<path>" with a leading slash; only the probe in makeSureURL uses it, and it
     * strips that slash again.
     */
    private final String computePath(Api api) {
        return String.format(Locale.ENGLISH, "/%s/%s", BASE_URL, api.getPath());
    }
    /**
     * Serializes the generated request body into a string used as a URL query. A write failure is
     * printed, and whatever bytes reached os are returned.
     */
    private String computeQuery(WorkEnvironment workEnvironment, ApiRequest request) {
        RequestBody requestBody = request.generateRequest(workEnvironment);
        OutputStream os = new ByteArrayOutputStream();
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(os));
        try {
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return os.toString();
    }

    /**
     * NoApiException comes from the ApiManager lookup of the request's API name.
     */
    private Api getApiByRequestCall(
            WorkEnvironment workEnvironment, RequestCall requestCall) throws NoApiException {
        ApiRequest request = requestCall.getRequest();
        ApiManager apiManager = workEnvironment.getApiManager();
        return apiManager.fetchAPI(request.getApiName());
    }

    /**
     * Builds "<base>/webapi/<path>?<body>". If the API lookup or URL building fails, urlString
     * stays empty and the result starts with "?".
     */
    public String computeUrl(WorkEnvironment workEnvironment, RequestCall requestCall) {
        ApiRequest request = requestCall.getRequest();
        String urlString = "";
        try {
            Api api = getApiByRequestCall(workEnvironment, requestCall);
            URL connectURL = getConnectURL(api);
            urlString = connectURL.toString();
        } catch (NoApiException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String query = computeQuery(workEnvironment, request);
        return urlString + "?" + query;
    }

    /**
     * Always POSTs, with the generated request body. The request's tag is attached to the OkHttp
     * call, which lets calls be identified by tag. HTTP status is not checked here; the body
     * stream is returned, and the caller must close it.
     */
    private InputStream sendRequest(WorkEnvironment workEnvironment, ApiRequest request)
            throws NoApiException,
            MalformedURLException,
            IOException {
        ApiManager apiManager = workEnvironment.getApiManager();
        Api api = apiManager.fetchAPI(request.getApiName());
        URL url = getConnectURL(api);

        String urlString = url.toString();
        RequestBody requestBody = request.generateRequest(workEnvironment);
        Request.Builder builder = new Request.Builder();

        Request okRequest = builder
                .url(urlString)
                .post(requestBody)
                .tag(request.getTag())
                .build();
        OkHttpClient client = getHttpClient();
        Response okResponse= client.newCall(okRequest).execute();
        ResponseBody resBody = okResponse.body();
        return resBody.byteStream();
    }

    private final URL getConnectURL(Api api) throws MalformedURLException {
        URL url = getURL();
        return getConnectURL(url, api);
    }

    private final URL getConnectURL(URL url, Api api) throws MalformedURLException {
        return new URL(String.format(Locale.ENGLISH, "%s/%s/%s", url.toExternalForm(), BASE_URL, api.getPath()));
    }

    /**
     * mConnectData must have been set, or this dereference throws a NullPointerException.
     */
    public final URL getURL() {
        return mConnectData.getUrl();
    }

    /**
     * Settles mConnectData's URL when only candidates are known. It returns at once if there is no
     * connect data or a URL is already set. A single candidate is taken without probing; several
     * candidates are probed in parallel with the ApiInfo self-query.
     */
    public final void makeSureURL(WorkEnvironment workEnvironment) throws RelayException {
        if (!isWithConnectData()) {
            return;
        }
        ApiInfo apiInfo = new ApiInfo();
        RequestCall<ApiResponseVo> request = apiInfo.setAsQuerySelf();
        // Kept as "/" when the API lookup fails, so the probe then targets the candidate's root.
        String path = "/";
        try {
            Api api = getApiByRequestCall(workEnvironment, request);
            path = computePath(api);
        } catch (NoApiException e) {
            e.printStackTrace();
        }
        String query = computeQuery(workEnvironment, request.getRequest());

        if (mConnectData.getUrl() != null) {
            return;
        }

        List<URL> allValidUrlList = getConnectData().getPossibleUrlList();
        CheckDSMExistenceCallable.Result result = null;
        if (allValidUrlList.size() == 0) {
            return;
        } else if(allValidUrlList.size() == 1) {
            mConnectData.setUrl(allValidUrlList.get(0));
            return;
        } else {
            // The pool is sized to the number of candidates so that every probe starts at once;
            // delayed re-submissions queue behind them.
            ExecutorService exec = Executors.newFixedThreadPool(allValidUrlList.size());
            CompletionService<CheckDSMExistenceCallable.Result> completionService
                    = new ExecutorCompletionService<CheckDSMExistenceCallable.Result>(exec);
            for(final URL customURL : allValidUrlList) {
                CheckDSMExistenceCallable callable
                        = new CheckDSMExistenceCallableImpl(customURL, path, query);
                completionService.submit(callable);
            }

            try {
                // n counts the futures still outstanding, including delayed re-submissions.
                int n = allValidUrlList.size();
                while (n > 0) {
                    try {
                        // take blocks until any probe finishes, so results are handled in
                        // completion order rather than list order.
                        Future<CheckDSMExistenceCallable.Result> future = completionService.take();
                        --n;
                        CheckDSMExistenceCallable.Result tempResult = future.get();

                        // The last outstanding future is accepted as is, even if it is null or
                        // unsuccessful, and ends the loop.
                        if (n == 0) {
                            result = tempResult;
                            break;
                        } else if (tempResult != null) {
                            // Answers from non-standard ports are re-queued to come back after 10
                            // s, and n is raised to count them. For example, with A on 443 and B
                            // on 5001, if B answers first, A wins if it answers within those 10 s;
                            // otherwise B's result returns with its delay flag cleared and is
                            // accepted.
                            if (tempResult.isShouldBeDelay()) {
                                CheckDSMExistenceCallable r =
                                        new DelayResultCheckDSMExistenceCallable(tempResult);
                                completionService.submit(r);
                                ++n;
                            } else {
                                result = tempResult;
                                break;
                            }
                        }
                    } catch(InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        Throwable realException = e.getCause();
                        if (realException instanceof RelayException) {
                            throw (RelayException) realException;
                        }
                    }
                }
            } finally {
                // shutdown does not interrupt probes that are still running; they finish in the
                // background and their results are ignored.
                exec.shutdown();
            }
        }

        // decide URL
        if (result != null) {
            // Only a result with a parsed response sets the URL; otherwise the connect data keeps
            // a null URL.
            boolean isValid = result.isSuccess();
            if (isValid) {
                URL realURL = result.getURL();
                mConnectData.setUrl(realURL);
            }
        }
    }

    public final boolean isWithConnectData() {
        return mConnectData != null;
    }

    public final ConnectData getConnectData() {
        return mConnectData;
    }

    public final void setConnectData(ConnectData connectData) {
        mConnectData = connectData;
    }

    /**
     * Copies in BUFFER_SIZE chunks, checking cancellation before each read, so it stops within one
     * chunk of a cancel. Progress is reported with the running total after each chunk and once
     * more at the end, so the final value is reported twice. The input stream is left open for the
     * caller.
     */
    private long copy(ApiRequest request, InputStream inputStream,
                      File tempFile, DownloadProgressCallbacks callbacks)
            throws IOException {
        if (inputStream == null || tempFile == null) {
            throw new IOException("inputStream == null || tempFile == null");
        }

        if (tempFile.getParentFile().exists() == false) {
            tempFile.getParentFile().mkdirs();
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
        // The temp file was just created empty, so writing from offset 0 produces exactly the
        // downloaded bytes.
        RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
        try {
            long downloadSize = 0;
            int bytesRead = 0;
            while (request.isCanceled() == false &&
                    (bytesRead = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                randomAccessFile.write(buffer, 0, bytesRead);
                downloadSize += bytesRead;

                // notify progress every BUFFER_SIZE
                if(callbacks != null) {
                    callbacks.onProgress(downloadSize);
                }
            }

            // notify progress finally
            if(callbacks != null) {
                callbacks.onProgress(downloadSize);
            }

            return downloadSize;
        } finally {
            IOUtils.closeSilently(randomAccessFile);
        }
    }

    /**
     * progress is the cumulative number of bytes written so far, not the size of the latest chunk.
     */
    public static interface DownloadProgressCallbacks {
        void onProgress(long progress);
    }

    // HttpClient
    public SyHttpClient getHttpClient() {
        if (mHttpClient == null) {
            synchronized (mHttpClientLock) {
                if (mHttpClient == null) {
                    boolean toVerifyCertificate = needVerifyCertificate();
                    CookieStore cookieStore = getCookieStore();
                    mHttpClient = createStandardHttpClient(
                            cookieStore, toVerifyCertificate);
                }
            }
        }
        return mHttpClient;
    }

    /**
     * Calls already in flight keep using the old client; only later getHttpClient calls build a
     * new one.
     */
    public void resetHttpClient() {
        mHttpClient = null;
    }

    @SuppressLint("TrulyRandom")
    private SyHttpClient createStandardHttpClient(
            CookieStore cookieStore, boolean toVerifyCertificate) {
        SyHttpClient client = new SyHttpClient();
        // Accepts every cookie into the injected store, which is the same store that getSessionId
        // reads.
        client.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setVerifyCertificate(toVerifyCertificate);

        return client;
    }

    /**
     * Maps the URL through RelayUtil.getRealURL, then returns the first cookie named "id"
     * (case-insensitive) stored for it. Returns null when there is no store, no such cookie, or
     * the URI conversion fails.
     */
    public String getSessionId(URL url) {
        String sid = null;
        CookieStore cookieStore = getCookieStore();

        if (cookieStore != null) {
            URL realUrl = null;
            try {
                realUrl = RelayUtil.getRealURL(url);
                URI uri = realUrl.toURI();
                List<HttpCookie> cookies = cookieStore.get(uri);

                for (HttpCookie cookie : cookies) {
                    if (cookie.getName().equalsIgnoreCase("id")) {
                        sid = cookie.getValue();
                        break;
                    }
                }
            } catch (URISyntaxException e) {
                Log.e(LOG_TAG, "getSessionId", e);
            }
        }

        return sid;
    }

    public boolean needVerifyCertificate() {
        Context context = getContext();
        // Defaults to true when the preference has never been set.
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                    .getBoolean("verify_certificate", true);
    }

    /**
     * Duplicates every cookie stored for srcServer under destServer's host, keeping name, value,
     * path, version, max-age, discard and secure. The cast relies on createStandardHttpClient
     * installing a CookieManager. A URI error is printed and nothing is copied.
     */
    public final void copyCookie(URL srcServer, URL destServer) {
        try {
            URI srcURI = srcServer.toURI();
            URI destURI = destServer.toURI();

            SyHttpClient client = getHttpClient();
            CookieManager cm = (CookieManager) client.getCookieHandler();
            CookieStore cookieStore = cm.getCookieStore();
            List<HttpCookie> cookies = cookieStore.get(srcURI);

            for (HttpCookie cookie : cookies) {
                HttpCookie destCookie = new HttpCookie(cookie.getName(), cookie.getValue());
                destCookie.setDomain(destURI.getHost());
                destCookie.setPath(cookie.getPath());
                destCookie.setVersion(cookie.getVersion());
                destCookie.setMaxAge(cookie.getMaxAge());
                destCookie.setDiscard(cookie.getDiscard());
                destCookie.setSecure(cookie.getSecure());
                cookieStore.add(destURI, destCookie);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A probe task; its Result is successful when a BasicResponseVo was parsed from the
     * candidate's reply.
     */
    private static interface CheckDSMExistenceCallable extends Callable<CheckDSMExistenceCallable.Result> {
        class Result {
            private URL mUrl;
            private BasicResponseVo mBasicResponseVo;
            /**
             * Set for candidates on ports other than 80 and 443, which makeSureURL defers before
             * accepting.
             */
            private boolean mShouldBeDelay;
            public Result(URL url, BasicResponseVo basicResponseVo, boolean shouldBeDelay) {
                mUrl = url;
                mBasicResponseVo = basicResponseVo;
                mShouldBeDelay = shouldBeDelay;
            }

            public URL getURL() {
                return mUrl;
            }

            public BasicResponseVo getBasicResponseVo() {
                return mBasicResponseVo;
            }

            public boolean isShouldBeDelay() {
                return mShouldBeDelay;
            }

            public void setShouldBeDelay(boolean toBeDelay) {
                mShouldBeDelay = toBeDelay;
            }

            public boolean isSuccess() {
                return getBasicResponseVo() != null;
            }
        }
    }

    /**
     * Sleeps and then hands back an earlier result. Its constructor clears the shared result's
     * delay flag, so makeSureURL accepts it on return instead of deferring it again.
     */
    private static class DelayResultCheckDSMExistenceCallable implements CheckDSMExistenceCallable {
        CheckDSMExistenceCallable.Result mResult;
        int mDelaySeconds;
        private static int DEFAULT_DELAYED_SECOND = 10;
        public DelayResultCheckDSMExistenceCallable(
                CheckDSMExistenceCallable.Result result) {
            mResult = result;
            mDelaySeconds = DEFAULT_DELAYED_SECOND;
            result.setShouldBeDelay(false);
        }

        @Override
        public Result call() throws Exception {
            try {
                // An interrupt only cuts the wait short; the same result is still returned.
                Thread.sleep(mDelaySeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return mResult;
        }
    }

    /**
     * Each probe builds its own client with no cookie handler and certificate verification off, so
     * probing never touches the shared client's cookies.
     */
    private static class CheckDSMExistenceCallableImpl implements CheckDSMExistenceCallable {
        private URL mUrl;
        private String mPath;
        private String mQuery;
        private String mPathAndQuery;
        private SyHttpClient mClient = createTemporaryHttpClient();

        public CheckDSMExistenceCallableImpl(URL url, String path, String query) {
            mUrl = url;
            mPath = path;
            mQuery = query;
            // For example, path "/webapi/<p>" and query "q" become "webapi/<p>?q" once the leading
            // slash is removed.
            mPathAndQuery = mPath + "?" + mQuery;
            if (mPathAndQuery.startsWith("/")) {
                mPathAndQuery = mPathAndQuery.replaceFirst("/", "");
            }
        }

        private SyHttpClient createTemporaryHttpClient() {
            SyHttpClient client = new SyHttpClient();
            client.setVerifyCertificate(false);
            // connection timeout
            client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
            client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            return client;
        }

        @Override
        public CheckDSMExistenceCallable.Result call() throws Exception {
            Result result = null;

            String protocal = mUrl.getProtocol();
            String host = mUrl.getHost();
            int port = mUrl.getPort();
            String path = mUrl.getPath();

            String pathQueryApiInfo;
            if (path.endsWith("/")) {
                pathQueryApiInfo = path + mPathAndQuery;
            } else {
                pathQueryApiInfo = path + "/" + mPathAndQuery;
            }

            URL connectURL = null;
            try {
                // A candidate without an explicit port keeps port -1 here, so the default port for
                // its protocol is used.
                connectURL = new URL(protocal, host, port, pathQueryApiInfo);
            } catch (MalformedURLException e) {
                // MalformedURLException should not happen
                e.printStackTrace();
            }

            if (connectURL == null) {
                return result;
            }

            Request request = new com.squareup.okhttp.Request.Builder().url(connectURL).build();

            JsonReader jsonReader = null;

            Gson gson = new Gson();
            try {
                Response response = mClient.newCall(request).execute();
                InputStream is = response.body().byteStream();
                jsonReader = new JsonReader(
                        new InputStreamReader(is, CHARSET_UTF_8));

                BasicResponseVo responseVo =
                        gson.fromJson(jsonReader, BasicResponseVo.class);

                // getPort returns -1 when no port is written, so such candidates are also delayed;
                // the non-short-circuit "|" gives the same result as "||" here.
                boolean shouldBeDelay = port == 443 | port == 80 ? false : true;
                result = new CheckDSMExistenceCallable.Result(mUrl, responseVo, shouldBeDelay);
            } catch (JsonSyntaxException jsonException) {
                jsonException.printStackTrace();
            } catch (RelayException e){
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the reader is closed; closing it also closes the response stream beneath
                // it.
                IOUtils.closeSilently(jsonReader);
            }

            return result;
        }
    }
}
