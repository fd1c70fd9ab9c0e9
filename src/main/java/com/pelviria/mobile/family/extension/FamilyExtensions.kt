/*
 * Top-level Android helpers for Glide image loading, status and navigation bar styling, network
 * and IP lookup, file and calendar-marker creation, and a two-button dialog. The network helpers
 * read system services through the context from AppContextHolder rather than a passed-in Context.
 * getRequestIp builds on getNetworkType's codes. For code 1 it formats the Wi-Fi int address
 * through ipIntToString, and for other non-zero codes it calls getLocalIpAddress. The bar helpers
 * assign systemUiVisibility outright, so whichever runs last decides the flags.
 */
package com.pelviria.mobile.family.extension

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.haibin.calendarview.Calendar
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.ui.transform.RoundCornerTransformation
import com.pelviria.mobile.family.R
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import statusbar.util.StatusBarUtil

/**
 * 加载圆角图
 *
 * @param context
 * @param url
 * @param cornerSize
 * @param imageView
 * @param placeHolderId
 */
fun displayRoundCornerImage(
        context: Context,
        url: String,
        cornerSize: Int,
        imageView: ImageView,
        placeHolderId: Int
) {
  // The placeholder resource doubles as the error image, and DiskCacheStrategy.ALL keeps both the
  // downloaded data and the transformed result on disk.
  Glide.with(context).load(url)
      .placeholder(placeHolderId)
      .dontAnimate()
      .error(placeHolderId)
      .transform(
          RoundCornerTransformation(context, cornerSize)
      ).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)



}

/**
 * 根据 tabType 设置状态栏：为 1 时给 view 加上状态栏高度的上边距，否则使用白色状态栏
 *
 */
fun exchangeTab(tabType: Int, view: View?, context: Activity) {
  // statusHeight is 44 only on API 19 to 23 and 0 elsewhere, and it is used only as
  // StatusBarUtil.setColor's third argument.
  var sdkVersion = android.os.Build.VERSION.SDK_INT
  var statusHeight = 0
  if (sdkVersion in 19..23) {
    statusHeight = 44
  }
  if (tabType == 1) {
    //需要动态增加顶部间距
    if (view != null)
      // Casts are tried as Linear, then Relative, then Frame; a failed cast throws and falls
      // through, and if all three fail the margin is untouched. The brace-less if guards only this
      // try, so setTranslucent runs even when view is null.
      try {
        var layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
      } catch (e: Exception) {
        try {
          var layoutParams = view.layoutParams as RelativeLayout.LayoutParams
          layoutParams.topMargin = BarUtils.getStatusBarHeight()
        } catch (e: Exception) {
          try {
            var layoutParams = view.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
          } catch (e: Exception) {

          }
        }
      }
    StatusBarUtil.setTranslucent(context, true)


  } else {
    // 白色状态栏，深色状态栏图标
    StatusBarUtil.setColor(context, Color.WHITE, statusHeight)
    // Assigning rather than or-ing drops earlier flags, such as hideSNBar's layout flags.
    context.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
  }


}

/**
 * 使用白色状态栏和深色状态栏图标
 *
 */
fun Activity.exchangeTab() {
  var sdkVersion = android.os.Build.VERSION.SDK_INT
  var statusHeight = 0
  if (sdkVersion in 19..23) {
    statusHeight = 44
  }

  StatusBarUtil.setColor(this, Color.WHITE, statusHeight)
  window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


}

/**
 * 获取本地ip
 * @return 本地 IPv4 地址，获取不到时为 ""
 */
fun getLocalIpAddress(): String {
  // Returns the first non-loopback IPv4 address in interface enumeration order; a SocketException
  // is logged and yields an empty string.
  try {
    val en = NetworkInterface.getNetworkInterfaces()
    while (en!!.hasMoreElements()) {
      val intf = en.nextElement()
      val enumIpAddr = intf.inetAddresses
      while (enumIpAddr.hasMoreElements()) {
        val inetAddress = enumIpAddr.nextElement()
        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
          return inetAddress.hostAddress.toString()
        }
      }
    }
  } catch (ex: SocketException) {
    Log.e("get IpAddress fail", ex.toString())
  }
  return ""
}
/**
 * 获取网络
 * @return 0:未网络
 * @return 1:WIFI
 * @return 2:其他移动网络
 * @return 3:3G网络
 * @return 4:LTE网络
 */
fun getNetworkType(): Int {
  // Gives 0 with no active network or one that is neither Wi-Fi nor mobile, since type stays 0.
  val manager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  var type = 0
  val netInfo = manager.activeNetworkInfo
  if (netInfo != null) {
    if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
      return 1
    }
    if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
      val mobileType = netInfo.subtype
      val telephonyManager = AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      // LTE scores 4 only when not roaming; roaming LTE also fails the 3G test and ends at 2.
      if ((mobileType == TelephonyManager.NETWORK_TYPE_LTE) and !(telephonyManager.isNetworkRoaming()!!)) {// Current LTE network.
        return 4
      }
      // Infix or and and share one precedence and group left to right, so this is (UMTS or HSDPA
      // or EVDO_0) and not roaming; roaming UMTS falls through to 2.
      if ((mobileType == TelephonyManager.NETWORK_TYPE_UMTS) or
          (mobileType == TelephonyManager.NETWORK_TYPE_HSDPA) or
          (mobileType == TelephonyManager.NETWORK_TYPE_EVDO_0) and
          !(telephonyManager.isNetworkRoaming()!!)
      ) {
        return 3
      }
      val is2G = (mobileType == TelephonyManager.NETWORK_TYPE_GPRS) or
          (mobileType == TelephonyManager.NETWORK_TYPE_EDGE) or
          (mobileType == TelephonyManager.NETWORK_TYPE_CDMA) and
          !(telephonyManager.isNetworkRoaming()!!)
      // Any mobile subtype not matched above returns 2.
      return 2
    }
  }
  return type
}
/**
 * 获取请求时的ip地址
 *
 */
fun getRequestIp(): String {
  var ipString = ""
  val connectivityManager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  // Code 0 yields an empty string, 1 uses the Wi-Fi manager's address, and 2, 3 and 4 scan
  // interfaces.
  when (getNetworkType()) {
    0 -> ipString = ""
    1 -> {
      val wifiManager = AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
      val wifiInfo = wifiManager.getConnectionInfo()
      val ipAddress = wifiInfo.getIpAddress()
      ipString = ipIntToString(ipAddress)
    }
    2 -> ipString = getLocalIpAddress()
    else -> ipString = getLocalIpAddress()
  }
  return ipString
}

/**
 * 将int类型的ip转成字符串
 */
fun ipIntToString(ip: Int): String {
  return ((ip and 0xFF).toString() + "." +
      (ip shr 8 and 0xFF) + "." +
      (ip shr 16 and 0xFF) + "." +
      (ip shr 24 and 0xFF))

}

/**
 * 新建 File，父目录不存在时先创建
 */
fun newFile(filePath: String): File {
  val file = File(filePath)
  // Only parent directories are created; the file itself is not created on disk.
  if (!file.parentFile.exists()) {
    file.parentFile.mkdirs()
  }
  return file
}

/**
 * 生成带标记的日历对象
 *
 * @param text 自定义的标记文本
 */
fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): com.haibin.calendarview.Calendar {
  // Year, month and day are stored as given, without range checks.
  val calendar = Calendar()
  calendar.setYear(year)
  calendar.setMonth(month)
  calendar.setDay(day)
  calendar.setSchemeColor(color)
  calendar.setScheme(text)
  return calendar
}

/**
 * 内容延伸到状态栏和导航栏下方，并将两者设为透明
 */
fun Activity.hideSNBar() {
  // Below API 21 nothing changes; LAYOUT_STABLE keeps insets steady while content draws under both
  // bars.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.navigationBarColor = Color.TRANSPARENT
    window.statusBarColor = Color.TRANSPARENT
  }
}

/**
 * titleText 标题
 * messageText 子标题
 * btnCancelText 取消按键
 * btnConfirmText  确认按键
 * listener  监听回调，取消为 0，确认为 1
 */
fun Activity.showCommonDialog(titleText: String, messageText: String, btnCancelText: String, btnConfirmText: String, titleVisibility: Int, subtitleVisibility: Int, cancelVisibility: Int, retryVisibility: Int, listener: (Int) -> Unit) {
  // Non-cancelable, so back presses and outside taps leave it open; the buttons dismiss it.
  var dialog = AlertDialog.Builder(this).setView(R.layout.dialog_permission_confirm).setCancelable(false).create()
  dialog.show()
  // The layout is set again after show() and views are looked up from it; each lookup may be null,
  // hence the ?. calls.
  dialog.setContentView(R.layout.dialog_permission_confirm)
  var tv_title = dialog.findViewById<TextView>(R.id.tv_dialog_title)
  var tv_subtitle = dialog.findViewById<TextView>(R.id.tv_dialog_desc)
  var btn_cancel = dialog.findViewById<Button>(R.id.btn_dialog_cancel)
  var btn_retry = dialog.findViewById<Button>(R.id.btn_dialog_confirm)

  // 赋值
  tv_title?.text = titleText
  tv_subtitle?.text = messageText
  btn_cancel?.text = btnCancelText
  btn_retry?.text = btnConfirmText

  // 控件是否显示
  tv_title?.visibility = titleVisibility
  tv_subtitle?.visibility = subtitleVisibility
  btn_cancel?.visibility = cancelVisibility
  btn_retry?.visibility = retryVisibility

  // The divider hides when either button is GONE; an INVISIBLE button keeps its space and the
  // divider.
  if ((cancelVisibility == View.GONE) || (retryVisibility == View.GONE)) {
    val v_divider = dialog.findViewById<View>(R.id.v_divider)
    v_divider?.visibility = View.GONE
  }

  btn_cancel?.setOnClickListener(object : View.OnClickListener {
    override fun onClick(v: View) {
      // Each button dismisses first, then reports 0 for cancel or 1 for confirm.
      dialog.dismiss()
      listener.invoke(0)
    }
  })
  btn_retry?.setOnClickListener(object : View.OnClickListener {
    override fun onClick(v: View) {
      dialog.dismiss()
      listener.invoke(1)
    }
  })
}
