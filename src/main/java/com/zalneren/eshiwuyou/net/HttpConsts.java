/*
 * Holds the server address together with the relative endpoint paths and request parameter keys
 * the app sends. The endpoint paths are strings that start with a slash, and EJiaJiaoHttpClient
 * appends the path it is given to BASE_URL. The two absolute addresses pass through url(), which
 * can replace their scheme and host with the value of a system property. BASE_URL comes from a
 * method call, so it is not a compile-time constant: other classes read it at run time, and the
 * property must be set before this class is first loaded.
 */
package com.zalneren.eshiwuyou.net;

public class HttpConsts {
	/**
	 * Computed through url() when the class is initialized, so the property is read once here;
	 * setting it later changes neither this value nor U_USER_LOGO.
	 */
	public static final String BASE_URL = url("http://www.edu-service.example");

    //SessionId
	public static final String P_SESSION_ID = "session_id";
	//发送文件Key值
	public static final String P_UPLOAD = "img";
	//需要上传的文件类型
	public static final String H_IMAGE_TYPE = "IMAGE_TYPE";
	//JSON 访问成功状态码
	public static final int CODE_RESPONSE_OK = 1;
	//密码
	public static final String P_PWD = "pwd";
	//老密码
	public static final String P_PWD_OLD = "pwd_old";
	// 新密码
	public static final String P_PWD_NEW = "pwd_new";
	//用户名
	public static final String P_USERNAME = "email";
	//经纬度
	public static final String P_LAT = "lat";
	/**
	 * Parameter key for longitude, sent together with P_LAT.
	 */
	public static final String P_LONG = "lng";
	
	//发送验证短信
	public static final String U_PARMENT_SENDSMS_DEMAND = "/sms/sms.php";
	/**
	 * Relative SMS path for resetting a password, alongside the verification-message path above
	 * it.
	 */
	public static final String U_PARMENT_SENDSMS_RESETPWD = "/sms/sms_resetpwd.php";
	//学生评论列表
	public static final String U_STUDENT_COMMENT_LIST 	= "/I/student_comment_list.php";
	
	//科目列表
	public static final String U_SUBJECT_LIST = "/i/subject_list.php";
	//ENUM
	public static final String U_GET_ENUM = "/i/enum.php";
	//地区列表
	public static final String U_DISTRICT_LIST = "/i/districtlist.php";
	//错误报告
	public static final String U_LOG = "/i/log_err.php";
	/*===============================  家长端 ========================================================*/
	/* 地址块 */
	public static final String U_GET_CITYS = "/i/city_list.php";
	
	/* 账户块 */
	//登陆
    public static final String U_ACCOUNT_LOGIN = "/i/login.php";
	//注册
    public static final String U_ACCOUNT_REGISTER = "/i/savereg.php";
	//忘记密码
	public static final String U_ACCOUNT_FORGET_PWD = "/i/forgetpwd.php";
	//重置密码
	public static final String U_ACCOUNT_RESERT_PWD = "/i/resetpwd.php";
	//获取老师的身份
	public static final String U_ACCOUNT_TEACHER = "/i/login_teacherinfo.php";
	//添加学生信息
	public static final String  U_ACCOUNT_UPDATE_INFO = "/i/student_add.php";
	/*首页-课表-作业*/
	//学生作业列表
	public static final String U_PARMENT_DEMAND_LIST = "/i/demand_list.php";
	//作业详细
	public static final String U_TEACHER_DEMAND_DETAIL = "/i/demand_detail.php";
	//作业反馈
	public static final String U_PARMENT_FEEDBACK_DEMAND = "/i/feedback_add.php";
	//删除作业
	public static final String U_PARMENT_DEMAND_DEL = "/i/demand_del.php";
	//新增作业
	public static final String U_PARMENT_ADD_DEMAND = "/i/demand_add.php";
	//学生与老师聊天记录
	public static final String U_PARMENT_CHATHISTORY = "/i/easemob_chatlist.php";
	//选择老师列表
	public static final String U_PARMENT_MYTEACHER_LIST = "/i/my_teacher_list.php";
	//添加竞标
	public static final String U_TEACHER_BID_ADD = "/i/bid_add.php";
	//新通知提示
	public static final String U_INFORMATION_TIP = "/i/notice_new_tip.php";
	
	
	/*首页-学生课时*/
	//通话记录列表
	public static final String U_TEACHER_CONTACT_LIST = "/i/call_history_list.php";
	/*首页-消息*/
	//老师通讯录
	public static final String U_TEACHER_CONTACT= "/i/call_history_list.php";
	//老师通讯录删除
	public static final String U_TEACHER_CONTACT_DEL= "/i/call_history_del.php";
	//客户端通知消息中心
	public static final String U_NOTIC = "/i/notice_new_tip.php";
	//通知列表
	public static final String U_NOTICE_LIST="/i/notice_list.php";
	//删除通知列表
	public static final String U_NOTICE_DEL="/i/notice_del.php";
	//预约老师列表
	public static final String U_APPOINTMENT_TEACHER_LIST = "/i/appointment_teacher_list.php";
	//接受或拒绝老师家教
	public static final String U_APPOINTMENT_RESULT_UPDATE = "/i/appointment_result_update.php";
	//上传头像
	public static final String U_UPLOAD_FILE = "/i/userlogo_save.php";
	/*
	 * 头像前缀
	 */
	public static final String U_USER_LOGO = url("http://www.edu-service.example/i/");
	//上传证件信息
	public static final String U_UPLOAD_INFO = "/i/teacher/teacher_papers_save.php";
	//学生端头像修改
	public static final String U_PARMENT_AVATOR_UPDATE = "/i/userlogo_save.php";	
	//关注老师列表
	public static final String U_PARMENT_FOLLOW_LIST = "/i/favorite_teacher_list.php";
	//关注老师
	public static final String U_PARMENT_FOLLOW_ADD = "/i/favorite_teacher_add.php";
	//取消关注老师
	public static final String U_PARMENT_FOLLOW_DEL = "/i/favorite_teacher_del.php";
	//删除消息列表
	public static final String U_MSG_LIST_DEL = "/i/msg_list_del.php";
	//删除通话列表
	public static final String U_CALL_HISTORY_DEL = "/i/call_history_del.php";
	//学生点击电话插入
	public static final String U_CALL_ADD = "/i/call_add.php";
	//老师订单列表
	public static final String U_TEACHER_ORDERLIST = "/i/order/teacher_orderlist.php";
	//老师点击接单
	public static final String U_TEACHER_ORDER_UPDATE = "/i/order/order_update.php";
	//家长评价老师
	public static final String U_COMMENT_ADD = "/i/comment_add.php";
	/*==============================  老师端   =============================================*/
	//获取地图老师列表
	public static final String U_DATA_TEACHER_MAP_LIST	 = "/i/teacher_list_map.php";
	//获取老师列表
	public static final String U_DATA_TEACHER_LIST		 = "/i/teacher_list.php";
	//获取学生列表
	public static final String U_TEACHER_MY_STUDENTS_LIST = "/i/teacher/my_student_list.php";
	//检查升级
	public static final String U_CHECK_UPDATE = "/i/update.php";
	//添加消息
	public static final String U_MESSAGE_ADD = "/i/msg_add.php";
	//消息详细
	public static final String U_MESSAGE_DETAIL = "/i/msg_dialog.php";
	//消息列表
	public static final String U_MESSAGE_LIST = "/i/msg_list.php";
	
	
	//老师身份信息保存
	public static final String U_TEACHER_INDENTITY = "/i/teacher/teacher_papers_save.php";
	//老师评论列表
	public static final String U_TEACHER_COMMENT_LIST = "/i/teacher_comment_list.php";
	//老师添加评论
	public static final String U_TEACHER_COMMENT_ADD = "/i/teacher/comment_add.php";
	//老师审核通过与未通过
	public static final String U_TEACHER_LOGIN_TEAHCER_INFO = "/i/teacher/login_teacherinfo.php";
	
	//老师个人信息保存
	public static final String U_TEACHER_BASE_INFO = "/i/teacher/teacher_basic_add.php";
	//老师完善教学信息
	public static final String U_TEACHER_TEACH_INFO_ADD = "/i/teacher/teacher_teachinfo_add.php";
	//老师课程表新增
	public static final String U_TEACHER_COURSE_ADD = "/i/teacher/course_add.php";
	//老师课程表列表
	public static final String U_TEACHER_COURSELIST = "/i/teacher/courselist.php";
	//老师课程表删除
	public static final String U_TEACHER_COURSE_DEL = "/i/teacher/course_del.php";
	//老师提现
	public static final String U_TEACHER_TIXIAN = "/i/order/withdraw_add.php";
	//老师申请记录列表
	public static final String U_TEACHER_APPLY_HISTORY_LIST = "/i/teacher/apply_history_list.php";
	//学生端添加订单接口
	public static final String U_PARMENT_STUDENT_ORDER_ADD = "/i/order/order_add.php";
	//学生订单列表
	public static final String U_PARMENT_STUDENT_ORDERLIST = "/i/order/orderlist.php";
	//学生端修改学生个人信息
	public static final String U_PARMENT_STUDENT_UPDATE = "/i/student_add.php";

	/**
	 * The server's address comes from the system property eshiwuyou.server (e.g. http://127.0.0.1:8088):
	 * when it is set, it takes the place of the scheme and host of a literal address.
	 */
	public static String url(String original) {
		// Read on every call; null means the property is unset, and the literal is returned
		// unchanged.
		String server = System.getProperty("eshiwuyou.server");
		if (server == null) {
			return original;
		}
		int path = original.indexOf('/', original.indexOf("//") + 2);
		return path < 0 ? server : server + original.substring(path);
	}
}
