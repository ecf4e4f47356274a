/*
 * Relative endpoint paths in Controller/Action form. They are never complete addresses:
 * BasePresenter prefixes APP_SERVER_URL, so for a server root S ending in /, UserLoginUrl is
 * posted to S + "api/User/Login". Values are sent exactly as written, including their letter case.
 */
package com.norridor.douprehos.EduBaseManager.BaseHttpRequest;

/**
 * 接口地址（相对 EduApplication.APP_SERVER_URL）
 */
public class ConstansUrl {

    /**
     * LoginActivity posts to it with F_Account and F_Password, serialized into the data parameter.
     */
    public static final String UserLoginUrl = "User/Login";

    /**
     * The MorNoon group; every constant up to the next blank line shares this prefix.
     */
    public static final String isAddMorNoonUrl = "MorNoon/IsAddMorNoon";
    public static final String GetGradeListUrl = "MorNoon/GetGradeList";
    public static final String GetClassListUrl = "MorNoon/GetClassList";
    public static final String AddMorNoonUrl = "MorNoon/AddMorNoon";
    public static final String GetCurrentMorNoonUrl = "MorNoon/GetCurrentMorNoon";
    public static final String GetOneMorNoonUrl = "MorNoon/GetOneMorNoon";
    public static final String GetMorNoonCenterUrl = "MorNoon/GetMorNoonCenter";

    /**
     * Health group paths share the Health/ prefix.
     */
    public static final String IsAddHealthUrl = "Health/IsAddHealth";
    public static final String AddHealthUrl = "Health/AddHealth";
    public static final String AddTemperatureUrl = "Health/AddTemperature";
    public static final String GetOneHealthUrl = "Health/GetOneHealth";
    public static final String GetMyHealthUrl = "Health/GetMyHealth";
    public static final String GetHealthCenterUrl = "Health/GetHealthCenter";

    public static final String GetShouYeDocUrl = "Doc/GetShouYeDoc";
    public static final String GetDocTypeUrl = "Doc/GetDocType";
    public static final String GetDocListUrl = "Doc/GetDocList";

    public static final String GetHigherNoticeUrl = "Notice/GetHigherNotice";
    public static final String GetMyNoticeUrl = "Notice/GetMyNotice";
    public static final String GetAllNoticeUrl = "Notice/GetAllNotice";
    public static final String AddNoticeUrl = "Notice/AddNotice";

    public static final String GetMyReportUrl = "Report/GetMyReport";
    public static final String GetReportCenterUrl = "Report/GetReportCenter";
    public static final String AddReportUrl = "Report/AddReport";

    /**
     * Paths under Scan/; GetRiskHandleListUrl and GetSafeInspectScanListUrl follow the same
     * pattern.
     */
    public static final String getHeadmasterScanListUrl = "Scan/GetHeadmasterScanList";
    public static final String GetRiskHandleListUrl = "Scan/GetRiskHandleList";
    public static final String GetSafeInspectScanListUrl = "Scan/GetSafeInspectScanList";
}
