package app

/**
 * Build switches, and the server addresses the app talks to.
 */
object AppConfig {

    /** 正式环境 */
    @JvmField
    val isProduction = false

    /** 调试版本 (JMessage debug appkey) */
    @JvmField
    val isDebug = !isProduction

    /** JPush 日志, 发布时关闭 */
    @JvmField
    val debugMode = isDebug

    /** 打印接口返回 */
    @JvmField
    val logEnabled = isDebug

    /** 挂号订单是否显示第三种支付方式 */
    @JvmField
    val isObtainPayTypeForQueryNumberOrder = false

    /** 服务器地址, 可用系统属性 app.server.url 指定 */
    @JvmField
    val serverUrl: String = System.getProperty("app.server.url", "http://127.0.0.1:8686/")

    /** mom 服务器地址 (请求头 url_name: mom), 可用系统属性 app.mom.url 指定, 默认同 serverUrl */
    @JvmField
    val momServerUrl: String = System.getProperty("app.mom.url", serverUrl)
}
