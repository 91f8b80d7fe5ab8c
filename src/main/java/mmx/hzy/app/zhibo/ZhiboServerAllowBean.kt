package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.BaseDataBean

/** allowUpdateZhiboInfo's answer: the live screen only checks whether it is there. */
open class ZhiboServerAllowBean : BaseDataBean()
