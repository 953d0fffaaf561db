/*
 * Connects the mail app's login state to the switch-account history library. It moves the current
 * login into a history record once, checks stored login data, and turns a WorkEnvironment into
 * LoginData or a HistoryRecord. Removing a history record follows a fixed chain: clear
 * notifications, mark the push record removed, then unpair when the record is paired. Unpairing
 * first recovers a connection through SwitchAccountManager when needed, then runs the unpair work.
 * Push records are keyed by the record's hashCode(). Deleting local files and preferences runs on
 * background threads, so callers return before it finishes.
 */
package com.zalvono.dsmail.util

import android.app.Activity
import android.content.Context

import com.zalvono.dsmail.Common
import com.zalvono.dsmail.activities.LoginPortalActivity
import com.zalvono.dsmail.ext.toAuthVo
import com.zalvono.dsmail.model.login.LoginManager
import com.zalvono.dsmail.model.preference.AccountPreferenceHelper
import com.zalvono.dsmail.model.push.PushRecordHelper
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.model.work.PersonalNotificationMobileUnPairWork
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment
import com.zalvono.lib.webapi.data.ConnectData
import com.zalvono.lib.webapi.vos.ApiVo
import com.zalvono.lib.webapi.vos.response.LoginResponseVo
import com.zalvono.lib.webapi.work.environment.RealWorkEnvironment
import com.zalvono.lib.webapi.work.environment.WorkEnvironment
import com.zalvono.lib.webapi.work.executor.CoroutineWorkExecutorFactory
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.helper.HistoryMigrateHelper
import com.zalvono.sylibx.switchaccount.core.history.helper.InvisibleHistoryDataHelper
import com.zalvono.sylibx.switchaccount.core.history.helper.LoginDataHelper
import com.zalvono.sylibx.switchaccount.core.history.manager.InvisibleHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.switchaccount.core.manager.other.SynoClearableCookieJar
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.webapi.throwable.WebApiException

import java.io.File

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.JavaNetCookieJar

object HistoryUtils {

    /**
     * Tag for the error logged when the unpair request throws.
     */
    private val LOG_TAG = HistoryUtils::class.java.simpleName

    /**
     * For migrate LoginData to HistoryRecord and implement corresponding functions.
     */

    @JvmStatic
    fun migrateLoginDataToHistory(context: Context, loginManager: LoginManager) {
        // Migration stops unless a user is logged in and the migrate helper reports no earlier
        // migration.
        if (!loginManager.isLogin) return
        if (HistoryMigrateHelper.isMigrated(context)) return

        val workEnvironment = loginManager.mailWorkEnvironment
        // getCurrentLoginData returns null when the environment is logged out or has no address,
        // so nothing is saved.
        val loginData = getCurrentLoginData(workEnvironment) ?: return
        HistoryMigrateHelper.saveLoginDataToHistory(loginData, context)
        // setCookieData needs a RealWorkEnvironment for its HTTP client and device token; the
        // cookies are stored against the login data just saved.
        setCookieData(workEnvironment as RealWorkEnvironment)

        // The API map is written only when the file is missing, so an existing map is never
        // overwritten here.
        if (!Common.getApiMapFile(context).exists()) {
            ApiUtil.saveApiMap(context, workEnvironment.apiManager.knownAPIs)
        }
    }

    @JvmStatic
    fun checkCurrentLoginData(activity: Activity, loginManager: LoginManager) {
        val loginData = getCurrentLoginData(loginManager.workEnvironment)
        if (loginData == null) return

        // When the helper runs this callback, the user is logged out through LogoutUtils;
        // LoginPortalActivity is the activity class handed to the helper.
        LoginDataHelper.checkCurrentLoginData(loginData, activity, LoginPortalActivity::class.java) {
            LogoutUtils.logoutWhenCurrentLoginDataNotFound(loginManager)
        }
    }

    @JvmStatic
    fun isLoginDataWithCookie(workEnvironment: WorkEnvironment): Boolean {
        // Unlike getCurrentLoginData, this does not require a logged-in environment, only a
        // non-null address.
        val loginData = getLoginData(workEnvironment) ?: return false
        val cookieData = CookieManager.getInstance(workEnvironment.context).getCookieData(loginData)
        return cookieData != null
    }

    @JvmStatic
    fun isLoginDataValid(workEnvironment: WorkEnvironment, requireLogin: Boolean): Boolean {
        // With requireLogin false, saved connection info can be validated even while logged out.
        if (requireLogin) {
            if (!workEnvironment.isLogin) return false
        }

        val loginData = getLoginData(workEnvironment) ?: return false
        return LoginDataHelper.isConnectionInfoValid(loginData, workEnvironment.context)
    }

    /**
     * For remove history record, account data and notifications.
     */

    fun removeHistoryAndUnpair(historyRecord: HistoryRecord, clearCookieOnUnPairSuccess: Boolean, context: Context, onFinish: (Boolean) -> Unit = { }) {
        // The record's hashCode() is the key for every push-record lookup below, so records with
        // equal hashes share push state.
        val recordHash = historyRecord.hashCode()

        // Notification lookup reads the push record by hash before setAsRemoved changes it.
        removeNotification(recordHash)
        PushRecordHelper.checkRemoveRecordNotSupportNotificationWithAccountInfo(recordHash)
        PushRecordHelper.setAsRemoved(recordHash)
        // Unpairing may finish asynchronously; local data removal on the next line starts without
        // waiting for onFinish.
        checkToUnPairOrRemove(historyRecord, clearCookieOnUnPairSuccess, context, onFinish)
        // The account directory is deleted except apiMap.json.
        removeHistoryData(historyRecord, context)
    }

    fun retryRemoveHistory(recordHash: Int, context: Context) {
        // Looks the record up by hash among invisible histories and does nothing if it is gone; a
        // retry always clears history and cookie on success.
        val historyRecord = InvisibleHistoryManager.getInstance(context).getHistory(recordHash) ?: return
        checkToUnPairOrRemove(historyRecord, true, context)
    }

    private fun checkToUnPairOrRemove(historyRecord: HistoryRecord, clearCookieOnSuccess: Boolean, context: Context, onFinish: (Boolean) -> Unit = { }) {
        // An unpaired record has nothing to unpair remotely, so success is reported right after
        // the optional local cleanup.
        if (PushRecordHelper.isPaired(historyRecord.hashCode())) {
            tryToUnPair(historyRecord, clearCookieOnSuccess, context, onFinish)
        } else {
            if (clearCookieOnSuccess) InvisibleHistoryDataHelper.removeHistoryAndCookie(historyRecord, context)
            onFinish(true)
        }
    }

    private fun tryToUnPair(historyRecord: HistoryRecord, clearCookieOnSuccess: Boolean, context: Context, onFinish: (Boolean) -> Unit) {
        // Builds a fresh environment from the record rather than using the current session.
        val workEnvironment = getMailWorkEnvironment(historyRecord, context)

        if (PushRecordHelper.needRecoverConnectionWhenUnPair(historyRecord.hashCode())) {
            tryToUnPairWithRecoverConnection(workEnvironment, historyRecord, clearCookieOnSuccess, onFinish)
        } else {
            requestToUnPair(workEnvironment, historyRecord, clearCookieOnSuccess, onFinish)
        }
    }

    private fun tryToUnPairWithRecoverConnection(workEnvironment: MailWorkEnvironment, historyRecord: HistoryRecord, clearCookieOnSuccess: Boolean, onFinish: (Boolean) -> Unit) {
        val context = workEnvironment.context
        // The cookie jar wraps the new environment's cookie handler, so cookies from the recovered
        // session reach the environment that sends the unpair request.
        val cookieJar = SynoClearableCookieJar(workEnvironment.httpClient.cookieHandler)
        val loginHandler = getLoginHandlerForUnpair(workEnvironment, clearCookieOnSuccess, onFinish)
        val multipleLoginHandler = getMultipleLoginHandlerForUnpair(workEnvironment, clearCookieOnSuccess, onFinish)
        // Silent recovery; whichever success callback fires then calls requestToUnPair.
        SwitchAccountManager(context, cookieJar = cookieJar, loginHandler = loginHandler, multipleLoginHandler = multipleLoginHandler, silentMode = true).recoverConnection(historyRecord.toLoginData())
    }

    private fun getLoginHandlerForUnpair(workEnvironment: MailWorkEnvironment, clearCookieOnSuccess: Boolean, onFinish: (Boolean) -> Unit) = object : LoginHandler {
        override fun onLoginSuccess(authVo: AuthVo, loginData: LoginData) {
            // The record is rebuilt from the login data the recovery returned, tagged as the MAIL
            // service.
            val historyRecord = HistoryRecord(loginData, LoginCommon.SynoService.MAIL)
            requestToUnPair(workEnvironment, historyRecord, clearCookieOnSuccess, onFinish)
        }

        override fun onLoginFail(exception: Exception, loginData: LoginData?) {
            // A failed login ends the removal with false, and no unpair request is sent.
            onFinish(false)
        }

        override fun onLoginCancel() {}

        override fun onOtpError(exception: WebApiException, loginData: LoginData, isSupportTrustDevice: Boolean) {
            onFinish(false)
        }

        override fun validateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData) {}
    }

    private fun getMultipleLoginHandlerForUnpair(workEnvironment: MailWorkEnvironment, clearCookieOnSuccess: Boolean, onFinish: (Boolean) -> Unit) = object : MultipleLoginHandler {
        override fun onLoginSuccessWithConnection(authVo: AuthVo, loginData: LoginData) {
            val historyRecord = HistoryRecord(loginData, LoginCommon.SynoService.MAIL)
            requestToUnPair(workEnvironment, historyRecord, clearCookieOnSuccess, onFinish)
        }

        override fun validateQueryAllWithConnection(loginData: LoginData) {}
    }

    fun requestToUnPair(workEnvironment: MailWorkEnvironment, historyRecord: HistoryRecord, clearCookieOnSuccess: Boolean, onFinish: (Boolean) -> Unit) {
        // Each outcome calls onFinish once: with the work result, or with false on an exception.
        val handler = object : SimpleWorkStatusHandler<Boolean>() {
            override fun onPostResult(result: Boolean) {
                if (result) {
                    // Only a successful unpair deletes the environment's account directory and, if
                    // asked, the history and cookie.
                    removeApiMapAndAccountFilesDir(workEnvironment)
                    if (clearCookieOnSuccess) InvisibleHistoryDataHelper.removeHistoryAndCookie(historyRecord, workEnvironment.context)
                }
                onFinish(result)
            }

            override fun onPostException(e: Exception) {
                LogUtil.e(LOG_TAG, "requestToUnPair() failed: ", e)
                onFinish(false)
            }
        }
        // The unpair work runs on LoginManager.LOGIN_LOGOUT_EXECUTOR; the handler receives its
        // result or exception.
        CoroutineWorkExecutorFactory.generateWorkTask(PersonalNotificationMobileUnPairWork(workEnvironment), handler)
                .executeOnExecutor(LoginManager.LOGIN_LOGOUT_EXECUTOR)
    }

    private fun removeHistoryData(historyRecord: HistoryRecord, context: Context) {
        // Preferences and files are cleared on a plain thread, so the caller returns first.
        Thread {
            AccountPreferenceHelper(context).clear(historyRecord)
            removeAccountFilesDir(Common.getAccountFilesDir(context, historyRecord), listOf("apiMap.json"))
        }.start()
    }

    /**
     * For deleting data on logout.
     */

    fun removeCurrentAccountData(context: Context) {
        // Logout acts on the current mail environment instance.
        val workEnvironment = StatusManager.getMailWorkEnvironmentInstance()

        getCurrentLoginData(workEnvironment)?.let {
            // The password is set to null before saving, so the shared history keeps address and
            // account without it.
            it.password = null
            ShareHistoryManager.getInstance(context).saveHistory(HistoryRecord(it, LoginCommon.SynoService.MAIL))
        }
        // The cookie is removed synchronously; push record, preferences and files are cleared
        // later on the thread.
        removeCookie(workEnvironment)

        Thread {
            PushRecordHelper.deleteRecord(workEnvironment)
            AccountPreferenceHelper(context).clear(workEnvironment)
            removeAccountFilesDir(Common.getAccountFilesDir(workEnvironment))
        }.start()
    }

    fun removeApiMapAndAccountFilesDir(workEnvironment: WorkEnvironment) {
        Thread {
            removeAccountFilesDir(Common.getAccountFilesDir(workEnvironment))
        }.start()
    }

    @Synchronized
    private fun removeAccountFilesDir(accountFilesDir: File, exceptChildren: List<String> = emptyList()) {
        val sizeNeedToDecrease = FileUtilities.dirSize(Common.getMessagesFilesDir(accountFilesDir))
        FileUtilities.removeDirRecursively(accountFilesDir, exceptChildren)
        StatusManager.getCacheManagerInstance().decreaseSize(sizeNeedToDecrease)
    }

    private fun removeNotification(recordHash: Int) {
        // Returns early, leaving notifications, when isWithSameAccount is true for this hash.
        if (PushRecordHelper.isWithSameAccount(recordHash)) return

        // Without a DS account id there are no notifications to remove.
        val dsAccountId = PushRecordHelper.getDsAccountId(recordHash) ?: return
        StatusManager.getNewMailManagerInstance().removeNotifications(dsAccountId)
    }

    private fun removeCookie(workEnvironment: WorkEnvironment) {
        val cookieManager = CookieManager.getInstance(workEnvironment.context)
        // No cookie is removed when address or account is null, because no record can be built.
        val historyRecord = getHistoryRecord(workEnvironment) ?: return
        cookieManager.removeCookieData(historyRecord)
    }

    /**
     * For extracting workEnvironment data.
     */

    @JvmStatic
    fun setCookieData(workEnvironment: RealWorkEnvironment) {
        val cookieManager = CookieManager.getInstance(workEnvironment.context)
        val loginData = getCurrentLoginData(workEnvironment) ?: return
        val cookieJar = JavaNetCookieJar(workEnvironment.httpClient.cookieHandler)
        // A session id object is built from the device token and converted to AuthVo, then stored
        // with the login data and cookie jar.
        val sidVo = LoginResponseVo.generateSidVoWithDid(workEnvironment.deviceToken)
        cookieManager.setCookieData(loginData, cookieJar, sidVo.toAuthVo())
    }

    @JvmStatic
    fun isCurrent(workEnvironment: WorkEnvironment): Boolean {
        // Compares with the current mail environment using equals().
        return workEnvironment == StatusManager.getMailWorkEnvironmentInstance()
    }

    fun isCurrentLoginData(historyRecord: HistoryRecord): Boolean = with(StatusManager.getMailWorkEnvironmentInstance()) {
        // Matches on user-input address, account and HTTPS flag; password and URL are ignored.
        historyRecord.userInputAddress == address && historyRecord.account == account && historyRecord.isHttps == useHttps()
    }

    @JvmStatic
    fun getCurrentLoginData(workEnvironment: WorkEnvironment): LoginData? {
        // A logged-out environment yields null even if its address is set.
        if (!workEnvironment.isLogin) return null
        return getLoginData(workEnvironment)
    }

    private fun getLoginData(workEnvironment: WorkEnvironment): LoginData? {
        // A null address yields null; makeSureURL runs before url is read so the LoginData gets
        // the resolved URL, and an unparsable URL becomes null.
        workEnvironment.address ?: return null
        workEnvironment.connectionManager.makeSureURL(workEnvironment)
        return LoginData(workEnvironment.address, workEnvironment.account, workEnvironment.useHttps(), false, workEnvironment.password, workEnvironment.url?.toHttpUrlOrNull())
    }

    fun getHistoryRecord(workEnvironment: WorkEnvironment): HistoryRecord? {
        // Both address and account must be non-null, otherwise null is returned.
        return if (workEnvironment.address != null && workEnvironment.account != null) {
            HistoryRecord(workEnvironment.address, workEnvironment.account, workEnvironment.password, workEnvironment.useHttps(), LoginCommon.SynoService.MAIL)
        } else null
    }

    private fun getMailWorkEnvironment(historyRecord: HistoryRecord, context: Context): MailWorkEnvironment = MailWorkEnvironment(context).apply {
        // The connection uses the user-typed address and HTTPS flag. knownAPIs is replaced only
        // when ApiUtil returns a stored map for this record.
        connection = ConnectData(historyRecord.userInputAddress, historyRecord.isHttps)
        updateLoginData(historyRecord.toLoginData())
        ApiUtil.queryApiMap(context, historyRecord)?.let {
            apiManager.knownAPIs = it
        }
    }

}
