/*
 * Picks the splash logo and floating-button mipmap resources from three inputs: whether company
 * info is shown (init param hide_ltd equal to 0), the Constants.SDK_REDBAG_RELEASE flag, and
 * whether SpUtil reports a pending float message. The float's docking side is stored and read
 * through SpUtil. Each icon is resolved by name at runtime via ResourceUtil.getResMipmap, so every
 * named mipmap must exist in the app's resources.
 */
package com.rallabex.sdk.base.utils;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.InitImpl;

/**
 * 处理展示公司信息之类的工具方法都在这里
 */
public class ShowCompanyInfoUtils {

    /**
     * 是否显示公司信息
     *
     * @return true 显示公司相关信息
     */
    public static boolean isShowCompanyMsg(){
        // A null init param means company info is not shown; only hide_ltd equal to 0 shows it.
        return  InitImpl.getInstance().getInitParam() != null && InitImpl.getInstance().getInitParam().getHide_ltd() == 0;
    }

    /**
     * 启动页的splashLogo
     *
     * @return mipmap file id
     */
    public static int getSdkLogoId(){
        // The company logo is shown only when company info is visible; otherwise the default logo
        // is used.
        return isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_img_info_logo") : ResourceUtil.getResMipmap("wan_img_info_logo_default");
    }

    public static void setFloatPosition(boolean left){
        SpUtil.setFloatPosition(left);
    }

    public static boolean getFloatPosition(){
        return SpUtil.getFloatPosition();
    }


    /**
     * 获取浮标左边区域logo
     *
     * @param isLeft 浮标是否在左侧
     * @return logo
     */
    public static int getFloatLeftIcon(boolean isLeft){
        if (isLeft) {
            // Docked left, the left part never shows the message variant. Priority is the red-bag
            // build first, then company info, then the normal logo.
            return Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_left_redbag") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left") : ResourceUtil.getResMipmap("wan_logo_normal_left");
        }else{
            // Docked right, the left part uses the message variant when SpUtil has a float
            // message, otherwise the same priority chain. For example, no message, a non-red-bag
            // build and company info shown give wan_logo_left.
            return SpUtil.hasFloatMsg() ? Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_left_redbag_msg") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_msg") : ResourceUtil.getResMipmap("wan_logo_normal_left_msg") : Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_left_redbag") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left") : ResourceUtil.getResMipmap("wan_logo_normal_left");
        }
    }

    /**
     * 获取浮标右边区域logo
     *
     * @param isLeft 浮标是否在左侧
     * @return logo
     */
    public static int getFloatRightIcon(boolean isLeft){
        if (isLeft) {
            // Mirrors getFloatLeftIcon: the right part shows the message variant only while docked
            // left.
            return SpUtil.hasFloatMsg() ? Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_right_redbag_msg") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_msg") : ResourceUtil.getResMipmap("wan_logo_normal_right_msg") : Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_right_redbag") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right") : ResourceUtil.getResMipmap("wan_logo_normal_right");
        } else {
            // Docked right, the right part never shows the message variant and uses the same
            // priority chain.
            return Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_right_redbag") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right") : ResourceUtil.getResMipmap("wan_logo_normal_right");
        }
    }

    public static int getSorbLeftIcon(){
        // Uses the right-side sorb images. With neither the red-bag flag nor company info set, it
        // falls back to the normal right images, which have no sorb variant.
        return SpUtil.hasFloatMsg() ? Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_right_redbag_sorb_msg") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_sorb_msg") : ResourceUtil.getResMipmap("wan_logo_normal_right_msg") : Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_right_redbag_sorb") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_sorb") : ResourceUtil.getResMipmap("wan_logo_normal_right");
    }

    public static int getSorbRightIcon(){
        // Mirror of getSorbLeftIcon using the left-side images, with the same fallback to the
        // normal left images.
        return SpUtil.hasFloatMsg() ? Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_left_redbag_sorb_msg") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_sorb_msg") : ResourceUtil.getResMipmap("wan_logo_normal_left_msg") : Constants.SDK_REDBAG_RELEASE ? ResourceUtil.getResMipmap("wan_icon_left_redbag_sorb") : isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_sorb") : ResourceUtil.getResMipmap("wan_logo_normal_left");
    }
}
