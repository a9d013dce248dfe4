/*
 * Builds a themed dialog around a number field that starts with the count given to the builder,
 * and reports the confirmed count to a handler. The nested builder collects captions, listeners, a
 * message or custom view and an item position. create() inflates the layout, fills the field,
 * focuses it, asks for the keyboard and wires the buttons. On a positive click, a trimmed entry
 * that passes CommonUtils.isDigits is put in a Bundle with the position and sent with what 1, and
 * then the positive listener runs. Any other entry is ignored.
 */
package com.wn518.wnshangcheng.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TextViewUtils;

/**
 * 输入数字的对话框
 */
public class NumberInputDialog extends Dialog {

	public NumberInputDialog(Context context) {
		super(context);
	}

	public NumberInputDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class NumberInputDialogBuilder {
		private Context context;
		private String message;
		/**
		 * create() sets this from the layout, replacing anything passed to setInputEdit. Before
		 * create() it holds only what setInputEdit stored, or null.
		 */
		private EditText inputEdit;
		private int initNum;
		/**
		 * Copied unchanged into the result Bundle under "position" on each accepted click.
		 */
		private int position;
		/**
		 * 主要按钮文字和文字点击事件
		 */
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener;
		/**
		 * 拥有自己内容的View
		 */
		private View contentView;

		private Handler handler;

		public EditText getInputEdit() {
			return inputEdit;
		}

		public void setInputEdit(EditText inputEdit) {
			this.inputEdit = inputEdit;
		}

		/**
		 * initNum becomes the field's starting text, for example 3 gives "3". The handler and
		 * position are read only by the positive click handler.
		 */
		public NumberInputDialogBuilder(Context context, Handler handler,
				int position, int initNum) {
			this.handler = handler;
			this.initNum = initNum;
			this.position = position;
			this.context = context;
		}

		/**
		 * 设置带文字的内容view
		 */
		public NumberInputDialogBuilder setMessage(String message) {
			// If the message is non-null, create() shows it and ignores any custom view.
			this.message = message;
			return this;
		}

		public NumberInputDialogBuilder setMessageResId(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public NumberInputDialogBuilder setSpareResId(int spareResId) {
			return this;
		}

		public NumberInputDialogBuilder setSpareText(String message) {
			return this;
		}

		/**
		 * 设置自定义内容view
		 */
		public NumberInputDialogBuilder setCustomView(View v) {
			contentView = v;
			return this;
		}

		public NumberInputDialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence that is cast to String, so the resource must be plain
			// unstyled text.
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public NumberInputDialogBuilder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public NumberInputDialogBuilder setNegativeButton(int negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public NumberInputDialogBuilder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Returns the dialog without showing it. Calling create() again inflates a new layout and
		 * repoints inputEdit at its field.
		 */
		public NumberInputDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final NumberInputDialog dialog = new NumberInputDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.layout_custom_dialog, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			inputEdit = (EditText) layout.findViewById(R.id.et_product_num);

			// String concatenation turns the int into its decimal text.
			inputEdit.setText(initNum + "");

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is requested for the field and the field then takes focus. The
			// ALWAYS_VISIBLE mode set at the end also shows the keyboard when the window gains
			// focus.
			imm.showSoftInput(inputEdit, 0);
			inputEdit.requestFocus();

			TextViewUtils.moveCursorToEnd(inputEdit);

			// set the confirm button
			if (positiveText != null) {
				((TextView) layout
						.findViewById(R.id.custom_dialog_positiveButton))
						.setText(positiveText);
				// Without a listener no click handler is attached, so nothing is sent. This class
				// never dismisses the dialog itself.
				if (positiveListener != null) {
					((LinearLayout) layout
							.findViewById(R.id.custom_dialog_positiveButton_ll))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The text is read at click time and trimmed, so " 12 " counts
									// as "12". An empty or rejected entry returns before anything
									// is sent and the dialog stays open.
									String num = inputEdit.getText().toString()
											.trim();
									if (num == null || num.length() <= 0
											|| !CommonUtils.isDigits(num)) {
										return;
									}
									// 把输入的数据传给该传的地方
									Bundle mBundle = new Bundle();
									// For example, entry "12" with position 4 gives num_size 12
									// and position 4.
									mBundle.putInt("num_size",
											Integer.parseInt(num));
									mBundle.putInt("position", position);

									// The message goes to the handler before the positive listener
									// is called with BUTTON1.
									Message msg = new Message();
									msg.what = 1;
									msg.setData(mBundle);
									handler.sendMessage(msg);
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON1);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.custom_dialog_positiveButton)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((TextView) layout
						.findViewById(R.id.custom_dialog_negativeButton))
						.setText(negativeText);
				// A null negative caption hides only the caption text view, and the clickable area
				// stays.
				if (negativeListener != null) {
					((LinearLayout) layout
							.findViewById(R.id.custom_dialog_negativeButton_ll))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The negative side sends nothing, and the typed value is left
									// unread.
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON2);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.custom_dialog_negativeButton)
						.setVisibility(View.GONE);
			}

			// A custom view replaces the content area's children only when no message was set.
			if (message != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_message))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content))
						.addView(contentView, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
			}
			// setContentView replaces what addContentView attached earlier, so the layout appears
			// once.
			dialog.setContentView(layout);
			// Unlike the other builders' hidden-keyboard mode, ALWAYS_VISIBLE keeps the keyboard
			// up for typing the number, and ADJUST_PAN shifts the window so the focused field
			// stays visible.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			return dialog;
		}
	}

}
