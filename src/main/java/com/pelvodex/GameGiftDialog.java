/*
 * Shows a game's gift codes in a dialog: the constructor sets the layout and wires the views, and
 * each onStart requests the detail for the current gameId, showing a loading indicator until the
 * reply arrives. Network callbacks post their work onto the icon view, so the dialog's views are
 * only touched on the UI thread; success fills the icon, name and the nested GameGiftAdapter, and
 * failure shows a toast. setGameId should run before the dialog starts, since the request reads
 * gameId and the adapter uses it to report copies and to reset its copied-row map. Copying a code
 * puts it on the clipboard, reports the copy and changes that row's button background.
 */
package com.pelvodex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountBiz;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.business.bean.GameGiftDetailBean;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.ui.Loading;
import com.pelvodex.paymentuserinfo.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏礼包dialog
 */
public class GameGiftDialog extends BaseDialog {

    public ImageView iconView;
    public TextView nameView;
    /**
     * Created with the dialog and reused across loads; showDetail replaces its rows each time.
     */
    public final GameGiftAdapter adapter = new GameGiftAdapter();

    /**
     * Empty until setGameId runs; loadGiftDetail sends whatever value it holds.
     */
    public String gameId = "";
    public Loading loadingView;
    public final ImageLoader imageLoader;

    public GameGiftDialog(Context context) {
        super(context);
        setLayout("mmy_dialog_game_gift");
        // setLayout runs before bindViews because bindViews looks up views by id in that layout.
        imageLoader = new ImageLoader();
        bindViews();
    }

    /**
     * Each view is looked up once; the list gets the shared adapter so later setItems calls
     * refresh it, and the close label only dismisses the dialog.
     */
    public final void bindViews() {
        iconView = (ImageView) findViewById(ResourceUtil.getId("iv_game_icon"));
        nameView = (TextView) findViewById(ResourceUtil.getId("tv_game_name"));
        loadingView = (Loading) findViewById(ResourceUtil.getId("loading_wait"));
        MyListView listView = (MyListView) findViewById(ResourceUtil.getId("lv_game_gift"));
        listView.setAdapter(adapter);
        TextView closeView = (TextView) findViewById(ResourceUtil.getId("tv_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void loadGiftDetail() {
        loadingView.setVisibility(View.VISIBLE);
        // The callback below reaches the dialog's views only through iconView.post.
        AccountFactory.createFactory(getContext().getApplicationContext()).getGameGiftDetailsData(gameId, new TypedResponseCallBack<GameGiftDetailBean>() {
            @Override
            public void onSuccess(final GameGiftDetailBean detail) {
                // A null detail is ignored, which leaves the loading indicator visible.
                if (detail != null && iconView != null) {
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            showDetail(detail);
                        }
                    });
                }
            }

            @Override
            public void onFail(final String message) {
                // Failure shows the returned message and hides the loading indicator, but keeps
                // any rows from a previous load.
                if (iconView != null) {
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            PaymentToast.ToastShort(getContext(), message);
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Also hands the id to the adapter, which starts a fresh copied map, so copy marks from a
     * previous game do not carry over.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
        adapter.setGameId(gameId);
    }

    /**
     * Reached through iconView.post from the success callback, so it runs on the UI thread.
     */
    public final void showDetail(GameGiftDetailBean detail) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The icon is requested with key 0 and the apk id; on success its bitmap goes through
        // ViewUtils.processBitmap with 10 before display, and on failure a fallback drawable is
        // set as the background.
        imageLoader.load(Integer.valueOf(0),  detail.getApkicon(),
                new ImageLoader.Callback() {

                    @Override
                    public void onLoadSuccess(Integer position, Drawable drawable) {
                        if (iconView != null) {
                            // A null drawable casts to null and is skipped by the check below; a
                            // drawable of another type would throw ClassCastException.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            if (bitmapDrawable != null) {
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                iconView.setImageBitmap(ViewUtils.processBitmap(bitmap, 10));
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Integer position) {
                        if (iconView != null) {
                            iconView.setBackgroundResource(ResourceUtil.getDrawableId("pay_finegame_icon"));
                        }
                    }
                }, detail.getApkid());
        nameView.setText(detail.getApkname());
        // A null list empties the adapter, as GameGiftAdapter.setItems shows.
        adapter.setItems(detail.getList());
    }

    /**
     * Only mode "1" lets copiedMap decide a row's button background in getView; in any other mode
     * every row shows the copy_false background.
     */
    public void setCopyMode(String copyMode) {
        adapter.setCopyMode(copyMode);
    }

    /**
     * Renders gift rows with name, description, end time and code, plus a copy button whose
     * background reflects which rows were copied for the current game id.
     */
    public static class GameGiftAdapter extends BaseAdapter {

        /**
         * The adapter's own list, final so the instance never changes; setItems refills it.
         */
        public final List<GameGiftDetailBean.ItemBean> items = new ArrayList<GameGiftDetailBean.ItemBean>();

        /**
         * Positions of status "0" rows copied successfully; null until setGameId runs, and every
         * use checks for null.
         */
        public Map<Integer, Boolean> copiedMap;

        public String gameId = "";

        public String copyMode = "1";

        /**
         * Sends the report for the current gameId with the gift and code ids, then toasts success
         * or failure; the clipboard copy has already happened when this is called.
         */
        public final void reportGiftCopy(final Context context, String gbid, String codeId, final ImageButton copyButton) {
            AccountBiz.getInstance(context).reportGetGameGift(gameId, gbid, codeId,
                    new TypedResponseCallBack<String>() {

                        @Override
                        public void onSuccess(String result) {
                            PaymentToast.ToastShort(context, "复制成功！");
                        }

                        @Override
                        public void onFail(String result) {
                            PaymentToast.ToastShort(context, "复制失败！");
                        }

                    });
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
            if (copiedMap != null && copiedMap.size() > 0) {
                copiedMap.clear();
            }
            // A new map replaces the old one in both cases, so every row starts uncopied after a
            // game change.
            copiedMap = new HashMap<Integer, Boolean>();
        }

        public void setItems(List<GameGiftDetailBean.ItemBean> list) {
            // Copies the elements into the adapter's own list, so later changes to the caller's
            // list do not alter the rows.
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void setCopyMode(String copyMode) {
            this.copyMode = copyMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.size() > position ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are inflated without a parent and reused as given; with no holder, each
                // bind looks its views up again.
                view = View.inflate(parent.getContext(), ResourceUtil.getLayoutId("mmy_item_dialog_game_gift"), null);
            }
            // Positions at or past the end and null items return the view unchanged, so a recycled
            // view keeps its previous content.
            if (position < getCount()) {
                final GameGiftDetailBean.ItemBean item = items.get(position);
                if (item == null) {
                    return view;
                }
                TextView nameView = (TextView) view.findViewById(ResourceUtil.getId("tv_gift_name"));
                nameView.setText(item.getGiftname());
                TextView desView = (TextView) view.findViewById(ResourceUtil.getId("tv_gift_des"));
                desView.setText(item.getDesc());
                TextView endTimeView = (TextView) view.findViewById(ResourceUtil.getId("tv_gift_end_time"));
                endTimeView.setText(item.getLowertime());
                final TextView codeView = (TextView) view.findViewById(ResourceUtil.getId("tv_exchange_code"));
                codeView.setText(item.getCode());
                final ImageButton copyButton = (ImageButton) view.findViewById(ResourceUtil.getId("btn_copy"));
                // A new listener is set on every bind, capturing this row's position, item and
                // code view.
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clipboard text comes from the code view, which holds item.getCode()
                        // set just above.
                        if (ViewUtils.copyText(v.getContext(),
                                codeView.getText())) {
                            reportGiftCopy(v.getContext(), item.getGbid(), item.getCode_id(), copyButton);
                            copyButton.setBackgroundResource(ResourceUtil.getDrawableId("mmy_game_gift_dialog_copy_false"));
                            // Only status "0" rows are tracked: copying row 2 stores 2 → true, so
                            // the next bind of position 2 in mode "1" keeps the copy_false
                            // background.
                            if (item.getStatus().equals("0") && copiedMap != null) {
                                copiedMap.put(position, true);
                            }
                        } else {
                            PaymentToast.ToastShort(v.getContext(), "复制失败！");
                            copyButton.setBackgroundResource(ResourceUtil.getDrawableId("mmy_game_gift_dialog_copy"));
                            // A failed copy drops the mark so the row goes back to the copy
                            // background.
                            if (item.getStatus().equals("0") && copiedMap != null) {
                                copiedMap.remove(position);
                            }
                        }
                    }
                });
                //copyMode为1且状态为0时，按是否已复制显示按钮背景
                if (copyMode.equals("1") && item.getStatus().equals("0")) {
                    // Keys are list positions, so a mark stays with the position, not the item,
                    // when setItems loads a different list.
                    if (copiedMap != null && copiedMap.containsKey(position)) {
                        copyButton.setBackgroundResource(ResourceUtil.getDrawableId("mmy_game_gift_dialog_copy_false"));
                    } else {
                        copyButton.setBackgroundResource(ResourceUtil.getDrawableId("mmy_game_gift_dialog_copy"));
                    }
                } else {
                    // Rows in another mode or with another status always show copy_false, whatever
                    // their copy history.
                    copyButton.setBackgroundResource(ResourceUtil.getDrawableId("mmy_game_gift_dialog_copy_false"));
                }
            }
            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadGiftDetail();
    }
}
