/*
 * Holds the app's shared constants: relative folders for saved media, integer codes for types,
 * statuses and page-entry modes, field,direction sort strings, ad slot ids and a few values that
 * can be changed at runtime. Most members are const val, which the compiler inlines at each use,
 * so reading them never initializes the object. The non-const val members are computed when the
 * object is first initialized, and that step calls App.instance(), so App must be ready before any
 * of them is read.
 */
package hzy.app.networklibrary.base

object Constant {


    //读取和保存的文件夹
    val DIR_IMG = "android/" + App.instance().packageName + "/image"
    val DIR_VOD = "android/" + App.instance().packageName + "/video"
    val DIR_AUDIO = "android/" + App.instance().packageName + "/audio"
    const val URL_IMAGE_LOAD_OSS = "http"
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"


    /**
     * The integer groups reuse the same small numbers: CARE_TYPE_PERSON, DEAL_TYPE_TO_FINISH,
     * TYPE_DONGTAI and CODE_REGISTER are all 0, so a value means something only together with the
     * group it came from.
     */
    const val CARE_TYPE_PERSON = 0
    const val CARE_TYPE_LIST_GUANZHU = 1
    const val CARE_TYPE_LIST_FENSI = 2
    const val CARE_TYPE_LIST_HAOYOU = 3

    const val DEAL_TYPE_TO_FINISH = 0
    const val DEAL_TYPE_TO_MAIN = 1


    const val TYPE_DONGTAI = 0
    const val TYPE_ZIXUN = 1

    const val CODE_REGISTER = 0             //注册
    const val CODE_BIND_PHONE = 1           //绑定手机号
    const val CODE_FORGET_PWD = 2           //找回密码
    const val CODE_LOGIN = 3                //登录


    const val COLLECT_TYPE_VOD = 0          //收藏
    const val COLLECT_TYPE_PERSON = 1
    const val COLLECT_TYPE_TOPIC = 2
    const val COLLECT_TYPE_MUSIC = 3
    const val COLLECT_TYPE_GOOD = 4

    /**
     * A RELATION value cannot stand in for a CARE_TYPE value: GUANZHU and FENSI are 1 and 2 in
     * both groups, but HAOYOU is 0 here and 3 there.
     */
    const val RELATION_TYPE_HAOYOU = 0
    const val RELATION_TYPE_GUANZHU = 1
    const val RELATION_TYPE_FENSI = 2
    const val RELATION_TYPE_MOSHENGNREN = 3




    const val PAY_STATUS_WEIZHIFU = 0
    const val PAY_STATUS_YIZHIFU = 1


    const val LIKE_TYPE_VOD = 0
    const val LIKE_TYPE_COMMENT = 1


    // 跳转页面中的标记开始

    const val ENTRY_TYPE_LOGIN_BY_CODE = 0             //  短信验证码登录
    const val ENTRY_TYPE_LOGIN_BY_PWD = 1              //  密码登录
    const val ENTRY_TYPE_REGISTER = 2                  //  注册
    const val ENTRY_TYPE_UPDATE_PWD = 3                  //  找回密码
    const val ENTRY_TYPE_TOKEN_401 = 4                  //  token失效
    const val ENTRY_TYPE_ACCOUNT_DELETE = 5              //  账号被销毁
    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER = 6        //  账号被顶号
    const val ENTRY_TYPE_BIND_PHONE = 7                 //  绑定手机号
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 8          //  修改绑定的手机号
    const val ENTRY_TYPE_QIEHUAN_ZHANGHAO = 9           //  切换账号
    const val ENTRY_TYPE_INPUT_CODE = 10                //  编辑验证码
    const val ENTRY_TYPE_BIND_PHONE_OLD_PHONE = 11       //  修改手机号原始手机号
    const val ENTRY_TYPE_BIND_PHONE_OLD_PWD = 12        //  修改手机号原始密码
    const val ENTRY_TYPE_UPDATE_PWD_OLD_PWD = 13        //  修改原始密码
    const val ENTRY_TYPE_SET_PAY_PWD = 14               //  设置支付密码
    const val ENTRY_TYPE_SET_PAY_PWD_SURE = 15          //  设置支付密码再次确认
    /**
     * The login-flow entry codes run 0 through 16 with no gaps or repeats, so a new one takes 17
     * to stay distinct.
     */
    const val ENTRY_TYPE_SET_BASE_INFO = 16            //  设置基本信息


    /**
     * The DONGTAI, USER_LIST and VOD entry groups each restart at 0, so
     * ENTRY_TYPE_DONGTAI_LIST_PERSON, ENTRY_TYPE_USER_LIST_PERSON, ENTRY_TYPE_VOD_ZUOPIN and
     * ENTRY_TYPE_LOGIN_BY_CODE are all equal despite the shared prefix.
     */
    const val ENTRY_TYPE_DONGTAI_LIST_PERSON = 0   // 动态列表
    const val ENTRY_TYPE_DONGTAI_LIST_DIANZAN = 1
    const val ENTRY_TYPE_DONGTAI_LIST_CARE = 2
    const val ENTRY_TYPE_DONGTAI_LIST_FUJIN = 3


    const val ENTRY_TYPE_USER_LIST_PERSON = 0      // 人员列表
    const val ENTRY_TYPE_USER_LIST_CARE = 1
    const val ENTRY_TYPE_USER_LIST_FANS = 2
    const val ENTRY_TYPE_USER_LIST_FRIEND = 3
    const val ENTRY_TYPE_USER_LIST_FUJIN = 4
    const val ENTRY_TYPE_USER_LIST_ZAIXIAN_TUIJ = 5


    const val ENTRY_TYPE_VOD_ZUOPIN = 0          //  个人中心：我的作品
    const val ENTRY_TYPE_VOD_SHOUCANG = 1       //  个人中心：我的收藏
    const val ENTRY_TYPE_VOD_DIANZAN = 2        //  个人中心：我的点赞


    const val TYPE_SORT_DEFAULT = 0        //  默认排序
    const val TYPE_SORT_ASC = 1            //  升序排序
    const val TYPE_SORT_DESC = 2           //  降序排序


    const val SHOW_ZHIBO_TYPE = true         //  是否显示直播类型


    const val KEY_ACTION_TYPE = "action"
    const val KEY_ACTION_MESSAGE = "actionmessage"
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"
    const val ACTION_JPUSH = 0


    // 跳转页面的标记结束


    const val NOTIFY_TYPE_XITONG = 0       // 通知消息类型
    const val NOTIFY_TYPE_HUODONG = 1
    const val NOTIFY_TYPE_GUANZHU = 2
    const val NOTIFY_TYPE_DIANZAN = 3
    const val NOTIFY_TYPE_ATE = 4
    const val NOTIFY_TYPE_PINGLUN = 5


    const val KIND_TYPE_GOOD_TYPE = 4


    const val STATUS_SHENHEZHONG = 0       //  审核状态
    const val STATUS_SHENHETONGGUO = 1
    const val STATUS_SHENHEJUJUE = 2

    /**
     * Declared out of numeric order: TYPE_ERSHOUCHE is 0, TYPE_XINCHE 1 and TYPE_CHUZUCHE 2.
     */
    const val TYPE_XINCHE = 1
    const val TYPE_ERSHOUCHE = 0
    const val TYPE_CHUZUCHE = 2

    const val TYPE_VIP_YEAR = 4


    //客服电话
    var KEFU_PHONE = "400-0000000"


    const val TYPE_ZHIFU_ZFB = 0
    const val TYPE_ZHIFU_WX = 1
    const val TYPE_ZHIFU_YUE = 2

    /**
     * Each sort string is a field name and a direction joined by a comma, and each pair differs
     * only in that suffix, as in price,asc and price,desc; the field does not always follow the
     * constant name, since SORT_CHECHUANS_PRICE_* sorts on truck_vehicle_tax_rebate.
     */
    const val SORT_XITONG_ZHEKOU_ASC = "system_discount,asc"
    const val SORT_XITONG_ZHEKOU_DESC = "system_discount,desc"

    const val SORT_QITABAOX_FD_ASC = "rebate_rate,asc"
    const val SORT_QITABAOX_FD_DESC = "rebate_rate,desc"

    const val SORT_QITABAOX_JIAF_ASC = "additional_fee,asc"
    const val SORT_QITABAOX_JIAF_DESC = "additional_fee,desc"

    const val SORT_CHECHUANS_JFD_ASC = "vehicle_tax_rebate,asc"
    const val SORT_CHECHUANS_JFD_DESC = "vehicle_tax_rebate,desc"

    const val SORT_CHECHUANS_PRICE_ASC = "truck_vehicle_tax_rebate,asc"
    const val SORT_CHECHUANS_PRICE_DESC = "truck_vehicle_tax_rebate,desc"

    const val SORT_JIAOQIANG_JFD_ASC = "jiaoqiang_tet_rebate,asc"
    const val SORT_JIAOQIANG_JFD_DESC = "jiaoqiang_tet_rebate,desc"

    const val SORT_YUEXIN_ASC = "salary,asc"
    const val SORT_YUEXIN_DESC = "salary,desc"

    const val SORT_JULI_ASC = "distance,asc"
    const val SORT_JULI_DESC = "distance,desc"

    const val SORT_SHANGYE_JFD_ASC = "commercia_net_rebate,asc"
    const val SORT_SHANGYE_JFD_DESC = "commercia_net_rebate,desc"

    const val SORT_PRICE_ASC = "price,asc"
    const val SORT_PRICE_DESC = "price,desc"

    const val SORT_SHANGYE_JIAF_ASC = "commercial_fee_increase,asc"
    const val SORT_SHANGYE_JIAF_DESC = "commercial_fee_increase,desc"

    const val SORT_SHIJIAN_ASC = "create_time,asc"
    const val SORT_SHIJIAN_DESC = "create_time,desc"

    //广告

    val CODE_TIP_STR = "您好用户，由于近期盗刷短信验证码软件机器太多，为了应对不得已植入广告，看完全部广告后点击“确认”完成发送。"
    /**
     * Both prompts are non-const val, so reading either one initializes the object and runs the
     * App.instance() calls above.
     */
    val CODE_TIP_STR2 = "您好用户，您已看完广告，点击“确认”完成发送。"


    /**
     * The ad ids are non-const val, read from the object at runtime instead of being inlined; each
     * numbered POS_ID is its own slot.
     */
    val APPID_AD = "YOUR_AD_APP_ID"


    val POS_ID_SPLAH1 = "YOUR_SPLASH_POS_ID_1" //开屏广告
    val POS_ID_SPLAH12 = "YOUR_SPLASH_POS_ID_2" //开屏广告


    val POS_ID_JILI1 = "YOUR_REWARD_VIDEO_POS_ID_1" //激励视频广告
    val POS_ID_JILI2 = "YOUR_REWARD_VIDEO_POS_ID_2" //激励视频广告
    val POS_ID_JILI3 = "YOUR_REWARD_VIDEO_POS_ID_3" //激励视频广告
    val POS_ID_JILI4 = "YOUR_REWARD_VIDEO_POS_ID_4" //激励视频广告
    val POS_ID_JILI5 = "YOUR_REWARD_VIDEO_POS_ID_5" //激励视频广告
    val POS_ID_JILI6 = "YOUR_REWARD_VIDEO_POS_ID_6" //激励视频广告

    val POS_ID_SHIPIN1 = "YOUR_VIDEO_POS_ID_1" //视频广告
    val POS_ID_SHIPIN2 = "YOUR_VIDEO_POS_ID_2" //视频广告
    val POS_ID_SHIPIN3 = "YOUR_VIDEO_POS_ID_3" //视频广告


    //提现比例
    const val TIXIAN_MMB_BILI = 0.048
    /**
     * The const keeps its compiled value, while the var starts equal to it and can be reassigned,
     * after which the two differ.
     */
    var TIXIAN_MMB_BILI_UPDATE = 0.048

    /**
     * Unlike the other codes these levels are var and can be reassigned at runtime; they run from
     * 1 to 4, not from 0.
     */
    var LEVEL_TONGPAI = 1
    var LEVEL_YINPAI = 2
    var LEVEL_JINPAI = 3
    var LEVEL_GONGHUI = 4


}
