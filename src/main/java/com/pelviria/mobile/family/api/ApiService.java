/*
 * Declares the app's HTTP API as a Retrofit interface: each method binds one POST path, and
 * Retrofit builds the request when the method is called. Most methods take a caller-built OkHttp
 * RequestBody that is sent unchanged as the request body, and return an RxJava Observable that
 * emits the server reply parsed into ApiResponse wrapping a domain type. The methods that send
 * files either assemble the body from parts (the first uploadFiles overload) or take a prebuilt
 * MultipartBody. The Retrofit instance that creates this interface must register an RxJava call
 * adapter and a converter able to produce ApiResponse, or calling a method throws. Paths begin
 * with a slash, so they resolve against the host root of the base URL and drop any path the base
 * URL carries: with a base path of /api/, login still goes to /user/login.
 */
package com.pelviria.mobile.family.api;

import com.fendaria.edu.library.http.ApiResponse;
import com.pelviria.mobile.family.domain.Addresses;
import com.pelviria.mobile.family.domain.AliOrderInfo;
import com.pelviria.mobile.family.domain.CampusDataItem;
import com.pelviria.mobile.family.domain.CheckInRecord;
import com.pelviria.mobile.family.domain.ClassFun;
import com.pelviria.mobile.family.domain.ClassNotice;
import com.pelviria.mobile.family.domain.ClassStyle;
import com.pelviria.mobile.family.domain.Contact;
import com.pelviria.mobile.family.domain.CookBook;
import com.pelviria.mobile.family.domain.GrowthIndex;
import com.pelviria.mobile.family.domain.GrowthLog;
import com.pelviria.mobile.family.domain.HomeIndex;
import com.pelviria.mobile.family.domain.HomeIndexNew;
import com.pelviria.mobile.family.domain.HomeworkDetail;
import com.pelviria.mobile.family.domain.HomeworkDetail1;
import com.pelviria.mobile.family.domain.HomeworkInfo;
import com.pelviria.mobile.family.domain.HomeworkInfo1;
import com.pelviria.mobile.family.domain.HomeworkInfoForList;
import com.pelviria.mobile.family.domain.InviteFamily;
import com.pelviria.mobile.family.domain.Lesson;
import com.pelviria.mobile.family.domain.MedicineListInfo;
import com.pelviria.mobile.family.domain.Message;
import com.pelviria.mobile.family.domain.MessageDetail;
import com.pelviria.mobile.family.domain.MessageDetailNew;
import com.pelviria.mobile.family.domain.MessageList;
import com.pelviria.mobile.family.domain.MineInfo;
import com.pelviria.mobile.family.domain.MyBaby;
import com.pelviria.mobile.family.domain.MyCheckInPhoto;
import com.pelviria.mobile.family.domain.MyClass;
import com.pelviria.mobile.family.domain.OrderList;
import com.pelviria.mobile.family.domain.PaymentGoodsInfo;
import com.pelviria.mobile.family.domain.PhoneState;
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj;
import com.pelviria.mobile.family.domain.SchoolVideoPlayResult;
import com.pelviria.mobile.family.domain.SignDetail;
import com.pelviria.mobile.family.domain.User;
import com.pelviria.mobile.family.domain.VerifyCode;
import com.pelviria.mobile.family.domain.VideoArea;
import com.pelviria.mobile.family.domain.VideoAreaNew;
import com.pelviria.mobile.family.domain.VideoPlayer;
import com.pelviria.mobile.family.domain.VideoVipInfo;
import com.pelviria.mobile.family.domain.VideoVipState;
import com.pelviria.mobile.family.domain.WechatOrderInfo;
import com.pelviria.mobile.family.domain.paymentInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit implements this interface at runtime from the annotations alone; each returned
 * Observable is cold, so the request is sent only when something subscribes, and subscribing twice
 * sends it twice.
 */
public interface ApiService {
    /**
     * The five list endpoints here all return ClassFun elements, so one element type covers
     * activities, class news, votes, notices and school news; the caller's body selects what the
     * server returns.
     */
    @POST("/family/active/get-list")//活动列表
    Observable<ApiResponse<List<ClassFun>>> getActivityList(@Body RequestBody Body);

    @POST("/family/class-news/get-list")//班级动态
    Observable<ApiResponse<List<ClassFun>>> getClassNewsList(@Body RequestBody Body);

    @POST("/family/vote/get-list")//投票列表
    Observable<ApiResponse<List<ClassFun>>> getVoteList(@Body RequestBody Body);

    @POST("/family/notice/get-list")//通知列表
    Observable<ApiResponse<List<ClassFun>>> getNoticeList(@Body RequestBody Body);

    @POST("/family/nursery-news/get-list")//园务管理
    Observable<ApiResponse<List<ClassFun>>> getNurseryNewsList(@Body RequestBody Body);

    /**
     * The detail lookups return a single ClassFun, the same type the lists use, rather than a
     * separate detail type.
     */
    @POST("/family/active/get-detail")//活动详情
    Observable<ApiResponse<ClassFun>> getActiveDetail(@Body RequestBody Body);

    @POST("/family/vote/get-detail")//投票详情
    Observable<ApiResponse<ClassFun>> getVoteDetail(@Body RequestBody Body);

    @POST("/family/notice/get-detail")//通知详情
    Observable<ApiResponse<ClassFun>> getNoticeDetail(@Body RequestBody Body);

    /**
     * Write actions such as sign-in to an activity, voting and marking read reply with an org.json
     * JSONObject, so the registered converter must be able to build that type inside ApiResponse.
     */
    @POST("/family/active/sign")//活动签到
    Observable<ApiResponse<JSONObject>> submitActivity(@Body RequestBody Body);

    @POST("/family/vote/submit-option")//提交投票
    Observable<ApiResponse<JSONObject>> submitVote(@Body RequestBody Body);

    @POST("/family/notice/read-notice")//已读通知
    Observable<ApiResponse<JSONObject>> read(@Body RequestBody Body);

    @POST("/user/login")//用户登录
    Observable<ApiResponse<User>> signIn(@Body RequestBody Body);

    @POST("/user/setPushId")//设置jpush id
    Observable<ApiResponse<String>> setPushID(@Body RequestBody Body);

    @POST("/cookbook/todayCookbook")//菜单
    Observable<ApiResponse<List<CookBook>>> getCookBook(@Body RequestBody Body);

    /**
     * The two message lists differ in shape: noticeList wraps its results in a MessageList object,
     * while getList returns a bare list of MessageDetail.
     */
    @POST("/message/noticeList")//消息列表
    Observable<ApiResponse<MessageList>> getMessageList(@Body RequestBody Body);

    @POST("/message/getList")//消息列表
    Observable<ApiResponse<List<MessageDetail>>> getMessageListNew(@Body RequestBody Body);

    @POST("/message/contacts")//获取通讯录
    Observable<ApiResponse<List<Contact>>> getAddressBooks(@Body RequestBody Body);

    @POST("/message/index")//获取首页提示信息
    Observable<ApiResponse<List<Message>>> getNoticeIndex(@Body RequestBody Body);

    @POST("/message/getDetail")//消息详情
    Observable<ApiResponse<MessageDetailNew>> getMessageDetail(@Body RequestBody Body);

    @Multipart
    @POST("/timeLine/publishLog")//发表成长日志
    Observable<ApiResponse<String>> uploadFiles(@PartMap Map<String, ? extends RequestBody> map, @Part List<MultipartBody.Part> parts);

    @POST("/timeLine/publishLog")//发表成长日志
    Observable<ApiResponse<String>> uploadFiles(@Body MultipartBody Body);

    @POST("/timeLine/getlog")//获取更多成长记录
    Observable<ApiResponse<List<GrowthLog>>> getMoreGrowthLogs(@Body RequestBody Body);

    @POST("/timeLine/getindex")//成长首页
    Observable<ApiResponse<GrowthIndex>> getGrowthIndex(@Body RequestBody Body);

    @POST("/video/list")//视听专区
    Observable<ApiResponse<List<VideoArea>>> getVideoAreas(@Body RequestBody Body);

    /**
     * The video area has two list versions with different result types (a list of VideoArea versus
     * one VideoAreaNew object); getStatus returns only the membership state.
     */
    @POST("/video/getStatus")//视听专区
    Observable<ApiResponse<VideoVipState>> checkVipState(@Body RequestBody Body);

    @POST("/video/list2")//视听专区
    Observable<ApiResponse<VideoAreaNew>> getVideoAreasNew(@Body RequestBody Body);

    @POST("/video/play")//播放视频
    Observable<ApiResponse<VideoPlayer>> getVideoPlayer(@Body RequestBody Body);

    /**
     * Takes a prebuilt MultipartBody, unlike submitHomework1 further down, which posts a plain
     * RequestBody to /family/homework/submit and gets a JSONObject back.
     */
    @POST("/homework/submit")//提交作业
    Observable<ApiResponse<String>> submitHomework(@Body MultipartBody Body);

    @POST("/homework/getSubmit")//获取交作业
    Observable<ApiResponse<HomeworkInfo>> getHomeworkSubmit(@Body RequestBody Body);

    @POST("/homework/getDetail")//获取作业要求
    Observable<ApiResponse<HomeworkDetail>> getHomeworkDetail(@Body RequestBody Body);

    @POST("/homework/getList")//获取作业列表
    Observable<ApiResponse<List<HomeworkInfoForList>>> getHomeworkList(@Body RequestBody Body);

    /**
     * Contacts come from two endpoints with different shapes: /message/contacts returns a list of
     * Contact, while this one returns a single Addresses object.
     */
    @POST("/addressBook/index")//通讯录
    Observable<ApiResponse<Addresses>> getAddressBookIndex(@Body RequestBody Body);

    @POST("/my/index")//切换宝贝信息
    Observable<ApiResponse<MineInfo>> getMineChildInfo(@Body RequestBody Body);

    @POST("/my/myBaby")//我的宝贝
    Observable<ApiResponse<List<MyBaby>>> getMyBabies(@Body RequestBody Body);

    @POST("/my/myClass")//我的班级
    Observable<ApiResponse<MyClass>> getMyClass(@Body RequestBody Body);

    /**
     * Switching the current child replies with a User, the same type that login returns, so the
     * result has the same fields as a fresh sign-in.
     */
    @POST("/my/switchBaby")//切换宝贝
    Observable<ApiResponse<User>> switchBaby(@Body RequestBody Body);

    @POST("/studentCheckin/getDetail")//获取签到按钮状态
    Observable<ApiResponse<SignDetail>> getCheckInDetail(@Body RequestBody Body);

    @POST("/studentCheckin/pleaseHoliday")//请假
    Observable<ApiResponse<String>> askForLeave(@Body RequestBody Body);

    @POST("/studentCheckin/getRecord")//获取考勤记录
    Observable<ApiResponse<List<CheckInRecord>>> getCheckRecords(@Body RequestBody Body);

    @POST("/studentCheckin/myCheckInPhoto")//我的考勤图
    Observable<ApiResponse<MyCheckInPhoto>> getMyCheckInfoPhotoInfo(@Body RequestBody Body);

    @POST("/studentCheckin/auditMyCheckInPhoto")//审核 家长 上传的 每日考勤照片
    Observable<ApiResponse<JSONObject>> auditMyCheckInPhoto(@Body RequestBody Body);

    @POST("/classNotice/list")//班级通知列表
    Observable<ApiResponse<List<ClassNotice>>> getClassNoticeList(@Body RequestBody Body);

    @POST("/classNotice/detail")//班级通知详情
    Observable<ApiResponse<ClassNotice>> getClassNoticeDetail(@Body RequestBody Body);

    @POST("/classNews/getDetail")
    Observable<ApiResponse<ClassStyle>> getClassStyleDetail(@Body RequestBody Body);

    /**
     * The reply carries only a Boolean with the resulting visibility state, not the whole user.
     */
    @POST("/user/showPhone")//开通和关闭被通讯录
    Observable<ApiResponse<Boolean>> switchPhoneState(@Body RequestBody Body);

    @POST("/goods/goodsList")//购买vip
    Observable<ApiResponse<List<PaymentGoodsInfo>>> getPaymentGoodsInfo(@Body RequestBody Body);

    @POST("/news/nurseryNewsList")//园务管理
    Observable<ApiResponse<List<ClassFun>>> getSchoolStyleList(@Body RequestBody Body);

    @POST("/news/classNewsList")//班级管理
    Observable<ApiResponse<List<ClassFun>>> getClassStyleList(@Body RequestBody Body);

    @POST("/user/sendCode")//短信验证码
    Observable<ApiResponse<VerifyCode>> getVerifyCode(@Body RequestBody Body);

    @POST("/user/phoneStatus")//获取手机号状态
    Observable<ApiResponse<PhoneState>> getPhoneState(@Body RequestBody Body);

    /**
     * Each payment channel has a create call with its own order type and a query call; both query
     * calls share paymentInfo, so result handling can be the same for either channel.
     */
    @POST("/aliPay/unifiedOrder")//统一下单
    Observable<ApiResponse<AliOrderInfo>> createAlipayOrder(@Body RequestBody Body);

    @POST("/aliPay/queryOrder")//阿里支付结果查询
    Observable<ApiResponse<paymentInfo>> aliPayQueryOrder(@Body RequestBody Body);

    @POST("/wxPay/unifiedOrder")//统一下单
    Observable<ApiResponse<WechatOrderInfo>> createWechatOrder(@Body RequestBody Body);

    @POST("/wxPay/queryOrder")//微信支付结果查询
    Observable<ApiResponse<paymentInfo>> wxPayQueryOrder(@Body RequestBody Body);

    /**
     * Checks membership before purchase with VideoVipInfo, a different type from the VideoVipState
     * that /video/getStatus returns.
     */
    @POST("/vip/preOrder")//判断会员状态
    Observable<ApiResponse<VideoVipInfo>> getVideoVipState(@Body RequestBody Body);

    @POST("/vip/giftPay")//赠送会员
    Observable<ApiResponse<String>> getFreeGiftVip(@Body RequestBody Body);

    /**
     * Returns only lesson names as strings; the full Lesson for a date comes from the detail call
     * below.
     */
    @POST("/family/classes-lessons/list")//获取课表名称
    Observable<ApiResponse<List<String>>> getLessonsByDate(@Body RequestBody Body);

    @POST("/family/classes-lessons/detail")//课表详情
    Observable<ApiResponse<Lesson>> getLessonsDetailByDate(@Body RequestBody Body);

    /**
     * The payload is typed as Object, so the converter decides its runtime form and callers must
     * inspect or cast it.
     */
    @POST("/web/teacherDetail")//获取老师详情
    Observable<ApiResponse<Object>> getTeacherDetail(@Body RequestBody Body);

    /**
     * Top-up replies reuse WechatOrderInfo, the same type the WeChat unified order returns.
     */
    @POST("/family/finace/payment")//在线充值
    Observable<ApiResponse<WechatOrderInfo>> finacePayment(@Body RequestBody Body);

    @POST("/family/finace/lists")//账单流水
    Observable<ApiResponse<OrderList>> getBill(@Body RequestBody Body);

    /**
     * Both home methods post to the same path and differ only in the type the reply is parsed
     * into; the server reply must fit whichever one the caller picks.
     */
    @POST("/home/index")//首页
    Observable<ApiResponse<HomeIndex>> homeIndex(@Body RequestBody Body);

    @POST("/home/index")//首页
    Observable<ApiResponse<HomeIndexNew>> homeIndexNew(@Body RequestBody Body);

    @POST("/family/v1/statis/index")//校园数据
    Observable<ApiResponse<List<CampusDataItem>>> statisIndex(@Body RequestBody Body);

    /**
     * Declared with a plain RequestBody, so the caller chooses the encoding; a MultipartBody also
     * fits, since it extends RequestBody. The reply is a list of strings.
     */
    @POST("/family/file/upload")//上传图片
    Observable<ApiResponse<List<String>>> uploadFile(@Body RequestBody Body);

    @POST("/family/homework/get-list")//作业列表
    Observable<ApiResponse<List<HomeworkDetail1>>> getHomeworkList1(@Body RequestBody Body);

    @POST("/family/homework/get-detail")//作业详情
    Observable<ApiResponse<HomeworkInfo1>> getHomeworkDetail1(@Body RequestBody Body);

    @POST("/family/homework/submit")//提交作业
    Observable<ApiResponse<JSONObject>> submitHomework1(@Body RequestBody Body);

    /**
     * The current and completed medicine lists share MedicineListInfo, so the same handling fits
     * both.
     */
    @POST("/family/medicine/list")//用药单列表
    Observable<ApiResponse<MedicineListInfo>> getMedicineList(@Body RequestBody Body);

    @POST("/family/medicine/history")//用药单历史列表(已完成)
    Observable<ApiResponse<MedicineListInfo>> getMedicineHistory(@Body RequestBody Body);

    @POST("/family/medicine/create")//用药单新增
    Observable<ApiResponse<JSONObject>> createMedicine(@Body RequestBody Body);

    @POST("/family/medicine/delete")//用药单删除
    Observable<ApiResponse<JSONObject>> deleteMedicine(@Body RequestBody Body);

    /**
     * Listing returns SchoolVideoAreaObj entries, and recording a view returns
     * SchoolVideoPlayResult rather than a bare acknowledgement.
     */
    @POST("/family/video/get-list")//学园视听列表
    Observable<ApiResponse<List<SchoolVideoAreaObj>>> getVideoList(@Body RequestBody Body);

    @POST("/family/video/save-watch-record")//记录观看记录
    Observable<ApiResponse<SchoolVideoPlayResult>> saveWatchRecord(@Body RequestBody Body);

    @POST("/family/message/push-message-list")//首页推送信息列表
    Observable<ApiResponse<List<Message>>> getPushMessageList(@Body RequestBody Body);

    /**
     * The parent-invite calls below, except the list, all reply with an untyped Object payload;
     * the list returns InviteFamily entries. The unbind flow spans three endpoints (code, phone
     * check, unbind), but nothing here enforces their order.
     */
    @POST("/family/patriarch-invite/create")//邀请家长
    Observable<ApiResponse<Object>> createInviteFamily(@Body RequestBody Body);

    @POST("/family/patriarch-invite/send-sms")//重发短信
    Observable<ApiResponse<Object>> sendSmsInviteFamily(@Body RequestBody Body);

    @POST("/family/patriarch-invite/send-unbind-code")//解绑家长 校验验证码
    Observable<ApiResponse<Object>> sendUnbindCodeInviteFamily(@Body RequestBody Body);

    @POST("/family/patriarch-invite/confirm-phone")//解绑家长 校验手机号
    Observable<ApiResponse<Object>> confirmPhoneInviteFamily(@Body RequestBody Body);

    @POST("/family/patriarch-invite/unbind")//解绑家长
    Observable<ApiResponse<Object>> unbindInviteFamily(@Body RequestBody Body);

    @POST("/family/patriarch-invite/get-list")//家长列表
    Observable<ApiResponse<List<InviteFamily>>> getInviteFamilyList(@Body RequestBody Body);
}
