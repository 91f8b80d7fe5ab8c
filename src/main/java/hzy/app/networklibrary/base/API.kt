/*
 * Declares, as Retrofit method signatures with no bodies of their own, the requests the app sends
 * to the backend, grouped by path prefix: user, common, vod, manghe, good, order, wallet, team,
 * chat and zhibo. Retrofit builds the implementation at runtime. It turns each parameter into a
 * form field named by its @Field, in parameter order, and turns the response body into a
 * BaseResponse carrying the declared payload type. Payloads come in three shapes: String for calls
 * that only act, one bean for a single record, and a page wrapper or plain list for listings
 * driven by pageNum and pageSize. The interface holds no state and needs no call order of its own.
 * Nothing is sent until a returned Observable is subscribed, and each new subscription sends the
 * request again.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.MangheInfoBean
import hzy.app.networklibrary.bean.MusicListInfoBean
import hzy.app.networklibrary.bean.TixianDetailBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import mmx.hzy.app.zhibo.ZhiboServerAllowBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * The backend's HTTP interface (Retrofit 2, RxJava 1), relative to HttpClient's base URL.
 * Every call is a form POST to "group/method"; the backend replacement in stubs/server answers
 * the same paths. A null argument leaves its field out. Methods called with several argument
 * lists are overloads on one path.
 */
interface API {

    /* user */
    @FormUrlEncoded @POST("user/sendCode")
    fun sendCode(@Field("phone") phone: String?, @Field("action") action: Int?): Observable<BaseResponse<String>>
    /**
     * Sends phone and code only. The overload below adds yqm on the same path, and because a null
     * field drops out, calling that overload with yqm = null produces exactly this request.
     */
    @FormUrlEncoded @POST("user/loginByCode")
    fun loginByCode(@Field("phone") phone: String?, @Field("code") code: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * yqm is appended after code, so the body reads phone=…&code=…&yqm=…; like the shorter form,
     * it answers a LoginInfoBean.
     */
    @FormUrlEncoded @POST("user/loginByCode")
    fun loginByCode(@Field("phone") phone: String?, @Field("code") code: String?, @Field("yqm") yqm: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * Logs in with a password in place of a code, on its own path, and answers the same
     * LoginInfoBean as the code logins.
     */
    @FormUrlEncoded @POST("user/loginByPwdPhone")
    fun loginByPwdPhone(@Field("phone") phone: String?, @Field("password") password: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * Takes the phone and code pair of loginByCode plus password and yqm, four fields in that
     * order, and answers LoginInfoBean rather than a bare String.
     */
    @FormUrlEncoded @POST("user/register")
    fun register(@Field("phone") phone: String?, @Field("code") code: String?,
                @Field("password") password: String?, @Field("yqm") yqm: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * The password reaches the backend as passed, with only form URL encoding applied, next to the
     * phone and code that accompany it.
     */
    @FormUrlEncoded @POST("user/updatePwd")
    fun updatePwd(@Field("phone") phone: String?, @Field("code") code: String?,
                @Field("password") password: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * bindPhone without isUpdate. With isUpdate = null, the overload below sends these same three
     * fields.
     */
    @FormUrlEncoded @POST("user/bindPhone")
    fun bindPhone(@Field("phone") phone: String?, @Field("code") code: String?,
                @Field("password") password: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * isUpdate is an Int? flag; for example, isUpdate = 1 appends isUpdate=1 to the body after
     * password.
     */
    @FormUrlEncoded @POST("user/bindPhone")
    fun bindPhone(@Field("phone") phone: String?, @Field("code") code: String?,
                @Field("password") password: String?, @Field("isUpdate") isUpdate: Int?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * The login is carried by platformAccount, nickname and headIcon as given; no code or password
     * is part of it.
     */
    @FormUrlEncoded @POST("user/weixinLogin")
    fun weixinLogin(@Field("platformAccount") platformAccount: String?, @Field("nickname") nickname: String?,
                @Field("headIcon") headIcon: String?): Observable<BaseResponse<LoginInfoBean>>
    /**
     * Sends password alone, with no phone or userId beside it, and answers a String payload.
     */
    @FormUrlEncoded @POST("user/jiaoyanmima")
    fun jiaoyanmima(@Field("password") password: String?): Observable<BaseResponse<String>>
    /**
     * userId is the only field, so a null userId sends an empty form body.
     */
    @FormUrlEncoded @POST("user/userInfo")
    fun userInfo(@Field("userId") userId: Int?): Observable<BaseResponse<PersonInfoBean>>
    /**
     * Any of the seven fields left null is not sent at all. A caller changing only nickname can
     * pass null for the rest, and the body then carries just userId and nickname.
     */
    @FormUrlEncoded @POST("user/updateUserInfo")
    fun updateUserInfo(@Field("userId") userId: Int?, @Field("headIcon") headIcon: String?,
                @Field("nickname") nickname: String?, @Field("sex") sex: Int?,
                @Field("birthday") birthday: String?, @Field("address") address: String?,
                @Field("sign") sign: String?): Observable<BaseResponse<String>>
    /**
     * Int? values are sent through their text form; for example, isKids = 0 becomes isKids=0.
     */
    @FormUrlEncoded @POST("user/updateUserQingsnInfo")
    fun updateUserQingsnInfo(@Field("userId") userId: Int?, @Field("isKids") isKids: Int?): Observable<BaseResponse<String>>
    /**
     * Pairs phone with code, the same two fields as loginByCode, on a separate path.
     */
    @FormUrlEncoded @POST("user/zhuxiaoAccount")
    fun zhuxiaoAccount(@Field("phone") phone: String?, @Field("code") code: String?): Observable<BaseResponse<String>>
    /**
     * isPrivate and isVisible are independent Int? fields; either can be null and is then left out
     * of the body.
     */
    @FormUrlEncoded @POST("user/updateUserYinsiInfo")
    fun updateUserYinsiInfo(@Field("userId") userId: Int?, @Field("isPrivate") isPrivate: Int?,
                @Field("isVisible") isVisible: Int?): Observable<BaseResponse<String>>
    /**
     * lat and lon are Strings, so the caller chooses their text form; lat = "30.5" is sent as
     * written, apart from URL encoding.
     */
    @FormUrlEncoded @POST("user/updateLocation")
    fun updateLocation(@Field("userId") userId: Int?, @Field("lat") lat: String?, @Field("lon") lon: String?,
                @Field("province") province: String?, @Field("city") city: String?,
                @Field("county") county: String?, @Field("address") address: String?): Observable<BaseResponse<String>>
    /**
     * registrationId is the only field; unlike updateLocation, no userId travels with it.
     */
    @FormUrlEncoded @POST("user/updateRegisterId")
    fun updateRegisterId(@Field("registrationId") registrationId: String?): Observable<BaseResponse<String>>
    /**
     * objectId plus a type code. The same two-field shape recurs in like and collect on the vod
     * paths.
     */
    @FormUrlEncoded @POST("user/careUser")
    fun careUser(@Field("objectId") objectId: Int?, @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * A paged list: pageNum and pageSize pick the page, userId and type pick the list, and content
     * is an optional text filter that drops out when null.
     */
    @FormUrlEncoded @POST("user/careList")
    fun careList(@Field("pageNum") pageNum: Int?, @Field("userId") userId: Int?, @Field("type") type: Int?,
                @Field("pageSize") pageSize: Int?, @Field("content") content: String?): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>
    /**
     * Answers ResultBean, which no other call in this interface returns.
     */
    @FormUrlEncoded @POST("user/laheiPerson")
    fun laheiPerson(@Field("userId") userId: Int?, @Field("hisId") hisId: Int?): Observable<BaseResponse<ResultBean>>
    /**
     * Pages by pageNum and pageSize alone and answers DataInfoBean items.
     */
    @FormUrlEncoded @POST("user/heimingdanList")
    fun heimingdanList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * userIds is a single String, so any several ids are packed into it by the caller. The answer
     * is a plain ArrayList of PersonInfoBean, not a page.
     */
    @FormUrlEncoded @POST("user/getMessageUserInfo")
    fun getMessageUserInfo(@Field("userIds") userIds: String?): Observable<BaseResponse<ArrayList<PersonInfoBean>>>
    /**
     * groupId is a String, while the userId fields elsewhere are Int?, and the result is a
     * PersonInfoBean.
     */
    @FormUrlEncoded @POST("user/groupInfo")
    fun groupInfo(@Field("groupId") groupId: String?): Observable<BaseResponse<PersonInfoBean>>
    /**
     * Looks up by userId alone and answers one DataInfoBean.
     */
    @FormUrlEncoded @POST("user/jianliInfoByUserId")
    fun jianliInfoByUserId(@Field("userId") userId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * type sits between pageNum and pageSize in the parameter list, and the body follows that
     * order.
     */
    @FormUrlEncoded @POST("user/messageInfoList")
    fun messageInfoList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One userId in, one PersonInfoBean out.
     */
    @FormUrlEncoded @POST("user/shimingrenzhengInfo")
    fun shimingrenzhengInfo(@Field("userId") userId: Int?): Observable<BaseResponse<PersonInfoBean>>
    /**
     * cardFront, cardBack and headIcon are Strings, so any image must already be text before this
     * call, for example a URL that upload answered.
     */
    @FormUrlEncoded @POST("user/addShimingrenzheng")
    fun addShimingrenzheng(@Field("name") name: String?, @Field("cardNo") cardNo: String?,
                @Field("cardFront") cardFront: String?, @Field("cardBack") cardBack: String?,
                @Field("headIcon") headIcon: String?): Observable<BaseResponse<String>>
    /**
     * Same five fields as addShimingrenzheng, with id first; with id = null, the body matches an
     * add request but goes to this path.
     */
    @FormUrlEncoded @POST("user/updateShimingrenzheng")
    fun updateShimingrenzheng(@Field("id") id: Int?, @Field("name") name: String?,
                @Field("cardNo") cardNo: String?, @Field("cardFront") cardFront: String?,
                @Field("cardBack") cardBack: String?, @Field("headIcon") headIcon: String?): Observable<BaseResponse<String>>
    @POST("zhibo/dengjiConfig")
    fun dengjiConfig(): Observable<BaseResponse<KindInfoBean>>
    /**
     * userId alone selects the DataInfoBean returned.
     */
    @FormUrlEncoded @POST("zhibo/dengjiInfo")
    fun dengjiInfo(@Field("userId") userId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Another field-less POST with an empty body, answering a KindInfoBean.
     */
    @POST("user/renlianshibieConfig")
    fun renlianshibieConfig(): Observable<BaseResponse<KindInfoBean>>
    /**
     * fileName is the only field; the answer is a KindInfoBean rather than a String.
     */
    @FormUrlEncoded @POST("user/getTxRenlianshibieInfo")
    fun getTxRenlianshibieInfo(@Field("fileName") fileName: String?): Observable<BaseResponse<KindInfoBean>>
    /**
     * Sends authenticationId together with fileName, the same fileName field that
     * getTxRenlianshibieInfo takes.
     */
    @FormUrlEncoded @POST("user/renlianshibieResult")
    fun renlianshibieResult(@Field("authenticationId") authenticationId: String?,
                @Field("fileName") fileName: String?): Observable<BaseResponse<String>>
    /**
     * content and photo are plain Strings beside userId; a null photo is simply omitted.
     */
    @FormUrlEncoded @POST("user/fankui")
    fun fankui(@Field("userId") userId: Int?, @Field("content") content: String?,
                @Field("photo") photo: String?): Observable<BaseResponse<String>>
    /**
     * objectId is a String here, unlike the Int? objectId of most calls, so the id text passes
     * through unchanged; type is sent last.
     */
    @FormUrlEncoded @POST("user/jubao")
    fun jubao(@Field("userId") userId: Int?, @Field("reason") reason: String?,
                @Field("objectId") objectId: String?, @Field("content") content: String?,
                @Field("photo") photo: String?, @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * Carries thirteen fields, all but userId as Strings. money included, so an amount keeps
     * whatever decimal text the caller gives, for example "12.50".
     */
    @FormUrlEncoded @POST("user/weichengnianTuikuan")
    fun weichengnianTuikuan(@Field("userId") userId: Int?, @Field("name") name: String?,
                @Field("cardNo") cardNo: String?, @Field("phone") phone: String?,
                @Field("account") account: String?, @Field("money") money: String?,
                @Field("cardFront") cardFront: String?, @Field("cardBack") cardBack: String?,
                @Field("photo") photo: String?, @Field("content") content: String?,
                @Field("photoPay") photoPay: String?, @Field("photoVod") photoVod: String?,
                @Field("photoHand") photoHand: String?): Observable<BaseResponse<String>>

    /* common */
    @FormUrlEncoded @POST("common/getXieyi")
    fun getXieyi(@Field("type") type: Int?): Observable<BaseResponse<XieyiBean>>
    /**
     * type selects the banners, which come back as KindInfoBean items in a BasePageInfoBean.
     */
    @FormUrlEncoded @POST("common/bannerList")
    fun bannerList(@Field("type") type: Int?): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    /**
     * kindList by type alone. The three-field overload below, called with content and parentId
     * null, sends this same request.
     */
    @FormUrlEncoded @POST("common/kindList")
    fun kindList(@Field("type") type: Int?): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    /**
     * Adds a text filter and a parent; type = 2, parentId = 7 and content = null send
     * type=2&parentId=7.
     */
    @FormUrlEncoded @POST("common/kindList")
    fun kindList(@Field("type") type: Int?, @Field("content") content: String?,
                @Field("parentId") parentId: Int?): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    /**
     * A field-less POST with an empty body, answering a String.
     */
    @POST("common/getSignature")
    fun getSignature(): Observable<BaseResponse<String>>
    /** The raw bytes of one file (the upload replacements' storage); answers the file's URL. */
    @POST("upload")
    fun upload(@Query("name") name: String?, @Body body: RequestBody): Observable<BaseResponse<String>>

    /* vod */
    @FormUrlEncoded @POST("vod/vodList")
    fun vodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?,
                @Field("entryType") entryType: Int?, @Field("userId") userId: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * Extends the four-field vodList on the same path with musicId, topicId and content; the
     * overload below adds isHot and city as well.
     */
    @FormUrlEncoded @POST("vod/vodList")
    fun vodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?,
                @Field("entryType") entryType: Int?, @Field("userId") userId: Int?,
                @Field("musicId") musicId: Int?, @Field("topicId") topicId: Int?,
                @Field("content") content: String?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * The widest vodList. pageNum = 1, pageSize = 20, isHot = 1 and every other argument null send
     * pageNum=1&pageSize=20&isHot=1.
     */
    @FormUrlEncoded @POST("vod/vodList")
    fun vodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?,
                @Field("entryType") entryType: Int?, @Field("userId") userId: Int?,
                @Field("musicId") musicId: Int?, @Field("topicId") topicId: Int?,
                @Field("content") content: String?, @Field("isHot") isHot: Int?, @Field("city") city: String?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One objectId in, one DataInfoBean out.
     */
    @FormUrlEncoded @POST("vod/vodInfo")
    fun vodInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Sends objectId only and answers a String.
     */
    @FormUrlEncoded @POST("vod/deleteVod")
    fun deleteVod(@Field("objectId") objectId: Int?): Observable<BaseResponse<String>>
    /**
     * Sixteen fields, with duration as a Long. topicIds and ateUserIds are single Strings, so
     * several ids travel packed in one field each.
     */
    @FormUrlEncoded @POST("vod/fabuVod")
    fun fabuVod(@Field("userId") userId: Int?, @Field("content") content: String?,
                @Field("videoId") videoId: String?, @Field("photo") photo: String?,
                @Field("video") video: String?, @Field("duration") duration: Long?,
                @Field("type") type: Int?, @Field("topicIds") topicIds: String?,
                @Field("ateUserIds") ateUserIds: String?, @Field("lat") lat: String?,
                @Field("lon") lon: String?, @Field("city") city: String?, @Field("address") address: String?,
                @Field("musicId") musicId: Int?, @Field("actionId") actionId: Int?,
                @Field("isCaogao") isCaogao: Int?): Observable<BaseResponse<String>>
    /**
     * Shares the first fourteen fields of fabuVod, through musicId. In place of actionId and
     * isCaogao, it sends paymentPrice and paymentNum as Strings and paymentType as an Int.
     */
    @FormUrlEncoded @POST("vod/fabuVodChongbi")
    fun fabuVodChongbi(@Field("userId") userId: Int?, @Field("content") content: String?,
                @Field("videoId") videoId: String?, @Field("photo") photo: String?,
                @Field("video") video: String?, @Field("duration") duration: Long?,
                @Field("type") type: Int?, @Field("topicIds") topicIds: String?,
                @Field("ateUserIds") ateUserIds: String?, @Field("lat") lat: String?,
                @Field("lon") lon: String?, @Field("city") city: String?, @Field("address") address: String?,
                @Field("musicId") musicId: Int?, @Field("paymentPrice") paymentPrice: String?,
                @Field("paymentNum") paymentNum: String?, @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * objectId with a type code; collect below has the identical shape on its own path.
     */
    @FormUrlEncoded @POST("vod/like")
    fun like(@Field("objectId") objectId: Int?, @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * Same two fields as like; only the path differs.
     */
    @FormUrlEncoded @POST("vod/collect")
    fun collect(@Field("objectId") objectId: Int?, @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * A paged list for one objectId, answering DataInfoBean items.
     */
    @FormUrlEncoded @POST("vod/commentList")
    fun commentList(@Field("objectId") objectId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * replyId and ateId drop out when null. ateId is a String while replyId is an Int?, and
     * objectType comes last.
     */
    @FormUrlEncoded @POST("vod/addComment")
    fun addComment(@Field("objectId") objectId: Int?, @Field("replyId") replyId: Int?,
                @Field("content") content: String?, @Field("ateId") ateId: String?,
                @Field("objectType") objectType: Int?): Observable<BaseResponse<String>>
    /**
     * Takes objectId as its only field.
     */
    @FormUrlEncoded @POST("vod/deleteComment")
    fun deleteComment(@Field("objectId") objectId: Int?): Observable<BaseResponse<String>>
    /**
     * isTop is an Int? sent beside objectId; null leaves it out.
     */
    @FormUrlEncoded @POST("vod/commentZhiding")
    fun commentZhiding(@Field("objectId") objectId: Int?, @Field("isTop") isTop: Int?): Observable<BaseResponse<String>>
    /**
     * sort is a String, and pageSize trails the filter fields in the body.
     */
    @FormUrlEncoded @POST("vod/vodListByAction")
    fun vodListByAction(@Field("objectId") objectId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("sort") sort: String?, @Field("content") content: String?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * objectId and type choose the ranking; pageNum and pageSize page it.
     */
    @FormUrlEncoded @POST("vod/vodRankList")
    fun vodRankList(@Field("objectId") objectId: Int?, @Field("type") type: Int?,
                @Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * Paged, with content as an optional text filter.
     */
    @FormUrlEncoded @POST("vod/vodActionList")
    fun vodActionList(@Field("pageNum") pageNum: Int?, @Field("content") content: String?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One objectId in, one DataInfoBean out.
     */
    @FormUrlEncoded @POST("vod/vodActionInfo")
    fun vodActionInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Pages by pageNum and pageSize only.
     */
    @FormUrlEncoded @POST("vod/topicList")
    fun topicList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One objectId in, one DataInfoBean out.
     */
    @FormUrlEncoded @POST("vod/topicInfo")
    fun topicInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Pages come back as MusicListInfoBean items instead of DataInfoBean.
     */
    @FormUrlEncoded @POST("vod/musicList")
    fun musicList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<MusicListInfoBean>>>
    /**
     * Answers a single MusicListInfoBean for objectId.
     */
    @FormUrlEncoded @POST("vod/musicInfo")
    fun musicInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<MusicListInfoBean>>
    /**
     * objectId plus type, answering a DataInfoBean rather than a String.
     */
    @FormUrlEncoded @POST("vod/vodIsGetJinli")
    fun vodIsGetJinli(@Field("objectId") objectId: Int?, @Field("type") type: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * objectId alone; vodGetMmbByVodJinli below adds a type field.
     */
    @FormUrlEncoded @POST("vod/vodGetMmbByVodHot")
    fun vodGetMmbByVodHot(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Same objectId as vodGetMmbByVodHot, plus type.
     */
    @FormUrlEncoded @POST("vod/vodGetMmbByVodJinli")
    fun vodGetMmbByVodJinli(@Field("objectId") objectId: Int?, @Field("type") type: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * mmb and num are Strings, so their exact text is sent. paymentType is extra here; shangJinli
     * and shangJinlong below leave it out.
     */
    @FormUrlEncoded @POST("vod/shangRemen")
    fun shangRemen(@Field("objectId") objectId: Int?, @Field("mmb") mmb: String?, @Field("num") num: String?,
                @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * Three fields, objectId, mmb and num, identical to shangJinlong; only the path differs.
     */
    @FormUrlEncoded @POST("vod/shangJinli")
    fun shangJinli(@Field("objectId") objectId: Int?, @Field("mmb") mmb: String?, @Field("num") num: String?): Observable<BaseResponse<String>>
    /**
     * Same three fields as shangJinli on a separate path.
     */
    @FormUrlEncoded @POST("vod/shangJinlong")
    fun shangJinlong(@Field("objectId") objectId: Int?, @Field("mmb") mmb: String?, @Field("num") num: String?): Observable<BaseResponse<String>>
    /**
     * Two-field giftList. With kindId = null, the overload below sends the same body.
     */
    @FormUrlEncoded @POST("vod/giftList")
    fun giftList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?): Observable<BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>>
    /**
     * kindId narrows the list; pageNum = 1, type = 0 and kindId = 4 send
     * pageNum=1&type=0&kindId=4.
     */
    @FormUrlEncoded @POST("vod/giftList")
    fun giftList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?, @Field("kindId") kindId: Int?): Observable<BaseResponse<BasePageInfoBean<GiftListInfoBean.GiftListBean>>>
    /**
     * A field-less POST, answering a plain List of KindInfoBean with no page wrapper.
     */
    @POST("vod/giftListKind")
    fun giftListKind(): Observable<BaseResponse<List<KindInfoBean>>>
    /**
     * num is an Int? count sent beside objectId and giftId.
     */
    @FormUrlEncoded @POST("vod/sendGift")
    fun sendGift(@Field("objectId") objectId: Int?, @Field("giftId") giftId: Int?, @Field("num") num: Int?): Observable<BaseResponse<String>>

    /* manghe */
    @FormUrlEncoded @POST("manghe/vodmangheInfoById")
    fun vodmangheInfoById(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Keyed by the String zhiboRoomId instead of an Int objectId.
     */
    @FormUrlEncoded @POST("manghe/vodmangheInfoByIdZhibo")
    fun vodmangheInfoByIdZhibo(@Field("zhiboRoomId") zhiboRoomId: String?): Observable<BaseResponse<DataInfoBean>>
    /**
     * zhiboRoomId defaults to null, so Kotlin callers may omit it, and the field then stays out of
     * the body. Retrofit still sees all seven parameters.
     */
    @FormUrlEncoded @POST("manghe/vodFamanghe")
    fun vodFamanghe(@Field("objectId") objectId: Int?, @Field("type") type: Int?,
                @Field("isRandom") isRandom: Int?, @Field("paymentNum") paymentNum: String?,
                @Field("paymentPrice") paymentPrice: String?, @Field("paymentType") paymentType: Int?,
                @Field("zhiboRoomId") zhiboRoomId: String? = null): Observable<BaseResponse<String>>
    /**
     * boxId alone; answers a MangheInfoBean.
     */
    @FormUrlEncoded @POST("manghe/mangheInfo")
    fun mangheInfo(@Field("boxId") boxId: Int?): Observable<BaseResponse<MangheInfoBean>>
    /**
     * resourceId, objectId and boxId are each Int? and each dropped when null; answers a
     * MangheInfoBean.
     */
    @FormUrlEncoded @POST("manghe/chouManghe")
    fun chouManghe(@Field("resourceId") resourceId: Int?, @Field("objectId") objectId: Int?,
                @Field("boxId") boxId: Int?): Observable<BaseResponse<MangheInfoBean>>
    /**
     * A paged list scoped by objectId.
     */
    @FormUrlEncoded @POST("manghe/mangheZhongjiaList")
    fun mangheZhongjiaList(@Field("objectId") objectId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /* good */
    @FormUrlEncoded @POST("good/goodList")
    fun goodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * Adds type, categoryId and content to the two-field goodList. categoryId is a String, unlike
     * most ids.
     */
    @FormUrlEncoded @POST("good/goodList")
    fun goodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?,
                @Field("type") type: Int?, @Field("categoryId") categoryId: String?,
                @Field("content") content: String?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * The widest goodList; sortRules is a String appended last, so null gives the same body as the
     * overload above.
     */
    @FormUrlEncoded @POST("good/goodList")
    fun goodList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?,
                @Field("type") type: Int?, @Field("categoryId") categoryId: String?,
                @Field("content") content: String?, @Field("sortRules") sortRules: String?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One objectId in, one DataInfoBean out.
     */
    @FormUrlEncoded @POST("good/goodInfo")
    fun goodInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Same one-field shape as goodInfo on its own path.
     */
    @FormUrlEncoded @POST("good/shopInfo")
    fun shopInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * Sends objectId with no type field, unlike collect on the vod path.
     */
    @FormUrlEncoded @POST("good/collectGood")
    fun collectGood(@Field("objectId") objectId: Int?): Observable<BaseResponse<String>>
    /**
     * userId selects whose list; pageNum and pageSize page it.
     */
    @FormUrlEncoded @POST("good/collectListGood")
    fun collectListGood(@Field("userId") userId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * ids is one String, so several ids travel packed in a single field.
     */
    @FormUrlEncoded @POST("good/deleteCollectGoods")
    fun deleteCollectGoods(@Field("ids") ids: String?): Observable<BaseResponse<String>>
    /**
     * goodId, shopId, specId and num are each Int?; a null one is left out.
     */
    @FormUrlEncoded @POST("good/addCar")
    fun addCar(@Field("goodId") goodId: Int?, @Field("shopId") shopId: Int?, @Field("specId") specId: Int?,
                @Field("num") num: Int?): Observable<BaseResponse<String>>
    /**
     * A paged list for userId.
     */
    @FormUrlEncoded @POST("good/carList")
    fun carList(@Field("userId") userId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * objectId with the new num.
     */
    @FormUrlEncoded @POST("good/updateCar")
    fun updateCar(@Field("objectId") objectId: Int?, @Field("num") num: Int?): Observable<BaseResponse<String>>
    /**
     * ids is a single String, as in deleteCollectGoods.
     */
    @FormUrlEncoded @POST("good/deleteCar")
    fun deleteCar(@Field("ids") ids: String?): Observable<BaseResponse<String>>
    /**
     * orderSum is a Double sent through its text form, so 100.0 goes out as orderSum=100.0. The
     * overload below adds pageSize.
     */
    @FormUrlEncoded @POST("good/yhqList")
    fun yhqList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?,
                @Field("orderSum") orderSum: Double?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * Same as the three-field yhqList plus pageSize; pageSize = null reproduces that request.
     */
    @FormUrlEncoded @POST("good/yhqList")
    fun yhqList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?,
                @Field("orderSum") orderSum: Double?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * Pages by pageNum only and answers AddressListBean items.
     */
    @FormUrlEncoded @POST("good/addressList")
    fun addressList(@Field("pageNum") pageNum: Int?): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>
    /**
     * Nine fields; isDefault, sex and tag are Int?, and the region field is named country.
     */
    @FormUrlEncoded @POST("good/addAddress")
    fun addAddress(@Field("name") name: String?, @Field("phone") phone: String?,
                @Field("province") province: String?, @Field("city") city: String?,
                @Field("country") country: String?, @Field("address") address: String?,
                @Field("isDefault") isDefault: Int?, @Field("sex") sex: Int?,
                @Field("tag") tag: Int?): Observable<BaseResponse<String>>
    /**
     * The nine addAddress fields with id first, sent to a separate path.
     */
    @FormUrlEncoded @POST("good/updateAddress")
    fun updateAddress(@Field("id") id: Int?, @Field("name") name: String?, @Field("phone") phone: String?,
                @Field("province") province: String?, @Field("city") city: String?,
                @Field("country") country: String?, @Field("address") address: String?,
                @Field("isDefault") isDefault: Int?, @Field("sex") sex: Int?,
                @Field("tag") tag: Int?): Observable<BaseResponse<String>>
    /**
     * id is the only field.
     */
    @FormUrlEncoded @POST("good/deleteAddress")
    fun deleteAddress(@Field("id") id: Int?): Observable<BaseResponse<String>>

    /* order */
    @FormUrlEncoded @POST("order/buyGood")
    fun buyGood(@Field("addressId") addressId: Int?, @Field("goodId") goodId: Int?,
                @Field("specId") specId: Int?, @Field("num") num: Int?, @Field("couponId") couponId: Int?,
                @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * carIds is typed Int?, and couponId drops out when null.
     */
    @FormUrlEncoded @POST("order/payCar")
    fun payCar(@Field("addressId") addressId: Int?, @Field("carIds") carIds: Int?,
                @Field("couponId") couponId: Int?, @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * status filters the list; null omits it.
     */
    @FormUrlEncoded @POST("order/orderList")
    fun orderList(@Field("userId") userId: Int?, @Field("pageNum") pageNum: Int?,
                @Field("status") status: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * One objectId in, one DataInfoBean out.
     */
    @FormUrlEncoded @POST("order/orderInfo")
    fun orderInfo(@Field("objectId") objectId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * The Observable is cold, so resubscribing, for example on a retry, posts this paymentType
     * request again.
     */
    @FormUrlEncoded @POST("order/payOrder")
    fun payOrder(@Field("objectId") objectId: Int?, @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * objectId only.
     */
    @FormUrlEncoded @POST("order/deleteOrder")
    fun deleteOrder(@Field("objectId") objectId: Int?): Observable<BaseResponse<String>>
    /**
     * objectId plus the new status.
     */
    @FormUrlEncoded @POST("order/updateOrderStatus")
    fun updateOrderStatus(@Field("objectId") objectId: Int?, @Field("status") status: Int?): Observable<BaseResponse<String>>
    /**
     * Seven fields; logisticsName and logisticsNo drop out when null.
     */
    @FormUrlEncoded @POST("order/shenqingTuikuan")
    fun shenqingTuikuan(@Field("orderId") orderId: Int?, @Field("reason") reason: String?,
                @Field("isReceived") isReceived: Int?, @Field("logisticsName") logisticsName: String?,
                @Field("logisticsNo") logisticsNo: String?, @Field("content") content: String?,
                @Field("photo") photo: String?): Observable<BaseResponse<String>>
    /**
     * id and orderId lead, followed by the same six fields as shenqingTuikuan.
     */
    @FormUrlEncoded @POST("order/updateTuikuan")
    fun updateTuikuan(@Field("id") id: Int?, @Field("orderId") orderId: Int?,
                @Field("reason") reason: String?, @Field("isReceived") isReceived: Int?,
                @Field("logisticsName") logisticsName: String?, @Field("logisticsNo") logisticsNo: String?,
                @Field("content") content: String?, @Field("photo") photo: String?): Observable<BaseResponse<String>>
    /**
     * Looks up by id alone.
     */
    @FormUrlEncoded @POST("order/tuikuanInfo")
    fun tuikuanInfo(@Field("id") id: Int?): Observable<BaseResponse<DataInfoBean>>

    /* wallet */
    @FormUrlEncoded @POST("wallet/chongzhiMmb")
    fun chongzhiMmb(@Field("packageId") packageId: Int?, @Field("money") money: String?,
                @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * money is a String, so the caller's decimal text is sent unchanged, beside paymentType.
     */
    @FormUrlEncoded @POST("wallet/chongzhiYue")
    fun chongzhiYue(@Field("money") money: String?, @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * vipId with paymentType, both Int?.
     */
    @FormUrlEncoded @POST("wallet/chongzhiVip")
    fun chongzhiVip(@Field("vipId") vipId: Int?, @Field("paymentType") paymentType: Int?): Observable<BaseResponse<String>>
    /**
     * The no-argument form posts an empty body. The overload below sends pageNum and type on the
     * same path.
     */
    @POST("wallet/chongzhitaocanMmbList")
    fun chongzhitaocanMmbList(): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    /**
     * Form-encoded counterpart of the field-less call above; with both arguments null, its form
     * body is empty as well.
     */
    @FormUrlEncoded @POST("wallet/chongzhitaocanMmbList")
    fun chongzhitaocanMmbList(@Field("pageNum") pageNum: Int?, @Field("type") type: Int?): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    /**
     * Answers PageInfoBean, not the BasePageInfoBean wrapper used by the other listings.
     */
    @POST("wallet/vipList")
    fun vipList(): Observable<BaseResponse<PageInfoBean<DataInfoBean>>>
    /**
     * Pages by pageNum and pageSize only.
     */
    @FormUrlEncoded @POST("wallet/qianbaoMingxiList")
    fun qianbaoMingxiList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * money alone; answers a TixianDetailBean. The overload below adds type.
     */
    @FormUrlEncoded @POST("wallet/yuguTixian")
    fun yuguTixian(@Field("money") money: String?): Observable<BaseResponse<TixianDetailBean>>
    /**
     * type joins money; type = null gives the one-field request above.
     */
    @FormUrlEncoded @POST("wallet/yuguTixian")
    fun yuguTixian(@Field("money") money: String?, @Field("type") type: Int?): Observable<BaseResponse<TixianDetailBean>>
    /**
     * price is a String while amount, fee and actual are Doubles, each sent through its text form,
     * for example fee = 0.6 as fee=0.6.
     */
    @FormUrlEncoded @POST("wallet/tixianMmb")
    fun tixianMmb(@Field("userId") userId: Int?, @Field("price") price: String?,
                @Field("amount") amount: Double?, @Field("fee") fee: Double?,
                @Field("actual") actual: Double?, @Field("account") account: String?,
                @Field("name") name: String?, @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * Keeps the first five fields of the eight-field overload, then adds zfb, wx and bank fields
     * before account, name and type. Null ones are skipped.
     */
    @FormUrlEncoded @POST("wallet/tixianMmb")
    fun tixianMmb(@Field("userId") userId: Int?, @Field("price") price: String?,
                @Field("amount") amount: Double?, @Field("fee") fee: Double?,
                @Field("actual") actual: Double?, @Field("zfbAccount") zfbAccount: String?,
                @Field("zfbName") zfbName: String?, @Field("isWx") isWx: String?,
                @Field("wxName") wxName: String?, @Field("wxAccount") wxAccount: String?,
                @Field("wxOpenId") wxOpenId: String?, @Field("account") account: String?,
                @Field("name") name: String?, @Field("yinhangName") yinhangName: String?,
                @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * price is a String here too, sent with account and name.
     */
    @FormUrlEncoded @POST("wallet/tixianYue")
    fun tixianYue(@Field("userId") userId: Int?, @Field("price") price: String?,
                @Field("account") account: String?, @Field("name") name: String?): Observable<BaseResponse<String>>

    /* team */
    @FormUrlEncoded @POST("team/teamList")
    fun teamList(@Field("pageNum") pageNum: Int?, @Field("content") content: String?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * content filters the members of objectId; answers a plain ArrayList of PersonInfoBean.
     */
    @FormUrlEncoded @POST("team/teamPersonList")
    fun teamPersonList(@Field("objectId") objectId: Int?, @Field("content") content: String?): Observable<BaseResponse<ArrayList<PersonInfoBean>>>
    /**
     * num is a String; password drops out when null.
     */
    @FormUrlEncoded @POST("team/createTeam")
    fun createTeam(@Field("type") type: Int?, @Field("num") num: String?, @Field("name") name: String?,
                @Field("password") password: String?): Observable<BaseResponse<String>>
    /**
     * password drops out when null, leaving objectId alone.
     */
    @FormUrlEncoded @POST("team/joinTeam")
    fun joinTeam(@Field("objectId") objectId: Int?, @Field("password") password: String?): Observable<BaseResponse<String>>
    /**
     * objectId only.
     */
    @FormUrlEncoded @POST("team/quitTeam")
    fun quitTeam(@Field("objectId") objectId: Int?): Observable<BaseResponse<String>>
    /**
     * A field-less POST with an empty body, answering a DataInfoBean.
     */
    @POST("team/getJiangliTeamInfo")
    fun getJiangliTeamInfo(): Observable<BaseResponse<DataInfoBean>>
    /**
     * name is the only field.
     */
    @FormUrlEncoded @POST("team/shenqingTuanzhang")
    fun shenqingTuanzhang(@Field("name") name: String?): Observable<BaseResponse<String>>

    /* chat */
    @FormUrlEncoded @POST("chat/chatJiluList")
    fun chatJiluList(@Field("conversationId") conversationId: String?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<ChatInfoBean>>>
    /**
     * Answers a ChatInfoBean rather than a String. msgType is an Int? sent between conversationId
     * and content.
     */
    @FormUrlEncoded @POST("chat/sendChatContent")
    fun sendChatContent(@Field("conversationId") conversationId: String?, @Field("msgType") msgType: Int?,
                @Field("content") content: String?): Observable<BaseResponse<ChatInfoBean>>
    /**
     * id is a String here, as in deleteChatJilu, while setChatYidu takes an Int id.
     */
    @FormUrlEncoded @POST("chat/chehuiChatJilu")
    fun chehuiChatJilu(@Field("id") id: String?): Observable<BaseResponse<String>>
    /**
     * Same String id field as chehuiChatJilu.
     */
    @FormUrlEncoded @POST("chat/deleteChatJilu")
    fun deleteChatJilu(@Field("id") id: String?): Observable<BaseResponse<String>>
    /**
     * id is an Int?, unlike the String ids of the two calls above.
     */
    @FormUrlEncoded @POST("chat/setChatYidu")
    fun setChatYidu(@Field("id") id: Int?): Observable<BaseResponse<String>>

    /* zhibo */
    @FormUrlEncoded @POST("zhibo/zhiboList")
    fun zhiboList(@Field("pageNum") pageNum: Int?): Observable<BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>>
    /**
     * Adds categoryType, content, status and pageSize to the one-field zhiboList; with all four
     * null, it sends just pageNum.
     */
    @FormUrlEncoded @POST("zhibo/zhiboList")
    fun zhiboList(@Field("pageNum") pageNum: Int?, @Field("categoryType") categoryType: Int?,
                @Field("content") content: String?, @Field("status") status: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>>
    /**
     * A field-less POST, answering a plain List of KindInfoBean.
     */
    @POST("zhibo/zhiboKindList")
    fun zhiboKindList(): Observable<BaseResponse<List<KindInfoBean>>>
    /**
     * userId and the String zhiboRoomId together select the ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/zhiboInfo")
    fun zhiboInfo(@Field("userId") userId: Int?, @Field("zhiboRoomId") zhiboRoomId: String?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * isStart is an Int? flag beside the title, image and category fields; zhiboRoomId drops out
     * when null.
     */
    @FormUrlEncoded @POST("zhibo/getLiveRoomInfo")
    fun getLiveRoomInfo(@Field("userId") userId: Int?, @Field("roomTitle") roomTitle: String?,
                @Field("frontImg") frontImg: String?, @Field("categoryId") categoryId: Int?,
                @Field("isStart") isStart: Int?, @Field("zhiboRoomId") zhiboRoomId: String?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * A field-less POST, answering a ZhiboServerAllowBean.
     */
    @POST("zhibo/allowUpdateZhiboInfo")
    fun allowUpdateZhiboInfo(): Observable<BaseResponse<ZhiboServerAllowBean>>
    /**
     * Same two fields as zhiboInfo on a separate path, also answering ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/guankanZhibo")
    fun guankanZhibo(@Field("userId") userId: Int?, @Field("zhiboRoomId") zhiboRoomId: String?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * status accompanies the room id, and the answer is a ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/closeZhibo")
    fun closeZhibo(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("status") status: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * zhiboRoomId is the only field.
     */
    @FormUrlEncoded @POST("zhibo/zhiboXintiaoUpdate")
    fun zhiboXintiaoUpdate(@Field("zhiboRoomId") zhiboRoomId: String?): Observable<BaseResponse<String>>
    /**
     * Three-field form. The overload below adds count, and count = null reproduces this body.
     */
    @FormUrlEncoded @POST("zhibo/dianzanTuichuZhibo")
    fun dianzanTuichuZhibo(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("type") type: Int?): Observable<BaseResponse<String>>
    /**
     * count is appended last; count = 5 adds count=5.
     */
    @FormUrlEncoded @POST("zhibo/dianzanTuichuZhibo")
    fun dianzanTuichuZhibo(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("type") type: Int?, @Field("count") count: Int?): Observable<BaseResponse<String>>
    /**
     * type and content filter the listing of one room; pageNum comes first.
     */
    @FormUrlEncoded @POST("zhibo/zhiboGuanzhongList")
    fun zhiboGuanzhongList(@Field("pageNum") pageNum: Int?, @Field("zhiboRoomId") zhiboRoomId: String?,
                @Field("type") type: Int?, @Field("content") content: String?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>
    /**
     * Paged by pageNum and pageSize, with an optional content filter.
     */
    @FormUrlEncoded @POST("zhibo/fensituanList")
    fun fensituanList(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("pageNum") pageNum: Int?,
                @Field("content") content: String?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>
    /**
     * Takes the same five fields as sendGiftZhibo; only the path differs.
     */
    @FormUrlEncoded @POST("zhibo/joinFeisituan")
    fun joinFeisituan(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("hisId") hisId: Int?, @Field("giftId") giftId: Int?, @Field("num") num: Int?): Observable<BaseResponse<String>>
    /**
     * Five fields identical to joinFeisituan.
     */
    @FormUrlEncoded @POST("zhibo/sendGiftZhibo")
    fun sendGiftZhibo(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("hisId") hisId: Int?, @Field("giftId") giftId: Int?, @Field("num") num: Int?): Observable<BaseResponse<String>>
    /**
     * pkRoomId drops out when null; answers a ChatInfoBean.
     */
    @FormUrlEncoded @POST("zhibo/sendChatRoomContent")
    fun sendChatRoomContent(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("pkRoomId") pkRoomId: String?,
                @Field("type") type: Int?, @Field("content") content: String?): Observable<BaseResponse<ChatInfoBean>>
    /**
     * type sits beside userId; answers a ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/addAdmin")
    fun addAdmin(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("type") type: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * categoryId and type both accompany userId; answers a ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/jinyan")
    fun jinyan(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("userId") userId: Int?,
                @Field("categoryId") categoryId: Int?, @Field("type") type: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * A paged list for one room.
     */
    @FormUrlEncoded @POST("zhibo/zhiboGoodList")
    fun zhiboGoodList(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("pageNum") pageNum: Int?,
                @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    /**
     * goodIds is a single String, so several ids travel packed in one field.
     */
    @FormUrlEncoded @POST("zhibo/zhiboAddGood")
    fun zhiboAddGood(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("goodIds") goodIds: String?): Observable<BaseResponse<String>>
    /**
     * Same two fields as zhiboAddGood on a separate path.
     */
    @FormUrlEncoded @POST("zhibo/zhiboDeleteGood")
    fun zhiboDeleteGood(@Field("zhiboRoomId") zhiboRoomId: String?, @Field("goodIds") goodIds: String?): Observable<BaseResponse<String>>
    /**
     * userId alone; answers a DataInfoBean.
     */
    @FormUrlEncoded @POST("zhibo/xinyuandanInfo")
    fun xinyuandanInfo(@Field("userId") userId: Int?): Observable<BaseResponse<DataInfoBean>>
    /**
     * The whole payload travels as the text of one form field named json, so the caller serializes
     * it first.
     */
    @FormUrlEncoded @POST("zhibo/addXinyuandan")
    fun addXinyuandan(@Field("json") json: String?): Observable<BaseResponse<String>>
    /**
     * Both sides' user and room ids are sent, four fields in all.
     */
    @FormUrlEncoded @POST("zhibo/tongyiZhiboPk")
    fun tongyiZhiboPk(@Field("userId") userId: Int?, @Field("zhiboRoomId") zhiboRoomId: String?,
                @Field("hisId") hisId: Int?, @Field("hisRoomId") hisRoomId: String?): Observable<BaseResponse<String>>
    /**
     * pkId alone; answers a ZhiboRoomInfo.
     */
    @FormUrlEncoded @POST("zhibo/startZhiboPK")
    fun startZhiboPK(@Field("pkId") pkId: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * pkId alone. With type = null, the overload below sends this same body.
     */
    @FormUrlEncoded @POST("zhibo/tuichuZhiboPK")
    fun tuichuZhiboPK(@Field("pkId") pkId: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * Adds type after pkId on the same path.
     */
    @FormUrlEncoded @POST("zhibo/tuichuZhiboPK")
    fun tuichuZhiboPK(@Field("pkId") pkId: Int?, @Field("type") type: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * One pkId in, one ZhiboRoomInfo out.
     */
    @FormUrlEncoded @POST("zhibo/zhiboPKInfo")
    fun zhiboPKInfo(@Field("pkId") pkId: Int?): Observable<BaseResponse<ZhiboRoomInfo>>
    /**
     * A paged list keyed by both zhiboRoomId and pkId; either drops out when null.
     */
    @FormUrlEncoded @POST("zhibo/zhiboPKPersonList")
    fun zhiboPKPersonList(@Field("pageNum") pageNum: Int?, @Field("zhiboRoomId") zhiboRoomId: String?,
                @Field("pkId") pkId: Int?, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>
}
