/*
 * Checks a model against its Bean Validation constraints in the default group and reports a
 * violation as a ParamException.
 */
package com.selbenia.common.util;

import com.selbenia.common.exception.ParamException;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.validation.groups.Default;

import org.springframework.util.CollectionUtils;

/**
 * @Description: 参数验证工具类
 */
public class ParamUtil {

    public static <T> void validate(T model) throws ParamException {
        // A new factory is built on every call.
        ValidatorFactory vf = Validation.buildDefaultValidatorFactory();
        Validator validator = vf.getValidator();

        Set<ConstraintViolation<T>> set = validator.validate(model, Default.class);
        if (!CollectionUtils.isEmpty(set)) {
            // The loop throws on its first element, so only one message is reported, and Set order
            // decides which one.
            for (ConstraintViolation<T> violation : set) {
                throw new ParamException(violation.getMessage());
            }
        }
    }
}
