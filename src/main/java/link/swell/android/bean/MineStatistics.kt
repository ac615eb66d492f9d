package link.swell.android.bean

/**
 * "pendingPayment": 1,
 * "toBeShipped": 2,
 * "waitForReceiving": 3,
 * unauthentic 待鉴定
 * sellRemindCount: 卖家提醒的条数
 * sysMsgTotal: 系统信息的数量
 */
class MineStatistics(
        val pendingPayment: Int,
        val toBeShipped: Int,
        val waitForReceiving: Int,
        val unauthentic: Int,
        val sellRemindCount: Int,
        val sysMsgTotal: Int
)
