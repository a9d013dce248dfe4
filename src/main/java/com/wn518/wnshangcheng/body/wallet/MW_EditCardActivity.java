/*
 * Shows a form for adding or editing a saved bank card, lets the user pick the bank from a popup
 * list, and posts add, edit or delete requests. The Intent extra "editItem" carries the Mywallet,
 * which supplies the saved cards and the full bank list. The extra "position" chooses the mode: -1
 * means add, and any other value is an index into the saved cards to edit. Each request first
 * registers this activity as the WNHttpEngine listener, so the result arrives in onSuccess or
 * onFailure with the request code. The network callbacks close the screen, and the save button
 * closes it too, right after submitting.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.BankCardAdapter2;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.Bank;
import com.wn518.wnshangcheng.bean.mine.Bankcard;
import com.wn518.wnshangcheng.bean.mine.Mywallet;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.user.bankcard.AddBankcardForm;
import com.jalsarel.rbean.user.bankcard.ChgBankcardStatusForm;
import com.jalsarel.rbean.user.bankcard.EditBankcardForm;

import java.util.List;
import java.util.Map;

public class MW_EditCardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener, INetTasksListener, DialogActionListener {
	private TopBar topBar;
	private EditText nameInput;// 开户名输入框
	private EditText subbankInput;// 支行
	private EditText cardNumberInput;// 卡号输入框
	private LinearLayout bankLayout;// 点击弹出银行列表
	private TextView bankNameText;
	/**
	 * Index into wallet.getMyCardList() of the card being edited, or -1 in add mode; onClick reads
	 * it to choose between the edit and add requests.
	 */
	private int position;
	private Object editItem;
	/**
	 * Card being edited; its id goes into the edit request and into the delete request built by
	 * the handler.
	 */
	private Bankcard bankcard;
	/**
	 * Holds both the user's saved cards and the list of all banks; the popup and onItemClick
	 * change the selector flag on those Bank objects in place.
	 */
	private Mywallet wallet;
	private PopupWindow bankPopup;// 银行列表弹框
	private BankCardAdapter2 bankAdapter;// 银行列表适配器
	private ListView bankListView;// 银行列表
	private LinearLayout rootLayout;
	private boolean firstLoad = true;// 第一次加载默认选中第一个银行
	private CardNumberWatcher cardWatcher;

	private Integer bankId;// 选中银行id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_card);
		initViews();
		fillEditData();
	}

	/**
	 * 编辑时填充数据
	 */
	private void fillEditData() {
		// Runs after initViews, so the top bar and inputs already exist when edit-mode values are
		// written into them.
		Intent intent = getIntent();
		editItem = intent.getSerializableExtra("editItem");
		// A missing "position" extra defaults to 0, which means edit the first card rather than
		// add mode.
		position = intent.getIntExtra("position", 0);
		if (editItem != null && editItem instanceof Mywallet) {
			wallet = (Mywallet) editItem;
			// Add mode keeps the "添加银行卡" title and empty inputs that initViews set.
			if (position != -1) {
				topBar.setTopBarCenterText("编辑银行卡");
				topBar.setTopRightText("删除");
				topBar.setTopRightImage1Visibility(true);
				bankcard = wallet.getMyCardList().get(position);
				nameInput.setText(bankcard.getName());
				subbankInput.setText(bankcard.getSubbank());
				Bankcard card = wallet.getMyCardList().get(position);
				// Starts bankId from the saved card so an edit keeps its bank unless the popup
				// changes it.
				bankId = card.getBank_id();
				if (bankcard != null && bankcard.getCard() != null) {
					String option = bankcard.getCard();

					// Splits the stored digits into groups of four separated by spaces, e.g.
					// "1234567890123456789" becomes "1234 5678 9012 3456 789"; submitForm and the
					// validation strip the spaces again.
					if (option.length() <= 4) {
						cardNumberInput.setText(option);
					} else if (option.length() > 4 && option.length() <= 8) {
						String sub = option.substring(0, 4);
						String subnext = option.substring(4, option.length());
						String bankNumber = sub + " " + subnext;
						cardNumberInput.setText(bankNumber);
					} else if (option.length() > 8 && option.length() <= 12) {
						String sub = option.substring(0, 4);
						String subnext = option.substring(4, 8);
						String subover = option.substring(8, option.length());
						String bankNumber = sub + " " + subnext + " " + subover;
						cardNumberInput.setText(bankNumber);
					} else if (option.length() > 12 && option.length() <= 16) {
						String sub = option.substring(0, 4);
						String subnext = option.substring(4, 8);
						String subover = option.substring(8, 12);
						String subbetter = option.substring(12, option.length());
						String bankNumber = sub + " " + subnext + " " + subover
								+ " " + subbetter;
						cardNumberInput.setText(bankNumber);
					} else {
						String sub = option.substring(0, 4);
						String subnext = option.substring(4, 8);
						String subover = option.substring(8, 12);
						String subbetter = option.substring(12, 16);
						String subtween = option.substring(16, option.length());
						String bankNumber = sub + " " + subnext + " " + subover
								+ " " + subbetter + " " + subtween;
						cardNumberInput.setText(bankNumber);
					}
					// 填充银行名称
					for (int i = 0; i < wallet.getAllBanklist().size(); i++) {
						if (wallet.getAllBanklist().get(i).getId().intValue() == bankId
								.intValue()) {
							bankNameText
									.setText(wallet.getAllBanklist().get(i)
											.getName());
							return;
						}
					}
				}
			}
		}
	}

	private void initViews() {
		topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("添加银行卡");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		nameInput = (EditText) findViewById(R.id.user_name);
		subbankInput = (EditText) findViewById(R.id.branch_bank_detail);
		cardNumberInput = (EditText) findViewById(R.id.card_number);
		cardWatcher = new CardNumberWatcher(cardNumberInput);
		cardNumberInput.addTextChangedListener(cardWatcher);
		subbankInput = (EditText) findViewById(R.id.branch_bank_detail);
		bankNameText = (TextView) findViewById(R.id.user_bank);
		bankLayout = (LinearLayout) findViewById(R.id.ll_user_bank);
		bankLayout.setOnClickListener(this);
		rootLayout = (LinearLayout) findViewById(R.id.ll);
		((TextView) findViewById(R.id.add_card_btn)).setOnClickListener(this);
	}

	@Override
	public void onLeft() {
		finish();
	}

	/**
	 * 删除银行卡
	 */
	@Override
	public void onRight_1() {
		// The activity's own handler is given to the dialog builder; when that handler receives
		// message 1 it posts the delete request.
		Handler deleteHandler = handler;
		SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
				this, deleteHandler)
				.setSpareText("")
				.setMessage("确定删除银行卡吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();

							}
						})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}

						}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void onRight_2() {

	}

	/**
	 * 添加,编辑银行卡
	 * 
	 * @param operation
	 *            7添加8编辑
	 */
	public void submitForm(int operation) {
		// The caller has already validated the inputs; operation is ApiConstants.ADD_BANKCARD_CODE
		// or EDIT_BANKCARD_CODE, and any other value sends nothing.
		switch (operation) {
		case ApiConstants.ADD_BANKCARD_CODE: {
			AddBankcardForm form = new AddBankcardForm();
			String name = nameInput.getText().toString();
			String subbank = subbankInput.getText().toString();
			if (name != null) {
				form.setName(name);
			}
			if (subbankInput != null) {
				form.setSubbank(subbank);
			}
			// Spaces added by the grouping display are removed before the number is sent, so the
			// server gets plain digits.
			String card = cardNumberInput.getText().toString().trim();
			if (card != null) {
				form.setCard(card.replaceAll(" ", "").trim());
			}
			form.setBank_id(bankId);
			// Wraps the form under the key "param" to build the POST parameters.
			Map<String, Object> map = RequestHandler.getHandlerInstance()
					.getMapInfo(form, "param");
			// The listener is set before every post because the engine is shared; without it the
			// reply would reach whichever screen registered last.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						map,
						ApiConstants.ADD_BANKCARD_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.ADD_BANKCARD_PATH,
						false,
						true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		}
		case ApiConstants.EDIT_BANKCARD_CODE:
			EditBankcardForm form = new EditBankcardForm();
			// Edit mode needs bankcard, which fillEditData sets only when the wallet extra is
			// present and position is not -1.
			form.setId(bankcard.getId());
			if (nameInput.getText().toString() != null) {
				form.setName(nameInput.getText().toString());
			}
			if (cardNumberInput.getText().toString().trim() != null) {
				form.setCard(cardNumberInput.getText().toString()
						.replaceAll(" ", "").trim());
			}

			form.setBank_id(bankId);
			form.setSubbank(subbankInput.getText().toString());
			Map<String, Object> map = RequestHandler.getHandlerInstance()
					.getMapInfo(form, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						map,
						ApiConstants.EDIT_BANKCARD_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.EDIT_BANKCARD_PATH,
						false,
						true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 编辑添加银行卡
		case R.id.add_card_btn:
			// Both branches check the same things in the same order: a valid holder name, a
			// non-empty card number, at least 16 digits once spaces are removed, and a chosen
			// bank. They differ only in which request they send.
			if (position != -1) {
				if (!CommonUtils.isValidName(nameInput.getText().toString())) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "开户名不能包含数字或特殊字符",
							Toast.LENGTH_SHORT).show();

				} else if (cardNumberInput.getText().toString()
						.replaceAll(" ", "").trim().length() == 0) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "卡号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (cardNumberInput.getText().toString()
						.replaceAll(" ", "").trim().length() < 16) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "卡号过短",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(bankNameText.getText())) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "请选择银行",
							Toast.LENGTH_SHORT).show();
				} else {
					submitForm(ApiConstants.EDIT_BANKCARD_CODE);
					// finish is called right after the request is posted, without waiting for the
					// server reply.
					finish();
				}
			} else {
				if (!CommonUtils.isValidName(nameInput.getText().toString())) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "开户名不能包含数字或特殊字符",
							Toast.LENGTH_SHORT).show();

				} else if (cardNumberInput.getText().toString()
						.replaceAll(" ", "").trim().length() == 0) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "卡号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (cardNumberInput.getText().toString()
						.replaceAll(" ", "").trim().length() < 16) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "卡号过短",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(bankNameText.getText())) {
					Toast.makeText(com.wn518.wnshangcheng.body.wallet.MW_EditCardActivity.this, "请选择银行",
							Toast.LENGTH_SHORT).show();
				} else {
					submitForm(ApiConstants.ADD_BANKCARD_CODE);
					finish();
				}
			}
			break;
		// 选择银行
		case R.id.ll_user_bank:
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.popup_list_bank, null);
			// A new full-screen popup and adapter are built on every tap, so the list always
			// reflects the current selector flags in wallet.
			bankPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, false);
			bankPopup.setTouchable(true);
			bankPopup.setOutsideTouchable(true);
			bankPopup.setFocusable(true);
			// Giving the popup a background drawable is what lets touches outside it and the back
			// key dismiss it on older Android versions.
			bankPopup.setBackgroundDrawable(new BitmapDrawable());
			bankPopup.setOnDismissListener(this);
			bankPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
			((RelativeLayout) popupView.findViewById(R.id.rl_window))
					.setOnClickListener(this);
			bankListView = (ListView) popupView
					.findViewById(R.id.popup_list_bank);
			((TextView) popupView.findViewById(R.id.cancel_txt))
					.setOnClickListener(this);
			// Only on the first opening, and only if the bank list is non-empty, is bank 0 marked
			// selected; later openings show whatever the user last picked.
			if (firstLoad) {
				if (wallet != null && wallet.getAllBanklist() != null
						&& wallet.getAllBanklist().size() > 0) {
					wallet.getAllBanklist().get(0).setSelector(true);
					firstLoad = false;
				}
			}
			// With no wallet the adapter is not rebuilt, so the list gets null or the adapter from
			// an earlier opening.
			if (wallet != null) {
				bankAdapter = new BankCardAdapter2(this,
						wallet.getAllBanklist(), wallet, R.layout.item_popup_bank);
			}
			bankListView.setAdapter(bankAdapter);
			bankListView.setOnItemClickListener(this);
			break;
		// 点击弹框屏幕关闭弹框
		case R.id.rl_window:
			bankPopup.dismiss();
			break;
		case R.id.cancel_txt:
			bankPopup.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position parameter here is the tapped row and hides the field of the same name, so
		// the add/edit mode field is not changed.
		List<Bank> banks = wallet.getAllBanklist();
		if (banks != null) {
			bankNameText.setText(banks.get(position).getName() + "");
			// 设置选中
			for (int i = 0; i < banks.size(); i++) {
				if (i == position) {
					banks.get(i).setSelector(true);
				} else {
					banks.get(i).setSelector(false);
				}
			}
		}
		// Stores the chosen bank's id for the next add or edit request.
		bankId = wallet.getAllBanklist().get(position).getId();
		bankPopup.dismiss();

	}

	/**
	 * 确认删除后提交删除请求
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 builds a status-change request for the current card; if bankcard is null,
			// the form is posted without an id or flag.
			switch (msg.what) {
			case 1: {
				ChgBankcardStatusForm form = new ChgBankcardStatusForm();
				if (bankcard != null) {
					form.setId(bankcard.getId());
					form.setOption_flag(0);
				}
				Map<String, Object> map = RequestHandler.getHandlerInstance()
						.getMapInfo(form, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(
						MW_EditCardActivity.this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(
							MW_EditCardActivity.this,
							map,
							ApiConstants.CHG_BANKCARD_STATUS_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.CHG_BANKCARD_STATUS_PATH,
							false,
							true,
							PreferencesUtils
									.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils
									.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
							false, "");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			}

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long total, long loadend) {

	}

	@Override
	public void onSuccess(Object response, int reqCode) {
		try {
			ReService serivce = JSON.parseObject(response.toString(),
					ReService.class);
			if (serivce != null) {
				// A response code of 1 means success; both edit and delete then close the screen.
				if (serivce.getCode() == 1) {
					// ADD_BANKCARD_CODE has no case here, so a successful add does nothing more in
					// this callback.
					switch (reqCode) {
					case ApiConstants.EDIT_BANKCARD_CODE:// 修改银行卡
						finish();
						@SuppressWarnings("unused")
						ReService gsonService = JSON.parseObject(
								response.toString(), ReService.class);
						break;
					case ApiConstants.CHG_BANKCARD_STATUS_CODE:// 删除银行卡
						finish();
						break;
					}
				} else {
					Toast.makeText(MW_EditCardActivity.this, serivce.getMessage(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 捕获json解析异常，上报到报错
			CrashReportUtils.reportError(e, "MW_EditCardActivity",
					response.toString());
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int errorNo) {
		// Network failures log the message and error number, show a generic server error and leave
		// the screen.
		TraceLog.debug(strMsg + ":" + errorNo);
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		finish();
	}
}
