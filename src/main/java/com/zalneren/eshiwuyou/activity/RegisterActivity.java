/*
 * Drives account sign-up: the user enters a phone number or email, requests a six-digit SMS code,
 * picks student or teacher, accepts the agreement and types a password twice. Tapping the
 * send-code button generates and sends the code, then starts a background countdown thread that
 * posts one message per second to mUIhanHandler, which rewrites the button label. Registration
 * goes through validate, a confirmation dialog, then register, which posts the form and hands the
 * reply to mRegisterHandler. On success that handler starts a login through LoginUtils, and the
 * login result returns through update, which chooses the next screen.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.IdentifyUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.SendSms;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Message what value for countdown ticks; onDestroy removes pending ticks by this value.
     */
    private static final int GET_VeriCode_MSG = 1000;
    private TextView mRegisterBackTv;
    // 用户名输入框
    private EditText mNameEt;
    // 密码输入框1
    private EditText mPWDEt1;
    // 密码输入框2
    private EditText mPWDEt2;
    // 注册按钮
    private TextView mRegisterTv;
    // 验证码输入框
    private EditText etVerificationCode;
    // 获取验证码按钮
    private TextView tvGetveriCode;
    //邀请码
    private EditText et_invitecode;
    // 是否接收
    private ImageView imgReceive;
    private TextView tvReceive;
    /**
     * ifReceive is only ever assigned one of these two field instances, so ifReceiveClick can
     * compare by reference; it starts as accepted.
     */
    private String receiveStr = "receive";
    private String unReceiveStr = "unReceive";
    private String ifReceive = receiveStr;

    // 身份学生、老师
    private ImageView img_isstudent, img_isteacher;
    private SharedPreferenceUtil sp;
    /**
     * Six-digit code from the last send; it stays null until a code is sent, and then validate
     * rejects any entered code because equals(null) is false.
     */
    public String numCode;
    // 接收验证码的手机号
    private String codePhone;
    /**
     * Countdown thread, kept so onDestroy can interrupt its sleep.
     */
    private Thread nThread;
    // 注册操作需要的临时数据
    private String mFinalName;
    /**
     * Name and hashed password of the last submitted registration, kept so mRegisterHandler can
     * log in with exactly the same values.
     */
    private String mFinalPwd;

    // 0是学生 , 1是是老师
    private int identy = 0;
    private ProgressDialog progressDialog;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.register);
        // Preference store named "user"; the identity choice is written here, and so is the user
        // name after a successful registration.
        sp = new SharedPreferenceUtil(mContext, "user");
    }

    @Override
    public void findViewById() {
        mRegisterBackTv = (TextView) findViewById(R.id.registerBackTv);
        mNameEt = (EditText) findViewById(R.id.nameEt);
        mPWDEt1 = (EditText) findViewById(R.id.pwdEt1);
        mPWDEt2 = (EditText) findViewById(R.id.doublePwdEt1);
        mRegisterTv = (TextView) findViewById(R.id.registerTv);
        tvGetveriCode = (TextView) findViewById(R.id.tv_getvericode);
        etVerificationCode = (EditText) findViewById(R.id.et_verificationcode);
        et_invitecode = (EditText) findViewById(R.id.et_invitecode);
        // 是否接受
        imgReceive = (ImageView) findViewById(R.id.img_receive);
        img_isstudent = (ImageView) findViewById(R.id.img_isstudent);
        img_isteacher = (ImageView) findViewById(R.id.img_isteacher);
        // No icon is marked selected here, so identy stays 0 (student) until the teacher icon is
        // tapped.
        img_isstudent.setOnClickListener(this);
        img_isteacher.setOnClickListener(this);
    }

    @Override
    public void initWidgets() {
        mRegisterBackTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        tvGetveriCode.setOnClickListener(this);
        imgReceive.setOnClickListener(this);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在注册，请稍后。。。");
        progressDialog.setProgressStyle(4);
        progressDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_getvericode:
                // The label doubles as the countdown state: while it shows remaining seconds, taps
                // are ignored, and a new code can be requested only after the handler restores
                // this text at the -1 tick.
                if (tvGetveriCode.getText().toString().trim().equals("获取验证码")) {
                    sendRandomCode();
                }
                break;
            case R.id.img_isstudent:
                img_isstudent.setImageResource(R.drawable.c_btn_selected);
                img_isteacher.setImageResource(R.drawable.c_btn_normal);
                // The preference gets 1 for student and 2 for teacher, while identy uses 0 and 1;
                // identy is what is sent as isteacher and checked after login.
                sp.setIdentity(1);
                identy = 0;
                break;
            case R.id.img_isteacher:
                img_isteacher.setImageResource(R.drawable.c_btn_selected);
                img_isstudent.setImageResource(R.drawable.c_btn_normal);
                sp.setIdentity(2);
                identy = 1;
                break;
            case R.id.registerBackTv:
                finish();
                break;
            case R.id.img_receive:
                ifReceiveClick();
                break;
            case R.id.registerTv:
                validate();// 校验输入的信息
                break;
            default:
                break;
        }
    }

    private void ifReceiveClick() {
        // Reference comparison works here because ifReceive only ever holds receiveStr or
        // unReceiveStr.
        if (ifReceive == receiveStr) {
            imgReceive.setImageResource(R.drawable.login_icon_unautologin);
            ifReceive = unReceiveStr;
        } else {
            imgReceive.setImageResource(R.drawable.login_icon_autologin);
            ifReceive = receiveStr;
        }
    }


    private void sendRandomCode() {
        // 发送验证码（六位数字）
        numCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));

        SendSms sendSMS = new SendSms();
        String phone = mNameEt.getText().toString().trim();
        if (phone != null && !phone.equals("")
                && StringUtils.isLegalPhoneNum(phone)) {
            sendSMS.sendMobileCode(numCode, phone);
            // Records which number received the code; validate requires the lowercased
            // registration name to equal it.
            codePhone = phone.toLowerCase();
            nThread = new Thread(new MyThread());
            nThread.start();
        } else {
            Toast toast = Toast.makeText(mContext, "手机号为空或格式不正确", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    class MyThread implements Runnable {
        /**
         * Remaining seconds; the loop posts 99 down to -1, which is 101 ticks about one second
         * apart, and the -1 tick restores the label.
         */
        int limitMinuter = 99;

        @Override
        public void run() {
            try {
                while (limitMinuter > -2) {
                    Message message = mUIhanHandler.obtainMessage();
                    message.what = GET_VeriCode_MSG;
                    message.obj = limitMinuter--;
                    mUIhanHandler.sendMessage(message);
                    // An interrupt from onDestroy makes sleep throw, and the catch ends the loop.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The checks run in a fixed order and stop at the first failure with a centred toast: name
     * present, phone or email format, code present, code and number match, agreement accepted,
     * both passwords present, passwords equal. Only when all pass does the confirmation dialog
     * open.
     */
    private void validate() {
        String strLogName = mNameEt.getText().toString().trim().toLowerCase();// 得到用户名
        String password1 = mPWDEt1.getText().toString().trim();// 得到密码
        String password2 = mPWDEt2.getText().toString().trim();// 得到密码
        String veriCode = etVerificationCode.getText().toString().trim();
        if (!TextUtils.isEmpty(strLogName)) {// 若用户名不为空
            // 验证手机账号或者邮箱
            if (-1 == strLogName.indexOf("@")) {
                boolean isPhone = StringUtils.isLegalPhoneNum(strLogName);
                if (!isPhone) {
                    // 不是合法的手机号码
                    Toast toast = Toast.makeText(mContext, "手机号码不正确",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            } else {
                if (!StringUtils.isLegalEMailAddr(strLogName)) {
                    Toast toast = Toast.makeText(mContext, "邮箱格式不正确",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            }
            if (!TextUtils.isEmpty(veriCode)) {
                // Both the code and the number must match the last send. For example, requesting a
                // code for one number and then editing the name field fails here even with the
                // right code.
                if (!veriCode.equals(numCode) || !strLogName.equals(codePhone)) {
                    Log.i("regist", "veriCode ------------- ");
                    Toast toast = Toast.makeText(mContext, "验证码不正确",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Log.i("regist", "veriCode ============== ");

                    // The agreement toggle is checked only after the code matches.
                    if (ifReceive.equals(unReceiveStr)) {
                        Toast toast = Toast.makeText(mContext, "接受软件许可及服务协议才可以注册",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (!TextUtils.isEmpty(password1)
                                && !TextUtils.isEmpty(password2)) {
                            Log.i("regist", "password1");
                            // Trimmed values are compared, so leading and trailing spaces do not
                            // count; the first field's value is what gets registered.
                            if (password1.equals(password2)) {

                                Log.i("regist", "password1aaaaaaaaaaa");
                                showConfirmDialog(strLogName, password1);
                            } else {
                                Toast toast = Toast.makeText(mContext, "输入密码不一致",
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(mContext, "密码不能为空",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            } else {
                Toast toast = Toast.makeText(mContext, "验证码不能为空",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            Toast toast = Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }

    /**
     * Hashes the password, fills the form from the fields and the location values in Consts, shows
     * the progress dialog and posts asynchronously; the reply arrives in mRegisterHandler.
     */
    private void register(String name, String pwd) {
        // 拿到要注册的名称
        mFinalName = name;
        // 拿到要注册的密码，MD5加密后的
        mFinalPwd = MD5.calcMD5(pwd, MD5.EncryptLength.EL_16);

        // If reading the current coordinates throws, the "0" defaults are sent.
        String lat = "0";
        String lng = "0";
        try {
            lat = String.valueOf(Consts.CUR_LAT);
            lng = String.valueOf(Consts.CUR_LNG);
        } catch (Exception e) {

        }

        RequestParams params = new RequestParams();
        params.put("email", mFinalName);
        // 注意：发送加密后的密码
        params.put("pwd", mFinalPwd);
        params.put("lat", lat);
        params.put("lng", lng);
        // Sent as "0" for student and "1" for teacher.
        params.put("isteacher", String.valueOf(identy));
        params.put("invitecode", et_invitecode.getText().toString().trim());
        params.put("province", Consts.CUR_PROVINCE);
        params.put("city", Consts.CUR_CITY);
        params.put("cityCode", Consts.CUR_CITY_CODE);
        params.put("district", Consts.CUR_DISTRICT);
        params.put("street", Consts.CUR_STREET);
        params.put("streetNumber", Consts.CUR_STREET_NUMBER);
        // The dialog stays up until mRegisterHandler reports a failure or update receives the
        // login result.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // 服务器返回注册的结果
        EJiaJiaoHttpClient.httpPost("/i/savereg.php", params, mRegisterHandler);
    }

    private AsyncHttpResponseHandler mRegisterHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            // A network failure closes the dialog and leaves the form as entered, so the user can
            // retry.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(mContext, "注册失败！网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            super.onSuccess(statusCode, headers, responseBody);
            // The reply is parsed into a generic wrapper; only its code and detail are read.
            Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
            }.getType();
            EJiaJiaoResponse<Object> response = (EJiaJiaoResponse<Object>)
                    JsonUtils.json2bean(responseBody, type);
            if (null != response) {
                int code = response.getCode();

                String message = response.getDetail();
                Log.i("regist", "message = " + message + ", code=" + code);
                //注册成功

                if (1 == code) {
                    // Code 1 means registered; the dialog is left showing because the automatic
                    // login started below closes it in update.
                    Toast.makeText(EJiaJiaoApp.getInstance(), message, Toast.LENGTH_SHORT).show();
                    System.err.println("---RegisterCode---Code:" + code + "message:" + message);
                    IdentifyUtils.getUserRole();
                    // 注册成功后，直接自动登录操作
                    LoginUtils.getInstance().login(mFinalName, mFinalPwd);
                    // 名称保存底层
                    sp.setUserName(mFinalName);

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Any other code closes the dialog and shows the server's detail text.
                    Toast.makeText(mContext, response.getDetail(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };


    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof LoginUtils) {           // 登录结果

            // 登录对话框消失
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // Data of another type, or a missing code that cannot unbox to int, throws here
                // and lands in the catch, which shows a login-failure toast.
                HashMap<String, Object> rtnMap = (HashMap<String, Object>) data;
                if (null != rtnMap && rtnMap.size() >= 2) {
                    int code = (Integer) rtnMap.get("code");
                    String message = (String) rtnMap.get("message");
                    // 在接收完数据之后包括，登录成功之后，就必须删除当前Activity中的观察对象
                    LoginUtils.getInstance().deleteObserver(this);

                    // On success teachers (identy 1) go to the teacher application screen with
                    // tabId "tab4" and students go to the main screen with cancel 1; in both cases
                    // this screen finishes.
                    if (LoginUtils.LOGIN_SUCCESS == code) {      // 登陆成功
                        LoginUtils.getInstance().getAccount();
                        // 关闭当前界面
                        if (identy == 1) {   // 登陆成功后跳转到申请老师页面：
                            Intent intent2 = new Intent();
                            intent2.setClass(this, ApplyToteacherActivity1.class);
                            intent2.putExtra("tabId", "tab4");
                            startActivity(intent2);
                            finish();
                        } else {              // 跳转到注册成学生后，则跳转到主界面：
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainParentActivity.class);
                            intent.putExtra("cancel", 1);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A failed automatic login shows the message and sends the user to the
                        // login screen.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        finish();
                    }

                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(mContext, "登陆失败",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                e.printStackTrace();
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 注册需要用到登录的观察者对象，只在显示时接收登录结果
        LoginUtils.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so a login result that arrives while this screen is paused is not
        // delivered here.
        LoginUtils.getInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops queued ticks, so the handler does not rewrite the label
        // after destruction.
        if (nThread != null) {
            nThread.interrupt();
        }
        mUIhanHandler.removeMessages(GET_VeriCode_MSG);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the screen; the login screen is then opened explicitly.
        super.onBackPressed();
        Log.i("login", "register-onbackpressed");
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The message says the identity cannot be changed later, so the dialog names the chosen role;
     * only the confirm button calls register, and cancel just closes the dialog.
     */
    private void showConfirmDialog(final String strLogName, final String
            password1) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        String identityStr = identy == 1 ? "老师" : "学生";
        builder.setMessage("确认是否注册为" + "\"" + identityStr + "\"？确认后身份不允许修改。");
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                register(strLogName, password1);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and can update the label;
     * msg.obj carries the remaining seconds as an Integer.
     */
    private Handler mUIhanHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_VeriCode_MSG:
                    String limitMinter = String.valueOf(msg.obj);
                    // -1 is the last tick; any other value shows the countdown, for example 59
                    // becomes "59秒后重发".
                    if (!limitMinter.equals("-1")) {
                        tvGetveriCode.setText(limitMinter + "秒后重发");
                    } else {
                        tvGetveriCode.setText("获取验证码");
                    }
                    break;

                default:
                    break;
            }
        }
    };


}
