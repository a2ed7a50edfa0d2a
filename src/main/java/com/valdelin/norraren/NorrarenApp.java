/*
 * Holds the app's endpoint settings as public static strings that any class can read: a base URL
 * with an API path, REST method names, a SOAP service address, namespace and action prefix, and
 * two preference keys. It also keeps a static reference to the running Application. onCreate first
 * records that instance, then may replace the base and SOAP URLs from the "norraren.server" system
 * property, then starts Foreground.
 */
package com.valdelin.norraren;

import android.app.Application;

public class NorrarenApp extends Application {

    /**
     * Not final, because onCreate may overwrite it, so read it after the Application has started
     * rather than copying it into other constants at class-load time.
     */
    public static String mainurl="http://api.example:6565";
   public static String path="api/PWFApp/";
    public static String login_method="ValidateLoginMobileAndroidV1";
    public static String signup_method="CheckSignupOTP";
    public static String confirmpass_method="CheckSignupOTPNextAndroidV3";
    public static String forgot_method="Forgotpasswordsend";
    public static String sendinitiatednotification_meth1="SendPFNotificationGET";

    public static String service_meth="ServiceRequest/";
    public static String suport_meth="GetSupportInbox/";


    public static String servicepost_meth="PostServiceDataJson/";
    public static String supportpost_meth="PostSupportdataJson/";
    public static String postpayment_meth="PostPaymentProcess/";
    public static String placeorder_meth="DeliveryRequest/";

    public static String trending_meth="GetTrendingInboxbyidTest/";
    public static String dashboard_meth="DashboardInbox/";
    public static String orderrecent_meth="GetUserOrderIbox/";
    public static String ccinbox_meth="GetCCInbox/";
    public static String postcc_meth="PostAddCC";
    public static String delcc_meth="PostDelCC";
    public static String deleft_meth="PostDelEFT";

    public static String editactive_meth ="PaymentOptionActive";
    public static String paymentrecent_meth="GetUserPaymentInbox/";
    public static String servicerecent_meth="GetUserServiceIbox/";
    public static String profile_meth="getmyprofile/";
    public static String editdirec_meth="PostEditProfileDirection";
    public static String editaddr_meth="PostEditProfileAddress";

    public static String posteft_meth="PostAddEFT";
    public static String prepay_meth_delg="PostOrderWithPaymentProcessJson";
    /**
     * This entry and the next are keys for default SharedPreferences entries written by the order
     * screen, not server method names.
     */
    public static String totgal_delg="totgal_delg";
    public static String totamt_delg="totamt_delg";

    public static String tankmon_meth="GetTankMonitor/";

    public static String tankupdate_meth_delg="PostEditTankInfo";

    public static String paybill_meth="GetUserPayBillV1/";

    public static String eftinbox_meth="GetEFTInbox/";

    public static String postorder_meth="PostOrderDataJson";

    public static String referal_get_meth_delg="GetRefAccountCodesbyaccount";

    public static String referal_meth_delg="PostReferraldataJson";

    /**
     * When the server property is set, onCreate rebuilds this from that value plus the service
     * path, without the "?wsdl" suffix used here.
     */
    public static String loginurl="http://api.example/Pwfcustwebser/CustomerWebwcfservice.svc?wsdl";

    public static String targetnamespace="http://tempuri.org/";

    public static String soapaction="http://tempuri.org/ICustomerWebwcfservice/";

    /**
     * Assigned only in onCreate, so it stays null until the Application has been created.
     */
    private static NorrarenApp singleton;

    /**
     * Returns null if called before Application.onCreate has run.
     */
    public static NorrarenApp getInstance(){

        return singleton;

    }

    @Override
    public void onCreate(){

        super.onCreate();

        singleton = this;
        // A run on this machine (tests, the start command) points the app at the stand-in server.
        String server = System.getProperty("norraren.server");
        // Both URLs are derived from the same value: a property S yields mainurl S and loginurl S
        // + "/Pwfcustwebser/CustomerWebwcfservice.svc".
        if (server != null) {
            mainurl = server;
            loginurl = server + "/Pwfcustwebser/CustomerWebwcfservice.svc";
        }
        // Don't Delete Below Line
        Foreground.init(this);

    }
}
