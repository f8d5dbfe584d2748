/*
 * Retrofit endpoints, each returning a Flowable of a ResultData envelope whose data has the
 * declared type. Form-encoded calls send every @Field as a name=value pair in the body; calls
 * taking a RequestBody send it unchanged with whatever content type the caller built; upload also
 * puts the name in the query string. Retrofit's RxJava adapter sends nothing until the Flowable is
 * subscribed.
 */
package com.garbenor.laidianxiu.network

import cn.sinata.xldutils.data.ResultData
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.network.entity.Banner
import com.garbenor.laidianxiu.network.entity.CustomUserInfoBean
import com.garbenor.laidianxiu.network.entity.GuangGaoBean
import com.garbenor.laidianxiu.network.entity.HotSearchRankRespBean
import com.garbenor.laidianxiu.network.entity.MessageBean
import com.garbenor.laidianxiu.network.entity.MusicListRespBean
import com.garbenor.laidianxiu.network.entity.QuestionListBean
import com.garbenor.laidianxiu.network.entity.ToComeCallPhoneBean
import com.garbenor.laidianxiu.network.entity.UpdateVersionBean
import com.garbenor.laidianxiu.network.entity.UserIconSetBean
import com.garbenor.laidianxiu.network.entity.UserInfoBean
import com.garbenor.laidianxiu.network.entity.UserShieldSetBean
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.entity.VideoClassListBean
import com.garbenor.laidianxiu.network.entity.YunYnagShengBan
import com.garbenor.laidianxiu.network.entity.event.IemiloginBean
import com.garbenor.laidianxiu.ui.mission.TiXianBean
import com.garbenor.laidianxiu.ui.mission.bean.TaskBean
import com.garbenor.laidianxiu.ui.videoproduce.TemplateImageBean
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's endpoints (all POST under api/); answers are ResultData envelopes, code 0 = success.
 */
interface ApiService {
    /**
     * RuleDialog sends 1 and 2 here and reads the "content" field of the answer.
     */
    @FormUrlEncoded @POST("api/getH5")
    fun getH5(@Field("type") type: Int): Flowable<ResultData<JsonObject>>

    /**
     * Data arrives as an ArrayList of banners for the given type.
     */
    @FormUrlEncoded @POST("api/getBanner")
    fun getBanner(@Field("type") type: Int): Flowable<ResultData<ArrayList<Banner>>>

    /**
     * The answer is a raw JsonObject, so callers pick out its fields by name.
     */
    @FormUrlEncoded @POST("api/loginByAppStart")
    fun loginByAppStart(@Field("phone") phone: String, @Field("code") code: String, @Field("address") address: String): Flowable<ResultData<JsonObject>>

    /**
     * The same phone can ask for codes of different purposes through type; data is a plain string.
     */
    @FormUrlEncoded @POST("api/getCode")
    fun getCode(@Field("phone") phone: String, @Field("type") type: Int): Flowable<ResultData<String>>

    /**
     * Data is JsonNull: success carries no payload, only the envelope's code and message.
     */
    @FormUrlEncoded @POST("api/register")
    fun register(@Field("phone") phone: String, @Field("pwd") pwd: String, @Field("code") code: String): Flowable<ResultData<JsonNull>>

    /**
     * All nine fields are non-null Kotlin types, so every field is always sent, an empty string as
     * an empty value.
     */
    @FormUrlEncoded @POST("api/completeInfo")
    fun completeInfo(@Field("avatar") avatar: String, @Field("birthday") birthday: String, @Field("code") code: String, @Field("gradeId") gradeId: Int,
                     @Field("name") name: String, @Field("nickname") nickname: String, @Field("password") password: String,
                     @Field("phone") phone: String, @Field("sex") sex: Int): Flowable<ResultData<JsonObject>>

    @FormUrlEncoded @POST("api/userLogin")
    fun userLogin(@Field("password") password: String, @Field("phone") phone: String): Flowable<ResultData<JsonObject>>

    /**
     * Sends a userId together with the phone and code, unlike the other phone logins.
     */
    @FormUrlEncoded @POST("api/captchaLogin")
    fun captchaLogin(@Field("phone") phone: String, @Field("userId") userId: Int, @Field("code") code: String, @Field("phoneModel") phoneModel: String,
                     @Field("imei") imei: String, @Field("address") address: String): Flowable<ResultData<JsonObject>>

    /**
     * No body fields at all: an empty POST.
     */
    @POST("api/getVideoClassList")
    fun getVideoClassList(): Flowable<ResultData<List<VideoClassListBean>>>

    /**
     * Filters and paging travel in the caller-built body, unlike searchVideoList's form fields.
     */
    @POST("api/getVideoList")
    fun getVideoList(@Body body: RequestBody): Flowable<ResultData<List<VideoBean>>>

    @FormUrlEncoded @POST("api/collectVideo")
    fun collectVideo(@Field("videoId") videoId: Int): Flowable<ResultData<String>>

    @POST("api/redirectConfig")
    fun redirectConfig(): Flowable<ResultData<GuangGaoBean>>

    /**
     * Answers the same bean list that HotSearchRankAdapter displays.
     */
    @POST("api/hotSearchRank")
    fun hotSearchRank(): Flowable<ResultData<List<HotSearchRankRespBean>>>

    /**
     * Paged through size and current, as in the other list endpoints here.
     */
    @FormUrlEncoded @POST("api/searchVideoList")
    fun searchVideoList(@Field("size") size: Int, @Field("current") current: Int, @Field("content") content: String): Flowable<ResultData<List<VideoBean>>>

    @FormUrlEncoded @POST("api/getoperator")
    fun getoperator(@Field("phone") phone: String): Flowable<ResultData<YunYnagShengBan>>

    /**
     * settingUserSet and settingUserSetclick take identical fields and differ only in path; phones
     * is one string holding all numbers.
     */
    @FormUrlEncoded @POST("api/settingUserSet")
    fun settingUserSet(@Field("videoId") videoId: Int, @Field("setType") setType: Int, @Field("type") type: Int, @Field("videoType") videoType: Int,
                       @Field("phones") phones: String): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/settingUserSetclick")
    fun settingUserSetclick(@Field("videoId") videoId: Int, @Field("setType") setType: Int, @Field("type") type: Int, @Field("videoType") videoType: Int,
                            @Field("phones") phones: String): Flowable<ResultData<String>>

    /**
     * All twelve fields are strings, so numeric values are sent as text.
     */
    @FormUrlEncoded @POST("api/appLogins")
    fun appLogins(@Field("phone") phone: String, @Field("describe") describe: String, @Field("eventCode") eventCode: String,
                  @Field("entityType") entityType: String, @Field("entityId") entityId: String, @Field("resultMark") resultMark: String,
                  @Field("result") result: String, @Field("stayIntime") stayIntime: String, @Field("endGoTo") endGoTo: String,
                  @Field("restUrl") restUrl: String, @Field("restParam") restParam: String, @Field("phoneIMEI") phoneIMEI: String): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/userIconSetList")
    fun userIconSetList(@Field("size") size: Int, @Field("current") current: Int, @Field("type") type: Int): Flowable<ResultData<List<UserIconSetBean>>>

    /**
     * The style settings go in a caller-built body rather than form fields.
     */
    @POST("api/saveIndividuationSet")
    fun saveIndividuationSet(@Body body: RequestBody): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/changeMusic")
    fun changeMusic(@Field("videoId") videoId: Int, @Field("musicId") musicId: Int): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/musicList")
    fun musicList(@Field("size") size: Int, @Field("current") current: Int, @Field("content") content: String): Flowable<ResultData<List<MusicListRespBean>>>

    /**
     * Success data is a single Int.
     */
    @POST("api/produceVideo")
    fun produceVideo(@Body body: RequestBody): Flowable<ResultData<Int>>

    @POST("api/getUserInfo")
    fun getUserInfo(): Flowable<ResultData<UserInfoBean>>

    @POST("api/modifyUserInfo")
    fun modifyUserInfo(@Body body: RequestBody): Flowable<ResultData<UserInfoBean>>

    @POST("api/userVideoList")
    fun userVideoList(@Body body: RequestBody): Flowable<ResultData<List<VideoBean>>>

    /**
     * videoId is a String here, whereas the other video endpoints take an Int.
     */
    @FormUrlEncoded @POST("api/userVideoDelete")
    fun userVideoDelete(@Field("videoId") videoId: String): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/videoCollectList")
    fun videoCollectList(@Field("size") size: Int, @Field("current") current: Int): Flowable<ResultData<List<VideoBean>>>

    @FormUrlEncoded @POST("api/userMessageList")
    fun userMessageList(@Field("size") size: Int, @Field("current") current: Int): Flowable<ResultData<List<MessageBean>>>

    @FormUrlEncoded @POST("api/customQuestionList")
    fun customQuestionList(@Field("size") size: Int, @Field("current") current: Int): Flowable<ResultData<List<QuestionListBean>>>

    /**
     * Images go as one string field, imgs.
     */
    @FormUrlEncoded @POST("api/addFeedback")
    fun addFeedback(@Field("content") content: String, @Field("imgs") imgs: String): Flowable<ResultData<String>>

    @POST("api/updateVersion")
    fun updateVersion(): Flowable<ResultData<UpdateVersionBean>>

    @POST("api/loginoutAuth")
    fun loginoutAuth(): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/loginOutAccount")
    fun loginOutAccount(@Field("code") code: String): Flowable<ResultData<String>>

    @POST("api/pictureTemplate")
    fun pictureTemplate(): Flowable<ResultData<List<TemplateImageBean>>>

    @FormUrlEncoded @POST("api/userShieldSet")
    fun userShieldSet(@Field("phone") phone: String, @Field("userId") userId: Int): Flowable<ResultData<UserShieldSetBean>>

    @FormUrlEncoded @POST("api/loginByThirdParty")
    fun loginByThirdParty(@Field("sid") sid: String, @Field("type") type: Int, @Field("userId") userId: Int, @Field("nickName") nickName: String,
                          @Field("headImg") headImg: String, @Field("phoneModel") phoneModel: String, @Field("phoneIMEI") phoneIMEI: String,
                          @Field("address") address: String): Flowable<ResultData<UserInfoBean>>

    @FormUrlEncoded @POST("api/bindingPhoneAuth")
    fun bindingPhoneAuth(@Field("phone") phone: String, @Field("code") code: String): Flowable<ResultData<UserInfoBean>>

    /**
     * Data is typed Any, so whatever comes back is accepted.
     */
    @FormUrlEncoded @POST("api/uploadCrashLog")
    fun uploadCrashLog(@Field("type") type: Int, @Field("phoneModel") phoneModel: String, @Field("phoneIMEI") phoneIMEI: String,
                       @Field("content") content: String): Flowable<ResultData<Any>>

    @FormUrlEncoded @POST("api/performHour")
    fun performHour(@Field("id") id: Int, @Field("type") type: Int, @Field("moment") moment: Int): Flowable<ResultData<String>>

    /**
     * Five integer codes per report; their meaning is set by the callers.
     */
    @FormUrlEncoded @POST("api/videoMusicPlay")
    fun videoMusicPlay(@Field("id") id: Int, @Field("type") type: Int, @Field("playType") playType: Int, @Field("videoType") videoType: Int,
                       @Field("state") state: Int): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/videoPercentRate")
    fun videoPercentRate(@Field("videoId") videoId: Int, @Field("type") type: Int): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/operationLog")
    fun operationLog(@Field("phoneModel") phoneModel: String, @Field("phoneIMEI") phoneIMEI: String, @Field("logContent") logContent: String,
                     @Field("logName") logName: String): Flowable<ResultData<String>>

    /**
     * Both tokens and the operator are passed on exactly as the caller received them.
     */
    @FormUrlEncoded @POST("api/loginByCardNumber")
    fun loginByCardNumber(@Field("token") token: String, @Field("opToken") opToken: String, @Field("operator") operator: String,
                          @Field("phoneModel") phoneModel: String, @Field("phoneIMEI") phoneIMEI: String, @Field("address") address: String): Flowable<ResultData<JsonObject>>

    @FormUrlEncoded @POST("api/getphone")
    fun getphone(@Field("token") token: String): Flowable<ResultData<String>>

    @FormUrlEncoded @POST("api/iemilogin")
    fun iemilogin(@Field("token") token: String): Flowable<ResultData<IemiloginBean>>

    @FormUrlEncoded @POST("api/unMessageRead")
    fun unMessageRead(@Field("messageId") messageId: Int): Flowable<ResultData<String>>

    /**
     * Several phone numbers go in one string, and a list of beans comes back.
     */
    @FormUrlEncoded @POST("api/getUserSettings")
    fun getUserSettings(@Field("userId") userId: String, @Field("phones") phones: String): Flowable<ResultData<List<ToComeCallPhoneBean>>>

    /** Stores a file (raw body) and answers its URL; the storage upload of OBSImageLoaderUtils. */
    @POST("api/upload")
    fun upload(@Query("name") name: String, @Body file: RequestBody): Flowable<ResultData<String>>

    /**
     * One integer type field, and a single bean comes back.
     */
    @FormUrlEncoded @POST("api/getCustomUserInfo")
    fun getCustomUserInfo(@Field("type") type: Int): Flowable<ResultData<CustomUserInfoBean>>

    /**
     * Empty POST answering the full task list.
     */
    @POST("api/taskList")
    fun taskList(): Flowable<ResultData<List<TaskBean>>>

    /**
     * Empty POST answering the list of withdrawal configurations.
     */
    @POST("api/taskWithdrawConfigList")
    fun taskWithdrawConfigList(): Flowable<ResultData<List<TiXianBean>>>
}
