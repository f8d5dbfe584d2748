// Stand-in for xldutils' RequestHelper: told by a ResultDataSubscriber when its request finishes.
package cn.sinata.xldutils.rxutils

interface RequestHelper {
    fun onRequestFinish()
}
