/*
 * Base activity whose onCreate runs in a fixed order: it sets up the window, handles the launching
 * intent, sets the layout from contentView, notifies ORouter and then calls init. A coroutine Job
 * ties coroutines to the main dispatcher. The Job is recreated on create and restart, and onStop
 * cancels it along with Rx subscriptions, disposables and the loading dialog. Each resume
 * reapplies a stored language setting to both the activity and application resources. Permission
 * results go through EasyPermissions to a shared PermissionRequester.
 */
package com.caltezo.core.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.profiler.AppLaunchTimer
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.StatusBarUtil
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), LoadingCallback,
  CoroutineScope, EasyPermissions.PermissionCallbacks {

  var loadingDialog: LoadingDialog? = null

  var mActivity: Activity = this

  private var mPermissionHelper: PermissionRequester? = null

  /**
   * Fetches the requester on first access and keeps it for later calls.
   */
  val permissionHelper: PermissionRequester
    get() {
      if (mPermissionHelper == null) {
        mPermissionHelper = PermissionRequester.getInstance()
      }
      return mPermissionHelper as PermissionRequester
    }

  private var compositeDisposable: CompositeDisposable? = null

  var TAG: String = javaClass.name

  var pageName = javaClass.simpleName

  /**
   * Reading coroutineContext before onCreate assigns this throws, because the property is
   * lateinit.
   */
  private lateinit var job: Job
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  /**
   * Runs at construction, before onCreate, so the launch timer also covers the activity's setup.
   */
  init {
    AppLaunchTimer.startTimer(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Created before handleIntent and init, so coroutines launched there get a live Job.
    job = Job()
    setupWindow()
    intent?.let {
      handleIntent(it)
    }
    setContentView(contentView)
    ORouter.onCreate(this)
    init()
  }

  override fun onRestart() {
    super.onRestart()
    // A fresh Job is needed here because onStop cancelled the previous one, and a cancelled Job
    // cannot start new coroutines.
    job = Job()
  }

  private val timeMap = hashMapOf<Activity, Long>()

  override fun onResume() {
    super.onResume()
    initLanguage()
    AppLaunchTimer.stopTimerWhenIdle(this)
  }

  override fun onStop() {
    super.onStop()
    releaseLoading()
    SubHelper.unsubscribe(this)
    clearAllDisposable()
    job.cancel()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    handleIntent(intent)
    ORouter.onCreate(this)
  }

  private fun setupWindow() {
    // Portrait is forced only when no orientation was set, so an orientation declared elsewhere is
    // left as it is.
    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    StatusBarUtil.setStatusBarDarkMode(this, useDarkStatusBar())
  }

  /**
   * The result is dark only when the subclass asks for a black status bar and night mode is off.
   * For example, isBlackStatusBar true with night mode on gives false.
   */
  private fun useDarkStatusBar(): Boolean {
    if (isBlackStatusBar()) {
      if (getNightModeIsOpen()) {
        return false
      }
      return true
    } else {
      return false
    }
  }

  open fun isBlackStatusBar(): Boolean {
    return true
  }

  protected open fun handleIntent(intent: Intent) {

  }

  abstract fun init()

  protected abstract val contentView: Int

  override fun showLoading() {
    // The dialog is created once and reused on later calls.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog()
    }
    loadingDialog?.showLoading(this)
  }

  override fun dismissLoading() {
    loadingDialog?.dismissLoading()
  }

  override fun releaseLoading() {
    loadingDialog?.releaseLoading()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
                                          grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    permissionHelper.onPermissionsGranted(this, requestCode, perms)
  }

  override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    permissionHelper.onPermissionsDenied(this, requestCode, perms)
  }

  fun addDisposable(disposable: Disposable) {
    // The composite is created on the first add. Because onStop only clears it, the same composite
    // keeps accepting adds after a restart.
    if (compositeDisposable == null) {
      compositeDisposable = CompositeDisposable()
    }
    compositeDisposable?.add(disposable)
  }

  fun clearAllDisposable() {
    compositeDisposable?.clear()
  }

  private fun initLanguage() {
    // Reads a value such as "en-US" from the lang_config preferences. An empty value leaves the
    // current locale untouched.
    val langSetValue = SPUtils.getString("sp_lang_setting", null, "lang_config")
    if (!TextUtils.isEmpty(langSetValue)) {
      var loc = Locale.getDefault()

      // A non-empty part before the dash sets the language, and a non-empty second part sets the
      // country. "zh-TW" gives Locale("zh","TW"), "fr" gives Locale("fr"), and "-US" keeps the
      // default locale.
      if (!TextUtils.isEmpty(langSetValue.split("-")[0])) {
        if (TextUtils.isEmpty(langSetValue.split("-").getOrNull(1))) {
          loc = Locale(langSetValue.split("-")[0])
        } else {
          loc = Locale(langSetValue.split("-")[0],
            langSetValue.split("-")[1])
        }

      }

      val resources = resources
      val dm = resources.displayMetrics
      val config = resources.configuration
      config.locale = loc

      // The locale is applied to both the activity's and the application's resources, so strings
      // loaded through either context follow it.
      resources.updateConfiguration(config, dm)

      // app level update
      val appContext = applicationContext
      val appResources = appContext.resources
      val appDm = appResources.displayMetrics
      val appConfig = appResources.configuration
      appConfig.locale = loc
      appResources.updateConfiguration(appConfig, appDm)
    }
  }


}
