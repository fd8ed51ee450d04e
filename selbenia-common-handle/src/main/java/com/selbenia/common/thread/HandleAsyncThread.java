/*
 * Thread that calls HandleAspect.handle with a captured join point, call result and token, so
 * template handling runs off the calling thread once started.
 */
package com.selbenia.common.thread;

import com.selbenia.common.aspect.HandleAspect;
import com.selbenia.common.util.TokenModel;

import lombok.AllArgsConstructor;
import org.aspectj.lang.ProceedingJoinPoint;

@AllArgsConstructor
public class HandleAsyncThread extends Thread {

    private final ProceedingJoinPoint joinPoint;
    private final Object proceed;
    private final TokenModel tokenModel;
    @Override
    public void run() {
        // 异步执行切面处理
        HandleAspect.handle(joinPoint,proceed,tokenModel);
    }
}
