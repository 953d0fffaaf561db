/*
 * Builds the request sent to a web API: a subclass picks the API name, a method and a version
 * rule, stores typed parameters and optional files, then turns them into an HTTP body through
 * generateRequest or into a JSON object through generateJsonObject. Both paths look the API up in
 * the work environment's ApiManager, ask the VersionComputer for a version, and write the api,
 * version and method fields before a snapshot of the parameters. The generate*Call methods wrap
 * the request in a RequestCall of a given type. Error codes become WebApiError objects through a
 * builder cached once per request class.
 */
package com.zalvono.lib.webapi.request;

import android.content.Context;
import android.util.Pair;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.zalvono.lib.R;
import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.net.ApiManager;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.SynoMultipartBuilder;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must call setApiMethod before any body, JSON object or getMethod call, since each of
 * these calls toString on the method and a null one throws.
 */
public abstract class ApiRequest {
    /**
     * Field names of the three entries every request carries ahead of its own parameters.
     */
    private static final String API = "api";
    private static final String VERSION = "version";
    private static final String METHOD = "method";

    private static final int WEBAPI_DEFAULT_API_VERSION = 1;

    /**
     * Internal codes sit far above the server's 100-121 range: the network base is 29000000 +
     * 10000 = 29010000, so NO_NETWORK is 29010001, CONNECT_NOT_SET 29010002 and
     * RELAY_TUNNEL_DISABLE 29010003.
     */
    protected static final int INTERNAL_ERR__BASE = 29000000;
    protected static final int INTERNAL_NETWORK_ERR__BASE = INTERNAL_ERR__BASE + 10000;
    public static final int INTERNAL_NETWORK_ERR__NO_NETWORK = INTERNAL_NETWORK_ERR__BASE + 1;
    public static final int INTERNAL_NETWORK_ERR__CONNECT_NOT_SET = INTERNAL_NETWORK_ERR__BASE + 2;
    public static final int INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE = INTERNAL_NETWORK_ERR__BASE + 3;

    /**
     * Codes the server returns; createBaseErrorBuilder maps each one to a user message.
     */
    protected static final int WEBAPI_ERR_UNKNOWN = 100;
    protected static final int WEBAPI_ERR_BAD_REQUEST = 101;
    protected static final int WEBAPI_ERR_NO_SUCH_API = 102;
    protected static final int WEBAPI_ERR_NO_SUCH_METHOD = 103;
    protected static final int WEBAPI_ERR_NOT_SUPPORTED_VERSION = 104;
    public static final int WEBAPI_ERR_NO_PERMISSION = 105;
    protected static final int WEBAPI_ERR_SESSION_TIMEOUT = 106;
    protected static final int WEBAPI_ERR_SESSION_INTERRUPT = 107;
    protected static final int WEBAPI_ERR_HANDLE_UPLOAD = 108;
    protected static final int WEBAPI_ERR_PROCESS_RELAY = 109;
    protected static final int WEBAPI_ERR_PROCESS_ENTRY = 110;
    protected static final int WEBAPI_ERR_PROCESS_LIB = 111;
    protected static final int WEBAPI_ERR_COMPOUND_STOP = 112;
    protected static final int WEBAPI_ERR_COMPOUND_REJECT = 113;
    protected static final int WEBAPI_ERR_NO_REQUIRED_PARAM = 114;
    protected static final int WEBAPI_ERR_NOT_ALLOW_UPLOAD = 115;
    protected static final int WEBAPI_ERR_NOT_ALLOW_DEMO = 116;
    protected static final int WEBAPI_ERR_INTERNAL_ERROR = 117;
    protected static final int WEBAPI_ERR_PROCESS_NAME_ERROR = 118;
    public static final int WEBAPI_ERR_SID_NOT_FOUND = 119;
    protected static final int WEBAPI_ERR_REQUEST_PARAMETER_INVALID = 120;
    protected static final int WEBAPI_ERR_NO_MATCH_LIB_ENTRY = 121;

    private String mApiName;
    private Method mMethod;
    private VersionComputer mVersionComputer;
    private boolean mIsCanceled = false;
    private Object mTag = null;
    /**
     * When true, every parameter is sent as its JSON text; when false, primitives are sent as
     * plain strings.
     */
    private boolean mJsonFormatForParameterInUrl;

    /**
     * Insertion-ordered so parameters are sent in the order they were first put; guarded by
     * locking on the map itself.
     */
    private final Map<String, JsonElement> mParams = new LinkedHashMap<String, JsonElement>();
    /**
     * Files to upload; a non-empty list switches generateRequest to a multipart body.
     */
    private List<Pair<String, File>> mFiles = new ArrayList<Pair<String, File>>();

    /**
     * Shared by all instances and guarded by locking on the map itself; keyed by the concrete
     * subclass.
     */
    private static Map<Class, WebApiError.Builder> sErrorBuilderMap = new HashMap<Class, WebApiError.Builder>();

    /**
     * Left for subclasses to fill; exposed through getDownloadFileName and getDownloadCallbacks.
     */
    protected String mDownloadFileName;
    protected ConnectionManager.DownloadProgressCallbacks mDownloadCallbacks;

    /**
     * The other three constructors delegate here, defaulting the version rule to a fixed version 1
     * and the JSON flag to true when they are not given.
     */
    protected ApiRequest(String apiName, VersionComputer versionComputer, boolean isJsonFormatParam) {
        mJsonFormatForParameterInUrl = isJsonFormatParam;
        setApiName(apiName);
        setVersionComputer(versionComputer);
    }

    protected ApiRequest(String apiName) {
       this(apiName, new SimpleVersionComputer(WEBAPI_DEFAULT_API_VERSION));
    }

    protected ApiRequest(String apiName, boolean isJsonFormatParam){
        this(apiName, new SimpleVersionComputer(WEBAPI_DEFAULT_API_VERSION),isJsonFormatParam);
    }
    protected ApiRequest(String apiName, VersionComputer versionComputer) {
        this(apiName, versionComputer,true);
    }

    /**
     * Shorthand for a Normal call; clz is the type the RequestCall is created with.
     */
    protected final <T> RequestCall<T> generateCall(Class<T> clz) {
        return generateNormalCall(clz);
    }

    protected final <T> RequestCall<T> generateCall(RequestCall.Type type, Class<T> clz) {
        return new RequestCall<T>(type, this, clz);
    }

    protected final <T> RequestCall<T> generateNormalCall(Class<T> clz) {
        return generateCall(RequestCall.Type.Normal, clz);
    }

    protected final <T> RequestCall<T> generateDownloadCall(Class<T> clz) {
        return generateCall(RequestCall.Type.Download, clz);
    }

    protected final <T> RequestCall<T> generateDebugCall(Class<T> clz) {
        return generateCall(RequestCall.Type.Debug, clz);
    }

    /**
     * Maps each server code and each internal network code to a string resource; several codes
     * share the generic system-error message. The strings are read from the context once, at
     * registration.
     */
    protected final WebApiError.Builder createBaseErrorBuilder(Context context) {
        WebApiError.Builder errBuilder = new WebApiError.Builder(context)
                .registerError(WEBAPI_ERR_UNKNOWN, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_BAD_REQUEST, com.zalvono.dsmail.R.string.error_connect_fail)
                .registerError(WEBAPI_ERR_NO_SUCH_API, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_NO_SUCH_METHOD, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_NOT_SUPPORTED_VERSION, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_NO_PERMISSION, com.zalvono.dsmail.R.string.error__login__no_privilege)
                .registerError(WEBAPI_ERR_SESSION_TIMEOUT, com.zalvono.dsmail.R.string.error_network_not_available)
                .registerError(WEBAPI_ERR_SESSION_INTERRUPT, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_HANDLE_UPLOAD, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_PROCESS_RELAY, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_PROCESS_ENTRY, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_PROCESS_LIB, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_COMPOUND_STOP, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_COMPOUND_REJECT, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_NO_REQUIRED_PARAM, com.zalvono.dsmail.R.string.error_invalid)
                .registerError(WEBAPI_ERR_NOT_ALLOW_UPLOAD, com.zalvono.dsmail.R.string.error_invalid)
                .registerError(WEBAPI_ERR_NOT_ALLOW_DEMO, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_INTERNAL_ERROR, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_PROCESS_NAME_ERROR, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_SID_NOT_FOUND, com.zalvono.dsmail.R.string.error__login__no_privilege)
                .registerError(WEBAPI_ERR_REQUEST_PARAMETER_INVALID, com.zalvono.dsmail.R.string.error_system)
                .registerError(WEBAPI_ERR_NO_MATCH_LIB_ENTRY, com.zalvono.dsmail.R.string.error_system)
                .registerError(INTERNAL_NETWORK_ERR__NO_NETWORK, com.zalvono.dsmail.R.string.no_network_connection)
                .registerError(INTERNAL_NETWORK_ERR__CONNECT_NOT_SET, com.zalvono.dsmail.R.string.error_system)
                .registerError(INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE, R.string.error_tunnel_disabled);

        return errBuilder;
    }

    /**
     * Hook for subclasses to add their own codes on top of the base set; getErrorBuilder caches
     * its result per class, so it runs once per class.
     */
    protected WebApiError.Builder createErrorBuilder(Context context) {
        return createBaseErrorBuilder(context);
    }

    // One error builder is cached per request class
    protected final WebApiError.Builder getErrorBuilder(Context context) {
        // The first caller's context builds the entry and later calls reuse it even with another
        // context; the lock keeps two threads from building for the same class at once.
        Class<? extends ApiRequest> clz = getClass();

        synchronized (sErrorBuilderMap) {
            if (!sErrorBuilderMap.containsKey(clz)) {
                sErrorBuilderMap.put(clz, createErrorBuilder(context));
            }
            return sErrorBuilderMap.get(clz);
        }
    }

    /**
     * Message lookup uses this request's API and method names, so the method must be set.
     */
    public WebApiError getError(Context context, int errCode) {
        return getErrorBuilder(context).build(this, errCode);
    }

    /**
     * Setters return this so subclasses can chain them.
     */
    protected ApiRequest setApiName(String apiName) {
        mApiName = apiName;
        return this;
    }

    protected ApiRequest setApiMethod(Method method) {
        mMethod = method;
        return this;
    }

    protected ApiRequest setVersionComputer(VersionComputer versionComputer) {
        mVersionComputer = versionComputer;
        return this;
    }

    /**
     * Copies under the lock so callers can iterate while other threads keep putting or removing
     * parameters.
     */
    private Map<String, JsonElement> getParamsCopy() {
        Map<String, JsonElement> paramsCopy = new LinkedHashMap<String, JsonElement>();
        synchronized (mParams) {
            paramsCopy.putAll(mParams);
        }
        return paramsCopy;
    }

    /**
     * Each typed overload wraps the value in a JsonElement and stores it under key through the
     * private overload.
     */
    protected final void putParam(String key, Boolean value) {
        putParam(key, new JsonPrimitive(value));
    }

    protected final void putParam(String key, Number value) {
        putParam(key, new JsonPrimitive(value));
    }

    protected final void putParam(String key, Character value) {
        putParam(key, new JsonPrimitive(value));
    }

    protected final void putParam(String key, String value) {
        putParam(key, new JsonPrimitive(value));
    }

    /**
     * Elements become JSON values recursively; see convertListToJsonArray for what happens to
     * nulls and unsupported types.
     */
    protected final void putParam(String key, List valueList) {
        putParam(key, convertListToJsonArray(valueList));
    }

    protected final void putParam(String key, Map valueMap) {
        putParam(key, convertMapToJsonObject(valueMap));
    }

    /**
     * A repeated key replaces the value but keeps the key's first position, as LinkedHashMap does.
     */
    private final void putParam(String key, JsonElement value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
    }

    /**
     * Files live outside mParams and are not sent by generateJsonObject; name becomes the filename
     * in the multipart header.
     */
    protected final void putParam(String name, File file) {
        Pair<String, File> pair = new Pair<>(name, file);
        mFiles.add(pair);
    }
    protected final void removeParam(String key) {
        synchronized (mParams) {
            mParams.remove(key);
        }
    }

    public void tag(Object object) {
        mTag = object;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Boolean, Character, Number and String become primitives, a JsonElement passes through, and
     * List and Map recurse; null or any other type gives null, which the list and map converters
     * then drop.
     */
    private static JsonElement convertObjectToJsonElement(Object value) {
        return (value == null)
                ? null
                : (value instanceof Boolean)
                ? new JsonPrimitive((Boolean) value)
                : (value instanceof Character)
                ? new JsonPrimitive((Character) value)
                : (value instanceof Number)
                ? new JsonPrimitive((Number) value)
                : (value instanceof String)
                ? new JsonPrimitive((String) value)
                : (value instanceof JsonElement)
                ? (JsonElement) value
                : (value instanceof List)
                ? convertListToJsonArray((List) value)
                : (value instanceof Map)
                ? convertMapToJsonObject((Map) value)
                : null;
    }

    /**
     * Transforms and then filters through Guava views, copying into an ArrayList that keeps only
     * non-null results in the list's order; for example [1, "a", null] gives [1,"a"].
     */
    private static JsonArray convertListToJsonArray(List valueList) {
        List<JsonElement> jsonValueList = new ArrayList<>(Collections2.filter(Collections2.transform(
                valueList,
                new Function<Object, JsonElement>() {
                    @Override
                    public JsonElement apply(Object value) {
                        return convertObjectToJsonElement(value);
                    }
                }
        ), new Predicate<JsonElement>() {
            @Override
            public boolean apply(JsonElement jsonElement) {
                return jsonElement != null;
            }
        }));
        // With assertions enabled, any dropped element makes this fail, as with the three-to-two
        // example above.
        assert jsonValueList.size() == valueList.size();

        JsonArray jsonArray = new JsonArray();
        for (JsonElement value : jsonValueList)
            jsonArray.add(value);

        return jsonArray;
    }

    /**
     * Same transform-and-filter scheme as for lists: an entry whose value converts to null is
     * dropped, so {a: 1, b: null} gives {"a":1}.
     */
    private static JsonObject convertMapToJsonObject(Map<String, Object> valueMap) {
        List<Map.Entry<String, JsonElement>> entryList = new ArrayList<>(Collections2.filter(Collections2.transform(
                valueMap.entrySet(),
                new Function<Map.Entry<String, Object>, Map.Entry<String, JsonElement>>() {
                    @Override
                    public Map.Entry<String, JsonElement> apply(Map.Entry<String, Object> entry) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        JsonElement jsonValue = convertObjectToJsonElement(value);
                        return (jsonValue == null)
                                ? null
                                : new AbstractMap.SimpleEntry<>(key, jsonValue);
                    }
                }
        ), new Predicate<Map.Entry<String, JsonElement>>() {
            @Override
            public boolean apply(Map.Entry<String, JsonElement> entry) {
                return entry != null;
            }
        }));
        // As with lists, this fails when assertions are enabled and an entry was dropped.
        assert entryList.size() == valueMap.size();

        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : entryList)
            jsonObject.add(entry.getKey(), entry.getValue());
        return jsonObject;
    }

    /**
     * Fixed fields go first, then the parameter snapshot; a parameter named api, method or version
     * replaces the fixed value, since JsonObject.add overwrites an existing member.
     */
    protected JsonObject generateJsonObject(WorkEnvironment workEnvironment) {
        ApiManager apiManager = workEnvironment.getApiManager();

        Api api = null;
        try {
            api = apiManager.fetchAPI(mApiName);
        } catch (NoApiException e) {
            e.printStackTrace();
        }
        assert api != null;

        JsonObject object = new JsonObject();
        object.addProperty(API, mApiName);
        object.addProperty(METHOD, mMethod.toString());
        // The version comes from the request's VersionComputer, which may use the environment and
        // the API entry.
        object.addProperty(VERSION, mVersionComputer.computeVersion(workEnvironment, api));

        for (Map.Entry<String, JsonElement> entry : getParamsCopy().entrySet())
            object.add(entry.getKey(), entry.getValue());

        return object;
    }

    public String getDownloadFileName() {
        return mDownloadFileName;
    }

    public ConnectionManager.DownloadProgressCallbacks getDownloadCallbacks() {
        return mDownloadCallbacks;
    }

    public String getApiName(){
        return mApiName;
    }
    public String getMethod(){
        return mMethod.toString();
    }

    /**
     * Builds the HTTP body: multipart form data when files were added, a URL-encoded form
     * otherwise, both starting with api, version and method and then the parameters in order.
     */
    public RequestBody generateRequest(WorkEnvironment workEnvironment){
        ApiManager apiManager = workEnvironment.getApiManager();
        Api api = null;
        try {
            api = apiManager.fetchAPI(mApiName);
        } catch (NoApiException e) {
            e.printStackTrace();
        }
        assert api != null;
        // Computed once and written as a decimal string in either branch.
        int version = mVersionComputer.computeVersion(workEnvironment,api);
        RequestBody requestBody;
        if(mFiles!=null && mFiles.size()>0){
            SynoMultipartBuilder multipartBuilder = new SynoMultipartBuilder().type(SynoMultipartBuilder.FORM);
            multipartBuilder.addFormDataPart(API,mApiName);
            multipartBuilder.addFormDataPart(VERSION,Integer.toString(version));
            multipartBuilder.addFormDataPart(METHOD,mMethod.toString());
            // Every file goes out under the part name file, with the pair's first value as its
            // filename and a text/plain content type.
            for(Pair<String ,File> pair : mFiles){
                String filename = pair.first;
                File value = pair.second;
                multipartBuilder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + filename + "\""),
                        RequestBody.create(MediaType.parse("text/plain"), value));
            }
            for(Map.Entry<String, JsonElement> entry : getParamsCopy().entrySet()){
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                String upValue;
                // Encoding rule, the same in the form branch below: with the JSON flag the string
                // abc is sent as its JSON text, quotes included, five characters; without it only
                // the three characters abc are sent, while arrays and objects stay JSON text such
                // as [1,2].
                if (mJsonFormatForParameterInUrl)
                    upValue = value.toString();
                else if (value.isJsonPrimitive())
                    upValue = value.getAsString();
                else
                    upValue = value.toString();
                multipartBuilder.addFormDataPart(key,upValue);
            }
            requestBody = multipartBuilder.build();
        }else{
            // No files: a URL-encoded form whose fields follow the same order and encoding rule.
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            formEncodingBuilder.add(API,mApiName);
            formEncodingBuilder.add(VERSION,Integer.toString(version));
            formEncodingBuilder.add(METHOD,mMethod.toString());
            for(Map.Entry<String, JsonElement> entry : getParamsCopy().entrySet()){
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                String upValue;
                if (mJsonFormatForParameterInUrl)
                    upValue = value.toString();
                else if (value.isJsonPrimitive())
                    upValue = value.getAsString();
                else
                    upValue = value.toString();
                formEncodingBuilder.add(key,upValue);
            }
            requestBody = formEncodingBuilder.build();
        }
        return requestBody;
    }

    /**
     * Only sets a flag read back by isCanceled; this class does not stop any work itself.
     */
    public void setCanceled(){
        mIsCanceled = true;
    }

    public boolean isCanceled(){
        return mIsCanceled;
    }

    /**
     * Whatever toString returns is sent as the method field and used in error messages.
     */
    public interface Method {
        @Override
        String toString();
    }
}
