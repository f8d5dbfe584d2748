// Stand-in for the xldutils library's server answer envelope (code 0 = success).
package cn.sinata.xldutils.data

class ResultData<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
