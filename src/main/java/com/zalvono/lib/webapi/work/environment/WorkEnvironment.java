/*
 * Holds the state every work shares: the Context, an ApiManager, a PersistentCookieStore wired
 * into a ConnectionManager, and the current login details. Requests and URL computation go through
 * the ConnectionManager, with this environment passed along. The connection data, login info,
 * known APIs and cookies can be saved as one JSON object file under the app's connections
 * directory, and they are restored on construction when a file name is given. Saving happens only
 * while the environment is marked connected, and it is triggered by password and token updates, by
 * API and cookie change listeners, and by setLoginSuccess. Subclasses supply the login and logout
 * works and the directories.
 */
package com.zalvono.lib.webapi.work.environment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.data.ConnectData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.data.LoginResponseData;
import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.net.ApiManager;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.lib.webapi.net.PersistentCookieStore;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.request.ApiAuth;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.sylib.syhttp.SyHttpClient;
import com.zalvono.lib.util.ObjectFileUtilities;
import com.zalvono.sylib.util.TrustDeviceHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The work environment.
 */
public abstract class WorkEnvironment {
    
    /**
     * The Context managed by this WorkEnvironment.
     */
    private Context mContext;

    /**
     * The managed API instance.
     */
    private ApiManager mApiManager;

    /**
     * The managed ConnectionManager instance.
     */
    private ConnectionManager mConnectionManager;

    /**
     * The managed PersistentCookieStore instance.
     */
    private PersistentCookieStore mCookieStore;
    
    /**
     * Whether this environment is already has working connection.
     */
    private boolean mIsWithConnection = false;
    
    /**
     * The LoginInfo instance
     */
    private LoginInfo mLoginInfo;
    
    /**
     * The name of object file. It is the path of the persistant object file.
     * @see #saveConnectionToPersistant
     * @see #triggerToSaveConnectionToPersistant
     */
    private String mObjectFileName;

    /**
     * Construct a new WorkEnvironment and initializing all the properties.
     * @param context
     * @param objectFileName The name of object file.
     */
    protected WorkEnvironment(Context context, String objectFileName) {
        mContext = context;
        // The generate hooks run from this constructor, so a subclass override executes before
        // that subclass's own fields are initialised and must not rely on them.
        mApiManager = generateApiManager();
        mCookieStore = generateCookieStore();
        // The cookie store must exist first, because the ConnectionManager is built around it.
        mConnectionManager = new ConnectionManager(mContext, mCookieStore);
        
        mObjectFileName = objectFileName;
        // A non-empty file name restores the saved connection and marks the environment connected.
        // A null or empty name starts fresh and not connected, with no login info until
        // setConnection.
        if (!TextUtils.isEmpty(mObjectFileName)) {
            loadConnectionFromPersistant();
            mIsWithConnection = true;
        }
        
        // Listeners are attached only after loading, so restoring APIs and cookies from the file
        // cannot trigger a save during construction.
        mApiManager.setOnApiChangedListener(new ApiManager.OnApiChangedListener() {
            
            @Override
            public void onApiChanged() {
                // Any API or cookie change rewrites the whole connection file, but only while the
                // environment is marked connected.
                triggerToSaveConnectionToPersistant();
            }
        });
        
        mCookieStore.setOnCookieChangedListener(new PersistentCookieStore.OnCookieChangedListener() {
            
            @Override
            public void onCookieChanged() {
                triggerToSaveConnectionToPersistant();
            }
        });
    }
    
    /**
     * Construct a new WorkEnvironment and initializing all the properties.
     * @param context
     */
    protected WorkEnvironment(Context context) {
        // Nothing is loaded, and saving stays off until setLoginSuccess(true).
        this(context, null);
    }

    /**
     * @return The Context managed by this WorkEnvironment.
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * Generate a new ApiManager for initializing the mApiManager property.
     * @return a new ApiManager.
     */
    protected ApiManager generateApiManager() {
        return new ApiManager();
    }

    /**
     * Generate a new PersistentCookieStore for initializing the mCookieStore property.
     * @return a new PersistentCookieStore.
     */
    protected PersistentCookieStore generateCookieStore() {
        return new PersistentCookieStore();
    }
    
    /**
     * @return the ConnectionManager managed by this work environment.
     */
    public final ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * @return the ApiManager managed by this work environment.
     */
    public ApiManager getApiManager() {
        return mApiManager;
    }
    
    public ConnectionConfig getConnectionConfig() {
        // Returns a new ConnectionConfig on each call; it keeps no state and reads this
        // environment's ApiManager.
        return new ConnectionConfig();
    }

    /**
     * A common method used to do the request call. It disptaches the request
     * call to the ConnectionManager to execute the request call.
     * @param requestCall
     * @return ResultVo
     * @throws IOException
     * @throws NoApiException
     * @see com.zalvono.lib.webapi.net.ConnectionManager#doRequest
     * @see com.zalvono.lib.webapi.net.RequestCall Request Call
     */
    public <ResultVo> ResultVo doRequest(RequestCall<ResultVo> requestCall)
            throws NoApiException, IOException {

        // The environment itself is passed along so the ConnectionManager can read its state while
        // executing the call.
        return mConnectionManager.doRequest(this, requestCall);
    }

    /**
     * Register a working work to the ConnectionManager.
     * @param work
     * @see com.zalvono.lib.webapi.net.ConnectionManager#addWorkingWork
     */
    public void addWorkingWork(AbstractApiRequestWork work) {
        mConnectionManager.addWorkingWork(work);
    }

    /**
     * Unregister a working work from the ConnectionManager.
     * @param work
     * @see com.zalvono.lib.webapi.net.ConnectionManager#removeWorkingWork
     */
    public void removeWorkingWork(AbstractApiRequestWork work) {
        mConnectionManager.removeWorkingWork(work);
    }

    /**
     * @return The http client in this work environment.
     * @see com.zalvono.lib.webapi.net.ConnectionManager#getHttpClient
     */
    public SyHttpClient getHttpClient() {
        return mConnectionManager.getHttpClient();
    }

    /**
     * Compute the api URL.
     * @param requestCall
     * @return the url String.
     * @see com.zalvono.lib.webapi.net.ConnectionManager#computeUrl
     * @see com.zalvono.lib.webapi.net.RequestCall Request Call
     */
    public String computeUrl(RequestCall requestCall) {
        return mConnectionManager.computeUrl(this, requestCall);
    }


    /**
     * Set the connection information.
     * @param connectData The connection information.
     */
    public void setConnection(ConnectData connectData) {
        // Replaces any earlier login info, so the account, password and tokens from a previous
        // connection are dropped and only the input address is kept.
        mLoginInfo = new LoginInfo();
        mLoginInfo.setConnection(connectData);
        // Each connection gets a fresh random UUID file name, separate from any earlier
        // connection's file.
        setupObjectFileName();
        
        // Known APIs and the HTTP client are reset before the new ConnectData is installed, so
        // state from the previous server is not reused. No save happens here; the file is first
        // written on a later update or on setLoginSuccess(true).
        ApiManager apiManager = getApiManager();
        // reset the api setting.
        apiManager.resetKnownAPIs();
        
        ConnectionManager connectionManager = getConnectionManager();
        // reset the http client of connection manager.
        connectionManager.resetHttpClient();
        // set the ConnectData of connection manager.
        connectionManager.setConnectData(connectData);
    }
    
    /**
     * Set the login account and password data.
     * @param loginData
     */
    public void updateLoginData(LoginData loginData) {
        // Requires login info created by setConnection or a loaded file. Unlike updatePassword,
        // this does not trigger a save.
        mLoginInfo.setAccount(loginData.getAccount());
        mLoginInfo.setPassword(loginData.getPassword());
    }
    
    /**
     * Set the login password.
     * @param password
     */
    public void updatePassword(String password) {
        mLoginInfo.setPassword(password);
        // The new password reaches the file at once when the environment is connected.
        triggerToSaveConnectionToPersistant();
    }
    
    /**
     * Set the session token and device token which is stored in login response data.
     * @param loginResponseData
     */
    public void updateLoginResponseData(LoginResponseData loginResponseData) {
        // The session token is always replaced, even by null. The device token is replaced only by
        // a non-empty value, so an earlier device token survives a reply without one.
        mLoginInfo.setSessionToken(loginResponseData.getSid());
        String did = loginResponseData.getDid();
        if (!TextUtils.isEmpty(did)) {
            mLoginInfo.setDeviceToken(loginResponseData.getDid());
            
            // add to tds helper.
            String address = getAddress();
            // getAccount reads the account stored earlier by updateLoginData, so the device id is
            // paired with this address and account in TrustDeviceHelper.
            String account = getAccount();
            TrustDeviceHelper tdsHelper = TrustDeviceHelper.getInstance(getContext());
            tdsHelper.addDeviceId(address, account, did);
        }
        // Saved whether or not a device token came back.
        triggerToSaveConnectionToPersistant();
    }

    /**
     * @return mObjectFileName The name of object file.
     */
    public String getObjectFileName() {
        return mObjectFileName;
    }
    
    /**
     * @param fileName The name of the object file. It will be the path of the persistant object file.
     */
    public void setObjectFileName(String fileName) {
        // Only the name changes: nothing is loaded or saved here, and later saves and
        // clearConnectionFile use the new file.
        mObjectFileName = fileName;
    }
    
    private void setupObjectFileName() {
        // random a file name by using a UUID.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString();
        setObjectFileName(fileName);
    }
    
    /**
     * Save the connection data to persistant folder when mIsWithConnection is ture.
     */
    public void triggerToSaveConnectionToPersistant() {
        // This is the single gate for writes: while mIsWithConnection is false, listener callbacks
        // and update methods leave the file alone.
        if (mIsWithConnection) {
            saveConnectionToPersistant();
        }
    }
    
    /**
     * Assign the mIsWithConnection.
     */
    public void setLoginSuccess(boolean isWithConnection) {
        // Passing true saves immediately. Passing false clears the flag before the trigger runs,
        // so nothing is written.
        mIsWithConnection = isWithConnection;
        triggerToSaveConnectionToPersistant();
    }

    /**
     * Save the connection by using an object file.
     */
    private void saveConnectionToPersistant() {
        // Snapshots the connect data, login info, known APIs and every cookie into one
        // ConnectionData and writes it as JSON. ConnectData must be non-null, because
        // ConnectionData derives its ConnectInfo from it.
        ConnectData connectData = getConnectionManager().getConnectData();
        LoginInfo loginInfo = mLoginInfo;
        ApiManager apiManager = getApiManager();
        Map<String, Api> apis = apiManager.getKnownAPIs();
        Map<URI, Set<HttpCookie>> cookies = mCookieStore.getAllCookies();
        ConnectionData connectionData = new ConnectionData(connectData, loginInfo, apis, cookies);
        ObjectFileUtilities.saveObjectToJsonFile(getConnectionFile(), connectionData, ConnectionData.class);
    }

    /**
     * Load the connection by using an object file.
     */
    private void loadConnectionFromPersistant() {
        // load object by the file.
        ConnectionData connectionData = ObjectFileUtilities.loadObjectByJsonFile(getConnectionFile(), ConnectionData.class);
        
        // upgrade the old version of ConnectionData object for compatible modification.
        boolean isUpgrade = connectionData.upgrade();
        // A file written before connectInfo was stored gets it rebuilt from LoginInfo and is
        // written back at once, so the next load finds connectInfo present and skips the upgrade.
        if (isUpgrade) {
            // try to store to the storage if we have done the upgrade.
            ObjectFileUtilities.saveObjectToJsonFile(getConnectionFile(), connectionData, ConnectionData.class);
        }
        // The loaded LoginInfo replaces the in-memory one, credentials and tokens included.
        mLoginInfo = connectionData.getLoginInfo();
        
        // setup connection information.
        ConnectInfo connectInfo = connectionData.getConnectInfo();
        // The connection comes from connectInfo, not from the address inside LoginInfo.
        getConnectionManager().setConnectData(connectInfo.convertToConnectData());
        
        // setup the api information.
        ApiManager apiManager = getApiManager();
        apiManager.setKnownAPIs(connectionData.getAPIs());
        mCookieStore.setAllCookies(connectionData.getCookies());
    }
    
    /**
     * Clear the connection file.
     */
    public void clearConnectionFile() {
        // Deletes the file for the current object file name; File.delete returns false when no
        // such file exists.
        getConnectionFile().delete();
    }

    /**
     * Generate the file object when save the connection data to an persistent
     * object file.
     * @return The connection file.
     * @see #saveConnectionToPersistant
     * @see #triggerToSaveConnectionToPersistant
     */
    protected File getConnectionFile() {
        // Built on every call, so it follows setObjectFileName. The name must be non-null, because
        // File(File, String) rejects a null child with NullPointerException.
        return new File(getConnectionsDir(), mObjectFileName);
    }

    /**
     * Clear all connection information.
     */
    public void clearAllConnectionInfo() {
        // Saving is switched off first, so clearing the login info and resetting the APIs cannot
        // recreate the file after it is deleted, even if a change listener fires.
        setLoginSuccess(false);
        // Afterwards getAccount, getPassword and getDeviceToken return null, and updateLoginData
        // needs a new setConnection.
        mLoginInfo = null;
        
        // clear the connection configuration.
        clearConnectionFile();
        
        // reset the http client of connection manager.
        getConnectionManager().resetHttpClient();
        
        // reset the api setting.
        getApiManager().resetKnownAPIs();
    }
    
    /**
     * Check whether we should do work with connection or not.
     * @return mIsWithConnection
     */
    public boolean isLogin() {
        // True after loading a saved file or after setLoginSuccess(true); false after
        // clearAllConnectionInfo or when built without a file name.
        return mIsWithConnection;
    }
    
    private final ConnectData getConnectData() {
        return getConnectionManager().getConnectData();
    }
    
    public final String getAddress() {
        ConnectData connectData = getConnectData();
        // Null while no ConnectData has been set.
        return connectData != null ? connectData.getInputAddress() : null;
    }
    
    public final String getAccount() {
        // These getters return null instead of failing when no login info exists, for example
        // after clearAllConnectionInfo.
        return mLoginInfo != null ? mLoginInfo.getAccount() : null;
    }
    
    public final String getPassword() {
        return mLoginInfo != null ? mLoginInfo.getPassword() : null;
    }
    
    public final String getDeviceToken() {
        return mLoginInfo != null ? mLoginInfo.getDeviceToken() : null;
    }
    
    protected File getConnectionsDir() {
        // Uses the Context's files directory, not the abstract getFilesDir below. The connections
        // folder is created on first use with mkdir, which makes only that one level.
        File filesDir = getContext().getFilesDir();
        File connectionsDir = new File(filesDir, "connections");
        if (!connectionsDir.exists()) {
            connectionsDir.mkdir();
        }
        return connectionsDir;
    }
    
    /**
     * Generate the re-login login data.
     * @return
     */
    public final LoginData generateReLoginData() {
        // Any of these may be null when no login info exists; they are passed into LoginData as
        // they are.
        String account = getAccount();
        String password = getPassword();
        String deviceToken = getDeviceToken();
        LoginData loginData = new LoginData(
                account,
                password);
        loginData.setDeviceToken(deviceToken);
        return loginData;
    }
    
    /**
     * Generate the work for doing login task.
     * @param loginData
     * @return
     */
    public abstract AbstractWork generateLoginWork(LoginData loginData);
    
    /**
     * Generate the work for doing logout task.
     * @return
     */
    public abstract AbstractWork generateLogoutWork();
    
    public abstract File getCacheDir();
    
    public abstract File getFilesDir();
    
    /**
     * The ConnectionConfig instance contains some function of ConnectionConfig 
     * which should not be override by developers.
     */
    public class ConnectionConfig {
        /**
         * True only when the auth API is known and its max version is at least
         * ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE, so a max version equal to that constant already
         * counts. A null API or a NoApiException gives false.
         */
        public boolean isSupportTrustDevice() {
            ApiManager apiManager = getApiManager();
            // A throwaway ApiAuth only supplies the name the auth API is registered under.
            String apiName = new ApiAuth().getApiName();
            try {
                Api api = apiManager.fetchAPI(apiName);
                if (api != null && api.getMaxVersion() >= ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE) {
                    return true;
                }
            } catch (NoApiException e) {
                e.printStackTrace();
            }
            return false;
        }
    }
    
    /**
     * Login state stored inside the connection file. The SerializedName keys fix the JSON format,
     * so renaming them stops existing files from loading these fields.
     */
    private static class LoginInfo {
        
        /**
         * The connection address.
         */
        private @SerializedName("address") String address;
        
        /**
         * The URL included protocol, domain and port.
         */
        private @SerializedName("url") URL url;
        
        /**
         * Account for a Dsm.
         */
        private @SerializedName("account") String account;

        /**
         * Password for a Dsm.
         */
        private @SerializedName("password") String password;
        
        /**
         * Session token for a Dsm.
         */
        private @SerializedName("sessionToken") String sessionToken;
        
        /**
         * Device token for a Dsm.
         */
        private @SerializedName("deviceToken") String deviceToken;
        
        /**
         * The HTTPS protocol name.
         */
        private static final String HTTPS = "https";
        
        public final boolean isUseHTTPS() {
            // Compares the stored URL's protocol with "https" exactly, case included.
            return HTTPS.equals(url.getProtocol());
        }
        
        public final void setConnection(ConnectData connectData) {
            // Only the input address is copied; url is not set here.
            address = connectData.getInputAddress();
        }
        
        public final void setAccount(String account) {
            this.account = account;
        }
        
        public final void setPassword(String password) {
            this.password = password;
        }
        
        public final void setSessionToken(String token) {
            this.sessionToken = token;
        }
        
        public void setDeviceToken(String token) {
            this.deviceToken = token;
        }
        
        public final String getAddress() {
            return address;
        }
        
        public final URL getUrl() {
            return url;
        }
        
        public final String getAccount() {
            return account;
        }
        
        public final String getPassword() {
            return password;
        }
        
        public final String getSessionToken() {
            return sessionToken;
        }
        
        public final String getDeviceToken() {
            return deviceToken;
        }
        
        public final ConnectInfo convertToConnectInfo() {
            // Used by ConnectionData.upgrade to rebuild connect info for files that lack it.
            return new ConnectInfo(getAddress(), isUseHTTPS(), getUrl());
        }
    }
    
    /**
     * Holds everything persisted for one connection, read and written as a single JSON object
     * whose keys come from SerializedName.
     */
    private static class ConnectionData {
        private @SerializedName("loginInfo") LoginInfo mLoginInfo = new LoginInfo();
        private @SerializedName("connectInfo") ConnectInfo mConnectInfo;
        private @SerializedName("apis") Map<String, Api> mAPIs = new HashMap<String, Api>();
        private @SerializedName("cookies") Map<URI, Set<HttpCookie>> mCookies = new HashMap<URI, Set<HttpCookie>>();
        
        ConnectionData(ConnectData connectData, LoginInfo loginInfo, Map<String, Api> apis, Map<URI, Set<HttpCookie>> cookies) {
            // ConnectInfo is derived from connectData, so connectData must not be null.
            mConnectInfo = new ConnectInfo(connectData);
            mLoginInfo = loginInfo;
            mAPIs = apis;
            mCookies = cookies;
        }
        
        /**
         * Build the connect information from an old version {@link LoginInfo} if it is missing.
         * @return true if the data was upgraded.
         */
        private boolean upgrade() {
            boolean upgradeFromOld = false;
            // A missing connectInfo marks an older file. It is rebuilt from LoginInfo's address,
            // URL and protocol, and returning true tells the loader to write the file back. For
            // example, a URL with protocol https gives useHTTPS true.
            if (mConnectInfo == null) {
                mConnectInfo = mLoginInfo.convertToConnectInfo();
                upgradeFromOld = true;
            }
            return upgradeFromOld;
        }
        
        public LoginInfo getLoginInfo() {
            return mLoginInfo;
        }

        public ConnectInfo getConnectInfo() {
            return mConnectInfo;
        }

        public Map<String, Api> getAPIs() {
            return mAPIs;
        }

        public Map<URI, Set<HttpCookie>> getCookies() {
            return mCookies;
        }
    }
    
    /**
     * A persisted copy of the three ConnectData fields that converts both ways, so the file never
     * holds ConnectData itself.
     */
    private static class ConnectInfo {
        
        /**
         * The connection address.
         */
        private @SerializedName("address") String mInputAddress;
        
        /**
         * The URL included protocol, domain and port.
         */
        private @SerializedName("url") URL mURL;
        
        /**
         * Whether HTTPS is used.
         */
        private @SerializedName("use_https") boolean mUseHTTPS;

        public ConnectInfo(String inputAddress, boolean useHTTPS, URL URL) {
            mInputAddress = inputAddress;
            mUseHTTPS = useHTTPS;
            mURL = URL;
        }
        
        /**
         * Copies the address, HTTPS flag and URL; convertToConnectData rebuilds a ConnectData from
         * the same three.
         */
        public ConnectInfo(ConnectData connectData) {
            mInputAddress = connectData.getInputAddress();
            mUseHTTPS = connectData.useHTTPS();
            mURL = connectData.getUrl();
        }
        
        public final String getInputAddress() {
            return mInputAddress;
        }
        
        public final boolean useHTTPS() {
            return mUseHTTPS;
        }
        
        public final URL getURL() {
            return mURL;
        }
        
        public final ConnectData convertToConnectData() {
            return new ConnectData(getInputAddress(), useHTTPS(), getURL());
        }
    }
}
