/*
 * Floating button attached to the activity's decor view, with a vertical menu below it built from
 * LoginDataContainer's floating items. The constructor builds the button and hidden menu and fills
 * it once; showFloatingView and hideFloatingView attach and detach the same container, and
 * refItemsData must be called again after the item list changes. Tapping the button toggles the
 * menu; tapping an item closes it and opens SDKActivity on the item's link.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.FloatingItemInfo;
import com.daldara.game.sdk.util.data.SdkPosition;

/**
 * 悬浮按钮：盖在游戏页面上，点击展开菜单（登录返回的 floatingItems），菜单项打开其链接
 */
public class FloatingViewWindow {

    private Activity mActivity;
    /**
     * Holds the button first and the menu second, so the menu opens below the button.
     */
    private LinearLayout mContainer;
    /**
     * Starts GONE; toggled by the button and hidden again by item clicks and by hideFloatingView.
     */
    private LinearLayout mMenu;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        mContainer = new LinearLayout(activity);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        ImageView button = new ImageView(activity);
        button.setId(UtilResources.getId("ll_floating_button"));
        button.setImageResource(UtilResources.getDrawableId("ll_floating_button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between VISIBLE and GONE on each tap.
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // One value serves as both width and height, giving a square button.
        int size = UtilDPI.getInt(activity, 48);
        mContainer.addView(button, new LinearLayout.LayoutParams(size, size));
        mMenu = new LinearLayout(activity);
        mMenu.setOrientation(LinearLayout.VERTICAL);
        mMenu.setVisibility(View.GONE);
        mContainer.addView(mMenu);
        refItemsData();
    }

    public void showFloatingView() {
        // Already attached means nothing to do, so repeated calls never add the container twice,
        // which Android would reject with an exception.
        if (mContainer.getParent() != null) return;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideFloatingView() {
        // Collapsing first means the next show starts with the menu closed.
        mMenu.setVisibility(View.GONE);
        if (mContainer.getParent() != null) ((ViewGroup) mContainer.getParent()).removeView(mContainer);
    }

    /**
     * 按 LoginDataContainer 的悬浮菜单项重建菜单
     */
    public void refItemsData() {
        // Clearing first keeps repeated calls from duplicating items.
        mMenu.removeAllViews();
        // A null list leaves the menu empty.
        if (LoginDataContainer.getInstance().getFloatingItemList() == null) return;
        for (final FloatingItemInfo item : LoginDataContainer.getInstance().getFloatingItemList()) {
            View itemView = View.inflate(mActivity, UtilResources.getLayoutId("ll_floating_item"), null);
            ((TextView) itemView.findViewById(UtilResources.getId("ll_floating_item_name"))).setText(item.getName());
            // The placeholder drawable shows until the icon image loads.
            ImageHelper.with(mActivity).load(item.getIcon()).placeholder(UtilResources.getDrawableId("ll_floating_item_icon"))
                    .into((ImageView) itemView.findViewById(UtilResources.getId("ll_floating_item_icon")));
            // The badge is visible only for items with new messages.
            itemView.findViewById(UtilResources.getId("ll_floating_item_new"))
                    .setVisibility(item.isHasNewMsg() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenu.setVisibility(View.GONE);
                    // Opens SDKActivity at the common web view position, passing the item link
                    // under "intent_key_web_view_url".
                    mActivity.startActivity(new Intent(mActivity, SDKActivity.class)
                            .putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW)
                            .putExtra("intent_key_web_view_url", item.getLinkUrl()));
                }
            });
            mMenu.addView(itemView);
        }
    }
}
