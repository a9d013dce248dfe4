/*
 * Shows the user's profile: the nickname and address from the user-info request, and a masked
 * phone number from preferences. onCreate and onResume each post the info request, and onSuccess
 * stores the returned name and address in fields that are passed as extras to the name and address
 * edit screens. Tapping a row opens the name editor, the scan-code screen, the address editor, or
 * the phone change screen, and the phone change is started for result so the masked number can be
 * refreshed. pickImage and takePhoto send an image through onActivityResult to cropImage, and the
 * cropped bitmap is then shown as the avatar.
 */
package com.wn518.wnshangcheng.body.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.UserInfoParent;
import com.wn518.wnshangcheng.body.ChangePhoneActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.io.File;
import java.util.Map;

/**
 * This one instance acts as the click, top-bar and network listener.
 */
public class MINE_MineProfileActivity extends BaseActivity implements
		View.OnClickListener,INetTasksListener,DialogActionListener{
	/**
	 * These request codes keep the crop, gallery and camera results apart in onActivityResult; the
	 * phone change uses the literal 101 instead.
	 */
	private static final int REQUEST_CROP = 3021;
	private static final int REQUEST_PICK_IMAGE = 3022;
	private static final int REQUEST_CAMERA = 3023;
	private TextView nicknameView;
	private TextView addressView;
	private TextView phoneView;
	/**
	 * The last loaded nickname, or the "暂无昵称" placeholder, is sent as the name editor's extra.
	 * Before the first reply it is null, and the editor then shows an empty field.
	 */
	private String nickName;
	/**
	 * The last loaded address, or the "暂无地址" placeholder, is handed to the address editor in the
	 * same way.
	 */
	private String address;
	private ImageView avatarView;
	/**
	 * The most recent user-info body, parsed in onSuccess.
	 */
	UserInfoParent userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_profile);
		initViews();
		showMaskedPhone();
		// onResume follows onCreate and posts the same request again, so a first launch sends it
		// twice.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			Map<String, Object> param = RequestHandler.getHandlerInstance().getMapInfo("", null);
			// user info request
			WNHttpEngine.InstanceNetEngine().postRequest(this, param, ApiConstants.MY_INFO_CODE,
					ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, false, true,
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("我的资料");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		nicknameView = (TextView) findViewById(R.id.tv_my_nickname);
		addressView = (TextView) findViewById(R.id.tv_my_address);
		// 更换手机号
		findViewById(R.id.change_phone_number).setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.tv_telephone_change_phone_number);
		findViewById(R.id.mine_user_scanCode).setOnClickListener(this);
		findViewById(R.id.address_manage).setOnClickListener(this);
		findViewById(R.id.mine_user_name).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.mine_user_ico);
	}

	void showMaskedPhone() {
		// 显示掩码手机号
		String originPhone = PreferencesUtils
				.getShareStringData(AppConstants.MOBILE_KEY);
		// The number is masked only when it is all digits and at least 11 long, keeping the first
		// 3 and last 4; for example 12345678901 becomes 123****8901. Otherwise the view keeps
		// whatever it showed before.
		if (CommonUtils.isDigits(originPhone)
				&& originPhone.trim().length() >= 11)
			phoneView.setText(originPhone.substring(0, 3)
					+ "****"
					+ originPhone.substring(originPhone.length() - 4,
							originPhone.length()));
	}

	@Override
	protected void onResume() {
		// The edit screens make themselves the shared engine's listener, so it is reclaimed here;
		// reposting on every resume reloads the name and address after those screens finish.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			Map<String, Object> param = RequestHandler.getHandlerInstance().getMapInfo("", null);
			WNHttpEngine.InstanceNetEngine().postRequest(this, param, ApiConstants.MY_INFO_CODE,
					ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, false, true,
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		UmengEventUtils.recordEvent(this, StatEventIds.P_I_2_3_PER_DATA);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onLeft() {
		finish();
	}
	@Override
	public void onRight_1() {
		
	}
	@Override
	public void onRight_2() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_user_name:
			Intent intentChangeName = new Intent(this,MINE_ChangeNameActivity.class);
			// The current name goes along so the editor can prefill it; the editor clears the
			// placeholder itself.
			intentChangeName.putExtra("nickNameDetail", nickName);
			startActivity(intentChangeName);
			break;
		case R.id.mine_user_scanCode:
			startActivity(new Intent(this, MineScanCodeActivity.class));
			break;
			// 更换手机号
		case R.id.change_phone_number:
			Intent intentToUpdatePhone = new Intent(this,
					ChangePhoneActivity.class);
			// Request code 101 is matched in onActivityResult to redraw the masked phone once the
			// change screen returns RESULT_OK.
			startActivityForResult(intentToUpdatePhone,
					101);
			UmengEventUtils.recordEvent(this, StatEventIds.B_I_2_2_CHA_MOB);
			break;
		case R.id.address_manage:
			Intent intentChangeAddress = new Intent(this,MINE_ChangeAdressActivity.class);
			// The address, or its placeholder, is passed for the editor to prefill.
			intentChangeAddress.putExtra("addressDetail", address);
			startActivity(intentChangeAddress);
			break;
		default:
			break;
		}
	}
	/**
	 * 选择图片
	 */
	private void pickImage() {
		// The gallery result comes back under REQUEST_PICK_IMAGE, and its content Uri is then
		// cropped.
		Intent getAlbum = new Intent();
		getAlbum.setType("image/*");
		getAlbum.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(getAlbum, REQUEST_PICK_IMAGE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case, including the call to super, runs only for RESULT_OK; cancelled results are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// phone number changed
			case 101:
				// This shows whatever number is stored in preferences now.
				showMaskedPhone();
				break;
			// 选取照片裁剪
			case REQUEST_PICK_IMAGE:
				if (data != null)
					cropImage(data.getData());
				break;
			// 拍照后裁剪
			case REQUEST_CAMERA:
				// The file is checked because takePhoto sets no output file when external storage
				// is not mounted.
				if (photoFile != null && photoFile.exists()) {
					cropImage(Uri.fromFile(photoFile));
				}
				break;
			// 裁剪后获得图片
			case REQUEST_CROP:
				if (data != null) {
					// The cropper returns the bitmap in the "data" extra, and it is shown at once
					// without being saved.
					Bitmap photo = data.getParcelableExtra("data");
					// 显示
					avatarView.setImageBitmap(photo);
				}
				// 删除照片
				try {
					// The camera file is removed once it has been cropped. The try also absorbs
					// the exception when photoFile is null, such as after a gallery pick with no
					// photo taken earlier.
					photoFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 裁剪照片
	 */
	private void cropImage(Uri uri) {
		// This asks for a square crop scaled to 250 by 250 pixels in JPEG, and the result returns
		// under REQUEST_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("top_back_ico-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}
	/**
	 * The file the camera writes to; it is set by takePhoto and read and deleted in
	 * onActivityResult.
	 */
	File photoFile;
	public void takePhoto() {
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String state = Environment.getExternalStorageState();// 判断sdcard是否存在
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// The name is the current time in milliseconds under a myphotos folder on external
			// storage, and the folder is created if it is missing.
			photoFile = new File(Environment.getExternalStorageDirectory(),
					"myphotos" + "/" + System.currentTimeMillis() + ".jpg");
			File parent = photoFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			Uri imageUri = Uri.fromFile(photoFile);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		// The camera starts even without storage; photoFile then keeps its earlier value, and the
		// REQUEST_CAMERA case crops only if that file exists.
		startActivityForResult(intentCamera, REQUEST_CAMERA);
	}
	@Override
	public void onSuccess(Object obj, int taskId) {
		ReService reService = null;
		try {
			reService = JSON.parseObject(obj.toString(), ReService.class);
		} catch (Exception e) {
			CrashReportUtils.reportError(e, MINE_MineProfileActivity.class.getSimpleName(), obj.toString());
		}
		// A null here means the parse failed and was already reported, so only a toast is shown.
		if (reService == null) {
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		} else {
			switch (taskId) {
			case ApiConstants.MY_INFO_CODE:
				if (reService.getCode() == 1) {
					// The body is parsed a second time into the user-info type. A name is kept
					// only when it is non-null and non-empty, and it is also saved under
					// USERNAME_KEY.
					userInfo = JSON.parseObject(reService.getBody().toString(), UserInfoParent.class);
					if (userInfo != null && userInfo.getName() != null && !"".equals(userInfo.getName())) {
						nickName = userInfo.getName();
						if (userInfo.getName().length() >= 5) {
							nicknameView.setText(userInfo.getName());
						} else {
							nicknameView.setText(userInfo.getName());
						}
						PreferencesUtils.setShareStringData(AppConstants.USERNAME_KEY, userInfo.getName());
					} else {
						nickName = "暂无昵称";
						nicknameView.setText("暂无昵称");
					}
					//userinfo 是UserInfoParent类型数据
					if (userInfo != null && userInfo.getUserInfo().getAddress() != null && !"".equals(userInfo.getUserInfo().getAddress())) {
						address = userInfo.getUserInfo().getAddress();
						if (userInfo.getUserInfo().getAddress().length() >= 5) {
							addressView
							.setText(userInfo.getUserInfo().getAddress());
						} else {
							addressView
							.setText(userInfo.getUserInfo().getAddress());
						}
					} else {
						address = "暂无地址";
						addressView.setText("暂无地址");
					}
				} else if (reService.getCode() == -101 || reService.getCode() == -102) {
					// Code -101 or -102 clears the stored user id, last user id and token and sets
					// CAN_SEND_SMS, with no toast, and the screen stays open.
					PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
					PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
					PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
					AppConstants.CAN_SEND_SMS = true;
				} else {
					Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onFailure(Throwable error, String msg, int taskId) {
		// No dialog is shown for the info request, so a failure only shows a toast and logs the
		// message with its task id.
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		TraceLog.debug(msg+":"+taskId);
	}
	@Override
	public void onLoading(long count, long current) {
		
	}
	@Override
	public void onTaskStart() {
		
	}
}
