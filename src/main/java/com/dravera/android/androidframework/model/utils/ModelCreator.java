package com.dravera.android.androidframework.model.utils;

import com.dravera.android.androidframework.model.base.Model;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;

import java.lang.reflect.ParameterizedType;

/**
 * Builds the model a view model declares as the first type argument of its direct superclass.
 */
public final class ModelCreator {

    private ModelCreator() {
        throw new RuntimeException("Constructor creating is not allowed");
    }

    /**
     * Needs a public no-argument constructor. Any failure is printed and null is returned.
     */
    public static <T extends Model> T createModel(AbstractViewModel<T> viewModel) {
        T t = null;
        try {
            t = getModelClass(viewModel).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * For example, LoginViewModel extends LCEViewModel<LoginModel, Boolean> gives LoginModel.
     */
    private static <T extends Model> Class<T> getModelClass(AbstractViewModel<T> viewModel) {
        return (Class<T>) ((ParameterizedType) viewModel.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }
}
