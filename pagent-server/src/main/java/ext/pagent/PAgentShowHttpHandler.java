package ext.pagent;

/**
 * PAgent动态排序-登台相关功能处理类
 */
public class PAgentShowHttpHandler {
}
