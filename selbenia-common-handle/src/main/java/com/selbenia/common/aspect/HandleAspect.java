/*
 * Runs follow-up actions, configured in the database, after any method annotated with Handle
 * returns. around lets the target method finish first and reads the caller's token from the
 * current web request. It then either wraps the result in a HandleAsyncThread for the executor or
 * calls handle directly. handle finds the handle rows keyed by class and method name, loads each
 * row's template and dispatches it through HandleFactory by the template's type. The static
 * mappers are set in init, so the static methods work only after the aspect bean is initialised.
 */
package com.selbenia.common.aspect;

import com.selbenia.common.annotation.Handle;
import com.selbenia.common.factory.HandleFactory;
import com.selbenia.common.mapper.HandleMapper;
import com.selbenia.common.mapper.TemplateMapper;
import com.selbenia.common.model.HandleModel;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.thread.HandleAsyncThread;
import com.selbenia.common.util.RedisUtil;
import com.selbenia.common.util.TokenModel;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * HandleAspect
 */
@Aspect
public class HandleAspect {

    private static final Logger log = LoggerFactory.getLogger(HandleAspect.class);

    private final HandleMapper handleMapper;

    /**
     * Static copies let the static handle and getModelList reach the mappers without an instance;
     * both stay null until init runs.
     */
    private static HandleMapper handleStaticMapper;

    public static TemplateMapper templateStaticMapper;

    private final TemplateMapper templateMapper;

    private final Executor asyncServiceExecutor;

    @PostConstruct
    public void init() {
        HandleAspect.handleStaticMapper = this.handleMapper;
        HandleAspect.templateStaticMapper = templateMapper;
    }

    /**
     * handle aspect
     *
     * @param handleMapper         HandleMapper
     * @param asyncServiceExecutor executor
     * @param templateMapper       TemplateMapper
     */
    public HandleAspect(HandleMapper handleMapper, Executor asyncServiceExecutor, TemplateMapper templateMapper) {
        this.handleMapper = handleMapper;
        this.asyncServiceExecutor = asyncServiceExecutor;
        this.templateMapper = templateMapper;
    }

    /**
     * Binds the Handle annotation of the intercepted method to the advice parameter, so around can
     * read sync and isVoid.
     */
    @Pointcut(value = "@annotation(handle)", argNames = "handle")
    public void pointCut(Handle handle) {
    }

    @Around(value = "pointCut(handle)", argNames = "joinPoint,handle")
    public Object around(ProceedingJoinPoint joinPoint, Handle handle) throws Throwable {
        // The target runs first; if it throws, the exception propagates and no handler runs for
        // that call.
        Object proceed = joinPoint.proceed();
        // This is null on a thread with no bound web request, such as a scheduled job; the
        // handlers then receive a null token.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        TokenModel tokenModel = null;
        if (servletRequestAttributes != null) {
            HttpServletRequest request = servletRequestAttributes.getRequest();
            tokenModel = RedisUtil.getTokenModel(request);
        }
        // When sync() is true the work goes to asyncServiceExecutor; when false every handler runs
        // on this thread before around returns.
        if (handle.sync()) {
            Thread thread = new HandleAsyncThread(joinPoint, proceed, tokenModel);
            asyncServiceExecutor.execute(thread);
        } else {
            handle(joinPoint, proceed, tokenModel);
        }
        // isVoid only hides the result from the caller; the handlers were still passed the real
        // value.
        if (handle.isVoid()) {
            return null;
        }
        return proceed;
    }

    /**
     * 操作
     *
     * @param joinPoint ProceedingJoinPoint
     * @param proceed   object
     */
    public static void handle(ProceedingJoinPoint joinPoint, Object proceed, TokenModel tokenModel) {
        List<HandleModel> models = getModelList(joinPoint);
        // An empty list means no handler is registered for this method, and nothing runs; a handle
        // whose template is missing is passed over.
        for (HandleModel m : models) {
            // Each handle row points to a template by primary key, and the template's type selects
            // the HandleService bean.
            TemplateModel template = templateStaticMapper.selectByPrimaryKey(m.getTemplate());
            if (template == null) {
                log.warn("handle {} names template {}, which does not exist", m.getId(), m.getTemplate());
                continue;
            }
            HandleFactory.execute(template.getType(), template, proceed, tokenModel);
        }
    }

    /**
     * 获取所有的方法
     *
     * @param joinPoint ProceedingJoinPoint
     * @return List
     */
    public static List<HandleModel> getModelList(ProceedingJoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Class<?> clazz = method.getDeclaringClass();
        String clazzName = clazz.getName();
        String name = method.getName();
        HandleModel search = new HandleModel();
        // The key is the declaring class's full name, then '#', then the method name, e.g.
        // com.example.OrderService#create; overloads share one key, so they match the same rows.
        search.setMethod(clazzName + "#" + name);
        // The tk.mybatis select matches on the probe's non-null fields, here only method.
        return handleStaticMapper.select(search);
    }

}
