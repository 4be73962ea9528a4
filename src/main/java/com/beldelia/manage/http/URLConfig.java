/*
 * Keeps the server endpoint names the app calls as string constants in one place. Most are
 * relative action names such as "contract!view.action"; two hold complete addresses. The fields
 * are public static but not final, so any code can reassign them while the app runs.
 */
package com.beldelia.manage.http;

/**
 * Values are plain strings with no base address; nothing here joins them to a host.
 */
public class URLConfig {

    public static String LOGIN = "login.action";
    
    public static String LOGOUT = "login!logout.action";

    public static String FORGET_PASSWORD = "forget.action";
    
    /**
     * This and HELP_CENTER are complete addresses, not relative action names like the rest.
     */
    public static String NEWS_CENTER = "https://www.esign-portal.example/portal/notice.jhtml";
    
    public static String HELP_CENTER = "https://www.esign-portal.example/portal/questions.html";

    public static String INDEX = "index.action";

    public static String CONTRACT_LIST = "contract.action";

    public static String CONTRACT_INFO = "contract!view.action";

    public static String USER_INFO = "userInfo.action";

    public static String SIGNATURE = "signature.action";
    
    /**
     * SET_SIGN, ADD_SIGN and SIGN_DEFAULT share the "signature" prefix of SIGNATURE, each with a
     * different part after "!".
     */
    public static String SET_SIGN = "signature!modifySignature.action";

    public static String ADD_SIGN = "signature!saveSign.action";
    
    public static String SIGN_DEFAULT = "signature!getDefault.action";

    /**
     * LINK_LIST, LINK_ADD and LINK_DELETE all build on the "contact" prefix.
     */
    public static String LINK_LIST = "contact.action";

    public static String LINK_ADD = "contact!save.action";

    public static String LINK_DELETE = "contact!delete.action";

    public static String CA_INFO = "userInfo!certInfo.action";
    
    public static String UPDATE_PASSWORD = "userInfo!editPassword.action";

    public static String SEND_SMS = "sms.action";

    public static String SAVE_STEP = "contract!saveStepRec.action";

    /**
     * The three upload constants differ only in their step number, saveStep1 to saveStep3; nothing
     * here enforces calling them in order.
     */
    public static String UPLOAD_CONTRACT = "contract!saveStep1.action";
    
    public static String UPLOAD_CONTRACT_2 = "contract!saveStep2.action";
    
    public static String UPLOAD_CONTRACT_3 = "contract!saveStep3.action";
    
    public static String REGISTER = "register.action";
    
    public static String REALNAME = "personInfo!saveBaseInfo.action";

    /**
     * REALNAME_2 and REALNAME_EID point to different Step2 actions under the same personInfo
     * prefix used by REALNAME.
     */
    public static String REALNAME_2 = "personInfo!saveWebCamStep2.action";
    
    public static String REALNAME_EID = "personInfo!saveEidStep2.action";


    /**
     * 站内信接口
     */
    public static String INSIDE_LETTER = "letter.action";

    /**
     * 站内信内容接口
     */
    public static String INSIDE_LETTER_INFO = "letter!readLetter.action";
    
    /* 发送激活码	公式=userInfo!saveMobileBindingStep1.action  */
    public static String SAVE_MOBILE_BINDING_1 = "userInfo!saveMobileBindingStep1.action";
    
    /* 绑定手机验证激活码	公式：userInfo!saveMobileBindingStep2.action  */
    public static String SAVE_MOBILE_BINDING_2 = "userInfo!saveMobileBindingStep2.action";

    /**
     * 获取服务列表接口
     */
    public static String PRODUCT_LIST = "product!productList.action";

    /**
    * 创建支付充值订单接口
    */
    public static String PRODUCT_DO = "product!doOrder.action";

    /**
    * 获取支付状态接口
    */
    public static String PAY_STATE = "product!getTransBySerialNo.action";

    /**
     * 获取订单列表接口
     */
    public static String ORDER_LIST = "product!orderList.action";

    /**
     * 获取版本号
     */
    public static String VERSION_CHECK = "clientVersion.action";

    /**
     * 合同顶部按钮操作
     */
    public static String CONTRACT_ACTION = "contract!dealContract.action";

    /**
     * 常见问题
     */
    public static String FAQ = "questionFeedBack!save.action";

    /**
     * 扫码登录
     */
    public static String SCAN_CODE_LOGIN = "webQrCode.action";
  
    /**
     * 扫码EID签署
     */
    public static String SCAN_CODE_EID =  "webQrCode.action";
}
