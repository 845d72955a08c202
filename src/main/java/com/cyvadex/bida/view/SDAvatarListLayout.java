/*
 * A horizontally scrolling row of overlapping square ImageViews whose count, size and overlap come
 * from XML attributes. The constructor reads them and builds the views once in initAvatars.
 * setAvatarImages then fills them from the leftmost slot rightward and hides the rest, while
 * setAvatarListListener hides all of them and hands the list to a callback that fills them itself.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvadex.bida.R;
import com.cyvadex.bida.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SDAvatarListLayout extends HorizontalScrollView {

	/** 头像列表 */
	private List<ImageView> avatarViews;

	/** 头像尺寸（正方形） */
	private int avatarSize = Math.round(DensityUtils.dp2px(24));

	/** 头像数量 */
	private int avatarCount = 5;

	/** 头像重叠比例 */
	private float overlapRatio = 0.3f;

	private Context context;

	/**
	 * Callback for avatars setup
	 */
	public interface AvatarsCallback {
		/**
		 * Called when avatar views are ready
		 * @param avatars list of avatars
		 */
		void onAvatarsReady(List<ImageView> avatars);
	}

	public SDAvatarListLayout(Context context) {
		this(context, null);
	}

	public SDAvatarListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SDAvatarListLayout(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SDAvatarListLayout);
		avatarCount = typedArray.getInt(R.styleable.SDAvatarListLayout_avatarCount,
				avatarCount);
		avatarSize = (int) typedArray.getDimension(R.styleable.SDAvatarListLayout_avatarSize,
				avatarSize);
		overlapRatio = typedArray.getFloat(R.styleable.SDAvatarListLayout_avatarOverlapRatio,
				overlapRatio);
		// Caps the overlap at 1; at that value realWidth becomes 0 and all avatars stack on one
		// spot. Smaller values are kept as given.
		overlapRatio = overlapRatio > 1 ? 1 : overlapRatio;
		// Init avatar stack views
		initAvatars();
		typedArray.recycle();
	}

	/**
	 * 初始化头像控件
	 */
	private void initAvatars() {
		setHorizontalScrollBarEnabled(false);
		final RelativeLayout layout = new RelativeLayout(context);
		// Step between neighbouring avatars: with a size of 100 px and a ratio of 0.3, realWidth
		// is 100 - 30 = 70.
		final int realWidth = avatarSize - (int) (avatarSize * overlapRatio);
		avatarViews = new ArrayList<>(avatarCount);
		for (int i = 0; i < avatarCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setId(imageView.hashCode() + i);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					avatarSize, avatarSize);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Index i sits at realWidth * (count - i - 1), so with five avatars and a step of 70
			// the margins run 280, 210, 140, 70, 0. The last index is therefore leftmost and,
			// being added last, is drawn on top.
			layoutParams.setMargins(realWidth * (avatarCount - i - 1), 0, 0, 0);
			layout.addView(imageView, layoutParams);
			avatarViews.add(imageView);
		}
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		addView(layout);
	}

	private void hideAvatars() {
		for (ImageView view : avatarViews) {
			view.setVisibility(GONE);
		}
	}

	public void setAvatarImages(List<Integer> resIds) {
		if (resIds == null) {
			return;
		}
		hideAvatars();
		// Filling starts at the last index, which is the leftmost view, so the first resource
		// appears at the left.
		int currentViewPosition = avatarCount - 1;
		for (int resId : resIds) {
			avatarViews.get(currentViewPosition).setImageResource(resId);
			avatarViews.get(currentViewPosition).setVisibility(VISIBLE);
			// Stops once index 0 is filled, so resources beyond avatarCount are dropped; a shorter
			// list leaves the remaining views hidden.
			if (currentViewPosition-- == 0)
				break;
		}
	}

	/**
	 * Allows you to assign a listener to be notified when avatar views are ready
	 *
	 * @param callback callback
	 */
	public void setAvatarListListener(AvatarsCallback callback) {
		hideAvatars();
		callback.onAvatarsReady(avatarViews);
	}
}
