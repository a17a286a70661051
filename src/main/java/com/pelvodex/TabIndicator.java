package com.pelvodex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签条：在容器(横向的 LinearLayout)里按标题排出页签，选中的页签换文字颜色并显示下方的指示条
 */
public class TabIndicator {

	public interface OnTabClickListener {
		void onTabClick(int position, View tabView);
	}

	public Context context;
	public List<TextView> titleViews = new ArrayList<TextView>();
	public List<View> indicatorViews = new ArrayList<View>();
	public int normalColor;
	public int selectedColor;
	/** PaymentConstants.TAB_NO_PAY_FLAG：非支付界面的页签 */
	public int flag;
	public OnTabClickListener listener;

	/**
	 * @param normalColorRes 未选中时的文字颜色资源
	 * @param selColorRes 选中时的文字颜色资源
	 * @param indicatorDrawableRes 选中页签下方指示条的图片资源
	 */
	public TabIndicator(Context context, View container, List<String> titles, int normalColorRes, int selColorRes,
			int indicatorDrawableRes, int flag) {
		this.context = context;
		this.normalColor = context.getResources().getColor(normalColorRes);
		this.selectedColor = context.getResources().getColor(selColorRes);
		this.flag = flag;
		ViewGroup group = (ViewGroup) container;
		int indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setGravity(Gravity.CENTER);
			TextView title = new TextView(context);
			title.setText(titles.get(i));
			title.setGravity(Gravity.CENTER);
			tab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			View indicator = new View(context);
			indicator.setBackgroundResource(indicatorDrawableRes);
			tab.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, indicatorHeight));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
					if (listener != null) {
						listener.onTabClick(position, v);
					}
				}
			});
			group.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			titleViews.add(title);
			indicatorViews.add(indicator);
		}
	}

	public void setOnTabClickListener(OnTabClickListener l) {
		listener = l;
	}

	/**
	 * 选中第 position 个页签
	 */
	public void setCurrentTab(int position) {
		for (int i = 0; i < titleViews.size(); i++) {
			boolean selected = i == position;
			titleViews.get(i).setTextColor(selected ? selectedColor : normalColor);
			indicatorViews.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
