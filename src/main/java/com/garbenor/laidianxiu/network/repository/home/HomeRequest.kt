/*
 * Wraps each home-screen HttpManager call in a method that returns a LiveData and fills it later.
 * Every method creates a fresh MutableLiveData, passes the HttpManager observable through
 * defaultScheduler, subscribes a request-specific subscriber, and returns the LiveData at once,
 * before any response has arrived. Callers must therefore observe the result rather than read its
 * value right away. The same LiveData goes in as both successData and errorData, so success and
 * failure arrive on one stream. Every method except userShieldSet takes a BaseActivity and passes
 * it to the subscriber as both the activity and the RequestHelper.
 */
package com.garbenor.laidianxiu.network.repository.home

import android.provider.Settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity

import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.GuangGaoBean
import com.garbenor.laidianxiu.network.entity.HotSearchRankRespBean
import com.garbenor.laidianxiu.network.entity.MusicListRespBean
import com.garbenor.laidianxiu.network.entity.UserIconSetBean
import com.garbenor.laidianxiu.network.entity.UserShieldSetBean
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.entity.VideoClassListBean
import com.garbenor.laidianxiu.network.entity.YunYnagShengBan
import com.garbenor.laidianxiu.ui.videoproduce.TemplateImageBean

/**
 * Holds no fields, so calls share no state and each call owns its own LiveData.
 */
object HomeRequest {

    fun getVideoClassList(activity: BaseActivity):LiveData<List<VideoClassListBean>>{
        val result = MutableLiveData<List<VideoClassListBean>>()
        // The leading true is the subscriber's first constructor flag, which is fixed here. Only
        // settingCallUserSet, settingCallUserSetclick and appLogins let the caller choose this
        // flag, as showDialog.
        defaultScheduler(HttpManager.videoClassList()).subscribe(
            HomeRequestVideoClassListSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        // Returned before the request completes, so its value stays null until the subscriber sets
        // it.
        return result
    }

    /**
     * size and current are forwarded to HttpManager.getVideoList unchanged and in that order, so
     * the caller does all paging arithmetic.
     */
    fun getVideoList(activity: BaseActivity,size: Int,current: Int,classId:String,type:String):LiveData<List<VideoBean>>{
        val result = MutableLiveData<List<VideoBean>>()
        defaultScheduler(HttpManager.getVideoList(size,current,classId,type)).subscribe(
            HomeRequestVideoListSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    fun collectVideo(activity: BaseActivity, videoId: Int):LiveData<String>{
        val result = MutableLiveData<String>()
        defaultScheduler(HttpManager.collectVideo(videoId)).subscribe(
            HomeRequestCollectVideoSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    fun redirectConfig(activity: BaseActivity):LiveData<GuangGaoBean>{
        val result = MutableLiveData<GuangGaoBean>()
        defaultScheduler(HttpManager.redirectConfig()).subscribe(
            HomeRequestRedirectConfigSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * phone is forwarded without any check, so an empty or malformed number reaches the server as
     * is.
     */
    fun getoperator(activity: BaseActivity,phone: String):LiveData<YunYnagShengBan>{
        val result = MutableLiveData<YunYnagShengBan>()
        defaultScheduler(HttpManager.getoperator(phone)).subscribe(HomeRequestGetoperatorSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    fun hotSearchRank(activity: BaseActivity):LiveData<List<HotSearchRankRespBean>>{
        val result = MutableLiveData<List<HotSearchRankRespBean>>()
        defaultScheduler(HttpManager.hotSearchRank()).subscribe(HomeRequestHotSearchRankSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * Uses the same size and current paging as getVideoList, plus the search text in content, and
     * yields the same VideoBean list type.
     */
    fun searchVideoList(activity: BaseActivity,size: Int,current: Int,content:String):LiveData<List<VideoBean>>{
        val result = MutableLiveData<List<VideoBean>>()
        defaultScheduler(HttpManager.searchVideoList(size,current,content)).subscribe(HomeRequestSearchVideoListSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * showDialog defaults to true and replaces the fixed true that most other methods pass as the
     * subscriber's first flag.
     */
    fun settingCallUserSet(activity: BaseActivity,videoId :Int,setType :Int,type : Int,videoType : Int,phones : String, showDialog: Boolean = true):LiveData<String>{
        val result = MutableLiveData<String>()
        defaultScheduler(HttpManager.settingCallUserSet(videoId,setType,type,videoType,phones)).subscribe(HomeRequestSettingCallUserSetSubscriber(showDialog,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * The arguments and subscriber wiring match settingCallUserSet; only the HttpManager endpoint
     * and the subscriber class differ.
     */
    fun settingCallUserSetclick(activity: BaseActivity,videoId :Int,setType:Int,type : Int,videoType : Int,phones : String, showDialog: Boolean = true):LiveData<String>{
        val result = MutableLiveData<String>()
        defaultScheduler(HttpManager.settingCallUserSetclick(videoId,setType,type,videoType,phones)).subscribe(HomeRequestSettingCallUserSetclickSubscriber(showDialog,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * The eleven string fields from phone to restParam are forwarded to HttpManager.appLogins in
     * declaration order.
     */
    fun appLogins(activity: BaseActivity, phone :String, describe : String, eventCode : String, entityType : String, entityId : String, resultMark : String, result : String,
                  stayIntime : String, endGoTo: String,restUrl :String,restParam : String,showDialog: Boolean = true):LiveData<String>{
        // The LiveData is named data because the String parameter result, a value sent to the
        // server, already uses that name.
        val data = MutableLiveData<String>()
        // A twelfth argument is read at call time from activity.contentResolver under the
        // ANDROID_ID key. The Settings getString call returns null when no value is stored.
        defaultScheduler(HttpManager.appLogins(phone,describe,eventCode,entityType,entityId,resultMark,result,
            stayIntime,endGoTo,restUrl,restParam,Settings.System.getString(activity.contentResolver,Settings.Secure.ANDROID_ID))).subscribe(HomeRequestAppLoginsSubscriber(showDialog,activity,
                helper = activity,
                successData = data,
                errorData = data))
        return data
    }

    /**
     * type is forwarded after size and current, and paging follows the same rules as getVideoList.
     */
    fun userIconSetList(activity: BaseActivity,size: Int,current: Int,type : Int):LiveData<List<UserIconSetBean>>{
        val result = MutableLiveData<List<UserIconSetBean>>()
        defaultScheduler(HttpManager.userIconSetList(size,current,type)).subscribe(HomeRequestUserIconSetListSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * The three icon ids and modality are forwarded unchanged, and the response arrives as a
     * String.
     */
    fun saveIndividuationSet(activity: BaseActivity,headIconId :Int,comeIconUpId:Int,comeIconDownId : Int,modality : String):LiveData<String>{
        val result = MutableLiveData<String>()
        defaultScheduler(HttpManager.saveIndividuationSet(headIconId,comeIconUpId,comeIconDownId,modality)).subscribe(HomeRequestSaveIndividuationSetSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }


    fun changeMusic(
            activity: BaseActivity,
            videoId: Int,
            musicId: Int
    ): LiveData<String> {
        val result = MutableLiveData<String>()
        defaultScheduler(HttpManager.changeMusic(videoId,musicId)).subscribe(HomeRequestChangeMusicSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    fun musicList(  activity: BaseActivity,
                    size: Int,
                    current: Int,
                    content: String ):LiveData<List<MusicListRespBean>>{
        val result = MutableLiveData<List<MusicListRespBean>>()
        defaultScheduler(HttpManager.musicList(size, current,content)).subscribe(HomeRequestMusicListSubscriber(true,activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }


    /**
     * This is the only method whose LiveData carries an Int.
     */
    fun  produceVideo(
            activity: BaseActivity,
            videoId: Int,
            videoUrl: String,
            videoImg :String,
            videoName :String,
            videoType: Int,
            musicId :Int
    ):LiveData<Int>{
        val result = MutableLiveData<Int>()
        defaultScheduler(HttpManager.produceVideo(videoId,videoUrl,videoImg,videoName,videoType,musicId)).subscribe(HomeRequestProduceVideoSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * Takes only the activity and calls HttpManager.getPictureTemplate, whose name differs from
     * this method's name.
     */
    fun  pictureTemplate(
            activity: BaseActivity
    ):LiveData<List<TemplateImageBean>>{
        val result = MutableLiveData<List<TemplateImageBean>>()
        defaultScheduler(HttpManager.getPictureTemplate()).subscribe(HomeRequestPictureTemplateSubscriber(
                true,
                activity,
                helper = activity,
                successData = result,
                errorData = result))
        return result
    }

    /**
     * This is the only method without an activity. It passes null as both the activity and the
     * helper, so it can be called where no BaseActivity exists.
     */
    fun userShieldSet(phone: String,userId:Int):LiveData<UserShieldSetBean>{
        val result = MutableLiveData<UserShieldSetBean>()
        defaultScheduler(HttpManager.userShieldSet(phone, userId)).subscribe(HomeRequestUserShieldSetSubscriber(
            true,
            null,
            helper = null,
            successData = result,
            errorData = result))
        return result
    }
}
