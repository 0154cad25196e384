/*
 * Starts the app's screens from one place. Each jump2 method builds an explicit Intent for its
 * target Activity and uses isResultBack and extData to choose between a plain start and a start
 * for result. Starts for result use the fixed request codes 10000 to 10003, written inside the
 * methods. These are separate from the REQUEST_CODE constants declared for callers. Several
 * methods act only for certain combinations of flag and bundle and do nothing otherwise.
 */
package cn.com.dalvotix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.CommentActivity;
import cn.com.dalvotix.ui.shopping.ModifyTakeTimeActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;

/**
 * Description: 跳转中心
 */

public class JumpCenter {

    public static final String BUNDLE_KEY_PHONE = "phone";

    /**
     * Request codes exposed to callers. Every value shown is distinct: 1, 48 to 57, then 64 and
     * 65.
     */
    public static final int REQUEST_CODE_FOR_STORE = 1;
    //  忘记密码界面
    public static final int REQUEST_CODE_FORGOT = 48;
    //    登录界面
    public static final int REQUEST_CODE_LOGIN = 49;
    //    注册界面
    public static final int REQUEST_CODE_REGIST = 50;
    public static final int REQUEST_CODE_MODIFY_USER = 51;
    //    订单提交成功页面
    public static final int REQUEST_CODE_ORDER = 52;
    public static final int REQUEST_CODE_COLLECT = 53;
    //    购物车
    public static final int REQUEST_CODE_SHOP = 54;
    //    去购物
    public static final int REQUEST_CODE_TOSHOP = 55;
    //    扫一扫
    public static final int REQUEST_CODE_SCAN = 56;
    //    我的界面
    public static final int REQUEST_CODE_MY = 57;
    //    商品评论界面
    public static final int REQUEST_CODE_COMMENT = 64;
    // 个人信息
    public static final int REQUEST_CODE_MYPROFILE = 65;


    /**
     * Starts the screen only when extData is present, copying all its extras into the intent.
     * isResultBack is not read.
     */
    public static void jump2ModifyTakeTimeActivity(Context context, boolean isResultBack, Bundle extData) {
        if (extData != null) {
            Intent intent = new Intent(context, ModifyTakeTimeActivity.class);
            intent.putExtras(extData);
            context.startActivity(intent);
        }
    }


    /**
     * The result branch casts context to Activity, so callers passing true must pass an Activity.
     * The answer then comes back with request code 10000.
     */
    public static void jump2LoginActivity(Context context, boolean isResultBack, Bundle extData) {
        if (isResultBack) {
            Intent intent = new Intent(context, LoginActivity.class);
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 10000);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Acts only for a plain jump with a bundle. target_page picks the request code:
     * goods_info_page gives 10001 and dm_detail_page gives 10003. Any other value, including a
     * missing one, starts Html5Page without expecting a result.
     */
    public static void jump2Html5Page(Context context, boolean isResultBack, Bundle extData) {
        if (!isResultBack && extData != null) {
            String targetPage = extData.getString("target_page");
            if ("goods_info_page".equals(targetPage)) {
                Intent intent = new Intent(context, Html5Page.class);
                intent.putExtras(extData);
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 10001);
            } else if ("dm_detail_page".equals(targetPage)) {
                Intent intent = new Intent(context, Html5Page.class);
                intent.putExtras(extData);
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 10003);
            } else {
                Intent intent = new Intent(context, Html5Page.class);
                intent.putExtras(extData);
                context.startActivity(intent);
            }
        }
    }

    public static void jump2MyOrderActivity(Activity activity, boolean isResultBack, Bundle extData) {
        if (!isResultBack) {
            Intent intent = new Intent(activity, MyOrderActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * With isResultBack true, the bundle is forwarded and the result comes back under request code
     * 10002. The plain branch ignores extData.
     */
    public static void jump2ShoppingCartHaveDataActivity(Activity activity, boolean isResultBack, Bundle extData) {
        if (!isResultBack) {
            Intent intent = new Intent(activity, ShoppingCartHaveDataActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ShoppingCartHaveDataActivity.class);
            intent.putExtras(extData);
            activity.startActivityForResult(intent, 10002);
        }
    }

    /**
     * Needs extData, unlike jump2GoodsCommentActivity, which opens the same screen with no extras.
     */
    public static void jump2CommentActivity(Activity activity, boolean isResultBack, Bundle extData) {
        if (!isResultBack && extData != null) {
            Intent intent = new Intent(activity, CommentActivity.class);
            intent.putExtras(extData);
            activity.startActivity(intent);
        }
    }

    public static void jump2GoodsCommentActivity(Activity activity, boolean isResultBack) {
        if (!isResultBack) {
            Intent intent = new Intent(activity, CommentActivity.class);
            activity.startActivity(intent);
        }
    }

}
