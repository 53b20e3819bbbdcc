/*
 * Comment input bar combining a text field, a clear button, a post button and a toggleable
 * CommentAddResourceLayout for attaching images and videos. Text changes and resource changes both
 * go through updatePostButtonState, which enables posting when there is text or a selected
 * resource. Clicking the placeholder opens the resource selector, and clicking a thumbnail opens
 * the image viewer; the selected list is pushed in through setResourceList. The text field and the
 * resource strip are kept from showing together: focusing the field hides the strip, and opening
 * the strip hides the keyboard.
 */
package com.duowan.bi.biz.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.bean.VideoBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;

public class CommentInputLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Maximum length of the trimmed text; longer input is cut back to it in afterTextChanged.
	 */
	private int maxLength = 200;
	private String defaultHint = "发评论";
	private EditText inputEditText;
	private View addPicButton;
	private View clearButton;
	private View outsideView;
	private TextView addedPicNumText;
	private CommentAddResourceLayout addResourceLayout;
	private View postButton;
	private View actRootLayout;

	private OnCommentInputListener listener;

	public interface OnCommentInputListener {
		public void onCommentPost(String comment, ArrayList<PostSelectedResourceBean> selectedResPath);

		public void onOutsideTouch();
	}

	public class InputTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// This reads the untrimmed text, so whitespace-only input enables the button; the post
			// click then rejects it with a toast.
			updatePostButtonState();
			String inputString = arg0.toString().trim();
			int inputLen = inputString.length();
			// Cutting calls setText, which runs this watcher again; the second pass sees at most
			// 200 characters and stops. Example: 205 characters of trimmed text are cut to the
			// first 200, with surrounding whitespace dropped and the cursor moved to the end.
			if (inputLen > maxLength) {// 输入内容长度超出
				inputString = inputString.substring(0, maxLength);
				inputEditText.setText(inputString);
				inputEditText.setSelection(inputString.length());
				ToastHelper.showError(String.format("最多只能输入%d个字符哦～", maxLength));
			}
			if (TextUtils.isEmpty(arg0.toString())) {
				clearButton.setVisibility(GONE);
			} else {
				clearButton.setVisibility(VISIBLE);
			}
		}

	}

	public CommentInputLayout(Context context) {
		this(context, null);
	}

	public CommentInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * The shown count is recomputed from the strip; num only decides whether the badge is visible,
	 * and both callers pass that same count.
	 */
	private void setSelectedNum(int num) {
		addedPicNumText.setText(String.valueOf(addResourceLayout.getSelectedResPath().size()));
		addedPicNumText.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
	}

	public String getCurrInput() {
		return inputEditText.getText().toString().trim();
	}

	public ArrayList<PostSelectedResourceBean> getSelectedResPath() {
		return addResourceLayout.getSelectedResPath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post_comment:
			String comment = inputEditText.getText().toString().trim();// 获取评论内容
			// Posting needs non-blank text or at least one real resource, then a logged-in user;
			// otherwise a toast is shown or login opens, and the listener is not called.
			if ((TextUtils.isEmpty(comment) || comment.trim().equals("")) && !addResourceLayout.hasSelectedResource()) {
				ToastHelper.showError("请输入点东西吧~");
				break;
			}
			if (!UserModel.isLoggedIn()) {
				NavigationUtils.openLogin(getContext());
				break;
			}

			if (listener != null) {
				listener.onCommentPost(comment, addResourceLayout.getSelectedResPath());
			}
			break;

		case R.id.btn_clear_input_iv:
			setCurrInput("");
			break;

		case R.id.btn_add_pic_handle:
			// Opening the strip hides the keyboard and takes focus from the field, because
			// focusing the field hides the strip again.
			KeyboardUtils.hideKeyboard(getContext(), inputEditText);
			if (addResourceLayout.getVisibility() == View.VISIBLE) {
				addResourceLayout.setVisibility(View.GONE);
			} else {
				addResourceLayout.setVisibility(View.VISIBLE);
				inputEditText.clearFocus();
			}
			break;
		}
	}

	public void setActRootLayout(View actRootLayout) {
		this.actRootLayout = actRootLayout;
	}

	public void setCurrInput(String input) {
		inputEditText.setText(input);
	}

	/**
	 * The value is only stored: initViews applies defaultHint once at construction, so a later
	 * call changes no visible hint; setHint does that.
	 */
	public void setDefaultHint(String defaultHint) {
		this.defaultHint = defaultHint;
	}

	public void setHint(String hint) {
		inputEditText.setHint(hint);
	}

	public void setOnCommentInputListener(OnCommentInputListener listenerArg) {
		this.listener = listenerArg;
	}

	/**
	 * The given list receives the placeholder from setRessourceList; the badge and post button are
	 * refreshed afterwards.
	 */
	public void setResourceList(ArrayList<PostSelectedResourceBean> resourceList) {
		addResourceLayout.setRessourceList(resourceList);
		setSelectedNum(addResourceLayout.getSelectedResPath().size());
		updatePostButtonState();
	}

	private void updatePostButtonState() {
		String inputString = inputEditText.getText().toString();
		if (TextUtils.isEmpty(inputString) && !addResourceLayout.hasSelectedResource()) {
			postButton.setEnabled(false);
		} else {
			postButton.setEnabled(true);
		}
	}

	public void hideAddResourceLayout() {
		addResourceLayout.setVisibility(GONE);
	}

	private void initViews(Context context) {
		inflate(getContext(), R.layout.comment_input_layout, this);
		addPicButton = findViewById(R.id.btn_add_pic_handle);
		postButton = findViewById(R.id.btn_post_comment);
		clearButton = findViewById(R.id.btn_clear_input_iv);
		addedPicNumText = (TextView) findViewById(R.id.added_pic_num_tv);
		inputEditText = (EditText) findViewById(R.id.comment_input_et);
		addResourceLayout = (CommentAddResourceLayout) findViewById(R.id.comment_add_pic_view);
		outsideView = findViewById(R.id.comment_input_outside);
		inputEditText.setHint(defaultHint);

		addPicButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		inputEditText.addTextChangedListener(new InputTextWatcher());
		addResourceLayout.setOnItemOperateListener(new CommentAddResourceLayout.OnItemOperateListener() {

			@Override
			public void onResourceRemoved(int position) {
				// Removal goes back through the strip, then the badge and post button are updated
				// to the new count.
				addResourceLayout.removeResource(position);
				setSelectedNum(addResourceLayout.getSelectedResPath().size());
				updatePostButtonState();
			}

			@Override
			public void onResourceClicked(int position) {
				PostSelectedResourceBean res = addResourceLayout.getResourceAt(position);

				// type 0 is the "add" placeholder item
				if (res.mType == 0) {
					// Needs storage permission and an Activity context; the selector allows
					// multi-select up to 9, starts with the current selection and caps total file
					// length at 10 * 1024 * 1024 bytes.
					if (PermissionUtils2.requestStoragePermission((Activity) getContext(), 10087)) {
						ResourceSelectorAPI.newBuilderForActivity((Activity) getContext())
						.setImageLoader(FrescoImageSelectorLoader.class)
						.setSelectType(3)
						.setMultiSelect(true)
						.setMaxCount(9)
						.setSelectedList(toLocalResources(CommentInputLayout.this.addResourceLayout.getSelectedResPath()))
						.setSelectableFilters(new SelectableFilter[]{new TotalFileLengthSelectableFilter(10 * 1024 * 1024L)})
						.start();
					}
				} else {
					ArrayList<ImageBean> imageBeans = new ArrayList<>();
					// Positions line up between the strip and this list because the placeholder,
					// the only item filtered out, is appended after the real items.
					ArrayList<PostSelectedResourceBean> data = addResourceLayout.getSelectedResPath();

					for (int i = 0; i < data.size(); i++) {
						PostSelectedResourceBean candidate = data.get(i);

						ImageBean imageBean = new ImageBean();
						imageBean.setPath(candidate.mPath);

						// Type-2 resources are passed as videos, using the same path for image and
						// video.
						if (candidate.mType == 2) {
							VideoBean videoBean = new VideoBean(null, candidate.mPath);
							imageBean.setVideo(videoBean);
						}

						imageBeans.add(imageBean);
					}

					ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
					option.showBottomOperateBtn = false;
					NavigationUtils.openImageViewer(getContext(), imageBeans, position, 2, option);
				}
			}
		});
		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideAddResourceLayout();
				}
			}
		});
		outsideView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// An outside touch first closes the strip, calling onOutsideTouch only when there
				// is no text or resource; otherwise it hides the keyboard, and only when neither
				// applies is the touch left unconsumed.
				if (addResourceLayout.getVisibility() == View.VISIBLE) {
					hideAddResourceLayout();
					if (!hasInput() && listener != null) {
						listener.onOutsideTouch();
					}
					return true;
				} else if (KeyboardUtils.isKeyboardShown(actRootLayout)) {
					KeyboardUtils.hideKeyboard(getContext(), outsideView);
					return true;
				}

				return false;
			}
		});
	}

	public boolean hasInput() {
		if (!TextUtils.isEmpty(inputEditText.getText().toString().trim()) || getSelectedResPath().size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	private ArrayList<LocalResource> toLocalResources(ArrayList<PostSelectedResourceBean> list) {
		ArrayList<LocalResource> rc = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			LocalResource lr = new LocalResource();
			lr.path = list.get(i).mPath;

			// Only types 1 and 2 get a type here; any other value keeps LocalResource's default.
			switch (list.get(i).mType) {
			case 1:
				lr.type = 1;
				break;

			case 2:
				lr.type = 2;
				break;
			}

			rc.add(lr);
		}

		return rc;
	}
}
