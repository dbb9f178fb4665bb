/*
 * Offers connectivity and device-identifier helpers as companion functions. isNetworkConnected
 * asks ConnectivityManager whether any network is connected. getMacAddress finds the first
 * non-loopback IPv4 address through getLocalInetAddress, reads the hardware address of that
 * interface and formats it as upper-case colon-separated hex. When that gives nothing, it builds a
 * MAC-shaped string from the current time through getTimeBasedMac and longToBytes, and hands only
 * that fallback to AppPreferences.setMac.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.caldatia.funny.caldatia.MyApp

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.ByteBuffer

class NetworkUtils {
    companion object {


        /**
         * 检查网络
         */

        fun isNetworkConnected(): Boolean {
            val connectivityManager = MyApp.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var networkInfo: NetworkInfo
            // From API 21 each Network is queried one by one; older releases use allNetworkInfo.
            // Either way the first CONNECTED entry returns true, and none at all gives false.
            if (Build.VERSION.SDK_INT >= 21) {
                val networks = connectivityManager.allNetworks
                for (network in networks) {
                    networkInfo = connectivityManager.getNetworkInfo(network)
                    if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            } else {
                val networkInfos = connectivityManager.allNetworkInfo
                if (networkInfos != null) {
                    for (info in networkInfos) {
                        if (info.state == NetworkInfo.State.CONNECTED) {
                            Log.e("Network", "NETWORKNAME: " + info.typeName)
                            return true
                        }
                    }
                }
            }

            return false
        }


        fun getMacAddress(): String {
            var macAddress = ""
            try {
                val localAddress = getLocalInetAddress()
                val networkInterface = NetworkInterface.getByInetAddress(localAddress)
                // Any exception in this block, such as no matching interface or a null hardware
                // address, lands in the empty catch and leaves macAddress empty, which selects the
                // time-based fallback below.
                val mac = networkInterface.hardwareAddress

                val sb = StringBuffer()
                for (i in mac.indices) {
                    if (i != 0) {
                        sb.append(':')
                    }
                    // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff";
                    // a single digit like "a" gets a leading zero to "0a".
                    var str = Integer.toHexString(mac[i].toInt() and 0xFF)
                    if (str.length == 1) {
                        str = "0$str"
                    }
                    sb.append(str)
                }
                macAddress = sb.toString().uppercase()
            } catch (e: Exception) {

            }

            if (TextUtils.isEmpty(macAddress)) {
                LogUtils.logError("TAG", "根据ip 获取到的mac 为空")
                try {
                    macAddress = getTimeBasedMac()
                    // The time string holds 8 bytes in 23 characters; dropping the first 6
                    // characters removes two bytes and leaves the 17-character, 6-byte MAC form,
                    // e.g. 00:00:00:00:00:00:00:01 becomes 00:00:00:00:00:01.
                    if (macAddress.length == 23) {
                        macAddress = macAddress.substring(6, macAddress.length)
                    }
                    AppPreferences.setMac(MyApp.context, macAddress)
                    LogUtils.logError("TAG", "根据当前时间  获取到的mac 为"+ macAddress)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else{
                LogUtils.logError("TAG", "根据ip 获取到的mac = $macAddress")
            }
            return macAddress
        }

        /**
         * 获取本机非回环的IPv4地址
         */
        private fun getLocalInetAddress(): InetAddress? {
            var ip: InetAddress? = null
            try {
                //列举
                val networkInterfaces = NetworkInterface
                        .getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {//是否还有元素
                    val networkInterface = networkInterfaces.nextElement()//得到下一个元素
                    val addresses = networkInterface.inetAddresses//得到一个ip地址的列举
                    while (addresses.hasMoreElements()) {
                        ip = addresses.nextElement()
                        // Keeps the first address that is not loopback and whose text has no ':',
                        // which rules out IPv6; otherwise ip is reset, so a non-null ip after the
                        // inner loop always means a match.
                        if (!ip!!.isLoopbackAddress
                                && ip.hostAddress.indexOf(":") === -1)
                            break
                        else
                            ip = null
                    }

                    // Stops scanning interfaces once a match is kept; with no match, or after a
                    // SocketException, null is returned.
                    if (ip != null) {
                        break
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            return ip
        }


        /**
         * 根据当前时间生成mac格式的字符串
         */
        private fun getTimeBasedMac(): String {
            val millis = System.currentTimeMillis()
            val bytes = longToBytes(millis)
            var mac: String? = ""
            for (byte in bytes) {
                var hexString = Integer.toHexString(byte.toInt() and 0xFF)
                if (hexString.length == 1) {
                    hexString = "0$hexString"
                }
                mac += hexString + ":"
            }
            // Removes the trailing ':' appended after the last byte.
            mac = mac!!.substring(0, mac.lastIndexOf(":"))
            return mac
        }


        private fun longToBytes(x: Long): ByteArray {
            // Long.SIZE / Byte.SIZE is 64 / 8 = 8 bytes, and ByteBuffer writes the long
            // big-endian, most significant byte first, so millis = 1 ends in 01.
            val buffer = ByteBuffer.allocate(java.lang.Long.SIZE / java.lang.Byte.SIZE)
            buffer.putLong(0, x)
            return buffer.array()
        }
    }
}
