/*
 * Declares the request view the server's handlers use: method-name constants for dispatch, access
 * to parameters, method and URI, the body text, and three init steps that HttpHandler's request
 * calls in its constructor.
 */
package ext.pagent.server.httpserver;

import java.net.URI;

/*
 * 请求接口
 */
public interface Request {
	
	
	
	public String GET = "GET";
	public String POST = "POST";
	
	/**
	 * 获取对应参数值
	 * 
	 * @param paramName
	 *            参数名称
	 * @return
	 */
	public String getParameter(String paramName);

	public String getMethod();

	public URI getRequestURI();

	public void initRequestHeader();

	public void initRequestParam();

	public void initRequestBody();
	
	public String getRequestBody();

}
