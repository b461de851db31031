/*
 * Shows the signed-in user's profile and lets the user change the name, the signature and the
 * avatar. initUI fills the avatar, name, account and signature views from the login JSON cached
 * under "userlogin" and from the stored "act" value. Name and signature edits open
 * EditUserInfoTwoActivity, and the flag field records which one was opened. onEventAsync feeds
 * ACTION_EDIT_INFO events to the handler, which uses that flag to update the right text view.
 * Tapping the avatar offers camera or gallery, passes the chosen image to a 64x64 crop, then PNG-
 * and Base64-encodes the cropped bitmap and sends it through updateInfo.
 */
package dalnetro.risk.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Base64;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.FileUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

/**
 * 用户信息
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    // 旧版资料的性别、年龄段（下标0为未设置）
    public static String[] SexList = {"未设置", "男", "女"};
    public static String[] AgeList = {"未设置", "20岁以下", "20-30岁", "30-40岁", "40-50岁", "50-60岁", "60岁以上"};
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.textView46)
    TextView textView46;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.top1)
    ImageView top1;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.textView44)
    TextView textView44;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.textView47)
    TextView textView47;
    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.line)
    View line;

    @Bind(R.id.line2)
    View line2;
    /**
     * Parsed from the stored login JSON in initUI. Its id forms the avatar URL, both there and
     * after an avatar upload.
     */
    UserLoginModel userLoginModel;
    /**
     * Set to "name" or "tip" just before EditUserInfoTwoActivity opens. The handler compares it to
     * decide which view receives the returned text.
     */
    String flag;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    /**
     * Registers the click handlers and prepares the image directory. FilePath comes from FileUtil
     * for the image directory name and is created if it is absent; ImageUri then points to
     * sricon.png inside it. Any exception in this step leaves ImageUri null, which onClick reports
     * as having no SD card.
     */
    @Override
    protected void initLayout() {
        tvName.setOnClickListener(this);
        tvTip.setOnClickListener(this);

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle.setText("个人信息");
        ivAvatar.setOnClickListener(this);
        try {
            FilePath = FileUtil.getFilePath(Constans.IMAGE_DIR_NAME);
            try {
                File f = new File(FilePath);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } catch (Exception localException) {
            }
            ImageUri = Uri.fromFile(new File(FilePath, IMAGE_FILE));
        } catch (Exception e) {
        }

    }

    @Override
    protected void initLogic() {
        initUI();
    }



    /**
     * Events may arrive off the main thread, so each event is forwarded through the handler, using
     * its type as the message what, so that views are touched on the thread that created the
     * handler.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_name:
                flag = "name";
                Intent intent = new Intent(mActivity, EditUserInfoTwoActivity.class);
                // The extra key "falg" must match the key EditUserInfoTwoActivity reads in its
                // initLayout.
                intent.putExtra("falg", "name");
                startActivity(intent);
                break;
            case R.id.tv_tip:
                flag = "tip";
                Intent intent1 = new Intent(mActivity, EditUserInfoTwoActivity.class);
                intent1.putExtra("falg", "tip");
                startActivity(intent1);
                break;
            case R.id.iv_avatar:
                // ImageUri is null only when the image directory setup in initLayout threw; in
                // that case a toast says that no SD card was found.
                if (ImageUri == null) {
                    FrenchToast.with(mActivity).showText(
                            "未发现SD卡，无法操作!");
                } else {
                    selectPhoto();
                }
                break;
        }

    }
    /**
     * Handles only ACTION_EDIT_INFO, and the message text is the value just saved. For "tip", the
     * signature label is prefixed, and an empty message yields only the label. Other event types
     * fall through unhandled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EventBusTag.ACTION_EDIT_INFO: {
                    EventBusModel eventBusModel = (EventBusModel) msg.obj;
                    DebugLog.e("EventBusModel:" + eventBusModel);
                    if (flag.equals("name")) {
                        tvName.setText(eventBusModel.getMessage());
                    } else if (flag.equals("tip")) {

                        tvTip.setText("签名：" + (TextUtils.isEmpty(eventBusModel.getMessage()) ? "" : eventBusModel.getMessage()));
                    }

                    break;
                }
            }
        }

        ;
    };

    /**
     * The avatar URL is BaseApp.UserAvatar followed by the user id. If parsing the stored login
     * fails, the stack trace is printed and userLoginModel keeps whatever value it had before.
     */
    public void initUI() {

        try {
            userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userLoginModel.getId(), ivAvatar);

        // Only the first element returned by parseUserName is shown as the name.
        String[] names = AppUtil.parseUserName(userLoginModel.getName());
        tvName.setText(names[0]);
        // The stored act value marks the login type and is checked in order: containing "#QQ"
        // shows the QQ label, then "#WeiXin" shows the WeChat label, otherwise the raw account
        // follows an account label. For example, "abc#QQ" shows the QQ label.
        if (Remember.getString("act", "").indexOf("#QQ") != -1) {
            tvAccount.setText("QQ登录");
        } else if (Remember.getString("act", "").indexOf("#WeiXin") != -1) {
            tvAccount.setText("微信登录");
        } else {
            tvAccount.setText("账号： " + Remember.getString("act", ""));
        }
        tvTip.setText("签名：" + (TextUtils.isEmpty(userLoginModel.getTip()) ? "" : userLoginModel.getTip()));
    }



    /**
     * Name of the camera output file inside FilePath.
     */
    private String IMAGE_FILE = "sricon.png";
    /**
     * Static, so it is shared across instances and reassigned on each initLayout.
     */
    public static String FilePath;
    /**
     * Remains null until initLayout builds it; selectPhoto is only reached when it is non-null.
     */
    private Uri ImageUri = null;

    /**
     * Shows a full-screen dialog offering camera or gallery. Each choice dismisses the dialog
     * before starting an activity for result, and tapping the surrounding layout only dismisses
     * it.
     */
    public void selectPhoto() {
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.layout_selectphoto);
        TextView tack_picture = (TextView) dialog.findViewById(R.id.tack_picture);
        TextView select_picture = (TextView) dialog.findViewById(R.id.select_picture);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.dialog_layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        //设置空白区域可以隐藏dialog
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //选择拍照 获得照片
        tack_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to ImageUri, which onActivityResult reuses for
                // ACTION_CAPTURE instead of reading the result Intent.
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                startActivityForResult(intentCamera, ACTION_CAPTURE);

            }
        });

        select_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_PICK on external image content returns the chosen image's URI in the
                // result data.
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                intentAlbum.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intentAlbum, ACTION_ALBUM);
            }
        });
    }

    /**
     * Request codes that tell apart the three results handled in onActivityResult.
     */
    private int ACTION_CAPTURE = 257;
    private int ACTION_ALBUM = 258;
    private int ACTION_CROP = 259;

    /**
     * Works as a two-stage chain. A capture or album result yields a uri that is sent into a crop
     * activity. The crop result then carries the bitmap itself and is uploaded. A result other
     * than RESULT_OK, such as a cancel, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == ACTION_CAPTURE)
                uri = ImageUri;
            else if (requestCode == ACTION_ALBUM)
                uri = data.getData();
            else if (requestCode == ACTION_CROP) {
                // The crop request sets return-data to true, so the cropped bitmap comes back
                // under the "data" extra.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                ivAvatar.setImageBitmap(bitmap);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value. The bytes are Base64-encoded and
                // sent as the "icon" field.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
               updateInfo("icon", Base64.encode(os.toByteArray()));

            }
            // uri stays null after a crop result, so the crop is not started a second time.
            if (uri != null) {
                // Asks for a square 1:1 crop scaled to 64 by 64 pixels, returned inline as PNG
                // with face detection off.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 64);
                intent.putExtra("outputY", 64);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, ACTION_CROP);
            }
        }
    }
    /**
     * Sends the field name and value through ApiUtils.send with 24675 and a null argument; the
     * flag parameter hides the field of the same name. On res 0, the loader's disk-cached file for
     * the avatar URL is deleted, so the next displayImage fetches the new image rather than the
     * old copy. ACTION_USER_LOGIN_SUCCESS with "UPDATE" is then posted; any other res shows the
     * server message.
     */
    public void updateInfo(final String flag,final String value){
        ApiUtils.getInstance().send(mActivity, 24675, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, new String(bytes, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        FileUtil.deleteFile(ImageLoader.getInstance().getDiskCache().get(BaseApp.UserAvatar + userLoginModel.getId()).getAbsolutePath());
                        ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userLoginModel.getId(), ivAvatar);

                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");

                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    // A failure only logs the response body and the error; nothing is shown to the
                    // user.
                    DebugLog.e(new String(bytes, "utf-8") + throwable.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },null,flag,value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs EditUserInfoActivity$$ViewBinder to fill the @Bind fields.
        ButterKnife.bind(this);
    }
}
