/*
 * Builds styled alert dialogs through a chained Builder that stores each setting in an AlertParams
 * holder. Once the dialog is created and shown, those settings are written onto one of two layout
 * families. The classic path (show, show(int)) inflates a layout as the AlertDialog's view and
 * fills it through apply and setButton. The game path (showGame) sets the content view after show
 * and fills it through applyGame and setGtvButton. The button count is a running total of set
 * calls and picks which button slots are wired. Dismiss flags decide whether a click also closes
 * the dialog.
 */
package com.lannoria.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.common.view.widget.StrokeGradientTextView;
import com.lannoria.zgsdk.R;
import com.melrevo.annotation.Keep;

@Keep
public class ZGDialog {

	/**
	 * A mutable holder for the Builder's settings: it is filled before the dialog exists and read
	 * when apply or applyGame binds it to the shown dialog's views.
	 */
	public static class AlertParams {

		public CharSequence mTitle;
		public CharSequence mMessage;
		/**
		 * This is a running total of setPositiveButton, setNegativeButton and setNeutralButton
		 * calls, not a count of distinct buttons.
		 */
		public int mButtonCount;

		public CharSequence mPositiveButtonText;
		public OnClickListener mPositiveButtonListener;
		public CharSequence mNegativeButtonText;
		public OnClickListener mNegativeButtonListener;
		public CharSequence mNeutralButtonText;
		public OnClickListener mNeutralButtonListener;

		public boolean mCancelButtonGone;
		public OnClickListener mCancelButtonListener;

		public OnCancelListener mOnCancelListener;
		public int mLayoutResID = 0;

		public boolean mShowMorePayType;
		public OnClickListener mMorePayTypeListener;

		/**
		 * mCancelable and mCancel feed setCancelable and setCanceledOnTouchOutside in create.
		 * mDismissable and mCancelDismissable decide what a click on a wired view does afterward,
		 * and mCancelDismissable also governs the back key.
		 */
		public boolean mCancelable = true;
		public boolean mCancel = true;
		public boolean mDismissable = true;
		public boolean mCancelDismissable = true;
		/**
		 * Set by apply or applyGame; setButton and setGtvButton read it, so they can only run
		 * after one of those.
		 */
		public AlertDialog mDialog;

		private final Context mContext;

		/**
		 * Kept so that showMoreInfoView can reveal the link later. It is null until apply or
		 * applyGame runs.
		 */
		TextView tvMorePayType;

		public AlertParams(Context context) {
			mContext = context;
		}

		public void apply(AlertDialog dialog) {
			mDialog = dialog;

			// An empty title or message leaves whatever text the layout already holds.
			if (!TextUtils.isEmpty(mTitle)) {
				((TextView) mDialog.findViewById(R.id.alertTitle)).setText(mTitle);
			}
			if (!TextUtils.isEmpty(mMessage)) {
				TextView tvContent = (TextView) mDialog.findViewById(R.id.message);
				tvContent.setText(mMessage);
				// LinkMovementMethod makes link spans in the message clickable.
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			}

			mDialog.findViewById(R.id.ivFinish).setVisibility(mCancelButtonGone ? View.GONE : View.VISIBLE);
			// Example: setNegativeButton then setPositiveButton gives a count of 2, which puts the
			// negative text on button2 and the positive on button3. setNeutralButton alone gives 1
			// and uses button1. Any other count, such as 0 or 3, wires none of these slots.
			if (mButtonCount == 2) {
				mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
				setButton(R.id.button2, mNegativeButtonText, mNegativeButtonListener);
				setButton(R.id.button3, mPositiveButtonText, mPositiveButtonListener);
			} else if (mButtonCount == 1) {
				mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
				setButton(R.id.button1, mNeutralButtonText, mNeutralButtonListener);
			}
			setButton(R.id.ivFinish, null, mCancelButtonListener);

			tvMorePayType = (TextView) mDialog.findViewById(R.id.morePayType);
			// The null check lets layouts without this view pass through.
			if (mShowMorePayType && tvMorePayType != null) {
				tvMorePayType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
				tvMorePayType.setVisibility(View.VISIBLE);
				tvMorePayType.setOnClickListener(mMorePayTypeListener);
			}
		}

		public void applyGame(AlertDialog dialog) {
			mDialog = dialog;

			// A layout id of 0 means none was chosen, so the game default is used.
			mDialog.setContentView(mLayoutResID != 0 ? mLayoutResID : R.layout.cy_dialog_game);
			// the layout draws its own card, so the window's frame goes
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			if (!TextUtils.isEmpty(mTitle)) {
				((TextView) mDialog.findViewById(R.id.tv_title)).setText(mTitle);
			}
			if (!TextUtils.isEmpty(mMessage)) {
				TextView tvContent = (TextView) mDialog.findViewById(R.id.contentPanel);
				tvContent.setText(mMessage);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			}

			mDialog.findViewById(R.id.iv_finish).setVisibility(mCancelButtonGone ? View.GONE : View.VISIBLE);
			if (mButtonCount == 2) {
				mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.buttonPanel1).setVisibility(View.VISIBLE);
				// In the game layout the positive button is on button1 and the negative on
				// button2, whereas apply puts the positive on button3.
				setGtvButton(R.id.button1, mPositiveButtonText, mPositiveButtonListener);
				setGtvButton(R.id.button2, mNegativeButtonText, mNegativeButtonListener);
			} else if (mButtonCount == 1) {
				mDialog.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.button0).setVisibility(View.VISIBLE);
				setGtvButton(R.id.button0, mNeutralButtonText, mNeutralButtonListener);
			}
			// The close icon is wired with null text, so setGtvButton never casts it to a text
			// view.
			setGtvButton(R.id.iv_finish, null, mCancelButtonListener);

			tvMorePayType = (TextView) mDialog.findViewById(R.id.morePayType);
			if (mShowMorePayType && tvMorePayType != null) {
				tvMorePayType.setVisibility(View.VISIBLE);
				tvMorePayType.setOnClickListener(mMorePayTypeListener);
			}

		}

		/**
		 * Makes the view visible, wires its click and sets the label only for non-empty text. The
		 * close icon passes null text, so only real buttons are cast to Button.
		 */
		public void setButton(final int whichButton, CharSequence text, final OnClickListener listener) {
			View v = mDialog.findViewById(whichButton);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					// The close icon closes when mCancelDismissable is true, and other buttons
					// when mDismissable is true. The listener always runs before the dialog closes.
					if (whichButton == R.id.ivFinish ? mCancelDismissable : mDismissable) {
						if (whichButton == R.id.ivFinish) {
							// Unlike dismiss, cancel also fires the OnCancelListener set in
							// create, so the close icon reports the same event as a back-key
							// cancel.
							mDialog.cancel();
						} else {
							mDialog.dismiss();
						}
					}
				}
			});
			if (!TextUtils.isEmpty(text)) {
				((Button) v).setText(text);
			}

		}

		/**
		 * Game-layout counterpart of setButton: it leaves visibility to the caller and puts labels
		 * on StrokeGradientTextView views instead of Button.
		 */
		public void setGtvButton(final int whichButton, CharSequence text, final OnClickListener listener) {
			View v = mDialog.findViewById(whichButton);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					if (whichButton == R.id.iv_finish ? mCancelDismissable : mDismissable) {
						if (whichButton == R.id.iv_finish) {
							mDialog.cancel();
						} else {
							mDialog.dismiss();
						}
					}
				}
			});
			if (!TextUtils.isEmpty(text)) {
				((StrokeGradientTextView) v).setText(text);
			}

		}

		public void showMoreInfoView() {
			// This does nothing before apply or applyGame has run, because that is where the view
			// is looked up.
			if (tvMorePayType != null) {
				tvMorePayType.setVisibility(View.VISIBLE);
				tvMorePayType.setOnClickListener(mMorePayTypeListener);
			}
		}
	}

	public static class Builder {
		/**
		 * Each setter writes into this holder and returns the Builder, so calls chain in any order
		 * before create or show.
		 */
		private final AlertParams P;

		public Builder(Context context) {
			P = new AlertParams(context);
		}

		/**
		 * Set the title using the given resource id.
		 * 
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setTitle(int titleId) {
			// getText keeps any styled spans in the resource text.
			P.mTitle = P.mContext.getText(titleId);
			return this;
		}

		/**
		 * Set the title displayed in the {@link AlertDialog}.
		 * 
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setTitle(CharSequence title) {
			P.mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			P.mMessage = P.mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			P.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			setPositiveButton(P.mContext.getText(textId), listener);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
			// Each call adds one even if this button was already set, so calling it twice counts
			// as two buttons.
			P.mButtonCount++;
			P.mPositiveButtonText = text;
			P.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, final OnClickListener listener) {
			setNegativeButton(P.mContext.getText(textId), listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
			P.mButtonCount++;
			P.mNegativeButtonText = text;
			P.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, final OnClickListener listener) {
			setNeutralButton(P.mContext.getText(textId), listener);
			return this;
		}

		public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
			P.mButtonCount++;
			P.mNeutralButtonText = text;
			P.mNeutralButtonListener = listener;
			return this;
		}

		public Builder setCancelButtonGone(boolean cancelButtonGone) {
			P.mCancelButtonGone = cancelButtonGone;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			P.mCancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			P.mCancel = cancel;
			return this;
		}

		public Builder setDismissable(boolean dismissable) {
			P.mDismissable = dismissable;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			P.mOnCancelListener = onCancelListener;
			return this;
		}

		public Builder setLayoutResID(int layoutResID) {
			P.mLayoutResID = layoutResID;
			return this;
		}

		public Builder setCancelDismissable(boolean cancelDismissable) {
			P.mCancelDismissable = cancelDismissable;
			return this;
		}

		public Builder setCancelButtonListener(final OnClickListener cancelListener) {
			P.mCancelButtonListener = cancelListener;
			return this;
		}

		public Builder setMorePayType(boolean showMorePayType, final View.OnClickListener listener) {
			P.mMorePayTypeListener = listener;
			P.mShowMorePayType = showMorePayType;
			return this;
		}

		/**
		 * Creates a {@link AlertDialog} with the arguments supplied to this builder. It does not
		 * {@link AlertDialog#show()} the dialog. This allows the user to do any extra processing before
		 * displaying the dialog. Use {@link #show()} if you don't have any other processing to do and want
		 * this to be created and displayed.
		 */
		public AlertDialog create() {
			// Used by showGame: no view is set here, so the content comes from applyGame after
			// show.
			return create(new AlertDialog.Builder(P.mContext));
		}

		public AlertDialog create(int resource) {
			AlertDialog.Builder builder = new AlertDialog.Builder(P.mContext);
			// A resource of 0 selects the default classic layout. The view is inflated without a
			// parent and handed to the AlertDialog as its view.
			builder.setView(LayoutInflater.from(P.mContext).inflate(resource == 0 ? R.layout.cy_dialog : resource, null));
			return create(builder);
		}

		public AlertDialog create(AlertDialog.Builder builder) {

			AlertDialog dialog = builder.create();

			// The title feature must be requested before the dialog is first shown, and every show
			// path shows it only after create returns.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(P.mCancelable);
			dialog.setCanceledOnTouchOutside(P.mCancel);
			dialog.setOnCancelListener(P.mOnCancelListener);

			// When the close icon is set not to dismiss and has a listener, back-key events run
			// that listener with a null view and are consumed. Otherwise they fall through to
			// normal handling, which cancels if the dialog is cancelable.
			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (!P.mCancelDismissable && null != P.mCancelButtonListener) {
							P.mCancelButtonListener.onClick(null);
							return true;
						}
					}
					return false;
				}
			});
			return dialog;
		}

		public AlertDialog showGame() {
			AlertDialog dialog = create();
			dialog.show(); // Before setting contentView of dialog window, must call it.
			// applyGame replaces the content installed during show and then binds the params to
			// the new views.
			P.applyGame(dialog);
			return dialog;
		}

		/**
		 * Creates a {@link AlertDialog} with the arguments supplied to this builder and {@link AlertDialog#show()}'s
		 * the dialog.
		 */
		public AlertDialog show(int resource) {
			AlertDialog dialog = create(resource);
			dialog.show();
			// apply fills the inflated classic layout in place and does not change the content
			// view.
			P.apply(dialog);
			return dialog;
		}

		public AlertDialog show() {
			return show(0);
		}

		public AlertDialog showStyle(int dialogStyle) {
			AlertDialog alertDialog;
			// Style 0 selects the game layout; any other value shows the default classic layout.
			if (dialogStyle == 0) {
				alertDialog = showGame();
			} else {
				alertDialog = show();
			}
			return alertDialog;

		}

	}
}
