/*
 * Each public function builds its Flowable through HttpManager and passes it to request. request
 * runs it on defaultScheduler and returns a fresh LiveData that one LiveDataSubscriber fills.
 * Because successData and errorData are the same object, success and failure arrive on one stream.
 * getShareImage adds a step: a MediatorLiveData maps the banner list to one image URL and saves
 * it.
 */
package com.garbenor.laidianxiu.network.repository.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.Banner
import com.garbenor.laidianxiu.network.entity.UpdateVersionBean
import com.garbenor.laidianxiu.network.entity.UserInfoBean
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.repository.LiveDataSubscriber

import io.reactivex.Flowable

/**
 * The "mine" screens' requests, each answered through a new LiveData like HomeRequest (null = failed).
 */
object MineRequest {

    /** Banner type of the share poster. */
    private const val SHARE_BANNER_TYPE = 1

    /**
     * Subscribes at once, so the request starts when the function is called, not when the LiveData
     * is observed. Each call sends its own request.
     */
    private fun <T> request(activity: BaseActivity?, flowable: Flowable<ResultData<T>>): MutableLiveData<T> {
        val result = MutableLiveData<T>()
        // result goes in as both targets, which is why a failure reaches observers as null on the
        // same LiveData.
        defaultScheduler(flowable).subscribe(LiveDataSubscriber(true, activity, helper = activity, successData = result, errorData = result))
        return result
    }

    fun updateVersion(activity: BaseActivity): LiveData<UpdateVersionBean> = request(activity, HttpManager.updateVersion())

    fun loginOutAuth(activity: BaseActivity): LiveData<String> = request(activity, HttpManager.loginoutAuth())

    fun getUserInfo(activity: BaseActivity): LiveData<UserInfoBean> = request(activity, HttpManager.getUserInfo())

    fun modifyUserInfo(activity: BaseActivity, nickname: String, headImg: String): LiveData<UserInfoBean> =
        request(activity, HttpManager.modifyUserInfo(nickname, headImg))

    fun userVideoList(activity: BaseActivity, size: Int, current: Int, videoId: Int): LiveData<List<VideoBean>> =
        request(activity, HttpManager.userVideoList(size, current, videoId))

    fun videoCollectList(activity: BaseActivity, size: Int, current: Int): LiveData<List<VideoBean>> =
        request(activity, HttpManager.videoCollectList(size, current))

    /** The share poster's URL, also kept under "share_image" for the next share popup. */
    fun getShareImage(activity: BaseActivity): LiveData<String> {
        // The explicit type argument fixes the payload type to ArrayList<Banner>.
        val banners = request<ArrayList<Banner>>(activity, HttpManager.getBanner(SHARE_BANNER_TYPE))
        val result = MediatorLiveData<String>()
        result.addSource(banners) { list ->
            val img = list?.firstOrNull()?.img
            // Only a non-empty URL is saved. A null or empty result leaves the stored
            // "share_image" as it was.
            if (!img.isNullOrEmpty()) SPUtils.instance().put("share_image", img).apply()
            // Posted even when null, so observers also learn of a failure or an empty list.
            result.value = img
        }
        return result
    }
}
