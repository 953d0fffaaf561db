/*
 * Drag layer for the composer that lets the user drag recipient chips between the To, Cc and Bcc
 * fields of the header. onFinishInflate binds the views, registers the three RecipientLayouts as
 * drop targets, and gives each a listener. The listener creates a floating RecipientDragView and
 * hands it to the ViewDragHelper built in onAttachedToWindow. That helper's callback hides the
 * source chip, scrolls the ScrollView while the view nears an edge, and on release moves the
 * addresses to the field under the view's centre. All touch input is routed through the helper, so
 * attachment must come before any drag or touch.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.widget.drag.DragLayer;
import com.zalvono.dsmail.widget.recipient.RecipientDragInfo;
import com.zalvono.dsmail.widget.recipient.RecipientDragView;
import com.zalvono.dsmail.widget.recipient.RecipientLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComposerDragLayer extends DragLayer {

	@BindView(R.id.id_widget_composer_scrollview) ScrollView mScrollView;
	@BindView(R.id.id_widget_composer_header_view) ComposerHeaderView mComposerHeaderView;
	@BindView(R.id.anchor_to_base) Space mAnchorToTop;
	/**
	 * The field name says Bcc bottom, but it is bound to anchor_subject_base. It is used as the
	 * lower reference for auto-scroll.
	 */
	@BindView(R.id.anchor_subject_base) Space mAnchorBccBottom;

	/**
	 * Kept in To, Cc, Bcc order. On release, the first layout whose rect holds the drag view's
	 * centre wins.
	 */
	private List<RecipientLayout> mDropTargetList = new ArrayList<>();
	/**
	 * Null until onAttachedToWindow. The drag listener and both touch methods dereference it.
	 */
	private ViewDragHelper mDragHelper;

	public ComposerDragLayer(Context context) {
		super(context);
	}

	public ComposerDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComposerDragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();

		ButterKnife.bind(this);

		mDropTargetList.add(mComposerHeaderView.mEditTextViewTo);
		mDropTargetList.add(mComposerHeaderView.mEditTextViewCc);
		mDropTargetList.add(mComposerHeaderView.mEditTextViewBcc);

		// The drag view starts at 0,0 and is then shown at the dragged chip's position in this
		// layer. captureChildView bypasses tryCaptureView and uses pointer id 0.
		RecipientLayout.EventListener listener = info -> {
			RecipientDragView dragView = new RecipientDragView(
					getContext(), this, 0, 0, info);
			final View view = info.getDraggedView();
			int[] loc = new int[2];
			getLocationInDragLayer(view, loc);
			dragView.show(loc[0], loc[1]);

			mDragHelper.captureChildView(dragView, 0);
		};
		mComposerHeaderView.mEditTextViewTo.setEventListener(listener);
		mComposerHeaderView.mEditTextViewCc.setEventListener(listener);
		mComposerHeaderView.mEditTextViewBcc.setEventListener(listener);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			// Buffers reused on every move, so position updates don't allocate new arrays for the
			// anchors.
			int[] mLocForTo = new int[2];
			int[] mLocForBcc = new int[2];
			// Only floating RecipientDragViews can be captured, so other children of this layer
			// are never dragged by the helper.
			@Override public boolean tryCaptureView(View child, int pointerId) {
				return child instanceof RecipientDragView;
			}

			@Override public void onViewCaptured(View capturedChild, int activePointerId) {
				super.onViewCaptured(capturedChild, activePointerId);
				RecipientDragInfo dragInfo = ((RecipientDragView)capturedChild)
						.getDragInfo();
				// Hides the original chip while the floating copy is moving. Every release branch
				// makes it visible again.
				dragInfo.getDraggedView().setVisibility(INVISIBLE);
			}

			// Hit-testing uses the centre of the drag view's global visible rect. For example, a
			// rect of (100,400)-(300,440) has centre (200,420), which lands in a Cc rect of
			// (0,380)-(720,460). Dropping on the source field or on no field only restores
			// visibility. A different field gets the addresses removed from the old layout first,
			// then added to the new one.
			@Override public void onViewReleased(View releasedChild, float xvel, float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);

				RecipientDragView dragView = (RecipientDragView)releasedChild;
				RecipientDragInfo dragInfo = dragView.getDragInfo();
				Rect dragViewRect = new Rect();
				releasedChild.getGlobalVisibleRect(dragViewRect);
				RecipientLayout newLocation = null;
				for (RecipientLayout layout : mDropTargetList) {
					Rect layoutRect = new Rect();
					layout.getGlobalVisibleRect(layoutRect);
					if (layoutRect.contains(dragViewRect.centerX(), dragViewRect.centerY())) {
						newLocation = layout;
						break;
					}
				}

				if (newLocation != null) {
					RecipientLayout oldLocation = dragInfo.getDragSource();
					if (newLocation == oldLocation) {
						dragInfo.getDraggedView().setVisibility(VISIBLE);
					} else {
						List<EmailAddress> emailAddressList = dragInfo.getEmailAddressList();
						dragInfo.getDraggedView().setVisibility(VISIBLE);
						oldLocation.removeEmailAddressList(emailAddressList);
						newLocation.addEmailAddressList(emailAddressList);
					}
				} else {
					dragInfo.getDraggedView().setVisibility(VISIBLE);
				}

				// The floating view is removed and recycled only after the drop outcome is
				// applied, since dragInfo is read from it above.
				removeView(releasedChild);
				dragView.recycle();
			}

			@Override public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);

				final int[] coordinates = new int[2];
				getLocationInDragLayer(changedView, coordinates);

				// The anchors are located relative to mScrollView, which stops the walk before the
				// scroll view's own scroll offset is applied.
				getLocationInRelativeToAscendant(mAnchorToTop, mLocForTo, mScrollView);
				getLocationInRelativeToAscendant(mAnchorBccBottom, mLocForBcc, mScrollView);

				final int yTo = mLocForTo[1];
				final int yBcc = mLocForBcc[1];
				final int dragViewTop = coordinates[1];
				final int dragViewBottom = dragViewTop + changedView.getHeight();
				final int realTop = getTop();
				final int realBottom = getBottom();

				// auto-scroll when the dragged view enters the top or bottom sixth of the layer
				final int scrollRegion = getHeight() / 6;
				int yTopOffset = 0;
				int yBottomOffset = 0;
				// With height 1200, scrollRegion is 200. With scrollY and top both 0, yTopOffset
				// is 200 and yBottomOffset is 1000.
				yTopOffset += scrollRegion + getScrollY() + realTop;
				yBottomOffset += getScrollY() + realBottom - scrollRegion;

				// Scrolls only when the top anchor lies above the layer's top and the drag view is
				// within the top band. The bottom case mirrors this with the lower anchor. The
				// scroll uses the drag delta dy, so it follows the direction of finger movement.
				if (yTo < realTop && dragViewTop < yTopOffset) {
					mScrollView.smoothScrollBy(0, dy);
				} else if (yBcc >= realBottom && dragViewBottom > yBottomOffset) {
					mScrollView.smoothScrollBy(0, dy);
				}
			}

			// Both clamps return the proposed position unchanged, so the floating view follows the
			// pointer without bounds.
			@Override public int clampViewPositionHorizontal(View child, int left, int dx) {
				return left;
			}

			@Override public int clampViewPositionVertical(View child, int top, int dy) {
				return top;
			}
		});
	}

	/**
	 * Starts from 0,0, so the result is the descendant's own top-left corner mapped toward
	 * topAncestor.
	 */
	public float getLocationInRelativeToAscendant(@NonNull View descendant, @NonNull int coordinates[],
			@NonNull View topAncestor) {
		coordinates[0] = 0;
		coordinates[1] = 0;
		return getDescendantCoordRelativeToAscendant(descendant, coordinates, topAncestor);
	}

	/**
	 * Maps the point through the descendant's matrix and adds its left and top. It then climbs
	 * through each parent, applying its matrix and adding its left/top minus its scroll, until
	 * reaching topAncestor or a non-View parent. topAncestor itself is excluded. For example, a
	 * view at (10,20) in a parent with top 100 and scrollY 30, directly under topAncestor, gives
	 * (10,90). The returned factor is the product of the scaleX values along the path.
	 */
	public float getDescendantCoordRelativeToAscendant(View descendant, int[] coordinates, View topAncestor) {
		float factor = 1.0f;
		ViewParent viewParent = descendant.getParent();
		float[] pointF = new float[2];
		pointF[0] = coordinates[0];
		pointF[1] = coordinates[1];
		descendant.getMatrix().mapPoints(pointF);
		factor *= descendant.getScaleX();
		pointF[0] += descendant.getLeft();
		pointF[1] += descendant.getTop();
		while (viewParent instanceof View && viewParent != topAncestor) {
			View view = (View)viewParent;
			view.getMatrix().mapPoints(pointF);
			factor *= view.getScaleX();
			pointF[0] += (view.getLeft() - view.getScrollX());
			pointF[1] += (view.getTop() - view.getScrollY());
			viewParent = viewParent.getParent();
		}

		coordinates[0] = Math.round(pointF[0]);
		coordinates[1] = Math.round(pointF[1]);
		return factor;
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Always consumes the event, so touches that reach this layer never pass to views behind
		// it.
		return true;
	}
}
