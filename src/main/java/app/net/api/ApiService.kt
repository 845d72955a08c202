/*
 * Declares the app's server endpoints as a Retrofit interface: each method's annotation gives the
 * HTTP verb and a path relative to the configured base URL. Path segments in braces are filled
 * from @Path arguments, and @Query or @QueryMap values are appended to the URL. @FormUrlEncoded
 * methods send @Field and @FieldMap values as a form body, while @Multipart methods send
 * caller-built RequestBody parts keyed by part name. Every method returns an RxJava 1 Observable
 * of the shared Response wrapper, which ResponseObserver checks for app-wide status codes before a
 * subclass reads the payload. Paged endpoints take page and limit and wrap items in
 * ResultListInfo; others return a single bean or a plain list. Retrofit rejects a null value
 * inside a @FieldMap, so callers of verifyMessage must not leave null entries in its map even
 * though the type allows them.
 */
package app.net.api

import com.cyvadex.bida.bean.BaseBean
import com.cyvadex.bida.bean.CoinDetailsBean
import com.cyvadex.bida.bean.ContractGroupHomePageBean
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.bean.ContractGroupMemberBean
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.ContractMemberBean
import com.cyvadex.bida.bean.ContractsCreateModeBean
import com.cyvadex.bida.bean.CreateTargetBean
import com.cyvadex.bida.bean.DeedsGroupNoticeBean
import com.cyvadex.bida.bean.DicBean
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.bean.GetToKenRet
import com.cyvadex.bida.bean.HistoricalGoalBean
import com.cyvadex.bida.bean.HomeTargetBean
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.bean.MessageCenterReturn
import com.cyvadex.bida.bean.MessageListBean
import com.cyvadex.bida.bean.MoodTargetBean
import com.cyvadex.bida.bean.MyContractTeamListBean
import com.cyvadex.bida.bean.MyPennyBean
import com.cyvadex.bida.bean.OrdersBean
import com.cyvadex.bida.bean.ProblemBean
import com.cyvadex.bida.bean.RechargeBean
import com.cyvadex.bida.bean.RemindClockBean
import com.cyvadex.bida.bean.ReportInfo
import com.cyvadex.bida.bean.ShareBindBean
import com.cyvadex.bida.bean.StartRet
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.TargetBean
import com.cyvadex.bida.bean.TargetDataBean
import com.cyvadex.bida.bean.TargetDetailBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.TargetProgressBean
import com.cyvadex.bida.bean.TargetSettingBean
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.Response
import com.google.gson.JsonObject
import okhttp3.RequestBody
import rx.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import org.json.JSONObject

/**
 * Applied to the whole interface so that Kotlin declares generic parameter and return types such
 * as Map<String, String>, Map<String, RequestBody> and List<DicBean> without wildcards in their
 * JVM signatures. Retrofit reads those signatures by reflection and refuses wildcard types, so
 * without this annotation the service would fail when its methods are parsed. New methods that
 * take maps or return lists rely on it too.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * 应用启动
     */
    @GET("common/init")
    fun start(): Observable<Response<StartRet>>

    /**
     * 检查版本号
     */
    @GET("check-version")
    fun checkVersion(): Observable<Response<StartRet>>

    /**
     * 获取用户信息
     */
    @GET("user-info")
    fun getUserInfo(): Observable<Response<UserInfoRet>>

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("user-info/edit")
    fun editUserInfo(@Field("avatar") avatar: String, @Field("realname") realname: String, @Field("intro") intro: String): Observable<Response<JsonObject>>

    /**
     * 获取目标首页
     */
    @GET("target")
    fun target(): Observable<Response<TargetBean>>

    /**
     * 获取首页点亮数据, 添加设置目标弹出的目标列表
     */
    @GET("target/data")
    fun getTargetData(): Observable<Response<TargetDataBean>>

    /**
     * 获取点亮日历和未来7天日期
     * @param year 2019
     * @param month 7，月份无需补全0
     */
    @GET("target/calendar/{year}/{month}")
    fun getTargetCalendar(@Path("year") year: String, @Path("month") month: String): Observable<Response<TargetDetailCalendarBean>>

    /**
     * 获取目标某年某月的点亮数据
     */
    @FormUrlEncoded
    @POST("target/power")
    fun getTargetPower(@Field("target_id") targetId: String, @Field("year") year: String, @Field("month") month: String): Observable<Response<TargetDetailCalendarBean>>

    /**
     * 获取历史目标
     */
    @GET("target/history/{id}")
    fun getTargetHistory(@Path("id") id: String): Observable<Response<List<HistoricalGoalBean>>>

    /**
     * 获取目标详情
     */
    @GET("target/detail/{target_id}")
    fun getTargetDetail(@Path("target_id") targetId: String): Observable<Response<TargetDetailBean>>

    /**
     * 设置提醒
     */
    @FormUrlEncoded
    @POST("target/edit/{target_id}")
    fun editTarget(@Path("target_id") targetId: String,
                   @Field("name") name: String,
                   @Field("remind_lock") remindLock: String,
                   @Field("remind_time") remindTime: String

    ): Observable<Response<TargetBean>>

    /**
     * 获取某年的目标数据
     * @param year 2019
     */
    @GET("target/data-week/{year}")
    fun getTargetWeek(@Path("year") year: String): Observable<Response<TargetDetailCalendarBean>>

    /**
     * 打卡
     */
    @FormUrlEncoded
    @POST("target/punch")
    fun punchTarget(@Field("target_id") targetId: String, @Field("mood_id") moodId: String, @Field("type") type: String): Observable<Response<MoodTargetBean>>

    /**
     * 删除目标
     */
    @GET("target/del/{target_id}")
    fun deleteTarget(@Path("target_id") targetId: String): Observable<Response<TargetDetailCalendarBean>>

    /**
     * 目标重新设置
     */
    @GET("target/again/{id}")
    fun getTargetAgain(@Path("id") id: String): Observable<Response<TargetSettingBean>>


    /**
     * 新增目标
     */
    @FormUrlEncoded
    @POST("target/add")
    fun addTarget(@Field("rate") rate: String,
                  @Field("name") name: String,
                  @Field("start_time") startTime: String,
                  @Field("rate_time") rateTime: String,
                  @Field("days") days: String,
                  @Field("remind_lock") remindLock: String,
                  @Field("remind_time") remindTime: String,
                  @Field("contract_id") contractId: String

    ): Observable<Response<TargetBean>>

    /**
     * 新建圈子获取类型
     */
    @GET("contracts/create")
    fun getContractsCreateMode(): Observable<Response<ContractsCreateModeBean>>

    /**
     * 创建契约小组
     */
    @FormUrlEncoded
    @POST("contracts")
    fun createContract(@FieldMap params: Map<String, String>): Observable<Response<SuccessfulBean>>


    /**
     * 获取创建契约小组可用的目标
     * 推荐列表
     */
    @GET("target/recommend/{type}/{contract_id}")
    fun getRecommendTargets(@Path("type") type: String, @Path("contract_id") contractId: String): Observable<Response<ResultListInfo<CreateTargetBean>>>

    /**
     * 目标搜索
     */
    @FormUrlEncoded
    @POST("target/search")
    fun searchTarget(@Field("search_name") searchName: String, @Field("contract_id") contractId: String): Observable<Response<ResultListInfo<CreateTargetBean>>>

    /**
     * 我的契約團隊列表
     */
    @GET("contracts")
    fun getMyContracts(@Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<ResultListInfo<MyContractTeamListBean>>>

    /**
     * 契約小組主頁
     */
    @GET("contracts/{id}/home")
    fun getContractHome(@Path("id") id: String): Observable<Response<ContractGroupHomePageBean>>

    /**
     * 我的契約小組成员列表
     */
    @GET("contracts/{id}/members")
    fun getContractMembers(@Path("id") id: String): Observable<Response<ResultListInfo<ContractGroupMemberBean>>>

    /**
     * 更新契约小组
     */
    @FormUrlEncoded
    @PUT("contracts/{id}")
    fun updateContract(@Path("id") id: String, @FieldMap params: Map<String, String>): Observable<Response<SuccessfulBean>>

    /**
     * 删除契约小组
     */
    @DELETE("contracts/{id}")
    fun deleteContract(@Path("id") id: String): Observable<Response<SuccessfulBean>>

    /**
     * 议事厅列表
     */
    @GET("contracts/{id}/news")
    fun getContractNews(@Path("id") id: String, @QueryMap params: Map<String, String>): Observable<Response<ResultListInfo<ContractGroupHomePageNewsBean>>>

    /**
     * 查看契约小组
     */
    @GET("contracts/{id}")
    fun getContract(@Path("id") id: String): Observable<Response<ContractGroupSingleBean>>

    /**
     * 契約團隊排行榜
     */
    @GET("user/progress/{type}")
    fun getTargetProgress(@Path("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<ResultListInfo<TargetProgressBean>>>

    /**
     * 契約团队公告
     */
    @GET("contracts/{id}/bulletion")
    fun getContractBulletin(@Path("id") id: String): Observable<Response<DeedsGroupNoticeBean>>

    /**
     * 获取加入契约小组，提醒那些未点亮的人
     */
    @GET("contracts/{id}/invites")
    fun getContractInvites(@Path("id") id: String): Observable<Response<ResultListInfo<RemindClockBean>>>

    /**
     * 发布动态列表中的消息收藏，点赞，违规等处理接口
     */
    @Multipart
    @POST("news/{id}/favour")
    fun favourNews(@Path("id") id: String, @PartMap parts: Map<String, RequestBody>): Observable<Response<GetImgUrlBean>>

    /**
     * 更新用户Token
     */
    @FormUrlEncoded
    @POST("user/uptoken")
    fun updatePushToken(@Field("token") token: String): Observable<Response<JsonObject>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("common/upload")
    fun uploadFile(@PartMap parts: Map<String, RequestBody>): Observable<Response<GetImgUrlBean>>

    /**
     * 契约团队点亮邀请按钮
     */
    @Multipart
    @POST("message/remind")
    fun remindMessage(@PartMap parts: Map<String, RequestBody>): Observable<Response<GetImgUrlBean>>

    /**
     * 发布动态
     */
    @FormUrlEncoded
    @POST("target/punch-news")
    fun postPunchNews(@Field("url") url: String, @Field("target_id") targetId: String, @Field("mood_id") moodId: String): Observable<Response<GetImgUrlBean>>

    /**
     * 提交举报
     */
    @Multipart
    @POST("news/{id}/report")
    fun reportNews(@Path("id") id: String, @PartMap parts: Map<String, RequestBody>): Observable<Response<GetImgUrlBean>>

    /**
     * 获取用户的目标列表
     */
    @GET("user/target/{id}")
    fun getUserTargets(@Path("id") id: String): Observable<Response<MutableList<HomeTargetBean>>>

    /**
     * 找回点亮开始点亮日历数据
     */
    @FormUrlEncoded
    @POST("target/recovery")
    fun recoverTarget(@Field("target_id") targetId: String): Observable<Response<TargetDetailCalendarBean>>

    /**
     * 获取未读消息
     */
    @GET("message")
    fun getMessageCenter(@Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<MessageCenterReturn>>

    /**
     * 消息列表
     */
    @GET("message-list/{type}/{contract_id}")
    fun getMessageList(@Path("type") type: String, @Path("contract_id") contractId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<ResultListInfo<MessageListBean>>>

    /**
     * 邀请消息，同意，拒绝接口
     */
    @FormUrlEncoded
    @POST("message/verify")
    fun verifyMessage(@FieldMap params: Map<String, String?>): Observable<Response<JsonObject>>

    /**
     * 舉報原因查看
     */
    @GET("message-report/{report_id}")
    fun getReportInfo(@Path("report_id") reportId: String): Observable<Response<ReportInfo>>

    /**
     * 我的加入契約小組申請, 管理员同意
     */
    @FormUrlEncoded
    @POST("contracts/{id}/join")
    fun joinContract(@Path("id") id: String, @FieldMap params: Map<String, String>): Observable<Response<ContractGroupMemberBean>>

    /**
     * 契約成员主页
     */
    @GET("contracts/{id}/member-home")
    fun getContractMemberHome(@Path("id") id: String, @Query("uid") uid: String): Observable<Response<ContractMemberBean>>

    /**
     * 群主接受契約团队收益
     */
    @GET("contracts/{id}/divide-cash")
    fun getDivideCash(@Path("id") id: String): Observable<Response<MyPennyBean>>

    /**
     * 获取协议
     */
    @GET("protocol")
    fun getProtocol(@Query("tag") tag: String): Observable<Response<HtmlBean>>

    /**
     * 金钱明细
     */
    @GET("detailed/{type}")
    fun getCoinDetails(@Path("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<ResultListInfo<CoinDetailsBean>>>

    /**
     * 创建契约小组分享邀请弹框
     */
    @GET("contracts/{id}/dialog")
    fun getContractDialog(@Path("id") id: String, @Query("sid") sid: String): Observable<Response<ShareBindBean>>

    /**
     * 获取字典
     */
    @GET("dictionary")
    fun getDictionary(@Query("app_type") appType: String, @Query("name") name: String): Observable<Response<List<DicBean>>>

    /**
     * 常见问题
     */
    @GET("problem")
    fun getProblems(): Observable<Response<ResultListInfo<ProblemBean>>>

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("withdrawal")
    fun withdraw(@Field("money") money: String): Observable<Response<JsonObject>>

    /**
     * 充值金额
     */
    @GET("recharge")
    fun getRechargeList(): Observable<Response<RechargeBean>>

    /**
     * 支付
     */
    @Multipart
    @POST("pay")
    fun pay(@PartMap params: Map<String, RequestBody>): Observable<Response<OrdersBean>>

    /**
     * 微信授权码换取access_token
     */
    @FormUrlEncoded
    @POST("user/access-token")
    fun getAccessToken(@Field("code") code: String): Observable<Response<GetToKenRet>>

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("user/sms-code")
    fun sendVerifyCode(@Field("mobile") phone: String): Observable<Response<JSONObject>>

    /**
     * 手机号+验证码登录（微信登录后即绑定手机号）
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginWithCode(@Field("code") code: String, @Field("mobile") phone: String): Observable<Response<GetToKenRet>>

    /**
     * 退出登录
     */
    @POST("user/logout")
    fun logout(): Observable<Response<BaseBean>>
}
