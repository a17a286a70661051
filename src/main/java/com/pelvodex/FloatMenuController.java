/*
 * Builds a draggable floating menu with four entries and routes each tap to the matching screen or
 * action. The constructor resolves drawable ids by name. initMenu then pairs menuLabels and
 * iconIds by index into MenuItem objects and creates the FloatMenu once. Taps arrive only as a
 * position, so the order of both arrays decides which action runs. The account and gift entries
 * check the shared PaymentConstants.NOW_LOGIN_USER and send a signed-out user to the code-login
 * screen instead, and opening either screen hides the menu.
 */
package com.pelvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.MmyGiftActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;
import com.pelvodex.paymentuserinfo.floatmenu.FloatMenuView;

import java.util.ArrayList;

/**
 * 悬浮菜单的操作
 *
 */
public class FloatMenuController {
	
	public FloatMenu floatMenu;
	public Context context;
	//=================================================
	public String accountLabel = "账户";
	public String giftLabel = "礼包";
	public String forumLabel = "论坛";
	public String logoutLabel = "注销";
	/**
	 * These labels line up by index with iconIds and with the cases in onItemClick, so reordering
	 * one of them without the others mismatches label, icon and action.
	 */
	public String[] menuLabels = new String[] {accountLabel,giftLabel, forumLabel,
			logoutLabel};
	
	public int accountIconId,switchIconId,giftIconId,forumIconId;
	public int[] iconIds;
	
	public ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	
	public FloatMenuController(Context context){
		this.context = context;
		accountIconId = ResourceUtil.getDrawableId("account");
		giftIconId = ResourceUtil.getDrawableId("mmy_gift_icon");
		switchIconId = ResourceUtil.getDrawableId("switchaccount");
		forumIconId = ResourceUtil.getDrawableId("mumayiluntan");
		// The fourth icon is the switch-account image, while the fourth label is the logout label;
		// only the shared index ties them together.
		iconIds = new int[] { accountIconId, giftIconId,
				forumIconId, switchIconId};
		initMenu();
	}
	
	/**
	 * 初始化菜单
	 */
	public final void initMenu() {
			// The loop is bounded by iconIds.length, so menuLabels needs at least as many entries.
			// menuItems is appended to and never cleared here, and the null check below keeps the
			// menu from being built a second time.
			for (int index = 0; index < iconIds.length; index++) {
				MenuItem item = new MenuItem(menuLabels[index],
						Color.parseColor("#1B1202"), Color
								.parseColor("#00ff00"), BitmapFactory
								.decodeResource(context.getResources(),
										iconIds[index]));
				menuItems.add(item);
			}
			if (floatMenu == null) {
				floatMenu = new FloatMenu.Builder()
						.setContext(context)
						.setLogo(BitmapFactory.decodeResource(
								context.getResources(),
						        ResourceUtil.getMipmapId("pelvodex_float_logo")))
						.setDraggable(true)
						.setBackgroundColor(Color.parseColor("#00FFFFFF"))
						.setMenuBackground(context.getResources().getDrawable(
								ResourceUtil.getDrawableId("pay_ucenter_float_out_long_bg")))
						.setMenuItems(menuItems)
						.setDefaultLocation(FloatMenu.LEFT)
						.setAutoHide(false)
						.create(new FloatMenuView.OnMenuItemClickListener() {

							@Override
							public void onItemClick(int position,
									String alert) {
								// Positions 0 to 3 follow the label order; any other position does
								// nothing.
								switch (position) {
								case 0:
									openAccountCenter();
									break;
								case 1:
									openGiftCenter();
									break;
								case 2:
									openForumUrl(context,PaymentConstants.MMY_FORUM_URL);  
									break;
								case 3:					
									logout();
									break;
								default:
									break;
								}

							}

							@Override
							public void dismiss() {
							}
						});
			}
	}
	
	/**
	 * 注销
	 */
	public final void logout() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;

		// A null current user counts as already signed out and only gets a toast. Otherwise the
		// logout request goes through the account factory with a LogoutCallback bound to this
		// controller.
		if (user == null) {

			Toast.makeText(context, "你已经注销过了！",
					Toast.LENGTH_SHORT).show();

		} else {
			AccountFactory factory = AccountFactory
					.createFactory(context);
			
			factory.loginOut(user.getName(),
					new LogoutCallback(this));
		}
	}
	
	/**
	 * 显示浮动菜单
	 */
	public void showFloatMenu(){
		if(floatMenu!=null){
			floatMenu.show();
		}
	}
	
	/**
	 * 隐藏浮动菜单
	 */
	public void hideFloatMenu(){
		if(floatMenu!=null){
			floatMenu.hide();
		}	
	}
	
	/**
	 * 打开账户中心
	 */
	public final void openAccountCenter(){
		UserBean nowLoginUser = PaymentConstants.NOW_LOGIN_USER;
		Intent intent=null;
		// Signed in means a current user whose login type equals "loginin"; any other value, or no
		// user, leads to the login screen.
		if (nowLoginUser!=null&&nowLoginUser.getLoginType().equals(
				"loginin")) {// 已经登陆成功
			//账户中心
			 intent = new Intent(context,
					PaymentCenterMain.class);
			
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}			
		} else {
		
			 intent = new Intent(context,
					PaymentCenterCodeLogin.class);
			// Logins started from this menu carry the isFloatLogin extra set to true.
			intent.putExtra(
					"isFloatLogin", true);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		
		context.startActivity(intent);
		
		hideFloatMenu();
		
	}
	/**
	 * 打开礼包中心
	 */
	public final void openGiftCenter(){
		UserBean nowLoginUser = PaymentConstants.NOW_LOGIN_USER;
		Intent intent=null;
		if (nowLoginUser!=null&&nowLoginUser.getLoginType().equals(
				"loginin")) {// 已经登陆成功
			
			 intent = new Intent(context,
					MmyGiftActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else {
		
			 intent = new Intent(context,
					PaymentCenterCodeLogin.class);
			
			intent.putExtra(
					"isFloatLogin", true);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		context.startActivity(intent);
		
		hideFloatMenu();

	}
	
	/**
	 * 打开论坛
	 */
	public final void openForumUrl(Context context,String url){
		
		// An empty or null url falls back to a fixed forum address. Both branches open the same
		// browser screen with the same title, and unlike the other entries they leave the menu
		// showing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent;
			intent = new Intent(this.context, PaymentMiniBrowserActivity.class);
			intent.putExtra("url",
					url);
			if (!(this.context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("title", "游戏论坛");
			this.context.startActivity(intent);
		}else {
			Intent intent = new Intent(this.context, PaymentMiniBrowserActivity.class);
			intent.putExtra("url",
					"http://bbs.forum.example/");
			intent.putExtra("title", "游戏论坛");
			if (!(this.context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			this.context.startActivity(intent);
		}
		
	
	}


}
