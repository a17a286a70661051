package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.GameGiftDialog;
import com.pelvodex.ImageLoader;
import com.pelvodex.ResourceUtil;
import com.pelvodex.UserActionBroadcastReceiver;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.business.bean.GameGiftBean;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.ui.GameInfoRequest;
import com.pelvodex.paymentuserinfo.ui.MyListView;
import com.pelvodex.paymentuserinfo.ui.PaymentLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包中心(悬浮菜单的"礼包"): 有礼包的游戏列表. 点一行看这个游戏的礼包(GameGiftDialog), 下载按钮下载游戏(PaymentLoader).
 * /api/gift/games → {list: [GameGiftBean]}; 行布局 mmy_item_game_gift: iv_game_icon, tv_game_name, tv_gift_nums,
 * iv_gift_state, btn_download(Button), progressbar(ProgressBar)
 */
public class MmyGiftActivity extends Activity {

	public final List<GameGiftBean> games = new ArrayList<GameGiftBean>();
	public final ImageLoader imageLoader = new ImageLoader();
	public MyListView listView;
	public UserActionBroadcastReceiver receiver;
	/** 下载按钮建的下载器, 关闭时注销它们的安装广播接收器 */
	public final List<PaymentLoader> loaders = new ArrayList<PaymentLoader>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listView = new MyListView(this, null);
		listView.setAdapter(new GameAdapter());
		setContentView(listView);
		receiver = UserActionBroadcastReceiver.register(this);
		GameInfoRequest.post(this, "/api/gift/games", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray list = result.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					games.add(new GameGiftBean(list.optJSONObject(i)));
				}
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}

			@Override
			public void onFail(String message) {
				PaymentToast.ToastShort(MmyGiftActivity.this, message);
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		for (PaymentLoader loader : loaders) {
			unregisterReceiver(loader.installedReceiver);
		}
		super.onDestroy();
	}

	/** 游戏的礼包 */
	public final void showGifts(GameGiftBean game) {
		GameGiftDialog dialog = new GameGiftDialog(this);
		dialog.setGameId(game.getApkid());
		dialog.show();
	}

	public class GameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(ResourceUtil.getLayoutId("mmy_item_game_gift"), parent, false);
			final GameGiftBean game = games.get(position);
			((TextView) view.findViewById(ResourceUtil.getId("tv_game_name"))).setText(game.getApkname());
			((TextView) view.findViewById(ResourceUtil.getId("tv_gift_nums"))).setText(game.getGift_nums());
			((ImageView) view.findViewById(ResourceUtil.getId("iv_gift_state")))
					.setImageResource(game.getStatusButtonRes());
			final ImageView icon = (ImageView) view.findViewById(ResourceUtil.getId("iv_game_icon"));
			icon.setTag(Integer.valueOf(position));
			imageLoader.load(Integer.valueOf(position), game.getApkicon(), new ImageLoader.Callback() {
				@Override
				public void onLoadSuccess(Integer position, Drawable drawable) {
					if (position.equals(icon.getTag())) {
						icon.setImageDrawable(drawable);
					}
				}
			}, game.getApkid());
			game.setPosition(position);
			game.setProgressBar((ProgressBar) view.findViewById(ResourceUtil.getId("progressbar")));
			final Button download = (Button) view.findViewById(ResourceUtil.getId("btn_download"));
			download.setText(game.getButtion_txt());
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentLoader loader = new PaymentLoader(MmyGiftActivity.this, game.wrapperToGameInfo(), download, listView);
					loaders.add(loader);
					loader.onDownloadClicked();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGifts(game);
				}
			});
			return view;
		}
	}
}
