package hzy.app.networklibrary.base

/** Request bodies sent as JSON. */
class BaseRequestBody {
    /** Face-check data: name, ID card number and the self-photo in Base64. */
    class RenlianshibieBody {
        var realName = ""
        var cardNo = ""
        var extraFile = ""
    }
}
