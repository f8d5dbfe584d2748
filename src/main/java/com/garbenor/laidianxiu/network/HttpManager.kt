/*
 * Exposes the app's server calls through one stateless singleton, so each call comes back as a
 * Flowable of ResultData carrying a typed payload. Each method calls request() to get an
 * ApiService and then forwards its own arguments. Most methods pass their parameters straight
 * through in the service's order. A few build a JSON body with createRequestBody and add a key
 * only when its number is non-zero or its string is non-empty. Only a constant is held here, so
 * the methods can be called in any order.
 */
package com.garbenor.laidianxiu.network

import cn.sinata.xldutils.createRequestBody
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

object HttpManager {

    private const val PAGE_SIZE = 20

    /**
     * Builds a new ApiService from RRetrofit.instance() on every call instead of keeping one, so
     * every public method here starts from whatever setup RRetrofit currently returns.
     */
    private fun request(): ApiService {
        return RRetrofit.instance().create(ApiService::class.java)
    }

    fun getH5(type:Int):Flowable<ResultData<JsonObject>>  = request().getH5(type)

    fun getBanner(type: Int): Flowable<ResultData<ArrayList<Banner>>> = request().getBanner(type)

    fun loginByAppStart(phone:String,code:String,address:String):Flowable<ResultData<JsonObject>> = request().loginByAppStart(phone,code,address)

    fun getCode(phone: String, type: Int) : Flowable<ResultData<String>> = request().getCode(phone, type)

    fun register(phone: String, pwd: String, code: String): Flowable<ResultData<JsonNull>> = request().register(phone,pwd,code)

    /**
     * The arguments are forwarded in the same positional order, and several neighbours are
     * Strings. Swapping two of them, such as name and nickname, still compiles but sends the
     * values to the wrong fields.
     */
    fun completeInfo(avatar:String,birthday:String,code:String,gradeId:Int,name:String, nickname:String,password:String,  phone:String,  sex:Int)
            :Flowable<ResultData<JsonObject>>  = request().completeInfo(avatar,birthday,code,gradeId, name,nickname,password, phone, sex)

    fun userLogin(password: String, phone: String): Flowable<ResultData<JsonObject>>  = request().userLogin(password, phone)

    /**
     * The parameter order here (code before userId) differs from the ApiService call, which
     * receives userId before code. Callers must follow this wrapper's order, not the service's.
     */
    fun captchaLogin(phone: String, code: String, userId: Int,phoneModel:String,imei: String,address:String): Flowable<ResultData<JsonObject>>  = request().captchaLogin(phone, userId, code,phoneModel,imei, address)

    fun videoClassList():Flowable<ResultData<List<VideoClassListBean>>> = request().getVideoClassList()

    /**
     * size, current and type are always sent, and classId only when non-empty. For example,
     * size=20, current=1, classId="" and type="1" produce a body holding just size, current and
     * type.
     */
    fun getVideoList(size: Int,current: Int,classId:String,type: String):Flowable<ResultData<List<VideoBean>>> = request().getVideoList(createRequestBody{
        put("size",size)
        put("current",current)
        if (classId.isNotEmpty())put("classId",classId)
        put("type",type)
    })

    fun collectVideo(videoId:Int) : Flowable<ResultData<String>>  = request().collectVideo(videoId)

    fun redirectConfig() : Flowable<ResultData<GuangGaoBean>>  = request().redirectConfig()

    fun hotSearchRank(): Flowable<ResultData<List<HotSearchRankRespBean>>>   = request().hotSearchRank()

    fun searchVideoList(size: Int,current: Int,content:String):Flowable<ResultData<List<VideoBean>>>   = request().searchVideoList(size,current,content)

    fun getoperator(phone: String): Flowable<ResultData<YunYnagShengBan>> = request().getoperator(phone)

    /**
     * Forwards to settingUserSet; the click variant below takes the same five values but goes to
     * settingUserSetclick.
     */
    fun settingCallUserSet(videoId:Int,setType:Int,type: Int,videoType:Int, phones: String): Flowable<ResultData<String>> = request().settingUserSet(videoId, setType,type, videoType,phones)

    fun settingCallUserSetclick(videoId:Int,setType:Int,type: Int,videoType:Int, phones: String): Flowable<ResultData<String>> = request().settingUserSetclick(videoId, setType, type, videoType, phones)

    /**
     * All twelve values are Strings passed by position, so the compiler cannot catch a swapped
     * pair. The order here must stay aligned with appLogins in ApiService.
     */
    fun appLogins(phone: String,describe: String, eventCode: String, entityType: String,entityId: String,
             resultMark:String,result: String
             ,stayIntime: String,endGoTo: String,restUrl: String,
             restParam: String,phoneIMEI: String): Flowable<ResultData<String>> = request().appLogins(phone, describe, eventCode,entityType,entityId, resultMark,result ,
            stayIntime,endGoTo,restUrl,restParam, phoneIMEI)

    fun userIconSetList(size: Int,current: Int,type: Int): Flowable<ResultData<List<UserIconSetBean>>> = request().userIconSetList(size, current,type)

    /**
     * Each field is added only when set, so a zero id or an empty modality is left out of the body
     * rather than sent as a value. Calling it with (5, 0, 0, "") sends only headIconId=5.
     */
    fun saveIndividuationSet(headIconId:Int,comeIconUpId:Int,comeIconDownId:Int,modality:String):
            Flowable<ResultData<String>> = request().saveIndividuationSet(createRequestBody {
        if (headIconId != 0) put("headIconId", headIconId)
        if (comeIconUpId != 0) put("comeIconUpId", comeIconUpId)
        if (comeIconDownId != 0) put("comeIconDownId", comeIconDownId)
        if (modality.isNotEmpty()) put("modality", modality)
    })

    fun changeMusic(videoId:Int,musicId:Int): Flowable<ResultData<String>>  = request().changeMusic(videoId, musicId)

    fun musicList(size: Int,current: Int,content: String): Flowable<ResultData<List<MusicListRespBean>>> = request().musicList(size, current, content)

    /**
     * videoUrl, videoImg, videoName and videoType are always in the body, while videoId and
     * musicId are dropped when they are 0. The response payload is an Int rather than a String.
     */
    fun produceVideo(videoId:Int,videoUrl:String,videoImg:String,videoName:String,videoType:Int,musicId:Int): Flowable<ResultData<Int>> = request().produceVideo(createRequestBody{
        if (videoId != 0)put("videoId", videoId)
        put("videoUrl",videoUrl)
        put("videoImg",videoImg)
        put("videoName",videoName)
        put("videoType",videoType)
        if (musicId != 0)put("musicId",musicId)
    })

    fun getUserInfo(): Flowable<ResultData<UserInfoBean>>   = request().getUserInfo()

    /**
     * The parameter nickname is written under the key "nickName". If both arguments are empty, the
     * body carries no fields at all.
     */
    fun modifyUserInfo(nickname:String,headImg:String): Flowable<ResultData<UserInfoBean>> = request().modifyUserInfo(createRequestBody{
        if (nickname.isNotEmpty()) put("nickName",nickname)
        if (headImg.isNotEmpty()) put("headImg",headImg)
    })

    /**
     * The check compares against 0 only. A null videoId is not equal to 0, so it still reaches
     * put, while the default or an explicit 0 leaves the key out. size and current are always
     * sent.
     */
    fun userVideoList(size: Int,current: Int,videoId:Int? = 0): Flowable<ResultData<List<VideoBean>>>  = request().userVideoList(createRequestBody {
        put("size",size)
        put("current",current)
        if (videoId != 0)put("videoId",videoId)
    })

    fun userVideoDelete(videoId: String): Flowable<ResultData<String>>   = request().userVideoDelete(videoId)

    fun videoCollectList(size: Int,current: Int):Flowable<ResultData<List<VideoBean>>> = request().videoCollectList(size, current)

    fun userMessageList(size: Int, current: Int): Flowable<ResultData<List<MessageBean>>> = request().userMessageList(size, current)

    /**
     * Forwards to customQuestionList on the service, so the names differ between the two layers.
     */
    fun questionList(size: Int,current: Int):Flowable<ResultData<List<QuestionListBean>>> = request().customQuestionList(size,current)

    fun addFeedback(content: String, imgs: String): Flowable<ResultData<String>>  = request().addFeedback(content, imgs)

    fun updateVersion():Flowable<ResultData<UpdateVersionBean>> = request().updateVersion()

    fun loginoutAuth():Flowable<ResultData<String>> = request().loginoutAuth()

    fun loginOutAccount(code: String):Flowable<ResultData<String>> = request().loginOutAccount(code)

    fun getPictureTemplate() :Flowable<ResultData<List<TemplateImageBean>>> = request().pictureTemplate()

    fun userShieldSet(phone: String,userId: Int): Flowable<ResultData<UserShieldSetBean>> = request().userShieldSet(phone, userId)

    fun loginByThirdParty(sid: String, type: Int, userId: Int, nickName: String, headImg: String, phoneModel: String, phoneIMEI: String, address: String)
            : Flowable<ResultData<UserInfoBean>>  = request().loginByThirdParty(sid, type, userId, nickName, headImg, phoneModel, phoneIMEI, address)

    fun bindingPhoneAuth(phone: String, code: String):Flowable<ResultData<UserInfoBean>> = request().bindingPhoneAuth(phone, code)


    /**
     * The payload type is Any, so callers get no typed result and must inspect or ignore the data
     * themselves.
     */
    fun uploadCrashLog(type: Int,phoneModel:String,phoneIMEI:String,content:String):Flowable<ResultData<Any>> = request().uploadCrashLog(type, phoneModel, phoneIMEI, content)

    fun performHour(id: Int,type: Int,moment: Int):Flowable<ResultData<String>> = request().performHour(id,type,moment)

    fun videoMusicPlay(id: Int,type: Int,playType: Int,videoType: Int,state: Int):Flowable<ResultData<String>> = request().videoMusicPlay(id,type,playType,videoType,state)
    fun videoPercentRate(videoId: Int,type: Int):Flowable<ResultData<String>> = request().videoPercentRate(videoId,type)
    fun operationLog(phoneModel: String,phoneIMEI: String,logContent: String,logName: String):Flowable<ResultData<String>> = request().operationLog(phoneModel,phoneIMEI,logContent,logName)

    /**
     * The wrapper takes opToken first but hands token first to ApiService.loginByCardNumber.
     * Callers follow this signature, and the swap happens here.
     */
    fun loginByCardNumber(opToken: String, token: String, operator: String, phoneModel: String, phoneIMEI: String, address: String): Flowable<ResultData<JsonObject>>  = request().loginByCardNumber(token, opToken, operator, phoneModel, phoneIMEI, address)

    fun getphone(token:String):Flowable<ResultData<String>> = request().getphone(token)

    fun iemilogin(token:String):Flowable<ResultData<IemiloginBean>> = request().iemilogin(token)

    fun unMessageRead(messageId:Int):Flowable<ResultData<String>> = request().unMessageRead(messageId)

    /**
     * userId and phones are both Strings forwarded in that order. Any grouping or joining of
     * several phones happens in the caller.
     */
    fun getUserSettings(userId:String,phones:String):Flowable<ResultData<List<ToComeCallPhoneBean>>> = request().getUserSettings(userId, phones)
    /**
     * Forwards to getCustomUserInfo, so searching the service for this method's own name will not
     * find it.
     */
    fun getCustomServicePhoneInfo(type:Int):Flowable<ResultData<CustomUserInfoBean>> = request().getCustomUserInfo(type)

    /**
     * Both task calls take no arguments and return lists whose element types come from the mission
     * UI package rather than network.entity.
     */
    fun taskList():Flowable<ResultData<List<TaskBean>>> = request().taskList()

    fun taskWithdrawConfigList():Flowable<ResultData<List<TiXianBean>>> = request().taskWithdrawConfigList()
}
