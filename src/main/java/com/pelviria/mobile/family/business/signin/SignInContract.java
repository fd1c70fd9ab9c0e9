/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 */
package com.pelviria.mobile.family.business.signin;

import com.fendaria.edu.library.base.BaseView;

public final class SignInContract {

    public interface ISignInView extends BaseView {
        //跳转到首页
        void navigateToMain();
        //进入验证码页面
        void showGetCodeOk();
    }

    /**
     * signIn takes three Strings, while getCode takes only the phone.
     */
    public interface ISignInPresenter {
        //登陆
        void signIn(String phone, String code, String jpushId);
        //获取验证码
        void getCode(String phone);
    }

}
