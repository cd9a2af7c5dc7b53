package cn.calmebex.notecamera.dt

/***
 * 延时定时器设置列表 状态数据
 */
sealed class ShootTimer {
    // 关闭延时定时器
    object TimerOFF : ShootTimer()

    // 延时3秒时钟设置
    object TimerSecond3 : ShootTimer()

    // 延时10秒时钟设置
    object TimerSecond10 : ShootTimer()
}
