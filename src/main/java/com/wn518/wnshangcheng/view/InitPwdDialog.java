/*
 * Builds a themed dialog with a positive and a negative area, filled from a layout. The nested
 * builder collects the title, message or custom view, button captions and listeners through
 * chained setters. create() copies the captions, title and message into the layout's views. The
 * click handlers read the builder's handler and listener fields when a click happens, not when
 * create() runs. A positive click first sends an empty message with what 1 to the handler, then
 * calls the positive listener. A negative click only calls its listener.
 */
package com.wn518.wnshangcheng.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

/**
 * Adds nothing beyond the two Dialog constructors; create() uses the themed one with
 * R.style.Dialog.
 */
public class InitPwdDialog extends Dialog {

	public InitPwdDialog(Context context) {
		super(context);
	}

	public InitPwdDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class InitPwdDialogBuilder {
		private Context context;
		private String message;
		private int spareIndex;
		private int spareNum;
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

		private String title;

		/**
		 * The handler is used only by the positive click handler, with no null check there, so a
		 * non-null handler is needed whenever a positive caption and listener are set.
		 */
		public InitPwdDialogBuilder(Context context, Handler handler) {
			this.handler = handler;
			this.context = context;
		}

		/**
		 * 设置带文字的内容view
		 */
		public InitPwdDialogBuilder setMessage(String message) {
			// A non-null message wins in create(): it is shown and any custom view is ignored.
			this.message = message;
			return this;
		}

		public InitPwdDialogBuilder setMessageResId(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public InitPwdDialogBuilder setSpareResId(int spareResId) {
			return this;
		}

		public InitPwdDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置自定义内容view
		 */
		public InitPwdDialogBuilder setCustomView(View v) {
			contentView = v;
			return this;
		}

		public InitPwdDialogBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence that is cast to String, so the resource must hold
			// plain text without styling.
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public InitPwdDialogBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public InitPwdDialogBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public InitPwdDialogBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Returns the dialog without showing it, so the caller still calls show(). Setters called
		 * later still change which listener or handler a click reaches, but not the texts.
		 */
		public InitPwdDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final InitPwdDialog dialog = new InitPwdDialog(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.layout_custom_dialog_for_init_pwd_two_choose, null);
			dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveText != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_positiveButton))
						.setText(positiveText);
				// A caption with no listener leaves the clickable area with no handler. Nothing in
				// this class dismisses the dialog, so a listener that wants it closed must close
				// it.
				if (positiveListener != null) {
					((LinearLayout) layout.findViewById(R.id.custom_dialog_positiveButton_ll))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The handler is notified first, with what 1 and no data, and
									// only then does the listener run with the dialog and BUTTON1.
									handler.sendEmptyMessage(1);
									positiveListener.onClick(dialog,Dialog.BUTTON1);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.custom_dialog_positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_negativeButton)).setText(negativeText);
				// As on the positive side, a null caption hides only the caption text view, not
				// the surrounding area that takes the clicks.
				if (negativeListener != null) {
					((LinearLayout) layout.findViewById(R.id.custom_dialog_negativeButton_ll)).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The negative side sends nothing to the handler.
									negativeListener.onClick(dialog,Dialog.BUTTON2);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.custom_dialog_negativeButton).setVisibility(View.GONE);
			}

			// With no title, the layout's own title text stays.
			if (title != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			}

			// A custom view goes into the content area, replacing its children, only when no
			// message was set. With neither set, the layout's own content is left as it is.
			if (message != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content)).addView(contentView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			// setContentView makes the layout the whole content, replacing what addContentView
			// attached earlier, so the layout sits in the window once.
			dialog.setContentView(layout);
			// ADJUST_PAN together with ALWAYS_HIDDEN keeps the soft keyboard hidden when the
			// dialog window gains focus.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			return dialog;
		}
	}

}
