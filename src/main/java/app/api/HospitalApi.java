/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: each method pairs an HTTP
 * verb and a path under the base URL with parameters that Retrofit turns into path segments, query
 * strings, form fields or multipart parts, and the reply is parsed into the bean named in the
 * return type. Most replies come wrapped in BaseResult, sometimes with BaseListResult inside for
 * paged lists. A few are parsed straight into a bean. Several paths are declared more than once,
 * each time with a different result type or parameter style, so callers pick the overload whose
 * bean fits what they asked for. Every call returns an RxJava Observable, so a request starts only
 * when something subscribes.
 */
package app.api;

import com.dalveren.hxhapp.activitys.jim.view.JimMsgResult;
import com.dalveren.hxhapp.base.AdmissionContentBean;
import com.dalveren.hxhapp.base.BaseListResult;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.base.NoticeTemplateBean;
import com.dalveren.hxhapp.base.RegionBean;
import com.dalveren.hxhapp.bean.ADbean;
import com.dalveren.hxhapp.bean.AddrBean;
import com.dalveren.hxhapp.bean.AdmissionBean;
import com.dalveren.hxhapp.bean.AdmissionCarItem;
import com.dalveren.hxhapp.bean.ApplyClinicBean;
import com.dalveren.hxhapp.bean.ApplyExamineItemBean;
import com.dalveren.hxhapp.bean.ApplyItemsBean;
import com.dalveren.hxhapp.bean.AttentitionDocBean;
import com.dalveren.hxhapp.bean.CatagoryItemBean;
import com.dalveren.hxhapp.bean.CategorysBean;
import com.dalveren.hxhapp.bean.CategorysItemBean;
import com.dalveren.hxhapp.bean.CategroyTreeBean;
import com.dalveren.hxhapp.bean.CheckDetailModel;
import com.dalveren.hxhapp.bean.CollectionBean;
import com.dalveren.hxhapp.bean.CommentsBean;
import com.dalveren.hxhapp.bean.CommonUnitsBean;
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean;
import com.dalveren.hxhapp.bean.DocDetailBean;
import com.dalveren.hxhapp.bean.DocSchoolItemBean;
import com.dalveren.hxhapp.bean.DocSourceBean;
import com.dalveren.hxhapp.bean.DrugHouseBean;
import com.dalveren.hxhapp.bean.FreeClinicDetail;
import com.dalveren.hxhapp.bean.FreeClinicItemBean;
import com.dalveren.hxhapp.bean.FreeClinicQuestionBean;
import com.dalveren.hxhapp.bean.GuaHaoDetailBean;
import com.dalveren.hxhapp.bean.GuardianDetailBean;
import com.dalveren.hxhapp.bean.IdCardResult;
import com.dalveren.hxhapp.bean.ImgUploadResultBean;
import com.dalveren.hxhapp.bean.InpatientAdmInfoBean;
import com.dalveren.hxhapp.bean.InquiryBean;
import com.dalveren.hxhapp.bean.ItemHospitalArea;
import com.dalveren.hxhapp.bean.LoginResultInfo;
import com.dalveren.hxhapp.bean.MediaCardBean;
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean;
import com.dalveren.hxhapp.bean.MessageInfoBean;
import com.dalveren.hxhapp.bean.NoticeDetailBean;
import com.dalveren.hxhapp.bean.OrderDetailBean;
import com.dalveren.hxhapp.bean.OrderICBCBean;
import com.dalveren.hxhapp.bean.OrderListBean;
import com.dalveren.hxhapp.bean.OrderStateBean;
import com.dalveren.hxhapp.bean.OrderVerifyWeChatBean;
import com.dalveren.hxhapp.bean.PatientInfoCarBean;
import com.dalveren.hxhapp.bean.PationtNoticeItem;
import com.dalveren.hxhapp.bean.ProcessCountBean;
import com.dalveren.hxhapp.bean.ProcessDrugBean;
import com.dalveren.hxhapp.bean.ProcessNodeBean;
import com.dalveren.hxhapp.bean.CyleViaBean;
import com.dalveren.hxhapp.bean.ReportBean;
import com.dalveren.hxhapp.bean.ReportDetails;
import com.dalveren.hxhapp.bean.ReportPostBean;
import com.dalveren.hxhapp.bean.SchoolClassDetailBean;
import com.dalveren.hxhapp.bean.ScreenResultBean;
import com.dalveren.hxhapp.bean.TencentFaceIdBean;
import com.dalveren.hxhapp.bean.TencentNonceTicketBean;
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean;
import com.dalveren.hxhapp.bean.TreatmentListBean;
import com.dalveren.hxhapp.bean.TreatmentProcessBean;
import com.dalveren.hxhapp.bean.UserInfo;
import com.dalveren.hxhapp.bean.VLogCommentBean;
import com.dalveren.hxhapp.bean.VideoCommentBean;
import com.dalveren.hxhapp.bean.VideoModel;
import com.dalveren.hxhapp.bean.VideoQuestionBean;
import com.dalveren.hxhapp.bean.YuyueDetailBeanYC;
import com.dalveren.hxhapp.bean.YuyueListBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.bean.docInfoBean;
import com.dalveren.hxhapp.bean.reportMailBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * Paths without a leading slash resolve against the base URL, so that base must end in a slash.
 * Retrofit rejects a null key or value inside any FieldMap or QueryMap, and a null Path value,
 * with IllegalArgumentException. A null single Field or Query argument is simply left out. Path
 * values are percent-encoded, so a slash in an id stays within its one segment. Map values of type
 * Object are sent in their string form.
 */
public interface HospitalApi {

    // ==================== Auth & User ====================
    @FormUrlEncoded
    @POST("wcs-mom/api/validate/send/{mobile}")
    Observable<BaseResult<Object>> sendVerifyCode(@Path("mobile") String mobile, @FieldMap Map<String, String> params);

    /**
     * Both mobile and code go into the URL path, while the map is sent as form fields in the body.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/validate/{mobile}/{verifyCode}")
    Observable<BaseResult<Object>> verifyMobileCode(@Path("mobile") String mobile, @Path("verifyCode") String code, @FieldMap Map<String, String> params);

    /**
     * The reply is parsed straight into LoginResultInfo rather than a BaseResult wrapper, so
     * callers read its fields directly.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/mother/login")
    Observable<LoginResultInfo> loginMother(@Field("mobile") String mobile, @Field("code") String code, @Field("from") String from);

    /**
     * Uses the same three-field form style as loginMother and also yields a bare LoginResultInfo.
     */
    @FormUrlEncoded
    @POST("wcs-user/api/user/signUpNoOrg")
    Observable<LoginResultInfo> signUpWithoutOrg(@Field("userName") String userName, @Field("passWord") String passWord, @Field("from") String from);

    /**
     * The map is appended to the query string; an empty map requests the path with no parameters.
     */
    @GET("wcs-mom/api/mother/motherInfo")
    Observable<BaseResult<UserInfo>> getMotherInfo(@QueryMap Map<String, String> params);

    /**
     * A form post whose fields come entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/mother/send")
    Observable<BaseResult<Object>> sendMotherInfo(@FieldMap Map<String, String> params);

    /**
     * The Java parameter names differ from the form keys: the token argument is sent as "alias",
     * clientid as "app", and macId as "platform". Callers must pass the values in that order.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/jpush/device/deleteAliases")
    Observable<BaseResult<Object>> deleteJpushAliases(@Field("alias") String token, @Field("app") String clientid, @Field("platform") String macId);

    /**
     * The new and old password values travel as form fields in whatever keys the map holds.
     */
    @FormUrlEncoded
    @POST("wcs-user/api/user/modifyPassword")
    Observable<BaseResult<Object>> modifyPassword(@FieldMap Map<String, String> params);

    /**
     * Object-valued map entries are sent as strings, so a non-string avatar value is sent as its
     * string form.
     */
    @FormUrlEncoded
    @POST("wcs-user/api/user/updateAvatar")
    Observable<BaseResult<Object>> updateAvatar(@FieldMap Map<String, Object> params);

    /**
     * Sends only the token field; no other account identifier goes with the request.
     */
    @FormUrlEncoded
    @POST("wcs-user/api/user/deleteAccount")
    Observable<BaseResult<Object>> deleteAccount(@Field("token") String token);

    /**
     * One of four methods that post to collection/list. Each deserializes the data list into a
     * different bean, so the map must select the collection kind that matches DocSchoolItemBean.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/list")
    Observable<BaseResult<List<DocSchoolItemBean>>> getCollectionSchoolItems(@FieldMap Map<String, Object> params);

    /**
     * Same endpoint as getCollectionSchoolItems, but the list is parsed as CollectionBean.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/list")
    Observable<BaseResult<List<CollectionBean>>> getCollections(@FieldMap Map<String, Object> params);

    /**
     * Same collection/list endpoint, parsed as CyleViaBean entries.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/list")
    Observable<BaseResult<List<CyleViaBean>>> getCollectionQuickConsults(@FieldMap Map<String, Object> params);

    /**
     * Same collection/list endpoint, parsed as VideoModel entries.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/list")
    Observable<BaseResult<List<VideoModel>>> getCollectionVideos(@FieldMap Map<String, Object> params);

    /**
     * Adds an item to the collection, with the item and kind passed through the form map.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/create")
    Observable<BaseResult<Object>> createCollection(@FieldMap Map<String, Object> params);

    /**
     * Removes an item from the collection, using the same form-map style as createCollection.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/collection/remove")
    Observable<BaseResult<Object>> removeCollection(@FieldMap Map<String, Object> params);

    // ==================== File Upload ====================
    @Multipart
    @POST("file/api/public/upload/")
    Observable<BaseResult<List<ImgUploadResultBean>>> uploadImages(@Part List<MultipartBody.Part> parts);

    /**
     * Single-part variant of uploadImages on the same endpoint; the reply is still a list. Each
     * Part here carries no annotation name, so it must be built with its own form-data name and
     * body.
     */
    @Multipart
    @POST("file/api/public/upload/")
    Observable<BaseResult<List<ImgUploadResultBean>>> uploadImage(@Part MultipartBody.Part part);

    /**
     * The file part carries its own name, while the side argument is sent as a separate part named
     * idCardSide. Both go in one multipart body.
     */
    @Multipart
    @POST("wcs-mom/api/discern/idcard")
    Observable<BaseResult<IdCardResult>> recognizeIdCard(@Part MultipartBody.Part file, @Part("idCardSide") RequestBody requestBody);

    /**
     * Region rows come back as a flat list for the filters in the map.
     */
    @GET("wcs-user/api/region/getRegion")
    Observable<BaseResult<List<RegionBean>>> getRegions(@QueryMap Map<String, Object> params);

    /**
     * The Url argument replaces the relative path entirely. An absolute URL bypasses the base URL,
     * and a relative one resolves against it.
     */
    @GET
    Observable<BaseResult<String>> fetchUrlString(@Url String url);

    // ==================== Hospital Info ====================
    @GET("wcs-mom/api/marquee/getMarquee")
    Observable<BaseResult<List<ADbean>>> getMarquee(@Query("position") String position);

    /**
     * getAboutContent and fetchByUrlWithKey use this same about/{type} path; this one sends no
     * query parameters.
     */
    @GET("wcs-mom/api/about/{type}")
    Observable<BaseResult<String>> getAbout(@Path("type") String type);

    /**
     * Adds the hospitalId query parameter to the about/{type} request; a null hosptialId drops the
     * parameter and makes the call match getAbout.
     */
    @GET("wcs-mom/api/about/{type}")
    Observable<BaseResult<String>> getAboutContent(@Path("type") String type, @Query("hospitalId") String hosptialId);

    /**
     * The category list comes back unpaged as a plain List.
     */
    @GET("wcs-mom/api/cms/category")
    Observable<BaseResult<List<CategorysBean>>> getCmsCategories(@QueryMap Map<String, Object> params);

    /**
     * Paging and category filters go in the map, and results come back inside BaseListResult.
     */
    @GET("wcs-mom/api/cms/contlist")
    Observable<BaseResult<BaseListResult<CategorysItemBean>>> getCmsContentList(@QueryMap Map<String, Object> params);

    /**
     * The id fills the path, and the map adds query parameters on top of it; an "id" key in the
     * map would be sent as a separate query parameter.
     */
    @GET("wcs-mom/api/cms/content/{id}")
    Observable<BaseResult<CategorysItemBean>> getCmsContent(@Path("id") String id, @QueryMap Map<String, Object> params);

    /**
     * The push history is parsed into JimMsgResult, which is imported from the messaging view
     * package rather than the bean package.
     */
    @GET("wcs-mom/api/jpush/history/findList")
    Observable<BaseResult<JimMsgResult>> findJpushHistory(@QueryMap Map<String, Object> params);

    // ==================== Doctor / Doctor List / Doctor Detail ====================
    @GET("wcs-doctor/api/doctor/findById")
    Observable<BaseResult<DocDetailBean>> getDoctorById(@QueryMap Map<String, Object> params);

    /**
     * A POST with form fields, unlike most lookups here, and it returns a paged BaseListResult of
     * docInfoBean.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/doctor/findList")
    Observable<BaseResult<BaseListResult<docInfoBean>>> findDoctors(@FieldMap Map<String, Object> params);

    /**
     * Number sources for the doctor picked by the query map, returned as a list.
     */
    @GET("wcs-doctor/api/doctor/getNumSourceByDoctorId")
    Observable<BaseResult<List<DocSourceBean>>> getDoctorNumSources(@QueryMap Map<String, Object> params);

    // ==================== Reservation / Appointment ====================
    @GET("wcs-doctor/api/regHospital/findList")
    Observable<BaseResult<List<ApplyClinicBean>>> findRegHospitals(@QueryMap Map<String, Object> params);

    /**
     * The registration id goes into the path, and the token is sent as a query parameter.
     */
    @GET("wcs-doctor/api/regHospital/detail/{id}")
    Observable<BaseResult<GuaHaoDetailBean>> getRegHospitalDetail(@Path("id") String id, @Query("token") String token);

    /**
     * Returns a list of OrderStateBean for the filters in the map.
     */
    @GET("wcs-doctor/api/regHospital/getOrderState")
    Observable<BaseResult<List<OrderStateBean>>> getRegHospitalOrderStates(@QueryMap Map<String, Object> params);

    // ==================== Orders ====================
    @FormUrlEncoded
    @POST("wcs-doctor/api/order/save")
    Observable<BaseResult<OrderDetailBean>> saveOrder(@FieldMap Map<String, Object> params);

    /**
     * Both arguments are Strings with the token first and orderId second, so swapping them still
     * compiles but sends the wrong values.
     */
    @GET("wcs-doctor/api/order/findById")
    Observable<BaseResult<OrderDetailBean>> getOrderById(@Query("token") String token, @Query("orderId") String id);

    /**
     * A GET that carries the token and orderId in the query string; the argument order matches
     * getOrderById.
     */
    @GET("wcs-doctor/api/order/cancel")
    Observable<BaseResult<Object>> cancelOrder(@Query("token") String token, @Query("orderId") String id);

    /**
     * Sends token, orderId and reason as form fields, in that argument order.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/order/backNumSource")
    Observable<BaseResult<Object>> returnOrderNumSource(@Field("token") String token, @Field("orderId") String orderId, @Field("reason") String reason);

    /**
     * Unlike most list calls, this one returns a bare List with no BaseListResult wrapper.
     */
    @GET("wcs-doctor/api/order/myOrderList")
    Observable<BaseResult<List<OrderListBean>>> getMyOrderList(@QueryMap Map<String, Object> params);

    /**
     * Order check keyed by token and orderId, with the data left untyped as Object.
     */
    @GET("wcs-doctor/api/order/check")
    Observable<BaseResult<Object>> checkOrder(@Query("token") String token, @Query("orderId") String orderId);

    /**
     * The orderId goes into the path, and the rest of the payment parameters go in the form map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/order/weixin/{orderId}")
    Observable<BaseResult<OrderVerifyWeChatBean>> verifyWeChatOrder(@Path("orderId") String orderId, @FieldMap Map<String, Object> params);

    /**
     * Same path-plus-form shape as verifyWeChatOrder, but on the icbc route, and the data is
     * parsed as OrderICBCBean.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/order/icbc/{orderId}")
    Observable<BaseResult<OrderICBCBean>> payWithIcbc(@Path("orderId") String orderId, @FieldMap Map<String, Object> params);

    // ==================== Medical Card ====================
    @FormUrlEncoded
    @POST("wcs-mom/api/medicalCard/saveCard")
    Observable<BaseResult<MeidaCardBundResultBean>> saveMedicalCard(@FieldMap Map<String, Object> params);

    /**
     * Shares MeidaCardBundResultBean with saveMedicalCard but posts to the submit route.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/medicalCard/submit")
    Observable<BaseResult<MeidaCardBundResultBean>> submitMedicalCard(@FieldMap Map<String, Object> params);

    /**
     * Card certification fields come from the map, and the data is left untyped.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/medicalCard/certification")
    Observable<BaseResult<Object>> certifyMedicalCard(@FieldMap Map<String, Object> params);

    /**
     * The card id and password values come from the map.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/medicalCard/updatePassword")
    Observable<BaseResult<Object>> updateMedicalCardPassword(@FieldMap Map<String, Object> params);

    /** Checks a card's password (medicalCardId, password); data true when it matches. */
    @FormUrlEncoded
    @POST("wcs-mom/api/medicalCard/checkPassword")
    Observable<BaseResult<Object>> checkMedicalCardPassword(@FieldMap Map<String, Object> params);

    /**
     * Only the token selects the cards, and they come back as a flat list.
     */
    @GET("wcs-mom/api/medicalCard/findList")
    Observable<BaseResult<List<MediaCardBean>>> findMedicalCards(@Query("token") String token);

    /**
     * Arguments run token first, then medicalCardId.
     */
    @GET("wcs-mom/api/medicalCard/findById")
    Observable<BaseResult<MediaCardBean>> getMedicalCardById(@Query("token") String token, @Query("medicalCardId") String medicalCardId);

    /**
     * Deletion is a GET, so the token and card id travel in the query string.
     */
    @GET("wcs-mom/api/medicalCard/delete")
    Observable<BaseResult<Object>> deleteMedicalCard(@Query("token") String token, @Query("medicalCardId") String medicalCardId);

    // ==================== Mother / Guardian / Address ====================
    @FormUrlEncoded
    @POST("wcs-mom/api/guardian/submit")
    Observable<BaseResult<List<RegionBean>>> submitGuardian(@FieldMap Map<String, Object> params);

    /**
     * The argument order is token, id, medicalCardId, and all three are Strings; a null one is
     * left out of the query.
     */
    @GET("wcs-mom/api/guardian/findById")
    Observable<BaseResult<GuardianDetailBean>> getGuardianById(@Query("token") String token, @Query("id") String id, @Query("medicalCardId") String medicalCardId);

    /**
     * Address save is posted with form fields from the map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/address/save")
    Observable<BaseResult<Object>> saveAddress(@FieldMap Map<String, Object> params);

    /**
     * Uses the same form-map style as saveAddress.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/address/del")
    Observable<BaseResult<Object>> deleteAddress(@FieldMap Map<String, Object> params);

    /**
     * The address list is requested by POST and returns a flat List of AddrBean.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/address/list")
    Observable<BaseResult<List<AddrBean>>> getAddressList(@FieldMap Map<String, Object> params);

    // ==================== Mother Archive ====================
    @FormUrlEncoded
    @POST("wcs-doctor/api/patients/save")
    Observable<BaseResult<PatientInfoCarBean>> savePatient(@FieldMap Map<String, Object> params);

    /**
     * Deletion is a GET whose filter map goes into the query string.
     */
    @GET("wcs-doctor/api/patients/del")
    Observable<BaseResult<Object>> deletePatient(@QueryMap Map<String, Object> params);

    /**
     * Patients come back as a flat list for the query map.
     */
    @GET("wcs-doctor/api/patients/list")
    Observable<BaseResult<List<PatientInfoCarBean>>> getPatientsList(@QueryMap Map<String, Object> params);

    /**
     * Identical request to savePatient, on the same path with the same types, under a second name.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/patients/save")
    Observable<BaseResult<PatientInfoCarBean>> savePatientRecord(@FieldMap Map<String, Object> params);

    /**
     * Posts archive fields to the mom service, while the patient calls above use the doctor
     * service.
     */
    @FormUrlEncoded
    @POST("wcs-mom/api/mother/archive/update")
    Observable<BaseResult<Object>> updateMotherArchive(@FieldMap Map<String, Object> params);

    // ==================== Video / Share / Shortvideo ====================
    @GET("wcs-doctor/api/shortVideo/shortVideoList")
    Observable<BaseResult<List<VideoModel>>> getShortVideoList(@QueryMap Map<String, Object> params);

    /**
     * Returns a single VideoModel for the query map, whereas getShortVideoList returns a list of
     * them.
     */
    @GET("wcs-doctor/api/shortVideo/shortVideoInfo")
    Observable<BaseResult<VideoModel>> getShortVideoInfo(@QueryMap Map<String, Object> params);

    /**
     * The like action is a GET with its parameters in the query string.
     */
    @GET("wcs-doctor/api/shortVideo/like")
    Observable<BaseResult<Object>> likeShortVideo(@QueryMap Map<String, Object> params);

    /**
     * Undoes likeShortVideo and takes the same style of query map.
     */
    @GET("wcs-doctor/api/shortVideo/cancelLike")
    Observable<BaseResult<Object>> cancelShortVideoLike(@QueryMap Map<String, Object> params);

    /**
     * A GET on maintainTimes whose map goes into the query string.
     */
    @GET("wcs-doctor/api/shortVideo/maintainTimes")
    Observable<BaseResult<Object>> maintainShortVideoTimes(@QueryMap Map<String, Object> params);

    /**
     * Short-video comments come back as a flat list, while getVideoComments on the video route
     * returns a paged BaseListResult.
     */
    @GET("wcs-doctor/api/shortVideo/commentList")
    Observable<BaseResult<List<VLogCommentBean>>> getVLogComments(@QueryMap Map<String, Object> params);

    /**
     * Paged comment list for the video route.
     */
    @GET("wcs-doctor/api/video/commentList")
    Observable<BaseResult<BaseListResult<VideoCommentBean>>> getVideoComments(@QueryMap Map<String, Object> params);

    /**
     * Submitting a short-video comment is a GET, so the comment fields are sent in the URL.
     */
    @GET("wcs-doctor/api/shortVideo/submitComment")
    Observable<BaseResult<Object>> submitShortVideoComment(@QueryMap Map<String, Object> params);

    /**
     * The video-route counterpart posts its comment as form fields instead of query parameters.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/video/comment")
    Observable<BaseResult<Object>> postVideoComment(@FieldMap Map<String, Object> params);

    /**
     * Share records are posted as form fields from the map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/share/save")
    Observable<BaseResult<Object>> saveShare(@FieldMap Map<String, Object> params);

    /**
     * Categories for the quick-interrogation list are requested by POST and returned as a flat
     * list.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/quickinterrogationcatagory/findList")
    Observable<BaseResult<List<CatagoryItemBean>>> findCyleViaCategories(@FieldMap Map<String, Object> params);

    /**
     * Paged list of CyleViaBean entries, filtered by the query map.
     */
    @GET("wcs-doctor/api/quickinterrogation/findList")
    Observable<BaseResult<BaseListResult<CyleViaBean>>> findQuickInterrogations(@QueryMap Map<String, Object> params);

    /**
     * The arguments go quickInterrogationId first, then token.
     */
    @GET("wcs-doctor/api/quickinterrogation/ignoring/findById")
    Observable<BaseResult<CyleViaBean>> getIgnoredQuickInterrogation(@Query("quickInterrogationId") String quickInterrogationId, @Query("token") String token);

    /**
     * Same path as findOrderComment, with the fields supplied as a map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/comment/findByOrderId")
    Observable<BaseResult<CommentsBean>> findCommentsByOrder(@FieldMap Map<String, Object> params);

    /**
     * Same request as findCommentsByOrder, with the form keys orderId and token fixed.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/comment/findByOrderId")
    Observable<BaseResult<CommentsBean>> findOrderComment(@Field("orderId") String orderId, @Field("token") String token);

    /**
     * The leading slash makes this path resolve from the host root, so any path segments in the
     * base URL are dropped for this call.
     */
    @FormUrlEncoded
    @POST("/wcs-doctor/api/comment/findList")
    Observable<BaseResult<BaseListResult<CommentsBean>>> findComments(@FieldMap Map<String, Object> params);

    /**
     * The comment fields are posted from the map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/comment/createComment")
    Observable<BaseResult<Object>> createComment(@FieldMap Map<String, Object> params);

    // ==================== Quick Interrogation / Q&A ====================
    @FormUrlEncoded
    @POST("wcs-doctor/api/zhuanJiaInteract/questionSave")
    Observable<BaseResult<Object>> saveZhuanJiaQuestion(@FieldMap Map<String, Object> params);

    /**
     * Paged question list, returned inside BaseListResult.
     */
    @GET("wcs-doctor/api/zhuanJiaInteract/questionList")
    Observable<BaseResult<BaseListResult<VideoQuestionBean>>> getZhuanJiaQuestions(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list of free clinics for the query map.
     */
    @GET("wcs-doctor/api/freeclinic/freeClinicList")
    Observable<BaseResult<List<FreeClinicItemBean>>> getFreeClinicList(@QueryMap Map<String, Object> params);

    /**
     * The freeClinicId fills the path, and the token goes in the query string.
     */
    @GET("wcs-doctor/api/freeclinic/findById/{freeClinicId}")
    Observable<BaseResult<FreeClinicDetail>> getFreeClinicById(@Path("freeClinicId") String freeClinicId, @Query("token") String token);

    /**
     * Question fields are posted as a form.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/freeclinic/submitQuestion")
    Observable<BaseResult<Object>> submitFreeClinicQuestion(@FieldMap Map<String, Object> params);

    /**
     * Returns a flat list of FreeClinicQuestionBean for the query map.
     */
    @GET("wcs-doctor/api/freeclinic/questionList")
    Observable<BaseResult<List<FreeClinicQuestionBean>>> getFreeClinicQuestions(@QueryMap Map<String, Object> params);

    /**
     * Mixes a path segment for questionId with a single form field for token.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/freeclinic/auditCount/{questionId}")
    Observable<BaseResult<Object>> auditFreeClinicCount(@Path("questionId") String questionId, @Field("token") String token);

    /**
     * A GET with the token first and questionId second.
     */
    @GET("wcs-doctor/api/freeclinic/submitLike")
    Observable<BaseResult<Object>> submitFreeClinicLike(@Query("token") String token, @Query("questionId") String questionId);

    /**
     * The Boolean data is boxed, so callers must allow for a null value when unboxing.
     */
    @GET("wcs-doctor/api/patientSession/showRed")
    Observable<BaseResult<Boolean>> getRedDotStatus(@Query("token") String token);

    /**
     * Here medicalCardId comes before token, the reverse of many other calls in this interface.
     */
    @GET("wcs-doctor/api/patientSession/getAdmission")
    Observable<BaseResult<AdmissionBean>> getAdmission(@Query("medicalCardId") String medicalCardId, @Query("token") String token);

    /**
     * recordId comes first and token second.
     */
    @GET("wcs-doctor/api/patientSession/getNoticeContent")
    Observable<BaseResult<AdmissionContentBean>> getNoticeContent(@Query("recordId") String recordId, @Query("token") String token);

    // ==================== Inpatient / Hospitalized ====================
    @GET("wcs-doctor/api/advancePayment/getInpatientAdmInfo")
    Observable<BaseResult<InpatientAdmInfoBean>> getInpatientAdmInfo(@QueryMap Map<String, Object> params);

    /**
     * Returns one AdmissionCarItem, while findHospitalizedList returns a list of the same bean.
     */
    @GET("wcs-doctor/api/hospitalized/findById")
    Observable<BaseResult<AdmissionCarItem>> getHospitalizedById(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list for the query map.
     */
    @GET("wcs-doctor/api/hospitalized/findList")
    Observable<BaseResult<List<AdmissionCarItem>>> findHospitalizedList(@QueryMap Map<String, Object> params);

    /**
     * The application fields are posted as a form.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/hospitalized/apply")
    Observable<BaseResult<Object>> applyHospitalized(@FieldMap Map<String, Object> params);

    /**
     * getTreatmentGuideSteps hits this same path, so the one response can be read as either
     * ProcessNodeBean or TreatmentGuideStepBean.
     */
    @GET("wcs-mom/api/adm/processNodeList")
    Observable<BaseResult<List<ProcessNodeBean>>> getProcessNodes(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list of TreatmentListBean for the query map.
     */
    @GET("wcs-mom/api/adm/admList")
    Observable<BaseResult<List<TreatmentListBean>>> getAdmList(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list of TreatmentProcessBean for the query map.
     */
    @GET("wcs-mom/api/adm/processList")
    Observable<BaseResult<List<TreatmentProcessBean>>> getProcessList(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list of ProcessDrugBean for the query map.
     */
    @GET("wcs-mom/api/adm/checkDrugList")
    Observable<BaseResult<List<ProcessDrugBean>>> getCheckDrugList(@QueryMap Map<String, Object> params);

    /**
     * Same processNodeList request as getProcessNodes, parsed as TreatmentGuideStepBean.
     */
    @GET("wcs-mom/api/adm/processNodeList")
    Observable<BaseResult<List<TreatmentGuideStepBean>>> getTreatmentGuideSteps(@QueryMap Map<String, Object> params);

    /**
     * Returns a flat list of ProcessCountBean for the query map.
     */
    @GET("wcs-mom/api/adm/checkProcessCountByType")
    Observable<BaseResult<List<ProcessCountBean>>> getProcessCountByType(@QueryMap Map<String, Object> params);

    // ==================== Report ====================
    @GET("wcs-mom/api/analyzeReport/findList")
    Observable<BaseResult<List<ReportBean>>> getAnalyzeReports(@QueryMap Map<String, Object> params);

    /**
     * Unlike its neighbours, this map is typed String to String, so its values must already be
     * strings.
     */
    @GET("wcs-mom/api/analyzeReport/findByCheckReportDetailId")
    Observable<BaseResult<ReportDetails>> findReportByCheckDetailId(@QueryMap Map<String, String> params);

    /**
     * The token comes first and analyzeReportId second.
     */
    @GET("wcs-mom/api/analyzeReport/findById")
    Observable<BaseResult<ReportDetails>> getAnalyzeReportById(@Query("token") String token, @Query("analyzeReportId") String analyzeReportId);

    /**
     * The mailid argument is sent as the "id" query parameter, followed by the token.
     */
    @GET("wcs-doctor/api/reportMail/findById")
    Observable<BaseResult<reportMailBean>> getReportMailById(@Query("id") String mailid, @Query("token") String token);

    /**
     * Returns a flat list of ReportPostBean for the query map.
     */
    @GET("wcs-doctor/api/reportPrint/findList")
    Observable<BaseResult<List<ReportPostBean>>> findReportPrints(@QueryMap Map<String, Object> params);

    // ==================== Printing / Pharmacy ====================
    @GET("wcs-doctor/api/thrid/yh/print")
    Observable<BaseResult<Object>> printYhCard(@Query("token") String token, @Query("equipmentCode") String equipmentCode, @Query("cardNo") String cardNo);

    /**
     * Returns a flat list of DrugHouseBean for the query map.
     */
    @GET("wcs-doctor/api/thrid/medicine/getPharmacyList")
    Observable<BaseResult<List<DrugHouseBean>>> getPharmacyList(@QueryMap Map<String, Object> params);

    // ==================== Yuyue ====================
    @GET("mom/api/yuyuedna/edit/{id}")
    @Headers("url_name:mom")
    Observable<YuyueDetailBeanYC> getYuyueDnaForEdit(@Path("id") String referralId);

    /**
     * Like getYuyueDnaForEdit, it carries the static header url_name: mom, and the body is parsed
     * straight into YuyueDetailBeanYC with no BaseResult wrapper.
     */
    @GET("mom/api/yuyueyc/edit/{id}")
    @Headers("url_name:mom")
    Observable<YuyueDetailBeanYC> getYuyueYcForEdit(@Path("id") String referralId);

    /**
     * Each call in this group sends the static url_name: mom header, and its path begins with
     * mom/api.
     */
    @GET("mom/api/yuyuedna/cancel/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<Object>> cancelYuyueDna(@Path("id") String id);

    /**
     * Cancels on the yuyueyc route, with the id in the path.
     */
    @GET("mom/api/yuyueyc/cancel/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<Object>> cancelYuyueYc(@Path("id") String id);

    /**
     * The icno fills the path, and the map adds query parameters.
     */
    @GET("mom/api/yuyueyc/findListByIcno/{icno}")
    @Headers("url_name:mom")
    Observable<BaseResult<List<YuyueListBean>>> findYuyueYcByIcno(@Path("icno") String icno, @QueryMap Map<String, Object> parm);

    /**
     * The id goes into the path of the abrogate route.
     */
    @GET("mom/api/yuyueultrasound/abrogate/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<Object>> abrogateUltrasoundAppointment(@Path("id") String id);

    /**
     * Cancels a referral, with the id in the path.
     */
    @GET("mom/api/yuyueGdReferral/cancel/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<Object>> cancelGdReferral(@Path("id") String id);

    /**
     * Its path begins with api/ rather than mom/api/, so it resolves to that path under the base
     * URL. It still sends the url_name header, and the detail comes wrapped in BaseResult.
     */
    @GET("api/yuyueultrasound/findById/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<YuyueDetailBeanYC>> getYuyueUltrasoundDetail(@Path("id") String id);

    /**
     * Unlike the edit calls, this detail comes wrapped in BaseResult.
     */
    @GET("mom/api/yuyueGdReferral/getById/{id}")
    @Headers("url_name:mom")
    Observable<BaseResult<YuyueDetailBeanYC>> getGdReferralDetail(@Path("id") String id);

    // ==================== Inquiry / Payment ====================
    @FormUrlEncoded
    @POST("wcs-doctor/api/clinicFees/finish")
    Observable<BaseResult<Object>> finishClinicFees(@Field("clinicId") String clinicId, @Field("itemIds") String itemIds, @Field("token") String token);

    /**
     * Paged list of PationtNoticeItem, requested by form POST.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/clinicFees/list")
    Observable<BaseResult<BaseListResult<PationtNoticeItem>>> findClinicFees(@FieldMap Map<String, Object> params);

    /**
     * The clinicFeeId argument fills the {id} segment, and the token goes in the query string.
     */
    @GET("wcs-doctor/api/clinicFees/detail/{id}")
    Observable<BaseResult<CheckDetailModel>> getClinicFeesDetail(@Path("id") String clinicFeeId, @Query("token") String token);

    /**
     * Application fields are posted from the map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/convenienceOrder/apply")
    Observable<BaseResult<Object>> applyConvenienceOrder(@FieldMap Map<String, Object> parm);

    /**
     * Has the same form-map shape as applyConvenienceOrder, on the selfApply route.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/convenienceOrder/selfApply")
    Observable<BaseResult<Object>> selfApplyConvenience(@FieldMap Map<String, Object> parm);

    /**
     * Same path as getConvenienceOrdersByOrderId, with the query given as a map.
     */
    @GET("wcs-doctor/api/convenienceOrder/findByOrderId")
    Observable<BaseResult<List<ConvenienceItemOrderBean>>> getConvenienceItemOrders(@QueryMap Map<String, Object> parm);

    /**
     * Fixed-key variant that takes orderId first, then token.
     */
    @GET("wcs-doctor/api/convenienceOrder/findByOrderId")
    Observable<BaseResult<List<ConvenienceItemOrderBean>>> getConvenienceOrdersByOrderId(@Query("orderId") String orderId, @Query("token") String token);

    // ==================== Organization (Unit) ====================
    @FormUrlEncoded
    @POST("wcs-doctor/api/hierarchical/list")
    Observable<BaseResult<BaseListResult<ApplyItemsBean>>> findHierarchicalItems(@FieldMap Map<String, Object> parm);

    /**
     * The tree filters are sent as query parameters from the map.
     */
    @GET("wcs-user/api/units/getUnitsTree")
    Observable<BaseResult<List<CategroyTreeBean>>> getUnitsTree(@QueryMap Map<String, Object> types);

    /**
     * Despite its name, the consultCode parameter is a whole query map.
     */
    @GET("wcs-user/api/hospitalArea/findList")
    Observable<BaseResult<List<ItemHospitalArea>>> getHospitalAreas(@QueryMap Map<String, Object> consultCode);

    // ==================== Notice Templates / Face ID / Attention ====================
    @GET("wcs-doctor/api/noticeTemplate/findList")
    Observable<BaseResult<NoticeTemplateBean>> getNoticeTemplates(@QueryMap Map<String, Object> map);

    /**
     * Same path as getTencentNonceTicketByToken, with the query given as a map.
     */
    @GET("wcs-doctor/api/thrid/tencent/nonceTicket")
    Observable<BaseResult<TencentNonceTicketBean>> getTencentNonceTicket(@QueryMap Map<String, Object> parm);

    /**
     * Sends only the token as a query parameter.
     */
    @GET("wcs-doctor/api/thrid/tencent/nonceTicket")
    Observable<BaseResult<TencentNonceTicketBean>> getTencentNonceTicketByToken(@Query("token") String token);

    /**
     * The face-id request fields are posted as a form.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/thrid/tencent/getfaceid")
    Observable<BaseResult<TencentFaceIdBean>> getTencentFaceId(@FieldMap Map<String, Object> params);

    /**
     * The token comes first and doctorId second, and the data is typed as a list.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/attention/create")
    Observable<BaseResult<List<Object>>> createAttention(@Field("token") String token, @Field("doctorId") String doctorId);

    /**
     * Takes the same two form fields as createAttention, and the data is left untyped.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/attention/cancel")
    Observable<BaseResult<Object>> cancelAttention(@Field("token") String token, @Field("doctorId") String doctorId);

    /**
     * Paged list of AttentitionDocBean, requested by form POST.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/attention/myAttentitionList")
    Observable<BaseResult<BaseListResult<AttentitionDocBean>>> getMyAttentionList(@FieldMap Map<String, Object> params);

    /**
     * Praise fields are posted from the map.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/support/praise")
    Observable<BaseResult<Object>> praiseSupport(@FieldMap Map<String, Object> params);

    // ==================== Misc ====================
    @GET("wcs-user/api/sysConfig/getConfigValueByKey")
    Observable<BaseResult<String>> getConfigValue(@Query("configKey") String configKey, @Query("token") String token);

    /**
     * Same path as getConfigValue, with the query given as a map.
     */
    @GET("wcs-user/api/sysConfig/getConfigValueByKey")
    Observable<BaseResult<String>> getConfigValueByMap(@QueryMap Map<String, Object> parm);

    /**
     * Returns a flat list of CommonUnitsBean for the query map.
     */
    @GET("wcs-user/api/units/findCommonList")
    Observable<BaseResult<List<CommonUnitsBean>>> findCommonUnits(@QueryMap Map<String, Object> params);

    /**
     * The uid is a primitive int, so it is always sent and can never be left out the way a null
     * field is.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/thrid/agora/channelKey")
    Observable<BaseResult<String>> getAgoraChannelKey(@Field("uid") int uid, @Field("channelName") String channelName, @Field("token") String token);

    /**
     * Same three form fields as getAgoraChannelKey, on the token route.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/thrid/agora/token")
    Observable<BaseResult<String>> getAgoraToken(@Field("uid") int uid, @Field("channelName") String channelName, @Field("token") String token);

    /**
     * The type fills the path, and the map adds query parameters.
     */
    @GET("wcs-mom/api/notice/findList/{type}")
    Observable<BaseResult<List<MessageInfoBean>>> findNoticesByType(@Path("type") String type, @QueryMap Map<String, Object> parm);

    /**
     * The id argument fills {noticeId}, and the token goes in the query string.
     */
    @GET("wcs-mom/api/notice/findById/{noticeId}")
    Observable<BaseResult<NoticeDetailBean>> getNoticeById(@Path("noticeId") String id, @Query("token") String token);

    /**
     * The zxSessionId argument is sent under the form key "sessionId".
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/zxSession/reply")
    Observable<BaseResult<Object>> replyZxSession(@Field("sessionId") String zxSessionId, @Field("token") String token);

    /**
     * Returns a single ZxInfoFromPatientBean for the query map.
     */
    @GET("wcs-doctor/api/zxSession/detailInfo")
    Observable<BaseResult<ZxInfoFromPatientBean>> getZxSessionDetail(@QueryMap Map<String, Object> parm);

    /**
     * Returns a flat list of the same bean that getZxSessionDetail returns.
     */
    @GET("wcs-doctor/api/zxSession/findList")
    Observable<BaseResult<List<ZxInfoFromPatientBean>>> findZxSessions(@QueryMap Map<String, Object> parm);

    /**
     * Saving is a GET, so the screening answers in the map travel in the URL query string.
     */
    @GET("wcs-doctor/api/initialScreening/saveInitialScreening")
    Observable<BaseResult<ScreenResultBean>> saveInitialScreening(@QueryMap Map<String, Object> params);

    /**
     * Returns a ScreenResultBean for the query map, the same result type as saveInitialScreening.
     */
    @GET("wcs-doctor/api/initialScreening/checkTodayScreening")
    Observable<BaseResult<ScreenResultBean>> checkTodayScreening(@QueryMap Map<String, Object> params);

    /**
     * The zxSessionId argument is sent as "patientSessionId", followed by phone and token.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/patientSession/updataPhone")
    Observable<BaseResult<Object>> updatePatientPhone(@Field("patientSessionId") String zxSessionId, @Field("phone") String phone, @Field("token") String token);

    /**
     * The form map is posted to the saveOperate route.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/patientSession/saveOperate")
    Observable<BaseResult<Object>> saveViewPoint(@FieldMap Map<String, Object> parm);

    /**
     * Returns an InquiryBean for the query map.
     */
    @GET("wcs-doctor/api/doctorZxSetting/info")
    Observable<BaseResult<InquiryBean>> getDoctorSetting(@QueryMap Map<String, Object> parm);

    /**
     * Returns a flat list of ApplyExamineItemBean for the query map.
     */
    @GET("wcs-doctor/api/examineItem/list")
    Observable<BaseResult<List<ApplyExamineItemBean>>> getExamineItems(@QueryMap Map<String, Object> map);

    /**
     * Same path as findHierarchicalItems, but here the data is read as a plain List rather than a
     * paged BaseListResult.
     */
    @FormUrlEncoded
    @POST("wcs-doctor/api/hierarchical/list")
    Observable<BaseResult<List<ApplyItemsBean>>> getHierarchicalList(@FieldMap Map<String, Object> map);

    // ==================== Mother Course ====================
    @GET("wcs-doctor/api/motherCourse/findList")
    Observable<BaseResult<List<DocSchoolItemBean>>> getMotherCourseList(@QueryMap Map<String, Object> parm);

    /**
     * The id fills the path, and the token goes in the query string.
     */
    @GET("wcs-doctor/api/motherCourse/findById/{id}")
    Observable<BaseResult<SchoolClassDetailBean>> getMotherCourseById(@Path("id") String id, @Query("token") String token);

    /**
     * The notice of a type (as getAbout), with the app key sent as the "key" query parameter.
     */
    @GET("wcs-mom/api/about/{type}")
    Observable<BaseResult<String>> fetchByUrlWithKey(@Path("type") String url, @Query("key") String key);

    /**
     * Checks that the login token is still valid.
     */
    @FormUrlEncoded
    @POST("wcs-user/api/user/checkToken")
    Observable<BaseResult<Object>> checkToken(@Field("token") String token);

}
