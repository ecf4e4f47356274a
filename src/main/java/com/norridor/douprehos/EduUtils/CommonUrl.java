/*
 * Holds server path strings as constants, grouped by their first path part: Home and User, Video,
 * Inspect, Risk, Center and Release. The constant names matter only to the code, while the string
 * values are the paths themselves. Editing a value changes the path every user of that constant
 * gets, and renaming a constant does not.
 */
package com.norridor.douprehos.EduUtils;

/**
 * 接口地址（相对 EduApplication.APP_SERVER_URL）；网页地址另注
 */
public class CommonUrl {

    /** 用户隐私协议网页（相对 EduApplication.APP_SERVER_WEB_URL） */
    public static final String agreementUrl = "agreement";
    /** 视频网页（相对 EduApplication.APP_SERVER_WEB_URL），后接 VideoId */
    public static final String requestVideoInfoUrl = "video?VideoId=";

    /**
     * Each value spells out its own prefix, so moving a group under another prefix means editing
     * every string in it.
     */
    public static final String getHomeAdvUrl = "Home/GetHomeAdv";
    public static final String editAvatarUrl = "User/EditAvatar";

    public static final String requestVideoAreaListUrl = "Video/GetAreaList";
    public static final String requestVideoListUrl = "Video/GetVideoList";

    public static final String getSafeInspectListUrl = "Inspect/GetSafeInspectList";
    public static final String getSafeInspectTodayListUrl = "Inspect/GetSafeInspectTodayList";
    public static final String getRiskHandleDetailUrl = "Inspect/GetRiskHandleDetail";
    public static final String requestDoNoRiskOverUrl = "Inspect/DoNoRiskOver";
    public static final String requestDoHaveRiskOverUrl = "Inspect/DoHaveRiskOver";
    public static final String requestDoImproveUrl = "Inspect/DoImprove";

    /**
     * There are seven Risk paths. requestRiskTaskListUrl and requestRiskControlListUrl use a
     * request prefix like the Center group but still live under Risk/, so the name prefix says
     * nothing about the path.
     */
    public static final String getHeadmasterListUrl = "Risk/GetHeadmasterList";
    public static final String getHeadmasterDetailUrl = "Risk/GetHeadmasterDetail";
    public static final String getMyRiskListUrl = "Risk/GetMyRiskList";
    public static final String getMyRiskDetailUrl = "Risk/GetMyRiskDetail";
    public static final String getRiskHandleListUrl = "Risk/GetRiskHandleList";
    public static final String requestRiskTaskListUrl = "Risk/GetRiskTaskList";
    public static final String requestRiskControlListUrl = "Risk/GetRiskControlList";

    public static final String requestCenterCountInfoUrl = "Center/GetCenterCountInfo";
    public static final String requestRiskRatingUrl = "Center/GetRiskRating";
    public static final String requestRiskSecurityEventUrl = "Center/GetRiskSecurityEvent";

    public static final String getRiskAreaUrl = "Release/GetRiskArea";
    public static final String getRiskAreaPointUrl = "Release/GetRiskAreaPoint";
    public static final String getAreaAndPointUrl = "Release/GetAreaAndPoint";
    public static final String getChargersUrl = "Release/GetChargers";
    public static final String getHandlersNewUrl = "Release/GetHandlersNew";
    public static final String requestAddRiskUrl = "Release/AddRisk";
    public static final String requestAddRiskAppointUrl = "Release/AddRiskAppoint";
    public static final String requestRiskAppointUrl = "Release/RiskAppoint";
    public static final String requestUnusualTransferUrl = "Release/UnusualTransfer";
    public static final String requestUnusualAssignedUrl = "Release/UnusualAssigned";
}
