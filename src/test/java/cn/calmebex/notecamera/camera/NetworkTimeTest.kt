package cn.calmebex.notecamera.camera

import cn.calmebex.notecamera.MainActivity
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NetworkTimeTest {

    private val vm = Robolectric.buildActivity(MainActivity::class.java).setup().get().viewModel

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun networkTimeComesFromTheServersDateHeader() {
        // the time server that surefire's nc.time_url names, on this machine
        ServerSocket(47123, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            thread {
                server.accept().use {
                    it.getInputStream().bufferedReader().readLine()
                    it.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 00:00:00 GMT\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray()
                    )
                }
            }
            vm.syncTime()
            waitFor { vm.timeLive.value == 1893456000000L }
        }
        assertEquals(1893456000000L, vm.timeLive.value)
    }

    @Test
    fun noServerReportsTheSyncError() {
        vm.syncTime()
        waitFor { vm.tickFlow.value == 100 }
        assertEquals(100, vm.tickFlow.value)
        assertEquals(-1L, vm.timeLive.value)
    }
}
