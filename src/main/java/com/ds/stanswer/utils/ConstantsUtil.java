/*
 * Holds the app's shared settings as static fields: the WeChat app id, the server base address,
 * and endpoint URLs, each built by appending a path to that base. _URL is a final String with a
 * literal value, so every URL built from it is a compile-time constant copied into the classes
 * that use it, and changing the host requires recompiling them. APP_ID and SUMCOUNT are not final,
 * so any code can reassign them at runtime.
 */
package com.ds.stanswer.utils;

public class ConstantsUtil {

    /**
     * 微信注册的APP_ID
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 地址前缀
     */
    public static final String _URL = "http://www.tutor-service.example/";

    /**
     * Mutable shared counter starting at zero. It is neither final nor synchronized, so updates
     * from different threads are not coordinated.
     */
    public static int SUMCOUNT = 0;

    /**
     * 登陆
     */
    public static final String LOGIN_URL = _URL + "member/member_login.do";

    /**
     * 注册
     */
    public static final String REGISTER = _URL + "member/member_register.do";


    /**
     * 个人信息
     */
    public static final String QUERYINFO = _URL + "member/member_queryInfo.do";
    /**
     * These user endpoints share the same base as the member endpoints but sit under the users/
     * path.
     */
    public static final String WAIT = _URL + "users/users_continuequestion.do";

    public static final String UPDATE = _URL + "users/users_getCode.do";

    public static final String TEACHER = _URL+"users/users_teach.do";


    public static final String UPLOD = _URL + "users/users_upfile.do";

    public static final String ASK = _URL + "users/users_askquestion.do";
    public static final String QUESTION_TYPE = _URL + "users/users_getgrade.do";
    /**
     * 查询问题
     */
    public static final String GETQUESTIONBYSUBJECT = _URL + "answer/answer_query.do";

    /**
     * 查询问题状态
     */
    public static final String GETQUESTIONSTATUS = _URL + "answer/answer_getQuestionStatus.do";

    public static final String GETQUESTIONCOUNT = _URL +"answer/answer_getQuestionCount.do";

    public static final String USERS_MYQUESTION = _URL +"users/users_myquestion.do";

    public static final String GETLEARN = _URL + "learn/learn_getLearn.do";

    public static final String SUBIMITPAY = _URL + "order/order_submitpay.do";
    /**
     * 查询课程
     */
    public static final String GETQUERYCONTENT = _URL + "content/content_query.do";
    /**获得知识树**/
    public static final String GETKNOWLEDGE = _URL +"content/content_queryKnowledge.do";
    /**
     * 查询微课
     */
    public static final String GETQUERYMICROTEACH = _URL + "microTeach/microTeach_query.do";

    public static final String GETUSES = _URL + "users/users_getusers.do";

    /**
     * 提问提交接口
     */
    public static final String ASKQUESTION = _URL + "answer/answer_submitQuestion.do";
    /**
     * 提交关闭问题接口
     */
    public static final String CLOSE = _URL + "users/users_closequestion.do";
    public static final String GETNOTICE = _URL +"notice/notice_getNotice.do";
    public static final String GETPUSH = _URL +"push/push_query.do";

    public static final String GETNOTICEBYID = _URL +"notice/notice_getNoticeById.do";

    /**
     * A plain int constant rather than a URL. Because it is a final compile-time constant, it can
     * be used as a switch case label.
     */
    public static final int CAMREAACTION = 10001;
    /**设置是否查看**/
    public static final String addNoticeUser = _URL +"notice/notice_addNoticeUser.do";
}
