/*
 * Builds a themed two-button dialog on the two-choice layout. Unlike a builder that dereferences
 * its handler directly, this one tolerates a null handler. Chained setters store captions,
 * listeners, a message or custom view, and create() copies the texts into the layout views. A
 * positive click sends what 1 to the handler if there is one and then calls the positive listener.
 * A negative click only calls its listener. Handler and listeners are read at click time.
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
 * No behaviour beyond the Dialog constructors; create() uses the themed one.
 */
public class SafeTwoChoiceDialog extends Dialog {

	public SafeTwoChoiceDialog(Context context) {
		super(context);
	}

	public SafeTwoChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class SafeTwoChoiceDialogBuilder {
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

		/**
		 * The handler may be null; the positive click then skips the message and only runs the
		 * listener.
		 */
		public SafeTwoChoiceDialogBuilder(Context context, Handler handler) {
			this.handler = handler;
			this.context = context;
		}

		/**
		 * 设置带文字的内容view
		 */
		public SafeTwoChoiceDialogBuilder setMessage(String message) {
			// A non-null message is shown by create() in place of any custom view.
			this.message = message;
			return this;
		}

		public SafeTwoChoiceDialogBuilder setMessageResId(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public SafeTwoChoiceDialogBuilder setSpareResId(int spareResId) {
			return this;
		}

		public SafeTwoChoiceDialogBuilder setSpareText(String message) {
			return this;
		}

		/**
		 * 设置自定义内容view
		 */
		public SafeTwoChoiceDialogBuilder setCustomView(View v) {
			contentView = v;
			return this;
		}

		public SafeTwoChoiceDialogBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText's CharSequence is cast to String, so the resource must hold unstyled text.
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public SafeTwoChoiceDialogBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public SafeTwoChoiceDialogBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public SafeTwoChoiceDialogBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Returns the dialog without showing it. No code here dismisses it, so a listener has to
		 * do that.
		 */
		public SafeTwoChoiceDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.layout_custom_dialog_for_two_choose, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveText != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_positiveButton))
						.setText(positiveText);
				// With a caption but no listener, the area gets no click handler.
				if (positiveListener != null) {
					((LinearLayout) layout
							.findViewById(R.id.custom_dialog_positiveButton_ll))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// This null check makes the handler optional, for example when
									// a builder is made with new
									// SafeTwoChoiceDialogBuilder(context, null).
									if (handler != null) {
										handler.sendEmptyMessage(1);
									}
									// The listener gets the dialog and BUTTON1 after any handler
									// message has been queued.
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
				((TextView) layout.findViewById(R.id.custom_dialog_negativeButton))
						.setText(negativeText);
				// A null negative caption hides only its text view, not the clickable area.
				if (negativeListener != null) {
					((LinearLayout) layout
							.findViewById(R.id.custom_dialog_negativeButton_ll))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// No handler message is sent for a negative click.
									negativeListener.onClick(dialog,Dialog.BUTTON2);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.custom_dialog_negativeButton).setVisibility(View.GONE);
			}

			// A custom view replaces the content area's children only when no message was set.
			// With neither, the layout's own content remains.
			if (message != null) {
				((TextView) layout.findViewById(R.id.custom_dialog_message))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content)).addView(contentView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
			// setContentView replaces what addContentView attached, so the layout is in the window
			// once.
			dialog.setContentView(layout);
			// ADJUST_PAN with ALWAYS_HIDDEN keeps the keyboard down when the window gains focus.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			return dialog;
		}
	}

}
