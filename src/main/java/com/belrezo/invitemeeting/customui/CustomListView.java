package com.belrezo.invitemeeting.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带"加载更多"底部视图的 ListView。滚到底部（底部视图露出）时，若允许加载且当前没有在加载，
 * 就调用 OnLoadMoreListener.onLoadMore()；调用方拿到数据后用 onLoadMoreComplete() 结束加载。
 */
public class CustomListView extends ListView {

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore = false;
	private boolean isLoading = false;

	private ProgressBar pb_loading;
	private TextView tv_tips;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		pb_loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pb_loading.setVisibility(View.GONE);
		footer.addView(pb_loading);
		tv_tips = new TextView(context);
		tv_tips.setText("加载更多");
		tv_tips.setVisibility(View.GONE);
		footer.addView(tv_tips);
		// Not selectable, so a tap on the footer never reaches the item click listener.
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer is the last item, so it is on screen when the visible rows reach
				// the total.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					startLoadMore();
				}
			}
		});
	}

	private void startLoadMore() {
		if (!canLoadMore || isLoading || loadMoreListener == null) {
			return;
		}
		isLoading = true;
		pb_loading.setVisibility(View.VISIBLE);
		tv_tips.setText("正在加载...");
		loadMoreListener.onLoadMore();
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** 加载结束 */
	public void onLoadMoreComplete() {
		isLoading = false;
		pb_loading.setVisibility(View.GONE);
		tv_tips.setText("加载更多");
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/** 显示或隐藏底部的提示文字 */
	public void isShowEndLoadTipsTextView(boolean isShow) {
		tv_tips.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
