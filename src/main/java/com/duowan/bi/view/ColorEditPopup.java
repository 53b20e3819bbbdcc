/*
 * Popup toolbar for an EditText that switches between the soft keyboard and two colour palettes.
 * The first palette sends foreground colours and the second background colours to a
 * ColorChangeListener. state is -1 for keyboard, 0 for palette 1 and 1 for palette 2. setState
 * keeps tab highlighting and panel visibility in step with it. A KeyboardPopupListener on the
 * activity's decor view shows, moves or dismisses this popup as the keyboard appears or hides. It
 * reads and writes screenHeight, keyboardVisible, keyboardHeight, anchorView and editText
 * directly, which is why those fields are package-visible.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.bi.R;

public class ColorEditPopup extends PopupWindow implements View.OnClickListener, ColorPickerView.OnColorSelectedListener {
    private ViewGroup container;
    private TextView keyboardTab, colorTab1, colorTab2;
    private ColorPickerView colorPicker1, colorPicker2;

    private int state;
    private ColorChangeListener listener;

    /**
     * Full display height in pixels; the keyboard listener compares it with the visible frame to
     * detect the keyboard.
     */
    int screenHeight;
    ViewGroup anchorView;

    boolean keyboardVisible;
    /**
     * Last measured keyboard height, reused as the palette height so the panel takes the
     * keyboard's place.
     */
    int keyboardHeight;
    Activity activity;

    EditText editText;

	public interface ColorChangeListener {
        void onForegroundColor(EditText editText, int color);
        void onBackgroundColor(EditText editText, int color);
    }

	public ColorEditPopup(Activity activity, ViewGroup anchorView, EditText editText, ColorChangeListener listener) {
		super(LayoutInflater.from(activity).inflate(R.layout.color_edit_popup_layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.anchorView = anchorView;
		this.editText = editText;
		this.listener = listener;
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		View view = getContentView();
		container = (ViewGroup) view.findViewById(R.id.color_container);
		keyboardTab = (TextView) view.findViewById(R.id.keyboard_tab_tv);
		colorTab1 = (TextView) view.findViewById(R.id.color_tab1_tv);
		colorTab2 = (TextView) view.findViewById(R.id.color_tab2_tv);
		colorPicker1 = (ColorPickerView) view.findViewById(R.id.color_picker1);
		colorPicker2 = (ColorPickerView) view.findViewById(R.id.color_picker2);
		keyboardTab.setOnClickListener(this);
		colorTab1.setOnClickListener(this);
		colorTab2.setOnClickListener(this);
		colorPicker1.setOnColorSelectedListener(this);
		colorPicker2.setOnColorSelectedListener(this);
		KeyboardPopupListener keyboardListener = new KeyboardPopupListener();
		keyboardListener.popup = this;
		// The listener is registered for the popup's whole life; it holds this popup to drive its
		// showing and dismissal.
		activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
	}

	public int getState() {
		return state;
	}

	// 状态：-1 键盘，0 颜色面板1，1 颜色面板2
	final void setState(int state) {
		// Values other than -1, 0 or 1 are stored but change no view.
		this.state = state;
		switch (state) {
			case -1:
				keyboardTab.setActivated(true);
				colorTab1.setActivated(false);
				colorTab2.setActivated(false);
                setContainerVisibility(View.GONE);
				break;
			case 0:
				keyboardTab.setActivated(false);
				colorTab1.setActivated(true);
				colorTab2.setActivated(false);
				setContainerVisibility(View.VISIBLE);
				colorPicker1.setVisibility(View.VISIBLE);
				colorPicker2.setVisibility(View.GONE);
				break;
			case 1:
				keyboardTab.setActivated(false);
				colorTab1.setActivated(false);
				colorTab2.setActivated(true);
				setContainerVisibility(View.VISIBLE);
				colorPicker1.setVisibility(View.GONE);
				colorPicker2.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setContainerVisibility(int visibility) {
    	container.setVisibility(visibility);
	}

	public int getToolbarHeight() {
    	// Toolbar height of 45 dp in pixels; at density 2.0 this is 90. The keyboard listener uses
    	// it to place the toolbar just above the keyboard.
    	return (int) (45 * activity.getResources().getDisplayMetrics().density);
	}

	public void setContainerHeight(int height) {
    	container.getLayoutParams().height = height;
		container.requestLayout();
	}

	@Override
    public void onClick(View view) {

        // Clicks on the tab that is already active are ignored.
        if (view == keyboardTab && !keyboardTab.isActivated()) {
            // 切换到键盘，模拟点击输入框以弹出软键盘
	        setState(-1);
	        // The popup is dismissed so the keyboard can open. The keyboard listener shows it
	        // again at the keyboard's top once the layout changes and the EditText is focused.
	        dismiss();
	        // The 100 ms delay lets the dismissal settle before the fake touch at (0,0) focuses
	        // the EditText and opens the keyboard. The caret is then moved to the end of the text.
	        view.postDelayed(new Runnable() {
		        @Override
		        public void run() {
			        simulateTouch(editText, 0, 0);
			        editText.requestLayout();
			        editText.setSelection(editText.getText().length());
		        }
	        }, 100);
        } else if (view == colorTab1 && !colorTab1.isActivated()) {
        	// 切换颜色面板1，退出键盘
	        if (state == -1) {
		        new Thread() {
			        @Override
			        public void run() {
				        try {
					        Instrumentation inst = new Instrumentation();
					        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				        } catch (Exception e) {
					        e.printStackTrace();
				        }
			        }
		        }.start();
	        }
	        setState(0);
	        // Clearing focus matters: once the keyboard hides, the keyboard listener sees a
	        // non-keyboard state and shows this palette at the bottom instead of dismissing.
	        editText.clearFocus();
        } else if (view == colorTab2 && !colorTab2.isActivated()) {
	        // 切换颜色面板2，退出键盘
	        if (state == -1) {
		        new Thread() {
			        @Override
			        public void run() {
				        try {
					        Instrumentation inst = new Instrumentation();
					        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				        } catch (Exception e) {
					        e.printStackTrace();
				        }
			        }
		        }.start();
	        }
	        setState(1);
	        editText.clearFocus();
        }
    }

	/**
	 * Feeds a down event and then an up event 1000 ms later straight to the view's onTouchEvent,
	 * as if tapped at (x, y). Both events are then recycled because they came from the obtain
	 * pool.
	 */
	private void simulateTouch(View view, float x, float y) {
		long downTime = SystemClock.uptimeMillis();
		MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
		downTime += 1000;
		MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
		view.onTouchEvent(downEvent);
		view.onTouchEvent(upEvent);
		downEvent.recycle();
		upEvent.recycle();
	}

    @Override
    public void onColorChanged(ColorPickerView picker, int color) {

	    // Without a listener, picked colours are dropped. Picker 1 maps to foreground and picker 2
	    // to background.
	    if (listener != null) {
            if (picker == colorPicker1) {
                listener.onForegroundColor(editText, color);
            } else if (picker == colorPicker2) {
                listener.onBackgroundColor(editText, color);
            }
        }

    }
}
