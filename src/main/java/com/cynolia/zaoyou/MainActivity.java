/*
 * Hosts one WebView that shows the app's web pages and connects native features to them: a bottom
 * tab bar, pull-to-refresh, taking or picking a photo, Alipay payment and WeChat login. Tab clicks
 * call the page's JavaScript SetMenu function, while onloading, fed by the WebView's listener,
 * highlights the matching tab or hides the bar on other pages. A picture request from the page
 * goes through a permission check, a choice dialog, the camera or gallery, and a JPEG compression
 * step; Base64Manage then encodes the file, and its complete callback hands a data URI back
 * through SetImg. Payment runs on a worker thread and posts its result to malipayHandler on the
 * main thread, and WeChat auth results arrive over EventBus, registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cynolia.zaoyou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.zaoyou.entity.IntentServiceResult;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.cynolia.zaoyou.utils.Base64Manage;
import com.cynolia.zaoyou.utils.PayResult;
import com.cynolia.zaoyou.utils.PictureUtil;
import com.cynolia.zaoyou.utils.SDPath;
import com.cynolia.zaoyou.utils.ScreenSize;
import com.cynolia.zaoyou.utils.T;
import com.cynolia.zaoyou.views.ProgressWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ProgressWebView.OnloadingListener, Base64Manage.Base64CompleteListener, PtrHandler {

    /**
     * Used both as the activity request code for camera capture and as the permission request code
     * for the camera permission, so onActivityResult and onRequestPermissionsResult both switch on
     * it; it must stay distinct from REQUEST_ALBUM (3) and WRITE_EXTERNAL_STORAGE (1).
     */
    private static final int CAMERA = 2;
    private static final int REQUEST_ALBUM = 3;
    /**
     * Created anew in showpicdialog; onClick dismisses it for the photo, gallery and cancel ids,
     * which only get this activity as their listener inside that dialog's view, so the field is
     * set whenever those cases run.
     */
    private Dialog photodialog;
    private ProgressWebView webview;
    /**
     * 微信api
     */
    private IWXAPI mWeixinAPI;

    //直接拍照传的byte
    private Base64Manage base64Manage;
    /**
     * Starts at 0, so the first back press on a tab page always shows the prompt instead of
     * quitting.
     */
    private long mExitTime;//退出程序的时间戳
    //刷新控制
    private PtrClassicFrameLayout ultra_ptr_frame;
    /**
     * view and ll_main_grou are always shown or hidden together by onloading, depending on whether
     * the loaded URL is a tab page.
     */
    private View view;
    private RelativeLayout ll_main_grou;
    //菜单容器
    private LinearLayout ll_menu;

    //webview加载路径
    private String FOOT1 = "https://203.0.113.10:8090/app/index.aspx";
    private String FOOT2 = "https://203.0.113.10:8090/app/msgCenter.aspx";
    private String FOOT3 = "https://203.0.113.10:8090/app/indexDiscover.aspx";
    private String FOOT4 = "https://203.0.113.10:8090/app/order.aspx";
    private String FOOT5 = "https://203.0.113.10:8090/app/userMyPage.aspx";
    private String LOGIN = "https://203.0.113.10:8090/app/userLogin.aspx";

    //不要把图片名字的规则改掉，这个是根据位置来判断的
    private int[] selecticon = {R.mipmap.icon_footer01, R.mipmap.icon_footer02, R.mipmap.icon_footer03, R.mipmap.icon_footer04};
    /**
     * Both arrays are indexed by the child position in ll_menu, so index 0 to 3 must match
     * tv_foot1 to tv_foot4 in layout order, the same positions onClick passes to SetMenuSize.
     */
    private int[] unselecticon = {R.mipmap.icon_footer011, R.mipmap.icon_footer021, R.mipmap.icon_footer031, R.mipmap.icon_footer041};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The app must be registered here before PartyLogin.wechatlogin can send an auth request
        // through mWeixinAPI.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");

        //注册EventBus。登录界面返回回调使用
        EventBus.getDefault().register(this);

        webview = findViewById(R.id.webview);
        view = findViewById(R.id.view);
        ll_main_grou = findViewById(R.id.ll_main_grou);
        ultra_ptr_frame = findViewById(R.id.ultra_ptr_frame);
        // Passing this makes the pull-to-refresh frame ask checkCanDoRefresh before a pull and
        // call onRefreshBegin when one is released.
        ultra_ptr_frame.setPtrHandler(this);
        // Makes the WebView report each loaded URL to onloading and the end of a load to
        // loadcomplete.
        webview.setOnloadingListener(this);
        ll_menu = findViewById(R.id.ll_menu);

        //使用类的addJavascriptInterface()赋值一个java对象到全局javascript对象中
        webview.getSettings().setJavaScriptEnabled(true);//设置WebView属性,把webView运行支持javascript脚本。
        // 允许javascript自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.loadUrl(FOOT1);

        // Each object becomes a global JavaScript object under the given name, so the page calls
        // alipay.pay(info), selectpic.pic() or partylogin.wechatlogin(); the WebView invokes these
        // methods on its own background thread, not the main thread.
        webview.addJavascriptInterface(new AlipayPay(), "alipay");
        webview.addJavascriptInterface(new SelectPic(), "selectpic");
        webview.addJavascriptInterface(new PartyLogin(), "partylogin");

        findViewById(R.id.tv_foot1).setOnClickListener(this);
        findViewById(R.id.tv_foot2).setOnClickListener(this);
        findViewById(R.id.tv_foot3).setOnClickListener(this);
        findViewById(R.id.tv_foot4).setOnClickListener(this);
        findViewById(R.id.img_sell).setOnClickListener(this);

        // The listener must be set before any picture is encoded, because complete is the only
        // route by which the Base64 result reaches the page.
        base64Manage = new Base64Manage();
        base64Manage.SetListener(this);

    }


    /**
     * 设置菜单栏目大小，未选中状态小，选中状态大
     */
    private void SetMenuSize(int position) {
        // The 22dp icon size is converted to pixels for this screen; explicit bounds are required
        // because setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws a
        // drawable at its current bounds.
        int size = ScreenSize.dip2px(this, 22f);
        //获取容器大小
        int childcount = ll_menu.getChildCount();

        for (int i = 0; i < childcount; i++) {
            TextView tv = (TextView) ll_menu.getChildAt(i);
            //获取图片
            Drawable drawable = null;

            // A position that matches no child, such as the -1 passed for the discover page,
            // leaves every tab in the grey unselected state.
            if (i == position) {//选中
                drawable = ContextCompat.getDrawable(this, selecticon[i]);
                tv.setTextColor(Color.parseColor("#03b4d5"));
            } else {
                drawable = ContextCompat.getDrawable(this, unselecticon[i]);
                tv.setTextColor(Color.parseColor("#666666"));
            }
            drawable.setBounds(0, 0, size, size);
            tv.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The number passed to SetMenu is not the tab order: the third tab sends 4 and the centre
        // img_sell button sends 3, while SetMenuSize takes the 0-based position among the four
        // text tabs; img_sell changes no highlight here.
        switch (v.getId()) {
            case R.id.tv_foot1:
                webview.loadUrl("javascript:SetMenu(1)");
                SetMenuSize(0);
                break;
            case R.id.tv_foot2:
                webview.loadUrl("javascript:SetMenu(2)");
                SetMenuSize(1);
                break;
            case R.id.tv_foot3:
                webview.loadUrl("javascript:SetMenu(4)");
                SetMenuSize(2);
                break;
            case R.id.tv_foot4:
                webview.loadUrl("javascript:SetMenu(5)");
                SetMenuSize(3);
                break;
            case R.id.img_sell:
                webview.loadUrl("javascript:SetMenu(3)");
                break;
            case R.id.photo:
                photodialog.dismiss();
                //6.0以上需要动态申请相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If the camera permission is missing it is requested, and selectedpictures
                    // runs later from onRequestPermissionsResult once the user grants it.
                    int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA);
                    } else {
                        selectedpictures();
                    }
                } else {
                    selectedpictures();
                }
                break;
            case R.id.gallery:
                photodialog.dismiss();
                selectedgallery();
                break;
            case R.id.cancel:
                photodialog.dismiss();
                break;
        }
    }

    /**
     * 选择图库
     */
    private void selectedgallery() {
        // The picked image comes back in onActivityResult under REQUEST_ALBUM.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_ALBUM);
    }

    /**
     * Holds the file the camera writes to; onActivityResult reads it back in the CAMERA case, and
     * the album case overwrites it.
     */
    private Uri imageUri;

    private void selectedpictures() {
        //以当前时间命名拍照保存的文件
        String priname = (String) DateFormat.format("yyyyMMddhhmmss",
                Calendar.getInstance(Locale.CHINA));
        // The file name is the formatted time digits plus .jpg, placed in the directory returned
        // by SDPath.getSDPath.
        File picture = new File(SDPath.getSDPath(this), priname + ".jpg");
        imageUri = Uri.fromFile(picture);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full image into that file, so
        // onActivityResult checks that the file exists rather than reading the result intent; a
        // cancelled capture leaves no file and nothing happens.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(camera, CAMERA);
    }

    //加载webview的回调
    @Override
    public void onloading(String url) {
        // URLs are compared exactly with the five page constants, so any difference such as a
        // query string counts as a non-tab page and hides the bar; FOOT4 and FOOT5 map to
        // positions 2 and 3 and FOOT3 to -1, which shows the bar with no tab highlighted.
        if (TextUtils.equals(FOOT1, url)) {
            view.setVisibility(View.VISIBLE);
            ll_main_grou.setVisibility(View.VISIBLE);
            SetMenuSize(0);
        } else if (TextUtils.equals(FOOT2, url)) {
            view.setVisibility(View.VISIBLE);
            ll_main_grou.setVisibility(View.VISIBLE);
            SetMenuSize(1);
        } else if (TextUtils.equals(FOOT3, url)) {
            view.setVisibility(View.VISIBLE);
            ll_main_grou.setVisibility(View.VISIBLE);
            SetMenuSize(-1);
        } else if (TextUtils.equals(FOOT4, url)) {
            view.setVisibility(View.VISIBLE);
            ll_main_grou.setVisibility(View.VISIBLE);
            SetMenuSize(2);
        } else if (TextUtils.equals(FOOT5, url)) {
            view.setVisibility(View.VISIBLE);
            ll_main_grou.setVisibility(View.VISIBLE);
            SetMenuSize(3);
        } else {
            view.setVisibility(View.GONE);
            ll_main_grou.setVisibility(View.GONE);
        }

    }

    /**
     * webview加载完毕
     */
    @Override
    public void loadcomplete() {
        // Ends the refresh indicator started by onRefreshBegin; it runs after every load, whether
        // or not a refresh was in progress.
        ultra_ptr_frame.refreshComplete();
    }

    @Override
    public void complete(String basevalue) {
        // Building a JSONObject quotes and escapes the data URI, so the page receives an object
        // literal such as SetImg({"pic":"data:image/jpeg;base64,..."}) as a valid JavaScript
        // argument.
        try {
            JSONObject jo = new JSONObject();
            jo.put("pic", String.format("data:image/jpeg;base64,%s", basevalue));
            webview.loadUrl(String.format("javascript:SetImg(%s)", jo));
        } catch (JSONException e) {
            T.show(this, "异常");
            e.printStackTrace();
        }
    }

    /**
     * 刷新事件的代理
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default test, which allows a pull only when the content is scrolled
        // to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads the current page; loadcomplete closes the refresh indicator when the load
        // finishes.
        webview.loadUrl(webview.getUrl());
    }

    /**
     * 需要加载拍照sdka储存权限。所以需要先判断该权限是不是允许
     */
    private void ShowPicDialog() {
        // Storage access is checked first because the camera and compression steps write files to
        // the SD path; on API levels below 23 permissions are granted at install, so the dialog
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            } else {
                showpicdialog();
            }
        } else {
            showpicdialog();
        }
    }

    /**
     * 显示选择图片的dialog
     */
    private void showpicdialog() {
        // This local view shadows the field of the same name; the dialog's buttons are routed to
        // this activity's onClick.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        view.findViewById(R.id.gallery).setOnClickListener(this);
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The window attributes are edited here and applied by onWindowAttributesChanged below:
        // full width, content height, x at 0 and y set to the display height.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        photodialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();
    }

    /**
     * Exposed to the page as selectpic; pic() is how the page asks to upload an image.
     */
    public class SelectPic {
        //Html与Java交互
        @JavascriptInterface
        public void pic() {
            ShowPicDialog();
        }
    }

    public class PartyLogin {
        @JavascriptInterface
        public void wechatlogin() {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests access to the user's profile, and the state string is sent
            // with the request; the outcome arrives later as an IntentServiceResult event in
            // onShowMessageEvent.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            if (mWeixinAPI != null) {
                mWeixinAPI.sendReq(req);
            }
        }

        @JavascriptInterface
        public void sinalogin() {
            // Only shows a toast; no login is attempted for this entry.
            T.show(MainActivity.this, "新浪登录");
        }
    }

    public class AlipayPay {
        //Html与Java交互
        @JavascriptInterface
        public void pay(String info) {
            // Called on the WebView's JavaScript thread; SendAlipay starts its own thread for the
            // blocking payment call.
            SendAlipay(info);
        }
    }


    /**
     * 支付宝支付
     */
    private void SendAlipay(final String info) {
        // PayTask.pay blocks until the payment flow finishes, so it runs on a new thread; the
        // second argument true asks the SDK to show its loading indicator.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MainActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info, true);

                // The raw result string is handed to malipayHandler, which was created on the main
                // thread, so the WebView and toasts are touched only there.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                malipayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*****************************支付宝支付回调执行的Handler**********************/
    @SuppressLint("HandlerLeak")
    private Handler malipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG (10) messages are handled; any other what value is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK's result string into a status code and a result
                    // text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 loads the payment page in the WebView, 8000 shows the
                    // payment-exception toast, and any other code, for example 6001, shows the
                    // cancelled toast and logs the code and result text.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        webview.loadUrl("https://203.0.113.10:8090/app/pay.aspx");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.show(MainActivity.this, "支付异常!");
                        } else {
                            T.show(MainActivity.this, "支付取消!");
                            Log.e("支付失败的code", String.valueOf(resultStatus));
                            Log.e("支付失败", resultInfo);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private static final int SDK_PAY_FLAG = 10;
    private static final int WRITE_EXTERNAL_STORAGE = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // FOOT3 is not treated as a home page, so a back press there goes back in history while on
        // FOOT1, FOOT2, FOOT4 or FOOT5 it goes to exit.
        boolean isHomeUrl = IsHomeUrl();
        IsLoginBack();
        if (keyCode == KeyEvent.KEYCODE_BACK && !isHomeUrl) {
            webview.goBack();// 返回前一个页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 当前页面是不是登录界面
     *
     * @return true登录界面
     */
    private boolean IsLoginBack() {
        return TextUtils.equals(LOGIN, webview.getUrl());
    }

    /**
     * 当前页面是不是首页
     *
     * @return true是
     */
    private boolean IsHomeUrl() {
        String url = webview.getUrl();
        return TextUtils.equals(FOOT1, url) || TextUtils.equals(FOOT2, url) || TextUtils.equals(FOOT4, url) || TextUtils.equals(FOOT5, url);
    }

    public void exit() {
        // Two back presses within 2000 ms quit: a press at time t stores t, and a second press at
        // t+1500 gives 1500, not over 2000, so the activity finishes and System.exit ends the
        // process.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            T.show(this, "再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA:
                // imageUri was set by selectedpictures before the camera was started; compression
                // runs only if the camera actually wrote the file.
                File file = new File(imageUri.getPath());
                if (file.exists()) {
                    compression(imageUri.getPath());
                }
                break;
            case REQUEST_ALBUM:
                try {
                    // When the picker is cancelled the result intent is null, and the exception
                    // this causes is caught and logged below.
                    Uri localUri = data.getData();
                    String imagePath = "";
                    String scheme = localUri.getScheme();
                    //判断图片来源。然后进行压缩
                    if ("content".equals(scheme)) {//图库图片
                        // A content URI is resolved to a file path through the MediaStore DATA
                        // column, and a file URI gives its path directly; any other scheme leaves
                        // imagePath empty.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = this.getContentResolver().query(localUri, filePathColumns, null, null, null);
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            imagePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                    } else if ("file".equals(scheme)) {//sdcard的图片
                        imagePath = localUri.getPath();
                    }

                    //这里需要有一个图片储存的目标去。避免照片被直接压缩掉。

                    String priname = (String) DateFormat.format("yyyyMMddhhmmss",
                            Calendar.getInstance(Locale.CHINA));
                    File picture = new File(SDPath.getSDPath(this), priname + ".jpg");
                    imageUri = Uri.fromFile(picture);
                    compression(imagePath);
                } catch (Exception e) {
                    Log.e("error", "图片压缩异常");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 微信回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(final IntentServiceResult intentServiceResult) {
        // Codes other than SUCCESSFUL and FAILURE are ignored; the subscriber already runs on the
        // main thread, where runOnUiThread runs the task at once.
        int code = intentServiceResult.getCode();
        if (code == EventBusCom.SUCCESSFUL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String unionid = intentServiceResult.getUnionid();
                        JSONObject jo = new JSONObject();
                        jo.put("unionid", unionid);
                        Log.e("成功回调", jo.toString());
                        // The unionid is wrapped in a JSON object so the page's getWXUopenid
                        // receives it as an escaped object literal, for example
                        // getWXUopenid({"unionid":"..."}).
                        webview.loadUrl(String.format("javascript:getWXUopenid(%s)", jo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else if (code == EventBusCom.FAILURE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.show(MainActivity.this, "授权取消");
                }
            });
        }
    }


    /**
     * 图片压缩，并回传。
     *
     * @param path 被压缩的图片地址
     */
    private void compression(String path) {
        try {
            File f = new File(path);
            // The reduced bitmap is saved next to the others with a small_ prefix, so a.jpg
            // becomes small_a.jpg, at JPEG quality 90; if compress returns false the original path
            // is encoded instead.
            Bitmap bm = PictureUtil.getSmallBitmap(f.getPath());
            File files = new File(SDPath.getSDPath(this), "small_" + f.getName());
            FileOutputStream fos = new FileOutputStream(files);
            boolean compress = bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            if (compress) {
                try {
                    base64Manage.encodeImage(files.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    base64Manage.encodeImage(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /************安卓6.0的权限*****************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only the first entries of permissions and
        // grantResults are checked; unknown request codes go to the superclass.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果勾选了允许访问权限
                        showpicdialog();
                    } else {//如果拒绝了权限
                        T.show(this, "很遗憾你把存储权限禁用了。请务必开启存储权限享受我们提供的服务吧。");
                    }
                }
                break;
            case CAMERA:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        selectedpictures();
                    } else {
                        T.show(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。");
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering mirrors the register call in onCreate so the bus stops delivering events
        // to this destroyed activity.
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
