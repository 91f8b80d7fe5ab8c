/*
 * Declares an empty marker class with no fields, so its instances carry no data.
 */
package mmx.hzy.app.util

class RefreshCareInfoEvent()
