/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 */
package com.pelviria.mobile.family.business.style;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.ClassFun;

import java.util.List;

public final class StyleContract {

    public interface StyleView extends BaseView {
        //给View层传输数据
        void setList(List<ClassFun> list);
    }

    /**
     * Neither method takes arguments, and StyleView declares setList as its one data method.
     */
    public interface StylePresenter {
        //获取班级风采的数据
        void getClassNewsList();
        //获取熏陶幼儿的数据
        void getNurseryNewsList();
    }

}
