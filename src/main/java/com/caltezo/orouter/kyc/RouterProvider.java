package com.caltezo.orouter.kyc;

import com.caltezo.kyc.business.home.OkexKycHomeActivity;
import com.caltezo.kyc.business.level3.KycVideoActivity;
import com.caltezo.orouter.model.RouteMeta;

/**
 * The routes of the identity verification pages: "kyc" opens the verification home, and
 * "route_kyc_video" the video step (its extra "route_kyc_video_key" names the flow, e.g.
 * "route_kyc_video/btv"). Both need a logged-in user.
 */
@SuppressWarnings("unused")
public class RouterProvider {

    @SuppressWarnings("all")
    public static RouteMeta getRouteMeta(String routeName) {

        if ("kyc".equals(routeName)) {
            return new RouteMeta("kyc", new String[]{"interceptor_login"}, 0, "", 1, OkexKycHomeActivity.class);
        }

        if ("route_kyc_video".equals(routeName)) {
            return new RouteMeta("route_kyc_video", new String[]{"interceptor_login"}, 0, "", 1, KycVideoActivity.class);
        }

        return null;
    }

    public static RouteMeta getRouteMeta(Class clazz) {

        if (OkexKycHomeActivity.class == clazz) {
            return new RouteMeta("kyc", new String[]{"interceptor_login"}, 0, "", 1, OkexKycHomeActivity.class);
        }

        if (KycVideoActivity.class == clazz) {
            return new RouteMeta("route_kyc_video", new String[]{"interceptor_login"}, 0, "", 1, KycVideoActivity.class);
        }

        return null;
    }
}
