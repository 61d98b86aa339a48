/*
 * Pull-to-refresh ListView whose header sits hidden above the first row through negative top
 * padding and is revealed as the user drags down from the top. onScroll records which row is first
 * visible. onTouchEvent tracks a drag from the top, moves the header by a third of the finger
 * travel, and steps through the pull, release and refreshing states. updateHeaderState redraws the
 * arrow, progress bar and texts for each state. Drags are only tracked after setRefreshListener,
 * and the caller must call resetHeader when its refresh finishes to hide the header again.
 */
package cn.com.calrenia.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.CityAdapter;
import cn.com.calrenia.util.TimeUtil;

public class RTPullListView extends ListView implements OnScrollListener {

	/**
	 * Shares the value 3 with STATE_DONE, so the starting state behaves exactly like done in every
	 * comparison and switch.
	 */
	private final static int STATE_HIDDEN = 3;
	private final static int STATE_RELEASE = 0;
	private final static int STATE_PULL = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int STATE_DONE = 3;
	/**
	 * Treated like refreshing: touch handling ignores both drags and releases while the header is
	 * in this state.
	 */
	private final static int STATE_RESERVED = 4;
	private LayoutInflater inflater;
	private LinearLayout headerView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/**
	 * Natural header height, measured once in initHeader; it is both the hide offset and the pull
	 * distance, in header pixels, needed to reach release.
	 */
	private int headerHeight;
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int visibleCount;
	/**
	 * Finger y where tracking began; the header offset is (y - startY) / 3.
	 */
	private int startY;
	private boolean isTracking;
	private int headerState;
	/**
	 * Set on entering release, so that dropping back to pull plays the reverse arrow animation
	 * once.
	 */
	private boolean flipped;
	private PullRefreshListener refreshListener;
	/**
	 * False until setRefreshListener, so a plain list ignores pull gestures.
	 */
	private boolean refreshEnabled;
	/**
	 * While false, onScroll jumps back to position 0, the header, whenever position 1 becomes the
	 * first visible row. It turns false only when a pull is pushed back above its start, and true
	 * again on the next touch-down at the top.
	 */
	private boolean scrollToTopPending;

	public RTPullListView(Context context) {
		super(context);
		initHeader(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context c) {
		inflater = LayoutInflater.from(c);
		headerView = (LinearLayout) inflater
				.inflate(R.layout.pulllist_head, null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before it has a parent. Example: a natural height of 60 gives a
		// top padding of -60, which hides it completely.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header, so it is always position 0 and firstVisibleItem == 0
		// means the list is at its top.
		this.addHeaderView(headerView, null, false);
		this.setOnScrollListener(this);
		// The arrow turns to -180 degrees over 250 ms and stays there because of fillAfter;
		// flipDownAnimation turns it back over 200 ms.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		headerState = STATE_HIDDEN;
		refreshEnabled = false;
		scrollToTopPending = true;
		// Runs after addHeaderView, the order ListView required on older platform versions for
		// header views.
		initAdapter();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		this.visibleCount = visibleItemCount;
		// Only while scrollToTopPending is false does reaching row 1 snap the list back to the
		// header row.
		if (this.firstVisibleItem == 1 && !scrollToTopPending) {
			setSelection(0);
		}
	}

	public void scrollToBottom() {
		setSelection(getCount() - 1);
	}

	//滚动监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	//触摸监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, every event goes straight to the ListView's own handling.
		if (refreshEnabled) {
			int y;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the header row is the first visible one, that is, when
				// the list is at its top.
				if (this.firstVisibleItem == 0 && !isTracking) {
					isTracking = true;
					scrollToTopPending = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, pull drops back to done and hides the header, while release becomes
				// refreshing and notifies the listener; refreshing ignores the lift.
				if (headerState != STATE_REFRESHING
						&& headerState != STATE_RESERVED) {
					if (headerState == STATE_PULL) {
						headerState = STATE_DONE;
						updateHeaderState();
					}
					if (headerState == STATE_RELEASE) {
						headerState = STATE_REFRESHING;
						updateHeaderState();
						notifyRefresh();
					}
				}
				// Reset after every lift, so each new gesture must start tracking again.
				isTracking = false;
				flipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				y = (int) event.getY();
				// Tracking can also begin mid-move, once scrolling up brings the header row into
				// first place.
				if (!isTracking && this.firstVisibleItem == 0) {
					isTracking = true;
					startY = y;
				}
				if (headerState != STATE_REFRESHING && isTracking
						&& headerState != STATE_RESERVED) {
					if (headerState == STATE_RELEASE) {
						setSelection(0);
						// With headerHeight 60, a 150 px drag gives 50 < 60 and falls back to
						// pull, while 180 px gives 60 and stays in release.
						if (((y - startY) / 3 < headerHeight)
								&& (y - startY) > 0) {
							headerState = STATE_PULL;
							updateHeaderState();
						} else if (y - startY <= 0) {
							headerState = STATE_DONE;
							updateHeaderState();
						}
					}
					if (headerState == STATE_PULL) {
						setSelection(0);
						// The header becomes fully visible exactly when a third of the drag
						// reaches its height, which is the point where a release will refresh.
						if ((y - startY) / 3 >= headerHeight) {
							headerState = STATE_RELEASE;
							flipped = true;
							updateHeaderState();
						} else if (y - startY <= 0) {
							headerState = STATE_DONE;
							updateHeaderState();
							// Pushing a pull back above its start disables the row-1 snap in
							// onScroll until the next touch-down.
							scrollToTopPending = false;
						}
					}
					// From done, any downward drag starts a new pull, so one gesture can go up and
					// down repeatedly.
					if (headerState == STATE_DONE) {
						if (y - startY > 0) {
							headerState = STATE_PULL;
							updateHeaderState();
						}
					}
					if (headerState == STATE_PULL) {
						// With headerHeight 60 and a 150 px drag, the padding is -60 + 50 = -10,
						// so 50 px of the header show.
						headerView.setPadding(0, (-1 * headerHeight)
								+ (y - startY) / 3, 0, 0);
					}

					if (headerState == STATE_RELEASE) {
						// Same offset as in pull: past the threshold the padding turns positive
						// and pushes the header further down.
						headerView.setPadding(0, (y - startY) / 3 - headerHeight,
								0, 0);
					}
				}
				break;
			}
		}
		// Always passed on, so the ListView still scrolls and delivers clicks during pull
		// handling.
		return super.onTouchEvent(event);
	}
	
	//更新headView
	private void updateHeaderState() {
		switch (headerState) {
		case STATE_RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsText.setText(getResources().getString(R.string.release_to_refresh));
			break;
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// Coming back from release, the arrow is animated down once; coming from done it just
			// shows.
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				tipsText.setText(getResources().getString(R.string.pull_to_refresh));
			} else {
				tipsText.setText(getResources().getString(R.string.pull_to_refresh));
			}	
			break;
		case STATE_REFRESHING:
			// Zero padding shows the whole header while the refresh runs; touch handling leaves
			// this state alone.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(R.string.refreshing));
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case STATE_DONE:
			// Hides the header again by shifting it up by its own height.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.pulltorefresh);
			tipsText.setText(this.getResources().getString(R.string.pull_to_refresh));
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Setting any listener, even null, turns pull handling on.
	 */
	public void setRefreshListener(PullRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Within this class this is the only way out of refreshing, so it must be called when the
	 * refresh finishes; it also stamps the update time.
	 */
	public void resetHeader() {
		headerState = STATE_DONE;
		lastUpdatedText.setText(getResources().getString(R.string.updating) + TimeUtil.formatNow());
		updateHeaderState();
		invalidateViews();
		setSelection(0);
	}

	private void notifyRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * Shows the refreshing header without calling the listener, so the caller starts its own work.
	 */
	public void startRefreshing() {
		headerState = STATE_REFRESHING;
		updateHeaderState();
	}

	/**
	 * A positive layout height is measured exactly; otherwise the height spec is unspecified, so
	 * the header reports its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public static abstract interface PullRefreshListener {
		public abstract void onRefresh();
	}
	
	/**
	 * Replaces the adapter with a new CityAdapter and refreshes the update-time label.
	 */
	public void initAdapter() {
		lastUpdatedText.setText(getResources().getString(R.string.updating) + TimeUtil.formatNow());
		CityAdapter adapter = new CityAdapter(getContext());
		super.setAdapter(adapter);
	}


}
