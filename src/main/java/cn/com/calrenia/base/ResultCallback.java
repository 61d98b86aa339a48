package cn.com.calrenia.base;

/**
 * 异步请求结果回调。result 为服务器返回的原始文本（失败时为错误提示的字符串资源 id），
 * 在主线程上交给 onResult。
 */
public interface ResultCallback<T> {

	/**
	 * Implementations must handle both the text and the resource id form.
	 */
	void onResult(T result);
}
