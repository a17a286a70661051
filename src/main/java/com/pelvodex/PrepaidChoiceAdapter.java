/*
 * List adapter of text rows, each with a radio button, that reports the chosen row to a Handler.
 * Tapping a row or toggling its radio posts a Message. Its what is the adapter's mode (102, 103 or
 * 104), obj holds the row text, and arg1 holds the position for mode 104 only. Any other mode
 * leaves what at 0.
 */
package com.pelvodex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class PrepaidChoiceAdapter extends BaseAdapter{

	// the context of the android instance
	public Context context = null;

	public int selectedMode = -1;// decides the message type sent on a click

	public List<String> items = null;

	public Handler handler = null;

	public PrepaidChoiceAdapter(Context context, int mode, List<String> items,
			Handler handler) {
		super();
		this.context = context;
		this.selectedMode = mode;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos = position;
		// Rows are inflated once and then recycled; the holder stored in the tag avoids repeating
		// the findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					ResourceUtil.getLayoutId("paycenter_item_choice"), null);
			holder.radio = (RadioButton) convertView
					.findViewById(ResourceUtil.getId("ck_prepaid_choice"));
			holder.label = (TextView) convertView
					.findViewById(ResourceUtil.getId("tv_prepaid_value"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String text = items.get(position);
		holder.label.setText(text);
		final RadioButton radio = holder.radio;
		// Set on every call, not only when the row is inflated, because a recycled row must report
		// its new position and text; setting a new listener replaces the old one.
		radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// isChecked is not read, so unchecking posts a message just as checking
						// does.
						Message msg = Message.obtain();
						if (selectedMode == 102) {
							msg.what = 102;
						} else if (selectedMode == 103) {
							msg.what = 103;
						}
						else if (selectedMode == 104) {
							msg.what = 104;
							msg.arg1 = pos;
						}
						msg.obj = text;
						handler.sendMessage(msg);

					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!radio.isChecked()) {
					radio.setChecked(true); // the radio's listener sends the message
					return;
				}
				// Reached only when the radio is already checked; setChecked(true) would then not
				// fire the listener, so the message is sent here instead.
				Message msg = Message.obtain();
				if (selectedMode == 102) {
					msg.what = 102;
				} else if (selectedMode == 103) {
					msg.what = 103;
				}
				else if (selectedMode == 104) {
					msg.what = 104;
					msg.arg1 = pos;
				}
				msg.obj = text;
				handler.sendMessage(msg);

			}
		});
		return convertView;
	}

	public class ViewHolder {

		public TextView label;

		public RadioButton radio;

	}
}
