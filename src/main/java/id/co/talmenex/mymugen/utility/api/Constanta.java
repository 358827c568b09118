/*
 * Holds the server base URL and the relative endpoint paths that ServiceApi's annotations use;
 * they are static final Strings because annotation values must be compile-time constants.
 */
package id.co.talmenex.mymugen.utility.api;

public class Constanta {

    /**
     * Base URL
     */
    public static final String BASE_URL = "https://backend.example/";

    /**
     * User API
     */
    public static final String REGISTER_URL = "api/user/register";
    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path rather than
     * at the host root; for that the base URL must end with a slash.
     */
    public static final String LOGIN_URL = "api/user/login";
    public static final String FORGOT_URL = "api/user/forgotpass";
    public static final String CHANGE_URL = "api/user/changepass";
    public static final String LOGOUT_URL = "api/user/logout";
    /**
     * One path shared by the profile read, the token update and both profile writes in ServiceApi.
     */
    public static final String PROFILE_URL = "api/user/profile";


    /**
     * Inbox API
     */
    public static final String INBOX_URL = "api/message/inbox";
    public static final String DETAIL_INBOX_URL = "api/message/detail";
    public static final String READ_INBOX_URL = "api/message/read";
    public static final String TICKET_URL = "api/message/ticket";

    /**
     * Document API
     */
    public static final String DOC_STNK_URL = "api/document/stnk";
    public static final String DOC_BPKB_URL = "api/document/bpkb";

    /**
     * Dashboard API
     */
    public static final String SERVICE_URL = "api/dashboard/service";
    public static final String SHOWROOM_URL = "api/dashboard/showroom";

    /**
     * Call Friend API
     */
    public static final String CALLFRIEND_URL = "api/callfriend";
    public static final String PHONELOG_URL = "api/callfriend/log";

    /**
     * Brochure API
     */
    public static final String BROCHURE_URL = "api/brocure";

    /**
     * Booking API
     */
    public static final String CEK_BOOKING_URL = "api/booking/cek";
    public static final String BOOKING_URL = "api/booking";
}
