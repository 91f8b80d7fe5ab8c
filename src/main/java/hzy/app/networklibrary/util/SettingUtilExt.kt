/*
 * Wraps a subset of SettingUtil's top-level functions as Context extensions that pass this as the
 * context, so a screen's context.getToken() reads the same key and default. Each extension
 * resolves to the two-argument top-level function because the parameter lists differ, so none
 * calls itself. Because this is never null here, SettingUtil's App fallback never applies.
 * Settings without a wrapper must be called with the context argument.
 */
package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.basbean.PersonInfoBean

/* The stored settings (SettingUtil.kt) in the shape `context.getX()` that the screens also use. */

fun Context.getToken(): String = getToken(this)
fun Context.getUserId(): Int = getUserId(this)
fun Context.getPhone(): String = getPhone(this)
fun Context.getName(): String = getName(this)
fun Context.getUrl(): String = getUrl(this)
fun Context.getVipStatus(): Int = getVipStatus(this)
fun Context.setVipStatus(status: Int) = setVipStatus(this, status)
fun Context.getBanlanceMmb(): Double = getBanlanceMmb(this)
fun Context.getQingshaonianStatus(): Int = getQingshaonianStatus(this)
fun Context.setQingshaonianStatus(isKids: Int) = setQingshaonianStatus(this, isKids)
/**
 * Same null rule as setUserInfo: null clears the profile and wallet fields but keeps token, user
 * id and phone.
 */
fun Context.setUserInfo(info: PersonInfoBean?) = setUserInfo(this, info)
fun Context.getBindZfbName(): String = getBindZfbName(this)
fun Context.setBindZfbName(name: String?) = setBindZfbName(this, name)
fun Context.getBindZfbAccount(): String = getBindZfbAccount(this)
fun Context.setBindZfbAccount(account: String?) = setBindZfbAccount(this, account)
fun Context.getBindWxName(): String = getBindWxName(this)
fun Context.setBindWxName(name: String?) = setBindWxName(this, name)
fun Context.getBindWxAccount(): String = getBindWxAccount(this)
fun Context.setBindWxAccount(account: String?) = setBindWxAccount(this, account)
fun Context.getBindWxOpenId(): String = getBindWxOpenId(this)
fun Context.setBindWxOpenId(openId: String?) = setBindWxOpenId(this, openId)
fun Context.getLatitude(): Double = getLatitude(this)
fun Context.getLongitude(): Double = getLongitude(this)
fun Context.getCityLocation(): String = getCityLocation(this)
fun Context.getRemeberPwd(): Boolean = getRemeberPwd(this)
fun Context.getFirstOpenYhq(): Boolean = getFirstOpenYhq(this)
/**
 * Takes no argument; it can only set the flag to false.
 */
fun Context.setFirstOpenYhq() = setFirstOpenYhq(this)
fun Context.getGroupMiandarao(): String = getGroupMiandarao(this)
fun Context.setCloseWebSocketFromMainAct(close: Boolean) = setCloseWebSocketFromMainAct(this, close)
fun Context.setCloseWebSocketChatRoomFromMainAct(close: Boolean) = setCloseWebSocketChatRoomFromMainAct(this, close)
