/*
 * Lets the user view and edit a profile made of nickname, gender, school and avatar, then save it
 * to the server. The form is filled from a MineResult passed in the launching intent, or from a
 * GET to mytv/user when a "from" extra is present. An avatar is picked from the gallery or camera
 * and cropped by the system crop activity. onActivityResult keeps the cropped bitmap and sets
 * address to show that a new avatar is waiting. submit then sends the avatar and the profile
 * fields as two separate update requests, and both back paths compare the form with the loaded_*
 * values to decide whether to warn, toast or close.
 */
package com.brabelio.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.MineRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.BitmapUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 完善资料
 */
public class PersonalActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult dispatches on. The school search is started with the
     * literal code 5 and is recognised by its result code instead.
     */
    private int IMAGE_CODE = 10;
    private int PHOTO_REQUEST_CUT = 200;
    private int CAMERA = 1;

    private ImageLoader imageLoader = ImageLoaderManager.getInstance();
    EditText nickname_edit;
    TextView school_name;
    private RelativeLayout gender_rl;
    private TextView gender_text;
    /**
     * Values as first loaded. The back handlers compare the form with them, and submit uses them
     * to decide which fields may be left empty. loaded_sex starts as "" and the other two start as
     * null.
     */
    private String loaded_sex = "";
    RelativeLayout avatar_bg;
    private RelativeLayout avatar_bg1;
    private CircleImageView avatar;
    RelativeLayout rl_photo;
    /**
     * Bitmap returned by the crop activity. submit writes it to disk, recycles it and clears it.
     */
    private Bitmap croppedAvatar;
    /**
     * A timestamped "/<time>.jpg" name set after a successful crop. Non-null means a new avatar is
     * waiting to be saved, and submit builds the saved file name from it.
     */
    private String address;
    private File file;
    private FileInputStream stream;
    private RelativeLayout rl_gender;
    private RelativeLayout rl_men;
    private RelativeLayout rl_women;
    /**
     * Output file for the camera. It is set only when external storage is mounted and is deleted
     * once the crop result arrives.
     */
    private File tempFile;
    private String loaded_name;
    private String loaded_school_name;

    ImageView sex_nan_iv;
    ImageView sex_nv_iv;
    /**
     * Passed to the unsaved-changes dialog, and closes this screen when it receives what == 1.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PersonalActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * When from is non-empty, the screen is in a mode where every field and an avatar are
     * required, and back never closes it. version and v6 are only forwarded to HomeActivity after
     * a successful save.
     */
    private String from = "";
    private String version = "";
    private String v6 = "";
    /**
     * Set to true by initData when the server returns an avatar URL, and by submit or the back
     * handlers once a crop has set address.
     */
    boolean has_avatar = false;
    /**
     * Request bodies filled by submit and sent by netUpdateAvatar and netUpdate.
     */
    AjaxParams avatarParams = new AjaxParams();
    AjaxParams profileParams = new AjaxParams();

    /**
     * Inflates the form into BaseActivity's frame and turns the title bar's right text into a
     * white "save" label, with this activity as its click listener.
     */
    @Override
    public void addView(FrameLayout frameLayout) {

        View view = inflater.inflate(R.layout.activity_personal, null);
        frameLayout.addView(view);
        initView(view);
        title_bar_title.setText("完善资料");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("保存");
        title_right_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title_right_text.setTextColor(Color.parseColor("#ffffff"));
        title_right_text.setOnClickListener(this);
    }

    /**
     * Binds the views and registers this activity as the click handler for each tappable row. It
     * then loads the profile from the network when "from" is passed, and from the bundled
     * MineResult when one is present.
     */
    private void initView(View rootView) {
        nickname_edit = (EditText) rootView.findViewById(R.id.nickname_edit);
        RelativeLayout school_selected_rl = (RelativeLayout) rootView.findViewById(R.id.school_selected_rl);
        school_selected_rl.setOnClickListener(this);
        school_name = (TextView) rootView.findViewById(R.id.school_name);
        gender_rl = (RelativeLayout) findViewById(R.id.gender_rl);
        gender_rl.setOnClickListener(this);
        gender_text = (TextView) findViewById(R.id.gender_text);
        avatar_bg = (RelativeLayout) rootView.findViewById(R.id.avatar_bg);
        avatar_bg1 = (RelativeLayout) rootView.findViewById(R.id.avatar_bg1);
        avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        avatar_bg.setOnClickListener(this);
        rl_photo = (RelativeLayout) rootView.findViewById(R.id.rl_photo);
        rl_photo.setOnClickListener(this);
        RelativeLayout rl_photo_album = (RelativeLayout) rootView.findViewById(R.id.rl_photo_album);
        rl_photo_album.setOnClickListener(this);
        RelativeLayout rl_camera = (RelativeLayout) rootView.findViewById(R.id.rl_camera);
        rl_camera.setOnClickListener(this);

        rl_gender = (RelativeLayout) rootView.findViewById(R.id.rl_gender);
        rl_men = (RelativeLayout) rootView.findViewById(R.id.rl_men);
        rl_women = (RelativeLayout) rootView.findViewById(R.id.rl_women);
        rl_gender.setOnClickListener(this);
        rl_men.setOnClickListener(this);
        rl_women.setOnClickListener(this);

        //个人信息获取
        if (getIntent().getExtras() != null) {
            // Only the "from" extra starts a network load. If a bundled MineResult is also
            // present, the block below fills the form at once, and initData overwrites it when the
            // reply arrives.
            if (getIntent().getExtras().get("from") != null) {
                from = (String) getIntent().getExtras().get("from");
                netPersonInfo();
            }
            if (getIntent().getExtras().get("version") != null) {
                version = (String) getIntent().getExtras().get("version");
            }

            if (getIntent().getExtras().get("v6") != null) {
                v6 = (String) getIntent().getExtras().get("v6");
            }
        }
        // Fills the form at once from the passed MineResult. loaded_name, loaded_sex and
        // loaded_school_name keep the original values for the unsaved-changes checks.
        if (getIntent().getBundleExtra("key") != null && getIntent().getBundleExtra("key").getSerializable("mineResult") != null) {
            // Unlike initData, this path does not set has_avatar, so in "from" mode only a server
            // reply or a new crop satisfies the avatar requirement.
            MineRoot.MineResult mineResult = (MineRoot.MineResult) getIntent().getBundleExtra("key").getSerializable("mineResult");
            loaded_sex = mineResult.getSex();
            loaded_name = mineResult.getName();
            loaded_school_name = mineResult.getSchool_name();
            if (mineResult.getAvatar_url() != null && mineResult.getAvatar_url().length() > 0) {
                avatar_bg1.setBackgroundResource(R.drawable.personal_avatar_circle);
                if (Constant.HOST.equals(Constant.V6_HOST)) {
                    String new_image_url = mineResult.getAvatar_url().replaceFirst("http://", Constant.V6_PREFIX);
                    Log.e("PersonalActivity", "DownImgAsyncTask=" + new_image_url);
                    new DownImgAsyncTask(avatar).execute(new_image_url);
                } else {
                    Log.e("PersonalActivity", "imageLoader=" + mineResult.getAvatar_url());
                    imageLoader.displayImage(mineResult.getAvatar_url(), avatar);
                }
            } else {
                // With no avatar URL, the background of avatar_bg is cleared (not avatar_bg1) and
                // the default drawable is shown.
                avatar_bg.setBackgroundResource(0);
                avatar.setImageResource(R.drawable.default_personal_avatar);
            }

            if (mineResult.getSchool_name() != null && mineResult.getSchool_name().length() > 0) {
                school_name.setText(mineResult.getSchool_name());
            } else {
                school_name.setText("");
                school_name.setHint("请选择学校");
            }
            if (mineResult.getName() != null && mineResult.getName().trim().length() > 0) {
                nickname_edit.setText(mineResult.getName());
            }
            if (mineResult.getSex() != null && mineResult.getSex().trim().length() > 0) {
                gender_text.setText(mineResult.getSex());
            }
        }
    }

    //网络获取个人信息
    private void netPersonInfo() {
        // Fetches the profile with a GET. If the JSON does not parse, root stays null and nothing
        // is shown. A reply that is not a success but carries an error code is reported as a
        // toast.
        String url = "mytv/user";
        HttpFinal http = new HttpFinal(PersonalActivity.this, url);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {
                Log.e("PersonalActivity_netPersonInfo", "onSuccess啊" + t);
                MineRoot root = null;
                try {
                    root = new Gson().fromJson(t, MineRoot.class);
                } catch (Exception e1) {
                    Log.e("PersonalActivity_netPersonInfo", "Exception==" + e1.toString());
                }
                if (root != null && root.getSuccess().equals("1")) {
                    List<MineRoot.MineResult> mineResultList = root.getResult();
                    initData(mineResultList);
                } else if (root != null && root.getErrorCode() != null) {
                    ErrorCodeUtils.showToast(PersonalActivity.this, root.getErrorCode());
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("PersonalActivity_netPersonInfo", "onFailure啊" + errMsg);
            }
        });
    }

    /**
     * Uses only the first result. A null or empty list leaves the form and the loaded_* values
     * untouched. Blank names and genders leave their fields as they are, while a missing school
     * clears the field and shows a hint.
     */
    private void initData(List<MineRoot.MineResult> mineResultList) {
        if (mineResultList != null && mineResultList.size() > 0) {
            MineRoot.MineResult mineResult = mineResultList.get(0);

            loaded_sex = mineResult.getSex();
            loaded_name = mineResult.getName();
            loaded_school_name = mineResult.getSchool_name();
            if (mineResult.getAvatar_url() != null && mineResult.getAvatar_url().length() > 0) {
                has_avatar = true;
                avatar_bg1.setBackgroundResource(R.drawable.personal_avatar_circle);
                if (Constant.HOST.equals(Constant.V6_HOST)) {
                    String new_image_url = mineResult.getAvatar_url().replaceFirst("http://", Constant.V6_PREFIX);
                    Log.e("PersonalActivity", "DownImgAsyncTask=" + new_image_url);
                    new DownImgAsyncTask(avatar).execute(new_image_url);
                } else {
                    Log.e("PersonalActivity", "imageLoader=" + mineResult.getAvatar_url());
                    imageLoader.displayImage(mineResult.getAvatar_url(), avatar);
                }
            } else {
                avatar_bg.setBackgroundResource(0);
                avatar.setImageResource(R.drawable.default_personal_avatar);
            }

            if (mineResult.getSchool_name() != null && mineResult.getSchool_name().length() > 0) {
                school_name.setText(mineResult.getSchool_name());
            } else {
                school_name.setText("");
                school_name.setHint("请选择学校");
            }
            if (mineResult.getName() != null && mineResult.getName().trim().length() > 0) {
                nickname_edit.setText(mineResult.getName());
            }
            if (mineResult.getSex() != null && mineResult.getSex().trim().length() > 0) {
                gender_text.setText(mineResult.getSex());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // In "from" mode, back only shows a toast: one asking to fill every field when
                // anything is missing, or one asking to save when everything is present. The
                // screen stays open in both cases.
                if (from.length() > 0) {
                    String name = nickname_edit.getText().toString().trim();
                    String sex = gender_text.getText().toString().trim();
                    String school = school_name.getText().toString().trim();
                    // A crop made in this session counts as an avatar, even if the server had
                    // none.
                    if (address != null) {
                        has_avatar = true;
                    }
                    if (school.length() < 1 || sex.length() < 1 || name.length() < 1 || !has_avatar) {
                        OtherTools.ShowToast(context, "请填全信息");
                    } else {
                        OtherTools.ShowToast(context, "请保存信息");
                    }
                } else {
                    // equals() is false when loaded_name, loaded_sex or loaded_school_name is null,
                    // so the dialog is shown whenever no profile was loaded. The screen closes
                    // directly only if nothing changed and no new avatar was picked.
                    if (nickname_edit.getText().toString().equals(loaded_name) && gender_text.getText().toString().equals(loaded_sex) && school_name.getText().toString().equals(loaded_school_name) && address == null) {
                        this.finish();
                    } else {
                        OtherTools.showDialog(context, "提示", "资料尚未保存，确定放弃编辑嘛？", mHandler, "继续编辑", "放弃");
                    }
                }
                break;
            case R.id.avatar_bg:
                rl_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.gender_rl:
                rl_gender.setVisibility(View.VISIBLE);
                rl_men.setVisibility(View.VISIBLE);
                rl_women.setVisibility(View.VISIBLE);
                // Hides the soft keyboard so it does not cover the gender choices that have just
                // been shown.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.school_selected_rl:
                // Started with request code 5. The chosen school comes back through
                // onActivityResult under result code 25.
                Intent intent = new Intent(context, SearchSchoolActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.rl_photo:
                rl_photo.setVisibility(View.GONE);
                break;
            case R.id.rl_photo_album:
                rl_photo.setVisibility(View.GONE);
                // The gallery returns the chosen image's URI, and onActivityResult passes it to
                // crop.
                Intent intent_album = new Intent(Intent.ACTION_PICK);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, IMAGE_CODE);
                break;
            case R.id.rl_camera:
                rl_photo.setVisibility(View.GONE);
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // If external storage is not mounted, nothing is launched and the camera tap has
                // no effect.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory() + "/crash/pic";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The millisecond timestamp gives each capture its own file name.
                    // onActivityResult reads this field to find the photo.
                    tempFile = new File(file, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    Uri imageUri = Uri.fromFile(tempFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, CAMERA);
                }

                break;

            // Tapping the gender overlay hides it and both options without changing the selection.
            case R.id.rl_gender:
                rl_gender.setVisibility(View.GONE);
                rl_men.setVisibility(View.GONE);
                rl_women.setVisibility(View.GONE);
                break;
            // Picking a gender writes it into gender_text and hides the options. The overlay
            // itself stays visible until it is tapped.
            case R.id.rl_women://女
                gender_text.setText("女");
                rl_men.setVisibility(View.GONE);
                rl_women.setVisibility(View.GONE);
                break;
            case R.id.rl_men://男
                gender_text.setText("男");
                rl_men.setVisibility(View.GONE);
                rl_women.setVisibility(View.GONE);
                break;
            // Save action; submit validates the form and starts the requests.
            case R.id.title_search_text:
                submit();
                break;
        }
    }

    /**
     * Validates the form and then sends the requests. A new avatar, if any, is saved to disk and
     * uploaded first; the profile fields are then always sent.
     */
    private void submit() {
        String name = nickname_edit.getText().toString().trim();
        String sex = gender_text.getText().toString().trim();
        String school = school_name.getText().toString().trim();
        if (address != null) {
            has_avatar = true;
        }
        // In "from" mode, save stops at the first check unless the name, gender and school are all
        // filled and an avatar exists.
        if (from.length() > 0) {
            if (school.length() < 1 || sex.length() < 1 || name.length() < 1 || !has_avatar) {
                OtherTools.ShowToast(context, "请填全信息");
                return;
            }
        }
        // Outside that mode, a field may be left empty only if it was empty when loaded. For
        // example, with loaded_name "Tom" and a cleared nickname, the toast saying the nickname
        // cannot be empty is shown and nothing is sent.
        if (loaded_name != null && !loaded_name.equals("") && loaded_name.trim().length() > 0 && name.length() < 1) {
            OtherTools.ShowToast(context, "昵称不能为空");
        } else if (loaded_sex != null && !loaded_sex.equals("") && loaded_sex.trim().length() > 0 && sex.length() < 1) {
            OtherTools.ShowToast(context, "性别不能为空");
        } else {
            // The avatar upload and the profile update are separate requests. A successful
            // response to either one finishes this screen; only the first opens HomeActivity.
            try {
                if (address != null) {
                    // Takes the text between the last "/" and the last ".". For address "/abc.jpg"
                    // this gives "abc", and the file is then expected at SDPATH + "abc.JPEG".
                    String newStr = address.substring(address.lastIndexOf("/") + 1, address.lastIndexOf("."));
                    BitmapUtils.saveBitmap2(croppedAvatar, newStr, context);
                    if (null != croppedAvatar && !croppedAvatar.isRecycled()) {
                        // The bitmap is recycled only after saveBitmap2 has used it, so its memory
                        // is freed before the upload.
                        croppedAvatar.recycle();
                        croppedAvatar = null;
                    }
                    file = new File(BitmapUtils.SDPATH + newStr + ".JPEG");
                    stream = new FileInputStream(file);
                    // The open stream is added as the multipart "file" part, named after the file
                    // on disk.
                    avatarParams.put("file", stream, file.getName());
                    netUpdateAvatar(avatarParams, "mytv/user/avatar");
                }
            } catch (Exception e) {
                Log.e("dddddd", "的高温高");
            }

            profileParams.put("name", name);
            // An empty gender can only reach this point when loaded_sex is null or blank, because
            // of the check above. In that case loaded_sex itself is sent.
            if (sex != null && sex.length() > 0) {
                profileParams.put("sex", sex);
            } else {
                profileParams.put("sex", loaded_sex);
            }
            profileParams.put("schoolName", school);
            netUpdate(profileParams, "mytv/user");
        }
    }

    //上传头像
    private void netUpdateAvatar(AjaxParams params, String url) {
        HttpFinal http = new HttpFinal(context, url);
        http.update(params, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {
                Log.e("mine_update_avatar", "onSucess啊" + t);
                MineRoot root = null;
                try {
                    root = new Gson().fromJson(t, MineRoot.class);
                } catch (Exception e1) {
                    Log.e("PersonalActivity", "Exception==" + e1.toString());
                }
                if (root != null && root.getSuccess().equals("1")) {
                    if (HomeActivity.mine != null) {
                        HomeActivity.mine.netMineInfo();
                    }
                    if (from.length() > 0 && !isFinishing()) {
                        Intent intent = new Intent(PersonalActivity.this, HomeActivity.class);
                        intent.putExtra("version", version);
                        intent.putExtra("v6", v6);
                        startActivity(intent);
                        PersonalActivity.this.finish();
                    } else {
                        PersonalActivity.this.finish();
                    }
                } else if (root != null && root.getErrorCode() != null) {
                    ErrorCodeUtils.showToast(context, root.getErrorCode());
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("mine_update_avatar", "onFailure啊" + errMsg);
            }
        });
    }

    //完善信息
    private void netUpdate(AjaxParams params, String url) {
        HttpFinal http = new HttpFinal(context, url);
        http.update(params, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {
                Log.e("mine_update", "onSucess啊" + t);
                MineRoot root = null;
                try {
                    root = new Gson().fromJson(t, MineRoot.class);
                } catch (Exception e1) {
                    Log.e("PersonalActivity", "Exception==" + e1.toString());
                }
                if (root != null && root.getSuccess().equals("1")) {
                    if (from.length() > 0) {
                        GMZSharedPreference.setInfoStatus("1", context);
                    }
                    //个人信息完善打点
                    netDadian();
                    if (HomeActivity.mine != null) {
                        HomeActivity.mine.netMineInfo();
                    }
                    if (from.length() > 0 && !isFinishing()) {
                        Intent intent = new Intent(PersonalActivity.this, HomeActivity.class);
                        intent.putExtra("version", version);
                        intent.putExtra("v6", v6);
                        startActivity(intent);
                        PersonalActivity.this.finish();
                    } else {
                        PersonalActivity.this.finish();
                    }
                } else if (root != null && root.getErrorCode() != null) {
                    ErrorCodeUtils.showToast(context, root.getErrorCode());
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("mine_update", "onFailure啊" + errMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 25) {
            // data is read here without a null check, so only results that carry an intent may use
            // result code 25.
            if (data.getStringExtra("search_school") != null) {
                school_name.setText(data.getStringExtra("search_school"));
            }
        }

        if (requestCode == IMAGE_CODE) {
            // A null data means the gallery pick was cancelled, so no crop starts.
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == CAMERA) {
            // The camera writes to tempFile through EXTRA_OUTPUT, so success is judged by
            // RESULT_OK rather than by data.
            if (resultCode == RESULT_OK) {
                crop(Uri.fromFile(tempFile));
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // Because crop asks for return-data, the cropped image arrives as a Bitmap in the
                // "data" extra.
                Bitmap b = data.getParcelableExtra("data");
                croppedAvatar = b;
                avatar_bg1.setBackgroundResource(R.drawable.personal_avatar_circle);
                avatar.setImageBitmap(b);
                // The format uses hh, a 12-hour hour. Only the text between the "/" and the "." is
                // used later, as the saved file name.
                String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                String filename = "/" + name;
                address = filename;

                try {
                    // tempFile is null when no camera capture happened before this crop. The catch
                    // then absorbs the resulting exception.
                    tempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 region, scaled to 250×250 JPEG and returned inline
     * rather than written to a file.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Mirrors the backBtn branch of onClick. It returns true for the back key in both modes, so
     * the default back handling never runs; any other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 手机返回键方法
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from.length() > 0) {
                String name = nickname_edit.getText().toString().trim();
                String sex = gender_text.getText().toString().trim();
                String school = school_name.getText().toString().trim();
                if (address != null) {
                    has_avatar = true;
                }
                if (school.length() < 1 || sex.length() < 1 || name.length() < 1 || !has_avatar) {
                    OtherTools.ShowToast(context, "请填全信息");
                } else {
                    OtherTools.ShowToast(context, "请保存信息");
                }
                return true;
            } else {
                if (nickname_edit.getText().toString().equals(loaded_name) && gender_text.getText().toString().equals(loaded_sex) && school_name.getText().toString().equals(loaded_school_name) && address == null) {
                    this.finish();
                } else {
                    OtherTools.showDialog(context, "提示", "资料尚未保存，确定放弃编辑嘛？", mHandler, "继续编辑", "放弃");
                }
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a dialog whose handler ends the whole process on what == 1.
     */
    public void showDialog() {
        OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕","退出应用");
    }

    /**
     * On what == 1, kills the app's own process instead of only finishing this activity.
     */
    public Handler handler_v6v4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //个人信息完善打点
    Map map_person = new HashMap();
    /**
     * Posts type "5", plus network_type "2" when HOST equals V6_HOST and "1" otherwise. map_person
     * is a field, so repeated calls overwrite the same keys. The result is only logged.
     */
    private void netDadian() {
        String url = "mytv/make/insertMake";
        HttpFinal http = new HttpFinal(context, url);
        map_person.put("type", "5");
        if (Constant.HOST.equals(Constant.V6_HOST))
            map_person.put("network_type", "2");
        else
            map_person.put("network_type", "1");
        http.doPost(map_person, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {
                Log.e("PersonalActivity_netDadian", "onSuccess啊" + t);
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("PersonalActivity_netDadian", "onFailure啊" + errMsg);
            }
        });
    }
}
