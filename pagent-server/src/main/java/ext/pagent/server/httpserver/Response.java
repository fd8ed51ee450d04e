package ext.pagent.server.httpserver;

/**
 * 响应接口
 */
public interface Response {

	/**
	 * 输出信息
	 * 
	 * @param data
	 */
	public void write(String data);

}
