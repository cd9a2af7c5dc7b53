/*
 * Data holder pairing a type number and title with image sources.
 */
package cn.calmebex.notecamera.dt

data class AICameraType(var nType:Int = 0, var title:String, var image:Int, var imageUrl:String = "")
