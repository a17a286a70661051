package com.pelvodex.paymentuserinfo.floatmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.FloatMenu;
import com.pelvodex.MenuItem;

import java.util.List;

/**
 * 悬浮菜单展开后的一排菜单项: 图标在上, 标题在下
 */
public class FloatMenuView extends LinearLayout {

	public interface OnMenuItemClickListener {
		/** 点了第 position 项 */
		void onItemClick(int position, String title);

		/** 菜单收起了 */
		void dismiss();
	}

	public FloatMenuView(Context context, List<MenuItem> items, final OnMenuItemClickListener listener) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = FloatMenu.dipToPx(6, context);
		int iconSize = FloatMenu.dipToPx(26, context);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			final MenuItem item = items.get(i);
			LinearLayout itemView = new LinearLayout(context);
			itemView.setOrientation(VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(padding, 0, padding, 0);
			ImageView icon = new ImageView(context);
			icon.setImageBitmap(item.icon);
			itemView.addView(icon, new LayoutParams(iconSize, iconSize));
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextColor(item.titleColor);
			title.setTextSize(11);
			itemView.addView(title);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(position, item.getTitle());
				}
			});
			addView(itemView);
		}
	}
}
