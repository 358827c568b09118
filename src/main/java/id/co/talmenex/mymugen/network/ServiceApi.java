/*
 * Declares the app's backend calls as a Retrofit interface. Each method maps to one relative path
 * from Constanta and sends its arguments as form fields, query parameters or multipart parts. It
 * returns an RxJava Observable that makes the request when subscribed. Every call yields the raw
 * Response<ResponseBody>, so callers check the HTTP status and parse the body themselves. Several
 * methods share one path and differ only in verb or parameters, most of all the profile path.
 */
package id.co.talmenex.mymugen.network;

import id.co.talmenex.mymugen.utility.api.Constanta;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceApi {

    /**
     * Sends the three fields as an application/x-www-form-urlencoded body; registration sends no
     * password field.
     */
    @FormUrlEncoded
    @POST(Constanta.REGISTER_URL)
    Observable<Response<ResponseBody>> registerUser(
            @Field("username") String username,
            @Field("email") String email,
            @Field("phone") String phone
    );

    /**
     * fcm_token sends the device's push token along with the credentials, and logoutUser sends the
     * same field name.
     */
    @FormUrlEncoded
    @POST(Constanta.LOGIN_URL)
    Observable<Response<ResponseBody>> loginUser(
            @Field("email") String email,
            @Field("password") String password,
            @Field("fcm_token") String fcmToken
    );

    @FormUrlEncoded
    @POST(Constanta.PHONELOG_URL)
    Observable<Response<ResponseBody>> logPhone(
            @Field("user_id") String userId,
            @Field("dest_phone") String phone
    );

    @FormUrlEncoded
    @POST(Constanta.LOGOUT_URL)
    Observable<Response<ResponseBody>> logoutUser(
            @Field("user_id") String userId,
            @Field("fcm_token") String fcmToken
    );

    /**
     * Unlike the other account calls this is a GET, so the email travels in the URL query string
     * rather than in a body.
     */
    @GET(Constanta.FORGOT_URL)
    Observable<Response<ResponseBody>> forgotPassword(
            @Query("email") String email
    );

    @FormUrlEncoded
    @POST(Constanta.CHANGE_URL)
    Observable<Response<ResponseBody>> changePassword(
            @Field("email") String email,
            @Field("password") String oldPass,
            @Field("new_password") String newPass
    );

    /**
     * The profile path serves four methods: this GET reads the profile, updateFCMToken adds
     * fcm_token to the same GET, and the two multipart POSTs below write it.
     */
    @GET(Constanta.PROFILE_URL)
    Observable<Response<ResponseBody>> getProfile(
            @Query("user_id") String userId
    );

    @GET(Constanta.PROFILE_URL)
    Observable<Response<ResponseBody>> updateFCMToken(
            @Query("user_id") String userId,
            @Query("fcm_token") String fcmToken
    );

    /**
     * Two overloads hit the inbox path; this one sends no page parameter, and the next one adds
     * page for later pages.
     */
    @GET(Constanta.INBOX_URL)
    Observable<Response<ResponseBody>> inboxService(
            @Query("user_id") String userId,
            @Query("type") int type
    );

    @GET(Constanta.INBOX_URL)
    Observable<Response<ResponseBody>> inboxService(
            @Query("user_id") String userId,
            @Query("type") int type,
            @Query("page") int paging
    );

    @FormUrlEncoded
    @POST(Constanta.READ_INBOX_URL)
    Observable<Response<ResponseBody>> readInbox(
            @Field("user_id") String userId,
            @Field("message_id") String messageId
    );

    /**
     * The caller must wrap each text value as a RequestBody; these part names use userid, not the
     * user_id spelling of the form and query calls.
     */
    @Multipart
    @POST(Constanta.PROFILE_URL)
    Observable<Response<ResponseBody>> updateProfile(
            @Part("username") RequestBody username,
            @Part("userid") RequestBody userId,
            @Part("email") RequestBody email,
            @Part("phone") RequestBody phone,
            @Part("address") RequestBody address
    );

    @Multipart
    @POST(Constanta.PROFILE_URL)
    Observable<Response<ResponseBody>> updatePhotoProfile(
            @Part("username") RequestBody username,
            @Part("userid") RequestBody userId,
            @Part("email") RequestBody email,
            @Part("phone") RequestBody phone,
            @Part("address") RequestBody address,
            @Part MultipartBody.Part photo
    );

    @GET(Constanta.SERVICE_URL)
    Observable<Response<ResponseBody>> servicePage(
            @Query("user_id") String userId
    );

    /**
     * Coordinates go as text parts, so the caller turns latitude and longitude into RequestBody
     * strings; the image is a prebuilt MultipartBody.Part.
     */
    @Multipart
    @POST(Constanta.TICKET_URL)
    Observable<Response<ResponseBody>> submitTicket(
            @Part("userid") RequestBody userId,
            @Part("vehicle_id") RequestBody vehicleId,
            @Part("problem") RequestBody problem,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part MultipartBody.Part image,
            @Part("address") RequestBody address,
            @Part("phone") RequestBody phone
    );

    @GET(Constanta.SHOWROOM_URL)
    Observable<Response<ResponseBody>> showroomPage();

    /**
     * Paged form of showroomPage, which sends no page query at all.
     */
    @GET(Constanta.SHOWROOM_URL)
    Observable<Response<ResponseBody>> loadMoreShowroomPage(
            @Query("page") int page
    );

    @GET(Constanta.DOC_STNK_URL)
    Observable<Response<ResponseBody>> getSTNK(
            @Query("user_id") String userId
    );

    @GET(Constanta.DOC_BPKB_URL)
    Observable<Response<ResponseBody>> getBPKB(
            @Query("user_id") String userId
    );

    @GET(Constanta.CALLFRIEND_URL)
    Observable<Response<ResponseBody>> callFriend();

    @GET(Constanta.BROCHURE_URL)
    Observable<Response<ResponseBody>> getBrochure();

    /**
     * Date and location go as plain strings with no format enforced here, so the caller must
     * produce whatever format the server accepts.
     */
    @GET(Constanta.CEK_BOOKING_URL)
    Observable<Response<ResponseBody>> cekBooking(
            @Query("tanggal") String tanggal,
            @Query("lokasi") String lokasi
    );

    /**
     * Sends ten string form fields, each prefixed booking_ except user_id; the year and the time
     * slot go as text too.
     */
    @FormUrlEncoded
    @POST(Constanta.BOOKING_URL)
    Observable<Response<ResponseBody>> addBooking(
            @Field("booking_nama") String nama,
            @Field("booking_nopol") String nopol,
            @Field("booking_tlp") String tlp,
            @Field("booking_tipe") String tipe,
            @Field("booking_email") String email,
            @Field("booking_jadwal") String jadwal,
            @Field("booking_jam") String jam,
            @Field("booking_lokasi") String lokasi,
            @Field("booking_tahun") String tahun,
            @Field("user_id") String userId
    );

}
