/*
 * Maps an interceptor id to a new InterceptorMeta naming the interceptor class, along with a
 * numeric third argument fixed per id. ORouter.getInterceptor delegates here, and an unknown or
 * null id yields null. Each call builds a fresh object, so callers never share one instance.
 */
package com.caltezo.orouter.app;

import com.caltezo.okex.interceptor.BindEmailInterceptor;
import com.caltezo.okex.interceptor.BindPhoneInterceptor;
import com.caltezo.okex.interceptor.ForceLoginInterceptor;
import com.caltezo.okex.interceptor.LoginCheckInterceptor;
import com.caltezo.okex.interceptor.LoginInterceptor;
import com.caltezo.okex.interceptor.SetTradePwdInterceptor;
import com.caltezo.okex.interceptor.WebInterceptor;
import com.caltezo.okex.interceptor.WeexInterceptor;
import com.caltezo.orouter.model.InterceptorMeta;

public class InterceptorProvider {
    public static InterceptorMeta getInterceptor(String name) {
                // The constant is compared against the name rather than the other way round, so a
                // null name simply fails every check.
                if("interceptor_bind_email".equals(name)){
                    return new InterceptorMeta("interceptor_bind_email", BindEmailInterceptor.class, 6);
                }
                // The ids interceptor_login, interceptor_login_not_gesture and
                // interceptor_web_login each name a different interceptor class, although all
                // three pass 0.
                if("interceptor_login".equals(name)){
                    return new InterceptorMeta("interceptor_login", LoginInterceptor.class, 0);
                }
                if("interceptor_login_not_gesture".equals(name)){
                    return new InterceptorMeta("interceptor_login_not_gesture", LoginCheckInterceptor.class, 0);
                }
                if("interceptor_bind_phone".equals(name)){
                    return new InterceptorMeta("interceptor_bind_phone", BindPhoneInterceptor.class, 5);
                }
                if("interceptor_bind_pwd".equals(name)){
                    return new InterceptorMeta("interceptor_bind_pwd", SetTradePwdInterceptor.class, 10);
                }
                if("interceptor_web_login".equals(name)){
                    return new InterceptorMeta("interceptor_web_login", ForceLoginInterceptor.class, 0);
                }
                if("interceptor_web_protocol".equals(name)){
                    return new InterceptorMeta("interceptor_web_protocol", WebInterceptor.class, 0);
                }
                if("interceptor_weex_protocol".equals(name)){
                    return new InterceptorMeta("interceptor_weex_protocol", WeexInterceptor.class, 5);
                }

        return null;
    }
}
