package mmx.hzy.app.sort

import hzy.app.networklibrary.basbean.PersonInfoBean

/**
 * The contact pick. Only its event is used: the friend list of ViewPagerListActivity (@ friends)
 * posts the chosen people as SelectListEvent, tagged with the eventType of the screen that asked
 * (its hashCode); selectType 2 marks mentions for chat.
 */
class ContactListFragment {

    class SelectListEvent {
        var list: ArrayList<PersonInfoBean>? = null
        var eventType = ""
        var selectType = 0
    }
}
