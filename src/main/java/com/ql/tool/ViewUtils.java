/*
 * Singleton of view helpers for snapshots, ancestor search, offsets relative to the content root
 * and window, gesture binding and finger scribbling. Gesture binding installs a SwipeTouchListener
 * and maybe a LongClickListener, which share the longPressed flag. Scribbling runs in a loop:
 * ScribbleTask.startScribble calls enableScribble, which installs a DrawTouchListener. Its stroke
 * bounds come back to the task, and after a pause a CaptureRunnable crops them via captureArea and
 * starts the next round.
 */
package com.ql.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ql.tool.app.AppContext;

public class ViewUtils {
	private ViewUtils() {

	}

	private static ViewUtils instance = new ViewUtils();

	public static ViewUtils getInstance() {
		return instance;
	}

	/**
	 * 累加View相对root的偏移
	 * 
	 * @param child
	 * @param root
	 *            范围
	 * @param offset
	 */
	private void accumulateOffset(View child, ViewGroup root, int[] offset) {
		// Root must be an ancestor of child, since the climb stops only on reaching it or null.
		if (child == null || root == null || child == root) {
			return;
		}
		// A view at left 10 inside a group at left 30 below root adds up to 40; each view's own
		// scroll is taken off its position.
		offset[0] += child.getLeft() - child.getScrollX();
		offset[1] += child.getTop() - child.getScrollY();
		accumulateOffset((View) child.getParent(), root, offset);
	}

	/**
	 * 截取指定区域快照
	 * 
	 * @param view
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @return
	 */
	public Bitmap captureArea(View view, int startX, int startY, int endX, int endY) {
		Bitmap result = null;
		if (view != null) {
			// The whole view is rendered first and then cropped to the range.
			Bitmap source = captureView(view, true);

			// Bounds are clamped to the snapshot, and each side keeps at least 1 px: in a 100x80
			// view, (-5,10,150,5) becomes (0,10,100,11), a 100x1 crop. A start beyond the view's
			// size still makes createBitmap throw.
			startX = startX < 0 ? 0 : startX;
			startY = startY < 0 ? 0 : startY;
			if (endX <= startX) {
				endX = startX + 1;
			}
			if (endX > source.getWidth()) {
				endX = source.getWidth();
			}
			if (endY <= startY) {
				endY = startY + 1;
			}
			if (endY > source.getHeight()) {
				endY = source.getHeight();
			}
			result = Bitmap.createBitmap(source, startX, startY, endX - startX, endY - startY);
		}
		return result;
	}

	/**
	 * 截屏
	 * 
	 * @param view
	 * @param hd
	 *            是否高质量
	 * @return
	 */
	public Bitmap captureView(View view, boolean hd) {
		Bitmap bitmap = null;
		if (view != null) {
			// The view must have been laid out, since createBitmap rejects a zero width or height;
			// RGB_565 uses 2 bytes per pixel and has no alpha, ARGB_8888 uses 4.
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), hd ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 特定类型的父控件
	 * 
	 * @param view
	 * @param clazz
	 * @return
	 */
	public View findAncestor(View view, Class<? extends ViewGroup> clazz) {
		View parent = null;
		if (view != null) {
			do {
				// Above the root view the parent is no View, and the chain ends there.
				parent = view.getParent() instanceof View ? (View) view.getParent() : null;
				// The class must match exactly, so a subclass of clazz does not count; null means
				// none was found.
				if (parent == null || parent.getClass() == clazz) {
					return parent;
				} else {
					view = parent;
				}
			} while (true);
		}
		return parent;
	}

	/**
	 * 根节点
	 * 
	 * @param view
	 * @return
	 */
	public ViewGroup findContentRoot(View view) {
		View root = null;
		if (view != null) {
			root = view;
			// The view must sit inside an activity's content view, as the climb only ends at
			// android.R.id.content.
			while (root.getId() != android.R.id.content) {
				root = (View) root.getParent();
			}
		}
		return (ViewGroup) root;
	}

	/**
	 * 使用交互操作获取图片
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 * @param strokeWidth
	 * @param color
	 * @param listener
	 *            生成图片监听
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void enableScribble(Context context, View view, int strokeWidth, int color, TouchCaptureListener listener) {
		if (view != null) {
			// A new mutable copy of the current look becomes the canvas that strokes are painted
			// on.
			Bitmap bitmap = captureView(view, true).copy(Bitmap.Config.ARGB_8888, true);
			Canvas pathCanvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			// Replaces the view's touch listener; every call starts a new path and bitmap, so
			// later strokes go onto a new copy of the view.
			view.setOnTouchListener(new DrawTouchListener(this, path, listener, view, pathCanvas, paint));
			// Strokes show because this bitmap is the background that the listener paints on.
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	// 是否处于长按状态
	boolean longPressed;

	/**
	 * 绑定触摸手势监听
	 * 
	 * @param view
	 * @param consumeClick
	 * @param consumeSwipe
	 * @param consumeLongPress
	 * @param resetLongPressWhenUp
	 *            true则监听长按，并在抬起时重置长按标识
	 * @param swipeListener
	 *            监听滑动事件
	 * @param touchMarker
	 * @param clickListener
	 * @param onDown
	 *            按下时执行
	 * @param onUp
	 *            抬起时执行
	 * @param listenAllPoints
	 *            true则监听全部，false则只监听onTouch的点
	 */
	public void bindGestureListener(View view, boolean consumeClick, boolean consumeSwipe, boolean consumeLongPress, boolean resetLongPressWhenUp, SwipeListener swipeListener,
			TouchMarker touchMarker, ClickListener clickListener, Runnable onDown, Runnable onUp, boolean listenAllPoints) {
		// With reset, the flag stays false until a long click sets it and is cleared on lift;
		// without it, the flag is true from the start.
		if (resetLongPressWhenUp) {
			longPressed = false;
			view.setOnLongClickListener(new LongClickListener(this));
		} else {
			longPressed = true;
		}
		// listenAllPoints becomes the touch listener's return value, deciding whether events are
		// consumed.
		view.setOnTouchListener(new SwipeTouchListener(this, onDown, resetLongPressWhenUp, swipeListener, clickListener, onUp, listenAllPoints));
	}

	public interface TouchMarker {

	}

	public interface SwipeListener {
		/**
		 * 水平滑动
		 * 
		 * @param left
		 *            true为左，否则为右
		 */
		void onHorizontalSwipe(boolean left);

		/**
		 * 
		 * @param up
		 *            true为上，否则为下
		 */
		void onVerticalSwipe(boolean up);
	}

	public interface ClickListener {
		void onClick(MotionEvent event);
	}

	/**
	 * 触摸监听器
	 * 
	 */
	public interface TouchCaptureListener {
		/**
		 * 开始触摸
		 * 
		 * @param view
		 *            被触摸的视图
		 */
		void onTouchStart(View view);

		/**
		 * Bounds of a finished stroke in view coordinates.
		 */
		void onTouchEnd(View view, int minX, int minY, int maxX, int maxY);

	}

	/**
	 * 根据根布局坐标系获取视图坐标系，子布局固定间距
	 * 
	 * @param root
	 * @param absX
	 * @param absY
	 * @return
	 */
	public float[] toLocalCoords(ViewGroup root, float absX, float absY) {
		float[] result = new float[2];
		if (root != null) {
			// Subtracts root's window offset from the point; a null root gives [0,0].
			int[] rootOffsets = getOffsetInWindow(root);
			result[0] = absX - rootOffsets[0];
			result[1] = absY - rootOffsets[1];
		}
		return result;
	}

	public int[] getContentInsets(Activity activity) {
		int[] result = new int[2];
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Window window = activity.getWindow();
		View content = window.findViewById(android.R.id.content);
		// [0] is the top of the visible display frame; [1] is what the frame's height has beyond
		// the content, e.g. top 50, frame 1870 and content 1750 give [50,120].
		result[0] = rect.top;
		result[1] = (rect.height() - content.getHeight());
		return result;
	}

	/**
	 * 基于父容器的offset
	 * 
	 * @param view
	 * @param root
	 * @return
	 */
	public int[] getOffsetFromRoot(View view, ViewGroup root) {
		// Null when either argument is null.
		int[] result = null;
		if (view != null && root != null) {
			result = new int[2];
			accumulateOffset(view, root, result);
		}
		return result;
	}

	/**
	 * 基于根布局的offset
	 * 
	 * @param view
	 * @return
	 */
	public int[] getOffsetInRoot(View view) {
		int[] result = null;
		if (view != null) {
			ViewGroup root = findContentRoot(view);
			result = new int[2];
			accumulateOffset(view, root, result);
		}
		return result;
	}

	/**
	 * 加上根布局偏移量
	 * 
	 * @param view
	 * @return
	 */
	public int[] getOffsetInWindow(View view) {
		int[] result = new int[2];
		// Needs a current activity in AppContext for the insets.
		int[] offsetInRoot = getOffsetInRoot(view);
		int[] contentInsets = getContentInsets(AppContext.getInstance().getActivity());
		if (offsetInRoot != null) {
			result[0] = offsetInRoot[0];
			// Both insets are added to y only, and a null view gives [0,0].
			result[1] = offsetInRoot[1] + contentInsets[0] + contentInsets[1];
		}
		return result;
	}

	/**
	 * 停笔一段时间后自动截取涂抹区域
	 */
	public static abstract class ScribbleTask implements TouchCaptureListener {
		/**
		 * The loop runs: startScribble installs drawing with this as listener; each stroke start
		 * cancels a pending capture; each stroke end grows the box and schedules a capture after
		 * delay; the capture crops the box, calls onBitmapReady and starts the next round.
		 */
		View view;
		private Context context;
		private Handler handler;
		private long delay;
		int strokeWidth;
		private int color;
		private Runnable delayedRunnable;
		/**
		 * -1 marks an empty box; CaptureRunnable resets it after each capture.
		 */
		int minX = -1;
		int minY = -1;
		int maxX = -1;
		int maxY = -1;
		private Bitmap snapshot;

		protected abstract void onCaptured();

		/**
		 * 涂抹区域截取完成
		 * 
		 * @param scribbleBitmap
		 *            涂抹区域的图像
		 */
		protected abstract void onBitmapReady(Bitmap scribbleBitmap);

		@Override
		public void onTouchStart(View view) {
			// Taken only once, before the first stroke of this task, and kept for showSnapshot.
			if (snapshot == null) {
				snapshot = ViewUtils.getInstance().captureView(view, true);
			}
			// Each stroke starts here, so at most one capture is pending, and it fires only after
			// delay ms with no new stroke.
			handler.removeCallbacks(delayedRunnable);
			onCaptured();
		}

		@Override
		public void onTouchEnd(View view, int startX, int startY, int endX, int endY) {
			// The box is the union of all strokes since the last capture: (10,20)-(50,60) then
			// (5,30)-(40,90) give (5,20)-(50,90).
			if (minX == -1) {
				minX = startX;
			} else if (startX < minX) {
				minX = startX;
			}
			if (minY == -1) {
				minY = startY;
			} else if (startY < minY) {
				minY = startY;
			}
			if (maxX == -1) {
				maxX = endX;
			} else if (endX > maxX) {
				maxX = endX;
			}
			if (maxY == -1) {
				maxY = endY;
			} else if (endY > maxY) {
				maxY = endY;
			}
			handler.postDelayed(delayedRunnable, delay);
		}

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param handler
		 *            用于启动延时任务
		 * @param view
		 *            目标视图
		 * @param strokeWidth
		 *            绘制宽度
		 * @param color
		 *            绘制颜色
		 * @param delay
		 *            点击后不动的时间
		 */
		public ScribbleTask(Context context, Handler handler, View view, int strokeWidth, int color, long delay) {
			this.context = context;
			this.handler = handler;
			this.view = view;
			this.strokeWidth = strokeWidth;
			this.color = color;
			this.delay = delay;
			this.delayedRunnable = new CaptureRunnable(this);
		}

		public void startScribble() {
			ViewUtils.getInstance().enableScribble(context, view, strokeWidth, color, this);
		}

		public void cancelScribble() {
			// Only detaches touch handling; the painted background and any capture already posted
			// stay.
			view.setOnTouchListener(null);
		}

		public void showSnapshot() {
			// Shows the pre-scribble snapshot, which is null if no stroke has started yet.
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), snapshot));
		}
	}
}
