/*
 * Keeps the user's session, profile, wallet, withdrawal accounts, last location, login form and
 * switches as key-value pairs in one private SharedPreferences file, through top-level get/set
 * pairs. Every pair goes through the small private helpers below, which open the file, read with a
 * default, or write with apply(); apply updates memory at once and queues the disk write. Getters
 * never return null. Doubles are stored as the raw bits of a long because SharedPreferences has no
 * double type. setUserInfo and setLocation write several keys in a row, each with its own apply.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences
import hzy.app.networklibrary.base.App

/*
 * The stored settings of the signed-in user and of the app (one SharedPreferences file). Each
 * reads `context`, or the App when it is null. The same settings as Context extensions:
 * SettingUtilExt.kt.
 */

private fun sp(context: Context?): SharedPreferences =
    (context ?: App.instance()).getSharedPreferences("mmx_settings", Context.MODE_PRIVATE)

/**
 * The elvis keeps the result non-null even where getString yields null, so callers compare against
 * "" and never check for null.
 */
private fun str(context: Context?, key: String, def: String = ""): String = sp(context).getString(key, def) ?: def
/**
 * A null value is written as "", so after clearing, the getter returns the same "" as for a key
 * never set.
 */
private fun putStr(context: Context?, key: String, value: String?) = sp(context).edit().putString(key, value ?: "").apply()
/**
 * Missing int keys read as 0 unless def is given; storing another type under the same key would
 * make getInt throw ClassCastException.
 */
private fun int(context: Context?, key: String, def: Int = 0): Int = sp(context).getInt(key, def)
private fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()
private fun bool(context: Context?, key: String, def: Boolean = false): Boolean = sp(context).getBoolean(key, def)
private fun putBool(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()
/**
 * The long holds the double's bit pattern; a missing key reads as bits 0, which is 0.0, so an
 * unset balance or coordinate reads as 0.0.
 */
private fun dbl(context: Context?, key: String): Double = java.lang.Double.longBitsToDouble(sp(context).getLong(key, 0))
/**
 * doubleToRawLongBits keeps the exact value, so 12.5 round-trips as 12.5 with no loss of
 * precision.
 */
private fun putDbl(context: Context?, key: String, value: Double) =
    sp(context).edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

// ---- sign-in and the user's data

fun getToken(context: Context?): String = str(context, "token")
fun setToken(context: Context?, token: String?) = putStr(context, "token", token)
/**
 * 0 means no stored user; StringUtil.getIsLoginOnly counts a session only when this is above 0 and
 * the token is non-empty.
 */
fun getUserId(context: Context?): Int = int(context, "userId")
fun setUserId(context: Context?, userId: Int) = putInt(context, "userId", userId)
fun getPhone(context: Context?): String = str(context, "phone")
fun setPhone(context: Context?, phone: String?) = putStr(context, "phone", phone)
fun getName(context: Context?): String = str(context, "name")
fun setName(context: Context?, name: String?) = putStr(context, "name", name)
fun getUrl(context: Context?): String = str(context, "url")
fun setUrl(context: Context?, url: String?) = putStr(context, "url", url)
fun getVipStatus(context: Context?): Int = int(context, "vipStatus")
fun setVipStatus(context: Context?, status: Int) = putInt(context, "vipStatus", status)
/**
 * The key is "balance" although the function name differs; renaming must keep the key, or stored
 * balances read back as 0.0.
 */
fun getBanlance(context: Context?): Double = dbl(context, "balance")
fun setBanlance(context: Context?, balance: Double) = putDbl(context, "balance", balance)
fun getBanlanceMmb(context: Context?): Double = dbl(context, "balanceMmb")
fun setBanlanceMmb(context: Context?, mmb: Double) = putDbl(context, "balanceMmb", mmb)
fun getQingshaonianStatus(context: Context?): Int = int(context, "qingshaonian")
fun setQingshaonianStatus(context: Context?, isKids: Int) = putInt(context, "qingshaonian", isKids)

/** Stores what the screens show of the signed-in user, wallet included (null clears it). */
fun setUserInfo(context: Context?, info: hzy.app.networklibrary.basbean.PersonInfoBean?) {
    // With a null info, every field here is cleared: name and url to "", statuses to 0, balances
    // to 0.0. Token, user id and phone are not touched, so this alone does not end the session.
    setName(context, info?.nickname)
    setUrl(context, info?.headIcon)
    setVipStatus(context, info?.vipStatus ?: 0)
    setQingshaonianStatus(context, info?.isKids ?: 0)
    // A missing walletInfo and a missing balance both write 0.0, so a partial answer resets the
    // wallet instead of keeping the old value.
    setBanlance(context, info?.walletInfo?.balance ?: 0.0)
    setBanlanceMmb(context, info?.walletInfo?.mmb ?: 0.0)
}

// ---- bound withdrawal accounts

fun getBindZfbName(context: Context?): String = str(context, "bindZfbName")
fun setBindZfbName(context: Context?, name: String?) = putStr(context, "bindZfbName", name)
fun getBindZfbAccount(context: Context?): String = str(context, "bindZfbAccount")
fun setBindZfbAccount(context: Context?, account: String?) = putStr(context, "bindZfbAccount", account)
fun getBindWxName(context: Context?): String = str(context, "bindWxName")
fun setBindWxName(context: Context?, name: String?) = putStr(context, "bindWxName", name)
fun getBindWxAccount(context: Context?): String = str(context, "bindWxAccount")
fun setBindWxAccount(context: Context?, account: String?) = putStr(context, "bindWxAccount", account)
fun getBindWxOpenId(context: Context?): String = str(context, "bindWxOpenId")
fun setBindWxOpenId(context: Context?, openId: String?) = putStr(context, "bindWxOpenId", openId)
fun getYinhangName(context: Context?): String = str(context, "yinhangName")
fun setYinhangName(context: Context?, name: String?) = putStr(context, "yinhangName", name)
fun getShoukuanren(context: Context?): String = str(context, "shoukuanren")
fun setShoukuanren(context: Context?, name: String?) = putStr(context, "shoukuanren", name)
fun getShoukuankahao(context: Context?): String = str(context, "shoukuankahao")
fun setShoukuankahao(context: Context?, kahao: String?) = putStr(context, "shoukuankahao", kahao)

// ---- location (set by the location service)

fun getLatitude(context: Context?): Double = dbl(context, "latitude")
fun getLongitude(context: Context?): Double = dbl(context, "longitude")
fun getProvinceLocation(context: Context?): String = str(context, "province")
fun getCityLocation(context: Context?): String = str(context, "city")
fun getDistrictLocation(context: Context?): String = str(context, "district")
fun getLocationPoiName(context: Context?): String = str(context, "poiName")

/**
 * Writes six keys one after another with separate applies; the latitude and longitude read back
 * through dbl are exactly the doubles passed in.
 */
fun setLocation(context: Context?, latitude: Double, longitude: Double, province: String?, city: String?,
                district: String?, poiName: String?) {
    putDbl(context, "latitude", latitude)
    putDbl(context, "longitude", longitude)
    putStr(context, "province", province)
    putStr(context, "city", city)
    putStr(context, "district", district)
    putStr(context, "poiName", poiName)
}

// ---- login form

fun getInputPhone(context: Context?): String = str(context, "inputPhone")
fun setInputPhone(context: Context?, phone: String?) = putStr(context, "inputPhone", phone)
fun getLastAccount(context: Context?): String = str(context, "lastAccount")
fun setLastAccount(context: Context?, account: String?) = putStr(context, "lastAccount", account)
fun getLastPwd(context: Context?): String = str(context, "lastPwd")
fun setLastPwd(context: Context?, pwd: String?) = putStr(context, "lastPwd", pwd)
fun getRemeberPwd(context: Context?): Boolean = bool(context, "remeberPwd")
fun setRemeberPwd(context: Context?, remeber: Boolean) = putBool(context, "remeberPwd", remeber)

// ---- switches

/** true until the app has been opened once (the guide / agreement step sets it false). */
fun getFirstResumeApp(context: Context?): Boolean = bool(context, "firstResumeApp", true)
fun setFirstResumeApp(context: Context?, first: Boolean) = putBool(context, "firstResumeApp", first)
fun getHttpUrlLocal(context: Context?): Boolean = bool(context, "httpUrlLocal")
fun setHttpUrlLocal(context: Context?, local: Boolean) = putBool(context, "httpUrlLocal", local)
/**
 * Defaults to true, so push notifications count as on until set false; the gexinghua switch below
 * has the same default.
 */
fun getTuisongNofity(context: Context?): Boolean = bool(context, "tuisongNotify", true)
fun setTuisongNofity(context: Context?, on: Boolean) = putBool(context, "tuisongNotify", on)
fun getGexinghuaXuanxiang(context: Context?): Boolean = bool(context, "gexinghua", true)
fun setGexinghuaXuanxiang(context: Context?, on: Boolean) = putBool(context, "gexinghua", on)
fun getNeedRenlianshibie(context: Context?): Int = int(context, "needRenlian")
fun setNeedRenlianshibie(context: Context?, need: Int) = putInt(context, "needRenlian", need)
fun getNeedRenlianshibieRengong(context: Context?): Int = int(context, "needRenlianRengong")
fun setNeedRenlianshibieRengong(context: Context?, need: Int) = putInt(context, "needRenlianRengong", need)
fun getFirstOpenYhq(context: Context?): Boolean = bool(context, "firstOpenYhq", true)
/**
 * Takes no value: once called, getFirstOpenYhq returns false, and nothing in these functions turns
 * it back to true.
 */
fun setFirstOpenYhq(context: Context?) = putBool(context, "firstOpenYhq", false)
/** The muted chat groups: their ids, comma-separated. */
fun getGroupMiandarao(context: Context?): String = str(context, "groupMiandarao")
/**
 * Stored as given, under the key "groupMiandarao"; callers must build and split the
 * comma-separated list themselves.
 */
fun setGroupIdMiandarao(context: Context?, groupIds: String?) = putStr(context, "groupMiandarao", groupIds)
fun getCloseWebSocketFromMainAct(context: Context?): Boolean = bool(context, "closeWebSocket")
fun setCloseWebSocketFromMainAct(context: Context?, close: Boolean) = putBool(context, "closeWebSocket", close)
fun getCloseWebSocketChatRoomFromMainAct(context: Context?): Boolean = bool(context, "closeWebSocketChatRoom")
fun setCloseWebSocketChatRoomFromMainAct(context: Context?, close: Boolean) = putBool(context, "closeWebSocketChatRoom", close)
