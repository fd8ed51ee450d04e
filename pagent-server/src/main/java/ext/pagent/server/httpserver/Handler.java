package ext.pagent.server.httpserver;

/*
 * 所有servie或cgi处理都继承该接口
 */
public interface Handler {

	/**
	 * 业务处理
	 * 
	 * @param request
	 * @param response
	 */
	public void service(Request request, Response response);
	
	/**
	 * 处理GET请求
	 * @param request
	 * @param response
	 */
	public void doGet(Request request, Response response);
	/**
	 * 处理POST请求
	 * @param request
	 * @param response
	 */
	public void doPost(Request request, Response response);
}
