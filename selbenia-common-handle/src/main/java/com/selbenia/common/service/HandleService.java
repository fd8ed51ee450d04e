/*
 * Contract for running one template against a call's result and its token data.
 */
package com.selbenia.common.service;

import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.util.TokenModel;

public interface HandleService {

    void handleRun(TemplateModel templateModel,Object proceed,TokenModel tokenModel);

}
