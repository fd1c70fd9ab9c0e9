package com.pelviria.mobile.family.business.cookbook;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.CookBook;

import java.util.List;

/**
 * usage: 家长食谱及操作契约类
 */
public final class CookBookContract {

    public interface ICookBookView extends BaseView {
        //数据填充
        void fillTodayCookBook(List<CookBook> cookBooks);
    }

    /**
     * Today's recipes for the given date come back through fillTodayCookBook.
     */
    public interface ICookBookPresenter {
        void getTodayCookBook(String date);
    }
}
