/*
 * Turns touches on the capture button into record start, stop and click callbacks, and drives the
 * button's frame animations. A tap reported by the GestureDetector fires onClick at most once per
 * 300 ms. A 200 ms hold, or a drag captured by ViewDragHelper, starts the long-press animation,
 * sets the record model's button status to 1 and calls onRecordStart. Lifting, cancelling or
 * flinging during status 1 puts the button back, plays the release animation, sets capture state
 * 7, calls onRecordStop and zeroes the camera zoom. While the button is held, its vertical
 * position maps to zoom. Nothing reacts until enableCaptureTouch has run.
 */
package com.bi.minivideo.main.camera.record.capturebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bytedance.bdtracker.RecordPresenter;
import com.yy.mobile.util.log.MLog;

public class DragViewLayout extends RelativeLayout {

	private static final String TAG = "DragViewLayout";

	/**
	 * The draggable child found in onFinishInflate; every drag and animation check compares
	 * against it.
	 */
	private CaptureButton captureButton;
	/**
	 * 如果拖动了，那么置为true
	 */
	private boolean dragCaptured = false;
	/**
	 * The button's laid-out top-left, refreshed only while needLayout is true; it is the snap-back
	 * target and the zero-zoom baseline.
	 */
	private Point originPoint;
	/**
	 * Sensitivity 1.0 keeps the default touch slop; the callback decides which child may be
	 * dragged.
	 */
	private ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0F, new ViewDragHelperCallBack());
	private GestureDetector gestureDetector;
	private CapturePressListener captureListener;
	/**
	 * Main-thread handler for the 200 ms delayed record-start tasks;
	 * removeCallbacksAndMessages(null) clears every pending one.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 是否已经有动画了
	 */
	private boolean hasAnimation = false;
	/**
	 * 是否需要重新布局
	 */
	private boolean needLayout = true;
	/**
	 * 是否需要处理触摸事件
	 */
	private boolean touchEnabled = false;

	/**
	 * Queried for recording state and the camera; while it is null, drags and long presses are
	 * refused.
	 */
	private RecordPresenter mPresenter;
	/**
	 * 防止狂点
	 */
	private long lastClickTime;
	/**
	 * Shared status holder: mCaptureButtonStatus 1 marks a long-press recording in progress, and a
	 * drag release sets it to 2.
	 */
	private RecordModel mRecordModel;

	public DragViewLayout(Context context) {
		this(context, null);
	}

	public DragViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//设置可以捕获的方向
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		originPoint = new Point();
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public void computeScroll() {
		// Keeps redrawing while settleCapturedViewAt animates the button back to its origin.
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	public DragViewLayout.CapturePressListener getCaptureBtnCallback() {
		return captureListener;
	}

	/**
	 * 录制按钮状态
	 */
	public boolean getCaptureBtnStatus() {
		return hasAnimation;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		captureButton = (CaptureButton) findViewById(R.id.button_capture_video);

		// 左上角透明区域拦截手势滑动事件
		findViewById(R.id.button_capture_video_mask_left).setOnTouchListener(((v, event) -> {
			MLog.info(TAG, "captureButton mask left onTouch "+ event.getAction());
			return false;
		}));
		// 右上角透明区域拦截手势滑动事件
		findViewById(R.id.button_capture_video_mask_right).setOnTouchListener(((v, event) -> {
			MLog.info(TAG, "captureButton mask right onTouch "+ event.getAction());
			return false;
		}));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ViewDragHelper decides whether the gesture becomes a drag; once it does, later events
		// arrive at onTouchEvent.
		boolean ret = dragHelper.shouldInterceptTouchEvent(ev);
		MLog.info(TAG, "ViewDragHelperCallBack onInterceptTouchEvent [shouldInterceptTouchEvent:%b][capEnable:%b]",
				ret, captureButton.isEnabled());

		return ret;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// While recording, layout passes are skipped, so a relayout neither snaps the dragged
		// button back nor overwrites originPoint.
		if (!needLayout) {
			MLog.info(TAG, "onLayout don't needLayout");
			return;
		}

		super.onLayout(changed, left, top, right, bottom);
		//获取子View初始的位置
		originPoint.x = captureButton.getLeft();
		originPoint.y = captureButton.getTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MLog.info(TAG, "ViewDragHelperCallBack onTouchEvent");
		dragHelper.processTouchEvent(event);
		// Events are consumed only after tryCaptureView has accepted the button.
		return dragCaptured;
	}

	/**
	 * The type is ignored; resetting the timer to 0 makes the next tap always pass the 300 ms
	 * check.
	 */
	public void setModel(ClickModel type) {
		lastClickTime = 0;
	}

	/**
	 * 如果想听自己响应拍摄动作，那么去监听capture按钮的状态
	 * 长按后松开或单击后再点一下,
	 */
	public void setOnCaptureBtnPressListener(DragViewLayout.CapturePressListener listener) {
		this.captureListener = listener;
	}

	public void setPresenter(RecordPresenter presenter) {
		mPresenter = presenter;
	}

	public void setRecordModel(RecordModel recordModel) {
		mRecordModel = recordModel;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			MLog.info(TAG, "onGestureListener  onDown ");
            if (!touchEnabled) {
                return false;
            }
			if (mPresenter == null) {
				return false;
			}

			if (mPresenter.isRecording()) {
				return false;
			}

			// Schedules the long-press start 200 ms after the press. A finger-up, a tap or a drag
			// capture removes it first, so only an undisturbed hold starts recording.
			handler.postDelayed(() -> {
				startLongPress();
				hasAnimation = true;
				needLayout = false;
				captureListener.onRecordStart();
				handler.removeCallbacksAndMessages(null);
				MLog.info(TAG, "onPlay");
			}, 200);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (touchEnabled) {

				// 录制中，不能点击captureButton结束录制
				if (mRecordModel.mCaptureButtonStatus == 1) {
					// A tap during a long-press recording is ignored.
					return false;
				}

				// Cancels the pending long-press start, so a quick tap never begins recording.
				handler.removeCallbacksAndMessages(null);
				//手指松开
				MLog.info(TAG, " captureStatus " + mPresenter.getCaptureState());
				long currentLastClick = lastClickTime;
				// Debounce example: taps at 1000 and 1250 ms give a delayTime of 250, so the
				// second tap is dropped. A tap at 1400 ms is measured against the stored 1000 ms,
				// gives 400, and fires.
				long delayTime = System.currentTimeMillis() - currentLastClick;
				MLog.info(TAG, "onGestureListener delayTime " + delayTime + " -  currentLastClick " + currentLastClick + " = " + delayTime);
				// 防止狂点
				if (delayTime > 300) {
					lastClickTime = System.currentTimeMillis();
					captureListener.onClick();
					MLog.info(TAG, "click capture");
				}
				return false;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			MLog.info(TAG, "onGestureListener onScroll ");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			MLog.info(TAG, "onGestureListener onFling ");
			// A fling during a long-press recording ends it the same way as lifting the finger.
			if (mRecordModel != null && mRecordModel.mCaptureButtonStatus == 1) {
				resetCaptureState();
			}

			return false;
		}
	};

	/**
	 * Ends a long-press recording without ViewDragHelper. It jumps the button straight to
	 * originPoint, cancels pending starts, plays the release animation, sets capture state 7,
	 * calls onRecordStop, zeroes zoom and re-enables layout. mCaptureButtonStatus is left
	 * unchanged.
	 */
	private void resetCaptureState() {
		captureButton.setX(originPoint.x);
		captureButton.setY(originPoint.y);
		handler.removeCallbacksAndMessages(null);
		captureButton.stopAnimation();
		captureButton.setDrawListener(null);
		captureButton.setLoops(1);
		captureButton.setFillAfter(true);

		captureButton.startAnimation(new SizePair(35, 13), true);
		MLog.info(TAG, "captureButton onTouch animation end");
		//如果开始录制了，那么必须hasAnimation为false
		hasAnimation = false;
		mPresenter.setCaptureState(7);
		captureListener.onRecordStop();
		resetZoom();
		MLog.info(TAG, "set mPresenter capture value " + mPresenter.getCaptureState());
		MLog.info(TAG, "user finger leave touch");
		needLayout = true;
	}

	/**
	 * Writes zoom 0 back through the camera manager; it is skipped when there is no presenter,
	 * camera manager or parameter set.
	 */
	private void resetZoom() {
		if (mPresenter != null && mPresenter.getCameraManager() != null) {
			Camera.Parameters parameters = mPresenter.getCameraManager().getParameters();
			if (parameters == null) {
				return;
			}

			parameters.setZoom(0);
			mPresenter.getCameraManager().setParameters(parameters);
		}
	}

	private CaptureButton.DrawListener drawListener = new CaptureButton.DrawListener() {

		@Override
		public void onFrameChanged(int currentFrame, boolean hasNext) {
			// Hands a one-shot run over to an endless loop: at frame 5, or at frame 47 once the
			// run has no next frame, the button restarts with an infinite loop count.
			if (currentFrame == 5) {
				captureButton.stopAnimation();
				captureButton.setLoops(Integer.MAX_VALUE);
				captureButton.startAnimation(new SizePair(6, 24), false);
			}

			if (currentFrame == 47 && !hasNext) {
				captureButton.stopAnimation();
				captureButton.setLoops(Integer.MAX_VALUE);
				captureButton.startAnimation(new SizePair(48, 24), false);
			}
		}
	};

	/**
	 * Does nothing without a record model. It sets status 1 before animating so the drag, fling
	 * and finger-up handlers treat the gesture as a long-press recording, and attaches
	 * drawListener so the intro hands off to a loop.
	 */
	public void startLongPress() {
		MLog.info("ruijie", "[captureButton] startLongPress!");
		if (mRecordModel == null) {
			return;
		}

		mRecordModel.mCaptureButtonStatus = 1;
		// 清理其它状态动画，如点击态的动画
		captureButton.stopAnimation();
		captureButton.setDrawListener(drawListener);
		captureButton.setLoops(1);
		captureButton.setFillAfter(false);
		captureButton.startAnimation(new SizePair(41, 7), false);
	}

	/**
	 * Plays only the release animation; hasAnimation, status and listeners are left unchanged.
	 */
	public void stopLongPress() {
		MLog.info("ruijie", "[captureButton] stopLongPress!");
		captureButton.stopAnimation();
		captureButton.setDrawListener(null);
		captureButton.setLoops(1);
		captureButton.setFillAfter(true);
		captureButton.startAnimation(new SizePair(35, 13), true);
	}

	public void stopPointPress() {
		MLog.info("ruijie", "[captureButton] stopPointPress!");
		// Clearing the flag lets the next ensureStartPointPressAnimation start the tap animation
		// again.
		hasAnimation = false;
		captureButton.stopAnimation();
		captureButton.setDrawListener(null);
		captureButton.setLoops(1);
		captureButton.setFillAfter(true);
		captureButton.startAnimation(new SizePair(0, 6), true);
	}

	/**
	 * 若点按动画正在执行，则停止点按动画
	 */
	public void ensureStopPointPressAnimation(boolean isRecordStop) {
		MLog.info(TAG, "ensureStopPointPressAnimation  - " + hasAnimation + " recordStop " + isRecordStop);
		// isRecordStop is only logged; hasAnimation alone decides.
		if (hasAnimation) {
			stopPointPress();
		}
	}

	public void startPointPress() {
		MLog.info("ruijie", "[captureButton] startPointPress!");
		// Set first, so repeated ensureStart calls do not restart the animation.
		hasAnimation = true;

		//捕获上一个的位置
		captureButton.getCurrentFrame();
		//清理之前的动画等等状态
		captureButton.stopAnimation();
		captureButton.setLoops(1);
		captureButton.setDrawListener(drawListener);
		captureButton.setFillAfter(false);
		//No1及No2,因为先处理的单击,所以No1
		captureButton.startAnimation(new SizePair(0, 6), false);
	}

	/**
	 * 若点按动画未执行，则开始点按动画
	 */
	public void ensureStartPointPressAnimation(boolean isRecordStart) {
		MLog.info(TAG, "ensureStartPointPressAnimation  - " + hasAnimation + " recordStart " + isRecordStart);
		// isRecordStart is only logged; hasAnimation alone decides.
		if (!hasAnimation) {
			startPointPress();
		}
	}

	/**
	 * Turns on every path gated by touchEnabled and installs the button's touch listener; calling
	 * it again replaces that listener.
	 */
	public void enableCaptureTouch() {
		//标记需要处理触摸事件了
		touchEnabled = true;

		captureButton.setOnTouchListener((v, event) -> {
			MLog.info(TAG, "captureButton onTouch " + event.getAction());

			//手指离开屏幕
			if (MotionEvent.ACTION_UP == event.getAction()) {
				// A finger-up cancels any pending delayed record start.
				handler.removeCallbacksAndMessages(null);
			}

			// Only when the drag helper is idle; a cancel during an active drag is left to the
			// drag release path.
			if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
					&& mRecordModel != null && MotionEvent.ACTION_CANCEL == event.getAction()) {
				if (mRecordModel.mCaptureButtonStatus == 1) {
					resetCaptureState();
				}
			}

			if (mRecordModel != null && MotionEvent.ACTION_UP == event.getAction()
					&& mRecordModel.mCaptureButtonStatus == 1) {
				//长按时手指松开，恢复成未录制
				resetCaptureState();
			}

			//gestureDetector能更好的判断click和longpress事件，并且更兼容
			return gestureDetector.onTouchEvent(event);
		});
	}

	/**
	 * 用于录制按钮的触碰回调，如长按，长按后释放，点击一次后再点击一下
	 * <p>
	 * 如果想知道录制等按钮状态，那么可以实现该接口
	 */
	public interface CapturePressListener {
		/**
		 * 录制开始回调
		 */
		void onRecordStart();

		/**
		 * 录制结束回调
		 */
		void onRecordStop();

		/**
		 * 单击录制回调
		 */
		void onClick();
	}

	/**
	 * Only the capture button may be dragged, and drag capture, vertical movement and release are
	 * tied to recording start, zoom and stop.
	 */
	public class ViewDragHelperCallBack extends ViewDragHelper.Callback {

		//是否允许捕获子View,如需要捕获某个子View，返回true
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			if (!touchEnabled) {
				return false;
			}

			if (captureButton != child) {
				return false;
			}

			if (mRecordModel == null) {
				return false;
			}

			if (mPresenter == null) {
				return false;
			}

			// While recording, a drag is allowed only for the current long press (status 1).
			if (mPresenter.isRecording()) {
				if (mRecordModel.mCaptureButtonStatus == 1){
					;
				} else {
					return false;
				}

			}

			//如果在拖动的状态下，那么touchEvent不能return false
			dragCaptured = captureButton == child;
			//对目标captureButton返回true， 目标captureButton即capture_btn_ll
			return dragCaptured;
		}

		//内部调用getViewHorizontalDragRange和getViewVerticalDragRange用到
		@Override
		public int getViewHorizontalDragRange(View child) {
			//如果是captureButton水平拖动范围，为captureButton的宽度
			//如果要实现light那个按钮无法水平拖动，那么可以按照该方式修改
			return captureButton == child ? child.getWidth() : 0;
		}

		/**
		 * Non-zero ranges let ViewDragHelper start a drag on the button in both directions; other
		 * children get 0.
		 */
		@Override
		public int getViewVerticalDragRange(View child) {
			//如果是captureButton垂直拖动范围，为captureButton的高度
			return captureButton == child ? child.getHeight() : 0;
		}

		//捕获view的回调
		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
			MLog.info(TAG, "ViewDragHelperCallBack onViewCaptured [hasAnimation:%b][enable:%b]", hasAnimation, capturedChild.isEnabled());
			if (!touchEnabled) {
				return;
			}

			//当手指按下点的时候，因为拖动的其实是ll,但是真正的captureButton本身是包含在ll里面的
			if (capturedChild != captureButton) {
				return;
			}

			// When no tap animation is playing, a drag start begins the long-press animation at
			// once and calls onRecordStart 200 ms later. Any delayed start from onDown is removed
			// first, so it cannot fire twice.
			if (!hasAnimation) {
				startLongPress();
				handler.removeCallbacksAndMessages(null);
				if (mPresenter != null) {
					handler.postDelayed(() -> {
						hasAnimation = true;
						needLayout = false;
						captureListener.onRecordStart();
						MLog.info(TAG, "onPlay");
					}, 200);
				}
			}
		}

		//clamp夹住
		//限制位置，返回的int是真正到达的位置
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// No horizontal clamping; the button follows the finger freely.
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// During a long-press recording, each vertical move recomputes zoom from the new top.
			if (mRecordModel != null
					&& mRecordModel.mCaptureButtonStatus == 1
					&& child == captureButton
					) {
				updateZoom(top);
			}
			return top;
		}


		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			//手指松开时被调用
			MLog.info(TAG, "ViewDragHelperCallBack onViewReleased");
			if (!touchEnabled) {
				return;
			}

			// Release ends a long-press drag. Status becomes 2, the button settles back through
			// computeScroll and the release animation plays. Capture state 7 is set, listeners get
			// onRecordStop and zoom resets.
			if (mRecordModel != null
					&& releasedChild == captureButton
					&& mRecordModel.mCaptureButtonStatus == 1
					) {
				mRecordModel.mCaptureButtonStatus = 2;
				//手指松开
				//动画移动回初始位置
				dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
				handler.removeCallbacksAndMessages(null);
				captureButton.stopAnimation();
				captureButton.setDrawListener(null);
				captureButton.setLoops(1);
				captureButton.setFillAfter(true);
				captureButton.startAnimation(new SizePair(35, 13), true);
				MLog.info(TAG, "ViewDragHelperCallBack animation end");
				//如果开始录制了，那么必须hasAnimation为false
				if (mPresenter != null) {
					hasAnimation = false;
					mPresenter.setCaptureState(7);
					MLog.info(TAG, "set mPresenter capture value " + mPresenter.getCaptureState());
				}
				if (captureListener != null) {
					captureListener.onRecordStop();
				}
				MLog.info(TAG, "ViewDragHelperCallBack onViewReleased onLongPressUp");
				invalidate();
				// Clearing this stops onTouchEvent from consuming events until the next capture.
				dragCaptured = false;
				needLayout = true;
				resetZoom();
			}
		}

		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
		}
	}

	/**
	 * 根据录制按钮的y更改zoom
	 * y相对初始位置越往上zoom越大
	 */
	private void updateZoom(int y) {
		if (mPresenter != null && mPresenter.getCameraManager() != null) {
			Camera.Parameters parameters = mPresenter.getCameraManager().getParameters();
			if (parameters == null) {
				return;
			}

			// Example: an originY of 1000 and a top of 750 give (1000-750)/1000 = 0.25, so a
			// getMaxZoom of 40 yields zoom 10. Below the origin the ratio is negative and clamps
			// to 0; above the layout top it caps at 1.
			int originY = originPoint.y;

			// (  originY - y )  / original_y
			float percent = (float)(originY - y) / originY;

			if (percent < 0) {
				percent = 0;
			}
			if (percent > 1) {
				percent = 1;
			}

			// Range 0 to getMaxZoom.
			parameters.setZoom((int)(parameters.getMaxZoom() * percent));
			mPresenter.getCameraManager().setParameters(parameters);
		}
	}

}
