/*
 * Detects when the soft keyboard appears or disappears and reports each change once to a
 * registered SoftKeyboardVisibilityChangeListener, remembering the current state in
 * isKeyboardShown. onMeasure checks for a show on every layout pass: for three exact activity
 * classes it compares the device height with the visible window frame, and for any other host it
 * compares the current height with the proposed one. dispatchKeyEventPreIme sees the back key
 * before the input method does, passes it to the back listener, and reports a hide when a
 * ProximaNovaEditText had focus.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class SoftKeyboardHandledLinearLayout extends LinearLayout {
	private Context context = null;
	private SoftKeyboardVisibilityChangeListener listener;
	/**
	 * Reused on every measure pass to receive the visible window frame, so no Rect is allocated
	 * per layout.
	 */
	private Rect r = new Rect();;
	private int deviceHeight = 0;
	private int heightDiff = 0;
	private boolean isKeyboardShown;
	private OnBackPressedListener backKeyListener = null;

	@SuppressLint("NewApi")
	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SoftKeyboardHandledLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Notify the keyboard hide when the device back key is pressed while an edit text has focus
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			if(backKeyListener != null){
				backKeyListener.onBackKeyPressed();
			}
			
			// These checks compare exact classes, so a subclass of FormActivity or
			// ApplicationDashBoardActivity falls through to the instanceof checks below. A focused
			// ProximaNovaEditText counts as proof that the keyboard is up, even if onMeasure never
			// recorded it.
			if (context.getClass() == FormActivity.class) {
				if (((FormActivity) context).getCurrentFocus() instanceof ProximaNovaEditText) {
					isKeyboardShown = true;
				}
			} else if (context.getClass() == ApplicationDashBoardActivity.class) {
				if (((ApplicationDashBoardActivity) context).getCurrentFocus() instanceof ProximaNovaEditText) {
					isKeyboardShown = true;
				}
			} else if (context instanceof ZCActionBarActivity) {
				if (((ZCActionBarActivity) context).getCurrentFocus() instanceof ProximaNovaEditText) {
					isKeyboardShown = true;
				}
			} else if (context instanceof PageDisplayActivity) {
				if (((ZCActionBarActivity) context).getCurrentFocus() instanceof ProximaNovaEditText) {
					isKeyboardShown = true;
				}
			}

			// The flag is cleared before notifying, so the next show detected in onMeasure starts
			// again from the hidden state.
			if (isKeyboardShown) {
				isKeyboardShown = false;
				if (listener != null) {
					listener.onSoftKeyboardHide();
				}
			}
		}
		// The event is never consumed here, so the back key still reaches the input method and the
		// activity.
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		if (context.getClass() == FormActivity.class || context.getClass() == ApplicationDashBoardActivity.class || context.getClass() == ListReportActivity.class) {
			getWindowVisibleDisplayFrame(r);
			deviceHeight = getResources().getDisplayMetrics().heightPixels;
			// This is the height hidden from the window. E.g. a 1920 px device with a visible
			// frame from 0 to 1100 gives 820, which counts as shown if the dp2px threshold is 600.
			heightDiff = deviceHeight - (r.bottom - r.top);
			
			if (heightDiff > MobileUtil.dp2px(200,context)) {
				if (!isKeyboardShown) {
					isKeyboardShown = true;
					if (listener != null) {
						listener.onSoftKeyboardShow();
					}
				}
			}else{
				if (isKeyboardShown) {
					isKeyboardShown = false;
					if (listener != null) {
						listener.onSoftKeyboardHide();
					}
				}
			}
		} else {
			// This branch only reports a show; for these hosts a hide comes from the back key path
			// or setKeyboardShown. E.g. a height of 1800 with a proposed 1000 gives a diff of 800,
			// above the fixed 200.
			if (actualHeight > proposedheight) {
				int diff = actualHeight - proposedheight;
				if (diff > 200) {
					if (!isKeyboardShown) {
						isKeyboardShown = true;
						if (listener != null) {
							listener.onSoftKeyboardShow();
						}
					}
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
		this.listener = listener;
	}
	
	public void setOnBackPressedListener(OnBackPressedListener listener) {
		this.backKeyListener = listener;
	}
	
	public interface OnBackPressedListener{
		public void onBackKeyPressed();
	}
	
	public interface SoftKeyboardVisibilityChangeListener {
		public void onSoftKeyboardShow();

		public void onSoftKeyboardHide();
	}

	public void setKeyboardShown(boolean show) {
		isKeyboardShown = show;
	}

	public boolean getKeyboardState() {
		return isKeyboardShown;
	}
}
