/*
 * Retrofit service interface for the reading backend. It covers registration and third-party
 * login, new-user VIP time, payment orders and price items, the catalogue and chapter content, the
 * shelf, and book and chapter purchases. Each method returns an Observable of RequestResult that
 * wraps its typed data. RxResults.resultMapper can be chained on to turn a non-zero status into a
 * DangError.
 */
package com.garveria.reader.network;

import com.garveria.reader.domain.AliPayInfo;
import com.garveria.reader.domain.BatchBuyInfo;
import com.garveria.reader.domain.CancelNewUserVipInfoDomain;
import com.garveria.reader.domain.NewUserVipInfoDomain;
import com.garveria.reader.domain.RechargeMoneyHolder;
import com.garveria.reader.domain.SidebarDomain;
import com.garveria.reader.domain.UpdatedChapterCountHolder;
import com.garveria.reader.domain.UserInfoDomain;
import com.garveria.reader.domain.VersionDomain;
import com.garveria.reader.domain.WXPayInfoHolder;
import com.garveria.reader.reader.bean.ChapterContentResult;
import com.garveria.reader.reader.bean.ChapterListResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ReaderApi {
    //注册
    @GET("/user/register.go?")
    Observable<RequestResult<UserInfoDomain>> register();

    //微信登录认证
    @FormUrlEncoded
    @POST("/user/loginByWx.go?")
    Observable<RequestResult<Object>> loginByWx(@Field(value = "json", encoded = true) String json);

    //获取新人信息
    @GET("/user/getNewUserVipInfo.go?")
    Observable<RequestResult<NewUserVipInfoDomain>> getNewUserVipInfo();

    //修改昵称
    @FormUrlEncoded
    @POST("/user/updateNickNameByUid.go?")
    Observable<RequestResult<UserInfoDomain>> updateNickName(@Field(value = "nickName", encoded = false) String nickName);

    //微信服务器渠道下单
    @GET("/weixin/order.go?")
    Observable<RequestResult<WXPayInfoHolder>> getWeixinOrder(@Query("productId") int productId);

    //支付宝服务器渠道下单
    @GET("/alipay/order.go?")
    Observable<RequestResult<AliPayInfo>> getAlipayOrder(@Query("productId") int productId);

    //能冲多少钱
    @GET("/pay/payItems.go?")
    Observable<RequestResult<RechargeMoneyHolder>> getPayItems();

    //获取侧边栏信息
    @GET("/user/getSidebarInfo.go?")
    Observable<RequestResult<SidebarDomain>> getSidebarInfo();

    //领取新手时间
    @GET("/user/receiveNewUserVip.go?")
    Observable<RequestResult<Object>> receiveNewUserVip(@Query("days") int days);

    //取消领取新手时间
    @GET("/user/cancelNewUserVip.go?")
    Observable<RequestResult<CancelNewUserVipInfoDomain>> cancelNewUserVip(@Query("days") int days);

    //检查版本
    @GET("/user/checkVersion.go?")
    Observable<RequestResult<VersionDomain>> checkVersion();

    //获取目录
    @GET("/book/getBookCatalog.go?")
    Observable<RequestResult<ChapterListResult>> getBookCatalog(@Query("bookId") String bookId);

    //获取章节内容
    @GET("/book/getChapterContent.go?")
    Observable<RequestResult<ChapterContentResult>> getChapterContent(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("autoBuy") int autoBuy);

    //获取更新章节数
    @POST("/book/getUpdatedChapterCount.go?")
    Observable<RequestResult<UpdatedChapterCountHolder>> getUpdatedChapterCount(@Query("param") String param);

    //添加书籍到书架
    @GET("/book/addToShelf.go?")
    Observable<RequestResult<Object>> addToShelf(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("autoBuy") int autoBuy);

    //购买整本书
    @GET("/book/buyBook.go?")
    Observable<RequestResult<Object>> buyBook(@Query("bookId") String bookId);

    //批量购买章节
    @GET("/book/buyBatchChapter.go?")
    Observable<RequestResult<Object>> buyBatchChapter(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("count") int count);

    //购买章节
    @GET("/book/buyChapter.go?")
    Observable<RequestResult<Object>> buyChapter(@Query("bookId") String bookId, @Query("chapterId") String chapterId);

    //query请求批量购买
    @GET("/book/toBuyBatchChapter.go?")
    Observable<RequestResult<BatchBuyInfo>> toBuyBatchChapter(@Query("bookId") String bookId, @Query("chapterId") String chapterId);

    //QQ 登陆 /user/loginByQQ.go?
    @FormUrlEncoded
    @POST("/user/loginByQQ.go?")
    Observable<RequestResult<Object>> loginByQQ(@Field(value = "openID", encoded = false) String openId, @Field(value = "json", encoded = true) String json);

    //微博 登陆 /user/loginByWeibo.go?
    @FormUrlEncoded
    @POST("/user/loginByWeibo.go?")
    Observable<RequestResult<Object>> loginByWeibo(@Field(value = "json", encoded = true) String json);

}
