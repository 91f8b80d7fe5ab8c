package mmx.hzy.app.fabu

/** The chip of the goods filter's kind grid is the goods list's text chip. */
typealias FabuAutoLayout = mmx.hzy.app.main.GoodTextAutoLayout
