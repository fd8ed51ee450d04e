/*
 * Receives agent online-status callbacks over HTTP. A GET with agid and status is parsed and
 * passed to PAgentShowManager. The body "success" is written only when both the parsing and the
 * notification finish without an exception.
 */
package ext.pagent.server.httpserver;

import ext.pagent.PAgentShowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirstHandler extends HttpHandler {

	static final Logger logger = LoggerFactory.getLogger(FirstHandler.class);
	
	/**
	 * 处理接收的GET请求
	 */
	@Override
	public void doGet(Request request, Response response) {
		logger.debug("doGet:{}", request.getRequestURI());
		String agentIdStr = request.getParameter("agid");
		String statusStr = request.getParameter("status");
		long agentId = 0;
		int status = 0;
		logger.debug("agentId:{},status:{}", agentIdStr, statusStr);
		// A missing or non-numeric parameter throws here, so the request ends with nothing
		// written.
		try {	
			agentId = Long.parseLong(agentIdStr);
			status = Integer.parseInt(statusStr);	
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			PAgentShowManager.agentOnlineStatusChangeNotify(agentId, status);
		} catch (Exception e) {
			e.printStackTrace();
			// 处理失败时不回复success
			return;
		}	
		response.write("success");	
	}

	/**
	 * 处理接收的POST请求
	 */
	@Override
	public void doPost(Request request, Response response) {
		// POST bodies are only logged, and every POST gets success.
		logger.debug("doPost");
		logger.debug(request.getRequestBody());
		response.write("success");
	}

}
