package cn.calmebex.notecamera.utils.date

/**
 * 网络时间的基类, 子类实现 getTime 获取网络时间
 */
abstract class BaseNetDate {

    /**
     * Returns a millisecond timestamp; failure values differ by subclass, -1 or 0.
     */
    abstract fun getTime(): Long
}
