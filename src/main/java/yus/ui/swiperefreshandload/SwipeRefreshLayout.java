/*
 * Adds pull-up loading to the support library's pull-to-refresh layout. dispatchTouchEvent
 * remembers where a touch went down. When the touch lifts more than the slop higher, it asks
 * canLoad whether the list child is at its end; if so, it sets loading and calls the
 * OnLoadListener. loading then blocks further loads until the caller passes false to setLoading.
 */
package yus.ui.swiperefreshandload;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 下拉刷新（支持库SwipeRefreshLayout）加上拉加载更多：列表已到底部时向上拉动触发OnLoadListener
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/** BOTH：下拉刷新和上拉加载；PULL_FROM_START：只下拉刷新 */
	public enum Mode {
		BOTH, PULL_FROM_START
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = true;// 列表未占满一屏时是否也可以加载
	private boolean loading;
	private OnLoadListener onLoadListener;
	private final int touchSlop;
	private float downY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	/** 四个进度颜色的资源id */
	public void setColor(int color1, int color2, int color3, int color4) {
		setColorSchemeResources(color1, color2, color3, color4);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// downY minus the current y is positive for an upward drag. Down at 800 and up at 760
			// with slop 16 gives 40, so a load can start.
			if (downY - ev.getY() > touchSlop && canLoad()) {
				loading = true;
				onLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoad() {
		// 列表是刷新圆圈(ImageView)以外的子View
		View target = getChildAt(0) instanceof ImageView ? getChildAt(1) : getChildAt(0);
		// With loadNoFull false the list must also be able to scroll back up. A list that cannot,
		// such as one shorter than the screen, then never loads.
		return mode == Mode.BOTH && onLoadListener != null && !loading
				&& !isRefreshing() && !ViewCompat.canScrollVertically(target, 1)
				&& (loadNoFull || ViewCompat.canScrollVertically(target, -1));
	}
}
